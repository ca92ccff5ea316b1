/*
 * A form for recording one income or cost entry: amount, category from a four-column grid, date,
 * time and a note. The state is shared across methods. type and categoryName come from switchType
 * and changeCategoryType, and calendar comes from the pickers, whose text views always change with
 * it. On confirm, the amount is checked and an Entry is built from that state and stored through
 * the application's db manager. initView must run before initData, because initData writes to the
 * views and calls switchType.
 */
package com.velrevik.jiufang.ui.note;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.base.BaseActivity;
import com.velrevik.jiufang.database.table.Category;
import com.velrevik.jiufang.database.table.Entry;
import com.velrevik.jiufang.ui.adapter.EntryAddAdapter;
import com.velrevik.jiufang.ui.dialogfragment.DefaultDialogFragment;
import com.velrevik.jiufang.util.ShareManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class EntryAddActivity extends BaseActivity implements View.OnClickListener, DefaultDialogFragment.Dialogclick {

    private RecyclerView recyclerView;

    private EntryAddAdapter adapter;

    EditText etAmount, etInfo;
    TextView tvDate, tvTime, tvAdd, tvIncome, tvCost,tvBack,tvCategoryName;
    /**
     * Category stored with the next entry. switchType resets it to the first name of the chosen
     * list, and changeCategoryType can replace it.
     */
    private String categoryName = "工资";
    DefaultDialogFragment fragment;
    private BaseApplication app;
    private ArrayList<Category> incomelists;
    private ArrayList<Category> costlists;
    /**
     * The one list given to the adapter. switchType refills this same list in place from
     * incomelists or costlists and then notifies the adapter.
     */
    private ArrayList<Category> lists;
    /**
     * Holds the picked date and time. Its millis become the entry's timestamp, while the date and
     * time text views give the entry's datetime string.
     */
    private Calendar calendar;
    // 0 = income, 1 = cost
    private int type = 0;
    View viewDate;

    @Override
    protected int getFragmentContentId() {
        return 0;
    }

    @Override
    protected int getContentViewId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_add);

        initAfter();
    }


    protected void initAfter() {
        initView();
        initData();
    }

    private void initData() {
        app = (BaseApplication) getApplication();
        //获取calendar引用。
        calendar = Calendar.getInstance(Locale.CHINA);
        // Calendar.MONTH counts from 0, so one is added for display only.
        tvDate.setText("" + getDateString(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)));
        tvTime.setText(getTimeString(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));

        this.incomelists = new ArrayList<>();
        this.costlists = new ArrayList<>();
        lists = new ArrayList<>();

        adapter = new EntryAddAdapter(this, lists);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(adapter);

        // Both category lists are still empty at this point, so this only styles the income tab
        // and sets type 0 and the default category. The grid is filled by the addAll further down.
        // switchType needs the adapter, which is why the adapter is built first.
        switchType(0);


        //收集数据
        String[] incomename = new String[]{"工资", "收红包", "生活费", "奖金", "报销", "兼职", "投资", "其他"};
        String[] costname = new String[]{"餐饮", "蛋糕", "娱乐", "日用", "购物", "公交", "水果", "更多"};

        int[] incomeico = new int[]{R.drawable.sel_shouru1, R.drawable.sel_shouru2
                , R.drawable.sel_shouru3
                , R.drawable.sel_shouru4
                , R.drawable.sel_shouru5, R.drawable.sel_shouru6, R.drawable.sel_shouru7, R.drawable.sel_shouru8};
        int[] costico = new int[]{R.drawable.sel_shou1, R.drawable.sel_shou2
                , R.drawable.sel_shou3
                , R.drawable.sel_shou4
                , R.drawable.sel_shou5, R.drawable.sel_shou6, R.drawable.sel_shou7, R.drawable.sel_shouru8};
        // Names and icons are read by the same index, so each icon array needs at least as many
        // items as its names array. Ids start at 0 in both lists, so an id repeats across income
        // and cost, and type tells them apart.
        for (int i = 0; i < incomename.length; i++) {
            Category category = new Category(i, incomename[i], incomeico[i]);
            incomelists.add(category);
        }
        for (int i = 0; i < costname.length; i++) {
            Category category = new Category(i, costname[i], costico[i]);
            costlists.add(category);
        }
        lists.addAll(incomelists);
        adapter.notifyDataSetChanged();

    }


    private void initView() {
        recyclerView = findViewById(R.id.rv_entry_add);
        etAmount = findViewById(R.id.et_amount);
        tvDate = findViewById(R.id.tv_date);
        viewDate = findViewById(R.id.view_date);
        tvTime = findViewById(R.id.tv_time);
        etInfo = findViewById(R.id.et_info);
        tvAdd = findViewById(R.id.tv_add);
        tvIncome = findViewById(R.id.tv_income);
        tvCost = findViewById(R.id.tv_cost);
        tvBack = findViewById(R.id.tv_back);

        tvCategoryName = findViewById(R.id.tv_category_name);
        viewDate.setOnClickListener(this);
        tvDate.setOnClickListener(this);
        tvTime.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        tvIncome.setOnClickListener(this);
        tvCost.setOnClickListener(this);
    }

    /**
     * Bolds and enlarges the chosen tab (20 against 18), sets type, puts the first category of
     * that list into categoryName and the label, and swaps the grid's contents. Any value other
     * than 0 or 1 changes nothing.
     */
    private void switchType(int newType) {
        switch (newType) {
            case 0:
                tvIncome.setTextColor(Color.parseColor("#000000"));
                tvIncome.setTextSize(20);

                tvCost.setTextColor(Color.parseColor("#999999"));
                tvCost.setTextSize(18);

                type = 0;
                categoryName = "工资";
                tvCategoryName.setText(categoryName);
                adapter.setoldgone();
                lists.clear();

                lists.addAll(incomelists);
                adapter.notifyDataSetChanged();

                break;

            case 1:
                tvCost.setTextColor(Color.parseColor("#000000"));
                tvCost.setTextSize(20);

                tvIncome.setTextColor(Color.parseColor("#999999"));
                tvIncome.setTextSize(18);

                type = 1;
                categoryName = "餐饮";

                tvCategoryName.setText(categoryName);
                adapter.setoldgone();
                lists.clear();
                lists.addAll(costlists);
                adapter.notifyDataSetChanged();
                break;

        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves every clickable view, dispatched on the view id.
        switch (v.getId()) {
            case R.id.view_date:
            case R.id.tv_date:
                //在这里调出DatePickerDialog
                new DatePickerDialog(EntryAddActivity.this, onDateSetListener,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();

                break;

            case R.id.tv_back:
                finish();
                break;

            case R.id.tv_time:
                new TimePickerDialog(EntryAddActivity.this, onTimeSetListener,
                        // 设置初始时间
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE), true).show();
                break;
            case R.id.tv_add:
                String amount = etAmount.getText().toString();
                if (amount.isEmpty()) {
                    Toast.makeText(EntryAddActivity.this, "请输入金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (amount.contains(".")) {
                    // The count includes the dot. "12.34" gives 5 - 2 = 3 and passes, "12.345"
                    // gives 4 and is refused, and "12." gives 1, which takes the trailing-dot
                    // branch.
                    double length = amount.length() - amount.indexOf('.');
                    if (length > 3) {
                        Toast.makeText(EntryAddActivity.this, "不能提交两位以上的小数", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (length == 1) {
                        // trailing dot: drop it; a lone "." leaves no amount
                        amount = amount.substring(0, amount.length() - 1);
                        if (amount.isEmpty()) {
                            Toast.makeText(EntryAddActivity.this, "请输入金额", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                Log.d("amount", amount);
                // Built from the display text, so it has the form year-MM-dd HH:mm made by
                // getDateString and getTimeString.
                String datetime = tvDate.getText().toString()
                        + " " + tvTime.getText().toString();

                // Without this, the seconds and milliseconds from the time the calendar was
                // created would carry into the stored timestamp. With it, the timestamp holds
                // whole minutes.
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // Float.valueOf gets digits here: a lone "." was refused above.
                Entry entry = new Entry(type, categoryName
                        , Float.valueOf(amount)
                        , datetime
                        , calendar.getTimeInMillis()
                        , etInfo.getText().toString().trim());
                app.getDbManager().addEntry(entry);
                ShareManager shareManager = new ShareManager(EntryAddActivity.this, "user");
                shareManager.getShare("thisday");
                // Sets "thisday" to "1" in the "user" preferences after every saved entry.
                shareManager.setShare("thisday", "1");
                finish();
                // The toast uses the application context, which outlives this activity that is
                // already finishing.
                Toast.makeText(app, "添加成功", Toast.LENGTH_SHORT).show();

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
     * Nothing calls it. When the dialog is confirmed, onDialogClick closes it and finishes the
     * activity.
     */
    public void openDoubleDialog() {
        // Builds the double-button dialog with the tag "entry" and shows it; this is the only
        // place fragment is set.
        fragment = new DefaultDialogFragment(this, DefaultDialogFragment.TYPE_DOUBLE, "entry");
        fragment.show(getSupportFragmentManager(), "1");
    }

    @Override
    public void onDialogClick() {
        // fragment is set only by openDoubleDialog, so this callback depends on that dialog having
        // been opened.
        fragment.dismiss();
        finish();
    }

    /**
     * Changes the category used by the next saved entry and its label, leaving type as it is.
     */
    public void changeCategoryType(String categoryName) {
        this.categoryName=categoryName;
        tvCategoryName.setText(categoryName);
    }

    private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // DatePicker and Calendar both count months from 0, so month goes in unchanged. This
            // set keeps the hour and minute already chosen.
            calendar.set(year, month, dayOfMonth);
            tvDate.setText("" + getDateString(year, month + 1, dayOfMonth));
        }
    };

    private TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            // Only the hour and minute change, leaving the picked date intact.
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            tvTime.setText("" + getTimeString(hourOfDay, minute));

        }
    };

    /**
     * Pads month and day below 10 with a zero, so 3 gives "03" and 11 stays "11". The year is
     * appended unpadded.
     */
    private CharSequence getDateString(int year, int month, int day) {
        return new StringBuilder().append(year).append("-").append((month < 10) ? "0" + month : month).append("-")
                .append(((day < 10) ? "0" + day : day));
    }

    /**
     * Hour 9 and minute 5 give "09:05". Because of the 24-hour picker, hours range from 0 to 23.
     */
    private CharSequence getTimeString(int hourOfDay, int minute) {
        return new StringBuilder().append((hourOfDay < 10) ? "0" + hourOfDay : hourOfDay).append(":").append((minute < 10) ? "0" + minute : minute);
    }

}
