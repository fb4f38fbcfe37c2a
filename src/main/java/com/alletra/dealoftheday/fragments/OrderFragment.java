/*
 * Shows the signed-in user's orders from CommonUtils.orderList. onCreateView posts a message to
 * orderListHandler, which binds an OrderListAdapter with the order_row layout. When the list is
 * empty it instead reveals the empty view and a button that opens HomeFragment through
 * GDClubActivity.addFragment.
 */
package com.alletra.dealoftheday.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alletra.dealoftheday.GDClubActivity;
import com.alletra.dealoftheday.R;
import com.alletra.dealoftheday.adapter.OrderListAdapter;
import com.alletra.dealoftheday.customview.CustomButton;
import com.alletra.dealoftheday.form.OrderForm;
import com.alletra.dealoftheday.utils.CommonUtils;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class OrderFragment extends Fragment {

	private View mRootView;
	ListView myOrderList;
	OrderListAdapter adapter;
	private ArrayList<OrderForm> orderList = new ArrayList<OrderForm>();
	ProgressDialog pd;
	SharedPreferences sPreferences;
	String userId;
	TextView orderTxt,profiletxt;
	CustomButton btnHome;

	protected String SENDER_ID = "YOUR_SENDER_ID";
	String registrationId = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		sPreferences = GDClubActivity.sPreferences;
		try {
			mRootView = inflater.inflate(R.layout.fragment_order, container,
					false);
			myOrderList = (ListView) mRootView.findViewById(R.id.orderList);
			userId = sPreferences.getString("UserId", "");

			orderTxt = (TextView) mRootView.findViewById(R.id.myOrderTxt);
			btnHome=(CustomButton)mRootView.findViewById(R.id.btnHome);

			// Takes the shared list object itself, not a copy, so the screen shows whatever
			// CommonUtils holds when the handler binds it.
			orderList = CommonUtils.orderList;
			orderListHandler.sendEmptyMessage(0);

		} catch (Exception e) {
			e.printStackTrace();
		}
		btnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				((GDClubActivity) getActivity())
				.addFragment(new HomeFragment());

			}
		});

		setHasOptionsMenu(true);	

		return mRootView;
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clears the activity's menu so no options items show while orders are listed.
		menu.clear();
	}

	Handler orderListHandler = new Handler()

	{
		@Override
		public void handleMessage(Message msg) {
			try {
				if(orderList.size()>0){
					adapter = new OrderListAdapter(
							getActivity(),
							R.layout.order_row, orderList);
					myOrderList.setAdapter(adapter);	
					// The home button is hidden when orders exist and shown only in the empty
					// state, where it is the way back to the deals.
					btnHome.setVisibility(View.INVISIBLE);
				}else{
					mRootView.findViewById(R.id.empty).setVisibility(View.VISIBLE);
					btnHome.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
			}
		}
	};
}
