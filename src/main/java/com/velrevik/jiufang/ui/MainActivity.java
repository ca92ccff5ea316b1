/*
 * Hosts the app's bottom-tab screen. A tab tap or a call to sel becomes a position number, and
 * switchFragment turns that number into a new fragment that replaces the content of the
 * fragment_main container. The intent extra "egg" can change what appears when the activity is
 * created. While the activity is resumed, a countdown runs to the top of the next hour and then
 * shows a red-pack dialog with a random gold amount. That amount is kept in gold so
 * openDoubleDialog can later show three times it, and dialogFragment holds whichever dialog was
 * opened last for onDialogClick to dismiss.
 */
package com.velrevik.jiufang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.base.AppActivity;
import com.velrevik.jiufang.base.BaseFragment;
import com.velrevik.jiufang.ui.dialogfragment.DefaultDialogFragment;
import com.velrevik.jiufang.ui.dialogfragment.HongBaoyuDialog;
import com.velrevik.jiufang.ui.earn.EarnFragment;
import com.velrevik.jiufang.ui.earn.EggActivity;
import com.velrevik.jiufang.ui.earn.EggFragment;
import com.velrevik.jiufang.ui.earn.TuiAFragment;
import com.velrevik.jiufang.ui.mine.LoginActivity;
import com.velrevik.jiufang.ui.mine.MineFragment;
import com.velrevik.jiufang.ui.scratch.ScratchDetailFragment;
import com.velrevik.jiufang.ui.word.WordFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class MainActivity extends AppActivity implements DefaultDialogFragment.Dialogclick {
    private static final String[] TAGS = new String[]{"jizhang", "zuanqian", "jindan", "wode"};
    private BottomNavigationView bottomView;
    private ArrayList<Fragment> fragments;

    @Override
    protected int getTheContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected int getTheFragmentContentId() {
        return R.id.fragment_main;
    }

    @Override
    protected BaseFragment getFirstFragment() {
        return WordFragment.newInstance();
    }

    @Override
    protected void initSomething(Bundle savedInstanceState) {
        bottomView = findViewById(R.id.bottom_view);
        // The tab is selected before the listener is attached, so this only marks item_tab3. The
        // fragment shown for it is the WordFragment from getFirstFragment, the same one
        // switchFragment(2) builds.
        bottomView.setSelectedItemId(R.id.item_tab3);
        bottomView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.item_tab2:
                        switchFragment(1);
                        break;
                    case R.id.item_tab3:
                        switchFragment(2);
                        break;
                    case R.id.item_tab4:
                        // The Mine tab needs a logged-in user; otherwise the login screen opens
                        // and this activity finishes rather than staying behind it.
                        if (BaseApplication.isLogin) {
                            switchFragment(3);
                        } else {
                            startActivity(new Intent(MainActivity.this, LoginActivity.class));
                            finish();
                        }
                        break;
                    case R.id.item_tab5:
                        switchFragment(5);
                        break;
                    default:
                        break;
                }
                // Returning true for every item, unhandled ones included, lets the view mark the
                // tapped item as selected.
                return true;
            }
        });
        // An "egg_back" extra jumps to position 2 through sel, and "lottery_back" opens
        // EggActivity on top; any other value, or no extra, leaves the default tab.
        String egg = getIntent().getStringExtra("egg");
        if (egg != null && egg.equals("egg_back")) {
            sel(2);
        }  else if (egg != null && egg.equals("lottery_back")) {
            startActivity(new Intent(this, EggActivity.class));
        }
    }

    /**
     * Each call builds a new fragment instance and replaces whatever is in fragment_main, so
     * fragment state is not kept between switches. Positions 0 to 5 and 9 are mapped, and 1 and 4
     * both give EarnFragment.
     */
    private void switchFragment(int position) {
        BaseFragment fragment = null;
        switch (position) {
            case 0:
                fragment = EggFragment.newInstance();
                break;
            case 1:
                fragment = EarnFragment.newInstance();
                break;
            case 2:
                fragment = WordFragment.newInstance();
                break;
            case 3:
                fragment = MineFragment.newInstance();
                break;
            case 4:
                fragment = EarnFragment.newInstance();
                break;
            case 5:
                fragment = ScratchDetailFragment.newInstance();
                break;
            case 9:
                fragment = TuiAFragment.newInstance();
                break;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_main, fragment);
        transaction.commit();
    }

    DefaultDialogFragment dialogFragment;
    public void openDoubleDialog() {
        dialogFragment = new DefaultDialogFragment(this, DefaultDialogFragment.TYPE_DOUBLE, "red_pack");
        dialogFragment.show(getSupportFragmentManager(), "1");
        // The amount shown is three times the last hourly amount, or 45 (15 times 3) when no
        // hourly dialog has set gold yet.
        dialogFragment.setGold(gold * 3);
    }

    /**
     * Moves the bottom bar and the content together from code. Position 4 marks the Earn tab,
     * shows EarnFragment and opens a HongBaoyuDialog; 31 shows Mine without the login check the
     * tab listener makes; 0 opens EggActivity without touching the tabs; any other value does
     * nothing.
     */
    public void sel(int position) {
        if (position == 1) {
            bottomView.setSelectedItemId(R.id.item_tab2);
            switchFragment(position);
        } else if (position == 2) {
            bottomView.setSelectedItemId(R.id.item_tab3);
            switchFragment(position);
        } else if (position == 3) {
            bottomView.setSelectedItemId(R.id.item_tab4);
            switchFragment(position);
        } else if (position == 4) {
            //红包猿
            bottomView.setSelectedItemId(R.id.item_tab2);
            switchFragment(position);
            new HongBaoyuDialog(this, 1, "sign").show(getSupportFragmentManager(),"1");
        } else if (position == 0) {
            startActivity(new Intent(this,EggActivity.class));
        } else if (position == 31) {
            bottomView.setSelectedItemId(R.id.item_tab4);
            switchFragment(3);
        } else if (position == 5) {
            bottomView.setSelectedItemId(R.id.item_tab5);
            switchFragment(position);
        }

    }

    private CountDownTimer countDownTimer;
    private String PRE = "PREPOS";
    private int prePos;
    @Override
    public void onResume() {
        super.onResume();
        // Only one timer exists at a time; onPause and onDestroy cancel and null it, so each
        // resume measures afresh the time left in the current hour.
        if (countDownTimer == null) {
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            // Milliseconds to the next full hour: at 10:45:20, min is 14 and sec is 40, giving
            // (14*60+40)*1000 = 880000 ms; at 10:59:00 it is 60000 ms.
            int min = 59 - calendar.get(Calendar.MINUTE);
            int sec = 60 - calendar.get(Calendar.SECOND);
            long timefit = (min * 60 + sec) * 1000;
            Log.d("sda","timeeee:"+timefit);
            countDownTimer = new CountDownTimer(timefit, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // When ABTest is set the timer still runs out, but no dialog is shown. The
                    // timer is not restarted here, so another hourly dialog needs a pause and a
                    // resume.
                    if (!BaseApplication.ABTest) {
                            dialogFragment = new DefaultDialogFragment(MainActivity.this, DefaultDialogFragment.TYPE_KIND1, "red_pack");
                            dialogFragment.show(getSupportFragmentManager(), "0");
                            // Math.random()*15+5 truncated gives a whole amount from 5 to 19,
                            // saved for openDoubleDialog.
                            gold = (int)(Math.random()*15+5);
                            dialogFragment.setGold(gold);
                    }
                }
            };
            countDownTimer.start();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    int gold = 15;


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onDialogClick() {
        // Dismisses only the dialog most recently stored in dialogFragment; HongBaoyuDialog
        // instances are not stored there.
        dialogFragment.dismiss();
    }

    public void openHongbaoyuDialog() {
        // Like the hourly dialog, this is skipped when ABTest is set.
        if (!BaseApplication.ABTest)
        new HongBaoyuDialog(this, 1, "sign").show(getSupportFragmentManager(), "1");
    }
}
