/*
 * Holds one homework as parsed from the server's JSON, with its ids, status, time, use count and
 * score fields and the list of its questions.
 */
package com.student.chatmodule.model;

import java.util.ArrayList;
import java.util.List;

/** A homework with its questions. status: 0 unfinished, 1 and 2 submitted, 3 corrected. */
public class HomeWorkListModel {
    public int job_id;
    public int user_job_id;
    public int status;
    public String createTime;
    public int used_times;
    public int myTotalScore;
    /**
     * Starts as an empty list, so the size and iteration work when the JSON carries no questions
     * field.
     */
    public List<QuestionModel> questions = new ArrayList<QuestionModel>();

    public int getJob_id() {
        return job_id;
    }

    public int getUser_job_id() {
        return user_job_id;
    }

    public void setUser_job_id(int user_job_id) {
        this.user_job_id = user_job_id;
    }

    public int getStatus() {
        return status;
    }

    public int getQuestion_size() {
        return questions.size();
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getUsed_times() {
        return used_times;
    }

    public int getMyTotalScore() {
        return myTotalScore;
    }
}
