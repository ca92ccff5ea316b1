/*
 * Runs a question-and-answer puzzle screen. Questions fetched from the server fill a six-column
 * grid, and the current question's choices fill a four-column grid. The adapters report picks back
 * through passWordUp and tipAnswer, and the result dialogs call back through onDialogClick and
 * onDialogClick2. Every answer spends one unit of wordLeft; a right answer raises leijicishu and,
 * after a one-second Handler delay, opens a reward dialog and posts the gold. A dialog click moves
 * to the next question, or refetches when the list runs out. Server counters, an update check, a
 * reward video and a feed ad are loaded in init and reloaded around play.
 */
package com.velrevik.jiufang.ui.word;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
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
import com.velrevik.jiufang.pojo.Word;
import com.velrevik.jiufang.pojo.WordIndex1;
import com.velrevik.jiufang.pojo.WordIndex2;
import com.velrevik.jiufang.ui.MainActivity;
import com.velrevik.jiufang.ui.adapter.WordBottomAdapter;
import com.velrevik.jiufang.ui.adapter.WordMidAdapter;
import com.velrevik.jiufang.ui.dialogfragment.ExitDialog;
import com.velrevik.jiufang.ui.dialogfragment.NewUserDialog;
import com.velrevik.jiufang.ui.dialogfragment.WordAddDialog;
import com.velrevik.jiufang.ui.dialogfragment.WordLeijiDialog;
import com.velrevik.jiufang.ui.dialogfragment.WordRightDialog;
import com.velrevik.jiufang.ui.dialogfragment.WordTipDialog;
import com.velrevik.jiufang.ui.dialogfragment.WordWrongDialog;
import com.velrevik.jiufang.ui.mine.LoginActivity;
import com.velrevik.jiufang.util.GridSpacingItemDecoration;
import com.velrevik.jiufang.util.ShareManager;
import com.velrevik.jiufang.util.TTAdManagerHolder;
import com.velrevik.jiufang.util.TToast;
import com.velrevik.jiufang.widget.DislikeDialog;
import com.king.app.dialog.AppDialog;
import com.king.app.dialog.AppDialogConfig;
import com.king.app.updater.AppUpdater;
import com.king.app.updater.callback.UpdateCallback;
import com.lzy.okgo.model.HttpParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements both dialog callback interfaces so the right-answer and wrong-answer dialogs can hand
 * control back here; both adapters are given this fragment as well.
 */
public class WordFragment extends BaseFragment implements WordRightDialog.Dialogclick, WordWrongDialog.Dialogclick2 {

    private ImageView ivLeiji, ivRank;
    private TextView tvHuoli, tvGuanka, tvTip;
    private View viewHuoli;
    private ImageView ivTip;
    private ImageView ivBottom;
    /**
     * Index into midLists of the current question; onDialogClick advances it and resets it to 0
     * when the list is used up and refetched.
     */
    private int times = 0;
    /**
     * Count of levels passed. It starts from the server's accumulated_times and rises by one per
     * right answer, and it drives the level label, the progress tip and the reward thresholds.
     */
    private int leijicishu = 0;
    private RecyclerView rvMid, rvBottom;
    private WordMidAdapter midAdapter;
    private ArrayList<Word> midLists;
    private ArrayList<String> bottomLists;
    private WordBottomAdapter bottomAdapter;
    /**
     * Answers left. It stays 40 only until the idiom/index reply replaces it with total minus
     * finish; each answer subtracts one, and passWordUp refuses answers at 0.
     */
    private int wordLeft = 40;
    /**
     * Server finish counts, matched by counter type. videoAdd caps addHuoyue at 8, and the other
     * three are passed to WordAddDialog when it opens.
     */
    private int videoAdd = 0, videoNum = 0, videoReward = 0, eggReward = 0;
    /**
     * gold is rolled in passWordUp and may be overwritten by the Handler. isDouble keeps its
     * initial 0 in this class; openVideo sends its doubled flag as a literal.
     */
    private int gold = 0, isDouble = 0;//获得的金币,是否翻倍


    /**
     * Public no-argument constructor, which the platform needs to recreate the fragment after a
     * configuration change or process restart.
     */
    public WordFragment() {

    }

