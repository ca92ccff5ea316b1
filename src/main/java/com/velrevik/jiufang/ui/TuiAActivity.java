/*
 * Shows a page of entries and reports which one was tapped through the activity result. The five
 * views in ids get result codes 1 to 5 in array order, and the back button finishes without
 * setting a result.
 */
package com.velrevik.jiufang.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.velrevik.jiufang.R;
import com.velrevik.jiufang.base.BaseActivity;

/**
 * 推啊互动页：点入口返回对应的结果码，赚钱页据此切换（1金蛋 2赚钱 3成语 4我的 5刮刮卡）
 */
public class TuiAActivity extends BaseActivity {

    private ImageView ivBack;
    private int[] ids = new int[]{R.id.tv_tuia_egg, R.id.tv_tuia_earn, R.id.tv_tuia_word, R.id.tv_tuia_mine, R.id.tv_tuia_scra};

    @Override
    protected int getContentViewId() {
        return R.layout.activity_tuia;
    }

    @Override
    protected int getFragmentContentId() {
        // 0 means there is no fragment container; this activity adds no fragments.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ivBack = findViewById(R.id.toolbar_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        for (int i = 0; i < ids.length; i++) {
            // A fresh final copy per iteration, so each listener keeps its own code: index 0 (egg)
            // gives 1, index 4 (scra) gives 5.
            final int code = i + 1;
            findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setResult(code);
                    finish();
                }
            });
        }
    }
}
