/*
 * Holds one course entry as deserialized from the backend, read back through plain getters and
 * setters with no checks; every field stays null until it is set.
 */
package com.mj.tv.appstore.pojo;

import java.io.Serializable;

/** One course of a topic's course list: its video (sourceid), pictures, title and free flag (0 = free). */
public class CourseResultRes implements Serializable {

    private String sourceid;
    private String title;
    private String pictureHd;
    private String pictureSd;
    /**
     * Boxed, so it is null when the backend sent no flag, and a comparison with 0 has to guard
     * against null before unboxing.
     */
    private Integer isFree;
    /**
     * The kind this course is filed under, kept as a nested object rather than a plain name.
     */
    private Coursekind coursekind;

    public String getSourceid() {
        return sourceid;
    }

    public void setSourceid(String sourceid) {
        this.sourceid = sourceid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPictureHd() {
        return pictureHd;
    }

    public void setPictureHd(String pictureHd) {
        this.pictureHd = pictureHd;
    }

    public String getPictureSd() {
        return pictureSd;
    }

    public void setPictureSd(String pictureSd) {
        this.pictureSd = pictureSd;
    }

    public Integer getIsFree() {
        return isFree;
    }

    public void setIsFree(Integer isFree) {
        this.isFree = isFree;
    }

    public Coursekind getCoursekind() {
        return coursekind;
    }

    public void setCoursekind(Coursekind coursekind) {
        this.coursekind = coursekind;
    }
}
