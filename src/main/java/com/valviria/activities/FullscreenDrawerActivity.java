package com.valviria.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.valviria.R;

/**
 * Full-screen activity with a MaterialDrawer navigation drawer under a semi-transparent toolbar.
 */
public class FullscreenDrawerActivity extends AppCompatActivity {

    private Drawer drawer = null;

    private static final int PROFILE_SETTING = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //if you want to update the items at a later time it is recommended to keep it in a variable
        PrimaryDrawerItem homeItem = new PrimaryDrawerItem().withName(R.string.drawer_item_home).withIcon(FontAwesome.Icon.faw_home).withIdentifier(1);
        SecondaryDrawerItem settingsItem = (SecondaryDrawerItem) new SecondaryDrawerItem().withName(R.string.drawer_item_settings).withIcon(FontAwesome.Icon.faw_cog);

        setContentView(R.layout.activity_sample_fullscreen_dark_toolbar);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //dim the toolbar to prevent that it is hidden behind the statusbar
        toolbar.setBackgroundColor(Color.BLACK);
        // An alpha of 90 out of 255 leaves the toolbar about 35% opaque (90 / 255 ≈ 0.35), so
        // content behind it shows through.
        toolbar.getBackground().setAlpha(90);

        getSupportActionBar().setTitle(R.string.drawer_item_fullscreen_drawer);

        //create the drawer and remember the `Drawer` object
        drawer = new DrawerBuilder().withActivity(this).withFullscreen(true).addDrawerItems(
                homeItem,
                new PrimaryDrawerItem().withName(R.string.drawer_item_free_play).withIcon(FontAwesome.Icon.faw_gamepad),
                new PrimaryDrawerItem().withName(R.string.drawer_item_custom).withIcon(FontAwesome.Icon.faw_eye),
                new SectionDrawerItem().withName(R.string.drawer_item_section_header),
                settingsItem,
                new SecondaryDrawerItem().withName(R.string.drawer_item_help).withIcon(FontAwesome.Icon.faw_question).withEnabled(false),
                new SecondaryDrawerItem().withName(R.string.drawer_item_open_source).withIcon(FontAwesome.Icon.faw_github),
                new SecondaryDrawerItem().withName(R.string.drawer_item_contact).withIcon(FontAwesome.Icon.faw_bullhorn),
                new SectionDrawerItem().withName(R.string.drawer_item_section_header),
                new PrimaryDrawerItem().withName(R.string.drawer_item_custom).withIcon(FontAwesome.Icon.faw_eye),
                new PrimaryDrawerItem().withName(R.string.drawer_item_custom).withIcon(FontAwesome.Icon.faw_eye),
                new PrimaryDrawerItem().withName(R.string.drawer_item_custom).withIcon(FontAwesome.Icon.faw_eye),
                new PrimaryDrawerItem().withName(R.string.drawer_item_custom).withIcon(FontAwesome.Icon.faw_eye),
                new PrimaryDrawerItem().withName(R.string.drawer_item_custom).withIcon(FontAwesome.Icon.faw_eye),
                new PrimaryDrawerItem().withName(R.string.drawer_item_custom).withIcon(FontAwesome.Icon.faw_eye),
                new PrimaryDrawerItem().withName(R.string.drawer_item_custom).withIcon(FontAwesome.Icon.faw_eye)
        ).withSavedInstance(savedInstanceState).build();

        //enable the home button on the action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //the back button is mostly better for a fullscreen view
        getSupportActionBar().setHomeButtonEnabled(false);

        // Applies only on API 19 and above; older versions keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            drawer.getDrawerLayout().setFitsSystemWindows(false);
            //at least disable fitsSystemWindows for the DrawerLayout so that it does not interfere with the layout of the toolbar
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //add the values which need to be saved from the drawer to the bundle
        outState = drawer.saveInstanceState(outState);
        // The drawer's values must be added to outState before the superclass saves the bundle.
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow is routed through onBackPressed, so it also closes an open drawer
            // before leaving the screen.
            case android.R.id.home:
                //to go back if home is pressed
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        //handle the back press :D close the drawer first and if the drawer is closed close the activity
        if (drawer != null && drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }
}
