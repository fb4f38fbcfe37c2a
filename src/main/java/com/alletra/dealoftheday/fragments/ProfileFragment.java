/*
 * Shows the signed-in user's profile in an editable form filled from the shared preferences held
 * by GDClubActivity. When the update button is pressed, or the keyboard's Done action fires in the
 * pin field, it validates the form and sends it to the edit-profile web service on a worker
 * thread. The worker stores the reply in signUpList and posts an empty message to
 * editProfileHandler. That handler dismisses the progress dialog and, on success, writes the
 * returned fields back to the same preferences. The input strings are fields so that onClick fills
 * them before editProfileData's thread reads them.
 */
package com.alletra.dealoftheday.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.dealoftheday.GDClubActivity;
import com.alletra.dealoftheday.R;
import com.alletra.dealoftheday.form.SignUpForm;
import com.alletra.dealoftheday.uttility.AlertPopup;
import com.alletra.dealoftheday.uttility.DealWebservices;
import com.alletra.dealoftheday.uttility.NetworkHelper;

import java.util.ArrayList;

public class ProfileFragment extends Fragment implements View.OnClickListener {

	private View mRootView;
	Button updateBtn;
	EditText userName, emailId, addTxt, cityTxt, stateTxt, pinTxt, contactTxt,
			passTxt, cPassTxt;
	ImageView logout;
	TextView orderTxt, profiletxt;
	RelativeLayout myOrderLayout;
	ProgressDialog pd;
	private AlertPopup popup;
	/**
	 * Trimmed copies of the form fields, refreshed by each update click and read later by the
	 * worker thread.
	 */
	String emailStr = "", userStr = "", contactStr = "", addStr = "",
			pinStr = "", cityStr = "", stateStr = "", passStr = "",
			cPassStr = "";
	/**
	 * Written by the worker thread and read by editProfileHandler after the message arrives; it is
	 * null until the first request finishes.
	 */
	private ArrayList<SignUpForm> signUpList;
	SignUpForm form;
	String userId;
	protected String SENDER_ID = "YOUR_GCM_SENDER_ID";
	String registrationId = null;
	SharedPreferences sPreferences;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		// Uses the preferences object held statically by GDClubActivity, so values the handler
		// writes are seen wherever that same object is read.
		sPreferences = GDClubActivity.sPreferences;
		try {

			mRootView = inflater.inflate(R.layout.fragment_profile, container,
					false);

			popup = new AlertPopup(getActivity());
			updateBtn = (Button) mRootView.findViewById(R.id.uddateBtn);
			updateBtn.setOnClickListener(this);
			userName = (EditText) mRootView.findViewById(R.id.nameEdit);
			passTxt = (EditText) mRootView.findViewById(R.id.passEdit);
			cPassTxt = (EditText) mRootView.findViewById(R.id.cPassEdit);
			emailId = (EditText) mRootView.findViewById(R.id.emailEdit);
			addTxt = (EditText) mRootView.findViewById(R.id.addEdit);
			pinTxt = (EditText) mRootView.findViewById(R.id.pinEdit);
			cityTxt = (EditText) mRootView.findViewById(R.id.cityEdit);
			stateTxt = (EditText) mRootView.findViewById(R.id.stateEdit);
			contactTxt = (EditText) mRootView.findViewById(R.id.phoneEdit);

			contactTxt.setText(sPreferences.getString("Contact", ""));
			userName.setText(sPreferences.getString("UserName", ""));
			emailId.setText(sPreferences.getString("Email", ""));
			addTxt.setText(sPreferences.getString("Add", ""));
			// Both password boxes start with the literal word Password; editProfileData treats
			// that word as an unchanged password and sends an empty one instead.
			passTxt.setText("Password");
			cPassTxt.setText("Password");

			// The pin box is only filled when a pincode is stored, so an empty preference leaves
			// the layout's own text or hint in place.
			if (!sPreferences.getString("Pincode", "").equalsIgnoreCase("")) {
				pinTxt.setText(sPreferences.getString("Pincode", ""));
			}

			// Pressing Done in the pin field runs the same validation and submit path as tapping
			// the update button; returning false for other actions leaves them to the system.
			pinTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						updateBtn.performClick();
						handled = true;
					}
					return handled;
				}
			});

			cityTxt.setText(sPreferences.getString("City", ""));
			stateTxt.setText(sPreferences.getString("State", ""));
			// Kept for the request; the handler overwrites it with the id the server returns.
			userId = sPreferences.getString("UserId", "");

		} catch (Exception e) {
			// Any failure while binding views is only logged, so the fragment can still show a
			// partly filled form.
			e.printStackTrace();
		}

		setHasOptionsMenu(true);

		return mRootView;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    super.onCreateOptionsMenu(menu, inflater);
	    // Clearing the menu hides any option items the activity added, leaving none while this
	    // screen is shown.
	    menu.clear();
	}

	/**
	 * Built with the no-argument Handler, so it belongs to the looper of the thread that
	 * constructs the fragment, and handleMessage runs there rather than on the worker thread.
	 */
	Handler editProfileHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed first so it closes on every outcome, including both failure
			// branches below.
			pd.dismiss();
			// The button's context stays valid after the user has left this screen.
			InputMethodManager imm = (InputMethodManager) updateBtn.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(updateBtn.getWindowToken(), 0);
			try {
				// A positive numeric user id means success. Zero or negative shows the server
				// message. An empty list, or a non-numeric id (parseInt throws), saves nothing and
				// asks to try later.
				if (signUpList.size() > 0) {
					// Only the first record of the reply is used.
					form = signUpList.get(0);
					userId = form.getUserId();
					if (Integer.parseInt(userId) > 0) {
						// Only fields returned by the server are written; the stored Email is left
						// as it was, and commit saves synchronously before the toast appears.
						SharedPreferences.Editor editor = sPreferences.edit();
						editor.putString("UserId", userId);
						editor.putString("UserName", form.getUserName());
						editor.putString("Contact", form.getUserContact());
						editor.putString("Add", form.getUserAdd());
						editor.putString("Pincode", form.getUserPincode());
						editor.putString("City", form.getUserCity());
						editor.putString("State", form.getUserState());
						editor.commit();

						popup.showToastPopup("Your Profile has been successfully updated!");
					} else {
						popup.showToastPopup(form.getMessage());
					}

				} else {
					popup.showAlertPopup("Please try later", 1);
				}
			} catch (Exception e) {
				popup.showAlertPopup("Please try later", 1);
			}
		}
	};

	private void editProfileData() {
		pd = ProgressDialog.show(getActivity(), "", "Please Wait...");
		// Runs the blocking web call off the calling thread; the result reaches the screen only
		// through editProfileHandler.
		Thread myThread = new Thread() {
			public void run() {
				super.run();

				// The comparison ignores case, so if the user left the placeholder, or typed any
				// casing of that word, an empty password is sent; any other matching pair is sent
				// as the new password.
				if (passStr.equalsIgnoreCase("Password")) {
					signUpList = DealWebservices.getUserEditProfile(contactStr,
							pinStr, stateStr, cityStr, addStr, userStr, userId,
							"");
				} else {
					signUpList = DealWebservices.getUserEditProfile(contactStr,
							pinStr, stateStr, cityStr, addStr, userStr, userId,
							passStr);
				}

				// The message carries no data; the handler reads signUpList directly, so the list
				// must be assigned before this call.
				editProfileHandler.sendEmptyMessage(0);
			}

		};
		myThread.start();
	}

	@Override
	public void onClick(View v) {
		// Checks run in a fixed order, and only the first failing one shows its message and takes
		// focus; nothing is sent until all of them pass.
		if (v == updateBtn) {
			popup = new AlertPopup(getActivity());
			userStr = userName.getText().toString().trim();
			contactStr = contactTxt.getText().toString().trim();
			addStr = addTxt.getText().toString().trim();
			pinStr = pinTxt.getText().toString().trim();
			cityStr = cityTxt.getText().toString().trim();
			stateStr = stateTxt.getText().toString().trim();
			passStr = passTxt.getText().toString().trim();
			cPassStr = cPassTxt.getText().toString().trim();

			if (userStr.equals("")) {
				popup.showAlertPopup(
						getActivity().getApplicationContext().getString(
								R.string.user_valdation_txt1), 1);
				userName.requestFocus();
			} else if (contactStr.equals("")) {

				popup.showAlertPopup(
						getActivity().getApplicationContext().getString(
								R.string.user_valdation_txt2), 1);
				contactTxt.requestFocus();
			} else if (contactStr.length() < 10) {

				// Only the trimmed length is tested: "98765" has 5 characters and is rejected,
				// while any 10 or more characters pass.
				popup.showAlertPopup(
						getActivity().getApplicationContext().getString(
								R.string.user_valdation_txt11), 1);

				contactTxt.requestFocus();
			}
			/* validation for password */
			else if (passStr.equals("")) {

				popup.showAlertPopup(
						getActivity().getApplicationContext().getString(
								R.string.user_valdation_txt8), 1);

				passTxt.requestFocus();
			} else if (cPassStr.equals("")) {

				popup.showAlertPopup(
						getActivity().getApplicationContext().getString(
								R.string.user_valdation_txt9), 1);

				cPassTxt.requestFocus();
			} else if (!passStr.equals(cPassStr)) {
				// This comparison is case-sensitive, unlike the placeholder check in
				// editProfileData; two boxes both still holding the placeholder pass here.
				popup.showAlertPopup(getActivity().getApplicationContext()
						.getString(R.string.user_valdation_txt10), 1);

				passTxt.requestFocus();
			}

			else if (addStr.equals("")) {
				popup.showAlertPopup(
						getActivity().getApplicationContext().getString(
								R.string.user_valdation_txt3), 1);

				addTxt.requestFocus();
			} else if (pinStr.equals("")) {
				popup.showAlertPopup(
						getActivity().getApplicationContext().getString(
								R.string.user_valdation_txt4), 1);

				pinTxt.requestFocus();
			} else if (pinStr.length() < 6) {
				// A pin shorter than six characters after trimming, such as "4000", is rejected;
				// six or more pass.
				popup.showAlertPopup(
						getActivity().getApplicationContext().getString(
								R.string.user_valdation_txt7), 1);

				pinTxt.requestFocus();
			} else if (cityStr.equals("")) {
				popup.showAlertPopup(
						getActivity().getApplicationContext().getString(
								R.string.user_valdation_txt5), 1);

				cityTxt.requestFocus();
			} else if (stateStr.equals("")) {
				popup.showAlertPopup(
						getActivity().getApplicationContext().getString(
								R.string.user_valdation_txt6), 1);

				stateTxt.requestFocus();
			} else {
				// The request starts only when NetworkHelper reports a connection; otherwise the
				// internet message is shown and the form stays as typed.
				NetworkHelper network = new NetworkHelper(getActivity());
				if (network.checkNetworkStatus()) {
					editProfileData();
				} else {
					popup.showAlertPopup(
							getActivity().getApplicationContext().getString(
									R.string.internet_valdation_txt), 1);
				}
			}
		}
	}
}
