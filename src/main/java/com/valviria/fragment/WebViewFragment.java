package com.valviria.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;

import com.valviria.R;

/**
 * This fragment provides WebView on All Activities
 */
public class WebViewFragment extends Fragment {

    private WebView webView = null;

    /* Default Constructor */
    public WebViewFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        // Returns the WebView that initView creates. It is built in code, not inflated from a
        // layout.
        initView();
        return webView;
    }

    /* Creates the WebView programmatically */
    private void initView(){
        // The application context is used, so the WebView keeps no reference to the activity.
        webView=new WebView(getActivity().getApplicationContext());
        // The fixed ID lets other code find this WebView by ID.
        webView.setId(R.id.web_view_video);
    }

    private void initView(AbsoluteLayout.LayoutParams layoutParams){
        initView();
        setWebViewLayoutParams(layoutParams);
    }

    public void setWebViewLayoutParams(AbsoluteLayout.LayoutParams layoutParams){
        webView.setLayoutParams(layoutParams);
    }

}
