/*
 * Shows a pop-up dialog for a coin reward or a sign-in streak, picks one of two layouts from the
 * type passed in, and fills the dialog with a template feed ad and a preloaded rewarded video. A
 * close button appears only after a short countdown driven by a Handler, and onStop cuts the
 * countdown short. Tapping the double button plays the rewarded video. The reward-verify callback
 * then sets a flag, and onStart reads that flag when the dialog comes back into view: it dismisses
 * this dialog and asks the host screen, chosen by the which string, to open its doubling dialog.
 * The host is reached by casting either the stored Context or the stored fragment, so each which
 * value needs a matching host type.
 */
package com.velrevik.jiufang.ui.dialogfragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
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
import com.velrevik.jiufang.ui.MainActivity;
import com.velrevik.jiufang.ui.MyWebViewActivity;
import com.velrevik.jiufang.ui.earn.EarnFragment;
import com.velrevik.jiufang.ui.earn.EggDetailActivity;
import com.velrevik.jiufang.ui.earn.LotteryActivity;
import com.velrevik.jiufang.ui.note.EntryAddActivity;
import com.velrevik.jiufang.util.ShareManager;
import com.velrevik.jiufang.util.TTAdManagerHolder;
import com.velrevik.jiufang.util.TToast;
import com.velrevik.jiufang.widget.DislikeDialog;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog fragment whose layout and behaviour depend on type (1, 2 or 3) and whose reward reporting
 * and follow-up depend on the which label given by the caller.
 */
public class MineBoxDialogFragment extends MDialogFragment {
    private View mRootView;
    private TextView tvJinBi, tvCoin, tvTip, tvDouble, tvClose, tvCheck;
    private ImageView ivClose;
    private ImageView ivLingqu;
    private Context mContext;
    private FrameLayout mExpressContainer;
    private TTAdNative mTTAdNative;
    private TTRewardVideoAd mttRewardVideoAd;
    private TTNativeExpressAd mTTAd;
    private TextView tvTitle;
    /**
     * Layout selector, compared against TYPE_KIND1, type_KIND2 and TYPE_DOUBLE; it defaults to 1
     * when the no-argument constructor is used.
     */
    private int type = 1;
    /**
     * Label naming the calling screen; onStart and requestLottery branch on it, and it is appended
     * to every ad report label.
     */
    private String which = "unknown";
    /**
     * Host fragment, needed only when which is "water" or "sign", where it is cast to
     * EarnFragment.
     */
    private BaseFragment fragment = null;

    /**
     * Public static and not final, so any code can reassign these type values.
     */
    public static int TYPE_KIND1 = 1;
    public static int TYPE_DOUBLE = 3;
    public static int type_KIND2 = 2;

    /**
     * Set only by the argument constructors; onCreateView treats null as a fragment recreated by
     * the system.
     */
    private Context context;

    private ImageView tvSign1, tvSign2, tvSign3, tvSign4, tvSign5, tvSign6, tvSign7;

