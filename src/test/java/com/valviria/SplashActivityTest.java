/*
 * Checks the splash screen's start against the web service. It verifies that the splash opens
 * AdvancedActivity after writing each home list and the category list to files in the DATA folder
 * under the video save path. It also checks that the splash's lifecycle is reported to
 * EasyTracker. Each cached file is checked only for containing its first XML element, not for
 * exact content.
 */
package com.valviria;

import android.content.Intent;

import com.google.analytics.tracking.android.EasyTracker;
import com.valviria.activities.AdvancedActivity;
import com.valviria.activities.Splash_Activity;
import com.valviria.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void startCachesTheCatalogueAndOpensTheMainScreen() throws Exception {
        AppTest.waitForWebService();
        Robolectric.buildActivity(Splash_Activity.class).setup();

        Intent next = AppTest.nextStartedActivity();

        assertEquals(AdvancedActivity.class.getName(), next.getComponent().getClassName());
        // The files are read only after the next activity was started, so the splash must have
        // finished writing them before it moves on.
        File data = new File(Utils.getVideoSavePath(), "DATA");
        for (String list : new String[]{"HOME_NEW_VIDEO", "HOME_ELECTED_VIDEO", "HOME_MOST_VIEWED_VIDEO",
                "HOME_FREE_VIDEO", "FREE_VIDEO", "SPECIAL_VIDEO"}) {
            assertTrue(list, new String(Files.readAllBytes(new File(data, list).toPath()), "UTF-8").contains("<Video><ID>"));
        }
        assertTrue(new String(Files.readAllBytes(new File(data, "CATEGORIES").toPath()), "UTF-8").contains("<Cat><id>"));
    }

    @Test
    public void screensReportToAnalytics() {
        // Clears earlier hits and activity calls, so index 0 below is the splash's own onCreate
        // event.
        EasyTracker.clearRecorded();
        // Pausing and stopping after setup produces the activityStop call that the expected list
        // ends with.
        Robolectric.buildActivity(Splash_Activity.class).setup().pause().stop();

        Map<String, String> event = EasyTracker.getSentHits().get(0);
        assertEquals("0", event.get("category"));
        assertEquals("onCreate()", event.get("action"));
        assertEquals(Splash_Activity.class.getName(), event.get("label"));
        assertEquals(Arrays.asList("activityStart:" + Splash_Activity.class.getName(), "activityStop:" + Splash_Activity.class.getName()),
                EasyTracker.getActivityCalls());
    }
}
