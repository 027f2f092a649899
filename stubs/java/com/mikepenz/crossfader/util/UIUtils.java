// Stand-in for com.mikepenz:crossfader (util.UIUtils), which no registry serves; written from the app's calls.
package com.mikepenz.crossfader.util;

import android.content.Context;

public class UIUtils {
    private UIUtils() {
    }

    /** dp to pixels for the context's display density. */
    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
