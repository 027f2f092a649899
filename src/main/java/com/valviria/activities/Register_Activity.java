/*
 * Runs the sign-up screen. It checks the form on the button press, then posts the email, password
 * and nickname to the registration service in a background task. A non-empty password,
 * confirmation and nickname are checked first, then the email format, then that both passwords
 * match; only when all pass does Register start. Register posts the fields, reads the parsed reply
 * as a list of maps and deletes the download. onPostExecute shows the server's message, and when
 * ErrorCode is 0 it hands the credentials to LoginSP and opens AdvancedActivity.
 */
package com.valviria.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valviria.R;
import com.valviria.activities.base.BaseActivity;
import com.valviria.sp.login.LoginSP;
import com.valviria.utils.Utils;
import com.valviria.xml_parser.Download_Parse_XML;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Register_Activity extends BaseActivity {

    public static ArrayList<String> id = new ArrayList<String>();
    public static ArrayList<String> Title = new ArrayList<String>();
    public static ArrayList<String> Duration = new ArrayList<String>();
    public static ArrayList<String> Thumbnail = new ArrayList<String>();
    public static ArrayList<String> result = new ArrayList<String>();
    /**
     * Set to this instance in onCreate.
     */
    public static Activity Register_Activity_Context;
    Typeface type;
    TextView tV_title;
    TextView tV_Link;
    EditText et_Email, et_Pass, et_Pass2, et_nickname;
    ListView list;
    Button btnRegister;

    String Email, Pass, NickName;
    private Download_Parse_XML download_parse_xml = new Download_Parse_XML();
    private LoginSP loginSP = new LoginSP();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_register);

        tV_title = (TextView) findViewById(R.id.textView);
        tV_Link = (TextView) findViewById(R.id.textViewLink);
        // The font is loaded from the app's assets once and applied to the title, the link, the
        // button and all four input fields.
        type = Typeface.createFromAsset(this.getAssets(), "iraniansans2.ttf");

        tV_title.setTypeface(type);
        tV_Link.setTypeface(type);


        StrictMode.enableDefaults();

        btnRegister = (Button) findViewById(R.id.btn_reg);
        btnRegister.setTypeface(type);
        et_Email = (EditText) findViewById(R.id.et_email);
        et_Pass = (EditText) findViewById(R.id.et_pass);
        et_Pass2 = (EditText) findViewById(R.id.et_pass2);
        et_nickname = (EditText) findViewById(R.id.et_nickname);


        Register_Activity_Context = Register_Activity.this;

        et_Email.setTypeface(type);
        et_Pass.setTypeface(type);
        et_Pass2.setTypeface(type);
        et_nickname.setTypeface(type);
        // Closes this screen before opening the login screen, so going back from login does not
        // return here.
        tV_Link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent intent = new Intent(Register_Activity.this, Login_Activity.class);
                startActivity(intent);
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard of the focused view, if any, before the checks run, so
                // the result toasts can be seen.
                View view_for_keyboard = getCurrentFocus();
                if (null !=view_for_keyboard) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view_for_keyboard.getWindowToken(), 0);
                }
                Email = et_Email.getText().toString();
                // An empty email is reported by the email check below
                if (et_Pass.length() > 0 && et_Pass2.length() > 0 && et_nickname.length() > 0) {
                    // Patterns.EMAIL_ADDRESS checks only the format, not whether the address
                    // exists.
                    if (Patterns.EMAIL_ADDRESS.matcher(Email).matches()) {
                        // Compares the text of the two fields; a mismatch shows the confirmation
                        // error and sends nothing.
                        if (et_Pass.getText().toString().equals(et_Pass2.getText().toString())) {

                            // Stored in fields because the background task reads Email, NickName
                            // and Pass directly.
                            NickName = et_nickname.getText().toString();
                            Pass = et_Pass.getText().toString();
                            new Register().execute();
                        } else {
                            Utils.showCustomToast(getApplicationContext(), R.layout.custom_toast, R.id.txt_custom_toast,
                                    getResources().getString(R.string.incorrect_confirm_pass), Color.WHITE);
                        }
                    } else {
                        Utils.showCustomToast(getApplicationContext(), R.layout.custom_toast, R.id.txt_custom_toast,
                                getResources().getString(R.string.login_email_not_correct), Color.WHITE);
                    }

                } else {
                    Utils.showCustomToast(getApplicationContext(), R.layout.custom_toast, R.id.txt_custom_toast,
                            getResources().getString(R.string.login_fill_all_atts), Color.WHITE);
                }


            }

        });

        Utils.setGoogleAnalyticsEvent(this, "0", "onCreate()", Register_Activity.class.getName());
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Sends the registration and returns the parsed reply rows, or null on any exception, for
     * onPostExecute to read.
     */
    public class Register extends AsyncTask<String, Void, List<Map<String, Object>>> {
        AlertDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new SpotsDialog(Register_Activity.this, R.style.Custom);
            dialog.show();
        }

        @Override
        protected List<Map<String, Object>> doInBackground(String... args) {
            List<Map<String, Object>> userRegisterInMap = null;
            try {
                // These parameter names are the ones posted; the email is sent as the user name.
                Map<String, String> params = new HashMap<String, String>();
                params.put("UserName", Email);
                params.put("Password", Pass);
                params.put("NickName", NickName);

                String register_url = getResources().getString(R.string.USER_REGISTER_WEB_SERVICE_PATH);

                // Post, parse, then delete: the parse reads the downloaded USER_REGISTER data, so
                // the delete has to come after it.
                download_parse_xml.getPostUrlInfo(register_url, params, Download_Parse_XML.DATA_ENUM.USER_REGISTER, null);
                userRegisterInMap = download_parse_xml.getUserRegisterInMap(Download_Parse_XML.DATA_ENUM.USER_REGISTER);
                download_parse_xml.deleteFile(Download_Parse_XML.DATA_ENUM.USER_REGISTER, null);
            } catch (Exception e) {
                userRegisterInMap = null;
            }
            return userRegisterInMap;
        }

        @Override
        protected void onPostExecute(List<Map<String, Object>> mapList) {
            dialog.dismiss();
            try {
                // A null or empty reply, for example after a failed request, shows only the
                // generic error.
                if (mapList != null && mapList.size() > 0) {
                    Map<String, Object> map_data = mapList.get(0);

                    Utils.showCustomToast(getApplicationContext(), R.layout.custom_toast, R.id.txt_custom_toast, map_data.get("Message").toString(), Color.WHITE);
                    // Only the first row is read. Its Message is always shown, and only ErrorCode
                    // "0" (after trimming) counts as success. For any other code the user stays on
                    // the form to try again.
                    if (map_data.get("ErrorCode").toString().trim().equals("0")) {

                        // Passes the nickname, password, email and an empty string to doLogin,
                        // then finishes this screen before opening AdvancedActivity so Back does
                        // not return to the form.
                        loginSP.doLogin(Register_Activity.this, NickName, Pass, Email, "");
                        loginSP = null;
                        finish();
                         Intent intent = new Intent(Register_Activity.this, AdvancedActivity.class);
                     startActivity(intent);
                    }

                } else
                    Utils.showCustomToast(getApplicationContext(), R.layout.custom_toast, R.id.txt_custom_toast,
                            getResources().getString(R.string.error_occur), Color.WHITE);

            } catch (Exception e) {
                // A reply row without Message or ErrorCode throws here and is reported with the
                // generic error toast.
                Utils.showCustomToast(getApplicationContext(), R.layout.custom_toast, R.id.txt_custom_toast,
                        getResources().getString(R.string.error_occur), Color.WHITE);
            }

        }

    }

}
