/*
 * Lists bookkeeping entries as signed amounts with a category icon and date, and opens
 * NoteDetailActivity for a tapped entry. Type 1 entries are shown as costs with a minus sign, and
 * every other type as income with a plus sign. Icons are found by matching the category name
 * against parallel name and image arrays.
 */
package com.velrevik.jiufang.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.database.DatabaseManager;
import com.velrevik.jiufang.database.table.Entry;
import com.velrevik.jiufang.ui.note.NoteDetailActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.ViewHolder> {

    /**
     * The image arrays line up index by index with incomeNames and costNames below, eight entries
     * each, so reordering one array requires reordering its partner.
     */
    int[] incomeImgs = {R.drawable.shouru1,  R.drawable.shouru2, R.drawable.shouru3,
            R.drawable.shouru4, R.drawable.shouru5, R.drawable.shouru6,
            R.drawable.shouru7,  R.drawable.shouru8};
    int[] costImgs = {R.drawable.shou1,  R.drawable.shou2, R.drawable.shou3, R.drawable.shou4,
            R.drawable. shou5, R.drawable.shou6, R.drawable.shou7,  R.drawable.shouru8};
    /**
     * Names are compared with equals, so a category must match exactly to get its own icon.
     */
    String[] incomeNames = {"工资", "收红包", "生活费", "奖金", "报销", "兼职", "投资", "其他"};
    String[] costNames = {"餐饮", "蛋糕", "娱乐", "日用", "购物", "公交", "水果", "更多"};
    private Context context;
    private ArrayList<Entry> lists;
    private DatabaseManager manager;

    public NoteAdapter(Context context, ArrayList<Entry> lists) {
        this.context = context;
        this.lists = lists;
        manager = ((BaseApplication) context.getApplicationContext()).getDbManager();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_enrty, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        final Entry entry = lists.get(i);
        viewHolder.tvDate.setText(entry.getTime());
        viewHolder.tvCategory.setText(entry.getCategoryName());
        StringBuilder sb = new StringBuilder();
        // Only the value 1 counts as a cost, so any other type, including unexpected values, is
        // rendered as income.
        if (entry.getType() == 1) {
            sb.append("－ ");
            viewHolder.ivIcon.setImageResource(switchCostIcon(entry.getCategoryName()));
        } else {
            sb.append("＋ ");
            viewHolder.ivIcon.setImageResource(switchIncomeIcon(entry.getCategoryName()));
        }
        // Pattern "0.00" always shows two decimals and a leading zero, so 0.5 shows as "0.50" and
        // 12.3 as "12.30".
        DecimalFormat df = new DecimalFormat("0.00");
        sb.append(df.format(entry.getAmount()));
        viewHolder.tvAmount.setText(sb.toString());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NoteDetailActivity.class);
                // The whole Entry object is passed as the "entry" extra, which putExtra accepts
                // because Entry is Serializable or Parcelable.
                intent.putExtra("entry", entry);
                context.startActivity(intent);
            }
        });
    }

    /**
     * The method does a linear search by name. A name that is not found, or a null name, falls
     * back to the first income image.
     */
    private int switchIncomeIcon(String category) {
        for (int i = 0; i < incomeNames.length; i++) {
            if (incomeNames[i].equals(category)) {
                return incomeImgs[i];
            }
        }
        return incomeImgs[0];
    }

    /**
     * This mirrors switchIncomeIcon for costs, and an unknown name falls back to costImgs[0].
     */
    private int switchCostIcon(String category) {
        for (int i = 0; i < costNames.length; i++) {
            if (costNames[i].equals(category)) {
                return costImgs[i];
            }
        }
        return costImgs[0];
    }


    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvAmount;
        TextView tvDate;
        TextView tvCategory;
        ImageView ivIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvAmount = itemView.findViewById(R.id.tv_amount);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvCategory = itemView.findViewById(R.id.tv_category);
            ivIcon = itemView.findViewById(R.id.iv_icon);
        }
    }
}
