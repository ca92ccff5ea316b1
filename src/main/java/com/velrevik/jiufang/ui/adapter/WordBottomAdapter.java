/*
 * Shows the candidate word tiles and reports each tap to WordFragment.passWordUp along with
 * whether the tapped word equals the answer set by setAnswer. While binding, the tile holding the
 * answer is remembered in answerView so showTip can later highlight it; setAnswer therefore has to
 * be called before the tiles are bound for that reference to exist.
 */
package com.velrevik.jiufang.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrevik.jiufang.R;
import com.velrevik.jiufang.ui.word.WordFragment;

import java.util.ArrayList;

public class WordBottomAdapter extends RecyclerView.Adapter<WordBottomAdapter.ViewHolder> {
    private ArrayList<String> lists;
    private Context context ;
    private int times = 0 ;
    private TextView answerView ;
    public WordBottomAdapter(Context context , ArrayList<String> lists , WordFragment wordFragment) {
        this.context = context;
        this.lists = lists ;
        this.wordFragment = wordFragment ;
    }
    private WordFragment wordFragment ;
    /**
     * Compared against each tile's word both during binding and on click; a tap reads the value
     * current at click time, not at bind time.
     */
    private String ans = "";
    @Override
    public WordBottomAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_word_white,parent,false);
        return new ViewHolder(view);
    }
    public void setTimes(int times){
        this.times = times ;
    }
    public void setAnswer(String ans){
        this.ans = ans ;
    }
    /**
     * Depends on a tile equal to ans having been bound, since answerView is assigned nowhere else.
     */
    public void showTip(){
        answerView.setBackgroundResource(R.drawable.word_bottom_choose);
    }
    @Override
    public void onBindViewHolder(final WordBottomAdapter.ViewHolder holder, int position) {
        final String wordStr = lists.get(position);
        // With duplicate words, the last bound match wins; recycled views may leave answerView
        // pointing at a view that now shows another word.
        if(ans.equals(wordStr)){
            answerView = holder.tvWord ;
        }
        holder.tvWord.setText(wordStr+"");
        // Resets the background on every bind because a recycled view may still carry the
        // highlight from a correct tap.
        holder.tvWord.setBackgroundResource(R.drawable.word_text_bg_white);
        holder.tvWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ans.equals(wordStr)){
                    holder.tvWord.setBackgroundResource(R.drawable.word_bottom_choose);
                    wordFragment.passWordUp(wordStr,true);
                }else{
                    wordFragment.passWordUp(wordStr,false);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return lists.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvWord ;
        public ViewHolder(View itemView) {
            super(itemView);
            tvWord = itemView.findViewById(R.id.tv_item_word);
        }
    }

}
