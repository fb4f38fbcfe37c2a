/*
 * Sends an order to the payment gateway inside a WebView and reads back the result page. A
 * background task first asks the merchant server for an RSA key for the order id, then encrypts
 * the amount and currency with it. Back on the main thread, it posts the billing, delivery and
 * card fields from the intent extras, plus the encrypted value, to the gateway. When the WebView
 * reaches the response handler page, injected JavaScript passes the page HTML to a bridge object.
 * That object records the bank reference and, on success, the order id in AvenuesParams, then
 * finishes the activity.
 */
package com.alletra.dealoftheday;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alletra.dealoftheday.uttility.AvenuesParams;
import com.alletra.dealoftheday.uttility.RSAUtility;
import com.alletra.dealoftheday.uttility.ServiceHandler;
import com.alletra.dealoftheday.uttility.ServiceUtility;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;

public class WebViewActivity extends Activity { 
	Intent mainIntent;
	String html, encVal = "";
	String Orderid;
	String phone;
	private ProgressDialog dialog;
	/**
	 * Each fragment passed to addFragment is also pushed here; nothing in this activity pops it.
	 */
	private Stack<Fragment> mFrStack = new Stack<Fragment>();
	  @Override
	public void onCreate(Bundle savedInstanceState)
	   {
	    super.onCreate(savedInstanceState);                
	    setContentView(R.layout.activity_webview);
	    
	    mainIntent = getIntent();
	    Orderid=mainIntent.getStringExtra("OrderId");
	    new RenderView().execute();
	   }

