/*
 * Reports the current orientation from the system-wide configuration rather than from any
 * activity's own configuration.
 */
package com.valviria.utils;

import android.content.res.Resources;

public class SystemUtils {
    public static int getScreenOrientation(){
        return Resources.getSystem().getConfiguration().orientation;
    }
}
