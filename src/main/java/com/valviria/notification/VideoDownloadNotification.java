/*
 * Shows and refreshes one download-progress notification. createNotification must run first,
 * because it builds the builder and manager that updateNotification and cancelNotification reuse.
 * Each call posts or cancels under the id it is given, and stores that id and the showing flag in
 * the public fields.
 */
package com.valviria.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

/**
 * Lớp VideoDownloadNotification : tạo và update notification có hiển thị tiến độ download
 */

public class VideoDownloadNotification {

	/**
	 * Null until createNotification runs, so calling updateNotification or cancelNotification
	 * first throws a NullPointerException.
	 */
	private NotificationCompat.Builder notificationBuilder;
	private NotificationManager notificationManager;
	public boolean isShowingVideoDownload = false;
	public int notification_id = 0;

	public void createNotification(Context context, int notification_id,CharSequence tickerText, CharSequence contentTitle, int iconId){
		isShowingVideoDownload = true;
		this.notification_id = notification_id;
		notificationBuilder = new NotificationCompat.Builder(context);
		notificationBuilder.setTicker(tickerText);
		notificationBuilder.setContentTitle(contentTitle);
		notificationBuilder.setSmallIcon(iconId);
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The maximum of 100 makes the progress argument of updateNotification a percentage from 0
		// to 100, and false keeps the bar determinate.
		notificationBuilder.setProgress(100, 0, false);
		notificationBuilder.setContentText("%0");
		notificationManager.notify(notification_id, notificationBuilder.build());
	}
	/**
	 * Reuses the title, ticker and icon set at creation and changes only the bar and text before
	 * reposting under the id.
	 */
	public void updateNotification(int notification_id, int progress, CharSequence text){
		isShowingVideoDownload = true;
		this.notification_id = notification_id;
		notificationBuilder.setProgress(100, progress, false);
		notificationBuilder.setContentText(text);
		notificationManager.notify(notification_id, notificationBuilder.build());		
	}
	public void cancelNotification(int notification_id){
		isShowingVideoDownload = false;
		this.notification_id = notification_id;
		notificationManager.cancel(notification_id);
	}

}
