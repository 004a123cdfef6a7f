package com.student.chatmodule.model;

import java.io.Serializable;

/** A piece of cloud content (here a homework) as the lists hand it on: its ids, type, title and state. */
public class CloudDataModel implements Serializable {
    /**
     * The field names match the JSON keys that fastjson fills them from. Serializable, so the
     * model can be passed in a Bundle or Intent.
     */
    public int contentID;
    public int user_contentID;
    public String baseTypeName;
    public String baseTitle;
    public int status;
    public int planId;

    public int getContentID() {
        return contentID;
    }

    public int getUser_contentID() {
        return user_contentID;
    }

    public String getBaseTypeName() {
        return baseTypeName;
    }

    public String getBaseTitle() {
        return baseTitle;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPlanId() {
        return planId;
    }
}
