/*
 * Shows the results of a text search as a scrollable list of video rows and loads more while the
 * user scrolls toward the end. onCreate reads the title and search text from the launching intent,
 * starts a Register background task and watches the scroll view. Each task posts the search text,
 * appends the parsed entries to map_list and then, on the UI thread, either shows a dialog when
 * nothing has loaded yet or calls fillVideoListInLinearLayout to add rows. The go_for_update flag
 * keeps a single task running at a time. Rows are kept unique by video ID, and a tapped row is
 * stored as the last clicked video before the detail screen opens.
 */
package com.valviria.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valviria.R;
import com.valviria.activities.base.BaseActivity;
import com.valviria.db_manager.model.to.VideoTO;
import com.valviria.enums.DialogEnum;
import com.valviria.file_manager.last_clicked_video.LastClickedVideo;
import com.valviria.utils.Constant;
import com.valviria.utils.Utils;
import com.valviria.utils.image_downloader.ImageItem;
import com.valviria.utils.image_downloader.ImageLoader;
import com.valviria.xml_parser.Download_Parse_XML;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//نمایش نتایج جستجو برای متن جستجو شده
public class Middle_Search_drawer extends BaseActivity implements DialogActivity.IDialog {
    /**
     * Holds the most recently created instance; onCreate assigns it.
     */
    public static Activity Middle_Search_drawerContext;
    TextView tV_title;
    String get_title, SearchedString;
    int index, top;
    Typeface type;
    private LinearLayout linear_header;
    private LinearLayout linear_video_list;
    private ProgressBar progress_bar_load_videos;
    private TextView txt_empty_list;
    private LastClickedVideo lastClickedVideo = new LastClickedVideo();
    private Download_Parse_XML download_parse_xml = new Download_Parse_XML();
    /**
     * True until a background load finishes without an exception; onCreate clears the shared
     * Constant lists and starts the first load only while it is true.
     */
    boolean FirstTime = true;
    /**
     * IDs of videos that already have a row, checked so an ID that appears again in map_list gets
     * no second row.
     */
    private List<Integer> root_video_added_id = new ArrayList<Integer>();
    /**
     * Every entry returned by all loads so far, in arrival order; each row's tag is its index
     * here, and the click handler uses it to find the entry again.
     */
    private List<Map<String, Object>> map_list = new ArrayList<Map<String, Object>>();
    /**
     * Screen height in pixels, compared with the last row's position in the scroll listener.
     */
    int device_height = 0;
    private ScrollView root_scroll = null;
    /**
     * False while a Register task runs, so scrolling cannot start a second one; onPostExecute sets
     * it back to true whether or not the load succeeded.
     */
    private boolean go_for_update = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_videolist);

        tV_title = (TextView) findViewById(R.id.textView);
        // This typeface is applied to the header title and to every text view in each row.
        type = Typeface.createFromAsset(getAssets(), "iraniansans2.ttf");
        linear_header = (LinearLayout) findViewById(R.id.linear_header);
        root_scroll = (ScrollView) findViewById(R.id.root_scroll);
        linear_video_list = (LinearLayout) findViewById(R.id.linear_video_list);
        progress_bar_load_videos = (ProgressBar) findViewById(R.id.progress_bar_load_videos);
        txt_empty_list = (TextView) findViewById(R.id.txt_empty_list);

        // Turns on StrictMode's default thread and VM policies for the process.
        StrictMode.enableDefaults();

        // On a new instance FirstTime is still true here, so the shared
        // Constant.Middle_List_Categories lists are emptied before any results load.
        if (FirstTime) {
            Constant.Middle_List_Categories_vid.clear();
            Constant.Middle_List_Categories_Title.clear();
            Constant.Middle_List_Categories_Desc.clear();
            Constant.Middle_List_Categories_Duration.clear();
            Constant.Middle_List_Categories_Thumbnail.clear();
            Constant.Middle_List_Categories_Link.clear();
            Constant.Middle_List_Categories_Likes.clear();
            Constant.Middle_List_Categories_CommentCount.clear();
            Constant.Middle_List_Categories_SubmitDate.clear();
        }

        Middle_Search_drawerContext = this;

        Intent in = getIntent();
        // The title is shown in the header, and the search text is sent as the Search parameter of
        // every request.
        get_title = in.getStringExtra("title");
        SearchedString = in.getStringExtra("SearchedString");

        tV_title.setText(get_title);
        tV_title.setTypeface(type);

        if (FirstTime) {
            // Cleared before execute so that a scroll event during the first load cannot start
            // another one.
            go_for_update = false;
            new Register().execute();
        }

        device_height = getResources().getDisplayMetrics().heightPixels;
        root_scroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            public void onScrollChanged() {
                // With an empty list there is no last row, so only a filled list asks more.
                if (go_for_update && linear_video_list.getChildCount() > 0) {
                    // The last child is the most recently appended row, i.e. the bottom of the
                    // list.
                    View last_view = linear_video_list.getChildAt(linear_video_list.getChildCount() - 1);
                    int[] locations = new int[2];
                    // getLocationInWindow writes the x and y of the row's top-left corner, so
                    // locations[1] is its top edge in window coordinates.
                    last_view.getLocationInWindow(locations);
                    int header_height = linear_header.getHeight();

                    // Loads more once the last row's top plus the header height and a 50 pixel
                    // margin fits within the screen height. Example: with a 1920 pixel screen and
                    // a 150 pixel header, a top at 1700 gives 1900 and loads; a top at 1750 gives
                    // 1950 and waits.
                    if (locations[1] + header_height + 50 <= device_height) {
                        go_for_update = false;
                        // Each load posts the same search text, so entries it repeats are skipped
                        // by ID when the list is filled.
                        new Register().execute();
                    }
                }
            }
        });

        // Records an analytics event whose label carries the search text.
        Utils.setGoogleAnalyticsEvent(Middle_Search_drawer.this, "0", "onCreate()/Search Text=" + SearchedString, Middle_Search_drawer.class.getName());
    }

    //استفاده شده IDialog بر روی اینترفیس closeDialog() متد
    @Override
    public void closeDialog() {
        // This activity is registered as the dialog's listener in onPostExecute, so a close
        // through that interface ends this screen too.
        finish();
    }

    //وظیفه پر کردن لیست فیلم ها را بر عهده دارد
    private void fillVideoListInLinearLayout() {
        // Starts at -1 and grows for every entry, skipped ones included, so each row's tag equals
        // its entry's index in map_list. Example: IDs 5, 7, 5, 9 give rows tagged 0, 1 and 3.
        int counter = -1;
        for (Map<String, Object> map_data : map_list) {
            counter++;

            // The ID is trimmed and all spaces are removed before parsing, so "1 2" reads as 12.
            try {
                //بدست آوردن ای دی فیلم
                int video_id = Integer.parseInt(map_data.get("ID").toString().trim().replaceAll(" ", ""));

                //در صورتی که از قبل در لیست وجود داشته باشد دوباره اضافه نمیگردد
                if (!root_video_added_id.contains(video_id)) {

                    //ساخت نمای ردیف فیلم
                    LayoutInflater layoutInflater = getLayoutInflater();
                    // Inflated without a parent; addView below attaches it to the list.
                    View view = layoutInflater.inflate(R.layout.list_row_videolist, null);
                    view.setTag(counter);

                    TextView title = (TextView) view.findViewById(R.id.title);
                    TextView description = (TextView) view.findViewById(R.id.artist);
                    TextView duration = (TextView) view.findViewById(R.id.duration);
                    ImageView thumb_image = (ImageView) view.findViewById(R.id.list_image);

                    title.setText(map_data.get("Title").toString());
                    title.setTypeface(type);
                    // Html.fromHtml followed by toString keeps the description's text and drops
                    // its markup.
                    description.setText(Html.fromHtml(map_data.get("Description").toString()).toString());
                    description.setTypeface(type);
                    duration.setText(map_data.get("Duration").toString());
                    duration.setTypeface(type);

                    // The thumbnail request uses the row's index as its id and the title as the
                    // file name under the video save path, and targets this row's image view.
                    ImageItem imageItem = new ImageItem();
                    imageItem.setId(counter);
                    imageItem.setImage_link(map_data.get("Thumbnail").toString());
                    imageItem.setImage_directory(Utils.getVideoSavePath());
                    imageItem.setImage_name(map_data.get("Title").toString());
                    imageItem.setImageView(thumb_image);

                    // A new loader is created for each row.
                    ImageLoader imageLoader = new ImageLoader();
                    imageLoader.addToLoader(getApplicationContext(), imageItem);

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The tag set when the row was built gives the entry's index in
                            // map_list.
                            int position = Integer.parseInt(view.getTag().toString());
                            if (map_list != null) {
                                // Any failure here, such as a non-numeric ID in setClickedData, is
                                // swallowed and the detail screen is not opened.
                                try {
                                    Map<String, Object> map_data = map_list.get(position);
                                    Intent intent = new Intent(Middle_Search_drawer.this, End_Webview_With3Fragments.class);

                                    // Called before startActivity so the clicked video is already
                                    // stored when the detail screen starts.
                                    setClickedData(map_data);
                                    startActivity(intent);
                                } catch (Exception ex) {

                                }
                            }
                        }
                    });
                    // Appended, so rows keep map_list order also when a repeated ID was skipped.
                    linear_video_list.addView(view);

                    //ای دی فیلم به لیستی که جلوگیری از تکرار فیلم ها میگردد اضافه میشود
                    root_video_added_id.add(video_id);
                }
            } catch (Exception ex) {
                // An entry with a non-numeric ID or a missing field gets no row; later ones still do.
            }
        }
    }

    /**
     * Copies an entry into a VideoTO and stores it as the last clicked video. A missing key falls
     * back to "0" for count-like fields such as ID, Likes and Price and to an empty string for
     * text and URLs, and each value is trimmed. Only the ID is parsed, so a non-numeric one throws
     * NumberFormatException to the caller.
     */
    private void setClickedData(Map<String, Object> map_data) {
        //ذخیره فیلم کلیک شده در کلاس کلیک شده
        Object vid = map_data.get("ID") != null ? map_data.get("ID") : "0";
        Object link = map_data.get("VideoLink") != null ? map_data.get("VideoLink") : "";
        Object likes = map_data.get("Likes") != null ? map_data.get("Likes") : "0";
        Object comment_count = map_data.get("CommentCount") != null ? map_data.get("CommentCount") : "0";
        Object submit_date = map_data.get("SubmitDate") != null ? map_data.get("SubmitDate") : "";
        Object description = map_data.get("Description") != null ? map_data.get("Description") : "";
        Object title = map_data.get("Title") != null ? map_data.get("Title") : "";
        Object view_count = map_data.get("ViewCount") != null ? map_data.get("ViewCount") : "0";
        Object price = map_data.get("Price") != null ? map_data.get("Price") : "0";
        Object share_url = map_data.get("ShareURL") != null ? map_data.get("ShareURL") : "";
        Object hq_url = map_data.get("HQ_URL") != null ? map_data.get("HQ_URL") : "";
        Object mq_url = map_data.get("MQ_URL") != null ? map_data.get("MQ_URL") : "";
        Object lq_url = map_data.get("LQ_URL") != null ? map_data.get("LQ_URL") : "";
        Object full_url = map_data.get("FullUrl") != null ? map_data.get("FullUrl") : "";
        Object duration = map_data.get("Duration") != null ? map_data.get("Duration") : "0";
        Object thumbnail = map_data.get("Thumbnail") != null ? map_data.get("Thumbnail") : "";

        VideoTO videoTO = new VideoTO();
        videoTO.setVideo_id(Long.parseLong(vid.toString().trim()));
        videoTO.setTitle(title.toString().trim());
        videoTO.setDescription(description.toString().trim());
        videoTO.setDuration(duration.toString().trim());
        videoTO.setThumbnail_path(thumbnail.toString().trim());
        videoTO.setVideo_path_lq(lq_url.toString().trim());
        videoTO.setVideo_path_nq(mq_url.toString().trim());
        videoTO.setVideo_path_hq(hq_url.toString().trim());
        videoTO.setShare_url(share_url.toString().trim());
        videoTO.setLink_path(link.toString().trim());
        videoTO.setComment_count(comment_count.toString().trim());
        videoTO.setLike_count(likes.toString().trim());
        videoTO.setSubmit_date(submit_date.toString().trim());
        videoTO.setView_count(view_count.toString().trim());
        videoTO.setPrice(price.toString().trim());
        videoTO.setFull_url(full_url.toString().trim());

        lastClickedVideo.setLastClickedVideo(videoTO);
    }

    //دریافت نتایج جستجو از وب سرویس در پس زمینه
    public class Register extends AsyncTask<String, String, Void> {
        // Set when the request or its parsing fails, so the dialog reports the error.
        boolean failed = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected Void doInBackground(String... args) {
            try {
                // The service address comes from a string resource.
                String search_url = getResources().getString(R.string.SEARCH_WEB_SERVICE_PATH);

                Map<String, String> params = new HashMap<String, String>();
                params.put("Search", SearchedString);

                //ارسال درخواست جستجو و خواندن نتایج
                download_parse_xml.getPostUrlInfo(search_url, params, Download_Parse_XML.DATA_ENUM.SEARCH, null);
                // Reads the entries parsed from the downloaded SEARCH data; the downloaded data is
                // deleted on the next line once they are in memory.
                List<Map<String, Object>> temp_list = download_parse_xml.getVideoDataInMap(Download_Parse_XML.DATA_ENUM.SEARCH, null);
                download_parse_xml.deleteFile(Download_Parse_XML.DATA_ENUM.SEARCH, null);

                // A null or empty result adds nothing and leaves map_list as it was.
                if (temp_list != null && temp_list.size() > 0) {
                    for (Map<String, Object> map : temp_list) {
                        // Entries are appended, so earlier results stay and the row tags already
                        // set remain valid indexes.
                        map_list.add(map);
                    }
                }
                // Reached only when the request and parsing throw nothing. On an exception map_list
                // keeps only what earlier loads added, and failed is set.
                FirstTime = false;
            } catch (Exception ex) {
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The "not found" dialog (or the error, when the request failed) appears only when no
            // load has produced any result, not when a later page adds nothing.
            if (map_list == null || map_list.size() < 1) {
                // The dialog receives this class's name, a CLOSE action code, the header text and
                // the button label as extras.
                Intent intent_dialog = new Intent(Middle_Search_drawer.this, DialogActivity.class);
                // Registering this activity as the listener lets closeDialog finish it.
                DialogActivity.setIDialogListener(Middle_Search_drawer.this);
                intent_dialog.putExtra("FROM_ACTIVITY", Middle_Search_drawer.this.getClass().getName());
                intent_dialog.putExtra("ACTION_CODE", DialogEnum.CLOSE.getValue());
                intent_dialog.putExtra("MSG_HEADER", getResources().getString(failed ? R.string.error_occur : R.string.not_found_video));
                intent_dialog.putExtra("MSG_SUBMIT", getResources().getString(R.string.close));
                startActivity(intent_dialog);

                // Hides the list and the spinner and shows the empty-list text in their place.
                root_scroll.setVisibility(View.GONE);
                linear_video_list.setVisibility(View.GONE);
                progress_bar_load_videos.setVisibility(View.GONE);
                txt_empty_list.setVisibility(View.VISIBLE);
            } else {
                // With results, the spinner and empty text are hidden and the list is shown.
                txt_empty_list.setVisibility(View.GONE);
                progress_bar_load_videos.setVisibility(View.GONE);
                root_scroll.setVisibility(View.VISIBLE);
                linear_video_list.setVisibility(View.VISIBLE);
                if (getApplicationContext() != null) {
                    // Walks the whole of map_list each time, but entries whose ID already has a
                    // row are skipped, so only new ones add views.
                    fillVideoListInLinearLayout();
                }
            }
            // Set on both branches, re-enabling scroll-triggered loads after every task, including
            // one that failed.
            go_for_update = true;
        }

    }
}
