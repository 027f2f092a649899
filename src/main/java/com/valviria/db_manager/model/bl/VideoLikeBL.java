/*
 * Data access layer for video likes that delegates to VideoLikeDA. Each method builds a new
 * VideoLikeDA with the shared database name and version. Exceptions are swallowed, and fetch then
 * returns null while register and remove return -1.
 */
package com.valviria.db_manager.model.bl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.valviria.db_manager.model.da.VideoLikeDA;
import com.valviria.db_manager.model.to.VideoLikeTO;
import com.valviria.db_manager.model.utils.DataBaseUtils;

public class VideoLikeBL {

    /**
     * Instance fields here, unlike the static ones in the other BL classes, so each VideoLikeBL
     * keeps its own context.
     */
    private Context context = null;
    private SQLiteDatabase.CursorFactory cursorFactory = null;

    public VideoLikeBL(Context context) {
        this.context = context;
    }

    public VideoLikeTO fetch(long video_id) {
        // Stays null if the lookup throws.
        VideoLikeTO videoLikeTO = null;
        try {
            VideoLikeDA videoLikeDA = new VideoLikeDA(context, DataBaseUtils.DATA_BASE_NAME, cursorFactory, DataBaseUtils.DATA_BASE_VERSION);
            videoLikeTO = videoLikeDA.selectVideoLike(video_id);
        } catch(Exception e) {

        }
        return videoLikeTO;
    }

    /**
     * The like date and time are passed as separate strings, straight through to
     * VideoLikeDA.insert.
     */
    public long register(long video_id, String like_date, String like_time) {
        long state = -1;
        try {
            VideoLikeDA videoLikeDA = new VideoLikeDA(context, DataBaseUtils.DATA_BASE_NAME, cursorFactory, DataBaseUtils.DATA_BASE_VERSION);
            state = videoLikeDA.insert(video_id, like_date, like_time);
        } catch(Exception e) {

        }
        return state;
    }

    /**
     * Removes by video id, the same key that fetch uses.
     */
    public long remove(long video_id) {
        long state = -1;
        try {
            VideoLikeDA videoLikeDA = new VideoLikeDA(context, DataBaseUtils.DATA_BASE_NAME, cursorFactory, DataBaseUtils.DATA_BASE_VERSION);
            state = videoLikeDA.delete(video_id);
        } catch(Exception e) {

        }
        return state;
    }

}
