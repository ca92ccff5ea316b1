/*
 * Sends the app's HTTP requests through OkGo and hands a reply's raw JSON to a StrCallBack only
 * when its numeric "code" equals Constant.RSP_SUCCESS. Each request method joins a UrlConfig host
 * with a relative path, adds the same four headers (device id, app version, channel, token cookie)
 * and starts the request without blocking. Each filters the body through reply, which yields null
 * for anything but a JSON object with a numeric code. excutePost2 uses HOST2 instead of HOST, the
 * GET methods log the body, and excuteGet3 toasts msg on a non-success code. Failed requests reach
 * only OkGo's default onError.
 */
package com.velrevik.jiufang.http;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.Constant;
import com.velrevik.jiufang.util.ShareManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

public class OKGoUtils {

    /**
     * unitUrl is appended as is, so it must be a path like UrlConfig.USER_INDEX with no leading
     * slash; with the default HOST, "user/index" gives .../api/v1/user/index. requestOk runs
     * later, only for a success code; other codes and unparseable bodies get no call.
     */
    public static void excutePost(final Context context, String unitUrl, HttpParams params, int requestCode, final StrCallBack callback) {
        String url = UrlConfig.HOST + unitUrl;
        HttpHeaders headers = new HttpHeaders();
        headers.put("device-id", BaseApplication.device_id);
        headers.put("ver", Constant.APP_VERSION);
        headers.put("channel", BaseApplication.CHANNEL);
        // A ShareManager is built on each call to read the stored token, which is sent as a cookie
        // of the form token=<value>.
        headers.put("cookie", "token=" + new ShareManager(context, "user").getShare("token"));
        OkGo.<String>post(url)
                .params(params)
                .headers(headers)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        JsonObject jsonObject = reply(json);
                        if (jsonObject == null) {
                            return;
                        }
                        // Cannot throw here, because reply already returned null for a body whose
                        // code is missing or not a number.
                        int code = jsonObject.get("code").getAsInt();
                        // The whole body string is passed on, so each caller parses its own
                        // payload.
                        if (code == Constant.RSP_SUCCESS) {
                            callback.requestOk(json);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // The caller's StrCallBack gets no call on a network or HTTP failure.
                        super.onError(response);
                    }
                });
    }

    /**
     * Like excutePost, but the params go out as a GET query and the raw body is first logged under
     * the tag "response".
     */
    public static void excuteGet(final Context context, String unitUrl, HttpParams params, int requestCode, final StrCallBack callback) {
        String url = UrlConfig.HOST + unitUrl;
        HttpHeaders headers = new HttpHeaders();
        headers.put("device-id", BaseApplication.device_id);
        headers.put("ver", Constant.APP_VERSION);
        headers.put("channel", BaseApplication.CHANNEL);
        headers.put("cookie", "token=" + new ShareManager(context, "user").getShare("token"));
        OkGo.<String>get(url)
                .params(params)
                .headers(headers)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        Log.d("response", json);
                        JsonObject jsonObject = reply(json);
                        if (jsonObject == null) {
                            return;
                        }
                        JsonElement jsonElement = jsonObject.get("code");
                        int code = jsonElement.getAsInt();
                        JsonElement msgElement = jsonObject.get("msg");
                        // "msg" is read but not used in this variant; it may be absent or null.
                        String msg = msgElement == null || msgElement.isJsonNull() ? null : msgElement.getAsString();
                        if (code == Constant.RSP_SUCCESS) {
                            callback.requestOk(json);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * 广告相关的POST请求
     */

    public static void excutePost2(final Context context, String unitUrl, HttpParams params, int requestCode, final StrCallBack callback) {
        // The only difference from excutePost is the HOST2 base.
        String url = UrlConfig.HOST2 + unitUrl;
        HttpHeaders headers = new HttpHeaders();
        headers.put("device-id", BaseApplication.device_id);
        headers.put("ver", Constant.APP_VERSION);
        headers.put("channel", BaseApplication.CHANNEL);
        headers.put("cookie", "token=" + new ShareManager(context, "user").getShare("token"));
        OkGo.<String>post(url)
                .params(params)
                .headers(headers)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        JsonObject jsonObject = reply(json);
                        if (jsonObject == null) {
                            return;
                        }
                        int code = jsonObject.get("code").getAsInt();
                        if (code == Constant.RSP_SUCCESS) {
                            callback.requestOk(json);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }


    /**
     * Like excuteGet, but a reply with a numeric non-success code toasts its msg; a body that
     * reply rejects still shows nothing.
     */
    public static void excuteGet3(final Context context, String unitUrl, HttpParams params, int requestCode, final StrCallBack callback) {
        String url = UrlConfig.HOST + unitUrl;
        HttpHeaders headers = new HttpHeaders();
        headers.put("device-id", BaseApplication.device_id);
        headers.put("ver", Constant.APP_VERSION);
        headers.put("channel", BaseApplication.CHANNEL);
        headers.put("cookie", "token=" + new ShareManager(context, "user").getShare("token"));
        OkGo.<String>get(url)
                .params(params)
                .headers(headers)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        Log.d("response", json);
                        JsonObject jsonObject = reply(json);
                        if (jsonObject == null) {
                            return;
                        }
                        JsonElement jsonElement = jsonObject.get("code");
                        int code = jsonElement.getAsInt();
                        JsonElement msgElement = jsonObject.get("msg");
                        // "msg" may be absent or null
                        String msg = msgElement == null || msgElement.isJsonNull() ? null : msgElement.getAsString();
                        if (code == Constant.RSP_SUCCESS) {
                            callback.requestOk(json);
                        } else {
                            // msg + "" turns a missing or JSON-null msg into the text "null": a
                            // body of {"code":x}, with x not the success code, toasts "null".
                            Toast.makeText(context, msg + "", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * The body as the server's JSON reply, or null when it is not a JSON object with a numeric
     * "code" (an error page, say): such a body is dropped like a failed code.
     */
    private static JsonObject reply(String json) {
        try {
            // A body that is not a JSON object makes Gson throw a RuntimeException, and a null
            // result fails on the next line; both are caught below.
            JsonObject jsonObject = new Gson().fromJson(json, JsonObject.class);
            // Called only as a check: a missing "code" makes get return null and this throws
            // NullPointerException, and a string such as "abc" throws NumberFormatException, so
            // either body yields null.
            jsonObject.get("code").getAsInt();
            return jsonObject;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
