/*
 * Binds ScraRank entries to item_scra_rank rows, showing rank number, nickname, avatar and gold
 * total.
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
import com.velrevik.jiufang.pojo.ScraRank;

import java.util.ArrayList;

public class ScraRankAdapter extends RecyclerView.Adapter<ScraRankAdapter.ViewHolder> {
    private ArrayList<ScraRank> lists;
    private Context context;

    public ScraRankAdapter(Context context, ArrayList<ScraRank> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public ScraRankAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_scra_rank, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ScraRankAdapter.ViewHolder holder, int position) {
        ScraRank rank = lists.get(position);
        // Concatenating with an empty string turns the rank, and below the gold value, into text
        // for the CharSequence overload of setText.
        holder.tvNum.setText(rank.getRank() + "");
        holder.tvName.setText(rank.getNickname());
        // The avatar value is handed to Glide as is, with no base URL prefix, unlike the card
        // images in ScraAdapter.
        Glide.with(context).load(rank.getAvatar()).into(holder.ivAvatar);
        holder.tvGold.setText(rank.getGold() + "");
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Caches the four row views found once per inflated layout so binding does not search the view
     * tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivAvatar;
        private TextView tvNum;
        private TextView tvName;
        private TextView tvGold;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.item_avatar);
            tvNum = itemView.findViewById(R.id.item_num);
            tvName = itemView.findViewById(R.id.item_name);
            tvGold = itemView.findViewById(R.id.item_gold);
        }
    }
}