    public static WordFragment newInstance() {
        return new WordFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_word;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // mExpressContainer is declared near the feed-ad code below but must be bound here, before
        // loadExpressAd clears and fills it.
        mExpressContainer = view.findViewById(R.id.express_container);
        ivLeiji = view.findViewById(R.id.iv_word_leiji);
        ivRank = view.findViewById(R.id.iv_word_rank);
        tvHuoli = view.findViewById(R.id.tv_word_huolizhi);
        viewHuoli = view.findViewById(R.id.view_word_tili);
        tvGuanka = view.findViewById(R.id.tv_word_guanka);
        tvTip = view.findViewById(R.id.tv_word_tip);
        ivTip = view.findViewById(R.id.iv_word_tip);
        rvMid = view.findViewById(R.id.rv_word_mid);
        midLists = new ArrayList<>();
        midAdapter = new WordMidAdapter(mActivity, midLists, this);
        // Questions sit six per row with spacing 10 and choices four per row with spacing 20. Both
        // adapters hold the lists created here, so later code changes those lists in place and
        // then notifies the adapters instead of replacing the lists.
        rvMid.setLayoutManager(new GridLayoutManager(mActivity, 6));
        rvMid.addItemDecoration(new GridSpacingItemDecoration(6, 10, false));
        rvMid.setHasFixedSize(true);
        rvMid.setAdapter(midAdapter);
        rvBottom = view.findViewById(R.id.rv_word_bottom);
        bottomLists = new ArrayList<>();
        bottomAdapter = new WordBottomAdapter(mActivity, bottomLists, this);
        rvBottom.setLayoutManager(new GridLayoutManager(mActivity, 4));
        rvBottom.addItemDecoration(new GridSpacingItemDecoration(4, 20, false));
        rvBottom.setHasFixedSize(true);
        rvBottom.setAdapter(bottomAdapter);
    }

    @Override
    protected void init(View view) {
        // The new-user check and the counter/update requests run first, then the question and
        // counter fetch, then both ads. Each of these uses the views and adapters bound in
        // initView.
        initNewUserReward();
        initReq();
        req();
        loadVideoAd();
        initAd();
    }

    //新用户奖励
    private void initNewUserReward() {
        // The gift dialog is shown only while BaseApplication.isNewGift is 0.
        if (BaseApplication.isNewGift == 0) {
            new NewUserDialog(mActivity, 1, "day", this).show(mActivity.getSupportFragmentManager(), "25");
        }
    }

