/*
 * Lists cumulative rewards for passing levels inside WordLeijiDialog. Each Leiji row has a level
 * threshold (guanka) and a gold amount. A row becomes claimable once the count set through
 * setCishu reaches its threshold, unless its level appears in the list set through setResultLists.
 * Tapping a claimable row hands the level and gold to the dialog's lingqu and greys the row out.
 */
package com.velrevik.jiufang.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrevik.jiufang.R;
import com.velrevik.jiufang.pojo.Leiji;
import com.velrevik.jiufang.ui.dialogfragment.WordLeijiDialog;

import java.util.ArrayList;

public class LeijiAdapter extends RecyclerView.Adapter<LeijiAdapter.ViewHolder> {

    private Context context;
    private ArrayList<Leiji> lists;
    private WordLeijiDialog dialog;

    public LeijiAdapter(Context context, ArrayList<Leiji> lists, WordLeijiDialog dialog) {
        this.context = context;
        this.lists = lists;
        this.dialog = dialog;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_leiji, parent, false);
        return new ViewHolder(view);
    }

    /**
     * claimedLevels holds the thresholds already claimed. It starts empty, so before
     * setResultLists every reached row looks claimable.
     */
    private ArrayList<Integer> claimedLevels = new ArrayList<>();

    /**
     * The caller's list replaces the field, and no notify call is made here, so rows already on
     * screen update only on their next bind.
     */
    public void setResultLists(ArrayList<Integer> lists) {
        this.claimedLevels = lists;
    }

    private int leijicishu = 0;

    /**
     * The count is stored without triggering a refresh, just as in setResultLists.
     */
    public void setCishu(int count) {
        this.leijicishu = count;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final Leiji leiji = lists.get(position);
        holder.tvWenan.setText("成功通过" + leiji.getGuanka() + "关");
        holder.tvGold.setText("+" + leiji.getGold());
        // For example, a count of 7 makes a level-5 row claimable, while a level-10 row shows
        // "7/10" and the not-finished label.
        if (leijicishu >= leiji.getGuanka()) {
            holder.tvCishu.setVisibility(View.INVISIBLE);
            holder.tvLingqu.setText("领取");
            holder.tvLingqu.setBackgroundResource(R.drawable.bg_hongbao);
            // The listener is attached first and the loop below may remove it again. That order
            // lets the claimed-state styling override the claimable styling for the same row.
            holder.tvLingqu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.lingqu(leiji.getGuanka(), leiji.getGold());
                    holder.tvLingqu.setText("已领取");
                    holder.tvLingqu.setBackgroundResource(R.drawable.bg_solid_grey);
                    // Removing the listener stops a second claim from this view. This adapter does
                    // not add the level to claimedLevels itself, so the grey state survives a
                    // rebind only if the caller's list includes that level.
                    holder.tvLingqu.setOnClickListener(null);
                }
            });
            // The loop scans the whole list for each row, and duplicate entries just repeat the
            // same styling.
            for (int i : claimedLevels) {
                if (leiji.getGuanka() == i) {
                    holder.tvLingqu.setText("已领取");
                    holder.tvLingqu.setBackgroundResource(R.drawable.bg_solid_grey);
                    holder.tvLingqu.setOnClickListener(null);
                }
            }
        } else {
            holder.tvCishu.setVisibility(View.VISIBLE);
            holder.tvCishu.setText(leijicishu + "/" + leiji.getGuanka());
            holder.tvLingqu.setText("未完成");
            holder.tvLingqu.setBackgroundResource(R.drawable.bg_solid_grey);
            // The listener is cleared explicitly because a recycled holder may still carry one
            // from a claimable row.
            holder.tvLingqu.setOnClickListener(null);
        }
    }


    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvWenan;
        TextView tvCishu;
        TextView tvGold;
        TextView tvLingqu;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvWenan = itemView.findViewById(R.id.tv_leiji_wenan);
            tvCishu = itemView.findViewById(R.id.tv_leiji_cishu);
            tvGold = itemView.findViewById(R.id.tv_leiji_gold);
            tvLingqu = itemView.findViewById(R.id.tv_leiji_lingqu);
        }
    }
}
