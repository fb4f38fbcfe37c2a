/*
 * Shows the tracking details of one order taken from the arguments bundle: the list under "data"
 * and the index under "position", which defaults to 0 when absent. The chosen OrderForm fills the
 * text views and loads the product image through UrlImageViewHelper. Its status string decides the
 * headline message and how many of the four progress dots turn green. Everything after reading the
 * arguments sits in one try block, so a bad entry stops the filling at the failing field and is
 * only logged.
 */
package com.alletra.dealoftheday.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alletra.dealoftheday.R;
import com.alletra.dealoftheday.form.OrderForm;
import com.alletra.dealoftheday.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

public class TrackOrderFragment extends Fragment {

	private View mRootView;
	TextView mItemName, mOrdersId, prodId, prodPrice, prodQty, purchaseDate,
			deliveredOn, deliveredDate, mProductStatus,
			estimateddelivery_date, mDeliveryStatus, trackplaced_date,
			trackpdelivery_address, trackdateTxt;
	ImageView mProductImg, dotImage1, dotImage2, dotImage3, dotImage4;
	int position;
	/**
	 * Holds Parcelable items, and each is cast to OrderForm where it is used.
	 */
	private ArrayList<Parcelable> data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Bundle args = getArguments();
		if (args != null) {
			position = getArguments().getInt("position");
			data = getArguments().getParcelableArrayList("data");
		}
		try {
			// The lookup comes before inflation: if data is null or position is out of range, the
			// exception is caught, no layout is inflated and mRootView is returned as it stands.
			OrderForm form = (OrderForm) data.get(position);

			// Inflate the layout for this fragment
			mRootView = inflater.inflate(R.layout.fragment_track_order,
					container, false);

			mOrdersId = (TextView) mRootView.findViewById(R.id.trackordersId);
			mItemName = (TextView) mRootView.findViewById(R.id.trackitemNameTxt);
			prodId = (TextView) mRootView.findViewById(R.id.trackproductid);
			prodPrice = (TextView) mRootView.findViewById(R.id.trackpriceamount);
			prodQty = (TextView) mRootView.findViewById(R.id.trackqtyno);
			purchaseDate = (TextView) mRootView
					.findViewById(R.id.trackdate_purchased);
			deliveredOn = (TextView) mRootView.findViewById(R.id.trackdelivered_on);
			deliveredDate = (TextView) mRootView
					.findViewById(R.id.trackdelivered_date);
			mProductStatus = (TextView) mRootView
					.findViewById(R.id.product_status);
			trackplaced_date = (TextView) mRootView
					.findViewById(R.id.trackplaced_date);
			mDeliveryStatus = (TextView) mRootView
					.findViewById(R.id.delivery_status);
			estimateddelivery_date = (TextView) mRootView
					.findViewById(R.id.estimateddelivery_date);
			trackpdelivery_address = (TextView) mRootView
					.findViewById(R.id.trackpdelivery_address);

			mItemName.setText(form.getProductName());
			mOrdersId.setText(" (" + form.getOrderId() + ")");
			prodId.setText(" (" + form.getProdId() + ")");
			// The price text wraps the subtotal between the currency string resource and a
			// trailing "/-".
			prodPrice.setText(" " + getResources().getString(R.string.Rs) + " "
					+ form.getMrpSubtotal() + "/-  ");
			prodQty.setText(" " + form.getQuantity());
			purchaseDate.setText(form.getDatePurchased());

			// The delivered-on line is hidden when the value is the text "null" or "NA" in any
			// casing; any other value, such as a real date, is shown and makes the line visible.
			if (!form.getDelDate().equalsIgnoreCase("null")) {
				if (form.getDelDate().equalsIgnoreCase("NA")) {
					deliveredOn.setVisibility(View.GONE);
				} else {
					deliveredDate.setText(form.getDelDate());
					deliveredOn.setVisibility(View.VISIBLE);
				}
			} else {
				deliveredOn.setVisibility(View.GONE);
			}
			
			// A delivered order hides the delivery status label and replaces the estimate with
			// fixed text; any other status shows the estimated date after a leading space.
			if (form.getOrderStatus().equalsIgnoreCase("Delivered")) {
				mDeliveryStatus.setVisibility(View.GONE);
				estimateddelivery_date.setText("Product Delivered");
			} else {
				estimateddelivery_date.setText(" "+form.getEstimateddate());
			}
			
			trackpdelivery_address.setText(form.getShippingaddress());

			mProductImg = (ImageView) mRootView.findViewById(R.id.trackorderImage);
			dotImage1 = (ImageView) mRootView.findViewById(R.id.dotImage1);
			dotImage2 = (ImageView) mRootView.findViewById(R.id.dotImage2);
			dotImage3 = (ImageView) mRootView.findViewById(R.id.dotImage3);
			dotImage4 = (ImageView) mRootView.findViewById(R.id.dotImage4);

			UrlImageViewHelper.setUrlDrawable(mProductImg, form.getProdImage());

			// Status matching ignores case. Processing and Ready for Dispatch light two dots, and
			// Shipped lights three and adds the courier and tracking id. Delivered lights all four
			// and uses the delivery date as the step date. Any other status lights only the first
			// dot and leaves the status message as in the layout.
			if (form.getOrderStatus().equalsIgnoreCase("Processing")) {

				mProductStatus.setText("Your order has been confirmed.");
				trackplaced_date.setText(form.getDatePurchased());
				dotImage1.setImageDrawable(getResources().getDrawable(
						R.drawable.green_dot));
				dotImage2.setImageDrawable(getResources().getDrawable(
						R.drawable.green_dot));
			} else if (form.getOrderStatus().equalsIgnoreCase(
					"Ready for Dispatch")) {
				mProductStatus
						.setText("Your order has been ready for dispatch.");
				trackplaced_date.setText(form.getDatePurchased());
				dotImage1.setImageDrawable(getResources().getDrawable(
						R.drawable.green_dot));
				dotImage2.setImageDrawable(getResources().getDrawable(
						R.drawable.green_dot));
			} else if (form.getOrderStatus().equalsIgnoreCase("Shipped")) {
				mProductStatus.setText("Your order has been dispatched via  "
						+ form.getProdCorriereName() + ", Tracking id "
						+ form.getProdCorriereTrackid() + ".");
				// For shipped orders, the step date is the dispatch date rather than the purchase
				// date.
				trackplaced_date.setText(form.getDispatchedDate());
				dotImage1.setImageDrawable(getResources().getDrawable(
						R.drawable.green_dot));
				dotImage2.setImageDrawable(getResources().getDrawable(
						R.drawable.green_dot));
				dotImage3.setImageDrawable(getResources().getDrawable(
						R.drawable.green_dot));
			} else if (form.getOrderStatus().equalsIgnoreCase("Delivered")) {
				mProductStatus.setText("Your order has been delivered.");
				trackplaced_date.setText(form.getDelDate());
				dotImage1.setImageDrawable(getResources().getDrawable(
						R.drawable.green_dot));
				dotImage2.setImageDrawable(getResources().getDrawable(
						R.drawable.green_dot));
				dotImage3.setImageDrawable(getResources().getDrawable(
						R.drawable.green_dot));
				dotImage4.setImageDrawable(getResources().getDrawable(
						R.drawable.green_dot));
			} else {
				trackplaced_date.setText(form.getDatePurchased());
				dotImage1.setImageDrawable(getResources().getDrawable(
						R.drawable.green_dot));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		setHasOptionsMenu(true);

		return mRootView;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    super.onCreateOptionsMenu(menu, inflater);
	    // Clearing the menu leaves no option items while this screen is shown.
	    menu.clear();
	}

}
