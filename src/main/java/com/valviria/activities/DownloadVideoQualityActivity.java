/*
 * Shows a dialog for choosing the high, normal or low quality download of the last clicked video,
 * hiding each choice whose path is blank. Releasing a choice checks the stored login email and the
 * network, then copies the video into a new VideoTO, adds it to the download queue if it is
 * absent, and either starts DownloadVideoService or, when another download is already recorded,
 * shows a queued message. The quality panel then rotates away to reveal a progress panel. A
 * receiver registered only between onResume and onPause feeds progress broadcasts into four
 * progress bars and a percent label, and closes the activity after 99. Static fields set through
 * setIVideoQualityStatus let a caller get a callback from onPause once a download has been
 * started.
 */
package com.valviria.activities;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valviria.R;
import com.valviria.activities.base.BaseActivity;
import com.valviria.animation.property_animation.XRotate;
import com.valviria.db_manager.model.bl.VideoDownloadQueueBL;
import com.valviria.db_manager.model.to.VideoTO;
import com.valviria.enums.DialogEnum;
import com.valviria.file_manager.download_video.LastDownloadingVideoInfo;
import com.valviria.file_manager.download_video.to.LastDownloadingInfoTO;
import com.valviria.file_manager.last_clicked_video.LastClickedVideo;
import com.valviria.service.DownloadVideoService;
import com.valviria.sp.font.FontSP;
import com.valviria.sp.login.LoginSP;
import com.valviria.utils.Utils;

import java.util.Date;
import java.util.Map;

/**
 * Acts as the touch listener for the three quality buttons and as the DialogActivity listener for
 * the message dialogs it opens.
 */
public class DownloadVideoQualityActivity extends BaseActivity implements View.OnTouchListener, DialogActivity.IDialog {

    private RelativeLayout relative_root;
    private RelativeLayout relative_video_qualities;
    private RelativeLayout relative_video_downloading;
    private TextView txt_title_download_video_quality;
    private TextView txt_high_quality;
    private TextView txt_normal_quality;
    private TextView txt_low_quality;
    private TextView txt_downloading_percent;
    private ProgressBar video_download_progressbar_top;
    private ProgressBar video_download_progressbar_right;
    private ProgressBar video_download_progressbar_bottom;
    private ProgressBar video_download_progressbar_left;
    /**
     * Key of the int extra that carries the download percentage; the receiver reads it with a
     * default of 0.
     */
    public static final String PROGRESS_KEY = "PROGRESS_TEXT";
    /**
     * Action that the receiver filters on; onReceive checks it again before using the extra.
     */
    public static final String VIDEO_DOWNLOAD_ACTION = "VIDEO_DOWNLOAD_ACTION";
    /**
     * Action broadcast after queueing, with the video id in the "video_id" extra.
     */
    public static final String VIDEO_ADD_QUEUE_ACTION = "VIDEO_ADD_QUEUE_ACTION";

    /**
     * Refreshed on every progress broadcast; onResume and startDownload declare locals of the same
     * name, so they do not touch this field.
     */
    private LastDownloadingInfoTO lastDownloadingInfoTO = null;
    private LastDownloadingVideoInfo lastDownloadingVideoInfo = new LastDownloadingVideoInfo();
    private LastClickedVideo lastClickedVideo = new LastClickedVideo();
    private VideoTO last_clicked_video_to = null;
    private LoginSP loginSP = new LoginSP();

    private Map<String, String> login_map = null;

    /**
     * Static, so it is shared by every instance; startDownload sets it to true and
     * setIVideoQualityStatus resets it, and it gates the callback in onPause.
     */
    private static boolean isDownloading = false;
    VideoDownloadBroadcast videoDownloadBroadcast;
    /**
     * Set once the recorded download matches the clicked video and never set back to false within
     * this instance.
     */
    private boolean show_progress = false;
    private static View downloading_view = null;

    /**
     * Static listener and view supplied by setIVideoQualityStatus; they stay set after this
     * activity finishes.
     */
    private static IVideoQualityStatus iVideoQualityStatus = null;

    //font
    private Typeface font;
    /**
     * Last received percentage; set back to 0 just before the activity finishes.
     */
    private int progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws an
        // AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.download_video_quality_dialog);
        // initView must run first, because setCustomFont and setWidgetListeners use the views it
        // looks up.
        initView();
        setCustomFont();
        setWidgetListeners();
        // The clicked video read here is used by onResume, onTouch, startDownload and the
        // receiver; nothing here checks it for null.
        last_clicked_video_to = lastClickedVideo.getLastClickedVideo();
        login_map = loginSP.getLoginInfo(getApplicationContext());


        //video path is null so hide button
        if (last_clicked_video_to.getVideo_path_hq() == null || last_clicked_video_to.getVideo_path_hq().trim().length()<1) {
            txt_high_quality.setVisibility(View.GONE);
        }

