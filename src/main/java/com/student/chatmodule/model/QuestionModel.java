package com.student.chatmodule.model;

/** One question of a homework, the student's answer and, once corrected, the score. */
public class QuestionModel {
    public int question_id;
    public String title;
    public int score;
    public int myScore;
    /**
     * null means unanswered: the adapter shows chat_no_answer and SubmitQuestionAnswers skips it.
     */
    public String myAnswer;

    public void setMyAnswer(String myAnswer) {
        this.myAnswer = myAnswer;
    }
}
