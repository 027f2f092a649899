/*
 * Loads a paged video list from a web service and shows it beside a drawer that can crossfade
 * between a 300dp full panel and a 72dp mini panel. onCreate builds the toolbar, account header,
 * drawer, mini drawer and Crossfader, then starts the first Register task. Each further page
 * starts from the list's scroll listener when the last row becomes visible. Register sends the
 * current CallNumber offset and then rebuilds the adapter from the shared static lists. It
 * re-attaches the adapter on the UI thread and restores the saved scroll position, so the list
 * does not jump back to the top after each load.
 */
package com.valviria.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mikepenz.crossfader.Crossfader;
import com.mikepenz.crossfader.util.UIUtils;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.MiniDrawer;
import com.mikepenz.materialdrawer.holder.BadgeStyle;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileSettingDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;
import com.valviria.R;
import com.valviria.activities.base.BaseAppCompatActivity;
import com.valviria.adapter.LazyAdapter_VideoList_Main;
import com.valviria.utils.CrossfadeWrapper;
import com.valviria.utils.SystemUtils;
import com.valviria.utils.Utils;
import com.valviria.xml_parser.Download_Parse_XML;
import com.valviria.xml_parser.JSONParser_XML_BASE_SetComment;

import dmax.dialog.SpotsDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * Activity showing the video list next to a mini drawer that can be crossfaded with the full drawer.
 */
public class MiniDrawerActivity extends BaseAppCompatActivity {
  private Download_Parse_XML download_parse_xml = new Download_Parse_XML();
  MaterialDialog mMaterialDialog;
    /**
     * Set to the newest instance in onCreate; being static, it keeps pointing at that instance
     * after it is destroyed.
     */
    public static MiniDrawerActivity myContext;
  /**
   * Starts true, so onCreate always requests the first page; Register sets it to false after a
   * successful load.
   */
  boolean FirstTime = true;
  /**
   * These static lists are cleared in onCreate and shared by every instance. They are read in
   * parallel by index: row i uses id, Title, Desc, Duration and Thumbnail at i, and a click on row
   * i uses Link and Thumbnail at i.
   */
  public static ArrayList<String> id = new ArrayList<String>();
  public static ArrayList<String> Title = new ArrayList<String>();
  public static ArrayList<String> Desc = new ArrayList<String>();
  public static ArrayList<String> Duration = new ArrayList<String>();
  public static ArrayList<String> Thumbnail = new ArrayList<String>();
   public static ArrayList<String> Link=new ArrayList<String>();
  /**
   * Map keys under which Register stores each row's fields for LazyAdapter_VideoList_Main.
   */
  static final String KEY_ID = "ID";
  static final String KEY_TITLE = "Title";
  static final String KEY_Desc = "Description";
  static final String KEY_DURATION = "Duration";
  static final String KEY_THUMB_URL = "Thumbnail";
  HashMap<String, String> map;
  LazyAdapter_VideoList_Main adapter;
  ListView list;
  /**
   * List size at which the last page load was started; it keeps onScroll from starting the same
   * load again while the size stays the same.
   */
  private int preLast;
  //define the current call number of to webservice site
  int CallNumber = 0;
  /**
   * Built once with offset 0; doInBackground rebuilds it from the current CallNumber before every
   * request.
   */
  String URL = "http://videos.example/WebServices/ServiceMan.asmx/GetVideoByCats?cId=3&cGet=10&rNumber=" + String.valueOf(CallNumber);
   /**
    * Combined with each row's Link and Thumbnail to form the player address opened by a row click.
    */
   static String player_url;
   static String vast_url;
  //save our header or drawer
  private AccountHeader headerResult = null;
  private Drawer drawer = null;
  //store the mini drawer object to access it later
  private MiniDrawer miniDrawer = null;
  private Crossfader crossFader;
  private static final int PROFILE_SETTING = 1;
  /**
   * index and top record the first visible row and its pixel offset before a load, so they can be
   * restored after the adapter is replaced.
   */
  int index;
  int top;
  View firstRow;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mini_drawer);
      myContext=this;
      // The dialog is built once and shown later from the account header listener; both buttons
      // only dismiss it.
      mMaterialDialog=new MaterialDialog(this)  .setTitle("عضویت ویژه")
              .setMessage("با پرداخت 3 هزار تومان می توانید از تمامی امکانات اپلیکیشن استفاده کرده و تمامی ویدیوها را مشاهده کنید.")
              .setPositiveButton("خوبه", new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      mMaterialDialog.dismiss();
                  }
              })
              .setNegativeButton("انصراف", new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      mMaterialDialog.dismiss();
                  }
              });
      // Turns on StrictMode's default thread and VM checks for this process.
      StrictMode.enableDefaults();
	  
	  	 	  // Empties the shared lists so that a new instance starts from an empty list.
	  	 	  id.clear();
	Title.clear();		
