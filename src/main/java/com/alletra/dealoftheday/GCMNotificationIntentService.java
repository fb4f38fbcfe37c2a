/*
 * Turns incoming Google Cloud Messaging push messages into one system notification for a deal. A
 * wakeful broadcast receiver hands each intent to onHandleIntent. For regular messages, onMessage
 * reads the deal fields from the extras, reports the notification id through DealWebservices, and
 * passes everything to sendNotification. sendNotification chooses the layout from the
 * "specialdeal" value, and for a non-empty image name it calls downloadImage, which uses
 * getHttpConnection. Every path posts under the same NOTIFICATION_ID, and the receiver's wake lock
 * is released once handling finishes.
 */
package com.alletra.dealoftheday;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.alletra.dealoftheday.uttility.DealWebservices;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * IntentService runs onHandleIntent on a worker thread, one intent at a time, so the sleeps, the
 * web-service call and the image download below stay off the main thread.
 */
public class GCMNotificationIntentService extends IntentService {
    /**
     * Every notify call uses this one id, so a newer deal replaces the notification already on
     * screen instead of adding a second one.
     */
    public static final int NOTIFICATION_ID = 1;
    NotificationCompat.Builder builder;
 
    public static final String TAG = "GCMNotificationIntentService";
 
    /**
     * The name given to super is used to name the service's worker thread.
     */
    public GCMNotificationIntentService() {
        super("GcmIntentService");
    }
 
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // getMessageType sorts the intent into send error, deleted or regular message; only the
        // regular-message branch does any work.
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);
        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type. Since it is likely that
             * GCM will be extended in the future with new message types, just
             * ignore any message types you're not interested in, or that you
             * don't recognize.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                    .equals(messageType)) {
 
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                    .equals(messageType)) {
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                    .equals(messageType)) {
                // If it's a regular GCM message, do some work.
                // This loop represents the service doing some work.
                for (int i = 0; i < 3; i++) {
                    // Three passes of a five-second sleep, so a regular message waits about 15
                    // seconds before onMessage runs.
                    Log.i(TAG,
                            "Working... " + (i + 1)
                                    + "/5 @ " + SystemClock.elapsedRealtime());
                    try {
                        // An interrupt cuts short only the current sleep; the loop still runs its
                        // remaining passes.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                    }
                }
                Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
                // Post notification of received message.
                onMessage(intent);
                // The bundle is logged after the notification has already been posted.
                Log.i(TAG, "Received: " + extras.toString());
            }
        }
        // Release the wake lock provided by the receiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
 
    
		  /**
		   * Picks one of six notification shapes from deal (1, 0 or 2) and whether image_name is
		   * empty. deal must parse as an integer, because Integer.parseInt throws
		   * NumberFormatException on null or non-numeric text. Any other number posts nothing. For
		   * example, deal "2" with img_name set gives a browser action plus a big picture.
		   */
		  private void sendNotification(String upper_msg,  String below_msg, String image_name, String product_id, 
				  String product_name, String phone_number, String sms_number,String deal,String by,String browse_url)
		  {   
			  // The body tap opens SplashActivity with the product id; this contentIntent is
			  // shared by every branch.
			  Intent notificationIntent = new Intent(this, SplashActivity.class);
			  notificationIntent.putExtra("Product_id", product_id);
		      // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take the new extras.
		      // Intents are matched on component and action, not extras, so the latest Product_id
		      // wins.
		      PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,
		      PendingIntent.FLAG_UPDATE_CURRENT );
		      
		      
		      // Deal 1 adds "Book via Call" and "Book via SMS" actions to the notification.
		      if(Integer.parseInt(deal)==1)
		      {   
		    	 
		    	  // An empty img_name selects the text-only layout; anything else is treated as an
		    	  // image URL and downloaded.
		    	  if(image_name.equalsIgnoreCase(""))
		    	  {
		    		  // The SMS intent carries sms_number as the address extra and the "by" field
		    		  // as the prefilled body.
		    		  Intent sendIntent = new Intent(Intent.ACTION_VIEW);  
		    		  sendIntent.putExtra("address",sms_number);  
		    		  sendIntent.putExtra("sms_body",by);   
		    		  sendIntent.setType("vnd.android-dir/mms-sms");
		    		  // Both the SMS and call PendingIntents use request code 0, but their intents
		    		  // differ in action, so they stay separate PendingIntents.
		    		  PendingIntent  smsPendingIntent = PendingIntent.getActivity(this, 0, sendIntent,PendingIntent.FLAG_UPDATE_CURRENT );
		    		  
		    		  // ACTION_CALL places the call directly to phone_number instead of only
		    		  // opening the dialer, which needs the CALL_PHONE permission.
		    		  Intent  intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone_number));       
		    		  PendingIntent  callPendingIntent = PendingIntent.getActivity(this, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT );
		    		 
		    		  NotificationManager mNotificationManager = 
			    	      (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			    	  Notification notif;
			    	  	
			    	  // PRIORITY_MAX together with DEFAULT_ALL asks for the highest priority and
			    	  // the default sound, vibration and lights.
			    	  notif = new Notification.Builder(this)
			          .setPriority(Notification.PRIORITY_MAX)
			          .setDefaults(Notification.DEFAULT_ALL)
			          .setContentTitle(upper_msg)
			          .setContentText(below_msg)
			          .setAutoCancel(true)
			          .setSmallIcon(R.drawable.greendeal_icon)
			          .setContentIntent(contentIntent)
			          .addAction(R.drawable.call, "Book via Call", callPendingIntent)
			          .addAction(R.drawable.mailicon, "Book via SMS", smsPendingIntent)
			          .setAutoCancel(true)
			          .build();     		    		  
		    		  mNotificationManager.notify(NOTIFICATION_ID,notif);
		    	  }
		    	  else
		    	  {    
		    		  // The download runs synchronously on the worker thread before the
		    		  // notification is built. On any failure myBit is null, and the big picture
		    		  // is built with null.
		    		  Bitmap  myBit=downloadImage(image_name);  
		    		  Intent sendIntent = new Intent(Intent.ACTION_VIEW);  
		    		  sendIntent.putExtra("address",sms_number);  
		    		  sendIntent.putExtra("sms_body",by);  
		    		  sendIntent.setType("vnd.android-dir/mms-sms");
		    		  PendingIntent smsPendingIntent = PendingIntent.getActivity(this, 0, sendIntent,
	    				  PendingIntent.FLAG_UPDATE_CURRENT);
		    		  
		    		  Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone_number));       
		    		  PendingIntent  callPendingIntent = PendingIntent.getActivity(this, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT );
		    		 
		    		  NotificationManager mNotificationManager = 
			    	      (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			    	  Notification notif;
			    	  // Same as the text-only deal-1 notification, plus a BigPictureStyle that
			    	  // shows the image with below_msg as the summary when expanded.
			    	  notif = new Notification.Builder(this)
			          .setPriority(Notification.PRIORITY_MAX)
			          .setDefaults(Notification.DEFAULT_ALL)
			          .setContentTitle(upper_msg)
			          .setContentText(below_msg)
			          .setAutoCancel(true)
			          .setSmallIcon(R.drawable.greendeal_icon)
			          .setContentIntent(contentIntent)
			          .addAction(R.drawable.call, "Book via Call", callPendingIntent)
			          .addAction(R.drawable.mailicon, "Book via SMS", smsPendingIntent)
			          .setStyle(new Notification.BigPictureStyle()
			          .bigPicture(myBit)
			          .setSummaryText(below_msg))
	                  .build();   
			    	  
		    		  mNotificationManager.notify(NOTIFICATION_ID, notif); 
		    	  }
		      }
		      else if(Integer.parseInt(deal)==0)
		      {   
		    	  // Deal 0 posts a plain notification with no extra actions; only the body tap to
		    	  // SplashActivity remains.
		    	  if(image_name.equalsIgnoreCase(""))
		    	  {   
		    		  NotificationManager mNotificationManager = 
					    	      (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					    	  Notification notif;
					    	  notif = new Notification.Builder(this)
					          .setPriority(Notification.PRIORITY_MAX)
					          .setAutoCancel(true)
					          .setDefaults(Notification.DEFAULT_ALL)
					          .setContentTitle(upper_msg)
					          .setContentText(below_msg)
					          .setSmallIcon(R.drawable.greendeal_icon)
					          .setContentIntent(contentIntent)
					          .setAutoCancel(true)
					          .build();    		    		  
				    		  mNotificationManager.notify(NOTIFICATION_ID,notif);  
				    		 
		    	  }
		    	  else
		    	  {
		    			  // The bitmap is fetched first so it is ready for the BigPictureStyle
		    			  // below.
		    			  Bitmap  myBit=downloadImage(image_name);  
			    		  NotificationManager mNotificationManager = 
				    	      (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				    	  Notification notif;
				    	  notif = new Notification.Builder(this)
				          .setPriority(Notification.PRIORITY_MAX)
				          .setDefaults(Notification.DEFAULT_ALL)
				          .setContentTitle(upper_msg)
				          .setContentText(below_msg)
				          .setSmallIcon(R.drawable.greendeal_icon)
				          .setContentIntent(contentIntent)
				          .setAutoCancel(true)
				          .setStyle(new Notification.BigPictureStyle()
				          .bigPicture(myBit)
				          .setSummaryText(below_msg))
				          .build();   
				    	  
			    		  mNotificationManager.notify(NOTIFICATION_ID, notif); 
		    		  
		    	  }
		      }
		      else if(Integer.parseInt(deal)==2)
		      {    
		    	  // Deal 2 adds one action, with the btn icon and an empty title, that opens
		    	  // BrowserActivity with the "url" extra as "Url".
		    	  if(image_name.equalsIgnoreCase(""))
		    	  {
		    		  Intent browserIntent = new Intent(this, BrowserActivity.class);
		    		  browserIntent.putExtra("Url", browse_url);
		    		  // This PendingIntent targets BrowserActivity rather than SplashActivity, so
		    		  // request code 0 does not collide with contentIntent.
		    		  PendingIntent pending = PendingIntent.getActivity(this, 0,
			    				  browserIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		    		  
		    		  NotificationManager  mNotificationManager= (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			    	          Notification notif =new Notification.Builder(this)
			    	                    .setPriority(Notification.PRIORITY_MAX)
			    	                    .setDefaults(Notification.DEFAULT_ALL)
			    	                    .setContentTitle(upper_msg) 
			    	                    .setContentText(below_msg)
			    	                    .setSmallIcon(R.drawable.greendeal_icon)
			    	                    .setContentIntent(contentIntent) 
			    	                    .addAction(R.drawable.btn, "", pending)
			    	                    .setAutoCancel(true)
			    	                    .build();	  
		    	  
		    		  mNotificationManager.notify(NOTIFICATION_ID, notif); 
		    	  } 
		    	  else
		    	  {   
		    		  Bitmap  myBit=downloadImage(image_name);  
		    		  // Same browser intent as the text-only deal-2 case, built after the image
		    		  // download.
		    		  Intent browserIntent = new Intent(this, BrowserActivity.class);
		    		  browserIntent.putExtra("Url", browse_url);
		    		  PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
			    				  browserIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			    	  NotificationManager  mNotificationManager= (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			    	          Notification notif =new Notification.Builder(this) 
			    	                    .setPriority(Notification.PRIORITY_MAX)
			    	                    .setDefaults(Notification.DEFAULT_ALL)
			    	                    .setContentTitle(upper_msg) 
			    	                    .setContentText(below_msg)
			    	                    .setSmallIcon(R.drawable.greendeal_icon)
			    	                    .setContentIntent(contentIntent) 
			    	                    .addAction(R.drawable.btn, "", pendingIntent)
			    	                    .setAutoCancel(true)
			    	                    .setStyle(new Notification.BigPictureStyle()
			    	                    .bigPicture(myBit)
			    	                    .setSummaryText(below_msg)) 
			    	                    .build();	
			    	          
			    	          
			    		  mNotificationManager.notify(NOTIFICATION_ID, notif); 
		    	  }
		      }
		  } 
	
    /**
     * Reads every field as a String from the extras; a missing key yields null. deal comes from
     * the "specialdeal" key and image_name from "img_name".
     */
    protected void onMessage(Intent intent) {
        Log.i(TAG, "Received message");
        String below_msg = intent.getExtras().getString("below_msg");
        String upper_msg = intent.getExtras().getString("upper_msg");
        String product_id = intent.getExtras().getString("product_id");
        String notification_id = intent.getExtras().getString("notification_id");
        String product_name= intent.getExtras().getString("product_name");
        String phone_number= intent.getExtras().getString("phone_number");
        String sms_number= intent.getExtras().getString("sms_number");
        String deal= intent.getExtras().getString("specialdeal"); 
        String by=intent.getExtras().getString("by");
        System.out.println("Notification-----------------------------------------------"+product_id);
        String image_name= intent.getExtras().getString("img_name"); 
        String browse_url= intent.getExtras().getString("url");   
        System.out.println(below_msg+" "+upper_msg+" "+image_name);
        // Runs before any local notification is built, so the notification waits until this call
        // returns.
        DealWebservices.sendNotification(notification_id);    
        // product_name is passed along here together with the other fields.
        sendNotification(upper_msg, below_msg, image_name,product_id, product_name,phone_number,sms_number,deal,by,browse_url);
         
    }
    
    /**
     * Returns the decoded image, or null if the connection, the status check or the decode fails.
     * inSampleSize 1 decodes at full size with no downsampling.
     */
    private Bitmap downloadImage(String url) {   
	    Bitmap bitmap = null;
	    InputStream stream = null;
	    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
	    bmOptions.inSampleSize = 1;
	     
	    try {   
	        stream = getHttpConnection(url);
	        bitmap = BitmapFactory.
	                    decodeStream(stream, null, bmOptions);
	        // The stream is closed only after decodeStream returns normally; a null stream is
	        // skipped.
	        if (stream != null) {
	            stream.close(); 
	        }
	    }  
	    catch (IOException e1) {
	        // An IOException here, such as a malformed URL thrown out of getHttpConnection, is
	        // printed and bitmap stays null.
	        e1.printStackTrace(); 
	    }
	    return bitmap;  
	}
	 
	// Makes HttpURLConnection and returns InputStream, or null if the response is not OK
	private InputStream getHttpConnection(String urlString)
	        throws IOException {
	 
	    InputStream stream = null;
	    // new URL sits outside the try below, so a malformed string throws MalformedURLException
	    // to the caller instead of returning null.
	    URL url = new URL(urlString);
	    URLConnection connection = url.openConnection();
	     
	    try {
	        // The cast is inside the try, so a URL whose connection is not HTTP, such as a file:
	        // URL, ends in the catch with a null result.
	        HttpURLConnection httpConnection = (HttpURLConnection) connection;
	        httpConnection.setRequestMethod("GET");
	        httpConnection.connect();
	     
	        // Only a 200 response yields a stream. Any other status releases the connection and
	        // returns null, and decodeStream then gives a null bitmap.
	        if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
	            stream = httpConnection.getInputStream();
	        } else {
	            httpConnection.disconnect();
	        }
	    }  
	    catch (Exception ex) {
	        // Any failure while connecting or reading the status leaves stream null, which
	        // downloadImage turns into a null bitmap.
	        ex.printStackTrace();
	    }
	    return stream;
	}
}
