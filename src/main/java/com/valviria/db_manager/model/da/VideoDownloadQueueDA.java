/*
 * Keeps the download queue in VIDEO_DOWNLOAD_QUEUE_TBL, using the same column names as the
 * VIDEO_TBL constants, and converts its rows to and from VideoTO. Every method gets a database
 * from the inherited helper, runs one statement with bound arguments, and closes that database
 * before returning, so calls share nothing but the database file. Listing is filtered by user
 * email, but select_one and delete match on VIDEO_ID alone, so a queued video id is handled as one
 * entry whichever user queued it. update matches on ID and VIDEO_ID, so the TO passed to it should
 * come from a read that filled in ID.
 */
package com.valviria.db_manager.model.da;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valviria.db_manager.model.open_helper.OpenHelper;
import com.valviria.db_manager.model.to.VideoTO;

import java.util.ArrayList;
import java.util.List;

public class VideoDownloadQueueDA extends OpenHelper {
    /**
     * This queue table is the only table these methods touch.
     */
    public static final String TABLE_NAME = "VIDEO_DOWNLOAD_QUEUE_TBL";

    /**
     * Column names of the queue table. Each is resolved by name when rows are read, and
     * getColumnIndex gives -1 for a name the cursor lacks, so these strings must match the schema
     * exactly.
     */
    public static final String ID_KEY = "ID";
    public static final String VIDEO_ID_KEY = "VIDEO_ID";
    public static final String TITLE_KEY = "TITLE";
    public static final String DESCRIPTION_KEY = "DESCRIPTION";
    public static final String DURATION_KEY = "DURATION";
    public static final String THUMBNAIL_PATH_KEY = "THUMBNAIL_PATH";
    public static final String VIDEO_QUALITY_KEY = "VIDEO_QUALITY";
    public static final String VIDEO_PATH_LQ_KEY = "VIDEO_PATH_LQ";
    public static final String VIDEO_PATH_NQ_KEY = "VIDEO_PATH_NQ";
    public static final String VIDEO_PATH_HQ_KEY = "VIDEO_PATH_HQ";
    /**
     * This constant maps to the column SHARE_URL, not to a column named after the constant.
     */
    public static final String VIDEO_SHARE_URL_KEY = "SHARE_URL";
    public static final String LINK_PATH_KEY = "LINK_PATH";
    public static final String COMMENT_COUNT_KEY = "COMMENT_COUNT";
    public static final String LIKE_COUNT_KEY = "LIKE_COUNT";
    public static final String SUBMIT_DATE_KEY = "SUBMIT_DATE";
    public static final String VIEW_COUNT_KEY = "VIEW_COUNT";
    public static final String PRICE_KEY = "PRICE";
    public static final String DOWNLOAD_TIME_KEY = "DOWNLOAD_TIME";
    public static final String DOWNLOAD_DATE_KEY = "DOWNLOAD_DATE";
    public static final String USER_EMAIL_KEY = "USER_EMAIL";
    public static final String USER_NICK_NAME_KEY = "USER_NICK_NAME";
    public static final String DELETE_DATE_KEY = "DELETE_DATE";

    /**
     * Passes its arguments straight to OpenHelper, whose database getters every method below
     * relies on.
     */
    public VideoDownloadQueueDA(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int schemaVersion) {
        super(context, dbName, factory, schemaVersion);
    }

