/*
 * Drives the earn tab: each resume fetches banners, the user's gold and daily task counts, and
 * pending invitee rewards, then rebuilds the sign-in strip, the water row and four task rows from
 * the server's numbers. Per-task counts and claim flags are kept in the "user" ShareManager store;
 * a flag is reset to "0" whenever the server reports that task's count as 0, and set to "1" once
 * its claim report succeeds. One rewarded video at a time is held in mttRewardVideoAd, requested
 * again after each activity response; every path that shows it clears the field, so the next show
 * waits for the next load. Dialogs built with this fragment as listener call back to dismiss
 * themselves, and public methods open doubled rewards or refresh labels without a network call.
 */
package com.velrevik.jiufang.ui.earn;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.Constant;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.base.BaseFragment;
import com.velrevik.jiufang.http.OKGoUtils;
import com.velrevik.jiufang.http.StrCallBack;
import com.velrevik.jiufang.http.UB;
import com.velrevik.jiufang.pojo.Banner;
import com.velrevik.jiufang.pojo.Index;
import com.velrevik.jiufang.pojo.Version;
import com.velrevik.jiufang.ui.MainActivity;
import com.velrevik.jiufang.ui.MyWebViewActivity;
import com.velrevik.jiufang.ui.TuiAActivity;
import com.velrevik.jiufang.ui.dialogfragment.DayTaskDialog;
import com.velrevik.jiufang.ui.dialogfragment.DefaultDialogFragment;
import com.velrevik.jiufang.ui.dialogfragment.ExitDialog;
import com.velrevik.jiufang.ui.dialogfragment.HongBaoyuDialog;
import com.velrevik.jiufang.ui.dialogfragment.InviteCodeDialog;
import com.velrevik.jiufang.ui.dialogfragment.InviteDialogFragment;
import com.velrevik.jiufang.ui.mine.LoginActivity;
import com.velrevik.jiufang.util.ShareManager;
import com.velrevik.jiufang.util.TTAdManagerHolder;
import com.velrevik.jiufang.util.TToast;
import com.velrevik.jiufang.widget.GlideRoundTransform;
import com.king.app.dialog.AppDialog;
import com.king.app.dialog.AppDialogConfig;
import com.king.app.updater.AppUpdater;
import com.king.app.updater.callback.UpdateCallback;
import com.lzy.okgo.model.HttpParams;
import com.stx.xhb.xbanner.XBanner;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Hosts the earn screen and implements the three dialog listener interfaces: onDialogClick for
 * DefaultDialogFragment, onDialogClick4 for DayTaskDialog and onDialogClickInvite for
 * InviteDialogFragment, each of which is handed this fragment when it is created here.
 */
