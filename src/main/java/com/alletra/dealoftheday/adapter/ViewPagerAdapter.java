/*
 * Builds the pages of a product pager, one page per ProductForm. Each page shows a discount badge
 * over the product image in a WebView, the title, selling and struck-through list prices, the
 * stock level, a bulleted spec list and its own row of page dots. instantiateItem inflates and
 * fills a page and adds it to the container, destroyItem removes it, and isViewFromObject matches
 * the returned root view. The arrow images move the ViewPager one page relative to its current
 * item through getItem. checkIsTablet picks badge, image and dot sizes from the physical screen
 * diagonal.
 */
package com.alletra.dealoftheday.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.dealoftheday.GDClubActivity;
import com.alletra.dealoftheday.R;
import com.alletra.dealoftheday.form.ProductForm;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {
	ArrayList<ProductForm> data = new ArrayList<ProductForm>();
	Context context;
	/**
	 * Each instantiateItem call overwrites these view fields, so they refer to the page built most
	 * recently, not necessarily the one on screen.
	 */
	TextView prodTittle,gdValTxt,mrpValTxt,prodVal,specTxt,prodTypeTxt;
	ImageView prodImg,leftImage,rightImage,limStockImg;
	TextView disTxt;
	LinearLayout mDotLayout;
	int selectposition;
	TextView qtytxt, mrpTxt, mrpRsTxt, itemLeft;
	LinearLayout qtyLayout,partition_layout;
	WebView wbcontent;
	Button[] btns;
	LinearLayout.LayoutParams layoutparams;
	LayoutInflater inflater;
	ViewPager mViewPager;
	

	/**
	 * The pager is kept so the arrow listeners can read and change its current item.
	 */
	public ViewPagerAdapter(Context mcontext, ArrayList<ProductForm> prodInfo, ViewPager myViewPager) {

		this.context = mcontext;
		this.data = prodInfo;
		this.mViewPager=myViewPager;

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works because instantiateItem returns the inflated root itself as the page key; the
		// cast needs that root to be a RelativeLayout.
		return view == ((RelativeLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final ProductForm form=data.get(position);
		selectposition = position;

		int size = data.size();
		
		 inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.view_page_item, container,
				false);

		prodTittle = (TextView) itemView.findViewById(R.id.prodTittleTxt);
		prodTypeTxt=(TextView) itemView.findViewById(R.id.prodTypeTxt);
		wbcontent = (WebView) itemView.findViewById(R.id.wbcontent);
		prodVal = (TextView) itemView.findViewById(R.id.gdTxt);
		specTxt = (TextView) itemView.findViewById(R.id.specText);
		mrpTxt = (TextView) itemView.findViewById(R.id.mrpTxt);
		mrpRsTxt = (TextView) itemView.findViewById(R.id.mrsTxt);
		itemLeft = (TextView) itemView.findViewById(R.id.itemLeftTxt);
		qtytxt = (TextView) itemView.findViewById(R.id.qtyTxt);
		mrpValTxt = (TextView) itemView.findViewById(R.id.mrpValTxt);
		leftImage = (ImageView) itemView.findViewById(R.id.arrowImgLeft);
		limStockImg = (ImageView) itemView.findViewById(R.id.limStockImg);
		rightImage = (ImageView) itemView.findViewById(R.id.arrowImgRight);
		gdValTxt = (TextView) itemView.findViewById(R.id.gdValTxt);
		qtyLayout = (LinearLayout) itemView.findViewById(R.id.qtyLayout);
		mDotLayout = (LinearLayout) itemView.findViewById(R.id.dotlayout);
		
		boolean flag= checkIsTablet();
		
		
		// Each page gets a fresh button array and its own dot row, since the dots live inside the
		// page layout rather than beside the pager.
		btns = new Button[data.size()];
		
		// page indicator dots, the current page highlighted
		for(int i =0; i<data.size(); i++){
			
		 
			 // Each dot sits in its own horizontal wrapper with 2 px padding, and the wrappers are
			 // added to the page's dot row in index order.
			 partition_layout=new LinearLayout(context);
			 partition_layout.setGravity(Gravity.CENTER);
			 partition_layout.setLayoutParams(new LinearLayout.LayoutParams(
					 LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			 
			 partition_layout.setOrientation(LinearLayout.HORIZONTAL);
			 partition_layout.setBackgroundColor(Color.TRANSPARENT);
			 partition_layout.setPadding(2, 2, 2, 2);
			 mDotLayout.addView(partition_layout);
			
			 btns[i] = new Button(context);
			 btns[i].setTag(i);
			 if(i==position)
	    	 {
				 btns[i].setBackgroundColor(Color.parseColor("#3F6D00"));
	    	 }
			 else {
				 btns[i].setBackgroundColor(Color.parseColor("#848484"));
			}
			 
			 // Sizes are raw pixels: tablets get 8×8 dots and other screens 12×12, each with 5 px
			 // side margins and 10 px top and bottom margins.
			 if(flag){
				 layoutparams = new LinearLayout.LayoutParams(8, 8);
				}else {
					layoutparams = new LinearLayout.LayoutParams(12, 12);
				}
			 
			 layoutparams.setMargins(5, 10, 5, 10);
			 partition_layout.addView(btns[i], layoutparams);
			
		 }
		
		// The layout's arrows start out visible. A single-item list hides both, the first page
		// hides the left arrow and the last page hides the right one, so with three items page 1
		// keeps both.
		if (data.size() == 1) {
			leftImage.setVisibility(View.INVISIBLE);
			rightImage.setVisibility(View.INVISIBLE);
		} else {
			if (position == 0) {
				leftImage.setVisibility(View.INVISIBLE);
			} else {

				if (position == size-1) {
					rightImage.setVisibility(View.INVISIBLE);
				}
			}
		}

		String finalurl = form.getImage();
		// Spaces are escaped because the URL is pasted into the img src attribute of the generated
		// HTML.
		finalurl=finalurl.replaceAll(" ", "%20");
		
		
		String price=form.getPrice();
		// Thousands separators are stripped before parsing, so "1,000" and "750" give mrp 1000 and
		// selling 750. Any other non-digit, such as a decimal point, makes parseInt throw.
		price=price.replace(",", "");
		String sellingPrice=form.getSellingPrice();
		sellingPrice=sellingPrice.replace(",", "");
		int mrp=Integer.parseInt(price);
		int selling=Integer.parseInt(sellingPrice);
		int dis=mrp-selling;
		// Integer arithmetic truncates: (1000-750)*100/1000 = 25%, while 999 against 500 gives
		// 49900/999 = 49%, not 50.
		dis=(dis*100)/mrp;
		
		// Both HTML variants place the green percentage circle at the top left over the centred
		// product image. The tablet variant uses a larger circle and font and scales the image to
		// 60% of the width, while the phone variant fixes the image at 220 px.
		if (flag) {
			 String summary ="<html><body><div style=' position:relative;  overflow-x: hidden;overflow-y: hidden; width: 100%;  font-family:Comic Sans MS;'> <div style='border-radius: 50%; width: 90px;  height: 70px;  background: #60a600; text-align: center; position:absolute; left: 2px; top:2px; padding-top: 20px;'><span style='vertical-align: middle; color: #fff; font-family:Comic Sans MS;'> <span style='font-size: 24px; font-family:Comic Sans MS;'><b>"+dis+"%"+"</b></span><br> <span style='font-size: 15px;'> Off</span> </span></div>"+"<div> <center><img src='"+finalurl+"'"+"style='width: 60%; height: auto;' /> </center>"+"</div>"+"</body></html>";
				wbcontent.loadDataWithBaseURL(null, summary, "text/html", "UTF-8", null);
		
		}else {
			 String summary ="<html><body><div style=' position:relative;  overflow-x: hidden;overflow-y: hidden; width: 100%;  font-family:Comic Sans MS;'> <div style='border-radius: 50%; width: 60px;  height: 50px;  background: #60a600; text-align: center; position:absolute; left: 2px; top:2px; padding-top: 10px;'><span style='vertical-align: middle; color: #fff; font-family:Comic Sans MS;'> <span style='font-size: 18px; font-family:Comic Sans MS;'><b>"+dis+"%"+"</b></span><br> <span style='font-size: 15px;'> Off</span> </span></div>"+"<div> <center><img src='"+finalurl+"'"+"  style='width: 220px; height: auto;' /> </center></div>"+"</body></html>";
				wbcontent.loadDataWithBaseURL(null, summary, "text/html", "UTF-8", null);
		}

		prodTittle.setText(form.getTitle());
		
		gdValTxt.setText(form.getSellingPrice());
		mrpValTxt.setText(form.getPrice());
		// The strike-through flag is OR-ed into the existing flags so any other paint flags stay
		// set.
		mrpValTxt.setPaintFlags(mrpValTxt.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
		
		int item=Integer.parseInt(form.getItemLeft());
		// With 50 or more items left, the limited-stock image shows and the count row hides; with
		// 49 or fewer, the count row shows the raw itemLeft text.
		if(item>49){
			limStockImg.setVisibility(View.VISIBLE);
			qtyLayout.setVisibility(View.GONE);
		}else {
			limStockImg.setVisibility(View.GONE);
			qtyLayout.setVisibility(View.VISIBLE);
			itemLeft.setText(form.getItemLeft());
		}
		

		
		// spec text is '#'-separated; the "product_typee:" entry holds the product type
		StringBuilder value = new StringBuilder();
		String temp = form.getSpecTxt();
		String bullet="\u25CF";
		// For "Color: Red#product_typee:Shoes", "Shoes" goes to prodTypeTxt and only "Color: Red"
		// becomes a bullet line. If several entries carry the marker, the last one wins.
		String[] result = temp.split("#");
	    for (String s: result) {
	    	
	    	if(s.contains("product_typee:")){
	    		String type=s.replace("product_typee:", "");
	    		prodTypeTxt.setText(type);
	    	}else {
	    		
	    		value.append("<font color=#000000 height=12dp width=12dp>"+ bullet + "</font>"+ " " + s + "<br/> ");
	    		
	    	}
	    	
	    }
	    // An empty spec string still splits into one empty entry, so a single empty bullet is
	    // shown.
	    specTxt.setText(Html.fromHtml(value.toString()));

		leftImage.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// The step is relative to the pager's current item, not to the position this page
				// was built for.
				mViewPager.setCurrentItem(getItem(-1), true);
			}
		});

		rightImage.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				mViewPager.setCurrentItem(getItem(+1),true);
			}
		});

		container.addView(itemView);

		return itemView;
	}
	
	/**
	 * For a current item of 2, getItem(-1) returns 1 and getItem(+1) returns 3.
	 */
	protected int getItem(int i) {
		 return mViewPager.getCurrentItem() + i;
		}

	/**
	 * Removes the same root view that instantiateItem added; the container is cast to ViewPager.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		((ViewPager) container).removeView((RelativeLayout) object);
	}
	
	private boolean checkIsTablet() {

		boolean flag = false;
		
		Display display = ((GDClubActivity)context).getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// Pixels divided by the float dpi give inches: 1080 px at 400 dpi is 2.7 in and 1920 px at
		// 400 dpi is 4.8 in, so the diagonal is sqrt(7.29 + 23.04), about 5.5 in, which is not a
		// tablet.
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y);// Screen size in inches
		// Only diagonals above 6.5 inches count as tablets. The cast above requires the context to
		// be a GDClubActivity.
		if (screenInches > 6.5) {
			flag = true;
		}

		return flag;

	}

}
