/*
 * Carries one video's data as a serializable bean of private fields with plain getters and setters
 * and no validation. Its fields parallel the VIDEO_TBL and VIDEO_DOWNLOAD_QUEUE_TBL columns in
 * OpenHelper, with full_url as the one field that has no column in either table. Apart from id and
 * video_id, every value is a String, matching the TEXT columns.
 */
package com.valviria.db_manager.model.to;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java derives one from the class's shape, so adding, removing
 * or retyping a field stops older serialized instances from reading back.
 */
public class VideoTO implements Serializable {

    /**
     * Holds the ID primary key; it stays 0 until set, since long fields default to 0.
     */
    private long id;
    /**
     * Kept apart from id: the tables store it in their own VIDEO_ID column, which carries no
     * uniqueness constraint.
     */
    private long video_id;
    private String title;
    private String description;
    private String duration;
    private String thumbnail_path;
    private String video_quality;
    private String video_path_lq;
    private String video_path_nq;
    private String video_path_hq;
    private String share_url;
    private String link_path;
    /**
     * Counts are kept as text, so callers must parse them; a value such as "1k" passes through
     * unchanged.
     */
    private String comment_count;
    private String like_count;
    private String submit_date;
    private String view_count;
    private String price;
    /**
     * None of OpenHelper's tables has a column for this value, so it is absent from any object
     * filled only from a table row.
     */
    private String full_url;
    private String download_time;
    private String download_date;
    private String user_email;
    private String user_nick_name;
    private String delete_date;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getVideo_id() {
        return video_id;
    }

    public void setVideo_id(long video_id) {
        this.video_id = video_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getThumbnail_path() {
        return thumbnail_path;
    }

    public void setThumbnail_path(String thumbnail_path) {
        this.thumbnail_path = thumbnail_path;
    }

    public String getVideo_path_lq() {
        return video_path_lq;
    }

    public String getVideo_quality() {
        return video_quality;
    }

    public void setVideo_quality(String video_quality) {
        this.video_quality = video_quality;
    }

    public void setVideo_path_lq(String video_path_lq) {
        this.video_path_lq = video_path_lq;
    }

    public String getVideo_path_nq() {
        return video_path_nq;
    }

    public void setVideo_path_nq(String video_path_nq) {
        this.video_path_nq = video_path_nq;
    }

    public String getVideo_path_hq() {
        return video_path_hq;
    }

    public void setVideo_path_hq(String video_path_hq) {
        this.video_path_hq = video_path_hq;
    }

    public String getShare_url() {
        return share_url;
    }

    /**
     * share_url corresponds to the column that OpenHelper names through VIDEO_SHARE_URL_KEY.
     */
    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getLink_path() {
        return link_path;
    }

    public void setLink_path(String link_path) {
        this.link_path = link_path;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getLike_count() {
        return like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public String getSubmit_date() {
        return submit_date;
    }

    public void setSubmit_date(String submit_date) {
        this.submit_date = submit_date;
    }

    public String getView_count() {
        return view_count;
    }

    public void setView_count(String view_count) {
        this.view_count = view_count;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Stores the price string exactly as given; no numeric parsing or range check happens here.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public String getFull_url() {
        return full_url;
    }

    public void setFull_url(String full_url) {
        this.full_url = full_url;
    }

    public String getDownload_time() {
        return download_time;
    }

    public void setDownload_time(String download_time) {
        this.download_time = download_time;
    }

    public String getDownload_date() {
        return download_date;
    }

    public void setDownload_date(String download_date) {
        this.download_date = download_date;
    }

    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public String getUser_nick_name() {
        return user_nick_name;
    }

    public void setUser_nick_name(String user_nick_name) {
        this.user_nick_name = user_nick_name;
    }

    public String getDelete_date() {
        return delete_date;
    }

    /**
     * Like the other setters, it accepts null and stores it as is.
     */
    public void setDelete_date(String delete_date) {
        this.delete_date = delete_date;
    }
}
