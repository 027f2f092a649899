/*
 * Robolectric tests that fill Register_Activity's four fields and submit them against the app's
 * web service. They check the stored login, the toasts, the next started activity and whether the
 * screen finished.
 */
package com.valviria;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.valviria.activities.AdvancedActivity;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register_Activity against the web service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountRegisterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppTest.waitForWebService();
        // Each test starts logged out, so a stored email afterwards can only come from a
        // successful registration.
        new LoginSP().doLogout(app);
        ShadowChoreographer.setPaused(true);   // the request shows a SpotsDialog
    }

    @Test
    public void registerLogsTheNewUserInAndOpensTheMainScreen() throws Exception {
        // nanoTime keeps the address new on every run, so the server cannot refuse it as already
        // registered.
        String email = "reg" + System.nanoTime() + "@register.example";
        Register_Activity register = submit("Rita", email, "pw1", "pw1");

        Intent next = AppTest.nextStartedActivity();

        assertEquals(AdvancedActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(register.isFinishing());
        // Success is also checked by the literal text of the custom toast, alongside the stored
        // login below.
        assertTrue(ShadowToast.showedCustomToast("Registered", R.id.txt_custom_toast));
        Map<String, String> stored = new LoginSP().getLoginInfo(app);
        assertEquals("Rita", stored.get("NICK_NAME"));
        assertEquals("pw1", stored.get("PASSWORD"));
        assertEquals(email, stored.get("EMAIL"));
        assertTrue(LoginSP.isLogin);
    }

    @Test
    public void emptyFieldsDifferingPasswordsOrMalformedEmailSendNothing() {
        // Each bad form is refused on the screen with its own message: an empty nickname and
        // passwords, then passwords that differ, then a malformed address.
        submit("", "rita@register.example", "", "");
        assertEquals(app.getString(R.string.login_fill_all_atts), latestCustomToast());

        submit("Rita", "rita@register.example", "pw1", "pw2");
        assertEquals(app.getString(R.string.incorrect_confirm_pass), latestCustomToast());

        submit("Rita", "rita.register.example", "pw1", "pw1");
        assertEquals(app.getString(R.string.login_email_not_correct), latestCustomToast());

        // No dialog appeared across all three submissions, so none of them reached the network.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void registeredEmailGetsTheServerMessageAndLogsNobodyIn() throws Exception {
        String email = "twice" + System.nanoTime() + "@register.example";
        Map<String, String> params = new HashMap<>();
        params.put("UserName", email);
        params.put("Password", "pw1");
        params.put("NickName", "First");
        // Registering the address directly first makes the screen's attempt a duplicate.
        new PostConnection().connect(app.getString(R.string.USER_REGISTER_WEB_SERVICE_PATH), params).close();

        Register_Activity again = submit("Second", email, "pw2", "pw2");
        // The server's duplicate message must reach the screen as a custom toast before the checks
        // below.
        AppTest.runUntil(() -> ShadowToast.showedCustomToast("This email is already registered", R.id.txt_custom_toast));

        // A refused registration keeps the screen open, starts nothing and stores no login.
        assertFalse(again.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(new LoginSP().getLoginInfo(app).get("EMAIL"));
        assertFalse(LoginSP.isLogin);
    }

    private String latestCustomToast() {
        // Reads the latest toast's custom TextView, so it depends on the screen showing custom
        // toasts.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_custom_toast)).getText().toString();
    }

    private Register_Activity submit(String nickName, String email, String password, String confirm) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the fields are filled.
        Register_Activity register = Robolectric.buildActivity(Register_Activity.class).setup().get();
        ((EditText) register.findViewById(R.id.et_nickname)).setText(nickName);
        ((EditText) register.findViewById(R.id.et_email)).setText(email);
        ((EditText) register.findViewById(R.id.et_pass)).setText(password);
        ((EditText) register.findViewById(R.id.et_pass2)).setText(confirm);
        register.findViewById(R.id.btn_reg).performClick();
        // Idling lets the click's posted work run before the test checks toasts or dialogs.
        ShadowLooper.idleMainLooper();
        return register;
    }
}
