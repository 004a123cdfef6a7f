package com.mj.tv.appstore.pojo;

import java.io.Serializable;

/** One topic of a topic group: the topic's id and title, and the title of the group it is in. */
public class Ztgroup implements Serializable {

    /**
     * The topic's id; the field names keep the backend's key spelling.
     */
    private String zhztinfoid;
    private String zhztinfo_title;
    /**
     * Each topic carries its group's title, so topics of one group share this value.
     */
    private String group_title;

    public String getZhztinfoid() {
        return zhztinfoid;
    }

    public void setZhztinfoid(String zhztinfoid) {
        this.zhztinfoid = zhztinfoid;
    }

    public String getZhztinfo_title() {
        return zhztinfo_title;
    }

    public void setZhztinfo_title(String zhztinfo_title) {
        this.zhztinfo_title = zhztinfo_title;
    }

    public String getGroup_title() {
        return group_title;
    }

    public void setGroup_title(String group_title) {
        this.group_title = group_title;
    }
}
