/*
 * Shows the member's return or refund orders in one paged list, with two tabs choosing which
 * server list is loaded. currUrl names the active list and currentPage the page; both are shared
 * fields that GetOrder reads when it runs. A tab tap, a pull-to-refresh or the first start all go
 * through a page-1 load, and the list's load callback asks for the next page through moreData.
 * Each GetOrder appends its parsed rows to sList, the adapter's backing list, and then notifies
 * the adapter.
 */
package com.oblatia.xylg.ui.members;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblatia.xylg.R;
import com.oblatia.xylg.adapter.ShouAdapter;
import com.oblatia.xylg.entity.ShouItem;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;
import com.oblatia.xylg.ui.view.AutoListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员个人中心退货/款订单
 * 
 */
public class OblatiaMembersBackOrderActivity extends OblatiaBaseActivity
		implements View.OnClickListener {

	// 退货订单
	private static final String hurl = "http://shop.example/mobile/index.php?act=member_buy&op=return_order&page=10";
	// 退款订单
	private static final String kurl = "http://shop.example/mobile/index.php?act=member_buy&op=refund_order&page=10";
	/**
	 * The page number sent as curpage. It is reset to 1 on a tab switch or refresh and incremented
	 * by moreData; the task reads it in the background, so the page used is whatever value it
	 * holds when the request is built.
	 */
	private int currentPage = 1;
	/**
	 * Either hurl or currUrl's other value, kurl. Responses fetched for any other URL are dropped
	 * in onPostExecute.
	 */
	private String currUrl;
	private ShouAdapter adapter;
	private AutoListView list;
	private List<ShouItem> sList = new ArrayList<ShouItem>();
	private TextView horder, korder, pre;
	/**
	 * Copied from the "hasmore" flag of the latest response, and checked by moreData before it
	 * requests another page.
	 */
	private boolean hasMore;
	/**
	 * True when page 1 came back empty. Later pages leave it unchanged, and it is passed to
	 * setLoadFull with hasMore.
	 */
	private boolean isZero;

	@Override
	protected void onCreate(Bundle arg0) {

		super.onCreate(arg0);
		setContentView(R.layout.layout_members_bacikorder);
		mBackButton = (ImageButton) findViewById(R.id.back);
		horder = (TextView) findViewById(R.id.horder);
		korder = (TextView) findViewById(R.id.korder);
		list = (AutoListView) findViewById(R.id.list);
		adapter = new ShouAdapter(this, sList);
		list.setAdapter(adapter);
		list.setOnRefreshListener(new AutoListView.OnRefreshListener() {

			@Override
			public void onRefresh() {

				update(currUrl);
				// Posts an empty message to the list's handler one second after the reload starts.
				list.getHandler().sendEmptyMessageDelayed(0, 1000);
			}
		});
		list.setOnLoadListener(new AutoListView.OnLoadListener() {

			@Override
			public void onLoad() {

				moreData();
			}
		});
		// Starts with horder recorded as the highlighted tab, so the first tap turns it black.
		pre = horder;
		horder.setOnClickListener(this);
		korder.setOnClickListener(this);
		currUrl = hurl;
		GetOrder g = new GetOrder();
		g.execute(currUrl);
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	public void onClick(View v) {

		if (pre != null) {
			pre.setTextColor(Color.BLACK);
		}
		TextView tView = (TextView) v;
		tView.setTextColor(Color.RED);
		pre = tView;
		// Only these two ids switch lists; a click from any other view keeps currUrl but still
		// reloads it.
		switch (v.getId()) {
		case R.id.horder:
			currUrl = hurl;
			break;
		case R.id.korder:
			currUrl = kurl;
			break;
		}
		currentPage = 1;
		sList.clear();
		update(currUrl);
	}

	/**
	 * Empties the rows and notifies the adapter before the request, so old rows disappear at once
	 * rather than when the new page arrives.
	 */
	private void update(String url) {

		currentPage = 1;
		sList.clear();
		adapter.notifyDataSetChanged();
		GetOrder g = new GetOrder();
		g.execute(url);
	}

	private void moreData() {

		// When the last response said there is nothing more, a load request does nothing.
		if (hasMore) {
			currentPage++;
			GetOrder g = new GetOrder();
			g.execute(currUrl);
		}
	}

	/**
	 * Runs one request per instance and remembers the URL it was started with, so its result can
	 * be matched against currUrl.
	 */
	class GetOrder extends AsyncTask<String, String, String> {

		private JSONObject json;
		private String url;

		@Override
		protected String doInBackground(String... args) {

			url = args[0];
			// Example: with hurl and currentPage 2 the request goes to hurl + "&curpage=2".
			String u = args[0] + "&curpage=" + currentPage;
			// The inherited params list is reused by every request, so it is emptied before the
			// token is added.
			params.clear();
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			json = mJSONParser.makeHttpRequest(u, "POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// If the tab changed while this request was in flight, its rows belong to the other
			// list and are discarded.
			if (url == null || !url.equals(currUrl)) {
				return;
			}
			if (json != null) {
				Log.e("backorder", "the order is " + json);
				JSONArray ja;
				try {
					ja = json.getJSONArray("datas");
					hasMore = json.getBoolean("hasmore");
					if (currentPage == 1) {
						if (ja.length() == 0) {
							isZero = true;
						} else {
							isZero = false;
						}
					}
					list.setLoadFull(hasMore, isZero);
					// Rows are appended, never replaced, so successive pages build up in sList
					// until the next reset.
					for (int i = 0; i < ja.length(); i++) {
						JSONObject j = ja.getJSONObject(i);
						String state, desc, oId, shouId, tsum;
						desc = j.getString("goods_name");
						oId = j.getString("order_sn");
						shouId = j.getString("refund_sn");
						tsum = j.getString("refund_amount");
						state = j.getString("refund_state");
						ShouItem s = new ShouItem();
						s.setoId(oId);
						s.settId(shouId);
						s.setTsum(tsum);
						s.setState(state);
						s.setDesc(desc);
						sList.add(s);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Runs even after a JSON error, so rows parsed before the failure are still shown.
				adapter.notifyDataSetChanged();
			}
		}
	}
}
