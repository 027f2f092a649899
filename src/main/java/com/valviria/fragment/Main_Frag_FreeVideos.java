/*
 * Builds a scrolling column of free-video rows by hand inside a LinearLayout from parsed
 * FREE_VIDEO data, and requests more from the web service as the user scrolls down.
 * loadAndShowData rereads the whole parsed list each time and adds rows only for ids not yet
 * shown. Because of that check, it can run again after every download. The scroll listener starts
 * GetVideoList once scrollY passes scroll_threshold. The task downloads in the background, and its
 * onPostExecute calls loadAndShowData on the UI thread. Tapping a row stores it as the last
 * clicked video and opens End_Webview_With3Fragments.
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

public class Main_Frag_FreeVideos extends Fragment
{
	private ScrollView root_scroll;
	private LinearLayout root_linear;
	
	private Download_Parse_XML download_parse_xml = new Download_Parse_XML();
	private LastClickedVideo lastClickedVideo = new LastClickedVideo();
	private List<Map<String, Object>> map_list = null;
	
	/**
	 * Scroll offset in pixels past which the next page is requested.
	 */
	int scroll_threshold = 0;
	/**
	 * Ids of the videos that already have a row, so a reload appends only new items.
	 */
	private List<Integer> added_video_list = new ArrayList<Integer>();
	
	/**
	 * Page counter shared by all GetVideoList tasks of this fragment.
	 */
	int CallNumber=0;
	
	public static 	ArrayList<String> id =new ArrayList<String>();
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View v = inflater.inflate(R.layout.fragment_freevideos, container, false);
		
		scroll_threshold = getResources().getDisplayMetrics().heightPixels;
		// scroll_threshold starts at the screen height less 300 px, e.g. 1920 - 300
		// = 1620 px.
		scroll_threshold = scroll_threshold - 300;
		
		root_scroll = (ScrollView) v.findViewById(R.id.root_scroll);
		root_linear = (LinearLayout) v.findViewById(R.id.root_linear);
		
		root_scroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() 
	    {
	           @Override
	           public void onScrollChanged() 
	           {
	               int scrollY = root_scroll.getScrollY(); //for verticalScrollView
	               if(scrollY > scroll_threshold){
	            	   
	            	   // The threshold grows by its first value before the task starts, so the many
	            	   // scroll events after it do not fire again: 1620, 3240, 4860.
	            	   scroll_threshold = scroll_threshold + getResources().getDisplayMetrics().heightPixels - 300;
	            	   
	            	   new GetVideoList().execute();
	               }
	           
	           }
	    });
		
		// First fill from data already parsed, before any download.
		loadAndShowData();
			
		return v;
	}

	private void loadAndShowData()
	{
		try{
			
			// map_list is replaced by the full parsed list. Row tags hold indexes taken when each
			// row was built, and the click handler looks them up in whatever map_list is current
			// at click time.
			map_list = download_parse_xml.
					getVideoDataInMap(Download_Parse_XML.DATA_ENUM.FREE_VIDEO, null);
			
			if(map_list != null && map_list.size() > 0)
			{
				Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "iraniansans2.ttf");
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				
				for(int i=0; i<map_list.size(); i++)
				{
					Map<String, Object> map_data = map_list.get(i);
					
					// A missing or non-numeric ID throws, and the catch below ends the loop,
					// keeping the rows added so far.
					int video_id = Integer.parseInt(map_data.get("ID").toString().trim());
					String video_title = map_data.get("Title").toString().trim();
					String video_description = map_data.get("Description").toString().trim();
					String video_duration = map_data.get("Duration").toString().trim();
					
					// Example: if 1 to 10 are shown and the parsed list now holds 1 to 20, only 11
					// to 20 get rows.
					if(!added_video_list.contains(video_id))
					{
						added_video_list.add(video_id);
						
						View row_view = inflater.inflate(R.layout.list_row_videolist_freevideos, null);
						
						// position in map_list, read back by the click listener
						row_view.setTag(R.id.free_video_position_img_tag, i);

						TextView title = (TextView) row_view.findViewById(R.id.title); // video title
						TextView description = (TextView) row_view.findViewById(R.id.artist); // video description
						
						TextView duration = (TextView) row_view.findViewById(R.id.duration); // video duration
						
						ImageView thumb_image = (ImageView)row_view.findViewById(R.id.list_image); // thumb image

						title.setText(video_title);
						title.setTypeface(type);
						
						// Html.fromHtml turns the markup in the description into plain text.
						description.setText(Html.fromHtml(video_description).toString());
						description.setTypeface(type);
						
						duration.setText(video_duration);
						duration.setTypeface(type);

						
						ImageItem imageItem = new ImageItem();
						// The image item's id is the row's position in map_list.
						imageItem.setId(i);
						imageItem.setImage_link(map_data.get("Thumbnail").toString().trim());
						imageItem.setImage_directory(Utils.getVideoSavePath());
						// The thumbnail's file name is the video title, saved under the video save
						// path.
						imageItem.setImage_name(map_data.get("Title").toString().trim());
						imageItem.setImageView(thumb_image);

						ImageLoader imageLoader = new ImageLoader();
						// Load bitmap thumb image
						imageLoader.addToLoader(getActivity(), imageItem);

						row_view.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								try{
									// Reads the position stored on the row when it was built.
									int position = Integer.parseInt(v.getTag(R.id.free_video_position_img_tag).toString());
									Map<String, Object> map_data = map_list.get(position);
									
									Intent myIntent = new Intent(getActivity(), End_Webview_With3Fragments.class);
									setClickedData(map_data);
									startActivity(myIntent);
								}catch(Exception es){}
							}
						});

						root_linear.addView(row_view);

						// A 2 px divider with 2 px margins above and below follows every row.
						View view_line = new View(getActivity());
						LinearLayout.LayoutParams layoutParams_line = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,2);
						layoutParams_line.setMargins(0, 2, 0, 2);
						view_line.setLayoutParams(layoutParams_line);
						view_line.setBackgroundDrawable(getResources().getDrawable(R.drawable.view_splitter_bg2));
						root_linear.addView(view_line);
						root_linear.invalidate();
					}
				}
				
			}
			
		}catch(Exception es){}
		
	}
	
	
	/**
	 * Copies one row into a VideoTO and stores it as the last clicked video. Missing keys become
	 * "0" for numeric fields and "" for text, and MQ_URL is stored as the nq path.
	 */
	private void setClickedData(Map<String, Object> map_data)
	{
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

	
	public class GetVideoList extends AsyncTask<String, String, Void>
	{

		@Override
		protected Void doInBackground(String... params)
		{
			try
			{
                // Grows by 10 before every request (10, 20, 30...) and is sent as PARAM2; a failed
                // request takes its step back, so the page is asked again.
                CallNumber=CallNumber+10;
				
				String free_video_url = getResources().getString(R.string.HOME_FREE_VIDEO_WEB_SERVICE_PATH).
						replace("PARAM1", getResources().getString(R.string.cGET)).
						replace("PARAM2", String.valueOf(CallNumber));
				
				// The download is stored under FREE_VIDEO, the same source loadAndShowData reads.
				download_parse_xml.getUrlInfo(
						free_video_url, null, Download_Parse_XML.DATA_ENUM.FREE_VIDEO, null);
				
			}catch(Exception ex){
				CallNumber=CallNumber-10;
			}
			
			return null;
		}
		
		@Override
        protected void onPostExecute(Void result)
		{
			// Runs even after a failed download; if no new ids appear, no rows are added.
			loadAndShowData();
		}
	}
}
