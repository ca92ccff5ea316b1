/*
 * Runs the "mine" tab: it reads the task and box counters from the "user" preference store, shows
 * the user's profile, balance, coupon and withdrawal tiers, and puts every withdrawal and box
 * reward behind a reward video. init wires the listeners and draws the first task state. onResume,
 * when logged in, loads an ad, starts the request chain from requestData and redraws the tasks.
 * Both withdrawal paths pass through two confirmation dialogs, then send an order request and play
 * the preloaded ad: transferReq serves the fixed-amount buttons, and newTixianRequest serves the
 * tier that setTixianTips last chose. The ad in mttRewardVideoAd is dropped after each show,
 * videoType tells onAdClose what to report, and the balance is kept as a string in both
 * BaseApplication.money and the preferences.
 */
package com.velrevik.jiufang.ui.mine;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.Constant;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.base.BaseFragment;
import com.velrevik.jiufang.http.OKGoUtils;
import com.velrevik.jiufang.http.StrCallBack;
import com.velrevik.jiufang.http.UB;
import com.velrevik.jiufang.pojo.UserInfo;
import com.velrevik.jiufang.ui.MainActivity;
import com.velrevik.jiufang.ui.PhoneBindActivity;
import com.velrevik.jiufang.ui.dialogfragment.DefaultDialogFragment;
import com.velrevik.jiufang.ui.dialogfragment.ExitDialog;
import com.velrevik.jiufang.ui.dialogfragment.InviteCodeDialog;
import com.velrevik.jiufang.ui.dialogfragment.MineBoxDialogFragment;
import com.velrevik.jiufang.ui.dialogfragment.MoreGameDialog;
import com.velrevik.jiufang.ui.dialogfragment.NewUserApplyConfirmDialog;
import com.velrevik.jiufang.ui.dialogfragment.NewUserNotMoneyDialog;
import com.velrevik.jiufang.ui.dialogfragment.TixianResultDialog;
import com.velrevik.jiufang.ui.earn.LotteryActivity;
import com.velrevik.jiufang.ui.note.MoneyDetailActivity;
import com.velrevik.jiufang.util.GridSpacingItemDecoration;
import com.velrevik.jiufang.util.ShareManager;
import com.velrevik.jiufang.util.TTAdManagerHolder;
import com.velrevik.jiufang.util.TToast;
import com.lzy.okgo.model.HttpParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * The two dialog callbacks this class implements only dismiss the dialog the fragment is holding:
 * onDialogClick3 closes moreGameDialog and onDialogClick closes tixianResultDialog.
 */
