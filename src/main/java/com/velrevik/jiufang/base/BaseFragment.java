/*
 * Gives the app's fragments one creation order: the layout from getLayoutId() is inflated without
 * attaching it to the container, initView and then init run on that view, and lazyLoad runs once,
 * on the first onResume in which the fragment is not hidden.
 */
package com.velrevik.jiufang.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: inflates getLayoutId(), then initView(view, saved), then init(view);
 * lazyLoad() runs the first time the fragment is shown.
 */
public abstract class BaseFragment extends Fragment {
    protected AppCompatActivity mActivity;
    private boolean loaded = false;

    protected abstract int getLayoutId();

    protected abstract void initView(View view, Bundle savedInstanceState);

    protected abstract void init(View view);

    protected abstract void lazyLoad();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host is an AppCompatActivity; any other Context throws ClassCastException
        // here.
        mActivity = (AppCompatActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view, savedInstanceState);
        init(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // loaded belongs to this instance, so a fragment the system recreates loads again.
        if (!loaded && !isHidden()) {
            loaded = true;
            lazyLoad();
        }
    }
}
