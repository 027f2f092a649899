package com.valviria.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.valviria.R;
import com.valviria.activities.base.BaseAppCompatActivity;
import com.valviria.fragment.DownloadedVideoFragment;

/**
 * Hosts DownloadedVideoFragment in a full-screen white RelativeLayout built in code rather than
 * from an XML layout.
 */
public class DownloadedVideosActivity extends BaseAppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout relativeLayout_root;

        relativeLayout_root = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout_root.setLayoutParams(layoutParams);
        relativeLayout_root.setBackgroundColor(Color.parseColor("#ffffff"));
        // The fragment is added to this id, so the container must carry it before the transaction
        // runs.
        relativeLayout_root.setId(R.id.downloaded_activity_root_relative);
        relativeLayout_root.setGravity(Gravity.CENTER);

        /**
         * Page initialization
         */

//Create a fragment manager for possibility of adding multiple fragments
        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();

// On a recreation (for instance a rotation) the fragment manager restores the list itself
        if (savedInstanceState == null) {
//Creation of a fragment transaction
            android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

// Selection of our Fragment
            DownloadedVideoFragment downloadedVideoFragment = new DownloadedVideoFragment();

//Add the chosen fragment to the fragmentTransaction
            fragmentTransaction.add(R.id.downloaded_activity_root_relative, downloadedVideoFragment);

//Make changes to fragment
            fragmentTransaction.commit();
        }
        // commit() runs asynchronously. Setting the content view afterwards still puts the
        // container in place before the transaction executes.
        setContentView(relativeLayout_root);
    }
}
