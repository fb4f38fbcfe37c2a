/*
 * Drives a deal purchase through GDClubActivity under Robolectric. buy() signs a user in with a
 * stored shipping profile, opens the club screen and taps Buy on the first deal, which leaves
 * PaymentFragment showing. The tests then break or submit that shipping form to reach
 * PaymentOptionFragment, pick a gateway option and a card type in its spinners, and press Pay,
 * which starts WebViewActivity. browse() then plays the web view's part against the stub gateway
 * and hands the result page back to the app. The club controller and the deal are fields that
 * buy() sets, and every test calls buy() first; a PausedExecutorService holds background
 * AsyncTasks back where a test must act before a server answer lands.
 */
package com.alletra.dealoftheday;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alletra.dealoftheday.form.OrderForm;
import com.alletra.dealoftheday.form.ProductForm;
import com.alletra.dealoftheday.fragments.HomeFragment;
import com.alletra.dealoftheday.fragments.PaymentFragment;
import com.alletra.dealoftheday.fragments.PaymentOptionFragment;
import com.alletra.dealoftheday.fragments.ThankyouFragment;
import com.alletra.dealoftheday.fragments.TrackOrderFragment;
import com.alletra.dealoftheday.utils.CommonUtils;
import com.alletra.dealoftheday.utils.PreferenceManager;
import com.alletra.dealoftheday.uttility.AvenuesParams;
import com.alletra.dealoftheday.uttility.DealWebservices;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import stubserver.Gateway;

public class PaymentTest extends AppTest {
	/**
	 * Controller of the activity under test. It stays null until buy() runs, and current(), pay()
	 * and the resume and back steps all go through it.
	 */
	private ActivityController<GDClubActivity> club;
	/**
	 * First product of the list that buy() loads; the order entry and the payment screens are
	 * checked against its id, prices and title.
	 */
	private ProductForm deal;

	/** The shipping form comes filled from the profile, checks each field, then orders the deal. */
	@Test
	public void buyChecksShippingDetailsThenEntersTheOrder() {
		View form = buy().getView();
		// fields and profile are parallel arrays: profile[i] is the value buy() stored for
		// fields[i], so index 4 pairs pinEdit with 411001.
		int[] fields = {R.id.nameEdit, R.id.mobileEdit, R.id.addEdit, R.id.cityEdit, R.id.pinEdit, R.id.stateEdit};
		String[] profile = {"Asha Rao", "9876543210", "12 Lake Road", "Pune", "411001", "Maharashtra"};
		for (int i = 0; i < fields.length; i++)
			assertEquals(profile[i], text(form, fields[i]));

		// field, wrong value, alert; each is put right again before the next
		Object[][] chain = {{R.id.nameEdit, " ", R.string.user_valdation_txt1},
				{R.id.mobileEdit, "", R.string.user_valdation_txt2}, {R.id.mobileEdit, "98765", R.string.user_valdation_txt11},
				{R.id.addEdit, "", R.string.user_valdation_txt3}, {R.id.cityEdit, "", R.string.user_valdation_txt5},
				{R.id.pinEdit, "", R.string.user_valdation_txt4}, {R.id.stateEdit, "", R.string.user_valdation_txt6},
				{R.id.pinEdit, "4110", R.string.user_valdation_txt7}};
		// Each step breaks one field, triggers validation and expects that field's alert with
		// focus moved to the field. The saved text is put back after the alert is dismissed, so
		// only one field is ever wrong. A 5-digit mobile gets the txt11 message and a 4-digit pin
		// the txt7 message, apart from the empty-field messages.
		for (Object[] step : chain) {
			EditText field = form.findViewById((Integer) step[0]);
			String right = field.getText().toString();
			field.setText((String) step[1]);
			// Pin steps use the keyboard's Done action and the others the Continue button, so both
			// routes into validation are covered.
			press(form, step[0].equals(R.id.pinEdit));
			assertEquals(context().getString((Integer) step[2]), alertText());
			assertTrue(field.isFocused());
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			field.setText(right);
		}

		// With every field restored the form is valid, so submitting reaches the options screen
		// and posts one orderentry.php request.
		PaymentOptionFragment options = submit(form);
		Map<String, String> entry = server.requests("orderentry.php").get(0);
		assertEquals(deal.getProductId(), entry.get("product_id"));
		// The four values are joined into one string so that a single assertion reports all of
		// them at once.
		assertEquals("Asha Rao, 1, CCAvenue, App-am", entry.get("name") + ", " + entry.get("quantity") + ", "
				+ entry.get("gateway") + ", " + entry.get("source"));
		assertEquals("Order# " + newestOrder().getOrderId(), text(options.getView(), R.id.prodorderTxt));
		// The labels are crossed over: priceTxt must show the selling price and sellingPriceTxt
		// the list price.
		assertEquals(deal.getSellingPrice(), text(options.getView(), R.id.priceTxt));
		assertEquals(deal.getPrice(), text(options.getView(), R.id.sellingPriceTxt));
		ImageView image = options.getView().findViewById(R.id.orderImage);
		// The order image arrives after the screen opens, so the test waits for a drawable instead
		// of reading it at once.
		waitFor(() -> image.getDrawable() != null);
		assertEquals(1, server.requests("gatewaychoice.php").size());
		assertEquals("YES", PreferenceManager.getStringPreference(context(), "Buy"));
	}

