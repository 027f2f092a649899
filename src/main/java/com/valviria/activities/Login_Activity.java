/*
 * Signs a user in with email and password, then moves them on to the next screen. The btn_reg
 * click handler checks the fields on the UI thread and starts the Register task. That task shows a
 * progress dialog, posts the credentials from a background thread and passes the parsed reply to
 * onPostExecute. The click handler writes Email and Pass before execute, and the task reads those
 * same fields. A reply with error code 0 stores the login through LoginSP and then either returns
 * a result to the caller or opens AdvancedActivity.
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
import com.valviria.sp.font.FontSP;
import com.valviria.sp.login.LoginSP;
import com.valviria.utils.Utils;
import com.valviria.xml_parser.Download_Parse_XML;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Login_Activity extends BaseActivity
{
	

	/**
	 * Static reference that onCreate sets to the most recently created instance.
	 */
	public static Activity Login_Activity_Context;
	private Typeface font;

	EditText	et_Email;
	EditText	et_Pass;
	String		Email;
	String		Pass;

	Button		btnRegister;

	public static ArrayList<String>		id			= new ArrayList<String>();
	public static ArrayList<String>		Title		= new ArrayList<String>();
	public static ArrayList<String>		Duration	= new ArrayList<String>();
	public static ArrayList<String>		Thumbnail	= new ArrayList<String>();
	public static ArrayList<String>		result		= new ArrayList<String>();
	TextView							tV_Link;
	ListView							list;
	HashMap<String, String>				map;
	private TextView textView;
	private String from_activity;
	private LoginSP loginSP;
	private Download_Parse_XML download_parse_xml;

	/**
	 * Each instance gets its own LoginSP and parser for the task to use; loginSP is set to null
	 * after a successful login.
	 */
	public Login_Activity()
	{
		this.loginSP = new LoginSP();
		this.download_parse_xml = new Download_Parse_XML();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_login);
		
		// Optional caller tag; onPostExecute uses it to choose between returning a result and
		// opening AdvancedActivity.
		if (getIntent().getStringExtra("FROM_ACTIVITY") != null) {
			this.from_activity = getIntent().getStringExtra("FROM_ACTIVITY");
		}

		textView = (TextView) findViewById(R.id.textView);
		tV_Link = (TextView) findViewById(R.id.textViewLink);
		StrictMode.enableDefaults();

		

		btnRegister = (Button) findViewById(R.id.btn_reg);
		et_Email = (EditText) findViewById(R.id.et_email);
		et_Pass = (EditText) findViewById(R.id.et_pass);

		// Must run after all five views are looked up, because setCustomFont sets a typeface on
		// each of them.
		setCustomFont();
		
		Login_Activity_Context = this;

		tV_Link.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				// Finishing first removes this screen, so pressing back in registration does not
				// return to the login form.
				finish();
				Intent intent = new Intent(Login_Activity.this, Register_Activity.class);
				startActivity(intent);
			}
		});

		btnRegister.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// The keyboard is hidden only when some view has focus, because its window token
				// is needed.
				View view_for_keyboard = getCurrentFocus();
				if (view_for_keyboard != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view_for_keyboard.getWindowToken(), 0);
				}

				Email = et_Email.getText().toString();
				// An empty email is reported by the email check below
				if (et_Pass.length() == 0) {
					// The password is checked before the email, so with both fields empty only the
					// fill-all toast appears.
					Utils.showCustomToast(getApplicationContext(), R.layout.custom_toast, R.id.txt_custom_toast, getResources().getString(R.string.login_fill_all_atts), Color.WHITE);
				} else {
					if (Patterns.EMAIL_ADDRESS.matcher(Email).matches()) {
						Pass = et_Pass.getText().toString();
						new Register().execute();
					} else {
						Utils.showCustomToast(getApplicationContext(), R.layout.custom_toast, R.id.txt_custom_toast, getResources().getString(R.string.login_email_not_correct), Color.WHITE);
					}
				}
			}
		});
		
		Utils.setGoogleAnalyticsEvent(this, "0", "onCreate()", Login_Activity.class.getName());
	}

	public void setCustomFont()
	{
		FontSP fontSP = new FontSP();
		this.font = fontSP.getFont(this);
		textView.setTypeface(font);
		et_Email.setTypeface(font);
		et_Pass.setTypeface(font);
		btnRegister.setTypeface(font);
		tV_Link.setTypeface(font);
	}

	/**
	 * Login request task: the dialog opens in onPreExecute, the network call runs off the UI
	 * thread, and onPostExecute closes the dialog before anything else.
	 */
	public class Register extends AsyncTask<String, Void, List<Map<String, Object>>>
	{
		AlertDialog dialog;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			dialog = new SpotsDialog(Login_Activity.this, R.style.Custom);
			dialog.show();
		}

		@Override
		protected List<Map<String, Object>> doInBackground(String... args)
		{
			List<Map<String, Object>> userLoginInMap;
			try {
				Map<String, String> params = new HashMap<String, String>();	
				params.put("UserName", Email);
				params.put("Password", Pass);
				params.put("Mobile", "Mobile");
				
				String login_url = getResources().getString(R.string.USER_LOGIN_WEB_SERVICE_PATH);
				// The post, the read of the parsed reply and the delete all use the USER_LOGIN
				// slot, in that order; if an earlier step throws, deleteFile is skipped.
				download_parse_xml.getPostUrlInfo(login_url, params, Download_Parse_XML.DATA_ENUM.USER_LOGIN, null);		
				userLoginInMap = download_parse_xml.getUserLoginInMap(Download_Parse_XML.DATA_ENUM.USER_LOGIN);
				download_parse_xml.deleteFile(Download_Parse_XML.DATA_ENUM.USER_LOGIN, null);
			} catch (Exception ex) {
				// Any failure becomes null, which onPostExecute turns into the generic error
				// toast.
				userLoginInMap = null;
			}
			return userLoginInMap;
		}

		@Override
		protected void onPostExecute(List<Map<String, Object>> mapList)
		{
			dialog.dismiss();
			try {
				if (mapList != null && mapList.size() > 0)
				{
					Map<String, Object> map_data = mapList.get(0);
					// A missing key makes get return null and toString throw, which goes to the
					// catch below and shows the generic error.
					String error_code = map_data.get("ErrorCode").toString();
					String message = map_data.get("Message").toString();
					String image = map_data.get("Image").toString();
					String nick_name = map_data.get("NickName").toString();

					// The server's message appears for every reply, whether or not the login
					// succeeded.
					Utils.showCustomToast(getApplicationContext(), R.layout.custom_toast, R.id.txt_custom_toast, message, Color.WHITE);

					// Only an error code of "0" after trimming counts as success: " 0 " passes,
					// "1" does not.
					if (error_code.trim().equals("0"))
					{
						loginSP.doLogin(Login_Activity.this, nick_name, Pass, Email, image);
						loginSP = null;
						
						finish();
						
						// Three outcomes: a tag naming End_Webview_With3Fragments gets result code
						// 0 with an empty intent; no tag opens AdvancedActivity; any other tag
						// only finishes.
						if (from_activity != null) {
							if (from_activity.equals(End_Webview_With3Fragments.class.getName())) {
								Intent intent = new Intent();
								setResult(0, intent);
							}
						} else {
							Intent intent = new Intent(Login_Activity.this, AdvancedActivity.class);
							startActivity(intent);
						}
					}
				}

				// A failed request or parse (null) shows the error. Any other path that leaves the
				// static flag false shows the invalid-credentials toast.
				if (mapList == null) {
					Utils.showCustomToast(getApplicationContext(), R.layout.custom_toast, R.id.txt_custom_toast, getResources().getString(R.string.error_occur), Color.WHITE);
				} else if (!LoginSP.isLogin) {
					Utils.showCustomToast(getApplicationContext(), R.layout.custom_toast, R.id.txt_custom_toast, getResources().getString(R.string.login_email_pass_not_valid), Color.WHITE);
				}
			} catch (Exception e) {
				Utils.showCustomToast(getApplicationContext(), R.layout.custom_toast, R.id.txt_custom_toast, getResources().getString(R.string.error_occur), Color.WHITE);
			}
		}
	}
	
	@Override
	public void onBackPressed()
	{
		finish();
		super.onBackPressed();
	}
}