    /**
     * Lists the queue entries of one user email, with the highest ID first. It returns null, not
     * an empty list, when the user has no entries.
     */
    public List<VideoTO> select_all(String where_user_email) { // where of user_email
        List<VideoTO> arrayList_video_to = null;
        String where_clause = USER_EMAIL_KEY + "=?" ;
        // String.valueOf turns a null email into the text "null", so a null argument matches only
        // rows holding that literal text and never rows whose email is NULL.
        String[] where_args = {String.valueOf(where_user_email)};
        String order_by = ID_KEY + " DESC";
        SQLiteDatabase database = getReadableDatabase();
        // A null column list returns all columns, which the loop needs to look up every key by
        // name.
        Cursor cursor = database.query(TABLE_NAME, null, where_clause, where_args, null, null, order_by);
        if (cursor != null) {
            // The list exists only when at least one row came back, which is how the empty case
            // becomes null.
            if (cursor.getCount() > 0) {
                arrayList_video_to = new ArrayList<>();
                // The cursor starts before row 0, so each moveToNext reads the next row until it
                // returns false after the last one.
                while (cursor.moveToNext()) {
                    VideoTO videoTO = new VideoTO();
                    // ID and VIDEO_ID come back as longs, and each remaining column is read as a
                    // string, whatever type is stored.
                    videoTO.setId(cursor.getLong(cursor.getColumnIndex(ID_KEY)));
                    videoTO.setVideo_id(cursor.getLong(cursor.getColumnIndex(VIDEO_ID_KEY)));
                    videoTO.setTitle(cursor.getString(cursor.getColumnIndex(TITLE_KEY)));
                    videoTO.setDescription(cursor.getString(cursor.getColumnIndex(DESCRIPTION_KEY)));
                    videoTO.setDuration(cursor.getString(cursor.getColumnIndex(DURATION_KEY)));
                    videoTO.setThumbnail_path(cursor.getString(cursor.getColumnIndex(THUMBNAIL_PATH_KEY)));
                    videoTO.setVideo_quality(cursor.getString(cursor.getColumnIndex(VIDEO_QUALITY_KEY)));
                    videoTO.setVideo_path_lq(cursor.getString(cursor.getColumnIndex(VIDEO_PATH_LQ_KEY)));
                    videoTO.setVideo_path_nq(cursor.getString(cursor.getColumnIndex(VIDEO_PATH_NQ_KEY)));
                    videoTO.setVideo_path_hq(cursor.getString(cursor.getColumnIndex(VIDEO_PATH_HQ_KEY)));
                    videoTO.setShare_url(cursor.getString(cursor.getColumnIndex(VIDEO_SHARE_URL_KEY)));
                    videoTO.setLink_path(cursor.getString(cursor.getColumnIndex(LINK_PATH_KEY)));
                    videoTO.setComment_count(cursor.getString(cursor.getColumnIndex(COMMENT_COUNT_KEY)));
                    videoTO.setLike_count(cursor.getString(cursor.getColumnIndex(LIKE_COUNT_KEY)));
                    videoTO.setSubmit_date(cursor.getString(cursor.getColumnIndex(SUBMIT_DATE_KEY)));
                    videoTO.setView_count(cursor.getString(cursor.getColumnIndex(VIEW_COUNT_KEY)));
                    videoTO.setPrice(cursor.getString(cursor.getColumnIndex(PRICE_KEY)));
                    videoTO.setDownload_time(cursor.getString(cursor.getColumnIndex(DOWNLOAD_TIME_KEY)));
                    videoTO.setDownload_date(cursor.getString(cursor.getColumnIndex(DOWNLOAD_DATE_KEY)));
                    videoTO.setUser_email(cursor.getString(cursor.getColumnIndex(USER_EMAIL_KEY)));
                    videoTO.setUser_nick_name(cursor.getString(cursor.getColumnIndex(USER_NICK_NAME_KEY)));
                    videoTO.setDelete_date(cursor.getString(cursor.getColumnIndex(DELETE_DATE_KEY)));
                    arrayList_video_to.add(videoTO);
                }
            }
            // Closing the cursor is safe because every value has already been copied into the TOs.
            cursor.close();
        }
        database.close();
        return arrayList_video_to;
    }

