/*
 * Shows a ListView of videos and pages through them ten at a time with the Register task. The
 * first view creation, and every time the last row comes into view, starts Register, which
 * requests the next page and then rebuilds the adapter from the static id, Title, Desc, Duration
 * and Thumbnail lists. The list's scroll position is saved before each load and restored after the
 * new adapter is set. A tap records its row index in the static clickedPosition and opens
 * End_Webview_With3Fragments.
 */
package com.valviria.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valviria.R;
import com.valviria.activities.End_Webview_With3Fragments;
import com.valviria.adapter.LazyAdapter_VideoList_Main;
import com.valviria.xml_parser.Download_Parse_XML;
import com.valviria.xml_parser.JSONParser_XML_BASE_SetComment;
import com.valviria.xml_parser.XMLParser;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import me.drakeet.materialdialog.MaterialDialog;

public class OneFragment extends Fragment {
    /**
     * Set in onCreate to the most recently created instance.
     */
    public static OneFragment myContext;
    String get_ID;
    /**
     * These lists are read in parallel by index; Register expects each to hold at least id.size()
     * entries.
     */
    public static ArrayList<String> id = new ArrayList<>();
    public static ArrayList<String> Title = new ArrayList<>();
    public static ArrayList<String> Desc = new ArrayList<>();
    public static ArrayList<String> Duration = new ArrayList<>();
    public static ArrayList<String> Thumbnail = new ArrayList<>();
    public static ArrayList<String> Link = new ArrayList<>();
    public static final String KEY_ID = "ID";
    public static final String KEY_TITLE = "Title";
    public static final String KEY_Desc = "Description";
    public static final String KEY_DURATION = "Duration";
    public static final String KEY_THUMB_URL = "Thumbnail";

    HashMap<String, String> map;
    View firstRow;
    public ListView list;
    public LazyAdapter_VideoList_Main adapter;
    private Download_Parse_XML download_parse_xml = new Download_Parse_XML();
    /**
     * Static, so the tapped index outlives this instance; it is set before
     * End_Webview_With3Fragments starts.
     */
    public static int clickedPosition;
    public final Handler handler = new Handler();
    /**
     * top and index hold the scroll position captured before a reload and restored after the
     * adapter is replaced.
     */
    public int top;
    public int index;
    public MaterialDialog mMaterialDialog;
    /**
     * Cleared after the first successful page, so a recreated view does not refetch on its own.
     */
    public boolean FirstTime = true;
    /**
     * The lastItem value that last started a fetch; repeated onScroll calls at the same bottom
     * start no further tasks.
     */
    private int preLast;


    public Timer timer;
    public TimerTask timerTask;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        myContext = this;
        setRetainInstance(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root_view = inflater.inflate(R.layout.fragment_one, container, false);

        if (FirstTime) {
            new Register().execute();
        }

        list = (ListView) root_view.findViewById(R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    clickedPosition = position;
                    Intent intent = new Intent(getActivity(), End_Webview_With3Fragments.class);
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(final AbsListView view, int scrollState) {


            }

            public void onScroll(final AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // e.g. first visible 5 plus 6 visible gives 11; if the list holds 11 rows, the
                // bottom is in view.
                final int lastItem = firstVisibleItem + visibleItemCount;

                if (lastItem == totalItemCount) {
                    if (preLast != lastItem) {
                        Log.d("Last", "Last");


                        index = list.getFirstVisiblePosition();
                        firstRow = list.getChildAt(0);
                        // The first row's offset below the padding, so setSelectionFromTop can put
                        // it back at the same pixel.
                        top = (firstRow == null) ? 0 : (firstRow.getTop() - list.getPaddingTop());

                        new Register().execute();

                        preLast = lastItem;
                    }
                }

            }
        });


        return root_view;
    }

    int CallNumber = 0;
    /**
     * Built with CallNumber 0 when the fragment is created; doInBackground rebuilds it with the
     * current offset on every run.
     */
    String URL = "http://webservice.videoapp.example/ServiceMan.asmx/GetVideoByCats?cId=3&cGet=10&rNumber=" + CallNumber;

    public class Register extends AsyncTask<String, String, Void> {

        AlertDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is shown on the UI thread before the background work begins.
            dialog = new SpotsDialog(getActivity(), R.style.Custom);
            dialog.show();

        }

        @Override
        protected Void doInBackground(String... params) {


            try {
                // rNumber carries the offset, so successive pages ask for 0, 10, 20.
                URL = "http://webservice.videoapp.example/ServiceMan.asmx/GetVideoByCats?cId=3&cGet=10&rNumber=" + String.valueOf(CallNumber);

                JSONParser_XML_BASE_SetComment jsonParser_xml_base_setComment = new JSONParser_XML_BASE_SetComment();
                if (jsonParser_xml_base_setComment.makeHttpRequest(URL) == null) {
                    // The request failed: the last row in view asks for the page again.
                    preLast = 0;
                    return null;
                }

                // Advanced only after the request returns a result, so a failed page is asked for
                // again on the next load.
                CallNumber = CallNumber + 10;

                ArrayList<HashMap<String, String>> videoList = new ArrayList<>();
                XMLParser parser = new XMLParser();


                // The adapter data is rebuilt from the whole static lists each time, not just the
                // new page.
                for (int i = 0; i < id.size(); i++) {
                    map = new HashMap<>();
                    map.put(KEY_ID, id.get(i));
                    map.put(KEY_TITLE, Title.get(i));
                    map.put(KEY_Desc, Desc.get(i));
                    map.put(KEY_DURATION, Duration.get(i));
                    map.put(KEY_THUMB_URL, Thumbnail.get(i));

                    videoList.add(map);
                }

                // The adapter is created off the UI thread, but setAdapter is posted to the UI
                // thread because views may only be changed there.
                adapter = new LazyAdapter_VideoList_Main(getActivity(), videoList);
                adapter.notifyDataSetChanged();
                FirstTime = false;

                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        list.setAdapter(adapter);
                        // Restores the row and pixel offset captured in onScroll, so the list does
                        // not jump to the top.
                        list.setSelectionFromTop(index, top);
                    }
                });
            } catch (Exception e) {
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs even after a swallowed error, so the progress dialog is closed, unless its window
            // went with an activity destroyed meanwhile, e.g. on rotation.
            if (dialog.getWindow().getDecorView().getWindowToken() != null) {
                dialog.dismiss();
            }

        }
    }

    /**
     * Nothing of its own is saved; paging state lives in fields and static lists.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

}
