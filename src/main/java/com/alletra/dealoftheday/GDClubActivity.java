/*
 * Hosts the main signed-in screen: a side drawer whose rows, built from two parallel resource
 * arrays, pick a screen by position in displayView. Most rows swap a fragment into the container
 * view. addFragment both replaces the shown fragment and pushes it on mFrStack, and the back key
 * pops that stack, then re-syncs the drawer row and title from the new top fragment's class name.
 * The orders, password-change and logout rows call the web service off the UI thread behind a
 * progress dialog, then finish on the UI thread, each sending the user id read from preferences at
 * creation.
 */
package com.alletra.dealoftheday;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.alletra.dealoftheday.adapter.NavDrawerListAdapter;
import com.alletra.dealoftheday.customview.CustomButton;
import com.alletra.dealoftheday.customview.CustomEditText;
import com.alletra.dealoftheday.form.ForgotForm;
import com.alletra.dealoftheday.form.OrderForm;
import com.alletra.dealoftheday.fragments.ChangePasswordFragment;
import com.alletra.dealoftheday.fragments.HelpAboutFragment;
import com.alletra.dealoftheday.fragments.HomeFragment;
import com.alletra.dealoftheday.fragments.OrderFragment;
import com.alletra.dealoftheday.fragments.ProfileFragment;
import com.alletra.dealoftheday.model.NavDrawerItem;
import com.alletra.dealoftheday.utils.CommonUtils;
import com.alletra.dealoftheday.utils.PreferenceManager;
import com.alletra.dealoftheday.uttility.AlertPopup;
import com.alletra.dealoftheday.uttility.AvenuesParams;
import com.alletra.dealoftheday.uttility.DealWebservices;
import com.alletra.dealoftheday.uttility.NetworkHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Stack;

public class GDClubActivity extends Activity {
	
	/**
	 * Static handle on the "CurrentUser" preferences, reachable without an instance; the logout
	 * handler clears every key in it.
	 */
	public static SharedPreferences sPreferences;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;

	// nav drawer title
	private CharSequence mDrawerTitle;

	// used to store app title
	private CharSequence mTitle;

	// slide menu items
	private String[] navMenuTitles;
	private TypedArray navMenuIcons;

	private ArrayList<NavDrawerItem> navDrawerItems;
	private NavDrawerListAdapter adapter;
	
