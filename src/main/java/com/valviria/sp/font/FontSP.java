/*
 * Stores the chosen font's asset path in preferences and builds a Typeface from it, falling back
 * to a bundled default path when none was saved.
 */
package com.valviria.sp.font;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

public class FontSP {
    public final String FONT_SP_KEY = "FONT_SP";
    public final String FONT_PATH_KEY = "FONT_PATH";
    private final String DEFAULT_FONT_PATH = "iraniansans2.ttf";
    private SharedPreferences fontSP;
    public boolean setFont(Context context, String path) {
        fontSP = context.getSharedPreferences(FONT_SP_KEY, 0);
        SharedPreferences.Editor editor = fontSP.edit();
        editor.putString(FONT_PATH_KEY, path);
        return editor.commit();
    }
    public Typeface getFont(Context context) {
        // A new instance may call getFont before setFont, so the preferences are opened here when
        // still unset.
        if (fontSP == null) {
            fontSP = context.getSharedPreferences(FONT_SP_KEY, 0);
        }
        return Typeface.createFromAsset(context.getAssets(), fontSP.getString(FONT_PATH_KEY, DEFAULT_FONT_PATH));
    }
}
