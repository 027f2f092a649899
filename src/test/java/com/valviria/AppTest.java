/*
 * Shared waiting helpers for the tests. One polls the local web service's port before a test talks
 * to it. The others drive Robolectric's paused main looper together with real time, so results
 * posted from background threads get delivered, and they fail with an AssertionError when time
 * runs out.
 */
package com.valviria;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.Socket;

import static org.robolectric.Shadows.shadowOf;

/** Helpers for the tests: the web service stand-in that `mvn test` starts, and the app's background work. */
public final class AppTest {

    private AppTest() {
    }

    /** Waits until the stand-in answers on 127.0.0.1:80 (Maven starts it just before the tests). */
    public static void waitForWebService() throws InterruptedException {
        // 200 attempts 100 ms apart give the service about 20 seconds to come up.
        for (int i = 0; i < 200; i++) {
            try (Socket socket = new Socket("127.0.0.1", 80)) {
                return;
            } catch (Exception ex) {
                Thread.sleep(100);
            }
        }
        throw new AssertionError("web service stand-in is not up");
    }

    public interface Condition {
        boolean met() throws Exception;
    }

    /** Runs the main looper and lets background tasks work until the condition holds (60 s at most). */
    public static void runUntil(Condition condition) throws Exception {
        // nanoTime sets a 60-second deadline that does not move when the wall clock is changed.
        for (long end = System.nanoTime() + 60_000_000_000L; System.nanoTime() < end; ) {
            ShadowLooper.idleMainLooper();
            if (condition.met()) {
                return;
            }
            // Sleeping lets background threads run in real time; the following idle also runs
            // messages posted with up to 50 ms of looper delay.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        throw new AssertionError("timed out");
    }

    /** Runs until the app starts an activity, and returns its intent. */
    public static Intent nextStartedActivity() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous Condition hand the found intent back to this
        // method.
        final Intent[] started = new Intent[1];
        runUntil(new Condition() {
            public boolean met() {
                started[0] = shadowOf(app).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }
}
