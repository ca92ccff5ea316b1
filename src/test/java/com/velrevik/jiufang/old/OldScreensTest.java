package com.velrevik.jiufang.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velrevik.jiufang.Backend;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.ui.LotteryActivity;
import com.velrevik.jiufang.ui.MainActivity;
import com.velrevik.jiufang.ui.NewUserRewardActivity;
import com.velrevik.jiufang.ui.mine.TeActivity;
import com.velrevik.jiufang.util.ShareManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Screens of the older version that stay in the app with no route: each one's own job. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    @Test
    public void oldWheelCountsTheSpinAndReportsThePrize() {
        Backend.login(RuntimeEnvironment.getApplication(), "old-wheel");
        ShareManager sp = new ShareManager(RuntimeEnvironment.getApplication(), "user");
        sp.setShare("lottery", "10");
        LotteryActivity activity = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        TextView times = activity.findViewById(R.id.tv_times);
        assertEquals("剩余次数: 90次", times.getText().toString());

        activity.findViewById(R.id.iv_go).performClick();
        assertEquals("剩余次数: 89次", times.getText().toString());
        assertEquals("11", sp.getShare("lottery"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Backend.await(() -> Backend.call("activity", "old-wheel").contains("\"type\":\"turntable\",\"finish\":1,"));

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newUserRewardGoesOnToTheApp() {
        NewUserRewardActivity activity = Robolectric.buildActivity(NewUserRewardActivity.class).setup().get();
        activity.findViewById(R.id.tv_go_earn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scratchingTheDemoCardTakesItAway() {
        TeActivity activity = Robolectric.buildActivity(TeActivity.class).setup().visible().get();
        View card = activity.findViewById(R.id.scratchCard);
        card.layout(0, 0, 400, 200);
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 390, 100, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 390, 100, 0));
        assertEquals(View.GONE, card.getVisibility());
        assertEquals("Content Visible", ShadowToast.getTextOfLatestToast());
    }
}
