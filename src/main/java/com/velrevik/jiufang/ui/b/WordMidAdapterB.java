/*
 * Fills a 6-column, 30-cell grid in which two four-character idioms cross at the answer character:
 * the first one runs across a row, the second runs down a column. initWord picks random positions
 * for the current question. Binding writes the characters into those cells, leaves the answer cell
 * blank and hides the other cells. getTheWord then writes the chosen character into the blank and
 * shakes every idiom cell.
 */
package com.velrevik.jiufang.ui.b;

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

import java.util.ArrayList;
import java.util.Random;

public class WordMidAdapterB extends RecyclerView.Adapter<WordMidAdapterB.ViewHolder> {

    private Context context;
    private ArrayList<Word> lists;
    /**
     * Holders bound to idiom cells since the last initWord, used by getTheWord to restyle and
     * shake them.
     */
    private ArrayList<ViewHolder> tvLists;
    /**
     * The blank cell that holds the answer character, set by setOrNot during binding.
     */
    private TextView answerView;
    private WordFragmentForB wordFragment;
    private int times = 0;

    String answer = "";
    char[] q1Array;
    char[] q2Array;
    /**
     * Grid indices of the four characters of each idiom; Q1 runs across a row and Q2 runs down a
     * column.
     */
    int Q1Apos;
    int Q1Bpos;
    int Q1Cpos;
    int Q1Dpos;
    int Q2Apos;
    int Q2Bpos;
    int Q2Cpos;
    int Q2Dpos;

    public WordMidAdapterB(Context context, ArrayList<Word> lists, WordFragmentForB wordFragment) {
        this.context = context;
        this.lists = lists;
        this.wordFragment = wordFragment;
        tvLists = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_word, parent, false);

        return new ViewHolder(view);
    }

    private void setWordLists(ArrayList<Word> lists) {
        this.lists = lists;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The image and animation are reset on every bind, because recycled holders may still show
        // the restyled image or a shake from the last question.
        holder.ivWord.setImageResource(R.drawable.word_bottom_choose);
        holder.ivWord.setVisibility(View.VISIBLE);
        holder.ivWord.clearAnimation();
        // Q1 is checked first, so the shared crossing cell is bound from q1Array. Both idioms hold
        // the answer character there, so it ends up blank either way.
        if(position == Q1Apos) {
            setOrNot(holder.tvWord, ""+q1Array[0]);
            tvLists.add(holder);
        }else if(position == Q1Bpos) {
            setOrNot(holder.tvWord, ""+q1Array[1]);
            tvLists.add(holder);
        }else if(position == Q1Cpos) {
            setOrNot(holder.tvWord, ""+q1Array[2]);
            tvLists.add(holder);
        }else if(position == Q1Dpos) {
            setOrNot(holder.tvWord, ""+q1Array[3]);
            tvLists.add(holder);
        }else if(position == Q2Apos) {
            setOrNot(holder.tvWord, ""+q2Array[0]);
            tvLists.add(holder);
        }else if(position == Q2Bpos) {
            setOrNot(holder.tvWord, ""+q2Array[1]);
            tvLists.add(holder);
        }else if(position == Q2Cpos) {
            setOrNot(holder.tvWord, ""+q2Array[2]);
            tvLists.add(holder);
        }else if(position == Q2Dpos) {
            setOrNot(holder.tvWord, ""+q2Array[3]);
            tvLists.add(holder);
        }else {
            holder.tvWord.setText("");
            holder.ivWord.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Writes the chosen character into the blank. It needs a bind to have set answerView first.
     */
    public void getTheWord(String wordstr) {
        answerView.setText(""+wordstr);
        for(ViewHolder holder:tvLists) {
            holder.ivWord.setImageResource(R.drawable.word_bg_word);
            startShakeByView(holder.tvWord);
        }
    }

    private void startShakeByView(View view) {
        // Moves vertically from −18 to 18 px over 200 ms, reversing, with 4 repeats, so there are
        // 5 runs, or 1000 ms in total.
        Animation shake = new TranslateAnimation(0, 0, -18, 18);
        shake.setDuration(200);
        shake.setRepeatMode(Animation.REVERSE);
        shake.setRepeatCount(4);
        view.startAnimation(shake);
    }

    /**
     * Any cell whose character equals the answer is blanked, and the last such cell bound becomes
     * answerView.
     */
    private void setOrNot(TextView tvWord,String text) {
        if(text.equals(answer)) {
            tvWord.setText("");
            answerView = tvWord;
        }else {
            tvWord.setText(text);
        }
    }

    @Override
    public int getItemCount() {
        // The grid always has 30 cells (5 rows of 6) once any question is loaded, and none before.
        return (lists != null && lists.size()>0)?30:0;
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

    public void setTimes(int times) {
        this.times = times;
    }

    /**
     * Needs a non-empty list and times already set through setTimes. Both idioms must have at
     * least 4 characters.
     */
    public void initWord() {
        tvLists.clear();

        Word bean = lists.get(times);
        //答案字
        this.answer = bean.getAnswer();
        //答案字在第一个成语中的位置
        q1Array = bean.getQ1().toCharArray();
        int q1AnswerIndex = 0;
        // If the answer is missing, the index stays 0. If it appears twice, the later position
        // wins.
        for(int i=0; i<4; i++) {
            if(String.valueOf(q1Array[i]).equals(answer)) {
                q1AnswerIndex = i;
            }
        }
        //答案字在第二个成语中的位置
        q2Array = bean.getQ2().toCharArray();
        int q2AnswerIndex = 0;
        for(int i=0; i<4; i++) {
            if(String.valueOf(q2Array[i]).equals(answer)) {
                q2AnswerIndex = i;
            }
        }
        Random random = new Random();
        int addnum = random.nextInt(3);
        // The row is the Q2 answer index k2 plus 0 or 1, and the column is addnum (0 to 2), so
        // Q1's four cells stay inside 6 columns. For example, with k2 = 1, a row offset of 0 and
        // addnum = 1, the start is 6·1 + 1 = 7, so Q1 takes 7 to 10.
        int temp2position = 6*(random.nextInt(2)+1+q2AnswerIndex-1)+addnum;
        //横排第一到第四个的随机位置
        Q1Apos = temp2position;
        Q1Bpos = temp2position+1;
        Q1Cpos = temp2position+2;
        Q1Dpos = temp2position+3;

        //竖排第一到第四个的位置，与横排在答案字处相交
        temp2position = temp2position+q1AnswerIndex;
        // The crossing cell is the start plus the Q1 answer index k1, and Q2 steps by 6 per row
        // above and below it. With k1 = 2 from the example above, the crossing is 9, and Q2 takes
        // 3, 9, 15 and 21, all within rows 0 to 4.
        Q2Apos = temp2position+6*(0-q2AnswerIndex);
        Q2Bpos = temp2position+6*(1-q2AnswerIndex);
        Q2Cpos = temp2position+6*(2-q2AnswerIndex);
        Q2Dpos = temp2position+6*(3-q2AnswerIndex);

    }
}
