/*
 * Drives the splash screen with no active network and checks the dialog flow it starts. With the
 * shadow ConnectivityManager reporting no network, the splash launches DialogActivity, whose
 * button either continues offline into AdvancedActivity or, once connectivity returns and a
 * CONNECTIVITY_ACTION broadcast is sent, restarts the splash. setOnline must run before the
 * activity is built, because the check happens during start-up. answerDialog consumes the next
 * started intent, so each test reads Robolectric's started-activity queue in order.
 */
package com.valviria;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.valviria.activities.AdvancedActivity;
import com.valviria.activities.DialogActivity;
import com.valviria.activities.Splash_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfflineStartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets or clears the active network on the shadow ConnectivityManager. Offline is a null
     * NetworkInfo; online is a connected Wi-Fi NetworkInfo whose two trailing flags mark it
     * available and connected.
     */
    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (online) {
            shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        } else {
            shadowOf(cm).setActiveNetworkInfo(null);
        }
    }

    /** Builds the dialog the app started, checks its texts and taps its button. */
    private void answerDialog(String header, String submit) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), intent.getComponent().getClassName());
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        assertEquals(header, ((TextView) dialog.findViewById(R.id.txt_header)).getText().toString());
        TextView button = (TextView) dialog.findViewById(R.id.txt_submit);
        assertEquals(submit, button.getText().toString());
        button.performClick();
    }

    @Test
    public void offlineStartOffersWorkingOfflineAndOpensTheMainScreen() {
        setOnline(false);
        Robolectric.buildActivity(Splash_Activity.class).setup();
        // Advancing the main looper by one second runs the splash's posted and delayed work before
        // the started dialog intent is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        answerDialog(app.getString(R.string.turn_on_internet_test_again), app.getString(R.string.work_offline));

        assertEquals(AdvancedActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void connectionComingBackWhileOfflineOffersToTestAgainAndRestartsSplash() {
        setOnline(false);
        Robolectric.buildActivity(Splash_Activity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Discards the first offline dialog's intent, so the next intent read is the dialog
        // started in answer to the broadcast.
        shadowOf(app).getNextStartedActivity();

        setOnline(true);
        // The connectivity change arrives only as a broadcast; idling the looper lets the receiver
        // run before the dialog intent is checked.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();

        // The header is the same as the offline dialog's, but the button now offers to test again
        // instead of working offline.
        answerDialog(app.getString(R.string.turn_on_internet_test_again), app.getString(R.string.test_again));
        assertEquals(Splash_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
