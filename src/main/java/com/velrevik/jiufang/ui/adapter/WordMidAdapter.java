/*
 * Builds a two-word crossword on a 30-cell grid. initWord takes the entry at index times and
 * places the first question's four characters across one row and the second's down one column so
 * they cross on the answer character; the binder then fills those eight cells. The crossing cell
 * is left blank and kept as answerView, which getTheWord fills in while restyling and shaking
 * every tracked cell. initWord has to run before binding, which reads the positions and character
 * arrays it sets.
 */
package com.velrevik.jiufang.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrevik.jiufang.R;
import com.velrevik.jiufang.pojo.Word;
import com.velrevik.jiufang.ui.word.WordFragment;

import java.util.ArrayList;
import java.util.Random;

public class WordMidAdapter extends RecyclerView.Adapter<WordMidAdapter.ViewHolder> {
    private ArrayList<Word> lists;
    private ArrayList<ViewHolder> tvLists;
    private Context context;
    private int times = 0;

    public WordMidAdapter(Context context, ArrayList<Word> lists, WordFragment wordFragment) {
        this.context = context;
        this.lists = lists;
        this.wordFragment = wordFragment;
        tvLists = new ArrayList<>();
    }

    private WordFragment wordFragment;

    @Override
    public WordMidAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_word, parent, false);
        return new ViewHolder(view);
    }

    private void setWordLists(ArrayList<Word> lists) {
        this.lists = lists;
    }

    int Q1Apos;
    int Q1Bpos;
    int Q1Cpos;
    int Q1Dpos;

    int Q2Apos;
    int Q2Bpos;
    int Q2Cpos;
    int Q2Dpos;
    char[] q1Array;
    char[] q2Array;

    @Override
    public void onBindViewHolder(final WordMidAdapter.ViewHolder holder, int position) {
        // Image, visibility and animation are reset first because a recycled holder may still show
        // a blank cell, a solved image or a running shake.
        holder.ivWord.setImageResource(R.drawable.word_bottom_choose);
        holder.ivWord.setVisibility(View.VISIBLE);
        holder.ivWord.clearAnimation();

        // At the crossing, the position matches a Q1 slot first, so that cell shows the first
        // question's character, which is the answer and gets blanked by setOrNot.
        if (position == Q1Apos) {
            setOrNot(holder.tvWord, q1Array[0] + "");
            tvLists.add(holder);
        } else if (position == Q1Bpos) {
            setOrNot(holder.tvWord, q1Array[1] + "");
            tvLists.add(holder);
        } else if (position == Q1Cpos) {
            setOrNot(holder.tvWord, q1Array[2] + "");
            tvLists.add(holder);
        } else if (position == Q1Dpos) {
            setOrNot(holder.tvWord, q1Array[3] + "");
            tvLists.add(holder);
        } else if (position == Q2Apos) {
            setOrNot(holder.tvWord, q2Array[0] + "");
            tvLists.add(holder);
        } else if (position == Q2Bpos) {
            setOrNot(holder.tvWord, q2Array[1] + "");
            tvLists.add(holder);
        } else if (position == Q2Cpos) {
            setOrNot(holder.tvWord, q2Array[2] + "");
            tvLists.add(holder);
        } else if (position == Q2Dpos) {
            setOrNot(holder.tvWord, q2Array[3] + "");
            tvLists.add(holder);
        } else {
            holder.tvWord.setText("");
            holder.ivWord.setVisibility(View.INVISIBLE);
        }
    }

    public void setWrong() {
        for (ViewHolder viewHolder : tvLists) {
            viewHolder.ivWord.setImageResource(R.drawable.word_bottom_choose);
        }
    }

    //用于答对后将所有的都显示正确的答案
    private TextView answerView;

    public void getTheWord(String ans) {
        answerView.setText(ans + "");
        for (ViewHolder viewHolder : tvLists) {
            viewHolder.ivWord.setImageResource(R.drawable.word_bg_word);
            startShakeByView(viewHolder.tvWord);
        }
    }

    private void startShakeByView(View view) {
        // Moves the view vertically from -18 to 18 pixels in 200 ms; reverse mode with four
        // repeats plays five passes, about one second in all.
        Animation shake = new TranslateAnimation(0, 0, -18, 18);
        shake.setDuration(200);
        shake.setRepeatMode(Animation.REVERSE);
        shake.setRepeatCount(4);
        view.startAnimation(shake);
    }

    String answer = "";

    private void setOrNot(TextView view, String text) {
        if (text.equals(answer)) {
            view.setText("");
            answerView = view;
        } else {
            view.setText(text);
        }
    }

    @Override
    public int getItemCount() {
        // A fixed grid of 30 cells, 6 per row, whenever any word exists.
        return lists != null && lists.size() > 0 ? 30 : 0;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public void initWord() {
        tvLists.clear();
        //得到当前问题的答案
        Word word = lists.get(times);
        answer = word.getAnswer();

        //获取问题1和2的文字
        q1Array = word.getQ1().toCharArray();
        int q1Num = 0;
        // Finds the answer's index in the first question; a later match overwrites an earlier one
        // and no match leaves 0. Both questions need at least four characters or the loop indexes
        // past the array.
        for (int i = 0; i < 4; i++) {
            if (String.valueOf(q1Array[i]).equals(answer)) {
                q1Num = i;
            }
        }
        q2Array = word.getQ2().toCharArray();
        int q2Num = 0;
        for (int i = 0; i < 4; i++) {
            if (String.valueOf(q2Array[i]).equals(answer)) {
                q2Num = i;
            }
        }

        Random random = new Random();
        //产生1和2
        int a = random.nextInt(3);
        int b = 1 + random.nextInt(2);
        // With a in 0..2 and b in 1..2, Q1 sits on row b + q2Num - 1 from column a to a + 3,
        // within six columns. For a = 1, b = 2, q2Num = 1, q1Num = 2: temp = 13, Q1 is 13 to 16,
        // the crossing is 15, and Q2 is 9, 15, 21, 27.
        int temp = (b + q2Num - 1) * 6 + a;

        //最长为30
        Q1Apos = temp;
        Q1Bpos = temp + 1;
        Q1Cpos = temp + 2;
        Q1Dpos = temp + 3;

        // temp now marks the crossing cell; Q2 runs down its column from row b - 1 to b + 2, so
        // the lowest row used is at most 4, the last row of the grid.
        temp = temp + q1Num;
        Q2Apos = temp - q2Num * 6;
        Q2Bpos = temp + (1 - q2Num) * 6;
        Q2Cpos = temp + (2 - q2Num) * 6;
        Q2Dpos = temp + (3 - q2Num) * 6;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvWord;
        ImageView ivWord;

        public ViewHolder(View itemView) {
            super(itemView);
            tvWord = itemView.findViewById(R.id.tv_item_word);
            ivWord = itemView.findViewById(R.id.iv_item_word);
        }
    }

}
