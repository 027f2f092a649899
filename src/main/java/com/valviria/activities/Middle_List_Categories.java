/*
 * Shows the videos of one category as a list that grows each time the user scrolls to its end. The
 * category id and title come from the launching intent. Each Register task fetches one page, using
 * CallNumber as the offset, and onPostExecute appends that page to map_list and adds any missing
 * rows. go_for_update acts as a lock: it is false while a request runs and set back to true when
 * the task ends, so scrolling cannot start overlapping requests. Tapping a row stores that video
 * through LastClickedVideo and opens End_Webview_With3Fragments.
 */
package com.valviria.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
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
import com.valviria.file_manager.last_clicked_video.LastClickedVideo;
import com.valviria.utils.Utils;
import com.valviria.utils.image_downloader.ImageItem;
import com.valviria.utils.image_downloader.ImageLoader;
import com.valviria.xml_parser.Download_Parse_XML;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Middle_List_Categories extends BaseActivity {
	public static Activity Middle_List_CategoriesContext;
	public static int clickedPosition = -1;

	Typeface type;
	HashMap<String, String> map;
	String CatID, get_title;
	/**
	 * The stored download is named with this prefix plus the category id; for example, CatID "7"
	 * gives "CAT_LIST_7".
	 */
	private final String CAT_LIST_FILE_ROOT_NAME = "CAT_LIST";
	TextView tV_title;
	private TextView txt_empty_list;
	private Download_Parse_XML download_parse_xml = new Download_Parse_XML();
	private LinearLayout linear_video_list;
	/**
	 * IDs of videos that already have a row; this keeps rows unique because each fill pass walks
	 * the whole of map_list.
	 */
	private List<Integer> root_video_added_id = new ArrayList<Integer>();
	/**
	 * Every entry received so far, across all pages, in arrival order; each row's tag is an index
	 * into this list.
	 */
	private List<Map<String, Object>> map_list = new ArrayList<Map<String, Object>>();
	private ProgressBar progress_bar_load_videos;
	/**
	 * Offset sent as PARAM3; it starts at 0 and grows by 10 after each request that does not
	 * throw.
	 */
	int CallNumber = 0;
	boolean FirstTime = true;
	private LinearLayout linear_header;
	int device_height = 0;
	private ScrollView root_scroll = null;
	private LastClickedVideo lastClickedVideo = new LastClickedVideo();
	private boolean go_for_update = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_videolist);

		type = Typeface.createFromAsset(getAssets(), "iraniansans2.ttf");

		linear_header = (LinearLayout) findViewById(R.id.linear_header);
		root_scroll = (ScrollView) findViewById(R.id.root_scroll);
		linear_video_list = (LinearLayout) findViewById(R.id.linear_video_list);
		progress_bar_load_videos = (ProgressBar) findViewById(R.id.progress_bar_load_videos);
		
		this.txt_empty_list = (TextView) findViewById(R.id.txt_empty_list);
		tV_title = (TextView) findViewById(R.id.textView);
		txt_empty_list.setTypeface(type);

		StrictMode.enableDefaults();

		Middle_List_CategoriesContext = this;

		Intent intent = getIntent();

		get_title = intent.getStringExtra("title");
		tV_title.setText(get_title);
		tV_title.setTypeface(type);

		CatID = intent.getStringExtra("catid");

		if (FirstTime)
		{
			// The flag is cleared before the first request so the scroll listener cannot start a
			// second one while it runs.
			go_for_update = false;
			new Register().execute();
		}
		
		// Screen height in pixels, which the scroll check below uses to tell whether the last row
		// is on screen.
		device_height = getResources().getDisplayMetrics().heightPixels;
		
		// Load the next page once the last row scrolls into view
	    root_scroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				if (go_for_update && linear_video_list.getChildCount() > 0) {
					View last_view = linear_video_list.getChildAt(linear_video_list.getChildCount() - 1);
					
					int[] location = new int[2];
					last_view.getLocationInWindow( location ); 
					
					// Worked case: with device_height 1920 and a 200-pixel header, a last row
					// whose top is at y 1650 gives 1650+200+50 = 1900, which is within 1920, so
					// the next page loads; at y 1700 the sum is 1950 and nothing happens.
					if ((location[1] + linear_header.getHeight() + 50) <= device_height) {
						go_for_update = false;
						new Register().execute();
					}
				}
			}
		});
	    
	    Utils.setGoogleAnalyticsEvent(this, "0", "onCreate()", Middle_List_Categories.class.getName());
	}

	public class Register extends AsyncTask<String, String, Void> {
		// Set when the request or its parsing fails, so onPostExecute reports the error.
		boolean failed = false;

		@Override
		protected Void doInBackground(String... args) {
			try {
				// The URL template's placeholders are filled in turn: PARAM1 with the category id,
				// PARAM2 with the cGET string and PARAM3 with the current offset.
				String category_list_url = getResources()
						.getString(R.string.CATEGORY_LIST_VIDEO_WEB_SERVICE_PATH)
						.replace("PARAM1", CatID)
						.replace("PARAM2", getResources().getString(R.string.cGET))
						.replace("PARAM3", String.valueOf(CallNumber));
				
				download_parse_xml.getUrlInfo(category_list_url, null, 
						Download_Parse_XML.DATA_ENUM.OTHER, CAT_LIST_FILE_ROOT_NAME + "_" + CatID);

				// Runs only when getUrlInfo returns without throwing, so a failed request asks for
				// the same offset on the next scroll.
				CallNumber = CallNumber + 10;
				FirstTime = false;

			} catch (Exception e) {
				failed = true;
			}

			return null;
		}

		protected void onPostExecute(Void result) {
			try {
				// The page is read and its stored copy deleted on the UI thread, under the same
				// name used for the download.
				List<Map<String, Object>> map_list_temp = download_parse_xml.getVideoDataInMap(Download_Parse_XML.DATA_ENUM.OTHER, CAT_LIST_FILE_ROOT_NAME + "_" + CatID);
				download_parse_xml.deleteFile(Download_Parse_XML.DATA_ENUM.OTHER, CAT_LIST_FILE_ROOT_NAME + "_" + CatID);
				
				// New entries are appended, so earlier pages are kept.
				if (map_list_temp != null && map_list_temp.size() > 0) {
					for (Map<String, Object> map : map_list_temp) {
						map_list.add(map);
					}
				}

				// map_list holds all pages, so an empty later page still leaves the list showing;
				// the empty text appears only when nothing has arrived at all.
				if (map_list != null && map_list.size() > 0) {
					txt_empty_list.setVisibility(View.GONE);
					progress_bar_load_videos.setVisibility(View.GONE);
					root_scroll.setVisibility(View.VISIBLE);
					linear_video_list.setVisibility(View.VISIBLE);
					
					if (getApplicationContext() != null) {
						fillVideoListInLinearLayout();
					}					
				} else {
					txt_empty_list.setVisibility(View.VISIBLE);
					progress_bar_load_videos.setVisibility(View.GONE);
				}
			} catch (Exception ex) {
				progress_bar_load_videos.setVisibility(View.GONE);
				failed = true;
			}
			if (failed) {
				Utils.showCustomToast(getApplicationContext(), R.layout.custom_toast, R.id.txt_custom_toast, getResources().getString(R.string.error_occur), Color.WHITE);
			}
			
			// Reopens the scroll trigger in every outcome, including errors.
			go_for_update = true;
		}
	}

	/**
	 * Walks all of map_list on each call and adds rows only for IDs not yet shown.
	 */
	private void fillVideoListInLinearLayout() {
		// counter follows the index in map_list, skipped entries included, so each row's tag
		// matches its entry's position.
		int counter = -1;
		for (Map<String, Object> map_data : map_list) {
			++counter;
			try {
				// Spaces are stripped before parsing. A non-numeric ID throws, and the catch below
				// skips this entry only.
				int video_id = Integer.parseInt(map_data.get("ID").toString().trim().replaceAll(" ", ""));
				if (!root_video_added_id.contains(video_id)) {
					View view = getLayoutInflater().inflate(R.layout.list_row_videolist, null);
					view.setTag(counter);

					TextView title = (TextView) view.findViewById(R.id.title);
					TextView description = (TextView) view.findViewById(R.id.artist);
					TextView duration = (TextView) view.findViewById(R.id.duration);
					ImageView thumb_image = (ImageView) view.findViewById(R.id.list_image);

					title.setText(map_data.get("Title").toString());
					title.setTypeface(type);
					description.setText(Html.fromHtml(map_data.get("Description").toString()).toString());
					description.setTypeface(type);
					duration.setText(map_data.get("Duration").toString());
					duration.setTypeface(type);

					// The thumbnail is handed to ImageLoader together with the row's ImageView, so
					// the picture can load after the row is added.
					ImageItem imageItem = new ImageItem();
					imageItem.setId(counter);
					imageItem.setImage_link(map_data.get("Thumbnail").toString());
					imageItem.setImage_directory(Utils.getVideoSavePath());
					imageItem.setImage_name(map_data.get("Title").toString());
					imageItem.setImageView(thumb_image);
					ImageLoader imageLoader = new ImageLoader();
					imageLoader.addToLoader(getApplicationContext(), imageItem);

					view.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The tag set when the row was built is the entry's index in map_list.
							int position = Integer.parseInt(v.getTag().toString());
							if (map_list != null) {
								try {
									Map<String, Object> map_data = map_list.get(position);
									Intent intent = new Intent(Middle_List_Categories.this, End_Webview_With3Fragments.class);
									// The video is stored before the next screen is launched. A
									// failure here, such as a non-numeric ID, is swallowed and
									// nothing opens.
									setClickedData(map_data);
									startActivity(intent);
								} catch (Exception ex) {

								}
							}
						}
					});

					// Appending keeps the layout in map_list order, also when an earlier entry was
					// skipped as a repeated ID.
					linear_video_list.addView(view);
					root_video_added_id.add(video_id);
				}
			} catch (Exception ex) {
				// An entry with a non-numeric ID or a missing field gets no row; later ones still do.
			}
		}
	}

	/**
	 * Copies one entry into a VideoTO. Each missing field is replaced with "0" for the ID, counts,
	 * price and duration, or with "" for text and URLs. Every value is trimmed, and the result is
	 * saved as the last clicked video.
	 */
	private void setClickedData(Map<String, Object> map_data) {
		Object vid, shareUrl, link, hqUrl, mqUrl, lqUrl, title, description, duration, thumbnail, comment_count, likes, submit_date, view_count, price, full_url;

		if (map_data.get("ID") != null) {
			vid = map_data.get("ID");
		} else {
			vid = "0";
		}

		if (map_data.get("VideoLink") != null) {
			link = map_data.get("VideoLink");
		} else {
			link = "";
		}

		if (map_data.get("Likes") != null) {
			likes = map_data.get("Likes");
		} else {
			likes = "0";
		}

		if (map_data.get("CommentCount") != null) {
			comment_count = map_data.get("CommentCount");
		} else {
			comment_count = "0";
		}

		if (map_data.get("SubmitDate") != null) {
			submit_date = map_data.get("SubmitDate");
		} else {
			submit_date = "";
		}

		if (map_data.get("Description") != null) {
			description = map_data.get("Description");
		} else {
			description = "";
		}

		if (map_data.get("Title") != null) {
			title = map_data.get("Title");
		} else {
			title = "";
		}

		if (map_data.get("ViewCount") != null) {
			view_count = map_data.get("ViewCount");
		} else {
			view_count = "0";
		}

		if (map_data.get("Price") != null) {
			price = map_data.get("Price");
		} else {
			price = "0";
		}

		if (map_data.get("ShareURL") != null) {
			shareUrl = map_data.get("ShareURL");
		} else {
			shareUrl = "";
		}

		if (map_data.get("HQ_URL") != null) {
			hqUrl = map_data.get("HQ_URL");
		} else {
			hqUrl = "";
		}

		if (map_data.get("MQ_URL") != null) {
			mqUrl = map_data.get("MQ_URL");
		} else {
			mqUrl = "";
		}

		if (map_data.get("LQ_URL") != null) {
			lqUrl = map_data.get("LQ_URL");
		} else {
			lqUrl = "";
		}

		if (map_data.get("FullUrl") != null) {
			full_url = map_data.get("FullUrl");
		} else {
			full_url = "";
		}

		if (map_data.get("Duration") != null) {
			duration = map_data.get("Duration");
		} else {
			duration = "0";
		}

		if (map_data.get("Thumbnail") != null) {
			thumbnail = map_data.get("Thumbnail");
		} else {
			thumbnail = "";
		}

		VideoTO videoTO = new VideoTO();
		// A missing ID becomes "0" and parses to 0; an ID that is present but not numeric throws
		// here, and the caller's catch stops the navigation.
		videoTO.setVideo_id(Long.parseLong(vid.toString().trim()));
		videoTO.setTitle(title.toString().trim());
		videoTO.setDescription(description.toString().trim());
		videoTO.setDuration(duration.toString().trim());
		videoTO.setThumbnail_path(thumbnail.toString().trim());
		videoTO.setVideo_path_lq(lqUrl.toString().trim());
		videoTO.setVideo_path_nq(mqUrl.toString().trim());
		videoTO.setVideo_path_hq(hqUrl.toString().trim());
		videoTO.setShare_url(shareUrl.toString().trim());
		videoTO.setLink_path(link.toString().trim());
		videoTO.setComment_count(comment_count.toString().trim());
		videoTO.setLike_count(likes.toString().trim());
		videoTO.setSubmit_date(submit_date.toString().trim());
		videoTO.setView_count(view_count.toString().trim());
		videoTO.setPrice(price.toString().trim());
		videoTO.setFull_url(full_url.toString().trim());
		this.lastClickedVideo.setLastClickedVideo(videoTO);
	}
}
