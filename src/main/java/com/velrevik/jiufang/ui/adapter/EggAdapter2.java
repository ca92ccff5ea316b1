/*
 * Shows egg cards in a RecyclerView and turns taps into reward actions carried out by the owning
 * EggFragment. A tap on an ordinary card removes it from the shared list, asks the fragment to
 * refill the list when fewer than two cards remain, and asks it to update its count. A global
 * counter in BaseApplication decides whether that tap leads to a video or to EggDetailActivity.
 * Cards of type 3 and 4 swap in their own tap handler, which reports the card type to the
 * "egg/report" endpoint. Each card also gets one of seven backgrounds chosen by its position.
 */
package com.velrevik.jiufang.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.http.OKGoUtils;
import com.velrevik.jiufang.http.StrCallBack;
import com.velrevik.jiufang.pojo.EggCard;
import com.velrevik.jiufang.ui.earn.EggDetailActivity;
import com.velrevik.jiufang.ui.earn.EggFragment;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;

public class EggAdapter2 extends RecyclerView.Adapter<EggAdapter2.ViewHolder> {

    private Context context;

    /**
     * The constructor stores the caller's list reference, so removals made in the tap handler also
     * change the list the fragment holds.
     */
    private ArrayList<EggCard> lists;
    private EggFragment eggFragment;

    public EggAdapter2(Context context, ArrayList<EggCard> lists, EggFragment eggFragment) {
        this.context = context;
        this.lists = lists;
        this.eggFragment = eggFragment;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_egg_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final EggCard  eggCard = lists.get(position);
        // This generic handler stays in effect only for type 0 and the fallback branch. Types 3
        // and 4 call setOnClickListener again below, and a View keeps only its latest listener, so
        // their taps never remove a card or advance the counter.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BaseApplication.isEggVideo is shared across the app and goes up by one per
                // generic tap. Counter values 0, 3 and 6 take the video branch, while 1, 2, 4 and
                // 5 open EggDetailActivity instead.
                if (BaseApplication.isEggVideo % 3 == 0) {
                    lists.remove(position);
                    // The check runs after the removal. For example, two cards minus the tapped
                    // one leaves one, and that triggers addMore.
                    if (lists.size() < 2) {
                        eggFragment.addMore();
                    }
                    notifyItemRemoved(position);
                    notifyDataSetChanged();
                    eggFragment.changeTimes();
                    eggFragment.goWatchVideo();
                } else {
                    Intent intent = new Intent(context, EggDetailActivity.class);
                    context.startActivity(intent);
                    lists.remove(position);
                    if (lists.size() < 2) {
                        eggFragment.addMore();
                    }
                    notifyItemRemoved(position);
                    notifyDataSetChanged();
                    eggFragment.changeTimes();
                }
                // The counter is incremented after either branch, so the modulo test on the next
                // tap sees the new value.
                BaseApplication.isEggVideo+=1;
            }
        });
        if (eggCard.getType()==0){
            holder.viewTask.setVisibility(View.GONE);
            holder.ivIcon.setImageResource(R.drawable.item_egg_coin);
            // The card's num is multiplied by 100 before it is shown, so a num of 5 displays as
            // 500.
            holder.tvNum.setText("" + (eggCard.getNum() * 100));
        }else if (eggCard.getType()==3){
            holder.viewTask.setVisibility(View.VISIBLE);
            holder.ivIcon.setImageResource(R.drawable.item_egg_coin);
            // Greater than 9 means at least 10 smashes. Only then does the card show 10/10 and get
            // a handler that reports "pt_card" and opens the detail screen.
            if(eggCard.getNum()>9){
                holder.tvNum.setText("5000");
                holder.tvTask.setText("砸蛋10次解锁，点击获得奖励(10/10)");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HttpParams httpParams = new HttpParams();
                        httpParams.put("type","pt_card");
                        // The response body is ignored because requestOk is empty. The activity
                        // start and the toast below run right after this call, not inside the
                        // callback.
                        OKGoUtils.excutePost(context, "egg/report", httpParams, 1, new StrCallBack() {
                            @Override
                            public void requestOk(String s) {

                            }
                        });
                        Intent intent = new Intent(context, EggDetailActivity.class);
                        context.startActivity(intent);
                        Toast.makeText(context,"解锁成功，获得5次机会奖励",Toast.LENGTH_SHORT).show();
                    }
                });
            }else{
                // The progress text embeds num directly, so a num of 4 reads "(4/10)".
                holder.tvTask.setText("砸蛋10次解锁，点击获得奖励(" + eggCard.getNum() + "/10)");
                holder.tvNum.setText("5000");
                // Until the card unlocks, a tap only shows a toast. Nothing is removed, reported
                // or counted.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context,"还差一点点就解锁了哦",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }else if (eggCard.getType()==4){
            holder.viewTask.setVisibility(View.VISIBLE);
            holder.ivIcon.setImageResource(R.drawable.item_egg_coin);
            holder.tvTask.setText("限量卡(" + eggCard.getNum() + "/5)");
            holder.tvNum.setText("3000");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HttpParams httpParams = new HttpParams();
                    httpParams.put("type","xl_card");
                    OKGoUtils.excutePost(context, "egg/report", httpParams, 1, new StrCallBack() {
                        @Override
                        public void requestOk(String s) {

                        }
                    });
                    // The limited card goes straight to the video without checking isEggVideo and
                    // without incrementing it.
                    eggFragment.goWatchVideo();

                }
            });
        }else{
            holder.viewTask.setVisibility(View.GONE);
            holder.ivIcon.setImageResource(R.drawable.item_money);
            holder.tvNum.setText(eggCard.getNum() + "元");
        }
        // Backgrounds cycle through the seven images by position, so position 9 gets index 2,
        // which is eggbg3.
        holder.ivBg.setImageResource(bgs[position % 7]);


    }


    /**
     * The array holds seven entries to match the modulus of 7 used in onBindViewHolder.
     */
    int[] bgs = {R.drawable.eggbg1, R.drawable.eggbg2, R.drawable.eggbg3, R.drawable.eggbg4, R.drawable.eggbg5, R.drawable.eggbg6, R.drawable.eggbg7};

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivIcon;
        private TextView tvNum;
        private TextView tvFirst;
        private ImageView ivBg;
        private View viewTask;
        private TextView tvTask;

        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.item_icon);
            tvNum = itemView.findViewById(R.id.item_num);
            tvFirst = itemView.findViewById(R.id.item_first_letter);
            ivBg = itemView.findViewById(R.id.iv_item_egg);
            viewTask = itemView.findViewById(R.id.view_item_task);
            tvTask = itemView.findViewById(R.id.tv_item_task);
        }
    }


}
