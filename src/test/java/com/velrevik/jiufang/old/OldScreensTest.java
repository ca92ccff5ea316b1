package com.velrevik.jiufang.old;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.velrevik.jiufang.Backend;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.ui.mine.TeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Screens of the older version that stay in the app with no route: each one's own job. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

    @BeforeClass
    public static void server() {
        Backend.start();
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
