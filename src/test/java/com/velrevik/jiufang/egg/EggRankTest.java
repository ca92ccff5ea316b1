/*
 * Checks the weekly egg rank screen against the backend: a user signs in through the WeChat
 * button, two accounts report egg gold, and the rank screen must show the signed-in user's gold,
 * place, name and time left. The login has to finish before anything else runs, because the token
 * it stores is used for the own report and for the name lookup.
 */
package com.velrevik.jiufang.egg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velrevik.jiufang.Backend;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.ui.earn.EggRankActivity;
import com.velrevik.jiufang.ui.mine.LoginActivity;
import com.velrevik.jiufang.util.ShareManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The weekly egg rank. */
@RunWith(RobolectricTestRunner.class)
public class EggRankTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    @Test
    public void eggRankListsTheRanksAndTheUsersOwn() {
        // signed in through WeChat, as the rank's own row shows the name that the login reply gave
        Backend.login(RuntimeEnvironment.getApplication(), "");
        // Clicking the WeChat view logs in asynchronously and the token only later lands in the
        // "user" preferences, so the next step polls for it rather than reading it at once.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.view_login_wx).performClick();
        ShareManager sp = new ShareManager(login, "user");
        Backend.await(() -> !sp.getShare("token").isEmpty());
        String token = sp.getShare("token");
        // A second account with only 7 gold gives the list at least two rows, and 5000 for the
        // signed-in user puts that user first, which is why the own row must read 1.
        Backend.call("egg/report", "rank-other", "type", "egg", "gold", "7", "is_double", "0");
        Backend.call("egg/report", token, "type", "egg", "gold", "5000", "is_double", "0");
        EggRankActivity rank = Robolectric.buildActivity(EggRankActivity.class).setup().get();
        RecyclerView list = rank.findViewById(R.id.recyclerview);
        // The own-row gold is filled in only after the rank reply is bound, so non-empty text is
        // the signal to start asserting.
        Backend.await(() -> ((TextView) rank.findViewById(R.id.tv_eggrank_gold)).getText().length() > 0);
        assertEquals("5000", ((TextView) rank.findViewById(R.id.tv_eggrank_gold)).getText().toString());
        assertEquals("1", ((TextView) rank.findViewById(R.id.tv_eggrank_num)).getText().toString());
        // The expected name comes from user/index for the same token instead of a fixed string,
        // since the login reply decides it.
        String name = new Gson().fromJson(Backend.call("user/index", token), JsonObject.class)
                .getAsJsonObject("data").getAsJsonObject("userinfo").get("nickname").getAsString();
        assertEquals(name, ((TextView) rank.findViewById(R.id.tv_eggrank_name)).getText().toString());
        assertTrue(list.getAdapter().getItemCount() >= 2);
        // Only the fixed prefix of the countdown is checked, because the remaining time moves with
        // the clock.
        assertTrue(((TextView) rank.findViewById(R.id.tv_eggrank_time)).getText().toString().startsWith("距本次比赛结束 "));
    }
}
