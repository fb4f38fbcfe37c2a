/*
 * Collects sign-up details, checks them on the main thread, and registers the user from a worker
 * thread before loading store data. A valid submit goes through startSignUp to signUpData, which
 * gets a GCM registration id and calls the sign-up service, leaving the result in signUpList for
 * signUpHandler. On a positive user id the handler saves the profile to the "CurrentUser"
 * preferences and starts AsyncSigninCaller, which fetches products and orders and opens
 * GDClubActivity only when products came back. The progress dialog pd is opened in signUpData; the
 * handler and the task dismiss it on each of their outcomes.
 */
package com.alletra.dealoftheday;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.alletra.dealoftheday.form.OrderForm;
import com.alletra.dealoftheday.form.ProductForm;
import com.alletra.dealoftheday.form.SignUpForm;
import com.alletra.dealoftheday.utils.CommonUtils;
import com.alletra.dealoftheday.uttility.AlertPopup;
import com.alletra.dealoftheday.uttility.DealWebservices;
import com.alletra.dealoftheday.uttility.EmailValidator;
import com.alletra.dealoftheday.uttility.NetworkHelper;

import java.io.IOException;
import java.util.ArrayList;

public class ActivitySignup extends Activity implements View.OnClickListener{
	
	
	private EditText userName,emailId,contactTxt,passTxt,cPassTxt;
	private Button SubmitBtn,cancelBtn;
	private SharedPreferences sPreferences;
	private SignUpForm form;
	private ArrayList<SignUpForm> signUpList;
	private AlertPopup popup;
	private ProgressDialog pd;
	private EmailValidator validator;
	/**
	 * Filled from CommonUtils and preferences in AsyncSigninCaller.onPreExecute and then sent with
	 * the version information; userId is also set by signUpHandler.
	 */
	private String DeviceName,DeviceVersion,GCMID,ApplicationVersion,userId;
	private ArrayList<ProductForm> productList = new ArrayList<ProductForm>();
	private ArrayList<OrderForm> orderList = new ArrayList<OrderForm>();
	/**
	 * Stays null when GCM registration throws, and is then sent with the sign-up call and saved
	 * under GCMID.
	 */
	private String registrationId = null;
	/**
	 * Trimmed copies of the inputs, taken in onClick and read later by the sign-up thread.
	 */
	private String emailStr="",userStr="",contactStr="",passStr="",cPassStr="";
	
