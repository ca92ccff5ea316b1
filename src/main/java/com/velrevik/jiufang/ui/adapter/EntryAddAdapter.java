/*
 * Shows the selectable categories on the entry-add screen and keeps exactly one icon marked as
 * selected. The selection is tracked by holding the selected ImageView itself in ivOLD rather than
 * a position. Position 0 becomes the default when nothing is selected yet, and a tap moves the
 * mark and tells EntryAddActivity the category name.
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

import com.velrevik.jiufang.R;
import com.velrevik.jiufang.database.table.Category;
import com.velrevik.jiufang.ui.note.EntryAddActivity;

import java.util.ArrayList;

public class EntryAddAdapter extends RecyclerView.Adapter<EntryAddAdapter.ViewHolder> {
    private Context context;
    private ArrayList<Category> lists;
    /**
     * ivOLD is the currently selected icon view, or null before the first bind of position 0 and
     * after setoldgone.
     */
    private ImageView ivOLD = null;

    public EntryAddAdapter(Context context, ArrayList<Category> lists) {
        this.context = context;
        this.lists = lists;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final Category category = lists.get(position);
        holder.tvName.setText(category.getName());
        // Selection is cleared on every bind because holders are recycled, so a reused view would
        // otherwise keep its old highlighted state.
        holder.ivIcon.setSelected(false);
        holder.ivIcon.setImageResource(category.getImg());
        // The default applies only while ivOLD is null, so binding position 0 again after a user
        // tap does not steal the selection back.
        if (ivOLD == null && position == 0) {
            holder.ivIcon.setSelected(true);
            ivOLD = holder.ivIcon;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous icon is unselected before the new one is marked. The context is
                // then cast to EntryAddActivity, so this adapter only works when created with that
                // activity, and any other context throws ClassCastException on tap.
                if (ivOLD != null) {
                    ivOLD.setSelected(false);
                }
                ivOLD = holder.ivIcon;
                holder.ivIcon.setSelected(true);
                ((EntryAddActivity) context).changeCategoryType(category.getName());
            }
        });


    }

    /**
     * Clearing ivOLD lets the next bind of position 0 become the default selection again.
     */
    public void setoldgone() {
        ivOLD = null;
    }


    @Override
    public int getItemCount() {

        return lists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivIcon;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_item_name);
            ivIcon = itemView.findViewById(R.id.iv_item_icon);
        }
    }

}
