/*
 * Calls DealWebservices and ServiceHandler directly to pin down what the stub server answers and
 * what the client's forms parse. It covers sign-up uniqueness by email, deal fields and ordering,
 * per-user order lists, and the service call's failure results and GET field encoding. signUp()
 * fixes every sign-up field except email, source and password and returns the first parsed form.
 */
package com.alletra.dealoftheday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alletra.dealoftheday.form.OrderForm;
import com.alletra.dealoftheday.form.ProductForm;
import com.alletra.dealoftheday.form.SignUpForm;
import com.alletra.dealoftheday.uttility.DealWebservices;
import com.alletra.dealoftheday.uttility.ServiceHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

/** The rules the deal web service (stub server) and the client's forms rest on, below the screens. */
public class WebServiceRulesTest extends AppTest {

	private static SignUpForm signUp(String email, String source, String password) {
		return DealWebservices.getUserSignUP(email, source, "9000000000", "", "", "", "", "Tara", "Phone", "gcm",
				password).get(0);
	}

	@Test
	public void eachEmailSignsUpOnceAndFacebookOrGoogleGetTheExistingUser() {
		SignUpForm tara = signUp("tara@example.com", "application", "tara12");
		SignUpForm ravi = signUp("ravi@example.com", "application", "ravi12");
		// User 1 already exists on the server, so a new sign-up gets a larger id.
		assertTrue(Integer.parseInt(tara.getUserId()) > 1);
		assertNotEquals(tara.getUserId(), ravi.getUserId());
		assertEquals(tara.getUserId(), DealWebservices.getuserLogin("tara@example.com", "tara12", "", "0").get(0)
				.getUserId());

		// The email is matched without regard to case, so TARA@ collides with tara@. It is refused
		// with user id "0", and the stored password stays the same.
		SignUpForm again = signUp("TARA@example.com", "application", "other");
		assertEquals("0", again.getUserId());
		assertEquals("This Email ID is already registered.", again.getMessage());
		assertEquals("tara12", server.user("tara@example.com").get("password"));

		// Facebook and Google sign-ups with a known email return the existing user's id, name and
		// contact instead of refusing, and the stored password is left as it was.
		for (String source : new String[] { "facebook", "google" }) {
			SignUpForm known = signUp("user@example.com", source, "FB_LOGIN");
			assertEquals("1", known.getUserId());
			assertEquals("Asha Rao", known.getUserName());
			assertEquals("9876543210", known.getUserContact());
		}
		assertEquals("secret1", server.user("user@example.com").get("password"));
	}

	@Test
	public void dealsCarryWhatTheDealPageParsesAndTheAskedDealComesFirst() {
		List<ProductForm> deals = DealWebservices.getProductInfo("");
		Map<String, Integer> perType = new HashMap<>();
		for (ProductForm deal : deals) {
			// Counts deals per product type; merge adds 1 to an existing count or starts it at 1.
			perType.merge(deal.getProduct_type(), 1, Integer::sum);
			assertTrue(deal.getSpecTxt().contains("#product_typee:" + deal.getProduct_type()));
			// After the commas are stripped, the list price must be strictly above the selling
			// price, such as 25,000 above 21,990.
			assertTrue(Integer.parseInt(deal.getPrice().replace(",", "")) > Integer
					.parseInt(deal.getSellingPrice().replace(",", "")));
			// Parsed only so that a non-numeric count fails with NumberFormatException.
			Integer.parseInt(deal.getItemLeft());
			assertTrue(deal.getImage().matches("http://www\\.merchant\\.example/images/\\w+\\.png"));
			assertNotNull(deal.getAbout_url());
			assertNotNull(deal.getFaq_url());
		}
		// Six deals in all, exactly two of each of three types; any other type or count fails.
		assertEquals(Map.of("Factory Second", 2, "Refurbished", 2, "Surplus Stock", 2), perType);

		// Asking for a deal moves it to the front without filtering, so the list keeps its full
		// size.
		List<ProductForm> asked = DealWebservices.getProductInfo("301");
		assertEquals("301", asked.get(0).getProductId());
		assertEquals(deals.size(), asked.size());
	}

	@Test
	public void ordersBelongToTheirUserNewestFirstAndOnlyTheAskedOne() {
		List<String> ids = new ArrayList<>();
		for (OrderForm order : DealWebservices.getOrderList("1", "")) {
			ids.add(order.getOrderId());
			assertTrue(order.getProdImage().endsWith("_thumb.png"));
			assertNotNull(order.getDelDate());
			Integer.parseInt(order.getQuantity());
			Double.parseDouble(order.getMrptotal());
		}
		// User 1 has two orders, newest first, so 5002 precedes 5001.
		assertEquals(List.of("5002", "5001"), ids);
		List<OrderForm> one = DealWebservices.getOrderList("1", "5001");
		assertEquals(1, one.size());
		assertEquals("Delivered", one.get(0).getOrderStatus());
		// User 2 gets nothing, even when asking for an order id that belongs to user 1.
		assertTrue(DealWebservices.getOrderList("2", "").isEmpty());
		assertTrue(DealWebservices.getOrderList("2", "5001").isEmpty());
	}

	@Test
	public void serviceCallsGiveNullOnFailureSendGetFieldsInTheQueryAndTheVersionFollowsTheServer() {
		ServiceHandler handler = new ServiceHandler();
		// A missing page and an unreachable port both give null rather than throwing, and the
		// version check passes that null on.
		assertNull(handler.makeServiceCall("http://www.merchant.example/ws/nosuch.php", 2, null));
		assertNull(handler.makeServiceCall("http://www.merchant.example:81/ws/runningversion.php", 2, null));
		assertNull(DealWebservices.CheckAppRunningVesrion("nosuch.php"));

		List<NameValuePair> fields = List.of(new BasicNameValuePair("note", "a b&c"));
		// With method 1 the fields travel with the request; the space and ampersand in "a b&c"
		// arrive intact, so the value is encoded rather than splitting the query.
		assertEquals("{\"version\":\"1.0\"}",
				handler.makeServiceCall("http://www.merchant.example/ws/runningversion.php", 1, fields));
		assertEquals("a b&c", server.requests("runningversion.php").get(0).get("note"));
		// The version reported comes from the server's current answer, not from a value built into
		// the client.
		server.setRunningVersion("2.1");
		assertEquals("2.1", DealWebservices.CheckAppRunningVesrion("runningversion.php"));
	}
}