	/** The gateway's options without IVRS; Pay needs a choice; an unpaid order just closes the payment screen. */
	@Test
	public void payListsGatewayOptionsThenUnpaidOrderClosesWithoutThanks() throws Exception {
		View form = buy().getView();
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background); // holds the gateway's answer back
		PaymentOptionFragment options = submit(form);
		View pay = options.getView().findViewById(R.id.buyBtn);
		// The gateway's answer is still held, so no option has been chosen yet and Pay only shows
		// a toast.
		pay.performClick();
		assertEquals("Please select Payment Option!", toastText());
		// Restores the default executor for later tasks, then releases the held gateway answer so
		// that the option spinner fills.
		ShadowPausedAsyncTask.reset();
		background.runAll();

		Spinner payOpt = options.getView().findViewById(R.id.payopt);
		assertEquals(List.of("Credit Card", "Debit Card", "Net Banking", "Cash Card", "Mobile Payments", "Wallet"),
				shown(payOpt));
		// Position 2 is Net Banking, which relabels the second spinner "Select Bank" and fills it
		// with banks.
		choose(payOpt, 2);
		Spinner cards = options.getView().findViewById(R.id.cardtype);
		assertEquals("Select Bank", text(options.getView(), R.id.cardtypetv));
		assertEquals(List.of("HDFC Bank", "ICICI Bank", "State Bank of India"), shown(cards));
		choose(cards, 1);

		WebViewActivity web = pay(pay);
		assertEquals("OPTNBK NBK ICICI Bank", web.getIntent().getStringExtra("paymentOption") + " "
				+ web.getIntent().getStringExtra("CardType") + " " + web.getIntent().getStringExtra("CardName"));
		String page = browse(web);
		// The gateway records the amount without thousands separators; for example, a selling
		// price of 21,990 must arrive as 21990.
		assertEquals(deal.getSellingPrice().replace(",", ""), Gateway.amount(web.Orderid));
		// The order was never marked paid, so the result page reports failure and WebViewActivity
		// finishes.
		assertTrue(page.contains("Failure"));
		assertTrue(web.isFinishing());

