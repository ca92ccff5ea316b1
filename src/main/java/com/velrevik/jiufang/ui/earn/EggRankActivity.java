/*
 * Shows the weekly egg ranking one page at a time, together with the current user's standing.
 * reqData fetches activity/rank_list for pageNum and appends the rows to the list behind
 * EggRankAdapter. On the first page it also fills the header from the response and the stored
 * nickname and avatar, and it may show last week's award dialog. onLoadMore increments pageNum and
 * calls reqData again, and a page with no rows turns loading more off. init also writes how long
 * remains until the week's contest ends.
 */
package com.velrevik.jiufang.ui.earn;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.base.BaseActivity;
import com.velrevik.jiufang.http.OKGoUtils;
import com.velrevik.jiufang.http.StrCallBack;
import com.velrevik.jiufang.pojo.EggRank;
import com.velrevik.jiufang.ui.adapter.EggRankAdapter;
import com.velrevik.jiufang.ui.dialogfragment.RankAwardDialog;
import com.velrevik.jiufang.util.ShareManager;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class EggRankActivity extends BaseActivity {


    private XRecyclerView recyclerView;
    private EggRankAdapter adapter;
    private ArrayList<EggRank> lists;
    /**
     * Page numbers start at 1; onLoadMore increments this before each request after the first.
     */
    private int pageNum = 1;
    private TextView tvNum;
    private TextView tvGold;
    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvTime;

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
        setContentView(R.layout.activity_egg_rank);
        // Views must be found before init sets up the list, and lists and the adapter must exist
        // before reqData's callback adds rows to them.
        initView();
        init();
        reqData();
    }

    private void reqData() {
        HttpParams params = new HttpParams();
        params.put("pageno", pageNum);
        params.put("pagesize", 15);
        params.put("type", "egg");
        OKGoUtils.excuteGet(this, "activity/rank_list", params, 1, new StrCallBack() {
            @Override
            public void requestOk(String str) {
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(str, JsonObject.class);

                JsonObject data = jsonObject.getAsJsonObject("data");
                JsonArray rank_list = data.getAsJsonArray("rank_list");

                ArrayList<EggRank> eggRanks = gson.fromJson(rank_list, new TypeToken<ArrayList<EggRank>>() {
                }.getType());
                // A null or empty page is read as the end of the ranking, so the list stops asking
                // for more.
                if (eggRanks != null && eggRanks.size() > 0) {
                    lists.addAll(eggRanks);
                    adapter.notifyDataSetChanged();
                } else {
                    recyclerView.setLoadingMoreEnabled(false);
                }

                JsonObject userJson = data.getAsJsonObject("user");
                int rank = userJson.get("rank").getAsInt();
                int gold = userJson.get("gold").getAsInt();

                JsonObject last_week = data.getAsJsonObject("last_week");
                int last_rank = last_week.get("rank").getAsInt();
                int last_gold = last_week.get("reward").getAsInt();
                int last_status = last_week.get("status").getAsInt();

                // Ends the footer's loading state so the next scroll to the bottom can trigger
                // onLoadMore.
                recyclerView.loadMoreComplete();
                // The header and award check run only on the first page; later pages just add
                // rows.
                if (pageNum == 1) {
                    ShareManager shareManager = new ShareManager(EggRankActivity.this, "user");
                    String nickname = shareManager.getShare("nickname");
                    String avatar = shareManager.getShare("avatar");
                    // Ranks above 99 are capped in the display: 150 shows as "99+", while 42 shows
                    // as "42".
                    if (rank > 99) {
                        tvNum.setText("99+");
                    } else {
                        tvNum.setText(rank + "");
                    }
                    tvName.setText(nickname);
                    tvGold.setText(gold + "");
                    Glide.with(EggRankActivity.this).load(avatar).into(ivAvatar);

                    // The award dialog shows only when last week's rank is 3 or better and its
                    // status is 1.
                    if (last_rank <= 3 && last_status == 1) {
                        RankAwardDialog fragment = new RankAwardDialog(EggRankActivity.this, 1, "egg", last_rank + "", last_gold + "");
                        fragment.show(getSupportFragmentManager(), "2");
                    }
                }


            }
        });
    }

    private void init() {
        lists = new ArrayList<>();
        adapter = new EggRankAdapter(this, lists);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingMoreEnabled(true);
        // Pull-to-refresh is off, so the empty onRefresh is never needed.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                pageNum++;
                reqData();
            }
        });

        // DAY_OF_WEEK uses fixed values from SUNDAY = 1 to SATURDAY = 7 whatever the locale, and
        // the hours left are 24 minus the current hour. At 15:00 that gives 9.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int hours = 24 - hour;
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        if (dayOfWeek == Calendar.SUNDAY) {
            tvTime.setText("距本次比赛结束 " + hours + "小时");
        } else {
            // The countdown runs to the end of Sunday. Monday (2) gives 6 days and Saturday (7)
            // gives 1, so Saturday at 15:00 shows 1天9小时.
            int day = 8 - dayOfWeek;
            tvTime.setText("距本次比赛结束 " + day + "天" + hours + "小时");
        }
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.recyclerview);
        tvNum = findViewById(R.id.tv_eggrank_num);
        tvName = findViewById(R.id.tv_eggrank_name);
        tvGold = findViewById(R.id.tv_eggrank_gold);
        ivAvatar = findViewById(R.id.iv_eggrank_avatar);
        tvTime = findViewById(R.id.tv_eggrank_time);
    }
}
