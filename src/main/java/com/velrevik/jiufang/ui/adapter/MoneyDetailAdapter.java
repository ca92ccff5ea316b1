/*
 * Renders a user's withdrawal records. Each row shows the amount, the creation day formatted from
 * a seconds timestamp, and a status label picked from step codes 1 to 7.
 */
package com.velrevik.jiufang.ui.adapter;

import android.content.Context;
import java.text.SimpleDateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrevik.jiufang.R;
import com.velrevik.jiufang.pojo.MoneyDetail;

import java.util.ArrayList;
import java.util.Date;

public class MoneyDetailAdapter extends RecyclerView.Adapter<MoneyDetailAdapter.ViewHolder> {
    private Context context;
    private ArrayList<MoneyDetail> lists;

    public MoneyDetailAdapter(Context context, ArrayList<MoneyDetail> lists) {
        this.context = context;
        this.lists = lists;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_money_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MoneyDetail md=lists.get(position);
        holder.tvMoney.setText("提现"+md.getMoney()+"元");
        // SimpleDateFormat uses the device's default time zone, so the same timestamp can show a
        // different day on devices in different zones.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
         // Appending "000" to the seconds value multiplies it by 1000 to get milliseconds, so 5
         // becomes 5000. A createtime that is not numeric, including null (which becomes
         // "null000"), makes parseLong throw NumberFormatException.
         String sd = sdf.format(new Date(Long.parseLong(md.getCreatetime()+"000")));
        holder.tvTime.setText(sd);
        // Codes map to initiated, under review, approved, rejected, withdrawing, success and
        // failure. Any other value sets no text, so the view keeps whatever it showed before.
        int step=md.getStep();
        if(step==1){
            holder.tvStep.setText("发起");
        }else if(step==2){
            holder.tvStep.setText("审核中");
        }else if(step==3){
            holder.tvStep.setText("审核通过");
        }else if(step==4){
            holder.tvStep.setText("审核驳回");
        }else if(step==5){
            holder.tvStep.setText("提现中");
        }else if(step==6){
            holder.tvStep.setText("成功");
        }else if(step==7){
            holder.tvStep.setText("失败");
        }
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
       TextView tvMoney;
       TextView tvTime;
       TextView tvStep;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvMoney=itemView.findViewById(R.id.tv_money);
            tvTime=itemView.findViewById(R.id.tv_time);
            tvStep=itemView.findViewById(R.id.tv_step);
        }
    }
}