Desc.clear();		
Duration.clear();		
Thumbnail.clear();		
Link.clear();		

//first we will create our toolbar
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    getSupportActionBar().setTitle(R.string.drawer_item_mini_drawer);

    //create the drawer and remember the `Drawer` object
    final IProfile profile = new ProfileDrawerItem().withName("کاربر نمونه").withEmail("sample.user@mail.example").withIcon("http://images.example/assets/img/dev1.jpg");

    // The header holds one profile and three setting entries. Its listener finds the membership
    // entry by comparing the displayed name text, and returns false so the header keeps its
    // default handling.
    headerResult = new AccountHeaderBuilder()
        .withActivity(this)
        .withTranslucentStatusBar(false)
        .addProfiles(
            profile,
            new ProfileSettingDrawerItem().withName("اضافه کردن حساب").withDescription("اضافه کردن حساب جدید به برنامه").withIcon(GoogleMaterial.Icon.gmd_plus).withIdentifier(PROFILE_SETTING),
             new ProfileSettingDrawerItem().withName("مدیریت حساب").withIcon(GoogleMaterial.Icon.gmd_settings),
                             new ProfileSettingDrawerItem().withName("عضویت ویژه").withIcon(R.drawable.star_icon)
        ) .withOnAccountHeaderListener(new AccountHeader.OnAccountHeaderListener() {
      @Override
      public boolean onProfileChanged(View view, IProfile profile, boolean currentProfile) {

					if (profile.getName().getText().equals("عضویت ویژه")) {
                                             mMaterialDialog.show();

					}

   return false;

      }
    })
        .withSavedInstance(savedInstanceState)
        .build();

    // buildView builds the drawer as a view, not as an overlay, so its slider can be placed into
    // the Crossfader below. withGenerateMiniDrawer makes the compact version available through
    // getMiniDrawer.
    drawer = new DrawerBuilder()
        .withActivity(this)
        .withToolbar(toolbar)
        .withTranslucentStatusBar(false)
        .withAccountHeader(headerResult)
        .addDrawerItems(
            new PrimaryDrawerItem().withName(R.string.drawer_item_action_bar_drawer).withIcon(FontAwesome.Icon.faw_home).withBadge("22").withBadgeStyle(new BadgeStyle(Color.RED, Color.RED)).withIdentifier(2).withSelectable(false),
            new PrimaryDrawerItem().withName(R.string.drawer_item_multi_drawer).withIcon(R.drawable.menu_list_gray).withIdentifier(3).withSelectable(false)

        ) // add the items we want to use with our Drawer
        .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
          @Override
          public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
            //check if the drawerItem is set.
            //there are different reasons for the drawerItem to be null
            //--> click on the header
            //--> click on the footer
            //those items don't contain a drawerItem

            if (drawerItem != null) {
              // Position 0 and items without a name only return. Every other click shows the
              // item's name in a toast and opens CustomizedListView.
              if (position != 0 && drawerItem instanceof Nameable) {
                Utils.showCustomToast(getApplicationContext(), R.layout.custom_toast, R.id.txt_custom_toast,
                        ((Nameable) drawerItem).getName().getText(MiniDrawerActivity.this), Color.WHITE);
                                    Intent intent = new Intent(MiniDrawerActivity.this, CustomizedListView.class);
                                    startActivity(intent);

                //return false so the click is not consumed and the drawer closes
                return false;
              } else {
                return false;
              }
            }

            //result was not consumed in any way. so let the drawer handle this click
            return false;
          }
        })
            //we convert our drawer in a minidrawer
        .withGenerateMiniDrawer(true)
        .withSavedInstance(savedInstanceState)
        .buildView();

    //retrieve the MiniDrawer from the drawer
    miniDrawer = drawer.getMiniDrawer();

    // Converts dp to pixels for the screen's density; for example, at density 2.0 this gives 600px
    // for the full panel and 144px for the mini panel.
    int firstWidth = (int) UIUtils.convertDpToPixel(300, this);
    int secondWidth = (int) UIUtils.convertDpToPixel(72, this);

    //create the Crossfader (a challenge because we build a second view from the existing one)
    crossFader = new Crossfader()
        .withContent(findViewById(R.id.crossfade_content))
        .withContent(findViewById(R.id.list))
        .withFirst(drawer.getSlider(), firstWidth)
        .withSecond(miniDrawer.build(this), secondWidth)
        .withSavedInstance(savedInstanceState)
        .build();

    //define the crossfader to be used with the miniDrawer. This is required to be able to automatically toggle open / close
    miniDrawer.withCrossFader(new CrossfadeWrapper(crossFader));

    //define the shadow
    crossFader.getCrossFadeSlidingPaneLayout().setShadowResourceLeft(R.drawable.material_drawer_shadow_left);
	// FirstTime is always true at this point, so the first page is always requested while the
	// activity is being created.
	if(FirstTime){
		  new Register().execute();
		  }
	  list = (ListView) findViewById(R.id.list);
          list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                  Intent intent = new Intent(MiniDrawerActivity.this, WebView_Act.class);
                  // Produces player_url?url=<Link>&vast=<vast_url>&img=<Thumbnail>. The click
                  // position indexes Link and Thumbnail directly, so those lists must be in the
                  // same order as the adapter rows.
                  intent.putExtra("link", (player_url + "?url=" + Link.get(position) + "&vast=" + vast_url + "&img=" + Thumbnail.get(position)));
                  startActivity(intent);
              }
          });
	  
	list.setOnScrollListener(new AbsListView.OnScrollListener()
{
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Example: with firstVisibleItem 5, visibleItemCount 5 and totalItemCount 10, lastItem is
        // 10, which equals the total. If preLast is not yet 10, the next page loads and preLast
        // becomes 10. Further scroll events at the same size then do nothing.
        int lastItem = firstVisibleItem + visibleItemCount;
        if(lastItem == totalItemCount && preLast != lastItem)
        {
            Log.d("Last","Last");
            // save index and top position
            index = list.getFirstVisiblePosition();
            firstRow = list.getChildAt(0);
            // The offset is measured from the list's top padding. A first row at top -30 with 8px
            // padding gives -38; with no child it is 0.
            top = (firstRow == null) ? 0 : (firstRow.getTop() - list.getPaddingTop());
            new Register().execute();
            preLast = lastItem;
        }
    }
});
  }

  /**
   * The drawer, header and Crossfader each add their state to the bundle and return it. super runs
   * last, once all of their state is in it.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    //add the values which need to be saved from the drawer to the bundle
    outState = drawer.saveInstanceState(outState);
    //add the values which need to be saved from the accountHeader to the bundle
    outState = headerResult.saveInstanceState(outState);
    //add the values which need to be saved from the crossFader to the bundle
    outState = crossFader.saveInstanceState(outState);
    super.onSaveInstanceState(outState);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater menuInflater = getMenuInflater();
    // The crossfade toggle menu is only added in landscape; in portrait no menu is inflated, so
    // menu_1 cannot be selected.
    if (SystemUtils.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
      menuInflater.inflate(R.menu.embedded, menu);

      menu.findItem(R.id.menu_1).setIcon(
              new IconicsDrawable(this, GoogleMaterial.Icon.gmd_sort).
                      color(Color.WHITE).actionBar());
    }
    return true;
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

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The home button acts like Back and closes an open drawer first; menu_1 switches the
    // Crossfader between the full and mini panels.
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        return true;
      case R.id.menu_1:
        // this is the menu we only show in the CrossFade scenario
        crossFader.crossFade();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }
/**
 * Fetches one page in the background and shows a SpotsDialog from onPreExecute until
 * onPostExecute. A page counts as loaded only when the request returns non-null; after that the
 * offset advances and the whole list is rebuilt.
 */
