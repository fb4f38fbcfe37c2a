/*
 * Shows the order confirmation after a payment. When its view is created, it reads the user's
 * details from GDClubActivity's shared preferences and, if a network is available, runs
 * AsyncThankuCaller. That task fetches the success text and the order list for
 * AvenuesParams.STATUSORDER in the background. When it finishes, the order list feeds an analytics
 * purchase hit and the success text fills the three text views. The view-order button hands the
 * same list to TrackOrderFragment, and the home button swaps in HomeFragment through the activity.
 */
package com.alletra.dealoftheday.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.alletra.dealoftheday.AnalyticsApplication;
import com.alletra.dealoftheday.GDClubActivity;
import com.alletra.dealoftheday.R;
import com.alletra.dealoftheday.adapter.OrderListAdapter;
import com.alletra.dealoftheday.customview.CustomButton;
import com.alletra.dealoftheday.form.OrderForm;
import com.alletra.dealoftheday.form.PaymentSuccessfulForm;
import com.alletra.dealoftheday.uttility.AlertPopup;
import com.alletra.dealoftheday.uttility.AvenuesParams;
import com.alletra.dealoftheday.uttility.DealWebservices;
import com.alletra.dealoftheday.uttility.NetworkHelper;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class ThankyouFragment extends Fragment {

	private View mRootView;
	ProgressDialog pd;
	/**
	 * Both lists start empty, so the screen and the view-order button have a list to use before
	 * the background fetch replaces them.
	 */
	private ArrayList<PaymentSuccessfulForm> thankuList = new ArrayList<PaymentSuccessfulForm>();
	private ArrayList<OrderForm> data = new ArrayList<OrderForm>();
	private AlertPopup popup;
	TextView orderTxt, profiletxt;
	ListView myOrderList;
	OrderListAdapter adapter;
	String userId, userName, emailId, contactNo, orderId;
	SharedPreferences sPreferences;
	TextView orderNumTxt, textDesc1, textDesc2;
	CustomButton btnHome, btnView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		sPreferences = GDClubActivity.sPreferences;

		try {
			mRootView = inflater.inflate(R.layout.activity_thanku, container,
					false);

			userId = sPreferences.getString("UserId", "");
			userName = sPreferences.getString("UserName", "");
			emailId = sPreferences.getString("Email", "");
			contactNo = sPreferences.getString("Contact", "");

			popup = new AlertPopup(getActivity());

			orderNumTxt = (TextView) mRootView.findViewById(R.id.orderNumTxt);
			textDesc1 = (TextView) mRootView.findViewById(R.id.descTxt);
			textDesc2 = (TextView) mRootView.findViewById(R.id.queryTxt);
			btnHome = (CustomButton) mRootView.findViewById(R.id.btnHome);
			btnView = (CustomButton) mRootView.findViewById(R.id.btnViewOrder);

			// Both buttons cast the hosting activity to GDClubActivity, which performs the
			// fragment swap.
			btnHome.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					((GDClubActivity) getActivity())
							.addFragment(new HomeFragment());
				}
			});
			// Reads data at tap time, so before the fetch finishes the track screen receives the
			// empty starting list.
			btnView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					((GDClubActivity) getActivity())
							.addFragment(newInstancemyTrackOrderFragment());
				}
			});

			NetworkHelper network = new NetworkHelper(getActivity());
			if (network.checkNetworkStatus()) {
				// No retry happens; without a network the texts keep their layout values.
				new AsyncThankuCaller().execute();
			} else {
				popup.showAlertPopup(getActivity().getApplicationContext()
						.getString(R.string.internet_valdation_txt), 1);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// These two analytics hits are sent every time the view is built, outside the try,
		// whatever the fetch does; the screen name appends the value of
		// AvenuesParams.STATUSPRODUCT.
		AnalyticsApplication application = (AnalyticsApplication) getActivity()
				.getApplication();
		Tracker mTracker = application.getDefaultTracker();
		mTracker.setScreenName("Order placed with item Name: "
				+ AvenuesParams.STATUSPRODUCT);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		mTracker.send(new HitBuilders.EventBuilder().setCategory("Action")
				.setAction("Share").build());

		setHasOptionsMenu(true);

		return mRootView;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    super.onCreateOptionsMenu(menu, inflater);
	    menu.clear();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The loading dialog belongs to the window that goes with this view.
		if (pd != null && pd.isShowing())
			pd.dismiss();
	}

	/**
	 * No position is put in the bundle, so TrackOrderFragment reads the default 0 and shows the
	 * first order. The bundle writes the list as Parcelable items, so each OrderForm in it must be
	 * Parcelable.
	 */
	private TrackOrderFragment newInstancemyTrackOrderFragment() {
		TrackOrderFragment myTrackOrderFragment = new TrackOrderFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("data",
				(ArrayList<? extends Parcelable>) data);
		myTrackOrderFragment.setArguments(bundle);
		return myTrackOrderFragment;
	}

	/**
	 * Reports only the first order as the purchase; for example, an mrp total of "499.00" and a
	 * quantity of "2" become price 499.0 and quantity 2. An empty list or non-numeric text throws,
	 * and the exception message is shown as a toast instead.
	 */
	private void sendEcommerce() {
		try {
			double price = Double.parseDouble(data.get(0).getMrptotal());
			Product product = new Product()
					.setId(data.get(0).getOrderId())
					.setName(data.get(0).getProductName())
					.setPrice(price)
					.setQuantity(Integer.parseInt(data.get(0).getQuantity()));

			// Adding actions and transaction details to a screen view hit.
			ProductAction productAction = new ProductAction(
					ProductAction.ACTION_PURCHASE)
					.setTransactionId(data.get(0).getOrderId())
					.setTransactionAffiliation("GDClub");

			HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
					.addProduct(product).setProductAction(productAction);

			// Uses the tracker held statically on AnalyticsApplication, not the one fetched in
			// onCreateView.
			Tracker t = AnalyticsApplication.mTracker;
			t.setScreenName("transaction");
			t.send(builder.build());

		} catch (Exception e) {
			Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Shares the pd field with onDestroyView, which dismisses the dialog if the view goes away
	 * while the task runs.
	 */
	private class AsyncThankuCaller extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(getActivity(), "", "Please Wait...");
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Both fetches run one after the other on the background thread and replace the fields
			// wholesale; no view is touched here.
			thankuList = DealWebservices.getSuccessList(
					AvenuesParams.STATUSORDER, userId, userName, contactNo,
					emailId);
			data = DealWebservices.getOrderList(userId,
					AvenuesParams.STATUSORDER);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			pd.dismiss();
			try {
				// sendEcommerce catches its own errors, so the text update below still runs when
				// the analytics hit fails.
				sendEcommerce();
				// With an empty success list, the three texts keep their layout values.
				if (thankuList.size() > 0) {
					orderNumTxt.setText("Your order (Order Number :"
							+ thankuList.get(0).getOrderNo()
							+ ") has been placed successfully.");
					textDesc1.setText(thankuList.get(
							0).getText1());
					textDesc2.setText(thankuList.get(
							0).getText2());
				}
			} catch (Exception e) {

			}

		}
	}
}
