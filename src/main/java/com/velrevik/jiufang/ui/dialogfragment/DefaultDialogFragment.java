/*
 * Shows a non-cancelable reward popup whose layout and buttons depend on `type`, reports the coin
 * reward to the server, and hosts two ads from the ad SDK: a native express feed ad in the express
 * container and a rewarded video played from the double button. onCreateView inflates and sizes
 * the window, and onViewCreated wires the buttons for the chosen type, starts the close countdown,
 * then calls initData (which loads the rewarded video and posts activity/report) and initFeedAd.
 * When the rewarded video verifies a reward, isDoubleBack is set, and the next onStart dismisses
 * this dialog and asks the host screen chosen by `which` to open its own double dialog. Close and
 * confirm taps go through the Dialogclick interface, implemented by the fragment when one was
 * passed, otherwise by the context.
 */
package com.velrevik.jiufang.ui.dialogfragment;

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
import com.velrevik.jiufang.ui.scratch.ScratchDetailActivity;
import com.velrevik.jiufang.util.ShareManager;
import com.velrevik.jiufang.util.TTAdManagerHolder;
import com.velrevik.jiufang.util.TToast;
import com.velrevik.jiufang.widget.DislikeDialog;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class DefaultDialogFragment extends MDialogFragment {
    /**
     * Selects layout and wiring: 1 uses the default layout with the sign-in row and double button,
     * 2 uses the second layout with a claim image, 3 uses the default layout as a "got it" result
     * view; any other value inflates the default layout but binds no type-specific views.
     */
    private int type = 1;//样式类型
    /**
     * These constants are plain mutable statics compared with == against type, so reassigning one
     * changes which branch every dialog instance takes.
     */
    public static int TYPE_KIND1 = 1;//第一种样式
    public static int type_KIND2 = 2;//第二种样式
    public static int TYPE_DOUBLE = 3;//第三种样式

    private View mRootView;
    private TextView tvTitle;
    private TextView tvCoin;
    private TextView tvJinBi;
    private TextView tvTip;
    private TextView tvDouble;
    private TextView tvCheck;
    private ImageView ivLingqu;
    private ImageView tvSign1;
    private ImageView tvSign2;
    private ImageView tvSign3;
    private ImageView tvSign4;
    private ImageView tvSign5;
    private ImageView tvSign6;
    private ImageView tvSign7;
    private TextView tvClose;
    private ImageView ivClose;
    private Context mContext;
    private Context context;
    /**
     * Key sent as "type" in activity/report, used to pick the host callback in requestLottery and
     * onStart, and appended to the ad labels; the default "unknown" matches none of those
     * branches.
     */
    private String which = "unknown";
    /**
     * When non-null it receives every Dialogclick call instead of context; for the keys "water"
     * and "sign" it is cast to EarnFragment, so it must be one there.
     */
    private BaseFragment fragment = null ;

    /**
     * Coin amount shown and reported; the default 10 is overwritten by both argument constructors,
     * reset to 0 for type 2, and can be replaced by setGold before the view is created.
     */
    int gold = 10;
    /**
     * Seconds left in the close countdown, decremented by the handler until it reaches 0.
     */
    int count = 3;
    /**
     * The seven sign-in day icons in day order, built by initData so the first N can be marked as
     * signed.
     */
    ArrayList<ImageView> tvLists;

    /**
     * Leaves context null, so onCreateView takes its early dismissRecreated() branch instead of
     * building the dialog.
     */
    public DefaultDialogFragment() {
    }

    public DefaultDialogFragment(Context context, int type, String which) {
        this.context = context;
        this.type = type;
        this.which = which;
        // Math.random() is in [0,1), times 20 gives [0,20), the cast truncates to 0..19 and adding
        // 20 gives 20..39; for example 0.73 gives 14.6, then 14, then 34.
        this.gold = (int) (Math.random()*20)+20;
    }

    /**
     * Same as the constructor above, but Dialogclick calls and the EarnFragment callbacks go to
     * the given fragment.
     */
    public DefaultDialogFragment(Context context, int type, String which , BaseFragment fragment) {
        this.context = context;
        this.type = type;
        this.which = which;
        this.fragment = fragment ;
        this.gold = (int) (Math.random()*20)+20;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect when called before the dialog is created, which is why it
        // sits in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.Theme_AppCompat_Dialog);//修改Fragment的背景
    }
    /**
     * Posts type, gold and is_double to activity/report. "water_extra" is always reported as
     * single; "entry" with isDouble 1 doubles the field itself before sending, e.g. 25 becomes 50
     * and stays 50 afterwards.
     */
    private void requestLottery(int isDouble){
        if(which.equals("water_extra"))
            isDouble = 0 ;
        if(isDouble==1&&which.equals("entry")){
            gold = gold*2 ;
        }
        HttpParams params = new HttpParams();
        params.put("type", which);
        params.put("gold", gold);
        params.put("is_double", isDouble);
        OKGoUtils.excutePost(context, "activity/report", params, 1, new StrCallBack() {
            @Override
            public void requestOk(String strResult) {
                // The response must hold a "data" object with numeric "gold" and "finish" members;
                // if either is absent, get returns null and the callback throws.
                JsonObject jsonObject = new Gson().fromJson(strResult, JsonObject.class);
                JsonObject jsonData = jsonObject.getAsJsonObject("data");
                // This local shadows the field: the server's gold goes to the fragment, while the
                // dialog's own gold is left as it was.
                int gold = jsonData.get("gold").getAsInt() ;
                int finish = jsonData.get("finish").getAsInt() ;
                // Only "water" and "sign" forward the result; every other key ignores the response
                // body.
                if(which.equals("water")){
                    ((EarnFragment)fragment).initFromDialog(gold , finish , which);
                }else if(which.equals("sign")){
                    ((EarnFragment)fragment).initFromDialog(gold ,finish , which);
                }
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a context nothing below can run, because inflation results, system services and
        // click targets all depend on it.
        if (context == null) return dismissRecreated();
        // The root view is kept across calls, so inflation and the dialog flags run once, while
        // the window sizing below is reapplied on every call.
        if (mRootView == null) {

            if (type == TYPE_KIND1) {
                mRootView = inflater.inflate(R.layout.dialog_default, container, false);
            } else if (type == type_KIND2) {
                mRootView = inflater.inflate(R.layout.dialog_default2, container, false);
            }else {
                mRootView = inflater.inflate(R.layout.dialog_default, container, false);
            }
            // Together with the key listener below, this leaves the buttons (via Dialogclick) and
            // the dismiss in onStart as the only ways to close the dialog.
            getDialog().setCancelable(false);//无法通过点击空白部分取消dialog弹窗(点击回退按钮亦不行)
            getDialog().setCanceledOnTouchOutside(false);//无法通过点击空白部分取消dialog弹窗
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    //拦截返回键
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Returning true consumes the back key; every other key returns false and
                        // is handled normally.
                        return true;
                    } else {
                        return false;
                    }
                }
            });

        }
        //设置dialog的位置和大小
        DisplayMetrics d = new DisplayMetrics();
        WindowManager Manager;
        Manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Manager.getDefaultDisplay().getMetrics(d);
        int screenWidthDpi= d.widthPixels;
        Window dialogWindow = getDialog().getWindow();
        // A transparent window background lets the layout's own shape show, and the decor padding
        // adds 60 px above and below the content.
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        dialogWindow.getDecorView().setPadding(0, 60, 0, 60);
        //设置dialog的位置
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // The dialog takes 80% of the screen width in pixels, e.g. 1080 px gives (int)(1080 * 0.8)
        // = 864 px; height wraps the content.
        lp.width =  (int) (screenWidthDpi* 0.8);
        lp.height =   WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);

        return mRootView;
    }

    private FrameLayout mExpressContainer ;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The container and mTTAdNative are set up first because initData (via loadVideoAd) and
        // initFeedAd (via loadExpressAd) use them later in this method.
        mExpressContainer = view.findViewById(R.id.express_container);
        mTTAdNative = TTAdManagerHolder.get().createAdNative(context);

        ivClose = view.findViewById(R.id.iv_dialog_close);
        tvClose = view.findViewById(R.id.tv_dialog_close);
        // Starts the close countdown; the first tick arrives after one second.
        handler.sendEmptyMessageDelayed(1, 1000);

        if (type == TYPE_KIND1) {
            tvTitle = view.findViewById(R.id.tv_dialog_title);
            tvCoin = view.findViewById(R.id.tv_dialog_coin);
            tvJinBi = view.findViewById(R.id.tv_dialog_jinbi);
            tvTip = view.findViewById(R.id.tv_dialog_tip);
            tvDouble = view.findViewById(R.id.tv_dialog_double);
            tvCheck = view.findViewById(R.id.tv_dialog_check);
            tvCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ABTest flag decides the link's role: when true it acts as a close
                    // button, otherwise it opens the web view on BaseApplication.banner_url.
                    if(BaseApplication.ABTest){
                        if(fragment==null){
                            ((Dialogclick) context).onDialogClick();
                        }else{
                            ((Dialogclick) fragment).onDialogClick();
                        }
                    }else{
                        Intent intent = new Intent(context, MyWebViewActivity.class);
                        intent.putExtra("url", BaseApplication.banner_url);
                        startActivity(intent);
                    }
                }
            });
            // With ABTest on, the double button becomes a "got it" close button, so the rewarded
            // video loaded in initData is never shown from this dialog.
            if(BaseApplication.ABTest){
                tvDouble.setText("我知道了");
                tvDouble.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(fragment==null){
                            ((Dialogclick) context).onDialogClick();
                        }else{
                            ((Dialogclick) fragment).onDialogClick();
                        }
                    }
                });
            }else{
                tvDouble.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The ad plays at most once: the field is cleared after showing and
                        // nothing here reloads it, so further taps do nothing; showing casts
                        // context to Activity.
                        if (mttRewardVideoAd != null) {
                            //在获取到广告后展示
                            mttRewardVideoAd.showRewardVideoAd((Activity) context,TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                            mttRewardVideoAd = null;
                        }

                    }
                });
            }

            tvSign1 = view.findViewById(R.id.tv_qiandao1);
            tvSign2 = view.findViewById(R.id.tv_qiandao2);
            tvSign3 = view.findViewById(R.id.tv_qiandao3);
            tvSign4 = view.findViewById(R.id.tv_qiandao4);
            tvSign5 = view.findViewById(R.id.tv_qiandao5);
            tvSign6 = view.findViewById(R.id.tv_qiandao6);
            tvSign7 = view.findViewById(R.id.tv_qiandao7);
            // initData writes to tvCoin, tvJinBi, tvTip and the seven sign icons, so they must be
            // bound before this call.
            initData();
        } else if (type == type_KIND2) {
            ivLingqu = view.findViewById(R.id.iv_dialog_lingqu);
            ivLingqu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(BaseApplication.ABTest){
                        if(fragment==null){
                            ((Dialogclick) context).onDialogClick();
                        }else{
                            ((Dialogclick) fragment).onDialogClick();
                        }
                    }else{
                        Intent intent = new Intent(context, MyWebViewActivity.class);
                        intent.putExtra("url", BaseApplication.banner_url);
                        startActivity(intent);
                    }
                }
            });
            // Type 2 reports zero gold as a single claim and skips initData, so it loads no
            // rewarded video and shows no sign-in row.
            gold = 0;
            requestLottery(0);
        }else if(type == TYPE_DOUBLE){
            tvTitle = view.findViewById(R.id.tv_dialog_title);
            tvCoin = view.findViewById(R.id.tv_dialog_coin);
            tvJinBi = view.findViewById(R.id.tv_dialog_jinbi);
            tvTip = view.findViewById(R.id.tv_dialog_tip);
            tvDouble = view.findViewById(R.id.tv_dialog_double);
            tvCheck = view.findViewById(R.id.tv_dialog_check);
            // Type 3 is the result view after doubling: the link is hidden and the double button
            // only closes.
            tvCheck.setVisibility(View.GONE);
            tvDouble.setText("我知道了");
            tvDouble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(fragment==null){
                        ((Dialogclick) context).onDialogClick();
                    }else{
                        ((Dialogclick) fragment).onDialogClick();
                    }
                }
            });

            tvSign1 = view.findViewById(R.id.tv_qiandao1);
            tvSign2 = view.findViewById(R.id.tv_qiandao2);
            tvSign3 = view.findViewById(R.id.tv_qiandao3);
            tvSign4 = view.findViewById(R.id.tv_qiandao4);
            tvSign5 = view.findViewById(R.id.tv_qiandao5);
            tvSign6 = view.findViewById(R.id.tv_qiandao6);
            tvSign7 = view.findViewById(R.id.tv_qiandao7);
            initData();
        }

        // Every type uses the close icon, so the context (or fragment when given) must implement
        // Dialogclick or the cast throws ClassCastException on tap.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fragment==null){
                    ((Dialogclick) context).onDialogClick();
                }else{
                    ((Dialogclick) fragment).onDialogClick();
                }
            }
        });
        // The feed ad is requested last, after all type-specific views are wired.
        initFeedAd();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Loads the rewarded video, shows the coin amount and sign-in streak, marks the days already
     * signed, then reports the reward as double for type 3 or single for type 1.
     */
    private void initData() {

        loadVideoAd();

        // A gold of 0 is shown as a fixed "+5" cash label with the coin unit hidden; any other
        // value shows "+" and the number, e.g. "+34".
        if (gold == 0) {
            tvCoin.setText("+" + "5" + "元");
            tvJinBi.setVisibility(View.INVISIBLE);
        } else {
            tvCoin.setText("+" + gold);
        }

        // The streak is read as a string from the "user" store under "sign".
        ShareManager signManager = new ShareManager(context,"user") ;

        String sign = signManager.getShare("sign") ;

        tvTip.setText("已经连续签到" + sign + "天，连续签到7天出大奖");

        tvLists = new ArrayList<>();
        tvLists.add(tvSign1);
        tvLists.add(tvSign2);
        tvLists.add(tvSign3);
        tvLists.add(tvSign4);
        tvLists.add(tvSign5);
        tvLists.add(tvSign6);
        tvLists.add(tvSign7);
        // An empty value counts as 0; otherwise the text must parse as an integer from 0 to 7,
        // since a non-number throws NumberFormatException and anything above 7 runs past the seven
        // icons. For example "3" marks days one to three.
        int signCount = sign.isEmpty() ? 0 : Integer.valueOf(sign) ;

        for (int i = 0; i < signCount; i++) {
            tvLists.get(i).setImageResource(R.drawable.sign_yes);
        }
        if(type==TYPE_DOUBLE)
            requestLottery(1);
        if(type==TYPE_KIND1)
            requestLottery(0);
    }

    /**
     * onStart runs again when the user comes back from the rewarded video, which is when a
     * verified reward is acted on.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Each key casts to its own host: turntable and cumulative_times to LotteryActivity, egg
        // to EggDetailActivity, water and sign to the EarnFragment in fragment, entry to
        // EntryAddActivity, red_pack to MainActivity, scratch to ScratchDetailActivity; any other
        // key only dismisses.
        if(isDoubleBack){
            dismiss();
            if(which.equals("turntable")){
                ((LotteryActivity)context).openDoubleDialog();
            }else if(which.equals("cumulative_times")){
                ((LotteryActivity)context).openDoubleDialog2();
            }else if(which.equals("egg")){
                ((EggDetailActivity)context).openDoubleDialog();
            }else if(which.equals("water")){
                ((EarnFragment)fragment).openDoubleDialog();
            }else if(which.equals("sign")){
                ((EarnFragment)fragment).openDoubleDialog2();
            }else if(which.equals("entry")){
                ((EntryAddActivity)context).openDoubleDialog();
            }else if(which.equals("red_pack")){
                ((MainActivity)context).openDoubleDialog();
            }else if(which.equals("scratch")){
                ((ScratchDetailActivity)context).openDoubleDialog();
            }
        }
    }


    /**
     * Callback for the close and confirm taps; none of the click handlers here call dismiss, so
     * closing is left to the implementer.
     */
    public interface Dialogclick {
        void onDialogClick();
    }
    /**
     * Set when the rewarded video loads and cleared once it has been shown.
     */
    private TTRewardVideoAd mttRewardVideoAd;

    /**
     * Set just before render so the render callbacks can log how long rendering took.
     */
    private long startTime = 0;

    /**
     * Shared by the feed-ad and the video download listeners, so the "downloading" toast appears
     * once until the video listener's onIdle resets it.
     */
    private boolean mHasShowDownloadActive = false;

    private TTNativeExpressAd mTTAd;

    private TTAdNative mTTAdNative;
    /**
     * Written by onRewardVerify and read by onStart to decide whether to hand off to the host's
     * double dialog.
     */
    boolean isDoubleBack = false ;
    /**
     * Copies context into mContext, which the feed-ad and dislike callbacks use for their toasts,
     * so this must run before those callbacks fire.
     */
    private void initFeedAd() {
        mContext = context;
        loadExpressAd();

    }
    private void loadExpressAd() {

        //取消之前的广告展示
        mExpressContainer.removeAllViews();

        //创建广告请求参数AdSlot
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int realWidth = displayMetrics.widthPixels;
        int realHeight = displayMetrics.heightPixels;
        float density = displayMetrics.density;
        int density1 = displayMetrics.densityDpi;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Constant.AD_FEED_ID)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize((int) ((realWidth-225)/density), 0)
                .setImageAcceptedSize(640, 320)
                .build();

        //请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // On a load failure the error code is reported with the "弹框-" label plus which,
                // and the container is emptied.
                UB.uploadView(context, Constant.AD_FEED_ID, "弹框-" + which, 0, 0, code);
                TToast.show(context,  "load error : " + code + ", " + message);
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null result is ignored; only the first ad is used, matching the
                // count of 1 in the slot.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                // Rendering is asynchronous; the view is only added to the container in
                // onRenderSuccess.
                mTTAd.render();
            }
        });
    }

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
                Log.e("ExpressView","render fail:"+(System.currentTimeMillis()-startTime));
                UB.uploadView(context, Constant.AD_FEED_ID, "弹框-" + which, 1, 0, code);
                TToast.show(mContext, msg+" code:"+code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView","render suc:"+(System.currentTimeMillis()-startTime));
                //返回view的宽高 单位 dp
                TToast.show(mContext, "渲染成功");
                // Clearing first keeps at most one rendered ad in the container.
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }
        });
        // false selects the SDK's default dislike popup rather than the custom DislikeDialog.
        bindDislike(ad, false);

        // Only download-type ads get download progress toasts; other interaction types return
        // here.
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
     * The custom path uses DislikeDialog with the ad's filter words and does nothing when there
     * are none; the default path casts context to Activity. Either way choosing a reason empties
     * the container.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(context, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //用户选择不喜欢原因后，移除广告展示
                    TToast.show(mContext, "点击 " + filterWord.getName());
                    mExpressContainer.removeAllViews();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认个性化模板中默认dislike弹出样式
        ad.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                TToast.show(mContext, "点击 " + value);
                //用户选择不喜欢原因后，移除广告展示
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onCancel() {
                TToast.show(mContext,  "点击取消 ");
            }
        });
    }

    /*================={ 广告 }====================*/
    //加载激励视频广告

    private void loadVideoAd() {

        //AdSlot用户代码位请求广告的对象
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Constant.AD_REWARD_ID) //激励视频代码位
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920) //单位px
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("user123")//用户id 透传回调使用
                .setMediaExtra("media_extra") //附加参数 透传回调使用
                .setOrientation(TTAdConstant.VERTICAL) //视频的播放方向 竖屏还是横屏
                .build();

        // Loading runs in the background; if the double button is tapped before
        // onRewardVideoAdLoad, the field is still null and the tap does nothing.
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                UB.uploadView(context, Constant.AD_REWARD_ID, "弹框-激励-" + which, 0, 0, code);
                TToast.show(context, message);
            }

            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ttRewardVideoAd) {
                TToast.show(context,  "rewardVideoAd loaded");
                mttRewardVideoAd = ttRewardVideoAd ;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        // Each showing posts type 5 to dividend/report; the response is ignored.
                        HttpParams params = new HttpParams();
                        params.put("type", 5);
                        OKGoUtils.excutePost(context, "dividend/report", params, 1, new StrCallBack() {
                            @Override
                            public void requestOk(String strResult) {
                            }
                        });

                        TToast.show(context,  "rewardVideoAd show");
                        // The request_id from the ad's media extra info is joined with "", so a
                        // missing id is sent as the text "null".
                        UB.uploadView(context, Constant.AD_REWARD_ID, "弹框-激励-" + which, 1, 1, 0, ttRewardVideoAd.getMediaExtraInfo().get("request_id") + "");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        //当播放页显示时，下方的下载条被点击时触发该方法
                        TToast.show(context,  "rewardVideoAd bar click");
                        UB.uploadClick(context, Constant.AD_REWARD_ID, "弹框-激励-" + which, 0, 0, ttRewardVideoAd.getMediaExtraInfo().get("request_id") + "");
                    }

                    @Override
                    public void onAdClose() {
                        TToast.show(context,  "rewardVideoAd close");
                    }

                    @Override
                    public void onVideoComplete() {
                        TToast.show(context,  "rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        TToast.show(context,  "rewardVideoAd error");
                        UB.uploadView(context, Constant.AD_REWARD_ID, "弹框-激励-" + which, 1, 0, 0, ttRewardVideoAd.getMediaExtraInfo().get("request_id") + "");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        //奖励验证通过才在回到弹窗时打开翻倍弹窗
                        isDoubleBack = rewardVerify;
                        TToast.show(context,  "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName);
                    }

                    @Override
                    public void onSkippedVideo() {
                        TToast.show(context,  "rewardVideoAd has onSkippedVideo");
                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // Resets the shared flag so the next active download shows its toast
                        // again.
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            TToast.show(context,  "下载中，点击下载区域暂停", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(context,  "下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(context,  "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        TToast.show(context,  "下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        TToast.show(context,  "安装完成，点击下载区域打开", Toast.LENGTH_LONG);
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                TToast.show(context,  "rewardVideoAd video cached");
            }
        });
    }


    /**
     * Only affects the display and report when called before onViewCreated; type 2 overwrites it
     * with 0 regardless.
     */
    public void setGold(int gold) {
        this.gold = gold;
    }

    @Override
    public void onStop() {
        // Stopping cancels the countdown and shows the close icon at once, so after the video
        // returns the icon is already visible.
        super.onStop();
        handler.removeCallbacksAndMessages(null);
        tvClose.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
    }

    //关闭按钮倒计时，结束后显示关闭图标
    Handler handler = new Handler() {
        // With count starting at 3, ticks at one, two and three seconds show "3", "2" and "1", and
        // the fourth tick at count 0 swaps the text for the close icon and stops rescheduling.
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (count == 0) {
                tvClose.setVisibility(View.INVISIBLE);
                ivClose.setVisibility(View.VISIBLE);
            } else {
                tvClose.setText(count + "");
                count--;
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };

    //弹窗销毁时释放信息流广告
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the feed ad; mTTAd stays null when no ad was loaded.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }
}
