/*
 * Collects shipping details for one product purchase, places the order off the main thread, then
 * opens the payment option screen. Product fields arrive in the arguments bundle, and the form
 * starts filled from shared preferences. The continue button, or the Done key on the pin field,
 * checks each field in a fixed order. If every field passes and the network is up, a worker thread
 * calls the gateway choice and order entry services and stores the results in fields. It then
 * signals entryHandler, which builds the next fragment from those fields on the main thread.
 */
package com.alletra.dealoftheday.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alletra.dealoftheday.AnalyticsApplication;
import com.alletra.dealoftheday.GDClubActivity;
import com.alletra.dealoftheday.R;
import com.alletra.dealoftheday.form.OrderEntryForm;
import com.alletra.dealoftheday.utils.PreferenceManager;
import com.alletra.dealoftheday.uttility.AlertPopup;
import com.alletra.dealoftheday.uttility.DealWebservices;
import com.alletra.dealoftheday.uttility.NetworkHelper;

import java.util.ArrayList;

public class PaymentFragment extends Fragment implements View.OnClickListener {

	/**
	 * Stays null if inflation throws, and is returned as it is.
	 */
	private View mRootView;
	EditText nameTxt, mobiletxt, addtxt, citytxt, pinTxt, stateTxt;
	TextView shipingTxt, BankTxt;
	Button continueBtn;

	/**
	 * Taken from GDClubActivity's static field when the fragment is constructed. It supplies the
	 * prefill values, the user id, the email and the contact.
	 */
	SharedPreferences sPreferences = GDClubActivity.sPreferences;
	/**
	 * onClick overwrites these with trimmed input before the worker thread reads them for the
	 * order call.
	 */
	String nameStr = "", mobileStr = "", addStr = "", cityStr = "", pinStr = "", stateStr="", userId = "";
	AlertPopup popup;

	ProgressDialog pd;
	RelativeLayout bankLayout, paymentLayout;
	Spinner BankSpin, paymentSpin;
	int position;

	/**
	 * Null when there are no arguments or a key is absent, and passed on unchanged. paymentChoice
	 * is written only by the worker thread.
	 */
	String productImage, productId, productModel, productTitle, productPrice, categoryId, paymentChoice, sellingPrice;
	
	/**
	 * Replaced by the web service result on the worker thread. Only its first element is read
	 * afterwards.
	 */
	private ArrayList<OrderEntryForm> orderEntryList = new ArrayList<OrderEntryForm>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		userId = sPreferences.getString("UserId", "");
		popup = new AlertPopup(getActivity());
		// Without arguments every product field stays null, yet the order can still be placed.
		Bundle args = getArguments();
		if(args != null)
		{
			// The "MRP" value is kept as sellingPrice and forwarded again under the same key.
			sellingPrice = getArguments().getString("MRP");
			productImage = getArguments().getString("ProductImage");
			productId = getArguments().getString("ProductId");
			productModel = getArguments().getString("ProductModel");
			productPrice = getArguments().getString("ProductPrice");
			productTitle = getArguments().getString("ProductName");
			categoryId = getArguments().getString("Category_id");
		}

