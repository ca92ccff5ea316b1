/*
 * Checks PhoneBindActivity from start to finish. The code button refuses an empty number and sends
 * a code for a valid one, starting its countdown. Submitting that code stores the new mobile in
 * the user preferences, in BaseApplication.mobile and on the backend user.
 */
package com.velrevik.jiufang.mine;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.velrevik.jiufang.Backend;
import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.ui.PhoneBindActivity;
import com.velrevik.jiufang.util.ShareManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneBindTest extends MineTestBase {

    @Test
    public void sendsTheCodeAndChangesTheMobile() {
        login("mine-phone");
        PhoneBindActivity a = Robolectric.buildActivity(PhoneBindActivity.class).setup().get();
        TextView getCode = a.findViewById(R.id.tv_get_code);

        click(a, R.id.tv_get_code);
        awaitToast("请输入正确的手机号码");
        // A refused send leaves the button label as it was rather than starting the countdown.
        assertEquals("获取验证码", getCode.getText().toString());

        ((EditText) a.findViewById(R.id.et_num)).setText("13800001111");
        click(a, R.id.tv_get_code);
        awaitToast("验证码发送成功");
        // Just after a successful send, the label shows 59, the countdown's first value.
        assertEquals("59", getCode.getText().toString());

        // The code the stand-in texts: a fresh one, as if asked again.
        String code = data(Backend.call("sms/send", "mine-phone", "mobile", "13800001111")).get("captcha").getAsString();
        ((EditText) a.findViewById(R.id.et_code)).setText(code);
        click(a, R.id.tv_ok);
        // The activity finishes only after the change succeeds, so waiting on isFinishing keeps
        // the asserts from running before the reply has been handled.
        Backend.await(a::isFinishing);
        assertEquals("13800001111", new ShareManager(a, "user").getShare("mobile"));
        assertEquals("13800001111", BaseApplication.mobile);
        assertEquals("13800001111", userinfo("mine-phone").get("mobile").getAsString());
    }
}
