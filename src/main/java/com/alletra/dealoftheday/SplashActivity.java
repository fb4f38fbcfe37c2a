/*
 * Shows a splash screen, then decides where the user goes. After a fixed delay it checks the
 * stored login. A user with no login is sent to the login screen. A logged-in user with a
 * connection gets a server version check. A newer server version brings up an update prompt.
 * Otherwise, or when the user declines the update, a second background task loads products and
 * orders into CommonUtils, reports device details and opens the club screen. The activity fields
 * carry the parsed app version, the incoming product id and the progress dialog across these
 * steps.
 */
package com.alletra.dealoftheday;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alletra.dealoftheday.form.OrderForm;
import com.alletra.dealoftheday.form.ProductForm;
import com.alletra.dealoftheday.utils.CommonUtils;
import com.alletra.dealoftheday.uttility.AlertPopup;
import com.alletra.dealoftheday.uttility.DealWebservices;
import com.alletra.dealoftheday.uttility.NetworkHelper;

import java.util.ArrayList;

public class SplashActivity extends Activity {
	
	/**
	 * Delay in milliseconds before the login check runs, so the splash stays up for 3 seconds.
	 */
	public final static int SPLASH_DISPLAY_TIME = 3000;
	
	private Intent loginIntent;
	
	private AlertPopup popup;
	private ProgressBar pbar;
	
	private SharedPreferences sPreferences;
	private String userId;
	private String DeviceName;
	private String DeviceVersion;
	private String ApplicationVersion;
	private String GCMID;
	/**
	 * The app's versionName parsed as a float; the server version is compared against it.
	 */
	private float version;
	
	private ArrayList<ProductForm> productList=new ArrayList<ProductForm>();
	private ArrayList<OrderForm> orderList=new ArrayList<OrderForm>();
	private Dialog progress;
	// Runs the splash delay; a screen left before it ends drops it.
	private final Handler delay = new Handler();
	/**
	 * Taken from the "Product_id" extra, or left empty when the launching intent has no extras;
	 * the first AsyncSplashCaller run uses it and then clears it.
	 */
	String productId="";
	/**
	 * Screen width in pixels, read in onCreate and used to size the update dialog.
	 */
	int width;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		// A window feature has to be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		width = displaymetrics.widthPixels;
		setContentView(R.layout.activity_splash);
		
		 Bundle extras = getIntent().getExtras();
		    if (extras != null) {
			 productId= extras.getString("Product_id");
		    }
		   
		TextView versionTxt=(TextView)findViewById(R.id.versionTxt);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		pbar=new ProgressBar(this, null,android.R.attr.progressBarStyleSmall);
		pbar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		int padding=getResources().getDimensionPixelOffset(R.dimen.activity_vertical_margin);
		pbar.setPadding(padding, padding, padding, padding);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(500, 10);
		pbar.setLayoutParams(params);
		
		 // A title-less, transparent dialog at the bottom of the screen that holds only the small
		 // progress bar; the delayed runnable shows it and each exit path dismisses it.
		 progress = new Dialog(this);
		 WindowManager.LayoutParams par = progress.getWindow().getAttributes();
		 //Set your own gravity
		 par.gravity = Gravity.BOTTOM | Gravity.CENTER; 
		 progress.getWindow().setAttributes(par);
		 progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 progress.setContentView(pbar);
		 progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	
		try 
		{
			    String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			    
			    // For a versionName of "1.2" this gives 1.2f and the label reads "V.1.2".
			    version=Float.valueOf(versionName);
			    versionTxt.setText("V."+version);
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
		
            sPreferences = this.getSharedPreferences("CurrentUser", MODE_PRIVATE);
		    
			popup=new AlertPopup(this);
		      // Runs on the main thread once SPLASH_DISPLAY_TIME has passed; every branch either
		      // starts a task, shows an alert or leaves for the login screen.
		      delay.postDelayed(new Runnable() 
		      {
		          @Override
		          public void run() {
		        	  progress.show();
		        	  if (checkLoginInfo())
		        	  {
		        		  NetworkHelper network=new NetworkHelper(SplashActivity.this);
		        		  if(network.checkNetworkStatus())
		        		  {
		        			  CommonUtils.setlogingvalue(1);
		        			  new AsyncVersionCaller().execute();
		        		  }
		        		 
		        		  else
		        		  {
		        			  popup.showAlertPopup(getApplicationContext().getString(R.string.internet_valdation_txt), 1);	
		        		  }
		        	  }
		        	  else
		        	  {
		        		  loginIntent=new Intent(SplashActivity.this,LoginActivity.class);		        		
		        		  startActivity(loginIntent);
		        		  progress.dismiss();
		        		  finish();
		        	  }
		          }
		      }, SPLASH_DISPLAY_TIME);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending splash runnable so it can't show dialogs or start tasks for an
		// activity that is already gone.
		delay.removeCallbacksAndMessages(null);
	}

