/*
 * Shows an order summary taken from the fragment arguments, fetches the payment methods and their
 * card or bank lists from the payment gateway in the background, and lets the user pick one before
 * opening the web checkout activity. init fills the summary views first. GetData then posts the
 * amount, parses the reply into payOptionList and cardsList, and binds them to two spinners on the
 * UI thread. The spinner selections set paymentOption, cardType, dataAccepted and cardName, which
 * onClick checks and forwards as intent extras. On resume, a shared static status of Success swaps
 * in the thank-you fragment.
 */
package com.alletra.dealoftheday.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alletra.ccavenue.dto.CardTypeDTO;
import com.alletra.ccavenue.dto.PaymentOptionDTO;
import com.alletra.dealoftheday.GDClubActivity;
import com.alletra.dealoftheday.R;
import com.alletra.dealoftheday.WebViewActivity;
import com.alletra.dealoftheday.adapter.CardAdapter;
import com.alletra.dealoftheday.adapter.PayOptAdapter;
import com.alletra.dealoftheday.urlimageviewhelper.UrlImageViewHelper;
import com.alletra.dealoftheday.uttility.AvenuesParams;
import com.alletra.dealoftheday.uttility.ServiceHandler;
import com.alletra.dealoftheday.uttility.ServiceUtility;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentOptionFragment extends Fragment implements View.OnClickListener {
	private View mRootView;
	String prodName;
	Button wallBtn, crdBtn, netBtn, paymentBtn, debBtn, mobBtn, cashBtn;
	TextView sellingPrice, amountTxt, orderIdTxt, productNameTxt;

	private ProgressDialog pDialog;
	String email;
	/**
	 * Set by the payment-option spinner. cardType and cardName start empty, so onClick will not
	 * proceed until both spinners have made a choice.
	 */
	String paymentOption, dataAccepted, selectedPaymentOption, cardType = "",
			cardName = "";
	int counter = 0;
	int radioId;
	private JSONObject jsonRespObj;
	ImageView orderImage;

	CardTypeDTO selectedCardType;

	private Map<String, String> paymentOptions = new LinkedHashMap<String, String>();
	/**
	 * Card or bank entries keyed by payOpt id, filled in the background and read by the second
	 * spinner. An option whose cardsList array is empty gets no key here.
	 */
	Map<String, ArrayList<CardTypeDTO>> cardsList = new LinkedHashMap<String, ArrayList<CardTypeDTO>>();
	/**
	 * Payment options in response order, without OPTIVRS. This list backs the first spinner, so
	 * that spinner's positions index it.
	 */
	ArrayList<PaymentOptionDTO> payOptionList = new ArrayList<PaymentOptionDTO>();
	String amount, orderId, phone, firstName, state, zipCode, add, city, image;

	/**
	 * Inflates first because init looks up views in mRootView. The fetch starts only after init
	 * because the task reads amount, which init loads from the arguments.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_payment_option,
				container, false);

		init();

		new GetData().execute();

		setHasOptionsMenu(true);

		return mRootView;

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Clearing the menu hides any items the activity or earlier fragments added while this
		// screen is shown.
		menu.clear();
	}

	private ThankyouFragment newInstancemyThankyouFragment() {

		return new ThankyouFragment();
	}

	@Override
	public void onResume() {
		super.onResume();
		// STATUS is a static shared across screens. When it reads Success, ignoring case, the
		// thank-you fragment is added and the flag is reset, so a later resume does not add it a
		// second time.
		if (AvenuesParams.STATUS.equalsIgnoreCase("Success")) {

			((GDClubActivity) getActivity())
					.addFragment(newInstancemyThankyouFragment());
			AvenuesParams.STATUS = "";
		}
	}

	public void init() {

		// Every order value comes from the arguments. If none were passed, those fields stay null
		// and the MRP view is never looked up.
		Bundle bu = getArguments();

		if (bu != null) {
			prodName = getArguments().getString("ProdustName");
			amount = getArguments().getString("Amount");
			orderId = getArguments().getString("OrderId");
			phone = getArguments().getString("Phone");
			firstName = getArguments().getString("FirstName");
			add = getArguments().getString("Address");
			state = getArguments().getString("State");
			city = getArguments().getString("City");
			zipCode = getArguments().getString("PinCode");
			email = getArguments().getString("Email");
			image = getArguments().getString("ProductImage");

			sellingPrice = (TextView) mRootView
					.findViewById(R.id.sellingPriceTxt);
			sellingPrice.setText(getArguments().getString("MRP"));
		}

		orderImage = (ImageView) mRootView.findViewById(R.id.orderImage);

		UrlImageViewHelper.setUrlDrawable(orderImage, image);

		amountTxt = (TextView) mRootView.findViewById(R.id.priceTxt);
		amountTxt.setText(amount);

		orderIdTxt = (TextView) mRootView.findViewById(R.id.prodorderTxt);
		// For example, orderId 1042 is shown as Order# 1042.
		orderIdTxt.setText("Order# " + orderId);

		productNameTxt = (TextView) mRootView.findViewById(R.id.prodTittleTxt);
		productNameTxt.setText(prodName);

		paymentBtn = (Button) mRootView.findViewById(R.id.buyBtn);
		paymentBtn.setOnClickListener(this);

	}

	/**
	 * Async task class to get json by making HTTP call
	 * */
	private class GetData extends AsyncTask<Void, Void, Void> {

		/**
		 * Runs on the UI thread before the request. The dialog cannot be cancelled, so the user
		 * waits until onPostExecute dismisses it.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			// Strips grouping commas before posting, so 1,299.00 becomes 1299.00.
			String amountStr = amount.replaceAll(",", "");
			// Making a request to url and getting response
			List<NameValuePair> vParams = new ArrayList<NameValuePair>();

			// These form parameters ask the gateway for its payment-option data for this amount in
			// Indian rupees.
			vParams.add(new BasicNameValuePair("command",
					"getJsonDataVault"));

			vParams.add(new BasicNameValuePair("access_code",
					"YOUR_ACCESS_CODE"));

			vParams.add(new BasicNameValuePair("currency",
					"INR"));

			vParams.add(new BasicNameValuePair("amount", amountStr));

			// A blocking POST made on the background thread. The reply is parsed as a JSON object
			// holding a payOptions array.
			String vJsonStr = sh.makeServiceCall(
					"https://secure.ccavenue.com/transaction/transaction.do",
					ServiceHandler.POST, vParams);

			Log.d("Response: ", "> " + vJsonStr);

			// A null or empty reply skips parsing, which leaves both lists empty and the spinners
			// with nothing to show.
			if (vJsonStr != null && !vJsonStr.equals("")) {

				try {

					jsonRespObj = new JSONObject(vJsonStr);

					if (jsonRespObj != null
							&& jsonRespObj
									.getString("payOptions") != null) {

						JSONArray vPayOptsArr = new JSONArray(jsonRespObj
								.getString("payOptions"));

						for (int i = 0; i < vPayOptsArr.length(); i++) {

							JSONObject vPaymentOption = vPayOptsArr
									.getJSONObject(i);

							// OPTIVRS entries are dropped entirely and reach neither the list nor
							// the maps.
							if (!vPaymentOption.getString(
									"payOpt").equals("OPTIVRS")) {

								payOptionList
										.add(new PaymentOptionDTO(
												vPaymentOption.getString(
														"payOpt"),
												vPaymentOption.getString(
														"payOptDesc")));

								paymentOptions.put(
										vPaymentOption
												.getString("payOpt"),
										vPaymentOption
												.getString("payOptDesc"));

								// A separate try, so a missing or malformed cardsList loses only
								// that option's cards. The option itself has already been added
								// above.
								try {

									JSONArray vCardArr = new JSONArray(
											vPaymentOption
													.getString("cardsList"));

									if (vCardArr.length() > 0) {

										cardsList
												.put(vPaymentOption
														.getString("payOpt"),
														new ArrayList<CardTypeDTO>());

										for (int j = 0; j < vCardArr.length(); j++) {

											JSONObject card = vCardArr
													.getJSONObject(j);

											// Per-card try: a card missing any of the five fields
											// is logged and skipped, and the other cards are kept.
											try {

												CardTypeDTO cardTypeDTO = new CardTypeDTO();

												cardTypeDTO
														.setCardName(card
																.getString("cardName"));

												cardTypeDTO
														.setCardType(card
																.getString("cardType"));

												cardTypeDTO
														.setPayOptType(card
																.getString("payOptType"));

												cardTypeDTO
														.setDataAcceptedAt(card
																.getString("dataAcceptedAt"));

												cardTypeDTO
														.setStatus(card
																.getString("status"));

												cardsList
														.get(vPaymentOption
																.getString("payOpt"))
														.add(cardTypeDTO);

											} catch (Exception e) {

												Log.e("ServiceHandler",
														"Error parsing cardType",
														e);
											}
										}

									}

								} catch (Exception e) {
									Log.e("ServiceHandler",
											"Error parsing payment option", e);
								}
							}
						}

					}

					// Capitalize each word of the payment option names
					for (int i = 0; i < payOptionList.size(); i++) {
						// Words are split on runs of whitespace. Each word gets an upper-case
						// first letter and a lower-case rest, so CREDIT CARD becomes Credit Card.
						String input = payOptionList.get(i).getPayOptName();
						String[] split = input.split("\\s+");
						StringBuilder sb = new StringBuilder();
						for (int j = 0; j < split.length; j++) {
							if (j != 0)
								sb.append(' ');
							sb.append(Character.toUpperCase(split[j]
									.charAt(0)));
							sb.append(split[j].substring(1).toLowerCase());
							payOptionList.get(i).setPayOptName(sb.toString());
						}
					}

				} catch (JSONException e) {
					// A JSON error stops parsing at that point. Entries added before it stay in
					// the lists.
					Log.e("ServiceHandler", "Error fetching data from server",
							e);
				}

			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}

			try {
				Spinner payOpt = (Spinner) mRootView.findViewById(R.id.payopt);

				// Bound here on the UI thread, after doInBackground has filled payOptionList.
				PayOptAdapter payOptAdapter = new PayOptAdapter(getActivity(),
						R.layout.spinner_item, payOptionList);

				// Specify the layout to use when the list of choices appears
				payOptAdapter
						.setDropDownViewResource(R.layout.spinner_item);

				// Apply the adapter to the spinner
				payOpt.setAdapter(payOptAdapter);

				// Payment options

				payOpt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

						TextView cardTypeVal = (TextView) mRootView
								.findViewById(R.id.cardtypetv);

						// position indexes payOptionList because the adapter was built from that
						// list.
						selectedPaymentOption = payOptionList.get(position)
								.getPayOptId();

						// Maps each known payOpt id to its gateway card type and to whether card
						// data is accepted in the app: Y for credit, debit and mobile payments, N
						// for net banking, cash cards and wallets. It also sets the label above
						// the second spinner. An id not listed here keeps the previous values.
						if (selectedPaymentOption.equals("OPTCRDC")) {
							dataAccepted = "Y";
							paymentOption = "OPTCRDC";
							cardType = "CRDC";

							cardTypeVal.setText("Select Card");

						} else if (selectedPaymentOption.equals("OPTDBCRD")) {
							dataAccepted = "Y";
							paymentOption = "OPTDBCRD";
							cardType = "DBCRD";

							cardTypeVal.setText("Select Card");

						} else if (selectedPaymentOption.equals("OPTNBK")) {
							dataAccepted = "N";
							paymentOption = "OPTNBK";
							cardType = "NBK";

							cardTypeVal.setText("Select Bank");

						} else if (selectedPaymentOption.equals("OPTCASHC")) {
							dataAccepted = "N";
							paymentOption = "OPTCASHC";
							cardType = "CASHC";

							cardTypeVal.setText("Select Card");

						} else if (selectedPaymentOption.equals("OPTMOBP")) {
							dataAccepted = "Y";
							paymentOption = "OPTMOBP";
							cardType = "MOBP";

							cardTypeVal.setText("Transfer Mode");

						} else if (selectedPaymentOption.equals("OPTWLT")) {
							dataAccepted = "N";
							paymentOption = "OPTWLT";
							cardType = "WLT";

							cardTypeVal.setText("Select Wallet");

						}

						try {
							jsonRespObj.getString("CustPayments");
						} catch (Exception e) {

						}

						Spinner cardType = (Spinner) mRootView
								.findViewById(R.id.cardtype);

						cardType.setVisibility(View.VISIBLE);
						cardTypeVal.setVisibility(View.VISIBLE);

						// Rebuilt on every option change from that option's entry in cardsList.
						CardAdapter cardTypeAdapter = new CardAdapter(
								getActivity(),
								android.R.layout.simple_spinner_item, cardsList
										.get(selectedPaymentOption));

						cardTypeAdapter
								.setDropDownViewResource(R.layout.spinner_item);

						// Apply the adapter to the spinner
						cardType.setAdapter(cardTypeAdapter);

						cardType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {

								// position indexes the same list the card adapter was built from.
								// cardName is the value onClick requires to be non-empty.
								selectedCardType = cardsList.get(
										selectedPaymentOption).get(position);
								cardName = cardsList.get(selectedPaymentOption)
										.get(position).getCardName();

								System.out.println(cardName);
							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {

							}

						});

						counter += 1;

					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

			} catch (Exception e) {

			}

		}
	}

	@Override
	public void onClick(View v) {

		// Only the pay button is handled here.
		if (v == paymentBtn) {
			// Both values come from the spinners. Until a card or bank has been picked, the user
			// gets a toast instead.
			if (!cardType.equals("") && !cardName.equals("")) {
				String vOrderId = ServiceUtility.chkNull(orderId).toString();
				String vRsaKeyUrl = ServiceUtility.chkNull(
						"https://api.example/ws/GetRSA.php").toString();

				// If the order id is blank, checkout stops here without any message.
				if (!vOrderId.equals("") && !vRsaKeyUrl.equals("")) {
					Intent vIntent = new Intent(getActivity(),
							WebViewActivity.class);
					vIntent.putExtra("Amount", amount);
					// The product name is also kept in a shared static, besides being sent as both
					// the ProdustName and ProductName extras.
					AvenuesParams.STATUSPRODUCT = prodName;
					vIntent.putExtra("OrderId", orderId);
					vIntent.putExtra("FirstName", firstName);
					vIntent.putExtra("Address", add);
					vIntent.putExtra("City", city);
					vIntent.putExtra("PinCode", zipCode);
					vIntent.putExtra("State", state);
					vIntent.putExtra("ProdustName", prodName);
					vIntent.putExtra("Email", email);
					vIntent.putExtra("Phone", phone);

					vIntent.putExtra("CardType", cardType);
					vIntent.putExtra("CardName", cardName);
					vIntent.putExtra("paymentOption", paymentOption);
					vIntent.putExtra("DataAccepted", dataAccepted);
					vIntent.putExtra("ProductName", prodName);

					// When the user returns with a Success status, onResume shows the thank-you
					// screen.
					startActivity(vIntent);
				}
			} else {
				Toast.makeText(getActivity(),
						"Please select Payment Option!",
						Toast.LENGTH_LONG).show();
			}
		}

	}
}
