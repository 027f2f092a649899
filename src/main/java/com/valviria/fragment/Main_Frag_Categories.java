/*
 * Lists video categories from category data that is already parsed, and opens
 * Middle_List_Categories with the tapped category's name and id. The data is read on the UI thread
 * when the view is built; nothing is downloaded here.
 */
package com.valviria.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valviria.R;
import com.valviria.activities.Middle_List_Categories;
import com.valviria.adapter.LazyAdapter;
import com.valviria.xml_parser.Download_Parse_XML;

import java.util.List;
import java.util.Map;

public class Main_Frag_Categories extends Fragment implements AdapterView.OnItemClickListener
{
	ListView list;
	LazyAdapter adapter;
	Typeface type;
	private Download_Parse_XML download_parse_xml = new Download_Parse_XML();
	private List<Map<String, Object>> map_list = null;
	
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		try{
			// If this throws, map_list keeps its earlier value, which is null on first creation,
			// and the list gets no adapter.
			map_list = download_parse_xml.getCategoryDataInMap(Download_Parse_XML.DATA_ENUM.CATEGORIES);
		}catch(Exception es){}

		View v = inflater.inflate(R.layout.fragment_four, container, false);
		
		list=(ListView)v.findViewById(R.id.list_5);
		
		type = Typeface.createFromAsset(getActivity().getAssets(), "iraniansans2.ttf");
		
		if(map_list != null && map_list.size() > 0)
		{
			adapter=new LazyAdapter(getActivity(), map_list);

			list.setAdapter(adapter);
			// The listener is attached only together with the adapter, so onItemClick always sees
			// a non-empty map_list.
			list.setOnItemClickListener(this);
		}
		
		return v;
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		Map<String, Object> map_data = map_list.get(position);
		
		Intent myIntent = new Intent(getActivity(), Middle_List_Categories.class);
	    // Each category row must have "name" and "id" keys. A missing key throws here.
	    myIntent.putExtra("title", map_data.get("name").toString().trim());
	    myIntent.putExtra("catid", map_data.get("id").toString().trim());
	    
	    startActivity(myIntent);
	}
}
