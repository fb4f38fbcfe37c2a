/*
 * Wraps each endpoint of the deal server. A public method names the page and its fields, post
 * builds the parameter list and hands it to ServiceHandler, and postForArray or postForField turn
 * the reply text into JSON. List calls map each reply object to a form object with optString, so a
 * key the server leaves out becomes "" and an array entry that is not an object is skipped. No
 * public call throws on failure; a failure shows up as an empty list, null or "", depending on the
 * method.
 */
package com.alletra.dealoftheday.uttility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import com.alletra.dealoftheday.form.ForgotForm;
import com.alletra.dealoftheday.form.LoginForm;
import com.alletra.dealoftheday.form.OrderEntryForm;
import com.alletra.dealoftheday.form.OrderForm;
import com.alletra.dealoftheday.form.PaymentSuccessfulForm;
import com.alletra.dealoftheday.form.ProductForm;
import com.alletra.dealoftheday.form.SignUpForm;

/**
 * Calls of the deal web service. Each posts its fields to WS_URL + page and reads the JSON reply:
 * an array of objects for the list calls, an object for the others. A failed call gives an empty
 * list.
 */
public class DealWebservices {

	/**
	 * Every call builds its address from this base plus its page name, e.g. WS_URL + "login.php".
	 */
	public static final String WS_URL = "http://www.merchant.example/ws/";

	/**
	 * fields holds name, value, name, value, ...; a null value is sent as "".
	 */
	private static String post(String page, String... fields) {
		// Takes the fields two at a time as name and value. An odd trailing name has no value and
		// is dropped, so ("a", "1", "b") sends only a=1.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i + 1 < fields.length; i += 2)
			params.add(new BasicNameValuePair(fields[i], fields[i + 1] == null ? "" : fields[i + 1]));
		// ServiceHandler gives null on any failure; the parsing helpers below turn that into their
		// own failure value.
		return new ServiceHandler().makeServiceCall(WS_URL + page, ServiceHandler.POST, params);
	}

	private static JSONArray postForArray(String page, String... fields) {
		try {
			// Any exception while parsing, whether from the null reply of a failed call or from
			// text that is not a JSON array, falls to the catch and gives an empty array. The
			// loops of the callers then simply run zero times.
			return new JSONArray(post(page, fields));
		} catch (Exception e) {
			return new JSONArray();
		}
	}

