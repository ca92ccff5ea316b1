package com.velrevik.jiufang.base;

import android.os.Bundle;

/**
 * Activity that hosts fragments: sets its layout, puts the first fragment into the container,
 * then lets the subclass set up the rest.
 */
public abstract class AppActivity extends BaseActivity {

    protected abstract int getTheContentViewId();

    protected abstract int getTheFragmentContentId();

    protected abstract BaseFragment getFirstFragment();

    protected abstract void initSomething(Bundle savedInstanceState);

    @Override
    protected int getContentViewId() {
        return getTheContentViewId();
    }

    @Override
    protected int getFragmentContentId() {
        return getTheFragmentContentId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start. After recreation the fragment manager restores the first fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            BaseFragment fragment = getFirstFragment();
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .add(getFragmentContentId(), fragment)
                        .commit();
            }
        }
        // This runs on every create, fresh or recreated, and after the first fragment's commit.
        initSomething(savedInstanceState);
    }
}