	  /**
	   * Builds the update prompt shown when the server reports a newer version; the user must
	   * answer with a button, because touches outside the dialog don't close it.
	   */
	  private void VersionCallerdilog()
	    {
		  
			  final Dialog dialog = new Dialog(this);
			  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			  LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			  View popupView = layoutInflater.inflate(R.layout.version_popup,
			  null,false);
			  dialog.setCanceledOnTouchOutside(false);
			  dialog.setContentView(popupView);
			  // Makes the dialog seven eighths of the screen width; on a 1080 px screen that is
			  // 1080 - 135 = 945 px.
			  dialog.getWindow().setLayout(width-(width/8), WindowManager.LayoutParams.WRAP_CONTENT);
			  dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			 Button btnYes=(Button)dialog.findViewById(R.id.btnYes);
			 Button btnNo=(Button)dialog.findViewById(R.id.btnNo);
			 btnYes.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the app URL from resources in a browser and leaves the dialog open, so
					// the user can still choose No on return.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.appurl)));
					startActivity(browserIntent);
				}
			});
			 btnNo.setOnClickListener(new View.OnClickListener()
			 {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					progress.show();
					// Declining the update carries on with the normal data load.
					new AsyncSplashCaller().execute();
				}
			});
			 dialog.show();
	    }
	/**
	 * Counts a user as logged in only when the "CurrentUser" preferences hold a "UserId" key; any
	 * exception counts as not logged in.
	 */
	private final boolean checkLoginInfo()
	{
		boolean flag = true;
		
		try
		{
			 flag = sPreferences.contains("UserId");
		}
		catch(NullPointerException npe)
		{
			npe.printStackTrace();
			flag = false;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}
	
	/**
	 * Loads the data the club screen needs, then moves on to it.
	 */
	private class AsyncSplashCaller extends AsyncTask<Void, Void, Void> 
	{
        @Override
        protected void onPreExecute() 
        {
            super.onPreExecute();
  
      		// Reads device and user details on the main thread before the background work sends
      		// them.
      		DeviceName=CommonUtils.getDeviceName();
      		DeviceVersion=CommonUtils.getDeviceVersion();
      		ApplicationVersion=String.valueOf(CommonUtils.getApplicationVersion(getApplicationContext()));
      		GCMID=sPreferences.getString("GCMID", "");
      		userId=sPreferences.getString("UserId","");
        }
       
        @Override
        protected Void doInBackground(Void... arg0) 
        {
        	productList=DealWebservices.getProductInfo(productId);
        	// Cleared after one use so a retry doesn't fetch the same product again.
        	productId="";
        	CommonUtils.setProductlist(productList); 
        	orderList=DealWebservices.getOrderList(sPreferences.getString("UserId", ""), "");
    		CommonUtils.setOrderlist(orderList);
    		 DealWebservices.sendVersionInformation(userId, GCMID, ApplicationVersion,DeviceVersion, DeviceName);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        	// Only a non-empty product list opens the club screen and closes the splash; otherwise
        	// the user sees an alert and stays here.
        	if(productList.size()>0)
			{
        		Intent intent = new Intent(SplashActivity.this,GDClubActivity.class);
				startActivity(intent);
				finish();
			}
        	else
        	{
        		popup.showAlertPopup("Please try later", 1);
        	}
    		progress.dismiss();
        }
	}
	
	 /**
	  * Asks the server for the current app version so the update prompt can be shown before any
	  * data loads.
	  */
	 private class AsyncVersionCaller extends AsyncTask<String, String, String>
	    {

		 @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	           
	        }
			@Override
			protected String doInBackground(String... uri) 
			{
				return DealWebservices.CheckAppRunningVesrion("runningversion.php");
			}
			@Override
			protected void onPostExecute(String result) 
	        {
	            super.onPostExecute(result);
	            if(result!=null)
	            {
	            	float resultVersion=Float.valueOf(result);
	            	// For example, a server result of "1.3" against a local 1.2 brings up the
	            	// prompt; an equal or lower version goes straight to loading.
	            	if(resultVersion>version)
	            	{
	            		progress.dismiss();
	            		VersionCallerdilog();
	            	}
	            	else
	            	{
	            		 new AsyncSplashCaller().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	            	}
	            }
	            else
	            {
	            	// When no version comes back, loading goes ahead without the prompt.
	            	new AsyncSplashCaller().execute();
	            }
	        }

	    }
}
