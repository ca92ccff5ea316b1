/*
 * Month ledger screen: it lists the entries held by BaseApplication, shows the selected month and
 * totals income and expense for those entries. init registers with the simple EventBus, reads the
 * entries from the application, builds the adapter and sets the month label. onEntryUpdate later
 * redraws the list, month and totals for each EntryUpdateEvent. Picking a month passes it to
 * app.queryEntry, and the tongji label opens RankActivity. The registration flag makes onDestroy
 * unregister only after registration happened.
 */
package com.velrevik.jiufang.ui.note;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.base.BaseFragment;
import com.velrevik.jiufang.database.table.Entry;
import com.velrevik.jiufang.event.EntryUpdateEvent;
import com.velrevik.jiufang.ui.adapter.NoteAdapter;
import com.velrevik.jiufang.widget.MonthPicker;
import com.velrevik.jiufang.widget.YMPickerDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class NoteFragment extends BaseFragment implements View.OnClickListener{
    private TextView tvDate;
    private ImageView ivDate;
    private TextView tvIncome;
    private TextView tvCost;
    private TextView tvTongji;

    private BaseApplication app;
    private XRecyclerView recyclerView;
    private ArrayList<Entry> entries;
    private NoteAdapter adapter;

    /**
     * Set by registerEventBus and cleared in onDestroy, so unregister is called once and only
     * after a register.
     */
    private boolean isEventBusRegistered=false;

    private static NoteFragment instance;

    /**
     * Public and empty, so the framework can recreate the fragment when its activity is restored;
     * the app itself uses newInstance().
     */
    public NoteFragment() {
    }

    public static NoteFragment newInstance() {
        return new NoteFragment();
    }

    private YMPickerDialog picker;
    /**
     * Month currently shown; it is assigned only through setDate.
     */
    private Calendar calendar;
    private float sum_income;
    private float sum_cost;
    private float sum_total;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        tvDate=view.findViewById(R.id.tv_date);
        ivDate=view.findViewById(R.id.iv_date);
        tvIncome=view.findViewById(R.id.tv_income);
        tvCost=view.findViewById(R.id.tv_cost);
        tvTongji=view.findViewById(R.id.tv_tongji);
        tvTongji.setOnClickListener(this);
        recyclerView=view.findViewById(R.id.rv_note);

        tvDate.setOnClickListener(this);
        ivDate.setOnClickListener(this);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void init(View view) {
        registerEventBus();
        // initData must precede initView because calculate and the adapter both read entries.
        initData();
        initView();
    }
    private void initData() {
        app = BaseApplication.getInstance();
        // The cast requires getEntries to return an ArrayList at runtime; any other List type
        // throws ClassCastException.
        entries= (ArrayList<Entry>) app.getEntries();
    }
    private void initView() {
        calculate();
        adapter = new NoteAdapter(mActivity,entries);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }
            @Override
            public void onLoadMore() {
                // Load-more fetches nothing here; it just ends the loading state straight away.
                recyclerView.loadMoreComplete();
            }
        });
        setDate(app.getCalendar());

    }
    private void setDate(Calendar calendar){
        this.calendar = calendar;
        // Calendar.MONTH is 0-based, so +1 gives the shown month; for example, YEAR y with MONTH 2
        // prints y年3月.
        String date=calendar.get(Calendar.YEAR)+"年"+(calendar.get(Calendar.MONTH)+1)+"月";
        tvDate.setText(date);
    }

    /**
     * Recomputes both totals from zero over all entries. For example, a type 0 entry of 100 and
     * type 1 entries of 30 and 12.5 give income 100.00 and cost 42.50.
     */
    public void calculate() {
        sum_income = 0;
        sum_cost = 0;
        for (Entry e : entries) {
            if (e.getType()==0){//0为收入，其他为支出
                sum_income += e.getAmount();
            }else{
                sum_cost += e.getAmount();
            }

        }
        tvIncome.setText(new DecimalFormat("0.00").format(sum_income));
        tvCost.setText(new DecimalFormat("0.00").format(sum_cost));
    }

    /**
     * Invoked through the EventBus registration for each EntryUpdateEvent. The adapter is notified
     * first, then the event's month is shown and the totals are recomputed from entries.
     */
    @Subscriber
    private void onEntryUpdate(EntryUpdateEvent event){
        adapter.notifyDataSetChanged();
        setDate(event.getCalendar());
        calculate();
    }

    @Override
    public void onClick(View v) {
        Calendar c;
        switch (v.getId()){
            case R.id.tv_date:
            case R.id.iv_date:
                // The picker opens at today's month, not at the month on screen; +1 turns
                // Calendar's 0-based month into the value shown.
                c = Calendar.getInstance(Locale.CHINA);
                MonthPicker.showPicker(mActivity, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, new MonthPicker.DateSetListener() {
                    @Override
                    public void onDateSet(int year, int month) {
                        Calendar calendar = Calendar.getInstance();
                        // Day 0 rolls back to the last day of the previous month. With a 1-based
                        // month of 3, set(year, 3, 0) targets 0-based MONTH 3 (April) and lands on
                        // 31 March, the picked month.
                        calendar.set(year, month, 0);
                        // Nothing is redrawn here; the display changes only when onEntryUpdate
                        // runs.
                        app.queryEntry(calendar);

                    }
                });
                break;
            case R.id.tv_tongji:
                Intent intent=new Intent(mActivity,RankActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering drops this fragment from the EventBus so that events no longer reach a
        // destroyed view.
        if(isEventBusRegistered){
            EventBus.getDefault().unregister(this);
            isEventBusRegistered=false;
        }
    }
    protected void registerEventBus(){
        EventBus.getDefault().register(this);
        isEventBusRegistered=true;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Page start and end calls pair onResume with onPause so the Umeng analytics SDK can time
        // how long this page was visible.
        MobclickAgent.onPageStart("NoteFragment");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NoteFragment");
    }
}
