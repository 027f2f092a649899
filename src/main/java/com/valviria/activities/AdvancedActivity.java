/*
 * Runs the app's main screen: a five-page swipeable pager with icon-only tabs, a right-side
 * navigation drawer with an account header, and back-button and exit handling. onCreate creates
 * the page fragments, queues the toolbar fragment into the root container, inflates the layout,
 * builds the dialogs, and wires the pager and tabs so the screen opens on the middle page.
 * onResume rebuilds the profile, header and drawer every time from the stored login and purchase
 * state. Drawer items switch pages, open other activities, or start a subscription check. The
 * check's results come back through the ICheckSubscribe callbacks, which update PurchaseSP.
 */
package com.valviria.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileSettingDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;
import com.elvefen.push.AutoUpdatePushe;
import com.valviria.R;
import com.valviria.activities.base.BasePurchaseActivity;
import com.valviria.enums.DialogEnum;
import com.valviria.fragment.DownloadedVideoFragment;
import com.valviria.fragment.Main_Frag_Categories;
import com.valviria.fragment.Main_Frag_FreeVideos;
import com.valviria.fragment.Main_Frag_Home;
import com.valviria.fragment.Main_Frag_SpecialVideos;
import com.valviria.fragment.ToolBarFragment;
import com.valviria.sp.PurchaseSP;
import com.valviria.sp.login.LoginSP;
import com.valviria.utils.Constant;
import com.valviria.utils.Utils;
import com.valviria.utils.image_downloader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import vsum.io.subscriptionv1_2.connection.request.CheckSubscribe;
import vsum.io.subscriptionv1_2.interfaces.ICheckSubscribe;
import vsum.io.subscriptionv1_2.static_values.PurchaseMode;

/**
 * Handles three kinds of callbacks: SearchView query events (both left to the widget), drawer
 * toggle requests from ToolBarFragment, and subscription check results. runPurchase, called below,
 * is not declared in this class, so it comes from BasePurchaseActivity.
 */
public class AdvancedActivity extends BasePurchaseActivity implements SearchView.OnQueryTextListener, ToolBarFragment.IDrawerHandler , ICheckSubscribe {

    /**
     * Identifier given to the first setting entry in both header variants built by buildHeader.
     */
    private static final int PROFILE_SETTING = 1;

    /**
     * Created in onCreate and placed into relative_root. The other callbacks use it to set the
     * title, reset the search and toggle the drawer.
     */
    private ToolBarFragment toolBarFragment = null;

    /**
     * The five page fragments are created once per onCreate and passed to the pager adapter in
     * this order: downloaded, special, home, free, categories. Their pager indices are 0 to 4 in
     * that order.
     */
    private Main_Frag_SpecialVideos main_frag_specialVideos = null;
    private Main_Frag_FreeVideos main_frag_freeVideos = null;
    private Main_Frag_Home main_frag_home = null;
    private Main_Frag_Categories main_frag_categories = null;
    private DownloadedVideoFragment downloadedVideoFragment = null;

    private LoginSP loginSP = new LoginSP();
    /**
     * Reloaded from LoginSP on every onResume. Its NICK_NAME and EMAIL entries are read only while
     * LoginSP.isLogin is true, including by the logged-in header listener.
     */
    private Map<String, String> login_map = null;

    AutoUpdatePushe autoUpdatePushe;

    /**
     * Created in onCreate. Holds the purchase flag that onResume reads to label the fourth drawer
     * item and that the fourth item's click reads to choose its action. onFinishSuccess and
     * onFinishFailed write it.
     */
    private PurchaseSP purchaseSP = null;

    // device height in pixels
    int device_height;

    /**
     * Keeps onCreate's Bundle so onResume can pass it to the header and drawer builders to restore
     * their state. It is null on a fresh start.
     */
    public Bundle mysavedInstanceState;

    /**
     * Static reference that onCreate sets to the current instance. Each new instance overwrites
     * it.
     */
    public static Activity AdvanceActivityContext;
    private ImageLoader imageLoader = new ImageLoader();

