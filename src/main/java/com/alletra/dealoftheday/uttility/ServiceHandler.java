/*
 * Performs one blocking HTTP call with HttpURLConnection. It encodes the parameters once, places
 * them in the URL for GET or in the body for POST, and reads the whole reply as UTF-8 text. Any
 * exception, such as a bad URL or a timeout, and any status outside 2xx end as null, and finally
 * disconnects whatever connection was opened.
 */
package com.alletra.dealoftheday.uttility;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Makes one HTTP call and gives back the reply body, or null when the call fails.
 */
public class ServiceHandler {

	public final static int GET = 1;
	public final static int POST = 2;

	/**
	 * GET sends params in the query, POST sends them form-encoded in the body.
	 */
	public String makeServiceCall(String url, int method, List<NameValuePair> params) {
		HttpURLConnection connection = null;
		try {
			StringBuilder query = new StringBuilder();
			if (params != null) {
				for (NameValuePair pair : params) {
					if (query.length() > 0)
						query.append('&');
					// Both the name and the value are URL-encoded as UTF-8, so "a b&c" goes out as
					// a+b%26c; a null value is sent empty.
					String value = pair.getValue() == null ? "" : pair.getValue();
					query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
							.append(URLEncoder.encode(value, "UTF-8"));
				}
			}
			// For GET the query is joined with "?", or with "&" if the URL already has one:
			// "x.php?a=1" plus "b=2" gives "x.php?a=1&b=2".
			if (method == GET && query.length() > 0)
				url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
			connection = (HttpURLConnection) new URL(url).openConnection();
			// The connect waits up to 15 s and each read up to 30 s before throwing into the
			// catch.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			// Any method value other than POST makes a default GET request, and only an exact GET
			// adds the query to the URL, so an unknown value sends no parameters.
			if (method == POST) {
				byte[] body = query.toString().getBytes("UTF-8");
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			// Integer division keeps only the status class: 200 and 204 give 2 and pass, while 404
			// gives 4 and returns null.
			if (connection.getResponseCode() / 100 != 2)
				return null;
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0)
				reply.write(buffer, 0, n);
			in.close();
			return reply.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