public class EarnFragment extends BaseFragment implements DefaultDialogFragment.Dialogclick, DayTaskDialog.Dialogclick4, InviteDialogFragment.DialogclickInvite {
    /**
     * Task rows are wired by position in the activity response: row 1 is watch_video with goal 10,
     * row 2 turntable with goal 40, row 3 egg with goal 20 and row 4 idiom with goal 30.
     */
    private TextView tvgold, tvSign, tvSignTip, tvWater, tvTask1, tvTask2, tvTask3, tvTask4, tvTask1Num, tvTask2Num, tvTask3Num, tvTask4Num, tvTask1Finish, tvTask2Finish, tvTask3Finish, tvTask4Finish;
    private TextView tvSign1, tvSign2, tvSign3, tvSign4, tvSign5, tvSign6, tvSign7, tvGoDrink;
    private View viewSign1, viewSign2, viewSign3, viewSign4, viewSign5, viewSign6, viewSign7;
    private View viewTiaodong1, viewTiaodong2, viewTiaodong3, viewTiaodong4, viewTiaodong5, viewTiaodong6, viewTiaodong7, view_gksp;
    private View viewZhuanpan, viewEgg, viewWord, viewScra, viewHongbao, view_earn_ad1, viewYaoqing;
    private ImageView btnZhuanpan, btnWord, btnScra, btnEgg;
    private TextView tvCountTime, tvChange;
    /**
     * Started once in init and cancelled in onDestroy; its ticks only update tvCountTime.
     */
    CountDownTimer countDownTimer;
    private XBanner xBanner;
    private TextView tvEarnHome, tvEarnAd;
    private View viewEarnHome, viewEarnAd;
    /**
     * Index i holds the marker for sign-in day i + 1; initSign and initFromDialog brighten the
     * first finish entries, so the order must run from day 1 to day 7.
     */
    ArrayList<View> viewLists;//7个签到view
    /**
     * Parallel to viewLists: the text view at the same index gets a check mark when that day is
     * signed.
     */
    ArrayList<TextView> tvLists;
    /**
     * Last balance taken from the activity or exchange response; the exchange dialog shows it,
     * converts it to money and sends it as the amount to exchange.
     */
    private int gold = 0;//我的金币
    /**
     * Copy of the "drinkforgold" share loaded in onResume: "1" means the early-cup video path ran
     * and the extra reward should be offered, "2" means it was offered, and initWater writes "0"
     * to the share whenever a cup is available.
     */
    String drinkForGold = "0";
    /**
     * The DefaultDialogFragment opened most recently; each new sign, water or double dialog
     * replaces it, and onDialogClick dismisses whichever one it holds at that moment.
     */
    private DefaultDialogFragment fragment;
    private static EarnFragment instance;
    private TTAdNative mTTAdNative;
    /**
     * The loaded rewarded video, or null before the first load callback and after any show, since
     * every show path sets it back to null.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Invite state from the activity response; 0 together with BaseApplication.isInvited 0
     * triggers the invite-code dialog, and the default 1 means no prompt.
     */
    private int has_invited = 1;
    /**
     * Invitee reward dialogs still to show. With a total of 3, the invitee_list response shows one
     * (2 left) and the next two onDialogClickInvite calls show the rest, leaving 0 so a further
     * call shows nothing.
     */
    private int totalInviter = 0;
    /**
     * Claim dialog from the last tapped task row; onDialogClick4 dismisses it, so it is set only
     * after a claim tap.
     */
    DayTaskDialog dayTaskDialog;
    /**
     * Gold for the pending sign-in, chosen at tap time in initSign and doubled by
     * openDoubleDialog2.
     */
    int signGold = 0;
    /**
     * Cups allowed by the current hour, 1 to 8, set by initWater; initFromDialog reuses the last
     * value without recomputing it.
     */
    int canWater = 1;
    /**
     * Gold of the last plain water dialog, 10 to 29; openDoubleDialog triples it, so the default
     * 10 gives 30 if no water dialog was opened first.
     */
    private int waterGold = 10;
    /**
     * Limits the download-in-progress toast to one per download run; onIdle clears it for the next
     * run.
     */
    private boolean mHasShowDownloadActive = false;
    /**
     * Opens ExitDialog on back-key down and returns true to consume that event; the matching up
     * event and all other keys fall through and return false.
     */
    private View.OnKeyListener backListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    new ExitDialog(mActivity, 1, "day").show(mActivity.getSupportFragmentManager(), "6");
                    return true;
                }
            }
            return false;
        }
    };
    /**
     * Shared by both update prompts: onStart of the download callback creates dialogUpdate and
     * looks up progressBar, and onProgress and the end callbacks use them, so both are valid only
     * after onStart has run.
     */
    ProgressBar progressBar;
    AppUpdater mAppUpdater;
    /**
     * Store named "user" holding task counts and claim flags; onResume and the activity response
     * each replace it with a new instance before using it.
     */
    ShareManager shareManager;
    AlertDialog dialogUpdate;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_earn;
    }


    /**
     * Packs the sign-in views into index-ordered lists, starts a countdown to the top of the next
     * hour and creates the ad loader used by loadAd. The lists copy the current field values, so
     * viewSign1 to tvSign7 must already be bound by initView when this runs, or the lists would
     * hold nulls.
     */
    @Override
    protected void init(View view) {
        viewLists = new ArrayList<>();
        viewLists.add(viewSign1);
        viewLists.add(viewSign2);
        viewLists.add(viewSign3);
        viewLists.add(viewSign4);
        viewLists.add(viewSign5);
        viewLists.add(viewSign6);
        viewLists.add(viewSign7);
        tvLists = new ArrayList<>();
        tvLists.add(tvSign1);
        tvLists.add(tvSign2);
        tvLists.add(tvSign3);
        tvLists.add(tvSign4);
        tvLists.add(tvSign5);
        tvLists.add(tvSign6);
        tvLists.add(tvSign7);
        // Seconds left in the current hour: at 14:45:20 this is (60 - 45) * 60 - 20 = 880 s, or
        // 880000 ms. The range is 1 s at xx:59:59 to 3600 s at xx:00:00, so the int product stays
        // far below overflow.
        Calendar time = Calendar.getInstance(Locale.CHINA);
        int mMinute = time.get(Calendar.MINUTE);
        int mSecond = time.get(Calendar.SECOND);
        int secondsLeft = (60 - mMinute) * 60 - mSecond;
        long millisLeft = secondsLeft * 1000;
        // Ticks once per second with the time still left until the hour ends.
        countDownTimer = new CountDownTimer(millisLeft, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remaining time: 880000 ms gives 880000 / 60 / 1000 = 14 minutes and
                // 880000 / 1000 % 60 = 40 seconds.
                long minute = millisUntilFinished / 60 / 1000;
                long second = millisUntilFinished / 1000 % 60;
                tvCountTime.setText(minute + "分钟" + second + "秒");
            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();
        // Created once per view setup; loadAd reuses this loader for every rewarded video request.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mActivity);
    }

    /**
     * Reruns the whole page refresh on every resume: page tracking, back-key capture, all network
     * loads through req, and the check for an owed extra water reward.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("EarnFragment");
        // The view must be focusable in touch mode and hold focus, or backListener never receives
        // key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(backListener);
        // Each resume sends fresh requests, so gold, task rows and invitee dialogs are rebuilt
        // every time the tab comes back.
        req();
        shareManager = new ShareManager(mActivity, "user");
        drinkForGold = shareManager.getShare("drinkforgold");
        // Flipping the flag to "2" before showing means each "1" written by the early-cup video
        // path yields the extra dialog only once.
        if (drinkForGold.equals("1")) {
            shareManager.setShare("drinkforgold", "2");
            fragment = new DefaultDialogFragment(mActivity, DefaultDialogFragment.TYPE_DOUBLE, "water_extra", this);
            fragment.show(mActivity.getSupportFragmentManager(), "1");
            // Math.random() * 10 lies in [0, 10), so the cast plus 20 gives 20 to 29 gold.
            int randomGold = (int) (Math.random() * 10) + 20;
            fragment.setGold(randomGold);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("EarnFragment");
    }

    /**
     * Starts four independent requests: the version check, banners, the activity summary that
     * drives gold and every task row, and the invitee list. Each response updates only its own
     * views.
     */
    private void req() {
        initUpdate();
        HttpParams httpParams = new HttpParams();
        // The banner list lives under data.list; each entry becomes a Banner used by both the
        // image loader and the click handler.
        OKGoUtils.excuteGet(mActivity, "common/banner", httpParams, 1, new StrCallBack() {
            @Override
            public void requestOk(String res) {
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(res, JsonObject.class);
                JsonObject data = jsonObject.getAsJsonObject("data");
                JsonArray array = data.getAsJsonArray("list");
                Type type = new TypeToken<ArrayList<Banner>>() {
                }.getType();
                ArrayList<Banner> recLists = gson.fromJson(array, type);
                // Fills the banner only while it has no items, so later resumes do not reset the
                // pager; an empty list leaves it untouched.
                if (recLists.size() > 0 && xBanner.getRealCount() <= 0) {
                    BaseApplication.banner_url = recLists.get(0).getUrl();
                    xBanner.setData(recLists, null);
                    xBanner.setmAdapter(new XBanner.XBannerAdapter() {
                        @Override
                        public void loadBanner(XBanner banner, View view, int position) {
                            // Loading through the application context keeps the image request
                            // independent of this activity's lifecycle.
                            Glide.with(mActivity.getApplicationContext()).load(recLists.get(position).getImg()).transform(new GlideRoundTransform(mActivity, 10)).into((ImageView) view);//圆角处理
                        }
                    });
                    xBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
                        @Override
                        public void onItemClick(XBanner banner, int position) {
                            Intent intent = new Intent(mActivity, MyWebViewActivity.class);
                            intent.putExtra("url", recLists.get(position).getUrl());
                            startActivity(intent);
                        }
                    });
                    xBanner.setPageChangeDuration(2000);
                    xBanner.setPoinstPosition(XBanner.RIGHT);
                }
            }
        });
        HttpParams httpParams1 = new HttpParams();
        // The activity summary carries the gold balance, the invite flag and a per-task list; the
        // sign-in strip and every task row are rebuilt from it.
        OKGoUtils.excutePost(mActivity, "activity", httpParams1, 1, new StrCallBack() {
            @Override
            public void requestOk(String res) {
                // A new rewarded video is requested on each summary response, and once it loads it
                // replaces any ad still held.
                loadAd();
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(res, JsonObject.class);
                JsonObject data = jsonObject.getAsJsonObject("data");
                gold = data.get("gold").getAsInt();
                tvgold.setText(gold + "");
                has_invited = data.get("has_invited").getAsInt();
                // Both branches set isInvited to 1, so the invite-code dialog appears at most once
                // while that flag stays set; isInvited2 separately records a confirmed invite.
                if (has_invited == 0 && BaseApplication.isInvited == 0) {
                    InviteCodeDialog inviteCodeDialog = new InviteCodeDialog(mActivity, 71, "1");
                    inviteCodeDialog.show(mActivity.getSupportFragmentManager(), "37");
                    BaseApplication.isInvited = 1;
                } else {
                    if (has_invited == 1) {
                        BaseApplication.isInvited2 = 1;
                    }
                    BaseApplication.isInvited = 1;
                }
                JsonArray array = data.getAsJsonArray("list");
                Type type = new TypeToken<ArrayList<Index>>() {
                }.getType();
                ArrayList<Index> list = gson.fromJson(array, type);
                shareManager = new ShareManager(mActivity, "user");
                // Dispatches on type; each branch mirrors the server count into the share under
                // its own key and rebuilds its row, and unknown types are ignored.
                for (Index index : list) {
                    String type1 = index.getType();
                    if (type1.equals("water")) {//喝水
                        shareManager.setShare("water", index.getFinish() + "");
                        // The goal is 8 cups; initWater then decides from the clock whether a cup
                        // is available now.
                        tvWater.setText("喝水打卡领金币(" + index.getFinish() + "/8)");
                        initWater(index.getFinish());
                    } else if (type1.equals("idiom")) {
                        shareManager.setShare("idiom", index.getFinish() + "");
                        // A count of 0 resets the claim flag, so a row claimed earlier offers its
                        // claim button again after its count restarts.
                        if (index.getFinish() == 0) {
                            shareManager.setShare("idiom_earn", "0");
                        }
                        initTask4(index.getFinish());
                    } else if (type1.equals("watch_video")) {
                        shareManager.setShare("watch_video", index.getFinish() + "");
                        // A zero video count also clears wv_mine alongside the claim flag wv_earn.
                        if (index.getFinish() == 0) {
                            shareManager.setShare("wv_earn", "0");
                            shareManager.setShare("wv_mine", "0");
                        }
                        initTask1(index.getFinish());
                    } else if (type1.equals("egg")) {
                        shareManager.setShare("egg", index.getFinish() + "");
                        tvTask3Num.setText(index.getFinish() + "/20");//鸡蛋
                        if (index.getFinish() == 0) {
                            shareManager.setShare("egg_earn", "0");
                        }
                        initTask3(index.getFinish());
                    } else if (type1.equals("turntable")) {
                        shareManager.setShare("lottery", index.getFinish() + "");
                        tvTask2Num.setText(index.getFinish() + "/10");
                        // A zero turntable count resets every turntable key at once, including
                        // tixian1, thisday, lottery_mine and the five jiangli keys, not only
                        // lottery_earn.
                        if (index.getFinish() == 0) {
                            shareManager.setShare("tixian1", "0");
                            shareManager.setShare("thisday", "0");
                            shareManager.setShare("lottery_earn", "0");
                            shareManager.setShare("lottery_mine", "0");
                            shareManager.setShare("jiangli1", "0");
                            shareManager.setShare("jiangli2", "0");
                            shareManager.setShare("jiangli3", "0");
                            shareManager.setShare("jiangli4", "0");
                            shareManager.setShare("jiangli5", "0");
                        }
                        initTask2(index.getFinish());
                    } else if (type1.equals("sign")) {
                        shareManager.setShare("sign", index.getFinish() + "");//签到
                        // A cansign of 0 makes initSign show the signed label and remove the
                        // button's listener.
                        shareManager.setShare("cansign", index.getCanSign() + "");//是否可以签到
                        initSign(index.getFinish(), index.getCanSign());
                    }
                }
            }
        });
        HttpParams httpParams2 = new HttpParams();
        // Only data.total is read from this response; the list entries are not used.
        httpParams2.put("pageno", 1);
        httpParams2.put("pagesize", 16);
        OKGoUtils.excuteGet(mActivity, "user/invitee_list", httpParams2, 1, new StrCallBack() {
            @Override
            public void requestOk(String res) {
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(res, JsonObject.class);
                JsonObject data = jsonObject.getAsJsonObject("data");
                totalInviter = data.get("total").getAsInt();
                // Shows the first dialog here and leaves onDialogClickInvite to chain the rest; a
                // total of 0 shows none.
                if (totalInviter > 0) {
                    InviteDialogFragment inviteDialogFragment = new InviteDialogFragment(mActivity, InviteDialogFragment.TYPE_DOUBLE, "inviter", EarnFragment.this);
                    inviteDialogFragment.show(mActivity.getSupportFragmentManager(), "1");
                    totalInviter--;
                }
            }
        });
    }

    /**
     * Marks the first finish days as done and arms the sign button only when canSign is nonzero.
     * finish must be 0 to 7, because it indexes the seven-entry lists.
     */
    private void initSign(int finish, int canSign) {
        tvSignTip.setText("已签到" + finish + "天，连续签到7天即领大奖");
        for (int i = 0; i < finish; i++) {
            viewLists.get(i).setAlpha(1);
            tvLists.get(i).setText("√");
        }
        if (canSign == 0) {
            tvSign.setText("已签到");
            tvSign.setOnClickListener(null);
        } else {
            tvSign.setText("立即签到");
            tvSign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reward depends on the streak already completed: finish 2 gives 188 gold
                    // and finish 6 gives 0. Any other finish leaves signGold at its previous
                    // value.
                    switch (finish) {
                        case 0:
                            signGold = 66;
                            break;
                        case 1:
                            signGold = 88;
                            break;
                        case 2:
                            signGold = 188;
                            break;
                        case 3:
                            signGold = 118;
                            break;
                        case 4:
                            signGold = 166;
                            break;
                        case 5:
                            signGold = 218;
                            break;
                        case 6:
                            signGold = 0;
                            break;
                    }
                    // Opened with this fragment as listener so the dialog's click reaches
                    // onDialogClick; the chosen gold is passed after show.
                    fragment = new DefaultDialogFragment(mActivity, DefaultDialogFragment.TYPE_KIND1, "sign", EarnFragment.this);
                    fragment.show(mActivity.getSupportFragmentManager(), "5");
                    fragment.setGold(signGold);
                }
            });
        }
    }

    /**
     * Builds the egg row: under 20 it shows progress and calls MainActivity.sel(0) on tap; at 20
     * or more it caps the label at 20/20 and offers a 200-gold claim unless egg_earn is already
     * "1".
     */
    private void initTask3(int finished) {
        if (finished > 19) {
            tvTask3Num.setText("20/20");
            // egg_earn "0" means not claimed since the count last restarted; the claim response
            // sets it to "1" so later rebuilds show the claimed state.
            if (shareManager.getShare("egg_earn").equals("0")) {
                tvTask3Finish.setText("领取");
                tvTask3Finish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog opens before the report goes out; the row switches to claimed
                        // only inside requestOk, so a report that never reaches requestOk leaves
                        // the claim button live.
                        dayTaskDialog = new DayTaskDialog(mActivity, 1, "day", EarnFragment.this);
                        dayTaskDialog.show(mActivity.getSupportFragmentManager(), "6");
                        HttpParams httpParams3 = new HttpParams();
                        // Tag "day" goes with the 200-gold claims and "day1" with the 100-gold
                        // ones across the four rows.
                        httpParams3.put("type", "day_mission");
                        httpParams3.put("gold", 200);
                        OKGoUtils.excutePost(mActivity, "activity/report", httpParams3, 1, new StrCallBack() {
                            @Override
                            public void requestOk(String res) {
                                Gson gson = new Gson();
                                JsonObject jsonObject = gson.fromJson(res, JsonObject.class);
                                JsonObject data = jsonObject.getAsJsonObject("data");
                                int gold = data.get("gold").getAsInt();
                                // The response's gold refreshes only the label; this handler's
                                // gold is a local variable.
                                tvgold.setText(gold + "");
                                shareManager.setShare("egg_earn", "1");
                                tvTask3Finish.setText("已领取");
                                tvTask3Finish.setOnClickListener(null);
                            }
                        });
                    }
                });
            } else {
                tvTask3Finish.setText("已领取");
                tvTask3Finish.setOnClickListener(null);
            }
        } else {
            // Below the goal the count is shown as is, for example 7/20.
            tvTask3Num.setText(finished + "/20");
            tvTask3Finish.setText("去完成");
            tvTask3Finish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) mActivity).sel(0);
                }
            });
        }
    }


    /**
     * Turntable row: same pattern as the egg row with goal 40, a 100-gold claim guarded by
     * lottery_earn, and LotteryActivity opened below the goal.
     */
    private void initTask2(int finished) {
        if (finished > 39) {
            tvTask2Num.setText("40/40");
            if (shareManager.getShare("lottery_earn").equals("0")) {
                tvTask2Finish.setText("领取");
                tvTask2Finish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dayTaskDialog = new DayTaskDialog(mActivity, 1, "day1", EarnFragment.this);
                        dayTaskDialog.show(mActivity.getSupportFragmentManager(), "6");
                        HttpParams httpParams3 = new HttpParams();
                        httpParams3.put("type", "day_mission");
                        httpParams3.put("gold", 100);
                        OKGoUtils.excutePost(mActivity, "activity/report", httpParams3, 1, new StrCallBack() {
                            @Override
                            public void requestOk(String res) {
                                Gson gson = new Gson();
                                JsonObject jsonObject = gson.fromJson(res, JsonObject.class);
                                JsonObject data = jsonObject.getAsJsonObject("data");
                                int gold = data.get("gold").getAsInt();
                                tvgold.setText(gold + "");
                                shareManager.setShare("lottery_earn", "1");
                                tvTask2Finish.setOnClickListener(null);
                                tvTask2Finish.setText("已领取");
                            }
                        });
                    }
                });
            } else {
                tvTask2Finish.setText("已领取");
                tvTask2Finish.setOnClickListener(null);
            }
        } else {
            tvTask2Num.setText(finished + "/40");
            tvTask2Finish.setText("去完成");
            tvTask2Finish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, LotteryActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Idiom row: goal 30 and a 100-gold claim guarded by idiom_earn; below the goal a tap calls
     * MainActivity.sel(2), the same call the word tile makes.
     */
    private void initTask4(int finished) {
        if (finished > 29) {
            tvTask4Num.setText("30/30");
            if (shareManager.getShare("idiom_earn").equals("0")) {
                tvTask4Finish.setText("领取");
                tvTask4Finish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dayTaskDialog = new DayTaskDialog(mActivity, 1, "day1", EarnFragment.this);
                        dayTaskDialog.show(mActivity.getSupportFragmentManager(), "6");
                        HttpParams httpParams3 = new HttpParams();
                        httpParams3.put("type", "day_mission");
                        httpParams3.put("gold", 100);
                        OKGoUtils.excutePost(mActivity, "activity/report", httpParams3, 1, new StrCallBack() {
                            @Override
                            public void requestOk(String res) {
                                Gson gson = new Gson();
                                JsonObject jsonObject = gson.fromJson(res, JsonObject.class);
                                JsonObject data = jsonObject.getAsJsonObject("data");
                                int gold = data.get("gold").getAsInt();
                                tvgold.setText(gold + "");
                                tvTask4Finish.setText("已领取");
                                shareManager.setShare("idiom_earn", "1");
                                tvTask4Finish.setOnClickListener(null);
                                tvTask4Finish.setText("已领取");
                            }
                        });
                    }
                });
            } else {
                tvTask4Finish.setText("已领取");
            }
        } else {
            tvTask4Num.setText(finished + "/30");
            tvTask4Finish.setText("去完成");
            tvTask4Finish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) mActivity).sel(2);
                }
            });
        }
    }

    /**
     * Video row: goal 10 and a 200-gold claim guarded by wv_earn. Below the goal each tap plays
     * the held video and reports it, and the response's count re-runs this method so the row
     * updates without waiting for the next resume.
     */
    private void initTask1(int finished) {
        if (finished > 9) {
            tvTask1Num.setText("10/10");
            if (shareManager.getShare("wv_earn").equals("0")) {
                tvTask1Finish.setText("领取");
                tvTask1Finish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dayTaskDialog = new DayTaskDialog(mActivity, 1, "day", EarnFragment.this);
                        dayTaskDialog.show(mActivity.getSupportFragmentManager(), "6");
                        HttpParams httpParams = new HttpParams();
                        httpParams.put("type", "day_mission");
                        httpParams.put("gold", 200);
                        OKGoUtils.excutePost(mActivity, "activity/report", httpParams, 1, new StrCallBack() {
                            @Override
                            public void requestOk(String res) {
                                Gson gson = new Gson();
                                JsonObject jsonObject = gson.fromJson(res, JsonObject.class);
                                JsonObject data = jsonObject.getAsJsonObject("data");
                                int gold = data.get("gold").getAsInt();
                                tvgold.setText(gold + "");
                                tvTask1Finish.setText("已领取");
                                shareManager.setShare("wv_earn", "1");
                                tvTask1Finish.setOnClickListener(null);
                                tvTask1Finish.setText("已领取");
                            }
                        });
                    }
                });
            } else {
                tvTask1Finish.setText("已领取");
            }
        } else {
            tvTask1Num.setText(finished + "/10");
            tvTask1Finish.setText("去完成");
            tvTask1Finish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mttRewardVideoAd != null) {
                        mttRewardVideoAd.showRewardVideoAd(mActivity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                        // Cleared right after show, so a second tap before the next load gets the
                        // toast instead of the same ad.
                        mttRewardVideoAd = null;
                        HttpParams httpParams3 = new HttpParams();
                        httpParams3.put("type", "watch_video");
                        // Reported with 0 gold; the server's finish count drives the row rather
                        // than a local increment, so a response with finish 10 switches the row to
                        // its claim button.
                        httpParams3.put("gold", 0);
                        OKGoUtils.excutePost(mActivity, "activity/report", httpParams3, 1, new StrCallBack() {
                            @Override
                            public void requestOk(String res) {
                                Gson gson = new Gson();
                                JsonObject jsonObject = gson.fromJson(res, JsonObject.class);
                                JsonObject data = jsonObject.getAsJsonObject("data");
                                int finish = data.get("finish").getAsInt();
                                initTask1(finish);
                            }
                        });
                    } else {
                        Toast.makeText(mActivity, Constant.VI_TIP, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Maps the current hour to the cups allowed so far, one more every two hours from 10:00, and
     * compares it with finish to choose between the drink button, the early-cup video offer and
     * the rest toast.
     */
    private void initWater(int finish) {
        Calendar c = Calendar.getInstance();
        int nowHour = c.get(Calendar.HOUR_OF_DAY);
        // Hour 13 falls in the 12 to 13 slot, so canWater is 3; with finish 2 the drink button is
        // armed, with finish 3 the next-cup time is shown.
        switch (nowHour) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                canWater = 1;
                break;
            case 10:
            case 11:
                canWater = 2;
                break;
            case 12:
            case 13:
                canWater = 3;
                break;
            case 14:
            case 15:
                canWater = 4;
                break;
            case 16:
            case 17:
                canWater = 5;
                break;
            case 18:
            case 19:
                canWater = 6;
                break;
            case 20:
            case 21:
                canWater = 7;
                break;
            case 22:
            case 23:
            case 24:
                canWater = 8;
                break;
            default:
                break;
        }
        // canWater is at least 1, so finish 0 always reaches this branch.
        if (canWater - finish > 0) {
            // Resetting the share lets a later resume load "0" into drinkForGold, which reopens
            // the early-cup video offer.
            shareManager.setShare("drinkforgold", "0");
            tvGoDrink.setText("喝一杯");
            tvGoDrink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment = new DefaultDialogFragment(mActivity, DefaultDialogFragment.TYPE_KIND1, "water", EarnFragment.this);
                    fragment.show(mActivity.getSupportFragmentManager(), "5");
                    // Math.random() * 20 lies in [0, 20), so each cup offers 10 to 29 gold, kept
                    // in waterGold for the tripled dialog.
                    waterGold = (int) (Math.random() * 20) + 10;
                    fragment.setGold(waterGold);
                }
            });
        } else {
            // The time shown is when canWater next exceeds finish: finish 2 gives 12:00, when
            // canWater becomes 3. finish 8, or any value outside 1 to 7, shows the all-done text.
            String drinkText = ((finish == 8) ? "已喝8杯水" : ((finish == 7) ? "下一杯: 22:00" : ((finish == 6) ? "下一杯: 20:00" : ((finish == 5) ? "下一杯: 18:00" : ((finish == 4) ? "下一杯: 16:00" : ((finish == 3) ? "下一杯: 14:00" : ((finish == 2) ? "下一杯: 12:00" : ((finish == 1) ? "下一杯: 10:00" : "已喝8杯水"))))))));
            tvGoDrink.setText(drinkText + "");
            // Reads the value loaded in onResume: "0" offers a video for an early cup, any other
            // value shows the rest toast.
            if (drinkForGold.equals("0")) {
                tvGoDrink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(mActivity).setMessage("还没到喝水打卡的时间").setPositiveButton("赚取金币", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mttRewardVideoAd != null) {
                                    // The flag is written before the ad is shown, so the next
                                    // onResume that reads it offers the extra reward however the
                                    // video ends.
                                    new ShareManager(mActivity, "user").setShare("drinkforgold", "1");
                                    //在获取到广告后展示
                                    mttRewardVideoAd.showRewardVideoAd(mActivity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                                    mttRewardVideoAd = null;
                                } else {
                                    Toast.makeText(mActivity, "视频加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    }
                });
            } else {
                tvGoDrink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(mActivity, "喝水太快啦，亲，休息一下再来吧", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Requests one rewarded video and, on load, stores it in mttRewardVideoAd and attaches show
     * and download listeners. Most callbacks only toast; errors pass the code to UB.uploadView and
     * toast the message.
     */
    private void loadAd() {
        // Portrait slot sized 1080 by 1920 with a fixed reward name and amount;
        // Constant.AD_REWARD_ID is both the code ID and the ID sent with every UB call here.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(Constant.AD_REWARD_ID).setSupportDeepLink(true).setImageAcceptedSize(1080, 1920).setRewardName("金币").setRewardAmount(3).setUserID("user123").setMediaExtra("media_extra").setOrientation(TTAdConstant.VERTICAL).build();
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                UB.uploadView(mActivity, Constant.AD_REWARD_ID, "赚钱-首页", 0, 0, code);
                TToast.show(mActivity, message);
            }

            //视频广告加载后，视频资源缓存到本地的回调，在此回调后，播放本地视频，会有迅速的视频播放体验。
            @Override
            public void onRewardVideoCached() {
                TToast.show(mActivity, "rewardVideoAd video cached");
            }

            //视频广告的素材加载完毕，比如视频url等，在此回调后，可以播放在线视频，网络不好可能出现加载缓冲，影响体验。
            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                TToast.show(mActivity, "rewardVideoAd loaded");
                // Each successful load overwrites the held ad, so only the latest one can be
                // shown.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        // Every ad show posts type 5 to dividend/report; the response is ignored.
                        HttpParams httpParams = new HttpParams();
                        httpParams.put("type", 5);
                        OKGoUtils.excutePost(mActivity, "dividend/report", httpParams, 1, new StrCallBack() {
                            @Override
                            public void requestOk(String res) {
                            }
                        });
                        // The request_id from the ad's media extra map accompanies the show,
                        // bar-click and video-error calls.
                        UB.uploadView(mActivity, Constant.AD_REWARD_ID, "赚钱-首页", 1, 1, 0, ad.getMediaExtraInfo().get("request_id") + "");
                        TToast.show(mActivity, "rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        UB.uploadClick(mActivity, Constant.AD_REWARD_ID, "赚钱-首页", 0, 0, ad.getMediaExtraInfo().get("request_id") + "");
                        TToast.show(mActivity, "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        TToast.show(mActivity, "rewardVideoAd close");
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        TToast.show(mActivity, "rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        UB.uploadView(mActivity, Constant.AD_REWARD_ID, "赚钱-首页", 1, 0, 0, ad.getMediaExtraInfo().get("request_id") + "");
                        TToast.show(mActivity, "rewardVideoAd error");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

                        TToast.show(mActivity, "verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName);

                    }

                    @Override
                    public void onSkippedVideo() {
                        TToast.show(mActivity, "rewardVideoAd has onSkippedVideo");
                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        // Only the first active callback of a run toasts; later progress callbacks
                        // stay silent until onIdle clears the flag.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            TToast.show(mActivity, "下载中，点击下载区域暂停", Toast.LENGTH_LONG);

                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(mActivity, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG);

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(mActivity, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        TToast.show(mActivity, "下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        TToast.show(mActivity, "安装完成，点击下载区域打开", Toast.LENGTH_LONG);

                    }
                });
            }
        });
    }

    /**
     * Binds every view, starts the bobbing animations and wires the fixed tiles. Nothing here
     * needs server data; task rows get their listeners later from the activity response.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        viewHongbao = view.findViewById(R.id.view_earn_hongbao);
        view_earn_ad1 = view.findViewById(R.id.view_earn_ad1);
        // With BaseApplication.ABTest set, the ad entry, the banner and the view_gksp tile are
        // hidden.
        if (BaseApplication.ABTest) {
            view_earn_ad1.setVisibility(View.GONE);
        } else {
            view_earn_ad1.setVisibility(View.VISIBLE);
        }
        tvCountTime = view.findViewById(R.id.tv_earn_counttime);
        xBanner = view.findViewById(R.id.xbanner);
        if (BaseApplication.ABTest) {
            xBanner.setVisibility(View.GONE);
        }
        tvChange = view.findViewById(R.id.tv_earn_change);
        viewTiaodong1 = view.findViewById(R.id.view_tiaodong1);
        viewTiaodong2 = view.findViewById(R.id.view_tiaodong2);
        viewTiaodong3 = view.findViewById(R.id.view_tiaodong3);
        viewTiaodong4 = view.findViewById(R.id.view_tiaodong4);
        viewTiaodong5 = view.findViewById(R.id.view_tiaodong5);
        viewTiaodong6 = view.findViewById(R.id.view_tiaodong6);
        viewTiaodong7 = view.findViewById(R.id.view_tiaodong7);
        btnZhuanpan = view.findViewById(R.id.iv_btn_zhuanpan);
        btnWord = view.findViewById(R.id.iv_word_btn);
        btnScra = view.findViewById(R.id.iv_scra_btn);
        btnEgg = view.findViewById(R.id.iv_egg_btn);
        // Each call starts an endless up-and-down motion on that view.
        startShakeByView(viewTiaodong2);
        startShakeByView(viewTiaodong1);
        startShakeByView(viewTiaodong3);
        startShakeByView(viewTiaodong4);
        startShakeByView(viewTiaodong5);
        startShakeByView(viewTiaodong6);
        startShakeByView(viewTiaodong7);
        startShakeByView(viewHongbao);
        startShakeByView(btnZhuanpan);
        startShakeByView(btnWord);
        startShakeByView(btnScra);
        startShakeByView(btnEgg);

        tvgold = view.findViewById(R.id.tv_mygold);
        tvSignTip = view.findViewById(R.id.tv_qiandao_tip);
        tvWater = view.findViewById(R.id.tv_water);
        tvTask1 = view.findViewById(R.id.tv_earn_task1);
        tvTask1Num = view.findViewById(R.id.tv_earn_task1_num);
        tvTask1Finish = view.findViewById(R.id.tv_earn_finish1);
        tvTask2 = view.findViewById(R.id.tv_earn_task2);
        tvTask2Num = view.findViewById(R.id.tv_earn_task2_num);
        tvTask2Finish = view.findViewById(R.id.tv_earn_finish2);
        tvTask3 = view.findViewById(R.id.tv_earn_task3);
        tvTask3Num = view.findViewById(R.id.tv_earn_task3_num);
        tvTask3Finish = view.findViewById(R.id.tv_earn_finish3);
        tvTask4 = view.findViewById(R.id.tv_earn_task4);
        tvTask4Num = view.findViewById(R.id.tv_earn_task4_num);
        tvTask4Finish = view.findViewById(R.id.tv_earn_finish4);
        viewZhuanpan = view.findViewById(R.id.view_zhuanpan);
        viewEgg = view.findViewById(R.id.view_egg);
        viewWord = view.findViewById(R.id.view_word);
        viewScra = view.findViewById(R.id.view_scra);
        view_gksp = view.findViewById(R.id.view_gksp);
        viewYaoqing = view.findViewById(R.id.view_yaoqing);
        if (BaseApplication.ABTest) {
            view_gksp.setVisibility(View.GONE);
        } else {
            view_gksp.setVisibility(View.VISIBLE);
        }
        tvSign = view.findViewById(R.id.tv_sign);
        viewSign1 = view.findViewById(R.id.view_qiandao1);
        viewSign2 = view.findViewById(R.id.view_qiandao2);
        viewSign3 = view.findViewById(R.id.view_qiandao3);
        viewSign4 = view.findViewById(R.id.view_qiandao4);
        viewSign5 = view.findViewById(R.id.view_qiandao5);
        viewSign6 = view.findViewById(R.id.view_qiandao6);
        viewSign7 = view.findViewById(R.id.view_qiandao7);
        tvSign1 = view.findViewById(R.id.tv_qiandao1);
        tvSign2 = view.findViewById(R.id.tv_qiandao2);
        tvSign3 = view.findViewById(R.id.tv_qiandao3);
        tvSign4 = view.findViewById(R.id.tv_qiandao4);
        tvSign5 = view.findViewById(R.id.tv_qiandao5);
        tvSign6 = view.findViewById(R.id.tv_qiandao6);
        tvSign7 = view.findViewById(R.id.tv_qiandao7);
        tvEarnHome = view.findViewById(R.id.tv_earn_home);
        tvEarnAd = view.findViewById(R.id.tv_earn_ad);
        viewEarnHome = view.findViewById(R.id.view_earn_home);
        viewEarnAd = view.findViewById(R.id.view_earn_ad);
        // Opened for a result; onActivityResult routes on the returned result code.
        tvEarnAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, TuiAActivity.class);
                startActivityForResult(intent, 5);
            }
        });
        tvGoDrink = view.findViewById(R.id.tv_go_drink);
        viewHongbao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HongBaoyuDialog hongBaoyuDialog = new HongBaoyuDialog(mActivity, 1, "sign");
                hongBaoyuDialog.show(mActivity.getSupportFragmentManager(), "1");
            }
        });
        viewZhuanpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, LotteryActivity.class);
                startActivity(intent);
            }
        });
        viewWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) mActivity).sel(2);
            }
        });
        viewScra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) mActivity).sel(5);
            }
        });
        viewEgg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, EggActivity.class);
                startActivity(intent);
            }
        });
        viewYaoqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, InviteActivity.class);
                startActivity(intent);
            }
        });
        // Logged-out users are sent to LoginActivity; logged-in users see a dialog with their
        // cached balance and its money value at 10000 gold per unit.
        tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseApplication.isLogin) {
                    AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
                    View dialogView = View.inflate(mActivity, R.layout.dialog_change, null);
                    alertDialog.setView(dialogView);
                    alertDialog.show();
                    TextView tvGold = dialogView.findViewById(R.id.tv_mygold);
                    TextView tvCanMoney = dialogView.findViewById(R.id.tv_canmoney);
                    TextView tvChangeTip = dialogView.findViewById(R.id.tv_change_tip);
                    TextView tvOK = dialogView.findViewById(R.id.tv_ok);
                    ImageView ivClose = dialogView.findViewById(R.id.iv_dialog_close);
                    tvGold.setText(gold + "");
                    DecimalFormat df = new DecimalFormat("0.00");
                    // 12345 gold becomes 12345 / 10000.0f = 1.2345, shown as 1.23 with the
                    // two-decimal pattern.
                    tvCanMoney.setText("" + df.format(gold / 10000.0f));
                    ivClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                    // Exchange needs at least 10000 gold; below that the button offers a video
                    // instead.
                    if (gold > 9999) {
                        tvOK.setText("确定兑换");
                        tvChangeTip.setText("");
                        tvOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HttpParams httpParams = new HttpParams();
                                // Sends the whole cached balance; the response's money and gold
                                // replace the field, the label, the money share and
                                // BaseApplication.money before the dialog closes.
                                httpParams.put("gold", gold);
                                OKGoUtils.excuteGet(mActivity, "user/gold2money", httpParams, 1, new StrCallBack() {
                                    @Override
                                    public void requestOk(String res) {
                                        Gson gson = new Gson();
                                        JsonObject jsonObject = gson.fromJson(res, JsonObject.class);
                                        JsonObject data = jsonObject.getAsJsonObject("data");
                                        double money = data.get("money").getAsDouble();
                                        gold = data.get("gold").getAsInt();
                                        tvgold.setText(gold + "");
                                        shareManager.setShare("money", money + "");
                                        BaseApplication.money = money + "";
                                        alertDialog.dismiss();
                                    }
                                });
                            }
                        });
                    } else {
                        tvOK.setText("更多赚钱任务");
                        tvOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                                // Same show-then-clear rule as the other video paths.
                                if (mttRewardVideoAd != null) {
                                    //在获取到广告后展示
                                    mttRewardVideoAd.showRewardVideoAd(mActivity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                                    mttRewardVideoAd = null;
                                } else {
                                    Toast.makeText(mActivity, Constant.VI_TIP, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                } else {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                }
            }
        });
    }

    /**
     * Asks the server about a build newer than Constant.APP_VERSION. Level 2 shows a prompt
     * without cancel, level 1 one with cancel, and any other level does nothing. In both prompts
     * OK starts AppUpdater with the returned URL, shows a progress dialog on start and closes it
     * on finish, error or cancel.
     */
    private void initUpdate() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("version", Constant.APP_VERSION);
        OKGoUtils.excuteGet(mActivity, "common/new_version", httpParams, 1, new StrCallBack() {
            @Override
            public void requestOk(String res) {
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(res, JsonObject.class);
                JsonObject data = jsonObject.getAsJsonObject("data");
                Version version = gson.fromJson(data, Version.class);
                if (version.getLevel() == 2) {//强制更新
                    AppDialogConfig newConfig = new AppDialogConfig();
                    // setHideCancel(true) leaves only the upgrade button on the prompt.
                    newConfig.setLayoutId(R.layout.dialog_update).setOk("升级").setHideCancel(true).setTitle("新版本升级").setContent(version.getNote() + "").setOnClickOk(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mAppUpdater = new AppUpdater.Builder().serUrl(version.getUrl() + "").build(mActivity).setUpdateCallback(new UpdateCallback() {
                                @Override
                                public void onStart(String url) {
                                    // The progress dialog ignores outside taps and back, so it
                                    // closes only through onFinish, onError or onCancel.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                    dialogUpdate = builder.create();
                                    View dialogView = View.inflate(mActivity, R.layout.dialog_download, null);
                                    dialogUpdate.setView(dialogView);
                                    dialogUpdate.show();
                                    dialogUpdate.setCanceledOnTouchOutside(false);
                                    dialogUpdate.setCancelable(false);
                                    progressBar = dialogView.findViewById(R.id.progressBar);
                                }

                                @Override
                                public void onDownloading(boolean isDownloading) {
                                }

                                @Override
                                public void onProgress(long progress, long total, boolean isChange) {
                                    // Progress as a percentage: 512 of 2048 bytes gives 0.25 * 100
                                    // = 25.
                                    int percent = Math.round(progress * 1.0f / total * 100);
                                    progressBar.setProgress(percent);
                                }

                                @Override
                                public void onFinish(File file) {
                                    dialogUpdate.dismiss();
                                    Toast.makeText(mActivity, "更新完成！", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onError(Exception e) {
                                    dialogUpdate.dismiss();
                                    Toast.makeText(mActivity, "更新出错！！", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onCancel() {
                                    dialogUpdate.dismiss();
                                }
                            });
                            // The prompt is dismissed right after the download starts; the
                            // progress dialog from onStart takes over.
                            mAppUpdater.start();
                            AppDialog.INSTANCE.dismissDialog();
                        }
                    });
                    View appDialog = AppDialog.INSTANCE.createAppDialogView(mActivity, newConfig);
                    AppDialog.INSTANCE.showDialog(mActivity, appDialog, false);
                } else if (version.getLevel() == 1) {//不强制
                    // isUpdate is cleared only for the optional level.
                    BaseApplication.isUpdate = false;
                    AppDialogConfig newConfig = new AppDialogConfig();
                    newConfig.setLayoutId(R.layout.dialog_update).setOk("升级").setCancel("取消").setHideCancel(false).setTitle("新版本升级").setContent(version.getNote() + "").setOnClickOk(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mAppUpdater = new AppUpdater.Builder().serUrl(version.getUrl() + "").build(mActivity).setUpdateCallback(new UpdateCallback() {
                                @Override
                                public void onStart(String url) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                    dialogUpdate = builder.create();
                                    View dialogView = View.inflate(mActivity, R.layout.dialog_download, null);
                                    dialogUpdate.setView(dialogView);
                                    dialogUpdate.show();
                                    dialogUpdate.setCanceledOnTouchOutside(false);
                                    dialogUpdate.setCancelable(false);
                                    progressBar = dialogView.findViewById(R.id.progressBar);
                                }

                                @Override
                                public void onDownloading(boolean isDownloading) {
                                }

                                @Override
                                public void onProgress(long progress, long total, boolean isChange) {
                                    int percent = Math.round(progress * 1.0f / total * 100);
                                    progressBar.setProgress(percent);
                                }

                                @Override
                                public void onFinish(File file) {
                                    dialogUpdate.dismiss();
                                    Toast.makeText(mActivity, "更新完成！", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onError(Exception e) {
                                    dialogUpdate.dismiss();
                                    Toast.makeText(mActivity, "更新出错！！", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onCancel() {
                                    dialogUpdate.dismiss();
                                }
                            });
                            mAppUpdater.start();
                            AppDialog.INSTANCE.dismissDialog();
                        }
                    });
                    View appDialog = AppDialog.INSTANCE.createAppDialogView(mActivity, newConfig);
                    AppDialog.INSTANCE.showDialog(mActivity, appDialog, false);
                } else {//不更新
                    version.getLevel();
                }
            }
        });
    }

    @Override
    protected void lazyLoad() {
    }

    public static EarnFragment newInstance() {
        instance = new EarnFragment();
        return instance;
    }


    /**
     * Dismisses whichever DefaultDialogFragment was opened last, since fragment is replaced on
     * every open.
     */
    @Override
    public void onDialogClick() {
        fragment.dismiss();
    }

    /**
     * Triples the last water reward: a 15-gold cup gives 45 in a TYPE_DOUBLE dialog tagged
     * "water".
     */
    public void openDoubleDialog() {
        fragment = new DefaultDialogFragment(mActivity, DefaultDialogFragment.TYPE_DOUBLE, "water", this);
        fragment.show(mActivity.getSupportFragmentManager(), "1");
        fragment.setGold(waterGold * 3);
    }

    /**
     * Applies results passed in from a finished dialog without a network call: gold sets the
     * label, and tag "water" or "sign" updates that section; any other tag only changes the gold
     * label.
     */
    public void initFromDialog(int gold, int finish, String tag) {
        tvgold.setText(gold + "");
        if (tag.equals("water")) {
            tvWater.setText("喝水领金币(" + finish + "/8)");
            // Uses canWater from the last initWater call; while cups remain, the existing drink
            // listener stays in place.
            if (canWater - finish > 0) {
                tvGoDrink.setText("再喝一杯");
            } else {
                // Same times as initWater, except finish 0 yields the prefix with an empty time.
                String drinkText = ((finish == 8) ? "已喝8杯水" : "下一杯: " + ((finish == 7) ? "22:00" : ((finish == 6) ? "20:00" : ((finish == 5) ? "18:00" : ((finish == 4) ? "16:00" : ((finish == 3) ? "14:00" : ((finish == 2) ? "12:00" : ((finish == 1) ? "10:00" : ""))))))));
                tvGoDrink.setText(drinkText + "");
                tvGoDrink.setOnClickListener(null);
            }
        } else if (tag.equals("sign")) {
            // The button is disabled and the first finish days are checked, so finish must be at
            // most 7.
            tvSignTip.setText("已签到" + finish + "天，连续签到7天即领大奖");
            tvSign.setText("已签到");
            tvSign.setOnClickListener(null);
            for (int i = 0; i < finish; i++) {
                viewLists.get(i).setAlpha(1);
                tvLists.get(i).setText("√");
            }
        }
    }


    /**
     * Doubles the pending sign-in gold, so 188 becomes 376.
     */
    public void openDoubleDialog2() {
        fragment = new DefaultDialogFragment(mActivity, DefaultDialogFragment.TYPE_DOUBLE, "sign", this);
        fragment.show(mActivity.getSupportFragmentManager(), "1");
        fragment.setGold(signGold * 2);
    }

    private void startShakeByView(View v) {
        // Moves the view 10 px down over one second, then back by REVERSE, forever by INFINITE;
        // the set only wraps this one animation.
        Animation shake = new TranslateAnimation(0, 0, 0, 10);//平移动画
        shake.setDuration(1000);//时间
        shake.setRepeatMode(Animation.REVERSE);//重新开始方式
        shake.setRepeatCount(Animation.INFINITE);//重复次数
        AnimationSet as = new AnimationSet(false);//动画合集
        as.addAnimation(shake);
        as.setRepeatMode(Animation.REVERSE);//重新开始方式
        v.startAnimation(as);
    }

    /**
     * Dismisses the claim dialog opened by the last tapped task row.
     */
    @Override
    public void onDialogClick4() {
        dayTaskDialog.dismiss();
    }

    /**
     * Cancelling stops ticks that would otherwise keep writing to tvCountTime after the fragment
     * is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Shows the next invitee dialog while any remain, again with this fragment as listener, so the
     * dialogs chain until totalInviter reaches 0.
     */
    @Override
    public void onDialogClickInvite() {
        if (totalInviter > 0) {
            InviteDialogFragment inviteDialogFragment = new InviteDialogFragment(mActivity, InviteDialogFragment.TYPE_DOUBLE, "inviter", this);
            inviteDialogFragment.show(mActivity.getSupportFragmentManager(), "4");
            totalInviter--;
        }
    }

    /**
     * Routes on resultCode, not requestCode: 1 to 4 call MainActivity.sel with 0 to 3, 5 calls
     * sel(5), and any other code does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 1:
                ((MainActivity) mActivity).sel(0);
                break;
            case 2:
                ((MainActivity) mActivity).sel(1);
                break;
            case 3:
                ((MainActivity) mActivity).sel(2);
                break;
            case 4:
                ((MainActivity) mActivity).sel(3);
                break;
            case 5:
                ((MainActivity) mActivity).sel(5);
                break;
        }
    }
}
