/*
 * Binds a list of OrderForm records to order rows. Each row shows the product name, the order and
 * product ids in parentheses, the purchase date, where it was bought, a label for the order
 * status, an optional delivery date and a product image loaded from a rewritten URL. getView
 * reuses row views through a Holder kept in the view tag. Each row's track button opens a
 * TrackOrderFragment through the hosting GDClubActivity, passing the row position and the whole
 * list.
 */
package com.alletra.dealoftheday.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alletra.dealoftheday.GDClubActivity;
import com.alletra.dealoftheday.R;
import com.alletra.dealoftheday.form.OrderForm;
import com.alletra.dealoftheday.fragments.TrackOrderFragment;
import com.alletra.dealoftheday.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

public class OrderListAdapter extends ArrayAdapter<OrderForm> {

	Context mContext;

	int layoutResourceId;

	/**
	 * The constructor replaces this with the same list it gives to ArrayAdapter, so getView reads
	 * the same records the adapter counts.
	 */
	ArrayList<OrderForm> data = new ArrayList<OrderForm>();
	
	LayoutInflater inflater; 

	String userId;

	ProgressDialog pd;

	int mPosition;

	public OrderListAdapter(Context mContext, int layoutResourceId, ArrayList<OrderForm> orderInfo) {
		super(mContext, layoutResourceId,orderInfo);
		this.layoutResourceId = layoutResourceId;
		this.inflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		this.data = orderInfo;
		pd = new ProgressDialog(mContext);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder = null;

		// Only a new row pays for inflation and the findViewById lookups; a recycled row gets its
		// Holder back from the tag set below.
		if (convertView == null) {

			holder = new Holder();

			convertView = inflater.inflate(layoutResourceId, null);

			holder.prodImg = (ImageView) convertView.findViewById(R.id.orderImage);

			holder.productName = (TextView) convertView.findViewById(R.id.itemNameTxt);
			
			holder.ordersId=(TextView)convertView.findViewById(R.id.ordersId);
			
			holder.prodId=(TextView)convertView.findViewById(R.id.productid);
			
			holder.purchaseDate=(TextView)convertView.findViewById(R.id.date_purchased);
			
			holder.deliveredOn=(TextView)convertView.findViewById(R.id.delivered_on);
			
			holder.deliveredDate=(TextView)convertView.findViewById(R.id.delivered_date);
			
			holder.orderBtn=(TextView)convertView.findViewById(R.id.orderBtn);
			
			holder.fromTxt=(TextView)convertView.findViewById(R.id.itemFromTxt);
			
			holder.trackOrder =(Button)convertView.findViewById(R.id.trackorderBtn);
			
			convertView.setTag(holder);
		}else {

			holder = (Holder) convertView.getTag();
		}
		
		// Every field is set on each call, because a recycled row still shows the text of the
		// record it showed before.
		holder.productName.setText(data.get(position).getProductName());
		holder.ordersId.setText(" ("+data.get(position).getOrderId()+")");
		holder.prodId.setText( " ("+data.get(position).getProdId()+") ");
		holder.purchaseDate.setText(data.get(position).getDatePurchased());
		holder.fromTxt.setText(data.get(position).getFromPurchase());
		
		// Status matching ignores case. The four known states get their own labels, so "Payment
		// Under Validation" shows "Booked", and any other status is shown as received.
		if(data.get(position).getOrderStatus().equalsIgnoreCase("Processing")){
			holder.orderBtn.setText("Confirmed");
		}else if(data.get(position).getOrderStatus().equalsIgnoreCase("Payment Under Validation")){
			holder.orderBtn.setText("Booked");
		}else if(data.get(position).getOrderStatus().equalsIgnoreCase("Shipped")){
			holder.orderBtn.setText("Dispatched");
		}else if(data.get(position).getOrderStatus().equalsIgnoreCase("Delivered")){
			holder.orderBtn.setText("Delivered");
		}else {
			holder.orderBtn.setText(data.get(position).getOrderStatus());
		}
		
		// The delivery date arrives as text. The literal "null" and "NA" both hide the label and
		// the date, and any other value shows them. Every branch sets visibility explicitly so a
		// recycled row doesn't keep the previous row's state.
		if (data.get(position).getDelDate().equalsIgnoreCase("null")) {
			holder.deliveredOn.setVisibility(View.GONE);
			holder.deliveredDate.setVisibility(View.GONE);
		} else {
			
			if(data.get(position).getDelDate().equalsIgnoreCase("NA")){
				holder.deliveredOn.setVisibility(View.GONE);
				holder.deliveredDate.setVisibility(View.GONE);
			}else {
				holder.deliveredOn.setVisibility(View.VISIBLE);
				holder.deliveredDate.setVisibility(View.VISIBLE);
				holder.deliveredDate.setText(data.get(position).getDelDate());
			}
		}
		
		
		String url= data.get(position).getProdImage();
		
		// swap the thumbnail suffix for the large image variant, keeping the extension
		String lastthree=url.substring(url.length()-3);
		// Cuts the last nine characters and appends "big." plus the saved extension, so
		// "abc_small.jpg" becomes "abc_big.jpg". A URL shorter than nine characters makes
		// substring throw.
		url=url.substring(0,url.length()-9);
		url=url+"big."+lastthree;
		
		 UrlImageViewHelper.setUrlDrawable(holder.prodImg,url);
		 
		 // A new listener replaces the old one on every bind, so the captured position always
		 // belongs to the row now shown. The cast requires the adapter's context to be a
		 // GDClubActivity.
		 holder.trackOrder.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					((GDClubActivity) mContext).addFragment(newInstancemyTrackOrderFragment());
				}

				// Hands over the row position and the whole list rather than one order, so the
				// fragment picks the order at that index.
				private TrackOrderFragment newInstancemyTrackOrderFragment() {
					TrackOrderFragment myTrackOrderFragment = new TrackOrderFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("position", position);
					bundle.putParcelableArrayList("data", data);
					myTrackOrderFragment.setArguments(bundle);
					return myTrackOrderFragment;
				}
			});

		return convertView;
	}

	/**
	 * Caches a row's child views so a recycled row skips repeated lookups.
	 */
	public class Holder {

		TextView productName,ordersId,prodId,purchaseDate,deliveredOn,deliveredDate,fromTxt;

		ImageView prodImg;
		TextView orderBtn;
		Button trackOrder;
	}
}
