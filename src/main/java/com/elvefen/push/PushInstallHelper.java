/*
 * Decides whether a configured install or update action should go ahead on this device, and sends
 * log messages when logging is on. All configuration lives in public static fields that callers
 * set before use. shouldInstall first checks whether the action type is an install action, then
 * applies the carrier and network rules in matchesNetworkRules, then checks the target package's
 * installed version against minVersionCode. Each helper reports its outcome through logMessage and
 * swallows its own exceptions, so callers get a boolean or an empty string rather than an
 * exception.
 */
package com.elvefen.push;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

public class PushInstallHelper {
    /**
     * isPackageAtLeast reads this static Context instead of taking one as a parameter, so it must
     * be assigned before that method is called.
     */
    public static Context context;
    public static String sdkVersion = "2.2";
    public static String statusInstalled = "Installed";
    public static String statusDownloadFailure = "Download_Failure";
    public static String statusNotInstalled = "Not_Installed";
    public static String downloadUrl = "";
    public static String targetPackage = "";
    /**
     * Version threshold for the target package. With the default of 100, an installed versionCode
     * of 95 counts as outdated, and 100 does not.
     */
    public static int minVersionCode = 100;
    public static String carrierFilter = "";
    public static String networkType = "";
    public static String installMessage = "";
    public static String downloadLink = "";
    public static String campaignId = "";
    public static String trackingId = "";
    public static String referrer = "";
    public static String promoText = "";
    public static int maxRetries = 1;
    public static Boolean serviceEnabled = false;
    /**
     * Chooses the branch in shouldInstall. "install", "update_install" and "update" count as
     * install actions; "intent" is only tested by isIntentAction.
     */
    public static String actionType = "";
    public static Boolean loggingEnabled = false;
    public static String customParam = "";
    public static String protocolVersion = "6";
    public static int launchCount = 0;
    public static Boolean splashShown = false;
    public static Boolean dialogShown = false;
    public static String dialogType = "dialog";
    public static String splashType = "splash";
    public static String notificationType = "notification";

    /**
     * Any action that is not an install action passes straight through as true. The carrier and
     * network rules only apply to install actions.
     */
    public static Boolean shouldInstall(Context context) {
        if (!isInstallAction(context)) {
            return true;
        }
        if (!matchesNetworkRules(context)) {
            return false;
        }
        // For "update_install", a missing package makes getPackageInfo throw, which is caught and
        // treated as true. An installed version below the threshold is also true.
        if (actionType.equals("update_install")) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(targetPackage, 0);
                if (packageInfo.versionCode < minVersionCode) {
                    return true;
                }
                logMessage(context, "App Already installed");
                return false;
            } catch (Exception e) {
                return true;
            }
        } else if (!actionType.equals("install")) {
            return true;
        } else {
            try {
                // A plain "install" only needs the package to be absent. Any installed version,
                // whatever its code, gives false.
                context.getPackageManager().getPackageInfo(targetPackage, 0);
                logMessage(context, "App Already installed");
                return false;
            } catch (Exception e) {
                return true;
            }
        }
    }

    public static String getExtension(String fileName) {
        // Keeps the dot, so "photo.tar.gz" gives ".gz". With no dot, lastIndexOf returns -1 and
        // substring throws StringIndexOutOfBoundsException.
        return fileName.substring(fileName.lastIndexOf("."));
    }

    public static void logMessage(Context context, String message) {
        if (loggingEnabled) {
            try {
                LogReportTask task = new LogReportTask(context, message);
                Log.d("Loggertest", message);
                // From Honeycomb on, execute() runs tasks one at a time on a serial executor. The
                // thread pool lets each report run alongside other AsyncTasks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    task.execute();
                }
            } catch (Exception unused) {
            }
        }
    }

    public static boolean isPackageAtLeast(String packageName, int versionCode) {
        try {
            // Only a missing package is caught. A versionCode equal to versionCode counts as at
            // least.
            if (context.getPackageManager().getPackageInfo(packageName, 0).versionCode >= versionCode) {
                return true;
            }
            return false;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }

    public static Boolean isIntentAction(Context context) {
        return actionType.equals("intent");
    }

    public static Boolean isInstallAction(Context context) {
        return actionType.equals("update_install") || actionType.equals("install") || actionType.equals("update");
    }

    public static Boolean isSelfOutdated(Context context) {
        // True only when the running app is itself the target and its own versionCode is below
        // minVersionCode.
        if (context.getPackageName().equals(targetPackage)) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (packageInfo.versionCode < minVersionCode) {
                    return true;
                }
                return false;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    public static String getWebServiceUrl(Context context) {
        try {
            // The string is looked up by resource name at runtime. If it is absent, getIdentifier
            // returns 0, getString throws, and the result is "".
            return context.getString(context.getResources().getIdentifier("webservice_chooser", "string", context.getPackageName()));
        } catch (Exception e) {
            return "";
        }
    }

    public static void scheduleCheck(Context context) {
        try {
            // The Handler is bound to the main looper, so the runnable runs on the UI thread 30000
            // ms (30 s) later, whichever thread calls this.
            new Handler(Looper.getMainLooper()).postDelayed(new DelayedCheckRunnable(context), 30000L);
        } catch (Exception e) {
        }
    }

    // Checks the configured carrier and network type rules against the current device state
    private static boolean matchesNetworkRules(Context context) {
        boolean carrierMatches = false;
        boolean networkMatches = false;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = telephonyManager.getNetworkOperatorName().toLowerCase();
        String simOperator = telephonyManager.getSimOperatorName().toLowerCase();
        // An empty filter, or any value other than "irancell" and "mci", matches every carrier. A
        // known filter matches if either the network or the SIM operator name contains one of its
        // substrings.
        if (!carrierFilter.equals("")) {
            switch (carrierFilter) {
                case "irancell":
                    carrierMatches = networkOperator.contains("mtn") || simOperator.contains("mtn") || networkOperator.contains("irancell") || simOperator.contains("irancell");
                    break;
                case "mci":
                    carrierMatches = networkOperator.contains("mci") || simOperator.contains("mci") || networkOperator.contains("ir+") || simOperator.contains("ir+") || networkOperator.contains("ir-") || simOperator.contains("ir-");
                    break;
                default:
                    carrierMatches = true;
                    break;
            }
        } else {
            carrierMatches = true;
        }
        // Built only for the log text. It joins both lowercase operator names and the raw SIM
        // operator code with '#'.
        String operatorInfo = "#" + networkOperator + "#" + simOperator + "#" + telephonyManager.getSimOperator();
        if (!networkType.equals("")) {
            String currentNetwork = "";
            if (NetworkState.isWifiConnected(context)) {
                currentNetwork = "wifi";
            }
            // This check runs after the Wi-Fi check, so when both report connected the result is
            // "data". With neither connected it stays "", which never equals a non-empty
            // networkType.
            if (NetworkState.isMobileDataConnected(context)) {
                currentNetwork = "data";
            }
            networkMatches = currentNetwork.equals(networkType);
        } else {
            networkMatches = true;
        }
        // Each failing combination logs its own message, and the result is false whenever either
        // rule fails.
        if (!networkMatches || !carrierMatches) {
            if (!networkMatches && !carrierMatches) {
                logMessage(context, "Network rule mismatch&carrier mismatch " + operatorInfo);
            } else if (!networkMatches) {
                logMessage(context, "Network rule mismatch&");
            } else if (!carrierMatches) {
                logMessage(context, "&carrier mismatch " + operatorInfo);
            }
            return false;
        }
        return true;
    }
}
