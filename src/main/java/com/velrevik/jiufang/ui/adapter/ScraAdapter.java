/*
 * Shows scratch cards built from Group entries, each with a Glide-loaded background at
 * BaseApplication.baseUrl plus the item image and a random prize caption. Position 0 is the
 * limited card, gated by xlTimes; every other position is an ordinary card, gated by ptTimes, both
 * set through setTimes. Tapping a card either sends its group to ScratchFragment.goWatchVideo or
 * opens ScratchDetailActivity, and an ordinary card tapped with uses left is removed from the
 * list.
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.pojo.Group;
import com.velrevik.jiufang.ui.scratch.ScratchDetailActivity;
import com.velrevik.jiufang.ui.scratch.ScratchFragment;

import java.util.ArrayList;
import java.util.Random;

public class ScraAdapter extends RecyclerView.Adapter<ScraAdapter.ViewHolder> {
    private ArrayList<Group> lists;
    private Context context;
    private ScratchFragment fragment;
    Random random;
    private int xlTimes = 5;
    private int ptTimes = 40;

    public ScraAdapter(Context context, ArrayList<Group> lists, ScratchFragment fragment) {
        this.context = context;
        this.lists = lists;
        this.fragment = fragment;
        random = new Random();
    }

    @Override
    public ScraAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_scra_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ScraAdapter.ViewHolder holder, final int position) {
        final Group item = lists.get(position);
        String url = BaseApplication.baseUrl + item.getImg();
        // money is 0 to 5: even values give a cash caption of money + 1 (1, 3 or 5), odd values a
        // coin caption of (money + 2) * 1000 (3000, 5000 or 7000). The roll happens on every bind,
        // so a row that is rebound may show a different prize.
        int money = random.nextInt(6);
        if (money % 2 == 0) {
            holder.tvTip.setText("奖" + (money + 1) + "元现金");
        } else {
            holder.tvTip.setText("奖" + (money + 2) * 1000 + "金币");
        }
        Glide.with(context).load(url).into(holder.ivBg);
        // The limited card replaces the random caption with a fixed one and shows its badge with
        // the remaining count out of 5.
        if (position == 0) {
            holder.tvTip.setText("奖500元现金");
            //显示限量
            holder.viewLimit.setVisibility(View.VISIBLE);
            //设置限量次数
            holder.tvLimit.setText("限量卡 (" + xlTimes + "/5)");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (xlTimes < 1) {
                        Toast.makeText(context, "今天限量次数已用完，明天再继续吧~", Toast.LENGTH_SHORT).show();
                    } else {
                        fragment.goWatchVideo(item.getGroup(), "xl_card");
                    }
                }
            });
        } else {
            // The badge is hidden explicitly because a recycled holder may last have shown
            // position 0.
            holder.viewLimit.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ptTimes < 1) {
                        Toast.makeText(context, "本轮刮卡次数已用完，请等待下一波刮卡刷新", Toast.LENGTH_SHORT).show();
                    } else {
                        // The shared BaseApplication.isScraVideo counter sends one tap in three
                        // through the video: with counts 0, 1, 2, 3 the taps go video, detail,
                        // detail, video. Both branches increment it and remove the card.
                        if (BaseApplication.isScraVideo % 3 == 0) {
                            BaseApplication.isScraVideo++;
                            fragment.goWatchVideo(item.getGroup(), "card");
                            lists.remove(position);
                            notifyItemRemoved(position);
                            // The full refresh rebinds every remaining row, so each click listener
                            // captures its new position after the removal.
                            notifyDataSetChanged();
                        } else {
                            BaseApplication.isScraVideo++;
                            lists.remove(position);
                            notifyItemRemoved(position);
                            notifyDataSetChanged();
                            Intent intent = new Intent(context, ScratchDetailActivity.class);
                            intent.putExtra("id", item.getGroup());
                            intent.putExtra("type", "card");
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvLimit;
        private TextView tvTip;
        private ImageView ivBg;
        private View viewLimit;

        public ViewHolder(View itemView) {
            super(itemView);
            tvLimit = itemView.findViewById(R.id.tv_item_limit);
            tvTip = itemView.findViewById(R.id.tv_item_tip);
            ivBg = itemView.findViewById(R.id.iv_item_bg);
            viewLimit = itemView.findViewById(R.id.view_item_limit);
        }
    }

    //设置限量和普通的领取次数
    public void setTimes(int xlTimes, int ptTimes) {
        // Nothing is notified here, so the badge text changes only when position 0 is next bound,
        // while the click checks see the new counts at once.
        this.xlTimes = xlTimes;
        this.ptTimes = ptTimes;
    }
}
