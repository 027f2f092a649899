/*
 * Shows a logged-in user's video downloads as rows in one vertical layout inside a scroll view:
 * queued videos at the top, one thin separator line, then downloaded videos. Rows come from two
 * stores, the download queue and the downloaded-video store, and each video id is added only once,
 * tracked in two id lists that are cleared when the view is destroyed. A broadcast receiver,
 * registered for the life of the view, updates the row of the video being downloaded from progress
 * broadcasts, adds rows on queue broadcasts, and removes that row and the separator on cancel or
 * at 100 percent. Tapping a row plays the saved file or, for a file not yet on disk, opens the
 * quality-choice screen that starts a download, provided the user is logged in, the video is free
 * and nothing else is downloading.
 */
package com.valviria.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valviria.R;
import com.valviria.activities.DialogActivity;
import com.valviria.activities.DownloadVideoQualityActivity;
import com.valviria.activities.End_Webview_With3Fragments;
import com.valviria.activities.Login_Activity;
import com.valviria.db_manager.model.bl.VideoBL;
import com.valviria.db_manager.model.bl.VideoDownloadQueueBL;
import com.valviria.db_manager.model.to.VideoTO;
import com.valviria.enums.DialogEnum;
import com.valviria.file_manager.download_video.LastDownloadingVideoInfo;
import com.valviria.file_manager.download_video.to.LastDownloadingInfoTO;
import com.valviria.file_manager.last_clicked_video.LastClickedVideo;
import com.valviria.service.DownloadVideoService;
import com.valviria.sp.login.LoginSP;
import com.valviria.utils.Utils;
import com.valviria.utils.image_downloader.ImageDownloaderFileManager;
import com.valviria.utils.image_downloader.ImageItem;
import com.valviria.utils.image_downloader.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DownloadedVideoFragment extends Fragment implements View.OnClickListener, DialogActivity.IDialog, DownloadVideoQualityActivity.IVideoQualityStatus {
    /**
     * line separating queued videos from downloaded videos
     */
    private View view_line_splitter = null;

    private  LinearLayout linear_root;
    /**
     * Intent extra key under which progress broadcasts carry the current download percentage as an
     * int, read with a default of 0.
     */
    public static  final String CURRENT_DOWNLOAD_VIDEO_PROGRESS_KEY="PROGRESS_TEXT";

    private ScrollView scroll_videos;
    private TextView txt_no_downloaded_video;
    private int current_download_video_progress;
    /**
     * Ids of downloaded-video rows already added, so a second fillData pass skips them instead of
     * adding duplicate rows.
     */
    private List<Long> videoLoadedID=new ArrayList<>();
    private List<VideoTO> videoTOs=null;
    /**
     * Ids of queue rows already added; the queue is re-read on every VIDEO_ADD_QUEUE_ACTION, and
     * this list keeps that rebuild from adding the same row twice.
     */
    private List<Long> videoQueueID=new ArrayList<>();
    private List<VideoTO> videoQueueList=null;
    private ImageLoader imageLoader=new ImageLoader();
    ImageDownloaderFileManager imageDownloaderFileManager=new ImageDownloaderFileManager(Utils.getVideoSavePath());
    private Typeface custom_font=null;
    /**
     * Child index of the last queue row, or -1 when there are none; the separator always sits at
     * this index plus one, and downloaded rows follow it.
     */
    private int last_downloaded_queue_view_index=-1;
    /**
     * Row of the video being downloaded, found on the first progress broadcast and cached with its
     * child index until finish_cancel_current_video_downloading clears both.
     */
    private View current_downloaded_view=null;
    private int current_downloaded_view_index=-1;
    Map<String,String>login_info=null;
    private VideoBL videoBL=null;
    private VideoDownloadQueueBL videoDownloadQueueBL=null;
    private LastDownloadingVideoInfo lastDownloadingVideoInfo=new LastDownloadingVideoInfo();
    private LastClickedVideo lastClickedVideo=new LastClickedVideo();
    private VideoTO last_clicked_video_to=null;
    private LoginSP loginSP = new LoginSP();
    private Map<String, String> login_map = null;


    private VideoDownloadBroadcast videoDownloadBroadcast;
    public static  final String VIDEO_ADD_QUEUE_ACTION="VIDEO_ADD_QUEUE_ACTION";
    public static  final String VIDEO_DOWNLOAD_ACTION="VIDEO_DOWNLOAD_ACTION";
    public static  final String VIDEO_CANCEL_DOWNLOADING="VIDEO_CANCEL_DOWNLOADING";
    /**
     * Handles the three actions registered in onCreateView and keeps the rows in step with the
     * download service; as a receiver registered without a handler it runs on the main thread, so
     * it can change views directly.
     */
    public class VideoDownloadBroadcast extends BroadcastReceiver{
        /**
         * Id from the most recent VIDEO_DOWNLOAD_ACTION, -1 until one arrives; the cancel action
         * is compared against it.
         */
        long video_id=-1;
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(VIDEO_DOWNLOAD_ACTION)){
                video_id=intent.getLongExtra("video_id",-1);
                current_download_video_progress=intent.getIntExtra(CURRENT_DOWNLOAD_VIDEO_PROGRESS_KEY,0);
                // The first progress broadcast can arrive while the empty message is showing, so
                // the list is switched into view here.
                if (scroll_videos.getVisibility()!=View.VISIBLE){
                    txt_no_downloaded_video.setVisibility(View.GONE);
                    scroll_videos.setVisibility(View.VISIBLE);
                }

                // The downloading row is only looked for once at least one queue row has been
                // added.
                if (last_downloaded_queue_view_index>-1){
                    if (current_downloaded_view==null){
                        // The lookup runs once; later broadcasts reuse the cached row until
                        // finishing resets it to null.
                        findCurrentViewInDownloadingState();
                    }
                    if (current_downloaded_view!=null){
                        TextView txt_video_status= (TextView) current_downloaded_view.findViewById(R.id.txt_video_status);
                        txt_video_status.setText(getResources().getString(R.string.downloading));
                        current_downloaded_view.findViewById(R.id.progress_video_download).setVisibility(View.VISIBLE);
                        ((ProgressBar)current_downloaded_view.findViewById(R.id.progress_video_download)).setProgress(current_download_video_progress);
                        ImageView img_delete_cancel_download= (ImageView) current_downloaded_view.findViewById(R.id.img_delete_cancel_download);
                        img_delete_cancel_download.setVisibility(View.VISIBLE);

                        // The id is boxed to a Long on the icon itself, so the click handler
                        // cancels the video the icon was set up for rather than whatever id the
                        // receiver holds at click time.
                        img_delete_cancel_download.setTag(R.id.img_delete_cancel_video_id,video_id);

                        img_delete_cancel_download.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                long video_id=Long.parseLong(view.getTag(R.id.img_delete_cancel_video_id).toString());
                                // A long cannot narrow to int, so this call resolves to
                                // remove(Object) with a boxed Long and removes the id by value,
                                // not by index.
                                videoQueueID.remove(video_id);
                                videoLoadedID.remove(video_id);
                                videoBL.remove(video_id);
                                videoDownloadQueueBL.remove(video_id);

                                // Removing the ids and store entries first keeps a later rebuild
                                // from bringing the cancelled video back as a row.
                                finish_cancel_current_video_downloading();
                            }
                        });
                    }
                }
                // A percentage of 100 or more ends the download in the list: 99 keeps the row, 100
                // removes it. This runs even when no row was found.
                if (current_download_video_progress>99){
                    finish_cancel_current_video_downloading();
                }
            }
            else if (intent.getAction().equals(VIDEO_ADD_QUEUE_ACTION)){
                // Only a real id triggers a rebuild; the whole queue is re-read and rows are added
                // for ids not yet in videoQueueID.
                if (intent.getLongExtra("video_id",-1)>-1){
                    if (LoginSP.isLogin) {
                        if (login_map.get("EMAIL") != null && !login_map.get("EMAIL").trim().isEmpty()) {
                            showAllVideoQueueInList(login_map.get("EMAIL"));
                        }
                    }
                }
            }
            else if (intent.getAction().equals(VIDEO_CANCEL_DOWNLOADING)){
                long canceled_video_id=intent.getLongExtra("video_id",-1);
                // A cancel counts only after a progress broadcast has recorded an id and only when
                // it names that same video; other cancels are ignored here.
                if (video_id!=-1){
                    if (video_id==canceled_video_id){
                        videoQueueID.remove(video_id);
                        videoLoadedID.remove(video_id);
                        videoBL.remove(video_id);
                        videoDownloadQueueBL.remove(video_id);
                        finish_cancel_current_video_downloading();
                    }
                }
            }
        }
    }
    private View root_view=null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment attaches the returned view itself.
        root_view=inflater.inflate(R.layout.downloaded_videos,null);

        // The font is loaded before initViews because initViews applies it to the empty-list
        // message.
        custom_font=Typeface.createFromAsset(getActivity().getAssets(),"iraniansans2.ttf");

        initViews();
        last_clicked_video_to=lastClickedVideo.getLastClickedVideo();
        login_map=loginSP.getLoginInfo(getActivity().getApplicationContext());

        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(VIDEO_ADD_QUEUE_ACTION);
        intentFilter.addAction(VIDEO_DOWNLOAD_ACTION);
        intentFilter.addAction(VIDEO_CANCEL_DOWNLOADING);
        videoDownloadBroadcast=new VideoDownloadBroadcast();
        // Paired with unregisterReceiver in onDestroyView, so each new view registers a fresh
        // receiver and no receiver outlives its views.
        getContext().registerReceiver(videoDownloadBroadcast,intentFilter);

        login_info=loginSP.getLoginInfo(getActivity());
        // The two stores are used by onResume, the receiver and click handlers, all of which run
        // after onCreateView returns.
        videoBL=new VideoBL(getActivity());
        videoDownloadQueueBL = new VideoDownloadQueueBL(getActivity());

        return root_view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver is unregistered before the row state is reset, so no broadcast can touch
        // the cleared fields.
        getContext().unregisterReceiver(videoDownloadBroadcast);
        // the next view starts with no rows
        videoLoadedID.clear();
        videoQueueID.clear();
        // Index and cached row are reset with the id lists, since the next view inflates an empty
        // layout.
        last_downloaded_queue_view_index=-1;
        current_downloaded_view=null;
        current_downloaded_view_index=-1;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows are loaded only for a logged-in user with a non-blank email; otherwise the login
        // hint text is shown.
        if (LoginSP.isLogin) {
            if (login_map.get("EMAIL") != null && !login_map.get("EMAIL").trim().isEmpty()) {
                loadVideos(login_map.get("EMAIL"));
                showVideoScrollView();
                // resumeDownloads reads videoQueueList, which loadVideos has just filled, so this
                // order is needed.
                if (Utils.isNetWorkConnect(getActivity().getApplicationContext())){
                    resumeDownloads(login_map.get("EMAIL"));
                }
            }
            else {
                txt_no_downloaded_video.setText(getResources().getString(R.string.login_view_downloads));
            }
        }
        else {
            txt_no_downloaded_video.setText(getResources().getString(R.string.login_view_downloads));
        }
        /**
         * to set position(current view index from parent view) on img_play tag
         */
        for (int i = 0; i < linear_root.getChildCount(); i++) {
            // These indices count every child, including the separator, and replace the list
            // positions that fillData stored.
            View view=linear_root.getChildAt(i);
            view.setTag(R.id.downloaded_video_position_img_play_tag,i);
        }
    }

    /**
     * Starts the first queued video when no download is recorded as in progress and the queue read
     * by the last load is non-empty; with an empty or unread queue it does nothing.
     */
    public void resumeDownloads(String user_email){
        LastDownloadingInfoTO lastDownloadingInfoTO=lastDownloadingVideoInfo.getLastDownloadingVideoInfo();
        if(lastDownloadingInfoTO==null && videoQueueList!=null && videoQueueList.size()>0){
            VideoTO videoTO=videoQueueList.get(0);
            //add item to download queue
            Intent intent_add_to_download_queue=new Intent();
            // This fragment's own receiver also gets this broadcast and re-runs the queue rebuild,
            // which skips ids already shown.
            intent_add_to_download_queue.setAction(DownloadedVideoFragment.VIDEO_ADD_QUEUE_ACTION);

            intent_add_to_download_queue.putExtra("video_id",videoTO.getVideo_id());
            getActivity().sendBroadcast(intent_add_to_download_queue);

            Intent intent_download_video_service =new Intent(getActivity().getApplicationContext(), DownloadVideoService.class);

            intent_download_video_service.putExtra("video_id",videoTO.getVideo_id());
            intent_download_video_service.putExtra("user_email",user_email);
            // The service receives both the video id and the user's email to start the download.
            getActivity().startService(intent_download_video_service);
        }
    }


    /*****************init variable**********************/
    private void initViews(){
        scroll_videos= (ScrollView) root_view.findViewById(R.id.scroll_videos);
        linear_root= (LinearLayout) root_view.findViewById(R.id.linear_root);
        txt_no_downloaded_video= (TextView) root_view.findViewById(R.id.txt_no_downloaded_video);
        txt_no_downloaded_video.setTypeface(custom_font);

        //add view queue
        view_line_splitter=new View(getActivity());
        // Full-width is not requested: the line wraps its content and is 2 px high with 2 px
        // margins above and below.
        LinearLayout.LayoutParams layoutParams_line=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,2);
        layoutParams_line.setMargins(0,2,0,2);
        view_line_splitter.setLayoutParams(layoutParams_line);

        // One separator instance is created here and only ever moved; it is removed before each
        // re-add because adding a view that already has a parent throws.
        view_line_splitter.setBackgroundDrawable(getResources().getDrawable(R.drawable.view_splitter_bg2));
    }

    /******************************fill layout***************************************/

    private void fillData(List<VideoTO> videoTOs_) {
        // Read once per call; the video recorded as downloading gets no downloaded row here, since
        // its progress row lives in the queue section.
        LastDownloadingInfoTO lastDownloadingInfoTO=lastDownloadingVideoInfo.getLastDownloadingVideoInfo();

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        int position=0;
        for (VideoTO videoTO : videoTOs_) {
            // This skip also skips position++, so positions count only the videos that were not
            // skipped.
            if (lastDownloadingInfoTO!=null && lastDownloadingInfoTO.getVideoTO().getVideo_id()==videoTO.getVideo_id()){
                continue;
            }


            if (!videoLoadedID.contains(videoTO.getVideo_id())) {
                videoLoadedID.add(videoTO.getVideo_id());

                View view = layoutInflater.inflate(R.layout.downloaded_videos_items, linear_root, false);

                // The id tag is what findCurrentViewInDownloadingState matches; the VideoTO tag is
                // what onClick reads in download mode.
                view.setTag(R.id.downloaded_video_view_tag,videoTO.getVideo_id());
                view.setTag(R.id.video_download_queue_tag,videoTO);
                ImageView img_video = (ImageView) view.findViewById(R.id.img_video);
                // A thumbnail is queued only when the image file manager reports a file for the
                // title; otherwise the layout's default image stays.
                if (imageDownloaderFileManager.isFileExists(videoTO.getTitle())){
                    ImageItem imageItem = new ImageItem();
                    // Downloaded rows use the list position as the loader id, whereas queue rows
                    // use the video id.
                    imageItem.setId(position);
                    imageItem.setImage_link(videoTO.getThumbnail_path());
                    imageItem.setImage_directory(Utils.getVideoSavePath());
                    imageItem.setImage_name(videoTO.getTitle());
                    imageItem.setImageView(img_video);
                    imageLoader.addToLoader(getActivity(), imageItem);

                }

                TextView txt_video_name = (TextView) view.findViewById(R.id.txt_video_name);
                TextView txt_video_description = (TextView) view.findViewById(R.id.txt_video_price);
                TextView txt_video_status = (TextView) view.findViewById(R.id.txt_video_status);
                Button btn_video_watch = (Button) view.findViewById(R.id.btn_video_watch);
                txt_video_status.setText("");
                txt_video_status.setVisibility(View.GONE);

                ProgressBar progress_video_download = (ProgressBar) view.findViewById(R.id.progress_video_download);
                progress_video_download.setVisibility(View.GONE);

                txt_video_name.setText(videoTO.getTitle());

                ImageView img_delete_cancel_download = (ImageView) view.findViewById(R.id.img_delete_cancel_download);
                img_delete_cancel_download.setVisibility(View.GONE);

                // Descriptions longer than 20 characters are cut to their first 20; a 26-letter
                // alphabet shows as its first 20 letters, and null or empty shows "".
                String description = "";
                if (videoTO.getDescription() != null && videoTO.getDescription().length() > 0) {
                    if (videoTO.getDescription().length() > 20) {
                        description = videoTO.getDescription().substring(0, 20);
                    } else {
                        description = videoTO.getDescription();
                    }
                }

                txt_video_description.setText(description);

                // LQ, NQ and HQ pick the matching path; a null or any other quality falls back to
                // the NQ path.
                String video_path;
                if (videoTO.getVideo_quality() != null && videoTO.getVideo_quality().equals("LQ")) {
                    video_path= videoTO.getVideo_path_lq();
                } else if (videoTO.getVideo_quality() != null && videoTO.getVideo_quality().equals("NQ")) {
                    video_path= videoTO.getVideo_path_nq();
                } else if (videoTO.getVideo_quality() != null && videoTO.getVideo_quality().equals("HQ")) {
                    video_path= videoTO.getVideo_path_hq();
                }
                else {
                    video_path= videoTO.getVideo_path_nq();
                }
                // The saved file is named by the title plus the extension of the chosen path:
                // title "Intro" with path ".../v.mp4" gives "Intro.mp4".
                String video_file_name=videoTO.getTitle()+video_path.substring(video_path.lastIndexOf("."),video_path.length());
                // A file already on disk makes the row and watch button play it; otherwise the row
                // is in download mode and the watch button is hidden.
                if (isVideoFileExists(Utils.getVideoSavePath()+"/"+video_file_name)){
                    view.setTag(R.id.downloaded_video_path_img_play_tag,Utils.getVideoSavePath()+"/"+video_file_name);
                    view.setTag(R.id.downloaded_video_mode_img_play_tag,"play");
                    btn_video_watch.setVisibility(View.VISIBLE);
                    btn_video_watch.setTypeface(custom_font);
                    btn_video_watch.setTag(R.id.downloaded_video_path_img_play_tag,Utils.getVideoSavePath()+"/"+video_file_name);
                    btn_video_watch.setTag(R.id.downloaded_video_mode_img_play_tag,"play");
                    btn_video_watch.setOnClickListener(this);
                }
                else {
                    view.setTag(R.id.downloaded_video_path_img_play_tag,Utils.getVideoSavePath()+"/"+video_file_name);
                    view.setTag(R.id.downloaded_video_mode_img_play_tag,"download");
                    btn_video_watch.setVisibility(View.GONE);
                }
                //set position index on img_play tag


                view.setTag(R.id.downloaded_video_position_img_play_tag,position);
                // Downloaded rows are appended at the end, which places them after the separator.
                view.setOnClickListener(this);
                linear_root.addView(view);
                linear_root.invalidate();
            }
            // Counts every video not skipped as in progress, including duplicates already shown,
            // so positions match the list order.
            position++;
        }
    }
    /**
     * Any exception from the file check is swallowed and reported as false, the same as a missing
     * file.
     */
    private boolean isVideoFileExists(String path) {
        boolean isExists = false;
        try {
            File file = new File(path);
            if (file.exists()) {
                isExists = true;
            }
        } catch (Exception ex) {

        }
        return isExists;
    }


    @Override
    public void onClick(View v) {
        final int view_id=v.getId();
         // Rows are routed here by this id; the watch button has its own branch below.
         if (view_id==R.id.relative_root) {
            String mode=v.getTag(R.id.downloaded_video_mode_img_play_tag).toString();

            if (mode!=null && mode.equalsIgnoreCase("play")){
                String video_path=v.getTag(R.id.downloaded_video_path_img_play_tag).toString();
                Intent intent_play_video=new Intent(Intent.ACTION_VIEW, Uri.parse(video_path));
                intent_play_video.setDataAndType(Uri.fromFile(new File(video_path)),"video/*");
                startActivity(intent_play_video);
            }
            else {
                final  VideoTO videoTO= (VideoTO) v.getTag(R.id.video_download_queue_tag);
                lastClickedVideo.setLastClickedVideo(videoTO);
                last_clicked_video_to=lastClickedVideo.getLastClickedVideo();
                if (LoginSP.isLogin) {
                    // A video counts as paid when it has a link path and a price that is not blank
                    // and not "0"; paid videos only get a notice dialog.
                    if (last_clicked_video_to.getLink_path() != null && last_clicked_video_to.getPrice() != null && !last_clicked_video_to.getPrice().trim().isEmpty() && !last_clicked_video_to.getPrice().trim().equals("0")) {

                        Intent intent_dialog = new Intent(getActivity(), DialogActivity.class);
                        DialogActivity.setIDialogListener(this);
                        intent_dialog.putExtra("FROM_ACTIVITY", End_Webview_With3Fragments.class.getName());
                        intent_dialog.putExtra("ACTION_CODE", DialogEnum.CLOSE.getValue());
                        intent_dialog.putExtra("MSG_HEADER", getResources().getString(R.string.pay_video_price_for_showing));
                        intent_dialog.putExtra("MSG_SUBMIT", getResources().getString(R.string.close));
                        startActivity(intent_dialog);
                    }
                    else {
                        LastDownloadingInfoTO lastDownloadingInfoTO=lastDownloadingVideoInfo.getLastDownloadingVideoInfo();
                        // Only one download runs at a time; a recorded download in progress shows
                        // the please-wait dialog instead.
                        if (lastDownloadingInfoTO==null) {
                            // Time and date both hold the current epoch milliseconds as a string.
                            last_clicked_video_to.setDownload_time("" + new Date().getTime());
                            last_clicked_video_to.setDownload_date("" + new Date().getTime());
                            last_clicked_video_to.setUser_email(login_info.get("EMAIL"));
                            last_clicked_video_to.setUser_nick_name(login_info.get("NICK_NAME"));
                            last_clicked_video_to.setDelete_date(null);
                            /*** go to download fragment index********/
                            ViewPager viewPager = (ViewPager) getActivity().findViewById(R.id.viewpager);
                            if (viewPager != null) {
                                // Switches the activity's pager to page index 2 when the pager
                                // exists in the activity's layout.
                                viewPager.setCurrentItem(2);
                            }
                            fillVideoDataForService(last_clicked_video_to);
                            // The tapped row is handed to the quality screen so that
                            // afterStartDownloading can remove this same row.
                            DownloadVideoQualityActivity.setIVideoQualityStatus(this, v);
                            Intent intent = new Intent(getActivity(), DownloadVideoQualityActivity.class);
                            startActivity(intent);
                        }
                      else {
                            Intent intent_dialog = new Intent(getActivity(), DialogActivity.class);
                            DialogActivity.setIDialogListener(this);
                            intent_dialog.putExtra("FROM_ACTIVITY", End_Webview_With3Fragments.class.getName());
                            intent_dialog.putExtra("ACTION_CODE", DialogEnum.CLOSE.getValue());
                            intent_dialog.putExtra("MSG_HEADER", getResources().getString(R.string.another_video_downloading_plz_wait));

                            intent_dialog.putExtra("MSG_SUBMIT", getResources().getString(R.string.close));
                            startActivity(intent_dialog);

                        }
                    }
                } else {
                    // A logged-out user gets a toast and the login screen instead of a download.
                    Utils.showCustomToast(getActivity(), R.layout.custom_toast, R.id.txt_custom_toast, getResources().getString(R.string.msg_login_for_download), Color.WHITE);
                    Intent intent = new Intent(getActivity(), Login_Activity.class);
                    startActivity(intent);
                }

            }

        }
        else if (view_id==R.id.btn_video_watch){

            // The watch button only has this listener when fillData found the file, so its mode is
            // always play here.
            String mode=v.getTag(R.id.downloaded_video_mode_img_play_tag).toString();

            if (mode!=null && mode.equalsIgnoreCase("play")){
                String video_path=v.getTag(R.id.downloaded_video_path_img_play_tag).toString();
                Intent intent_play_video=new Intent(Intent.ACTION_VIEW, Uri.parse(video_path));
                intent_play_video.setDataAndType(Uri.fromFile(new File(video_path)),"video/*");
                startActivity(intent_play_video);
            }
        }
    }

    @Override
    public void closeDialog() {

    }

    @Override
    public boolean afterStartDownloading(View downloading_view, long video_id) {
        linear_root.removeView(downloading_view);
        downloading_view.setVisibility(View.GONE);
        return false;
    }


    /**
     * Queue rows go first because they are inserted by index before the separator, while
     * downloaded rows are appended after it.
     */
    public void loadVideos(String user_email){
        showAllVideoQueueInList(user_email);
        showDownloadedVideo(user_email);
    }
    public void showVideoScrollView() {
        // Any child counts, including a lone separator, so a list with only the separator still
        // shows the scroll view.
        if (linear_root!=null && linear_root.getChildCount()>0){
            txt_no_downloaded_video.setVisibility(View.GONE);
            scroll_videos.setVisibility(View.VISIBLE);
        }
        else {
            txt_no_downloaded_video.setVisibility(View.VISIBLE);
            scroll_videos.setVisibility(View.GONE);
        }
    }

    private void showDownloadedVideo(String user_email){
        // A null or empty result leaves the layout unchanged.
        videoTOs= videoBL.fetch_all(user_email);
        if (videoTOs!=null && videoTOs.size()>0){
            fillData(videoTOs);
        }
    }


    /**
     * save last clicked video(download video) to application memory to download when download quality set
     * @param last_clicked_video_to
     */
    private void fillVideoDataForService(VideoTO last_clicked_video_to){
       lastClickedVideo.setLastClickedVideo(last_clicked_video_to);

    }


    /**
     * Ends the current download in the list: clears the recorded download, removes its row and the
     * separator, and resets the cached row, index and progress.
     */
    private void finish_cancel_current_video_downloading(){
        lastDownloadingVideoInfo.clearLastDownloadingVideoInfo();
        try {
            // If the row was never found the index is still -1; that exception is caught and the
            // remaining steps in this block are skipped.
            linear_root.removeViewAt(current_downloaded_view_index);
            linear_root.removeView(view_line_splitter);
            linear_root.invalidate();
            current_downloaded_view=null;
            current_downloaded_view_index=-1;
            current_download_video_progress=0;
            // One queue row is gone, so the index drops by one and is clamped: 0 becomes -1,
            // meaning no queue rows remain.
            last_downloaded_queue_view_index--;
            if (last_downloaded_queue_view_index<0){
                last_downloaded_queue_view_index=-1;
            }
            // The login hint is shown when logged out or when the email is null or blank; a
            // non-blank email leaves the message as it was.
            if (LoginSP.isLogin) {
                if (login_map.get("EMAIL") != null) {
                    if (login_map.get("EMAIL").trim().isEmpty()) {
                        txt_no_downloaded_video.setVisibility(View.VISIBLE);
                        txt_no_downloaded_video.setText(getResources().getString(R.string.login_view_downloads));
                    }
                }
                else {
                    txt_no_downloaded_video.setVisibility(View.VISIBLE);
                    txt_no_downloaded_video.setText(getResources().getString(R.string.login_view_downloads));
                }
            }
            else {
                txt_no_downloaded_video.setVisibility(View.VISIBLE);
                txt_no_downloaded_video.setText(getResources().getString(R.string.login_view_downloads));
            }
            // With no children left the empty message is shown again.
            if (linear_root.getChildCount()<1){
                txt_no_downloaded_video.setVisibility(View.VISIBLE);
                txt_no_downloaded_video.setText(getResources().getString(R.string.login_view_downloads));
            }
        }catch (Exception e){
        }
    }
    /**
     * Re-reads the user's whole queue and adds a row for each id not yet shown, keeping queue rows
     * before the separator; a null result changes nothing.
     */
    private void showAllVideoQueueInList(String user_email){
        videoQueueList= videoDownloadQueueBL.fetch_all(user_email);
        if (videoQueueList!=null){
            VideoTO videoTO;
            View view=null;
            for (int i = 0; i < videoQueueList.size(); i++) {
                videoTO= videoQueueList.get(i);

                if (!videoQueueID.contains(videoTO.getVideo_id())){
                    videoQueueID.add(videoTO.getVideo_id());
                    LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
                    view = layoutInflater.inflate(R.layout.downloaded_videos_items, linear_root, false);

                    view.setTag(R.id.downloaded_video_view_tag,videoTO.getVideo_id());
                    view.setTag(R.id.video_download_queue_tag,videoTO);
                    ImageView img_video = (ImageView) view.findViewById(R.id.img_video);
                    if (imageDownloaderFileManager.isFileExists(videoTO.getTitle())){
                        ImageItem imageItem = new ImageItem();
                        // Queue rows use the video id as the loader id.
                        imageItem.setId(videoTO.getVideo_id());
                        imageItem.setImage_link(videoTO.getThumbnail_path());
                        imageItem.setImage_directory(Utils.getVideoSavePath());
                        imageItem.setImage_name(videoTO.getTitle());
                        imageItem.setImageView(img_video);
                        imageLoader.addToLoader(getActivity(), imageItem);

                    }

                    TextView txt_video_name = (TextView) view.findViewById(R.id.txt_video_name);
                    TextView txt_video_description = (TextView) view.findViewById(R.id.txt_video_price);
                    TextView txt_video_status = (TextView) view.findViewById(R.id.txt_video_status);
                    ProgressBar progress_video_download = (ProgressBar) view.findViewById(R.id.progress_video_download);
                    ImageView img_delete_cancel_download = (ImageView) view.findViewById(R.id.img_delete_cancel_download);
                    img_delete_cancel_download.setVisibility(View.GONE);
                    progress_video_download.setVisibility(View.GONE);
                    txt_video_name.setText(videoTO.getTitle());

                    // Unlike downloaded rows, queue rows show their status text with the queue
                    // label.
                    txt_video_status.setText(getResources().getString(R.string.download_queue));

                    String description = "";
                    if (videoTO.getDescription() != null && videoTO.getDescription().length() > 0) {
                        if (videoTO.getDescription().length() > 20) {
                            description = videoTO.getDescription().substring(0, 20);
                        } else {
                            description = videoTO.getDescription();
                        }
                    }

                    txt_video_description.setText(description);

                    // Each new queue row goes just after the last one and the separator moves
                    // behind it: the first row lands at 0 with the separator at 1, the second at 1
                    // with the separator at 2.
                    last_downloaded_queue_view_index++;
                    linear_root.removeView(view_line_splitter);
                    linear_root.addView(view, last_downloaded_queue_view_index);
                    linear_root.addView(view_line_splitter,last_downloaded_queue_view_index+1);
                    linear_root.invalidate();
                }

            }
            // With an empty queue the separator is placed at index 0 when the counter is -1, above
            // all downloaded rows.
            if (videoQueueList.size()<1){
                linear_root.removeView(view_line_splitter);
                linear_root.addView(view_line_splitter,last_downloaded_queue_view_index+1);
                linear_root.invalidate();
            }
        }
    }

    /**
     * Finds the row whose id tag matches the recorded download and caches it with its child index;
     * it does nothing if the layout is empty, no download is recorded, or no row matches.
     */
    private void findCurrentViewInDownloadingState(){
        if (linear_root!=null && linear_root.getChildCount()>0){
            LastDownloadingInfoTO lastDownloadingInfoTO=lastDownloadingVideoInfo.getLastDownloadingVideoInfo();
            if (lastDownloadingInfoTO==null){
                return;
            }
            long view_video_id_tag=-1;
            for (int i = 0; i < linear_root.getChildCount(); i++) {
                View view=linear_root.getChildAt(i);
                // The separator and any row without an id tag are skipped.
                if (view.getTag(R.id.downloaded_video_view_tag)==null){
                    continue;
                }
                // The tag holds a boxed Long, so its string form parses back to the id.
                view_video_id_tag=Long.parseLong(view.getTag(R.id.downloaded_video_view_tag).toString().trim());
                if (view_video_id_tag==lastDownloadingInfoTO.getVideoTO().getVideo_id()){
                    current_downloaded_view=view;
                    current_downloaded_view_index=i;
                    break;
                }
            }
        }
    }
}
