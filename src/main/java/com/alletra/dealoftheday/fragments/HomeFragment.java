/*
 * Shows the day's deals from CommonUtils.productList in a ViewPager, lets the options menu filter
 * them by product type, and opens a PaymentFragment for the deal on screen when Buy is tapped.
 * onCreateView posts a message to prodHandler, which binds the full list. While
 * CommonUtils.loginvalue is 0, the handler also shows a swipe hint. matchList tracks the filtered
 * list, so the buy path knows which list the pager index refers to.
 */
package com.alletra.dealoftheday.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alletra.dealoftheday.AnalyticsApplication;
import com.alletra.dealoftheday.GDClubActivity;
import com.alletra.dealoftheday.R;
import com.alletra.dealoftheday.adapter.ViewPagerAdapter;
import com.alletra.dealoftheday.form.ProductForm;
import com.alletra.dealoftheday.utils.CommonUtils;
import com.alletra.dealoftheday.uttility.AlertPopup;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class HomeFragment extends Fragment implements View.OnClickListener {

	private View mRootView;
	ArrayList<ProductForm> productList = new ArrayList<ProductForm>();	
	private Dialog mScreenPopup;

	String productId = "";
	ProgressDialog pd;
	AlertPopup popup;

	ViewPager viewPager;
	Button buyBtn;
	ImageView mSweep;
	PagerAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle extra = getActivity().getIntent().getExtras();

		// Full-screen, untitled and not cancelable, so the back key cannot close it; only a tap on
		// the hint image dismisses it.
		mScreenPopup = new Dialog(getActivity(),
				R.style.full_screen_dialog);
		mScreenPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mScreenPopup.setCancelable(false);


		if(extra != null){
			productId = extra.getString("Product_id");
			System.out.println("Home Activity-----------------------------------------------"+productId);
		}
		try {
			mRootView = inflater.inflate(R.layout.fragment_home, container,false);
			viewPager = (ViewPager) mRootView.findViewById(R.id.pager);
			buyBtn = (Button)mRootView.findViewById(R.id.buyBtn);
			buyBtn.setOnClickListener(this);

			// Shares the list object held in CommonUtils rather than copying it, so the filter
			// lock below is taken on that shared object.
			productList = CommonUtils.productList;
			// Binding is deferred through prodHandler, so it runs as a later message rather than
			// inside onCreateView.
			prodHandler.sendEmptyMessage(0);		


		} catch (Exception e) {
			e.printStackTrace();
		} 
		setHasOptionsMenu(true);
		return mRootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		if(menu.size()!=1){
			inflater.inflate(R.menu.main, menu);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each filter item maps to the product-type text compared in searchSorting; returning
		// false for any other item lets the activity handle it.
		switch (item.getItemId()) {
		case R.id.all:
			searchSorting("All");
			return true;

		case R.id.open:
			searchSorting("Factory Second");
			return true;

		case R.id.refurbished:
			searchSorting("Refurbished");
			return true;

		case R.id.surplus:
			searchSorting("Surplus Stock");
			return true;

		default:
			return false;
		}
	}

	private void searchSorting(String statusType) {
		synchronized (productList) {

			try {
				// matchList is replaced on every filter call, even for All. There it stays empty,
				// so newInstancemyPaymentFragment falls back to productList.
				matchList = new ArrayList<ProductForm>();
				// For example, with five products of which two have product type "refurbished" in
				// any case, choosing Refurbished binds an adapter over those two. With no matches
				// the adapter gets an empty list and a toast reports it.
				if (!statusType.equalsIgnoreCase("All")) {
					for (ProductForm bean : productList) {
						
						String pro=bean.getProduct_type();
						System.out.println("Baatu-------------------------------------"+pro);
						
						if (bean.getProduct_type()
								.equalsIgnoreCase(statusType)) {
							matchList.add(bean);
						}
					}
					if (matchList.size() > 0) {
						adapter = new ViewPagerAdapter(getActivity(),matchList,viewPager);
						viewPager.setAdapter(adapter);

					} else {
						adapter = new ViewPagerAdapter(getActivity(),matchList,viewPager);
						viewPager.setAdapter(adapter);
						Toast.makeText(getActivity(),
								"No Record Found", Toast.LENGTH_LONG)
								.show();
					}

				} else {
					adapter = new ViewPagerAdapter(getActivity(),productList,viewPager);
					viewPager.setAdapter(adapter);
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}
	Handler prodHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(productList.size()>0){

				// Resetting matchList marks the pager as showing the full list.
				matchList = null;
				adapter = new ViewPagerAdapter(getActivity(),productList,viewPager);
				viewPager.setAdapter(adapter);

				mScreenPopup.setContentView(R.layout.screenpopup);

				// The hint is shown only while CommonUtils.loginvalue is 0, and only when there is
				// at least one product.
				if(CommonUtils.loginvalue==0){

					mScreenPopup.show();	
					mSweep=  (ImageView) mScreenPopup.findViewById(R.id.imageswip_info);
					mSweep.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							CommonUtils.setlogingvalue(1);
							mScreenPopup.dismiss();

						}
					});	
				}			

			}
		}
	};
	private ArrayList<ProductForm> matchList;
	@Override
	public void onClick(View v) {

		// A filter with no match leaves the pager empty: there is no deal to buy.
		if(v==buyBtn && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 0){

			// Sends a screen view named for the buy click, then an Action/Share event, through the
			// application's default tracker before opening payment.
			AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
			Tracker mTracker = application.getDefaultTracker();
			mTracker.setScreenName("Image~Buy Click");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			mTracker.send(new HitBuilders.EventBuilder()
			.setCategory("Action")
			.setAction("Share")
			.build());
			((GDClubActivity)getActivity()).addFragment(newInstancemyPaymentFragment());

		}


	}
	public void onBackPressed() { 

		popup.showToastPopup("Press back again to exit!");


	} 
	private PaymentFragment newInstancemyPaymentFragment() {

		// The pager shows the filtered list while a filter has matches
		ArrayList<ProductForm> shownList = (matchList != null && matchList.size() > 0) ? matchList : productList;
		// For example, after filtering to two matches with the second page showing, getCurrentItem
		// is 1 and the second match is used, not productList's second item.
		ProductForm bean = shownList.get(viewPager.getCurrentItem());
		PaymentFragment myPaymentFragment = new PaymentFragment();
		Bundle bundle = new Bundle();
		// PaymentFragment receives the product through these bundle keys; MRP comes from getPrice
		// and ProductPrice from getSellingPrice.
		bundle.putString("MRP", bean.getPrice());
		bundle.putString("ProductImage", bean.getImage());
		bundle.putString("ProductId", bean.getProductId());
		bundle.putString("ProductModel", bean.getProductModel());
		bundle.putString("ProductName", bean.getTitle());
		bundle.putString("ProductPrice", bean.getSellingPrice());
		bundle.putString("Category_id", bean.getCategory_id());
		myPaymentFragment.setArguments(bundle);
		return myPaymentFragment;
	}


}
