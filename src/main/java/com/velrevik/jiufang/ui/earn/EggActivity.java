/*
 * Places EggFragment directly into android.R.id.content, the window's root content view, and
 * replaces the default back behaviour with a relaunch of MainActivity.
 */
package com.velrevik.jiufang.ui.earn;

import android.content.Intent;
import android.os.Bundle;

import com.velrevik.jiufang.base.BaseActivity;
import com.velrevik.jiufang.ui.MainActivity;

/**
 * 砸金蛋页：承载 EggFragment；返回时回到首页并带上 "egg_back"
 */
public class EggActivity extends BaseActivity {

    @Override
    protected int getContentViewId() {
        return 0;
    }

    @Override
    protected int getFragmentContentId() {
        return android.R.id.content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation. After recreation the FragmentManager
        // restores the existing EggFragment, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(getFragmentContentId(), EggFragment.newInstance()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("egg", "egg_back");
        // CLEAR_TOP removes any activities above an existing MainActivity in the task, and
        // finish() then closes this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
