/*
 * Binds a list of Rank entries to item_rank rows showing amount, category name and an icon. The
 * icon is picked by switchIncomeIcon, which matches the name against two fixed name tables and
 * returns the drawable at the same index of the paired image table.
 */
package com.velrevik.jiufang.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrevik.jiufang.R;
import com.velrevik.jiufang.pojo.Rank;

import java.util.ArrayList;

public class RankAdapter extends RecyclerView.Adapter<RankAdapter.ViewHolder> {
    private ArrayList<Rank> lists;
    private Context context;
    private int type = 0;

    /**
     * Index-aligned with incomeNames, as costImgs is with costNames: entry i is the icon for name
     * i.
     */
    int[] incomeImgs = new int[]{R.drawable.shouru1, R.drawable.shouru2, R.drawable.shouru3, R.drawable.shouru4,
            R.drawable.shouru5, R.drawable.shouru6, R.drawable.shouru7, R.drawable.shouru8};
    int[] costImgs = new int[]{R.drawable.shou1, R.drawable.shou2, R.drawable.shou3, R.drawable.shou4,
            R.drawable.shou5, R.drawable.shou6, R.drawable.shou7, R.drawable.shouru8};
    String[] incomeNames = new String[]{"工资", "收红包", "生活费", "奖金", "报销", "兼职", "投资", "其他"};
    String[] costNames = new String[]{"餐饮", "蛋糕", "娱乐", "日用", "购物", "公交", "水果", "更多"};

    public RankAdapter(Context context, ArrayList<Rank> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public RankAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_rank, parent, false);
        return new ViewHolder(view);
    }

    public void setRankType(int type) {
        this.type = type;
    }

    @Override
    public void onBindViewHolder(final RankAdapter.ViewHolder holder, int position) {
        Rank rank = lists.get(position);
        // Concatenating with an empty string turns the amount into a string, so the CharSequence
        // overload of setText shows the number itself.
        holder.tvAmount.setText(rank.getAmount() + "");
        holder.tvCategory.setText(rank.getName());
        holder.ivIcon.setImageResource(switchIncomeIcon(rank.getName()));
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Income names are searched before cost names and the first equal entry wins; a name equal to
     * costNames[2] yields costImgs[2]. A name in neither table, or null, falls back to
     * incomeImgs[0].
     */
    private int switchIncomeIcon(String name) {
        for (int i = 0; i < incomeNames.length; i++) {
            if (incomeNames[i].equals(name)) {
                return incomeImgs[i];
            }
        }
        for (int i = 0; i < costNames.length; i++) {
            if (costNames[i].equals(name)) {
                return costImgs[i];
            }
        }
        return incomeImgs[0];
    }

    /**
     * Caches the three row views once per inflated layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvAmount;
        TextView tvCategory;
        ImageView ivIcon;

        public ViewHolder(View view) {
            super(view);
            tvAmount = view.findViewById(R.id.tv_amount);
            tvCategory = view.findViewById(R.id.tv_category);
            ivIcon = view.findViewById(R.id.iv_icon);
        }
    }
}
