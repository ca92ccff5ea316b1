/*
 * Shows the signed-in user's profile and lets the user rename, bind a phone number or log out.
 * Each onResume calls requestData, which GETs "user/index", reads data.userinfo into a UserInfo
 * and fills the avatar, nickname, id and mobile views. The loaded nickname is kept in name and
 * handed to UpdateProfileActivity when the name row is tapped. The mobile value is written both to
 * the "user" preferences and to BaseApplication.mobile, the same two places the logout handler
 * clears.
 */
package com.velrevik.jiufang.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.base.BaseActivity;
import com.velrevik.jiufang.http.OKGoUtils;
import com.velrevik.jiufang.http.StrCallBack;
import com.velrevik.jiufang.pojo.UserInfo;
import com.velrevik.jiufang.ui.PhoneBindActivity;
import com.velrevik.jiufang.util.ShareManager;
import com.lzy.okgo.model.HttpParams;

public class ProfileActivity extends BaseActivity {
    private ImageView ivAvatar, ivBack;
    private TextView tvName, tvMobile, tvLogout, tvuserId;
    private View viewName;
    /**
     * Last nickname loaded by requestData. It starts empty, so a tap on the name row before the
     * first response opens the editor with "".
     */
    String name = "";

    /**
     * Returns 0, like getFragmentContentId; the layout is set directly with setContentView in
     * onCreate instead.
     */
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
        setContentView(R.layout.activity_profile);

        ivAvatar = findViewById(R.id.iv_profile_avatar);

        viewName = findViewById(R.id.view_profile_name);
        tvName = findViewById(R.id.tv_profile_name);
        tvMobile = findViewById(R.id.tv_profile_mobile);
        tvuserId = findViewById(R.id.tv_profile_id);
        tvLogout = findViewById(R.id.tv_profile_logout);
        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout resets the static session fields and the matching "user" preference keys
                // (money back to "0", token and mobile emptied) before closing the screen.
                BaseApplication.isLogin = false;
                BaseApplication.money = "0";
                BaseApplication.mobile = "";
                ShareManager shareManager = new ShareManager(ProfileActivity.this, "user");
                shareManager.setShare("money", "0");
                shareManager.setShare("token", "");
                shareManager.setShare("mobile", "");
                Toast.makeText(ProfileActivity.this, "退出", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        ivBack = findViewById(R.id.iv_back);


        viewName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileActivity.this, UpdateProfileActivity.class);
                intent.putExtra("name", name);
                // Request code 1. There is no onActivityResult, so the new name appears only
                // through the requestData call in onResume.
                startActivityForResult(intent, 1);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume also refreshes the screen after returning from the rename or
        // phone bind screens.
        requestData();
    }

    private void requestData() {
        HttpParams params = new HttpParams();
        params.put("channel", BaseApplication.CHANNEL);
        OKGoUtils.excuteGet(this, "user/index", params, 1, new StrCallBack() {
            @Override
            public void requestOk(String s) {
                Gson gson = new Gson();
                // The response is expected to be shaped as an object whose "data" object holds a
                // "userinfo" object, which Gson maps onto UserInfo.
                JsonObject jsonobject = gson.fromJson(s, JsonObject.class);
                JsonObject jsondata = jsonobject.getAsJsonObject("data");
                JsonObject jsonuserinfo = jsondata.getAsJsonObject("userinfo");
                UserInfo userInfo = gson.fromJson(jsonuserinfo, UserInfo.class);

                Glide.with(ProfileActivity.this).load(userInfo.getAvatar()).into(ivAvatar);
                tvName.setText(userInfo.getNickname());
                name = userInfo.getNickname();
                tvuserId.setText(userInfo.getUser_id());
                // An empty mobile shows the bind prompt and makes the field open
                // PhoneBindActivity. Both branches store the server's value, so a number that is
                // unbound on the server also empties the local copy.
                if (userInfo.getMobile().isEmpty()) {
                    tvMobile.setText("去绑定");
                    String mobile = userInfo.getMobile();
                    ShareManager shareManager = new ShareManager(ProfileActivity.this, "user");
                    shareManager.setShare("mobile", mobile);
                    BaseApplication.mobile = mobile;
                    // A fresh listener is set on each load; the other branch removes it once a
                    // number exists.
                    tvMobile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ProfileActivity.this, PhoneBindActivity.class);
                            ProfileActivity.this.startActivity(intent);
                        }
                    });
                } else {
                    tvMobile.setText(userInfo.getMobile());
                    // a bound number is no longer a link to the bind screen
                    tvMobile.setOnClickListener(null);
                    String mobile = userInfo.getMobile();
                    ShareManager shareManager = new ShareManager(ProfileActivity.this, "user");
                    shareManager.setShare("mobile", mobile);
                    BaseApplication.mobile = mobile;
                }
            }
        });
    }
}
