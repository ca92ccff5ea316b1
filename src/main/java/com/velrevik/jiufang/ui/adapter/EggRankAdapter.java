/*
 * Binds leaderboard rows: each EggRank's rank, nickname, gold and avatar fill one item_egg_rank
 * view, and Glide loads the avatar from whatever getAvatar returns.
 */
package com.velrevik.jiufang.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.pojo.EggRank;

import java.util.ArrayList;

public class EggRankAdapter extends RecyclerView.Adapter<EggRankAdapter.ViewHolder> {

    private Context context;
    /**
     * The constructor stores the caller's list reference, so getItemCount follows later changes to
     * that list once the adapter is notified.
     */
    private ArrayList<EggRank> lists;

    public EggRankAdapter(Context context, ArrayList<EggRank> lists) {
        this.context = context;
        this.lists = lists;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_egg_rank, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        EggRank eggRank = lists.get(position);
        // Concatenating with "" turns the value into text, so setText never receives a bare int,
        // which it would treat as a string resource id.
        holder.tvNum.setText("" + eggRank.getRank());
        holder.tvName.setText(eggRank.getNickname());
        // Glide.with(context) ties the image request to that context's lifecycle and loads the
        // image asynchronously into the recycled ImageView.
        Glide.with(context).load(eggRank.getAvatar()).into(holder.ivAvatar);
        // Gold is turned into text for the same reason as the rank above.
        holder.tvGold.setText("" + eggRank.getGold());
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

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
