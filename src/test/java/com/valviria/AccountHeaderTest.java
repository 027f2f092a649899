/*
 * Robolectric tests that build AdvancedActivity and check its drawer's account header for a guest,
 * a signed-in user and a paid subscription. The login state is stored through LoginSP before the
 * activity is set up, and the tests then find views and click through the decor view tree. The
 * helpers below always take the last matching view and idle the main looper before they read the
 * drawer list.
 */
package com.valviria;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valviria.activities.AdvancedActivity;
import com.valviria.activities.Login_Activity;
import com.valviria.activities.Register_Activity;
import com.valviria.sp.login.LoginSP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import vsum.io.subscriptionv1_2.StandInPaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The account header of AdvancedActivity's drawer, built in onResume from LoginSP and PurchaseSP. */
@RunWith(RobolectricTestRunner.class)
public class AccountHeaderTest {

    /**
     * The exact header name and entry labels the app shows, which the tests match against.
     */
    private static final String GUEST = "\u0645\u0647\u0645\u0627\u0646";
    private static final String REGISTER = "\u062b\u0628\u062a \u0646\u0627\u0645";
    private static final String LOGIN = "\u0648\u0631\u0648\u062f \u0628\u0647 \u062d\u0633\u0627\u0628";
    private static final String LOGOUT = "\u062e\u0631\u0648\u062c";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Each test starts logged out, so the guest header is the default whatever an earlier test
        // left in the stored login.
        new LoginSP().doLogout(app);
    }

    @After
    public void tearDown() {
        // Puts StandInPaid back to unpaid so that a paid test cannot relabel the drawer in later
        // tests.
        StandInPaid.setPaid(false);
    }

    @Test
    public void guestHeaderOpensRegisterAndLogin() {
        AdvancedActivity main = Robolectric.buildActivity(AdvancedActivity.class).setup().get();
        assertEquals(GUEST, text(main, com.mikepenz.materialdrawer.R.id.material_drawer_account_header_name));

        clickHeaderEntry(main, REGISTER);
        // getNextStartedActivity removes the intent it returns, so the next call sees the start
        // caused by the login entry.
        assertEquals(Register_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        clickHeaderEntry(main, LOGIN);
        assertEquals(Login_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInHeaderShowsTheUserAndItsEntryLogsOut() {
        // The login is stored before the activity is built, so its first onResume already shows
        // this user.
        new LoginSP().doLogin(app, "Nora", "pw1", "nora@header.example", "http://media.example/images/default-avatar.png");
        AdvancedActivity main = Robolectric.buildActivity(AdvancedActivity.class).setup().get();

        assertEquals("Nora", text(main, com.mikepenz.materialdrawer.R.id.material_drawer_account_header_name));
        assertEquals("nora@header.example", text(main, com.mikepenz.materialdrawer.R.id.material_drawer_account_header_email));
        // Position 4 of the drawer list is the purchase item; while unpaid it carries the
        // get_purches_account label.
        assertEquals(app.getString(R.string.get_purches_account), drawerItemName(main, 4));

        clickHeaderEntry(main, LOGOUT);

        // Logging out clears both the static flag and the stored email, finishes the screen and
        // queues a start intent; building AdvancedActivity from that intent shows the guest header
        // again.
        assertFalse(LoginSP.isLogin);
        assertNull(new LoginSP().getLoginInfo(app).get("EMAIL"));
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(app).getNextStartedActivity();
        AdvancedActivity restarted = Robolectric.buildActivity(AdvancedActivity.class, restart).setup().get();
        assertEquals(GUEST, text(restarted, com.mikepenz.materialdrawer.R.id.material_drawer_account_header_name));
    }

    @Test
    public void paidSubscriptionRelabelsTheFourthItem() {
        StandInPaid.setPaid(true);
        ActivityController<AdvancedActivity> controller = Robolectric.buildActivity(AdvancedActivity.class).setup();

        drawerItem(controller.get(), 4).performClick();   // checks the subscription
        // Idling runs the work the click posted before the header is rebuilt.
        ShadowLooper.idleMainLooper();
        // Pausing and resuming runs onResume again, which rebuilds the drawer with the paid label.
        controller.pause().resume();

        assertEquals(app.getString(R.string.check_your_purches_account), drawerItemName(controller.get(), 4));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) last(activity.getWindow().getDecorView(), id)).getText().toString();
    }

    /** The last view with this id: each onResume builds a new drawer around the one before. */
    private static View last(View view, int id) {
        // Preorder walk in which each later match replaces the earlier one, so for a matching view
        // A with a matching child B the result is B; with no match the result is null.
        View found = view.getId() == id ? view : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View inChild = last(((ViewGroup) view).getChildAt(i), id);
            found = inChild != null ? inChild : found;
        }
        return found;
    }

    private static RecyclerView drawerList(Activity activity) {
        // Idling first lets the RecyclerView lay out pending items, because
        // findViewHolderForAdapterPosition returns null for positions that are not laid out.
        ShadowLooper.idleMainLooper();
        return (RecyclerView) last(activity.getWindow().getDecorView(), com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
    }

    private static View drawerItem(Activity activity, int position) {
        return drawerList(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String drawerItemName(Activity activity, int position) {
        return ((TextView) drawerItem(activity, position).findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_name)).getText().toString();
    }

    /** Taps the account header, which opens its profile list, and clicks the entry with this name. */
    private static void clickHeaderEntry(Activity activity, String name) {
        View header = last(activity.getWindow().getDecorView(), com.mikepenz.materialdrawer.R.id.material_drawer_account_header_name);
        // Climbs from the name view to the nearest view, itself included, that has a click
        // listener, since that view opens the profile list.
        while (!header.hasOnClickListeners()) {
            header = (View) header.getParent();
        }
        header.performClick();
        RecyclerView list = drawerList(activity);
        // Only the rows the RecyclerView has laid out are searched, matched by their exact name
        // text; if none matches, the test fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = (TextView) list.getChildAt(i).findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_name);
            if (label != null && name.equals(label.getText().toString())) {
                list.getChildAt(i).performClick();
                // Idling runs the work the entry click posted, such as starting an activity,
                // before the caller checks it.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        fail("no header entry " + name);
    }
}
