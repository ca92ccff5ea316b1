/*
 * Shows a paged list of money detail records. Each request posts pageno and pagesize 10 to the
 * transfer index URL. It parses data.list from the JSON reply into MoneyDetail objects and appends
 * them to the list the adapter displays. Scrolling to the end bumps pagenum and fetches the next
 * page. The refresh handler resets to page 1 and clears the list, though pull-to-refresh is
 * disabled here.
 */
package com.velrevik.jiufang.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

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
import com.velrevik.jiufang.http.UrlConfig;
import com.velrevik.jiufang.pojo.MoneyDetail;
import com.velrevik.jiufang.ui.adapter.MoneyDetailAdapter;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;

public class MoneyDetailActivity extends BaseActivity {


    private XRecyclerView recyclerView;
    private MoneyDetailAdapter adapter;
    /**
     * The adapter is built on this same list, so every add or clear needs notifyDataSetChanged to
     * show.
     */
    private ArrayList<MoneyDetail> lists;
    private ImageView ivBack;
  /**
   * One-based page index sent as "pageno".
   */
  int pagenum =1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_detail);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.recyclerview);
        lists = new ArrayList<>();
        adapter = new MoneyDetailAdapter(this,lists);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pagenum =1;
                // Cleared before the request; the adapter shows the change on the next notify.
                lists.clear();
                req();

            }

            @Override
            public void onLoadMore() {
                // Incremented before the request, so page 2 is asked for after the first page.
                pagenum++;
                req();

            }
        });
        req();
        // Runs on the still empty list; rows appear once requestOk appends them.
        adapter.notifyDataSetChanged();

    }

    private void req() {
        HttpParams params = new HttpParams();
        params.put("pageno",pagenum);
        params.put("pagesize",10);
        OKGoUtils.excutePost(this, UrlConfig.TRANSFER_INDEX, params, 1, new StrCallBack() {
            @Override
            public void requestOk(String rsp) {
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(rsp, JsonObject.class);
                // Expects the reply shaped as {"data":{"list":[...]}}.
                JsonArray list = jsonObject.getAsJsonObject("data").getAsJsonArray("list");
                ArrayList<MoneyDetail> recLists = gson.fromJson(list,new TypeToken<ArrayList<MoneyDetail>>(){}.getType());

                lists.addAll(recLists);
                adapter.notifyDataSetChanged();
                // Both completions are called so whichever indicator is showing stops.
                recyclerView.loadMoreComplete();
                recyclerView.refreshComplete();
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return 0;
    }

    @Override
    protected int getFragmentContentId() {
        return 0;
    }
}
