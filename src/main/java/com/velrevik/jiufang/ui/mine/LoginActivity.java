/*
 * Sign-in runs in three steps. Tapping view_login_wx asks UMShareAPI for the WeChat profile,
 * umAuthListener.onComplete hands that map to reqLogin, and reqLogin's success callback stores the
 * returned user data and returns to MainActivity. An authorisation error or cancellation only
 * shows a toast and leaves the screen open. The user data goes to two places, the "user"
 * ShareManager store and static fields on BaseApplication. The back icon, the back key and a
 * successful login all leave through backToMain.
 */
package com.velrevik.jiufang.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.model.HttpParams;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.base.BaseActivity;
import com.velrevik.jiufang.http.OKGoUtils;
import com.velrevik.jiufang.http.StrCallBack;
import com.velrevik.jiufang.http.UrlConfig;
import com.velrevik.jiufang.pojo.UserInfo;
import com.velrevik.jiufang.ui.MainActivity;
import com.velrevik.jiufang.util.ShareManager;

import java.util.Map;

/**
 * WeChat sign-in through Umeng: the WeChat profile is sent to user/wxlogin, whose userinfo holds
 * the token. MainActivity finishes itself before opening this screen from the Mine tab, so both
 * a login and a back press start it again.
 */
public class LoginActivity extends BaseActivity {
    private View login;
    /**
     * Obtained in onCreate; it both starts authorisation and receives the result in
     * onActivityResult.
     */
    private UMShareAPI umShareAPI;
    private UMAuthListener umAuthListener;

    @Override
    protected int getContentViewId() {
        return 0;
    }

    @Override
    protected int getFragmentContentId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getContentViewId returns 0, and the layout is set here directly instead.
        setContentView(R.layout.activity_login);
        umShareAPI = UMShareAPI.get(this);
        umAuthListener = new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                reqLogin(data);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Toast.makeText(LoginActivity.this, "微信登录失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Toast.makeText(LoginActivity.this, "取消登录", Toast.LENGTH_SHORT).show();
            }
        };
        login = findViewById(R.id.view_login_wx);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the profile rather than only authorising, so onComplete receives the
                // openid, name, iconurl and other keys that reqLogin forwards.
                umShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToMain();
            }
        });
    }

    private void reqLogin(Map<String, String> data) {
        HttpParams params = new HttpParams();
        // Umeng's keys are mapped to the server's names, name to nickname and iconurl to avatar.
        // The "" + turns a missing key into the text "null" instead of a null parameter.
        params.put("openid", "" + data.get("openid"));
        params.put("unionid", "" + data.get("unionid"));
        params.put("nickname", "" + data.get("name"));
        params.put("avatar", "" + data.get("iconurl"));
        params.put("gender", "" + data.get("gender"));
        // channel is not part of the profile; it comes from BaseApplication.CHANNEL.
        params.put("channel", BaseApplication.CHANNEL);
        OKGoUtils.excutePost(this, UrlConfig.USER_WX_LOGIN, params, 1, new StrCallBack() {
            @Override
            public void requestOk(String response) {
                Gson gson = new Gson();
                JsonObject object = gson.fromJson(response, JsonObject.class);
                JsonObject userinfo = object.getAsJsonObject("data").getAsJsonObject("userinfo");
                UserInfo userInfo = gson.fromJson(userinfo, UserInfo.class);
                // Saved in the "user" store, then mirrored into BaseApplication's static isLogin,
                // money and mobile; nickname and avatar go only to the store.
                ShareManager sp = new ShareManager(LoginActivity.this, "user");
                sp.setShare("token", userInfo.getToken());
                sp.setShare("money", userInfo.getMoney());
                sp.setShare("mobile", userInfo.getMobile());
                sp.setShare("nickname", userInfo.getNickname());
                sp.setShare("avatar", userInfo.getAvatar());
                BaseApplication.isLogin = true;
                BaseApplication.money = userInfo.getMoney();
                BaseApplication.mobile = userInfo.getMobile();
                Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                // This screen is left only from requestOk, after the user data has been stored.
                backToMain();
            }
        });
    }

    private void backToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, a MainActivity still in the task is brought forward and
        // gets this intent in onNewIntent; otherwise a new one starts. finish() removes this
        // screen from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The back key is routed to backToMain instead of the default finish.
        backToMain();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI receives the WeChat authorisation result here and passes it on to
        // umAuthListener.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }
}
