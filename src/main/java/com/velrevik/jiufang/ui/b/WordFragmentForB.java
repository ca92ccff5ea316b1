/*
 * Runs the idiom-puzzle tab. req loads the daily counters and a batch of questions, and the two
 * adapters show the crossed idioms and the candidate characters for question index times. A
 * correct tap spends one activity point, raises the level count and fills the blank. A second
 * later it shows a reward dialog and posts the coin claim. When that dialog reports back through
 * onDialogClick, the fragment moves to the next question, or fetches a new batch after the last
 * one.
 */
package com.velrevik.jiufang.ui.b;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.base.BaseFragment;
import com.velrevik.jiufang.http.OKGoUtils;
import com.velrevik.jiufang.http.StrCallBack;
import com.velrevik.jiufang.pojo.Word;
import com.velrevik.jiufang.pojo.WordIndex1;
import com.velrevik.jiufang.pojo.WordIndex2;
import com.velrevik.jiufang.ui.dialogfragment.ExitDialog;
import com.velrevik.jiufang.util.GridSpacingItemDecoration;
import com.velrevik.jiufang.util.ShareManager;
import com.lzy.okgo.model.HttpParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class WordFragmentForB extends BaseFragment implements WordRightDialogB.Dialogclick{

    private TextView tvHuoli;
    private View viewHuoli;
    private TextView tvGuanka;
    private TextView tvTip;
    private RecyclerView rvMid;
    private WordMidAdapterB midAdapter;
    private ArrayList<Word> midLists;
    private RecyclerView rvBottom;
    private WordBottomAdapterB bottomAdapter;
    private ArrayList<String> bottomLists;

    /**
     * Index of the question currently shown in midLists; both adapters read this question.
     */
    private int times = 0;
    /**
     * Levels cleared; it starts from the server's accumulated_times and rises by one on each
     * correct answer.
     */
    private int leijicishu = 0;
    private int wordLeft = 40;//剩余活跃值
    private int videoAdd = 0;//视频给活跃度加的次数
    private int videoNum = 0;//已看广告次数
    private int videoReward = 0;//已领奖励次数
    private int eggReward = 0;//已领累计奖励次数
    /**
     * Random coin amount picked on a correct answer and sent with the claim.
     */
    private int gold = 0;//领金币的实际数目
    /**
     * Nothing in this class changes it, so the claim always sends 0.
     */
    private int isDouble = 0;//是否双倍领取
    ShareManager sp;
    public static WordFragmentForB newInstance() {
        return new WordFragmentForB();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_word_b;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        tvHuoli = view.findViewById(R.id.tv_word_huolizhi);
        viewHuoli = view.findViewById(R.id.view_word_tili);
        tvGuanka = view.findViewById(R.id.tv_word_guanka);
        tvTip = view.findViewById(R.id.tv_word_tip);
        rvMid = view.findViewById(R.id.rv_word_mid);
        midLists = new ArrayList<>();
        midAdapter = new WordMidAdapterB(mActivity, midLists,this);
        GridLayoutManager midLayoutManager=new GridLayoutManager(mActivity, 6);
        rvMid.setLayoutManager(midLayoutManager);
        rvMid.addItemDecoration(new GridSpacingItemDecoration(6, 10, false));
        rvMid.setHasFixedSize(true);

        rvMid.setAdapter(midAdapter);

        rvBottom= view.findViewById(R.id.rv_word_bottom);
        bottomLists = new ArrayList<>();
        bottomAdapter = new WordBottomAdapterB(mActivity, bottomLists, this);
        GridLayoutManager gridLayoutManager=new GridLayoutManager(mActivity, 4);
        rvBottom.setLayoutManager(gridLayoutManager);
        rvBottom.addItemDecoration(new GridSpacingItemDecoration(4, 20, false));
        rvBottom.setHasFixedSize(true);
        rvBottom.setAdapter(bottomAdapter);
    }

    @Override
    protected void init(View view) {
        req();
    }
    /**
     * Sends two POSTs that share the same empty params. Their callbacks can arrive in either
     * order: one sets the counters and labels, the other sets the question grids.
     */
    private void req() {
        HttpParams params = new HttpParams();
        OKGoUtils.excutePost(mActivity, "idiom/index", params, 1, new StrCallBack() {
            @Override
            public void requestOk(String responses) {
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(responses, JsonObject.class);
                WordIndex1 bean = gson.fromJson(jsonObject.getAsJsonObject("data"), WordIndex1.class);
                leijicishu = bean.getAccumulated_times();
                // Entries are matched by type, and unknown types are ignored. If no "idiom" entry
                // comes back, wordLeft keeps its previous value, which starts at 40.
                for(WordIndex2 item:bean.getList()){
                    if(item.getType().equals("idiom")){
                        wordLeft = item.getTotal() - item.getFinish();
                    }else if(item.getType().equals("idiom_extra")) {
                        videoAdd = item.getFinish();

                    }else if(item.getType().equals("idiom_watch_video")) {
                        videoNum = item.getFinish();

                    }else if(item.getType().equals("idiom_watch_video_reward")) {
                        videoReward = item.getFinish();

                    }else if(item.getType().equals("idiom_egg_reward")) {
                        eggReward = item.getFinish();

                    }
                }
                //初始化活跃值和关卡信息
                initData();
            }
        });
        OKGoUtils.excutePost(mActivity, "idiom/question", params, 1, new StrCallBack() {
            @Override
            public void requestOk(String responses) {
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(responses, JsonObject.class);
                ArrayList<Word> bean = gson.fromJson(jsonObject.getAsJsonArray("data"), new TypeToken<ArrayList<Word>>() {}.getType());
                // An empty or missing batch leaves the current grids untouched.
                if(bean != null && bean.size() > 0) {
                    midLists.clear();
                    midLists.addAll(bean);
                    // setTimes must come before initWord, because initWord reads lists.get(times).
                    // initWord must come before the refresh, because binding uses the positions it
                    // computes.
                    midAdapter.setTimes(times);
                    midAdapter.initWord();
                    midAdapter.notifyDataSetChanged();

                    bottomLists.clear();
                    // The bottom grid gets the candidate characters and the answer for the same
                    // question.
                    bottomLists.addAll(midLists.get(times).getString());
                    bottomAdapter.setAnswer(midLists.get(times).getAnswer());
                    bottomAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initData() {
        //活力值
        tvHuoli.setText("活跃值"+wordLeft+"  +");
        //关卡数
        tvGuanka.setText("关卡"+(leijicishu + 1));
        // Below 5 levels the goal is 5; after that it repeats every 20. For example, 3 cleared
        // shows 2 more, 27 shows 20 − 7 = 13, and 40 shows 20.
        if(leijicishu < 5) {
            tvTip.setText("再闯"+(5-leijicishu)+"关就可以领取闯关累计奖励啦");
        }else {
            tvTip.setText("再闯"+(20-leijicishu%20)+"关就可以领取闯关累计奖励啦");
        }
        viewHuoli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    protected void lazyLoad() {
    }
    public void tipAnswer() {
        bottomAdapter.showTip();
    }
    //底部点了文字在这里处理（选对且有活跃值则扣一点并弹出领金币框，没有活跃值则提示；领金币框待弹时不再处理）
    public void passWordUp(String thisWord, boolean isTrue) {
        // While the delayed message is pending (the second after a correct answer, before the
        // dialog shows), all taps are ignored.
        if(handler.hasMessages(1)) {
            return;
        }
        // Counts every tap that passes the guard, right or wrong.
        BaseApplication.isWordVideo ++;
        if(wordLeft>0 && isTrue) {
            wordLeft--;
            // Math.random() * 20 cast to int gives 0 to 19, so gold is 5 to 24.
            gold = (int) (Math.random() * 20) + 5;
            midAdapter.getTheWord(thisWord);
            leijicishu++;

            // The reward dialog and the claim wait one second, the same length as the shake
            // animation that getTheWord starts.
            handler.sendEmptyMessageDelayed(1, 1000);

            initData();
        }else if(wordLeft<=0) {
            Toast.makeText(mActivity, "今天的活跃值已经用完啦,明天再来吧~", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WordFragment");
        // The root view must be focusable and hold focus so its key listener gets the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(backListener);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WordFragment");

    }
    //dialog消失，去下一题
    @Override
    public void onDialogClick() {
        // Moves to the next question in the batch. After the last one, times goes back to 0 and
        // req loads a new batch and refreshes the counters.
        times++;
        if(times<midLists.size()) {
            midAdapter.setTimes(times);
            midAdapter.initWord();
            midAdapter.notifyDataSetChanged();

            bottomLists.clear();
            bottomLists.addAll(midLists.get(times).getString());
            bottomAdapter.setAnswer(midLists.get(times).getAnswer());
            bottomAdapter.notifyDataSetChanged();
        }else {
            times = 0;
            req();
        }
    }
    /**
     * Built without a Looper argument, so it runs on the looper of the thread that creates the
     * fragment. Message 1 is the "reward pending" flag that passWordUp checks.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The dialog opens before the claim request, and the server's coin total is passed
                // in later through setGold when the response arrives.
                WordRightDialogB dialog = new WordRightDialogB(mActivity, 1, "word", WordFragmentForB.this);
                dialog.show(mActivity.getSupportFragmentManager(), "11");


                HttpParams params = new HttpParams();
                params.put("gold", gold);
                params.put("is_double", isDouble);
                OKGoUtils.excutePost(mActivity, "idiom/idiom", params, 1, new StrCallBack() {
                    @Override
                    public void requestOk(String responses) {

                        Gson gson = new Gson();
                        JsonObject jsonObject = gson.fromJson(responses, JsonObject.class);
                        JsonObject bean = jsonObject.getAsJsonObject("data");
                        int num = bean.get("gold").getAsInt();
                        dialog.setGold(gold,num);
                    }
                });
            }
        }
    };

    private View.OnKeyListener backListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            // The back key's down event opens ExitDialog and is consumed; all else falls through
            // to default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                //按下返回键的处理逻辑。
                new ExitDialog(mActivity, 1, "day").show(mActivity.getSupportFragmentManager(), "6");
                return true;
            }
            return false;
        }
    };
}
