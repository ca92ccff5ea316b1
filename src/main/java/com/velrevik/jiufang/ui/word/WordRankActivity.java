/*
 * Loads the idiom leaderboard in one request with no parameters and shows it in a plain list; the
 * back arrow finishes the page. There is no paging and no own-rank header: reqData runs once from
 * onCreate and appends whatever rank_list holds.
 */
package com.velrevik.jiufang.ui.word;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.base.BaseActivity;
import com.velrevik.jiufang.http.OKGoUtils;
import com.velrevik.jiufang.http.StrCallBack;
import com.velrevik.jiufang.pojo.EggRank;
import com.velrevik.jiufang.ui.adapter.WordRankAdapter;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;

//成语排行榜
public class WordRankActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private WordRankAdapter adapter;
    /**
     * Handed to the adapter in onCreate and appended to by reqData, after which the adapter is
     * notified.
     */
    private ArrayList<EggRank> lists;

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
        setContentView(R.layout.activity_word_rank);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.recyclerview);
        lists = new ArrayList<>();
        adapter = new WordRankAdapter(this, lists);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        reqData();
    }

    /**
     * Rows are parsed into EggRank objects straight from data.rank_list.
     */
    private void reqData() {
        HttpParams params = new HttpParams();
        OKGoUtils.excuteGet(this, "idiom/rank_list", params, 1, new StrCallBack() {
            @Override
            public void requestOk(String str) {
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(str, JsonObject.class);
                JsonArray rank_list = jsonObject.getAsJsonObject("data").getAsJsonArray("rank_list");
                ArrayList<EggRank> ranks = gson.fromJson(rank_list, new TypeToken<ArrayList<EggRank>>() {
                }.getType());
                // Gson yields null when rank_list is absent, so the list simply stays empty; an
                // empty array adds nothing. Nothing clears lists first, so a second reqData call
                // would append the same rows again.
                if (ranks != null) {
                    lists.addAll(ranks);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
