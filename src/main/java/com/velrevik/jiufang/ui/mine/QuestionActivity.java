/*
 * A feedback form: the user types a message and a contact, and the confirm button POSTs both to
 * "user/feedback". The screen closes only from the success callback, showing a toast first.
 */
package com.velrevik.jiufang.ui.mine;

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

public class QuestionActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView tvConfirm;
    private EditText etContent, etQQ;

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
        // The layout is set here directly; the content view id overrides return 0.
        setContentView(R.layout.activity_question);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvConfirm = findViewById(R.id.tv_ques_confirm);
        etContent = findViewById(R.id.et_ques_content);
        etQQ = findViewById(R.id.et_ques_qq);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is sent as it is, with no check.
                String content = etContent.getText().toString();
                // The second field's text is sent under the name "contact".
                String contact = etQQ.getText().toString();
                HttpParams params = new HttpParams();
                params.put("content", content);
                params.put("contact",contact);
                // Like the other calls, the path has no leading "/": OKGoUtils appends it to the
                // host, which ends with one.
                OKGoUtils.excutePost(QuestionActivity.this,"user/feedback",params, 1, new StrCallBack() {
                    @Override
                    public void requestOk(String s) {
                        // Closing happens only here. Until requestOk runs, the screen stays open
                        // with the typed text still in place.
                        Toast.makeText(QuestionActivity.this, "反馈成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
        });

    }


    private void requestData() {
    }
}
