/*
 * Holds the base URLs and the relative paths that callers join onto them, such as the unitUrl
 * given to OKGoUtils. Each base URL comes from a system property read once when the class
 * initializes, and falls back to its built-in default. A full URL is the host followed directly by
 * a path, so HOST + USER_INDEX is the default HOST ending in user/index.
 */
package com.velrevik.jiufang.http;

public class UrlConfig {
    /**
     * Setting the jiufang.host property after this class has loaded has no effect; the default
     * ends in "/" and the paths below start without one, so joining them gives a single separator.
     */
    public static final String HOST = System.getProperty("jiufang.host", "https://www.sample-host.example/api/v1/");
    /**
     * The ad reports in UB and the app-open report use this host, through excutePost2.
     */
    public static final String HOST2 = System.getProperty("jiufang.host2", "https://ad.sample-host.example/api/");

    public static final String INDEX_EGG_TEST = "egg/index";
    public static final String REPORT_EGG_TEST = "egg/report";

    public static final String REPORT_FOR_EGG = "activity/egg";

    // 版本更新
    public static final String COMMON_NEW_VERSION = "common/new_version";

    // 广告
    public static final String AD_REQUEST = "ad/request";
    /**
     * UB sends both ad paths to HOST2, not HOST.
     */
    public static final String AD_CLICK = "ad/click";

    // 转账
    public static final String TRANSFER_INDEX = "transfer/index";
    public static final String TRANSFER_CREATE = "transfer/create";
    public static final String TRANSFER_NEW_ORDER = "transfer/new_order";
    public static final String TRANSFER_INFO = "transfer/info";

    /**
     * The three new_gift paths differ only in their first segment: device/ here, transfer/ for
     * NEW_GIFT_03 and user/ for NEW_GIFT_TRANSFER.
     */
    public static final String NEW_GIFT_2000 = "device/new_gift";
    public static final String NEW_GIFT_03 = "transfer/new_gift";

    ///user
    public static final String SMS_SEND = "sms/send";
    public static final String USER_UPDATE_PROFILE = "user/profile";
    public static final String USER_WX_LOGIN = "user/wxlogin";
    public static final String USER_INDEX = "user/index";
    public static final String USER_INVITER = "user/inviter";
    public static final String REPORT_INVITE = "user/report_invite";
    public static final String INVITEE_LIST = "user/invitee_list";
    public static final String NEW_GIFT_TRANSFER = "user/new_gift";
    public static final String CHANGE_MOBILE = "user/changemobile";
    public static final String GOLD_2MONEY = "user/gold2money";


    /// 应用
    public static final String APP_OPEN = "app/open";

    // activity
    public static final String EARN_INDEX = "activity";
    public static final String RANK_LIST = "activity/rank_list";
    public static final String REPORT = "activity/report";


    // dividend
    public static final String D_REPORT = "dividend/report";
    public static final String D_INDEX = "dividend/index";
    public static final String D_INVITE = "device/invite";


    // idiom
    public static final String IDIOM_LIST = "idiom/rank_list";
    public static final String IDIOM_REPORT = "idiom/idiom";
    public static final String IDIOM_LINGQU = "idiom/accumulated";
    public static final String IDIOM_INDEX = "idiom/index";

    /**
     * IDIOM_REPORT_TEST is idiom/report, whereas IDIOM_REPORT is idiom/idiom.
     */
    public static final String IDIOM_REPORT_TEST = "idiom/report";
    public static final String IDIOM_QUESTION = "idiom/question"; // 题目列表

    public static final String IDIOM_EXTRA = "idiom/extra";
    public static final String IDIOM_LEIJI = "idiom/accumulated_rewards_list"; // 累计领取排行

    // 卡片
    public static final String CARD_INDEX = "card/index";
    public static final String CARD_DETAIL = "card/detail";
    public static final String CARD_REPORT = "card/report";
    public static final String CARD_RANK = "card/rank_list";
    public static final String CARD_GROUP = "card/group";

    //check
    public static final String CHECK_DEVICE = "index/checkdevice";
    public static final String CHECK_STATUS = "common/check_status";

    //反馈
    public static final String FEEDBACK = "user/feedback";
    public static final String COMMON_BANNER = "common/banner";

}
