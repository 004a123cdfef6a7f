package com.mj.tv.appstore.pojo;

import java.io.Serializable;
import java.util.List;

/** One section of a home page: its layout kind (such as "1X2") and its items. */
public class ConfigVO implements Serializable {

    private String kind;
    /**
     * Null until set: unlike Course, no empty list is created here.
     */
    private List<Config> lists;

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public List<Config> getLists() {
        return lists;
    }

    public void setLists(List<Config> lists) {
        this.lists = lists;
    }
}
