/*
 * Defines the SQLite schema for three tables and rebuilds it when the database version rises. The
 * private nested classes only hold table and column names, which onCreate concatenates into CREATE
 * TABLE statements; onUpgrade drops the same tables and then calls onCreate again.
 * SQLiteOpenHelper invokes these callbacks when a subclass such as VideoLikeDA first opens the
 * database, so the version passed to the constructor decides whether stored rows survive.
 * Subclasses given the same name open the same file and share this schema.
 */
package com.valviria.db_manager.model.open_helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OpenHelper extends SQLiteOpenHelper {

    /**
     * Names for VIDEO_TBL; each constant holds the literal SQL column name, so VIDEO_SHARE_URL_KEY
     * maps to a column called SHARE_URL.
     */
    private class VideoTable{

        private static final String TABLE_NAME="VIDEO_TBL";
        private static final String ID_KEY="ID";
        private static final String VIDEO_ID_KEY="VIDEO_ID";
        private static final String TITLE_KEY="TITLE";
        private static final String DESCRIPTION_KEY="DESCRIPTION";
        private static final String DURATION_KEY="DURATION";
        private static final String THUMBNAIL_PATH_KEY="THUMBNAIL_PATH";
        private static final String VIDEO_QUALITY_KEY="VIDEO_QUALITY";
        private static final String VIDEO_PATH_LQ_KEY="VIDEO_PATH_LQ";
        private static final String VIDEO_PATH_NQ_KEY="VIDEO_PATH_NQ";
        private static final String VIDEO_PATH_HQ_KEY="VIDEO_PATH_HQ";
        private static final String VIDEO_SHARE_URL_KEY="SHARE_URL";
        private static final String LINK_PATH_KEY="LINK_PATH";
        private static final String COMMENT_COUNT_KEY="COMMENT_COUNT";
        private static final String LIKE_COUNT_KEY="LIKE_COUNT";
        private static final String SUBMIT_DATE_KEY="SUBMIT_DATE";
        private static final String VIEW_COUNT_KEY="VIEW_COUNT";
        private static final String PRICE_KEY="PRICE";
        private static final String DOWNLOAD_TIME_KEY="DOWNLOAD_TIME";
        private static final String DOWNLOAD_DATE_KEY="DOWNLOAD_DATE";
        private static final String USER_EMAIL_KEY="USER_EMAIL";
        private static final String USER_NICK_NAME_KEY="USER_NICK_NAME";
        private static final String DELETE_DATE_KEY="DELETE_DATE";

    }

    /**
     * Uses the same column names as VideoTable, so the two CREATE statements give both tables
     * identical layouts; editing one list without the other makes them differ.
     */
    private class VideoDownloadQueueTable{

        private static final String TABLE_NAME="VIDEO_DOWNLOAD_QUEUE_TBL";
        private static final String ID_KEY="ID";
        private static final String VIDEO_ID_KEY="VIDEO_ID";
        private static final String TITLE_KEY="TITLE";
        private static final String DESCRIPTION_KEY="DESCRIPTION";
        private static final String DURATION_KEY="DURATION";
        private static final String THUMBNAIL_PATH_KEY="THUMBNAIL_PATH";
        private static final String VIDEO_QUALITY_KEY="VIDEO_QUALITY";
        private static final String VIDEO_PATH_LQ_KEY="VIDEO_PATH_LQ";
        private static final String VIDEO_PATH_NQ_KEY="VIDEO_PATH_NQ";
        private static final String VIDEO_PATH_HQ_KEY="VIDEO_PATH_HQ";
        private static final String VIDEO_SHARE_URL_KEY="SHARE_URL";
        private static final String LINK_PATH_KEY="LINK_PATH";
        private static final String COMMENT_COUNT_KEY="COMMENT_COUNT";
        private static final String LIKE_COUNT_KEY="LIKE_COUNT";
        private static final String SUBMIT_DATE_KEY="SUBMIT_DATE";
        private static final String VIEW_COUNT_KEY="VIEW_COUNT";
        private static final String PRICE_KEY="PRICE";
        private static final String DOWNLOAD_TIME_KEY="DOWNLOAD_TIME";
        private static final String DOWNLOAD_DATE_KEY="DOWNLOAD_DATE";
        private static final String USER_EMAIL_KEY="USER_EMAIL";
        private static final String USER_NICK_NAME_KEY="USER_NICK_NAME";
        private static final String DELETE_DATE_KEY="DELETE_DATE";

    }

    /**
     * VideoLikeDA declares its own copies of these names rather than reading them from here, so
     * both places have to change together.
     */
    private class VideoLikeTable{

        private static final String TABLE_NAME="VIDEO_LIKE_TBL";
        private static final String ID_KEY="ID";
        private static final String VIDEO_ID_KEY="VIDEO_ID";
        private static final String LIKE_DATE_KEY="LIKE_DATE";
        private static final String LIKE_TIME_KEY="LIKE_TIME";

    }

    /**
     * name selects the database file, and version is the schema version compared against the
     * stored one when the database is opened.
     */
    public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Runs only when the database has no schema yet and builds all three tables in one pass, so a
     * table added here reaches existing databases only through onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // ID is INTEGER PRIMARY KEY, which SQLite treats as the row id and fills in when an insert
        // omits it; counts, price and dates are TEXT, so ordering by them compares strings, e.g.
        // '10' sorts before '9'.
        String CREATE_VIDEO_TABLE="CREATE TABLE "+VideoTable.TABLE_NAME+"("
                +VideoTable.ID_KEY+" INTEGER PRIMARY KEY,"
                +VideoTable.VIDEO_ID_KEY+" INTEGER,"
                +VideoTable.TITLE_KEY+" TEXT,"
                +VideoTable.DESCRIPTION_KEY+" TEXT,"
                +VideoTable.DURATION_KEY+" TEXT,"
                +VideoTable.THUMBNAIL_PATH_KEY+" TEXT,"
                +VideoTable.VIDEO_QUALITY_KEY+" TEXT,"
                +VideoTable.VIDEO_PATH_LQ_KEY+" TEXT,"
                +VideoTable.VIDEO_PATH_NQ_KEY+" TEXT,"
                +VideoTable.VIDEO_PATH_HQ_KEY+" TEXT,"
                +VideoTable.VIDEO_SHARE_URL_KEY+" TEXT,"
                +VideoTable.LINK_PATH_KEY+" TEXT,"
                +VideoTable.COMMENT_COUNT_KEY+" TEXT,"
                +VideoTable.LIKE_COUNT_KEY+" TEXT,"
                +VideoTable.SUBMIT_DATE_KEY+" TEXT,"
                +VideoTable.VIEW_COUNT_KEY+" TEXT,"
                +VideoTable.PRICE_KEY+" TEXT,"
                +VideoTable.DOWNLOAD_TIME_KEY+" TEXT,"
                +VideoTable.DOWNLOAD_DATE_KEY+" TEXT,"
                +VideoTable.USER_EMAIL_KEY+" TEXT,"
                +VideoTable.USER_NICK_NAME_KEY+" TEXT,"
                +VideoTable.DELETE_DATE_KEY+" TEXT)";


        sqLiteDatabase.execSQL(CREATE_VIDEO_TABLE);

        // The extra spaces around commas and parentheses have no effect on the SQL.
        String CREATE_VIDEO_LIKE_TABLE="CREATE TABLE "+VideoLikeTable.TABLE_NAME+" ( "
                +VideoLikeTable.ID_KEY+" INTEGER PRIMARY KEY , "
                +VideoLikeTable.VIDEO_ID_KEY+" INTEGER , "
                +VideoLikeTable.LIKE_DATE_KEY+" TEXT , "
                +VideoLikeTable.LIKE_TIME_KEY+" TEXT)";

        sqLiteDatabase.execSQL(CREATE_VIDEO_LIKE_TABLE);




        // Same columns as VIDEO_TBL under a separate table name, so a row's values line up column
        // for column between the two tables.
        String CREATE_VIDEO_DOWNLOAD_QUEUE_TABLE="CREATE TABLE "+VideoDownloadQueueTable.TABLE_NAME+"("
                +VideoDownloadQueueTable.ID_KEY+" INTEGER PRIMARY KEY,"
                +VideoDownloadQueueTable.VIDEO_ID_KEY+" INTEGER,"
                +VideoDownloadQueueTable.TITLE_KEY+" TEXT,"
                +VideoDownloadQueueTable.DESCRIPTION_KEY+" TEXT,"
                +VideoDownloadQueueTable.DURATION_KEY+" TEXT,"
                +VideoDownloadQueueTable.THUMBNAIL_PATH_KEY+" TEXT,"
                +VideoDownloadQueueTable.VIDEO_QUALITY_KEY+" TEXT,"
                +VideoDownloadQueueTable.VIDEO_PATH_LQ_KEY+" TEXT,"
                +VideoDownloadQueueTable.VIDEO_PATH_NQ_KEY+" TEXT,"
                +VideoDownloadQueueTable.VIDEO_PATH_HQ_KEY+" TEXT,"
                +VideoDownloadQueueTable.VIDEO_SHARE_URL_KEY+" TEXT,"
                +VideoDownloadQueueTable.LINK_PATH_KEY+" TEXT,"
                +VideoDownloadQueueTable.COMMENT_COUNT_KEY+" TEXT,"
                +VideoDownloadQueueTable.LIKE_COUNT_KEY+" TEXT,"
                +VideoDownloadQueueTable.SUBMIT_DATE_KEY+" TEXT,"
                +VideoDownloadQueueTable.VIEW_COUNT_KEY+" TEXT,"
                +VideoDownloadQueueTable.PRICE_KEY+" TEXT,"
                +VideoDownloadQueueTable.DOWNLOAD_TIME_KEY+" TEXT,"
                +VideoDownloadQueueTable.DOWNLOAD_DATE_KEY+" TEXT,"
                +VideoDownloadQueueTable.USER_EMAIL_KEY+" TEXT,"
                +VideoDownloadQueueTable.USER_NICK_NAME_KEY+" TEXT,"
                +VideoDownloadQueueTable.DELETE_DATE_KEY+" TEXT)";


        sqLiteDatabase.execSQL(CREATE_VIDEO_DOWNLOAD_QUEUE_TABLE);




    }

    /**
     * Drops all three tables and recreates them, so every stored row, likes included, is lost on
     * any version increase; there is no per-version migration step.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        // SQLiteOpenHelper calls onUpgrade only when the requested version is higher than the
        // stored one, so this condition holds on each call it makes.
        if (newVersion > oldVersion){

            String DROP_VIDEO_TABLE="DROP TABLE IF EXISTS "+VideoTable.TABLE_NAME;
            sqLiteDatabase.execSQL(DROP_VIDEO_TABLE);

            String DROP_VIDEO_LIKE_TABLE="DROP TABLE IF EXISTS "+VideoLikeTable.TABLE_NAME;
            sqLiteDatabase.execSQL(DROP_VIDEO_LIKE_TABLE);

            String DROP_VIDEO_DOWNLOAD_QUEUE_TABLE="DROP TABLE IF EXISTS "+VideoDownloadQueueTable.TABLE_NAME;
            sqLiteDatabase.execSQL(DROP_VIDEO_DOWNLOAD_QUEUE_TABLE);

            // Reuses onCreate so the rebuilt schema matches a fresh database exactly; the drops
            // must run first or CREATE TABLE would fail on tables that still exist.
            onCreate(sqLiteDatabase);

        }

    }
}
