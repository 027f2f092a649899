/*
 * Walks through the app as a user would see it after launch, with no input. It starts the launcher
 * activity, then in a loop delivers any service the app asked for, lets the main looper and
 * background threads advance, and switches to whatever activity the app started next. Before each
 * switch the current screen goes to show, which prints its class and visible text and writes a PNG
 * numbered in the order screens were visited. The last screen is shown once the time runs out.
 */
package com.valviria;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric as the host: launches the manifest's launcher activity, lets
 * the app's background work and messages run, follows each activity and service the app starts,
 * and for each screen prints its name and visible text and saves a picture under target/screens.
 * Run it with `mvn -q test -Dtest=AppStart` (see the README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Seconds come from the start.seconds system property and default to 30 when it is unset, then
     * become milliseconds, so 30 gives 30000.
     */
    private static final long RUN_MILLIS = Long.getLong("start.seconds", 30) * 1000;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The package manager resolves whichever activity the manifest marks as launcher; if
        // resolveActivity returns null, the run ends here with a NullPointerException.
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Activity screen = null;
        int count = 0;
        long end = System.currentTimeMillis() + RUN_MILLIS;
        while (System.currentTimeMillis() < end) {
            if (intent != null) {
                if (screen != null) {
                    show(screen, count++);
                }
                // The intent is passed to the built activity so its extras reach it; the screen it
                // replaces was captured just above.
                screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            }
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                Service started = Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service).create().get();
                // Only create was run on the service controller, so the start command is delivered
                // by hand, with flags 0 and start id 1.
                started.onStartCommand(service, 0, 1);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // The real-time sleep gives background threads a chance to finish their work before
            // the next check for a started activity.
            Thread.sleep(50);
            intent = shadowOf(app).getNextStartedActivity();
        }
        show(screen, count);
    }

    private static void show(Activity activity, int count) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        System.out.println("== " + activity.getClass().getName() + text);
        // createBitmap needs a positive width and height, so the decor view must already have been
        // laid out; the NATIVE graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The count prefix keeps the files in visiting order; for example, the third screen shown
        // is saved as 2-<simple class name>.png.
        File file = new File("target/screens/" + count + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file);
    }

    private static void collectText(View view, StringBuilder text) {
        // isShown is false when this view or any of its ancestors is not visible, so a hidden
        // subtree adds no text at all.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n   ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