public class MineFragment extends BaseFragment implements MoreGameDialog.Dialogclick3,
        TixianResultDialog.Dialogclick {

    /**
     * The adapter holds on to lists, so the transfer/info callback clears and refills that same
     * instance and then calls notifyDataSetChanged; replacing the list object would leave the grid
     * showing stale rows.
     */
    private MineTixianAdapter adapter;
    private RecyclerView recyclerView;
    private ArrayList<Type_list> lists;
    private View viewProfile,viewMore,viewQuestion,viewInvite,viewCoupon;
    private ImageView ivAvatar,ivBox,iv_tixian;
    private TextView tvName,tvDetail,tvFinish3,tvAccountNum,tvTransfer1,tvTransfer2,tvTransfer3,tvTransfer4,tvDoJob1,tvDoJob2,tvFinish1,tvFinish2,tvNoteTip,tv4Tip,tvCoupon,tvInvite3;
    /**
     * Amount and type of the first fixed transfer button. transferReq keeps rtype at t1Type when
     * the amount equals t1, and only orders of this type are limited by the daily "tixian1" flag.
     */
    private double t1=1.00;
    private int t1Type=5;
    private View view1,view2,view3;
    private MoreGameDialog moreGameDialog;
    private TixianResultDialog tixianResultDialog;
    private TTRewardVideoAd mttRewardVideoAd;
    private TTAdNative mTTAdNative;
    /**
     * Attached to the root view in onResume. It consumes back-key presses on key down and opens
     * the exit dialog instead; every other key returns false, so normal handling goes on.
     */
    private View.OnKeyListener backListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                new ExitDialog(mActivity, 1,"day").show(mActivity.getSupportFragmentManager(), "6");
                return true;
            }
            return false;
        }
    };

    /**
     * box counts the box videos done today, and box_total is the daily limit checked on the box
     * click. init loads both from the "box" and "box_total" preferences, and after each box video
     * box is replaced by the server's "finish" value.
     */
    int box = 0;
    int box_total=30;

    /**
     * Set just before each ad is shown. 1 marks a box video, so onAdClose posts the box report; 0
     * marks a task or withdrawal video, and onAdClose then does nothing beyond its toast.
     */
    private int videoType=0;
    // Shows the box reward video after the loading dialog has been visible for a moment
    private Handler handler = new Handler() {
        // Only message 1 is ever sent, from the box click, 2000 ms after the loading dialog opens.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==1)
            {
                // The ad is checked again because it may have been used by another button during
                // the delay. videoType is set before the show so that onAdClose sees it, and the
                // field is cleared because the code treats each loaded ad as usable once.
                if (mttRewardVideoAd != null) {
                    boxDialog.dismiss();
                    videoType=1;
                    mttRewardVideoAd.showRewardVideoAd(mActivity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                    mttRewardVideoAd = null;
                }
            }
        }
    };

    /**
     * Wrapper over the "user" preference file; init and onResume each create a new one. The task
     * counters read through it are passed to Integer.parseInt, so they must hold decimal integers,
     * or a NumberFormatException is thrown.
     */
    ShareManager sp;
    /**
     * Amount text handed to the result dialog in onStart. It is built by joining a double with a
     * string, so transferReq(20) stores "20.0".
     */
    private String mon="1";
    /**
     * Set by an order callback once the server answers. The next onStart uses it once to show the
     * result dialog, then clears it.
     */
    private boolean isVideoBack=false;
    long couponExpireTime=0;
    /**
     * The device gold count from user/index. It is shown by the not-enough-money dialog and
     * checked against 2999 when deciding whether to post the new-user gift.
     */
    int gold=0;

    /**
     * Invite-card data filled in by the dividend/index response and handed to
     * CsInviteDialogFragment. The defaults stay in place until that response arrives.
     */
    private String username="我的财神";
    private String shareUrl="";
    private String avatarUrl="";
    private int shareCode=0;
    /**
     * Number of invite entries from transfer/info whose is_finish is 1; setTixianTips compares it
     * with a tier's need_invite.
     */
    private int inviteNum=0;
    /**
     * Only setTixianTips sets this to true, and only when the invite count meets the tier's need.
     * newTixianRequest refuses to run without it, and it goes back to false after an order
     * succeeds or when the balance is too low.
     */
    private boolean isFinish=false;
    /**
     * The tier from the latest setTixianTips call. newTixianRequest reads it only when isFinish is
     * true, and isFinish only becomes true right after this field is assigned, so it is never null
     * at that point.
     */
    private Type_list chooseItem;
    /**
     * Makes the "downloading" toast show once per download; onIdle resets it.
     */
    private boolean mHasShowDownloadActive = false;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    /**
     * Binds every view, then builds a 4-column grid for the withdrawal tiers and gives the adapter
     * this fragment. The task and transfer listeners are added later, in init.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.recyclerview);
        view1 = view.findViewById(R.id.view_mine_view1);
        view2 = view.findViewById(R.id.view_mine_view2);
        view3 = view.findViewById(R.id.view_mine_view3);
        tvInvite3 = view.findViewById(R.id.tv_mine_dojob3);

        iv_tixian = view.findViewById(R.id.iv_tixian);
        tvFinish3 = view.findViewById(R.id.tv_mine_finish3);

        viewCoupon = view.findViewById(R.id.view_coupon);
        tvCoupon = view.findViewById(R.id.tv_coupon);
        viewProfile = view.findViewById(R.id.view_mine_profile);
        tvNoteTip = view.findViewById(R.id.tv_mine_note_tip);
        ivAvatar = view.findViewById(R.id.iv_mine_avatar);
        tvName = view.findViewById(R.id.tv_mine_name);
        tvAccountNum = view.findViewById(R.id.tv_mine_account);
        tvDetail = view.findViewById(R.id.tv_mine_detail);
        tvTransfer1 = view.findViewById(R.id.tv_mine_transfer1);
        tvTransfer2 = view.findViewById(R.id.tv_mine_transfer2);
        tvTransfer3 = view.findViewById(R.id.tv_mine_transfer3);
        tvDoJob1 = view.findViewById(R.id.tv_mine_dojob1);
        tvDoJob2 = view.findViewById(R.id.tv_mine_dojob2);
        tvFinish1 = view.findViewById(R.id.tv_mine_finish1);
        tvFinish2 = view.findViewById(R.id.tv_mine_finish2);
        viewMore = view.findViewById(R.id.view_mine_more);
        viewQuestion = view.findViewById(R.id.view_mine_question);
        viewInvite = view.findViewById(R.id.view_mine_invite);
        tvTransfer4 = view.findViewById(R.id.tv_mine_transfer4);
        tv4Tip = view.findViewById(R.id.tv_mine_t4_tip);
        ivBox=view.findViewById(R.id.iv_box);

        lists=new ArrayList<>();
        adapter=new MineTixianAdapter(mActivity, lists,this);
        // The span count given to the spacing decoration (4) has to match the layout manager's
        // column count, or the 20-pixel gaps come out uneven.
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, 20, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        iv_tixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the ABTest flag is on, the withdraw button only shows an "insufficient
                // amount" toast and never starts a request.
                if (BaseApplication.ABTest)
                    Toast.makeText(mActivity,"金额不足！",Toast.LENGTH_SHORT).show();
                else
                    newTixianRequest();
            }
        });

        tvFinish3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the name, avatar, code and share URL filled in by dividend/index, or the
                // defaults if that response has not arrived yet.
                CsInviteDialogFragment invite=new CsInviteDialogFragment(mActivity, 1,"成语");
                invite.setData(avatarUrl,username,shareCode,shareUrl);
                invite.show(mActivity.getSupportFragmentManager(), "68");
            }
        });

    }

    /**
     * Draws the video-watching task from the count num. For example, num 3 gives "(3/10)" and a
     * "go" button, while any num above 9 is shown as 10/10 and the click handler is removed. It
     * then redraws the panels from the stored counters.
     */
    private void initTask1(int num)
    {
        if (num>9)
        {
            tvDoJob1.setText("观看激励视频次数(10/10)");
            tvFinish1.setText("已完成");
            tvFinish1.setOnClickListener(null);
        }
        else
        {
            tvDoJob1.setText("观看激励视频次数("+num+"/10)");
            tvFinish1.setText("去完成");
            tvFinish1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The watch is reported with gold 0 right when the ad is shown, not when it
                    // finishes. The server's "finish" count is saved and initTask1 runs again, so
                    // the label follows the server's number, not a local increment.
                    if (mttRewardVideoAd != null) {
                        mttRewardVideoAd.showRewardVideoAd(mActivity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                        mttRewardVideoAd = null;
                        videoType=0;
                        HttpParams params=new HttpParams();
                        params.put("type","watch_video");
                        params.put("gold",0);
                        OKGoUtils.excutePost(mActivity, "activity/report", params, 1, new StrCallBack() {
                            @Override
                            public void requestOk(String response) {
                                Gson gson=new Gson();
                                JsonObject object=gson.fromJson(response,JsonObject.class);
                                JsonObject data=object.getAsJsonObject("data");
                                int finish=data.get("finish").getAsInt();

                                sp.setShare("watch_video",""+finish);
                                initTask1(finish);
                            }
                        });
                    } else {
                        Toast.makeText(mActivity, "视频加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        // Reads the counters back from the preferences instead of using num, so after the report
        // callback it sees the value just saved. Only when both are complete (video 10 or more and
        // lottery 60 or more) does view3 show alone; otherwise view2 shows, and view1 shows unless
        // ABTest is on.
        String videoCount=sp.getShare("watch_video");
        String lotteryCount=sp.getShare("lottery");
        if (Integer.parseInt(videoCount)>9&&Integer.parseInt(lotteryCount)>59)
        {
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.VISIBLE);
        }
        else
        {
            if (BaseApplication.ABTest)
                view1.setVisibility(View.GONE);
            else
                view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
            view3.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the lottery task. For example, num 60 or more shows "(60/60)" and "done"; a lower num
     * shows its count and a button that opens LotteryActivity.
     */
    private void initTask2(int num)
    {
        if (num>59)
        {
            tvDoJob2.setText("玩幸运转盘次数(60/60)");
            tvFinish2.setText("已完成");
        }
        else
        {
            tvDoJob2.setText("玩幸运转盘次数("+num+"/60)");
            tvFinish2.setText("去完成");
            tvFinish2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    startActivity(new Intent(mActivity, LotteryActivity.class));
                }
            });
        }
    }

    @Override
    protected void init(View view) {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mActivity);
        // sp has to be created before initTask1 runs, because initTask1 reads the counters through
        // it.
        sp=new ShareManager(mActivity,"user");
        String videoCount=sp.getShare("watch_video");
        String lotteryCount=sp.getShare("lottery");
        box=Integer.parseInt(sp.getShare("box"));
        box_total=Integer.parseInt(sp.getShare("box_total"));
        initTask1(Integer.parseInt(videoCount));
        initTask2(Integer.parseInt(lotteryCount));
        if (Integer.parseInt(videoCount)>9&&Integer.parseInt(lotteryCount)>59)
        {
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.VISIBLE);
        }
        else
        {
            if (BaseApplication.ABTest)
                view1.setVisibility(View.GONE);
            else
                view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
            view3.setVisibility(View.GONE);
        }

        // The first button sends the amount t1, and transferReq turns it back into type t1Type;
        // the buttons for 20 and 30 map to types 2 and 3.
        tvTransfer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferReq(t1);
            }
        });

        tvTransfer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferReq(20);
            }
        });

        tvTransfer3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferReq(30);
            }
        });

        // Switches to the invite panel first, then checks the static balance string against 0.3:
        // at 0.3 or more it shows the apply confirmation, otherwise the not-enough-money dialog
        // with the current gold.
        tvTransfer4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                view3.setVisibility(View.VISIBLE);
                if (Double.valueOf(BaseApplication.money)>=0.3)
                {
                    new NewUserApplyConfirmDialog(mActivity,1,"apply_confirm").show(mActivity.getSupportFragmentManager(),"39");
                }
                else
                {
                    new NewUserNotMoneyDialog(mActivity,1,""+gold).show(mActivity.getSupportFragmentManager(),"37");
                }
            }
        });

        viewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mActivity,ProfileActivity.class);
                startActivityForResult(intent,1);
            }
        });

        viewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity,MoreActivity.class));
            }
        });

        viewQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity,QuestionActivity.class));
            }
        });

        viewInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An isInvited2 value of 0 means no invite code is bound yet, so the code entry
                // dialog opens; any other value only shows an "already bound" toast.
                if (BaseApplication.isInvited2==0)
                {
                    new InviteCodeDialog(mActivity,71,"1").show(mActivity.getSupportFragmentManager(),"37");
                }
                else
                {
                    Toast.makeText(mActivity,"已经绑定",Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mActivity, MoneyDetailActivity.class);
                startActivity(intent);
            }
        });

        ivBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below the daily limit, the click only does something when an ad is already
                // loaded. Otherwise nothing happens, and the "used up" toast only appears once box
                // has reached box_total.
                if (box<box_total)
                {
                    if (mttRewardVideoAd != null)
                    {
                        // A new loading dialog with a see-through background is built on each
                        // click and kept in boxDialog, so that the handler can close it before the
                        // video starts.
                        AlertDialog.Builder builder=new AlertDialog.Builder(mActivity, R.style.AlertDialogStyle);
                        boxDialog=builder.create();
                        boxDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        View view=View.inflate(mActivity,R.layout.dialog_mine_box,null);
                        boxDialog.setView(view);
                        boxDialog.show();

                        handler.sendEmptyMessageDelayed(1,2000);
                    }
                }
                else
                {
                    Toast.makeText(mActivity,"今日次数已用完，明天再来吧！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // With ABTest on, the box is hidden completely, so the box video path cannot be reached.
        if (BaseApplication.ABTest)
        {
            ivBox.setVisibility(View.GONE);
        }
    }

    AlertDialog boxDialog;

    /**
     * Withdraws a fixed amount. The amount picks the order type (t1 gives t1Type, 20 gives 2, 30
     * gives 3, any other keeps t1Type). Then comes the balance check, a bound phone number, the
     * daily flag for t1Type, two confirmation dialogs, and finally the transfer/create order sent
     * together with the ad.
     */
    private void transferReq(final double amount)
    {
        mon=amount+"";
        final double balance=Double.valueOf(BaseApplication.money);
        String mobile=sp.getShare("mobile");
        // The amounts compared here are the exact values the buttons pass in, so comparing doubles
        // with == works for them.
        int rtype=t1Type;
        if (amount==t1)
        {

        } else if (amount==20) {
            rtype=2;
        }
        else if(amount==30)
        {
            rtype=3;
        }

        final AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
        // The balance comes from BaseApplication.money, which requestData and the order callbacks
        // keep up to date; a balance below the amount opens MoreGameDialog instead.
        if (balance>=amount)
        {
            if (mobile.isEmpty())
                startActivity(new Intent(mActivity,PhoneBindActivity.class));
            else {
                // "tixian1" is written as "1" only after a t1Type order succeeds, so only the
                // first button is limited to once a day.
                if (rtype==t1Type&&sp.getShare("tixian1").equals("1"))
                    Toast.makeText(mActivity,"今日你已提现过啦，明天再来！",Toast.LENGTH_SHORT).show();
                else
                {
                    final AlertDialog dialog3=new AlertDialog.Builder(mActivity).create();
                    View view=View.inflate(mActivity,R.layout.dialog_tixian_first,null);
                    dialog3.setView(view);
                    dialog3.show();

                    TextView tvok=view.findViewById(R.id.tv_ok);
                    TextView tvno=view.findViewById(R.id.tv_no);
                    TextView tvmon=view.findViewById(R.id.tv_mon);
                    // The amount is a double, so 1 shows as "1.0元".
                    tvmon.setText(amount+"元");
                    tvno.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog3.dismiss();
                        }
                    });

                    // The anonymous listeners below can only capture final locals, so rtype, which
                    // is changed above, is copied first.
                    final int finalRtype = rtype;
                    tvok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog3.dismiss();

                            final AlertDialog dialog=new AlertDialog.Builder(mActivity).create();
                            View view=View.inflate(mActivity,R.layout.dialog_tixian,null);
                            dialog.setView(view);
                            dialog.show();

                            TextView go=view.findViewById(R.id.dialog_tixian_go);
                            TextView cancel=view.findViewById(R.id.dialog_tixian_cancel);
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            go.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    TTAdManager ttAdManager = TTAdManagerHolder.get();
                                    // This recreates the ad loader but does not load a new ad; the
                                    // video shown is the one loadAd cached before.
                                    mTTAdNative = ttAdManager.createAdNative(mActivity);

                                    // The order is only sent when an ad is ready. It is sent
                                    // before the ad plays, so the request and the video run at the
                                    // same time; with no ad, no order is created.
                                    if (mttRewardVideoAd != null) {
                                        videoType=0;
                                        HttpParams params=new HttpParams();
                                        params.put("type", finalRtype);
                                        OKGoUtils.excuteGet(mActivity, "transfer/create", params, 1, new StrCallBack() {
                                            @Override
                                            public void requestOk(String response) {
                                                JsonObject jsonObject=new Gson().fromJson(response,JsonObject.class);
                                                JsonObject data=jsonObject.getAsJsonObject("data");
                                                // This makes the next onStart, usually when the ad
                                                // screen closes, show the result dialog and load a
                                                // fresh ad.
                                                isVideoBack=true;
                                                double money=data.get("money").getAsDouble();
                                                // The server's new balance is saved in both the
                                                // preferences and the static field as the text of a
                                                // double, for example "0.7", so later checks with
                                                // Double.valueOf can parse it.
                                                sp.setShare("money",""+money);
                                                BaseApplication.money=""+money;
                                                if (BaseApplication.ABTest)
                                                    tvAccountNum.setText("0");
                                                else
                                                    tvAccountNum.setText(""+money);

                                                // Sets the daily lock that the check above reads.
                                                if (finalRtype ==t1Type)
                                                    sp.setShare("tixian1","1");
                                            }
                                        });
                                        mttRewardVideoAd.showRewardVideoAd(mActivity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                                        mttRewardVideoAd = null;
                                    } else {
                                        Toast.makeText(mActivity, "视频加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                        }
                    });

                }
            }
        }
        else
        {
            // With too little balance, the player is sent to the more-games dialog, which this
            // fragment dismisses through onDialogClick3.
            moreGameDialog = new MoreGameDialog(mActivity, 1, "tixian",this);
            moreGameDialog.show(mActivity.getSupportFragmentManager(), "8");
        }
    }

    /**
     * Runs when the fragment becomes visible again, for example after the ad screen closes. The
     * result dialog is only shown if an order callback has already set isVideoBack.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (isVideoBack)
        {
            isVideoBack=false;
            tixianResultDialog=new TixianResultDialog(mActivity, 1,"tixian",this);
            tixianResultDialog.show(mActivity.getSupportFragmentManager(), "8");
            // The money is set after show; the ad that was just shown is gone, so loadAd fetches
            // the next one.
            tixianResultDialog.setMoney(mon);
            loadAd();
        }
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * When logged in, this focuses the root view so the back listener receives key events, loads
     * an ad, refreshes the server data and redraws the task state. When not logged in, it switches
     * the main activity to tab 4.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MineFragment");
        if (BaseApplication.isLogin)
        {
            // A view only gets key events while it is focused, so it has to be made focusable in
            // touch mode and asked for focus before the key listener can catch back presses.
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(backListener);
            loadAd();

            requestData();

            // A new preference wrapper is made on every resume, and the counters are read again,
            // since LotteryActivity or the report callbacks may have changed them.
            sp=new ShareManager(mActivity,"user");
            String videoCount=sp.getShare("watch_video");
            String lotteryCount=sp.getShare("lottery");
            initTask1(Integer.parseInt(videoCount));
            initTask2(Integer.parseInt(lotteryCount));
            if (Integer.parseInt(videoCount)>9&&Integer.parseInt(lotteryCount)>59)
            {
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                view3.setVisibility(View.VISIBLE);
            }
            else
            {
                if (BaseApplication.ABTest)
                    view1.setVisibility(View.GONE);
                else
                    view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.VISIBLE);
                view3.setVisibility(View.GONE);
            }
        }
        else
        {
            switchFragment();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MineFragment");
    }

    /**
     * Fetches user/index for the current channel. Its callback draws the coupon, profile, balance
     * and gift state. Only after that does it send transfer/info and dividend/index, both with the
     * same empty params1, so those two depend on the first response.
     */
    private void requestData()
    {
        HttpParams params=new HttpParams();
        params.put("channel", BaseApplication.CHANNEL);
        OKGoUtils.excuteGet(mActivity, "user/index", params, 1, new StrCallBack() {
            @Override
            public void requestOk(String response) {
                Gson gson=new Gson();
                JsonObject object=gson.fromJson(response,JsonObject.class);
                final JsonObject data=object.getAsJsonObject("data");

                // coupon_expire_time is in Unix seconds, and 0 or less means there is no coupon;
                // it is compared against the current time in seconds.
                long couponTime=data.get("coupon_expire_time").getAsLong();
                if (couponTime>0)
                {
                    couponTime=couponTime-System.currentTimeMillis()/1000;
                    if (couponTime>0)
                    {
                        // The days left are rounded up by dividing and adding 1. For example,
                        // 90000 seconds left gives 90000/86400 = 1, plus 1 = 2 days.
                        int t=(int) (couponTime/86400+1);
                        viewCoupon.setBackgroundResource(R.drawable.bg_mine_hongbao);
                        tvCoupon.setText("还有"+t+"天过期");
                    }
                    else
                    {
                        // For an expired coupon, and for no coupon at all below, the card is
                        // greyed, its text cleared, and a tap opens tab 4 of the main activity.
                        viewCoupon.setBackgroundResource(R.drawable.bg_mine_hongbao_un);
                        tvCoupon.setText("");
                        viewCoupon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((MainActivity)mActivity).sel(4);
                            }
                        });
                    }
                }
                else
                {
                    viewCoupon.setBackgroundResource(R.drawable.bg_mine_hongbao_un);
                    tvCoupon.setText("");
                    viewCoupon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MainActivity)mActivity).sel(4);
                        }
                    });
                }

                JsonObject userinfo=data.getAsJsonObject("userinfo");
                UserInfo userInfo=gson.fromJson(userinfo,UserInfo.class);

                // new_gift drives two things below: when it is 0 the gift may be claimed, and when
                // it is 0 or 1 the fourth transfer button and its tip stay visible.
                BaseApplication.isNewGift2=userInfo.getNew_gift();

                Glide.with(mActivity).load(userInfo.getAvatar()).into(ivAvatar);
                tvName.setText(userInfo.getNickname());

                if (BaseApplication.ABTest)
                    tvAccountNum.setText("0");
                else
                    tvAccountNum.setText(userInfo.getMoney());

                // This local wrapper hides the field of the same name; the gift callback below
                // captures it.
                final ShareManager sp=new ShareManager(mActivity,"user");
                sp.setShare("token",userInfo.getToken());
                sp.setShare("money",userInfo.getMoney());
                sp.setShare("mobile",userInfo.getMobile());
                // Also marks the session as logged in and caches the balance and phone number in
                // static fields, which the withdrawal checks read.
                BaseApplication.isLogin=true;
                BaseApplication.money=userInfo.getMoney();
                BaseApplication.mobile=userInfo.getMobile();

                JsonObject device=data.getAsJsonObject("device");
                gold=device.get("gold").getAsInt();

                long createTime=userInfo.getCreatetime();
                long now=System.currentTimeMillis()/1000;
                // Whole days since account creation, plus 1 so that the first day counts as day 1.
                // For example, 100000 seconds after creation gives 1 + 1 = 2.
                int t=(int) ((now-createTime)/86400+1);
                tvNoteTip.setText("今天是你记账的第"+t+"天");


                // The gift is only posted when ABTest is off, it has not been taken (new_gift 0)
                // and gold is 3000 or more. On success the balance is set to 0.3 locally, without
                // reading it from the response.
                if (!BaseApplication.ABTest)
                {
                    if (BaseApplication.isNewGift2==0)
                    {
                        if (gold>2999)
                        {
                            HttpParams params1=new HttpParams();
                            OKGoUtils.excutePost(mActivity, "user/new_gift", params1, 1, new StrCallBack() {
                                @Override
                                public void requestOk(String response) {
                                    sp.setShare("money","0.3");
                                    BaseApplication.money="0.3";
                                    tvAccountNum.setText("0.3");
                                }
                            });
                        }
                    }
                }

                // new_gift values other than 0 and 1 hide the fourth transfer button and its tip.
                if (BaseApplication.isNewGift2==0||BaseApplication.isNewGift2==1)
                {
                    tvTransfer4.setVisibility(View.VISIBLE);
                    tv4Tip.setVisibility(View.VISIBLE);
                }
                else
                {
                    tvTransfer4.setVisibility(View.GONE);
                    tv4Tip.setVisibility(View.GONE);
                }


                // Only tiers with times greater than 0 are kept. lists is cleared only when the
                // response has at least one tier, so an empty or missing type_list leaves the
                // previous tiers on screen.
                HttpParams params1=new HttpParams();
                OKGoUtils.excuteGet(mActivity, "transfer/info", params1, 1, new StrCallBack() {
                    @Override
                    public void requestOk(String response) {
                        Gson gson=new Gson();
                        JsonObject object1=gson.fromJson(response,JsonObject.class);
                        JsonObject data1=object1.getAsJsonObject("data");
                        TranInfo tranInfo=gson.fromJson(data1,TranInfo.class);

                        ArrayList<Type_list> typeList=tranInfo.getType_list();
                        if (typeList!=null&&typeList.size()>0)
                        {
                            lists.clear();
                            for (int i = 0; i < typeList.size(); i++) {
                                if (typeList.get(i).getTimes()>0)
                                    lists.add(typeList.get(i));
                            }
                        }

                        // Counts the finished invites; an empty or missing list resets the count
                        // to 0.
                        ArrayList<Invite_list> inviteList=tranInfo.getInvite_list();
                        if (inviteList!=null&&inviteList.size()>0)
                        {
                            inviteNum =0;
                            for (int i = 0; i < inviteList.size(); i++) {
                                if (inviteList.get(i).getIs_finish()==1)
                                    inviteNum++;
                            }
                        }
                        else
                        {
                            inviteNum =0;
                        }

                        // The adapter gets 0 and the finished invite count through setDakaInvite
                        // before the whole grid is redrawn.
                        adapter.setDakaInvite(0, inviteNum);
                        adapter.notifyDataSetChanged();
                    }
                });


                // The invite-card fields are updated only when the data parses and contains a
                // "user" object, and each key read below must be present in that object.
                OKGoUtils.excutePost(mActivity, "dividend/index", params1, 1, new StrCallBack() {
                    @Override
                    public void requestOk(String response) {
                        Gson gson = new Gson();
                        JsonObject object = gson.fromJson(response, JsonObject.class);
                        JsonObject data = object.getAsJsonObject("data");
                        DIndex dIndex = gson.fromJson(data, DIndex.class);
                        if (dIndex != null) {
                            JsonObject user = data.getAsJsonObject("user");
                            if (user != null) {
                                username = user.get("nickname").getAsString();
                                shareUrl = user.get("share_url").getAsString();
                                avatarUrl = user.get("avatar").getAsString();
                                shareCode=user.get("code").getAsInt();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks the ad loader for a reward video for Constant.AD_REWARD_ID. When it loads, the ad
     * replaces mttRewardVideoAd and gets listeners for showing, clicks, closing and downloads.
     * Until that callback runs, the field keeps its old value, and it is null after a show.
     */
    private void loadAd(){

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Constant.AD_REWARD_ID) //广告id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("user123")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(TTAdConstant.VERTICAL) //期望视频的播放方向
                .build();

        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            // Reports the failed load with the SDK error code and shows its message;
            // mttRewardVideoAd is left unchanged.
            @Override
            public void onError(int code, String message) {
                UB.uploadView(mActivity,Constant.AD_REWARD_ID,"我的-激励",0,0,code);
                TToast.show(mActivity, message);
            }

            @Override
            public void onRewardVideoCached() {
                TToast.show(mActivity, "rewardVideoAd video cached");
            }

            //rewardVideoAd 的数据加载完成回调
            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                TToast.show(mActivity, "rewardVideoAd loaded");

                // A newer ad replaces any loaded ad that has not been shown yet.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        // Each time an ad is shown, dividend/report is posted with type 5, and its
                        // response is ignored.
                        HttpParams params=new HttpParams();
                        params.put("type",5);
                        OKGoUtils.excutePost(mActivity, "dividend/report", params, 1, new StrCallBack() {
                            @Override
                            public void requestOk(String response) {

                            }
                        });

                        TToast.show(mActivity, "rewardVideoAd show");

                        // The request_id from the ad's media extras is joined as a string, so if
                        // the key is missing it is sent as "null".
                        UB.uploadView(mActivity,Constant.AD_REWARD_ID,"我的-激励",1,1,0, ad.getMediaExtraInfo().get("request_id")+"");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        UB.uploadClick(mActivity,Constant.AD_REWARD_ID,"我的-激励",0,0, ad.getMediaExtraInfo().get("request_id")+"");

                        TToast.show(mActivity, "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        TToast.show(mActivity, "rewardVideoAd close");
                        // Only box videos report anything on close. The server's "finish" count
                        // becomes the new box value, both saved and kept in memory, and the box
                        // reward dialog opens. For the other video types videoType is 0, so
                        // closing does nothing more.
                        if (videoType==1) {
                            HttpParams params=new HttpParams();
                            params.put("type", "box");
                            params.put("gold",30);
                            OKGoUtils.excutePost(mActivity, "activity/report", params, 1, new StrCallBack() {
                                @Override
                                public void requestOk(String response) {
                                    Gson gson = new Gson();
                                    JsonObject object = gson.fromJson(response, JsonObject.class);
                                    JsonObject data = object.getAsJsonObject("data");
                                    int finish = data.get("finish").getAsInt();

                                    sp.setShare("box", finish + "");
                                    MineBoxDialogFragment dg = new MineBoxDialogFragment(mActivity, DefaultDialogFragment.TYPE_DOUBLE,"box");
                                    dg.show(mActivity.getSupportFragmentManager(), "13");

                                    box=finish;
                                }
                            });
                        }
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        TToast.show(mActivity, "rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        TToast.show(mActivity, "rewardVideoAd error");
                        UB.uploadView(mActivity,Constant.AD_REWARD_ID,"我的-激励",1,0,0, ad.getMediaExtraInfo().get("request_id")+"");
                    }

                    //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // This callback only shows a toast; no reward is granted here. Rewards
                        // come from the reports posted on show and on close.
                        TToast.show(mActivity, "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName);
                    }

                    @Override
                    public void onSkippedVideo() {
                        TToast.show(mActivity, "rewardVideoAd has onSkippedVideo");
                    }
                });
                // Shows download-progress toasts for ads that install an app.
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        // The flag keeps repeated progress callbacks from showing the toast again
                        // until onIdle resets it.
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

    @Override
    public void onDialogClick() {
        tixianResultDialog.dismiss();
    }

    @Override
    public void onDialogClick3() {
        moreGameDialog.dismiss();
    }

    /**
     * Casts the host to MainActivity, so it only works when this fragment lives in that activity;
     * otherwise a ClassCastException is thrown.
     */
    public void switchFragment()
    {
        ((MainActivity) mActivity).sel(4);
    }

    /**
     * Records the chosen tier and sets the invite text. For example, need_invite 3 and inviteNum 1
     * gives "invite 2 more friends" with isFinish false; once the need is met, isFinish becomes
     * true. Type 102 then shows panels based on the task counters, and other types show only the
     * invite panel.
     */
    public void setTixianTips(Type_list item)
    {
        this.chooseItem=item;
        isFinish=false;
        if (item.getNeed_invite()>inviteNum)
        {

            view3.setVisibility(View.VISIBLE);
            int t=item.getNeed_invite()-inviteNum;
            if(BaseApplication.ABTest)
                tvInvite3.setText("您还需邀请"+t+"位好友才可成功提现。");
            else
                tvInvite3.setText("您还需邀请"+t+"位好友才可成功提现。(每个好友需任意观看2个视频广告即为邀请成功，仅支持安卓用户)");
            tvFinish3.setText("去邀请");
        }
        else
        {
            if(BaseApplication.ABTest)
                tvInvite3.setText("邀请好友可成功提现。");
            else
                tvInvite3.setText("邀请好友可成功提现。(每个好友需任意观看2个视频广告即为邀请成功，仅支持安卓用户)");
            tvFinish3.setText("已完成");
            isFinish=true;
        }

        // For type 102, if the tasks are not complete, view3 is hidden even though its invite text
        // was just set.
        if (item.getType()==102)
        {
            String videoCount=sp.getShare("watch_video");
            String lotteryCount=sp.getShare("lottery");
            if (Integer.parseInt(videoCount)>9&&Integer.parseInt(lotteryCount)>59)
            {
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                view3.setVisibility(View.VISIBLE);
            }
            else
            {
                if (BaseApplication.ABTest)
                    view1.setVisibility(View.GONE);
                else
                    view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.VISIBLE);
                view3.setVisibility(View.GONE);
            }
        }
        else
        {
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Withdraws the tier picked through setTixianTips. It needs isFinish, then blocks type 101 for
     * users whose isNewUser is 1, then checks the balance and a bound phone number, and after two
     * confirmations sends transfer/new_order together with the ad.
     */
    private void newTixianRequest()
    {
        if (isFinish)
        {
            // Type 101 is refused for users with isNewUser equal to 1; they are told to withdraw
            // when they open the app the next day.
            if (chooseItem.getType()==101&&BaseApplication.isNewUser==1)
            {
                Toast.makeText(mActivity,"次日打开APP即可提现",Toast.LENGTH_SHORT).show();
            }
            else
            {
                // Stores the tier amount for the result dialog.
                mon=chooseItem.getMoney()+"";
                final double balance=Double.valueOf(BaseApplication.money);
                String mobile=sp.getShare("mobile");

                // getMoney is the tier's amount; a balance below it resets isFinish and opens the
                // more-games dialog.
                if (balance>=chooseItem.getMoney())
                {
                    if (mobile.isEmpty())
                        startActivity(new Intent(mActivity,PhoneBindActivity.class));
                    else {
                        {
                            final AlertDialog dialog3=new AlertDialog.Builder(mActivity).create();
                            View view=View.inflate(mActivity,R.layout.dialog_tixian_first,null);
                            dialog3.setView(view);
                            dialog3.show();

                            TextView tvok=view.findViewById(R.id.tv_ok);
                            TextView tvno=view.findViewById(R.id.tv_no);
                            TextView tvmon=view.findViewById(R.id.tv_mon);
                            tvmon.setText(chooseItem.getMoney()+"元");
                            tvno.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog3.dismiss();
                                }
                            });

                            tvok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog3.dismiss();

                                    final AlertDialog dialog=new AlertDialog.Builder(mActivity).create();
                                    View view=View.inflate(mActivity,R.layout.dialog_tixian,null);
                                    dialog.setView(view);
                                    dialog.show();

                                    TextView go=view.findViewById(R.id.dialog_tixian_go);
                                    TextView cancel=view.findViewById(R.id.dialog_tixian_cancel);
                                    cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    go.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            TTAdManager ttAdManager = TTAdManagerHolder.get();
                                            mTTAdNative = ttAdManager.createAdNative(mActivity);

                                            // As in transferReq, the order is only sent when an ad
                                            // is loaded, and it is sent before the ad plays.
                                            if (mttRewardVideoAd != null) {
                                                videoType=0;
                                                HttpParams params=new HttpParams();
                                                params.put("type", chooseItem.getType());
                                                OKGoUtils.excuteGet(mActivity, "transfer/new_order", params, 1, new StrCallBack() {
                                                    @Override
                                                    public void requestOk(String response) {
                                                        JsonObject jsonObject=new Gson().fromJson(response,JsonObject.class);
                                                        JsonObject data=jsonObject.getAsJsonObject("data");
                                                        isVideoBack=true;
                                                        double money=data.get("money").getAsDouble();
                                                        sp.setShare("money",""+money);
                                                        BaseApplication.money=""+money;
                                                        if (BaseApplication.ABTest)
                                                            tvAccountNum.setText("0");
                                                        else
                                                            tvAccountNum.setText(""+money);

                                                        // Clearing isFinish means the next withdrawal needs
                                                        // a new setTixianTips call.
                                                        isFinish=false;
                                                    }
                                                });
                                                mttRewardVideoAd.showRewardVideoAd(mActivity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                                                mttRewardVideoAd = null;
                                            } else {
                                                Toast.makeText(mActivity, "视频加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
                                                // Unlike transferReq, a missing ad here also starts
                                                // a new ad load, so a later tap can succeed.
                                                loadAd();
                                            }
                                        }
                                    });

                                }
                            });

                        }
                    }
                }
                else
                {
                    isFinish=false;
                    moreGameDialog = new MoreGameDialog(mActivity, 1, "tixian",this);
                    moreGameDialog.show(mActivity.getSupportFragmentManager(), "8");
                }
            }
        }
        else
        {
            Toast.makeText(mActivity,"还未满足提现条件！",Toast.LENGTH_SHORT).show();
        }
    }
}
