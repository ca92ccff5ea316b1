/*
 * Hosts the Mine tab fragment alone, in an activity whose only content is a FrameLayout, so tests
 * can reach the tab's views without MainActivity.
 */
package com.velrevik.jiufang.mine;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.velrevik.jiufang.ui.mine.MineFragment;

/** Plain test host for the Mine tab, without MainActivity. */
public class MineHost extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the fragment's views inflate with AppTheme's
        // attributes.
        setTheme(com.velrevik.jiufang.R.style.AppTheme);
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setId(android.R.id.custom);
        setContentView(root);
        // commitNow attaches the fragment synchronously, so its views exist as soon as setup()
        // returns.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.custom, MineFragment.newInstance()).commitNow();
    }
}