        if (last_clicked_video_to.getVideo_path_nq() == null || last_clicked_video_to.getVideo_path_nq().trim().length()<1) {
            txt_normal_quality.setVisibility(View.GONE);
        }

        if (last_clicked_video_to.getVideo_path_lq() == null || last_clicked_video_to.getVideo_path_lq().trim().length()<1) {
            txt_low_quality.setVisibility(View.GONE);
        }

        Utils.setGoogleAnalyticsEvent(this, "0", "onCreate()", DownloadVideoQualityActivity.class.getName());
    }

    @Override
    public void onResume() {
        super.onResume();

        //register receiver that initialize to progressbar
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(VIDEO_DOWNLOAD_ACTION);
        videoDownloadBroadcast = new VideoDownloadBroadcast();
        registerReceiver(videoDownloadBroadcast, intentFilter);

        LastDownloadingInfoTO lastDownloadingInfoTO = lastDownloadingVideoInfo.getLastDownloadingVideoInfo();
        // When the service is already downloading this very video, the buttons are disabled and
        // the view flips straight to the progress panel.
        if (lastDownloadingInfoTO != null && lastDownloadingInfoTO.is_service_downloading() && lastDownloadingInfoTO.getVideoTO().getVideo_id() == last_clicked_video_to.getVideo_id()) {
            enableDisableViews(false);
            showStartDownloadAnimator();
        } else {
            enableDisableViews(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; any such exception is ignored here.
        try {
            unregisterReceiver(videoDownloadBroadcast);
        } catch (Exception exc) {
        }

        try {
            // Fires only after startDownload has run and a listener has been set; it passes the
            // view given to setIVideoQualityStatus and the clicked video's id.
            if (iVideoQualityStatus != null && isDownloading) {
                iVideoQualityStatus.afterStartDownloading(downloading_view, last_clicked_video_to.getVideo_id());
            }
        } catch (Exception exc) {
        }
    }

    private void initView() {
        relative_root = (RelativeLayout) findViewById(R.id.relative_root);
        relative_video_qualities = (RelativeLayout) findViewById(R.id.relative_video_qualities);
        relative_video_downloading = (RelativeLayout) findViewById(R.id.relative_video_downloading);
        txt_title_download_video_quality = (TextView) findViewById(R.id.txt_title_download_video_quality);
        txt_high_quality = (TextView) findViewById(R.id.txt_high_quality);
        txt_normal_quality = (TextView) findViewById(R.id.txt_normal_quality);
        txt_low_quality = (TextView) findViewById(R.id.txt_low_quality);
        txt_downloading_percent = (TextView) findViewById(R.id.txt_downloading_percent);
        video_download_progressbar_top = (ProgressBar) findViewById(R.id.video_download_progressbar_top);
        video_download_progressbar_right = (ProgressBar) findViewById(R.id.video_download_progressbar_right);
        video_download_progressbar_bottom = (ProgressBar) findViewById(R.id.video_download_progressbar_bottom);
        video_download_progressbar_left = (ProgressBar) findViewById(R.id.video_download_progressbar_left);
    }

    private void setCustomFont() {
        FontSP fontSP = new FontSP();
        font = fontSP.getFont(this);

        txt_title_download_video_quality.setTypeface(font);
        txt_high_quality.setTypeface(font);
        txt_normal_quality.setTypeface(font);
        txt_low_quality.setTypeface(font);
    }

    private void setWidgetListeners() {
        txt_high_quality.setOnTouchListener(this);
        txt_normal_quality.setOnTouchListener(this);
        txt_low_quality.setOnTouchListener(this);
    }

    /**
     * Used to block new choices while this video is downloading.
     */
    private void enableDisableViews(boolean enable) {
        txt_high_quality.setEnabled(enable);
        txt_normal_quality.setEnabled(enable);
        txt_low_quality.setEnabled(enable);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int view_id = v.getId();
        if (view_id == R.id.txt_high_quality || view_id == R.id.txt_normal_quality || view_id == R.id.txt_low_quality) {


            // Maps the touched button to a quality code: high gives "HQ", normal gives "NQ", and
            // low keeps the default "LQ".
            String selected_video_quality = "LQ";
            if (view_id == R.id.txt_high_quality) {
                selected_video_quality = "HQ";
            } else if (view_id == R.id.txt_normal_quality) {
                selected_video_quality = "NQ";
            }

            // Down and move show the pressed background, cancel only restores it, and up restores
            // it and acts. The view that received the down also receives the up, so lifting the
            // finger outside the button still triggers the download.
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                v.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_quality_item_selected_bg));
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_quality_item_bg));
                // A download needs LoginSP.isLogin plus a non-blank email from the login map read
                // in onCreate; otherwise a close-only dialog reports the missing email.
                if (LoginSP.isLogin && login_map.get(loginSP.EMAIL_KEY) != null && !login_map.get(loginSP.EMAIL_KEY).trim().isEmpty()) {
                    if (Utils.isNetWorkConnect(this.getApplicationContext())) {
                        // The flip animation starts right after startDownload, whether the service
                        // was started or the video was only queued.
                        startDownload(selected_video_quality, login_map.get(loginSP.EMAIL_KEY));
                        showStartDownloadAnimator();
                    } else {
                        Utils.showCustomToast(getApplicationContext(), R.layout.custom_toast, R.id.txt_custom_toast, getResources().getString(R.string.turn_on_internet_test_again), Color.WHITE);
                    }
                } else {
                    Intent intent_dialog = new Intent(this.getApplicationContext(), DialogActivity.class);
                    DialogActivity.setIDialogListener(this);
                    intent_dialog.putExtra("FROM_ACTIVITY", DownloadVideoQualityActivity.class.getName());
                    intent_dialog.putExtra("ACTION_CODE", DialogEnum.CLOSE.getValue());
                    intent_dialog.putExtra("MSG_HEADER", getResources().getString(R.string.msg_your_email_not_exits));
                    intent_dialog.putExtra("MSG_SUBMIT", getResources().getString(R.string.close));
                    startActivity(intent_dialog);
                }
                Utils.setGoogleAnalyticsEvent(this, "0", "Selected Video Quality=" + selected_video_quality, DownloadVideoQualityActivity.class.getName());
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_quality_item_bg));
            }
        }
        // Returns true for every event, so the touch is always consumed and the views' own click
        // handling never runs.
        return true;
    }

    /**
     * Builds a fresh VideoTO from the clicked video with the chosen quality. The user_email
     * argument goes only to the service intent; the stored email and nick name come from a new
     * read of LoginSP.
     */
    public void startDownload(String selected_video_quality, String user_email) {
        isDownloading = true;
        LoginSP loginSP = new LoginSP();
        Map<String, String> login_info = loginSP.getLoginInfo(this);
        VideoTO videoTO = new VideoTO();
        videoTO.setVideo_id(last_clicked_video_to.getVideo_id());
        videoTO.setTitle(last_clicked_video_to.getTitle());
        videoTO.setDescription(last_clicked_video_to.getDescription());
        videoTO.setDuration(last_clicked_video_to.getDuration());
        videoTO.setThumbnail_path(last_clicked_video_to.getThumbnail_path());
        videoTO.setVideo_quality(selected_video_quality);
        videoTO.setVideo_path_lq(last_clicked_video_to.getVideo_path_lq());
        videoTO.setVideo_path_nq(last_clicked_video_to.getVideo_path_nq());
        videoTO.setVideo_path_hq(last_clicked_video_to.getVideo_path_hq());
        videoTO.setShare_url(last_clicked_video_to.getShare_url());
        videoTO.setLink_path(last_clicked_video_to.getLink_path());
        videoTO.setComment_count(last_clicked_video_to.getComment_count());
        videoTO.setLike_count(last_clicked_video_to.getLike_count());
        videoTO.setSubmit_date(last_clicked_video_to.getSubmit_date());
        videoTO.setView_count(last_clicked_video_to.getView_count());
        videoTO.setPrice(last_clicked_video_to.getPrice());
        videoTO.setFull_url(last_clicked_video_to.getFull_url());
        // Both fields hold the current time in milliseconds since the epoch, written as a decimal
        // string.
        videoTO.setDownload_time("" + new Date().getTime());
        videoTO.setDownload_date("" + new Date().getTime());
        videoTO.setUser_email(login_info.get(loginSP.EMAIL_KEY));
        videoTO.setUser_nick_name(login_info.get(loginSP.NICK_NAME_KEY));
        videoTO.setDelete_date(null);

        //add to download queue for download pending->if network not connect or sdcard is null
        VideoDownloadQueueBL videoDownloadQueueBL = new VideoDownloadQueueBL(this.getApplicationContext());
        // Registers the video only when no queue row has the same id, so a repeated choice keeps
        // the first entry and its quality.
        VideoTO queued_video = videoDownloadQueueBL.fetch_one(videoTO.getVideo_id());
        if (queued_video == null) {
            videoDownloadQueueBL.register(videoTO);
        }
        // The add-to-queue broadcast is sent even when the video was already in the queue.
        Intent intent_add_to_download_queue = new Intent();
        intent_add_to_download_queue.setAction(VIDEO_ADD_QUEUE_ACTION);
        intent_add_to_download_queue.putExtra("video_id", videoTO.getVideo_id());
        sendBroadcast(intent_add_to_download_queue);

        //check a video downloading for start downloading
        LastDownloadingInfoTO lastDownloadingInfoTO = lastDownloadingVideoInfo.getLastDownloadingVideoInfo();
        if (lastDownloadingInfoTO == null) {
            //no other video is downloading , so download service is start.
            Intent intent_download_video_service = new Intent(this, DownloadVideoService.class);
            intent_download_video_service.putExtra("video_id", videoTO.getVideo_id());
            intent_download_video_service.putExtra("user_email", user_email);
            startService(intent_download_video_service);
            Utils.showCustomToast(this.getApplicationContext(), R.layout.custom_toast, R.id.txt_custom_toast, getResources().getString(R.string.start_download_video), Color.WHITE);
        } else {
            //show dialog->an other video is donwloaing, others pending ...
            Intent intent_dialog = new Intent(this, DialogActivity.class);
            DialogActivity.setIDialogListener(this);
            intent_dialog.putExtra("FROM_ACTIVITY", Splash_Activity.class.getName());
            intent_dialog.putExtra("ACTION_CODE", DialogEnum.CLOSE.getValue());
            intent_dialog.putExtra("MSG_HEADER", getResources().getString(R.string.add_video_to_download_queue));
            intent_dialog.putExtra("MSG_SUBMIT", getResources().getString(R.string.close));
            startActivity(intent_dialog);
        }
    }

    @Override
    public void closeDialog() {

    }

    /**
     * Posts to a Handler created on the calling thread, so the animation starts after the current
     * touch or resume callback returns.
     */
    private void showStartDownloadAnimator() {
        Handler start_animator_handler = new Handler();
        start_animator_handler.post(start_animator_runnable);
    }

    private Runnable start_animator_runnable = new Runnable() {
        public void run() {
            XRotate xRotate = new XRotate();
            // Rotates the quality panel from 0 to 180 degrees; the listener swaps the panels when
            // the animation starts.
            xRotate.animate(relative_video_qualities, 0.0f, 180.0f, 500, 1500, start_animator_animatorListener);
        }
    };

    /**
     * Shows exactly one of the two panels: true shows the quality choices, false shows the
     * download progress.
     */
    private void visible_gone_relatives(boolean show_items) {
        if (show_items) {
            relative_video_qualities.setVisibility(View.VISIBLE);
            relative_video_downloading.setVisibility(View.GONE);
        } else {
            relative_video_qualities.setVisibility(View.GONE);
            relative_video_downloading.setVisibility(View.VISIBLE);
        }
    }

    private Animator.AnimatorListener start_animator_animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        @Override
        public void onAnimationStart(Animator animator) {
            // The swap happens at the start of the rotation, so the progress panel is what the
            // user sees turning.
            visible_gone_relatives(false);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
        }
    };

    /**
     * video_id receives the id of the clicked video.
     */
    public interface IVideoQualityStatus {
        boolean afterStartDownloading(View base_view, long video_id);
    }

    /**
     * Stores the callback target and view in static fields and resets isDownloading, so the
     * callback fires only after a new startDownload; it must be called before this activity pauses
     * for onPause to find it.
     */
    public static void setIVideoQualityStatus(IVideoQualityStatus videoQualityStatus, View view) {
        isDownloading = false;
        downloading_view = view;
        iVideoQualityStatus = videoQualityStatus;
    }

    public class VideoDownloadBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-reads the recorded download info on each broadcast, because the service can begin
            // this video after the activity opened.
            lastDownloadingInfoTO = lastDownloadingVideoInfo.getLastDownloadingVideoInfo();

            //if selected video download is starting,then show progress or don't show progress
            if (lastDownloadingInfoTO != null && lastDownloadingInfoTO.is_service_downloading() && lastDownloadingInfoTO.getVideoTO().getVideo_id() == last_clicked_video_to.getVideo_id()) {
                show_progress = true;
            }
            // Broadcasts are ignored until show_progress is set for this video; after that, every
            // later broadcast is applied.
            if (intent.getAction().equals(VIDEO_DOWNLOAD_ACTION) && show_progress) {
                progress = intent.getIntExtra(PROGRESS_KEY, 0);

                //Progress 0-->99%,100%->done
                video_download_progressbar_top.setProgress(progress);
                video_download_progressbar_right.setProgress(progress);
                video_download_progressbar_bottom.setProgress(progress);
                video_download_progressbar_left.setProgress(progress);
                // The percent label changes only while the progress panel is visible, while the
                // bars always update.
                if (relative_video_downloading.getVisibility() == View.VISIBLE) {
                    txt_downloading_percent.setText(progress + " %");
                }
                //close this activity when download is finished
                if (progress > 99) {
                    progress = 0;
                    finish();
                }
            }
        }
    }
}
