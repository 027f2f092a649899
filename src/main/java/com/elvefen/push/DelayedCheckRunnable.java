/*
 * Runnable that asks PushInstallHelper whether an install action is configured and applies, and
 * only then opens PushInstallHelper.downloadUrl in whatever app handles ACTION_VIEW for that link.
 */
package com.elvefen.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The delayed check: when an install or update action is configured and PushInstallHelper's rules
 * say it applies, the download link is opened for the user.
 */
public class DelayedCheckRunnable implements Runnable {
    private Context context;

    public DelayedCheckRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        if (PushInstallHelper.isInstallAction(context) && PushInstallHelper.shouldInstall(context)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PushInstallHelper.downloadUrl));
            // NEW_TASK is required when the context is not an Activity, such as the application
            // context, or startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
