// Stand-in for the CCAvenue card gateway's billing service (https://secure.ccavenue.com/transaction/:
// transaction.do getJsonDataVault and initTrans) and for the merchant's two payment pages
// (https://www.merchant.example/ws/GetRSA.php and http://.../ccavResponseHandler.php), which these machines cannot
// reach. No money moves: an order counts as paid only when the gateway took its transaction (initTrans
// decrypted its amount) and a test's own call markPaid(orderId) said so; every other order is unpaid.
package stubserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.net.URLEncoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.crypto.Cipher;
import org.json.JSONArray;
import org.json.JSONObject;

public class Gateway {

	/** Where the gateway sends the buyer back; the app's WebView watches for this page. */
	public static final String RESPONSE_URL = "http://www.merchant.example/ws/ccavResponseHandler.php";

	/**
	 * The payment options the gateway offers, in its order: id, description, card type, then the
	 * cards' names. The app leaves OPTIVRS out.
	 */
	private static final String[][] OPTIONS = {
			{"OPTCRDC", "CREDIT CARD", "CRDC", "Visa", "MasterCard", "American Express"},
			{"OPTDBCRD", "DEBIT CARD", "DBCRD", "Visa Debit Card", "MasterCard Debit Card"},
			{"OPTNBK", "NET BANKING", "NBK", "HDFC Bank", "ICICI Bank", "State Bank of India"},
			{"OPTCASHC", "CASH CARD", "CASHC", "ItzCash"},
			{"OPTMOBP", "MOBILE PAYMENTS", "MOBP", "IMPS"},
			{"OPTWLT", "WALLET", "WLT", "Paytm Wallet"},
			{"OPTIVRS", "IVRS", "IVRS", "IVRS"}};

	private static final Map<String, KeyPair> keys = new HashMap<>();
	private static final Map<String, String> amounts = new HashMap<>();
	private static final Set<String> paid = new HashSet<>();
	private static String[] offered;

	/** Adds the gateway's https pages and the merchant's two pages (the key on https) to the stub's servers. */
	public static void register(HttpServer http, HttpsServer https) {
		https.createContext("/transaction/", Gateway::transaction);
		https.createContext("/ws/GetRSA.php", Gateway::rsaKey);
		http.createContext("/ws/ccavResponseHandler.php", Gateway::response);
	}

	/** The buyer paid the order (as a test says). */
	public static synchronized void markPaid(String orderId) {
		paid.add(orderId);
	}

	/** From now until reset the gateway offers only these options, in this order (as a test says). */
	public static synchronized void offer(String... ids) {
		offered = ids;
	}

	/** Forgets every key, transaction and payment, and offers every option again. */
	public static synchronized void reset() {
		offered = null;
		keys.clear();
		amounts.clear();
		paid.clear();
	}

	/** The amount the gateway took for the order at initTrans (decrypted from enc_val), or null. */
	public static synchronized String amount(String orderId) {
		return amounts.get(orderId);
	}

	private static void transaction(HttpExchange exchange) throws IOException {
		Map<String, String> form = form(exchange);
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/transaction/transaction.do") && "getJsonDataVault".equals(form.get("command")))
			send(exchange, 200, "application/json", vault());
		else if (path.equals("/transaction/initTrans"))
			initTrans(exchange, form);
		else
			send(exchange, 404, "text/plain", "ERROR: unknown request");
	}