    private AccountHeader headerResult = null;
    private Drawer drawer = null;

    /**
     * These four lists are static, so every instance shares them for the life of the process. This
     * class never adds to them.
     */
    public static ArrayList<String> id = new ArrayList<String>();
    public static ArrayList<String> Title = new ArrayList<String>();
    public static ArrayList<String> Duration = new ArrayList<String>();
    public static ArrayList<String> Thumbnail = new ArrayList<String>();


    HashMap<String, String> map;


    Typeface myTypeface;

    /**
     * Index of the visible pager page. It starts at the default of 2 from setupViewPager and is
     * updated by the page change listener in onCreate.
     */
    public int view_pager_current_page = 0;
    MaterialDialog mMaterialDialog, mMaterialDialog_Exit;

    /**
     * Text of the fourth drawer item. onResume picks one of two string resources for it from the
     * purchase flag before building the drawer.
     */
    public String purches_account_status = "";

    /**
     * Content container found after setContentView. onResume walks up from it to find the view
     * that an earlier drawer wrapped.
     */
    private RelativeLayout relative_root = null;

    /**
     * Order matters here: fragments and the toolbar transaction first, then the layout, dialogs,
     * pager and tabs. The tabs need the pager's adapter, and the tab icons need the tabs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        device_height = getResources().getDisplayMetrics().heightPixels;
        purchaseSP = new PurchaseSP(getApplicationContext());

        toolBarFragment = new ToolBarFragment();
        main_frag_specialVideos = new Main_Frag_SpecialVideos();
        main_frag_freeVideos = new Main_Frag_FreeVideos();
        main_frag_home = new Main_Frag_Home();
        main_frag_categories = new Main_Frag_Categories();
        downloadedVideoFragment = new DownloadedVideoFragment();

        // commit only schedules the transaction on the main thread. It therefore runs after
        // setContentView below has inflated the layout that holds relative_root.
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.relative_root, toolBarFragment);
        transaction.commit();

        imageLoader.resetDownload(this);

        setContentView(R.layout.activity_sample);

        relative_root = (RelativeLayout) findViewById(R.id.relative_root);

        AdvanceActivityContext = this;


        // The font is loaded from the assets folder and applied to every drawer item and profile
        // text built later. createFromAsset throws if the asset is missing.
        myTypeface = Typeface.createFromAsset(getAssets(), "iraniansans2.ttf");


        // Both buttons of this dialog only dismiss it.
        mMaterialDialog = new MaterialDialog(this)
                .setTitle("\u0639\u0636\u0648\u06cc\u062a \u0648\u06cc\u0698\u0647")
                .setMessage("\u0628\u0627 \u067e\u0631\u062f\u0627\u062e\u062a 3 \u0647\u0632\u0627\u0631 \u062a\u0648\u0645\u0627\u0646 \u0645\u06cc \u062a\u0648\u0627\u0646\u06cc\u062f \u0627\u0632 \u062a\u0645\u0627\u0645\u06cc \u0627\u0645\u06a9\u0627\u0646\u0627\u062a \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u06a9\u0631\u062f\u0647 \u0648 \u062a\u0645\u0627\u0645\u06cc \u0648\u06cc\u062f\u06cc\u0648\u0647\u0627 \u0631\u0627 \u0645\u0634\u0627\u0647\u062f\u0647 \u06a9\u0646\u06cc\u062f.")
                .setPositiveButton("\u062e\u0648\u0628\u0647", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                    }
                })
                .setNegativeButton("\u0627\u0646\u0635\u0631\u0627\u0641", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                    }
                });

        // Exit dialog that onBackPressed shows on the home page. Its positive button dismisses the
        // dialog and then ends the whole process with System.exit(0). The negative button only
        // dismisses it.
        mMaterialDialog_Exit = new MaterialDialog(this)
                .setTitle("\u062e\u0631\u0648\u062c")
                .setMessage("\u0622\u06cc\u0627 \u0645\u06cc\u062e\u0648\u0627\u0647\u06cc\u062f \u0627\u0632 \u0628\u0631\u0646\u0627\u0645\u0647 \u062e\u0627\u0631\u062c \u0634\u0648\u06cc\u062f\u061f")
                .setPositiveButton("\u0628\u0644\u0647", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog_Exit.dismiss();
                        System.exit(0);
                    }
                })
                .setNegativeButton("\u062e\u06cc\u0631", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog_Exit.dismiss();
                    }
                });


        /** for set current item in viewpager and tabs */
        final int default_current_item = 2;


