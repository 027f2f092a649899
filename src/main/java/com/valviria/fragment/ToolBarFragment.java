/*
 * Runs a toolbar with a title mode and a search mode, plus a delayed autocomplete lookup for the
 * search field. Tapping the search icon swaps the title and menu icon for the text field. Each
 * keystroke schedules a check on the UI thread, and a background task runs only after typing
 * pauses. That task downloads and parses matches into VideoTO objects stored in the shared
 * auto_complete_data field. onPostExecute builds an adapter and re-sets the field's text so the
 * widget filters and shows the dropdown. Picking a row stores that video in LastClickedVideo and
 * opens the player activity, while the keyboard's Done action opens the search activity.
 */
package com.valviria.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mikepenz.materialdrawer.Drawer;
import com.valviria.R;
import com.valviria.activities.End_Webview_With3Fragments;
import com.valviria.activities.Middle_Search_drawer;
import com.valviria.db_manager.model.to.VideoTO;
import com.valviria.file_manager.last_clicked_video.LastClickedVideo;
import com.valviria.xml_parser.Download_Parse_XML;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provide Tool Bar View on All Activities
 */
public class ToolBarFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener, TextWatcher {

    /**
     * Root toolbar layout: hideToolbar and showToolbar change its visibility, and it is
     * invalidated after each mode switch.
     */
    private RelativeLayout relative_toolbar = null;
    private ImageView img_search = null;
    private AutoCompleteTextView autocomplete_search = null;
    private ImageView img_nav_toolbar = null;
    private TextView title_toolbar = null;

    /**
     * One instance is reused by every SearchAutoCompleteAsync; each task posts and then reads back
     * under the same type and key.
     */
    private Download_Parse_XML download_parse_xml = new Download_Parse_XML();
    private LastClickedVideo lastClickedVideo = new LastClickedVideo();
    private ImageView img_cancel_search = null;
    private ImageView img_back_search = null;
    private Typeface typeface = null;
    /**
     * The progress bar and the back icon share one spot; visible_invisible_search_progress shows
     * exactly one of them.
     */
    private ProgressBar progress_bar_load_video = null;
    /**
     * Set in onAttach by casting the host activity, so a host that does not implement
     * IDrawerHandler fails there with a ClassCastException.
     */
    private IDrawerHandler iDrawerHandler = null;
    /**
     * Wall-clock milliseconds of the latest text change, compared by each delayed runnable against
     * the time it fires.
     */
    private long last_text_change_time = 0;
    private long auto_complete_check_time = 0;

    /**
     * A scheduled check fires 900 ms after its keystroke and proceeds only if 800 ms have passed
     * since the newest keystroke. For keystrokes at 0 and 300 ms, the first check fires at 900
     * with a gap of 600 and is skipped; the second fires at 1200 with a gap of 900 and runs.
     */
    private final int AUTO_COMPLETE_HANDLER_DELAY = 900;
    private final int AUTO_COMPLETE_DELAY = 800;
    /**
     * Written by doInBackground on a worker thread and by publishResults on the UI thread, and
     * read by both. It is always replaced with a new list rather than mutated.
     */
    private volatile List<VideoTO> auto_complete_data = new ArrayList<VideoTO>();
    /**
     * Latch so that onPostExecute re-sets the text only once per entry; onTextChanged clears it
     * when the field becomes empty.
     */
    private boolean show_auto_complete_dialog = false;

