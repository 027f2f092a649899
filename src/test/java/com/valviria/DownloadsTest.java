/*
 * Robolectric tests that drive the video download flow end to end: a video is picked on the video
 * page or in the list, a quality is chosen, the queue fills, DownloadVideoService is started by
 * hand from the intent the app asked for, and progress, notification, saved file and database rows
 * are checked. Gate and the plain local HttpServer supply video bytes over loopback, and Gate
 * holds half of each file back so a test can observe a download mid-way. Static service state is
 * reset before every test. The helpers below pop started activities, services and broadcasts from
 * the shadow application, so tests drain earlier ones first to read only what a tap caused.
 */
package com.valviria;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sun.net.httpserver.HttpServer;
import com.valviria.activities.DownloadVideoQualityActivity;
import com.valviria.activities.DownloadedVideosActivity;
import com.valviria.activities.End_Webview_With3Fragments;
import com.valviria.activities.Login_Activity;
import com.valviria.broadcast.VideoDownloadBroadcast;
import com.valviria.db_manager.model.bl.VideoBL;
import com.valviria.db_manager.model.bl.VideoDownloadQueueBL;
import com.valviria.db_manager.model.to.VideoTO;
import com.valviria.fragment.DownloadedVideoFragment;
import com.valviria.file_manager.last_clicked_video.LastClickedVideo;
import com.valviria.service.DownloadVideoService;
import com.valviria.sp.login.LoginSP;
import com.valviria.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Downloads: the quality screen, the queue, DownloadVideoService, its notification, the downloaded videos list. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /**
     * Base of the video files that Gate re-serves, and that fetch reads directly to get the
     * expected bytes.
     */
    private static final String MEDIA = "http://media.example";
    private Application app;

    /**
     * Each test starts logged out, with no download notification and zero progress. These statics
     * would otherwise keep whatever an earlier test's download left in them.
     */
    @Before
    public void setUp() throws Exception {
        AppTest.waitForWebService();
        app = RuntimeEnvironment.getApplication();
        LoginSP.isLogin = false;
        ReflectionHelpers.setStaticField(VideoDownloadBroadcast.class, "videoDownloadNotification", null);
        ReflectionHelpers.setStaticField(DownloadVideoService.class, "progress", 0);
        ReflectionHelpers.setStaticField(DownloadVideoService.class, "total_video_byte_count", 0);
    }

    @Test
    public void choosingAQualityDownloadsTheFileAndTheVideoPageThenPlaysIt() throws Exception {
        // A fresh, unique email per test keeps this test's queue and video rows apart from other
        // tests' rows.
        final String email = login();
        try (Gate gate = new Gate()) {
            // The video's files point at the gate, so the download stalls at half until the test
            // opens it.
            new LastClickedVideo().setLastClickedVideo(video(3, "Desert Night Sky", "0", gate.base()));
            End_Webview_With3Fragments page = Robolectric.buildActivity(End_Webview_With3Fragments.class).setup().get();
            // Drop activities started while the page was built, so the next started activity is
            // the one the tap opened.
            drainStarted();
            tap(page.findViewById(R.id.imgDownloads));
            Intent open = AppTest.nextStartedActivity();
            assertEquals(DownloadVideoQualityActivity.class.getName(), open.getComponent().getClassName());
            final DownloadVideoQualityActivity quality = Robolectric.buildActivity(DownloadVideoQualityActivity.class, open).setup().get();
            // All three quality paths are set by video(), so all three choices must be offered.
            for (int id : new int[]{R.id.txt_high_quality, R.id.txt_normal_quality, R.id.txt_low_quality}) {
                assertEquals(View.VISIBLE, quality.findViewById(id).getVisibility());
            }
            tap(quality.findViewById(R.id.txt_low_quality));

            assertEquals(app.getString(R.string.start_download_video), toastText());
            assertEquals("LQ", queue(email).get(0).getVideo_quality());
            // The quality screen is expected to announce the newly queued video 3 with a
            // broadcast.
            assertTrue(broadcastOf(DownloadVideoQualityActivity.VIDEO_ADD_QUEUE_ACTION, 3));
            runService(email, 3);
            final ProgressBar progress = (ProgressBar) quality.findViewById(R.id.video_download_progressbar_top);
            // a real video downloads long enough for the screen to see its progress: hold the file back until then
            AppTest.runUntil(() -> progress.getProgress() > 0);
            // Release the second half, letting the download complete.
            gate.open.countDown();
            // A finished download is expected to close the quality screen and leave the queue
            // empty (queue returns null then).
            AppTest.runUntil(() -> quality.isFinishing() && queue(email) == null);

            File file = new File(Utils.getVideoSavePath(), "Desert Night Sky.mp4");
            // Gate served the very bytes it fetched from the same path, so the saved file must
            // equal a direct fetch.
            assertArrayEquals(fetch(MEDIA + "/videos/3/low.mp4"), Files.readAllBytes(file.toPath()));
            assertEquals("LQ", new VideoBL(app).fetch_one(3, email).getVideo_quality());
            assertEquals(100, progress.getProgress());
            Intent opened = AppTest.nextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(Uri.fromFile(file), opened.getData());

            // With the file on disk, a new video page's download button plays it instead of
            // opening the quality screen.
            End_Webview_With3Fragments again = Robolectric.buildActivity(End_Webview_With3Fragments.class).setup().get();
            drainStarted();
            tap(again.findViewById(R.id.imgDownloads));
            Intent play = AppTest.nextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, play.getAction());
            assertEquals(Uri.fromFile(file), play.getData());
        }
    }

    @Test
    public void aRunningDownloadShowsItsProgressQueuesTheNextVideoAndStartsItWhenDone() throws Exception {
        final String email = login();
        try (Gate gate = new Gate()) {
            // The first video comes through the gate, so it holds at half and keeps the service
            // busy.
            final DownloadVideoQualityActivity first = choose(video(3, "Desert Night Sky", "0", gate.base()), R.id.txt_normal_quality);
            runService(email, 3);
            // 50 is the notification progress at the held-back midpoint; the quality screen's bar
            // must agree.
            AppTest.runUntil(() -> notificationProgress() == 50);
            assertEquals(50, ((ProgressBar) first.findViewById(R.id.video_download_progressbar_left)).getProgress());

            // A second choice while one download runs opens the add-to-queue dialog instead of
            // downloading.
            DownloadVideoQualityActivity second = choose(video(8, "Bread Without a Mixer", "0", MEDIA), R.id.txt_high_quality);
            assertEquals(app.getString(R.string.add_video_to_download_queue), dialogHeader());
            tap(second.findViewById(R.id.txt_high_quality));
            // No service start is expected while the first download is still running; the video
            // only joins the queue.
            assertNull(shadowOf(app).getNextStartedService());
            assertEquals(2, queue(email).size());

            gate.open.countDown();
            // When the first finishes it leaves the queue, leaving video 8 as the one remaining
            // entry.
            AppTest.runUntil(() -> first.isFinishing() && queue(email).size() == 1);
            assertNull(notification());
            assertEquals(Uri.fromFile(new File(Utils.getVideoSavePath(), "Desert Night Sky.mp4")), AppTest.nextStartedActivity().getData());
            // The finished download is expected to start the service again for the next queued
            // video with the same email.
            Intent next = shadowOf(app).getNextStartedService();
            assertEquals(8, next.getLongExtra("video_id", -1));
            assertEquals(email, next.getStringExtra("user_email"));
        }
    }

    @Test
    public void aLargeVideoAndOneWithoutALengthAreSavedAndAFailedOneStaysQueuedWithoutRestartingAtOnce() throws Exception {
        final String email = login();
        // Port 0 lets the system pick a free port, read back through getAddress for the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Every body is zeros; only its size matters: 22,000,000 bytes for the large video,
            // 3000 otherwise.
            byte[] body = new byte[path.contains("large") ? 22_000_000 : 3000];
            // the large video gives its length, the other is sent in chunks, any other path is missing
            ex.sendResponseHeaders(path.contains("missing") ? 404 : 200, path.contains("large") ? body.length : 0);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // the queue starts with its newest entry: the missing video
            long[] ids = {3, 4, 5};
            String[] paths = {"/large.mp4", "/chunked.mp4", "/missing.mp4"};
            for (int i = 0; i < ids.length; i++) {
                VideoTO video = owned(video(ids[i], "Video " + ids[i], "0", base), email, "NQ");
                // Only the NQ path is replaced, because the entries are registered as NQ
                // downloads.
                video.setVideo_path_nq(base + paths[i]);
                new VideoDownloadQueueBL(app).register(video);
            }
            // The first run is started by hand for video 5, the entry the queue starts with.
            Intent start = new Intent(app, DownloadVideoService.class).putExtra("video_id", 5L).putExtra("user_email", email);
            StringBuilder started = new StringBuilder();
            // Each run builds the service from the last start request and waits until it is idle.
            // The loop ends when no new start was requested, or after 6 runs as a guard against
            // endless restarts.
            for (int runs = 0; start != null && runs < 6; runs++, start = shadowOf(app).getNextStartedService()) {
                started.append(start.getLongExtra("video_id", -1)).append(' ');
                Robolectric.buildService(DownloadVideoService.class, start).create().startCommand(0, 1);
                AppTest.runUntil(DownloadsTest::serviceDone);
            }
            // Trace: 5 fails, 4 is saved, 5 is tried again and fails, 3 is saved, 5 fails once
            // more. The failed video is retried only after another download, and once nothing else
            // is queued no further start follows, so the loop stops after five runs.
            assertEquals("5 4 5 3 5 ", started.toString());
            assertEquals(5, queue(email).get(0).getVideo_id());
            assertEquals(1, queue(email).size());
            // Both complete files are saved at full size, whether or not the server sent a length.
            assertEquals(22_000_000, new File(Utils.getVideoSavePath(), "Video 3.mp4").length());
            assertEquals(3000, new File(Utils.getVideoSavePath(), "Video 4.mp4").length());
            assertEquals("NQ", new VideoBL(app).fetch_one(3, email).getVideo_quality());
            assertEquals("NQ", new VideoBL(app).fetch_one(4, email).getVideo_quality());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void theVideoPageCancelsARunningDownload() throws Exception {
        final String email = login();
        // The list is built before the download so the test can check that its row goes away on
        // cancel.
        final Activity list = Robolectric.buildActivity(DownloadedVideosActivity.class).setup().get();
        try (Gate gate = new Gate()) {
            choose(video(3, "Desert Night Sky", "0", gate.base()), R.id.txt_low_quality);
            runService(email, 3);
            final File file = new File(Utils.getVideoSavePath(), "Desert Night Sky.mp4");
            // Wait until the download is both at its midpoint and has written part of the file, so
            // the cancel hits a running download with data on disk.
            AppTest.runUntil(() -> notificationProgress() == 50 && file.length() > 0);

            View button = Robolectric.buildActivity(End_Webview_With3Fragments.class).setup().get().findViewById(R.id.imgDownloads);
            // The button's tag is expected to be 2 while this video downloads and 0 after the tap
            // cancels it.
            assertEquals(2, button.getTag(R.id.download_video_view_tag));
            tap(button);
            // Run work queued on the main looper by the cancel before reading the tag.
            ShadowLooper.idleMainLooper();
            assertEquals(0, button.getTag(R.id.download_video_view_tag));
            // Releasing the held half lets the gate's handler thread and the service's read
            // finish.
            gate.open.countDown();
            // A cancelled download is expected to delete its partial file and leave the service
            // idle.
            AppTest.runUntil(() -> !file.exists() && serviceDone());
            assertNull(queue(email));
            assertNull(row(list, 3));
        }
    }

    @Test
    public void theListResumesAWaitingQueueShowsItsProgressAndItsDeleteIconCancelsIt() throws Exception {
        final String email = login();
        try (Gate gate = new Gate()) {
            // The video is only queued and no service was started, so it is the list that must
            // start the download.
            new VideoDownloadQueueBL(app).register(owned(video(3, "Desert Night Sky", "0", gate.base()), email, "LQ"));
            new VideoBL(app).register(owned(video(4, "Walking the Old Harbour", "0", MEDIA), email, "LQ"));
            final Activity list = Robolectric.buildActivity(DownloadedVideosActivity.class).setup().get();
            assertEquals(app.getString(R.string.download_queue), status(row(list, 3)));
            // runService consumes the start request the list made for video 3 with the logged-in
            // email.
            runService(email, 3);
            AppTest.runUntil(() -> ((ProgressBar) row(list, 3).findViewById(R.id.progress_video_download)).getProgress() == 50);
            assertEquals(app.getString(R.string.downloading), status(row(list, 3)));

            drainStarted();
            // Tapping another downloaded video while one downloads is expected to ask the user to
            // wait.
            row(list, 4).performClick();
            assertEquals(app.getString(R.string.another_video_downloading_plz_wait), dialogHeader());

            // The row's delete icon is expected to cancel the running download, with the same
            // results as a cancel from the video page.
            row(list, 3).findViewById(R.id.img_delete_cancel_download).performClick();
            gate.open.countDown();
            final File file = new File(Utils.getVideoSavePath(), "Desert Night Sky.mp4");
            AppTest.runUntil(() -> !file.exists() && serviceDone());
            assertNull(queue(email));
            assertNull(row(list, 3));
        }
    }

    @Test
    public void theListShowsQueuedAndDownloadedVideosAndATapOnAMissingFileDownloadsItAgain() throws Exception {
        String email = login();
        // One queued video and three downloaded ones, of which only Forest Morning gets a file on
        // disk below.
        new VideoDownloadQueueBL(app).register(owned(video(5, "Mountain Train Journey", "0", MEDIA), email, "HQ"));
        new VideoBL(app).register(owned(video(1, "Forest Morning", "0", MEDIA), email, "LQ"));
        new VideoBL(app).register(owned(video(4, "Walking the Old Harbour", "0", MEDIA), email, "NQ"));
        new VideoBL(app).register(owned(video(2, "River Otters at Play", "2000", MEDIA), email, "LQ"));
        File file = new File(Utils.getVideoSavePath(), "Forest Morning.mp4");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        // With no active network, the queued video must not start downloading.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // a rotation keeps one list
        DownloadedVideosActivity list = Robolectric.buildActivity(DownloadedVideosActivity.class).setup().recreate().get();
        // After recreate, a single page fragment must remain, not a duplicate.
        assertEquals(1, list.getSupportFragmentManager().getFragments().size());
        // the pager rebuilds a page's view on the same fragment: the rows come back, the receiver stays one
        Fragment page = list.getSupportFragmentManager().getFragments().get(0);
        // Detach then attach tears the page's view down and rebuilds it on the same fragment,
        // which is where a second receiver would be registered.
        list.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        list.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        assertEquals(1, shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver instanceof DownloadedVideoFragment.VideoDownloadBroadcast).count());
        assertEquals(app.getString(R.string.download_queue), status(row(list, 5)));
        assertNull(shadowOf(app).getNextStartedService());
        // Video 4 has no file, so its watch button is hidden.
        assertEquals(View.GONE, row(list, 4).findViewById(R.id.btn_video_watch).getVisibility());
        drainStarted();
        // Video 1's file exists, so watch is expected to open it.
        row(list, 1).findViewById(R.id.btn_video_watch).performClick();
        assertEquals(Uri.fromFile(file), AppTest.nextStartedActivity().getData());

        // Video 2 has price 2000 instead of 0, so a tap asks for payment.
        row(list, 2).performClick();
        assertEquals(app.getString(R.string.pay_video_price_for_showing), dialogHeader());
        // A tap on a downloaded video whose file is missing opens the quality screen again and
        // records it as the last clicked video.
        row(list, 4).performClick();
        assertEquals(DownloadVideoQualityActivity.class.getName(), AppTest.nextStartedActivity().getComponent().getClassName());
        assertEquals(4, new LastClickedVideo().getLastClickedVideo().getVideo_id());
    }

    @Test
    public void theQualityScreenOffersOnlyTheVideosQualitiesAndNeedsAnEmailAndTheInternet() throws Exception {
        // The empty email argument logs in a user without an email.
        new LoginSP().doLogin(app, "Nick", "secret", "", "");
        VideoTO video = video(6, "Island Markets", "0", MEDIA);
        // A blank HQ path is expected to hide the high quality choice while the others stay.
        video.setVideo_path_hq(" ");
        DownloadVideoQualityActivity quality = choose(video, R.id.txt_low_quality);
        assertEquals(View.GONE, quality.findViewById(R.id.txt_high_quality).getVisibility());
        assertEquals(View.VISIBLE, quality.findViewById(R.id.txt_normal_quality).getVisibility());
        // Choosing a quality without an email is expected to show the missing-email dialog.
        assertEquals(app.getString(R.string.msg_your_email_not_exits), dialogHeader());

        String email = login();
        // Now logged in with an email but offline, the choice must only warn, with nothing queued
        // or started.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        choose(video, R.id.txt_normal_quality);
        assertEquals(app.getString(R.string.turn_on_internet_test_again), toastText());
        assertNull(queue(email));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aGuestIsSentToLoginToDownloadAndIsAskedToLogInToSeeDownloads() throws Exception {
        // No login happened, since setUp resets LoginSP.isLogin, so the user is a guest here.
        new LastClickedVideo().setLastClickedVideo(video(3, "Desert Night Sky", "0", MEDIA));
        End_Webview_With3Fragments page = Robolectric.buildActivity(End_Webview_With3Fragments.class).setup().get();
        drainStarted();
        tap(page.findViewById(R.id.imgDownloads));
        assertEquals(app.getString(R.string.msg_login_for_download), toastText());
        assertEquals(Login_Activity.class.getName(), AppTest.nextStartedActivity().getComponent().getClassName());

        // For a guest, the list shows a login prompt in place of rows.
        Activity list = Robolectric.buildActivity(DownloadedVideosActivity.class).setup().get();
        TextView message = (TextView) list.findViewById(R.id.txt_no_downloaded_video);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(app.getString(R.string.login_view_downloads), message.getText().toString());
    }

    /** Serves the stand-in's file at the same path, holding back its second half until opened. */
    private static final class Gate implements AutoCloseable {
        /**
         * Counted down once by a test or by close. Until then every response stops after its first
         * half.
         */
        final CountDownLatch open = new CountDownLatch(1);
        final HttpServer server;

        /**
         * Port 0 lets the system pick a free loopback port, reported by base.
         */
        Gate() throws Exception {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", ex -> {
                byte[] body = fetch(MEDIA + ex.getRequestURI().getPath());
                // The first half gets the extra byte on odd sizes: 5 bytes gives 3 now and 2
                // later.
                int half = (body.length + 1) / 2;
                // The full length is declared up front, so the client can compute progress against
                // the whole file.
                ex.sendResponseHeaders(200, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body, 0, half);
                // The flush pushes the first half to the client before the handler blocks.
                out.flush();
                try {
                    // The handler waits up to 20 seconds, then sends the rest even if never
                    // opened.
                    open.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                out.write(body, half, body.length - half);
                out.close();
            });
            server.start();
        }

        String base() {
            return "http://127.0.0.1:" + server.getAddress().getPort();
        }

        /**
         * Counting down first unblocks any handler waiting on the latch; stop(0) then closes the
         * server without a delay.
         */
        public void close() {
            open.countDown();
            server.stop(0);
        }
    }

    private String login() {
        // System.nanoTime makes each call's email unique.
        String email = "dl" + System.nanoTime() + "@example.com";
        new LoginSP().doLogin(app, "Nick", "secret", email, "");
        return email;
    }

    /**
     * Builds a catalogue video whose three quality files sit under base at /videos/<id>/low,
     * medium and high .mp4. The price is a string, where "0" marks a free video in these tests.
     */
    private static VideoTO video(long id, String title, String price, String base) {
        VideoTO v = new VideoTO();
        v.setVideo_id(id);
        v.setTitle(title);
        v.setDescription("A video of the catalogue");
        v.setDuration("02:05");
        v.setThumbnail_path("http://images.example/thumbs/" + id + ".png");
        v.setVideo_path_lq(base + "/videos/" + id + "/low.mp4");
        v.setVideo_path_nq(base + "/videos/" + id + "/medium.mp4");
        v.setVideo_path_hq(base + "/videos/" + id + "/high.mp4");
        v.setShare_url("http://videos.example/share/" + id + ".html");
        v.setLink_path("http://videos.example/share/" + id + ".html");
        v.setComment_count("0");
        v.setLike_count("0");
        v.setSubmit_date("2017-03-20");
        v.setView_count("0");
        v.setPrice(price);
        v.setFull_url("http://player.filmhost.example/embed/" + id + ".html");
        return v;
    }

    /**
     * Mutates and returns the same object, giving it the owner and the quality stored with queue
     * and video rows.
     */
    private static VideoTO owned(VideoTO video, String email, String quality) {
        video.setUser_email(email);
        video.setVideo_quality(quality);
        return video;
    }

    /**
     * Stores the video as last clicked, which the quality screen reads when built. It then drains
     * earlier activities and taps the chosen quality, so dialogHeader sees only what this tap
     * opened.
     */
    private DownloadVideoQualityActivity choose(VideoTO video, int quality) {
        new LastClickedVideo().setLastClickedVideo(video);
        DownloadVideoQualityActivity activity = Robolectric.buildActivity(DownloadVideoQualityActivity.class).setup().get();
        drainStarted();
        tap(activity.findViewById(quality));
        return activity;
    }

    /**
     * Pops the next start request, checks it is for this video and email, then creates the service
     * and delivers it with flags 0 and start id 1.
     */
    private void runService(String email, long videoId) {
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(videoId, service.getLongExtra("video_id", -1));
        assertEquals(email, service.getStringExtra("user_email"));
        Robolectric.buildService(DownloadVideoService.class, service).create().startCommand(0, 1);
    }

    /**
     * The service is treated as idle when its static videoTO field is null.
     */
    private static boolean serviceDone() {
        return ReflectionHelpers.getStaticField(DownloadVideoService.class, "videoTO") == null;
    }

    /**
     * Sends real down and up touch events instead of performClick, so handlers listening for
     * touches react. Time, position and meta state are all 0.
     */
    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * The tests expect null here, not an empty list, once the queue has no entries for this email.
     */
    private List<VideoTO> queue(String email) {
        return new VideoDownloadQueueBL(app).fetch_all(email);
    }

    /**
     * Each call pops one started activity, so the empty loop runs until none is left.
     */
    private void drainStarted() {
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    /**
     * Dialogs open as activities, so a dialog's header is read from the next started activity's
     * MSG_HEADER extra.
     */
    private String dialogHeader() throws Exception {
        return AppTest.nextStartedActivity().getStringExtra("MSG_HEADER");
    }

    /**
     * Toasts use a custom view, so the text is read from its txt_custom_toast view.
     */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return ((TextView) toast.getView().findViewById(R.id.txt_custom_toast)).getText().toString();
    }

    /**
     * Searches every broadcast sent so far for this action carrying this video id.
     */
    private boolean broadcastOf(String action, long videoId) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction()) && intent.getLongExtra("video_id", -1) == videoId) {
                return true;
            }
        }
        return false;
    }

    /**
     * The download notification, looked up under the service's notification id; null when none is
     * shown.
     */
    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(DownloadVideoService.NOTIFICATION_ID);
    }

    /**
     * -1 means no notification, kept apart from a real progress of 0.
     */
    private int notificationProgress() {
        Notification n = notification();
        return n == null ? -1 : n.extras.getInt(Notification.EXTRA_PROGRESS);
    }

    /** The downloaded videos list's row of a video, or null. */
    private static View row(Activity list, long videoId) {
        // Rows are direct children of linear_root, each tagged with its video id.
        ViewGroup rows = (ViewGroup) list.findViewById(R.id.linear_root);
        for (int i = 0; i < rows.getChildCount(); i++) {
            Object tag = rows.getChildAt(i).getTag(R.id.downloaded_video_view_tag);
            // The tag is compared through its string form, so any tag type whose text is the id
            // matches.
            if (tag != null && Long.parseLong(tag.toString()) == videoId) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    private static String status(View row) {
        return ((TextView) row.findViewById(R.id.txt_video_status)).getText().toString();
    }

    /**
     * Reads the whole response into memory in 4096-byte chunks.
     */
    private static byte[] fetch(String url) throws java.io.IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
