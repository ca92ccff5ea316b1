/*
 * Ranks the categories of the entries held by BaseApplication by total amount, for either income
 * or expense. initList sums each fixed category title's amounts into incomelists and costlists.
 * switchType then copies the nonzero totals of one of those lists into lists, which RankAdapter
 * was built over, and sorts them largest first. Tapping the income or cost label switches between
 * the two, and the date label opens a month picker that passes the chosen month to app.queryEntry.
 * Each EntryUpdateEvent reruns initList and updates the shown month; onDestroy undoes the EventBus
 * registration.
 */
package com.velrevik.jiufang.ui.note;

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
    TextView tvIncome;
    TextView tvCost;
    TextView tvDate;
    ImageView ivBack;

    BaseApplication app;

    RankAdapter adapter;
    private Calendar calendar;

    ArrayList<Entry> entries;
    /**
     * Backing list of the adapter; switchType refills it in place and never replaces it.
     */
    ArrayList<Rank> lists;
    /**
     * incomelists and costlists hold every category, including those with a zero total; the
     * filtering happens in switchType.
     */
    ArrayList<Rank> incomelists;
    ArrayList<Rank> costlists;
    /**
     * Set by registerEventBus and cleared in onDestroy, so unregister is called once and only
     * after a register.
     */
    private boolean isEventBusRegistered=false;
    @Override
    protected int getContentViewId() {
        return 0;
    }

    @Override
    protected int getFragmentContentId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        initView();
        init();
    }

    private void init() {
        registerEventBus();
        app=BaseApplication.getInstance();
        calendar=app.getCalendar();
        setDate(app.getCalendar());
        String date=calendar.get(Calendar.YEAR)+"年"+(calendar.get(Calendar.MONTH)+1)+"月";
        tvDate.setText(date);
        // The cast requires getEntries to return an ArrayList at runtime; any other List type
        // throws ClassCastException.
        entries= (ArrayList<Entry>) app.getEntries();
        incomelists=new ArrayList<>();
        costlists=new ArrayList<>();
        lists=new ArrayList<>();
        adapter=new RankAdapter(this,lists);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Runs last because it reads entries, fills the three lists created above and, through
        // switchType, notifies the adapter.
        initList();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initList(){
        // An entry is counted only when its category name equals one of these titles exactly, so
        // an entry under any other name appears in neither ranking.
        String[] incomeTitle={"工资","收红包","生活费","奖金","报销","兼职","投资","其他"};//收入
        String[] costTitle={"餐饮","蛋糕","娱乐","日用","购物","公交","水果","更多"};//支出
        incomelists.clear();
        costlists.clear();
        lists.clear();
        for (String s:incomeTitle){
            Rank rank=new Rank();
            rank.setName(s);
            // Each title scans every entry and adds matching amounts onto the Rank's current
            // amount, so two 餐饮 entries of 20 and 15.5 add 35.5 to the 餐饮 rank.
            for (Entry e:entries){
                if (e.getCategoryName().equals(s)){
                    rank.setAmount(rank.getAmount()+e.getAmount());
                }
            }
            incomelists.add(rank);
        }
        for (String s:costTitle){
            Rank rank=new Rank();
            rank.setName(s);
            for (Entry e:entries){
                if (e.getCategoryName().equals(s)){
                    rank.setAmount(rank.getAmount()+e.getAmount());
                }
            }
            costlists.add(rank);
        }
        // Always ends on the income view, even if the expense view was showing before a rebuild.
        switchType(0);
    }
    private void initView() {
        recyclerView = findViewById(R.id.rv_entry_add);
        tvIncome = findViewById(R.id.tv_income);
        tvCost = findViewById(R.id.tv_cost);
        ivBack=findViewById(R.id.iv_back);
        tvDate = findViewById(R.id.tv_date);
        tvDate.setOnClickListener(this);
        tvIncome.setOnClickListener(this);
        tvCost.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Calendar c;
        switch (v.getId()) {
            case R.id.tv_income:
                switchType(0);
                break;
            case R.id.tv_cost:
                switchType(1);
                break;
            case R.id.tv_date:
                c = Calendar.getInstance(Locale.CHINA);
                MonthPicker.showPicker(this, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, new MonthPicker.DateSetListener() {
                    @Override
                    public void onDateSet(int year, int month) {
                        Calendar calendar = Calendar.getInstance();
                        // Day 0 rolls back to the last day of the previous month, so a 1-based
                        // month of 3 lands on 31 March, the picked month.
                        calendar.set(year, month, 0);
                        app.queryEntry(calendar);

                    }
                });

                break;
        }

    }

    /**
     * Type 0 selects income and any other value selects expense. The selected label is drawn black
     * at 20sp and the other grey at 18sp.
     */
    private void switchType(int type) {
        if (type == 0) {
            adapter.setRankType(type);
            tvIncome.setTextColor(Color.parseColor("#000000"));
            tvIncome.setTextSize(20);
            tvCost.setTextColor(Color.parseColor("#999999"));
            tvCost.setTextSize(18);
            lists.clear();
            for (Rank r:incomelists){
                // Only categories whose total is exactly 0 are dropped, so the ranking lists only
                // categories that have amounts.
                if (r.getAmount()!=0) {
                    lists.add(r);
                }
            }
            // Float.compare with o2 first sorts in descending order; for example, totals 5, 120
            // and 30 become 120, 30, 5. Collections.sort is stable, so equal totals keep title
            // order.
            Collections.sort(lists, new Comparator<Rank>() {
                @Override
                public int compare(Rank o1, Rank o2) {
                    return Float.compare(o2.getAmount(), o1.getAmount());
                }
            });

        } else {
            adapter.setRankType(type);
            tvCost.setTextColor(Color.parseColor("#000000"));
            tvCost.setTextSize(20);
            tvIncome.setTextColor(Color.parseColor("#999999"));
            tvIncome.setTextSize(18);
            lists.clear();
            for (Rank r:costlists){
                if (r.getAmount()!=0) {
                    lists.add(r);
                }
            }
            Collections.sort(lists, new Comparator<Rank>() {
                @Override
                public int compare(Rank o1, Rank o2) {
                    return Float.compare(o2.getAmount(), o1.getAmount());
                }
            });
        }
        // One notify covers both branches after lists has been rebuilt.
        adapter.notifyDataSetChanged();
    }

    private void setDate(Calendar calendar){
        // Keeps the month for later use and shows it as year年month月, adding 1 to Calendar's
        // 0-based month.
        this.calendar = calendar;
        String date=calendar.get(Calendar.YEAR)+"年"+(calendar.get(Calendar.MONTH)+1)+"月";
        tvDate.setText(date);
    }

    /**
     * Recomputes every category total from entries and then shows the event's month; because
     * initList ends in switchType(0), the income view is selected afterwards.
     */
    @Subscriber
    private void onEntryUpdate(EntryUpdateEvent event){
       initList();
       setDate(event.getCalendar());
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering drops this activity from the EventBus so that events no longer rebuild a
        // finished screen.
        if(isEventBusRegistered){
            EventBus.getDefault().unregister(this);
            isEventBusRegistered=false;
        }
    }
    protected void registerEventBus(){
        EventBus.getDefault().register(this);
        isEventBusRegistered=true;
    }
}
