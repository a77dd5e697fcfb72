package com.dalrador.guiatvpt.network;

import com.dalrador.guiatvpt.util.DebugMode;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Form-encoded POST requests to the guide server, answered with JSON. Every failure (no
 * connection, an HTTP error, an answer that is not JSON) gives an empty object from
 * makePOSTRequest and null from makePOSTRequestArray.
 */
public class APIRequest {

	private static final int TIMEOUT = 30000;

	/**
	 * An empty object when there is no usable answer, so its caller reads no "success" field and
	 * reports an error.
	 */
	public static JSONObject makePOSTRequest(String url, List<BasicNameValuePair> values) {
		String response = post(url, values);
		if (response == null)
			return new JSONObject();
		try {
			return new JSONObject(response);
		} catch (JSONException e) {
			DebugMode.printError("Not a JSON object from " + url);
			return new JSONObject();
		}
	}

	public static JSONArray makePOSTRequestArray(String url, List<BasicNameValuePair> values) {
		String response = post(url, values);
		if (response == null)
			return null;
		try {
			return new JSONArray(response);
		} catch (JSONException e) {
			DebugMode.printError("Not a JSON array from " + url);
			return null;
		}
	}

	/**
	 * Sends the pairs in their order, a repeated name once per pair, and returns the body of a 2xx
	 * answer.
	 */
	private static String post(String url, List<BasicNameValuePair> values) {
		HttpURLConnection connection = null;
		try {
			byte[] body = encode(values).getBytes("UTF-8");
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			connection.setRequestProperty("User-Agent", UpdateManager.userAgent);
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();

			int status = connection.getResponseCode();
			if (status < 200 || status >= 300) {
				DebugMode.printError("HTTP " + status + " from " + url);
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int read;
			while ((read = in.read(chunk)) != -1)
				buffer.write(chunk, 0, read);
			in.close();
			return buffer.toString("UTF-8");
		} catch (IOException e) {
			DebugMode.printError("Request to " + url + " failed: " + e);
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	private static String encode(List<BasicNameValuePair> values) throws UnsupportedEncodingException {
		StringBuilder form = new StringBuilder();
		for (BasicNameValuePair pair : values) {
			if (form.length() > 0)
				form.append('&');
			form.append(URLEncoder.encode(pair.getName(), "UTF-8"));
			form.append('=');
			form.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		return form.toString();
	}
}
