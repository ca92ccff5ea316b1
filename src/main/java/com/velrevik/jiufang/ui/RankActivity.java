/*
 * Ranks the entries held by BaseApplication by category, with one tab for income and one for
 * spending. initList totals each fixed category into incomelists and costlists, then switchType
 * copies the nonzero totals of the chosen tab into lists, sorts them largest first and refreshes
 * the RankAdapter that displays that same list. Picking a month hands a date to app.queryEntry,
 * and the screen rebuilds when an EntryUpdateEvent reaches onEntryUpdate. EventBus registration
 * happens in init and is undone in onDestroy.
 */
package com.velrevik.jiufang.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.base.BaseActivity;
import com.velrevik.jiufang.database.table.Entry;
import com.velrevik.jiufang.event.EntryUpdateEvent;
import com.velrevik.jiufang.pojo.Rank;
import com.velrevik.jiufang.ui.adapter.RankAdapter;
import com.velrevik.jiufang.widget.MonthPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class RankActivity extends BaseActivity implements View.OnClickListener {
    RecyclerView recyclerView;
    TextView tvIncome, tvCost, tvDate;
    ImageView ivBack;

    RankAdapter adapter;
    BaseApplication app;
    private Calendar calendar;

    /**
     * incomelists and costlists hold every category total, zeros included; lists is the one
     * instance the adapter displays, so it is cleared and refilled, never replaced.
     */
    ArrayList<Rank> incomelists, costlists, lists;

    /**
     * Cast from app.getEntries(), so init requires that call to return an ArrayList; initList
     * reads this same reference on every rebuild.
     */
    ArrayList<Entry> entries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        initView();
        init();
    }

    private void init() {
        registerEventBus();
        app = BaseApplication.getInstance();
        calendar = app.getCalendar();
        setDate(app.getCalendar());
        String date = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH)+1) + "月";
        tvDate.setText(date);

        entries = (ArrayList<Entry>) app.getEntries();
        incomelists = new ArrayList<>();
        costlists = new ArrayList<>();
        lists = new ArrayList<>();

        adapter = new RankAdapter(this,lists);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        initList();

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sums each fixed category over all entries, matched by exact name. Categories outside these
     * tables are never shown.
     */
    private void initList(){
        // For example, entries 工资 3000 and 工资 500 give one 工资 rank of 3500. Each of the sixteen
        // names scans the whole entry list, and every entry needs a non-null category name for
        // equals to be called on it.
        String[] incomeNames = {"工资", "收红包", "生活费", "奖金", "报销", "兼职", "投资", "其他"};
        String[] costNames = {"餐饮", "蛋糕", "娱乐", "日用", "购物", "公交", "水果", "更多"};

        // Clearing first lets the method rerun on each update without adding to earlier totals.
        incomelists.clear();
        costlists.clear();
        lists.clear();

        for (String name : incomeNames) {
            Rank rank = new Rank();
            rank.setName(name);
            for (Entry entry : entries) {
                if (entry.getCategoryName().equals(name)) {
                    rank.setAmount(rank.getAmount() + entry.getAmount());
                }
            }
            incomelists.add(rank);
        }
        for (String name : costNames) {
            Rank rank = new Rank();
            rank.setName(name);
            for (Entry entry : entries) {
                if (entry.getCategoryName().equals(name)) {
                    rank.setAmount(rank.getAmount() + entry.getAmount());
                }
            }
            costlists.add(rank);
        }
        // Always ends on the income tab, so an update received while spending is shown switches
        // back to income.
        switchType(0);
    }

    private void initView(){
        recyclerView = findViewById(R.id.rv_entry_add);
        tvIncome = findViewById(R.id.tv_income);
        tvCost = findViewById(R.id.tv_cost);
        ivBack = findViewById(R.id.iv_back);
        tvDate = findViewById(R.id.tv_date);

        tvDate.setOnClickListener(this);
        tvIncome.setOnClickListener(this);
        tvCost.setOnClickListener(this);
    }

    @Override
    protected int getContentViewId() {
        return 0;
    }

    @Override
    protected int getFragmentContentId() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_date:
                // The picker opens on the current month from the device clock, not on the month
                // the screen is showing.
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                MonthPicker.showPicker(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, new MonthPicker.DateSetListener() {
                    @Override
                    public void onDateSet(int year, int month) {
                        Calendar c = Calendar.getInstance();
                        // day 0 rolls back to the last day of the picked (1-based) month
                        c.set(year, month, 0);
                        // For example, picking 2 gives set(year, 2, 0), Calendar's March day 0,
                        // which resolves to the last day of February. This handler does not
                        // rebuild the list; that happens in onEntryUpdate.
                        app.queryEntry(c);
                    }
                });
                break;
            case R.id.tv_income:
                switchType(0);
                break;
            case R.id.tv_cost:
                switchType(1);
                break;
        }
    }

    /**
     * type 0 shows income and any other value shows spending. Both branches drop categories with a
     * zero total and order the rest by amount, largest first: totals 200, 0 and 500 display as 500
     * then 200.
     */
    private void switchType(int type){
        if (type == 0) {
            tvIncome.setTextColor(Color.parseColor("#000000"));
            tvIncome.setTextSize(20);
            tvCost.setTextColor(Color.parseColor("#999999"));
            tvCost.setTextSize(18);
            lists.clear();
            for (Rank rank : incomelists) {
                if (rank.getAmount() != 0) {
                    lists.add(rank);
                }
            }

            Collections.sort(lists, new Comparator<Rank>() {
                @Override
                public int compare(Rank o1, Rank o2) {
                    return Float.compare(o2.getAmount(), o1.getAmount());
                }
            });
        } else {
            tvCost.setTextColor(Color.parseColor("#000000"));
            tvCost.setTextSize(20);
            tvIncome.setTextColor(Color.parseColor("#999999"));
            tvIncome.setTextSize(18);
            lists.clear();
            for (Rank rank : costlists) {
                if (rank.getAmount() != 0) {
                    lists.add(rank);
                }
            }
            Collections.sort(lists, new Comparator<Rank>() {
                @Override
                public int compare(Rank o1, Rank o2) {
                    return Float.compare(o2.getAmount(), o1.getAmount());
                }
            });
        }
        // Needed because lists was changed in place, and a RecyclerView adapter does not notice
        // such edits by itself.
        adapter.notifyDataSetChanged();
    }

    private void setDate(Calendar calendar){
        // Replaces the calendar field with the one passed in, so after an update the label shows
        // the event's month.
        this.calendar = calendar;
        String date = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH)+1) + "月";
        tvDate.setText(date);
    }

    /**
     * Guards onDestroy so unregister runs only after register has run, and at most once.
     */
    private boolean isEventBusRegistered = false;
    protected void registerEventBus() {
        EventBus.getDefault().register(this);
        isEventBusRegistered = true;
    }

    @Subscriber
    private void onEntryUpdate(EntryUpdateEvent event) {
        initList();
        setDate(event.getCalendar());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(isEventBusRegistered){
            EventBus.getDefault().unregister(this);
            isEventBusRegistered = false;
        }
    }

}
