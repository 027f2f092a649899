/*
 * Reads, adds and removes rows of VIDEO_LIKE_TBL keyed by a video id, taking the database file and
 * schema from OpenHelper, so the table exists once any method here has opened the database. Each
 * method opens the database through getWritableDatabase, runs one statement and closes it before
 * returning, so no connection or cursor outlives a call.
 */
package com.valviria.db_manager.model.da;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valviria.db_manager.model.open_helper.OpenHelper;
import com.valviria.db_manager.model.to.VideoLikeTO;

public class VideoLikeDA extends OpenHelper {

    public static final String TABLE_NAME="VIDEO_LIKE_TBL";

    /**
     * These column names must match the ones OpenHelper.VideoLikeTable uses to create the table; a
     * mismatch makes queries fail at run time.
     */
    private final String ID_KEY="ID";
    private final String VIDEO_ID_KEY="VIDEO_ID";
    private final String LIKE_DATE_KEY="LIKE_DATE";
    private final String LIKE_TIME_KEY="LIKE_TIME";

    public VideoLikeDA(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Returns the row for the given VIDEO_ID, or null when none exists; the schema does not make
     * VIDEO_ID unique, so with several matches only the first row the cursor yields is read.
     */
    public VideoLikeTO selectVideoLike(long where_video_id){

        String[] table_columns={ID_KEY,VIDEO_ID_KEY,LIKE_DATE_KEY,LIKE_TIME_KEY};
        String selection=VIDEO_ID_KEY+"=?";
        String[] selection_args={String.valueOf(where_video_id)};


        VideoLikeTO videoLikeTO=null;
        SQLiteDatabase sqLiteDatabase=this.getWritableDatabase();

        Cursor cursor=sqLiteDatabase.query(TABLE_NAME,table_columns,selection,selection_args,null,null,null);


        if (cursor != null){

            if (cursor.getCount() > 0){

                if (cursor.moveToNext()){

                    // Indexes 0 to 3 follow the order of table_columns above, not the order in
                    // which the table declares its columns.
                    long id=cursor.getLong(0);
                    long video_id=cursor.getLong(1);
                    String like_date=cursor.getString(2);
                    String like_time=cursor.getString(3);

                    videoLikeTO=new VideoLikeTO();
                    videoLikeTO.setId(id);
                    videoLikeTO.setVideo_id(video_id);
                    videoLikeTO.setLike_date(like_date);
                    videoLikeTO.setLike_time(like_time);

                }

            }

            cursor.close();

        }

        sqLiteDatabase.close();
        return videoLikeTO;

    }

    /**
     * ID is left out so SQLite assigns it; the returned value is that new row id, or -1 if the
     * insert fails.
     */
    public long insert(long video_id,String like_date,String like_time){

        ContentValues contentValues=new ContentValues();
        contentValues.put(VIDEO_ID_KEY,video_id);
        contentValues.put(LIKE_DATE_KEY,like_date);
        contentValues.put(LIKE_TIME_KEY,like_time);

        SQLiteDatabase sqLiteDatabase=this.getWritableDatabase();
        long row_id=sqLiteDatabase.insert(TABLE_NAME,null,contentValues);
        sqLiteDatabase.close();
        return row_id;

    }

    /**
     * Removes every row with this VIDEO_ID, duplicates included, and returns how many were
     * removed, 0 when none matched.
     */
    public long delete(long video_id){

        String where_clause=VIDEO_ID_KEY+"=?";
        String[] where_args={String.valueOf(video_id)};

        SQLiteDatabase sqLiteDatabase=this.getWritableDatabase();
        long number_rows_affected=sqLiteDatabase.delete(TABLE_NAME,where_clause,where_args);
        sqLiteDatabase.close();

        return number_rows_affected;

    }

}
