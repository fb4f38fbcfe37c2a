/*
 * Drives the club activity through the drawer, the home deal pager, the filter menu, orders,
 * tracking, profile, password, share, about and logout, with the stub server answering every web
 * call. Each test first calls club(), which stores a signed-in user and preloads the deal and
 * order lists into CommonUtils as a login leaves them, then starts the activity. Work already
 * queued on the main looper is flushed with idle(). Answers from the app's worker threads are
 * awaited with waitFor, often through waitForProgress right after a tap that shows a progress
 * dialog. Adapters are also driven directly with hand-built ProductForm and OrderForm rows, which
 * pins down label, discount and visibility rules the seeded data does not reach.
 */
package com.alletra.dealoftheday;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.alletra.dealoftheday.adapter.OrderListAdapter;
import com.alletra.dealoftheday.adapter.ViewPagerAdapter;
import com.alletra.dealoftheday.form.OrderForm;
import com.alletra.dealoftheday.form.ProductForm;
import com.alletra.dealoftheday.fragments.ChangePasswordFragment;
import com.alletra.dealoftheday.fragments.HelpAboutFragment;
import com.alletra.dealoftheday.fragments.HomeFragment;
import com.alletra.dealoftheday.fragments.OrderFragment;
import com.alletra.dealoftheday.fragments.PaymentFragment;
import com.alletra.dealoftheday.fragments.PaymentOptionFragment;
import com.alletra.dealoftheday.fragments.ProfileFragment;
import com.alletra.dealoftheday.fragments.TrackOrderFragment;
import com.alletra.dealoftheday.utils.CommonUtils;
import com.alletra.dealoftheday.utils.PreferenceManager;
import com.alletra.dealoftheday.uttility.AvenuesParams;
import com.alletra.dealoftheday.uttility.DealWebservices;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.io.IOException;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The club screen as a signed-in user uses it, against the stub server. */
public class ClubTest extends AppTest {
	/**
	 * IMAGES is the base of the image URLs given to hand-built deals and orders and of the URLs
	 * the image checks wait for; EMAIL is the seeded user every test signs in as.
	 */
	private static final String EMAIL = "user@example.com", IMAGES = "http://www.merchant.example/images/";

	/** Stores user userId with the seeded user's profile and loads deals and orders as a login does; opens the club. */
	private static GDClubActivity club(String userId) {
		// The profile is taken from the server's seed, so the stored values match what the profile
		// screen shows and what server-side checks compare against.
		Map<String, String> u = server.user(EMAIL);
		storeUser(userId, u.get("name"), EMAIL);
		// Contact and address keys go into the same CurrentUser file as the login keys, because
		// the profile and track screens are expected to show them.
		context().getSharedPreferences("CurrentUser", Context.MODE_PRIVATE).edit().putString("Contact", u.get("contact"))
				.putString("Add", u.get("address")).putString("Pincode", u.get("pincode"))
				.putString("City", u.get("city")).putString("State", u.get("state")).commit();
		// Loaded only when absent, so a test can place a narrowed list first; the filter test
		// removes every Surplus Stock deal before calling club().
		if (CommonUtils.productList == null)
			CommonUtils.productList = DealWebservices.getProductInfo("");
		// Fetched for the given user on every call; user 42 has no orders on the stub server,
		// which the empty-list test relies on.
		CommonUtils.orderList = DealWebservices.getOrderList(userId, "");
		GDClubActivity club = start(GDClubActivity.class);
		// Flushes posted UI work, such as the first fragment commit, before the caller inspects
		// the screen.
		idle();
		return club;
	}

	/**
	 * Runs only what is already queued on the main looper; unlike waitFor it neither sleeps nor
	 * waits for worker threads, so it suits local actions only.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps row item of the drawer list. */
	private static void pick(GDClubActivity club, int item) {
		ListView list = (ListView) club.findViewById(R.id.list_slidermenu);
		// The row view is built fresh from the adapter and passed as the clicked view; position
		// and id are both item, so the click handler sees the same index either way.
		list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
		idle();
	}

	private static Fragment top(GDClubActivity club) {
		// The fragment currently in the club's container, which is the screen the user sees.
		return club.getFragmentManager().findFragmentById(R.id.container);
	}

	private static String title(GDClubActivity club) {
		return club.getActionBar().getTitle().toString();
	}

	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	private static int shown(View root, int id) {
		// Returns View.VISIBLE, INVISIBLE or GONE for the child with that id.
		return root.findViewById(id).getVisibility();
	}

	/** The pager page showing the deal titled title. */
	private static View page(ViewPager pager, String title) {
		// Searches only the pages the pager has attached as children, so the wanted deal must be
		// the current page or one next to it.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (title.equals(text(pager.getChildAt(i), R.id.prodTittleTxt)))
				return pager.getChildAt(i);
		// Fails with the title instead of returning null, so a missing page is reported clearly.
		throw new AssertionError("no page " + title);
	}

