/*
 * Starts each bookkeeping screen directly with Robolectric and checks it against entries written
 * through the app's database manager. It covers adding an entry, the month view with its totals
 * and month picker, deleting from the detail screen, and the per-category ranking. Each activity
 * started through start() is recorded, so tearDown can take it through pause, stop and destroy,
 * and then unregister the application from the EventBus. Entries are added before a screen is
 * built, and the main looper is idled after each one so the write has landed. NoteHost also serves
 * as a base class: a subclass overrides fragment() to host a different fragment the same way.
 */
package com.velrevik.jiufang.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velrevik.jiufang.Backend;
import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.database.table.Entry;
import com.velrevik.jiufang.ui.note.EntryAddActivity;
import com.velrevik.jiufang.ui.note.NoteDetailActivity;
import com.velrevik.jiufang.ui.note.NoteFragment;
import com.velrevik.jiufang.ui.note.RankActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The bookkeeping screens; no route of MainActivity reaches them, so each starts on its own. */
@RunWith(RobolectricTestRunner.class)
public class NoteTest {
    /**
     * Controllers of the activities started in the current test, destroyed in order by tearDown;
     * the month test also recreates the first one.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    /** Plain host for NoteFragment, which the app gives no place (and, through fragment(), for others). */
    public static class NoteHost extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            root.setId(android.R.id.custom);
            setContentView(root);
            // fragment() is called here in onCreate, so a subclass's override decides what is
            // hosted.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.custom, fragment()).commitNow();
        }

        protected Fragment fragment() {
            return NoteFragment.newInstance();
        }
    }

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    @After
    public void tearDown() {
        // Each started activity is taken down through its lifecycle, so screens from one test
        // don't stay alive into the next.
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
        // The application is unregistered from the EventBus after every test, so the next test
        // does not start with it still registered.
        EventBus.getDefault().unregister(app());
    }

    private static BaseApplication app() {
        return (BaseApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * The controller is kept for tearDown; with a null intent, Robolectric builds a default one
     * for the class.
     */
    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    /**
     * Writes the Entry straight through the database manager, with empty info and the given time
     * in milliseconds, then idles the main looper so the write and its callbacks finish before the
     * caller reads entries.
     */
    private static void add(int type, String category, float amount, Calendar when) {
        app().getDbManager().addEntry(new Entry(type, category, amount, "", when.getTimeInMillis(), "note"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void entryAddSavesAnEntryAndRefusesAnEmptyAmount() {
        EntryAddActivity a = start(EntryAddActivity.class, null);
        // An empty amount is refused with a toast, and the screen stays open.
        a.findViewById(R.id.tv_add).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        ((EditText) a.findViewById(R.id.et_amount)).setText(".");
        a.findViewById(R.id.tv_add).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // tv_cost switches the grid to cost categories. The grid needs a measure and layout pass
        // before its view holders exist, and position 2 there is 娱乐.
        a.findViewById(R.id.tv_cost).performClick();
        RecyclerView grid = a.findViewById(R.id.rv_entry_add);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        ((EditText) a.findViewById(R.id.et_amount)).setText("12.5");
        ((EditText) a.findViewById(R.id.et_info)).setText(" lunch ");
        // The info was typed with spaces at both ends; the saved entry has them trimmed.
        a.findViewById(R.id.tv_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(a.isFinishing());
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        Entry saved = app().getEntries().get(0);
        // After tv_cost is chosen, the entry is stored with type 1.
        assertEquals(1, saved.getType());
        assertEquals("娱乐", saved.getCategoryName());
        assertEquals(12.5f, saved.getAmount(), 0f);
        assertEquals("lunch", saved.getInfo());
        // The stored time string is the date label and the time label joined by one space.
        assertEquals(text(a, R.id.tv_date) + " " + text(a, R.id.tv_time), saved.getTime());
    }

    @Test
    public void noteListsTheMonthWithTotalsAndMovesBetweenMonths() {
        // One cost entry last month, plus one income and one cost this month, so the view must
        // show only the current month.
        Calendar now = Calendar.getInstance();
        Calendar before = Calendar.getInstance();
        before.add(Calendar.MONTH, -1);
        add(1, "水果", 7f, before);
        add(0, "工资", 100f, now);
        add(1, "餐饮", 30.5f, now);

        NoteHost host = start(NoteHost.class, null);
        // Totals show two decimals: 100 income and 30.5 cost become 100.00 and 30.50.
        assertEquals("100.00", text(host, R.id.tv_income));
        assertEquals("30.50", text(host, R.id.tv_cost));
        // The label is the year, 年, the month counted from 1, then 月; Calendar.MONTH counts from
        // 0, hence the +1.
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", text(host, R.id.tv_date));

        // The date label opens an AlertDialog with NumberPickers; collect finds them in view
        // order, and the test sets the first to the year and the second to the month.
        host.findViewById(R.id.tv_date).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> pickers = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), pickers);
        pickers.get(0).setValue(before.get(Calendar.YEAR));
        pickers.get(1).setValue(before.get(Calendar.MONTH) + 1);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Last month holds only the 7 yuan cost, so income drops to 0.00.
        assertEquals("0.00", text(host, R.id.tv_income));
        assertEquals("7.00", text(host, R.id.tv_cost));
        assertEquals(before.get(Calendar.YEAR) + "年" + (before.get(Calendar.MONTH) + 1) + "月", text(host, R.id.tv_date));
        // getEntries now holds only the chosen month's entries: 1 of the 3 added.
        assertEquals(1, app().getEntries().size());

        // a configuration change: the framework recreates the fragment itself
        NoteHost again = (NoteHost) started.get(0).recreate().get();
        assertTrue(again.getSupportFragmentManager().findFragmentById(android.R.id.custom) instanceof NoteFragment);
    }

    /**
     * A depth-first walk of the view tree that adds each NumberPicker it meets; it does not look
     * inside a picker's own children.
     */
    private static void collect(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void detailShowsAnEntryAndDeletesItAfterTheConfirm() {
        add(1, "购物", 45f, Calendar.getInstance());
        // get(0) is taken as the entry just added and passed to the detail screen as the "entry"
        // extra.
        Entry entry = app().getEntries().get(0);
        NoteDetailActivity a = start(NoteDetailActivity.class,
                new Intent(app(), NoteDetailActivity.class).putExtra("entry", entry));
        assertEquals("购物", text(a, R.id.tv_category));
        // contains is used because the amount text may have formatting around 45.
        assertTrue(text(a, R.id.tv_amount).contains("45"));

        a.findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The delete button asks for confirmation; the positive button deletes, and idling lets
        // the removal and the finish run.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(a.isFinishing());
        assertTrue(app().getEntries().isEmpty());
    }

    @Test
    public void rankShowsPerCategoryTotalsForIncomeAndCost() {
        Calendar now = Calendar.getInstance();
        // Two 餐饮 entries add up to 15, so each category appears once with its total, and the rows
        // run from largest to smallest.
        add(1, "餐饮", 10f, now);
        add(1, "餐饮", 5f, now);
        add(1, "蛋糕", 20f, now);
        add(0, "工资", 100f, now);
        add(0, "奖金", 300f, now);

        RankActivity a = start(RankActivity.class, null);
        // Income rows are shown first; tv_cost switches the list to costs.
        assertRows(a, "奖金 300.0", "工资 100.0");
        a.findViewById(R.id.tv_cost).performClick();
        assertRows(a, "蛋糕 20.0", "餐饮 15.0");
    }

    /**
     * Lays the list out tall enough for every row to bind, checks the row count, then compares
     * each row's category and amount, joined by a space, in order.
     */
    private static void assertRows(RankActivity a, String... rows) {
        RecyclerView list = a.findViewById(R.id.rv_entry_add);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(rows.length, list.getAdapter().getItemCount());
        for (int i = 0; i < rows.length; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(rows[i], ((TextView) row.findViewById(R.id.tv_category)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_amount)).getText());
        }
    }
}
