package com.velrevik.jiufang.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities: sets the layout of getContentViewId() when it is not 0
 * (activities that return 0 set their own content view).
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int getContentViewId();

    protected abstract int getFragmentContentId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A return of 0 leaves the content view to the subclass, which sets it after this call.
        if (getContentViewId() != 0) {
            setContentView(getContentViewId());
        }
    }
}
