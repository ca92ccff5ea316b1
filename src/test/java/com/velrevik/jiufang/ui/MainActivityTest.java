/*
 * Checks MainActivity's bottom navigation and where the "egg" intent extras and sel(0) lead.
 * Activities are built by start. shown flushes pending fragment transactions and clears animations
 * across the whole view tree before it reads the fragment in fragment_main. Started activities are
 * read from the Robolectric shadow's queue.
 */
package com.velrevik.jiufang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velrevik.jiufang.Backend;
import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.ui.earn.EarnFragment;
import com.velrevik.jiufang.ui.earn.EggActivity;
import com.velrevik.jiufang.ui.mine.MineFragment;
import com.velrevik.jiufang.ui.scratch.ScratchDetailFragment;
import com.velrevik.jiufang.ui.word.WordFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher: its bottom items and the "egg" extras that lead back to it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Starts the server once for the class, since login needs it.
     */
    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    private static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The tab on screen; the Earn tab's tiles shake forever, so the looper is not idled with them on. */
    private static Fragment shown(MainActivity m) {
        // Running the pending transactions directly commits the tab switch without idling the
        // looper, which the endlessly repeating tile animations would keep busy.
        m.getSupportFragmentManager().executePendingTransactions();
        // Clears the animation on every view, walking ViewGroups depth-first.
        stopShaking(m.getWindow().getDecorView());
        return m.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
    }

    private static void stopShaking(View v) {
        v.clearAnimation();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) stopShaking(((ViewGroup) v).getChildAt(i));
    }

    private static void assertStartsEgg(MainActivity m) {
        // Takes the next started activity off the shadow's queue and checks that it is
        // EggActivity.
        Intent next = shadowOf(m).getNextStartedActivity();
        assertEquals(EggActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void eachBottomItemSwitchesToItsTab() {
        Backend.login(RuntimeEnvironment.getApplication(), "main-tabs");
        // isLogin is static, so setting it true also holds for the tests run after this one.
        BaseApplication.isLogin = true;
        MainActivity m = start(null);
        // With no intent, the launcher opens on WordFragment; item_tab3 leads back to that same
        // tab.
        assertTrue(shown(m) instanceof WordFragment);
        m.findViewById(R.id.item_tab2).performClick();
        assertTrue(shown(m) instanceof EarnFragment);
        m.findViewById(R.id.item_tab5).performClick();
        assertTrue(shown(m) instanceof ScratchDetailFragment);
        m.findViewById(R.id.item_tab4).performClick();
        assertTrue(shown(m) instanceof MineFragment);
        m.findViewById(R.id.item_tab3).performClick();
        assertTrue(shown(m) instanceof WordFragment);
    }

    @Test
    public void eggExtrasAndSelZeroLeadToTheirPlaces() {
        MainActivity m = start(null);
        // sel(0) does not switch tabs but starts EggActivity.
        m.sel(0);
        assertStartsEgg(m);

        // A "lottery_back" extra starts EggActivity at launch, while "egg_back" keeps the launcher
        // on WordFragment with item_tab3 selected.
        assertStartsEgg(start(new Intent().putExtra("egg", "lottery_back")));

        MainActivity back = start(new Intent().putExtra("egg", "egg_back"));
        assertTrue(shown(back) instanceof WordFragment);
        assertEquals(R.id.item_tab3, ((BottomNavigationView) back.findViewById(R.id.bottom_view)).getSelectedItemId());
    }
}
