/*
 * Saves and clears a user's login details in a private preferences file and keeps a static isLogin
 * flag in step with them. doLogin writes all four fields in one commit, getLoginInfo reads them
 * back and recomputes the flag, and doLogout erases the file. Because isLogin is static it is
 * shared by every instance, so whichever of these calls ran last decides its value.
 */
package com.valviria.sp.login;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class LoginSP {
    public static boolean isLogin = false;
    private SharedPreferences loginSP;
    public final String LOGIN_SP_KEY = "LOGIN_SP";
    public final String NICK_NAME_KEY = "NICK_NAME";
    public final String PASSWORD_KEY = "PASSWORD";
    public final String EMAIL_KEY = "EMAIL";
    public final String IMAGE_PROFILE_PATH_KEY = "IMAGE_PROFILE_PATH";

    public boolean doLogin(Context context, String nickName, String password, String email, String image_profile_path) {
        loginSP = context.getSharedPreferences(LOGIN_SP_KEY, 0);
        SharedPreferences.Editor editor = loginSP.edit();
        editor.putString(NICK_NAME_KEY, nickName);
        editor.putString(PASSWORD_KEY, password);
        editor.putString(EMAIL_KEY, email);
        editor.putString(IMAGE_PROFILE_PATH_KEY, image_profile_path);
        // commit writes synchronously and returns whether it succeeded, so both the flag and the
        // return value follow the real outcome of the save.
        boolean login_status = editor.commit();
        if (login_status) {
            isLogin = true;
        } else {
            isLogin = false;
        }
        return login_status;
    }

    public Map<String, String> getLoginInfo(Context context) {
        if (loginSP == null) {
            loginSP = context.getSharedPreferences(LOGIN_SP_KEY, 0);
        }
        Map<String, String> login_info = new HashMap<String, String>();
        login_info.put(NICK_NAME_KEY, loginSP.getString(NICK_NAME_KEY, null));
        login_info.put(PASSWORD_KEY, loginSP.getString(PASSWORD_KEY, null));
        login_info.put(EMAIL_KEY, loginSP.getString(EMAIL_KEY, null));
        login_info.put(IMAGE_PROFILE_PATH_KEY, loginSP.getString(IMAGE_PROFILE_PATH_KEY, null));
        // Logged-in status needs only nickname and email to be present. Missing keys still appear
        // in the returned map, with null values.
        if (loginSP.contains(NICK_NAME_KEY) && loginSP.contains(EMAIL_KEY)) {
            isLogin = true;
        } else {
            isLogin = false;
        }
        return login_info;
    }

    public boolean doLogout(Context context) {
        if (loginSP == null) {
            loginSP = context.getSharedPreferences(LOGIN_SP_KEY, 0);
        }
        SharedPreferences.Editor editor = loginSP.edit();
        // clear removes every key in this file, not only the four that doLogin writes.
        editor.clear();
        // after clear SP set value to false
        isLogin = false;
        return editor.commit();
    }
}
