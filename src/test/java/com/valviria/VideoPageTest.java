/*
 * Tests the video page End_Webview_With3Fragments, covering its related, comments and details tabs
 * and its like, share, full-screen and purchase controls. A test picks a video row as parsed by
 * the app's own Download_Parse_XML and records it as the last clicked video through click; only
 * then does open build the activity, which shows whichever video was recorded last. Network
 * results are awaited with AppTest.runUntil, and server state is checked with plain HTTP reads
 * through get. setUp and tearDown reset the static like map, the login flag, the image loader's
 * slot count and the paid flag, which would otherwise leak between tests.
 */
package com.valviria;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.design.widget.TabLayout;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valviria.activities.AdvancedActivity;
import com.valviria.activities.DialogActivity;
import com.valviria.activities.End_Webview_With3Fragments;
import com.valviria.activities.Login_Activity;
import com.valviria.db_manager.model.bl.VideoLikeBL;
import com.valviria.file_manager.last_clicked_video.LastClickedVideo;
import com.valviria.fragment.End_Webview_Fragment_Comments;
import com.valviria.fragment.End_Webview_Fragment_Details;
import com.valviria.fragment.End_Webview_Fragment_RelatedVideos;
import com.valviria.fragment.WebViewFragment;
import com.valviria.sp.PurchaseSP;
import com.valviria.sp.login.LoginSP;
import com.valviria.utils.Utils;
import com.valviria.utils.WebHTML;
import com.valviria.utils.image_downloader.ImageLoader;
import com.valviria.xml_parser.Download_Parse_XML;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vsum.io.subscriptionv1_2.StandInPaid;
import vsum.io.subscriptionv1_2.dialog.DorsaAutoDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The video page End_Webview_With3Fragments with its three tabs, against the web service and billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class VideoPageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controller of the page most recently built by open; tests use it to drive lifecycle steps
     * and configuration changes on that same instance.
     */
    private ActivityController<End_Webview_With3Fragments> page;

    @Before
    public void setUp() throws Exception {
        AppTest.waitForWebService();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(End_Webview_With3Fragments.class, "video_id_like_map")).clear();
        // LoginSP.isLogin is static; every test starts as a guest, and tests that need a user call
        // login themselves.
        LoginSP.isLogin = false;
        ShadowChoreographer.setPaused(true);   // the comment tab's SpotsDialog never idles otherwise
        // image tasks cut off by an earlier test's end never gave their slot back
        ReflectionHelpers.setStaticField(ImageLoader.class, "current_download_process", 0);
    }

    @After
    public void tearDown() {
        // Clears the paid flag the purchase tests set, so later tests see an unpaid video.
        StandInPaid.setPaid(false);
    }

    // ---- helpers ----

    private static String get(String url) throws Exception {
        // The \A delimiter makes the scanner return the whole stream as one token; an empty body
        // has no token, so an empty string is returned instead.
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** The stand-in's current view count of a video. */
    private static int views(long id) throws Exception {
        // The lazy .*? stops at the first ViewCount after the given ID, and the closing </ID>
        // keeps id 1 from matching 10 or 11. Without DOTALL, the ID and its count must be on the
        // same line for find to succeed.
        Matcher m = Pattern.compile("<ID>" + id + "</ID>.*?<ViewCount>(\\d+)</ViewCount>")
                .matcher(get("http://127.0.0.1/ServiceMan.asmx/GetNewVideos?cGet=100&rNumber=0"));
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
    }

    /** The stand-in's list row of a video, parsed by the app, as a list screen holds it. */
    private static Map<String, Object> row(long id) throws Exception {
        // Downloads and parses the list as the list screens do, under the name TEST_LIST, then
        // reads it back as maps. IDs are compared as strings, so the map's ID must print as the
        // plain number.
        Download_Parse_XML xml = new Download_Parse_XML();
        xml.getUrlInfo("http://webservice.videoservice.example/ServiceMan.asmx/GetNewVideos?cGet=100&rNumber=0", null,
                Download_Parse_XML.DATA_ENUM.OTHER, "TEST_LIST");
        for (Map<String, Object> map : xml.getVideoDataInMap(Download_Parse_XML.DATA_ENUM.OTHER, "TEST_LIST")) {
            if (map.get("ID").toString().equals(String.valueOf(id))) {
                return map;
            }
        }
        // Fails the test instead of returning null when the list has no such video.
        throw new AssertionError("no video " + id);
    }

    /** Records the row as the last clicked video with the app's own row-to-video code (a list tap). */
    private static Map<String, Object> click(Map<String, Object> row) {
        // Called reflectively on a new fragment that is never attached, so the row-to-video code
        // must not need a view or activity; the row is returned so tests can read its values.
        ReflectionHelpers.callInstanceMethod(new End_Webview_Fragment_RelatedVideos(), "setClickedData",
                ClassParameter.from(Map.class, row));
        return row;
    }

    private End_Webview_With3Fragments open() {
        return open(null);
    }

    private End_Webview_With3Fragments open(Intent intent) {
        // A hundred milliseconds of main-looper time lets the page's posted start-up work run
        // before tests inspect it.
        page = Robolectric.buildActivity(End_Webview_With3Fragments.class, intent).setup();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return page.get();
    }

    private static View tab(End_Webview_With3Fragments a, Class<? extends Fragment> cls) {
        // Returns the view of the first added fragment of the given class; the pager's fragments
        // have been added by the time open returns.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(cls.getName());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void tap(View v) {
        // A lone ACTION_UP at 0,0 is what the tapped images respond to; views driven by click
        // listeners get performClick instead.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static String toast() {
        // Reads the latest custom toast's text; with no toast shown, getLatestToast is null and
        // this throws, which is why one poll checks for null first.
        return text(ShadowToast.getLatestToast().getView(), R.id.txt_custom_toast);
    }

    private String string(int id) {
        return app.getString(id);
    }

    private void login(String email) {
        // Stores a signed-in user; callers pass a nanoTime-based email, so each run signs in with
        // an address not used before.
        new LoginSP().doLogin(app, "Tester", "secret", email, "");
    }

    private void network(NetworkInfo info) {
        // A null NetworkInfo means no network; passing a saved NetworkInfo restores the
        // connection.
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    private static Intent started(Class<?> cls) throws Exception {
        // Asserts the class of the next started activity and returns its intent, for reading
        // extras or building that activity.
        Intent intent = AppTest.nextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static int likeTag(End_Webview_With3Fragments a) {
        // The like state is the image's tag under img_like_unlike_tag, parsed as an int: the tests
        // expect 0 when not liked and 1 when liked.
        return Integer.parseInt(a.findViewById(R.id.imgLike).getTag(R.id.img_like_unlike_tag).toString());
    }

    private static int likeIcon(End_Webview_With3Fragments a) {
        // Compares the resource id the drawable was created from, so img_like and img_unlike are
        // told apart without comparing bitmaps.
        return shadowOf(((ImageView) a.findViewById(R.id.imgLike)).getDrawable()).getCreatedFromResId();
    }

    // ---- jobs ----

    @Test
    public void openingAFreeVideoPlaysItShowsItsCountsAddsAViewAndOpensOnDetails() throws Exception {
        // The server's count is read first so the later poll can tell that opening the page added
        // a view.
        int before = views(1);
        Map<String, Object> video = click(row(1));
        End_Webview_With3Fragments a = open();

        WebView web = (WebView) a.findViewById(R.id.webView1);
        // A free video loads its player page at once, and the play overlay stays hidden.
        assertEquals("http://player.filmhost.example/embed/1.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, a.findViewById(R.id.img_video_play).getVisibility());
        // The client's onPageFinished is invoked directly with the loaded URL; it must hide the
        // progress bar and reveal the WebView.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, a.findViewById(R.id.progress_bar_load_video).getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("Forest Morning", text(a.getWindow().getDecorView(), R.id.textView3));
        // Likes, comments and views are compared with the row's own strings, so the page must show
        // them exactly as the list parsed them.
        assertEquals(video.get("Likes"), text(a.getWindow().getDecorView(), R.id.txtLike));
        assertEquals(video.get("CommentCount"), text(a.getWindow().getDecorView(), R.id.txtComments));
        assertEquals("2017-01-05", text(a.getWindow().getDecorView(), R.id.txtDate));
        assertEquals(video.get("ViewCount"), text(a.getWindow().getDecorView(), R.id.txtViewCount));
        // The view is recorded on the server asynchronously, so the test polls until the count
        // rises above the earlier reading.
        AppTest.runUntil(() -> views(1) > before);

        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tabs);
        // The pager opens on its last page, index 2, which the adapter maps to the details tab.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(3, tabs.getTabCount());
        android.support.v4.app.FragmentPagerAdapter tabPages = (android.support.v4.app.FragmentPagerAdapter) pager.getAdapter();
        assertTrue(tabPages.getItem(0) instanceof End_Webview_Fragment_RelatedVideos);
        assertTrue(tabPages.getItem(1) instanceof End_Webview_Fragment_Comments);
        assertTrue(tabPages.getItem(2) instanceof End_Webview_Fragment_Details);
    }

    @Test
    public void offlineThePageLoadsTheRefreshPageAndLikeShowsTheInternetDialogAGuestIsSentToLogin() throws Exception {
        click(row(1));
        // The current network is kept so it can be restored halfway through the test.
        NetworkInfo online = ((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        network(null);
        End_Webview_With3Fragments a = open();
        // With no network the WebView loads the bundled refresh page instead of the player URL.
        assertEquals("file:///android_asset/html/refresh.html?urltogo=#", shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl());
        app.getAssets().open("html/refresh.html").close();   // the page is bundled

        tap(a.findViewById(R.id.imgLike));
        // Liking offline starts DialogActivity with the turn-on-internet header and sends nothing.
        assertEquals(string(R.string.turn_on_internet_test_again), started(DialogActivity.class).getStringExtra("MSG_HEADER"));

        network(online);
        tap(a.findViewById(R.id.imgLike));
        // Online but not signed in, a like shows the login message and starts Login_Activity, and
        // the like tag stays 0.
        assertEquals(string(R.string.msg_login), toast());
        started(Login_Activity.class);
        assertEquals(0, likeTag(a));
    }

    @Test
    public void relatedTabListsTheRelatedVideosFetchesAgainAtTheEndAndOpensATappedOne() throws Exception {
        click(row(1));
        End_Webview_With3Fragments a = open();
        final ListView list = (ListView) tab(a, End_Webview_Fragment_RelatedVideos.class).findViewById(R.id.list);
        AppTest.runUntil(() -> list.getAdapter() != null);
        // The first adapter is kept so the poll below can detect the new adapter set after another
        // fetch.
        final Object first = list.getAdapter();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("River Otters at Play", text(list.getAdapter().getView(0, null, list), R.id.title));
        assertEquals("Desert Night Sky", text(list.getAdapter().getView(1, null, list), R.id.title));

        list.setSelection(1);
        // Selecting the last of the two rows counts as reaching the end of the list, which must
        // start another fetch that replaces the adapter.
        AppTest.runUntil(() -> list.getAdapter() != first);

        // Clears earlier started intents, so started() sees the one caused by the tap.
        shadowOf(app).clearNextStartedActivities();
        list.performItemClick(list.getChildAt(1), 1, 1);
        started(End_Webview_With3Fragments.class);
        // The tapped row, video 3, must be recorded as the last clicked video, and a fresh open
        // shows its title.
        assertEquals(3, new LastClickedVideo().getLastClickedVideo().getVideo_id());
        assertEquals("Desert Night Sky", text(open().getWindow().getDecorView(), R.id.textView3));
    }

    @Test
    public void commentsTabListsTheCommentsAndPostsALoggedInUsersComment() throws Exception {
        new ImageLoader().resetDownload(app);   // the main screen starts the picture loader
        String text = "سلام 1+1=2 #دوست " + System.nanoTime();   // reserved characters stay in the text
        login("c" + System.nanoTime() + "@mail.example");
        click(row(1));
        End_Webview_With3Fragments a = open();
        View comments = tab(a, End_Webview_Fragment_Comments.class);
        final ListView list = (ListView) comments.findViewById(R.id.list);
        AppTest.runUntil(() -> list.getAdapter() != null);
        // textView5 is the no-comment text, which must stay hidden when comments arrive.
        assertEquals(View.GONE, comments.findViewById(R.id.textView5).getVisibility());
        final View first = list.getAdapter().getView(0, null, list);
        assertEquals("Sara", text(first, R.id.title));
        assertEquals("So calm, lovely to watch.", text(first, R.id.artist));
        assertEquals("2017-01-06", text(first, R.id.duration));
        // The avatar loads asynchronously; the poll waits for a drawable before its 48 px width is
        // checked.
        AppTest.runUntil(() -> ((ImageView) first.findViewById(R.id.list_image)).getDrawable() != null);
        assertEquals(48, ((BitmapDrawable) ((ImageView) first.findViewById(R.id.list_image)).getDrawable()).getBitmap().getWidth());

        ((EditText) comments.findViewById(R.id.txtComments)).setText(text);
        comments.findViewById(R.id.btn_Send).performClick();
        // The field must be cleared on send, before the server answers.
        assertEquals("", text(comments, R.id.txtComments));
        // Success is the toast saying the comment appears after approval; getLatestToast is
        // checked first because toast() throws when no toast exists.
        AppTest.runUntil(() -> ShadowToast.getLatestToast() != null
                && toast().equals(string(R.string.you_vote_show_after_manager_submit)));
        // Reading the comments back from the service shows the text unchanged in the CommentText
        // attribute, reserved characters included.
        assertTrue(get("http://127.0.0.1/Mainservice.asmx/GetComments?videoId=1").contains("CommentText=\"" + text + "\""));
    }

    @Test
    public void aVideoWithoutCommentsShowsTheNoCommentTextAnEmptyCommentIsNotSentAGuestIsSentToLogin() throws Exception {
        Map<String, Object> none = row(3);
        none.put("ID", "9999");   // no comment can be stored for a video the stand-in does not serve
        click(none);
        login("e" + System.nanoTime() + "@mail.example");
        End_Webview_With3Fragments a = open();
        View comments = tab(a, End_Webview_Fragment_Comments.class);
        // With no comments, the no-comment text becomes visible once the empty answer arrives.
        AppTest.runUntil(() -> comments.findViewById(R.id.textView5).getVisibility() == View.VISIBLE);

        ((EditText) comments.findViewById(R.id.txtComments)).setText("   ");
        comments.findViewById(R.id.btn_Send).performClick();
        // Whitespace alone counts as empty: only a toast appears and no progress dialog opens, so
        // nothing was sent.
        assertEquals(string(R.string.no_receive_any_message), toast());
        assertNull(ShadowDialog.getLatestDialog());

        // After logout a non-empty comment sends the guest to Login_Activity, again without a
        // dialog.
        new LoginSP().doLogout(app);
        ((EditText) comments.findViewById(R.id.txtComments)).setText("hello");
        comments.findViewById(R.id.btn_Send).performClick();
        started(Login_Activity.class);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRebuiltRelatedTabFetchesItsListAgain() throws Exception {
        click(row(1));
        End_Webview_With3Fragments a = open();
        Fragment related = a.getSupportFragmentManager().getFragments().stream()
                .filter(End_Webview_Fragment_RelatedVideos.class::isInstance).findFirst().get();
        AppTest.runUntil(() -> ((ListView) related.getView().findViewById(R.id.list)).getAdapter() != null);
        // Detaching and re-attaching destroys and rebuilds the fragment's view, so the new list
        // must be fetched again; commitNow applies each step at once.
        a.getSupportFragmentManager().beginTransaction().detach(related).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(related).commitNow();
        final ListView list = (ListView) related.getView().findViewById(R.id.list);
        // Waits for the refetched list of two related videos in the rebuilt view's ListView.
        AppTest.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }

    @Test
    public void withNoSavedVideoSendingACommentDoesNothing() throws Exception {
        // Deleting the saved file leaves the comments fragment with no video; a send must then
        // open no dialog and not throw.
        new File(Utils.getVideoSavePath(), "DATA/LastClickedVideo.info").delete();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fragment is hosted in a plain FragmentActivity, so it must work outside the video
        // page.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new End_Webview_Fragment_Comments()).commitNow();
        ((EditText) host.findViewById(R.id.txtComments)).setText("hello");
        host.findViewById(R.id.btn_Send).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theWebViewFragmentShowsAWebViewThatTakesLayoutParams() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebViewFragment fragment = new WebViewFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertTrue(host.findViewById(R.id.web_view_video) instanceof WebView);
        // Layout params given to the fragment are applied to its root view, so the width read back
        // is 100.
        fragment.setWebViewLayoutParams(new AbsoluteLayout.LayoutParams(100, 50, 0, 0));
        assertEquals(100, fragment.getView().getLayoutParams().width);
    }

    @Test
    public void detailsTabShowsTheDescriptionAsHtml() throws Exception {
        Map<String, Object> video = row(1);
        // The description holds HTML; the tab renders it, so the tags leave the text and the b tag
        // becomes one StyleSpan.
        video.put("Description", "Birdsong and <b>mist</b>");
        click(video);
        TextView details = (TextView) tab(open(), End_Webview_Fragment_Details.class).findViewById(R.id.textView6);
        assertEquals("Birdsong and mist", details.getText().toString());
        assertEquals(1, ((Spanned) details.getText()).getSpans(0, details.length(), StyleSpan.class).length);
    }

    @Test
    public void aLoggedInUserLikesAndUnlikesAVideoAndTheStateIsStoredWhenLeaving() throws Exception {
        login("l" + System.nanoTime() + "@mail.example");
        Map<String, Object> video = click(row(4));
        // Likes is read from the row before any like, so likes + 1 and likes are the expected
        // counts after liking and unliking.
        int likes = Integer.parseInt(video.get("Likes").toString());
        End_Webview_With3Fragments a = open();
        assertEquals(0, likeTag(a));

        // Tapping the unliked icon flips the tag to 1, swaps in img_like and raises the shown
        // count by one before anything reaches the server.
        tap(a.findViewById(R.id.imgLike));
        assertEquals(1, likeTag(a));
        assertEquals(R.drawable.img_like, likeIcon(a));
        assertEquals(String.valueOf(likes + 1), text(a.getWindow().getDecorView(), R.id.txtLike));
        page.pause().resume().pause().stop().destroy(); // a return from the share chooser sends the like once
        // Leaving the page stores the like locally in VideoLikeBL; the poll waits until video 4
        // has a stored like.
        AppTest.runUntil(() -> new VideoLikeBL(app).fetch(4) != null);
        // A no-op queued on AsyncTask's serial executor runs only after the tasks queued before
        // it, so its countdown means the like request has been sent.
        CountDownLatch sent = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(sent::countDown);
        assertTrue(sent.await(60, TimeUnit.SECONDS));
        // The server's like count, read afresh, must now match the page's raised count.
        assertEquals(String.valueOf(likes + 1), row(4).get("Likes").toString());

        // Reopening must restore the liked tag, icon and count from what was stored.
        a = open();
        assertEquals(1, likeTag(a));
        assertEquals(R.drawable.img_like, likeIcon(a));
        assertEquals(String.valueOf(likes + 1), text(a.getWindow().getDecorView(), R.id.txtLike));
        // A second tap unlikes: the unlike icon shows and the count drops back to the original.
        tap(a.findViewById(R.id.imgLike));
        assertEquals(R.drawable.img_unlike, likeIcon(a));
        assertEquals(String.valueOf(likes), text(a.getWindow().getDecorView(), R.id.txtLike));
        page.pause().stop().destroy();
        // Leaving again must remove the stored like, so fetch returns null.
        AppTest.runUntil(() -> new VideoLikeBL(app).fetch(4) == null);

        a = open();
        assertEquals(0, likeTag(a));
        assertEquals(String.valueOf(likes), text(a.getWindow().getDecorView(), R.id.txtLike));
    }

    @Test
    public void shareOpensAChooserForTheShareText() throws Exception {
        click(row(1));
        tap(open().findViewById(R.id.imgShare));
        // Share starts a chooser wrapping an ACTION_SEND intent whose text is the first share
        // line, a newline, and the video's share link.
        Intent chooser = AppTest.nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(string(R.string.txt_share_first_line) + "\n" + "http://videos.example/share/1.html", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void fullScreenSwitchesOrientationAndLandscapeShowsOnlyTheVideo() throws Exception {
        click(row(1));
        End_Webview_With3Fragments a = open();
        // The views landscape must hide, leaving only the WebView's container on screen.
        int[] rest = {R.id.viewpager, R.id.textView3, R.id.tabs, R.id.view, R.id.rl_1};

        a.findViewById(R.id.img_full_screen).performClick();
        // The button only requests an orientation; the qualifier change and configurationChange
        // below deliver the change the system would.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        page.configurationChange(new Configuration(app.getResources().getConfiguration()));
        // assertSame shows the page handles the change itself and is not recreated, so the same
        // views are checked.
        assertSame(a, page.get());
        for (int id : rest) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, ((View) a.findViewById(R.id.webView1).getParent()).getVisibility());

        // Pressing again requests portrait, and after the change every hidden view must be visible
        // again.
        a.findViewById(R.id.img_full_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        page.configurationChange(new Configuration(app.getResources().getConfiguration()));
        for (int id : rest) {
            assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        }
    }

    @Test
    public void aLockedVideoShowsItsThumbnailAndEveryControlStartsTheUnpaidPurchaseThatFails() throws Exception {
        Map<String, Object> video = click(row(2));
        login("p" + System.nanoTime() + "@mail.example");
        End_Webview_With3Fragments a = open();
        WebView web = (WebView) a.findViewById(R.id.webView1);
        // A locked video shows an HTML page built by WebHTML from its thumbnail through
        // loadDataWithBaseURL, not the player URL.
        String thumbnailPage = WebHTML.getWebImageHTML(app, video.get("Thumbnail").toString());
        assertEquals(thumbnailPage, shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_video_play).getVisibility());

        a.findViewById(R.id.img_video_play).performClick();
        // The play button shows the wait toast and starts DorsaAutoDialog for the purchase check.
        assertEquals(string(R.string.plz_wait), toast());
        Intent dialog = started(DorsaAutoDialog.class);
        Robolectric.buildActivity(DorsaAutoDialog.class, dialog).setup();
        // 1600 ms of looper time lets the dialog finish its check, which fails while unpaid.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        assertFalse(new PurchaseSP(app).isPurchaseSuccessfully());
        assertTrue(app.getSharedPreferences("PURCHASE_SP", 0).contains("isPurchase"));   // onFinishFailed ran
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_video_play).getVisibility());
        // No URL was ever loaded, so the video stays locked and the play overlay stays visible.
        assertNull(shadowOf(web).getLastLoadedUrl());

        View comments = tab(a, End_Webview_Fragment_Comments.class);
        ((EditText) comments.findViewById(R.id.txtComments)).setText("hello");
        // Like, share, download and send must each start the purchase dialog again instead of
        // acting, and the like tag stays 0.
        for (View control : new View[]{a.findViewById(R.id.imgLike), a.findViewById(R.id.imgShare),
                a.findViewById(R.id.imgDownloads), comments.findViewById(R.id.btn_Send)}) {
            if (control instanceof ImageView) {
                tap(control);
            } else {
                control.performClick();
            }
            started(DorsaAutoDialog.class);
        }
        assertEquals(0, likeTag(a));
    }

    @Test
    public void paidTheCheckRecordsThePurchaseAndTheVideoReopensOnItsFullUrl() throws Exception {
        click(row(2));
        End_Webview_With3Fragments a = open();
        // Set only after the page has opened locked, so only the check started by the play button
        // sees the video as paid.
        StandInPaid.setPaid(true);
        a.findViewById(R.id.img_video_play).performClick();
        // Once paid, the page must record the purchase, start itself again and finish the old
        // instance.
        Intent again = started(End_Webview_With3Fragments.class);
        assertTrue(new PurchaseSP(app).isPurchaseSuccessfully());
        assertTrue(a.isFinishing());

        // The restart intent is reused, so the reopened page loads the full player URL and hides
        // the overlay.
        End_Webview_With3Fragments reopened = open(again);
        assertEquals("http://player.filmhost.example/embed/2.html", shadowOf((WebView) reopened.findViewById(R.id.webView1)).getLastLoadedUrl());
        assertEquals(View.GONE, reopened.findViewById(R.id.img_video_play).getVisibility());
    }

    @Test
    public void drawerSubscriptionItemRunsTheCheckAndOnceBoughtShowsTheAlreadyActiveDialog() throws Exception {
        AdvancedActivity main = Robolectric.buildActivity(AdvancedActivity.class).setup().get();
        // The drawer is read from the activity's field by reflection.
        com.mikepenz.materialdrawer.Drawer drawer = ReflectionHelpers.getField(main, "drawer");
        shadowOf(app).clearNextStartedActivities();

        // Selecting drawer position 4 with its listener fired starts the purchase dialog; run
        // while unpaid, it records no purchase.
        drawer.setSelectionAtPosition(4, true);
        Robolectric.buildActivity(DorsaAutoDialog.class, started(DorsaAutoDialog.class)).setup();
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        assertFalse(new PurchaseSP(app).isPurchaseSuccessfully());

        StandInPaid.setPaid(true);
        // Once paid, selecting it again completes the check asynchronously, so the test polls for
        // the stored purchase.
        drawer.setSelectionAtPosition(4, true);
        AppTest.runUntil(() -> new PurchaseSP(app).isPurchaseSuccessfully());
        // A third selection after the purchase skips the check and starts DialogActivity with the
        // already-active header.
        drawer.setSelectionAtPosition(4, true);
        assertEquals(string(R.string.dorsa_purches_off), started(DialogActivity.class).getStringExtra("MSG_HEADER"));
    }
}