        // The adapter must be set before tabLayout.setupWithViewPager, because tabs are created
        // from the adapter's page count.
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager, default_current_item);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps view_pager_current_page in step with swipes and with programmatic
                // setCurrentItem calls.
                view_pager_current_page = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Creates one tab per adapter page, five in all. setupTabIcons depends on these tabs
        // existing, because getTabAt returns null for an index that has no tab.
        tabLayout.setupWithViewPager(viewPager);

        setupTabIcons();

        mysavedInstanceState = savedInstanceState;

        autoUpdatePushe = new AutoUpdatePushe(getApplicationContext());

        // Reports a screen-creation event through Utils, tagged with this class's name.
        Utils.setGoogleAnalyticsEvent(this, "0", "onCreate()", AdvancedActivity.class.getName());

    }

    private IProfile profile;

    /**
     * Runs on every return to the screen, so a login, logout or purchase made in another activity
     * shows up in a freshly built header and drawer.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Resets the toolbar to the drawer-layout title string, whichever tab was last selected.
        toolBarFragment.setToolbarTitle(getResources().getString(R.string.drawer_item_crossfade_drawer_layout_drawer));

        // Must run before the profile below is built, because the logged-in branch reads NICK_NAME
        // and EMAIL from this map.
        login_map = loginSP.getLoginInfo(getApplicationContext());

        // Example: after onFinishSuccess has stored a successful purchase, the fourth drawer item
        // shows the check_your_purches_account string; otherwise it shows get_purches_account.
        if (purchaseSP.isPurchaseSuccessfully()) {
            purches_account_status = getResources().getString(R.string.check_your_purches_account);
        } else {
            purches_account_status = getResources().getString(R.string.get_purches_account);
        }

        // The static LoginSP.isLogin flag chooses the profile. A logged-in user gets the stored
        // nickname and email with Constant.ProfileImage as the icon. Otherwise a fixed guest name
        // and prompt with a web avatar image are used.
        if (LoginSP.isLogin) {

            profile = new ProfileDrawerItem().withTypeface(myTypeface).withName(login_map.get("NICK_NAME")).withTypeface(myTypeface)
                    .withEmail(login_map.get("EMAIL")).withTypeface(myTypeface)
                    .withSelectedColor(getResources().getColor(R.color.material_drawer_selected)).withIcon(Constant.ProfileImage);

        } else {

            profile = new ProfileDrawerItem().withTypeface(myTypeface).withName("\u0645\u0647\u0645\u0627\u0646").withTypeface(myTypeface)
                    .withEmail("\u0648\u0627\u0631\u062f \u0634\u0648\u06cc\u062f").withTypeface(myTypeface)
                    .withSelectedColor(getResources().getColor(R.color.material_drawer_selected))
                    .withIcon("http://media.example/images/default-avatar.png");
        }

        // Must come after the profile assignment, because buildHeader adds the current profile
        // field to the header. Compact style is always off here.
        buildHeader(false, mysavedInstanceState);

        // The drawer of an earlier resume wraps the screen's content. The content goes back in its
        // place first, so the new drawer wraps it alone and drawers do not nest.
        if (drawer != null) {
            View content = (View) relative_root.getParent();
            ((ViewGroup) content.getParent()).removeView(content);
            setContentView(content);
        }

        // The drawer uses the header just built and opens from the right edge. Its six items are
        // added in this order: home, categories, downloaded, purchase account, instruction, rules.
        drawer = new DrawerBuilder()
                .withActivity(this)
                .withActionBarDrawerToggleAnimated(true)
                .withSliderBackgroundColor(getResources().getColor(R.color.material_drawer_background))
                .withDrawerGravity(Gravity.RIGHT)
                .withAccountHeader(headerResult)
                .addDrawerItems(
                        new PrimaryDrawerItem().withName(R.string.drawer_item_action_bar_drawer).withTypeface(myTypeface).withTextColor(getResources().getColor(R.color.material_drawer_selected_text)).withSelectedColor(getResources().getColor(R.color.material_drawer_selected)).withIcon(R.drawable.home_1_slidedrawable).withIdentifier(2).withSelectable(false),
                        new PrimaryDrawerItem().withName(R.string.drawer_item_multi_drawer).withTypeface(myTypeface).withTextColor(getResources().getColor(R.color.material_drawer_selected_text)).withSelectedColor(getResources().getColor(R.color.material_drawer_selected)).withIcon(R.drawable.list_1_slidedrawable).withIdentifier(3),
                        new PrimaryDrawerItem().withName(R.string.drawer_item_downloaded_videos_drawer).withTypeface(myTypeface).withTextColor(getResources().getColor(R.color.material_drawer_selected_text)).withSelectedColor(getResources().getColor(R.color.material_drawer_selected)).withIcon(R.drawable.downloaded_icon).withIdentifier(3),
                        new PrimaryDrawerItem().withName(purches_account_status).withTypeface(myTypeface).withTextColor(getResources().getColor(R.color.material_drawer_selected_text)).withSelectedColor(getResources().getColor(R.color.material_drawer_selected)).withIcon(R.drawable.account_1).withIdentifier(3),
                        new PrimaryDrawerItem().withName("\u0631\u0627\u0647\u0646\u0645\u0627").withTypeface(myTypeface).withTextColor(getResources().getColor(R.color.material_drawer_selected_text)).withSelectedColor(getResources().getColor(R.color.material_drawer_selected)).withIcon(R.drawable.info_1).withIdentifier(3),
                        new PrimaryDrawerItem().withName("\u0634\u0631\u0627\u06cc\u0637 \u0648 \u0642\u0648\u0627\u0646\u06cc\u0646").withTypeface(myTypeface).withTextColor(getResources().getColor(R.color.material_drawer_selected_text)).withSelectedColor(getResources().getColor(R.color.material_drawer_selected)).withIcon(R.drawable.rule_1).withIdentifier(3)

                )
                .withOnDrawerNavigationListener(new Drawer.OnDrawerNavigationListener() {
                    @Override
                    public boolean onNavigationClickListener(View view) {
                        //this method is only called if the Arrow icon is shown. The hamburger is automatically managed by the MaterialDrawer
                        //if the back arrow is shown. close the activity
                        AdvancedActivity.this.finish();
                        //return true if we have consumed the event
                        return true;
                    }
                })
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    // This code treats positions 1 to 6 as the six items in the order they were
                    // added. Example: tapping the second item, categories, gives position 2 and
                    // moves the pager to page 4, the categories fragment.
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {

                        // Position 1, the home item, returns the pager to page 2.
                        if (position == 1 && drawerItem instanceof Nameable) {
                            viewPager.setCurrentItem(2);
                        }

                        if (position == 2 && drawerItem instanceof Nameable) {
                            viewPager.setCurrentItem(4);
                        }

                        // Position 3 opens DownloadedVideosActivity rather than switching to pager
                        // page 0.
                        if (position == 3 && drawerItem instanceof Nameable) {

                            Intent intent = new Intent(AdvancedActivity.this, DownloadedVideosActivity.class);
                            startActivity(intent);
                        }

                        if (position == 4 && drawerItem instanceof Nameable) {

                            // Without a stored purchase, a subscription check starts, using this
                            // activity as both context and callback. Its result arrives in
                            // onFinishCheckSubscribe.
                            if (!purchaseSP.isPurchaseSuccessfully()) {

                                CheckSubscribe checkSubscribe = new CheckSubscribe(AdvancedActivity.this, AdvancedActivity.this);
                                checkSubscribe.check();
                            } else {
                                // With a stored purchase, a DialogActivity is opened instead. This
                                // activity is registered as its static listener before the intent
                                // starts it. The extras pass this class's name, the CLOSE action
                                // code, and the header and button texts from resources.
                                Intent intent_internet_not_connect = new Intent(AdvancedActivity.this, DialogActivity.class);
                                DialogActivity.setIDialogListener(AdvancedActivity.this);
                                intent_internet_not_connect.putExtra("FROM_ACTIVITY", AdvancedActivity.class.getName());
                                intent_internet_not_connect.putExtra("ACTION_CODE", DialogEnum.CLOSE.getValue());
                                intent_internet_not_connect.putExtra("MSG_HEADER", getResources().getString(R.string.dorsa_purches_off));
                                intent_internet_not_connect.putExtra("MSG_SUBMIT", getResources().getString(R.string.close));
                                startActivity(intent_internet_not_connect);
                            }
                        }

                        if (position == 5 && drawerItem instanceof Nameable) {

                            Intent intent = new Intent(AdvancedActivity.this, Main_Drawable_Instruction.class);
                            startActivity(intent);
                        }

                        if (position == 6 && drawerItem instanceof Nameable) {

                            Intent intent = new Intent(AdvancedActivity.this, Main_Drawable_Rules.class);
                            startActivity(intent);
                        }


                        // Returning false leaves the click unconsumed, so the drawer applies its
                        // default handling after these actions.
                        return false;
                    }
                })
                .withSavedInstance(mysavedInstanceState)
                .build();

    }

    /**
     * Builds headerResult in one of two forms chosen by LoginSP.isLogin. A guest sees register and
     * login entries; a logged-in user sees a single logout entry. Both forms show the profile
     * field, so that field must be set first.
     */
    private void buildHeader(boolean compact, Bundle savedInstanceState) {

        ColorDrawable mColorDrawable = new ColorDrawable(getResources().getColor(R.color.primary));

        // Create the AccountHeader
        if (!LoginSP.isLogin) {

            headerResult = new AccountHeaderBuilder()
                    .withActivity(this)
                    .withHeaderBackground(mColorDrawable)
                    .withCompactStyle(compact)
                    .addProfiles(
                            profile,
                            new ProfileSettingDrawerItem().withName("\u062b\u0628\u062a \u0646\u0627\u0645").withTypeface(myTypeface)
                                    .withTextColor(getResources().getColor(R.color.material_drawer_selected_text))
                                    .withSelectedColor(getResources().getColor(R.color.material_drawer_selected))
                                    .withDescription("\u0627\u0636\u0627\u0641\u0647 \u06a9\u0631\u062f\u0646 \u062d\u0633\u0627\u0628 \u062c\u062f\u06cc\u062f \u0628\u0647 \u0628\u0631\u0646\u0627\u0645\u0647").withTypeface(myTypeface)
                                    .withIcon(R.drawable.register).withIdentifier(PROFILE_SETTING),
                            new ProfileSettingDrawerItem().withName("\u0648\u0631\u0648\u062f \u0628\u0647 \u062d\u0633\u0627\u0628")
                                    .withTextColor(getResources().getColor(R.color.material_drawer_selected_text))
                                    .withSelectedColor(getResources().getColor(R.color.material_drawer_selected))
                                    .withTypeface(myTypeface)
                                    .withIcon(R.drawable.login)
                    )
                    .withOnAccountHeaderListener(new AccountHeader.OnAccountHeaderListener() {
                        // The guest header compares the clicked entry's name with the name given
                        // to the register setting entry. On a match it opens Register_Activity;
                        // any other entry opens Login_Activity.
                        @Override
                        public boolean onProfileChanged(View view, IProfile profile, boolean current) {

                            if (profile.getName().getText().equals("\u062b\u0628\u062a \u0646\u0627\u0645")) {
                                Intent intent = new Intent(AdvancedActivity.this, Register_Activity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(AdvancedActivity.this, Login_Activity.class);
                                startActivity(intent);
                            }
                            // Returning false leaves the header's default handling in place after
                            // the activity is started.
                            return false;
                        }
                    })
                    .withSavedInstance(savedInstanceState)
                    .build();

        } else {
            // The logged-in header has the current profile and one setting entry, which carries
            // the PROFILE_SETTING identifier.
            headerResult = new AccountHeaderBuilder()
                    .withActivity(this)
                    .withHeaderBackground(mColorDrawable)
                    .withCompactStyle(compact)
                    .addProfiles(
                            profile,
                            new ProfileSettingDrawerItem().withName("\u062e\u0631\u0648\u062c").withTypeface(myTypeface)
                                    .withTextColor(getResources().getColor(R.color.material_drawer_selected_text))
                                    .withSelectedColor(getResources().getColor(R.color.material_drawer_selected))
                                    .withDescription("\u062e\u0631\u0648\u062c \u0627\u0632 \u062d\u0633\u0627\u0628").withTypeface(myTypeface)
                                    .withIcon(R.drawable.register).withIdentifier(PROFILE_SETTING)
                    )
                    .withOnAccountHeaderListener(new AccountHeader.OnAccountHeaderListener() {
                        // Every profile change in the logged-in header ends in a logout and a
                        // restart of this screen.
                        @Override
                        public boolean onProfileChanged(View view, IProfile profile, boolean current) {

                            if (LoginSP.isLogin) {

                                profile = new ProfileDrawerItem().withTypeface(myTypeface).withName(login_map.get("NICK_NAME")).withTypeface(myTypeface)
                                        .withEmail(login_map.get("EMAIL")).withTypeface(myTypeface)
                                        .withSelectedColor(getResources().getColor(R.color.material_drawer_selected)).withIcon("http://media.example/images/default-avatar.png");
                            } else {

                                profile = new ProfileDrawerItem().withTypeface(myTypeface).withName("\u0645\u0647\u0645\u0627\u0646").withTypeface(myTypeface)
                                        .withEmail("\u0648\u0627\u0631\u062f \u0634\u0648\u06cc\u062f").withTypeface(myTypeface)
                                        .withSelectedColor(getResources().getColor(R.color.material_drawer_selected))
                                        .withIcon("http://media.example/images/default-avatar.png");
                            }

                            if (LoginSP.isLogin) {

                                profile = new ProfileDrawerItem().withTypeface(myTypeface).withName(login_map.get("NICK_NAME")).withTypeface(myTypeface)
                                        .withEmail(login_map.get("EMAIL")).withTypeface(myTypeface)
                                        .withSelectedColor(getResources().getColor(R.color.material_drawer_selected)).withIcon("http://media.example/images/default-avatar.png");
                            } else {

                                profile = new ProfileDrawerItem().withTypeface(myTypeface).withName("\u0645\u0647\u0645\u0627\u0646").withTypeface(myTypeface)
                                        .withEmail("\u0648\u0627\u0631\u062f \u0634\u0648\u06cc\u062f").withTypeface(myTypeface)
                                        .withSelectedColor(getResources().getColor(R.color.material_drawer_selected))
                                        .withIcon("http://media.example/images/default-avatar.png");
                            }

                            // doLogout is called on a fresh LoginSP. The same intent then
                            // relaunches this activity, and finish removes the current instance,
                            // so the new instance rebuilds its header from the login state at that
                            // point.
                            LoginSP lsp = new LoginSP();
                            lsp.doLogout(AdvancedActivity.this);
                            // restart the activity after logout
                            startActivity(getIntent());
                            finish();

                            return false;
                        }
                    })
                    .withSavedInstance(savedInstanceState)
                    .build();
        }
    }

    /**
     * Returning true makes the inflated menu visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.embedded, menu);
        return true;
    }

    /**
     * Returning false lets SearchView run its default submit handling, since this class does no
     * query handling of its own.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    /**
     * Returning false leaves text changes to SearchView's own default behaviour.
     */
    @Override
    public boolean onQueryTextChange(String s) {
        return false;
    }


    /**
     * The drawer writes its state into outState, the header adds its values to the same bundle,
     * and the combined bundle goes to the superclass. This relies on onResume having already built
     * both drawer and headerResult.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        Bundle bundle = drawer.saveInstanceState(outState);
        //add the values which need to be saved from the accountHeader to the bundle
        super.onSaveInstanceState(headerResult.saveInstanceState(bundle));
    }

    TabLayout tabLayout;

    /**
     * Back presses take effect in stages. An open drawer is closed first. Otherwise the search
     * resets, any page other than home returns to home, and only on home does the exit dialog
     * appear.
     */
    @Override
    public void onBackPressed() {

        // The static in-app purchase mode flag is cleared on every back press, before any other
        // branch runs.
        PurchaseMode.is_in_app = false;

        if (drawer != null && drawer.isDrawerOpen())
            toolBarFragment.toggleDrawer(drawer);
        else {

            if (toolBarFragment != null)
                toolBarFragment.resetSearch();

            // Example: on the categories page (index 4), the first back press moves to page 2, and
            // a second press shows the exit dialog.
            if (viewPager.getCurrentItem() != 2)
                viewPager.setCurrentItem(2);
            else
                mMaterialDialog_Exit.show();
        }
    }

    /**
     * Serves the pages in the order they were added. FragmentPagerAdapter asks getItem only for
     * pages it has not created yet and keeps the rest attached.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // position must be between 0 and the list size minus one, or get throws
            // IndexOutOfBoundsException.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Adds the fragment and its title as a matched pair, so both lists keep the same length.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A null title means the tabs that setupWithViewPager creates carry no text. Icons are
            // added separately in setupTabIcons.
            return null;
        }
    }

    private ViewPager viewPager;

    /**
     * Must run after tabLayout.setupWithViewPager, because it reads tabs 0 to 4 directly. Index 2
     * is tinted as selected to match the pager's starting page.
     */
    private void setupTabIcons() {

        // Icon order matches the fragment order in setupViewPager, so each tab's icon fits its
        // page.
        final int[] tabIcons = {
                R.drawable.downloaded_icon_white, // دانلود شده ها
                R.drawable.special_icon, // ویدیوهای ویژه
                R.drawable.home_1, // خانه
                R.drawable.free_icon, // ویدیو های رایگان
                R.drawable.list_1 // دسته بندی
        };

        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(2).setIcon(tabIcons[2]);
        tabLayout.getTabAt(3).setIcon(tabIcons[3]);
        tabLayout.getTabAt(4).setIcon(tabIcons[4]);

        tabLayout.getTabAt(0).getIcon().setColorFilter(getResources().getColor(R.color.tabs_unselected), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(1).getIcon().setColorFilter(getResources().getColor(R.color.tabs_unselected), PorterDuff.Mode.SRC_IN);
        // Only the home tab, index 2, gets the selected tint at start. The listener below moves
        // the tint as the selection changes.
        tabLayout.getTabAt(2).getIcon().setColorFilter(getResources().getColor(R.color.tabs_selected), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(3).getIcon().setColorFilter(getResources().getColor(R.color.tabs_unselected), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(4).getIcon().setColorFilter(getResources().getColor(R.color.tabs_unselected), PorterDuff.Mode.SRC_IN);

        this.viewPager.setCurrentItem(2);
        this.tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The selected tab takes the selected tint and drives the pager to the same index.
                // onTabUnselected restores the other tint on the tab that was left.
                tab.getIcon().setColorFilter(getResources().getColor(R.color.tabs_selected), PorterDuff.Mode.SRC_IN);
                viewPager.setCurrentItem(tab.getPosition());

                // Each tab index gets its own toolbar title. Index 2 uses the app name string; the
                // other indices use fixed literals.
                if (tab.getPosition() == 0) {

                    // Tab callbacks arrive on the main thread, so runOnUiThread runs each title
                    // update immediately rather than queuing it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            toolBarFragment.setToolbarTitle("\u062f\u0627\u0646\u0644\u0648\u062f \u0634\u062f\u0647 \u0647\u0627");

                        }
                    });
                }

                if (tab.getPosition() == 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            toolBarFragment.setToolbarTitle("\u0648\u06cc\u062f\u06cc\u0648\u0647\u0627\u06cc \u0648\u06cc\u0698\u0647");

                        }
                    });
                }

                if (tab.getPosition() == 2) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            toolBarFragment.setToolbarTitle(getResources().getString(R.string.app_name));
                        }
                    });
                }

                if (tab.getPosition() == 3) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            toolBarFragment.setToolbarTitle("\u0648\u06cc\u062f\u06cc\u0648\u0647\u0627\u06cc \u0631\u0627\u06cc\u06af\u0627\u0646");

                        }
                    });
                }

                if (tab.getPosition() == 4) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            toolBarFragment.setToolbarTitle("\u062f\u0633\u062a\u0647 \u0628\u0646\u062f\u06cc \u0647\u0627");

                        }
                    });
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getIcon().setColorFilter(getResources().getColor(R.color.tabs_unselected), PorterDuff.Mode.SRC_IN);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void setupViewPager(ViewPager viewPager, int current_item) {

        // Fragments are added in the order that gives indices 0 to 4: downloaded, special, home,
        // free, categories. setupTabIcons and every setCurrentItem call in this class depend on
        // this order.
        AdvancedActivity.ViewPagerAdapter adapter = new AdvancedActivity.ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(downloadedVideoFragment, "ONE");
        adapter.addFrag(main_frag_specialVideos, "Two");
        adapter.addFrag(main_frag_home, "THREE");
        adapter.addFrag(main_frag_freeVideos, "Four");
        adapter.addFrag(main_frag_categories, "FIVE");
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(current_item);
        // Recorded directly because the page change listener is attached only after this method
        // returns.
        view_pager_current_page = current_item;
        // A limit of 4 keeps the four pages beside the visible one alive, so all five fragments
        // stay created while swiping.
        viewPager.setOffscreenPageLimit(4);
    }

    /**
     * Called by ToolBarFragment through IDrawerHandler. The toggle is delegated back to that
     * fragment together with the drawer built in onResume.
     */
    @Override
    public void handleDrawer() {
        toolBarFragment.toggleDrawer(drawer);
    }

    /**
     * Records a successful purchase in PurchaseSP. The next onResume then labels the fourth drawer
     * item accordingly, and later clicks on that item open the dialog instead of a new check.
     */
    @Override
    public void onFinishSuccess() {
        purchaseSP.setPurchaseSuccess();
    }

    @Override
    public void onFinishFailed() {
        // Records the failed state in PurchaseSP, so the fourth drawer item keeps starting a
        // subscription check.
        purchaseSP.setPurchaseFailed();
    }

    /**
     * Maps the subscription check result: -1 and 0 both start runPurchase(1), 1 records success,
     * and any other value is ignored. Example: a result of 0 leads to runPurchase(1) without
     * touching PurchaseSP here.
     */
    @Override
    public void onFinishCheckSubscribe(int result) {

        switch (result) {
            case -1:
                runPurchase(1);
                break;

            case 0:
                runPurchase(1);
                break;

            case 1:
                onFinishSuccess();
                break;

            default:
                break;

        }
    }

}
