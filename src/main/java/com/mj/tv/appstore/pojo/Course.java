package com.mj.tv.appstore.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A page of a topic's course list: its courses, and whether (and which) a next page follows. */
public class Course implements Serializable {

    private boolean hasNext;
    /**
     * Meaningful only while hasNext is true; 0 by default.
     */
    private int nextPage;
    /**
     * Starts empty rather than null, so a page with no courses can be iterated. A setter call can
     * still replace it with null.
     */
    private List<CourseResultRes> resultRes = new ArrayList<CourseResultRes>();

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public int getNextPage() {
        return nextPage;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public List<CourseResultRes> getResultRes() {
        return resultRes;
    }

    public void setResultRes(List<CourseResultRes> resultRes) {
        this.resultRes = resultRes;
    }
}
