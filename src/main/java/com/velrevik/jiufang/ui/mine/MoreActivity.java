/*
 * Shows a back arrow that finishes the page and a label reading "当前版本：" followed by
 * Constant.APP_VERSION.
 */
package com.velrevik.jiufang.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velrevik.jiufang.Constant;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.base.BaseActivity;

/**
 * "更多" page of the Mine tab: shows the app version.
 */
public class MoreActivity extends BaseActivity {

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
        // The layout is inflated here with setContentView after super.onCreate; both content-id
        // hooks above return 0.
        setContentView(R.layout.activity_more);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvVersion = findViewById(R.id.tv_more_version);
        tvVersion.setText("当前版本：" + Constant.APP_VERSION);
    }
}
