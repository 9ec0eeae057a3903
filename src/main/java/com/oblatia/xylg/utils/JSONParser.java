/*
 * Sends form and multipart requests and returns the body as text or as a JSONObject. getWebString
 * and postMultipart get a connection from open, write the body, and hand it to read, which drains
 * the reply and disconnects; makeHttpRequest parses what getWebString returns. Any IOException,
 * including an error status, is logged and becomes null, and text that is not a JSON object also
 * gives null.
 */
package com.oblatia.xylg.utils;

import android.util.Log;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Talks to the server over HttpURLConnection (http and https). Every method returns null when the
 * request or the parse fails.
 */
public class JSONParser {

	private static final String CHARSET = "UTF-8";
	/**
	 * Fifteen seconds, applied both to connecting and to each read.
	 */
	private static final int TIMEOUT = 15000;

	public JSONObject makeHttpRequest(String url, String method,
			List<NameValuePair> params) {
		String json = getWebString(url, method, params);
		if (json == null)
			return null;
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
			return null;
		}
	}

	/**
	 * POST sends the params as a form; GET appends them to the url, which may already hold a query.
	 */
	public String getWebString(String url, String method,
			List<NameValuePair> params) {
		try {
			String query = encode(params);
			boolean post = "POST".equalsIgnoreCase(method);
			// For GET the query is appended: a url already holding act=x with params k=v becomes
			// url?act=x&k=v, while one without a query gets ?k=v. An empty query leaves the url as
			// it is.
			if (!post && query.length() > 0)
				url += (url.contains("?") ? "&" : "?") + query;
			HttpURLConnection conn = open(url);
			if (post) {
				conn.setDoOutput(true);
				// Method and headers must be set before getOutputStream, since writing the body
				// starts the request.
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=" + CHARSET);
				OutputStream os = conn.getOutputStream();
				os.write(query.getBytes(CHARSET));
				os.close();
			}
			return read(conn);
		} catch (IOException e) {
			Log.e("JSON Parser", "request failed " + e.toString());
			return null;
		}
	}

	/**
	 * Sends one file as fileField with the token as "key" in a multipart POST.
	 */
	public String uploadFile(String url, String fileField, String path,
			String token) {
		// Example: a path ending in head.jpg with field pic sends a key part and then one file
		// part named pic with filename head.jpg.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("key", token));
		HashMap<File, String> files = new HashMap<File, String>();
		files.put(new File(path), fileField);
		return postMultipart(url, params, files);
	}

	/**
	 * Multipart POST of the params and of each file under its field name; null files are skipped.
	 */
	public String postMultipart(String url, List<NameValuePair> params,
			Map<File, String> files) {
		// The boundary comes from the clock; every part opens with two dashes plus it, and the
		// body ends with it followed by two more dashes.
		String boundary = "----" + System.currentTimeMillis();
		try {
			HttpURLConnection conn = open(url);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);
			OutputStream os = conn.getOutputStream();
			if (params != null) {
				for (NameValuePair p : params) {
					os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
							+ p.getName() + "\"\r\n\r\n").getBytes(CHARSET));
					// A null value is sent as an empty field.
					if (p.getValue() != null)
						os.write(p.getValue().getBytes(CHARSET));
					os.write("\r\n".getBytes(CHARSET));
				}
			}
			if (files != null) {
				for (Map.Entry<File, String> f : files.entrySet()) {
					// Files follow all plain params in HashMap order, each streamed in 4 KB
					// chunks.
					if (f.getKey() == null)
						continue;
					os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
							+ f.getValue() + "\"; filename=\"" + f.getKey().getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
							.getBytes(CHARSET));
					InputStream in = new FileInputStream(f.getKey());
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) != -1)
						os.write(buf, 0, n);
					in.close();
					os.write("\r\n".getBytes(CHARSET));
				}
			}
			os.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
			os.close();
			return read(conn);
		} catch (IOException e) {
			Log.e("JSON Parser", "upload failed " + e.toString());
			return null;
		}
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private String read(HttpURLConnection conn) throws IOException {
		try {
			// getInputStream throws for HTTP status 400 and above, so an error reply ends as an
			// IOException and a null result.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			in.close();
			// The body is decoded as UTF-8 whatever charset the server declares.
			return out.toString(CHARSET);
		} finally {
			// Runs even when reading fails, so every connection is released.
			conn.disconnect();
		}
	}

	/** A null value is sent as the bare name; repeated names are sent as given. */
	private String encode(List<NameValuePair> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params == null)
			return "";
		// Example: a=1 2 and b with a null value give a=1+2&b; a null list gives an empty query.
		for (NameValuePair p : params) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(URLEncoder.encode(p.getName(), CHARSET));
			if (p.getValue() != null)
				sb.append('=').append(URLEncoder.encode(p.getValue(), CHARSET));
		}
		return sb.toString();
	}
}
