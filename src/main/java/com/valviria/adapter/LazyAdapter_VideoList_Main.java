/*
 * Feeds string maps to the base row layout; the four literal keys fill the title, the second line,
 * the duration line and the thumbnail, in that order.
 */
package com.valviria.adapter;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Video rows over maps of ID, Title, Description, Duration and Thumbnail.
 */
public class LazyAdapter_VideoList_Main extends LazyAdapter_VideoList {

    public LazyAdapter_VideoList_Main(Activity a, ArrayList<HashMap<String, String>> map_list) {
        super(a, map_list, "Title", "Description", "Duration", "Thumbnail");
    }
}
