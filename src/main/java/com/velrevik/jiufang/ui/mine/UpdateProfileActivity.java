/*
 * Edits the user's nickname. It starts from the "name" extra, refuses input that is unchanged or
 * empty, and POSTs the rest to "user/profile". On success it returns result code 2 with the new
 * name under "name" and closes.
 */
package com.velrevik.jiufang.ui.mine;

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
        // With no "name" extra this is null, and setText(null) leaves the field empty. Confirm
        // then passes the equals check, because equals(null) is false, and stops at the empty
        // check.
        String name=getIntent().getStringExtra("name");
        etName = findViewById(R.id.et_update_name);
        tvConfirm = findViewById(R.id.tv_confirm);
        ivBack = findViewById(R.id.iv_back);
        etName.setText(name);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unchanged check runs first. An empty original name with an empty field
                // therefore gets the "change your name" toast, not the "empty" one.
                if (etName.getText().toString().equals(name)){
                    Toast.makeText(UpdateProfileActivity.this, "请修改你要的名字", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (etName.getText().toString().isEmpty()){
                    Toast.makeText(UpdateProfileActivity.this, "名字不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                HttpParams params = new HttpParams();
                // The nickname is sent untrimmed, exactly as typed.
                params.put("nickname",etName.getText().toString());
                OKGoUtils.excutePost(UpdateProfileActivity.this, "user/profile", params, 1, new StrCallBack() {
                    @Override
                    public void requestOk(String s) {
                        Toast.makeText(UpdateProfileActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        Intent intent=new Intent();
                        // The field is read again when the response arrives, not taken from the
                        // text that was sent.
                        intent.putExtra("name",etName.getText().toString());
                        setResult(2,intent);
                        finish();
                    }
                });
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
