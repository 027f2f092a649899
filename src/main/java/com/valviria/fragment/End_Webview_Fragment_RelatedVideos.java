/*
 * Shows the videos related to the last clicked video in a list, fetched from a web service and
 * loaded again each time the user scrolls to the bottom. onCreateView reads the last clicked video
 * from LastClickedVideo, clears the shared static lists in Constant and starts a GetVideoList
 * task. The task downloads and parses XML stored under a key built from that video's id, and its
 * onPostExecute installs a new adapter and restores the scroll position that the scroll listener
 * saved. Tapping a row turns that row's map into a VideoTO, stores it as the last clicked video
 * and opens End_Webview_With3Fragments.
 */
package com.valviria.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valviria.R;
import com.valviria.activities.End_Webview_With3Fragments;
import com.valviria.adapter.LazyAdapter_VideoList;
import com.valviria.db_manager.model.to.VideoTO;
import com.valviria.file_manager.last_clicked_video.LastClickedVideo;
import com.valviria.utils.Constant;
import com.valviria.xml_parser.Download_Parse_XML;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class End_Webview_Fragment_RelatedVideos extends Fragment
{
	/**
	 * firstRow, top and index hold the scroll position taken just before a reload, so
	 * onPostExecute can put the first visible row back at the same pixel offset.
	 */
	View firstRow;
	/**
	 * Item count at which the last bottom-of-list load started; it starts at 0, so an empty list
	 * (0 visible of 0 total) never triggers a load.
	 */
	private int preLast;
	int top;
	int index;
	ListView list;
	LazyAdapter_VideoList adapter;
	/**
	 * Rows behind the adapter now shown; null until a task returns a non-empty list.
	 */
	private List<Map<String, Object>> mapList = null;
	private Download_Parse_XML download_parse_xml = new Download_Parse_XML();
	private LastClickedVideo lastClickedVideo = new LastClickedVideo();
	private VideoTO last_clicked_video_to = null;
	String URL;
	
	boolean FirstTime = true;
	
	public static 	ArrayList<String> id = new ArrayList<String>();
	private TextView txt_no_video = null;

	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		// Read first, because the service path and the storage key in GetVideoList are both built
		// from this video's id.
		last_clicked_video_to = lastClickedVideo.getLastClickedVideo();
		View rootView = inflater.inflate(R.layout.fragment_relatedvideo, container, false);
		
		// Clear
		Constant.End_Webview_Fragment_RelatedVideo_vid.clear();
		Constant.End_Webview_Fragment_RelatedVideo_Title.clear();
		Constant.End_Webview_Fragment_RelatedVideo_Desc.clear();
		Constant.End_Webview_Fragment_RelatedVideo_Duration.clear();
		Constant.End_Webview_Fragment_RelatedVideo_Thumbnail.clear();
		Constant.End_Webview_Fragment_RelatedVideo_Link.clear();
		Constant.End_Webview_Fragment_RelatedVideo_CommentCount.clear();
		Constant.End_Webview_Fragment_RelatedVideo_SubmitDate.clear();
		Constant.End_Webview_Fragment_RelatedVideo_Likes.clear();
		Constant.End_Webview_Fragment_RelatedVideo_DownloadUrl.clear();
        
        URL = "http://webservice.example/Mainservice.asmx/GetRelatedVideo?videoId=" + last_clicked_video_to.getVideo_id();
        
        list = (ListView) rootView.findViewById(R.id.list);
        
        txt_no_video = (TextView) rootView.findViewById(R.id.txt_no_video);
        

		// FirstTime is cleared by a background run and set again when the view is destroyed, so
		// a view rebuilt later on the same instance fetches its own list.
		if(FirstTime)
			new GetVideoList().execute();
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id)
			{
				try{
					// Reads the field mapList, which is replaced together with the adapter; a bad
					// ID throws and the tap is ignored.
					Map<String, Object> map_data = mapList.get(position);
							
					Intent myIntent = new Intent(getActivity(), End_Webview_With3Fragments.class);
					
					// The row is stored as the last clicked video before the next screen is
					// launched.
					setClickedData(map_data);
					
					startActivity(myIntent);
				    
				}catch(Exception es){
					
				}
			}
		});
		
		
		list.setOnScrollListener(new AbsListView.OnScrollListener() 
		{

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) 
			{
				// Example: first visible 12 and 8 visible gives lastItem 20; with 20 items in
				// total, the bottom is reached.
				final int lastItem = firstVisibleItem + visibleItemCount;
                
				if(lastItem == totalItemCount)
					if(preLast != lastItem){
					
						index = list.getFirstVisiblePosition();
				        firstRow = list.getChildAt(0);
				        // Offset in pixels of the first visible child below the list's top
				        // padding, or 0 when the list has no children yet.
				        top = (firstRow == null) ? 0 : firstRow.getTop() - list.getPaddingTop();
				        
				        new GetVideoList().execute();
				      
				        // Recorded so that the many onScroll calls at this same bottom do not
				        // start another task; only a longer list can trigger again.
				        preLast = lastItem;
					}
			}
		});
		
        return rootView;
    }

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Reset together with preLast so a rebuilt view fetches again and detects the bottom
		// starting from zero.
		FirstTime = true;
		preLast = 0;
	}

	
	/**
	 * Copies one row into a VideoTO. A missing key falls back to "0" for numeric fields and "" for
	 * text. MQ_URL is stored as the nq path.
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
		
		// Trimmed before parsing, so " 42 " gives 42.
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
	

	/**
	 * Runs in two steps: download into storage under the key RELATED_VIDEO value + "_" + video id,
	 * then read the parsed rows back from that key. The read is attempted even when the download
	 * threw.
	 */
	public class GetVideoList extends AsyncTask<String, Void, List<Map<String, Object>>>
	{

		@Override
		protected List<Map<String, Object>> doInBackground(String... params)
		{
			try
			{
				// The "@videoId" placeholder in the string resource is replaced by the id of the
				// last clicked video.
				String related_video_url = getResources().getString(R.string.RELATED_VIDEO_WEB_SERVICE_PATH).
						replace("@videoId", String.valueOf(last_clicked_video_to.getVideo_id()));
				
				download_parse_xml.getUrlInfo(
						related_video_url, null, Download_Parse_XML.DATA_ENUM.OTHER, 
						Download_Parse_XML.DATA_ENUM.RELATED_VIDEO.getValue() + "_" + last_clicked_video_to.getVideo_id());
				
				FirstTime = false;
			}catch(Exception ex){}
			
			try{
				List<Map<String, Object>> mapList = download_parse_xml.getVideoDataInMap(Download_Parse_XML.DATA_ENUM.OTHER, 
						Download_Parse_XML.DATA_ENUM.RELATED_VIDEO.getValue() + "_" + last_clicked_video_to.getVideo_id());
				FirstTime = false;
				return mapList;
			}catch(Exception ex){}
			
			// Reached only when the read threw; onPostExecute then leaves the list as it is.
			return null;
		}
		
		@Override
        protected void onPostExecute(List<Map<String, Object>> mapList)
		{
			// A null or empty result changes nothing, so the rows and views already shown stay.
			if(mapList != null && mapList.size() > 0)
			{
				// The fragment may have been detached while the task ran. In that case the result
				// is dropped.
				if(getActivity() != null && getActivity().getApplicationContext() != null)
				{
					txt_no_video.setVisibility(View.GONE);
					list.setVisibility(View.VISIBLE);

					// The field is replaced together with the adapter, so click positions index
					// the rows actually shown.
					End_Webview_Fragment_RelatedVideos.this.mapList = mapList;
					adapter = new LazyAdapter_VideoList(getActivity(), mapList);
					adapter.notifyDataSetChanged();
					list.setAdapter(adapter);

					// Restores the position saved in onScroll; index and top are both 0 before any
					// scroll-triggered load.
					list.setSelectionFromTop(index, top);
					
				}
			}
			
		}
	}
	
}