    /**
     * The seven sign-in icons, in order, which initData marks as done.
     */
    ArrayList<ImageView> tvLists;
    /**
     * Coin amount sent by requestLottery; the argument constructors randomise it, setGold
     * overrides it, and type 2 resets it to 0.
     */
    int gold = 10;
    /**
     * Countdown seconds left before the close icon is shown; the handler reads and decrements it.
     */
    int count = 3;
    /**
     * Counts down on the main thread. The first message is sent one second after onViewCreated.
     * With count starting at 3, the text shows "3" at 1 s, "2" at 2 s and "1" at 3 s, then at 4 s
     * count is 0, so the text is hidden and the close icon appears. Each non-zero step schedules
     * the next message.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (count == 0) {
                tvClose.setVisibility(View.INVISIBLE);
                ivClose.setVisibility(View.VISIBLE);
            } else {
                tvClose.setText("" + count);
                count--;
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };

    /**
     * Posts the coin amount and the double flag to "activity/egg". For "water" and "sign" it
     * passes the gold and finish values from the server back to the EarnFragment host.
     */
    private void requestLottery(int isDouble) {


        // The "water_extra" label never counts as doubled, whatever the caller passed.
        if (which.equals("water_extra")) {
            isDouble = 0;
        }
        // Only "entry" doubles the amount on the client side. For example, gold 25 with isDouble 1
        // is sent as 50 for "entry" but stays 25 for "water", though is_double is still 1.
        if (isDouble == 1) {
            if (which.equals("entry")) {
                gold = gold * 2;
            }
        }

        HttpParams params = new HttpParams();
        params.put("gold", gold);
        params.put("is_double", isDouble);
        OKGoUtils.excutePost(context, "activity/egg", params,
                1,
                new StrCallBack() {
                    @Override
                    public void requestOk(String response) {
                        // Expects a JSON object with a data object holding integer gold and
                        // finish; a missing field throws inside this callback.
                        Gson gson = new Gson();
                        JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                        JsonObject jsonData = jsonObject.getAsJsonObject("data");
                        int gold = jsonData.get("gold").getAsInt();
                        int finish = jsonData.get("finish").getAsInt();
                        if (which.equals("water")) {

                            ((EarnFragment) fragment).initFromDialog(gold, finish, which);
                        } else if (which.equals("sign")) {
                            ((EarnFragment) fragment).initFromDialog(gold, finish, which);
                        }
                    }
                });
    }


    /**
     * Used when the system recreates the fragment; it leaves context null, so onCreateView then
     * goes to dismissRecreated.
     */
    public MineBoxDialogFragment() {
    }

    @SuppressLint("ValidFragment")
    public MineBoxDialogFragment(Context context, int type, String which) {
        this.context = context;
        this.type = type;
        this.which = which;
        // Casting truncates, so gold falls between 20 and 39; for example, a random value of 0.5
        // gives 30.
        gold = (int) (Math.random() * 20 + 20);
    }

