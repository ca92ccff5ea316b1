/*
 * Binds a mobile number. "Get code" requires an 11-character number, starts a 60-second countdown
 * on the button and requests an SMS code for the "changemobile" event. "OK" sends number and code
 * to the change-mobile URL. On success it stores the number in the "user" preferences and
 * BaseApplication.mobile, then closes. The countdown is driven by handler messages that tick once
 * a second.
 */
package com.velrevik.jiufang.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.base.BaseActivity;
import com.velrevik.jiufang.http.OKGoUtils;
import com.velrevik.jiufang.http.StrCallBack;
import com.velrevik.jiufang.http.UrlConfig;
import com.velrevik.jiufang.util.ShareManager;
import com.lzy.okgo.model.HttpParams;

public class PhoneBindActivity extends BaseActivity {


    private EditText etNum;
    private EditText etCode;
    private TextView tvGetCode;
    private TextView tvOK;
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
        setContentView(R.layout.activity_phone_bind);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        etNum = findViewById(R.id.et_num);
        etCode = findViewById(R.id.et_code);
        tvGetCode = findViewById(R.id.tv_get_code);
        tvOK = findViewById(R.id.tv_ok);
        // The listener is also kept in getCodeClick so the countdown can put it back when it ends.
        tvGetCode.setOnClickListener(getCodeClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the length is checked; any 11 characters pass.
                if (etNum.getText().toString().length() != 11) {
                    Toast.makeText(PhoneBindActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    // The first tick has no delay, so the button shows 59 at once.
                    handler.sendEmptyMessage(1);
                    reqCode();
                }
            }
        });
        tvOK.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Sends whatever is in both fields; there is no local check before the request.
                reqBind();
            }
        });

    }

    private void reqBind() {
        final String num = etNum.getText().toString();
        HttpParams params = new HttpParams();
        params.put("mobile", num);
        params.put("captcha", etCode.getText().toString());
        OKGoUtils.excuteGet(PhoneBindActivity.this, UrlConfig.CHANGE_MOBILE, params, 1, new StrCallBack() {
            @Override
            public void requestOk(String rsp) {
                Toast.makeText(PhoneBindActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                // The number sent is the one stored, even if the field was edited meanwhile.
                ShareManager shareManager = new ShareManager(PhoneBindActivity.this,"user");
                shareManager.setShare("mobile",num);
                BaseApplication.mobile=num;
                finish();

            }
        });
    }

    private void reqCode() {


        HttpParams params = new HttpParams();
        params.put("mobile", etNum.getText().toString());
        // Event name the SMS endpoint receives with the number.
        params.put("event","changemobile");
        OKGoUtils.excuteGet(PhoneBindActivity.this, UrlConfig.SMS_SEND, params, 1, new StrCallBack() {
            @Override
            public void requestOk(String rsp) {
                Toast.makeText(PhoneBindActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Set back to 60 when the countdown ends, so the next request counts down again.
     */
    int time = 60;
    // 获取验证码按钮的点击：倒计时结束后重新设回
    private View.OnClickListener getCodeClick;
    // 获取验证码按钮的倒计时，每秒更新一次
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Example: after 60 ticks time reaches 0, the label resets and the 60-second budget is
            // restored.
            time--;
            if (time == 0) {
                time = 60;
                tvGetCode.setText("获取验证码");
                // the first listener again: the number is checked and the countdown starts anew
                tvGetCode.setOnClickListener(getCodeClick);
            } else {
                tvGetCode.setText("" + time);
                // Removing the listener blocks new requests while counting.
                tvGetCode.setOnClickListener(null);
                // Schedules the next tick one second later; the chain stops at 0.
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the countdown no longer runs on a closed screen
        handler.removeCallbacksAndMessages(null);
    }
}