    public ToolBarFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // set callback listeners
        iDrawerHandler = (IDrawerHandler) getActivity();

    }

    /**
     * Inflates the toolbar, routes all four icons to onClick and gives the field and title the
     * same asset font. The fragment itself listens for editor actions and text changes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.toolbar, container, false);
        relative_toolbar = (RelativeLayout) view.findViewById(R.id.toolbar);
        img_search = (ImageView) view.findViewById(R.id.img_search);
        autocomplete_search = (AutoCompleteTextView) view.findViewById(R.id.autocomplete_search);
        title_toolbar = (TextView) view.findViewById(R.id.title_toolbar);
        img_nav_toolbar = (ImageView) view.findViewById(R.id.img_nav_toolbar);
        img_cancel_search = (ImageView) view.findViewById(R.id.img_cancel_search);
        img_back_search = (ImageView) view.findViewById(R.id.img_back_search);
        progress_bar_load_video = (ProgressBar) view.findViewById(R.id.progress_bar_load_video);
        // setOnClickListener
        img_search.setOnClickListener(this);
        img_nav_toolbar.setOnClickListener(this);
        img_cancel_search.setOnClickListener(this);
        img_back_search.setOnClickListener(this);
        //set Font
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "iraniansans2.ttf");
        autocomplete_search.setTypeface(typeface);
        title_toolbar.setTypeface(typeface);

        //set Listener Search editText
        autocomplete_search.setOnEditorActionListener(this);
        autocomplete_search.addTextChangedListener(this);

        return view;
    }


    @Override
    public void onClick(View view) {
        // Only these four ids are registered with this listener; any other id falls through with
        // no effect.
        final int view_id = view.getId();

        if (view_id == R.id.img_search) {
            // Entering search mode hides the title, menu and search icons, shows the field with
            // its cancel and back icons, focuses the field and forces the soft keyboard open.
            title_toolbar.setVisibility(View.GONE);
            img_nav_toolbar.setVisibility(View.GONE);
            img_search.setVisibility(View.GONE);
            autocomplete_search.setVisibility(View.VISIBLE);
            img_cancel_search.setVisibility(View.VISIBLE);
            img_back_search.setVisibility(View.VISIBLE);
            relative_toolbar.invalidate();
            autocomplete_search.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(autocomplete_search, InputMethodManager.SHOW_FORCED);
        } else if (view_id == R.id.img_cancel_search) {
            // The first tap clears non-blank text. A blank or whitespace-only field, such as "  "
            // (trimmed length 0), leaves search mode instead.
            if (autocomplete_search.getText().toString().trim().length() > 0) {
                autocomplete_search.setText("");
            } else {
                resetSearch();
            }
        } else if (view_id == R.id.img_back_search) {
            resetSearch();
        } else if (view_id == R.id.img_nav_toolbar && iDrawerHandler != null) {
            iDrawerHandler.handleDrawer();
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Returning false lets the widget apply its default handling for the action as well.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            showSearchResult();
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Clearing the field resets the latch, so the next set of results re-sets the text and
        // opens the dropdown again.
        if(charSequence.length()<1){
            show_auto_complete_dialog=false;
        }
        // Programmatic setText calls also reach here, so they stamp the time and schedule a check
        // like typing does.
        last_text_change_time = new Date().getTime();
        checkAndCallAutoCompleteData(String.valueOf(charSequence));
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * The setText("") call runs onTextChanged with empty text, which clears the latch and hides
     * the progress bar before the title mode is restored.
     */
    public void resetSearch() {
        autocomplete_search.setText("");
        title_toolbar.setVisibility(View.VISIBLE);
        img_nav_toolbar.setVisibility(View.VISIBLE);
        img_search.setVisibility(View.VISIBLE);
        autocomplete_search.setVisibility(View.GONE);
        img_cancel_search.setVisibility(View.GONE);
        img_back_search.setVisibility(View.GONE);
        relative_toolbar.invalidate();
    }

    public void setToolbarTitle(String title) {
        title_toolbar.setText(title);
        title_toolbar.invalidate();
    }

    public void toggleDrawer(Drawer drawer) {
        // A null drawer is ignored; otherwise an open drawer is closed and a closed one is opened.
        if (drawer != null && !drawer.isDrawerOpen()) {
            drawer.openDrawer();
        } else if (drawer != null) {
            drawer.closeDrawer();
        }
    }

    /* Show Search Activity */
    private void showSearchResult() {
        if (autocomplete_search != null){
            String searchString = autocomplete_search.getText().toString();
            // Needs at least two non-space characters: "a" does nothing, while "ab" opens the
            // search.
            if (searchString != null && searchString.trim().length() > 1) {
                Intent next_activity_Intent = new Intent(getActivity(), Middle_Search_drawer.class);
                // Spaces in the trimmed text become %20, so " cat video " is sent as
                // "cat%20video". The title extra uses the untrimmed text.
                next_activity_Intent.putExtra("SearchedString", searchString.trim().replaceAll(" ", "%20"));
                next_activity_Intent.putExtra("title", "نتیجه جستجو برای " + searchString);
                startActivity(next_activity_Intent);
            }
        }
    }

    /* Load auto complete data once typing has paused */
    private void checkAndCallAutoCompleteData(String autocomplete_string) {
        // Uses the same two-character rule; shorter text only hides the progress bar.
        if (autocomplete_string != null && autocomplete_string.trim().length() > 1) {
            visible_invisible_search_progress(true);
            final String search_text = autocomplete_string;
            /* Delayed check: only download if no newer text change happened meanwhile */
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    auto_complete_check_time = new Date().getTime();
                    if ((auto_complete_check_time - last_text_change_time) >= AUTO_COMPLETE_DELAY) {
                        SearchAutoCompleteAsync asyncTask = new SearchAutoCompleteAsync();
                        asyncTask.execute(search_text);
                    }
                }
            }, AUTO_COMPLETE_HANDLER_DELAY);
        } else {
            visible_invisible_search_progress(false);
        }
    }

    /**
     * Shows rows from the list it was built with, not from whatever auto_complete_data holds
     * later.
     */
    private class AutoCompleteAdapter extends BaseAdapter implements Filterable {

        private List<VideoTO> list_search_data = null;

        public AutoCompleteAdapter(List<VideoTO> list_search_data) {
            this.list_search_data = list_search_data;
        }

        @Override
        public int getCount() {
            // Caps the dropdown at three rows: five results show 3, and two show 2.
            return (list_search_data.size() <= 3 ? list_search_data.size() : 3);
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the VideoTO. The click listener therefore reads
            // list_search_data directly and overwrites the text the widget inserts for the picked
            // row.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Inflates a new row on every call without reusing the recycled view; each row shows
            // only the title.
            View item_view = LayoutInflater.from(getActivity()).inflate(R.layout.auto_complete_item, viewGroup, false);
            TextView txt_auto_complete_item = (TextView) item_view.findViewById(R.id.txt_auto_complete_item);
            txt_auto_complete_item.setText(list_search_data.get(position).getTitle());
            return item_view;
        }

        /* Constraint Filtering */
        private Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence search_text) {
                FilterResults results = new FilterResults();       //Holds the results of a filtering operation in values
                ArrayList<VideoTO> FilteredArrList = new ArrayList<VideoTO>();

                // With a null constraint or null data, the empty results carry count 0 and null
                // values. publishResults then sets auto_complete_data to null and invalidates the
                // list.
                if (search_text == null || auto_complete_data == null) {
                    return results;
                } else {
                    // copy all downloaded items, no narrowing is done
                    int data_count = auto_complete_data.size();
                    // Runs on the filter's worker thread and ignores the constraint. Every
                    // downloaded item passes, so filtering only republishes the latest download.
                    for (int i = 0; i < data_count; i++) {
                        VideoTO videoTO = auto_complete_data.get(i);
                        FilteredArrList.add(videoTO);
                    }
                    results.values = FilteredArrList;
                    results.count = FilteredArrList.size();
                }
                return results;

            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread and swaps the shared list for the copy. The adapter keeps
                // drawing from its own list_search_data.
                auto_complete_data = (ArrayList<VideoTO>) results.values;
                // A non-empty result redraws the rows and lets the dropdown show, while an empty
                // one marks the data invalid.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
                // Moves the cursor back to the end of the text after the re-set.
                autocomplete_search.setSelection(autocomplete_search.getText().toString().length());
            }
        };

        @Override
        public Filter getFilter() {
            return filter;
        }

    }

    /**
     * Takes the typed text, stores its results in auto_complete_data and returns the encoded
     * query, or null if any step throws.
     */
    private class SearchAutoCompleteAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... search_string) {
            try {
            /* Get URL From Strings Xml */
                String search_url = getActivity().getResources().getString(R.string.SEARCH_WEB_SERVICE_PATH);
                // replace all white space with %20
                search_string[0] = search_string[0].trim().replaceAll(" ", "%20");
                //Construction PostData
                Map<String, String> post_map = new HashMap<String, String>();
                post_map.put("Search", search_string[0]);

                // call Download_Parse_XML
                download_parse_xml.getPostUrlInfo(search_url, post_map, Download_Parse_XML.DATA_ENUM.OTHER,
                        Download_Parse_XML.DATA_ENUM.SEARCH.getValue() + "_AutoComplete");

                // get data from download_parse_xml
                List<Map<String, Object>> map_list = download_parse_xml.getVideoDataInMap(Download_Parse_XML.DATA_ENUM.OTHER,
                        Download_Parse_XML.DATA_ENUM.SEARCH.getValue() + "_AutoComplete");

                // check map_list for null
                if (map_list != null && map_list.size() > 0) {
                    // build the new data apart, and put it in place only once complete
                    List<VideoTO> new_auto_complete_data = new ArrayList<VideoTO>();
                    for (Map<String, Object> map_data : map_list) {
                        // Get Each Map Object
                        Object vid = (map_data.get("ID") != null ? map_data.get("ID") : "0");
                        Object link = (map_data.get("VideoLink") != null ? map_data.get("VideoLink") : "");
                        Object likes = (map_data.get("Likes") != null ? map_data.get("Likes") : "0");
                        Object comment_count = (map_data.get("CommentCount") != null ? map_data.get("CommentCount") : "0");
                        Object submit_date = (map_data.get("SubmitDate") != null ? map_data.get("SubmitDate") : "");
                        Object description = (map_data.get("Description") != null ? map_data.get("Description") : "");
                        Object title = (map_data.get("Title") != null ? map_data.get("Title") : "");
                        Object view_count = (map_data.get("ViewCount") != null ? map_data.get("ViewCount") : "0");
                        Object price = (map_data.get("Price") != null ? map_data.get("Price") : "0");
                        Object share_url = (map_data.get("ShareURL") != null ? map_data.get("ShareURL") : "");
                        Object hq_url = (map_data.get("HQ_URL") != null ? map_data.get("HQ_URL") : "");
                        Object mq_url = (map_data.get("MQ_URL") != null ? map_data.get("MQ_URL") : "");
                        Object lq_url = (map_data.get("LQ_URL") != null ? map_data.get("LQ_URL") : "");
                        Object full_url = (map_data.get("FullUrl") != null ? map_data.get("FullUrl") : "");
                        Object duration = (map_data.get("Duration") != null ? map_data.get("Duration") : "0");
                        Object thumbnail = (map_data.get("Thumbnail") != null ? map_data.get("Thumbnail") : "");

                        VideoTO videoTO = new VideoTO();
                        videoTO.setVideo_id(Long.parseLong(vid.toString().trim()));
                        videoTO.setTitle(title.toString().trim());
                        videoTO.setDescription(description.toString().trim());
                        videoTO.setDuration(duration.toString().trim());
                        videoTO.setThumbnail_path(thumbnail.toString().trim());
                        videoTO.setVideo_path_lq(lq_url.toString().trim());
                        // The server's MQ_URL is stored as the nq path.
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
                        // These fields have no value in search results and are set to empty
                        // strings.
                        videoTO.setDownload_time("");
                        videoTO.setDownload_date("");
                        videoTO.setUser_email("");
                        videoTO.setUser_nick_name("");
                        videoTO.setDelete_date("");

                        // adding to the list
                        new_auto_complete_data.add(videoTO);
                    }
                    auto_complete_data = new_auto_complete_data;
                }
                // The encoded query is returned even when no rows came back; only an exception
                // yields null.
                return search_string[0];
            } catch (Exception ex) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String search_string) {
            // Runs on the UI thread and builds a new adapter over the current shared list each
            // time.
            if(auto_complete_data!=null && auto_complete_data.size()>0) {
                // Set Adapter to AutoCompleteTextView
                AutoCompleteAdapter adapter = new AutoCompleteAdapter(auto_complete_data);
                autocomplete_search.setAdapter(adapter);
                 /* Re-setting the text starts the filter */
                if (search_string != null && !show_auto_complete_dialog) {
                    show_auto_complete_dialog = true;
                    autocomplete_search.setText(autocomplete_search.getText().toString());
                    autocomplete_search.invalidate();
                    // The listener is only installed in this branch, but it stays on the field
                    // afterwards.
                    autocomplete_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            // the row shown is the adapter's, whatever a newer lookup put in auto_complete_data
                            VideoTO videoTO = ((AutoCompleteAdapter) autocomplete_search.getAdapter()).list_search_data.get(position);
                            // Replaces the position number the widget inserted with the title;
                            // this also fires onTextChanged.
                            autocomplete_search.setText(videoTO.getTitle());
                            if (videoTO != null) {
                                try {
                                    // Stores the chosen video before starting the player activity,
                                    // and any exception from either step is caught here.
                                    fillVideoDataForService(videoTO);
                                    Intent intent = new Intent(getActivity(), End_Webview_With3Fragments.class);
                                    startActivity(intent);
                                } catch (Exception ex) {
                                }
                            }
                        }
                    });
                }
            }
            // set Visibility of Progress
            visible_invisible_search_progress(false);
        }
    }

    /* Put Video Data In Last Clicked Data To Get Info In Service */
    private void fillVideoDataForService(VideoTO videoTO) {
        lastClickedVideo.setLastClickedVideo(videoTO);
    }

    /* Visible Of InVisible Progress */
    private void visible_invisible_search_progress(boolean visible) {
        // Showing progress makes the back icon INVISIBLE rather than GONE, so the layout does not
        // shift.
        if (visible) {
            img_back_search.setVisibility(View.INVISIBLE);
            progress_bar_load_video.setVisibility(View.VISIBLE);
        } else {
            progress_bar_load_video.setVisibility(View.INVISIBLE);
            img_back_search.setVisibility(View.VISIBLE);
        }
    }

    /* Hide Toolbar */
    public void hideToolbar() {
        // INVISIBLE keeps the toolbar's space in the layout.
        relative_toolbar.setVisibility(View.INVISIBLE);
    }

    /* Show Toolbar */
    public void showToolbar() {
        relative_toolbar.setVisibility(View.VISIBLE);
    }

    /* Interfaces */
    public interface IDrawerHandler {
        /**
         * Called when the menu icon is tapped; the host activity supplies the implementation.
         */
        void handleDrawer();
    }
}
