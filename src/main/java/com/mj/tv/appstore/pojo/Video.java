/*
 * Holds the two address strings of one course video, as deserialized from the backend, with plain
 * accessors and no logic.
 */
package com.mj.tv.appstore.pojo;

/** A course video as the backend gives it: its addresses. */
public class Video {

    /**
     * The two fields differ only by their suffix; nothing here chooses between them.
     */
    private String qcloud_video_url_01;
    private String qcloud_video_url_05;

    public String getQcloud_video_url_01() {
        return qcloud_video_url_01;
    }

    public void setQcloud_video_url_01(String qcloud_video_url_01) {
        this.qcloud_video_url_01 = qcloud_video_url_01;
    }

    public String getQcloud_video_url_05() {
        return qcloud_video_url_05;
    }

    public void setQcloud_video_url_05(String qcloud_video_url_05) {
        this.qcloud_video_url_05 = qcloud_video_url_05;
    }
}
