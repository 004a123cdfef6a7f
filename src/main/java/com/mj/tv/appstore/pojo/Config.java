package com.mj.tv.appstore.pojo;

import java.io.Serializable;

/**
 * One config entry of the backend: a home tab, or an item of a home section. kind says what it
 * is (the tab's page, or the item's link), entityId what it opens.
 */
public class Config implements Serializable {

    /**
     * Serializable so MainActivity can put an entry into a page's arguments as "config".
     */
    private String title;
    private String kind;
    private String entityId;
    private String picture;
    private String linkrule;
    private String entity_grade;
    private String entity_teacher;
    /**
     * An Integer, so an entry without the value stays null rather than reading as 0.
     */
    private Integer is_free;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getLinkrule() {
        return linkrule;
    }

    public void setLinkrule(String linkrule) {
        this.linkrule = linkrule;
    }

    public String getEntity_grade() {
        return entity_grade;
    }

    public void setEntity_grade(String entity_grade) {
        this.entity_grade = entity_grade;
    }

    public String getEntity_teacher() {
        return entity_teacher;
    }

    public void setEntity_teacher(String entity_teacher) {
        this.entity_teacher = entity_teacher;
    }

    public Integer getIs_free() {
        return is_free;
    }

    public void setIs_free(Integer is_free) {
        this.is_free = is_free;
    }
}