    //请求活跃值，词库，Banner
    private void req() {
        // Three requests start without waiting on each other, and this empty params object is
        // reused for idiom/question below. Because the idiom/index and idiom/question replies can
        // arrive in either order, the labels and the question grids are refreshed independently.
        HttpParams params = new HttpParams();//活跃值
        OKGoUtils.excutePost(mActivity, "idiom/index", params, 1, new StrCallBack() {
            @Override
            public void requestOk(String result) {
                Gson gson = new Gson();
                JsonObject json = gson.fromJson(result, JsonObject.class);
                JsonObject data = json.getAsJsonObject("data");
                WordIndex1 list = gson.fromJson(data, WordIndex1.class);
                // Each list entry is matched by type. For example, an idiom entry with total 40
                // and finish 12 leaves wordLeft at 28. Unknown types are ignored, and a type that
                // is absent leaves the earlier value in place.
                leijicishu = list.getAccumulated_times();
                for (WordIndex2 i : list.getList()) {
                    if (i.getType().equals("idiom")) {
                        wordLeft = i.getTotal() - i.getFinish();
                    }
                    if (i.getType().equals("idiom_extra")) {
                        videoAdd = i.getFinish();
                    }
                    if (i.getType().equals("idiom_watch_video")) {
                        videoNum = i.getFinish();
                    }
                    if (i.getType().equals("idiom_watch_video_reward")) {
                        videoReward = i.getFinish();
                    }
                    if (i.getType().equals("idiom_egg_reward")) {
                        eggReward = i.getFinish();
                    }
                }
                // initData runs only after the counters are set, so the labels and the click
                // listeners see the server values rather than the defaults.
                initData();
            }
        });

        HttpParams banner = new HttpParams();//广告Banner
        OKGoUtils.excuteGet(mActivity, "common/banner", banner, 1, new StrCallBack() {
            @Override
            public void requestOk(String result) {
                Gson gson = new Gson();
                JsonObject json = gson.fromJson(result, JsonObject.class);
                JsonArray array = json.getAsJsonObject("data").getAsJsonArray("list");
                ArrayList<Banner> lists = gson.fromJson(array, new TypeToken<ArrayList<Banner>>() {
                }.getType());
                if (lists != null && lists.size() > 0) {
                    // Only the first banner's URL is kept, in a static field on BaseApplication;
                    // an empty list leaves the earlier value.
                    BaseApplication.banner_url = lists.get(0).getUrl();
                }
            }
        });

        OKGoUtils.excutePost(mActivity, "idiom/question", params, 1, new StrCallBack() {
            @Override
            public void requestOk(String result) {
                Gson gson = new Gson();
                JsonObject json = gson.fromJson(result, JsonObject.class);
                JsonArray array = json.getAsJsonArray("data");
                ArrayList<Word> lists = gson.fromJson(array, new TypeToken<ArrayList<Word>>() {
                }.getType());
                // An empty or missing question list leaves the current questions and both grids
                // untouched.
                if (lists == null || lists.size() <= 0) {
                } else {
                    midLists.clear();
                    midLists.addAll(lists);
                    // times is not reset here. It is 0 on the first load, and onDialogClick sets
                    // it to 0 before refetching, so the grids start at the first new question.
                    midAdapter.setTimes(times);
                    midAdapter.initWord();
                    midAdapter.notifyDataSetChanged();
                    bottomLists.clear();
                    // The choices and the expected answer both come from the question at times, so
                    // the bottom adapter can judge a pick without going back to midLists.
                    bottomLists.addAll(midLists.get(times).getString());
                    bottomAdapter.setAnswer(midLists.get(times).getAnswer());
                    bottomAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    //活跃值增加
    public void addHuoyueReward(int n) {
        // Adds n without any cap and refreshes only the label; unlike addHuoyue, it sends nothing
        // to the server and does not rebuild the tip text.
        wordLeft += n;
        tvHuoli.setText("活跃值" + wordLeft + "  +");
    }

    //刷新活跃值，关卡数，提示
    private void initData() {
        // Called after every counter change, so it re-attaches the click listeners each time,
        // replacing the earlier ones. The level label shows the next level, leijicishu + 1.
        tvHuoli.setText("活跃值" + wordLeft + "  +");
        tvGuanka.setText("关卡" + (leijicishu + 1));
        // Below 5 passes, the tip counts toward 5; after that it counts toward the next multiple
        // of 20. With 3 passes it shows 2 more; with 27 it shows 20 - 7 = 13; at exactly 40 it
        // shows 20, not 0.
        if (leijicishu < 5) {
            tvTip.setText("再闯" + (5 - leijicishu) + "关就可以领取闯关累计奖励啦");
        } else {
            tvTip.setText("再闯" + (20 - leijicishu % 20) + "关就可以领取闯关累计奖励啦");
        }
        //活力值
        viewHuoli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog gets the video and egg counts at click time, so values refreshed by a
                // later idiom/index reply reach the next opening.
                WordAddDialog dialog = new WordAddDialog(mActivity, 1, "word", WordFragment.this);
                dialog.setNum(videoNum, videoReward, eggReward);
                dialog.show(mActivity.getSupportFragmentManager(), "11");
            }
        });
        //提示
        ivTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WordTipDialog dialog = new WordTipDialog(mActivity, 1, "word", WordFragment.this);
                dialog.show(mActivity.getSupportFragmentManager(), "11");
            }
        });
        //闯关累计奖励
        ivLeiji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WordLeijiDialog dialog = new WordLeijiDialog(mActivity, 1, "word", WordFragment.this);
                dialog.show(mActivity.getSupportFragmentManager(), "11");
                // The pass count is handed to the dialog after show has been called.
                dialog.setCishu(leijicishu);
            }
        });
        // When BaseApplication.ABTest is set, the counter panel, the milestone button and the hint
        // button are hidden; their listeners are still attached.
        if (BaseApplication.ABTest) {
            viewHuoli.setVisibility(View.GONE);
            ivLeiji.setVisibility(View.GONE);
            ivTip.setVisibility(View.GONE);
        } else {
            viewHuoli.setVisibility(View.VISIBLE);
            ivLeiji.setVisibility(View.VISIBLE);
            ivTip.setVisibility(View.VISIBLE);
        }
        //排行榜
        ivRank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ranking page opens only for a logged-in user; otherwise the login screen
                // opens instead.
                if (BaseApplication.isLogin) {
                    startActivity(new Intent(mActivity, WordRankActivity.class));
                } else {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                }
            }
        });
    }

    //提示答案 adapter->Fragment
    public void tipAnswer() {
        // The hint is carried out entirely by the bottom adapter, which holds the answer set in
        // req or onDialogClick.
        bottomAdapter.showTip();
    }

    //额外加活跃值
    public void addHuoyue() {
        // Grants at most 8 extra answers, counting the server's idiom_extra finish count together
        // with this session's grants. The local counters change before idiom/extra is posted, and
        // the reply is ignored, so a failed request does not roll them back.
        if (videoAdd < 8) {
            wordLeft++;
            videoAdd++;
            initData();
            HttpParams params = new HttpParams();//活跃值
            OKGoUtils.excutePost(mActivity, "idiom/extra", params, 1, new StrCallBack() {
                @Override
                public void requestOk(String result) {
                }
            });
        }
    }

    //播放激励视频的dialog adapter->Fragment
    public void openVideo() {
        // A reward ad is shown only once: the reference is cleared at once and a new load starts,
        // so a second call made before that load returns falls to the toast branch.
        if (mttRewardVideoAd != null) {//在获取到广告后展示
            mttRewardVideoAd.showRewardVideoAd(mActivity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            mttRewardVideoAd = null;
            HttpParams params = new HttpParams();//翻倍金币
            // The doubled gold is computed from the latest answer's gold; with gold 17 the server
            // receives 34 with is_double 1. The post is made when the ad is shown, not when its
            // reward callback fires.
            params.put("gold", gold * 2);
            params.put("is_double", 1);
            OKGoUtils.excutePost(mActivity, "idiom/idiom", params, 1, new StrCallBack() {
                @Override
                public void requestOk(String result) {
                }
            });
            loadVideoAd();
        } else {
            Toast.makeText(mActivity, Constant.VI_TIP, Toast.LENGTH_SHORT).show();
            loadVideoAd();
        }
    }

    //通关
    public void passWordUp(String answer, boolean isRight) {
        // isWordVideo counts every call, including those refused at 0 answers left. onDialogClick
        // and onDialogClick2 show a video whenever this count is a multiple of 5.
        BaseApplication.isWordVideo++;
        if (wordLeft > 0) {
            wordLeft--;
            // Random gold from 5 to 24: Math.random() is below 1, so multiplying by 20 and
            // truncating gives 0 to 19, and 5 is added.
            gold = (int) (Math.random() * 20) + 5;
            // Passes the chosen answer to the question grid. On a wrong answer, the grid is given
            // an empty string right after the dialog opens.
            midAdapter.getTheWord(answer);
            if (isRight) {
                leijicishu++;
                // Message 1 opens the right-answer dialog after one second; onStop and onStart
                // carry it across a stop.
                handler.sendEmptyMessageDelayed(1, 1000);//延迟
            } else {
                WordWrongDialog dialog = new WordWrongDialog(mActivity, 1, "word", this);
                dialog.show(mActivity.getSupportFragmentManager(), "11");
                dialog.setHuoYue(wordLeft);
                midAdapter.getTheWord("");
                HttpParams params = new HttpParams();//活跃值
                params.put("gold", 0);
                params.put("is_double", isDouble);
                // A wrong answer is still reported, with gold 0, so the server counts the attempt;
                // the gold in the reply is read into a local variable only.
                OKGoUtils.excutePost(mActivity, "idiom/idiom", params, 1, new StrCallBack() {
                    @Override
                    public void requestOk(String result) {
                        Gson gson = new Gson();
                        JsonObject json = gson.fromJson(result, JsonObject.class);
                        int gold = json.getAsJsonObject("data").get("gold").getAsInt();
                    }
                });
            }
            // Refreshes the labels after wordLeft and leijicishu change, so the level label
            // advances before the delayed reward dialog appears.
            initData();
        } else {
            Toast.makeText(mActivity, "今天的活跃值已经用完啦,明天再来吧~", Toast.LENGTH_SHORT).show();
        }
        // Reloads the feed ad whenever the count is even: going from 39 to 38 reloads, while 38 to
        // 37 does not. At 0 the refused path also reaches this check, so every refused tap reloads
        // the ad.
        if (wordLeft % 2 == 0) {
            initAd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WordFragment");
        // The root view takes focus and the key listener on every resume, so the back key reaches
        // backListener before the activity's default handling.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(backListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the page start in onResume so the analytics agent records the time spent on
        // this page.
        MobclickAgent.onPageEnd("WordFragment");
    }

    /**
     * Set in onStop when message 1 was still queued; read and cleared in onStart.
     */
    private boolean rightPending;

    @Override
    public void onStart() {
        super.onStart();
        // A right answer whose dialog was held back by onStop opens now.
        if (rightPending) {
            rightPending = false;
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A dialog cannot be shown on a stopped screen: the pending answer waits for onStart.
        rightPending = handler.hasMessages(1);
        // Removing the message after recording it keeps the dialog from opening while the fragment
        // is stopped; onStart re-sends it with no delay.
        handler.removeMessages(1);
    }


    //闯关dialog点击 adapter->Fragment->dialog
    @Override
    public void onDialogClick() {
        // On every fifth counted answer, tries to show the reward video before moving on; with no
        // ad ready, a toast shows and a load starts.
        if (BaseApplication.isWordVideo % 5 == 0) {
            if (mttRewardVideoAd != null) {//在获取到广告后展示
                mttRewardVideoAd.showRewardVideoAd(mActivity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                mttRewardVideoAd = null;
                loadVideoAd();
            } else {
                Toast.makeText(mActivity, Constant.VI_TIP, Toast.LENGTH_SHORT).show();
                loadVideoAd();
            }
        }
        // Shows the milestone dialog when leijicishu is 1, 21, 41 and so on. A value of 0 gives -1
        // under Java's remainder and shows nothing.
        if ((leijicishu - 1) % 20 == 0) {
            WordLeijiDialog dialog = new WordLeijiDialog(mActivity, 1, "word", this);
            dialog.show(mActivity.getSupportFragmentManager(), "11");
            dialog.setCishu(leijicishu);
        }
        // Moves to the next question. When times reaches the list size, times restarts at 0 and
        // the list is refetched, and the grids keep the old question until the reply arrives.
        times++;
        if (times < midLists.size()) {
            midAdapter.setTimes(times);
            midAdapter.initWord();
            midAdapter.notifyDataSetChanged();
            bottomLists.clear();
            bottomLists.addAll(midLists.get(times).getString());
            bottomAdapter.setAnswer(midLists.get(times).getAnswer());
            bottomAdapter.notifyDataSetChanged();
        } else {
            times = 0;
            req();
        }
    }

    //失败dialog点击 adapter->Fragment->dialog
    @Override
    public void onDialogClick2() {
        // Same video rule as onDialogClick, but times stays put, so the player retries the same
        // question.
        if (BaseApplication.isWordVideo % 5 == 0) {
            if (mttRewardVideoAd != null) {//在获取到广告后展示
                mttRewardVideoAd.showRewardVideoAd(mActivity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                mttRewardVideoAd = null;
                loadVideoAd();
            } else {
                Toast.makeText(mActivity, Constant.VI_TIP, Toast.LENGTH_SHORT).show();
                loadVideoAd();
            }
        }
        // The guard keeps setWrong from running when times is past the end of the list.
        if (times < midLists.size()) {
            midAdapter.setWrong();
        }
    }

    //答对后弹出奖励弹窗并上报金币
    private Handler handler = new Handler() {
        // Only message 1 is handled. Below Constant.Word_Cishu + 1 passes, gold is fixed at 100
        // and the dialog type becomes word_2000; otherwise the random gold from passWordUp stays.
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                String dialogType = "word";
                if (leijicishu < Constant.Word_Cishu + 1) {
                    gold = 100;
                    dialogType = "word_2000";
                }
                // The dialog is shown before the server replies. Once the reply arrives, setGold
                // receives both the gold that was sent and the gold in the reply.
                WordRightDialog dialog = new WordRightDialog(mActivity, 1, dialogType, WordFragment.this);
                dialog.show(mActivity.getSupportFragmentManager(), "11");
                HttpParams params = new HttpParams();//活跃值
                params.put("gold", gold);
                params.put("is_double", isDouble);
                OKGoUtils.excutePost(mActivity, "idiom/idiom", params, 1, new StrCallBack() {
                    @Override
                    public void requestOk(String result) {
                        Gson gson = new Gson();
                        JsonObject json = gson.fromJson(result, JsonObject.class);
                        int gold = json.getAsJsonObject("data").get("gold").getAsInt();
                        dialog.setGold(WordFragment.this.gold, gold);
                    }
                });
            }
        }
    };

    //点击返回键，Dialog
    private View.OnKeyListener backListener = new View.OnKeyListener() {
        // Acts only on the back key's key-down and returns true so the event is consumed; key-up
        // and other keys return false and pass on.
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                ExitDialog dialog = new ExitDialog(mActivity, 1, "day");
                dialog.show(mActivity.getSupportFragmentManager(), "6");
                return true;
            } else {
                return false;
            }
        }
    };

    ShareManager sp;
    AppUpdater mAppUpdater;
    AlertDialog dialogUpdate;
    ProgressBar pb;

    /**
     * Starts the update check, then writes the server's per-activity counters into the
     * ShareManager store named user.
     */
    private void initReq() {
        initUpdate();
        sp = new ShareManager(mActivity, "user");
        HttpParams params = new HttpParams();
        OKGoUtils.excutePost(mActivity, "activity", params, 1, new StrCallBack() {
            @Override
            public void requestOk(String result) {
                Gson gson = new Gson();
                JsonObject json = gson.fromJson(result, JsonObject.class);
                JsonObject data = json.getAsJsonObject("data");
                ArrayList<Index> lists = gson.fromJson(data.getAsJsonArray("list"), new TypeToken<ArrayList<Index>>() {
                }.getType());
                sp = new ShareManager(mActivity, "user");
                for (Index i : lists) {
                    String type = i.getType();
                    if (type.equals("water")) {
                        // Each counter's finish count is stored as a string under its type, except
                        // turntable, which is stored as lottery. When a finish count is 0, the
                        // related keys, such as idiom_earn or the jiangli keys, are reset to "0".
                        sp.setShare("water", i.getFinish() + "");
                    } else if (type.equals("idiom")) {
                        sp.setShare("idiom", i.getFinish() + "");
                        if (i.getFinish() == 0) {
                            sp.setShare("idiom_earn", "0");
                        }
                    } else if (type.equals("watch_video")) {
                        sp.setShare("watch_video", i.getFinish() + "");
                        if (i.getFinish() == 0) {
                            sp.setShare("wv_earn", "0");
                            sp.setShare("wv_mine", "0");
                        }
                    } else if (type.equals("egg")) {
                        sp.setShare("egg", i.getFinish() + "");
                        if (i.getFinish() == 0) {
                            sp.setShare("egg_earn", "0");
                        }
                    } else if (type.equals("turntable")) {
                        sp.setShare("lottery", i.getFinish() + "");
                        if (i.getFinish() == 0) {
                            sp.setShare("tixian1", "0");
                            sp.setShare("thisday", "0");

                            sp.setShare("lottery_earn", "0");
                            sp.setShare("lottery_mine", "0");
                            sp.setShare("jiangli1", "0");
                            sp.setShare("jiangli2", "0");
                            sp.setShare("jiangli3", "0");
                            sp.setShare("jiangli4", "0");
                            sp.setShare("jiangli5", "0");
                        }
                    } else if (type.equals("sign")) {
                        // sign also stores getCanSign and box also stores its total, so these two
                        // types write a second key beside the finish count.
                        sp.setShare("sign", i.getFinish() + "");
                        sp.setShare("cansign", i.getCanSign() + "");
                    } else if (type.equals("box")) {
                        sp.setShare("box", i.getFinish() + "");
                        sp.setShare("box_total", i.getTotal() + "");
                    }
                }
            }
        });
    }

    //更新下载
    private void initUpdate() {
        // Sends the app version and acts on the level in the reply. Level 2 shows an update prompt
        // with no cancel button; level 1 shows one that can be cancelled and sets
        // BaseApplication.isUpdate to false; any other level does nothing.
        HttpParams params = new HttpParams();
        params.put("version", Constant.APP_VERSION);
        OKGoUtils.excuteGet(mActivity, "common/new_version", params, 1, new StrCallBack() {
            @Override
            public void requestOk(String result) {
                Gson gson = new Gson();
                JsonObject json = gson.fromJson(result, JsonObject.class);
                JsonObject data = json.getAsJsonObject("data");
                final Version version = gson.fromJson(data, Version.class);
                if (version.getLevel() == 2) {
                    //强制更新
                    AppDialogConfig config = new AppDialogConfig();
                    // The cancel button is hidden, and accepting builds the updater, starts the
                    // download and closes the prompt.
                    config.setLayoutId(R.layout.dialog_update).setOk("升级").setHideCancel(true)
                            .setTitle("新版本升级").setContent(version.getNote() + "").setOnClickOk(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mAppUpdater = new AppUpdater.Builder()
                                    .serUrl(version.getUrl() + "")
                                    .build(mActivity);
                            mAppUpdater.setUpdateCallback(new UpdateCallback() {
                                @Override
                                public void onDownloading(boolean isDownloading) {
                                }

                                @Override
                                public void onStart(String url) {
                                    // The download dialog is built when the download starts and
                                    // cannot be cancelled by an outside touch or the back key, so
                                    // it stays until onFinish, onError or onCancel dismisses it.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                    dialogUpdate = builder.create();
                                    View viewInDialog = View.inflate(mActivity, R.layout.dialog_download, null);
                                    dialogUpdate.setView(viewInDialog);
                                    dialogUpdate.show();
                                    dialogUpdate.setCanceledOnTouchOutside(false);
                                    dialogUpdate.setCancelable(false);
                                    pb = viewInDialog.findViewById(R.id.progressBar);
                                }

                                @Override
                                public void onProgress(long progress, long total, boolean isChange) {
                                    // Converts bytes to a percentage: 512 of 2048 gives 0.25 * 100
                                    // = 25, which is set on the bar bound in onStart.
                                    int p = Math.round(progress * 1.0f / total * 100);
                                    pb.setProgress(p);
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
                    AppDialog.INSTANCE.showDialog(mActivity, AppDialog.INSTANCE.createAppDialogView(mActivity, config), false);
                } else if (version.getLevel() == 1) {
                    //可以取消更新
                    BaseApplication.isUpdate = false;
                    // Same updater flow as the level 2 case, but the prompt shows a cancel button.
                    AppDialogConfig config = new AppDialogConfig();
                    config.setLayoutId(R.layout.dialog_update).setOk("升级").setCancel("取消").setHideCancel(false)
                            .setTitle("新版本升级").setContent(version.getNote() + "").setOnClickOk(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mAppUpdater = new AppUpdater.Builder()
                                    .serUrl(version.getUrl() + "")
                                    .build(mActivity);
                            mAppUpdater.setUpdateCallback(new UpdateCallback() {
                                @Override
                                public void onDownloading(boolean isDownloading) {
                                }

                                @Override
                                public void onStart(String url) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                    dialogUpdate = builder.create();
                                    View viewInDialog = View.inflate(mActivity, R.layout.dialog_download, null);
                                    dialogUpdate.setView(viewInDialog);
                                    dialogUpdate.show();
                                    dialogUpdate.setCanceledOnTouchOutside(false);
                                    dialogUpdate.setCancelable(false);
                                    pb = viewInDialog.findViewById(R.id.progressBar);
                                }

                                @Override
                                public void onProgress(long progress, long total, boolean isChange) {
                                    // Same byte-to-percentage rule as in the level 2 branch.
                                    int p = Math.round(progress * 1.0f / total * 100);
                                    pb.setProgress(p);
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
                    AppDialog.INSTANCE.showDialog(mActivity, AppDialog.INSTANCE.createAppDialogView(mActivity, config), false);
                }

            }
        });
    }


    /**
     * Shared by both ad loads; loadVideoAd and initAd each replace it with a new instance.
     */
    private TTAdNative mTTAdNative;
    /**
     * Holds a loaded reward ad until it is shown; every show site sets it back to null and starts
     * the next load.
     */
    private TTRewardVideoAd mttRewardVideoAd;

    private void loadVideoAd() {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mActivity);
        // The slot asks for a vertical reward video with a 1080x1920 image size and a fixed reward
        // name, amount, user id and extra value.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Constant.AD_REWARD_ID)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("user123")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(TTAdConstant.VERTICAL) //期望视频的播放方向
                .build();
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                // A load error leaves mttRewardVideoAd as it was, so the next show attempt falls
                // to the toast and starts another load.
                UB.uploadView(mActivity, Constant.AD_REWARD_ID, "成语-激励", 0, 0, i);
                TToast.show(mActivity, s);
            }

            @Override
            public void onRewardVideoCached() {
                TToast.show(mActivity, "rewardVideoAd video cached");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                TToast.show(mActivity, "rewardVideoAd loaded");
                // The ad is stored as soon as it loads, and its listeners are attached before any
                // show site can use it.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        // The request id comes from the ad's media-extra map, and string
                        // concatenation turns a missing request_id entry into the text null.
                        UB.uploadView(mActivity, Constant.AD_REWARD_ID, "成语-激励", 1, 1, 0, ad.getMediaExtraInfo().get("request_id") + "");
                        TToast.show(mActivity, "rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        UB.uploadClick(mActivity, Constant.AD_REWARD_ID, "成语-激励", 0, 0, ad.getMediaExtraInfo().get("request_id") + "");
                        TToast.show(mActivity, "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        TToast.show(mActivity, "rewardVideoAd close");
                    }

                    @Override
                    public void onVideoComplete() {
                        TToast.show(mActivity, "rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        UB.uploadView(mActivity, Constant.AD_REWARD_ID, "成语-激励", 1, 0, 0, ad.getMediaExtraInfo().get("request_id") + "");
                        TToast.show(mActivity, "rewardVideoAd error");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        TToast.show(mActivity, "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName);
                    }

                    @Override
                    public void onSkippedVideo() {
                        TToast.show(mActivity, "rewardVideoAd has onSkippedVideo");
                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // mHasShowDownloadActive is shared with the feed ad's download listener,
                        // so the downloading toast shows once across both ads until this onIdle
                        // clears the flag.
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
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

    //信息流广告
    private FrameLayout mExpressContainer;

    /**
     * mTTAd is the current feed ad, kept so it can be destroyed when replaced and in onDestroy;
     * startTime marks when rendering began, for the timing logs.
     */
    private TTNativeExpressAd mTTAd;
    private boolean mHasShowDownloadActive = false;
    private Context mContext;
    private long startTime = 0;

    private void initAd() {
        // The application context is kept for the toasts in the feed-ad callbacks, and a fresh ad
        // loader is made before each feed load.
        mContext = mActivity.getApplicationContext();
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mActivity);
        loadExpressAd();
    }

    private void loadExpressAd() {
        // Clears the old ad view first, so the slot stays empty until the new ad renders.
        mExpressContainer.removeAllViews();
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        float expressViewWidth = dm.widthPixels;
        float expressViewHeight = dm.heightPixels;
        float expressViewAcceptedWidth = dm.density;
        int adDpi = dm.densityDpi;

        // The accepted width is the screen width in dp minus 25: 1080 pixels at density 3.0 gives
        // 360 - 25 = 335. The height is passed as 0.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Constant.AD_FEED_ID)
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量为1条
                .setExpressViewAcceptedSize((int) (expressViewWidth / expressViewAcceptedWidth) - 25, 0) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(640, 320)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                UB.uploadView(mActivity, Constant.AD_FEED_ID, "成语-首页", 0, 0, code);
                TToast.show(mActivity, "load error : " + code + ", " + message);
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty reply returns early, leaving the earlier ad object in place.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // The ad of the previous load is released before it is replaced.
                if (mTTAd != null) {
                    mTTAd.destroy();
                }
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                // startTime is set just before render so the render logs show how many
                // milliseconds rendering took.
                startTime = System.currentTimeMillis();
                mTTAd.render();//调用render开始渲染广告
            }
        });
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                UB.uploadClick(mActivity, Constant.AD_FEED_ID, "成语-首页", 0, 0);
                TToast.show(mContext, "广告被点击");

            }

            @Override
            public void onAdShow(View view, int type) {
                //广告展示成功
                UB.uploadView(mActivity, Constant.AD_FEED_ID, "成语-首页", 1, 1, 0);
                TToast.show(mContext, "广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                //广告渲染失败
                UB.uploadView(mActivity, Constant.AD_FEED_ID, "成语-首页", 1, 0, code);
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
                TToast.show(mContext, msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //广告渲染成功，添加广告展示View
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
                TToast.show(mContext, "渲染成功");
                // The rendered view replaces whatever the container holds.
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }
        });
        // The default dislike path is used. Download listeners are attached only to ads of the
        // download interaction type; other ads return here.
        bindDislike(ad, false);
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD)
            return;
        //下载监听设置
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                TToast.show(mActivity, "点击开始下载", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    TToast.show(mActivity, "下载中，点击暂停", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                TToast.show(mActivity, "下载暂停，点击继续", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                TToast.show(mActivity, "下载失败，点击重新下载", Toast.LENGTH_LONG);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                TToast.show(mActivity, "安装完成，点击图片打开", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                TToast.show(mActivity, "点击安装", Toast.LENGTH_LONG);
            }
        });
    }

    //可以选择自定义样式
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // With customStyle, the ad's filter words feed a DislikeDialog, and an ad without filter
        // words gets no dislike handling. Without customStyle, the default dislike popup is bound.
        // Both paths empty the container when a reason is picked.
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(mActivity, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //屏蔽广告
                    TToast.show(mContext, "点击 " + filterWord.getName());
                    //用户选择不喜欢原因后，移除广告展示
                    mExpressContainer.removeAllViews();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                TToast.show(mContext, "点击 " + value);
                //用户选择不喜欢原因后，移除广告展示
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onCancel() {
                TToast.show(mContext, "点击取消 ");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the last feed ad together with the fragment; earlier ones were destroyed as
        // each replacement loaded.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }

    private void startShakeByView(View v) {
        // Moves the view 10 pixels down over one second and back again, repeating without end, so
        // the view bobs in place until its animation is cleared.
        Animation animation = new TranslateAnimation(0, 0, 0, 10);
        animation.setDuration(1000);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(animation);
        set.setRepeatMode(Animation.REVERSE);
        v.startAnimation(set);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards result code 31 to the host activity's sel; the host must be a MainActivity, or
        // the cast throws.
        if (resultCode == 31) {
            ((MainActivity) mActivity).sel(31);
        }
    }
}
