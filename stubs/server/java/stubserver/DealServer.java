// Stand-in for the merchant's deal web service (http://www.merchant.example/ws/<page>.php) and its
// image host, which these machines cannot reach: a small working server with in-memory users, deals
// and orders seeded from deals.json, answering form POSTs with JSON. It also hosts the card gateway
// stand-in (Gateway) on https. Pages and fields: see answer() and DealWebservices.
package stubserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONArray;
import org.json.JSONObject;

public class DealServer {

	private static final String[] USER_FIELDS = {"name", "email", "password", "contact", "address", "city", "state", "pincode"};
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
	private static DealServer instance;

	private final Map<String, List<Map<String, String>>> requests = new HashMap<>();
	private final Set<String> failing = new HashSet<>();
	private List<Map<String, String>> deals, users, orders;
	private String runningVersion, gatewayChoice;

	/** Starts the servers once per JVM (127.0.0.1:80 and :443) and returns the single instance. */
	public static synchronized DealServer start() {
		if (instance != null)
			return instance;
		System.setProperty("java.awt.headless", "true");
		try {
			DealServer server = new DealServer();
			server.seed();
			InetAddress local = InetAddress.getByName("127.0.0.1");
			HttpServer http = HttpServer.create(new InetSocketAddress(local, 80), 0);
			HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			http.createContext("/ws/", server::ws);
			http.createContext("/images/", server::image);
			http.createContext("/", server::page);
			Gateway.register(http, https);
			http.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "deal-server");
				t.setDaemon(true);
				return t;
			}));
			https.setExecutor(http.getExecutor());
			http.start();
			https.start();
			instance = server;
		} catch (Exception e) {
			throw new IllegalStateException("stub server did not start", e);
		}
		return instance;
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("Deal stub server on http://127.0.0.1:80 and https://127.0.0.1:443");
		Thread.currentThread().join();
	}

	/** Reseeds users, deals, orders and versions from deals.json and forgets the recorded requests. */
	public synchronized void reset() {
		try {
			seed();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		failing.clear();
		Gateway.reset();
	}

	/** From now until reset page (e.g. "login.php") fails with status 500, as a broken server would. */
	public synchronized void fail(String page) {
		failing.add(page);
	}

	/** Every form posted to page (e.g. "login.php") since the last reset, oldest first. */
	public synchronized List<Map<String, String>> requests(String page) {
		return new ArrayList<>(requests.getOrDefault(page, List.of()));
	}

	/** The version runningversion.php reports, e.g. "2.0" to make the app ask for an update. */
	public synchronized void setRunningVersion(String version) {
		runningVersion = version;
	}

	/** The merchant's response page saw the order paid: the order is confirmed. */
	synchronized void confirm(String orderId) {
		Map<String, String> order = find(orders, "order_id", orderId);
		if (order != null)
			order.put("order_status", "Processing");
	}

	/** A copy of the stored user with this e-mail (password included), or null. */
	public synchronized Map<String, String> user(String email) {
		Map<String, String> user = find(users, "email", email);
		return user == null ? null : new LinkedHashMap<>(user);
	}

	private void seed() throws Exception {
		String text;
		InputStream in = DealServer.class.getResourceAsStream("/deals.json");
		if (in == null)
			in = new FileInputStream("stubs/server/resources/deals.json");
		try (InputStream data = in) {
			text = new String(data.readAllBytes(), UTF_8);
		}
		JSONObject data = new JSONObject(text);
		deals = list(data.getJSONArray("deals"));
		users = list(data.getJSONArray("users"));
		orders = list(data.getJSONArray("orders"));
		runningVersion = data.getString("running_version");
		gatewayChoice = data.getString("gateway_choice");
		requests.clear();
	}

	private static List<Map<String, String>> list(JSONArray array) throws Exception {
		List<Map<String, String>> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			Map<String, String> m = new LinkedHashMap<>();
			for (Iterator<String> keys = o.keys(); keys.hasNext();) {
				String key = keys.next();
				m.put(key, o.getString(key));
			}
			list.add(m);
		}
		return list;
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("stubs/tls/server.p12")) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		return ssl;
	}

	private void ws(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String page = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
		form.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), UTF_8)));
		Object reply;
		synchronized (this) {
			requests.computeIfAbsent(page, k -> new ArrayList<>()).add(form);
			if (failing.contains(page)) {
				send(exchange, 500, "text/plain", "failing".getBytes(UTF_8));
				return;
			}
			try {
				reply = answer(page, form);
			} catch (RuntimeException e) {
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
				return;
			}
		}
		if (reply == null)
			send(exchange, 404, "text/plain", "no such page".getBytes(UTF_8));
		else
			send(exchange, 200, "application/json", (reply instanceof List ? new JSONArray((List<?>) reply)
					: new JSONObject((Map<?, ?>) reply)).toString().getBytes(UTF_8));
	}

	/** The reply of page to form f: a List of objects, a Map for one object, null for no such page. */
	private Object answer(String page, Map<String, String> f) {
		switch (page) {
		case "runningversion.php":
			return Map.of("version", runningVersion);
		case "versioninfo.php":
		case "notification.php":
			return Map.of("message", "success");
		case "products.php":
			List<Map<String, String>> list = new ArrayList<>(deals);
			Map<String, String> first = find(deals, "product_id", v(f, "product_id"));
			if (first != null) {
				list.remove(first);
				list.add(0, first);
			}
			return list;
		case "orders.php":
			List<Map<String, String>> mine = new ArrayList<>();
			for (Map<String, String> o : orders)
				if (o.get("user_id").equals(v(f, "user_id"))
						&& (v(f, "order_id").isEmpty() || o.get("order_id").equals(v(f, "order_id"))))
					mine.add(0, o);
			return mine;
		case "login.php":
			Map<String, String> user = find(users, "email", v(f, "email"));
			if (user == null)
				return List.of(Map.of("message", "email_id not found"));
			if (!user.get("password").equals(v(f, "password")))
				return List.of(Map.of("message", "Password not matched"));
			return List.of(userReply(user, "success"));
		case "signup.php":
			return signUp(f);
		case "forgotpassword.php":
			if (find(users, "email", v(f, "email")) == null)
				return List.of();
			return List.of(Map.of("message", "Your password has been sent to " + v(f, "email")));
		case "logout.php":
			return List.of(Map.of("message", "Logged out successfully"));
		case "editprofile.php":
			user = find(users, "user_id", v(f, "user_id"));
			if (user == null)
				return List.of(Map.of("user_id", "0", "message", "User not found"));
			for (String k : new String[] {"name", "contact", "address", "city", "state", "pincode"})
				user.put(k, v(f, k));
			if (!v(f, "password").isEmpty())
				user.put("password", v(f, "password"));
			return List.of(userReply(user, "Profile updated"));
		case "changepassword.php":
			return Map.of("message", changePassword(f));
		case "gatewaychoice.php":
			return Map.of("choice", gatewayChoice);
		case "orderentry.php":
			return orderEntry(f);
		case "success.php":
			if (find(orders, "order_id", v(f, "order_id")) == null)
				return List.of();
			return List.of(Map.of("order_id", v(f, "order_id"),
					"text1", "Thank you, " + v(f, "name") + ", for shopping with us.",
					"text2", "The details of your order have been sent to " + v(f, "email") + "."));
		default:
			return null;
		}
	}

	/** A known e-mail: refused (id 0) from the app's form, the existing user from Facebook or Google. */
	private List<Map<String, String>> signUp(Map<String, String> f) {
		Map<String, String> user = find(users, "email", v(f, "email"));
		if (user != null && v(f, "source").equals("application"))
			return List.of(Map.of("user_id", "0", "message", "This Email ID is already registered."));
		if (user != null)
			return List.of(userReply(user, "success"));
		user = new LinkedHashMap<>();
		user.put("user_id", nextId(users, "user_id"));
		for (String k : USER_FIELDS)
			user.put(k, v(f, k));
		users.add(user);
		return List.of(userReply(user, "Registration successful"));
	}

	private String changePassword(Map<String, String> f) {
		Map<String, String> user = find(users, "user_id", v(f, "user_id"));
		if (user == null)
			return "User not found";
		if (!user.get("password").equals(v(f, "current_password")))
			return "Current password is not correct";
		if (v(f, "new_password").isEmpty() || !v(f, "new_password").equals(v(f, "confirm_password")))
			return "New password and confirm password do not match";
		user.put("password", v(f, "new_password"));
		return "Password Changed Successfully";
	}

	/** A new order of the posted deal, awaiting payment, with the next order number. */
	private List<Map<String, String>> orderEntry(Map<String, String> f) {
		Map<String, String> deal = find(deals, "product_id", v(f, "product_id"));
		String image = deal == null ? "http://www.merchant.example/images/product.png" : deal.get("image");
		String price = v(f, "product_price").replace(",", "");
		String quantity = v(f, "quantity").isEmpty() ? "1" : v(f, "quantity");
		String total = new BigDecimal(price).multiply(new BigDecimal(quantity)).toPlainString();
		LocalDate today = LocalDate.now();
		Map<String, String> order = new LinkedHashMap<>();
		order.put("order_id", nextId(orders, "order_id"));
		order.put("user_id", v(f, "user_id"));
		order.put("product_id", v(f, "product_id"));
		order.put("product_name", v(f, "product_name"));
		order.put("product_image", image.replace(".png", "_thumb.png"));
		order.put("quantity", quantity);
		order.put("mrp_subtotal", total);
		order.put("mrp_total", total);
		order.put("order_status", "Payment Under Validation");
		order.put("date_purchased", today.format(DATE));
		order.put("dispatched_date", "NA");
		order.put("delivered_date", "NA");
		order.put("estimated_date", today.plusDays(7).format(DATE));
		order.put("courier_name", "");
		order.put("courier_track_id", "");
		order.put("from_purchase", v(f, "source"));
		order.put("shipping_address", String.join(", ", v(f, "name"), v(f, "address"), v(f, "city"), v(f, "pincode")));
		order.put("message", "");
		orders.add(order);
		return List.of(Map.of("order_id", order.get("order_id"), "message", "Order placed"));
	}

	private static Map<String, String> userReply(Map<String, String> user, String message) {
		Map<String, String> reply = new LinkedHashMap<>(user);
		reply.remove("password");
		reply.put("message", message);
		return reply;
	}

	private static Map<String, String> find(List<Map<String, String>> list, String key, String value) {
		for (Map<String, String> m : list)
			if (m.get(key).equalsIgnoreCase(value))
				return m;
		return null;
	}

	private static String nextId(List<Map<String, String>> list, String key) {
		int max = 0;
		for (Map<String, String> m : list)
			max = Math.max(max, Integer.parseInt(m.get(key)));
		return String.valueOf(max + 1);
	}

	private static String v(Map<String, String> form, String key) {
		return form.getOrDefault(key, "");
	}

	/** Form fields; a value that does not decode (the WebView's enc_val is sent as is) is kept as sent. */
	static Map<String, String> parse(String text) {
		Map<String, String> form = new LinkedHashMap<>();
		if (text == null || text.isEmpty())
			return form;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			form.put(decode(eq < 0 ? pair : pair.substring(0, eq)), decode(eq < 0 ? "" : pair.substring(eq + 1)));
		}
		return form;
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, UTF_8);
		} catch (IllegalArgumentException e) {
			return text;
		}
	}

	/** The merchant's own pages (about.html, faq.html), from the resources' pages folder. */
	private void page(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		InputStream in = path.endsWith(".html") ? DealServer.class.getResourceAsStream("/pages" + path) : null;
		if (in == null) {
			send(exchange, 404, "text/plain", "no such page".getBytes(UTF_8));
			return;
		}
		try (in) {
			send(exchange, 200, "text/html; charset=utf-8", in.readAllBytes());
		}
	}

	/** Any /images/<name>.png: a 64 x 64 PNG of one colour, taken from the name. */
	private void image(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (!path.endsWith(".png")) {
			send(exchange, 404, "text/plain", "no such image".getBytes(UTF_8));
			return;
		}
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int colour = path.hashCode() & 0xFFFFFF;
		for (int x = 0; x < 64; x++)
			for (int y = 0; y < 64; y++)
				image.setRGB(x, y, colour);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		send(exchange, 200, "image/png", png.toByteArray());
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
