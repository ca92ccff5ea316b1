/*
 * Shows the signed-in user's profile and lets the user sign out, rename, or go bind a phone. Each
 * time the screen resumes, requestData fetches the profile from UrlConfig.USER_INDEX and fills the
 * avatar, nickname, id and mobile views. It also caches the mobile in the "user" ShareManager
 * store and in BaseApplication.mobile. The loaded nickname is kept in the name field and handed to
 * UpdateProfileActivity, and coming back from that screen runs onResume again, so the edited name
 * appears from a fresh fetch.
 */
package com.velrevik.jiufang.ui;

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
import com.velrevik.jiufang.http.UrlConfig;
import com.velrevik.jiufang.pojo.UserInfo;
import com.velrevik.jiufang.util.ShareManager;
import com.lzy.okgo.model.HttpParams;

public class ProfileActivity extends BaseActivity {

    private ImageView ivAvatar;
    private View viewName;
    private TextView tvName,tvuserId;
    private TextView tvMobile;
    private TextView tvLogout;
    private ImageView ivBack;

    /**
     * Last nickname loaded by requestData; it stays empty until the first response arrives, so a
     * tap on the name row before then opens the editor with an empty name.
     */
    String name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ivAvatar = findViewById(R.id.iv_profile_avatar);
        viewName = findViewById(R.id.view_profile_name);
        tvName = findViewById(R.id.tv_profile_name);
        tvMobile = findViewById(R.id.tv_profile_mobile);
        tvuserId= findViewById(R.id.tv_profile_id);
        tvLogout = findViewById(R.id.tv_profile_logout);
        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-out clears the same values in two places, the BaseApplication statics and
                // the "user" preferences, and also blanks the stored token; finish then closes the
                // screen without opening another.
                BaseApplication.isLogin = false;
                BaseApplication.money = "0";
                BaseApplication.mobile = "";
                ShareManager shareManager = new ShareManager(ProfileActivity.this,"user");
                shareManager.setShare("money","0");
                shareManager.setShare("token","");
                shareManager.setShare("mobile","");
                Toast.makeText(ProfileActivity.this,"退出",Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        ivBack = findViewById(R.id.iv_back);

        viewName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileActivity.this, UpdateProfileActivity.class);
                intent.putExtra("name", name);
                // Request code 1; whatever result the editor sets, the profile is reloaded in
                // onResume when it closes.
                startActivityForResult(intent,1);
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
        // Runs on every resume, not only the first, so changes made on the rename or phone-binding
        // screens show when the user comes back.
        requestData();
    }

    @Override
    protected int getContentViewId() {
        return 0;
    }

    @Override
    protected int getFragmentContentId() {
        return 0;
    }

    private void requestData(){
        HttpParams params=new HttpParams();
        params.put("channel", "SSH-beta");
        OKGoUtils.excuteGet(this, UrlConfig.USER_INDEX, params, 1, new StrCallBack() {
            @Override
            public void requestOk(String rsp) {
                Gson gson=new Gson();
                // Expects a JSON body holding data.userinfo; getAsJsonObject returns null when a
                // key is absent, so a response without them fails on the next access instead of
                // being skipped.
                JsonObject jsonObject=gson.fromJson(rsp,JsonObject.class);
                JsonObject data=jsonObject.getAsJsonObject("data");
                JsonObject userJSON = data.getAsJsonObject("userinfo");
                UserInfo userInfo = gson.fromJson(userJSON, UserInfo.class);
                Glide.with(ProfileActivity.this).load(userInfo.getAvatar()).into(ivAvatar);
                tvName.setText(userInfo.getNickname());
                name = userInfo.getNickname();

                tvuserId.setText(userInfo.getUser_id());


                // An empty mobile means no phone is bound: the field becomes a link to
                // PhoneBindActivity. Once a mobile exists, a link set earlier is taken off.
                if(userInfo.getMobile().isEmpty()){
                    tvMobile.setText("去绑定");
                    ShareManager sp = new ShareManager(ProfileActivity.this,"user");
                    // Both branches write the mobile to preferences and BaseApplication, so an
                    // empty value from the server overwrites any mobile stored before.
                    sp.setShare("mobile", userInfo.getMobile());
                    BaseApplication.mobile = userInfo.getMobile();
                    tvMobile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(ProfileActivity.this,PhoneBindActivity.class);
                            startActivity(intent);
                        }
                    });
                }else {
                    tvMobile.setText(userInfo.getMobile());
                    tvMobile.setOnClickListener(null);
                    ShareManager sp = new ShareManager(ProfileActivity.this,"user");
                    sp.setShare("mobile", userInfo.getMobile());
                    BaseApplication.mobile = userInfo.getMobile();
                }
            }
        });
    }
}
