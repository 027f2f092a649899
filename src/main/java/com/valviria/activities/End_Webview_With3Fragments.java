/*
 * Shows one video, the one held by LastClickedVideo, in a WebView, with a like, share and download
 * bar and a three-page ViewPager of related videos, comments and details. onCreate loads either
 * the full video page or, for a priced video not yet bought, an HTML page around its thumbnail. In
 * that second case the play, like, share and download actions start a subscription check, and its
 * callbacks either run a purchase or record success and restart the activity. Like taps change
 * only the UI and shown_like_status, and onPause sends any change through LikeUnLikeAsync. The
 * download icon's view tag moves between states 0, 1 and 2, set in onCreate, onResume and
 * img_download_click.
 */
package com.valviria.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ToxicBakery.viewpager.transforms.CubeOutTransformer;
import com.valviria.R;
import com.valviria.activities.base.BasePurchaseActivity;
import com.valviria.db_manager.model.bl.VideoBL;
import com.valviria.db_manager.model.bl.VideoLikeBL;
import com.valviria.db_manager.model.to.VideoLikeTO;
import com.valviria.db_manager.model.to.VideoTO;
import com.valviria.enums.DialogEnum;
import com.valviria.file_manager.download_video.LastDownloadingVideoInfo;
import com.valviria.file_manager.download_video.to.LastDownloadingInfoTO;
import com.valviria.file_manager.last_clicked_video.LastClickedVideo;
import com.valviria.fragment.End_Webview_Fragment_Comments;
import com.valviria.fragment.End_Webview_Fragment_Details;
import com.valviria.fragment.End_Webview_Fragment_RelatedVideos;
import com.valviria.sp.PurchaseSP;
import com.valviria.sp.font.FontSP;
import com.valviria.sp.login.LoginSP;
import com.valviria.utils.Utils;
import com.valviria.utils.WebHTML;
import com.valviria.xml_parser.Download_Parse_XML;
import com.valviria.xml_parser.JSONParser_XML_BASE_SendCountView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

import vsum.io.subscriptionv1_2.connection.request.CheckSubscribe;
import vsum.io.subscriptionv1_2.interfaces.ICheckSubscribe;

