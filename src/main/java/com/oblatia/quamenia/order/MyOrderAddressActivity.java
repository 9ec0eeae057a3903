/*
 * Lists the member's delivery addresses from the server. onStart runs GetAddrList, which posts the
 * user token and, once the answer arrives, refills the shared aList on the UI thread and notifies
 * the adapter. A delete posts the id through DelAddr and then fetches the whole list again.
 * Editing and adding open NewOrderAddressActivity, and onStart reloads on the way back.
 */
package com.oblatia.quamenia.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.base.OblatiaBaseActivity;
import com.oblatia.quamenia.entity.Address;
import com.oblatia.quamenia.entity.User;
import com.oblatia.quamenia.util.MyAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's delivery addresses, in OrderAddressAdapter rows: set the default, delete, edit,
 * add. Opened from the order screen a row picks the address (RESULT_OK with "addressId"); opened
 * with "origin" = "MyFragment" it only manages them.
 */
public class MyOrderAddressActivity extends OblatiaBaseActivity {
	private static final String url = "http://shop.takeout.example/mobile/index.php?act=wm_member&op=address_index";
	private static final String delUrl = "http://shop.example/mobile/index.php?act=wm_member&op=address_delete";
	/**
	 * Shared by reference with the adapter built in onCreate; GetAddrList clears and refills this
	 * same object, so it must never be replaced by a new list.
	 */
	private List<Address> aList = new ArrayList<Address>();
	private OrderAddressAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeout_layout_address_select);
		mBackButton = (ImageButton) findViewById(R.id.back);
		adapter = new OrderAddressAdapter(this, aList, getIntent().getStringExtra("origin"));
		((ListView) findViewById(R.id.address_listview)).setAdapter(adapter);
		findViewById(R.id.new_address).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyOrderAddressActivity.this, NewOrderAddressActivity.class));
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Loading in onStart instead of onCreate fetches the list again each time the screen comes
		// back, such as after saving in NewOrderAddressActivity.
		updateAddrList();
	}

	public void updateAddrList() {
		new GetAddrList().execute();
	}

	public void delAddrListItem(int position, String id) {
		new DelAddr().execute(id);
	}

	public void editAddrItem(int position, String id) {
		// position indexes aList directly, so it must be a position in the current list; the form
		// is prefilled from that row while the id travels separately.
		Address a = aList.get(position);
		Intent i = new Intent(this, NewOrderAddressActivity.class);
		i.putExtra("addressId", id);
		i.putExtra("address", a.address);
		i.putExtra("trueName", a.true_name);
		i.putExtra("mobPhone", a.mob_phone);
		startActivity(i);
	}

	public void setMyResult(String id) {
		Intent i = new Intent();
		i.putExtra("addressId", id);
		setResult(RESULT_OK, i);
		finish();
	}

	class GetAddrList extends MyAsyncTask {
		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			super.doInBackground(args);
			params.clear();
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			// With no answer json stays null, and onPostExecute then keeps the old rows.
			json = mJSONParser.makeHttpRequest(url, "POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (json == null) {
				return;
			}
			// Cleared only after an answer arrived, so a failed request never empties the list.
			aList.clear();
			// getString throws when a key is missing, which ends the loop but keeps the rows
			// already read: a bad third entry leaves two rows.
			try {
				JSONArray array = json.getJSONObject("datas").getJSONArray("address_list");
				for (int i = 0; i < array.length(); i++) {
					JSONObject j = array.getJSONObject(i);
					Address a = new Address();
					a.address_id = j.getString("address_id");
					a.true_name = j.getString("true_name");
					a.mob_phone = j.getString("mob_phone");
					a.tel_phone = j.getString("tel_phone");
					a.area_info = j.getString("area_info");
					a.address = j.getString("address");
					a.is_default = j.getString("is_default");
					aList.add(a);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			adapter.notifyDataSetChanged();
		}
	}

	class DelAddr extends MyAsyncTask {

		@Override
		protected String doInBackground(String... args) {
			super.doInBackground(args);
			params.clear();
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			params.add(new BasicNameValuePair("address_id", args[0]));
			mJSONParser.makeHttpRequest(delUrl, "POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The delete answer is not read; the list is fetched again either way.
			updateAddrList();
		}
	}
}