	/** {"payOptions":[{"payOpt","payOptDesc","cardsList": a JSON array as text}, ...]} */
	private static synchronized String vault() {
		List<String[]> shown = List.of(OPTIONS);
		if (offered != null) {
			shown = new ArrayList<>();
			for (String id : offered)
				for (String[] option : OPTIONS)
					if (option[0].equals(id))
						shown.add(option);
		}
		JSONArray options = new JSONArray();
		try {
			for (String[] option : shown) {
				JSONArray cards = new JSONArray();
				for (int i = 3; i < option.length; i++)
					cards.put(new JSONObject().put("cardName", option[i]).put("cardType", option[2])
							.put("payOptType", option[0]).put("dataAcceptedAt", "CCAvenue").put("status", "ACTI"));
				options.put(new JSONObject().put("payOpt", option[0]).put("payOptDesc", option[1])
						.put("cardsList", cards.toString()));
			}
			return new JSONObject().put("payOptions", options).toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The WebView's form POST: decrypts enc_val ("amount=...&currency=INR") with the order's private
	 * key, records the amount and sends the buyer to the merchant's response page for the order.
	 */
	private static void initTrans(HttpExchange exchange, Map<String, String> form) throws IOException {
		String orderId = form.getOrDefault("order_id", "");
		KeyPair key;
		synchronized (Gateway.class) {
			key = keys.get(orderId);
		}
		String plain;
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, key.getPrivate());
			plain = new String(cipher.doFinal(Base64.getDecoder().decode(form.getOrDefault("enc_val", ""))), UTF_8);
		} catch (Exception e) {
			send(exchange, 400, "text/html", "<html><body>ERROR: enc_val does not decrypt for order " + html(orderId)
					+ "</body></html>");
			return;
		}
		String amount = DealServer.parse(plain).get("amount");
		if (amount == null || amount.isEmpty()) {
			send(exchange, 400, "text/html", "<html><body>ERROR: no amount in enc_val</body></html>");
			return;
		}
		synchronized (Gateway.class) {
			amounts.put(orderId, amount);
		}
		exchange.getResponseHeaders().set("Location", RESPONSE_URL + "?order_id=" + URLEncoder.encode(orderId, UTF_8));
		send(exchange, 302, "text/html", "<html><body>Redirecting</body></html>");
	}

	/** GetRSA.php (access_code, order_id): the order's RSA public key, X.509 in Base64, made once per order. */
	private static void rsaKey(HttpExchange exchange) throws IOException {
		String orderId = form(exchange).getOrDefault("order_id", "");
		if (orderId.isEmpty()) {
			send(exchange, 200, "text/plain", "ERROR: order_id missing");
			return;
		}
		KeyPair key;
		synchronized (Gateway.class) {
			key = keys.get(orderId);
			if (key == null) {
				try {
					KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
					generator.initialize(2048);
					key = generator.generateKeyPair();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				keys.put(orderId, key);
			}
		}
		send(exchange, 200, "text/plain", Base64.getEncoder().encodeToString(key.getPublic().getEncoded()));
	}

	/** ccavResponseHandler.php?order_id=...: the result page; order_status "Success" only for a paid order. */
	private static void response(HttpExchange exchange) throws IOException {
		String orderId = form(exchange).getOrDefault("order_id", "");
		String amount;
		boolean success;
		synchronized (Gateway.class) {
			amount = amounts.get(orderId);
			success = amount != null && paid.contains(orderId);
		}
		StringBuilder page = new StringBuilder("<html><head><title>Payment</title></head><body><table>");
		row(page, "order_id", orderId);
		row(page, "order_status", success ? "Success" : "Failure");
		row(page, "amount", amount == null ? "" : amount);
		row(page, "currency", "INR");
		if (success) {
			row(page, "bank_ref_no", "BRN" + Math.abs(orderId.hashCode()));
			DealServer.start().confirm(orderId);
		}
		send(exchange, 200, "text/html", page.append("</table></body></html>").toString());
	}

	private static void row(StringBuilder page, String name, String value) {
		page.append("<tr><td>").append(name).append("</td><td>").append(html(value)).append("</td></tr>");
	}

	private static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** The query's and the body's form fields. */
	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = DealServer.parse(exchange.getRequestURI().getRawQuery());
		form.putAll(DealServer.parse(new String(exchange.getRequestBody().readAllBytes(), UTF_8)));
		return form;
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		DealServer.send(exchange, status, type, body.getBytes(UTF_8));
	}
}
