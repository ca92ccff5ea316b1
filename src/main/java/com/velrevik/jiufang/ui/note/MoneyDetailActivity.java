/*
 * Shows a paged list of MoneyDetail records fetched by POST from "transfer/index". onCreate wires
 * an XRecyclerView to a MoneyDetailAdapter built over the lists field and starts the first req().
 * Each load-more raises pagenum and calls req() again. The response callback parses the page,
 * appends it to lists and notifies the adapter. Pull refresh is switched off, so the reset path in
 * onRefresh is not reached by a pull gesture.
 */
package com.velrevik.jiufang.ui.note;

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
import com.velrevik.jiufang.pojo.MoneyDetail;
import com.velrevik.jiufang.ui.adapter.MoneyDetailAdapter;
import com.lzy.okgo.model.HttpParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MoneyDetailActivity extends BaseActivity {
    private XRecyclerView recyclerView;
    private ArrayList<MoneyDetail> lists;
    private MoneyDetailAdapter adapter;
    /**
     * Page number sent as "pageno", starting at 1; onLoadMore increments it and onRefresh resets
     * it to 1.
     */
    int pagenum=1;
    private ImageView ivBack;

    /**
     * Returns 0 because onCreate sets the layout itself with setContentView.
     */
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
        setContentView(R.layout.activity_money_detail);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView=findViewById(R.id.recyclerview);
        // req() appends into this same list object that the adapter was constructed with, so a
        // notify call is enough to show new rows.
        lists=new ArrayList<>();
        adapter=new MoneyDetailAdapter(this,lists);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pagenum=1;
                // Clearing before the request keeps page 1 from being appended after pages already
                // shown.
                lists.clear();
                req();
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request, so the first scroll to the end asks for pageno
                // 2.
                pagenum++;
                req();
            }
        });
        req();
        // Runs as soon as req() has started; the response handler notifies again once the page has
        // arrived.
        adapter.notifyDataSetChanged();
    }
    private void req(){
        HttpParams params=new HttpParams();
        params.put("pageno",pagenum);
        params.put("pagesize",10);


        OKGoUtils.excutePost(this, "transfer/index", params, 1, new StrCallBack() {
            @Override
            public void requestOk(String response) {
                Gson gson=new Gson();
                // The body is expected to be an object whose "data" object holds the "list" array
                // of records.
                JsonObject root=gson.fromJson(response,JsonObject.class);
                JsonObject data=root.getAsJsonObject("data");
                JsonArray jar=data.getAsJsonArray("list");
                // The TypeToken keeps the generic element type, so Gson builds MoneyDetail objects
                // rather than generic maps.
                Type listType=new TypeToken<ArrayList<MoneyDetail>>(){}.getType();
                List<MoneyDetail> list=gson.fromJson(jar,listType);
                // Appends rather than replaces, so pages pile up in request order.
                lists.addAll(list);
                adapter.notifyDataSetChanged();
                // Ends the load-more state so that a later scroll to the end can trigger
                // onLoadMore for the next page.
                recyclerView.loadMoreComplete();
                recyclerView.refreshComplete();
            }
        });
    }
}