		// Any exception here is only printed, so the returned view may be partly wired or null.
		try {
			mRootView = inflater.inflate(R.layout.fragment_payment_detail,
					container, false);

			nameTxt = (EditText) mRootView.findViewById(R.id.nameEdit);
			shipingTxt = (TextView) mRootView.findViewById(R.id.shippingTxt);
			mobiletxt = (EditText) mRootView.findViewById(R.id.mobileEdit);
			addtxt = (EditText) mRootView.findViewById(R.id.addEdit);
			citytxt = (EditText) mRootView.findViewById(R.id.cityEdit);
			pinTxt = (EditText) mRootView.findViewById(R.id.pinEdit);
			stateTxt = (EditText) mRootView.findViewById(R.id.stateEdit);
			
			stateTxt.setText(sPreferences.getString("State", ""));
			nameTxt.setText(sPreferences.getString("UserName", ""));
			mobiletxt.setText(sPreferences.getString("Contact", ""));
			addtxt.setText(sPreferences.getString("Add", ""));
			citytxt.setText(sPreferences.getString("City", ""));
			// Only the pin is skipped when its stored value is empty; the other fields are set
			// even to "".
			if(!sPreferences.getString("Pincode", "").equalsIgnoreCase(""))
			{
				pinTxt.setText(sPreferences.getString("Pincode", ""));
			}

			// Pressing Done sends an analytics screen view and event, then runs the same
			// validation path as tapping continue.
			pinTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
						Tracker mTracker = application.getDefaultTracker();
						mTracker.setScreenName("Image~" + "Shipment Detail");
						mTracker.send(new HitBuilders.ScreenViewBuilder().build());
						mTracker.send(new HitBuilders.EventBuilder()
						    .setCategory("Action")
						    .setAction("Share")
						    .build());
						// continueBtn is assigned further down, but this listener can only fire
						// after onCreateView has returned.
						continueBtn.performClick();
						
						// True consumes the Done action; any other action returns false so default
						// handling goes on.
						handled = true;
					}
					return handled;
				}
			});

			continueBtn = (Button) mRootView.findViewById(R.id.continueBtn);
			continueBtn.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Without this, onCreateOptionsMenu is not called for this fragment.
		setHasOptionsMenu(true);
		return mRootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing removes every item, including ones the activity added, so this screen shows no
		// options.
		menu.clear();
	}

	@Override
	public void onClick(View v) {
		if (v == continueBtn) {
			nameStr = nameTxt.getText().toString().trim();
			mobileStr = mobiletxt.getText().toString().trim();
			addStr = addtxt.getText().toString().trim();
			cityStr = citytxt.getText().toString().trim();
			pinStr = pinTxt.getText().toString().trim();
			stateStr = stateTxt.getText().toString().trim();
			
			// Checks stop at the first failure, showing one alert and focusing that field. For
			// example, an empty state with pin "123" reports the state first, because the pin
			// length check comes last.
			if (nameStr.equalsIgnoreCase("")) {
				popup.showAlertPopup(
						getActivity().getApplicationContext().getString(R.string.user_valdation_txt1),
						1);
				nameTxt.requestFocus();
			} else if (mobileStr.equalsIgnoreCase("")) {
				popup.showAlertPopup(
						getActivity().getApplicationContext().getString(R.string.user_valdation_txt2),
						1);
				mobiletxt.requestFocus();
			} else if (mobileStr.length() < 10) {
				popup.showAlertPopup(
						getActivity().getApplicationContext().getString(R.string.user_valdation_txt11),
						1);
				mobiletxt.requestFocus();
			} else if (addStr.equalsIgnoreCase("")) {
				popup.showAlertPopup(
						getActivity().getApplicationContext().getString(R.string.user_valdation_txt3),
						1);
				addtxt.requestFocus();
			} else if (cityStr.equalsIgnoreCase("")) {
				popup.showAlertPopup(
						getActivity().getApplicationContext().getString(R.string.user_valdation_txt5),
						1);
				citytxt.requestFocus();
			} else if (pinStr.equalsIgnoreCase("")) {
				popup.showAlertPopup(
						getActivity().getApplicationContext().getString(R.string.user_valdation_txt4),
						1);
				pinTxt.requestFocus();
			} else if (stateStr.equalsIgnoreCase("")) {
				popup.showAlertPopup(
						getActivity().getApplicationContext().getString(R.string.user_valdation_txt6),
						1);
				stateTxt.requestFocus();
			} else if (pinStr.length() < 6) {
				popup.showAlertPopup(
						getActivity().getApplicationContext().getString(R.string.user_valdation_txt7),
						1);
				pinTxt.requestFocus();
			} else 
			{
				// Connectivity is checked only here; when offline no request starts and nothing
				// else changes.
				NetworkHelper network = new NetworkHelper(getActivity());
				if (network.checkNetworkStatus()) {
					
					// "Buy" is set to "YES" before the request begins, whatever its outcome.
					PreferenceManager.setStringPreference(
							getActivity().getApplicationContext(),
							"Buy", "YES");
					getpaymentDetail();
					
				} else 
				{
					popup.showAlertPopup(
							getActivity().getApplicationContext().getString(R.string.internet_valdation_txt),
							1);
				}
			}
		}
	}

	// Fetches the gateway choice and places the order in the background
	private void getpaymentDetail() {

		popup = new AlertPopup(getActivity());
		// Stays up until entryHandler dismisses it, after both service calls have returned.
		pd = ProgressDialog.show(getActivity(), "", "Please Wait...");

		Thread myThread = new Thread() {

			@Override
			public void run() {
				super.run();

				// Runs on the worker thread, so this code never touches views.
				String result = DealWebservices.getPaymentGatewayChoice();
				// Takes the single character right after the first colon, so "x:1abc" gives "1".
				// With no colon, indexOf is -1 and this takes the first character. A reply with
				// nothing there (a failed call gives "") leaves paymentChoice unset.
				if (result.length() > result.indexOf(":") + 1)
					paymentChoice = result.substring(
							result.indexOf(":") + 1,
							result.indexOf(":") + 2);

				// The branches differ only in the last argument: "App-at" when the diagonal is
				// over 6.5 inches, otherwise "App-am". The quantity is always "1" and the gateway
				// name is fixed.
				if (checkIsTablet())
					orderEntryList = DealWebservices.getOrderEntry(userId, nameStr, addStr,
							cityStr, pinStr, mobileStr, "CCAvenue", productId, productModel,
							productTitle, productPrice, "1", categoryId, "App-at");
				else
					orderEntryList = DealWebservices.getOrderEntry(userId, nameStr, addStr,
							cityStr, pinStr, mobileStr, "CCAvenue", productId, productModel,
							productTitle, productPrice, "1", categoryId, "App-am");

				// The Handler was created with the fragment, so it uses that thread's looper.
				// handleMessage therefore runs there, normally the main thread.
				entryHandler.sendEmptyMessage(0);
			}

		};
		myThread.start();
	}

	@SuppressLint("HandlerLeak")
	Handler entryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Dismissing first clears the dialog even when navigation later fails.
			pd.dismiss();
			
			 // Hides the keyboard left open from editing, using the button's window token.
			 InputMethodManager imm = (InputMethodManager)getActivity().getSystemService( Context.INPUT_METHOD_SERVICE);
			 imm.hideSoftInputFromWindow(continueBtn.getWindowToken(), 0);

			// A failed cast, or an empty order list while building the next fragment, shows
			// "Please try later" instead of navigating.
			try {
				((GDClubActivity) getActivity()).addFragment(newInstancemyPaymentOptionFragment());
			} catch (Exception e) {
				popup.showAlertPopup("Please try later", 1);
			}
		}
	};
	
	private boolean checkIsTablet() {

		boolean tabletSize = false;

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();         
		display.getMetrics(dm);
 
		// The pixel count divided by dpi gives inches per side. For example, 1080x1920 at 480 dpi
		// gives 2.25 and 4.0, a diagonal near 4.59, so the device counts as a phone. 1600x2560 at
		// 320 dpi gives 5 and 8, about 9.43, so it counts as a tablet.
		double x = dm.widthPixels/dm.xdpi;
		double y = dm.heightPixels/dm.ydpi;
		
		//Screen size in inches
		double screenInches = Math.sqrt(Math.pow(x, 2)+Math.pow(y, 2));
		// The check is strictly greater, so exactly 6.5 inches counts as a phone.
		if (screenInches > 6.5) {
			tabletSize = true;
		}
		
		return tabletSize;
	}

	private PaymentOptionFragment newInstancemyPaymentOptionFragment() {
		PaymentOptionFragment myPaymentOptionFragment = new PaymentOptionFragment();
		Bundle bundle = new Bundle();
		// The product price goes out as "Amount", and the stored "MRP" goes out under "MRP".
		bundle.putString("Amount", productPrice);
		bundle.putString("MRP",sellingPrice);
		bundle.putString("ProductImage",productImage);
		// Only the first entry's order id is passed on. An empty list throws here, and the catch
		// in entryHandler then skips the navigation and asks to try later.
		bundle.putString("OrderId", orderEntryList.get(0).getOrderId());
		bundle.putString("FirstName", nameStr);
		bundle.putString("Address", addStr);
		bundle.putString("City", cityStr);
		bundle.putString("PinCode", pinStr);
		bundle.putString("State", stateStr);
		bundle.putString("ProdustName", productTitle);
		// Email and phone come from preferences, not the form, so "Phone" may differ from the
		// mobile number typed here.
		bundle.putString("Email", sPreferences.getString("Email", ""));
		bundle.putString("Phone", sPreferences.getString("Contact", ""));
		

		myPaymentOptionFragment.setArguments(bundle);
		return myPaymentOptionFragment;
	}
}
