/*
 * Static helpers for stream copying, a single reusable custom toast, the external video folder, a
 * network check and analytics events. The toast and the analytics tracker sit in static fields, so
 * every caller shares them for the life of the process.
 */
package com.valviria.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class Utils {
	private static Toast custom_toast;
	private static EasyTracker easyTracker = null;
    public static void CopyStream(InputStream is, OutputStream os)
    {
        // Copies in 1024-byte chunks until read returns -1. Any exception ends the copy silently
        // and leaves whatever was already written. Neither stream is closed here.
        final int buffer_size=1024;
        try
        {
            byte[] bytes=new byte[buffer_size];
            while(true)
            {
              int count=is.read(bytes, 0, buffer_size);
              if(count==-1)
                  break;
              os.write(bytes, 0, count);
            }
        }
        catch(Exception ex){}
    }
	public static void showCustomToast(Context context, int view_layout_resource, int txt_id_resource, String message, int txt_resource_color){
		// Cancelling the previous toast first keeps only one custom toast on screen when calls
		// come in quick succession.
		if (custom_toast != null){
			custom_toast.cancel();
			custom_toast = null;
		}
		custom_toast = new Toast(context);
		View root_view = LayoutInflater.from(context).inflate(view_layout_resource, null);
		TextView txt_message = (TextView) root_view.findViewById(txt_id_resource);
		txt_message.setText(message);
		// setTextColor takes a color value, so the caller must pass a resolved color int, not a
		// color resource id.
		txt_message.setTextColor(txt_resource_color);
		custom_toast.setView(root_view);
		custom_toast.setDuration(Toast.LENGTH_LONG);
		custom_toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL,0,20);
		custom_toast.show();
	}
    public static String getVideoSavePath() {
        
    	File file_root = new File(Environment.getExternalStorageDirectory() + "/TikiTaka");	
    	// mkdir creates only the final folder, and the path is returned whether or not that folder
    	// now exists.
    	if ( !file_root.exists() ) {
			file_root.mkdir();
		} 	
		return file_root.getPath();
	} 
    public static boolean isNetWorkConnect(Context context) {
    	ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
    	NetworkInfo netInfo = cm.getActiveNetworkInfo();
    	// getActiveNetworkInfo gives null when no network is active, so the null test must come
    	// first. A network that is still connecting also counts as connected.
    	return netInfo != null && netInfo.isConnectedOrConnecting() && netInfo.isAvailable();
	}

    public static void setGoogleAnalyticsEvent(
            Context context,
            String category,
            String action,
            String label) {

        // The tracker is fetched once, from the first context passed, and reused for every later
        // event.
        if (easyTracker == null) {
            easyTracker = EasyTracker.getInstance(context);
        }
        // build event
        Map<String, String> event = MapBuilder.createEvent(category, action, label, null).build();
        easyTracker.send(event);
    }
}
