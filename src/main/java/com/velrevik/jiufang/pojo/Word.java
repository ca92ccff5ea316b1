package com.velrevik.jiufang.pojo;

import java.util.List;

/**
 * One idiom puzzle: two crossing idioms, the character that completes both and the choices offered.
 */
public class Word {
    /**
     * q1 and q2 are the two crossing idioms, and answer is the one character that completes both.
     */
    private String q1;
    private String q2;
    private String answer;
    private List<String> string;

    public String getQ1() {
        return q1;
    }

    public String getQ2() {
        return q2;
    }

    public String getAnswer() {
        return answer;
    }

    public List<String> getString() {
        return string;
    }
}
