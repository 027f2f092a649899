/*
 * Shows and posts comments for the video last saved through LastClickedVideo. When its view is
 * built it loads that video, the stored login info and the purchase state, applies a bundled font,
 * and starts GetComments. GetComments downloads the video's comments in the background, then fills
 * the list or shows the empty-state label. The send button first checks whether the video has an
 * unpaid, non-zero price. If it does, it runs a subscription check whose callback hands control to
 * the host activity. Otherwise it posts through the Comments task when the user is logged in, or
 * opens the login screen.
 */
package com.valviria.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valviria.R;
import com.valviria.activities.End_Webview_With3Fragments;
import com.valviria.activities.Login_Activity;
import com.valviria.adapter.LazyAdapter_Comments;
import com.valviria.db_manager.model.to.VideoTO;
import com.valviria.file_manager.last_clicked_video.LastClickedVideo;
import com.valviria.sp.PurchaseSP;
import com.valviria.sp.login.LoginSP;
import com.valviria.utils.Constant;
import com.valviria.utils.Utils;
import com.valviria.xml_parser.Download_Parse_XML;
import com.valviria.xml_parser.JSONParser_XML_BASE_SetComment;

import dmax.dialog.SpotsDialog;

import java.util.List;
import java.util.Map;

import vsum.io.subscriptionv1_2.connection.request.CheckSubscribe;
import vsum.io.subscriptionv1_2.interfaces.ICheckSubscribe;

public class  End_Webview_Fragment_Comments extends Fragment implements ICheckSubscribe {
    ListView list;
    LazyAdapter_Comments adapter;
    String strToastComment;
    TextView NoComments;
    Button btn_Send;
    Typeface type;
    EditText txtComments;
    private LoginSP loginSP = new LoginSP();
    /**
     * Filled from LoginSP in onCreateView; its EMAIL entry becomes the UserName of a posted
     * comment.
     */
    private Map<String, String> login_map = null;
    /**
     * Created in onCreateView; a recorded successful purchase lets the send button skip the
     * subscription check.
     */
    PurchaseSP purchaseSP = null;

    private Download_Parse_XML download_parse_xml = new Download_Parse_XML();
    /**
     * Never set to false in this class, so every onCreateView starts a fresh comment download.
     */
    boolean FirstTime = true;
    private LastClickedVideo lastClickedVideo = new LastClickedVideo();
    /**
     * Re-read from disk on each onCreateView; null when no video was saved, which turns the send
     * button into a no-op.
     */
    private VideoTO last_clicked_video_to = null;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public End_Webview_Fragment_Comments(){}