	/**
	 * Drawer row index used by addFragment for the checked row and the title; displayView sets it
	 * before acting and titleChange resets it after a back step.
	 */
	private int menuPosition;
	/**
	 * True for two seconds after a first back press at the bottom of the stack; a second press in
	 * that window exits.
	 */
	private boolean doubleBackToExitPressedOnce = false;
	/**
	 * Fragments in the order they were shown, with the top matching the container. It starts empty
	 * on every creation and is not refilled from saved state.
	 */
	private Stack<Fragment> mFrStack;
    private String userId;
    private String Buy;
    private ProgressDialog pd;
    /**
     * Filled on the AsyncCaller background thread and then passed to CommonUtils for the order
     * screen.
     */
    private ArrayList<OrderForm> orderList = new ArrayList<OrderForm>();
    ArrayList<ForgotForm> logoutList=new ArrayList<ForgotForm>();
	private AlertPopup popup;
	protected String SENDER_ID = "YOUR_GCM_SENDER_ID";
	String Message;
	/**
	 * Stays null if cloud-messaging registration throws, and is then sent to the logout call as
	 * null.
	 */
	private String registrationId = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Window features must be requested before content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);
		// Any setup exception is only printed, so a failure here leaves the activity partly built
		// instead of crashing in onCreate.
		try {
			setContentView(R.layout.activity_gdclub);
			/**
			 * Apply Status Bar Color
			 */
			CommonUtils.setStatusBarColor(findViewById(R.id.statusBarBackground), GDClubActivity.this, 0);
			mFrStack = new Stack<Fragment>();
			popup = new AlertPopup(GDClubActivity.this);

			sPreferences = getSharedPreferences("CurrentUser", MODE_PRIVATE);
			// Empty string when no user id has been stored; that value is then sent to every
			// web-service call.
			userId = sPreferences.getString("UserId", "");
				
			
			mTitle = mDrawerTitle = getTitle();

			// load slide menu items
			navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);

			// nav drawer icons from resources
			navMenuIcons = getResources()
					.obtainTypedArray(R.array.nav_drawer_icons);

			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			mDrawerList = (ListView) findViewById(R.id.list_slidermenu);

			navDrawerItems = new ArrayList<NavDrawerItem>();

			// adding nav drawer items to array
			for (int i = 0; i < navMenuTitles.length; i++) {
				// Titles and icons are paired by index; a missing icon entry yields -1 as its
				// resource id.
				navDrawerItems.add(new NavDrawerItem(navMenuTitles[i], navMenuIcons
						.getResourceId(i, -1)));
			}

			// Recycle the typed array
			navMenuIcons.recycle();

			mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

			// setting the nav drawer list adapter

			adapter =new NavDrawerListAdapter(getApplicationContext(),
					navDrawerItems, 0);


			mDrawerList.setAdapter(adapter);

			ActionBar actionBar = getActionBar();
			actionBar.setTitle("");
			actionBar.setIcon(R.drawable.ic_launcher);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);

			// Replaces the launcher icon set just above with a transparent drawable, so the home
			// area shows only the drawer indicator beside the centred custom view.
			getActionBar().setIcon(
					 new ColorDrawable(getResources().getColor(android.R.color.transparent)));
			getActionBar().setDisplayHomeAsUpEnabled(true);
			View mCustomView=LayoutInflater.from(GDClubActivity.this).inflate(R.layout.custom_actionbar, null);
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);			 
			// Custom view, home and up are all enabled at once; without DISPLAY_SHOW_CUSTOM the
			// inflated centre view would not appear.
			getActionBar().setDisplayOptions(  android.app.ActionBar.DISPLAY_SHOW_CUSTOM| android.app.ActionBar.DISPLAY_SHOW_HOME |  android.app.ActionBar.DISPLAY_HOME_AS_UP );
			actionBar.setCustomView(mCustomView,params);
			actionBar.setDisplayShowCustomEnabled(true); 
			getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));

			// Large screens get the slider_icon indicator and others ic_drawer; both toggles swap
			// the title between mTitle and mDrawerTitle and rebuild the options menu.
			if (checkIsTablet()) {
				mDrawerToggle = new ActionBarDrawerToggle(this,mDrawerLayout, R.drawable.slider_icon, 
						R.string.app_name, R.string.app_name) {

					public void onDrawerClosed(View view) {
						getActionBar().setTitle(mTitle);
						invalidateOptionsMenu();
						}
					public void onDrawerOpened(View drawerView) {
						getActionBar().setTitle(mDrawerTitle);
						invalidateOptionsMenu();
					}
				};	
			}			
			else{
			mDrawerToggle = new ActionBarDrawerToggle(this,
					mDrawerLayout, R.drawable.ic_drawer, 
					R.string.app_name, R.string.app_name) {

				public void onDrawerClosed(View view) {
					getActionBar().setTitle(mTitle);
					invalidateOptionsMenu();
					}
				public void onDrawerOpened(View drawerView) {
					getActionBar().setTitle(mDrawerTitle);
					invalidateOptionsMenu();
				}
			};
			}
			
			mDrawerLayout.setDrawerListener(mDrawerToggle);

			// Only a fresh start shows Home. On recreation the fragment manager restores the shown
			// fragment, but mFrStack stays empty, so back then takes the exit path.
			if (savedInstanceState == null)
				displayView(0);
		} catch (Exception e) {
			e.printStackTrace();		}
	}
	
	/**
	 * Estimates the physical diagonal from pixel size and dpi. Example: 1080x1920 at 480 dpi gives
	 * 2.25 by 4 inches, about 4.59 diagonal, so false; 1600x2560 at 320 dpi gives 5 by 8, about
	 * 9.43, so true.
	 */
	private boolean checkIsTablet() {
		boolean flag = false;
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		float widthInches = metrics.widthPixels / metrics.xdpi;
		float heightInches = metrics.heightPixels / metrics.ydpi;
		double diagonalInches = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
		if (diagonalInches > 6.5) {
			flag=true;
		}
		return flag;
	}
	
	@Override
	public void onBackPressed() {
 
		// An open drawer absorbs the back press and only closes.
		if (isMenuVisible()) {
			hideMenu();
		} else {
			// At the last fragment (or none, when recreated from saved state), the first press only
			// sets the flag and shows a toast. A second press within 2 s finishes the activity and
			// ends the process.
			if (mFrStack.size() <= 1) {
				if (doubleBackToExitPressedOnce) {
					 super.onBackPressed();
					 System.exit(0);
				 } else {
				 doubleBackToExitPressedOnce = true;
				 Toast.makeText(this, "Press Back again to exit!", Toast.LENGTH_SHORT)
						.show();
				 new Handler().postDelayed(new Runnable() {
					 @Override
					 public void run() {
						 doubleBackToExitPressedOnce = false;
					 }
				 }, 2000);
				 }
			} else {
				// Drops the current screen and shows the previous instance again, so that
				// fragment's view is rebuilt from the same object.
				if (mFrStack.size() > 1) {
					mFrStack.pop();
					FragmentManager fragmentManager = this.getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					fragmentTransaction.replace(R.id.container,
							mFrStack.get(mFrStack.size() - 1));
					fragmentTransaction.commit();
				} else {
					FragmentManager fragmentManager = this.getFragmentManager();
					 FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					fragmentTransaction.remove(mFrStack.get(0));
					fragmentTransaction.commit();
					mFrStack.pop();
				}
				// Re-syncs the drawer row and title with the new top; it reads the top element, so
				// the stack must not be empty at this point.
				getCurrentFragement();
			}
		}
	}

	/**
	 * Confirms leaving: Yes finishes the activity, while No only cancels the dialog.
	 */
	void showDialog() {

		 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.getBaseContext());
		 alertDialogBuilder.setTitle("Message");
		 alertDialogBuilder.setMessage("Are you sure you would like to leave this app?").setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
								}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								}
						});  
		 AlertDialog alertDialog = alertDialogBuilder.create();
		 alertDialog.show();
		 }

	/**
	 * Identifies the top fragment by its simple class name, so renaming a fragment class changes
	 * which drawer row is highlighted.
	 */
	private void getCurrentFragement() {
		Fragment fragment = mFrStack.elementAt(mFrStack.size() - 1);
		String fragmentname = fragment.getClass().getSimpleName();
		titleChange(fragmentname);
	}

	/**
	 * Maps a fragment class name to its drawer row; any unlisted name falls back to row 0, so a
	 * help or about screen brings back row 0's title.
	 */
	private void titleChange(String fragmentname) {
		if (fragmentname.equalsIgnoreCase("HomeFragment")) {
			menuPosition=0;
		} else if (fragmentname
				.equalsIgnoreCase("ProfileFragment")) {
			menuPosition=1;
		} else if (fragmentname.equalsIgnoreCase("OrderFragment")) {
			menuPosition=2;
		} else if (fragmentname
				.equalsIgnoreCase("ChangePasswordFragment")) {
			menuPosition=3;
		} else {
			menuPosition=0;
		}
		mDrawerList.setItemChecked(menuPosition, true);
		mDrawerList.setSelection(menuPosition);
		setTitle(navMenuTitles[menuPosition]);
	}
	private boolean isMenuVisible() {
		return mDrawerLayout.isDrawerOpen(mDrawerList);
	}

	private void hideMenu() {
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	/**
	 * The caller must set menuPosition first, because the checked row and the title are taken from
	 * it. The replace is committed before the push, and the fragment is attached later on the main
	 * thread.
	 */
	public void addFragment(Fragment fragment) {

		FragmentManager fragmentManager = GDClubActivity.this.getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Only an enter animation is used; 0 means the outgoing fragment has none.
		fragmentTransaction.setCustomAnimations(R.anim.slide_in_down, 0);
		fragmentTransaction.replace(R.id.container, fragment);
		fragmentTransaction.commit();

		mDrawerList.setItemChecked(menuPosition, true);
		mDrawerList.setSelection(menuPosition);
		setTitle(navMenuTitles[menuPosition]);
		mFrStack.push(fragment);
	}
	/**
	 * Empties mFrStack, showing each lower fragment in turn and removing the last one from the
	 * container. Each pass also calls itself, so with two entries the first pass pops to one and
	 * the nested call removes that one, after which both loops end on size 0. An empty stack does
	 * nothing.
	 */
	public void removeAllFragment() {
		for (int i = 0; i < mFrStack.size(); i++) {
			if (mFrStack.size() > 1) {
				mFrStack.pop();
				FragmentManager fragmentManager = this.getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				fragmentTransaction.replace(R.id.container, mFrStack.get(mFrStack.size() - 1));
				fragmentTransaction.commit();
			} else {
				FragmentManager fragmentManager = this.getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.remove(mFrStack.get(0));
				fragmentTransaction.commit();
				mFrStack.pop();
			}
			removeAllFragment();
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// toggle nav drawer on selecting action bar app icon/title
		if (mDrawerToggle.onOptionsItemSelected(item))
			return true;

	
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Forwards the tapped row position straight to displayView.
	 */
	private class SlideMenuClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			displayView(position);
		}
	}

	/***
	 * Handle Layout
	 */
	private void displayView(int position) {
		// Set before the switch so addFragment uses it for the title; rows that show no fragment
		// (share, rate, logout) still overwrite it.
		menuPosition = position;
		if (isMenuVisible()) {
			hideMenu();
		}
		switch (position) {
		case 0:
			// Home clears the stack first, so it becomes the only entry and back from it goes to
			// the exit toast.
			removeAllFragment();
			addFragment(newInstanceMyHomeFragment());
			break;

		case 1:
			addFragment(newInstanceMyProfileFragment());

			break;

		case 2:
			  // A "YES" flag means the order list must be fetched first; AsyncCaller then clears
			  // the flag and shows the fragment itself.
			  Buy = PreferenceManager.getStringPreference(getApplicationContext(), "Buy");
			  if(Buy.equalsIgnoreCase("YES"))
			  {
			  getOrderList();
			  }
			  else
			  {
			  addFragment(newInstanceMyOrderFragment());
			  }
			break;

		case 3:
			// Opens a dialog instead of a fragment, so the stack and title are left unchanged.
			changePassword();
			break;

		case 4:
			 Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			 sharingIntent.setType("text/plain");
			 String shareBody = "Hey! I am getting exclusive discounts on products only on Deal Club App. Download now: https://deals.example/app";
			
			 sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Deal Club by Example Retail");
			 sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			
			 // The chooser lets the user pick any app that accepts plain-text sends.
			 startActivity(Intent.createChooser(sharingIntent, "Share via"));
			break;

		case 5:
			
			 NetworkHelper network=new NetworkHelper(GDClubActivity.this);
			 if(network.checkNetworkStatus())
			 {
				 String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
			    try {
			        // Tries the store app's scheme first and falls back to the web page when no
			        // activity handles it.
			        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
			    } catch (ActivityNotFoundException anfe) {
			        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
			    }

			 }
			 else
				 popup.
				 showAlertPopup(getApplicationContext().
				 getString(R.string.internet_valdation_txt), 1);
			
			break;

		case 6:
			// The static URLTYPE, not the fragment's arguments, tells the help fragment which page
			// to show; both rows use the same factory.
			AvenuesParams.URLTYPE = "About";
			addFragment(newInstanceHelpAboutFragment());
			break;

		case 7:
			AvenuesParams.URLTYPE = "Faq";
			addFragment(newInstanceHelpAboutFragment());
			break;

		case 8:
			logout();
			 
			break;

		default:
			break;
		}

	}

	/**
	 * Keeping mTitle here lets onDrawerClosed restore the current screen's title after the drawer
	 * title was shown.
	 */
	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
		getActionBar().setTitle(mTitle);
	}

	/**
	 * When using the ActionBarDrawerToggle, you must call it during
	 * onPostCreate() and onConfigurationChanged()...
	 */

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggls
		mDrawerToggle.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Each factory returns a new instance, so every navigation pushes a separate object even for
	 * the same screen.
	 */
	public static HomeFragment newInstanceMyHomeFragment() {
		return new HomeFragment();
	}

	public static HelpAboutFragment newInstanceHelpAboutFragment() {
		HelpAboutFragment myHelpAboutFragment = new HelpAboutFragment();
		Bundle args = new Bundle();
		args.putString("UrlType", "About");
		return myHelpAboutFragment;
	}

	public static ProfileFragment newInstanceMyProfileFragment() {
		return new ProfileFragment();
	}
	
	public static OrderFragment newInstanceMyOrderFragment() {
		return new OrderFragment();
	}
	
	private static ChangePasswordFragment newInstanceChangePasswordFragment() {
		return new ChangePasswordFragment();
	}

	/**
	 * Created during construction on the main thread, so its messages run there. Whatever the
	 * server replied, it dismisses pd, clears all saved preferences, starts the login screen and
	 * ends the process.
	 */
	Handler logoutHandler = new Handler(){
		public void handleMessage(android.os.Message msg)
			{
				super.handleMessage(msg);
				pd.dismiss();
				SharedPreferences.Editor editor = sPreferences.edit();
				editor.clear();
				editor.commit();
			    Intent intent = new Intent();
				intent.setClass(GDClubActivity.this, LoginActivity.class);
				startActivity(intent);
				System.exit(0);
				
			}
		};
		
	/**
	 * Checks connectivity first; without it the user only sees the popup and stays signed in.
	 */
	public void logout() {
		
		NetworkHelper network=new NetworkHelper(GDClubActivity.this);
		if(network.checkNetworkStatus())
		{
			
			userLogout();
		}
		else
			popup.
			showAlertPopup(getApplicationContext().
			getString(R.string.internet_valdation_txt), 1);
		
	}
	
	/**
	 * The background thread registers with cloud messaging, sends the logout with that id, then
	 * signals logoutHandler. pd is assigned before the thread starts, so the handler always has a
	 * dialog to dismiss.
	 */
	public void userLogout() {
		pd = ProgressDialog.show(GDClubActivity.this, "", "Please Wait...");
		Thread t = new Thread(){
			@Override
			public void run() {
				super.run();
				
				GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(GDClubActivity.this);
				try {
					registrationId = gcm.register(SENDER_ID);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A failed registration leaves registrationId as it was, null on first use, and
				// the call still goes ahead.
				logoutList = DealWebservices.getuserLogout(userId, registrationId);
				logoutHandler.sendEmptyMessage(0);
			}
		};
		t.start();
	}
	
	/**
	 * Fetches orders only when online; otherwise the popup shows and no fragment is added.
	 */
	public void getOrderList() {
		NetworkHelper network=new NetworkHelper(GDClubActivity.this);
		if(network.checkNetworkStatus())
		{
			new AsyncCaller().execute();
		}
		else
			popup.
			showAlertPopup(getApplicationContext().
			getString(R.string.internet_valdation_txt), 1);
		
	}
	
	/**
	 * Builds a new dialog on every call and stores its views in fields, which AsyncPasswordCaller
	 * reads later.
	 */
	public  void changePassword() {
		final Dialog dialog = mPasswordDialog = new Dialog(GDClubActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.fragment_change_password);
		
		dialog.getWindow().setSoftInputMode(
		   WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mSaveButton=(CustomButton)dialog.findViewById(R.id.btn_save_change_password);
		mCurrentPasswordEditText=(CustomEditText)dialog.findViewById(R.id.edt_currentpassword_change_password);
		mNewPasswordEditText=(CustomEditText)dialog.findViewById(R.id.edt_newpassword_change_password);
		mConfirmNewPasswordEditText=(CustomEditText)dialog.findViewById(R.id.edt_confirm_newpassword_change_password);
		CustomButton mCancelButton=(CustomButton)dialog.findViewById(R.id.cancelBtn);
		
		mSaveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				 // Checks run in order: current, new, then confirmation for "blank", then new
				 // against confirmation. Only the first failure shows a popup, and the request is
				 // sent only when all pass and the device is online.
				 if(CommonUtils.isPasswordValid(mCurrentPasswordEditText.getText().toString().trim()).
				equalsIgnoreCase("blank")){
				 popup.
				 showAlertPopup(getApplicationContext().getString(R.string.error_blank_password), 1);
				 }
				 else if(CommonUtils.isPasswordValid(mNewPasswordEditText.getText().
				toString().trim()).equals("blank")){
				 popup.
				 showAlertPopup(getApplicationContext().getString(R.string.error_blank_password), 1);
				 }
				 else if(CommonUtils.isPasswordValid(mConfirmNewPasswordEditText.getText().
				toString().trim()).equals("blank")){
				 popup.
				 showAlertPopup(getApplicationContext().getString(R.string.error_blank_password), 1);
				 }
				 else if(!mConfirmNewPasswordEditText.getText().
				toString().trim().equals(mNewPasswordEditText.getText().toString().trim())){
				 popup.
				 showAlertPopup(getApplicationContext().getString(R.string.error_match_password), 1);
				 }
				 
				 else{
					 NetworkHelper network=new NetworkHelper(GDClubActivity.this);
					 if(network.checkNetworkStatus())
					 {
						 new AsyncPasswordCaller().execute();
						  }
						 else
						 popup.
						 showAlertPopup(getApplicationContext().
						 getString(R.string.internet_valdation_txt), 1);
						
				 }
				
				
				
			}
		});
		
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog; nothing is sent.
				dialog.dismiss();
				
			}
		});
		
		dialog.show();
		
	}
	
	/**
	 * Shows a progress dialog, loads orders off the UI thread, and on completion sets "Buy" to
	 * "NO", so later taps on the orders row skip the fetch until the flag becomes "YES" again.
	 */
	private class AsyncCaller extends AsyncTask<Void, Void, Void> {
		ProgressDialog pdLoading = new ProgressDialog(GDClubActivity.this);
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdLoading.setMessage("\tRefreshing...");
			pdLoading.show();
		}
		@Override
		protected Void doInBackground(Void... params) {
			orderList = DealWebservices.getOrderList(userId,"");
			CommonUtils.setOrderlist(orderList);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pdLoading.dismiss();
			PreferenceManager.setStringPreference(getApplicationContext(), "Buy", "NO");		
			// menuPosition is still 2 from displayView, so the orders title is used.
			addFragment(newInstanceMyOrderFragment());
		}
	}
	
	/**
	 * Sends the current, new and confirmation texts with the user id, keeping the server reply in
	 * Message for onPostExecute.
	 */
	private class AsyncPasswordCaller extends AsyncTask<Void, Void, Void> {
		ProgressDialog pdLoading = new ProgressDialog(GDClubActivity.this);
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdLoading.setMessage("\tPlease wait...");
			pdLoading.show();
		}
		@Override
		protected Void doInBackground(Void... params) {
			Message = DealWebservices.getChangePasswordInfo(mCurrentPasswordEditText.getText().toString().trim(),
			mNewPasswordEditText.getText().toString().trim(),
			mConfirmNewPasswordEditText.getText().toString().trim(),
			userId);
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pdLoading.dismiss();
			// Only this reply, compared ignoring case, shows a toast and closes the dialog. Any
			// other reply leaves the dialog open and shows nothing.
			if(Message.equalsIgnoreCase("Password Changed Successfully"))
			{
			popup.showToastPopup(Message);	
			mPasswordDialog.dismiss();
			}
		}
	}

	/**
	 * Set by changePassword and read by AsyncPasswordCaller; they hold the most recently opened
	 * password dialog.
	 */
	private Dialog mPasswordDialog;
	private CustomButton mSaveButton;
	private CustomEditText mCurrentPasswordEditText;
	private CustomEditText mNewPasswordEditText;
	private CustomEditText mConfirmNewPasswordEditText;
}