	/**
	 * Gives field name of the object reply, or null when the call or the reply fails.
	 */
	private static String postForField(String page, String name, String... fields) {
		try {
			// The reply must be a single JSON object. has() makes a missing name give null rather
			// than an exception, though the catch would give null as well.
			JSONObject reply = new JSONObject(post(page, fields));
			return reply.has(name) ? reply.getString(name) : null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The deals on offer; the deal productId, when given, comes first.
	 */
	public static ArrayList<ProductForm> getProductInfo(String productId) {
		// Each array entry that is an object becomes one ProductForm, in the order the reply gives
		// them.
		ArrayList<ProductForm> list = new ArrayList<ProductForm>();
		JSONArray array = postForArray("products.php", "product_id", productId);
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			// optJSONObject gives null for an entry that is a number, string or JSON null, so such
			// entries are skipped rather than failing the whole list.
			if (o == null)
				continue;
			ProductForm form = new ProductForm();
			form.setProductId(o.optString("product_id"));
			form.setTitle(o.optString("title"));
			// The form's price takes the reply key "mrp", kept apart from the "selling_price" key
			// read on the next line.
			form.setPrice(o.optString("mrp"));
			form.setSellingPrice(o.optString("selling_price"));
			form.setImage(o.optString("image"));
			form.setProductModel(o.optString("product_model"));
			form.setCategory_id(o.optString("category_id"));
			form.setItemLeft(o.optString("item_left"));
			form.setSpecTxt(o.optString("spec"));
			form.setProduct_type(o.optString("product_type"));
			form.setAbout_url(o.optString("about_url"));
			form.setFaq_url(o.optString("faq_url"));
			list.add(form);
		}
		return list;
	}

	/**
	 * The orders of userId, newest first; only the order orderId when it is not "".
	 */
	public static ArrayList<OrderForm> getOrderList(String userId, String orderId) {
		ArrayList<OrderForm> list = new ArrayList<OrderForm>();
		// A null orderId is sent as "" by post, which asks for all orders, as an explicit "" does.
		JSONArray array = postForArray("orders.php", "user_id", userId, "order_id", orderId);
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o == null)
				continue;
			OrderForm form = new OrderForm();
			// userId is copied from the argument; it is not read from the reply.
			form.setUserId(userId);
			form.setOrderId(o.optString("order_id"));
			form.setProductName(o.optString("product_name"));
			form.setDatePurchased(o.optString("date_purchased"));
			// Both the orderStatus and the status fields are filled from the same reply key,
			// "order_status".
			form.setOrderStatus(o.optString("order_status"));
			form.setStatus(o.optString("order_status"));
			form.setDelDate(o.optString("delivered_date"));
			form.setProdId(o.optString("product_id"));
			form.setProdImage(o.optString("product_image"));
			form.setQuantity(o.optString("quantity"));
			form.setMrpSubtotal(o.optString("mrp_subtotal"));
			form.setMrptotal(o.optString("mrp_total"));
			form.setEstimateddate(o.optString("estimated_date"));
			form.setShippingaddress(o.optString("shipping_address"));
			form.setDispatchedDate(o.optString("dispatched_date"));
			form.setProdCorriereName(o.optString("courier_name"));
			form.setProdCorriereTrackid(o.optString("courier_track_id"));
			form.setFromPurchase(o.optString("from_purchase"));
			form.setMessage(o.optString("message"));
			list.add(form);
		}
		return list;
	}

	public static void sendVersionInformation(String userId, String gcmId, String applicationVersion,
			String deviceVersion, String deviceName) {
		// The reply is not read, and a failed call is not reported to the caller.
		post("versioninfo.php", "user_id", userId, "gcm_id", gcmId, "app_version", applicationVersion,
				"device_version", deviceVersion, "device_name", deviceName);
	}

	/**
	 * The version now on the market, e.g. "1.1"; null when it cannot be had.
	 */
	public static String CheckAppRunningVesrion(String page) {
		// The caller supplies the page, so it is not fixed here. An empty or missing version
		// becomes null, so callers have only one value to check.
		String version = postForField(page, "version");
		return version == null || version.equals("") ? null : version;
	}

	/**
	 * Used by getuserLogin. The key "name" fills userName and "contact" fills mobile; the other
	 * keys fill the fields of the same meaning.
	 */
	private static LoginForm toLoginForm(JSONObject o) {
		LoginForm form = new LoginForm();
		form.setMessage(o.optString("message"));
		form.setUserId(o.optString("user_id"));
		form.setUserName(o.optString("name"));
		form.setMobile(o.optString("contact"));
		form.setEmail(o.optString("email"));
		form.setUserAdd(o.optString("address"));
		form.setUserPincode(o.optString("pincode"));
		form.setUserCity(o.optString("city"));
		form.setUserState(o.optString("state"));
		return form;
	}

	/**
	 * Used by both getUserSignUP and getUserEditProfile, whose replies have the same shape. Each
	 * field is "" when its key is absent.
	 */
	private static ArrayList<SignUpForm> toSignUpForms(JSONArray array) {
		ArrayList<SignUpForm> list = new ArrayList<SignUpForm>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o == null)
				continue;
			SignUpForm form = new SignUpForm();
			form.setUserId(o.optString("user_id"));
			form.setUserName(o.optString("name"));
			form.setUserContact(o.optString("contact"));
			form.setUserEmail(o.optString("email"));
			form.setUserAdd(o.optString("address"));
			form.setUserPincode(o.optString("pincode"));
			form.setUserCity(o.optString("city"));
			form.setUserState(o.optString("state"));
			form.setMessage(o.optString("message"));
			list.add(form);
		}
		return list;
	}

	/**
	 * Used by the forgot-password and logout calls, whose reply objects each carry only a message.
	 */
	private static ArrayList<ForgotForm> toForgotForms(JSONArray array) {
		ArrayList<ForgotForm> list = new ArrayList<ForgotForm>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o == null)
				continue;
			ForgotForm form = new ForgotForm();
			form.setMessage(o.optString("message"));
			list.add(form);
		}
		return list;
	}

	/**
	 * Message "success" with the user's fields, or "Password not matched" or "email_id not found".
	 */
	public static ArrayList<LoginForm> getuserLogin(String email, String password, String gcmId, String loginType) {
		ArrayList<LoginForm> list = new ArrayList<LoginForm>();
		// A failed call or a reply that is not an array gives an empty list, so callers must
		// handle that case apart from the three messages.
		JSONArray array = postForArray("login.php", "email", email, "password", password, "gcm_id", gcmId,
				"login_type", loginType);
		// optJSONObject is called twice for each index: once to skip entries that are not objects,
		// and once to build the form.
		for (int i = 0; i < array.length(); i++)
			if (array.optJSONObject(i) != null)
				list.add(toLoginForm(array.optJSONObject(i)));
		return list;
	}

	/**
	 * source is "application", "facebook" or "google"; a user id above zero means the user exists.
	 */
	public static ArrayList<SignUpForm> getUserSignUP(String email, String source, String contact, String address,
			String city, String state, String pincode, String name, String deviceModel, String gcmId, String password) {
		// Sends eleven name-value pairs; any null argument goes out as "" rather than being left
		// out.
		return toSignUpForms(postForArray("signup.php", "email", email, "source", source, "contact", contact,
				"address", address, "city", city, "state", state, "pincode", pincode, "name", name,
				"device_model", deviceModel, "gcm_id", gcmId, "password", password));
	}

	/**
	 * One message when the e-mail is known, an empty list when not.
	 */
	public static ArrayList<ForgotForm> getForgotPassword(String email) {
		// A failed call also gives an empty list, so an empty result does not by itself prove that
		// the e-mail is unknown.
		return toForgotForms(postForArray("forgotpassword.php", "email", email));
	}

	public static ArrayList<ForgotForm> getuserLogout(String userId, String gcmId) {
		// Has the same reply shape as forgot-password: one message for each object.
		return toForgotForms(postForArray("logout.php", "user_id", userId, "gcm_id", gcmId));
	}

	/**
	 * The server's message, "Password Changed Successfully" on success; "" when the call fails.
	 */
	public static String getChangePasswordInfo(String currentPassword, String newPassword, String confirmPassword,
			String userId) {
		// postForField gives null when the call fails or "message" is missing. Turning that into
		// "" lets callers compare strings without a null check.
		String message = postForField("changepassword.php", "message", "current_password", currentPassword,
				"new_password", newPassword, "confirm_password", confirmPassword, "user_id", userId);
		return message == null ? "" : message;
	}

	/**
	 * Tells the server the notification notificationId was received.
	 */
	public static void sendNotification(String notificationId) {
		// The reply is discarded.
		post("notification.php", "notification_id", notificationId);
	}

	/**
	 * The gateway to pay by, as "name:digit", e.g. "CCAvenue:1"; "" when the call fails.
	 */
	public static String getPaymentGatewayChoice() {
		// The "name:digit" text is returned as it came; splitting it is left to the caller, and ""
		// stands for failure.
		String choice = postForField("gatewaychoice.php", "choice");
		return choice == null ? "" : choice;
	}

	public static ArrayList<OrderEntryForm> getOrderEntry(String userId, String name, String address, String city,
			String pincode, String mobile, String gateway, String productId, String productModel,
			String productName, String productPrice, String quantity, String categoryId, String source) {
		ArrayList<OrderEntryForm> list = new ArrayList<OrderEntryForm>();
		// Sends fourteen fields for the buyer, the delivery address, the gateway and the product.
		// Of each reply object, only order_id is kept.
		JSONArray array = postForArray("orderentry.php", "user_id", userId, "name", name, "address", address,
				"city", city, "pincode", pincode, "mobile", mobile, "gateway", gateway, "product_id", productId,
				"product_model", productModel, "product_name", productName, "product_price", productPrice,
				"quantity", quantity, "category_id", categoryId, "source", source);
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o == null)
				continue;
			OrderEntryForm form = new OrderEntryForm();
			form.setOrderId(o.optString("order_id"));
			list.add(form);
		}
		return list;
	}

	/**
	 * An empty password keeps the old one. The reply is the updated user, as for sign-up.
	 */
	public static ArrayList<SignUpForm> getUserEditProfile(String contact, String pincode, String state, String city,
			String address, String name, String userId, String password) {
		// A null password is also sent as "" by post, so it keeps the old password just as an
		// empty one does.
		return toSignUpForms(postForArray("editprofile.php", "contact", contact, "pincode", pincode, "state", state,
				"city", city, "address", address, "name", name, "user_id", userId, "password", password));
	}

	public static ArrayList<PaymentSuccessfulForm> getSuccessList(String orderId, String userId, String userName,
			String contact, String email) {
		ArrayList<PaymentSuccessfulForm> list = new ArrayList<PaymentSuccessfulForm>();
		// userName goes out under the key "name". In the reply, order_id fills orderNo, while
		// text1 and text2 map straight across.
		JSONArray array = postForArray("success.php", "order_id", orderId, "user_id", userId, "name", userName,
				"contact", contact, "email", email);
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o == null)
				continue;
			PaymentSuccessfulForm form = new PaymentSuccessfulForm();
			form.setOrderNo(o.optString("order_id"));
			form.setText1(o.optString("text1"));
			form.setText2(o.optString("text2"));
			list.add(form);
		}
		return list;
	}
}
