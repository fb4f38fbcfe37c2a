/*
 * Sends a password-reset request for an entered email address. A send click hides the keyboard,
 * rejects a blank address and checks the network, then starts AsyncForgotPasswordCaller. That task
 * shows its own progress dialog, calls the service off the main thread and stores the result in
 * forgotList. A non-empty result shows the first entry's message and closes the screen; an empty
 * one reports the address as not found.
 */
package com.alletra.dealoftheday;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.alletra.dealoftheday.form.ForgotForm;
import com.alletra.dealoftheday.utils.CommonUtils;
import com.alletra.dealoftheday.uttility.AlertPopup;
import com.alletra.dealoftheday.uttility.DealWebservices;
import com.alletra.dealoftheday.uttility.NetworkHelper;

import java.util.ArrayList;

public class ForgotPassword extends Activity implements android.view.View.OnClickListener {

	private EditText mEmailAddress;
	private Button mSend;
	/**
	 * Starts empty and is replaced by the list the service returns.
	 */
	private ArrayList<ForgotForm> forgotList = new ArrayList<ForgotForm>();
private AlertPopup popup;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forgotpassword);
		CommonUtils.setStatusBarColor(findViewById(R.id.statusBarBackground),this,0);
		popup =new AlertPopup(this);
		mEmailAddress = (EditText) findViewById(R.id.edt_emailAddress);
		mSend = (Button) findViewById(R.id.btn_Send);
		mSend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		// The keyboard is hidden on any click, before the button is identified.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSend.getWindowToken(), 0);

		switch (v.getId()) {
		case R.id.btn_Send:
				// Only blankness is checked, with no format test; text that is only spaces counts
				// as blank because it is trimmed.
				if(mEmailAddress.getText().toString().trim().equalsIgnoreCase(""))
				{
					popup.showAlertPopup("Please enter valid email Id", 1);
				}
				else
				{
					NetworkHelper network = new NetworkHelper(
							ForgotPassword.this);
					if (network
							.checkNetworkStatus()) {
						new AsyncForgotPasswordCaller().execute();
					} else
						popup.showAlertPopup(getApplicationContext().getString(R.string.internet_valdation_txt), 1);
				}
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * Background Async Caller that sends the forgot password request for the entered email.
	 *
	 */
	private class AsyncForgotPasswordCaller extends AsyncTask<Void, Void, Void> 
	{
		/**
		 * Created with each task instance, so every request gets its own dialog.
		 */
		ProgressDialog pdLoading = new ProgressDialog(ForgotPassword.this);
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdLoading.setMessage("\tPlease wait...");
			pdLoading.show();
		}
		@Override
		protected Void doInBackground(Void... params)
		{		
			// The address is read and trimmed again here, the same way as in the click check.
			forgotList = DealWebservices.getForgotPassword(mEmailAddress.getText().toString().trim());
			return null;
		}

		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			pdLoading.dismiss();
			// Any entry counts as success whatever it contains; only the first entry's message is
			// shown.
			if(forgotList.size() > 0)
			{
				ForgotForm form = forgotList.get(0);
				mEmailAddress.setText("");
				popup.showToastPopup(form.getMessage());
				finish();
			}
			else
			{
				popup.showAlertPopup("This Email ID is not found in our records. ", 1);
			}
		}
	}
	
	
}
