/*
 * Fills an HTML template from a string resource, replacing every @P1 with the image path and @P2
 * and @P3 with fixed sizes.
 */
package com.valviria.utils;

import android.content.Context;

import com.valviria.R;

public class WebHTML {
	public static String getWebImageHTML(Context context, String img_path){
		return context.getResources().getString(R.string.video_web_view_img)
				.replace("@P1", img_path)
				.replace("@P2", "100%")
				.replace("@P3", "99%");
	}
}
