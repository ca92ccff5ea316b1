/*
 * Binds EggRank entries to item_word_rank rows: nickname, Glide-loaded avatar and gold total, plus
 * a rank marker. Ranks 1 to 3 show a medal drawable and the ivHongbao image in place of the rank
 * number; any other value, including 0 or negatives, shows the number as text.
 */
package com.velrevik.jiufang.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.pojo.EggRank;

import java.util.ArrayList;

public class WordRankAdapter extends RecyclerView.Adapter<WordRankAdapter.ViewHolder> {
    private ArrayList<EggRank> lists;
    private Context context;

    public WordRankAdapter(Context context, ArrayList<EggRank> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public WordRankAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_word_rank, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final WordRankAdapter.ViewHolder holder, int position) {
        EggRank rank = lists.get(position);
        final int paiming = rank.getRank();
        // Every branch sets the visibility of tvNum, ivNum and ivHongbao because a recycled row
        // may arrive in the state of another rank; a row that showed rank 2 and is rebound to rank
        // 7 must hide the medal and ivHongbao again.
        if (paiming == 1) {
            holder.tvNum.setVisibility(View.GONE);
            holder.ivNum.setVisibility(View.VISIBLE);
            holder.ivNum.setImageResource(R.drawable.word_jiangpai_1);
            holder.ivHongbao.setVisibility(View.VISIBLE);
        } else if (paiming == 2) {
            holder.tvNum.setVisibility(View.GONE);
            holder.ivNum.setVisibility(View.VISIBLE);
            holder.ivNum.setImageResource(R.drawable.word_jiangpai_2);
            holder.ivHongbao.setVisibility(View.VISIBLE);
        } else if (paiming == 3) {
            holder.tvNum.setVisibility(View.GONE);
            holder.ivNum.setVisibility(View.VISIBLE);
            holder.ivNum.setImageResource(R.drawable.word_jiangpai_3);
            holder.ivHongbao.setVisibility(View.VISIBLE);
        } else {
            holder.tvNum.setVisibility(View.VISIBLE);
            // Concatenating with an empty string makes the rank text; passing an int itself to
            // setText would be taken as a string resource id.
            holder.tvNum.setText(rank.getRank() + "");
            holder.ivNum.setVisibility(View.GONE);
            holder.ivHongbao.setVisibility(View.GONE);
        }
        holder.tvName.setText(rank.getNickname());
        Glide.with(context).load(rank.getAvatar()).into(holder.ivAvatar);
        // Gold is turned into text the same way before display.
        holder.tvGold.setText(rank.getGold() + "");
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Holds the six row views looked up once when the row layout is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivAvatar;
        private TextView tvNum;
        private ImageView ivNum;
        private ImageView ivHongbao;
        private TextView tvName;
        private TextView tvGold;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.item_avatar);
            tvNum = itemView.findViewById(R.id.item_num);
            ivNum = itemView.findViewById(R.id.item_num_pic);
            ivHongbao = itemView.findViewById(R.id.item_hongbao);
            tvName = itemView.findViewById(R.id.item_name);
            tvGold = itemView.findViewById(R.id.item_gold);
        }
    }
}
