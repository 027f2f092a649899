/*
 * Shows the top-level category list. On creation, a Register task shows a spinner dialog,
 * downloads category XML from the web service, and turns each Cat element into a row map for
 * LazyAdapter. At the same time it fills parallel id and title lists, which the row click handler
 * uses to open Middle_List_Categories. If the download or parsing fails, a toast is shown instead,
 * and the dialog is dismissed in either case.
 */
package com.valviria.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valviria.R;
import com.valviria.adapter.LazyAdapter;
import com.valviria.utils.Utils;
import com.valviria.xml_parser.XMLParser;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CustomizedListView extends Activity {

    Typeface font;
    TextView textTitle;
    public static final String URL = "http://WebService.example/Mainservice.asmx/GetCats";
    // XML node keys
    public static final String KEY_CAT = "Cat"; // parent node
    public static final String KEY_ID = "id";
    public static final String KEY_TITLE = "name";
    public static final String KEY_THUMB_URL = "icon";

    /**
     * This is an instance field, so every new instance starts as true, including one recreated
     * after a rotation, and fetches again. Only a successful parse sets it false.
     */
    boolean FirstTime = true;

    ArrayList<String> NextPageTitle = new ArrayList<>();
    ArrayList<String> NextPageId = new ArrayList<>();

    ListView list;
    LazyAdapter adapter;


    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        textTitle = (TextView) findViewById(R.id.textView);

        // Turns on StrictMode's default detection for this thread and VM, so policy violations
        // such as disk or network access on the UI thread are reported.
        StrictMode.enableDefaults();
        list = (ListView) findViewById(R.id.list);
        if (FirstTime) {

            new Register().execute();
        }
        setCustomFont();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent in = new Intent(CustomizedListView.this, Middle_List_Categories.class);
                // NextPageId and NextPageTitle are filled in the same order as the adapter rows, so
                // a row position indexes the category id read from the XML and its title.
                in.putExtra("catid", NextPageId.get(position));
                in.putExtra("title", NextPageTitle.get(position));
                startActivity(in);
            }
        });
    }

    private void setCustomFont() {
        font = Typeface.createFromAsset(getAssets(), "iraniansans2.ttf");
        textTitle.setTypeface(font);
    }

    public class Register extends AsyncTask<String, String, Void> {
        AlertDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created and shown on the UI thread before doInBackground starts, and
            // is dismissed in onPostExecute.
            dialog = new SpotsDialog(CustomizedListView.this, R.style.Custom);
            dialog.show();
        }

        @Override
        protected Void doInBackground(String... args) {
            // One map per Cat element, keyed by KEY_ID, KEY_TITLE and KEY_THUMB_URL, in the form
            // LazyAdapter receives.
            List<Map<String, Object>> categoryList = new ArrayList<>();
            try {
                XMLParser parser = new XMLParser();
                // getting XML from URL
                String xml = parser.getXmlFromUrl(URL);
                // getting DOM element
                Document doc = parser.getDomElement(xml);

                // Returns every Cat element in document order. Zero matches produce an empty
                // adapter, not an error.
                NodeList nl = doc.getElementsByTagName(KEY_CAT);
                // looping through all Cat nodes
                for (int i = 0; i < nl.getLength(); i++) {
                    // creating new HashMap
                    Map<String, Object> map = new HashMap<>();
                    Element e = (Element) nl.item(i);
                    map.put(KEY_ID, parser.getValue(e, KEY_ID));
                    map.put(KEY_TITLE, parser.getValue(e, KEY_TITLE));
                    // The titles and ids are appended in the same loop as categoryList, so index i
                    // in each list refers to the same row.
                    NextPageTitle.add(parser.getValue(e, KEY_TITLE));
                    NextPageId.add(parser.getValue(e, KEY_ID));

                    map.put(KEY_THUMB_URL, parser.getValue(e, KEY_THUMB_URL));
                    // adding HashList to ArrayList
                    categoryList.add(map);
                }
                // The adapter is built on the worker thread, but it is attached to the ListView
                // below through runOnUiThread, because views may only be touched on the UI thread.
                adapter = new LazyAdapter(CustomizedListView.this, categoryList);
                FirstTime = false;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        list.setAdapter(adapter);
                    }
                });
            } catch (Exception e) {
                // A toast needs the UI thread, like the adapter above.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showCustomToast(getApplicationContext(), R.layout.custom_toast, R.id.txt_custom_toast, getResources().getString(R.string.error_occur), Color.WHITE);
                    }
                });
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            // The exception is caught inside doInBackground, so this runs after both success and
            // failure, and the spinner never stays on screen.
            dialog.dismiss();
        }
    }
}
