/*
 * Holds a topic's detail as deserialized from the backend: text fields for title, speaker, speaker
 * title, class hours and note, a cover picture with an int flag, and a nested Grades object whose
 * only field is an id. Nothing here checks or converts the values.
 */
package com.mj.tv.appstore.pojo;

import java.io.Serializable;

/** A topic's detail: its cover (shown when if_cover is 1), speaker, class hours, note and grade. */
public class TopicsRes implements Serializable {

    /** The grade a topic is for. */
    public static class Grades implements Serializable {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    private String title;
    private String speaker;
    private String speaker_title;
    /**
     * Kept as text, not a number, so whatever format the backend sends passes through unchanged.
     */
    private String class_hour;
    private String note;
    private String pic_cover;
    /**
     * A plain int, so it reads 0 when the backend sent none, and by the class comment only 1 shows
     * the cover.
     */
    private int if_cover;
    private Grades grades;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSpeaker() {
        return speaker;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public String getSpeaker_title() {
        return speaker_title;
    }

    public void setSpeaker_title(String speaker_title) {
        this.speaker_title = speaker_title;
    }

    public String getClass_hour() {
        return class_hour;
    }

    public void setClass_hour(String class_hour) {
        this.class_hour = class_hour;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPic_cover() {
        return pic_cover;
    }

    public void setPic_cover(String pic_cover) {
        this.pic_cover = pic_cover;
    }

    public int getIf_cover() {
        return if_cover;
    }

    public void setIf_cover(int if_cover) {
        this.if_cover = if_cover;
    }

    public Grades getGrades() {
        return grades;
    }

    public void setGrades(Grades grades) {
        this.grades = grades;
    }
}
