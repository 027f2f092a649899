/*
 * Drives the browsing screens against the local web service and the cached lists. setUp fills the
 * app's data cache the same way the start screen does. It also installs a JVM proxy selector that
 * records every URL the app opens and, for chosen URL parts, routes the request to a small
 * HttpServer of the test's own. Tests build activities with Robolectric, pick tabs, click views
 * and scroll lists, then compare what is shown with the cached XML parsed by Download_Parse_XML,
 * or count requests through offsets. finishBackgroundWorkAndRestore drains AsyncTask's serial
 * executor and restores the proxy selector, so one test's tasks and routing never reach the next.
 */
package com.valviria;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valviria.activities.AdvancedActivity;
import com.valviria.activities.DialogActivity;
import com.valviria.activities.DownloadedVideosActivity;
import com.valviria.activities.End_Webview_With3Fragments;
import com.valviria.activities.Main_Drawable_Instruction;
import com.valviria.activities.Main_Drawable_Rules;
import com.valviria.activities.Middle_List_Categories;
import com.valviria.activities.Middle_Search_drawer;
import com.valviria.db_manager.model.to.VideoTO;
import com.valviria.file_manager.last_clicked_video.LastClickedVideo;
import com.valviria.fragment.DownloadedVideoFragment;
import com.valviria.fragment.Main_Frag_Categories;
import com.valviria.fragment.Main_Frag_FreeVideos;
import com.valviria.fragment.Main_Frag_Home;
import com.valviria.fragment.Main_Frag_SpecialVideos;
import com.valviria.sp.login.LoginSP;
import com.valviria.utils.Utils;
import com.valviria.utils.image_downloader.ImageItem;
import com.valviria.utils.image_downloader.ImageLoader;
import com.valviria.xml_parser.Download_Parse_XML;
import com.valviria.xml_parser.Download_Parse_XML.DATA_ENUM;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing: main screen, home rows, special and free lists, categories, search, help and rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowsingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Parses the same cache files the app reads, so expected values come from the data rather than
     * from fixed lists.
     */
    private final Download_Parse_XML xml = new Download_Parse_XML();
    /** Every URL the app opens, seen through the JVM's proxy selector. */
    private final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
    /**
     * The selector in place before setUp; URLs that match no answered part still go through it,
     * and it is put back after each test.
     */
    private ProxySelector systemProxies;
    /**
     * The server started by answer; it stays null when a test never calls answer.
     */
    private HttpServer answer;
    /**
     * The URL parts routed to answer; the list starts empty, so nothing is routed until a test
     * calls answer.
     */
    private List<String> answered = Collections.emptyList();

    @Before
    public void cacheTheCatalogueAndRecordRequests() throws Exception {
        AppTest.waitForWebService();
        // Real draw traversals make Robolectric lay out and draw views, so sizes, scrolling and
        // pictures behave as they would on a device.
        ShadowView.setUseRealDrawTraversals(true);
        // Each test starts logged out, whatever an earlier test left in this static.
        LoginSP.isLogin = false;
        // image tasks cut off by an earlier test's end never gave their slot back
        Field running = ImageLoader.class.getDeclaredField("current_download_process");
        running.setAccessible(true);
        // Setting the counter to zero lets the loader start new downloads instead of waiting for
        // slots that stay taken.
        running.setInt(null, 0);
        // the lists the start (Splash_Activity) caches, asked the same way
        int[] paths = {R.string.HOME_NEW_VIDEO_WEB_SERVICE_PATH, R.string.HOME_ELECTED_VIDEO_WEB_SERVICE_PATH,
                R.string.HOME_MOST_VIEWD_VIDEO_WEB_SERVICE_PATH, R.string.HOME_FREE_VIDEO_WEB_SERVICE_PATH,
                R.string.HOME_FREE_VIDEO_WEB_SERVICE_PATH, R.string.SPECIAL_VIDEO_WEB_SERVICE_PATH};
        DATA_ENUM[] lists = {DATA_ENUM.HOME_NEW_VIDEO, DATA_ENUM.HOME_ELECTED_VIDEO, DATA_ENUM.HOME_MOST_VIEWED_VIDEO,
                DATA_ENUM.HOME_FREE_VIDEO, DATA_ENUM.FREE_VIDEO, DATA_ENUM.SPECIAL_VIDEO};
        // The free-videos path is asked twice, once to fill the home free row and once for the
        // free tab's list.
        for (int i = 0; i < paths.length; i++) {
            // PARAM1 becomes the cGET string and PARAM2 the offset 0, so the first page is
            // fetched.
            xml.getUrlInfo(app.getString(paths[i]).replace("PARAM1", app.getString(R.string.cGET)).replace("PARAM2", "0"), null, lists[i], null);
        }
        xml.getUrlInfo(app.getString(R.string.CATEGORY_VIDEO_WEB_SERVICE_PATH), null, DATA_ENUM.CATEGORIES, null);
        systemProxies = ProxySelector.getDefault();
        // Every URL the JVM opens consults this selector, so it can both log the request and send
        // it through the answer server as an HTTP proxy.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                asked.add(uri.toString());
                for (String part : answered) {
                    if (uri.toString().contains(part)) {
                        // Going through a proxy means the full original URL, host included,
                        // reaches answer, which replies the same way to every path.
                        return Collections.singletonList(new Proxy(Proxy.Type.HTTP, answer.getAddress()));
                    }
                }
                // URLs that match no answered part go wherever the original selector sends them.
                return systemProxies.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException ex) {
                systemProxies.connectFailed(uri, address, ex);
            }
        });
    }

    @After
    public void finishBackgroundWorkAndRestore() throws Exception {
        // a task still running would write into the next test's files
        CountDownLatch done = new CountDownLatch(1);
        // AsyncTask's serial executor runs one task at a time in order, so this runnable counts
        // down only after every task queued before it has ended.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        ProxySelector.setDefault(systemProxies);
        ShadowView.setUseRealDrawTraversals(false);
        if (answer != null) {
            answer.stop(0);
        }
    }

    /** Answers the requests whose URL holds one of the parts with this status and body, from a server of the test's own. */
    private void answer(final int status, String body, String... parts) throws IOException {
        final byte[] bytes = body.getBytes("UTF-8");
        // Port 0 lets the system pick a free port on the loopback address, and the proxy selector
        // later reads it back through answer.getAddress().
        answer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        answer.createContext("/", ex -> {
            // A length of -1 tells HttpServer there is no body, which is the case for an empty
            // reply such as the 503 in aFailedCategoryRequestShowsTheError.
            ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        answer.start();
        // The parts are set last, so the selector only routes to a server that is already running.
        answered = Arrays.asList(parts);
    }

    @Test
    public void mainScreenOpensOnHomeAndEachTabTintsItsIconAndSetsItsTitle() {
        AdvancedActivity main = main();
        TabLayout tabs = view(main, R.id.tabs);
        ViewPager pager = view(main, R.id.viewpager);
        Class<?>[] pages = {DownloadedVideoFragment.class, Main_Frag_SpecialVideos.class, Main_Frag_Home.class,
                Main_Frag_FreeVideos.class, Main_Frag_Categories.class};
        // Expected toolbar titles by tab index: tabs 0, 1, 3 and 4 use fixed strings, and tab 2
        // uses the app name.
        String[] titles = {"\u062f\u0627\u0646\u0644\u0648\u062f \u0634\u062f\u0647 \u0647\u0627", "\u0648\u06cc\u062f\u06cc\u0648\u0647\u0627\u06cc \u0648\u06cc\u0698\u0647",
                main.getString(R.string.app_name), "\u0648\u06cc\u062f\u06cc\u0648\u0647\u0627\u06cc \u0631\u0627\u06cc\u06af\u0627\u0646", "\u062f\u0633\u062a\u0647 \u0628\u0646\u062f\u06cc \u0647\u0627"};
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(pages[i], ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getClass());
        }
        // Home, at index 2, is the first page shown, and its toolbar title at that point is the
        // drawer item's string, not titles[2].
        assertEquals(2, pager.getCurrentItem());
        assertEquals(main.getString(R.string.drawer_item_crossfade_drawer_layout_drawer), text(main, R.id.title_toolbar));
        assertTints(tabs, 2);
        // Tab 2 is already selected, so it comes last, where picking it after tab 4 is a real
        // selection that sets the app-name title.
        for (int tab : new int[]{0, 1, 3, 4, 2}) {
            select(main, tab);
            assertEquals(tab, pager.getCurrentItem());
            assertEquals(titles[tab], text(main, R.id.title_toolbar));
            assertTints(tabs, tab);
        }
    }

    @Test
    public void menuIconTogglesTheDrawerAndBackClosesDrawerThenSearchAndTabThenAsksToExit() {
        AdvancedActivity main = main();
        DrawerLayout drawer = view(main, R.id.material_drawer_layout);
        ViewPager pager = view(main, R.id.viewpager);
        // The first click opens the right-hand drawer and the second closes it.
        for (boolean open : new boolean[]{true, false}) {
            view(main, R.id.img_nav_toolbar).performClick();
            settle();
            assertEquals(open, drawer.isDrawerOpen(Gravity.RIGHT));
        }
        // Being on the categories tab, with an open search holding text and an open drawer, leaves
        // three things for back to undo.
        select(main, 4);
        view(main, R.id.img_search).performClick();
        AutoCompleteTextView search = view(main, R.id.autocomplete_search);
        search.setText("x");
        drawer.openDrawer(Gravity.RIGHT);
        settle();

        // The first back closes only the drawer, while the search and the tab stay as they were.
        main.onBackPressed();
        settle();
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
        assertEquals(View.VISIBLE, search.getVisibility());
        assertEquals(4, pager.getCurrentItem());

        // The second back closes the search, empties it and brings the pager back to home, still
        // without a dialog.
        main.onBackPressed();
        settle();
        assertEquals(View.GONE, search.getVisibility());
        assertEquals("", search.getText().toString());
        assertEquals(View.VISIBLE, view(main, R.id.title_toolbar).getVisibility());
        assertEquals(2, pager.getCurrentItem());
        assertNull(ShadowDialog.getLatestDialog());

        // With nothing left to undo, back shows a dialog.
        main.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void drawerItemsOpenHomeCategoriesDownloadsHelpAndRules() {
        // A separate instance is paused and resumed, as when the user returns to the screen.
        ActivityController<AdvancedActivity> returned = Robolectric.buildActivity(AdvancedActivity.class).setup().pause().resume();
        assertEquals(1, drawers(returned.get().getWindow().getDecorView())); // a return to the screen builds no second drawer
        AdvancedActivity main = main();
        ViewPager pager = view(main, R.id.viewpager);
        // Starting on page 0 means drawer item 1 must really move the pager to home.
        pager.setCurrentItem(0);
        // Drawer positions used here: 1 opens the home page, 2 the categories page, 3 the
        // downloads screen, 5 help and 6 rules.
        clickDrawerItem(main, 1);
        assertEquals(2, pager.getCurrentItem());
        clickDrawerItem(main, 2);
        assertEquals(4, pager.getCurrentItem());
        clickDrawerItem(main, 3);
        started(DownloadedVideosActivity.class);
        clickDrawerItem(main, 5);
        started(Main_Drawable_Instruction.class);
        clickDrawerItem(main, 6);
        started(Main_Drawable_Rules.class);
    }

    @Test
    public void homeRowsShowTheCachedListsWithThumbnailsAndATapOpensTheVideo() throws Exception {
        // an item with no description still takes its place in the row
        for (DATA_ENUM list : new DATA_ENUM[]{DATA_ENUM.HOME_NEW_VIDEO, DATA_ENUM.HOME_ELECTED_VIDEO}) {
            // Cache files sit in a DATA folder under the video save path, each named by its list's
            // value.
            File file = new File(Utils.getVideoSavePath() + "/DATA", list.getValue());
            // replaceFirst drops only the first description element, so exactly one item in each
            // of the two lists has none.
            Files.write(file.toPath(), new String(Files.readAllBytes(file.toPath()), "UTF-8")
                    .replaceFirst("<Description>[^<]*</Description>", "").getBytes("UTF-8"));
        }
        AdvancedActivity main = main();
        int[] rows = {R.id.ll, R.id.ll2, R.id.ll3, R.id.ll4};
        DATA_ENUM[] lists = {DATA_ENUM.HOME_NEW_VIDEO, DATA_ENUM.HOME_ELECTED_VIDEO, DATA_ENUM.HOME_MOST_VIEWED_VIDEO, DATA_ENUM.HOME_FREE_VIDEO};
        for (int r = 0; r < rows.length; r++) {
            // getVideoDataInMap reads the cached file back, already without the removed
            // description.
            List<Map<String, Object>> cached = xml.getVideoDataInMap(lists[r], null);
            ViewGroup row = view(main, rows[r]);
            // There is one row child per cached item, and none is dropped for lacking a
            // description.
            assertEquals(cached.size(), row.getChildCount());
            for (int i = 0; i < cached.size(); i++) {
                // Each row child wraps a layout whose first child is the thumbnail and whose
                // second is the title.
                ViewGroup item = (ViewGroup) ((ViewGroup) row.getChildAt(i)).getChildAt(0);
                assertEquals(field(cached.get(i), "Title"), ((TextView) item.getChildAt(1)).getText().toString());
            }
        }
        // a row loads its last item first
        List<Map<String, Object>> news = xml.getVideoDataInMap(DATA_ENUM.HOME_NEW_VIDEO, null);
        // The last item loads first, so its picture is the first to arrive.
        Map<String, Object> last = news.get(news.size() - 1);
        ViewGroup row = view(main, R.id.ll);
        ImageView thumbnail = (ImageView) ((ViewGroup) ((ViewGroup) row.getChildAt(news.size() - 1)).getChildAt(0)).getChildAt(0);
        // The picture is downloaded, saved under the item's title and shown in place of the
        // fallback image.
        assertShowsTheStandInsPicture(thumbnail, field(last, "Title"));
        thumbnail.performClick();
        assertOpensTheVideoPage(Long.parseLong(field(last, "ID")), field(last, "Title"));
    }

    @Test
    public void specialAndFreeTabsListTheCachedVideosAndATapOpensTheVideo() throws Exception {
        AdvancedActivity main = main();
        // Tab 1 is the special list and tab 3 the free one.
        for (int tab : new int[]{1, 3}) {
            select(main, tab);
            List<Map<String, Object>> cached = xml.getVideoDataInMap(tab == 1 ? DATA_ENUM.SPECIAL_VIDEO : DATA_ENUM.FREE_VIDEO, null);
            // The fragment's root holds the list as its first child; videoRows keeps only the
            // children that have a title view.
            List<View> rows = videoRows((ViewGroup) ((ViewGroup) page(main, tab)).getChildAt(0));
            assertEquals(cached.size(), rows.size());
            for (int i = 0; i < rows.size(); i++) {
                assertEquals(field(cached.get(i), "Title"), text(rows.get(i), R.id.title));
                // The description is shown after HTML parsing, so the expected text goes through
                // Html.fromHtml as well.
                assertEquals(Html.fromHtml(field(cached.get(i), "Description")).toString(), text(rows.get(i), R.id.artist));
                assertEquals(field(cached.get(i), "Duration"), text(rows.get(i), R.id.duration));
            }
            assertShowsTheStandInsPicture((ImageView) rows.get(0).findViewById(R.id.list_image), field(cached.get(0), "Title"));
            // Row 1 is tapped rather than row 0, so the check confirms the tapped row's video
            // opens, not simply the first one.
            rows.get(1).performClick();
            assertOpensTheVideoPage(Long.parseLong(field(cached.get(1), "ID")), field(cached.get(1), "Title"));
        }
    }

    @Test
    @Config(qualifiers = "h320dp")
    public void scrollingPastTheThresholdAsksTheNextPagesOfSpecialAndFreeVideos() throws Exception {
        AdvancedActivity main = main();
        for (int tab : new int[]{1, 3}) {
            select(main, tab);
            // The request name in the URL tells the special list's requests apart from the free
            // list's.
            final String call = tab == 1 ? "GetSpecialVideos" : "GetFreeVideos";
            // the first fetch comes past 320 - 300 = 20 px, and the threshold grows by 20 px on each:
            // 30, 50 and 70 px each pass exactly one more threshold
            for (int page = 1; page <= 3; page++) {
                // Page 1 scrolls to 30 px, page 2 to 50 px and page 3 to 70 px.
                page(main, tab).scrollTo(0, 20 * page + 10);
                final int pages = page;
                // Waiting for an exact count also catches a scroll that asks twice, since the
                // count would skip the value and runUntil would time out.
                AppTest.runUntil(() -> offsets(call).size() == pages);
            }
            // Each further page is asked at the next offset, in steps of ten.
            assertEquals(Arrays.asList("10", "20", "30"), offsets(call));
        }
    }

    @Test
    @Config(qualifiers = "h300dp-xxhdpi")
    public void categoriesTabListsTheCachedCategoriesAndOpensACategoryPageByPage() throws Exception {
        AdvancedActivity main = main();
        select(main, 4);
        ListView list = view(main, R.id.list_5);
        // The list holds one row per cached category, and the first, Nature, also gets its picture
        // from the service.
        assertEquals(xml.getCategoryDataInMap(DATA_ENUM.CATEGORIES).size(), list.getCount());
        assertEquals("Nature", text(list.getChildAt(0), R.id.title));
        assertShowsTheStandInsPicture((ImageView) list.getChildAt(0).findViewById(R.id.list_image), "Nature");

        // Position 1 is the Travel category, which appears in the requests as cId=2.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Clearing the log leaves only the requests made by the category screen.
        asked.clear();
        // Building from the started intent passes its title and category extras on to the new
        // screen.
        Middle_List_Categories category = Robolectric.buildActivity(Middle_List_Categories.class, started(Middle_List_Categories.class)).setup().get();
        final ViewGroup rows = view(category, R.id.linear_video_list);
        // Rows come from a background request, so the test waits until the first one is added.
        AppTest.runUntil(() -> rows.getChildCount() > 0);
        assertEquals("Travel", text(category, R.id.textView));
        assertEquals(Arrays.asList("Island Markets", "Mountain Train Journey", "Walking the Old Harbour"), titles(rows));
        // The first page is asked from offset 0, and only once.
        assertEquals(Collections.singletonList("0"), offsets("GetVideoByCats?cId=2&"));
        // the last row in view asks the next page, and once that one is in, the one after
        scrollBackAndForthUntil((ScrollView) view(category, R.id.root_scroll), "GetVideoByCats", 3);
        // The next pages follow at 10 and 20; only the first three requests are compared, since
        // scrolling may go on asking.
        assertEquals(Arrays.asList("0", "10", "20"), offsets("GetVideoByCats?cId=2&").subList(0, 3));
        // Later pages add no rows, so the three titles above make up the whole category.
        assertEquals(3, rows.getChildCount());

        rows.getChildAt(1).performClick();
        assertOpensTheVideoPage(5, "Mountain Train Journey");
    }

    @Test
    public void anEmptyCategoryShowsTheEmptyListText() throws Exception {
        // Category 99 has no videos on the service.
        Intent open = new Intent(app, Middle_List_Categories.class).putExtra("title", "None").putExtra("catid", "99");
        Middle_List_Categories category = Robolectric.buildActivity(Middle_List_Categories.class, open).setup().get();
        final View empty = view(category, R.id.txt_empty_list);
        AppTest.runUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, ((ViewGroup) view(category, R.id.linear_video_list)).getChildCount());
        // The progress bar is hidden once the empty answer has come in.
        assertEquals(View.GONE, view(category, R.id.progress_bar_load_videos).getVisibility());
        view(category, R.id.textView).scrollTo(0, 1); // a scroll with no last row asks nothing
        // Nothing is asserted after the scroll, so the test fails only if handling it throws.
        settle();
    }

    @Test
    public void aRepeatedOrBadEntryLeavesTheOtherRowsOfACategoryAndASearch() throws Exception {
        // a list with a repeated ID and an ID that is no number
        answer(200, "<Videos>" + entry("4", "Harbour") + entry("4", "Harbour") + entry("x", "Bad") + entry("5", "Train") + "</Videos>",
                "?cId=2&", "/Search");
        // One answer, built with entry, serves both the Travel category request and the search,
        // and both screens ask for their list when created.
        Activity[] screens = {Robolectric.buildActivity(Middle_List_Categories.class, new Intent(app, Middle_List_Categories.class)
                .putExtra("title", "Travel").putExtra("catid", "2")).setup().get(), Robolectric.buildActivity(Middle_Search_drawer.class,
                new Intent(app, Middle_Search_drawer.class).putExtra("SearchedString", "in").putExtra("title", "in")).setup().get()};
        for (Activity screen : screens) {
            final ViewGroup rows = view(screen, R.id.linear_video_list);
            AppTest.runUntil(() -> rows.getChildCount() > 0);
            // The second Harbour and the Bad entry with a non-numeric ID are left out, while the
            // rows on either side of them stay.
            assertEquals(Arrays.asList("Harbour", "Train"), titles(rows));
        }
    }

    @Test
    public void aFailedCategoryRequestShowsTheError() throws Exception {
        // An empty 503 reply is sent for the Travel category request.
        answer(503, "", "?cId=2&");
        Middle_List_Categories category = Robolectric.buildActivity(Middle_List_Categories.class, new Intent(app, Middle_List_Categories.class)
                .putExtra("title", "Travel").putExtra("catid", "2")).setup().get();
        final View progress = view(category, R.id.progress_bar_load_videos);
        // The progress bar goes away when the failed request ends; the toast uses a custom view
        // that holds the message.
        AppTest.runUntil(() -> progress.getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.error_occur), ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_custom_toast)).getText().toString());
    }

    @Test
    public void typingShowsAtMostThreeSuggestionsAPickOpensItsVideoAndCancelClearsThenCloses() throws Exception {
        AdvancedActivity main = main();
        view(main, R.id.img_search).performClick();
        final AutoCompleteTextView search = view(main, R.id.autocomplete_search);
        assertEquals(View.VISIBLE, search.getVisibility());
        assertEquals(View.GONE, view(main, R.id.title_toolbar).getVisibility());

        // Typing pauses twice, and the pause after a single letter must not cause a lookup.
        pauseAfterTyping(search, "i");
        pauseAfterTyping(search, "in");
        final int[] lookups = new int[1];
        AppTest.runUntil(() -> {
            // The count is read at the moment the popup appears, so lookups made later don't
            // change it.
            lookups[0] = offsets("/Search").size();
            return search.isPopupShowing();
        });
        // Only the pause after "in" made a request, which gives one lookup.
        assertEquals(1, lookups[0]); // one character asks nothing
        ListView suggestions = shadowOf(app).getLatestListPopupWindow().getListView();
        // Three suggestions are shown even though six titles on the service contain "in".
        assertEquals(3, suggestions.getAdapter().getCount()); // of the stand-in's six titles with "in"
        // getView builds the item-1 view from the adapter, so its text can be read without
        // depending on the popup's own layout.
        String picked = text(suggestions.getAdapter().getView(1, null, suggestions), R.id.txt_auto_complete_item);
        assertTrue(picked.toLowerCase().contains("in"));
        suggestions.performItemClick(suggestions.getChildAt(1), 1, 1);
        started(End_Webview_With3Fragments.class);
        // Picking a suggestion stores it as the last clicked video.
        assertEquals(picked, new LastClickedVideo().getLastClickedVideo().getTitle());

        // The first cancel only clears the text; the second hides the field and brings back the
        // title.
        view(main, R.id.img_cancel_search).performClick();
        assertEquals("", search.getText().toString());
        assertEquals(View.VISIBLE, search.getVisibility());
        view(main, R.id.img_cancel_search).performClick();
        assertEquals(View.GONE, search.getVisibility());
        assertEquals(View.VISIBLE, view(main, R.id.title_toolbar).getVisibility());
    }

    @Test
    public void doneOpensTheResultsWhereARowOpensItsVideoAndTheBackIconClosesTheSearch() throws Exception {
        AdvancedActivity main = main();
        view(main, R.id.img_search).performClick();
        AutoCompleteTextView search = view(main, R.id.autocomplete_search);
        search.setText("mountain train");
        // IME_ACTION_DONE starts the results screen with the typed text, and it is built from that
        // intent just below.
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Middle_Search_drawer results = Robolectric.buildActivity(Middle_Search_drawer.class, started(Middle_Search_drawer.class)).setup().get();
        final ViewGroup rows = view(results, R.id.linear_video_list);
        AppTest.runUntil(() -> rows.getChildCount() > 0);
        // The service matches "mountain train" to exactly one title.
        assertEquals(Collections.singletonList("Mountain Train Journey"), titles(rows));
        rows.getChildAt(0).performClick();
        assertOpensTheVideoPage(5, "Mountain Train Journey");

        // The back icon belongs to the main screen, which is still open beneath the results.
        view(main, R.id.img_back_search).performClick();
        assertEquals(View.GONE, search.getVisibility());
        assertEquals(View.VISIBLE, view(main, R.id.img_search).getVisibility());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void searchResultsAskAgainAtTheLastRowAndShowEachMatchOnce() throws Exception {
        Intent open = new Intent(app, Middle_Search_drawer.class).putExtra("SearchedString", "in").putExtra("title", "in");
        Middle_Search_drawer results = Robolectric.buildActivity(Middle_Search_drawer.class, open).setup().get();
        final ViewGroup rows = view(results, R.id.linear_video_list);
        AppTest.runUntil(() -> rows.getChildCount() > 0);
        List<String> matches = Arrays.asList("Forest Morning", "Walking the Old Harbour", "Mountain Train Journey",
                "Morning Run Drills", "Cup Final Highlights", "Swimming: Better Turns");
        // The six matches appear in the order the service sends them.
        assertEquals(matches, titles(rows));
        // the third request starts only once the second one's results were added
        scrollBackAndForthUntil((ScrollView) view(results, R.id.root_scroll), "/Search", 3);
        // The titles are unchanged after two more pages, so matches sent again are not added a
        // second time.
        assertEquals(matches, titles(rows));
    }

    @Test
    public void aSearchWithNoMatchShowsNotFoundAndClosingItClosesTheResults() throws Exception {
        Intent open = new Intent(app, Middle_Search_drawer.class).putExtra("SearchedString", "zzqq").putExtra("title", "zzqq");
        Middle_Search_drawer results = Robolectric.buildActivity(Middle_Search_drawer.class, open).setup().get();
        // With no match, the results screen starts DialogActivity.
        Intent dialog = AppTest.nextStartedActivity();
        assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
        // The dialog is built from the started intent, so the header it shows comes from the
        // results screen.
        DialogActivity notFound = Robolectric.buildActivity(DialogActivity.class, dialog).setup().get();
        assertEquals(app.getString(R.string.not_found_video), text(notFound, R.id.txt_header));
        assertEquals(View.VISIBLE, view(results, R.id.txt_empty_list).getVisibility());
        // Submitting the dialog finishes both the dialog and the results screen behind it.
        view(notFound, R.id.txt_submit).performClick();
        assertTrue(notFound.isFinishing());
        assertTrue(results.isFinishing());
    }

    @Test
    public void helpAndRulesShowTheirTextInTheAppFontAndBackClosesThem() {
        Activity help = Robolectric.buildActivity(Main_Drawable_Instruction.class).setup().get();
        Activity rules = Robolectric.buildActivity(Main_Drawable_Rules.class).setup().get();
        assertEquals("Help", text(help, R.id.txttitle));
        // Help's content is HTML and is compared after parsing, while the rules text is compared
        // exactly as stored.
        assertEquals(Html.fromHtml(app.getString(R.string.help_content)).toString(), text(help, R.id.textView7));
        assertEquals("Rules", text(rules, R.id.txttitle));
        assertEquals(app.getString(R.string.rules_content), text(rules, R.id.textView7));
        for (Activity screen : new Activity[]{help, rules}) {
            assertInAppFont((TextView) view(screen, R.id.txttitle));
            assertInAppFont((TextView) view(screen, R.id.textView7));
            // Back has to finish each screen directly, since there is no page inside them to step
            // back through.
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
        }
    }

    private static int drawers(View view) {
        // Counts this view if it is a DrawerLayout, plus every DrawerLayout in its subtree.
        int drawers = view instanceof DrawerLayout ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            drawers += drawers(((ViewGroup) view).getChildAt(i));
        }
        return drawers;
    }

    /**
     * Builds a minimal Video element whose thumbnail URL comes from the id, so id 4 gives
     * .../thumbs/4.png.
     */
    private static String entry(String id, String title) {
        return "<Video><ID>" + id + "</ID><Title>" + title + "</Title><Description>d</Description><Duration>01:00</Duration>"
                + "<Thumbnail>http://images.example/thumbs/" + id + ".png</Thumbnail></Video>";
    }

    private AdvancedActivity main() {
        ActivityController<AdvancedActivity> controller = Robolectric.buildActivity(AdvancedActivity.class).setup();
        // Window focus and an idle looper let layout and posted work run before the test touches
        // any views.
        controller.windowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        // Activities started while setting up are dropped, so started() sees only what the test's
        // own clicks start.
        shadowOf(app).clearNextStartedActivities();
        return controller.get();
    }

    private static void select(AdvancedActivity main, int tab) {
        ((TabLayout) view(main, R.id.tabs)).getTabAt(tab).select();
        settle();
    }

    private static void settle() {
        // One second of looper time covers drawer animations and posted messages, with no real
        // time passing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T view(Activity activity, int id) {
        // The cast is unchecked, so a wrong type fails with ClassCastException at the caller's use
        // site.
        return (T) activity.findViewById(id);
    }

    private static String text(Activity activity, int id) {
        // Searches the whole window, including views outside the content area.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String field(Map<String, Object> video, String name) {
        // A missing field throws NullPointerException, and values are compared trimmed, so
        // whitespace around a value in the XML doesn't count.
        return video.get(name).toString().trim();
    }

    private static View page(AdvancedActivity main, int tab) {
        // The fragment's view is the page's root, which the tests scroll and search.
        return ((FragmentPagerAdapter) ((ViewPager) view(main, R.id.viewpager)).getAdapter()).getItem(tab).getView();
    }

    private static List<View> videoRows(ViewGroup list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows that contain a title view count as video rows.
            if (list.getChildAt(i).findViewById(R.id.title) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static List<String> titles(ViewGroup list) {
        List<String> titles = new ArrayList<>();
        for (View row : videoRows(list)) {
            titles.add(text(row, R.id.title));
        }
        return titles;
    }

    /** The rNumber of each request whose URL holds the given part, in order. */
    private List<String> offsets(String call) {
        List<String> offsets = new ArrayList<>();
        // The proxy selector adds URLs from the app's network threads, so iterating holds the
        // list's lock, as synchronizedList requires.
        synchronized (asked) {
            for (String url : asked) {
                if (url.contains(call)) {
                    // The greedy .* removes everything up to the last rNumber=, so
                    // "...?cId=2&rNumber=10" gives "10", and a URL without it stays whole.
                    offsets.add(url.replaceAll(".*rNumber=", ""));
                }
            }
        }
        return offsets;
    }

    /** Scrolls a pixel up and down at the end of the list until that many requests were made. */
    private void scrollBackAndForthUntil(final ScrollView scroll, final String call, final int requests) throws Exception {
        // The large offset is clamped to the end of the content.
        scroll.scrollTo(0, 100000);
        final int[] step = {1};
        AppTest.runUntil(() -> {
            // The step flips sign before each use, so scrolls alternate -1, +1, -1 and so on, and
            // each one fires the scroll listener at the end of the list.
            scroll.scrollBy(0, step[0] = -step[0]);
            return offsets(call).size() >= requests;
        });
        // A final second of looper time lets the last answer be added to the rows.
        settle();
    }

    private void clickDrawerItem(AdvancedActivity main, int position) {
        view(main, R.id.img_nav_toolbar).performClick();
        settle();
        // The drawer's items are laid out only after it has opened and settled, which is what
        // gives the position a view holder.
        RecyclerView items = view(main, R.id.material_drawer_recycler_view);
        // findViewHolderForAdapterPosition returns null for an item that isn't laid out, which
        // would end the click with a NullPointerException.
        items.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    private static void pauseAfterTyping(AutoCompleteTextView field, String text) throws Exception {
        field.setText(text);
        Thread.sleep(850); // the lookup runs only when 800 ms of real time passed without typing
        // After the real-time pause, the looper runs whatever work the lookup posted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private Intent started(Class<?> screen) {
        // Throws NullPointerException if nothing was started.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private void assertOpensTheVideoPage(long id, String title) {
        started(End_Webview_With3Fragments.class);
        // The app stores the tapped video, and its ID and title show which one was opened.
        VideoTO last = new LastClickedVideo().getLastClickedVideo();
        assertEquals(id, last.getVideo_id());
        assertEquals(title, last.getTitle());
    }

    @Test
    public void anIndentedReplyWithAMultiLineDescriptionAndADownloadGroupIsReadAsSent() throws Exception {
        // This server is asked directly by its URL, so the proxy routing plays no part.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Paths containing "cats" get a category list and all others a video list, both
            // indented with newlines between elements.
            byte[] body = (ex.getRequestURI().getPath().contains("cats")
                    ? "<Cats>\n  <Cat>\n    <id>9</id>\n    <name>Travel</name>\n    <icon>http://images.example/cats/9.png</icon>\n  </Cat>\n</Cats>\n"
                    : "<Videos>\n  <Video>\n    <ID>7</ID>\n    <Description>first line\nsecond line</Description>\n"
                    + "    <Download>\n      <Low>http://media.example/videos/7/low.mp4</Low>\n    </Download>\n  </Video>\n</Videos>\n").getBytes("utf-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // OTHER together with the name INDENTED keeps this list apart from the lists the app
            // caches.
            xml.getUrlInfo(base + "/videos", null, DATA_ENUM.OTHER, "INDENTED");
            Map<String, Object> video = xml.getVideoDataInMap(DATA_ENUM.OTHER, "INDENTED").get(0);
            assertEquals("7", video.get("ID"));
            // The newline inside the description survives parsing.
            assertEquals("first line\nsecond line", video.get("Description"));
            // The Low link inside Download is read into LQ_URL.
            assertEquals("http://media.example/videos/7/low.mp4", video.get("LQ_URL"));
            xml.getUrlInfo(base + "/cats", null, DATA_ENUM.CATEGORIES, null);
            Map<String, Object> category = xml.getCategoryDataInMap(DATA_ENUM.CATEGORIES).get(0);
            assertEquals("9", category.get("id"));
            assertEquals("http://images.example/cats/9.png", category.get("icon"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aPictureAddressThatAnswersARedirectShowsNoImageAndKeepsNothing() throws Exception {
        // The picture's URL gets a 302 with a plain body and no Location header.
        answer(302, "moved", "/moved.png");
        ImageItem item = new ImageItem();
        item.setImage_link("http://images.example/moved.png");
        item.setImage_directory(Utils.getVideoSavePath());
        item.setImage_name("moved" + System.nanoTime());
        final ImageView image = new ImageView(app);
        item.setImageView(image);
        new ImageLoader().resetDownload(app);
        // resetDownload comes first so the loader starts from a clean state.
        new ImageLoader().addToLoader(app, item);
        // The test waits for any drawable, then checks which picture it is.
        AppTest.runUntil(() -> image.getDrawable() != null);
        // A width of 96 px means the loader fell back to its no-image picture.
        assertEquals(96, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // A length of 0 also holds when the file doesn't exist, so either way nothing was saved.
        assertEquals(0, new File(Utils.getVideoSavePath(), item.getImage_name()).length());
    }

    private static void assertTints(TabLayout tabs, int selected) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each tab's expected colour is the selected colour for the selected tab and the
            // unselected colour for every other.
            int color = tabs.getResources().getColor(i == selected ? R.color.tabs_selected : R.color.tabs_unselected);
            // The message names the tab, so a failure shows which icon was tinted wrong.
            assertEquals("tab " + i, new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN), tabs.getTabAt(i).getIcon().getColorFilter());
        }
    }

    /** The stand-in's pictures are 48 px wide (no_image is 96), and the loader keeps them in a file named by the title. */
    private static void assertShowsTheStandInsPicture(final ImageView image, String name) throws Exception {
        AppTest.runUntil(() -> image.getDrawable() != null);
        // A width of 48 px tells the downloaded picture apart from the 96 px fallback.
        assertEquals(48, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // A nonzero length means the picture was written to the file named by the title.
        assertTrue(new File(Utils.getVideoSavePath(), name).length() > 0);
    }

    private static void assertInAppFont(TextView view) {
        String sample = "\u0631\u0627\u0647\u0646\u0645\u0627 Help 123";
        // Copies of the view's paint keep its size and settings, so the typeface is the only
        // difference between the two.
        Paint font = new Paint(view.getPaint());
        font.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), "iraniansans2.ttf"));
        Paint plain = new Paint(view.getPaint());
        plain.setTypeface(Typeface.DEFAULT);
        // The sample must measure differently in the two fonts; otherwise the next check would
        // also pass with the default font.
        assertNotEquals(plain.measureText(sample), font.measureText(sample), 0.01);
        // The view's own paint must measure the sample the same as the app font does, within 0.01.
        assertEquals(font.measureText(sample), view.getPaint().measureText(sample), 0.01);
    }
}