public class Register extends AsyncTask<String, String, Void> {
        AlertDialog dialog;

	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        dialog = new SpotsDialog(MiniDrawerActivity.this, R.style.Custom);
	        dialog.show();
	    }

	    @Override
	    protected Void  doInBackground(String...args) {
          try {

              //create complete url with user given parameters
		  	URL="http://videos.example/WebServices/ServiceMan.asmx/GetVideoByCats?cId=3&cGet=10&rNumber="+ String.valueOf(CallNumber);
                  //get data from server
              JSONParser_XML_BASE_SetComment jsonParser_xml_base_setComment = new JSONParser_XML_BASE_SetComment();
              //a failed request gives null: it is reported below and the same page is asked next time
              if (jsonParser_xml_base_setComment.makeHttpRequest(URL) == null)
                  throw new IOException("request failed: " + URL);
                  //define that how much we called the url
		  	CallNumber=CallNumber+10;
              //create map from the loaded data to set to listview
              ArrayList<HashMap<String, String>> videoList = new ArrayList<HashMap<String, String>>();

			  // Rebuilds every row from index 0 on each load, so the new adapter holds everything
			  // loaded so far and not just the latest ten. It reads Title, Desc, Duration and
			  // Thumbnail at each index of id, so those lists must be at least as long as id.
			  for(int i=0;i<id.size();i++) {

					map = new HashMap<String, String>();
					map.put(KEY_ID, id.get(i));
					map.put(KEY_TITLE, Title.get(i));
					map.put(KEY_Desc, Desc.get(i));
					map.put(KEY_DURATION, Duration.get(i));
					map.put(KEY_THUMB_URL, Thumbnail.get(i));
					videoList.add(map);
				  }
            // A fresh adapter replaces the old one on every load, so the list's position has to be
            // restored afterwards.
            adapter=new LazyAdapter_VideoList_Main(MiniDrawerActivity.this, videoList);
            
            adapter.notifyDataSetChanged();
            FirstTime=false;
                  // Touches the ListView on the main thread. setSelectionFromTop puts back the row
                  // and pixel offset saved in onScroll; on the first load both are 0.
                  runOnUiThread(new Runnable() {
                      @Override
                      public void run() {
                          list.setAdapter(adapter);
                          list.setSelectionFromTop(index, top);
                      }
                  });

          }
          catch (Exception e){
              // Any failure, whether the IOException above or an exception while building rows,
              // ends in a toast. CallNumber and FirstTime are then left unchanged.
              runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                      Utils.showCustomToast(getApplicationContext(), R.layout.custom_toast, R.id.txt_custom_toast,
                              getResources().getString(R.string.error_occur), Color.WHITE);
                  }
              });
          }
        return null;
	    }

	    @Override
	    protected void onPostExecute(Void result) {
	        // Runs after doInBackground whatever its outcome, so the progress dialog always
	        // closes.
	        dialog.dismiss();
	    }
}
}
