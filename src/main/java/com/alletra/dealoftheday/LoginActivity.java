/*
 * Signs a user in by email and password, Facebook or Google+, then preloads products and orders
 * and opens GDClubActivity. Email login calls DealWebservices.getuserLogin on a worker thread and
 * posts to loginHandler. The Facebook and Google paths fetch a profile and call userSignUp with a
 * fixed password marker, and the result goes to signUpHandler. Both handlers commit the user to
 * the "CurrentUser" preferences and start AsyncLoginCaller. Fields such as userEmail, password,
 * strSource and registrationId carry state between the UI thread, worker threads and handlers.
 * registrationId comes from a GCM thread started in onCreate and may still be null when a login
 * starts.
 */
package com.alletra.dealoftheday;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.People.LoadPeopleResult;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;
import com.alletra.dealoftheday.form.ForgotForm;
import com.alletra.dealoftheday.form.LoginForm;
import com.alletra.dealoftheday.form.OrderForm;
import com.alletra.dealoftheday.form.ProductForm;
import com.alletra.dealoftheday.form.SignUpForm;
import com.alletra.dealoftheday.utils.CommonUtils;
import com.alletra.dealoftheday.uttility.AlertPopup;
import com.alletra.dealoftheday.uttility.DealWebservices;
import com.alletra.dealoftheday.uttility.EmailValidator;
import com.alletra.dealoftheday.uttility.NetworkHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements ConnectionCallbacks,
		OnConnectionFailedListener, OnClickListener,
		ResultCallback<People.LoadPeopleResult> {

	/**
	 * Request code for the Google resolution activity; onActivityResult sends any other request
	 * code to the Facebook callback.
	 */
	private static final int RC_SIGN_IN = 0;
	private Facebook facebook;
	private GoogleApiClient mGoogleApiClient;
	private AsyncFacebookRunner mAsyncRunner;
	private ProgressDialog mConnectionProgressDialog;
	private ConnectionResult mConnectionResult;
	private EditText userTxt, passTxt;
	private Button loginBtn, signUpBtn, forgotBtn;
	private TextView facebookTxt, googleTxt;
	private SharedPreferences sPreferences;
	/**
	 * Set by the first back press and cleared 2000 ms later, so only a second press inside that
	 * window leaves the screen.
	 */
	private boolean doubleBackToExitPressedOnce = false;
	/**
	 * mIntentInProgress stops new ConnectionResults from being stored while a resolution activity
	 * is open. signedInUser marks that the user asked for Google sign-in, so onConnectionFailed
	 * resolves the error at once instead of only storing it.
	 */
	private boolean mIntentInProgress, signedInUser;
	private int height, width;
	private DisplayMetrics metrics;
	private Display display;
	/**
	 * Written by the click handler and by the Facebook and Google profile callbacks, then read by
	 * the worker threads in userLogin and userSignUp; strSource is saved as "LoginWith".
	 */
	private String userId, userName, userEmail, password, strSource;
	private ArrayList<LoginForm> loginList = new ArrayList<LoginForm>();
	private ArrayList<ProductForm> productList = new ArrayList<ProductForm>();
	private ArrayList<OrderForm> orderList = new ArrayList<OrderForm>();
	private ArrayList<ForgotForm> forgotList = new ArrayList<ForgotForm>();
	private LoginForm form = null;
	private EmailValidator validator;
	/**
	 * Filled in by the thread started in mFindGcmID; it stays null until registration finishes or
	 * if it fails, and whatever value it holds is sent to the services and saved as "GCMID".
	 */
	private String registrationId = null;
	protected String SENDER_ID = "YOUR_GCM_SENDER_ID"; // GCM sender ID
	protected String emailIdStr = "";
	private String APP_ID = "YOUR_FACEBOOK_APP_ID";
	private AlertPopup popup;
	private String DeviceName, DeviceVersion, ApplicationVersion, GCMID;
	private Button mSend;
	private EditText mEmailAddress;
	private ArrayList<SignUpForm> signUpList;
	private SignUpForm mSignUpForm;

	/**
	 * Created on the UI thread, so the message that userLogin's worker sends after replacing
	 * loginList is handled on the main thread, where the dialog and toasts can be touched.
	 */
	@SuppressLint("HandlerLeak")
	Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(loginBtn.getWindowToken(), 0);
			 
			// An empty list means the service gave nothing back; the dialog is dismissed and the
			// user is asked to retry.
			if (loginList.size() > 0) {
				form = loginList.get(0);
				// Only the first entry's message decides the outcome. On "success" each entry is
				// written to the same keys in turn, so with several entries the last one's values
				// remain.
				if (loginList.get(0).getMessage().equalsIgnoreCase("success")) {
					for (int i = 0; i < loginList.size(); i++) {
						form = loginList.get(i);
						SharedPreferences.Editor editor = sPreferences.edit();
						editor.putString("LoginWith", strSource);
						editor.putString("UserId", form.getUserId());
						editor.putString("UserName", form.getUserName());
						editor.putString("Contact", form.getMobile());
						editor.putString("Email", form.getEmail());
						editor.putString("Add", form.getUserAdd());
						editor.putString("GCMID", registrationId);
						editor.putString("Pincode", form.getUserPincode());
						editor.putString("City", form.getUserCity());
						editor.putString("State", form.getUserState());
						CommonUtils.setlogingvalue(0);
						editor.commit();
					}
				} else if(loginList.get(0).getMessage().equalsIgnoreCase("Password not matched")){
					Toast.makeText(getApplicationContext(), "Invalid Password!",
							Toast.LENGTH_LONG).show();
					mConnectionProgressDialog.dismiss();
					return;
				}
				else if(loginList.get(0).getMessage().equalsIgnoreCase("email_id not found")){
					Toast.makeText(getApplicationContext(), "Invalid Email Id!",
							Toast.LENGTH_LONG).show();
					mConnectionProgressDialog.dismiss();
					return;
				}
				else {
					Toast.makeText(getApplicationContext(), form.getMessage(),
							Toast.LENGTH_LONG).show();
					mConnectionProgressDialog.dismiss();
					return;
				}
			} else {
				popup.showAlertPopup("Please try later", 1);
				mConnectionProgressDialog.dismiss();
				return;
			}
			// Reached only on success; the progress dialog stays up until AsyncLoginCaller
			// finishes loading products.
			new AsyncLoginCaller().execute();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		popup = new AlertPopup(this);
		// Turns on StrictMode's default detection with log penalties, so disk or network access on
		// the main thread is reported in the log.
		StrictMode.enableDefaults();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		CommonUtils.setStatusBarColor(findViewById(R.id.statusBarBackground),
				LoginActivity.this, 0);
		// Logs a Base64 SHA digest of each signing certificate of this package, which is the key
		// hash form Facebook login works with; a missing package or missing algorithm is ignored.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.alletra.dealoftheday", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.i("KeyHash:",
						Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}

		facebook = new Facebook(APP_ID);
		NetworkHelper ntwObj = new NetworkHelper(LoginActivity.this);
		// GCM registration starts only when the network is up at creation; otherwise
		// registrationId stays null for the life of this activity.
		if (ntwObj.checkNetworkStatus()) {
			mFindGcmID();
		} else {
			popup.showAlertPopup(getApplicationContext().getString(
					R.string.internet_valdation_txt), 1);
		}
		mAsyncRunner = new AsyncFacebookRunner(facebook);

		// Built here but connected in onStart; results arrive in onConnected or onConnectionFailed
		// below.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(Plus.API)
				.addScope(Plus.SCOPE_PLUS_LOGIN).build();
		signedInUser = false;
		// An unshown dialog, so dismiss() calls made before any login have an object; the login
		// paths replace it with ProgressDialog.show.
		mConnectionProgressDialog = new ProgressDialog(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		sPreferences = getSharedPreferences("CurrentUser", MODE_PRIVATE);
		userTxt = (EditText) findViewById(R.id.userTxt);
		userTxt.setFocusable(true);

		passTxt = (EditText) findViewById(R.id.passTxt);
		passTxt.setFocusable(true);
		loginBtn = (Button) findViewById(R.id.loginBtn);
		loginBtn.setOnClickListener(this);

		signUpBtn = (Button) findViewById(R.id.signUpBtn);
		signUpBtn.setOnClickListener(this);

		forgotBtn = (Button) findViewById(R.id.forgotBtn);
		forgotBtn.setOnClickListener(this);

		facebookTxt = (TextView) findViewById(R.id.facebookTxt);
		facebookTxt.setOnClickListener(this);
		googleTxt = (TextView) findViewById(R.id.googleTxt);
		googleTxt.setOnClickListener(this);

		// Pressing "Done" on the password keyboard runs the same checks and login as the button;
		// returning true consumes the action.
		passTxt.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean flag = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					loginBtn.performClick();
					flag = true;
				}
				return flag;
			}
		});
		// Sends one screen view and one "Action"/"Share" event each time the activity is created;
		// the cast needs the application class to be AnalyticsApplication.
		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		Tracker mTracker = application.getDefaultTracker();
		mTracker.setScreenName("Screen NameActivityLogin");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		mTracker.send(new HitBuilders.EventBuilder().setCategory("Action")
				.setAction("Share").build());
	}

	/**
	 * Runs gcm.register off the main thread because it blocks on the network; on IOException the
	 * trace is printed and registrationId keeps its old value.
	 */
	private void mFindGcmID() {
		Thread myThread = new Thread() {

			@Override
			public void run() {
				super.run();
				GoogleCloudMessaging gcm = GoogleCloudMessaging
						.getInstance(LoginActivity.this);

				try {
					registrationId = gcm.register(SENDER_ID);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		};

		myThread.start();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each start tries to connect; a successful connection runs onConnected, which starts the
		// Google profile fetch.
		mGoogleApiClient.connect();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mGoogleApiClient.isConnected()) {
			// The default account is cleared before disconnecting, so the next connect has to go
			// through account selection again.
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			mGoogleApiClient.disconnect();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}

	@Override
	public void onBackPressed() {
		// Second press within 2000 ms: opens the home screen in a new task and finishes this
		// activity.
		if (doubleBackToExitPressedOnce) {
			super.onBackPressed();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		} else {
			this.doubleBackToExitPressedOnce = true;
			Toast.makeText(this, "Press Back again to exit!",
					Toast.LENGTH_SHORT).show();
			// A main-thread Handler resets the flag after 2000 ms, which closes the window for the
			// second press.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					doubleBackToExitPressedOnce = false;
				}
			}, 2000);
		}
	}

	/* A helper method to resolve the current ConnectionResult error. */
	private void resolveSignInError() {
		// A resolution is started only when the result offers one; its outcome comes back to
		// onActivityResult with RC_SIGN_IN.
		if (mConnectionResult.hasResolution()) {
			try {
				mIntentInProgress = true;
				mConnectionResult.startResolutionForResult(this, RC_SIGN_IN);
			} catch (SendIntentException e) {
				// The intent was canceled before it was sent. Return to the
				// default
				// state and attempt to connect to get an updated
				// ConnectionResult.
				mIntentInProgress = false;
				mGoogleApiClient.connect();
			}
		}
	}

	@Override
	public void onClick(View view) {
		validator = new EmailValidator();
		if (view == loginBtn) {
			userEmail = userTxt.getText().toString().trim();
			password = passTxt.getText().toString().trim();

			// Checks run in order: both fields empty gives one combined message, then an empty
			// email, then the email format, then an empty password. The network is checked only
			// after all of these pass.
			if (userEmail.equals("") && password.equals("")) {
				popup.showAlertPopup(getApplicationContext().getString(
						R.string.user_password_valdation_txt), 1);
			} else if (userEmail.equals("")) {
				popup.showAlertPopup(getApplicationContext().getString(
						R.string.user_valdation_txt), 1);
			} else if (!validator.emailValidator(userEmail)) {
				popup.showAlertPopup("Please enter valid email Id",
						1);
			} else if (password.equals("")) {
				popup.showAlertPopup(getApplicationContext().getString(
						R.string.password_valdation_txt), 1);
			} else {
				NetworkHelper ntwObj = new NetworkHelper(LoginActivity.this);
				if (ntwObj.checkNetworkStatus()) {
					strSource = "application";
					// Login type 0 is sent to the service as the string "0".
					userLogin(0);
				} else {
					popup.showAlertPopup(getApplicationContext().getString(
							R.string.internet_valdation_txt),
							1);
				}
			}
		} else if (view == facebookTxt) {
			NetworkHelper ntwObj = new NetworkHelper(LoginActivity.this);
			if (ntwObj.checkNetworkStatus()) {
				strSource = "facebook";
				// strSource is set before the provider flow starts, so the handler later saves the
				// right "LoginWith" value.
				facebookLogin();
			} else {
				popup.showAlertPopup(getApplicationContext().getString(
						R.string.internet_valdation_txt), 1);
			}
		}

		else if (view == googleTxt) {
			NetworkHelper ntwObj = new NetworkHelper(LoginActivity.this);
			if (ntwObj.checkNetworkStatus()) {
				strSource = "google";
				googlePlusLogin();
			} else {
				popup.showAlertPopup(getApplicationContext().getString(
						R.string.internet_valdation_txt), 1);
			}
		}

		else if (view == signUpBtn) {
			// Sign-up replaces this screen; because this activity finishes, Back from sign-up does
			// not return here.
			Intent intent = new Intent(this, ActivitySignup.class);
			startActivity(intent);
			finish();
		} else if (view == forgotBtn) {
			showForgotPassword();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(forgotBtn.getWindowToken(), 0);
		}
	}

	/**
	 * Shows a modal progress dialog, then calls the login service on a plain thread. The result is
	 * handed over through loginList and an empty message to loginHandler, and each branch there
	 * dismisses the dialog or passes it on to AsyncLoginCaller.
	 */
	public void userLogin(final int Logintype) {

		mConnectionProgressDialog = ProgressDialog.show(this, "",
				"Please Wait...");
		Thread t = new Thread() {
			@Override
			public void run() {
				super.run();
				loginList = DealWebservices.getuserLogin(userEmail, password,
						registrationId, String.valueOf(Logintype));
				loginHandler.sendEmptyMessage(0);
			}

		};
		t.start();
	}

	/**
	 * Shared by both social paths. It sends the email, source, display name, device name, GCM id
	 * and password marker, with five empty strings, and signUpHandler handles the result. It shows
	 * no dialog of its own; the caller shows one first.
	 */
	public void userSignUp() {
		Thread t = new Thread() {
			@Override
			public void run() {
				super.run();
				signUpList = DealWebservices.getUserSignUP(userEmail, strSource,
						"", "", "", "", "", userName, getDeviceName(),
						registrationId, password);
				signUpHandler.sendEmptyMessage(0);
			}
		};
		t.start();
	}

	private void googlePlusLogin() {
		// While a connection attempt is still running the click is ignored; otherwise the user's
		// request is marked and the stored connection error is resolved.
		if (!mGoogleApiClient.isConnecting()) {
			signedInUser = true;
			resolveSignInError();
		}
	}

	private void facebookLogin() {
		// Authorization starts only when there is no valid session; with a valid session the click
		// does nothing.
		if (!facebook.isSessionValid()) {
			String[] PERMISSIONS = { "email", "user_photos",
					"publish_actions" };
			facebook.authorize(this, PERMISSIONS, new DialogListener() {
				@Override
				public void onCancel() {
				}

				@Override
				public void onComplete(Bundle values) {
					// After authorization the progress dialog covers both the profile request and
					// the sign-up that follows it.
					mConnectionProgressDialog = ProgressDialog.show(
							LoginActivity.this, "", "Please Wait...");
					getFacebookProfileInformation();
				}

				@Override
				public void onError(DialogError error) {
				}

				@Override
				public void onFacebookError(FacebookError fberror) {
				}
			});
		}
	}

	@SuppressWarnings("deprecation")
	public void getFacebookProfileInformation() {

		Bundle params = new Bundle();
		// The fields parameter limits the Graph "me" response; only name and email are read below.
		params.putString("fields",
				"id,name,email,gender,birthday,location,locale,timezone");

		mAsyncRunner.request("me", params, new RequestListener() {
			@Override
			public void onComplete(String response, Object state) {
				Log.d("Profile", response);
				try {
					JSONObject profile = new JSONObject(response);
					userName = profile.getString("name");
					userEmail = profile.getString("email");
					// getString throws JSONException when name or email is missing, and then
					// userSignUp is not called.
					password = "FB_LOGIN";
					userSignUp();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onIOException(IOException e, Object state) {

			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e,
					Object state) {

			}

			@Override
			public void onMalformedURLException(MalformedURLException e,
					Object state) {

			}

			@Override
			public void onFacebookError(FacebookError e, Object state) {

			}
		});
	}

	/**
	 * Runs on AsyncGPLoginCaller's worker thread. The loadVisible result goes to onResult, which
	 * only logs it. The sign-up data comes from getCurrentPerson and the account name; when there
	 * is no current person, no sign-up is made.
	 */
	public void getGoogleProfileInformation() {
		try {
			System.out.println(Plus.PeopleApi
					.getCurrentPerson(mGoogleApiClient));
			Plus.PeopleApi.loadVisible(mGoogleApiClient, null).setResultCallback(this);
			System.out.println(Plus.PeopleApi
					.getCurrentPerson(mGoogleApiClient));
			if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
				System.out.println("Inside");
				Person currentPerson = Plus.PeopleApi
						.getCurrentPerson(mGoogleApiClient);

				userName = currentPerson.getDisplayName();
				userEmail = Plus.AccountApi.getAccountName(mGoogleApiClient);
				// Fixed marker sent as the password so the service can tell a Google sign-up from
				// an email one.
				password = "GPLUS_LOGIN";
				userSignUp();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a display name. When the model already starts with the manufacturer (case-sensitive),
	 * manufacturer "Acme" and model "Acme X1" give "Acme X1". Otherwise manufacturer "acme" and
	 * model "X1" give "Acme X1".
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
	 * Upper-cases only the first character, for example "nexus" becomes "Nexus"; null or empty
	 * input returns "".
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

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// With no resolution, shows the Play Services error dialog with request code 0, which is
		// the same value as RC_SIGN_IN.
		if (!result.hasResolution()) {
			GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this,
					0).show();
			return;
		}

		// Failures arriving while a resolution activity is open are dropped; otherwise the latest
		// is kept and resolved at once if the user has asked to sign in.
		if (!mIntentInProgress) {
			// Store the ConnectionResult for later usage
			mConnectionResult = result;

			if (signedInUser) {
				resolveSignInError();
			}
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {

		// The request flag is cleared because the connection succeeded; AsyncGPLoginCaller shows
		// the progress dialog and fetches the profile.
		signedInUser = false;
		new AsyncGPLoginCaller().execute();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// Reconnects straight away after a suspension.
		mGoogleApiClient.connect();
	}

	@Override
	public void onResult(LoadPeopleResult peopleData) {
		// Callback for loadVisible; it only logs display names, and the buffer is closed in
		// finally even if logging throws.
		if (peopleData.getStatus().getStatusCode() == CommonStatusCodes.SUCCESS) {
			PersonBuffer personBuffer = peopleData.getPersonBuffer();
			try {
				int count = personBuffer.getCount();
				for (int i = 0; i < count; i++) {
					Log.d("TAG Success",
							"Display name: "
									+ personBuffer.get(i).getDisplayName());
				}
			} finally {
				personBuffer.close();
			}
		} else {
			Log.e("TAG Error",
					"Error requesting visible circles: "
							+ peopleData.getStatus());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		try {
			// On RESULT_OK the client reconnects with signedInUser set, so a further resolvable
			// failure is resolved again.
			if (requestCode == RC_SIGN_IN && responseCode == RESULT_OK) {
				signedInUser = true;
				mGoogleApiClient.connect();

			} else if (requestCode == RC_SIGN_IN && responseCode != RESULT_OK) {

				// A cancelled or failed resolution only dismisses the progress dialog.
				mConnectionProgressDialog.dismiss();
			} else {
				// Any other request code is passed to the Facebook SDK, and then the profile is
				// requested whatever the result code was.
				facebook.authorizeCallback(requestCode, responseCode, intent);

				getFacebookProfileInformation();
			}
		} catch (Exception e) {
			// Exceptions from any branch are printed and not passed on.
			e.printStackTrace();
		}
	}

	/**
	 * Shows the forgot-password dialog.
	 */
	public void showForgotPassword() {
		// mEmailAddress and mSend are replaced each time the dialog opens, and
		// AsyncForgotPasswordCaller reads mEmailAddress, so it always uses the field of the most
		// recent dialog.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.activity_forgotpassword);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mEmailAddress = (EditText) dialog
				.findViewById(R.id.edt_emailAddress);
		mSend = (Button) dialog.findViewById(R.id.btn_Send);
		final Button mCancel = (Button) dialog.findViewById(R.id.cancelBtn);

		mSend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only empty input is rejected here; unlike login, the email format is not
				// checked.
				if (mEmailAddress.getText().toString().trim()
						.equalsIgnoreCase(""))
					popup.showAlertPopup("Please enter valid email Id",
							1);
				else {
					NetworkHelper ntwObj = new NetworkHelper(LoginActivity.this);
					if (ntwObj.checkNetworkStatus())
						new AsyncForgotPasswordCaller().execute();
					else {
						popup.showAlertPopup(
								getApplicationContext().getString(
										R.string.internet_valdation_txt),
								1);
					}
				}
			}
		});

		mCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mCancel.getWindowToken(), 0);
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * Shows its own progress dialog, calls the forgot-password service with the trimmed email, and
	 * on the UI thread reports the result. An empty list is shown as an unknown email; otherwise
	 * the first entry's message is shown and the field is cleared.
	 */
	private class AsyncForgotPasswordCaller extends AsyncTask<Void, Void, Void> {
		ProgressDialog pdLoading = new ProgressDialog(LoginActivity.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdLoading.setMessage("\tPlease wait...");
			pdLoading.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// make webservice calls
			forgotList = DealWebservices.getForgotPassword(mEmailAddress
					.getText().toString().trim());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pdLoading.dismiss();
			if (forgotList.size() > 0) {
				ForgotForm form = forgotList.get(0);
				mEmailAddress.setText("");
				popup.showToastPopup(form.getMessage());
			} else {
				popup.showAlertPopup("This Email ID is not found in our records. ",
						1);
			}
		}
	}

	/**
	 * Shows the shared progress dialog on the UI thread, then calls getGoogleProfileInformation on
	 * the worker. With no onPostExecute, the dialog is dismissed later by signUpHandler or
	 * AsyncLoginCaller.
	 */
	private class AsyncGPLoginCaller extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mConnectionProgressDialog = ProgressDialog.show(LoginActivity.this,
					"", "Please Wait...");
		}

		@Override
		protected Void doInBackground(Void... params) {
			getGoogleProfileInformation();
			return null;
		}
	}
	
	/**
	 * Collects device and app version data and the stored ids on the UI thread. It then fetches
	 * products and orders in turn, stores both in CommonUtils for later screens, and sends the
	 * version information. GDClubActivity opens only when at least one product came back.
	 */
	private class AsyncLoginCaller extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DeviceName = CommonUtils.getDeviceName();
			DeviceVersion = CommonUtils.getDeviceVersion();
			ApplicationVersion = String.valueOf(CommonUtils
					.getApplicationVersion(getApplicationContext()));
			GCMID = sPreferences.getString("GCMID", "");
			// Read from preferences that the calling handler has just committed, so it holds the
			// id of the user who signed in.
			userId = sPreferences.getString("UserId", "");
		}

		@Override
		protected Void doInBackground(Void... params) {
			productList = DealWebservices.getProductInfo("");
			CommonUtils.setProductlist(productList);

			orderList = DealWebservices.getOrderList(sPreferences.getString(
					"UserId", ""), "");
			CommonUtils.setOrderlist(orderList);
			DealWebservices.sendVersionInformation(userId, GCMID,
					ApplicationVersion, DeviceVersion, DeviceName);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (productList.size() > 0) {
				Intent intent = new Intent(LoginActivity.this,
						GDClubActivity.class);
				startActivity(intent);
				mConnectionProgressDialog.dismiss();
				finish();
			} else {
				mConnectionProgressDialog.dismiss();
				popup.showAlertPopup("Please try later",
						1);
			}

		}
	}
	
	/**
	 * Handles the userSignUp result on the UI thread. A user id greater than 0 counts as success.
	 * Unlike loginHandler, it does not save address, pincode, city or state.
	 */
	Handler signUpHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(loginBtn.getWindowToken(), 0);
			try {
			if (signUpList.size() > 0) {
				mSignUpForm = signUpList.get(0);
				userId = mSignUpForm.getUserId();
				if (Integer.parseInt(userId) > 0) {
					// Re-opens the same "CurrentUser" preferences before writing the social
					// account.
					sPreferences = getSharedPreferences("CurrentUser", MODE_PRIVATE);
					SharedPreferences.Editor editor = sPreferences.edit();
					editor.putString("LoginWith", strSource);
					editor.putString("UserId", userId);
					editor.putString("UserName", mSignUpForm.getUserName());
					editor.putString("Contact", mSignUpForm.getUserContact());
					editor.putString("Email", mSignUpForm.getUserEmail());
					editor.putString("GCMID", registrationId);
					CommonUtils.setlogingvalue(0);
					editor.commit();
					// Same follow-up as the email login: loads products and orders, then
					// navigates.
					new AsyncLoginCaller().execute();
				} else {
					popup.showToastPopup(mSignUpForm.getMessage());
					mConnectionProgressDialog.dismiss();
				}
			} else {
				mConnectionProgressDialog.dismiss();
				popup.showAlertPopup("Please try later", 1);
			}
			}catch (Exception e) {
				System.out.println("FHFfjswjdfswdokjspdjs[c"+e);
				mConnectionProgressDialog.dismiss();
				popup.showAlertPopup("Please try later", 1);
			}
		}
	};
}