public class End_Webview_With3Fragments extends BasePurchaseActivity implements View.OnClickListener, View.OnTouchListener, DialogActivity.IDialog,
        ICheckSubscribe {

    public static String Title;
    LinearLayout Ll_actionbar;
    RelativeLayout Rl_Like_Comment_View;
    String URL;
    private ImageView img_video_play;
    Typeface font;
    /**
     * sent_like_status holds the like state when the screen opened or last sent one, and
     * shown_like_status the state now shown. onPause sends a server call only when they differ, so
     * liking and then unliking before leaving sends nothing.
     */
    private boolean sent_like_status = false;
    private boolean shown_like_status = false;
    private VideoLikeTO videoLikeTO = null;
    private String full_url = "";
    /**
     * Cache of like counts keyed by video id, filled only after the server confirms a like or
     * unlike. It is static, so it outlives this activity. Reopening the same video reads the count
     * from here rather than from the possibly stale VideoTO.
     */
    private static Map<Long, Integer> video_id_like_map = new HashMap<Long, Integer>();
    private RelativeLayout relative_root = null;
    private ProgressBar progress_bar_load_video;
    private String share_url;
    /**
     * Like count text shown when the screen opens. It stays a String because it goes straight into
     * txtLike.
     */
    private String last_likes = "0";
    private Download_Parse_XML download_parse_xml = new Download_Parse_XML();
    private LastDownloadingVideoInfo lastDownloadingVideoInfo = new LastDownloadingVideoInfo();
    private LastClickedVideo lastClickedVideo = new LastClickedVideo();
    /**
     * The video this screen shows. onCreate and nearly every handler read it without a null check,
     * so LastClickedVideo must hold a video before this activity starts.
     */
    private VideoTO last_clicked_video_to = null;
    private LoginSP loginSP = new LoginSP();
    private Map<String, String> login_map = null;
    private PurchaseSP purchaseSP = null;
    Bundle webViewBundle;
    /**
     * Id of the shown video as a String, set in onCreate and kept in a static field so other
     * classes can read it.
     */
    public static String VideoIdForRelated;
    String URL_VideoCount;
    WebView webView;
    TextView txtLike, txtComments, txtViewCount, txtDate, titleView;
    ImageView imgShare, imgDownloads, imgLike;
    CoordinatorLayout coordinatorLayout;
    int device_height;
    private ImageView img_full_screen;

    private ViewPager viewPager;
    TabLayout tabLayout;
    View view;
    /**
     * These keys go into the adapter's title list. The tab text comes from setupTabIcons, because
     * getPageTitle returns null.
     */
    private static final String ONE = "ONE";
    private static final String TWO = "TWO";
    private static final String THREE = "THREE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_compact_act);
        // Must be created before the price gate below, which calls isPurchaseSuccessfully on it.
        purchaseSP = new PurchaseSP(getApplicationContext());
        initViews();

        device_height = getResources().getDisplayMetrics().heightPixels;

        // Both values are read once here and used later by the like and download code. login_map
        // supplies the user name for the like request and the local download lookup.
        last_clicked_video_to = lastClickedVideo.getLastClickedVideo();
        login_map = loginSP.getLoginInfo(getApplicationContext());

        /************Check Like Video**********************/
        try {
            // A row in the local like table means this user liked the video. The icon, the tag (1
            // liked, 0 not liked) and both like flags start from that row. Any exception,
            // including a failed lookup, falls back to the unliked state.
            VideoLikeBL videoLikeBL = new VideoLikeBL(End_Webview_With3Fragments.this);
            videoLikeTO = videoLikeBL.fetch(last_clicked_video_to.getVideo_id());
            if (videoLikeTO != null) {
                imgLike.setImageResource(R.drawable.img_like);
                imgLike.setTag(R.id.img_like_unlike_tag, 1);
                sent_like_status = true;
                shown_like_status = true;
            } else {
                videoLikeTO = null;
                imgLike.setImageResource(R.drawable.img_unlike);
                imgLike.setTag(R.id.img_like_unlike_tag, 0);
                sent_like_status = false;
                shown_like_status = false;
            }
        } catch (Exception e) {
            videoLikeTO = null;
            imgLike.setImageResource(R.drawable.img_unlike);
            imgLike.setTag(R.id.img_like_unlike_tag, 0);
            sent_like_status = false;
            shown_like_status = false;
        }

        /************Like Count**********************/
        if (video_id_like_map.containsKey(last_clicked_video_to.getVideo_id())) {
            last_likes = video_id_like_map.get(last_clicked_video_to.getVideo_id()).toString();
        } else {
            last_likes = (last_clicked_video_to.getLike_count() != null ? last_clicked_video_to.getLike_count() : "0");
        }

        titleView.setText(last_clicked_video_to.getTitle());
        txtLike.setText(last_likes);
        txtComments.setText(last_clicked_video_to.getComment_count());
        txtDate.setText(last_clicked_video_to.getSubmit_date());
        txtViewCount.setText(last_clicked_video_to.getView_count());
        setCustomFont();

        /************Count**********************/
        new CountView().execute();
        /************Download Icon**********************/
        imgDownloads.setImageResource(R.drawable.download);
        // Tag 0 means not downloaded. onResume may move it to 2 (downloading) or 1 (downloaded
        // file present).
        imgDownloads.setTag(R.id.download_video_view_tag, 0);
        /************Related Video ID**********************/
        VideoIdForRelated = String.valueOf(last_clicked_video_to.getVideo_id());

        URL = last_clicked_video_to.getThumbnail_path();
        share_url = last_clicked_video_to.getShare_url();
        full_url = last_clicked_video_to.getFull_url();

        // These settings are applied before the first load is posted below, so the first page
        // already runs with JavaScript, DOM storage and plugins enabled.
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true); // enable javascript
        webView.getSettings().setDomStorageEnabled(true); // enable local storage
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // On API 16 and up, pages loaded from file URLs may not read other files or other
            // origins. This includes the bundled refresh page used when offline.
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // On a first creation the WebView gets fresh content. On a recreation,
        // onRestoreInstanceState restores the saved WebView state instead.
        if (savedInstanceState == null) {
            if (URL != null) {
                // Price gate, repeated in several handlers. A video is locked when its price is
                // non-null, not blank and not "0", and no purchase has been recorded. For example,
                // price "25" with no purchase shows the thumbnail page and the play icon, while
                // price "0" or "  " loads full_url directly.
                if (last_clicked_video_to.getPrice() != null && !last_clicked_video_to.getPrice().trim().isEmpty() &&
                        !last_clicked_video_to.getPrice().trim().equals("0") && !purchaseSP.isPurchaseSuccessfully()) {
                    // Posting queues the load to run after onCreate returns, once the WebView is
                    // in the window.
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            img_video_play.setVisibility(View.VISIBLE);
                            loadWebViewData(URL, true);
                        }
                    });
                } else {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadWebViewData(full_url, false);
                        }
                    });
                }
            } else {
                // With no thumbnail path the price gate is skipped and the full page loads.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadWebViewData(full_url, false);
                    }
                });
            }
        } else {
            onRestoreInstanceState(savedInstanceState);
        }

        // This client replaces the plain one set above, so it is the one in effect when the posted
        // load runs.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Every navigation the page starts is handed to an outside app through
                // ACTION_VIEW, and the WebView itself stays on its first page.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The progress bar shows until the first page finishes. Only then does the WebView
                // become visible.
                progress_bar_load_video.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        });

        setupViewPager(viewPager);

        tabLayout.setupWithViewPager(viewPager);

        setupTabIcons();

        /************Continue Last Downloading**********************/
        LastDownloadingInfoTO lastDownloadingInfoTO = lastDownloadingVideoInfo.getLastDownloadingVideoInfo();
        // If a download of this same video was in progress, the download tap runs again. With the
        // tag still 0, that opens the quality chooser, or the subscription check when the video is
        // locked.
        if (LoginSP.isLogin && lastDownloadingInfoTO != null &&
                String.valueOf(last_clicked_video_to.getVideo_id()) != null &&
                String.valueOf(last_clicked_video_to.getVideo_id()).trim().length() > 0 &&
                lastDownloadingInfoTO.getVideoTO().getVideo_id() == last_clicked_video_to.getVideo_id()) {
            img_download_click(imgDownloads);
        }

        setWidgetsListeners();

        Utils.setGoogleAnalyticsEvent(this, "0", "onCreate()", End_Webview_With3Fragments.class.getName());
    }

    @Override
    public void onResume() {
        // Resumes the WebView paused in onPause, so media and timers go on.
        super.onResume();
        webView.onResume();

        /************Downloading**********************/
        if (LoginSP.isLogin) {
            // The downloading state is set first and the file check runs after it. A finished file
            // on disk therefore turns the icon to play (tag 1), overriding tag 2.
            LastDownloadingInfoTO lastDownloadingInfoTO = lastDownloadingVideoInfo.getLastDownloadingVideoInfo();
            if (lastDownloadingInfoTO != null && lastDownloadingInfoTO.getVideoTO().getVideo_id() == last_clicked_video_to.getVideo_id()) {
                imgDownloads.setImageResource(R.drawable.video_cancel_downloading);
                imgDownloads.setTag(R.id.download_video_view_tag, 2);
            }
            set_img_download_status_play_video();
        }
    }

    private void initViews() {
        relative_root = (RelativeLayout) findViewById(R.id.relative_root);
        progress_bar_load_video = (ProgressBar) findViewById(R.id.progress_bar_load_video);
        img_video_play = (ImageView) findViewById(R.id.img_video_play);

        webView = (WebView) findViewById(R.id.webView1);
        titleView = (TextView) findViewById(R.id.textView3);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.view);
        Ll_actionbar = (LinearLayout) findViewById(R.id.linearLayout);
        Rl_Like_Comment_View = (RelativeLayout) findViewById(R.id.rl_1);
        txtLike = (TextView) findViewById(R.id.txtLike);
        txtComments = (TextView) findViewById(R.id.txtComments);
        txtDate = (TextView) findViewById(R.id.txtDate);
        txtViewCount = (TextView) findViewById(R.id.txtViewCount);
        imgShare = (ImageView) findViewById(R.id.imgShare);
        imgDownloads = (ImageView) findViewById(R.id.imgDownloads);
        imgLike = (ImageView) findViewById(R.id.imgLike);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        img_full_screen = (ImageView) findViewById(R.id.img_full_screen);
    }

    private void setWidgetsListeners() {
        // Like, download and share use touch listeners so they can show a press highlight on
        // ACTION_DOWN and clear it on ACTION_UP or ACTION_CANCEL. Play and full screen need only a
        // click.
        imgLike.setOnTouchListener(this);
        img_video_play.setOnClickListener(this);
        imgDownloads.setOnTouchListener(this);
        imgShare.setOnTouchListener(this);
        img_full_screen.setOnClickListener(this);
    }

    public void setCustomFont() {
        FontSP fontSP = new FontSP();
        font = fontSP.getFont(this);
        titleView.setTypeface(font);
        txtDate.setTypeface(font);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The WebView's history and state go into the same bundle that onRestoreInstanceState
        // later reads with restoreState.
        webView.saveState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        webViewBundle = new Bundle();
        webView.saveState(webViewBundle);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        webView.restoreState(savedInstanceState);
    }

    @Override
    public void onPause() {
        // The WebView pauses before the like check, so playback stops as soon as the screen leaves
        // the foreground.
        webView.onPause();
        webViewBundle = new Bundle();
        webView.saveState(webViewBundle);
        // A like change is sent only when the user is logged in. LikeUnLikeAsync reads the icon
        // tag when it finishes to decide whether to save or remove the local like row.
        if (sent_like_status != shown_like_status && LoginSP.isLogin) {
            LikeUnLikeAsync likeUnLikeAsync = new LikeUnLikeAsync();
            likeUnLikeAsync.execute();
            // The sent state becomes the baseline, so a later pause sends only a new change.
            sent_like_status = shown_like_status;
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Blanks the WebView before leaving so any playing video stops. clearView is used below
        // API 18, and about:blank from then on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.clearView();
        } else {
            webView.loadUrl("about:blank");
        }
        super.onBackPressed();
        finish();
    }


    private void setupTabIcons() {
        // Only the text is set here. Indexes 0 to 2 follow the addFrag order in setupViewPager:
        // related videos, comments, details.
        tabLayout.getTabAt(0).setText("ویدیو های مرتبط");
        tabLayout.getTabAt(1).setText("نظرات");
        tabLayout.getTabAt(2).setText("جزئیات");
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new End_Webview_Fragment_RelatedVideos(), ONE);
        adapter.addFrag(new End_Webview_Fragment_Comments(), TWO);
        adapter.addFrag(new End_Webview_Fragment_Details(), THREE);
        viewPager.setAdapter(adapter);
        // The pager opens on index 2, the details page. A limit of 3 keeps all three fragments
        // alive while the user swipes.
        viewPager.setCurrentItem(2);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageTransformer(true, new CubeOutTransformer());
    }

    @Override
    public void onClick(View v) {
        int view_id = v.getId();
        switch (view_id) {
            case R.id.img_video_play: {
                // A play tap always runs the subscription check. Its result comes back through
                // onFinishCheckSubscribe, which either starts a purchase or restarts this screen
                // unlocked.
                Utils.showCustomToast(getApplicationContext(), R.layout.custom_toast, R.id.txt_custom_toast, getResources().
                        getString(R.string.plz_wait), Color.WHITE);
                CheckSubscribe checkSubscribe = new CheckSubscribe(this, this);
                checkSubscribe.check();
            }
            break;
            case R.id.img_full_screen: {
                // Requests the orientation opposite to the current one. The resulting
                // onConfigurationChanged hides or shows everything except the video.
                if (getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_PORTRAIT) {
                    // Force landscape mode
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                } else {
                    // Force portrait mode
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

            }
        }
    }

    /**
     * The offline dialog needs only to close, so nothing happens here.
     */
    @Override
    public void closeDialog() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the title, tabs, pager and like bar, leaving the WebView for the video.
        // Portrait shows them again. Other orientations change nothing.
        if (newConfig.orientation == Configuration
                .ORIENTATION_LANDSCAPE
                ) {
            viewPager.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            coordinatorLayout.setVisibility(View.GONE);
            Rl_Like_Comment_View.setVisibility(View.GONE);
        }

        if (newConfig.orientation == Configuration
                .ORIENTATION_PORTRAIT
                ) {
            viewPager.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            coordinatorLayout.setVisibility(View.VISIBLE);
            Rl_Like_Comment_View.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int view_id = view.getId();
        switch (view_id) {
            case R.id.imgLike: {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Each like tap goes through three gates in order. A locked video starts the
                    // subscription check, no network opens the dialog, and a guest is sent to
                    // login. Only a logged-in user on a free or bought video toggles the like.
                    if (URL != null) {
                        if (last_clicked_video_to.getPrice() != null && !last_clicked_video_to.getPrice().trim().isEmpty() &&
                                !last_clicked_video_to.getPrice().trim().equals("0") && !purchaseSP.isPurchaseSuccessfully()) {
                            Utils.showCustomToast(getApplicationContext(), R.layout.custom_toast, R.id.txt_custom_toast, getResources().
                                    getString(R.string.plz_wait), Color.WHITE);
                            CheckSubscribe checkSubscribe = new CheckSubscribe(this, this);
                            checkSubscribe.check();

                        } else {
                            if (Utils.isNetWorkConnect(this)) {
                                if (LoginSP.isLogin) {
                                    // The toggle only changes the UI and shown_like_status. The
                                    // server call waits for onPause.
                                    int like_count = Integer.parseInt(txtLike.getText().toString().trim());
                                    // The tag decides the direction. For example, the text "5"
                                    // with tag 0 becomes tag 1 and shows 6, and a second tap shows
                                    // 5 again. txtLike must hold a plain integer for parseInt.
                                    if (Integer.parseInt(imgLike.getTag(R.id.img_like_unlike_tag).toString()) == 0) {
                                        imgLike.setImageResource(R.drawable.img_like);
                                        imgLike.setTag(R.id.img_like_unlike_tag, 1);
                                        like_count++;
                                        shown_like_status = true;
                                    } else {
                                        imgLike.setImageResource(R.drawable.img_unlike);
                                        imgLike.setTag(R.id.img_like_unlike_tag, 0);
                                        like_count--;
                                        shown_like_status = false;
                                    }
                                    // Keeps the shown count at zero or more. For example, unliking
                                    // at 0 would give -1 and shows 0.
                                    if (like_count < 0)
                                        like_count = 0;
                                    txtLike.setText(String.valueOf(like_count));
                                } else {
                                    Utils.showCustomToast(getApplicationContext(), R.layout.custom_toast, R.id.txt_custom_toast, getResources().
                                            getString(R.string.msg_login), Color.WHITE);
                                    Intent intent = new Intent(End_Webview_With3Fragments.this, Login_Activity.class);
                                    intent.putExtra("FROM_ACTIVITY", End_Webview_With3Fragments.class.getName());
                                    startActivityForResult(intent, 0);
                                }
                            } else {
                                Intent intent_dialog = new Intent(End_Webview_With3Fragments.this, DialogActivity.class);
                                // The dialog calls back through this static listener, which here
                                // is closeDialog.
                                DialogActivity.setIDialogListener(this);
                                intent_dialog.putExtra("FROM_ACTIVITY", End_Webview_With3Fragments.class.getName());
                                intent_dialog.putExtra("ACTION_CODE", DialogEnum.CLOSE.getValue());
                                intent_dialog.putExtra("MSG_HEADER", getResources().getString(R.string.turn_on_internet_test_again));
                                intent_dialog.putExtra("MSG_SUBMIT", getResources().getString(R.string.close));
                                startActivity(intent_dialog);
                            }
                        }
                    } else {
                        // With no thumbnail path there is no price gate. The network, login and
                        // toggle steps are the same as above.
                        if (Utils.isNetWorkConnect(this)) {
                            if (LoginSP.isLogin) {
                                int like_count = Integer.parseInt(txtLike.getText().toString().trim());
                                if (Integer.parseInt(imgLike.getTag(R.id.img_like_unlike_tag).toString()) == 0) {
                                    imgLike.setImageResource(R.drawable.img_like);
                                    imgLike.setTag(R.id.img_like_unlike_tag, 1);
                                    like_count++;
                                    shown_like_status = true;
                                } else {
                                    imgLike.setImageResource(R.drawable.img_unlike);
                                    imgLike.setTag(R.id.img_like_unlike_tag, 0);
                                    like_count--;
                                    shown_like_status = false;
                                }
                                if (like_count < 0)
                                    like_count = 0;
                                txtLike.setText(String.valueOf(like_count));
                            } else {
                                Utils.showCustomToast(getApplicationContext(), R.layout.custom_toast, R.id.txt_custom_toast, getResources().
                                        getString(R.string.msg_login), Color.WHITE);
                                Intent intent = new Intent(End_Webview_With3Fragments.this, Login_Activity.class);
                                intent.putExtra("FROM_ACTIVITY", End_Webview_With3Fragments.class.getName());
                                startActivityForResult(intent, 0);
                            }
                        } else {
                            Intent intent_dialog = new Intent(End_Webview_With3Fragments.this, DialogActivity.class);
                            DialogActivity.setIDialogListener(this);
                            intent_dialog.putExtra("FROM_ACTIVITY", End_Webview_With3Fragments.class.getName());
                            intent_dialog.putExtra("ACTION_CODE", DialogEnum.CLOSE.getValue());
                            intent_dialog.putExtra("MSG_HEADER", getResources().getString(R.string.turn_on_internet_test_again));
                            intent_dialog.putExtra("MSG_SUBMIT", getResources().getString(R.string.close));
                            startActivity(intent_dialog);
                        }
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {

                }
            }
            break;
            case R.id.imgDownloads: {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    // Dark background while the finger is down, as press feedback.
                    imgDownloads.setBackgroundColor(Color.parseColor("#FF1D1D1D"));
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    imgDownloads.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    img_download_click(imgDownloads);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    imgDownloads.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
            }
            break;
            case R.id.imgShare: {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    imgShare.setBackgroundColor(Color.parseColor("#FF1D1D1D"));
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    imgShare.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    // A locked video starts the subscription check instead of sharing. Otherwise
                    // share_url goes out as plain text after the first share line, through the
                    // system chooser.
                    if (URL != null) {
                        if (last_clicked_video_to.getPrice() != null && !last_clicked_video_to.getPrice().trim().isEmpty() &&
                                !last_clicked_video_to.getPrice().trim().equals("0") && !purchaseSP.isPurchaseSuccessfully()) {
                            Utils.showCustomToast(getApplicationContext(), R.layout.custom_toast, R.id.txt_custom_toast, getResources().
                                    getString(R.string.plz_wait), Color.WHITE);
                            CheckSubscribe checkSubscribe = new CheckSubscribe(this, this);
                            checkSubscribe.check();
                        } else {
                            Intent i = new Intent(android.content.Intent.ACTION_SEND);
                            i.setType("text/plain");
                            String share_send = getResources().getString(R.string.txt_share_first_line) + "\n" + share_url;
                            i.putExtra(android.content.Intent.EXTRA_TEXT, share_send);

                            startActivity(Intent.createChooser(i, "اشتراک گذاری"));
                        }
                    } else {

                        Intent i = new Intent(android.content.Intent.ACTION_SEND);
                        i.setType("text/plain");
                        String share_send = getResources().getString(R.string.txt_share_first_line) + "\n" + share_url;
                        i.putExtra(android.content.Intent.EXTRA_TEXT, share_send);
                        startActivity(Intent.createChooser(i, "اشتراک گذاری"));
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    imgShare.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
            }
            break;
        }
        return true;
    }

    /**
     * Acts on the download icon's tag. With 0 it opens the quality chooser, or login or the
     * subscription check. With 1 it plays the saved file. With 2 it cancels the running download.
     * Any other value does nothing.
     */
    private void img_download_click(View view) {
        int video_state = Integer.parseInt(view.getTag(R.id.download_video_view_tag).toString());
        if (video_state == 0) {
            // Same price gate as the play button. A locked video cannot be downloaded until the
            // subscription check passes.
            if (URL != null) {
                if (last_clicked_video_to.getPrice() != null && !last_clicked_video_to.getPrice().trim().isEmpty() &&
                        !last_clicked_video_to.getPrice().trim().equals("0") && !purchaseSP.isPurchaseSuccessfully()) {
                    Utils.showCustomToast(getApplicationContext(), R.layout.custom_toast, R.id.txt_custom_toast, getResources().
                            getString(R.string.plz_wait), Color.WHITE);
                    CheckSubscribe checkSubscribe = new CheckSubscribe(this, this);
                    checkSubscribe.check();
                } else {
                    if (LoginSP.isLogin) {
                        Intent intent = new Intent(getApplicationContext(), DownloadVideoQualityActivity.class);
                        startActivity(intent);
                    } else {
                        Utils.showCustomToast(getApplicationContext(), R.layout.custom_toast, R.id.txt_custom_toast, getResources().
                                getString(R.string.msg_login_for_download), Color.WHITE);
                        Intent intent = new Intent(End_Webview_With3Fragments.this, Login_Activity.class);
                        intent.putExtra("FROM_ACTIVITY", End_Webview_With3Fragments.class.getName());
                        startActivityForResult(intent, 0);
                    }
                }
            } else {
                if (LoginSP.isLogin) {
                    Intent intent = new Intent(getApplicationContext(), DownloadVideoQualityActivity.class);
                    startActivity(intent);
                } else {
                    Utils.showCustomToast(getApplicationContext(), R.layout.custom_toast, R.id.txt_custom_toast, getResources().
                            getString(R.string.msg_login_for_download), Color.WHITE);
                    Intent intent = new Intent(End_Webview_With3Fragments.this, Login_Activity.class);
                    intent.putExtra("FROM_ACTIVITY", End_Webview_With3Fragments.class.getName());
                    startActivityForResult(intent, 0);
                }
            }
        } else if (video_state == 1) {
            if (LoginSP.isLogin) {
                // In state 1 the path tag was set by set_img_download_status_play_video, together
                // with the state.
                String video_path = view.getTag(R.id.downloaded_video_path_tag).toString();

                Intent intent_play_video = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(video_path));
                intent_play_video.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // setDataAndType replaces the data set in the constructor with a file Uri typed
                // video/mp4, so a player app handles it.
                intent_play_video.setDataAndType(Uri.fromFile(new File(video_path)), "video/mp4");
                startActivity(intent_play_video);
            } else {
                Utils.showCustomToast(getApplicationContext(), R.layout.custom_toast, R.id.txt_custom_toast, getResources().
                        getString(R.string.msg_login_for_download), Color.WHITE);
                Intent intent = new Intent(End_Webview_With3Fragments.this, Login_Activity.class);
                intent.putExtra("FROM_ACTIVITY", End_Webview_With3Fragments.class.getName());
                startActivityForResult(intent, 0);
            }
        } else if (video_state == 2) {
            if (LoginSP.isLogin) {
                Intent intent_cancel_video_downloading = new Intent();
                // The cancel request goes out as a broadcast carrying the video id. The icon goes
                // back to state 0 at once, without waiting for a reply.
                intent_cancel_video_downloading.setAction("VIDEO_CANCEL_DOWNLOADING");
                intent_cancel_video_downloading.putExtra("video_id", last_clicked_video_to.getVideo_id());
                sendBroadcast(intent_cancel_video_downloading);

                imgDownloads.setImageResource(R.drawable.download);
                imgDownloads.setTag(R.id.download_video_view_tag, 0);
            } else {
                Utils.showCustomToast(getApplicationContext(), R.layout.custom_toast, R.id.txt_custom_toast, getResources().
                        getString(R.string.msg_login_for_download), Color.WHITE);
                Intent intent = new Intent(End_Webview_With3Fragments.this, Login_Activity.class);
                intent.putExtra("FROM_ACTIVITY", End_Webview_With3Fragments.class.getName());
                startActivityForResult(intent, 0);
            }
        }
    }

    /************Like Video********************/
    private class LikeUnLikeAsync extends AsyncTask<String, Void, List<Map<String, Object>>> {

        private String url = "";
        private String params = "";

        /**
         * Posts the video id and the user's email to the like web service, then parses the saved
         * reply into maps. The reply file is deleted after parsing. Any exception returns null,
         * which onPostExecute ignores.
         */
        @Override
        protected List<Map<String, Object>> doInBackground(String... strings) {
            List<Map<String, Object>> likeUnLikeInMap = null;
            try {
                String like_unlike_url = getResources().getString(R.string.LIKE_UNLike_WEB_SERVICE_PATH);

                Map<String, String> params = new HashMap<String, String>();
                params.put("videoId", String.valueOf(last_clicked_video_to.getVideo_id()));
                params.put("UserName", login_map.get(loginSP.EMAIL_KEY));
                download_parse_xml.getPostUrlInfo(like_unlike_url, params, Download_Parse_XML.DATA_ENUM.LIKE_UNLIKE, null);
                likeUnLikeInMap = download_parse_xml.getLikeUnLikeInMap(Download_Parse_XML.DATA_ENUM.LIKE_UNLIKE);

                download_parse_xml.deleteFile(Download_Parse_XML.DATA_ENUM.LIKE_UNLIKE, null);
            } catch (Exception e) {
                likeUnLikeInMap = null;
            }
            return likeUnLikeInMap;
        }

        @Override
        protected void onPostExecute(List<Map<String, Object>> mapList) {
            // Only a first map whose "result" parses to true counts as success. On failure the
            // icon and count stay as the user left them, and the local table is not changed.
            if (mapList != null && mapList.size() > 0) {
                if (Boolean.parseBoolean(mapList.get(0).get("result").toString())) {
                    // The count and tag are read at completion, so they reflect any taps made
                    // while the request ran.
                    int like_count = Integer.parseInt(txtLike.getText().toString().trim());

                    if (Integer.parseInt(imgLike.getTag(R.id.img_like_unlike_tag).toString()) == 0) {
                        VideoLikeBL videoLikeBL = new VideoLikeBL(End_Webview_With3Fragments.this);
                        videoLikeBL.remove(last_clicked_video_to.getVideo_id());
                    } else {
                        // Both values are the current time in epoch milliseconds.
                        String like_date = String.valueOf(new Date().getTime()); // current date
                        String like_time = String.valueOf(new Date().getTime()); // current time

                        VideoLikeBL videoLikeBL = new VideoLikeBL(End_Webview_With3Fragments.this);
                        videoLikeBL.register(last_clicked_video_to.getVideo_id(), like_date, like_time);
                    }

                    if (video_id_like_map.containsKey(last_clicked_video_to.getVideo_id())) {
                        video_id_like_map.remove(last_clicked_video_to.getVideo_id());
                    }

                    // Caching the confirmed count lets the next opening of this video show it in
                    // place of the older VideoTO count.
                    video_id_like_map.put(last_clicked_video_to.getVideo_id(), like_count);
                }
            }
        }
    }
    /****************** End Like Video*********************/

    public class CountView extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The request address is built on the UI thread from the video id, before the
            // background call reads it.
            URL_VideoCount = "http://webservice.videoapp.example/Mainservice.asmx/GetVideoInfo?VideoId=" + last_clicked_video_to.getVideo_id();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // Building Parameters
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // The reply is not used. Only the absence of an exception counts as success.
                JSONParser_XML_BASE_SendCountView.makeHttpRequest(URL_VideoCount, "GET", params, 0);
                return "SUCCESS";
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                Utils.showCustomToast(getApplicationContext(), R.layout.custom_toast, R.id.txt_custom_toast, getResources().
                        getString(R.string.error_occur), Color.WHITE);
            }
        }
    }

    /**
     * Online, it either wraps the thumbnail URL in generated HTML (isWebImage true) or loads the
     * page itself. Offline, it hides the play icon and shows the bundled refresh page, whatever
     * the arguments.
     */
    public void loadWebViewData(String url, boolean isWebImage) {
        if (Utils.isNetWorkConnect(this)) {
            if (isWebImage) {
                webView.loadDataWithBaseURL("", WebHTML.getWebImageHTML(getApplicationContext(), url), "text/html", "UTF-8", "");
            } else {
                webView.loadUrl(url);
            }
        } else {
            img_video_play.setVisibility(View.GONE);
            webView.loadUrl("file:///android_asset/html/refresh.html?urltogo=#");
        }
        webView.invalidate();
    }

    /**
     * Finds this user's local record of the video and builds the expected file name. If that file
     * exists, the icon is set to play, with tag 1 and the file path tag. Without a record, quality
     * or file, the icon is left as it was.
     */
    private void set_img_download_status_play_video() {
        VideoBL videoBL = new VideoBL(End_Webview_With3Fragments.this);
        VideoTO videoTO = videoBL.fetch_one(last_clicked_video_to.getVideo_id(), login_map.get(loginSP.EMAIL_KEY));

        if (videoTO != null) {
            String video_quality = videoTO.getVideo_quality();
            if (video_quality != null) {
                String video_name = last_clicked_video_to.getTitle();
                // The saved file is named after the title plus the extension of the chosen
                // quality's path, dot included. For example, title "Intro" with HQ path
                // ".../clip.mp4" gives "Intro.mp4". Any quality other than NQ or HQ uses the LQ
                // path.
                if (video_quality.equals("NQ")) {
                    video_name += videoTO.getVideo_path_nq().substring(videoTO.getVideo_path_nq().lastIndexOf("."), videoTO.getVideo_path_nq().length());
                } else if (video_quality.equals("HQ")) {
                    video_name += videoTO.getVideo_path_hq().substring(videoTO.getVideo_path_hq().lastIndexOf("."), videoTO.getVideo_path_hq().length());
                } else {
                    video_name += videoTO.getVideo_path_lq().substring(videoTO.getVideo_path_lq().lastIndexOf("."), videoTO.getVideo_path_lq().length());
                }

                File video_file = new File(Utils.getVideoSavePath() + "/" + video_name);
                if (video_file.exists()) {
                    imgDownloads.setImageResource(R.drawable.downloaded_video_play);
                    imgDownloads.setTag(R.id.download_video_view_tag, 1);
                    imgDownloads.setTag(R.id.downloaded_video_path_tag, video_file.getPath());
                }
            }
        }
    }

    /***
     * interfaces methods for purchase manager
     **/
    @Override
    public void onFinishSuccess() {
        // Records the purchase, then restarts with the same intent. The new onCreate sees
        // isPurchaseSuccessfully true, passes the price gate and loads full_url.
        purchaseSP.setPurchaseSuccess();
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    @Override
    public void onFinishFailed() {
        purchaseSP.setPurchaseFailed();
    }

    @Override
    public void onFinishCheckSubscribe(int result) {
        // Results -1 and 0 both start purchase flow 1, and 1 unlocks at once through
        // onFinishSuccess. Other values do nothing.
        switch (result) {
            case -1:
                runPurchase(1);
                break;
            case 0:
                runPurchase(1);
                break;
            case 1:
                // subscription is active
                onFinishSuccess();
                break;
        }

    }


    /**
     * Holds fragments and titles in two parallel lists filled by addFrag. The position order is
     * the order of addFrag calls, which setupTabIcons relies on.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returning null leaves the tab labels as set in setupTabIcons, so the stored title
            // keys are never shown.
            return null;
        }
    }
}
