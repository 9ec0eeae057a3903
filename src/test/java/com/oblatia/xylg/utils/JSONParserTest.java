/*
 * Tests JSONParser.makeHttpRequest against the local backend. It covers a POST login over http and
 * https, a GET whose pairs are appended to a URL that already has a query, and a null result when
 * nothing listens on the port.
 */
package com.oblatia.xylg.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class JSONParserTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	private static List<NameValuePair> login(String password) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", "tester"));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("client", "android"));
		return params;
	}

	@Test
	public void postSendsTheFormOverHttpAndHttps() throws Exception {
		JSONObject ok = new JSONParser().makeHttpRequest(
				"http://shop.example/mobile/index.php?act=login", "POST", login("test123"));
		// The right password logs in seeded member 1. The wrong one gets an answer whose datas
		// holds error.
		assertEquals("1", ok.getJSONObject("datas").getJSONObject("member").getString("member_id"));
		JSONObject wrong = new JSONParser().makeHttpRequest(
				"https://mall.example/mobile/index.php?act=login", "POST", login("nope"));
		assertTrue(wrong.getJSONObject("datas").has("error"));
	}

	@Test
	public void getAppendsTheParamsToTheQuery() throws Exception {
		JSONObject json = new JSONParser().makeHttpRequest(
				"https://shop.example/mobile/index.php?act=login&p=m", "GET",
				login(MD5.getMessageDigest("test123".getBytes())));
		assertTrue(json.getJSONObject("datas").has("key"));
	}

	@Test
	public void unreachableServerGivesNull() {
		// Nothing listens on port 1, so the request fails and the parser returns null instead of
		// throwing.
		assertNull(new JSONParser().makeHttpRequest("http://shop.example:1/mobile/index.php",
				"POST", login("test123")));
	}
}
