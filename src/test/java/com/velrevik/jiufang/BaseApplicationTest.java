/*
 * Checks BaseApplication under Robolectric. It checks that onCreate sets up the singleton,
 * channel, database and login flags, and that login state and profile values come from the token
 * stored in the "user" ShareManager. It also checks that startup caches only the current month's
 * entries from the database. Entry additions and removals reach that cache only after the main
 * looper runs, and an entry from another month moves the cached month to it. Tests call onCreate
 * again on the same application to reread the stored state.
 */
package com.velrevik.jiufang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velrevik.jiufang.database.DatabaseManager;
import com.velrevik.jiufang.database.table.Entry;
import com.velrevik.jiufang.util.ShareManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simple.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {
    private BaseApplication app;

    @Before
    public void setUp() {
        // Robolectric has already run onCreate on this instance before each test.
        app = (BaseApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // the bus is process-wide: keep this test's application from hearing the next test's events
        EventBus.getDefault().unregister(app);
    }

    @Test
    public void onCreateRunsThroughEveryStep() {
        assertSame(app, BaseApplication.getInstance());
        assertEquals("and-ziranliang-1", BaseApplication.CHANNEL);
        assertNotNull(app.getDbManager());
        assertFalse(BaseApplication.isLogin);
        // The database starts empty in each test, so nothing is cached.
        assertTrue(app.getEntries().isEmpty());
        // Only the month is compared, because the cached Calendar and a new one differ in
        // milliseconds.
        assertEquals(Calendar.getInstance().get(Calendar.MONTH), app.getCalendar().get(Calendar.MONTH));
    }

    @Test
    public void loginStateComesFromStoredToken() {
        ShareManager user = new ShareManager(app, "user");
        user.setShare("token", "t-1");
        user.setShare("money", "3.50");
        user.setShare("mobile", "13800000000");
        // Runs startup again so it rereads the values just stored.
        app.onCreate();
        assertTrue(BaseApplication.isLogin);
        assertEquals("3.50", BaseApplication.money);
        assertEquals("13800000000", BaseApplication.mobile);

        // An empty token counts as logged out, not only a missing one.
        user.setShare("token", "");
        app.onCreate();
        assertFalse(BaseApplication.isLogin);
    }

    @Test
    public void startLoadsOnlyTheCurrentMonthFromTheDatabase() {
        Calendar monthStart = Calendar.getInstance();
        monthStart.set(Calendar.DAY_OF_MONTH, 1);
        monthStart.set(Calendar.HOUR_OF_DAY, 0);
        monthStart.set(Calendar.MINUTE, 0);
        monthStart.set(Calendar.SECOND, 0);
        monthStart.set(Calendar.MILLISECOND, 0);
        DatabaseManager db = app.getDbManager();
        // This entry lies exactly on the month's first millisecond, so it is inside the month.
        db.addEntry(entry("工资", monthStart.getTimeInMillis()));
        // One millisecond earlier falls in the previous month, so the month boundary is inclusive
        // at its start.
        db.addEntry(entry("餐饮", monthStart.getTimeInMillis() - 1));
        app.onCreate();
        assertEquals(Arrays.asList("工资"), names(app.getEntries()));
    }

    @Test
    public void entryChangesReachTheCachedMonthOnceDelivered() {
        app.getDbManager().addEntry(entry("工资", System.currentTimeMillis()));
        // The change has not reached the cache yet; it is delivered through the main looper.
        assertTrue(app.getEntries().isEmpty());
        idle();
        assertEquals(Arrays.asList("工资"), names(app.getEntries()));
        // 12.5 is the fixed amount that entry() gives every test entry.
        assertEquals(12.5f, app.getEntries().get(0).getAmount(), 0f);

        app.getDbManager().removeEntry(app.getEntries().get(0));
        idle();
        assertTrue(app.getEntries().isEmpty());

        // an entry of another month switches the cached month to it
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        app.getDbManager().addEntry(entry("奖金", lastMonth.getTimeInMillis()));
        idle();
        assertEquals(lastMonth.get(Calendar.MONTH), app.getCalendar().get(Calendar.MONTH));
        assertEquals(Arrays.asList("奖金"), names(app.getEntries()));
    }

    private static Entry entry(String category, long timeStamp) {
        // Only the category and the timestamp vary; the other fields are fixed so the tests can
        // compare by category name.
        return new Entry(0, category, 12.5f, "", timeStamp, "");
    }

    private static List<String> names(List<Entry> entries) {
        List<String> names = new ArrayList<>();
        for (Entry e : entries) {
            names.add(e.getCategoryName());
        }
        return names;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