    @Override
    public void onFinishCheckSubscribe(int request_code) {
        // Code 1 means subscribed and tells the host to carry on; 0 and -1 both start purchase
        // flow 1; any other code is ignored. The cast requires the host activity to be
        // End_Webview_With3Fragments.
        switch (request_code) {
            case 1:
                ((End_Webview_With3Fragments) getActivity()).onFinishSuccess();
                break;
            case 0:
                ((End_Webview_With3Fragments) getActivity()).runPurchase(1);
                break;
            case -1:
                ((End_Webview_With3Fragments) getActivity()).runPurchase(1);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Reloaded each time the view is built, so the fragment follows the most recently opened
        // video.
        this.last_clicked_video_to = this.lastClickedVideo.getLastClickedVideo();

        this.login_map = this.loginSP.getLoginInfo(getActivity().getApplicationContext());
        this.purchaseSP = new PurchaseSP(getActivity().getApplicationContext());

        View root = inflater.inflate(R.layout.fragment_three, container, false);

        type = Typeface.createFromAsset(getActivity().getApplication().getAssets(), "iraniansans2.ttf");
        txtComments = (EditText) root.findViewById(R.id.txtComments);
        txtComments.setTypeface(type);

        NoComments = (TextView) root.findViewById(R.id.textView5);
        NoComments.setTypeface(type);

        btn_Send = (Button) root.findViewById(R.id.btn_Send);
        btn_Send.setTypeface(type);


        list = (ListView) root.findViewById(R.id.list);
        // The download runs off the main thread; its results are applied in
        // GetComments.onPostExecute on the UI thread.
        if (FirstTime) {
            new GetComments().execute();
        }
        btn_Send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no saved video there is nothing to comment on.
                if (last_clicked_video_to == null) {
                    return;
                }

                /** Check subscribe */
                if(last_clicked_video_to.getPrice() != null &&
                        last_clicked_video_to.getPrice().trim().isEmpty() == false &&
                        last_clicked_video_to.getPrice().trim().equals("0") == false &&
                        purchaseSP.isPurchaseSuccessfully() == false){
                    // This is the paid case: the price is non-null, is neither blank nor "0" after
                    // trimming, and no purchase is recorded. " 0 " therefore counts as free, while
                    // "5000" counts as paid.
                    Utils.showCustomToast(getActivity().getApplicationContext() , R.layout.custom_toast, R.id.txt_custom_toast ,
                            getResources().getString(R.string.plz_wait) , Color.WHITE);

                    // The check reports back through onFinishCheckSubscribe; nothing is posted on
                    // this branch, and the typed text stays in the box.
                    CheckSubscribe checkSubscribe = new CheckSubscribe(getActivity().getApplicationContext() , End_Webview_Fragment_Comments.this ) ;
                    checkSubscribe.check();
                }else{
                    // Login state comes from the static LoginSP.isLogin flag, not from login_map.
                    if (LoginSP.isLogin) {
                        // Blank or whitespace-only input is rejected with a toast, and the box is
                        // cleared.
                        if (txtComments == null || txtComments.getText().toString().trim().isEmpty()) {
                            txtComments.setText("");
                            Utils.showCustomToast(getActivity(), R.layout.custom_toast, R.id.txt_custom_toast, getResources().getString(R.string.no_receive_any_message), Color.WHITE);
                            return;
                        }

                        // execute runs onPreExecute on this thread before returning, and that is
                        // where the text is captured, so clearing the box on the next line does
                        // not lose it.
                        new Comments().execute();
                        txtComments.setText("");

                        // Hide Keyboard When Click Button :
                        View view = getActivity().getCurrentFocus();
                        // getCurrentFocus returns null when no view holds focus; the keyboard is
                        // hidden only when one does.
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    } else {
                        // Not logged in: the login screen opens, and the typed text stays in the
                        // box for a later attempt.
                        Intent intent = new Intent(getActivity(), Login_Activity.class);
                        startActivity(intent);
                    }
                }




            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

            }
        });

        return root;
    }

    /**
     * Posts one comment and reports the outcome with a toast. The request's result is read back
     * from static Constant fields after makeHttpRequest returns.
     */
    public class Comments extends AsyncTask<String, String, Void> {
        AlertDialog dialog;
        String comment_text = null;

        protected void onPreExecute() {
            super.onPreExecute();
            // Reset before each post, so an error code left by a previous post is never mistaken
            // for this one's.
            Constant.End_Webview_Fragment_Comments_RESULT = "";
            Constant.End_Webview_Fragment_Comments_MESSAGE = "";
            Constant.End_Webview_Fragment_Comments_ERRORCODE = "";
            // Encoded as UTF-8, so "nice video" becomes "nice%20video" and "&" or "=" stay text.
            this.comment_text = Uri.encode(txtComments.getText().toString().trim());
            // A progress dialog shows until onPostExecute dismisses it, which happens whether the
            // post succeeds or fails.
            dialog = new SpotsDialog(getActivity(), R.style.Custom);
            dialog.show();
        }

        protected Void doInBackground(String... params) {
            try {
                String register_comment_url = getActivity().getResources().getString(R.string.REGISTER_COMMENTS_WEB_SERVICE_PATH);
                JSONParser_XML_BASE_SetComment jsonParser_xml_base_setComment = new JSONParser_XML_BASE_SetComment();
                // The video id is appended directly to the configured URL, followed by the
                // UserName and CommentText parameters. If the resource ended in "?id=", video 42
                // with the text "nice video" would give
                // "...?id=42&UserName=<email>&CommentText=nice%20video".
                jsonParser_xml_base_setComment.makeHttpRequest(register_comment_url + (last_clicked_video_to.getVideo_id()) + "&UserName=" + login_map.get("EMAIL") + "&CommentText=" + this.comment_text);
                strToastComment = Constant.End_Webview_Fragment_Comments_MESSAGE;
                // Only error code "0" counts as accepted, and the toast says the comment appears
                // after approval. Any other code shows the failure toast, including the empty
                // string left by onPreExecute when nothing was set.
                if (Constant.End_Webview_Fragment_Comments_ERRORCODE.equals("0")) {
                    // doInBackground runs off the UI thread, so toasts are posted to it with
                    // runOnUiThread.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            Utils.showCustomToast(getActivity(), R.layout.custom_toast, R.id.txt_custom_toast,
                                    getResources().getString(R.string.you_vote_show_after_manager_submit), Color.WHITE);
                        }
                    });
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            Utils.showCustomToast(getActivity(), R.layout.custom_toast, R.id.txt_custom_toast,
                                    getResources().getString(R.string.you_can_not_register_vote), Color.WHITE);
                        }
                    });
                }
            } catch (Exception e) {
                // Any exception from building or sending the request ends here and shows a generic
                // error toast instead of ending the task.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        Utils.showCustomToast(getActivity(), R.layout.custom_toast, R.id.txt_custom_toast, getResources().getString(R.string.error_occur), Color.WHITE);
                    }
                });


            }
            return null;
        }

        protected void onPostExecute(Void result) {
            dialog.dismiss();
        }
    }

    /**
     * Downloads the video's comments into download_parse_xml under a key built from the comment
     * type value, an underscore and the video id. onPostExecute then reads them back from the same
     * object with the same key, so the two key expressions must match.
     */
    public class GetComments extends AsyncTask<String, String, Void> {
        protected Void doInBackground(String... params) {
            try {
                String video_comments_url = getResources().getString(R.string.VIDEO_COMMENTS_WEB_SERVICE_PATH)+ last_clicked_video_to.getVideo_id();
                // Download errors are swallowed; onPostExecute still runs and decides from
                // whatever the parser returns for this key.
                download_parse_xml.getUrlInfo(video_comments_url, null, Download_Parse_XML.DATA_ENUM.OTHER, Download_Parse_XML.DATA_ENUM.VIDEO_COMMENTS.getValue() + "_" + last_clicked_video_to.getVideo_id());
            } catch (Exception e) {
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            try {
                List<Map<String, Object>> map_list = download_parse_xml.getVideoCommentsInMap(Download_Parse_XML.DATA_ENUM.OTHER, Download_Parse_XML.DATA_ENUM.VIDEO_COMMENTS.getValue() + "_" + last_clicked_video_to.getVideo_id());
                // A null or empty result shows the no-comments label; otherwise a new adapter
                // replaces the list contents and the label is hidden.
                if(map_list != null && map_list.size() > 0){
                    adapter = new LazyAdapter_Comments(getActivity(), map_list);
                    list.setAdapter(adapter);
                    NoComments.setVisibility(View.GONE);
                }else {

                    NoComments.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
            }
        }
    }
}
