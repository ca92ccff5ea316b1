package com.velrevik.jiufang.ui.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrevik.jiufang.R;

import java.util.ArrayList;

/**
 * Grid of withdrawal tiers on the Mine tab. Tapping a tier marks it as chosen and hands it to
 * MineFragment.setTixianTips, which decides whether the withdraw button may proceed.
 */
public class MineTixianAdapter extends RecyclerView.Adapter<MineTixianAdapter.ViewHolder> {
    private Context context;
    private ArrayList<Type_list> lists;
    private MineFragment fragment;
    /**
     * -1 matches no position, so no tier shows as selected until one is tapped.
     */
    private int choose = -1;
    private int inviteCount = 0;

    public MineTixianAdapter(Context context, ArrayList<Type_list> lists, MineFragment fragment) {
        this.context = context;
        this.lists = lists;
        this.fragment = fragment;
    }

    /**
     * Finished invites, shown under each tier against what it needs. No tier here asks for
     * check-in days, so dakaCount is not shown.
     */
    public void setDakaInvite(int dakaCount, int inviteCount) {
        this.inviteCount = inviteCount;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mine_tixian, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final Type_list item = lists.get(position);
        holder.tvMoney.setText(item.getMoney() + "元");
        // Progress is capped at the requirement, e.g. 5 invites against a need of 3 shows "邀请3/3".
        // Tiers needing no invites get a blank tip.
        if (item.getNeed_invite() > 0)
            holder.tvTip.setText("邀请" + Math.min(inviteCount, item.getNeed_invite()) + "/" + item.getNeed_invite());
        else
            holder.tvTip.setText("");
        // Rows are recycled, so the selected state must be set on every bind, not only on click.
        holder.itemView.setSelected(position == choose);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time.
                choose = position;
                // Rebinding every row clears the old selection and marks the new one.
                notifyDataSetChanged();
                fragment.setTixianTips(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvMoney;
        TextView tvTip;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvMoney = itemView.findViewById(R.id.tv_tixian_money);
            tvTip = itemView.findViewById(R.id.tv_tixian_tip);
        }
    }
}
