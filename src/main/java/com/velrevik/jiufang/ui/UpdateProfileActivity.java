/*
 * Edits the user's nickname: the current name arrives as the "name" extra and prefills the field,
 * and a confirm tap posts the new value to UrlConfig.USER_UPDATE_PROFILE. On success it returns
 * result code 2 with the new name in the "name" extra and closes; the back icon closes without
 * setting a result.
 */
package com.velrevik.jiufang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrevik.jiufang.R;
import com.velrevik.jiufang.base.BaseActivity;
import com.velrevik.jiufang.http.OKGoUtils;
import com.velrevik.jiufang.http.StrCallBack;
import com.velrevik.jiufang.http.UrlConfig;
import com.lzy.okgo.model.HttpParams;

public class UpdateProfileActivity extends BaseActivity {

    private EditText etName;
    private TextView tvConfirm;
    private ImageView ivBack;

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
        setContentView(R.layout.activity_update_profile);

        // Final so the click listener below can compare against it; it holds the name as it was
        // when the screen opened.
        final String name = getIntent().getStringExtra("name");
        etName = findViewById(R.id.et_update_name);
        tvConfirm = findViewById(R.id.tv_confirm);
        ivBack = findViewById(R.id.iv_back);

        etName.setText(name);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unchanged check comes first, so when the screen opens with an empty name and
                // the field stays empty, the user sees the unchanged message rather than the empty
                // one.
                if(etName.getText().toString().equals(name)){
                    Toast.makeText(UpdateProfileActivity.this,"请修改你要的名字",Toast.LENGTH_SHORT).show();
                }else if(etName.getText().toString().isEmpty()){
                    Toast.makeText(UpdateProfileActivity.this,"名字不能为空",Toast.LENGTH_SHORT).show();
                }else {
                    HttpParams params=new HttpParams();
                    params.put("nickname", etName.getText().toString());
                    OKGoUtils.excutePost(UpdateProfileActivity.this, UrlConfig.USER_UPDATE_PROFILE, params, 1, new StrCallBack() {
                        @Override
                        public void requestOk(String rsp) {
                            Toast.makeText(UpdateProfileActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.putExtra("name",etName.getText().toString());
                            // Code 2 carries the nickname read from the field at the moment the
                            // response arrives.
                            setResult(2, intent);
                            finish();

                        }
                    });
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        
    }
}
