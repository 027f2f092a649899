/*
 * Robolectric tests that drive Login_Activity through its email and password fields against the
 * web service named in the app's string resources. Each test first registers a fresh user by
 * posting straight to the register path. It then checks what the screen did: the login stored in
 * LoginSP, the toasts, the next started activity and whether the screen finished.
 */
package com.valviria;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.valviria.activities.AdvancedActivity;
import com.valviria.activities.End_Webview_With3Fragments;
import com.valviria.activities.Login_Activity;
import com.valviria.activities.Register_Activity;
import com.valviria.connection_manager.post_connection.PostConnection;
import com.valviria.sp.login.LoginSP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login_Activity against the web service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppTest.waitForWebService();
        // Each test starts logged out, so any stored login afterwards came from the test's own
        // submission.
        new LoginSP().doLogout(app);
        ShadowChoreographer.setPaused(true);   // the request shows a SpotsDialog
    }

    @Test
    public void loginStoresTheUserAndOpensTheMainScreen() throws Exception {
        // A new user per test keeps the runs independent of accounts left by earlier runs.
        String email = register("Lena");
        Login_Activity login = submit(new Intent(app, Login_Activity.class), email, "pw1");

        Intent next = AppTest.nextStartedActivity();

        assertEquals(AdvancedActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertTrue(ShadowToast.showedCustomToast("Welcome", R.id.txt_custom_toast));
        Map<String, String> stored = new LoginSP().getLoginInfo(app);
        assertEquals("Lena", stored.get("NICK_NAME"));
        assertEquals("pw1", stored.get("PASSWORD"));
        assertEquals(email, stored.get("EMAIL"));
        // The profile image path comes from the server rather than from the form, so only its
        // scheme is checked.
        assertTrue(stored.get("IMAGE_PROFILE_PATH").startsWith("http://"));
        assertTrue(LoginSP.isLogin);
    }

    @Test
    public void loginFromTheVideoPageReturnsToIt() throws Exception {
        String email = register("Vid");
        // FROM_ACTIVITY names the video page, so the screen is expected to return a result and
        // finish instead of opening AdvancedActivity.
        final Login_Activity login = submit(new Intent(app, Login_Activity.class)
                .putExtra("FROM_ACTIVITY", End_Webview_With3Fragments.class.getName()), email, "pw1");

        AppTest.runUntil(() -> login.isFinishing());

        assertNotNull(shadowOf(login).getResultIntent());
        // Nothing was started; the caller gets the result intent instead.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(email, new LoginSP().getLoginInfo(app).get("EMAIL"));
    }

    @Test
    public void wrongPasswordShowsTheRefusalAndStoresNothing() throws Exception {
        String email = register("Wrong");
        Login_Activity login = submit(new Intent(app, Login_Activity.class), email, "not-it");

        AppTest.runUntil(() -> ShadowToast.showedCustomToast(app.getString(R.string.login_email_pass_not_valid), R.id.txt_custom_toast));

        // Besides the resource text waited for above, this literal text must also have appeared as
        // a custom toast.
        assertTrue(ShadowToast.showedCustomToast("Wrong email or password", R.id.txt_custom_toast));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        // A refused login stores nothing and leaves the static flag false.
        assertNull(new LoginSP().getLoginInfo(app).get("EMAIL"));
        assertFalse(LoginSP.isLogin);
    }

    @Test
    public void malformedEmailSendsNothingAndTheLinkOpensRegister() throws Exception {
        // An empty address and a malformed one are both refused on the screen with the same
        // message.
        for (String email : new String[]{"", "lena.example"}) {
            submit(new Intent(app, Login_Activity.class), email, "pw1");
            assertEquals(app.getString(R.string.login_email_not_correct), latestCustomToast());
        }
        // No dialog appeared, so neither address reached the network.
        assertNull(ShadowDialog.getLatestDialog());

        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        // The link under the form opens registration and closes the login screen.
        login.findViewById(R.id.textViewLink).performClick();

        assertEquals(Register_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    private String latestCustomToast() {
        // Reads the text of the most recent toast's own TextView, so it needs the latest toast to
        // be a custom one.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_custom_toast)).getText().toString();
    }

    private Login_Activity submit(Intent intent, String email, String password) {
        // setup() takes the activity through create, start and resume, so the views exist before
        // the fields are filled.
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_pass)).setText(password);
        login.findViewById(R.id.btn_reg).performClick();
        // Idling runs whatever the click posted to the main looper before the test inspects the
        // result.
        ShadowLooper.idleMainLooper();
        return login;
    }

    /** Registers a new user at the stand-in (password pw1) and returns its email. */
    private String register(String nickName) throws Exception {
        // The lower-cased nickname plus nanoTime makes each address unique: Lena gives lena
        // followed by the digits, then @login.example.
        String email = nickName.toLowerCase() + System.nanoTime() + "@login.example";
        Map<String, String> params = new HashMap<>();
        params.put("UserName", email);
        params.put("Password", "pw1");
        params.put("NickName", nickName);
        // The reply stream is closed unread; only the registration itself matters.
        new PostConnection().connect(app.getString(R.string.USER_REGISTER_WEB_SERVICE_PATH), params).close();
        return email;
    }
}
