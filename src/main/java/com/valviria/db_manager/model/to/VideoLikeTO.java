/*
 * Plain holder for one liked-video row: the row id, the video id, and the like's date and time
 * kept as strings, each set through its own setter.
 */
package com.valviria.db_manager.model.to;

/**
 * One row of VIDEO_LIKE_TBL: a video the user liked, with the date and time of the like.
 */
public class VideoLikeTO {
    private long id;
    private long video_id;
    private String like_date;
    private String like_time;

    public void setId(long id) {
        this.id = id;
    }

    public void setVideo_id(long video_id) {
        this.video_id = video_id;
    }

    public void setLike_date(String like_date) {
        this.like_date = like_date;
    }

    public void setLike_time(String like_time) {
        this.like_time = like_time;
    }
}
