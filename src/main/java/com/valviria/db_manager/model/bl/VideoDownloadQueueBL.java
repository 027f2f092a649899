/*
 * Data access layer for the video download queue that delegates to VideoDownloadQueueDA and stores
 * entries as VideoTO objects. Each call builds a new VideoDownloadQueueDA with the shared database
 * name and version. Any exception is swallowed and replaced by a fallback: null from the fetch
 * methods and -1 from register, update and remove. Callers must treat those values as failure.
 */
package com.valviria.db_manager.model.bl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.valviria.db_manager.model.da.VideoDownloadQueueDA;
import com.valviria.db_manager.model.to.VideoTO;
import com.valviria.db_manager.model.utils.DataBaseUtils;

import java.util.List;

public class VideoDownloadQueueBL {

    /**
     * Static although assigned through this, so the most recent constructor call sets the context
     * for every instance.
     */
    private static Context context = null;
    /**
     * Never assigned, so the DA always receives a null cursor factory.
     */
    private static SQLiteDatabase.CursorFactory factory = null;

    public VideoDownloadQueueBL(Context context) {
        this.context = context;
    }

    public List<VideoTO> fetch_all(String user_email) {
        List<VideoTO> video_TO_list = null;
        try {
            // A fresh DA is created for every call rather than kept between them.
            VideoDownloadQueueDA videoDownloadQueueDA = new VideoDownloadQueueDA(context, DataBaseUtils.DATA_BASE_NAME, factory, DataBaseUtils.DATA_BASE_VERSION);
            video_TO_list = videoDownloadQueueDA.select_all(user_email);
        } catch(Exception e) {

        }
        return video_TO_list;
    }

    /**
     * Looks up by id alone, while fetch_all takes a user email.
     */
    public VideoTO fetch_one(long id) {
        VideoTO videoTO = null;
        try {
            VideoDownloadQueueDA videoDownloadQueueDA = new VideoDownloadQueueDA(context, DataBaseUtils.DATA_BASE_NAME, factory, DataBaseUtils.DATA_BASE_VERSION);
            videoTO = videoDownloadQueueDA.select_one(id);
        } catch(Exception e) {

        }
        return videoTO;
    }

    public long register(VideoTO videoTO) {
        // -1 is returned unchanged when the insert throws.
        long state = -1;
        try {
            VideoDownloadQueueDA videoDownloadQueueDA = new VideoDownloadQueueDA(context, DataBaseUtils.DATA_BASE_NAME, factory, DataBaseUtils.DATA_BASE_VERSION);
            state = videoDownloadQueueDA.insert(videoTO);
        } catch(Exception e) {

        }
        return state;
    }

    public long update(VideoTO videoTO) {
        long state = -1;
        try {
            VideoDownloadQueueDA videoDownloadQueueDA = new VideoDownloadQueueDA(context, DataBaseUtils.DATA_BASE_NAME, factory, DataBaseUtils.DATA_BASE_VERSION);
            state = videoDownloadQueueDA.update(videoTO);
        } catch(Exception e) {

        }
        return state;
    }

    public long remove(long id) {
        long state = -1;
        try {
            VideoDownloadQueueDA videoDownloadQueueDA = new VideoDownloadQueueDA(context, DataBaseUtils.DATA_BASE_NAME, factory, DataBaseUtils.DATA_BASE_VERSION);
            state = videoDownloadQueueDA.delete(id);
        } catch(Exception e) {

        }
        return state;
    }
}
