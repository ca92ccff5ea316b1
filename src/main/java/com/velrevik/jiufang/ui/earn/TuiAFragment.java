/*
 * Bottom-navigation page that only supplies fragment_tuia as its layout. initView, init and
 * lazyLoad are empty, so it shows the layout as inflated and this class fetches nothing.
 */
package com.velrevik.jiufang.ui.earn;

import android.os.Bundle;
import android.view.View;

import com.velrevik.jiufang.R;
import com.velrevik.jiufang.base.BaseFragment;

/**
 * 推啊页（底部导航的第9项）
 */
public class TuiAFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tuia;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
    }

    @Override
    protected void init(View view) {
    }

    @Override
    protected void lazyLoad() {
    }

    public static TuiAFragment newInstance() {
        return new TuiAFragment();
    }
}
