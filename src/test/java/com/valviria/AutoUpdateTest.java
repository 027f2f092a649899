/*
 * Exercises PushInstallHelper, whose install rule lives in public static fields. Tests set the
 * action, target package, download URL, network and carrier filters and minimum version, then
 * either call shouldInstall directly or let AdvancedActivity run its delayed check and look for
 * the view intent it starts. Because the fields are static they outlive a test, so
 * clearConfiguration restores the values every test starts from. setCarrier gives the telephony
 * service carrier names for the carrier filter to match.
 */
package com.valviria;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.elvefen.push.PushInstallHelper;
import com.valviria.activities.AdvancedActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AutoUpdateTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setCarrier() {
        // a phone on the MTN Irancell network (Robolectric's default names are null, a phone's never are)
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setNetworkOperatorName("MTN Irancell");
        shadowOf(phone).setSimOperatorName("MTN Irancell");
    }

    @After
    public void clearConfiguration() {
        // Empty strings and a minimum of 100 are the starting values; a leftover action or package
        // would make the next test's check fire.
        PushInstallHelper.carrierFilter = "";
        PushInstallHelper.actionType = "";
        PushInstallHelper.targetPackage = "";
        PushInstallHelper.downloadUrl = "";
        PushInstallHelper.networkType = "";
        PushInstallHelper.minVersionCode = 100;
    }

    /** Starts the main screen, waits out the delayed check and returns the view intent it opened, if any. */
    private Intent viewIntentAfterCheck() {
        // 31 seconds of looper time covers the check the main screen posts with a delay; any other
        // activities started during setup are skipped by the loop below.
        Robolectric.buildActivity(AdvancedActivity.class).setup();
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        for (Intent intent = shadowOf(app).getNextStartedActivity(); intent != null; intent = shadowOf(app).getNextStartedActivity()) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void configuredInstallOfAMissingPackageOpensTheDownloadLinkAndNoneDoesNothing() {
        // With every field at its starting value, the check starts no view intent.
        assertNull(viewIntentAfterCheck());

        PushInstallHelper.actionType = "install";
        // No package with this name is installed, so the install action applies and the download
        // link is opened.
        PushInstallHelper.targetPackage = "com.example.missing";
        PushInstallHelper.downloadUrl = "http://media.example/app.apk";
        Intent intent = viewIntentAfterCheck();
        assertEquals("http://media.example/app.apk", intent.getDataString());
    }

    @Test
    public void installRulesFollowThePackageAndTheNetwork() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        installed.versionCode = 5;
        shadowOf(app.getPackageManager()).installPackage(installed);
        PushInstallHelper.targetPackage = "com.example.installed";

        PushInstallHelper.actionType = "install";
        // The target is installed, so a plain install is declined, while update_install goes ahead
        // because the installed version 5 is below the minimum of 100.
        assertFalse(PushInstallHelper.shouldInstall(app));
        PushInstallHelper.actionType = "update_install";
        assertTrue(PushInstallHelper.shouldInstall(app));
        PushInstallHelper.minVersionCode = 5;
        // Raising the minimum to 5 stops it, so an installed version equal to the minimum is not
        // updated.
        assertFalse(PushInstallHelper.shouldInstall(app));

        // a network rule that the current network does not meet stops any install action
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, false));
        // Only networkType changes between the next two asserts, so the network rule alone flips
        // the result: mobile data is disconnected and wifi is connected.
        PushInstallHelper.actionType = "update";
        PushInstallHelper.networkType = "data";
        assertFalse(PushInstallHelper.shouldInstall(app));
        PushInstallHelper.networkType = "wifi";
        assertTrue(PushInstallHelper.shouldInstall(app));

        // so does a carrier rule for another carrier
        PushInstallHelper.carrierFilter = "mci";
        assertFalse(PushInstallHelper.shouldInstall(app));
        // A filter that matches part of the carrier name set in setCarrier, in a different case,
        // is met and the action goes ahead again.
        PushInstallHelper.carrierFilter = "irancell";
        assertTrue(PushInstallHelper.shouldInstall(app));
    }
}
