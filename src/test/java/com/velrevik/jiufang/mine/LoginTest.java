/*
 * Tests signing in through LoginActivity. When signed out, the mine tab opens login; the WeChat
 * button stores the token and profile in the "user" preferences and starts MainActivity; back
 * without logging in still returns to MainActivity. Each case first signs out by giving
 * Backend.login an empty token and clearing BaseApplication.isLogin, and helpers such as click,
 * nextStarted and app are inherited from MineTestBase.
 */
package com.velrevik.jiufang.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.velrevik.jiufang.Backend;
import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.ui.MainActivity;
import com.velrevik.jiufang.ui.mine.LoginActivity;
import com.velrevik.jiufang.util.ShareManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends MineTestBase {

    private LoginActivity loggedOutLogin() {
        Backend.login(app(), "");
        // isLogin is a static shared between tests, so it is cleared by hand as well.
        BaseApplication.isLogin = false;
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void mineItemLoggedOutOpensLoginAndComesBackLoggedIn() {
        Backend.login(app(), "");
        BaseApplication.isLogin = false;
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening the mine tab while signed out starts LoginActivity and finishes MainActivity.
        click(m, R.id.item_tab4);
        Intent login = nextStarted(m);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(m.isFinishing());

        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        click(a, R.id.view_login_wx);
        // isLogin only turns true once the login reply is handled, and the new MainActivity is
        // built from the intent the login screen started.
        Backend.await(() -> BaseApplication.isLogin);
        MainActivity back = Robolectric.buildActivity(MainActivity.class, nextStarted(a)).setup().get();
        // box_total appearing in the preferences marks the main screen's data as loaded, after
        // which the mine tab shows the account's name with the prefix the server gives new
        // accounts.
        Backend.await(() -> !new ShareManager(back, "user").getShare("box_total").isEmpty());
        click(back, R.id.item_tab4);
        TextView name = back.findViewById(R.id.tv_mine_name);
        Backend.await(() -> name.getText().toString().startsWith("用户"));
    }

    @Test
    public void wechatLoginStoresTheTokenAndStartsMainAgain() {
        LoginActivity a = loggedOutLogin();
        click(a, R.id.view_login_wx);
        Backend.await(() -> BaseApplication.isLogin);

        ShareManager sp = new ShareManager(a, "user");
        String token = sp.getShare("token");
        // Tokens from the backend begin with tk.
        assertTrue(token.startsWith("tk"));
        // The token names the account the WeChat identity signed in to.
        assertTrue(userinfo(token).get("nickname").getAsString().startsWith("用户"));
        // the egg rank's own row reads these
        assertEquals(userinfo(token).get("nickname").getAsString(), sp.getShare("nickname"));
        assertEquals(userinfo(token).get("avatar").getAsString(), sp.getShare("avatar"));
        // A new account has no money: both the preference and BaseApplication.money read 0.0.
        assertEquals("0.0", sp.getShare("money"));
        assertEquals("0.0", BaseApplication.money);
        Intent main = nextStarted(a);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // MainActivity is started with FLAG_ACTIVITY_CLEAR_TOP set, and the login screen finishes.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void backWithoutLoginStillStartsMain() {
        LoginActivity a = loggedOutLogin();
        a.onBackPressed();
        assertStarts(a, MainActivity.class);
        assertTrue(a.isFinishing());
        assertFalse(BaseApplication.isLogin);
    }
}
