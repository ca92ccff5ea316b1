/*
 * Builds the profile tab: initView binds the views, sets a random placeholder user name and makes
 * the banner open an in-app web page, then init wires the "more" row to MoreActivity. requestData
 * fetches the user record from "user/index". It fills the avatar, the nickname and the tip showing
 * how many days the user has kept records. It also stores the token, balance and phone number in
 * the "user" preferences and on static BaseApplication fields.
 */
package com.velrevik.jiufang.ui.b;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.base.BaseFragment;
import com.velrevik.jiufang.http.OKGoUtils;
import com.velrevik.jiufang.http.StrCallBack;
import com.velrevik.jiufang.pojo.UserInfo;
import com.velrevik.jiufang.ui.MyWebViewActivity;
import com.velrevik.jiufang.ui.dialogfragment.ExitDialog;
import com.velrevik.jiufang.ui.mine.MoreActivity;
import com.velrevik.jiufang.util.ShareManager;
import com.lzy.okgo.model.HttpParams;

import java.util.Random;

public class MineFragmentB extends BaseFragment {

    private View viewProfile;
    private TextView tvNoteTip;
    private ImageView ivAvatar;
    private TextView tvName;
    private View viewMore;
    private ImageView ivBanner;
    ShareManager sp;

    public static MineFragmentB newInstance() {
        return new MineFragmentB();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_b;
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Uses views that initView looks up, so initView must have run first or these fields are still
     * null. The profile row gets an empty listener, so taps on it are taken but do nothing.
     */
    @Override
    protected void init(View view) {
        viewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        viewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentMore = new Intent(mActivity, MoreActivity.class);
                startActivity(intentMore);
            }
        });
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        viewProfile = view.findViewById(R.id.view_mine_profile);
        tvNoteTip = view.findViewById(R.id.tv_mine_note_tip);
        ivAvatar = view.findViewById(R.id.iv_mine_avatar);
        tvName = view.findViewById(R.id.tv_mine_name);
        viewMore = view.findViewById(R.id.view_mine_more);
        ivBanner = view.findViewById(R.id.iv_banner);
        // The page address is passed to MyWebViewActivity under the extra key "url".
        ivBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentAd = new Intent(mActivity, MyWebViewActivity.class);
                intentAd.putExtra("url", "http://cps.ads.example/?ac=zhanxing&cp=603");
                startActivity(intentAd);
            }
        });

        // nextInt(9999) gives 0 to 9998, and times 3 that becomes 0 to 29994; for example 1234
        // shows "用户_3702". The server nickname set in requestData replaces this text.
        Random random = new Random();
        tvName.setText("用户_" + (random.nextInt(9999)*3));
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Sends a GET with the app channel. Everything after the response runs in the success
     * callback, so the views and stored values change only when the request succeeds.
     */
    private void requestData() {
        HttpParams params = new HttpParams();
        params.put("channel", BaseApplication.CHANNEL);
        OKGoUtils.excuteGet(mActivity, "user/index", params, 1, new StrCallBack() {
            @Override
            public void requestOk(String responses) {
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(responses, JsonObject.class);
                JsonObject dataJson = jsonObject.getAsJsonObject("data");
                long couponExpireTime = dataJson.get("coupon_expire_time").getAsLong();

                UserInfo userInfo = gson.fromJson(dataJson.getAsJsonObject("userinfo"), UserInfo.class);
                Glide.with(mActivity).load(userInfo.getAvatar()).into(ivAvatar);
                tvName.setText(userInfo.getNickname());

                // The same token, balance and phone number go both into the "user" preferences
                // file and onto static BaseApplication fields, and isLogin is set to true.
                ShareManager sp = new ShareManager(mActivity,"user");
                sp.setShare("token",userInfo.getToken());
                sp.setShare("money",userInfo.getMoney());
                sp.setShare("mobile",userInfo.getMobile());
                BaseApplication.isLogin = true;
                BaseApplication.money = userInfo.getMoney();
                BaseApplication.mobile = userInfo.getMobile();

                long createTime = userInfo.getCreatetime();
                // Creation time is taken as seconds, so the current time is divided by 1000 and
                // the gap is divided down to whole days, plus one. An account created 36 hours ago
                // gives 129600 s / 86400 = 1, plus 1, so it shows day 2.
                int count = (int) ((System.currentTimeMillis()/1000-createTime)/60/60/24+1);
                tvNoteTip.setText("今天是你记账的第"+count+"天");
            }
        });
    }
    /**
     * Only the down event of the back key opens ExitDialog and returns true to consume it; the up
     * event and all other keys return false, so default handling goes on.
     */
    private View.OnKeyListener backListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                //按下返回键的处理逻辑。

                new ExitDialog(mActivity, 1, "day").show(mActivity.getSupportFragmentManager(), "6");
                return true;
            }
            return false;
        }
    };
}
