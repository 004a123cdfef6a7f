package com.mj.tv.appstore.pojo;

import java.io.Serializable;

/** The kind a course is filed under; the course lists show one header per kind. */
public class Coursekind implements Serializable {

    /**
     * The name shown as the kind's header.
     */
    private String kindname;

    public String getKindname() {
        return kindname;
    }

    public void setKindname(String kindname) {
        this.kindname = kindname;
    }
}
