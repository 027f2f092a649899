/*
 * Comment list adapter that reuses the video row layout and fills it through comment keys.
 */
package com.valviria.adapter;

import android.app.Activity;

import com.valviria.utils.Constant;

import java.util.List;
import java.util.Map;

/**
 * Comment rows: the writer's nickname, the comment, its date and the writer's picture.
 */
public class LazyAdapter_Comments extends LazyAdapter_VideoList {

    public LazyAdapter_Comments(Activity a, List<Map<String, Object>> map_list) {
        // The key order decides the slots: the username fills the title and also names the cached
        // picture, the text fills the second line, and the date fills the duration line.
        super(a, map_list, Constant.End_Webview_Fragment_GetComments_KEY_USERNAME, Constant.End_Webview_Fragment_GetComments_KEY_CommentText,
                Constant.End_Webview_Fragment_GetComments_KEY_SubmitDate, Constant.End_Webview_Fragment_GetComments_KEY_THUMB_URL);
    }
}