		// After the failed payment STATUS stays empty, so resuming keeps the options screen
		// instead of moving on to the thank-you screen.
		club.resume();
		assertEquals("", AvenuesParams.STATUS);
		assertTrue(current() instanceof PaymentOptionFragment);
	}

	/** A paid order: thanks with the server's order number, the purchase hit, View order and Home. */
	@Test
	public void paidOrderThanksThenShowsTheOrderAndHome() throws Exception {
		PaymentOptionFragment options = submit(buy().getView());
		Spinner payOpt = options.getView().findViewById(R.id.payopt);
		// Called only to wait until the options have loaded; selecting position 0 earlier could
		// find an empty spinner.
		shown(payOpt);
		choose(payOpt, 0);
		choose(options.getView().findViewById(R.id.cardtype), 0);
		WebViewActivity web = pay(options.getView().findViewById(R.id.buyBtn));
		String orderId = web.Orderid;
		// Marked paid before browsing so that the gateway answers with success for this order.
		Gateway.markPaid(orderId);
		browse(web);
		assertTrue(web.isFinishing());
		assertEquals("Success", AvenuesParams.STATUS);
		// The transaction id is "BRN" followed by the absolute hash of the order id; an id whose
		// hashCode is -42 gives BRN42.
		assertEquals("BRN" + Math.abs(orderId.hashCode()), AvenuesParams.TRANSACTIONID);

		club.resume();
		waitFor(() -> current() instanceof ThankyouFragment);
		View thanks = current().getView();
		// The order number fills in after a later request, so the test waits for it before
		// comparing the whole sentence.
		waitFor(() -> text(thanks, R.id.orderNumTxt).contains(orderId));
		assertEquals("Your order (Order Number :" + orderId + ") has been placed successfully.",
				text(thanks, R.id.orderNumTxt));
		assertEquals("Thank you, Asha Rao, for shopping with us.", text(thanks, R.id.descTxt));
		// ORs over every tracked hit, so a single purchase hit with this transaction id passes
		// wherever it sits among the others.
		boolean purchase = false;
		for (Map<String, String> hit : AnalyticsApplication.mTracker.getHits())
			purchase |= "purchase".equals(hit.get("productAction")) && orderId.equals(hit.get("transactionId"));
		assertTrue(purchase);

		thanks.findViewById(R.id.btnViewOrder).performClick();
		waitFor(() -> current() instanceof TrackOrderFragment);
		assertEquals(" (" + orderId + ")", text(current().getView(), R.id.trackordersId));
		assertEquals(deal.getTitle(), text(current().getView(), R.id.trackitemNameTxt));
		assertEquals("Your order has been confirmed.", text(current().getView(), R.id.product_status));

		// Back from the order tracking screen returns to the thank-you screen, whose Home button
		// then leads to HomeFragment.
		club.get().onBackPressed();
		waitFor(() -> current() instanceof ThankyouFragment);
		current().getView().findViewById(R.id.btnHome).performClick();
		waitFor(() -> current() instanceof HomeFragment);
	}

	/** The option sent is the one chosen, by the gateway's id, in whatever order the gateway lists them. */
	@Test
	public void payTakesTheChosenOptionWhateverTheGatewaysOrder() {
		// The gateway offers only these two ids, in this order, so the spinner's positions differ
		// from the default list.
		Gateway.offer("OPTWLT", "OPTNBK");
		PaymentOptionFragment options = submit(buy().getView());
		Spinner payOpt = options.getView().findViewById(R.id.payopt);
		assertEquals(List.of("Wallet", "Net Banking"), shown(payOpt));
		// Position 1 is Net Banking here, so the OPTNBK that is sent shows the option goes by its
		// id, not by its position in the list.
		choose(payOpt, 1);
		assertEquals("Select Bank", text(options.getView(), R.id.cardtypetv));
		choose(options.getView().findViewById(R.id.cardtype), 0);
		WebViewActivity web = pay(options.getView().findViewById(R.id.buyBtn));
		assertEquals("OPTNBK NBK", web.getIntent().getStringExtra("paymentOption") + " "
				+ web.getIntent().getStringExtra("CardType"));
	}

	/**
	 * A failed gatewaychoice.php still opens the options screen. Back then returns to the form,
	 * where a failed orderentry.php shows a "try later" alert and keeps the form.
	 */
	@Test
	public void orderGoesOnWithoutTheGatewayChoiceAndAFailedEntryAsksToTryLater() {
		server.fail("gatewaychoice.php");
		submit(buy().getView());
		club.get().onBackPressed();
		waitFor(() -> current() instanceof PaymentFragment);
		server.fail("orderentry.php");
		press(current().getView(), true);
		waitFor(() -> alertText() != null);
		assertEquals("Please try later", alertText());
		assertTrue(current() instanceof PaymentFragment);
	}

	/**
	 * Opening the thank-you screen while its requests are held shows a ProgressDialog, and
	 * destroying the activity must dismiss it. The held tasks are then released and the looper is
	 * idled so that their late answers reach a destroyed activity.
	 */
	@Test
	public void thanksLeftWhileLoadingClosesItsProgress() {
		buy();
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background); // the answers are still on their way
		club.get().addFragment(new ThankyouFragment());
		shadowOf(Looper.getMainLooper()).idle();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof ProgressDialog && loading.isShowing());
		club.pause().stop().destroy();
		assertFalse(loading.isShowing());
		ShadowPausedAsyncTask.reset();
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Signed in as a login leaves it (profile in prefs, deals loaded), taps Buy on the home screen's first deal. */
	private PaymentFragment buy() {
		// User id 1 is the one the stub's order list belongs to, which newestOrder() depends on.
		storeUser("1", "Asha Rao", "user@example.com");
		// The shipping form fills itself from these CurrentUser keys; the values match the profile
		// array in the first test.
		context().getSharedPreferences("CurrentUser", 0).edit().putString("Contact", "9876543210")
				.putString("Add", "12 Lake Road").putString("City", "Pune").putString("State", "Maharashtra")
				.putString("Pincode", "411001").commit();
		// The deal list is set before the activity starts, and deal is taken from the same list
		// the home screen shows.
		CommonUtils.setProductlist(DealWebservices.getProductInfo(""));
		deal = CommonUtils.productList.get(0);
		club = Robolectric.buildActivity(GDClubActivity.class).setup();
		// The pager gets its adapter only after loading, so the first deal's Buy button does not
		// exist before this.
		waitFor(() -> ((ViewPager) club.get().findViewById(R.id.pager)).getAdapter() != null);
		current().getView().findViewById(R.id.buyBtn).performClick();
		waitFor(() -> current() instanceof PaymentFragment);
		return (PaymentFragment) current();
	}

	/** Continue, or Done on the pin field. */
	private static void press(View form, boolean doneOnPin) {
		if (doneOnPin)
			((EditText) form.findViewById(R.id.pinEdit)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		else
			form.findViewById(R.id.continueBtn).performClick();
	}

	/** Done on the pin field of a right form: the payment options, once they open. */
	private PaymentOptionFragment submit(View form) {
		press(form, true);
		waitFor(() -> current() instanceof PaymentOptionFragment);
		return (PaymentOptionFragment) current();
	}

	/**
	 * Clicks Pay, takes the WebViewActivity the club started, and pauses the club as leaving it
	 * for another activity would; tests resume it later to see how it handles the payment status.
	 */
	private WebViewActivity pay(View pay) {
		pay.performClick();
		WebViewActivity web = (WebViewActivity) next(club.get());
		club.pause();
		return web;
	}

	/**
	 * The browser's part: posts WebViewActivity's payment form to the gateway, follows it to the merchant's result
	 * page, reports that page finished and hands it to HTMLOUT as the app's script would. Gives the page.
	 */
	private String browse(WebViewActivity web) throws Exception {
		WebView view = web.findViewById(R.id.webview);
		ShadowWebView browser = shadowOf(view);
		// Posting makes sense only once the page's HTMLOUT bridge exists, because the result page
		// is handed to it at the end.
		waitFor(() -> browser.getJavascriptInterface("HTMLOUT") != null);
		HttpURLConnection post = (HttpURLConnection) new URL("https://secure.ccavenue.com/transaction/initTrans")
				.openConnection();
		// Redirects are not followed, so the Location header can be checked as the merchant's
		// result address before it is fetched.
		post.setInstanceFollowRedirects(false);
		post.setDoOutput(true);
		try (OutputStream out = post.getOutputStream()) {
			// The form body carries the activity's own order id and encVal, URL-encoded, so the
			// gateway decides the outcome for that exact order.
			out.write(("access_code=YOUR_ACCESS_CODE&merchant_id=YOUR_MERCHANT_ID&order_id=" + web.Orderid
					+ "&redirect_url=http://www.merchant.example/ws/ccavResponseHandler.php&enc_val="
					+ URLEncoder.encode(web.encVal, "UTF-8")).getBytes(UTF_8));
		}
		String result = post.getHeaderField("Location");
		assertTrue(result, result.startsWith("http://www.merchant.example/ws/ccavResponseHandler.php"));
		String page = new String(new URL(result).openStream().readAllBytes(), UTF_8);
		// Reporting the finished page makes the app's client load a javascript: URL calling
		// processHTML, which is checked next; the call itself is then made here directly.
		browser.getWebViewClient().onPageFinished(view, result);
		assertTrue(browser.getLastLoadedUrl().startsWith("javascript:window.HTMLOUT.processHTML("));
		Object htmlOut = browser.getJavascriptInterface("HTMLOUT");
		// Reflection with setAccessible reaches processHTML whatever the interface class's
		// visibility, and passes it the fetched page as the script would.
		java.lang.reflect.Method processHtml = htmlOut.getClass().getMethod("processHTML", String.class);
		processHtml.setAccessible(true);
		processHtml.invoke(htmlOut, page);
		return page;
	}

	/** The entries a spinner shows, once it has them. */
	private static List<String> shown(Spinner spinner) {
		waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 0);
		List<String> entries = new ArrayList<>();
		for (int i = 0; i < spinner.getAdapter().getCount(); i++)
			entries.add(((TextView) spinner.getAdapter().getDropDownView(i, null, spinner)).getText().toString());
		return entries;
	}

	private static void choose(Spinner spinner, int position) {
		spinner.setSelection(position);
		// Idling runs the selection listener, which fills dependent views such as the card type
		// spinner.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Fragment current() {
		// Idling first commits pending fragment transactions, so the container holds the latest
		// fragment.
		shadowOf(Looper.getMainLooper()).idle();
		return club.get().getFragmentManager().findFragmentById(R.id.container);
	}

	private static OrderForm newestOrder() {
		// The first entry is the newest, since the server lists a user's orders newest first.
		return DealWebservices.getOrderList("1", "").get(0);
	}
}