    /*
     * 用于从其他类传过来Context和type(样式)，默认为拆红包的弹窗样式
     */
    @SuppressLint("ValidFragment")
    public MineBoxDialogFragment(Context context, int type, String which, BaseFragment fragment) {
        // Keeps the host fragment so that requestLottery and onStart can call back into it.
        this.context = context;
        this.type = type;
        this.which = which;
        this.fragment = fragment;
        gold = (int) (Math.random() * 20 + 20);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog theme with no title bar, set before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.Theme_AppCompat_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without a Context the dialog cannot size itself or load ads, so a recreated instance
        // closes straight away.
        if (context == null) return dismissRecreated();
        // The inflated view is cached, so inflating and setting up the dialog listeners happen
        // only on the first call; later calls only resize the window.
        if (mRootView == null) {
            //判断type的值，根据type值的不同实现生成不同的界面
            if (type == TYPE_KIND1) { // 拆红包的界面
                mRootView = inflater.inflate(R.layout.dialog_default, container, false);
            } else if (type == type_KIND2) { // 规则界面
                mRootView = inflater.inflate(R.layout.dialog_default2, container, false);
            } else {
                mRootView = inflater.inflate(R.layout.dialog_default, container, false);
            }
            //设置无法点击空白退出
            getDialog().setCancelable(false);
            // The user cannot close the dialog by tapping outside it, and setCancelable(false)
            // also blocks the normal back-key cancel; the key listener below handles back instead.
            getDialog().setCanceledOnTouchOutside(false);
            //监听返回键，点击虚拟返回键和物理返回键实现dismiss()
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consumes the back key and dismisses the dialog; other keys return false and
                    // are passed on.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (fragment == null) { // 从非fragment界面弹出
                            dismiss();
                        } else {
                            dismiss();
                        }
                        return true;
                    }
                    return false;
                }
            });

        }
        //设置为屏幕宽度的80%并居中
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Window width is 80% of the screen width; for example, a 1080 px wide screen gives 864
        // px, with the height wrapping the content.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;//屏幕的宽度

        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.transparent); //设置window背景
        // Adds 60 px of space above and below the content inside the transparent window.
        window.getDecorView().setPadding(0, 60, 0, 60);//设置对话框边距
        //设置大小
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (0.8 * width);//宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        window.setAttributes(lp);
        return mRootView;
    }

    /**
     * Binds the widgets for the chosen type, starts the close-button countdown, and requests the
     * feed ad. Types 1 and 3 also run initData, which requests the rewarded video.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mExpressContainer = view.findViewById(R.id.express_container);
        // The ad loader must exist before initData and initFeedAd run, because both use it.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(context);
        //关闭按钮，倒计时结束后显示
        ivClose = view.findViewById(R.id.iv_dialog_close);
        tvClose = view.findViewById(R.id.tv_dialog_close);
        // Starts the countdown; the first tick comes one second later.
        handler.sendEmptyMessageDelayed(1, 1000);

        if (type == TYPE_KIND1) { // 拆红包界面的初始化
            tvTitle = view.findViewById(R.id.tv_dialog_title);
            tvCoin = view.findViewById(R.id.tv_dialog_coin);
            tvJinBi = view.findViewById(R.id.tv_dialog_jinbi);
            tvTip = view.findViewById(R.id.tv_dialog_tip);
            tvDouble = view.findViewById(R.id.tv_dialog_double);
            tvCheck = view.findViewById(R.id.tv_dialog_check);
            tvCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // When the flag is set the check button only closes the dialog; otherwise it
                    // opens the web view activity with the configured banner URL.
                    if (BaseApplication.ABTest) {
                        dismiss();
                    } else {
                        Intent intenAd = new Intent(context, MyWebViewActivity.class);
                        intenAd.putExtra("url", BaseApplication.banner_url);
                        startActivity(intenAd);
                    }

                }
            });

            tvDouble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Plays the video only if it has finished loading. The reference is then
                    // cleared, so a second tap cannot show the same ad again. The context must be
                    // an Activity.
                    if (mttRewardVideoAd != null) {
                        mttRewardVideoAd.showRewardVideoAd((Activity) context, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                        mttRewardVideoAd = null;
                    }
                }
            });
            // 签到部分控件初始化
            tvSign1 = view.findViewById(R.id.tv_qiandao1);
            tvSign2 = view.findViewById(R.id.tv_qiandao2);
            tvSign3 = view.findViewById(R.id.tv_qiandao3);
            tvSign4 = view.findViewById(R.id.tv_qiandao4);
            tvSign5 = view.findViewById(R.id.tv_qiandao5);
            tvSign6 = view.findViewById(R.id.tv_qiandao6);
            tvSign7 = view.findViewById(R.id.tv_qiandao7);
            // Needs every tvSign view and the tip and coin views found above it.
            initData();

        } else if (type == type_KIND2) { // 规则界面的初始化
            // Type 2 uses the rule layout, which has only the receive button and the close
            // controls.
            ivLingqu = view.findViewById(R.id.iv_dialog_lingqu);
            ivLingqu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    dismiss();

                }
            });
            // The rule layout awards no coins.
            gold = 0;

        } else if (type == TYPE_DOUBLE) { // 翻倍界面的初始化
            // Type 3 reuses the sign-in layout as a confirmation: the check button is hidden and
            // the double button becomes a plain close button.
            tvTitle = view.findViewById(R.id.tv_dialog_title);
            tvCoin = view.findViewById(R.id.tv_dialog_coin);
            tvJinBi = view.findViewById(R.id.tv_dialog_jinbi);
            tvTip = view.findViewById(R.id.tv_dialog_tip);
            tvDouble = view.findViewById(R.id.tv_dialog_double);
            tvCheck = view.findViewById(R.id.tv_dialog_check);
            tvCheck.setVisibility(View.GONE);
            tvDouble.setText("我知道了");
            tvDouble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            // 签到部分控件初始化
            tvSign1 = view.findViewById(R.id.tv_qiandao1);
            tvSign2 = view.findViewById(R.id.tv_qiandao2);
            tvSign3 = view.findViewById(R.id.tv_qiandao3);
            tvSign4 = view.findViewById(R.id.tv_qiandao4);
            tvSign5 = view.findViewById(R.id.tv_qiandao5);
            tvSign6 = view.findViewById(R.id.tv_qiandao6);
            tvSign7 = view.findViewById(R.id.tv_qiandao7);
            initData();


        }
        // Bound for every type, so each layout must contain iv_dialog_close and tv_dialog_close.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fragment == null) {
                    dismiss();

                } else {
                    dismiss();

                }
            }
        });
        // Runs for all types, so each layout must provide express_container.
        initFeedAd();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Set by the rewarded video's verify callback and read in onStart when the video activity
     * closes.
     */
    boolean isDoubleBack = false;

    /**
     * Starts loading the rewarded video, shows a fixed coin figure, and marks the stored streak of
     * sign-in days on the seven icons.
     */
    private void initData() {
        loadVideoAd();
        // The coin text is always 30, whatever the value of gold.
        tvCoin.setText(30 + "");
        String signCount;
        ShareManager shareManager = new ShareManager(context, "user");
        // The streak count is read as a string from the "user" shared store.
        signCount = shareManager.getShare("sign");
        tvTip.setText("已经连续签到" + signCount + "天，连续签到7天出大奖");
        tvLists = new ArrayList<ImageView>();
        tvLists.add(tvSign1);
        tvLists.add(tvSign2);
        tvLists.add(tvSign3);
        tvLists.add(tvSign4);
        tvLists.add(tvSign5);
        tvLists.add(tvSign6);
        tvLists.add(tvSign7);
        // The stored streak must be an integer from 0 to 7, because only seven icons exist and
        // each index below the count is marked.
        int count = 0;

        if (signCount.isEmpty()) {
            count = 0;
        } else {
            // Integer.valueOf throws on any text that is not a number.
            count = Integer.valueOf(signCount);
        }

        if (type == TYPE_KIND1) { // 拆红包界面的初始化
            for (int i = 0; i < count; i++) {
                tvLists.get(i).setImageResource(R.drawable.sign_yes);
            }
        } else if (type == TYPE_DOUBLE) {
            for (int i = 0; i < count; i++) {
                tvLists.get(i).setImageResource(R.drawable.sign_yes);
            }
        }
    }


    /**
     * Runs after the rewarded video activity closes. If the reward was verified, this dialog
     * closes and the matching host opens its doubling dialog. Hosts are LotteryActivity,
     * EggDetailActivity or EntryAddActivity through context, EarnFragment through fragment, and
     * MainActivity for "red_pack".
     */
    @Override
    public void onStart() {
        super.onStart();
        if (isDoubleBack) {
            // Dismissing first removes this dialog before the host opens the next one.
            dismiss();
            if (which.equals("turntable")) {

                ((LotteryActivity) context).openDoubleDialog();
            } else if (which.equals("cumulative_times")) {

                ((LotteryActivity) context).openDoubleDialog2();
            } else if (which.equals("egg")) {
                ((EggDetailActivity) context).openDoubleDialog();
            } else if (which.equals("water")) {

                ((EarnFragment) fragment).openDoubleDialog();
            } else if (which.equals("sign")) {
                ((EarnFragment) fragment).openDoubleDialog2();
            } else if (which.equals("entry")) {
                ((EntryAddActivity) context).openDoubleDialog();
            } else if (which.equals("red_pack")) {
                ((MainActivity) context).openDoubleDialog();
            }
        }

    }

    private void initFeedAd() {

        // The feed ad listeners use mContext for their toasts, so it has to be set before loading
        // starts.
        mContext = context;
        loadExpressAd();

    }

    /**
     * Requests one template feed ad sized to the dialog's content width in dp, and renders it into
     * the container once it loads.
     */
    private void loadExpressAd() {
        // Clears any earlier ad view so that a reload does not stack views.
        mExpressContainer.removeAllViews();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;//屏幕的宽度
        int height = displayMetrics.heightPixels;
        float density = displayMetrics.density;
        int densityDpi = displayMetrics.densityDpi;

        // 去掉两侧边距后换算为dp
        width = width - 45 - 180;
        // The fixed pixel margins are removed before the width is converted to dp. For example,
        // 1080 px at density 3 gives (1080 - 225) / 3 = 285 dp.
        int expressWidth = (int) (width / density);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Constant.AD_FEED_ID)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressWidth, 0)
                .setImageAcceptedSize(640, 320)
                .build();


        //请求模板信息流广告，加载成功后渲染
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            // On a load error the failure code goes to UB and a toast, and the container is
            // cleared.
            @Override
            public void onError(int code, String message) {
                UB.uploadView(context, Constant.AD_FEED_ID, "弹框-" + which, 0, 0, code);
                TToast.show(context, "load error : " + code + ", " + message);
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result leaves the container empty.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only the first ad is used; it is kept in mTTAd so that onDestroy can release it.
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                // Recorded just before rendering so that the render callbacks can log how many
                // milliseconds rendering took.
                startTime = System.currentTimeMillis();
                mTTAd.render();
            }
        });

    }

    /**
     * Time at which rendering started, in epoch milliseconds.
     */
    private long startTime = 0;
    /**
     * Shared by the feed and rewarded video download listeners, so the "downloading" toast appears
     * once until the reward listener's onIdle resets the flag.
     */
    private boolean mHasShowDownloadActive = false;

    /**
     * Hooks the feed ad's show, click and render events to reports and toasts. A rendered view
     * replaces the container's contents. A download listener is added only for download-type ads.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                TToast.show(mContext, "广告被点击");
                UB.uploadClick(context, Constant.AD_FEED_ID, "弹框-" + which, 0, 0);
            }

            @Override
            public void onAdShow(View view, int type) {
                TToast.show(mContext, "广告展示");
                UB.uploadView(context, Constant.AD_FEED_ID, "弹框-" + which, 1, 1, 0);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // The log shows the time since render() was called, in milliseconds.
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
                UB.uploadView(context, Constant.AD_FEED_ID, "弹框-" + which, 1, 0, code);

                TToast.show(mContext, msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
                //返回view的宽高 单位 dp
                TToast.show(mContext, "渲染成功");
                // The container is cleared before the rendered view is added, so it holds one ad
                // view at most.
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }
        });
        //dislike设置
        bindDislike(ad, false);

        // Ads that do not download an app return here without a download listener.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

                TToast.show(context, "点击开始下载", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Shows the active-download toast only once per reset of the shared flag, not on
                // every progress callback.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    TToast.show(context, "下载中，点击暂停", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                TToast.show(context, "下载暂停，点击继续", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                TToast.show(context, "下载失败，点击重新下载", Toast.LENGTH_LONG);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                TToast.show(context, "安装完成，点击图片打开", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                TToast.show(context, "点击安装", Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * With customStyle false, the SDK's default dislike pop-up is used, which needs the context to
     * be an Activity. Choosing a reason removes the ad view.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            // The custom style needs filter words; without them no dislike handling is set at all.
            if (words == null || words.isEmpty()) {
                return;
            }
            DislikeDialog dislikeDialog = new DislikeDialog(context, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //屏蔽广告
                    TToast.show(mContext, "点击 " + filterWord.getName());
                    //用户选择不喜欢原因后，移除广告展示
                    mExpressContainer.removeAllViews();
                }
            });
            // The custom dialog is attached in place of the default callback, so the method
            // returns before the default path.
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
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

    /**
     * Preloads a vertical rewarded video and keeps it in mttRewardVideoAd for the double button.
     * Its callbacks report views and clicks, and the verify callback controls isDoubleBack.
     */
    private void loadVideoAd() {
        //创建激励视频广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Constant.AD_REWARD_ID)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)//激励视频的参数
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("user123")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(TTAdConstant.VERTICAL) //期望视频的播放方向：竖屏
                .build();

        //请求广告，调用激励视频广告异步请求接口
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            // A failed load leaves mttRewardVideoAd null, so the double button does nothing.
            @Override
            public void onError(int code, String message) {
                UB.uploadView(context, Constant.AD_REWARD_ID, "弹框-激励-" + which, 0, 0, code);

                TToast.show(context, message);
            }

            @Override
            public void onRewardVideoCached() {
                TToast.show(context, "rewardVideoAd video cached");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                TToast.show(context, "rewardVideoAd loaded");
                // Stored before the listeners are set; the double button checks this reference.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        {
                            // Each time the video is shown, it posts type 5 to "dividend/report"
                            // and ignores the response.
                            HttpParams params = new HttpParams();
                            params.put("type", 5);
                            OKGoUtils.excutePost(context, "dividend/report", params,
                                    1,
                                    new StrCallBack() {
                                        @Override
                                        public void requestOk(String object) {
                                        }
                                    });
                        }

                        TToast.show(context, "rewardVideoAd show");
                        // A missing request_id becomes the text "null" through string
                        // concatenation.
                        UB.uploadView(context, Constant.AD_REWARD_ID, "弹框-激励-" + which, 1, 1, 0, ad.getMediaExtraInfo().get("request_id") + "");

                    }

                    @Override
                    public void onAdVideoBarClick() {
                        TToast.show(context, "rewardVideoAd bar click");
                        UB.uploadClick(context, Constant.AD_REWARD_ID, "弹框-激励-" + which, 0, 0, ad.getMediaExtraInfo().get("request_id") + "");
                    }

                    @Override
                    public void onAdClose() {
                        TToast.show(context, "rewardVideoAd close");
                    }

                    @Override
                    public void onVideoComplete() {
                        TToast.show(context, "rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        TToast.show(context, "rewardVideoAd error");
                        UB.uploadView(context, Constant.AD_REWARD_ID, "弹框-激励-" + which, 1, 0, 0, ad.getMediaExtraInfo().get("request_id") + "");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        //奖励验证通过才在回到弹窗时打开翻倍弹窗
                        isDoubleBack = rewardVerify;
                        // The flag follows the latest verify result, so a failed verification
                        // keeps onStart from opening the doubling dialog.
                        TToast.show(context, "verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName);
                    }

                    @Override
                    public void onSkippedVideo() {
                        TToast.show(context, "rewardVideoAd has onSkippedVideo");
                    }
                });
                // Download progress for a download-type video ad; the toasts point the user to the
                // download area.
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // Resets the shared flag so that the next active download shows its toast
                        // again.
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            TToast.show(context, "下载中，点击下载区域暂停", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(context, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(context, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        TToast.show(context, "下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        TToast.show(context, "安装完成，点击下载区域打开", Toast.LENGTH_LONG);
                    }
                });
            }
        });

    }

    /**
     * Replaces the randomised amount; for type 2, onViewCreated then sets it back to 0.
     */
    public void setGold(int gold) {
        this.gold = gold;
    }

    /**
     * Runs when the dialog leaves the screen, for example while the video plays. Pending countdown
     * ticks are dropped and the close icon is shown at once, so it is there when the user comes
     * back.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Removing every message stops the handler from rescheduling itself while the dialog is
        // not visible.
        handler.removeCallbacksAndMessages(null);
        tvClose.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
    }

    /**
     * Callback contract with a single method for an invite click.
     */
    public interface DialogclickInvite {
        void onDialogClickInvite();
    }

    //弹窗销毁时释放信息流广告
    @Override
    public void onDestroy() {
        // Releases the rendered feed ad if one was loaded; mTTAd stays null when the load failed
        // or returned no ads.
        super.onDestroy();
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }
}
