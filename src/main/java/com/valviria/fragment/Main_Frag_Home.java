/*
 * Builds a home screen of four horizontally scrolling rows of video thumbnails from four lists
 * returned by Download_Parse_XML, and opens End_Webview_With3Fragments when a thumbnail is tapped.
 * onCreateView fetches the lists and inflates the layout. For each non-null list it appends one
 * card per entry to that row's container, then walks the row backwards and hands each ImageView to
 * addImageToImageLoader. Each ImageView's id is its index in the row's list, and both the click
 * handler and the loader use that id to find the entry again. A tap copies the entry into a
 * VideoTO via setClickedData and stores it in LastClickedVideo before the activity is started.
 */
package com.valviria.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valviria.R;
import com.valviria.activities.End_Webview_With3Fragments;
import com.valviria.db_manager.model.to.VideoTO;
import com.valviria.file_manager.last_clicked_video.LastClickedVideo;
import com.valviria.utils.Utils;
import com.valviria.utils.image_downloader.ImageItem;
import com.valviria.utils.image_downloader.ImageLoader;
import com.valviria.xml_parser.Download_Parse_XML;

import java.util.List;
import java.util.Map;

/**
 * The four rows share one pattern, repeated with small differences in margin side, padding and the
 * text views built. Every row keeps the rule that child i of the row container holds an ImageView
 * with id i, matching entry i of that row's list.
 */
public class Main_Frag_Home extends Fragment {

    /**
     * One parser instance serves all four fetches in onCreateView, each called with a null second
     * argument.
     */
    private Download_Parse_XML download_parse_xml = new Download_Parse_XML();
    /**
     * The tapped video is handed on through this object rather than through intent extras: the
     * intent started on a tap carries none.
     */
    private LastClickedVideo lastClickedVideo = new LastClickedVideo();
    /**
     * Each list stays null if its fetch threw, and a null list leaves its row empty. The click
     * handlers read these fields at tap time, so they see whatever list the last onCreateView
     * stored.
     */
    private List<Map<String, Object>> home_new_video_map_list = null;
    private List<Map<String, Object>> home_elected_video_map_list = null;
    private List<Map<String, Object>> home_most_viewed_video_map_list = null;
    private List<Map<String, Object>> home_free_video_map_list = null;


    /**
     * Section headings: only their typeface is set here, and their text comes from the inflated
     * layout.
     */
    TextView textPart_1;
    TextView textPart_2;
    TextView textPart_3;
    TextView textPart_4;

    ListView list;
    /**
     * Reassigned for every card of the first row, so after the loop it refers only to the last
     * card's inner layout.
     */
    LinearLayout ll_1 = null;

    /**
     * Each of these ends up referring to the last card built in its row; the backward thumbnail
     * loops declare a local of the same name that hides them.
     */
    FrameLayout frameLayout;
    FrameLayout frameLayout2;
    FrameLayout frameLayout3;
    FrameLayout frameLayout4;

    /**
     * Row containers taken from the inflated layout; the generated cards are appended to them in
     * list order.
     */
    LinearLayout linearLayout;
    LinearLayout linearLayout2;
    LinearLayout linearLayout3;
    LinearLayout linearLayout4;

