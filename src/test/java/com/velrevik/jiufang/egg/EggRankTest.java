package com.velrevik.jiufang.egg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrevik.jiufang.Backend;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.ui.earn.EggRankActivity;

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

    /** The rank on screen (the lead may open it from the egg game's rank button instead). */
    static EggRankActivity rankScreen(String token) {
        Backend.login(RuntimeEnvironment.getApplication(), token);
        return Robolectric.buildActivity(EggRankActivity.class).setup().get();
    }

    @Test
    public void eggRankListsTheRanksAndTheUsersOwn() {
        Backend.call("egg/report", "rank-other", "type", "egg", "gold", "7", "is_double", "0");
        Backend.call("egg/report", "rank-own", "type", "egg", "gold", "5000", "is_double", "0");
        EggRankActivity rank = rankScreen("rank-own");
        RecyclerView list = rank.findViewById(R.id.recyclerview);
        Backend.await(() -> ((TextView) rank.findViewById(R.id.tv_eggrank_gold)).getText().length() > 0);
        assertEquals("5000", ((TextView) rank.findViewById(R.id.tv_eggrank_gold)).getText().toString());
        assertEquals("1", ((TextView) rank.findViewById(R.id.tv_eggrank_num)).getText().toString());
        assertTrue(list.getAdapter().getItemCount() >= 2);
        assertTrue(((TextView) rank.findViewById(R.id.tv_eggrank_time)).getText().toString().startsWith("距本次比赛结束 "));
    }
}
