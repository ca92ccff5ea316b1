/*
 * Reports ad events to the ad host: each method packs adId, locate and the channel into params and
 * posts them with OKGoUtils.excutePost2. uploadView also sends request, exposure and code to
 * AD_REQUEST, and uploadClick sends click set to 1 to AD_CLICK; each overload adds a request_id.
 * All four success callbacks are empty, so the caller learns nothing of the reply.
 */
package com.velrevik.jiufang.http;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.Constant;
import com.lzy.okgo.model.HttpParams;

public class UB {

    /**
     * Shows a centered toast only when request and exposure are both 1 and adId equals
     * Constant.AD_REWARD_ID; adId must not be null, as equals is called on it.
     */
    public static void uploadView(final Context context, String adId, String locate, int request, int exposure, int code) {
        if(request == 1 && exposure == 1 && adId.equals(Constant.AD_REWARD_ID)){
            Toast toast = Toast.makeText(context, "看个视频稍后有惊喜金币到账哟！", Toast.LENGTH_SHORT);
            // Centered, then shifted 40 pixels along the y axis.
            toast.setGravity(Gravity.CENTER, 0, 40);
            toast.show();
        }
        HttpParams params = new HttpParams();
        params.put("ad_id", adId);
        params.put("locate", locate);
        params.put("request", request);
        params.put("exposure", exposure);
        params.put("channel", BaseApplication.CHANNEL);
        params.put("code", code);
        OKGoUtils.excutePost2(context, UrlConfig.AD_REQUEST, params, 1, new StrCallBack() {
            @Override
            public void requestOk(String json) {
            }
        });
    }

    /**
     * Sends click fixed at 1, with adId, locate and the channel, to AD_CLICK.
     */
    public static void uploadClick(final Context context, String adId, String locate, int request, int exposure) {
        HttpParams params = new HttpParams();
        params.put("ad_id", adId);
        params.put("locate", locate);
        params.put("click", 1);
        params.put("channel", BaseApplication.CHANNEL);
        OKGoUtils.excutePost2(context, UrlConfig.AD_CLICK, params, 1, new StrCallBack() {
            @Override
            public void requestOk(String json) {
            }
        });
    }

    /**
     * Same report as the five-argument uploadClick, plus request_id.
     */
    public static void uploadClick(final Context context, String adId, String locate, int request, int exposure, String requestId){
        HttpParams params = new HttpParams();
        params.put("ad_id", adId);
        params.put("locate", locate);
        params.put("click", 1);
        params.put("channel", BaseApplication.CHANNEL);
        params.put("request_id", requestId);
        OKGoUtils.excutePost2(context, UrlConfig.AD_CLICK, params, 1, new StrCallBack() {
            @Override
            public void requestOk(String json) {
            }
        });
    }

    /**
     * Same as the six-argument uploadView, with requestId added as request_id.
     */
    public static void uploadView(final Context context, String adId, String locate, int request, int exposure, int code, String requestId){
        if(request == 1 && exposure == 1 && adId.equals(Constant.AD_REWARD_ID)){
            Toast toast = Toast.makeText(context, "看个视频稍后有惊喜金币到账哟！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 40);
            toast.show();
        }
        HttpParams params = new HttpParams();
        params.put("ad_id", adId);
        params.put("locate", locate);
        params.put("request", request);
        params.put("exposure", exposure);
        params.put("channel", BaseApplication.CHANNEL);
        params.put("code", code);
        params.put("request_id", requestId);
        OKGoUtils.excutePost2(context, UrlConfig.AD_REQUEST, params, 1, new StrCallBack() {
            @Override
            public void requestOk(String json) {
            }
        });
    }
}
