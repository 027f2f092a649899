/*
 * Data access layer for video records that delegates to VideoDA. Each method opens a new VideoDA
 * with the shared database name and version. Every exception is caught and replaced by a fallback:
 * null from the fetch methods and -1 from register, update and remove. Callers must check for
 * these values, because nothing is thrown to them.
 */
package com.valviria.db_manager.model.bl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.valviria.db_manager.model.da.VideoDA;
import com.valviria.db_manager.model.to.VideoTO;
import com.valviria.db_manager.model.utils.DataBaseUtils;

import java.util.List;

public class VideoBL {

    /**
     * Static although assigned through this, so creating any VideoBL replaces the context used by
     * every instance.
     */
    private static Context context = null;
    /**
     * Never assigned, so VideoDA always receives a null cursor factory.
     */
    private static SQLiteDatabase.CursorFactory factory = null;

    public VideoBL(Context context) {
        this.context = context;
    }

    public List<VideoTO> fetch_all(String user_email) {
        // Stays null if opening or querying throws.
        List<VideoTO> video_TO_list = null;
        try {
            VideoDA videoDA = new VideoDA(context, DataBaseUtils.DATA_BASE_NAME, factory, DataBaseUtils.DATA_BASE_VERSION);
            video_TO_list = videoDA.select_all(user_email);
        } catch(Exception e) {

        }
        return video_TO_list;
    }

    public VideoTO fetch_one(long id, String user_email) {
        VideoTO videoTO = null;
        try {
            VideoDA videoDA = new VideoDA(context, DataBaseUtils.DATA_BASE_NAME, factory, DataBaseUtils.DATA_BASE_VERSION);
            videoTO = videoDA.select_one(id, user_email);
        } catch(Exception e) {

        }
        return videoTO;
    }

    public long register(VideoTO videoTO) {
        // Keeps -1 when an exception occurs, otherwise holds whatever VideoDA.insert returns.
        long state = -1;
        try {
            VideoDA videoDA = new VideoDA(context, DataBaseUtils.DATA_BASE_NAME, factory, DataBaseUtils.DATA_BASE_VERSION);
            state = videoDA.insert(videoTO);
        } catch(Exception e) {

        }
        return state;
    }

    public long update(VideoTO videoTO) {
        long state = -1;
        try {
            VideoDA videoDA = new VideoDA(context, DataBaseUtils.DATA_BASE_NAME, factory, DataBaseUtils.DATA_BASE_VERSION);
            state = videoDA.update(videoTO);
        } catch(Exception e) {

        }
        return state;
    }

    /**
     * Deletes by id alone, while both fetch methods also take a user email.
     */
    public long remove(long id) {
        long state = -1;
        try {
            VideoDA videoDA = new VideoDA(context, DataBaseUtils.DATA_BASE_NAME, factory, DataBaseUtils.DATA_BASE_VERSION);
            state = videoDA.delete(id);
        } catch(Exception e) {

        }
        return state;
    }
}