	 /**
	  * The sender id passed to gcm.register in signUpData.
	  */
	 protected String SENDER_ID = "YOUR_GCM_SENDER_ID";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_signup);
		CommonUtils.setStatusBarColor(findViewById(R.id.statusBarBackground),this,0);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);		
		popup = new AlertPopup(this);
		// The same preferences file is reopened in signUpHandler and read back by
		// AsyncSigninCaller.
		sPreferences=getSharedPreferences("CurrentUser", Context.MODE_PRIVATE);
		userName=(EditText)findViewById(R.id.nameEdit);
		passTxt=(EditText)findViewById(R.id.passEdit);
		cPassTxt=(EditText)findViewById(R.id.cPassEdit);
		emailId=(EditText)findViewById(R.id.emailEdit);
		contactTxt=(EditText)findViewById(R.id.phoneEdit);

		SubmitBtn=(Button)findViewById(R.id.submitBtn);
		SubmitBtn.setOnClickListener(this);

		cancelBtn=(Button)findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(this);

		// Sends one screen view and one event hit when the screen opens.
		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		Tracker mTracker = application.getDefaultTracker();
		mTracker.setScreenName("Activity Name: " + "ActivitySignup");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("Action")
							.setAction("Share")
							.build());

	}

	private void signUpData()
	{
		// Shown on the main thread before the worker starts, so it covers the whole flow until the
		// handler, the async task or the no-network branch dismisses it.
		pd = ProgressDialog.show(ActivitySignup.this, "", "Please Wait...");
		Thread myThread = new Thread() {
	        public void run() {
	            super.run();
	            NetworkHelper network = new NetworkHelper(
						ActivitySignup.this);
				if (network
						.checkNetworkStatus()) {

					String modelNo = getDeviceName();
					GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(ActivitySignup.this);
					try {
						// A blocking network call, so it runs on this worker thread; on
						// IOException the id stays null and sign-up still goes ahead.
						registrationId = gcm.register(SENDER_ID);
					} catch (IOException e) {
						e.printStackTrace();
					}

					// The result goes into a field, not into the message: message 0 only signals
					// completion and the handler reads signUpList.
					signUpList=DealWebservices.getUserSignUP(emailStr, "application", contactStr,"","","","",userStr,modelNo,registrationId,passStr);
					signUpHandler.sendEmptyMessage(0);		

				} else {
					
					// The dialog and popup belong to the main thread, so the failure is reported
					// through runOnUiThread.
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							popup.showAlertPopup(getApplicationContext().getString(R.string.internet_valdation_txt), 1);
						}
					});
				}

	       }
	    };
	    myThread.start();
	}

	/**
	 * Example: manufacturer "acme" with model "acme X1" gives "Acme X1", while model "Z2" gives
	 * "Acme Z2". The prefix test is case-sensitive.
	 */
	public String getDeviceName() {
		  String manufacturer = Build.MANUFACTURER;
		  String model = Build.MODEL;
		  if (model.startsWith(manufacturer)) {
		   return capitalize(model);
		  } else {
		   return capitalize(manufacturer) + " " + model;
		  }
		 }
		 /**
		  * Null or empty input returns ""; only the first character is changed.
		  */
		 private String capitalize(String s) {
		  if (s == null || s.length() == 0) {
		   return "";
		  }
		  char first = s.charAt(0);
		  if (Character.isUpperCase(first)) {
		   return s;
		  } else {
		   return Character.toUpperCase(first) + s.substring(1);
		  } 
		}

	/**
	 * Created together with the activity, so handleMessage runs on the main thread, where the
	 * views, preferences and AsyncTask can be used.
	 */
	@SuppressLint("HandlerLeak") Handler signUpHandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {

			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(SubmitBtn.getWindowToken(), 0);
			
			try {

				// Success means the first entry carries a numeric user id greater than zero. Any
				// other id shows the server's message instead; no entry asks to try later.
				if(signUpList.size() > 0)
				{
					
					form=signUpList.get(0);
					userId=form.getUserId();
					// A non-numeric id throws here and ends in the catch below, which asks to try later.
					if(Integer.parseInt(userId) > 0)
					{
						sPreferences = getSharedPreferences("CurrentUser",Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sPreferences.edit();
						editor.putString("LoginWith", "application");
						editor.putString("UserId", userId);
						editor.putString("UserName", form.getUserName());
						editor.putString("Contact", form.getUserContact());
						editor.putString("Email", form.getUserEmail());
						editor.putString("GCMID", registrationId);
						// commit finishes before AsyncSigninCaller starts, so its onPreExecute
						// reads back the UserId just written. A null registrationId makes
						// putString remove GCMID, and the task then reads it as "".
						CommonUtils.setlogingvalue(0);
						editor.commit();
						new AsyncSigninCaller().execute();	
					}
					else
					{
						// The server's message is shown and the user stays on the form to correct
						// it.
						popup.showToastPopup(form.getMessage());
						pd.dismiss();
					}
				}
				else
				{
					
					pd.dismiss();
					popup.showAlertPopup("Please try later",1);
				}
			}
			catch(Exception e)
			{
				pd.dismiss();
				popup.showAlertPopup("Please try later",1);
			}
		}
	};
		
	
