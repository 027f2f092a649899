/*
 * Mirrors download progress broadcasts in a single status notification. A VIDEO_DOWNLOAD_ACTION
 * intent carries the id, ticker, title, text, icon and progress under the key constants below. The
 * first intent creates the notification through a static VideoDownloadNotification, and later ones
 * update it. Progress above 99 cancels the notification and clears the static holder.
 * isDownloading is set true on each matching broadcast and false only at completion.
 */
package com.valviria.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valviria.notification.VideoDownloadNotification;

public class VideoDownloadBroadcast extends BroadcastReceiver {

    public static final String VIDEO_DOWNLOAD_ACTION = "VIDEO_DOWNLOAD_ACTION";

    public static final String NOTIFICATION_ID_KEY = "NOTIFICATION_ID";
    public static final String TICKER_TEXT_KEY = "TICKER_TEXT";
    public static final String TITLE_KEY = "TITLE_TEXT";
    public static final String TEXT_KEY = "TEXT_TEXT";
    public static final String ICON_KEY = "ICON_TEXT";
    public static final String PROGRESS_KEY = "PROGRESS_TEXT";

    public static boolean isDownloading = false;

    private int notification_id;
    private CharSequence tickerText;
    private CharSequence title;
    private CharSequence text;
    private int icon;
    private int progress;
    /**
     * Static so the same notification object carries across broadcasts handled by different
     * receiver instances.
     */
    private static VideoDownloadNotification videoDownloadNotification = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with any other action are ignored.
        if(intent.getAction().equals(VIDEO_DOWNLOAD_ACTION)) {
            isDownloading = true;
            // Missing int extras default to 0, and missing text extras come back null.
            notification_id = intent.getIntExtra(NOTIFICATION_ID_KEY, 0);
            tickerText = intent.getCharSequenceExtra(TICKER_TEXT_KEY);
            title = intent.getCharSequenceExtra(TITLE_KEY);
            text = intent.getCharSequenceExtra(TEXT_KEY);
            icon = intent.getIntExtra(ICON_KEY, 0);
            progress = intent.getIntExtra(PROGRESS_KEY, 0);

            displayNotification(context, notification_id, tickerText, title, text, icon, progress);
        }
    }

    private void displayNotification(Context context, int notification_id, CharSequence tickerText, CharSequence title,
                                     CharSequence text, int icon, int progress) {
        if(videoDownloadNotification == null) {
            videoDownloadNotification = new VideoDownloadNotification();
        }

        // The first broadcast only creates the notification, and its progress value is not applied
        // there. Later broadcasts update the progress and text.
        if(!videoDownloadNotification.isShowingVideoDownload) {
            videoDownloadNotification.createNotification(context, notification_id, tickerText, title, icon);
        }
        else {
            videoDownloadNotification.updateNotification(notification_id, progress, text);
        }

        // Example: progress 100 cancels the notification and resets the holder, so the next
        // download creates a fresh one, while 99 leaves it showing. This check also follows the
        // create path, so a first broadcast at 100 creates the notification and cancels it at
        // once.
        if(progress > 99) {
            videoDownloadNotification.cancelNotification(notification_id);
            videoDownloadNotification = null;
            isDownloading = false;
        }
    }
}
