/*
 * Binds a list of EggCard items to RecyclerView rows, each showing a coin or money icon, an amount
 * and one of seven rotating backgrounds. Tapping a row opens EggDetailActivity, removes that card
 * from the list passed to the constructor, refreshes the adapter and then calls changeTimes on the
 * owning EggFragment.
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

import com.velrevik.jiufang.R;
import com.velrevik.jiufang.pojo.EggCard;
import com.velrevik.jiufang.ui.earn.EggDetailActivity;
import com.velrevik.jiufang.ui.earn.EggFragment;

import java.util.ArrayList;

public class EggAdapter extends RecyclerView.Adapter<EggAdapter.ViewHolder> {

    private Context context;
    /**
     * Backgrounds are chosen by position modulo 7, so the eighth row (position 7) reuses the first
     * background.
     */
    int[] bgs = new int[] {R.drawable.eggbg1,
            R.drawable.eggbg2,R.drawable.eggbg3,R.drawable.eggbg4,
            R.drawable.eggbg5,R.drawable.eggbg6,R.drawable.eggbg7};
    /**
     * The caller's list is held by reference, not copied, so removals on tap also change the
     * caller's list.
     */
    private ArrayList<EggCard> lists;
    private EggFragment eggFragment;

    public EggAdapter(Context context, ArrayList<EggCard> lists, EggFragment eggFragment) {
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

        EggCard item = lists.get(position);
        // Type 0 shows the amount times 100 with a coin icon, so num 3 displays 300; any other
        // type shows num followed by 元.
        if (item.getType() == 0) {
            holder.ivIcon.setImageResource(R.drawable.item_egg_coin);
            holder.tvNum.setText( "" + (item.getNum() * 100));
        } else {
            holder.ivIcon.setImageResource(R.drawable.item_money);
            holder.tvNum.setText( item.getNum() + "元");
        }

        holder.ivBg.setImageResource(bgs[position % 7]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EggDetailActivity.class);
                context.startActivity(intent);
                lists.remove(position);
                notifyItemRemoved(position);
                // Rebinding all rows after the removal gives each remaining row a click handler
                // holding its new position.
                notifyDataSetChanged();
                eggFragment.changeTimes();
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        private ImageView ivIcon;
        private TextView tvNum;
        private ImageView ivBg;

        public ViewHolder(View itemView) {
            super(itemView);

            // The icon, amount text and background views are looked up once per holder, so each
            // later bind reuses them.
            ivIcon = itemView.findViewById(R.id.item_icon);
            tvNum = itemView.findViewById(R.id.item_num);
            ivBg = itemView.findViewById(R.id.iv_item_egg);
        }
    }
}
