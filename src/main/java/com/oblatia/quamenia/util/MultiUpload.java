/*
 * Posts form fields and files to the url given at construction through JSONParser.postMultipart,
 * then parses the reply as JSON.
 */
package com.oblatia.quamenia.util;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * A multipart POST of form fields and files (file to field name) to one url.
 */
public class MultiUpload {

	private String url;

	/**
	 * charset is unused: every part is sent in UTF-8.
	 */
	public MultiUpload(String url, String charset) {
		this.url = url;
	}

	public JSONObject upload(List<NameValuePair> params, HashMap<File, String> files) {
		// A fresh JSONParser is made for every call; no reply and a reply that is not a JSON
		// object both come back as null.
		String result = new JSONParser().postMultipart(url, params, files);
		if (result == null)
			return null;
		try {
			return new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
