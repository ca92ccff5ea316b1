/*
 * Shows a scratch card over the screen's content, using R.drawable.scra_cover as the covering
 * layer. The scratch listener hides the whole card and shows a toast once the cleared share goes
 * past 0.3 of its area.
 */
package com.velrevik.jiufang.ui.mine;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velrevik.jiufang.R;
import com.velrevik.jiufang.base.BaseActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;

import in.myinnos.androidscratchcard.ScratchCard;

public class TeActivity extends BaseActivity {
    private ScratchCard mScratchCard;
    private View login;
    private UMShareAPI umShareAPI;
    private UMAuthListener umAuthListener, umAuthListener2;
    private TextView tvAgreement, tvAgreement2;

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
        // The layout is set here directly; the content view id overrides return 0.
        setContentView(R.layout.activity_te);
        mScratchCard = findViewById(R.id.scratchCard);
        //Set the scratch drawable


        mScratchCard.setScratchDrawable(getResources().getDrawable(R.drawable.scra_cover));

        //Touches are not consumed here
        mScratchCard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event unconsumed, so the ScratchCard still gets its
                // own touch handling and the scratching keeps working.
                return false;
            }
        });

        mScratchCard.setOnScratchListener(new ScratchCard.OnScratchListener() {
            @Override
            public void onScratch(ScratchCard scratchCard, float visiblePercent) {
                //To remove the scratch card view once more than 30% of the cover is cleared.
                if (visiblePercent > 0.3) {
                    // GONE also removes the card from layout, so whatever it covered is shown in
                    // full.
                    mScratchCard.setVisibility(View.GONE);
                    Toast.makeText(TeActivity.this, "Content Visible", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
