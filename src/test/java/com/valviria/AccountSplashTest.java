/*
 * Checks what the splash screen does with a login saved on the device. setUp registers a new
 * account on the local web service, and each test saves login details through LoginSP, builds
 * Splash_Activity and waits for the screen it starts. When the saved password matches the
 * registered one, the user stays logged in and the saved nickname is replaced by the one the
 * service holds. When it doesn't, the saved login is cleared and the login screen opens.
 */
package com.valviria;

import android.app.Application;

import com.valviria.activities.AdvancedActivity;
import com.valviria.activities.Login_Activity;
import com.valviria.activities.Splash_Activity;
import com.valviria.connection_manager.post_connection.PostConnection;
import com.valviria.sp.login.LoginSP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Splash_Activity's background task posts a stored login again (the login kept across starts). */
@RunWith(RobolectricTestRunner.class)
public class AccountSplashTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private String email;

    @Before
    public void setUp() throws Exception {
        AppTest.waitForWebService();
        // nanoTime makes each run's email new, so the registration never meets an account left by
        // an earlier test.
        email = "kept" + System.nanoTime() + "@splash.example";
        Map<String, String> params = new HashMap<>();
        params.put("UserName", email);
        params.put("Password", "pw1");
        params.put("NickName", "Kept");
        // The response stream is closed straight away, since only the account's creation matters
        // here.
        new PostConnection().connect(app.getString(R.string.USER_REGISTER_WEB_SERVICE_PATH), params).close();
    }

    @Test
    public void acceptedStoredLoginKeepsTheUserAndOpensTheMainScreen() throws Exception {
        // The stored nickname differs from the registered "Kept", so the later check on NICK_NAME
        // proves the splash screen rewrote it from the service's answer.
        new LoginSP().doLogin(app, "Old name", "pw1", email, "");
        LoginSP.isLogin = false;   // a new start

        Robolectric.buildActivity(Splash_Activity.class).setup();

        assertEquals(AdvancedActivity.class.getName(), AppTest.nextStartedActivity().getComponent().getClassName());
        assertTrue(LoginSP.isLogin);
        Map<String, String> stored = new LoginSP().getLoginInfo(app);
        assertEquals("Kept", stored.get("NICK_NAME"));
        assertEquals(email, stored.get("EMAIL"));
    }

    @Test
    public void refusedStoredLoginLogsOutAndOpensLogin() throws Exception {
        // "changed" is not the "pw1" registered in setUp, so the service refuses this stored login
        // and the splash screen has to log out.
        new LoginSP().doLogin(app, "Kept", "changed", email, "");

        Robolectric.buildActivity(Splash_Activity.class).setup();

        assertEquals(Login_Activity.class.getName(), AppTest.nextStartedActivity().getComponent().getClassName());
        assertFalse(LoginSP.isLogin);
        assertNull(new LoginSP().getLoginInfo(app).get("EMAIL"));
    }
}
