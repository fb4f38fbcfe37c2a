/*
 * Lets the signed-in user change their password. The save button runs local checks, then an
 * AsyncTask sends the current, new and confirmation passwords plus the stored user id to
 * DealWebservices off the main thread. The reply string is kept in the Message field, which
 * doInBackground writes and onPostExecute reads. Only the exact success text, with case ignored,
 * shows a toast and goes back to the previous screen.
 */
package com.alletra.dealoftheday.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.dealoftheday.GDClubActivity;
import com.alletra.dealoftheday.R;
import com.alletra.dealoftheday.customview.CustomButton;
import com.alletra.dealoftheday.customview.CustomEditText;
import com.alletra.dealoftheday.utils.CommonUtils;
import com.alletra.dealoftheday.uttility.AlertPopup;
import com.alletra.dealoftheday.uttility.DealWebservices;
import com.alletra.dealoftheday.uttility.NetworkHelper;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener {
	private View mRootView;
	private CustomButton mSaveButton;
	private CustomEditText mCurrentPasswordEditText, mNewPasswordEditText,
	mConfirmNewPasswordEditText;
	private SharedPreferences sPreferences;
	private String userId;
	private AlertPopup popup;
	/**
	 * Shared between the background call and the UI callback. AsyncTask runs onPostExecute only
	 * after doInBackground returns, so the value is set by the time it is compared.
	 */
	String Message;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		sPreferences = GDClubActivity.sPreferences;
		// Falls back to an empty user id when no UserId is stored; the id is read once here and
		// sent with the request.
		userId = sPreferences.getString("UserId", "");
		popup = new AlertPopup(getActivity());

		try {
			mRootView = inflater.inflate(R.layout.fragment_change_password,
					container, false);
			mSaveButton = (CustomButton) mRootView
					.findViewById(R.id.btn_save_change_password);
			mCurrentPasswordEditText = (CustomEditText) mRootView
					.findViewById(R.id.edt_currentpassword_change_password);
			mNewPasswordEditText = (CustomEditText) mRootView
					.findViewById(R.id.edt_newpassword_change_password);
			mConfirmNewPasswordEditText = (CustomEditText) mRootView
					.findViewById(R.id.edt_confirm_newpassword_change_password);

			mSaveButton.setOnClickListener(this);

		} catch (Exception e) {
			e.printStackTrace();
		}
		setHasOptionsMenu(true);
		return mRootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clears the activity's items so no options menu shows on this screen.
		menu.clear();
	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_save_change_password:
			// Checks run in order and stop at the first failure: a blank current, new or
			// confirmation field, then a mismatch between new and confirmation. Only a "blank"
			// result from isPasswordValid blocks a field; any other result lets it pass. Both
			// fields are trimmed before matching, so "abc " and "abc" count as equal.
			if(CommonUtils.isPasswordValid(mCurrentPasswordEditText.getText().toString().trim()).equalsIgnoreCase("blank"))
			{
				popup.showAlertPopup(
						getActivity().getApplicationContext()
								.getString(R.string.error_blank_password), 1);
			}
			else if(CommonUtils.isPasswordValid(mNewPasswordEditText.getText().toString().trim()).equals("blank"))
			{
				popup.showAlertPopup(
						getActivity().getApplicationContext()
								.getString(R.string.error_blank_password), 1);
			}
			else if(CommonUtils.isPasswordValid(mConfirmNewPasswordEditText.getText().toString().trim()).equals("blank"))
			{
				popup.showAlertPopup(
						getActivity().getApplicationContext()
								.getString(R.string.error_blank_password), 1);
			}
			else if(!mConfirmNewPasswordEditText.getText().toString().trim().equals(mNewPasswordEditText.getText().toString().trim()))
			{
				popup.showAlertPopup(
						getActivity().getApplicationContext()
								.getString(R.string.error_match_password), 1);
			}
			else{
				
				
				final NetworkHelper network = new NetworkHelper(getActivity());
				// The request starts only when NetworkHelper reports connectivity; otherwise an
				// alert is shown and nothing is sent.
				if (network.checkNetworkStatus())
				{
					new AsyncPasswordCaller().execute();
				}else
				{
					popup.showAlertPopup(
							getActivity().getApplicationContext()
							.getString(R.string.internet_valdation_txt), 1);
				}
			}
			break;
		}
	}

	private class AsyncPasswordCaller extends AsyncTask<Void, Void, Void> {
		/**
		 * Built when the task object is created, which happens inside onClick.
		 */
		ProgressDialog pdLoading = new ProgressDialog(getActivity());

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdLoading.setMessage("\tPlease wait...");
			pdLoading.show();

		}

		@Override
		protected Void doInBackground(Void... params) {		
			Message = DealWebservices
					.getChangePasswordInfo(
							mCurrentPasswordEditText.getText().toString()
									.trim(),
									mNewPasswordEditText.getText().toString().trim(),
									mConfirmNewPasswordEditText.getText().toString().trim(),
									userId);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pdLoading.dismiss();
			// Any other reply dismisses the dialog and leaves the user on this screen with no
			// message.
			if (Message
					.equalsIgnoreCase("Password Changed Successfully")) {
				popup.showToastPopup(Message);
				
				((GDClubActivity) getActivity()).onBackPressed();

			} 
		}
	}
}