    /**
     * Recreated from the asset file on every onCreateView and applied to headings and title texts.
     */
    Typeface type;
    /**
     * Static handle set in onCreate, so it always refers to the most recently created instance of
     * this fragment.
     */
    public static Main_Frag_Home myContext;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        myContext = Main_Frag_Home.this;
        // With retention off, the fragment is recreated with its host, so onCreateView runs again
        // and refetches all four lists.
        setRetainInstance(false);
    }

    /**
     * Grows by 10 on each onCreateView call of this instance.
     */
    int CallNumber = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Each fetch has its own try, so a failure leaves only that list null while the others are
        // still loaded and shown.
        try {
            home_new_video_map_list = download_parse_xml.getVideoDataInMap(Download_Parse_XML.DATA_ENUM.HOME_NEW_VIDEO, null);
        }catch (Exception ex){}

        try {
            home_elected_video_map_list = download_parse_xml.getVideoDataInMap(Download_Parse_XML.DATA_ENUM.HOME_ELECTED_VIDEO, null);
        }catch (Exception ex){}

        try {
            home_most_viewed_video_map_list = download_parse_xml.getVideoDataInMap(Download_Parse_XML.DATA_ENUM.HOME_MOST_VIEWED_VIDEO, null);
        }catch (Exception ex){}

        try {
            home_free_video_map_list = download_parse_xml.getVideoDataInMap(Download_Parse_XML.DATA_ENUM.HOME_FREE_VIDEO, null);
        }catch (Exception ex){}

        // getActivity() is non-null while onCreateView runs, which this call and every view
        // constructor below depend on.
        type = Typeface.createFromAsset(getActivity().getAssets(),"iraniansans2.ttf");
        // Turns on StrictMode's default thread and VM policies, which report violations to the log
        // from here on.
        StrictMode.enableDefaults();

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_one_horizontal, container, false);

        textPart_1 = (TextView) rootView.findViewById(R.id.textView1);
        textPart_2 = (TextView) rootView.findViewById(R.id.textView2);
        textPart_3 = (TextView) rootView.findViewById(R.id.textView3);
        textPart_4 = (TextView) rootView.findViewById(R.id.textView4);

        textPart_1.setTypeface(type);
        textPart_2.setTypeface(type);
        textPart_3.setTypeface(type);
        textPart_4.setTypeface(type);

        final HorizontalScrollView scroll1 = (HorizontalScrollView) rootView.findViewById(R.id.horizontalScroll);
        final HorizontalScrollView scroll2 = (HorizontalScrollView) rootView.findViewById(R.id.horizontalScroll2);
        final HorizontalScrollView scroll3 = (HorizontalScrollView) rootView.findViewById(R.id.horizontalScroll3);
        final HorizontalScrollView scroll4 = (HorizontalScrollView) rootView.findViewById(R.id.horizontalScroll4);

        // Posting delays the scroll until after layout, since fullScroll has nothing to scroll
        // before the row's content width is measured. The delays of 400, 650, 900 and 1200 ms move
        // the four rows one after another rather than all at once.
        scroll1.postDelayed(new Runnable() {
            public void run() {
                scroll1.fullScroll(View.FOCUS_RIGHT);
            }
        }, 400L);

        scroll2.postDelayed(new Runnable() {
            public void run() {
                scroll2.fullScroll(View.FOCUS_RIGHT);
            }
        }, 650L);

        scroll3.postDelayed(new Runnable() {
            public void run() {
                scroll3.fullScroll(View.FOCUS_RIGHT);
            }
        }, 900L);

        scroll4.postDelayed(new Runnable() {
            public void run() {
                scroll4.fullScroll(View.FOCUS_RIGHT);
            }
        }, 1200L);

        linearLayout = (LinearLayout) rootView.findViewById(R.id.ll);
        linearLayout2 = (LinearLayout) rootView.findViewById(R.id.ll2);
        linearLayout3 = (LinearLayout) rootView.findViewById(R.id.ll3);
        linearLayout4 = (LinearLayout) rootView.findViewById(R.id.ll4);

        CallNumber += 10;
        // The screen width in pixels drives thumbnail size: for width 1080, each image gets
        // (int)(1080 / 2.3) = 469 by (int)(1080 / 4.2) = 257, so about 2.3 thumbnails fit across
        // the screen.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        // One try covers the whole row. A failing entry, for example one without "Title", where
        // toString throws a NullPointerException, ends this row at that entry and skips its
        // thumbnail loading. Cards already added stay, and the other rows are still built.
        try{
            if(home_new_video_map_list != null) {
                for (int i = 0; i < home_new_video_map_list.size(); i++) {
                    Map<String, Object> map_data = home_new_video_map_list.get(i);
                    frameLayout = new FrameLayout(getActivity());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The 1 dp gap between cards goes on the left here, whereas the other three
                    // rows put it on the right.
                    layoutParams.leftMargin = getPixelsFromDP(1);
                    frameLayout.setLayoutParams(layoutParams);

                    ImageView imgView = new ImageView(getActivity());
                    LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    imgView.setLayoutParams(lpImage);
                    // The id is the entry's index in home_new_video_map_list. Ids restart at 0 in
                    // every row, so they repeat across rows, and each lookup goes through its own
                    // row's list.
                    imgView.setId(i);

                    // These 300 by 180 sizes are overridden two lines below, where fresh params
                    // sized from the screen width replace the whole layout params object.
                    imgView.getLayoutParams().height = 180;
                    imgView.getLayoutParams().width = 300;
                    imgView.requestLayout();
                    imgView.setLayoutParams(new LinearLayout.LayoutParams((int) (width / 2.3), (int) (width / 4.2), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
                    // The handler resolves the entry from the view id at tap time instead of
                    // capturing map_data. Any exception, such as a non-numeric ID in
                    // setClickedData, is swallowed, so that tap starts nothing.
                    imgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {
                                int view_id = v.getId();
                                Map<String, Object> map_data = home_new_video_map_list.get(view_id);
                                Intent intent = new Intent(getActivity(), End_Webview_With3Fragments.class);
                                // Filling LastClickedVideo comes before startActivity. If it
                                // throws, the activity is never started, so no activity opens
                                // without the tapped entry having been stored.
                                setClickedData(map_data);
                                startActivity(intent);
                            }catch (Exception ex){}

                        }
                    });

                    TextView textView = new TextView(getActivity());
                    // "Title" is required, because toString on a missing value throws and ends the
                    // row. "Description" below falls back to an empty string.
                    textView.setText(map_data.get("Title").toString().trim());
                    FrameLayout.LayoutParams lpText = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                    textView.setTextColor(Color.parseColor("#313131"));
                    textView.setPadding(0, 10, 0, 0);
                    textView.setLayoutParams(lpText);
                    textView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
                    textView.setGravity(Gravity.CENTER);
                    textView.setMaxLines(1);
                    textView.setTypeface(type);

                    // A description view is built for this row but not added to the card; only the
                    // image and title go into ll_1.
                    TextView textView_1 = new TextView(getActivity());
                    textView_1.setText(map_data.get("Description") != null ? map_data.get("Description").toString().trim() : "");
                    FrameLayout.LayoutParams lpText_1 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                    textView_1.setTextColor(Color.parseColor("#828282"));
                    textView_1.setLayoutParams(lpText_1);
                    textView_1.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
                    textView_1.setGravity(Gravity.CENTER);
                    textView_1.setMaxLines(1);

                    // The image is added first so that it sits at index 0 of this layout, which is
                    // where the backward loop looks for it.
                    ll_1 = new LinearLayout(getActivity());
                    ll_1.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams layoutParams_1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    ll_1.setLayoutParams(layoutParams_1);
                    ll_1.addView(imgView);
                    ll_1.addView(textView);

                    frameLayout.addView(ll_1);
                    // Cards are appended in list order, so child i of the row container is the
                    // card for entry i.
                    linearLayout.addView(frameLayout);
                    linearLayout.invalidate();
                }

                // Load thumbnails, last item first
                for (int i = linearLayout.getChildCount() - 1; i > -1; i--) {
                    // The casts assume each child is a FrameLayout whose first child is a
                    // LinearLayout holding the ImageView at index 0. A child of any other shape
                    // throws ClassCastException, which the row's try catches, ending thumbnail
                    // loading for the cards not yet reached.
                    View child = linearLayout.getChildAt(i);

                    FrameLayout frameLayout = (FrameLayout) child;
                    LinearLayout linearLayout = (LinearLayout) frameLayout.getChildAt(0);
                    ImageView imageView = (ImageView) linearLayout.getChildAt(0);

                    int img_id = imageView.getId();
                    // The id read back here equals i, because ids were assigned by list index and
                    // cards were appended in that order.
                    Map<String, Object> map_data = home_new_video_map_list.get(img_id);
                    addImageToImageLoader(imageView, map_data);
                }
            }
        }catch (Exception ex){}

        //////////2nd
        try {
            // Second row, from the elected list: it follows the first row's pattern, but the gap
            // is a right margin, the title gets 20 px of top padding, and the card layout gets no
            // explicit layout params.
            if(home_elected_video_map_list != null) {
                for (int i = 0; i < home_elected_video_map_list.size(); i++) {
                    Map<String, Object> map_data = home_elected_video_map_list.get(i);

                    frameLayout2 = new FrameLayout(getActivity());
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams2.rightMargin = getPixelsFromDP(1);
                    frameLayout2.setLayoutParams(layoutParams2);

                    ImageView imgView2 = new ImageView(getActivity());
                    LinearLayout.LayoutParams lpImage2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    imgView2.setLayoutParams(lpImage2);
                    imgView2.setId(i);

                    imgView2.getLayoutParams().height = 180;
                    imgView2.getLayoutParams().width = 300;
                    imgView2.requestLayout();
                    imgView2.setLayoutParams(new LinearLayout.LayoutParams((int) (width / 2.3), (int) (width / 4.2), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
                    imgView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Here v.getId() indexes home_elected_video_map_list, so id 2 in
                                // this row means the third elected entry, not the third new one.
                                int view_id = v.getId();
                                Map<String, Object> map_data = home_elected_video_map_list.get(view_id);
                                Intent intent = new Intent(getActivity(), End_Webview_With3Fragments.class);
                                setClickedData(map_data);
                                startActivity(intent);
                            }catch (Exception ex){}

                        }
                    });

                    TextView textView2 = new TextView(getActivity());
                    textView2.setText(map_data.get("Title").toString().trim());
                    FrameLayout.LayoutParams lpText2 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                    textView2.setTextColor(Color.parseColor("#313131"));
                    lpText2.setMargins(0, 10, 0, 0);
                    textView2.setLayoutParams(lpText2);
                    // These params replace lpText2 entirely, so the title fills the card's width
                    // and is centred by the gravity on the next lines.
                    textView2.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
                    textView2.setGravity(Gravity.CENTER);
                    textView2.setMaxLines(1);
                    textView2.setTypeface(type);
                    textView2.setPadding(0, 20, 0, 0);

                    TextView textView_2 = new TextView(getActivity());
                    textView_2.setText(map_data.get("Description") != null ? map_data.get("Description").toString().trim() : "");
                    FrameLayout.LayoutParams lpText_2 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams .FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                    textView_2.setTextColor(Color.parseColor("#828282"));
                    textView_2.setLayoutParams(lpText_2);
                    textView_2.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
                    textView_2.setGravity(Gravity.CENTER);
                    textView_2.setMaxLines(1);

                    // Only the image and title go into this layout; textView_2 above is never
                    // attached to it.
                    LinearLayout ll_2 = new LinearLayout(getActivity());
                    ll_2.setOrientation(LinearLayout.VERTICAL);

                    ll_2.addView(imgView2);
                    ll_2.addView(textView2);


                    frameLayout2.addView(ll_2);
                    linearLayout2.addView(frameLayout2);
                    linearLayout2.invalidate();
                }

                // Thumbnails load from the last card back to the first. An exception at index k
                // leaves cards k-1 down to 0 without a requested image.
                for (int i = linearLayout2.getChildCount() - 1; i > -1; i--) {
                    View child = linearLayout2.getChildAt(i);

                    FrameLayout frameLayout = (FrameLayout) child;
                    LinearLayout linearLayout = (LinearLayout) frameLayout.getChildAt(0);
                    ImageView imageView = (ImageView) linearLayout.getChildAt(0);

                    int img_id = imageView.getId();
                    Map<String, Object> map_data = home_elected_video_map_list.get(img_id);
                    addImageToImageLoader(imageView, map_data);
                }
            }
        }catch (Exception ex){}


        //////////3rd
        try{
            // Third row, from the most-viewed list: the same card shape as row two, but no
            // description view is built.
            if(home_most_viewed_video_map_list != null) {
                for (int i = 0; i < home_most_viewed_video_map_list.size(); i++) {
                    Map<String, Object> map_data = home_most_viewed_video_map_list.get(i);

                    frameLayout3 = new FrameLayout(getActivity());
                    LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams3.rightMargin = getPixelsFromDP(1);
                    frameLayout3.setLayoutParams(layoutParams3);

                    ImageView imgView3 = new ImageView(getActivity());
                    LinearLayout.LayoutParams lpImage3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    imgView3.setLayoutParams(lpImage3);
                    imgView3.setId(i);

                    imgView3.getLayoutParams().height = 180;
                    imgView3.getLayoutParams().width = 300;
                    imgView3.requestLayout();
                    imgView3.setLayoutParams(new LinearLayout.LayoutParams((int) (width / 2.3), (int) (width / 4.2), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
                    imgView3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                int view_id = v.getId();
                                // Index lookup in home_most_viewed_video_map_list, matching the id
                                // assigned when this row was built.
                                Map<String, Object> map_data = home_most_viewed_video_map_list.get(view_id);
                                Intent intent = new Intent(getActivity(), End_Webview_With3Fragments.class);
                                setClickedData(map_data);
                                startActivity(intent);
                            }catch (Exception ex){}

                        }
                    });

                    TextView textView3 = new TextView(getActivity());
                    textView3.setText(map_data.get("Title").toString().trim());
                    FrameLayout.LayoutParams lpText3 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                    textView3.setTextColor(Color.parseColor("#313131"));
                    lpText3.setMargins(0, 10, 0, 0);
                    textView3.setLayoutParams(lpText3);
                    textView3.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
                    textView3.setGravity(Gravity.CENTER);
                    textView3.setMaxLines(1);
                    textView3.setTypeface(type);
                    textView3.setPadding(0, 20, 0, 0);

                    LinearLayout ll_3 = new LinearLayout(getActivity());
                    ll_3.setOrientation(LinearLayout.VERTICAL);

                    ll_3.addView(imgView3);
                    ll_3.addView(textView3);

                    frameLayout3.addView(ll_3);
                    linearLayout3.addView(frameLayout3);
                    linearLayout3.invalidate();
                }

                // A missing "Thumbnail" or "Title" in an entry throws inside addImageToImageLoader
                // and stops this loop there.
                for (int i = linearLayout3.getChildCount() - 1; i > -1; i--) {
                    View child = linearLayout3.getChildAt(i);

                    FrameLayout frameLayout = (FrameLayout) child;
                    LinearLayout linearLayout = (LinearLayout) frameLayout.getChildAt(0);
                    ImageView imageView = (ImageView) linearLayout.getChildAt(0);
                    int img_id = imageView.getId();
                    Map<String, Object> map_data = home_most_viewed_video_map_list.get(img_id);
                    addImageToImageLoader(imageView, map_data);
                }
            }
        }catch (Exception ex){}

        try {
            // Fourth row, from the free list: the title has no top margin, only 20 px of top
            // padding.
            if(home_free_video_map_list != null) {
                for (int i = 0; i < home_free_video_map_list.size(); i++) {
                    Map<String, Object> map_data = home_free_video_map_list.get(i);

                    frameLayout4 = new FrameLayout(getActivity());
                    LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams4.rightMargin = getPixelsFromDP(1);
                    frameLayout4.setLayoutParams(layoutParams4);

                    ImageView imgView4 = new ImageView(getActivity());
                    LinearLayout.LayoutParams lpImage4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    imgView4.setLayoutParams(lpImage4);
                    imgView4.setId(i);

                    imgView4.getLayoutParams().height = 180;
                    imgView4.getLayoutParams().width = 300;
                    imgView4.requestLayout();
                    imgView4.setLayoutParams(new LinearLayout.LayoutParams((int) (width / 2.3), (int) (width / 4.2), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
                    imgView4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {
                                int view_id = v.getId();
                                // Index lookup in home_free_video_map_list, the list this row's
                                // ids were taken from.
                                Map<String, Object> map_data = home_free_video_map_list.get(view_id);
                                Intent intent = new Intent(getActivity(), End_Webview_With3Fragments.class);
                                setClickedData(map_data);
                                startActivity(intent);
                            }catch (Exception ex){}

                        }
                    });

                    TextView textView4 = new TextView(getActivity());
                    textView4.setText(map_data.get("Title").toString().trim());
                    FrameLayout.LayoutParams lpText4 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                    textView4.setTextColor(Color.parseColor("#313131"));
                    textView4.setLayoutParams(lpText4);
                    textView4.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
                    textView4.setGravity(Gravity.CENTER);
                    textView4.setMaxLines(1);
                    textView4.setTypeface(type);
                    textView4.setPadding(0, 20, 0, 0);

                    LinearLayout ll_4 = new LinearLayout(getActivity());
                    ll_4.setOrientation(LinearLayout.VERTICAL);

                    ll_4.addView(imgView4);
                    ll_4.addView(textView4);

                    frameLayout4.addView(ll_4);
                    linearLayout4.addView(frameLayout4);
                    linearLayout4.invalidate();
                }

                // The same backward walk, relying on the card structure built just above.
                for (int i = linearLayout4.getChildCount() - 1; i > -1; i--) {
                    View child = linearLayout4.getChildAt(i);

                    FrameLayout frameLayout = (FrameLayout) child;
                    LinearLayout linearLayout = (LinearLayout) frameLayout.getChildAt(0);
                    ImageView imageView = (ImageView) linearLayout.getChildAt(0);
                    int img_id = imageView.getId();
                    Map<String, Object> map_data = home_free_video_map_list.get(img_id);
                    addImageToImageLoader(imageView, map_data);
                }
            }
        }catch (Exception ex){}

        // All cards are built synchronously. Their images are only requested at this point, and
        // whatever ImageLoader does with them happens after this returns.
        return rootView;
    }

    /**
     * Packs the view's id, the entry's trimmed "Thumbnail" link, the directory from
     * Utils.getVideoSavePath(), the trimmed "Title" as image name and the target view into an
     * ImageItem for a new ImageLoader. Either key missing makes toString throw, and the caller's
     * row try catches it. Entries with equal titles get equal image names.
     */
    private void addImageToImageLoader(ImageView imageView, Map<String, Object> map_data){
        int image_id = imageView.getId();

        ImageItem imageItem = new ImageItem();
        imageItem.setId(image_id);
        imageItem.setImage_link(map_data.get("Thumbnail").toString().trim());
        imageItem.setImage_directory(Utils.getVideoSavePath());
        imageItem.setImage_name(map_data.get("Title").toString().trim());
        imageItem.setImageView(imageView);

        // A separate ImageLoader instance is created for every thumbnail.
        ImageLoader imageLoader = new ImageLoader();
        imageLoader.addToLoader(getActivity(), imageItem);
    }

    /**
     * Rounds dp times screen density to the nearest pixel for positive input, since adding 0.5
     * before the int cast truncates upward past halves. At density 2.75, 1 dp gives 3.25, so 3 px;
     * at density 1.5, 1 dp gives 2.0, so 2 px.
     */
    private int getPixelsFromDP(int dp){
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Copies sixteen keys of a list entry into a VideoTO and stores it as the last clicked video.
     * A missing key gets a default: "0" for ID, Likes, CommentCount, ViewCount, Price and
     * Duration, and an empty string for the others. Every value is converted with toString and
     * trimmed.
     */
    private void setClickedData(Map<String, Object> map_data){
        Object vid = null;
        if (map_data.get("ID") != null) {
            vid = map_data.get("ID");
        }else {
            vid = "0";
        }
        Object link = null;
        if (map_data.get("VideoLink") != null) {
            link = map_data.get("VideoLink");
        }else {
            link = "";
        }
        Object likes = null;
        if (map_data.get("Likes") != null) {
            likes = map_data.get("Likes");
        }else {
            likes = "0";
        }
        Object comment_count = null;
        if (map_data.get("CommentCount") != null) {
            comment_count = map_data.get("CommentCount");
        }else {
            comment_count = "0";
        }
        Object submit_date = null;
        if (map_data.get("SubmitDate") != null) {
            submit_date = map_data.get("SubmitDate");
        }else {
            submit_date = "";
        }
        Object description = null;
        if (map_data.get("Description") != null) {
            description = map_data.get("Description");
        }else {
            description = "";
        }
        Object title = null;
        if (map_data.get("Title") != null) {
            title = map_data.get("Title");
        }else {
            title = "";
        }
        Object view_count = null;
        if (map_data.get("ViewCount") != null) {
            view_count = map_data.get("ViewCount");
        }else {
            view_count = "0";
        }
        Object price = null;
        if (map_data.get("Price") != null) {
            price = map_data.get("Price");
        }else {
            price = "0";
        }
        Object share_url = null;
        if (map_data.get("ShareURL") != null) {
            share_url = map_data.get("ShareURL");
        }else {
            share_url = "";
        }
        Object hq_url = null;
        if (map_data.get("HQ_URL") != null) {
            hq_url = map_data.get("HQ_URL");
        }else {
            hq_url = "";
        }

        Object mq_url = null;
        if (map_data.get("MQ_URL") != null) {
            mq_url = map_data.get("MQ_URL");
        }else {
            mq_url = "";
        }
        Object lq_url = null;
        if (map_data.get("LQ_URL") != null) {
            lq_url = map_data.get("LQ_URL");
        }else {
            lq_url = "";
        }
        Object full_url = null;
        if (map_data.get("FullUrl") != null) {
            full_url = map_data.get("FullUrl");
        }else {
            full_url = "";
        }
        Object duration = null;
        if (map_data.get("Duration") != null) {
            duration = map_data.get("Duration");
        }else {
            duration = "0";
        }
        Object thumbnail_path = null;
        if (map_data.get("Thumbnail") != null) {
            thumbnail_path = map_data.get("Thumbnail");
        }else {
            thumbnail_path = "";
        }

        VideoTO videoTO = new VideoTO();
        // ID is the only field parsed as a number. " 42 " becomes 42 after trimming, the default
        // "0" becomes 0, and a value like "4.2" throws NumberFormatException before anything is
        // stored, so the previously stored video stays in place.
        videoTO.setVideo_id(Long.parseLong(vid.toString().trim()));
        videoTO.setTitle(title.toString().trim());
        videoTO.setDescription(description.toString().trim());
        videoTO.setDuration(duration.toString().trim());
        videoTO.setThumbnail_path(thumbnail_path.toString().trim());
        // The quality links map by position: LQ_URL to lq, MQ_URL to the field named nq, and
        // HQ_URL to hq.
        videoTO.setVideo_path_lq(lq_url.toString().trim());
        videoTO.setVideo_path_nq(mq_url.toString().trim());
        videoTO.setVideo_path_hq(hq_url.toString().trim());
        videoTO.setShare_url(share_url.toString().trim());
        // The entry's "VideoLink" becomes the link path, kept apart from the ShareURL and FullUrl
        // values.
        videoTO.setLink_path(link.toString().trim());
        videoTO.setComment_count(comment_count.toString().trim());
        videoTO.setLike_count(likes.toString().trim());
        videoTO.setSubmit_date(submit_date.toString().trim());
        videoTO.setView_count(view_count.toString().trim());
        videoTO.setPrice(price.toString().trim());
        videoTO.setFull_url(full_url.toString().trim());
        // The store happens last, so it is reached only if every conversion above succeeded, and
        // it replaces any earlier stored video.
        lastClickedVideo.setLastClickedVideo(videoTO);
    }

}
