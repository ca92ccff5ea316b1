/*
 * App-wide constants: the version string, the success response code, the video-loading tip, the
 * word count used when words are exchanged for a video, and ad slot IDs for splash, feed and
 * reward ads, in three variants each.
 */
package com.velrevik.jiufang;

public class Constant {

    public static String APP_VERSION = "1.3.28";
    public static int RSP_SUCCESS = 200;

    public static String VI_TIP = "视频正在加载，请稍后再试";
    public static int Word_Cishu = 20;//字数换视频时的字数

    public static String AD_SPLASH_ID7 = "YOUR_SPLASH_AD_ID";
    public static String AD_SPLASH_ID = "YOUR_SPLASH_AD_ID";
    public static String AD_SPLASH_ID6 = "YOUR_SPLASH_AD_ID";


//    广告(正式)

    public static String AD_FEED_ID = "YOUR_FEED_AD_ID";
    public static String AD_FEED_ID7 = "YOUR_FEED_AD_ID";
    public static String AD_FEED_ID6 = "YOUR_FEED_AD_ID";

    public static String AD_REWARD_ID = "YOUR_REWARD_AD_ID";
    public static String AD_REWARD_ID7 = "YOUR_REWARD_AD_ID";
    public static String AD_REWARD_ID6 = "YOUR_REWARD_AD_ID";

}
