/*
 * Static helpers shared across screens: process-wide holders for product and order lists and a
 * login value, checks for email, phone and password input, app and device version strings, and
 * status bar sizing. The lists and login value are plain static fields, so every reader sees
 * whatever a setter last stored; the lists stay null and the login value 0 until set.
 */
package com.alletra.dealoftheday.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alletra.dealoftheday.form.OrderForm;
import com.alletra.dealoftheday.form.ProductForm;

import java.util.ArrayList;

public class CommonUtils {
	public static ArrayList<ProductForm> productList;
	public static ArrayList<OrderForm> orderList;
	public static int loginvalue=0;
	public static void setProductlist(ArrayList<ProductForm> listData) {
		productList=listData;
	}
	public static void setOrderlist(ArrayList<OrderForm> listData) {
		orderList= listData;
	}
	public static void setlogingvalue(int loginvalue) {
		CommonUtils.loginvalue=loginvalue;
	}
	public static boolean isEmailValid (CharSequence email) {
	    return email != null && !TextUtils.isEmpty(email) &&  Patterns.EMAIL_ADDRESS.matcher(email).matches();	   
	}

	public static boolean isValidPhoneNumber(CharSequence phoneNumber) {
		if (phoneNumber != null && !TextUtils.isEmpty(phoneNumber)) {
			return Patterns.PHONE.matcher(phoneNumber).matches();
		}
		return false;
	}

	/*
	* String status ="validLength" means password is valid
	* String status ="invalidLength" means password is invalid
	* String status ="blank" means password is Blank
	*/

	public static String isPasswordValid(CharSequence password) {
		String status;
		if (password != null && !TextUtils.isEmpty(password)) {

			 	// Bounds are inclusive: 6 and 20 characters give validLength, 5 or 21 give
			 	// invalidLength.
			 	if(password.length() < 6 || password.length() > 20){
			 		status ="invalidLength";
			 	} else{
			 		status ="validLength";
			 }
		}

		else{
			status ="blank";
		}

		return status;
	}

	/**
	 * Reads versionCode from this app's own PackageInfo; if the lookup fails the exception is
	 * swallowed and 0 is returned.
	 */
	public static int getApplicationVersion(Context context) {
		int versionCode = 0;
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			versionCode = pInfo.versionCode;
		} catch(PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}
	
	public static String getDeviceVersion() {
		String deviceInfo = null;
		try {
			String myVersion = android.os.Build.VERSION.RELEASE;
			int sdkVersion = android.os.Build.VERSION.SDK_INT;
			deviceInfo = "DEVICE RELEASE VERSION " + myVersion + "\nDEVICE SDK VERSION " + sdkVersion;
		} catch (Exception e) {
		}
		return deviceInfo;
	}

	public static String getDeviceName() {
	  String manufacturer = Build.MANUFACTURER;
	  String model = Build.MODEL;
	  // A model that already starts with the manufacturer is used alone to avoid repeating it;
	  // otherwise only the manufacturer part is capitalized and the model is appended as is.
	  if (model.startsWith(manufacturer)) {
	    return capitalize(model);
	  } else {
	    return capitalize(manufacturer) + " " + model;
	  }
	}


	/**
	 * Upper-cases the first letter at the start and after each whitespace; digits or symbols there
	 * do not clear the pending flag, so the next letter is capitalized. Example: "lg nexus 5"
	 * becomes "Lg Nexus 5". Null or empty input is returned unchanged.
	 */
	private static String capitalize(String str) {
	  if (!TextUtils.isEmpty(str)) {
	    char[] arr = str.toCharArray();
	    boolean capitalizeNext = true;
	    String phrase = "";
	    for (char c : arr) {
	      if (capitalizeNext && Character.isLetter(c)) {
	        phrase += Character.toUpperCase(c);
	        capitalizeNext = false;
	        continue;
	      } else if (Character.isWhitespace(c)) {
	        capitalizeNext = true;
	      }
	      phrase += c;
	    }
	    return phrase;
	  }
	  return str;
	}
	
	/**
	 * From KitKat on, makes the status bar translucent so content draws beneath it, then sizes the
	 * given placeholder view to cover that area: condition 1 adds the action bar height, any other
	 * value uses the status bar height alone. Below KitKat nothing is changed.
	 */
	public static void setStatusBarColor(View statusBar, Activity activity, int condition){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = activity.getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int statusBarHeight = getStatusBarHeight(activity);
			int actionBarHeight = getActionBarHeight(activity);
			if(condition == 1){
				statusBar.getLayoutParams().height = statusBarHeight+actionBarHeight;
			} else {
				statusBar.getLayoutParams().height = statusBarHeight;
			}
		}
	}
	
	/**
	 * Resolves the theme's actionBarSize attribute to pixels for this display; 0 if the theme does
	 * not define it.
	 */
	public static int getActionBarHeight(Activity activity) {
	    int actionBarHeight = 0;
	    TypedValue tv = new TypedValue();
	    if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
	    {
	        actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,activity.getResources().getDisplayMetrics());
	    }
	    return actionBarHeight;
	}
	
	/**
	 * Looks up the system dimension by name; an id of 0 means it was not found, so the height
	 * stays 0.
	 */
	public static int getStatusBarHeight(Activity activity) { 
	    int result = 0;
	    int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
	    if (resourceId > 0) {
	        result = activity.getResources().getDimensionPixelSize(resourceId);
	    }
	    return result;
	}
}