		/**
		 * Swaps the fragment in R.id.container without adding to the fragment back stack, then
		 * records it on mFrStack.
		 */
		public void addFragment(Fragment f) {
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.container, f);
	       ft.commit();
		 mFrStack.push(f);
		}
		/**
		 * Toast display method 
		 * */

		public void showToast(String msg) {
			// The message always appears with a "Toast: " prefix.
			Toast.makeText(this, "Toast: " + msg, Toast.LENGTH_LONG).show();
		}
		/**
		 * A callback with one string method for handing data to a fragment.
		 */
		public interface FragmentCommunicator {

				public void passDataToFragment(String someValue);
			}
	 
	  /**
	   * Fetches the encryption key off the main thread, then builds the WebView and posts the
	   * payment form on the main thread.
	   */
	  private class RenderView extends AsyncTask<Void, Void, Void>
	   {

	    @Override
	    protected void onPreExecute()
	     {
	      super.onPreExecute();
	      // Not cancellable, so the user can't leave while the key is being fetched.
	      dialog = new ProgressDialog(WebViewActivity.this);
	      dialog.setMessage("Please wait...");
	      dialog.setCancelable(false);
	      dialog.show();                
	     }

	    @Override
	    protected Void doInBackground(Void... values)
	     {
	    	ServiceHandler sh = new ServiceHandler();

	        // Making a request to url and getting response
	        List<NameValuePair> params = new ArrayList<NameValuePair>();
	        params.add(new BasicNameValuePair("access_code", "YOUR_ACCESS_CODE"));
	        params.add(new BasicNameValuePair("order_id", mainIntent.getStringExtra("OrderId")));
	        // The response body is used directly as the public key for RSAUtility.encrypt below.
	        String vResponse = sh.makeServiceCall("https://www.merchant.example/ws/GetRSA.php", ServiceHandler.POST, params);
	        // Encryption happens only when the response is non-empty and has no "ERROR" in it;
	        // otherwise encVal keeps its empty initial value.
	        if(!ServiceUtility.chkNull(vResponse).equals("") && ServiceUtility.chkNull(vResponse).toString().indexOf("ERROR")==-1){
	            StringBuffer vEncVal = new StringBuffer("");
	            String Amount=mainIntent.getStringExtra("Amount");
	            // phone is assigned only in this branch, so the billing_tel and delivery_tel
	            // fields below get it only when the key request succeeded.
	            phone=mainIntent.getStringExtra("Phone");
	            // Commas are removed from the amount, so "1,299" is sent as "1299".
	            vEncVal.append(ServiceUtility.addToPostParams("amount", Amount.replaceAll(",", "")));
	            vEncVal.append(ServiceUtility.addToPostParams("currency", "INR"));

	            // The last character of the joined parameters is dropped before the string is
	            // encrypted.
	            encVal = RSAUtility.encrypt(vEncVal.substring(0,vEncVal.length()-1), vResponse);  //encrypt amount and currency

	        }

	    return null;
	      
	     }

	    @Override
	    protected void onPostExecute(Void result)
	     {
	      super.onPostExecute(result);
	      if (dialog.isShowing())
	        dialog.dismiss();
	        final WebView webview = (WebView) findViewById(R.id.webview);
	        // JavaScript must be on for the injected call in onPageFinished to reach the HTMLOUT
	        // bridge.
	        webview.getSettings().setJavaScriptEnabled(true);

	        // Bridge exposed to page JavaScript as HTMLOUT; it receives the response page markup
	        // and closes the activity whatever the outcome.
	        class MyJavaScriptInterface 
	    	  { 

	    	      @JavascriptInterface
	    	      public void processHTML(String html)
	    	      {
	    	         // process the html as needed by the app
	    	    	  System.out.println("html------------------------------------+"+html);
	    	         String status=null;
	    	         // Captures the text after the bank_ref_no cell up to the next tag;
	    	         // "bank_ref_no</td><td>12345</td>" yields "12345", and no match stores "".
	    	         Matcher bankRef = Pattern.compile("bank_ref_no</td><td>([^<]*)").matcher(html);
	    	         AvenuesParams.TRANSACTIONID = bankRef.find() ? bankRef.group(1) : "";
	    	         // The order of these checks matters: a page containing both "Failure" and
	    	         // "Success" counts as declined.
	    	         if(html.indexOf("Failure")!=-1){
	    	             status = "Transaction Declined!";
	    	         }else if(html.indexOf("Success")!=-1){
	    	             status = "Transaction Successful!";
	    	         }else if(html.indexOf("Aborted")!=-1){
	    	             status = "Transaction Cancelled!";
	    	         }else{
	    	             status = "Status Not Known!";
	    	         }
	    	         // Only a successful payment writes STATUS and STATUSORDER; every other status
	    	         // just finishes, leaving those fields as they were.
	    	         if(status.equalsIgnoreCase("Transaction Successful!"))
	    	         {
	    	        	 AvenuesParams.STATUS="Success";
	    	        	 AvenuesParams.STATUSORDER=Orderid;
	    	        	 finish();
	    	         }

	    	         else
	    	         {
	    	         	finish();
	    	         }
	    	          

	    	      }

	    	  }

	         // Attach the custom interface to your webview with a JS object reference named HTMLOUT 
	         webview.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");

	        webview.setWebViewClient(new WebViewClient() {

	         @Override
	         public void onPageFinished(WebView view, String url)
	          {
	           super.onPageFinished(webview, url);
	           // Runs only on the response handler page and sends the whole document's inner HTML,
	           // wrapped in a head tag, to processHTML.
	           if(url.indexOf("/ccavResponseHandler.php")!=-1)
	               webview.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
	          }

	         @Override
	         public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	          {
	           // Load errors only raise a toast; the activity stays open.
	           Toast.makeText(getApplicationContext(), "Oh no! " + description, Toast.LENGTH_SHORT).show();
	          }

	        });

	        // The gateway's form body is built field by field from the intent extras; the billing
	        // values are reused for delivery, and the country is fixed as India.
	        StringBuffer params = new StringBuffer();
	        params.append(ServiceUtility.addToPostParams("access_code","YOUR_ACCESS_CODE"));
	        params.append(ServiceUtility.addToPostParams("merchant_id","YOUR_MERCHANT_ID"));
	        params.append(ServiceUtility.addToPostParams("order_id",mainIntent.getStringExtra("OrderId")));
	        params.append(ServiceUtility.addToPostParams("redirect_url","http://www.merchant.example/ws/ccavResponseHandler.php"));
	        params.append(ServiceUtility.addToPostParams("cancel_url","http://www.merchant.example/ws/ccavResponseHandler.php"));
	        params.append(ServiceUtility.addToPostParams("language","EN"));
	        params.append(ServiceUtility.addToPostParams("billing_name",mainIntent.getStringExtra("FirstName")));
	        params.append(ServiceUtility.addToPostParams("billing_address",mainIntent.getStringExtra("Address")));
	        params.append(ServiceUtility.addToPostParams("billing_city",mainIntent.getStringExtra("City")));
	        params.append(ServiceUtility.addToPostParams("billing_state",mainIntent.getStringExtra("State")));
	        params.append(ServiceUtility.addToPostParams("billing_zip",mainIntent.getStringExtra("PinCode")));
	        params.append(ServiceUtility.addToPostParams("billing_country","India"));
	        params.append(ServiceUtility.addToPostParams("billing_tel",phone));
	        params.append(ServiceUtility.addToPostParams("billing_email",mainIntent.getStringExtra("Email")));
	        
	        params.append(ServiceUtility.addToPostParams("delivery_name",mainIntent.getStringExtra("FirstName")));
	        params.append(ServiceUtility.addToPostParams("delivery_address",mainIntent.getStringExtra("Address")));
	        params.append(ServiceUtility.addToPostParams("delivery_city",mainIntent.getStringExtra("City")));
	        params.append(ServiceUtility.addToPostParams("delivery_state",mainIntent.getStringExtra("State")));
	        params.append(ServiceUtility.addToPostParams("delivery_zip",mainIntent.getStringExtra("PinCode")));
	        params.append(ServiceUtility.addToPostParams("delivery_country","India"));
	        params.append(ServiceUtility.addToPostParams("delivery_tel",phone));
	        
	        params.append(ServiceUtility.addToPostParams("merchant_param1",""));
	        params.append(ServiceUtility.addToPostParams("merchant_param2","additional Info."));
	        params.append(ServiceUtility.addToPostParams("merchant_param3","additional Info."));
	        params.append(ServiceUtility.addToPostParams("merchant_param4","additional Info."));
	        params.append(ServiceUtility.addToPostParams("payment_option",mainIntent.getStringExtra("paymentOption")));
	        params.append(ServiceUtility.addToPostParams("card_type",mainIntent.getStringExtra("CardType")));
	        params.append(ServiceUtility.addToPostParams("card_name",mainIntent.getStringExtra("CardName")));
	        params.append(ServiceUtility.addToPostParams("data_accept",mainIntent.getStringExtra("DataAccepted")));
	        params.append(ServiceUtility.addToPostParams("issuing_bank",""));
	        
	        // The encrypted amount and currency are URL-encoded before going into the form body.
	        params.append(ServiceUtility.addToPostParams("enc_val",URLEncoder.encode(encVal)));
	        params.append(ServiceUtility.addToPostParams("emi_plan_id",""));
	        params.append(ServiceUtility.addToPostParams("emi_tenure_id",""));
	        // saveCard is sent only when the launching intent carries it.
	        if(mainIntent.getStringExtra("saveCard")!=null)
	        {
	        params.append(ServiceUtility.addToPostParams("saveCard",mainIntent.getStringExtra("saveCard")));
	        }

	        // The last character of the joined form body is dropped before it is posted.
	        String vPostParams = params.substring(0,params.length()-1);
	        ProgressDialog pd = null;
	        try
	         {
	          pd = ProgressDialog.show(WebViewActivity.this, "", "Please Wait...");
	          
	          // Posts the form as UTF-8 bytes, so the gateway page opens in this WebView.
	          webview.postUrl("https://secure.ccavenue.com/transaction/initTrans", EncodingUtils.getBytes(vPostParams, "UTF-8"));
	          
	         }
	          catch (Exception e) 
	          {
	        	  showToast("Exception occured while opening webview.");
	          }
	          finally
	          {
	           pd.dismiss();
	          }
	     }
	  }

	 }
