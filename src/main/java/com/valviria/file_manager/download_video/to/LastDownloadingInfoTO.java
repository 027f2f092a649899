/*
 * Serializable holder for one download snapshot: a random id, whether the download ran as a
 * service, whether it was cancelled, and the video itself. It is written and read whole through
 * object streams, so VideoTO must also be serializable for writeObject to succeed.
 */
package com.valviria.file_manager.download_video.to;

import com.valviria.db_manager.model.to.VideoTO;

import java.io.Serializable;

public class LastDownloadingInfoTO implements Serializable {
    /**
     * Random per write, set by the writer rather than taken from the video.
     */
    private long id;
    private boolean is_service_downloading;
    private VideoTO videoTO;
    private boolean is_video_canceled;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean is_service_downloading() {
        return is_service_downloading;
    }

    public void setIs_service_downloading(boolean is_service_downloading) {
        this.is_service_downloading = is_service_downloading;
    }

    public VideoTO getVideoTO() {
        return videoTO;
    }

    public void setVideoTO(VideoTO videoTO) {
        this.videoTO = videoTO;
    }

    public boolean is_video_canceled() {
        return is_video_canceled;
    }

    public void setIs_video_canceled(boolean is_video_canceled) {
        this.is_video_canceled = is_video_canceled;
    }
}
