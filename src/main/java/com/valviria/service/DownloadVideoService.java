/*
 * Runs as a started service that downloads one queued video at a time. onStartCommand checks the
 * network and its extras, loads the queued record, marks it as the downloading video and runs the
 * background task. That task streams the file from the URL picked by quality into the save folder
 * and broadcasts percent progress. It stops early once the shared last-downloading info has been
 * cleared. When the task ends it drops the entry from the queue on success or cancel, resets the
 * static counters and starts the service again for the next queued video, skipping one that just
 * failed.
 */
package com.valviria.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;

import com.valviria.R;
import com.valviria.db_manager.model.bl.VideoBL;
import com.valviria.db_manager.model.bl.VideoDownloadQueueBL;
import com.valviria.db_manager.model.to.VideoTO;
import com.valviria.file_manager.download_video.LastDownloadingVideoInfo;
import com.valviria.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class DownloadVideoService extends Service {

	/**
	 * Broadcast with the video_id of the next queued video when the service moves on to it.
	 */
	public static final String VIDEO_ADD_QUEUE_ACTION = "VIDEO_ADD_QUEUE_ACTION";

	/**
	 * These statuses are set by the task and read in onPostExecute to decide whether the queue
	 * entry is removed.
	 */
	private static final String DOWNLOAD_CANCELED = "DOWNLOAD_CANCELED";
	private static final String DOWNLOAD_DOWNLOADING = "DOWNLOAD_DOWNLOADING";
	private static final String DOWNLOAD_FAILED = "DOWNLOAD_FAILED";
	private static final String DOWNLOAD_SUCCESSFULLY = "DOWNLOAD_SUCCESSFULLY";

	public static final int NOTIFICATION_ID = 13701905;

	/**
	 * Static, so these values are shared by every instance and task; onPostExecute resets
	 * progress, the byte count and the video after each download.
	 */
	private static int progress = 0;
	private static String user_email = null;
	private static int total_video_byte_count = 0;
	/**
	 * Comes from getContentLength, which is -1 when the server sends no length.
	 */
	private static int video_file_len = 0;
	private static VideoTO videoTO = null;

	private Intent intent_download_video_receiver;

	private String current_download_status = null;

	/**
	 * Cleared by resetDownloading, and the download loop treats a cleared value as a cancel.
	 */
	private LastDownloadingVideoInfo lastDownloadingVideoInfo =  new LastDownloadingVideoInfo();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		try {
			// The service needs a network, a video_id of 0 or more and an email; otherwise nothing
			// is started, yet START_STICKY is still returned.
			if(Utils.isNetWorkConnect(getApplicationContext()) && intent.getLongExtra("video_id", -1) > -1 && intent.getStringExtra("user_email") != null){
				long video_id = intent.getLongExtra("video_id", -1); 
				user_email = intent.getStringExtra("user_email");
				VideoDownloadQueueBL videoDownloadQueueBL = new VideoDownloadQueueBL(getApplicationContext());
				videoTO = videoDownloadQueueBL.fetch_one(video_id);
				// Marks this video as the active download; clearing it anywhere cancels the loop
				// at its next chunk.
				lastDownloadingVideoInfo.setLastDownloadingVideoInfo(videoTO, true, false);
				intent_download_video_receiver = new Intent();
				intent_download_video_receiver.setAction("VIDEO_DOWNLOAD_ACTION");
				VideoDownloadAsyncTask videoDownloadAsyncTask = new VideoDownloadAsyncTask();
				videoDownloadAsyncTask.execute();
			}
		} catch (Exception e) {
			// Any exception, including the null intent that Android passes when it restarts a
			// sticky service, stops the service.
			stopSelf();
		} 
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Clearing the info here makes a task still reading see null and cancel at its next chunk.
		resetDownloading();
		super.onDestroy();
	}
	private void resetDownloading(){
		lastDownloadingVideoInfo.clearLastDownloadingVideoInfo();
	}

	private class VideoDownloadAsyncTask extends AsyncTask<Void, Integer, String> {

		@Override
		protected String doInBackground(Void... params) {
			String file_name = null;
			FileOutputStream fileOutputStream;
			try {
				current_download_status = DOWNLOAD_DOWNLOADING;
				intent_download_video_receiver.putExtra("NOTIFICATION_ID", NOTIFICATION_ID);
				intent_download_video_receiver.putExtra("TICKER_TEXT", getApplicationContext().getString(R.string.start_download_video));
				intent_download_video_receiver.putExtra("TITLE_TEXT", videoTO.getTitle());
				intent_download_video_receiver.putExtra("TEXT_TEXT", "%0");
				intent_download_video_receiver.putExtra("ICON_TEXT", R.drawable.download);
				intent_download_video_receiver.putExtra("PROGRESS_TEXT", 0);
				// onProgressUpdate ignores the value passed and reads the static progress field,
				// so this broadcast carries whatever that field holds now.
				publishProgress(0);
				
				URL video_url_to_download = null;
				String path_to_download = null;
				// The quality strings "LQ", "NQ" and "HQ" choose the path; any other value, or
				// null, falls back to the NQ path.
				if(videoTO.getVideo_quality() != null && videoTO.getVideo_quality().equals("LQ")){
					video_url_to_download = new URL(videoTO.getVideo_path_lq());
					path_to_download = videoTO.getVideo_path_lq();
				}else if(videoTO.getVideo_quality() != null && videoTO.getVideo_quality().equals("NQ")){
					video_url_to_download = new URL(videoTO.getVideo_path_nq());
					path_to_download = videoTO.getVideo_path_nq();
				}else if(videoTO.getVideo_quality() != null && videoTO.getVideo_quality().equals("HQ")){
					video_url_to_download = new URL(videoTO.getVideo_path_hq());
					path_to_download = videoTO.getVideo_path_hq();
				}else{
					video_url_to_download = new URL(videoTO.getVideo_path_nq());
					path_to_download = videoTO.getVideo_path_nq();
				}
				HttpURLConnection conn =  (HttpURLConnection) video_url_to_download.openConnection();
				conn.setDoOutput(false);
				conn.setDoInput(true);
				conn.connect();

				video_file_len = conn.getContentLength();
				InputStream inputStream = conn.getInputStream();
				// For example, title "Intro" with a path ending "clip.mp4" gives "Intro.mp4"; a
				// path with no dot makes substring throw, which ends in the catch as a failure.
				file_name = videoTO.getTitle() + path_to_download.substring(path_to_download.lastIndexOf("."), path_to_download.length());
				checkInsideSaveFolder(file_name);
				fileOutputStream = new FileOutputStream(Utils.getVideoSavePath() + "/" + file_name);

				byte [] buffer = new byte[1024];
				int bytes_read;
				while((bytes_read  = inputStream.read(buffer, 0 , buffer.length)) > 0){
					if(lastDownloadingVideoInfo.getLastDownloadingVideoInfo() == null){
						// download was cancelled: remove the partially written file
						resetDownloading();
						File file = new File(Utils.getVideoSavePath() + "/" + file_name);
						if(file.exists()){
							file.delete();
						}
						file_name = null;
						current_download_status = DOWNLOAD_CANCELED;
						break;
					}else{
						fileOutputStream.write(buffer, 0, bytes_read);
						fileOutputStream.flush();
						total_video_byte_count += bytes_read;
						// Example: 512000 of 2048000 bytes gives (512000*100)/2048000 = 25. The product is
						// taken as a long so that videos over 21 MB don't overflow; without a length the
						// progress stays 0 until the stream ends.
						progress = video_file_len > 0 ? (int) ((long) total_video_byte_count*100/video_file_len) : 0;
						// Broadcasts only at multiples of 5. With 1024-byte chunks and 2048000
						// bytes, one percent spans 20 chunks, so the value 25 is broadcast about
						// 20 times.
						if(progress > 0 && progress % 5 == 0){  
							// Reaching 100 needs every byte of the stated length. The remove
							// before register leaves one stored record for the video.
							if(progress > 99){
								VideoBL videoBL = new VideoBL(getApplicationContext());
								videoBL.remove(videoTO.getVideo_id());
								videoBL.register(videoTO);
								intent_download_video_receiver.putExtra("VIDEO_LOCAL_PATH", Utils.getVideoSavePath() + "/" + file_name);
								publishProgress(progress);
								current_download_status = DOWNLOAD_SUCCESSFULLY;
							}else{
								publishProgress(progress);
							}
						}
					} 

				}
				// Without a length (a chunked answer), the end of the stream completes the download.
				if(video_file_len <= 0 && current_download_status.equals(DOWNLOAD_DOWNLOADING)){
					VideoBL videoBL = new VideoBL(getApplicationContext());
					videoBL.remove(videoTO.getVideo_id());
					videoBL.register(videoTO);
					intent_download_video_receiver.putExtra("VIDEO_LOCAL_PATH", Utils.getVideoSavePath() + "/" + file_name);
					progress = 100;
					publishProgress(progress);
					current_download_status = DOWNLOAD_SUCCESSFULLY;
				}
				// The streams are closed only on this normal path.
				fileOutputStream.close();
				inputStream.close();
				conn.disconnect();
			} catch (Exception e) {
				// Any exception ends as a failure: the info is cleared, the service is stopped and
				// a null name is returned, so nothing is played.
				current_download_status = DOWNLOAD_FAILED;
				resetDownloading();
				stopSelf();
				file_name = null;
			}
			return file_name;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			intent_download_video_receiver.putExtra("video_id", videoTO.getVideo_id());
			intent_download_video_receiver.putExtra("TEXT_TEXT", "%"+progress);
			intent_download_video_receiver.putExtra("PROGRESS_TEXT", progress);
			sendBroadcast(intent_download_video_receiver);
		}

		@Override
		protected void onPostExecute(String file_name) {
			
			VideoDownloadQueueBL videoDownloadQueueBL = new VideoDownloadQueueBL(getApplicationContext());
			// The failed id is taken before videoTO is set to null below, so the requeue loop can
			// still skip it.
			long failed_video_id = DOWNLOAD_FAILED.equals(current_download_status) && videoTO != null ? videoTO.getVideo_id() : -1;
			if(current_download_status != null && current_download_status.equals(DOWNLOAD_SUCCESSFULLY)){
				if(file_name != null && file_name.trim().length() > 0){
					String video_path = Utils.getVideoSavePath() + "/" + file_name;
					playVideo(video_path);
				}
				videoDownloadQueueBL.remove(videoTO.getVideo_id());
			}else if(current_download_status != null && current_download_status.equals(DOWNLOAD_CANCELED)){
				videoDownloadQueueBL.remove(videoTO.getVideo_id());
			}else if(current_download_status != null && current_download_status.equals(DOWNLOAD_FAILED)){

			}
			// Resetting the shared counters lets the next download count from zero instead of
			// adding to this one's bytes.
			lastDownloadingVideoInfo.clearLastDownloadingVideoInfo();
			progress = 0;
		 	total_video_byte_count = 0;
			videoTO = null;
			if(user_email != null && Utils.isNetWorkConnect(getApplicationContext())){
				List<VideoTO> queued_videos = videoDownloadQueueBL.fetch_all(user_email) ;
				// The video that just failed is not picked again at once, or it would fail without end.
				for(int i = queued_videos == null ? -1 : queued_videos.size() - 1; i >= 0; i--){
					if(queued_videos.get(i).getVideo_id() == failed_video_id){
						queued_videos.remove(i);
					}
				}
				if(queued_videos != null && queued_videos.size() > 0){
					// Stops this run, announces the first remaining video, then starts the service
					// with its id and the same email, so onStartCommand runs the whole flow again.
					stopSelf();
					VideoTO next_videoTO = queued_videos.get(0);
					Intent intent_add_to_download_queue = new Intent();
					intent_add_to_download_queue.setAction(DownloadVideoService.VIDEO_ADD_QUEUE_ACTION);
					intent_add_to_download_queue.putExtra("video_id", next_videoTO.getVideo_id());
					sendBroadcast(intent_add_to_download_queue);
					Intent intent_download_video_service = new Intent(getApplicationContext(), DownloadVideoService.class);
					intent_download_video_service.putExtra("video_id", next_videoTO.getVideo_id());
					intent_download_video_service.putExtra("user_email", user_email);
					startService(intent_download_video_service);
				}
			}
		}

		private void checkInsideSaveFolder(String file_name) throws IOException {
			// Canonical paths resolve ".." and links. For example, a name like "../x.mp4" resolves
			// outside the folder and throws. The added separator stops a sibling folder whose name
			// only begins with the base from passing the prefix test.
			String basePath = new File(Utils.getVideoSavePath() + "/").getCanonicalPath();
			if(!basePath.endsWith(File.separator)){
				basePath += File.separator;
			}
			String targetPath = new File(Utils.getVideoSavePath() + "/" + file_name).getCanonicalPath();
			if(!targetPath.startsWith(basePath)){
				throw new IOException("Invalid video file name: " + file_name);
			}
		}

		private void playVideo(String video_path) { 
			// setDataAndType replaces the parsed Uri with a file Uri. FLAG_ACTIVITY_NEW_TASK is
			// needed because the activity is started from a service context.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(video_path));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(new File(video_path)), "video/*");
			startActivity(intent);
		}

	}  // Kết thúc inner class VideoDownloadAsyncTask


}