/**
	 * 
	 * Background Async Caller that loads products and orders for the
	 * newly signed-up user and sends the version information.
	 *
	 */
	private class AsyncSigninCaller extends AsyncTask<Void, Void, Void>
	{	
		/**
		 * Runs on the main thread before doInBackground and copies the device, version and stored
		 * user values into activity fields for the version report.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DeviceName = CommonUtils.getDeviceName();
			DeviceVersion = CommonUtils.getDeviceVersion();
			ApplicationVersion = String.valueOf(CommonUtils.getApplicationVersion(getApplicationContext()));
			GCMID = sPreferences.getString("GCMID", "");
			userId = sPreferences.getString("UserId", "");
		}
		@Override
		protected Void doInBackground(Void... params)
		{	
			// Both lists are kept in the activity fields and handed to CommonUtils. Only
			// productList decides the outcome; the version report's result is ignored.
			productList = DealWebservices.getProductInfo("");
			CommonUtils.setProductlist(productList);
			orderList = DealWebservices.getOrderList(sPreferences.getString("UserId", ""), "");
			CommonUtils.setOrderlist(orderList);
			DealWebservices.sendVersionInformation(userId, GCMID, ApplicationVersion, DeviceVersion, DeviceName);
			return null;
		}
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			
			// Sign-up is already saved at this point. An empty product list still keeps the user
			// on this screen with an alert instead of moving on.
			if(productList.size() > 0)
			{
				pd.dismiss();
				Intent intent=new Intent(ActivitySignup.this,GDClubActivity.class);
				startActivity(intent);
				ActivitySignup.this.finish();
			}
			else
			{
				pd.dismiss(); 
				popup.showAlertPopup("Please try later",1);
			}
		}
	}
	
	
	/** 
	 *  
	 * Starts the sign-up request if the network is available,
	 * otherwise shows the network alert.
	 *  
	 * @param emailId 
	 */  
	private void startSignUp(String emailId){
		// The network is checked here so the alert appears without opening a dialog; signUpData
		// checks it again on its worker thread.
		NetworkHelper network = new NetworkHelper(
				ActivitySignup.this);
		if (network
				.checkNetworkStatus()) {
			signUpData();
		} else {
			
			popup.showAlertPopup(getApplicationContext().getString(R.string.internet_valdation_txt), 1);			
		}
	}
	
	@Override
	public void onClick(View v) {

		// Checks run in a fixed order: name, contact, email, password, confirmation. The first
		// failure shows its alert and focuses that field, and only a fully valid form reaches
		// startSignUp.
		if(v==SubmitBtn)
		{   
			// Popup and validator are rebuilt on each submit click.
			validator=new EmailValidator();
			popup = new AlertPopup(this);
			emailStr=emailId.getText().toString().trim();
			userStr=userName.getText().toString().trim();
			contactStr=contactTxt.getText().toString().trim();
			passStr=passTxt.getText().toString().trim();
			cPassStr=cPassTxt.getText().toString().trim();
		
			if(userStr.equals(""))
			{	
				popup.showAlertPopup(getApplicationContext().getString(R.string.user_valdation_txt1), 1);
				userName.requestFocus();
			}
			else if(contactStr.equals(""))
			{	
				popup.showAlertPopup(getApplicationContext().getString(R.string.user_valdation_txt2), 1);
				contactTxt.requestFocus();
			}
			else if( contactStr.length() < 10)
			{	
				popup.showAlertPopup(getApplicationContext().getString(R.string.user_valdation_txt11), 1);
				contactTxt.requestFocus();
			}
			else if(emailStr.equals(""))
			{	
				popup.showAlertPopup(getApplicationContext().getString(R.string.user_valdation_txt), 1);
				emailId.requestFocus();
			}
			else if(!validator.emailValidator(emailStr))
			{	
				popup.showAlertPopup("Please enter valid Email ID", 1);
				emailId.requestFocus();
			}
			else if(passStr.equals(""))
			{	
				popup.showAlertPopup(getApplicationContext().getString(R.string.user_valdation_txt8), 1);
				passTxt.requestFocus();
			}
			else if(cPassStr.equals(""))
			{	
				popup.showAlertPopup(getApplicationContext().getString(R.string.user_valdation_txt9), 1);
				cPassTxt.requestFocus();
			}
			else if(!passStr.equals(cPassStr))
			{	
				popup.showAlertPopup(getApplicationContext().getString(R.string.user_valdation_txt10), 1);
				passTxt.requestFocus();
			}
			
			else
			{
			startSignUp(emailStr);
			}
		
		}
		else if(v==cancelBtn)
		{
			// Finishing after the start keeps this screen out of the back stack.
			Intent intent=new Intent();
			intent.setClass(this,LoginActivity.class);
			startActivity(intent);
			ActivitySignup.this.finish();
			
			
		}
	}


}
