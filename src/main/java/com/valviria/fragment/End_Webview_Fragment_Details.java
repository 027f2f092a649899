/*
 * Shows the description of the last opened video as HTML in a text view with the bundled font.
 * onCreate loads that video from LastClickedVideo and stores this fragment and its activity in
 * static fields. onCreateView then renders the description.
 */
package com.valviria.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valviria.R;
import com.valviria.db_manager.model.to.VideoTO;
import com.valviria.file_manager.last_clicked_video.LastClickedVideo;

public class End_Webview_Fragment_Details extends Fragment {
    private LastClickedVideo lastClickedVideo = new LastClickedVideo();
    private VideoTO last_clicked_video_to = null;

    TextView DescView;
    TextView txtLike;
    TextView txtComments;
    TextView txtViewCount;
    TextView txtDate;
    Typeface type;
    /**
     * Static handles to the most recent instance and its activity, replaced on every onCreate.
     */
    public static End_Webview_Fragment_Details myContext;
    public static Activity End_Webview_Fragment_DetailsContext;

    public End_Webview_Fragment_Details() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.last_clicked_video_to = this.lastClickedVideo.getLastClickedVideo();
        myContext = this;
        // getActivity() returns the host here because a fragment is attached before onCreate runs.
        End_Webview_Fragment_DetailsContext = getActivity();
        // false keeps the instance from surviving configuration changes, so a rebuilt fragment
        // reloads the saved video.
        setRetainInstance(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Turns on StrictMode's default thread and VM policies, which log violations such as disk
        // or network access on the main thread.
        StrictMode.enableDefaults();
        type = Typeface.createFromAsset(getActivity().getAssets(), "iraniansans2.ttf");

        View root = inflater.inflate(R.layout.fragment_one_compact, container, false);

        DescView = (TextView) root.findViewById(R.id.textView6);
        // Needs a saved video; Html.fromHtml turns its tags into styled text, so "<b>New</b>"
        // shows New in bold.
        DescView.setText(Html.fromHtml(this.last_clicked_video_to.getDescription()));
        DescView.setTypeface(type);

        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
