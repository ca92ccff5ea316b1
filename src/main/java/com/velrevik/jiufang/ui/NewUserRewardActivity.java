/*
 * Shows the new-user reward screen, whose go button opens MainActivity and finishes this screen so
 * that back does not return to it.
 */
package com.velrevik.jiufang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.velrevik.jiufang.R;
import com.velrevik.jiufang.base.BaseActivity;

public class NewUserRewardActivity extends BaseActivity {

    private TextView tvGo,tv_new_user_tip,tv_new_user_tip2,tv_new_user_tip3;

    @Override
    protected int getContentViewId() {
        // onCreate sets activity_new_user_reward itself with setContentView.
        return 0;
    }

    @Override
    protected int getFragmentContentId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_reward);
        tvGo = findViewById(R.id.tv_go_earn);
        tv_new_user_tip = findViewById(R.id.tv_new_user_tip);
        tv_new_user_tip2 = findViewById(R.id.tv_new_user_tip2);
        tv_new_user_tip3 = findViewById(R.id.tv_new_user_tip3);
        // The go button is the only control given a listener here; the three tip views are only
        // looked up.
        tvGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewUserRewardActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }
    /**
     * Scales the given view from normal to double size about its own center, since both pivots are
     * 0.5 relative to the view. The set uses REVERSE as its repeat mode.
     */
    private void startShakeByView2(View nav_btn) {
        ScaleAnimation shake = new ScaleAnimation(1,2,1,2, ScaleAnimation.RELATIVE_TO_SELF,0.5f,ScaleAnimation.RELATIVE_TO_SELF,0.5f);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(shake);
        set.setRepeatMode(ScaleAnimation.REVERSE);
        nav_btn.startAnimation(set);
    }
}
