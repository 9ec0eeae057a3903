/*
 * Lists the signed-in user's saved addresses and opens the new-address screen from a button. The
 * list is fetched by GetAddrList, which is started from onStart and from updateAddrList, so it
 * reloads each time the screen becomes visible, including after returning from adding an address.
 * The task posts the user token, parses datas.address_list into Address objects in the shared
 * aList and then notifies the adapter, which was built over that same list in onCreate.
 */
package com.oblatia.quamenia.my;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.base.OblatiaBaseActivity;
import com.oblatia.quamenia.entity.User;
import com.oblatia.quamenia.util.AddrHolder;
import com.oblatia.quamenia.util.MyAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OblatiaManageAddrActivity extends OblatiaBaseActivity implements View.OnClickListener {
	private ListView aListView;
	/**
	 * Shared with addrAdapter and rebuilt in place, never replaced, so the adapter keeps reading
	 * the current entries.
	 */
	private List<Address> aList = new ArrayList<Address>();
	private OblatiaAddrAdapter addrAdapter;
	private static String url = "http://shop.takeout.example/mobile/index.php?act=wm_member&op=address_index";
	private List<NameValuePair> params = new ArrayList<NameValuePair>();
	private Button newAddr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeout_layout_addressmng);
		mBackButton = (ImageButton)findViewById(R.id.back);
		aListView = (ListView)findViewById(R.id.alist);
		newAddr = (Button)findViewById(R.id.newaddr);
		newAddr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OblatiaManageAddrActivity.this, OblatiaNewAddrActivity.class);
				OblatiaManageAddrActivity.this.startActivity(intent);
				
			}
		});
		// The adapter gets the list and also this activity as its click listener.
		addrAdapter = new OblatiaAddrAdapter(this, aList, this);
		aListView.setAdapter(addrAdapter);
	}
	
	class GetAddrList extends MyAsyncTask {
		private JSONObject json;
		protected  String doInBackground(String... args) {
			super.doInBackground(args);
			String key = User.getUser().getToken();
			params.add(new BasicNameValuePair("key", key));
			json = mJSONParser.makeHttpRequest(url, "POST", params);
			return null;
		}
		
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null reply leaves the current list untouched.
			if (json != null) {
				Log.e("mng json","the json is " + json);
				initList(json);
			}
		}
		private void initList(JSONObject json) {
			// Cleared first so that a reload never duplicates entries.
			aList.clear();
			try {
				JSONObject json2 = json.getJSONObject("datas");
				JSONArray array = json2.getJSONArray("address_list");
				// An empty server list also clears the address held in AddrHolder, so no removed
				// address stays selected.
				if (array.length() == 0) {
					//地址列表为空, 清除已选地址
					AddrHolder.addr = null;
				}
				for (int i = 0; i < array.length(); i++) {
					JSONObject j2 = array.getJSONObject(i);
					String tname = j2.getString("true_name");
					String ainfo = j2.getString("area_info");
					String address = j2.getString("address");
					//mob_phone为空时使用tel_phone
					String phone = j2.getString("mob_phone");
					if ("null".equals(phone)) {
						phone = j2.getString("tel_phone");
					}
					
					String isdefault = j2.getString("is_default");
					String aid = j2.getString("area_id");
					String id = j2.getString("address_id");
					String cid = j2.getString("city_id");
					Address addr = new Address();
					addr.settName(tname);
					addr.setaInfo(ainfo);
					addr.setAddress(address);
					addr.setPhone(phone);
					addr.setIdDefault(isdefault);
					addr.setaId(aid);
					addr.setId(id);
					addr.setcId(cid);
					aList.add(addr);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs even after a parse error, so the view shows the partial or empty list.
			addrAdapter.notifyDataSetChanged();
		}
 	}
	
	@Override
	protected void onStart() {
		super.onStart();
		GetAddrList g = new GetAddrList();
		g.execute();
	}

	@Override
	public void onClick(View v) {
	
	}
	
	/**
	 * Starts the same reload that onStart performs, for callers outside the activity.
	 */
	public void updateAddrList() {
		GetAddrList g = new GetAddrList();
		g.execute();
	}
}
