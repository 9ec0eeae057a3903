/*
 * GetCollectList loads the favourites one page at a time. A pull refresh resets currentPage to 1,
 * and reaching the end asks for the next page only while the last reply said hasmore. Each task
 * records currentPage when it runs: page 1 clears gList and later pages append to it. Deleting
 * runs DeleteCollect, which posts the row's fav_id and removes the row locally only when the
 * server answers datas "1". Both tasks send the current user's token as key and change the list
 * only in onPostExecute.
 */
package com.oblatia.xylg.ui.collect;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblatia.xylg.R;
import com.oblatia.xylg.common.Constant;
import com.oblatia.xylg.entity.Goods;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.goods.OblatiaGoodsDetialActivity;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;
import com.oblatia.xylg.ui.view.AutoListView;
import com.oblatia.xylg.utils.MyAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏: the member's favourite goods, paged. A row opens the goods; its delete control removes
 * the favourite.
 */
public class OblatiaCollectActivity extends OblatiaBaseActivity implements AdapterView.OnItemClickListener {
	private static final String url = "http://store.example/mobile/index.php?act=member_favorites&op=favorites_list";
	private static final String durl = "http://store.example/mobile/index.php?act=member_favorites&op=favorites_del";

	private AutoListView listView;
	private CollectAdapter mAdapter;
	// the fav_id of each row is kept in its cart id field
	private List<Goods> gList = new ArrayList<Goods>();
	/**
	 * 1-based. The refresh and load listeners change it, and each GetCollectList reads it when it
	 * starts.
	 */
	private int currentPage = 1;
	/**
	 * False until a reply arrives, so onLoad does nothing before the first page. A reply without
	 * hasmore also leaves it false.
	 */
	private boolean hasMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_collect);
		mBackButton = (ImageButton) findViewById(R.id.back);
		listView = (AutoListView) findViewById(R.id.list);
		mAdapter = new CollectAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting to page 1 before the request makes the reply replace the list instead
				// of appending to it.
				currentPage = 1;
				new GetCollectList().execute();
			}
		});
		listView.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// When no more pages are known, the load call is ignored and currentPage stays as
				// it is.
				if (hasMore) {
					currentPage++;
					new GetCollectList().execute();
				}
			}
		});
		// The first load runs here with currentPage still 1.
		new GetCollectList().execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is the list's pull-to-refresh header
		if (position - 1 < 0 || position - 1 >= gList.size()) {
			return;
		}
		// For example, list position 3 opens the goods at gList index 2.
		Intent i = new Intent(this, OblatiaGoodsDetialActivity.class);
		Bundle b = new Bundle();
		b.putString("id", gList.get(position - 1).getId());
		i.putExtras(b);
		startActivity(i);
	}

	/**
	 * Fetches one favourites page. doInBackground only stores the JSON, and all list changes
	 * happen in onPostExecute on the main thread.
	 */
	class GetCollectList extends MyAsyncTask {
		private JSONObject json;
		private int page;

		@Override
		protected String doInBackground(String... args) {
			super.doInBackground(args);
			// Keeps its own copy of the page, so onPostExecute knows which page this reply belongs
			// to even if the listeners change currentPage meanwhile.
			page = currentPage;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			// The page number goes in the query string, and the token goes in the POST body.
			json = mJSONParser.makeHttpRequest(url + "&curpage=" + page, "POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null reply is treated as a failed load. gList stays untouched, no further page is
			// offered, and the refresh is still ended.
			if (json == null) {
				listView.setLoadFull(false, gList.size() == 0);
				listView.onRefreshComplete();
				return;
			}
			Log.e("collect", "the json is " + json);
			try {
				// A missing hasmore counts as false.
				hasMore = json.has("hasmore") && json.getBoolean("hasmore");
				JSONArray ja = json.getJSONObject("datas").getJSONArray("favorites_list");
				// Clearing only when page 1's reply arrives keeps the old rows on screen while a
				// refresh is in flight.
				if (page == 1) {
					gList.clear();
				}
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					Goods g = new Goods();
					g.setCartId(jo.getString("fav_id"));
					g.setId(jo.getString("goods_id"));
					g.setName(jo.getString("goods_name"));
					g.setPrice(jo.getString("goods_price"));
					g.setImageUrl(jo.getString("goods_image_url"));
					gList.add(g);
				}
			} catch (JSONException e) {
				// A malformed reply is only logged. Rows parsed before the bad entry stay in
				// gList, and the list is still updated below.
				e.printStackTrace();
			}
			listView.setLoadFull(hasMore, gList.size() == 0);
			mAdapter.notifyDataSetChanged();
			listView.onRefreshComplete();
		}
	}

	/**
	 * Deletes one favourite on the server. Unlike GetCollectList it is a plain AsyncTask, and it
	 * does nothing when the reply is null.
	 */
	class DeleteCollect extends AsyncTask<String, String, String> {
		private JSONObject json;
		private Goods goods;

		DeleteCollect(Goods goods) {
			this.goods = goods;
		}

		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			params.add(new BasicNameValuePair("fav_id", goods.getCartId()));
			json = mJSONParser.makeHttpRequest(durl, "POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (json == null) {
				return;
			}
			try {
				// datas is either an object that may carry an error message, or the text "1" for
				// success. Any other text does nothing.
				if (json.get("datas") instanceof JSONObject) {
					JSONObject info = json.getJSONObject("datas");
					if (info.has("error")) {
						Toast.makeText(OblatiaCollectActivity.this, info.getString("error"), Toast.LENGTH_SHORT).show();
					}
				} else if ("1".equals(json.getString("datas"))) {
					// The row is dropped locally only after the server confirms, so a failed
					// delete leaves the list as it was.
					gList.remove(goods);
					listView.setLoadFull(hasMore, gList.size() == 0);
					mAdapter.notifyDataSetChanged();
					Toast.makeText(OblatiaCollectActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rows come straight from gList by index. Adapter index 0 is gList index 0, one less than the
	 * list view position because of the header.
	 */
	class CollectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return gList.size();
		}

		@Override
		public Object getItem(int position) {
			return gList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Goods goods = gList.get(position);
			// Recycled rows are rebound in full, including a new delete listener that captures
			// this row's goods.
			if (convertView == null) {
				convertView = LayoutInflater.from(OblatiaCollectActivity.this).inflate(R.layout.layout_collect_item, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView price = (TextView) convertView.findViewById(R.id.price);
			View delete = convertView.findViewById(R.id.delete);
			ImageLoader.getInstance().displayImage(goods.getImageUrl(), image, Constant.imageOptions);
			name.setText(goods.getName());
			// The price shown is the RMB string followed by the goods price text, unformatted.
			price.setText(getResources().getString(R.string.RMB) + goods.getPrice());
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new DeleteCollect(goods).execute();
				}
			});
			return convertView;
		}
	}
}
