/*
 * Stores the application context in PushInstallHelper's static field, then schedules its delayed
 * install or update check; each construction schedules one.
 */
package com.elvefen.push;

import android.content.Context;

/**
 * Sets up PushInstallHelper for this app and schedules its delayed install/update check.
 */
public class AutoUpdatePushe {

    public AutoUpdatePushe(Context context) {
        PushInstallHelper.context = context.getApplicationContext();
        PushInstallHelper.scheduleCheck(context);
    }
}
