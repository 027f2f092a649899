/*
 * Builds a scrolling column of special-video rows from data held by Download_Parse_XML and fetches
 * more as the user scrolls. onCreateView renders whatever is already loaded and adds a scroll
 * listener. When the scroll passes a growing threshold, GetVideoList downloads the next page in
 * the background, and its onPostExecute calls loadAndShowData again, which adds only rows whose ID
 * is not yet shown. Tapping a row finds its map in map_list by the row's position tag, copies it
 * into a VideoTO stored through LastClickedVideo, and then opens End_Webview_With3Fragments.
 */
package com.valviria.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valviria.R;
import com.valviria.activities.End_Webview_With3Fragments;
import com.valviria.db_manager.model.to.VideoTO;
import com.valviria.file_manager.last_clicked_video.LastClickedVideo;
import com.valviria.utils.Utils;
import com.valviria.utils.image_downloader.ImageItem;
import com.valviria.utils.image_downloader.ImageLoader;
import com.valviria.xml_parser.Download_Parse_XML;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Main_Frag_SpecialVideos extends Fragment implements View.OnClickListener {
    /**
     * One instance serves both paths: GetVideoList calls getUrlInfo on it, and loadAndShowData
     * then reads the result back through getVideoDataInMap.
     */
    private Download_Parse_XML download_parse_xml = new Download_Parse_XML();
    private LastClickedVideo lastClickedVideo = new LastClickedVideo();
    /**
     * Replaced on each loadAndShowData call; onClick indexes into it with row tags, so tags must
     * match positions in the latest list.
     */
    private List<Map<String, Object>> map_list = null;
    /**
     * IDs already rendered, so a reload that returns earlier entries again does not duplicate
     * their rows.
     */
    private List<Integer> special_video_added_list = new ArrayList<>();
    private LinearLayout root_linear;
    private ScrollView root_scroll;
    public static ArrayList<String> id = new ArrayList<>();
    Typeface type;
    /**
     * Scroll offset in pixels; passing it starts the next page fetch.
     */
    int scroll_threshold = 0;
    /**
     * Paging offset sent to the web service, raised by 10 per fetch.
     */
    int CallNumber = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // this is called by the Android framework when it's time to display this fragment (the screen)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // this root view will hold all the visual elements on the screen,
        // such that we can refer to the root view when we are looking to find a visual element
        View root_view = inflater.inflate(R.layout.fragment_specialvideo, container, false);

        // One typeface loaded from assets and applied to each row's title, description and
        // duration.
        type = Typeface.createFromAsset(getActivity().getAssets(), "iraniansans2.ttf");

        root_scroll = (ScrollView) root_view.findViewById(R.id.root_scroll);
        root_linear = (LinearLayout) root_view.findViewById(R.id.root_linear);

        // Screen height minus 300, e.g. 1920 - 300 = 1620 on a 1920-pixel display.
        scroll_threshold = getResources().getDisplayMetrics().heightPixels - 300;

        // The observer calls this on every scroll change of the view tree, so the check must stay
        // cheap.
        root_scroll.getViewTreeObserver().addOnScrollChangedListener(
                new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        // The threshold grows by its first value on each trigger, e.g. 1620,
                        // 3240, 4860, as each fetch adds rows below.
                        if (root_scroll.getScrollY() > scroll_threshold){
                            scroll_threshold = scroll_threshold + getResources().getDisplayMetrics().heightPixels - 300;
                            // The threshold is raised before the fetch starts, so further
                            // scrolling within the same band does not launch another task.
                            new GetVideoList().execute();
                        }
                    }
                }
        );

        // load the special videos data, add it to the view and show it on screen
        loadAndShowData();
        return root_view;
    }

    /**
     * loads the special videos data and dynamically adds the data to the screen
     */
    private void loadAndShowData() {
        // Any exception, such as a missing key or a non-numeric ID, ends the loop quietly; rows
        // added before it stay on screen.
        try {
            // load the videos data in to the list of map object
            map_list = download_parse_xml.getVideoDataInMap(Download_Parse_XML.DATA_ENUM.SPECIAL_VIDEO, null);
            // in case the data exist we add it to the screen
            if (map_list != null && map_list.size() > 0) {
                // in case the data exist we add the data
                int counter = 0;
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                for (int i = 0; i < map_list.size(); i++) {
                    Map<String, Object> map_data = map_list.get(i);

                    // The ID is trimmed and parsed as an int, e.g. " 42 " gives 42, and serves as
                    // the duplicate check key.
                    int video_id = Integer.parseInt(map_data.get("ID").toString().trim());
                    if (!special_video_added_list.contains(video_id)) {
                        special_video_added_list.add(video_id);

                        // Inflated against root_linear for its layout params but not attached;
                        // addView below attaches it once it is filled.
                        View view = inflater.inflate(R.layout.list_row_videolist_speical, root_linear, false);

                        // counter rises for every entry, skipped ones included, so the tag equals
                        // the index in map_list: if 10 of 15 entries are already shown, the 11th
                        // entry's row gets tag 10.
                        view.setTag(R.id.special_video_position_img_tag, counter);
                        view.setOnClickListener(this);

                        TextView title = (TextView) view.findViewById(R.id.title);
                        TextView description = (TextView) view.findViewById(R.id.artist);
                        TextView duration = (TextView) view.findViewById(R.id.duration);
                        ImageView thumb_image = (ImageView) view.findViewById(R.id.list_image);

                        title.setText(map_data.get("Title").toString().trim());
                        title.setTypeface(type);
                        // Html.fromHtml turns the description's markup into plain text before it
                        // is shown.
                        description.setText(Html.fromHtml(map_data.get("Description").toString().trim()).toString());
                        description.setTypeface(type);
                        duration.setText(map_data.get("Duration").toString().trim());
                        duration.setTypeface(type);

                        // The thumbnail is queued for loading with the video save path as its
                        // directory and the title as its file name.
                        ImageItem imageItem = new ImageItem();
                        imageItem.setId(counter);
                        imageItem.setImage_link(map_data.get("Thumbnail").toString().trim());
                        imageItem.setImage_directory(Utils.getVideoSavePath());
                        imageItem.setImage_name(map_data.get("Title").toString().trim());
                        imageItem.setImageView(thumb_image);
                        ImageLoader imageLoader = new ImageLoader();
                        imageLoader.addToLoader(getActivity(), imageItem);

                        root_linear.addView(view);
                    }
                    // Incremented outside the duplicate check so it keeps matching the loop index.
                    counter++;
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        // Only views whose id is root_item_relative are handled; rows register this listener on
        // their inflated root.
        switch (v.getId()) {
            case R.id.root_item_relative:
                try {
                    // The position tag set while rendering selects the same entry in map_list.
                    int position = Integer.parseInt(v.getTag(R.id.special_video_position_img_tag).toString());
                    Map<String, Object> map_data = map_list.get(position);
                    Intent intent = new Intent(getActivity(), End_Webview_With3Fragments.class);
                    // The video is stored before the activity starts, so it is in place when the
                    // new screen opens.
                    setClickedData(map_data);
                    startActivity(intent);
                } catch (Exception e) {

                }
                break;
        }
    }

    /**
     * sets the last clicked video data into an object as a global memory for later use
     *
     * @param map_data is the data object that contains the collected video data
     */
    private void setClickedData(Map<String, Object> map_data) {
        // set the clicked data in to temporary object
        Object vid = "0", link = "", likes = "0", comment_count = "0", submit_date = "", description = "",
                title = "", view_count = "0", price = "0", share_url = "", hq_url = "", mq_url = "",
                lq_url = "", full_url = "", duration = "0", thumbnail = "";

        // Each key replaces its default only when present, so the toString and trim calls below
        // never meet null.
        if (map_data.get("ID") != null)
            vid = map_data.get("ID");

        if (map_data.get("VideoLink") != null)
            link = map_data.get("VideoLink");

        if (map_data.get("Likes") != null)
            likes = map_data.get("Likes");

        if (map_data.get("CommentCount") != null)
            comment_count = map_data.get("CommentCount");

        if (map_data.get("SubmitDate") != null)
            submit_date = map_data.get("SubmitDate");

        if (map_data.get("Description") != null)
            description = map_data.get("Description");

        if (map_data.get("Title") != null)
            title = map_data.get("Title");

        if (map_data.get("ViewCount") != null)
            view_count = map_data.get("ViewCount");

        if (map_data.get("Price") != null)
            price = map_data.get("Price");

        if (map_data.get("ShareURL") != null)
            share_url = map_data.get("ShareURL");

        if (map_data.get("HQ_URL") != null)
            hq_url = map_data.get("HQ_URL");

        if (map_data.get("MQ_URL") != null)
            mq_url = map_data.get("MQ_URL");

        if (map_data.get("LQ_URL") != null)
            lq_url = map_data.get("LQ_URL");

        if (map_data.get("FullUrl") != null)
            full_url = map_data.get("FullUrl");

        if (map_data.get("Duration") != null)
            duration = map_data.get("Duration");

        if (map_data.get("Thumbnail") != null)
            thumbnail = map_data.get("Thumbnail");

        // create new video object and put it in last clicked video object
        VideoTO videoTO = new VideoTO();
        // The ID is parsed as a long; a missing ID keeps the default "0" and gives 0.
        videoTO.setVideo_id(Long.parseLong(vid.toString().trim()));
        videoTO.setTitle(title.toString().trim());
        videoTO.setDescription(description.toString().trim());
        videoTO.setDuration(duration.toString().trim());
        videoTO.setThumbnail_path(thumbnail.toString().trim());
        videoTO.setVideo_path_lq(lq_url.toString().trim());
        // The medium-quality URL is stored as the nq path.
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
        // Handed to LastClickedVideo, which is where the clicked video is kept for later use.
        lastClickedVideo.setLastClickedVideo(videoTO);
    }

    /**
     * Runs the network fetch off the UI thread, then re-renders on the UI thread in onPostExecute.
     */
    public class GetVideoList extends AsyncTask<String, String, Void> {
        @Override
        protected Void doInBackground(String... params) {
            try {
                // The offset is raised before the request, so the first scroll fetch asks for
                // offset 10 and the next for 20.
                CallNumber = CallNumber + 10;
                // PARAM1 becomes the cGET string resource and PARAM2 the offset CallNumber.
                String special_video_url = getResources().getString(R.string.SPECIAL_VIDEO_WEB_SERVICE_PATH).replace("PARAM1", getResources().getString(R.string.cGET)).replace("PARAM2", String.valueOf(CallNumber));
                // The downloaded page is left in download_parse_xml for loadAndShowData to read.
                download_parse_xml.getUrlInfo(special_video_url, null, Download_Parse_XML.DATA_ENUM.SPECIAL_VIDEO, null);
            } catch (Exception e) {
                // A failed request takes its step back, so the page is asked again.
                CallNumber = CallNumber - 10;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs whether the fetch succeeded or not; with nothing new, the ID check adds no
            // rows.
            loadAndShowData();
        }
    }
}
