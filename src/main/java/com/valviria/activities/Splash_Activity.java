/*
 * Runs the startup screen: after a one-second delay it checks the network, then either prefetches
 * the home, category, free and special video lists in a background task and re-logs the saved user
 * in, or shows a no-internet dialog. The background task sets login_status, and its completion
 * handler reads it to open AdvancedActivity or Login_Activity and finish. When offline, a
 * connectivity receiver, armed by show_receiver_dialogs, shows the dialog again on each network
 * change and updates is_offline_mode. DialogActivity calls back closeDialog, which uses
 * is_offline_mode to choose between restarting this screen and opening AdvancedActivity offline.
 */
package com.valviria.activities;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.valviria.R;
import com.valviria.activities.base.BaseAppCompatActivity;
import com.valviria.enums.DialogEnum;
import com.valviria.file_manager.download_video.LastDownloadingVideoInfo;
import com.valviria.sp.PurchaseSP;
import com.valviria.sp.font.FontSP;
import com.valviria.sp.login.LoginSP;
import com.valviria.utils.Constant;
import com.valviria.utils.Utils;
import com.valviria.xml_parser.Download_Parse_XML;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Splash_Activity extends BaseAppCompatActivity implements DialogActivity.IDialog, Animator.AnimatorListener {

    //********************************************************************* Fields ***********************************************************
    private static final String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    private RelativeLayout relative_root = null;         // ریشه صفحه
    private View dorsa_purches_dialog_view = null;       // بعد از خرید پیغام خوش آمد گوئی

    int device_height;

    Typeface myTypeface;

    /**
     * Set by GetMask: 0 means no saved email was found (or the login reply was empty), 1 means the
     * server accepted the saved login, and 2 means it refused it or the attempt threw;
     * onPostExecute sends 0 and 1 to AdvancedActivity and 2 to Login_Activity.
     */
    private int login_status = 0;                                // کاربر لاگین است یا نه
    private boolean is_offline_mode = false;                     // کاربر آنلاین یا آفلاین است

    /**
     * Only doNextTask's offline branch sets this, so connectivity broadcasts are ignored while the
     * online path runs.
     */
    private boolean show_receiver_dialogs = false;  // اجازه داریم که وقتی اینترنت وصل یا قطع شد دیالوگ بیاندازیم یا نه

    private PurchaseSP purchaseSP = null;                 // برای خرید کردن

    //The BroadcastReceiver that listens for connectivity changes
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both conditions must hold, so broadcasts before doNextTask has found the network
            // down show nothing.
            if (intent.getAction().equals(CONNECTIVITY_ACTION) && show_receiver_dialogs) {

                Intent intent_internet_not_connect = new Intent(Splash_Activity.this, DialogActivity.class);
                // The static listener is registered before the dialog starts so that
                // DialogActivity has this activity to call closeDialog on.
                DialogActivity.setIDialogListener(Splash_Activity.this);
                intent_internet_not_connect.putExtra("FROM_ACTIVITY", Splash_Activity.class.getName());
                intent_internet_not_connect.putExtra("ACTION_CODE", DialogEnum.INTERNET_NOT_CONNECT.getValue());
                intent_internet_not_connect.putExtra("MSG_HEADER", getResources().getString(R.string.turn_on_internet_test_again));


                // The submit text and is_offline_mode follow the state at broadcast time;
                // closeDialog later reads is_offline_mode, so a network that comes back restarts
                // the splash and one that stays down goes on offline.
                if (Utils.isNetWorkConnect(context)) {
                    is_offline_mode = false;
                    intent_internet_not_connect.putExtra("MSG_SUBMIT", getResources().getString(R.string.test_again));        // web service connect
                } else {
                    is_offline_mode = true;
                    intent_internet_not_connect.putExtra("MSG_SUBMIT", getResources().getString(R.string.work_offline));          // web service not connect
                }

                // از بقیه دیالوگ هایی که هم زمان روی صفحه هستند برای مثال پیغام انجام تسک و ... خارج میشویم
                intent_internet_not_connect.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // دیالوگ نمایش داده شود
                startActivity(intent_internet_not_connect);

            }
        }
    };


    //********************************************************************* metods ***********************************************************

	/* Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Locale.setDefault here only changes this process's default, which later default-locale
        // formatting uses.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        myTypeface = Typeface.createFromAsset(getAssets(), "iraniansans2.ttf");
        device_height = this.getResources().getDisplayMetrics().heightPixels;

        // نوع زبان زبان مورد نظر
        Locale locale = new Locale("en");
        Locale.setDefault(locale);


        // set my font
        FontSP fontSP = new FontSP();
        fontSP.setFont(this,"iraniansans2.ttf");

        // delete last download info
        LastDownloadingVideoInfo lastDownloadingVideoInfo = new LastDownloadingVideoInfo();
        // Clears the stored last-download info on every cold start of this screen, before any
        // other screen can read it.
        lastDownloadingVideoInfo.clearLastDownloadingVideoInfo();

        purchaseSP=new PurchaseSP(getApplicationContext());

        relative_root = (RelativeLayout) findViewById(R.id.relative_root);  // ریشه برنامه

        try{

            IntentFilter filter = new IntentFilter(CONNECTIVITY_ACTION);
            // Registered before the delayed doNextTask, so the receiver is in place by the time
            // show_receiver_dialogs can become true.
            registerReceiver(receiver, filter);

        }catch (Exception ex){

        }

        Utils.setGoogleAnalyticsEvent(this, "0", "onCreate()", Splash_Activity.class.getName());

        // بعد از این که یوزر یا لاگین کرد یا لاگین نکرد صفحه آرشیو باز شود
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread one second after onCreate, because the Handler is
                // created there and posts to that thread's looper.
                doNextTask();
            }
        },1000);
    }// on create


    // when activity is starting
    @Override
    protected void onStart() {
        super.onStart();

        // Pairs with activityStop in onStop so the analytics library sees when this screen becomes
        // visible and when it is hidden.
        EasyTracker.getInstance(this).activityStart(this);

    }
    // when activity is stopping
    @Override
    protected void onStop() {

        EasyTracker.getInstance(this).activityStop(this);
        super.onStop();

    }

    // دیالوگ که بسته میشود چه اقدامی باید انجام شود
    @Override
    public void closeDialog() {

        // is_offline_mode is false unless doNextTask or the receiver last saw no network, so the
        // GetMask path always lands in this branch.
        if (! is_offline_mode) { // کاربر به صورت آنلاین کار کند

            // باز کردن صفحه جدید

            //  Splash_Activity
            Intent intent_splash = new Intent(Splash_Activity.this, Splash_Activity.class);
            // NEW_TASK with CLEAR_TASK empties the current task, so the new splash is the only
            // activity and the whole startup sequence runs again.
            intent_splash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);     // از بقیه صفحاتی که باز هستند به غیر از صفحه فعلی بسته شوند
            startActivity(intent_splash);
            //  پایان Splash_Activity

        } else { // کاربر به صورت آنلاین کار نکنند

            // نمایش صفحه آرشیو برای کاربر

            Intent i = new Intent(Splash_Activity.this, AdvancedActivity.class);
            // Opens the main screen without prefetched data or a login check; the splash itself is
            // not finished here.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);

        } // if user must be online

    } // closeDialog

    // بعد از اینکه اینترنت وصل است این اقدام را انجام بده
    private void doNextTask() {

        // بررسی کنیم آیا اینترنت وصل است
        if (Utils.isNetWorkConnect(Splash_Activity.this)) {

            // GetMask is started with no arguments; it never reads its varargs.
            new GetMask().execute();

        } else { // نمایش پیغام این که در تغییر شرایط اینترنت مجدد کار کنیم

            // نمایش دیالوگ
            Intent intent_internet_not_connect = new Intent(Splash_Activity.this, DialogActivity.class);
            // Same dialog as the receiver's offline case, but the submit text is always
            // work_offline since the network was just found down.
            DialogActivity.setIDialogListener(Splash_Activity.this);
            intent_internet_not_connect.putExtra("FROM_ACTIVITY", Splash_Activity.class.getName());
            intent_internet_not_connect.putExtra("ACTION_CODE", DialogEnum.INTERNET_NOT_CONNECT.getValue());
            intent_internet_not_connect.putExtra("MSG_HEADER", getResources().getString(R.string.turn_on_internet_test_again));
            intent_internet_not_connect.putExtra("MSG_SUBMIT", getResources().getString(R.string.work_offline));       // web service not connect
            // از بقیه دیالوگ هایی که هم زمان روی صفحه هستند برای مثال پیغام انجام تسک و ... خارج میشویم
            intent_internet_not_connect.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // دیالوگ نمایش داده شود
            startActivity(intent_internet_not_connect);

            // Set after startActivity; both flags are read later, by closeDialog and by the
            // receiver.
            is_offline_mode = true;     // اینترنت قطع است
            show_receiver_dialogs = true; // اجازه داریم که وقتی اینترنت وصل یا قطع شد دیالوگ بیاندازیم

        } // isNetWorkConnect

    } // doNext

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Removes dorsa_purches_dialog_view from the root layout when an animation this activity
        // listens to ends.
        relative_root.removeView(dorsa_purches_dialog_view);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    // برای خوانده شدن اطلاعات کاربر ASYNCTASK
    private  class GetMask  extends AsyncTask<String, String, Void> {

        // شروع task جدید از محل جدیدی از سرور
        @Override
        protected Void doInBackground(String... args) {
            // One parser instance serves every request below, each stored under its own DATA_ENUM
            // key.
            Download_Parse_XML download_parse_xml  = new Download_Parse_XML();
            // Each fetch has its own try block, so a failed feed is skipped and the next one still
            // runs. The URL is built by token replacement: for a template like
            // ".../list?a=PARAM1&b=PARAM2", PARAM1 becomes the cGET string and PARAM2 becomes "0".
            try {

                //------------------------------------------------ read new video -------------------------------------
                String home_new_video_url   =   getResources().getString(R.string.HOME_NEW_VIDEO_WEB_SERVICE_PATH)
                        .replace("PARAM1", getResources().getString(R.string.cGET))
                        .replace("PARAM2", "0");

                // The URL and data key are the only arguments passed; the two nulls are the same
                // for every GET below.
                download_parse_xml.getUrlInfo(home_new_video_url, null, Download_Parse_XML.DATA_ENUM.HOME_NEW_VIDEO, null);

            } catch (Exception ex) {
            }

            try {

                //------------------------------------------------ read elected video -------------------------------------
                String home_elected_video_url   =   getResources().getString(R.string.HOME_ELECTED_VIDEO_WEB_SERVICE_PATH)
                        .replace("PARAM1", getResources().getString(R.string.cGET))
                        .replace("PARAM2", "0");

                download_parse_xml.getUrlInfo(home_elected_video_url, null, Download_Parse_XML.DATA_ENUM.HOME_ELECTED_VIDEO, null);

            } catch (Exception ex) {
            }

            try {

                //------------------------------------------------ read most viewed video -------------------------------------
                String home_most_viewed_video_url   =   getResources().getString(R.string.HOME_MOST_VIEWD_VIDEO_WEB_SERVICE_PATH)
                        .replace("PARAM1", getResources().getString(R.string.cGET))
                        .replace("PARAM2", "0");

                download_parse_xml.getUrlInfo(home_most_viewed_video_url, null, Download_Parse_XML.DATA_ENUM.HOME_MOST_VIEWED_VIDEO, null);

            } catch (Exception ex) {
            }

            try {

                //------------------------------------------------ read free video for category page -------------------------------------
                String home_free_video_url   =   getResources().getString(R.string.HOME_FREE_VIDEO_WEB_SERVICE_PATH)
                        .replace("PARAM1", getResources().getString(R.string.cGET))
                        .replace("PARAM2", "0");

                download_parse_xml.getUrlInfo(home_free_video_url, null, Download_Parse_XML.DATA_ENUM.HOME_FREE_VIDEO, null);

            } catch (Exception ex) {
            }

            try {

                //------------------------------------------------ read category info -------------------------------------
                String category_video_url   =   getResources().getString(R.string.CATEGORY_VIDEO_WEB_SERVICE_PATH);

                // Unlike the video feeds, the category path is used as is, with no PARAM1 or
                // PARAM2 replacement.
                download_parse_xml.getUrlInfo(category_video_url, null, Download_Parse_XML.DATA_ENUM.CATEGORIES, null);

            } catch (Exception ex) {
            }

            try {

                //------------------------------------------------ read free video for special video page -------------------------------------
                String free_video_url   =   getResources().getString(R.string.HOME_FREE_VIDEO_WEB_SERVICE_PATH)
                        .replace("PARAM1", getResources().getString(R.string.cGET))
                        .replace("PARAM2", "0");

                // Uses the same URL as the HOME_FREE_VIDEO fetch above but stores the result under
                // FREE_VIDEO, so the feed is downloaded twice, once for each page.
                download_parse_xml.getUrlInfo(free_video_url, null, Download_Parse_XML.DATA_ENUM.FREE_VIDEO, null);

            } catch (Exception ex) {
            }

            try {

                //------------------------------------------------ read special video -------------------------------------
                String special_video_url   =   getResources().getString(R.string.SPECIAL_VIDEO_WEB_SERVICE_PATH)
                        .replace("PARAM1", getResources().getString(R.string.cGET))
                        .replace("PARAM2", "0");

                download_parse_xml.getUrlInfo(special_video_url, null, Download_Parse_XML.DATA_ENUM.SPECIAL_VIDEO, null);

            } catch (Exception ex) {
            }

            try {

                //------------------------------------------------ last user login -------------------------------------
                final LoginSP loginSP = new LoginSP();
                // Runs after all feeds have been fetched, so the login result does not hold up the
                // prefetch.
                Map<String, String> login_info_map = loginSP.getLoginInfo(Splash_Activity.this);       // اطلاعات لاگین قبلی

                // Every fall-through below (no map, empty map, missing or blank email) leaves
                // login_status at 0, so a user who never logged in goes straight to
                // AdvancedActivity.
                if (login_info_map != null) {
                    if (login_info_map.size() > 0) {
                        if (login_info_map.get(loginSP.EMAIL_KEY) != null) {
                            if (! login_info_map.get(loginSP.EMAIL_KEY).trim().isEmpty()) {

                                String email = login_info_map.get(loginSP.EMAIL_KEY);
                                String password = login_info_map.get(loginSP.PASSWORD_KEY);

                                Map<String, String> params = new HashMap<String, String>();    // پارامترهای ارسالی به سرور
                                params.put("UserName", email);
                                params.put("Password", password);
                                params.put("Mobile", "Mobile");

                                String login_url = getResources().getString(R.string.USER_LOGIN_WEB_SERVICE_PATH);
                                download_parse_xml.getPostUrlInfo(login_url, params, Download_Parse_XML.DATA_ENUM.USER_LOGIN, null);
                                // The reply is parsed into mapList before deleteFile is called for
                                // the USER_LOGIN key; if mapList is null or empty, login_status
                                // keeps its earlier value, 0 on a first run.
                                List<Map<String, Object>> mapList = download_parse_xml.getUserLoginInMap(Download_Parse_XML.DATA_ENUM.USER_LOGIN);
                                download_parse_xml.deleteFile(Download_Parse_XML.DATA_ENUM.USER_LOGIN, null);

                                if (mapList != null) {

                                    if (mapList.size() > 0) {

                                        Map<String, Object> map_data = mapList.get(0);

                                        // Only the first row is used. If it lacks ErrorCode, Image
                                        // or NickName, toString throws and the catch below sets
                                        // login_status to 2.
                                        String error_code = map_data.get("ErrorCode").toString();
                                        String image = map_data.get("Image").toString();
                                        String nick_name = map_data.get("NickName").toString();

                                        // The code is trimmed before comparing, so " 0 " counts as
                                        // success, while "00" or "1" logs the saved user out and
                                        // sets status 2.
                                        if (error_code.trim().equals("0")) {
                                            Constant.ProfileImage=image;
                                            loginSP.doLogin(Splash_Activity.this, nick_name, password, email, image);
                                            login_status = 1;       // user is login now
                                        } else {
                                            loginSP.doLogout(Splash_Activity.this);
                                            login_status = 2;       // user is not login
                                        }

                                    }

                                }

                            } else
                                login_status = 0;     //  user is not login ever
                        } else
                            login_status = 0;     // user is not login ever
                    } else
                        login_status = 0;     // user is not login ever
                } else
                    login_status = 0;     // user is not login ever

            } catch (Exception ex) {
                // Any exception in the login block, including a failed POST, is treated like a
                // refused login and leads to Login_Activity.
                login_status = 2;           // user is not login by service
            }


            return null;
        }
        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(Void result) {


            // The network is checked again after the long background run, since it may have
            // dropped while GetMask was fetching.
            if (Utils.isNetWorkConnect(Splash_Activity.this)) { // isNetWorkConnect

                // onPostExecute runs on the main thread, so this Handler posts to it. The 1 ms
                // delay moves the screen switch and finish() to a later pass of the message loop.
                // login_status is written in doInBackground, and AsyncTask makes that write
                // visible here.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // لاگین کرده یا نه...صفحه اعداد باز شود یا صفحه لاگین
                        if (login_status == 0 || login_status == 1) {
                            // صفحه اصلی برای کاربر ارسال شود

                            Intent i = new Intent(Splash_Activity.this, AdvancedActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);

                        } else {

                            // Reached only for status 2, when the saved credentials failed, so the
                            // user is asked to log in again.
                            Intent i = new Intent(Splash_Activity.this, Login_Activity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);

                        } // اگر لاگین کرده بود

                        // بستن صفحه فعلی
                        finish();

                    }
                },1);

            } else {    // service nor connect

                // نمایش پیغام این که در تغییر شرایط اینترنت مجدد کار کنیم
                Intent intent_internet_not_connect = new Intent(Splash_Activity.this, DialogActivity.class);
                // Unlike doNextTask's offline branch, this path leaves show_receiver_dialogs and
                // is_offline_mode false, so there are no receiver dialogs and closing the dialog
                // restarts the splash through closeDialog.
                DialogActivity.setIDialogListener(Splash_Activity.this);
                intent_internet_not_connect.putExtra("FROM_ACTIVITY", Splash_Activity.class.getName());
                intent_internet_not_connect.putExtra("ACTION_CODE", DialogEnum.INTERNET_NOT_CONNECT.getValue());
                intent_internet_not_connect.putExtra("MSG_HEADER", getResources().getString(R.string.turn_on_internet_test_again));
                intent_internet_not_connect.putExtra("MSG_SUBMIT", getResources().getString(R.string.test_again));        // web service connect
                // نمایش دیالوگ
                startActivity(intent_internet_not_connect);


            }

        }

    } // GetMask
}// Splash_Activity
