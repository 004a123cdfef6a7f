/*
 * A bean filled from the backend's price list reply, one per product, with a getter and a setter
 * for each field and no logic of its own.
 */
package com.mj.payment.pojo;

/** One product of the price list: its id, name, deadline in days and the pictures each page shows. */
public class SetPriceApk {

    /**
     * Field and accessor names follow the reply's keys as they stand, underscores and spelling
     * included. The JSON mapping pairs keys with setters by name, so renaming one leaves that
     * field null.
     */
    private String id;
    private String setprice_apk_name;
    /**
     * Held as a String, so any numeric use needs parsing first.
     */
    private String deadline;
    /**
     * Each picture has a field of its own, so each screen reads its own one; the v3 user center
     * pictures come as a plain and a focus pair.
     */
    private String setprice_apk_big_prcture;
    private String v2_setprice_apk_big_prcture;
    private String v3_setprice_apk_user_center_picture;
    private String v3_setprice_apk_user_center_picture_focus;
    private String v3_setprice_apk_course_picture;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSetprice_apk_name() {
        return setprice_apk_name;
    }

    public void setSetprice_apk_name(String name) {
        this.setprice_apk_name = name;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getSetprice_apk_big_prcture() {
        return setprice_apk_big_prcture;
    }

    public void setSetprice_apk_big_prcture(String url) {
        this.setprice_apk_big_prcture = url;
    }

    public String getV2_setprice_apk_big_prcture() {
        return v2_setprice_apk_big_prcture;
    }

    public void setV2_setprice_apk_big_prcture(String url) {
        this.v2_setprice_apk_big_prcture = url;
    }

    public String getV3_setprice_apk_user_center_picture() {
        return v3_setprice_apk_user_center_picture;
    }

    public void setV3_setprice_apk_user_center_picture(String url) {
        this.v3_setprice_apk_user_center_picture = url;
    }

    public String getV3_setprice_apk_user_center_picture_focus() {
        return v3_setprice_apk_user_center_picture_focus;
    }

    public void setV3_setprice_apk_user_center_picture_focus(String url) {
        this.v3_setprice_apk_user_center_picture_focus = url;
    }

    public String getV3_setprice_apk_course_picture() {
        return v3_setprice_apk_course_picture;
    }

    public void setV3_setprice_apk_course_picture(String url) {
        this.v3_setprice_apk_course_picture = url;
    }
}
