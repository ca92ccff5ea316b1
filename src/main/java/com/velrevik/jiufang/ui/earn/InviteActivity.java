/*
 * Shows the user's invite code. On creation it posts an empty parameter set to dividend/index and
 * writes data.user.code into tv_invite_code when the response arrives; the back icon just
 * finishes.
 */
package com.velrevik.jiufang.ui.earn;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.base.BaseActivity;
import com.velrevik.jiufang.http.OKGoUtils;
import com.velrevik.jiufang.http.StrCallBack;
import com.lzy.okgo.model.HttpParams;

/**
 * 邀请好友：我的邀请码
 */
public class InviteActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvCode;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_invite;
    }

    @Override
    protected int getFragmentContentId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ivBack = findViewById(R.id.toolbar_back);
        tvCode = findViewById(R.id.tv_invite_code);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        OKGoUtils.excutePost(this, "dividend/index", new HttpParams(), 1, new StrCallBack() {
            @Override
            public void requestOk(String res) {
                // Expects a JSON body with a data object. When data holds no user object, the code
                // text keeps whatever the layout sets.
                JsonObject data = new Gson().fromJson(res, JsonObject.class).getAsJsonObject("data");
                JsonObject user = data.getAsJsonObject("user");
                if (user != null) {
                    // The int is turned into a String because TextView.setText(int) would treat it
                    // as a string resource id.
                    tvCode.setText(user.get("code").getAsInt() + "");
                }
            }
        });
    }
}