	/** The order row for position, as the list binds it. */
	private static View row(View orders, int position) {
		ListView list = (ListView) orders.findViewById(R.id.orderList);
		// A null convert view makes the adapter inflate and bind a new row, independent of what
		// the list has on screen.
		return list.getAdapter().getView(position, null, list);
	}

	/** The track dots, G for green and o for the default grey. */
	private static String dots(View track) {
		String dots = "";
		// Each dot is judged by the drawable resource it was created from; three green dots
		// followed by a grey one give GGGo.
		for (int id : new int[] { R.id.dotImage1, R.id.dotImage2, R.id.dotImage3, R.id.dotImage4 })
			dots += shadowOf(((ImageView) track.findViewById(id)).getDrawable()).getCreatedFromResId()
					== R.drawable.green_dot ? "G" : "o";
		return dots;
	}

	private static void imageLoads(ImageView image, String url) {
		// Both conditions are needed: the cache entry shows the image was downloaded, and the
		// BitmapDrawable shows it reached this view rather than a placeholder.
		waitFor(() -> UrlImageViewHelper.getCachedBitmap(url) != null && image.getDrawable() instanceof BitmapDrawable);
	}

	/**
	 * A deal with MRP mrp, selling price price and left items in stock; the title includes left so
	 * two deals in one test stay distinct.
	 */
	private static ProductForm deal(String mrp, String price, String left) {
		ProductForm deal = new ProductForm();
		deal.setTitle("Deal " + left);
		deal.setPrice(mrp);
		deal.setSellingPrice(price);
		deal.setItemLeft(left);
		deal.setImage(IMAGES + "deal.png");
		// Entries are separated by #; the pager test asserts that the product_typee entry never
		// appears in the shown spec text.
		deal.setSpecTxt("Spec one#product_typee:Refurbished");
		return deal;
	}

	/**
	 * Only the status and delivery date vary per case; every other field is fixed so rows differ
	 * only in what the test checks.
	 */
	private static OrderForm order(String status, String delivered) {
		OrderForm order = new OrderForm();
		order.setOrderId("9");
		order.setProductName("Item");
		order.setOrderStatus(status);
		order.setDelDate(delivered);
		order.setDatePurchased("01-01-2024");
		order.setEstimateddate("10-01-2024");
		order.setProdImage(IMAGES + "item_thumb.png");
		return order;
	}

	/** A progress dialog was shown by the last action; waits until the app dismisses it. */
	private static void waitForProgress() {
		// Must follow the tap that starts the request: it takes the latest dialog, asserts it is a
		// progress dialog, then waits until the app dismisses it after the server answers.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		waitFor(() -> !progress.isShowing());
	}

	/**
	 * Checks the drawer items and that the content sits below the action bar, then the back order:
	 * drawer first, then each screen in reverse, then a warning toast, then exit.
	 */
	@Test
	public void drawerOpensEachScreenWithItsTitleAndBackWalksHomeThenExits() {
		GDClubActivity club = club("1");
		ListView list = (ListView) club.findViewById(R.id.list_slidermenu);
		String[] titles = club.getResources().getStringArray(R.array.nav_drawer_items);
		// Nine drawer entries, each labelled from the nav_drawer_items array and carrying a
		// left-hand icon.
		assertEquals(9, list.getAdapter().getCount());
		for (int i = 0; i < 9; i++) {
			TextView item = (TextView) list.getAdapter().getView(i, null, list);
			assertEquals(titles[i], item.getText().toString());
			assertTrue(item.getCompoundDrawables()[0] != null);
		}
		assertTrue(top(club) instanceof HomeFragment);
		assertEquals("Home", title(club));
		int[] container = new int[2], home = new int[2], bar = new int[2];
		club.findViewById(R.id.container).getLocationInWindow(container);
		list.getChildAt(0).getLocationInWindow(home);
		View actionBar = club.getWindow().getDecorView().findViewById(
				club.getResources().getIdentifier("action_bar_container", "id", "android"));
		actionBar.getLocationInWindow(bar);
		// Bottom edge of the action bar in window coordinates; the container and the first drawer
		// row must both start at or below it, or the bar would cover them.
		int below = bar[1] + actionBar.getHeight();
		assertTrue(container[1] + " under the bar", container[1] >= below);
		assertTrue(home[1] + " under the bar", home[1] >= below);

		pick(club, 1);
		assertTrue(top(club) instanceof ProfileFragment);
		assertEquals("My Profile", title(club));
		pick(club, 2);
		assertTrue(top(club) instanceof OrderFragment);
		assertEquals("My Orders", title(club));

		DrawerLayout drawer = (DrawerLayout) club.findViewById(R.id.drawer_layout);
		// Opened without animation, so this back press must close the drawer rather than pop the
		// back stack.
		drawer.openDrawer(GravityCompat.START, false);
		club.onBackPressed();
		// The close animation only advances as time passes and computeScroll runs, so 20 steps of
		// 50 ms give it a full second to settle.
		for (int i = 0; i < 20; i++) { // the drawer slides shut as the screen is drawn
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			drawer.computeScroll();
		}
		assertFalse(drawer.isDrawerOpen(GravityCompat.START));
		// Closing the drawer used up the back press, so My Orders is still on top.
		assertTrue(top(club) instanceof OrderFragment);

		club.onBackPressed();
		idle();
		assertTrue(top(club) instanceof ProfileFragment);
		assertEquals("My Profile", title(club));
		club.onBackPressed();
		idle();
		assertTrue(top(club) instanceof HomeFragment);
		assertEquals("Home", title(club));
		// On Home the first back press only warns; the second asks for System.exit, which the base
		// class turns into Exit.
		club.onBackPressed();
		assertEquals("Press Back again to exit!", toastText());
		assertThrows(Exit.class, club::onBackPressed);
	}