    /**
     * Finds a queued video by VIDEO_ID alone, with no email filter. Returns null when the id is
     * not queued. If several users queued the same id, the unordered query lets SQLite pick which
     * row is copied.
     */
    public VideoTO select_one(long video_id) { // where of video_id
        VideoTO videoTO = null;
        String where_clause = VIDEO_ID_KEY + "=?";
        String[] where_args = {String.valueOf(video_id)};
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.query(TABLE_NAME, null, where_clause, where_args, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // A single moveToNext moves onto row 0, which getCount() > 0 proves exists, and
                // rows after it are ignored.
                cursor.moveToNext();
                videoTO = new VideoTO();
                videoTO.setId(cursor.getLong(cursor.getColumnIndex(ID_KEY)));
                videoTO.setVideo_id(cursor.getLong(cursor.getColumnIndex(VIDEO_ID_KEY)));
                videoTO.setTitle(cursor.getString(cursor.getColumnIndex(TITLE_KEY)));
                videoTO.setDescription(cursor.getString(cursor.getColumnIndex(DESCRIPTION_KEY)));
                videoTO.setDuration(cursor.getString(cursor.getColumnIndex(DURATION_KEY)));
                videoTO.setThumbnail_path(cursor.getString(cursor.getColumnIndex(THUMBNAIL_PATH_KEY)));
                videoTO.setVideo_quality(cursor.getString(cursor.getColumnIndex(VIDEO_QUALITY_KEY)));
                videoTO.setVideo_path_lq(cursor.getString(cursor.getColumnIndex(VIDEO_PATH_LQ_KEY)));
                videoTO.setVideo_path_nq(cursor.getString(cursor.getColumnIndex(VIDEO_PATH_NQ_KEY)));
                videoTO.setVideo_path_hq(cursor.getString(cursor.getColumnIndex(VIDEO_PATH_HQ_KEY)));
                videoTO.setShare_url(cursor.getString(cursor.getColumnIndex(VIDEO_SHARE_URL_KEY)));
                videoTO.setLink_path(cursor.getString(cursor.getColumnIndex(LINK_PATH_KEY)));
                videoTO.setComment_count(cursor.getString(cursor.getColumnIndex(COMMENT_COUNT_KEY)));
                videoTO.setLike_count(cursor.getString(cursor.getColumnIndex(LIKE_COUNT_KEY)));
                videoTO.setSubmit_date(cursor.getString(cursor.getColumnIndex(SUBMIT_DATE_KEY)));
                videoTO.setView_count(cursor.getString(cursor.getColumnIndex(VIEW_COUNT_KEY)));
                videoTO.setPrice(cursor.getString(cursor.getColumnIndex(PRICE_KEY)));
                videoTO.setDownload_time(cursor.getString(cursor.getColumnIndex(DOWNLOAD_TIME_KEY)));
                videoTO.setDownload_date(cursor.getString(cursor.getColumnIndex(DOWNLOAD_DATE_KEY)));
                videoTO.setUser_email(cursor.getString(cursor.getColumnIndex(USER_EMAIL_KEY)));
                videoTO.setUser_nick_name(cursor.getString(cursor.getColumnIndex(USER_NICK_NAME_KEY)));
                videoTO.setDelete_date(cursor.getString(cursor.getColumnIndex(DELETE_DATE_KEY)));
            }
            cursor.close();
            database.close();
        }
        return videoTO;
    }

    /**
     * Queues a video by writing every TO field except ID, which is left for the table definition
     * to assign. Returns the new row id, or -1 if the insert fails, since SQLiteDatabase.insert
     * reports errors by its return value and does not throw.
     */
    public long insert(VideoTO videoTO) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(VIDEO_ID_KEY, videoTO.getVideo_id());
        contentValues.put(TITLE_KEY, videoTO.getTitle());
        contentValues.put(DESCRIPTION_KEY, videoTO.getDescription());
        contentValues.put(DURATION_KEY, videoTO.getDuration());
        contentValues.put(THUMBNAIL_PATH_KEY, videoTO.getThumbnail_path());
        contentValues.put(VIDEO_QUALITY_KEY, videoTO.getVideo_quality());
        contentValues.put(VIDEO_PATH_LQ_KEY, videoTO.getVideo_path_lq());
        contentValues.put(VIDEO_PATH_NQ_KEY, videoTO.getVideo_path_nq());
        contentValues.put(VIDEO_PATH_HQ_KEY, videoTO.getVideo_path_hq());
        contentValues.put(VIDEO_SHARE_URL_KEY, videoTO.getShare_url());
        contentValues.put(LINK_PATH_KEY, videoTO.getLink_path());
        contentValues.put(COMMENT_COUNT_KEY, videoTO.getComment_count());
        contentValues.put(LIKE_COUNT_KEY, videoTO.getLike_count());
        contentValues.put(SUBMIT_DATE_KEY, videoTO.getSubmit_date());
        contentValues.put(VIEW_COUNT_KEY, videoTO.getView_count());
        contentValues.put(PRICE_KEY, videoTO.getPrice());
        contentValues.put(DOWNLOAD_TIME_KEY, videoTO.getDownload_time());
        contentValues.put(DOWNLOAD_DATE_KEY, videoTO.getDownload_date());
        contentValues.put(USER_EMAIL_KEY, videoTO.getUser_email());
        contentValues.put(USER_NICK_NAME_KEY, videoTO.getUser_nick_name());
        contentValues.put(DELETE_DATE_KEY, videoTO.getDelete_date());
        SQLiteDatabase database = getWritableDatabase();
        // A null nullColumnHack is enough because contentValues always holds its twenty-one
        // entries.
        long row_id = database.insert(TABLE_NAME, null, contentValues);
        database.close();
        return row_id;
    }

    /**
     * Overwrites every column of the queue row matching both the TO's ID and VIDEO_ID. A String
     * field that is null in the TO stores NULL, so unchanged fields must still be filled in.
     * Returns the count of rows changed, which is 0 when no row has that pair.
     */
    public long update(VideoTO videoTO) {
        String where_clause = ID_KEY + "=?" + " and " + VIDEO_ID_KEY + "=?";
        String[] where_args = {String.valueOf(videoTO.getId()), String.valueOf(videoTO.getVideo_id())};
        ContentValues contentValues = new ContentValues();
        // Writing ID and VIDEO_ID again leaves them unchanged, because they equal the values the
        // WHERE clause matched.
        contentValues.put(ID_KEY, videoTO.getId());
        contentValues.put(VIDEO_ID_KEY, videoTO.getVideo_id());
        contentValues.put(TITLE_KEY, videoTO.getTitle());
        contentValues.put(DESCRIPTION_KEY, videoTO.getDescription());
        contentValues.put(DURATION_KEY, videoTO.getDuration());
        contentValues.put(THUMBNAIL_PATH_KEY, videoTO.getThumbnail_path());
        contentValues.put(VIDEO_QUALITY_KEY, videoTO.getVideo_quality());
        contentValues.put(VIDEO_PATH_LQ_KEY, videoTO.getVideo_path_lq());
        contentValues.put(VIDEO_PATH_NQ_KEY, videoTO.getVideo_path_nq());
        contentValues.put(VIDEO_PATH_HQ_KEY, videoTO.getVideo_path_hq());
        contentValues.put(VIDEO_SHARE_URL_KEY, videoTO.getShare_url());
        contentValues.put(LINK_PATH_KEY, videoTO.getLink_path());
        contentValues.put(COMMENT_COUNT_KEY, videoTO.getComment_count());
        contentValues.put(LIKE_COUNT_KEY, videoTO.getLike_count());
        contentValues.put(SUBMIT_DATE_KEY, videoTO.getSubmit_date());
        contentValues.put(VIEW_COUNT_KEY, videoTO.getView_count());
        contentValues.put(PRICE_KEY, videoTO.getPrice());
        contentValues.put(DOWNLOAD_TIME_KEY, videoTO.getDownload_time());
        contentValues.put(DOWNLOAD_DATE_KEY, videoTO.getDownload_date());
        contentValues.put(USER_EMAIL_KEY, videoTO.getUser_email());
        contentValues.put(USER_NICK_NAME_KEY, videoTO.getUser_nick_name());
        contentValues.put(DELETE_DATE_KEY, videoTO.getDelete_date());
        SQLiteDatabase database = getWritableDatabase();
        // The return is widened from int to long to match the other write methods.
        long number_rows_affected = database.update(TABLE_NAME, contentValues, where_clause, where_args);
        database.close();
        return number_rows_affected;
    }

    /**
     * Removes every queue row with this VIDEO_ID, for all user emails at once. Returns how many
     * rows were deleted, which is 0 when the id was not queued.
     */
    public long delete(long video_id) { // where of video_id
        String where_clause = VIDEO_ID_KEY + "=?";
        String[] where_args = {String.valueOf(video_id)};
        SQLiteDatabase database = getWritableDatabase();
        long number_rows_affected = database.delete(TABLE_NAME, where_clause, where_args);
        database.close();
        return number_rows_affected;
    }


}
