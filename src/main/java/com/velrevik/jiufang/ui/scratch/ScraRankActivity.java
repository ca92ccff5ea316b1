/*
 * Shows the scratch-card leaderboard one page of fifteen rows at a time, with the user's own rank
 * and gold in a header. onCreate wires the list and requests page 1; each load-more scroll bumps
 * pageNum and calls reqData again. Each response appends its rows to the list handed to the
 * adapter and ends the loading footer. The header is filled only from the first page's response.
 */
package com.velrevik.jiufang.ui.scratch;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.base.BaseActivity;
import com.velrevik.jiufang.http.OKGoUtils;
import com.velrevik.jiufang.http.StrCallBack;
import com.velrevik.jiufang.pojo.ScraRank;
import com.velrevik.jiufang.ui.adapter.ScraRankAdapter;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;

/**
 * 刮刮卡排行榜：每页 15 条，显示自己的排名和金币
 */
public class ScraRankActivity extends BaseActivity {

    private XRecyclerView recyclerView;
    private ScraRankAdapter adapter;
    private ArrayList<ScraRank> lists;
    /**
     * 1-based page index sent as pageno; with pull-to-refresh off it only ever counts up.
     */
    private int pageNum = 1;
    private TextView tvNum, tvGold;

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
        setContentView(R.layout.activity_scra_rank);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvNum = findViewById(R.id.tv_scrarank_num);
        tvGold = findViewById(R.id.tv_scrarank_gold);
        recyclerView = findViewById(R.id.recyclerview);
        lists = new ArrayList<>();
        adapter = new ScraRankAdapter(this, lists);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingMoreEnabled(true);
        // Refresh is disabled, so the empty onRefresh has nothing to reset.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Incremented before the request, so the first load-more asks for page 2 after
                // onCreate fetched page 1.
                pageNum++;
                reqData();
            }
        });
        reqData();
    }

    private void reqData() {
        HttpParams params = new HttpParams();
        params.put("pageno", pageNum);
        params.put("pagesize", 15);
        params.put("type", "card");
        OKGoUtils.excuteGet(this, "card/rank_list", params, 1, new StrCallBack() {
            @Override
            public void requestOk(String str) {
                Gson gson = new Gson();
                JsonObject data = gson.fromJson(str, JsonObject.class).getAsJsonObject("data");
                JsonArray rankList = data.getAsJsonArray("rank_list");
                ArrayList<ScraRank> ranks = gson.fromJson(rankList, new TypeToken<ArrayList<ScraRank>>() {
                }.getType());
                // An empty or missing page is taken as the end: load-more is switched off so
                // scrolling stops asking for further pages.
                if (ranks != null && ranks.size() > 0) {
                    lists.addAll(ranks);
                    adapter.notifyDataSetChanged();
                } else {
                    recyclerView.setLoadingMoreEnabled(false);
                }
                // Runs on both branches, so the loading footer is dismissed after every response.
                recyclerView.loadMoreComplete();
                JsonObject user = data.getAsJsonObject("user");
                // Own rank and gold are read only on page 1; later pages leave the header alone.
                // Ranks above 99 show as "99+", e.g. 150 gives "99+" while 42 gives "42".
                if (pageNum == 1 && user != null) {
                    int rank = user.get("rank").getAsInt();
                    tvNum.setText(rank > 99 ? "99+" : rank + "");
                    tvGold.setText(user.get("gold").getAsInt() + "");
                }
            }
        });
    }
}