	/**
	 * A fresh club is recreated, as after a configuration change; back must still take exactly two
	 * presses to exit there.
	 */
	@Test
	public void recreatedClubAsksOnceThenExitsOnBack() {
		club("1");
		ActivityController<GDClubActivity> again = Robolectric.buildActivity(GDClubActivity.class).setup().recreate();
		idle();
		again.get().onBackPressed();
		assertEquals("Press Back again to exit!", toastText());
		assertThrows(Exit.class, again.get()::onBackPressed);
	}

	@Test
	public void homePagerShowsEachDealAndTheIntroOnce() {
		GDClubActivity club = club("1");
		// The intro dialog is expected on the first Home view and closes when its image is tapped.
		Dialog intro = ShadowDialog.getLatestDialog();
		assertTrue(intro.isShowing());
		intro.findViewById(R.id.imageswip_info).performClick();
		assertFalse(intro.isShowing());

		ViewPager pager = (ViewPager) club.findViewById(R.id.pager);
		// Six seeded deals, with the kettle on the first page.
		assertEquals(6, pager.getAdapter().getCount());
		View kettle = page(pager, "Steel Kettle 1.5 L");
		// Prices keep the thousands separator, the MRP is struck through, and the badge says 40%
		// because (1,999 - 1,199) / 1,999 is just over 40%.
		assertEquals("1,199", text(kettle, R.id.gdValTxt));
		TextView mrp = (TextView) kettle.findViewById(R.id.mrpValTxt);
		assertEquals("1,999", mrp.getText().toString());
		assertTrue((mrp.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		// The badge and deal image are rendered as HTML into the page's WebView, so the check
		// reads the data last loaded into it.
		String badge = shadowOf((WebView) kettle.findViewById(R.id.wbcontent)).getLastLoadDataWithBaseURL().data;
		assertTrue(badge.contains("<b>40%</b>") && badge.contains(IMAGES + "kettle.png"));
		assertEquals("12", text(kettle, R.id.itemLeftTxt));
		assertEquals(View.GONE, shown(kettle, R.id.limStockImg));
		// The type label comes from the spec's product_typee entry, and that entry is left out of
		// the bulleted spec text.
		assertEquals("Factory Second", text(kettle, R.id.prodTypeTxt));
		String spec = text(kettle, R.id.specText);
		assertTrue(spec.contains("\u25CF 1.5 litre steel body") && spec.contains("\u25CF Six months warranty"));
		assertFalse(spec.contains("product_typee"));
		// One indicator dot per deal; the left arrow is hidden on the first page.
		assertEquals(6, ((ViewGroup) kettle.findViewById(R.id.dotlayout)).getChildCount());
		assertEquals(View.INVISIBLE, shown(kettle, R.id.arrowImgLeft));

		kettle.findViewById(R.id.arrowImgRight).performClick();
		idle();
		assertEquals(1, pager.getCurrentItem());
		View drill = page(pager, "Cordless Drill 12 V");
		// The drill's stock shows the limited-stock image in place of the quantity row.
		assertEquals(View.VISIBLE, shown(drill, R.id.limStockImg));
		assertEquals(View.GONE, shown(drill, R.id.qtyLayout));
		drill.findViewById(R.id.arrowImgLeft).performClick();
		assertEquals(0, pager.getCurrentItem());

		// Leaving Home and coming back must not show the intro dialog again.
		pick(club, 1);
		pick(club, 0);
		assertTrue(top(club) instanceof HomeFragment);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Adapters are built directly so exact prices and stock can be chosen: 750 of 1,000 gives 25%,
	 * 999 of 999 gives 0%, 49 left keeps the quantity row, and 50 left replaces it with the
	 * limited-stock image.
	 */
	@Test
	public void dealPageDiscountStockAndArrowRules() {
		GDClubActivity club = club("1");
		ViewPager pager = new ViewPager(club);
		ArrayList<ProductForm> deals = new ArrayList<ProductForm>(List.of(deal("1,000", "750", "49")));
		View page = (View) new ViewPagerAdapter(club, deals, pager).instantiateItem(pager, 0);
		assertTrue(shadowOf((WebView) page.findViewById(R.id.wbcontent)).getLastLoadDataWithBaseURL().data.contains("<b>25%</b>"));
		assertEquals("49", text(page, R.id.itemLeftTxt));
		assertEquals(View.VISIBLE, shown(page, R.id.qtyLayout));
		// With a single deal neither arrow is shown.
		assertEquals(View.INVISIBLE, shown(page, R.id.arrowImgLeft));
		assertEquals(View.INVISIBLE, shown(page, R.id.arrowImgRight));

		deals.add(deal("999", "999", "50"));
		ViewPagerAdapter two = new ViewPagerAdapter(club, deals, pager);
		View last = (View) two.instantiateItem(pager, 1);
		assertTrue(shadowOf((WebView) last.findViewById(R.id.wbcontent)).getLastLoadDataWithBaseURL().data.contains("<b>0%</b>"));
		assertEquals(View.VISIBLE, shown(last, R.id.limStockImg));
		assertEquals(View.GONE, shown(last, R.id.qtyLayout));
		// On the last of two pages only the left arrow shows.
		assertEquals(View.VISIBLE, shown(last, R.id.arrowImgLeft));
		assertEquals(View.INVISIBLE, shown(last, R.id.arrowImgRight));
	}

	@Test
	public void filterMenuNarrowsDealsAndBuyTakesTheDealShown() {
		// Preloaded and narrowed before club(), which keeps it, so the Surplus Stock filter has
		// nothing to show.
		CommonUtils.productList = DealWebservices.getProductInfo("");
		CommonUtils.productList.removeIf(d -> d.getProduct_type().equals("Surplus Stock"));
		GDClubActivity club = club("1");
		// The popup menu only serves as a concrete Menu for the activity to fill, as the test has
		// no real options panel.
		Menu menu = new PopupMenu(club, club.findViewById(R.id.pager)).getMenu();
		club.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		assertEquals(1, menu.size());
		assertEquals("Filter", menu.getItem(0).getTitle().toString());
		Menu filter = menu.getItem(0).getSubMenu();
		ViewPager pager = (ViewPager) club.findViewById(R.id.pager);
		String[] types = { "All", "Factory Second", "Refurbished", "Surplus Stock" };
		// Counts once Surplus Stock is removed: 4 deals in all, 2 Factory Second, 2 Refurbished, 0
		// Surplus Stock.
		int[] counts = { 4, 2, 2, 0 };
		for (int i = 0; i < 4; i++) {
			MenuItem item = filter.getItem(i);
			assertEquals(types[i], item.getTitle().toString());
			club.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
			idle();
			assertEquals(types[i], counts[i], pager.getAdapter().getCount());
		}
		// The empty Surplus Stock filter is reported by a toast and leaves no deal to buy, so Buy
		// stays on Home.
		assertEquals("No Record Found", toastText());
		club.findViewById(R.id.buyBtn).performClick(); // no deal shown, none to buy
		idle();
		assertTrue(top(club) instanceof HomeFragment);

		club.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, filter.findItem(R.id.refurbished));
		idle();
		// The second refurbished deal; Buy hands its id and name to the payment screen as fragment
		// arguments.
		pager.setCurrentItem(1, false);
		idle();
		club.findViewById(R.id.buyBtn).performClick();
		idle();
		assertTrue(top(club) instanceof PaymentFragment);
		assertEquals("202", top(club).getArguments().getString("ProductId"));
		assertEquals("Laptop 14 inch", top(club).getArguments().getString("ProductName"));

		// Returning from payment restores the full list but keeps page index 1, which in the
		// unfiltered list is the drill.
		club.onBackPressed(); // Home shows all deals again on the same page, the second
		idle();
		assertEquals(4, ((ViewPager) club.findViewById(R.id.pager)).getAdapter().getCount());
		club.findViewById(R.id.buyBtn).performClick();
		idle();
		assertEquals("Cordless Drill 12 V", top(club).getArguments().getString("ProductName"));
	}

	/**
	 * The seeded user has two orders; buying the kettle adds a third, listed first as Booked, and
	 * the Buy flag goes from YES after payment to NO once the list is reloaded.
	 */
	@Test
	public void myOrdersListsOrdersWithImagesAndRefreshesAfterPurchase() {
		GDClubActivity club = club("1");
		pick(club, 2);
		View orders = top(club).getView();
		assertEquals(2, ((ListView) orders.findViewById(R.id.orderList)).getAdapter().getCount());
		assertEquals(View.INVISIBLE, shown(orders, R.id.btnHome));
		assertEquals(View.GONE, shown(orders, R.id.empty));
		// Order ids show with a leading space in parentheses, and only delivered rows show a
		// delivery date.
		View shipped = row(orders, 0), delivered = row(orders, 1);
		assertEquals("Cotton Bed Sheet Set", text(shipped, R.id.itemNameTxt));
		assertEquals(" (5002)", text(shipped, R.id.ordersId));
		assertEquals("Dispatched", text(shipped, R.id.orderBtn));
		assertEquals(View.GONE, shown(shipped, R.id.delivered_date));
		assertEquals("Delivered", text(delivered, R.id.orderBtn));
		assertEquals("08-03-2024", text(delivered, R.id.delivered_date));
		imageLoads((ImageView) shipped.findViewById(R.id.orderImage), IMAGES + "bedsheet_big.png");

		pick(club, 0);
		club.findViewById(R.id.buyBtn).performClick();
		idle();
		// Continue places the order from a worker thread, so the switch to the payment options is
		// awaited rather than idled.
		top(club).getView().findViewById(R.id.continueBtn).performClick();
		waitFor(() -> top(club) instanceof PaymentOptionFragment);
		assertEquals("YES", PreferenceManager.getStringPreference(club, "Buy"));
		imageLoads((ImageView) top(club).getView().findViewById(R.id.orderImage), IMAGES + "kettle.png");

		pick(club, 2);
		waitFor(() -> top(club) instanceof OrderFragment);
		idle();
		View refreshed = top(club).getView();
		assertEquals(3, ((ListView) refreshed.findViewById(R.id.orderList)).getAdapter().getCount());
		assertEquals("Steel Kettle 1.5 L", text(row(refreshed, 0), R.id.itemNameTxt));
		assertEquals("Booked", text(row(refreshed, 0), R.id.orderBtn));
		assertEquals("NO", PreferenceManager.getStringPreference(club, "Buy"));
	}

	/**
	 * User 42 has no orders, so the empty text and a Home button replace the rows, and that button
	 * returns to Home.
	 */
	@Test
	public void noOrdersShowsEmptyTextAndHomeButton() {
		GDClubActivity club = club("42");
		pick(club, 2);
		View orders = top(club).getView();
		assertEquals(View.VISIBLE, shown(orders, R.id.empty));
		assertEquals("You have no orders yet", text(orders, R.id.empty));
		assertEquals(View.VISIBLE, shown(orders, R.id.btnHome));
		orders.findViewById(R.id.btnHome).performClick();
		idle();
		assertTrue(top(club) instanceof HomeFragment);
	}

	@Test
	public void orderRowStatusLabelsAndDeliveryRow() {
		GDClubActivity club = club("1");
		// Labels map per status, e.g. processing shows Confirmed and SHIPPED shows Dispatched;
		// only the Delivered row, the one with a real date, shows the delivery line, while the
		// others carry null, NA or na.
		ArrayList<OrderForm> list = new ArrayList<OrderForm>(List.of(order("processing", "null"),
				order("Payment Under Validation", "NA"), order("SHIPPED", "na"), order("Delivered", "05-05-2024"),
				order("Cancelled", "null")));
		OrderListAdapter adapter = new OrderListAdapter(club, R.layout.order_row, list);
		ListView parent = new ListView(club);
		String[] labels = { "Confirmed", "Booked", "Dispatched", "Delivered", "Cancelled" };
		for (int i = 0; i < labels.length; i++) {
			View row = adapter.getView(i, null, parent);
			assertEquals(labels[i], text(row, R.id.orderBtn));
			int delivery = i == 3 ? View.VISIBLE : View.GONE;
			assertEquals(delivery, shown(row, R.id.delivered_on));
			assertEquals(delivery, shown(row, R.id.delivered_date));
		}
		// The Confirmed row, whose delivery line is hidden, is reused for the Delivered position,
		// so binding must make that line visible again.
		View reused = adapter.getView(3, adapter.getView(0, null, parent), parent);
		assertEquals(View.VISIBLE, shown(reused, R.id.delivered_on));
		assertEquals("05-05-2024", text(reused, R.id.delivered_date));
	}

	/**
	 * Track, opened from the first order row, must show that order's name, id, price, courier
	 * message, dates and address; a dispatched order shows three green dots of four.
	 */
	@Test
	public void trackShowsTheOrdersDetailsAndProgress() {
		GDClubActivity club = club("1");
		pick(club, 2);
		row(top(club).getView(), 0).findViewById(R.id.trackorderBtn).performClick();
		idle();
		assertTrue(top(club) instanceof TrackOrderFragment);
		View track = top(club).getView();
		assertEquals("Cotton Bed Sheet Set", text(track, R.id.trackitemNameTxt));
		assertEquals(" (5002)", text(track, R.id.trackordersId));
		assertEquals(" Rs. 599/-  ", text(track, R.id.trackpriceamount));
		assertEquals("Your order has been dispatched via  Blue Courier, Tracking id BC654321.",
				text(track, R.id.product_status));
		assertEquals("12-04-2024", text(track, R.id.trackplaced_date));
		assertEquals(View.GONE, shown(track, R.id.trackdelivered_on));
		assertEquals(" 17-04-2024", text(track, R.id.estimateddelivery_date));
		assertEquals("Asha Rao, 12 Lake Road, Pune, Maharashtra 411001", text(track, R.id.trackpdelivery_address));
		assertEquals("GGGo", dots(track));
		imageLoads((ImageView) track.findViewById(R.id.trackorderImage), IMAGES + "bedsheet_thumb.png");
	}

	@Test
	public void trackDotsFollowTheStatus() {
		GDClubActivity club = club("1");
		String[] statuses = { "processing", "Ready for Dispatch", "Shipped", "Delivered", "On Hold" };
		// Dots per status: processing and Ready for Dispatch two green, Shipped three, Delivered
		// four, On Hold one; only Delivered hides the status line and shows Product Delivered
		// instead of the estimated date.
		String[] dots = { "GGoo", "GGoo", "GGGo", "GGGG", "Gooo" };
		ArrayList<OrderForm> list = new ArrayList<OrderForm>();
		for (String status : statuses)
			list.add(order(status, "07-07-2024"));
		for (int i = 0; i < statuses.length; i++) {
			// Built by hand with the position and the whole list as arguments, in the shape the
			// order row's Track button passes them.
			TrackOrderFragment fragment = new TrackOrderFragment();
			Bundle args = new Bundle();
			args.putInt("position", i);
			args.putParcelableArrayList("data", list);
			fragment.setArguments(args);
			club.addFragment(fragment);
			idle();
			View track = fragment.getView();
			assertEquals(statuses[i], dots[i], dots(track));
			assertEquals(i == 3 ? View.GONE : View.VISIBLE, shown(track, R.id.delivery_status));
			assertEquals(i == 3 ? "Product Delivered" : " 10-01-2024", text(track, R.id.estimateddelivery_date));
		}
	}

	/**
	 * Fields are prefilled from the CurrentUser prefs club() wrote; the password field shows
	 * Password, not the real one.
	 */
	@Test
	public void profileShowsStoredValuesAndUpdatesTheServer() {
		GDClubActivity club = club("1");
		pick(club, 1);
		View profile = top(club).getView();
		assertEquals("Asha Rao", text(profile, R.id.nameEdit));
		assertEquals("9876543210", text(profile, R.id.phoneEdit));
		assertEquals(EMAIL, text(profile, R.id.emailEdit));
		assertEquals("12 Lake Road", text(profile, R.id.addEdit));
		assertEquals("411001", text(profile, R.id.pinEdit));
		assertEquals("Pune", text(profile, R.id.cityEdit));
		assertEquals("Maharashtra", text(profile, R.id.stateEdit));
		assertEquals("Password", text(profile, R.id.passEdit));

		// The update sends an empty password because the field was left as shown, so the server
		// keeps the old password while the city changes on the server and in the stored prefs.
		type(profile, R.id.cityEdit, "Mumbai");
		profile.findViewById(R.id.uddateBtn).performClick();
		waitForProgress();
		assertEquals("Your Profile has been successfully updated!", toastText());
		assertEquals("Mumbai", server.user(EMAIL).get("city"));
		assertEquals("secret1", server.user(EMAIL).get("password"));
		assertEquals("", server.requests("editprofile.php").get(0).get("password"));
		assertEquals("Mumbai", GDClubActivity.sPreferences.getString("City", ""));

		// This second update is answered after My Orders has replaced the profile; the toast and
		// the stored city must still follow.
		type(profile, R.id.cityEdit, "Delhi"); // then leaves for My Orders before the answer
		ShadowToast.reset();
		profile.findViewById(R.id.uddateBtn).performClick();
		ListView list = (ListView) club.findViewById(R.id.list_slidermenu);
		// Tapped without idle(), so the fragment switch lands before the worker's reply is
		// handled; executePendingTransactions commits it at once.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		club.getFragmentManager().executePendingTransactions();
		assertTrue(top(club) instanceof OrderFragment);
		waitFor(() -> "Your Profile has been successfully updated!".equals(toastText()));
		assertEquals("Delhi", GDClubActivity.sPreferences.getString("City", ""));
	}

	/**
	 * User 42 is unknown to the server: its message is toasted, and neither the prefs nor the
	 * server record change.
	 */
	@Test
	public void profileRefusedByTheServerShowsItsMessage() {
		GDClubActivity club = club("42");
		pick(club, 1);
		View profile = top(club).getView();
		type(profile, R.id.cityEdit, "Mumbai");
		profile.findViewById(R.id.uddateBtn).performClick();
		waitForProgress();
		assertEquals("User not found", toastText());
		assertEquals("Pune", GDClubActivity.sPreferences.getString("City", ""));
		assertEquals("Pune", server.user(EMAIL).get("city"));
	}

	@Test
	public void profileCheckChainAlertsTheFirstFailingField() {
		GDClubActivity club = club("1");
		pick(club, 1);
		View profile = top(club).getView();
		// Each case breaks one field after every field is refilled with values that pass, so the
		// expected alert is that field's; a 5-digit phone and a 4-digit pin each get their own
		// length message.
		Object[][] cases = { { R.id.nameEdit, "", R.string.user_valdation_txt1 },
				{ R.id.phoneEdit, "", R.string.user_valdation_txt2 },
				{ R.id.phoneEdit, "98765", R.string.user_valdation_txt11 },
				{ R.id.passEdit, "", R.string.user_valdation_txt8 },
				{ R.id.cPassEdit, "", R.string.user_valdation_txt9 },
				{ R.id.cPassEdit, "other1", R.string.user_valdation_txt10 },
				{ R.id.addEdit, "", R.string.user_valdation_txt3 }, { R.id.pinEdit, "", R.string.user_valdation_txt4 },
				{ R.id.pinEdit, "4110", R.string.user_valdation_txt7 },
				{ R.id.cityEdit, "", R.string.user_valdation_txt5 },
				{ R.id.stateEdit, "", R.string.user_valdation_txt6 } };
		for (Object[] c : cases) {
			for (int id : new int[] { R.id.nameEdit, R.id.phoneEdit, R.id.passEdit, R.id.cPassEdit, R.id.addEdit,
					R.id.pinEdit, R.id.cityEdit, R.id.stateEdit })
				type(profile, id, id == R.id.passEdit || id == R.id.cPassEdit ? "Password" : "4110019876");
			type(profile, (Integer) c[0], (String) c[1]);
			((EditText) profile.findViewById(R.id.pinEdit)).onEditorAction(EditorInfo.IME_ACTION_DONE);
			assertEquals(string((Integer) c[2]), alertText());
		}
		// None of the cases reached the server.
		assertTrue(server.requests("editprofile.php").isEmpty());
	}

	/**
	 * Blank and mismatched entries are caught locally with no request; a wrong current password
	 * reaches the server but leaves the dialog open with no toast.
	 */
	@Test
	public void changePasswordDialogChecksThenChangesOnlyWithTheRightPassword() {
		GDClubActivity club = club("1");
		pick(club, 3);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View form = dialog.getWindow().getDecorView();
		form.findViewById(R.id.btn_save_change_password).performClick();
		assertEquals(string(R.string.error_blank_password), alertText());
		type(form, R.id.edt_currentpassword_change_password, "secret1");
		type(form, R.id.edt_newpassword_change_password, "newpass1");
		form.findViewById(R.id.btn_save_change_password).performClick();
		assertEquals(string(R.string.error_blank_password), alertText());
		type(form, R.id.edt_confirm_newpassword_change_password, "newpass2");
		form.findViewById(R.id.btn_save_change_password).performClick();
		assertEquals(string(R.string.error_match_password), alertText());
		assertTrue(server.requests("changepassword.php").isEmpty());

		type(form, R.id.edt_currentpassword_change_password, "wrong12");
		type(form, R.id.edt_confirm_newpassword_change_password, "newpass1");
		form.findViewById(R.id.btn_save_change_password).performClick();
		waitForProgress();
		assertTrue(dialog.isShowing());
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals("secret1", server.user(EMAIL).get("password"));

		type(form, R.id.edt_currentpassword_change_password, "secret1");
		form.findViewById(R.id.btn_save_change_password).performClick();
		waitForProgress();
		assertTrue(ShadowToast.showedToast("Password Changed Successfully"));
		assertFalse(dialog.isShowing());
		// The dialog closed on success without a back press, since no exit warning was toasted.
		assertFalse(ShadowToast.showedToast("Press Back again to exit!"));
		assertEquals("newpass1", server.user(EMAIL).get("password"));
	}

	/**
	 * As a full screen rather than a dialog, a failed change stays on screen and only success
	 * returns to Home.
	 */
	@Test
	public void changePasswordScreenGoesBackOnlyAfterSuccess() {
		GDClubActivity club = club("1");
		ChangePasswordFragment screen = new ChangePasswordFragment();
		club.addFragment(screen);
		idle();
		View form = screen.getView();
		form.findViewById(R.id.btn_save_change_password).performClick();
		assertEquals(string(R.string.error_blank_password), alertText());
		type(form, R.id.edt_currentpassword_change_password, "wrong12");
		type(form, R.id.edt_newpassword_change_password, "newpass1");
		type(form, R.id.edt_confirm_newpassword_change_password, "newpass2");
		form.findViewById(R.id.btn_save_change_password).performClick();
		assertEquals(string(R.string.error_match_password), alertText());

		type(form, R.id.edt_confirm_newpassword_change_password, "newpass1");
		form.findViewById(R.id.btn_save_change_password).performClick();
		waitForProgress();
		idle();
		assertTrue(top(club) == screen);
		assertEquals("secret1", server.user(EMAIL).get("password"));

		type(form, R.id.edt_currentpassword_change_password, "secret1");
		form.findViewById(R.id.btn_save_change_password).performClick();
		waitForProgress();
		idle();
		assertTrue(ShadowToast.showedToast("Password Changed Successfully"));
		assertTrue(top(club) instanceof HomeFragment);
		assertEquals("Home", title(club));
		assertEquals("newpass1", server.user(EMAIL).get("password"));
	}

	/**
	 * Drawer items 4 and 5 start the share chooser and the rate intent; when offline, rate shows
	 * the internet alert and starts nothing.
	 */
	@Test
	public void shareOffersAChooserAndRateOpensTheMarketUnlessOffline() {
		GDClubActivity club = club("1");
		pick(club, 4);
		Intent chooser = shadowOf(club).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Deal Club App"));

		pick(club, 5);
		Intent rate = shadowOf(club).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(string(R.string.appurl), rate.getDataString());

		offline();
		pick(club, 5);
		// getNextStartedActivity consumes each intent it returns, so null here means the offline
		// tap started nothing new.
		assertNull(shadowOf(club).getNextStartedActivity());
		assertEquals(string(R.string.internet_valdation_txt), alertText());
	}

	/**
	 * Each page records its type in AvenuesParams.URLTYPE and sets its title, the WebView loads
	 * the stub page, and back from FAQ returns to About.
	 */
	@Test
	public void aboutAndFaqShowTheDealsPages() throws Exception {
		GDClubActivity club = club("1");
		pick(club, 6);
		assertTrue(top(club) instanceof HelpAboutFragment);
		assertEquals("About", AvenuesParams.URLTYPE);
		assertEquals("About Us", title(club));
		String about = shadowOf((WebView) top(club).getView()).getLastLoadedUrl();
		assertEquals("http://www.merchant.example/about.html", about);
		assertTrue(fetch(about).contains("<h1>About Us</h1>"));
		pick(club, 7);
		assertEquals("Faq", AvenuesParams.URLTYPE);
		assertEquals("FAQ", title(club));
		String faq = shadowOf((WebView) top(club).getView()).getLastLoadedUrl();
		assertEquals("http://www.merchant.example/faq.html", faq);
		assertTrue(fetch(faq).contains("<h1>FAQ</h1>"));
		club.onBackPressed();
		idle();
		assertEquals(about, shadowOf((WebView) top(club).getView()).getLastLoadedUrl());
	}

	/** The page at url, as the WebView would get it. */
	private static String fetch(String url) throws IOException {
		// Reads the same URL the WebView loaded, to check the page served there is the expected
		// one.
		return new String(new URL(url).openStream().readAllBytes(), UTF_8);
	}

	@Test
	public void logoutTellsTheServerClearsTheUserAndExits() {
		GDClubActivity club = club("1");
		// pick starts the logout; waitFor with false keeps running the looper until the app calls
		// System.exit, which throws Exit out of the lambda, while no exit ends in waitFor's
		// AssertionError after 20 s instead.
		assertThrows(Exit.class, () -> {
			pick(club, 8);
			waitFor(() -> false);
		});
		// Before exiting, logout sent the user id, cleared the CurrentUser prefs and started the
		// login screen.
		assertEquals("1", server.requests("logout.php").get(0).get("user_id"));
		assertTrue(context().getSharedPreferences("CurrentUser", Context.MODE_PRIVATE).getAll().isEmpty());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(club).getNextStartedActivity().getComponent().getClassName());
	}
}
