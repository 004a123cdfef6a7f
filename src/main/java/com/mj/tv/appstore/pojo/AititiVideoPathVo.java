package com.mj.tv.appstore.pojo;

/** The addresses of a course's videos, one per part. */
public class AititiVideoPathVo {

    private String[] videos;

    public String[] getVideos() {
        return videos;
    }

    public void setVideos(String[] videos) {
        this.videos = videos;
    }
}
