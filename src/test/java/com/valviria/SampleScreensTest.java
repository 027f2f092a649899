/*
 * Exercises the sample screens under Robolectric. It covers the category list and the per-category
 * video screen against the web service, the failure toast each screen shows when no connection can
 * be made, and the mini and fullscreen drawer screens. Checks that depend on the network poll with
 * AppTest.runUntil instead of using fixed waits, while Choreographer frames are paused. Private
 * drawer, header and cross-fader fields are read by reflection through field, so renaming those
 * fields in the activities breaks these tests.
 */
package com.valviria;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valviria.activities.CustomizedListView;
import com.valviria.activities.FullscreenDrawerActivity;
import com.valviria.activities.Middle_List_Categories;
import com.valviria.activities.MiniDrawerActivity;
import com.valviria.activities.WebView_Act;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SampleScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void categoryListOpensTheTappedCategorysVideos() throws Exception {
        AppTest.waitForWebService();
        // Pausing the Choreographer keeps frame callbacks from running while runUntil idles the
        // looper.
        ShadowChoreographer.setPaused(true);
        final CustomizedListView screen = Robolectric.buildActivity(CustomizedListView.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.list);
        // The adapter is set only after the category request answers, so the test polls for it
        // rather than asserting straight after setup.
        AppTest.runUntil(new AppTest.Condition() {
            public boolean met() {
                return list.getAdapter() != null;
            }
        });
        assertEquals(4, list.getAdapter().getCount());

        // Taps the third row (position 2, id 2); the started intent must carry that category's id
        // as the string "3", so the extra is not the row position itself.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("3", intent.getStringExtra("catid"));

        // the category's own videos, as Middle_List_Categories reads the extra
        final Middle_List_Categories category = Robolectric.buildActivity(Middle_List_Categories.class, intent).setup().get();
        final LinearLayout rows = (LinearLayout) category.findViewById(R.id.linear_video_list);
        // Rows are added to the LinearLayout as the category's videos arrive, so polling for a
        // first child waits for that fetch.
        AppTest.runUntil(new AppTest.Condition() {
            public boolean met() {
                return rows.getChildCount() > 0;
            }
        });
        assertEquals("Cooking", ((TextView) category.findViewById(R.id.textView)).getText().toString());
        assertEquals("Saffron Rice", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString().trim());
    }

    @Test
    public void theCategoryListAndTheMiniDrawerScreenReportAFailedRequest() throws Exception {
        ShadowChoreographer.setPaused(true);
        // The JVM-wide default selector is kept so the finally block can put it back for later
        // tests.
        final ProxySelector system = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() { // no connection to the service
            public List<Proxy> select(URI uri) {
                // Any connection that asks the default selector for a proxy gets this exception,
                // so neither screen's request can reach the service.
                throw new IllegalArgumentException("offline");
            }

            public void connectFailed(URI uri, SocketAddress address, IOException ex) {
            }
        });
        try {
            for (Class<? extends Activity> screen : Arrays.asList(CustomizedListView.class, MiniDrawerActivity.class)) {
                // Toasts are reset for each screen, so the check below sees only a toast from the
                // screen just built.
                ShadowToast.reset();
                Robolectric.buildActivity(screen).setup();
                // Polls until a custom toast whose txt_custom_toast view holds the error text has
                // been shown.
                AppTest.runUntil(() -> ShadowToast.showedCustomToast(app.getString(R.string.error_occur), R.id.txt_custom_toast));
            }
        } finally {
            // Restored in finally, so a failed assertion does not leave the rest of the run
            // without a working proxy selector.
            ProxySelector.setDefault(system);
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void miniDrawerScreenCrossFadesAndItsItemsOpenTheCategoryList() throws Exception {
        ShadowChoreographer.setPaused(true);
        MiniDrawerActivity screen = Robolectric.buildActivity(MiniDrawerActivity.class).setup().get();
        assertEquals(app.getString(R.string.drawer_item_mini_drawer), screen.getSupportActionBar().getTitle().toString());

        // menu_1 (shown in landscape) cross-fades the mini drawer
        shadowOf(screen).clickMenuItem(R.id.menu_1);
        // The private cross-fader is read by reflection and wrapped to ask whether the menu click
        // left it cross-faded.
        assertTrue(new com.valviria.utils.CrossfadeWrapper(getCrossfader(screen)).isCrossfaded());

        // the account header's special membership entry shows the dialog
        com.mikepenz.materialdrawer.AccountHeader header = (com.mikepenz.materialdrawer.AccountHeader) field(screen, "headerResult");
        // Making the fourth profile active with its listener notified (true) must show the alert
        // dialog; it is dismissed so it does not stay open during the drawer check.
        header.setActiveProfile(header.getProfiles().get(3), true);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // a drawer item shows its name and opens the category list
        com.mikepenz.materialdrawer.Drawer drawer = getDrawer(screen);
        // Selecting position 2 with the listener fired must show a custom toast with the
        // multi-drawer name and start CustomizedListView.
        drawer.setSelectionAtPosition(2, true);
        assertEquals(app.getString(R.string.drawer_item_multi_drawer),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_custom_toast)).getText().toString());
        assertEquals(CustomizedListView.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fullscreenDrawerScreenAndWebPage() throws Exception {
        // Real draw traversals in native graphics mode let the drawer open and close through
        // actual layout and drawing.
        ShadowView.setUseRealDrawTraversals(true);
        FullscreenDrawerActivity fullscreen = Robolectric.buildActivity(FullscreenDrawerActivity.class).setup().get();
        assertEquals(app.getString(R.string.drawer_item_fullscreen_drawer), fullscreen.getSupportActionBar().getTitle().toString());
        com.mikepenz.materialdrawer.Drawer drawer = (com.mikepenz.materialdrawer.Drawer) field(fullscreen, "drawer");
        // The fullscreen drawer must hold exactly 16 items, so adding or removing an item changes
        // this expected count.
        assertEquals(16, drawer.getDrawerItems().size());

        // back closes the open drawer first, then leaves the screen
        drawer.openDrawer();
        // Opening animates, so a second of looper time passes before the open state is checked;
        // the same holds after the first back press.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(drawer.isDrawerOpen());
        fullscreen.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(drawer.isDrawerOpen());
        // The first back press only closes the drawer; the activity starts finishing only on the
        // second.
        assertFalse(fullscreen.isFinishing());
        fullscreen.onBackPressed();
        assertTrue(fullscreen.isFinishing());

        Intent intent = new Intent(app, WebView_Act.class).putExtra("link", "http://videos.example/share/1.html");
        WebView_Act page = Robolectric.buildActivity(WebView_Act.class, intent).setup().get();
        // The WebView is found as the first child of the content frame, which holds the page's
        // content view.
        WebView webView = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The link extra must be loaded unchanged.
        assertEquals("http://videos.example/share/1.html", shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * Reads a field declared on the object's own class; getDeclaredField does not search
     * superclasses, so a field moved into a parent class throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static com.mikepenz.crossfader.Crossfader getCrossfader(MiniDrawerActivity screen) throws Exception {
        return (com.mikepenz.crossfader.Crossfader) field(screen, "crossFader");
    }

    private static com.mikepenz.materialdrawer.Drawer getDrawer(MiniDrawerActivity screen) throws Exception {
        return (com.mikepenz.materialdrawer.Drawer) field(screen, "drawer");
    }
}
