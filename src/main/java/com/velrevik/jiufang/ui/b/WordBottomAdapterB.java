/*
 * Fills the bottom grid of candidate characters, one string per cell. The question's answer comes
 * from setAnswer, and while binding, the adapter remembers the cell showing that answer so showTip
 * can highlight it. A tap reports the string to WordFragmentForB.passWordUp, flagged true only
 * when it equals the answer. The caller must call setAnswer before notifyDataSetChanged, so that
 * binding and clicks compare against the new answer.
 */
package com.velrevik.jiufang.ui.b;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrevik.jiufang.R;

import java.util.ArrayList;

public class WordBottomAdapterB extends RecyclerView.Adapter<WordBottomAdapterB.ViewHolder> {

    private Context context;
    private ArrayList<String> lists;
    private TextView answerView;
    private WordFragmentForB wordFragment;

    private int times = 0;
    private String ans = "";

    public WordBottomAdapterB(Context context, ArrayList<String> lists, WordFragmentForB wordFragment) {
        this.context = context;
        this.lists = lists;
        this.wordFragment = wordFragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_word_white, parent, false);

        return new ViewHolder(view);
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public void setAnswer(String ans) {
        this.ans = ans;
    }

    /**
     * Highlights the answer cell captured during binding. It needs that cell to have been bound
     * since the last setAnswer.
     */
    public void showTip() {
        answerView.setBackgroundResource(R.drawable.word_bottom_choose);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String wordStr = lists.get(position);
        // If the answer string appears in more than one cell, the last cell bound is the one kept.
        if(ans.equals(wordStr)) {
            answerView = holder.tvWord;
        }
        holder.tvWord.setText(""+wordStr);
        // Holders are recycled, so the white background is set again on each bind to clear a
        // chosen background left from an earlier question.
        holder.tvWord.setBackgroundResource(R.drawable.word_text_bg_white);
        holder.tvWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click compares against ans as it is at tap time, not at bind time. Only a
                // correct tap marks the cell; both cases notify the fragment.
                if(ans.equals(wordStr)) {
                    holder.tvWord.setBackgroundResource(R.drawable.word_bottom_choose);
                    wordFragment.passWordUp(wordStr, true);
                }else {
                    wordFragment.passWordUp(wordStr, false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvWord;
        public ViewHolder(View itemView) {
            super(itemView);
            tvWord = itemView.findViewById(R.id.tv_item_word);
        }
    }
}
