/*
 * Shows the user's saved delivery addresses in a list and lets them open the new-address screen.
 * Each time the activity resumes, and whenever updateAddrList is called, a GetAddrList task posts
 * the user's token, turns the returned address_list array into Address objects in aList, and tells
 * the adapter to redraw. The adapter and the task share the same aList instance, so clearing and
 * refilling it in place is what updates the list on screen. An empty list from the server also
 * clears AddressHolder.addr.
 */
package com.oblatia.xylg.ui.orderinfo;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.oblatia.xylg.R;
import com.oblatia.xylg.adapter.OblatiaAddrAdapter;
import com.oblatia.xylg.entity.Address;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;
import com.oblatia.xylg.utils.AddressHolder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OblatiaManageAddrActivity extends OblatiaBaseActivity implements View.OnClickListener{
	private ListView aListView;
	/**
	 * The same list object handed to the adapter; it is changed in place and never replaced.
	 */
	private List<Address> aList = new ArrayList<Address>();
	private OblatiaAddrAdapter adapter;
	private Button newAddr;
	private static String url = 
		    "http://shop.example/mobile/index.php?act=member_address&op=address_list";
	private List<NameValuePair> params = new ArrayList<NameValuePair>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_addressmng);
		mBackButton = (ImageButton) findViewById(R.id.back);
		aListView = (ListView) findViewById(R.id.alist);
		newAddr = (Button) findViewById(R.id.newaddr);
		newAddr.setOnClickListener(this);
		adapter = new OblatiaAddrAdapter(this, aList,this);
		aListView.setAdapter(adapter);
	}
	@Override
	protected void onResume() {
		// Reloading here refreshes the list after the user comes back from another screen, such as
		// the new-address screen.
		super.onResume();
		GetAddrList g = new GetAddrList();
		g.execute();
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.newaddr:
			Intent i = new Intent(this,OblatiaNewAddrActivity.class);
			startActivity(i);
			break;
		}
	}
	/**
	 * Starts a reload outside onResume; a new task is built each time because an AsyncTask can run
	 * only once.
	 */
	public void updateAddrList(){
		GetAddrList g = new GetAddrList();
		g.execute();
	}
	class GetAddrList extends AsyncTask<String ,String ,String>{
		private JSONObject json;
		@Override
		protected String doInBackground(String... args) {
			String key = User.getUser().getToken();
			params.add(new BasicNameValuePair("key", key));
			json = mJSONParser.makeHttpRequest(url, "POST", params);
			return null;
		}
		@Override
		protected void onPostExecute(String result){
			// If the request returned nothing, the list keeps its previous contents.
			if(json!=null){
				Log.e("mng json", "the json is "+ json);
				initList(json);
			}
		}
		private void initList(JSONObject json){
			// Cleared before parsing. A JSONException part-way through leaves only the entries
			// parsed so far, and the adapter is still notified afterwards.
			aList.clear();
			try {
				JSONArray array = json.getJSONObject("datas").getJSONArray("address_list");
				// With no saved addresses, there is no address left to keep in AddressHolder.
				if(array.length() == 0)
					AddressHolder.addr = null;
				for(int i=0;i< array.length();i++){
					// Every field is read with getString, so a single missing key stops the loop
					// at that entry.
					JSONObject obj = array.getJSONObject(i);
					String tname = obj.getString("true_name");
					String ainfo = obj.getString("area_info");
					String address = obj.getString("address");
					String phone = obj.getString("mob_phone");
					String isdefault = obj.getString("is_default");
					String aid = obj.getString("area_id");
					String id = obj.getString("address_id");
					String cid = obj.getString("city_id");
					Address item = new Address();
					item.settName(tname);
					item.setaInfo(ainfo);
					item.setAddress(address);
					item.setPhone(phone);
					item.setIdDefault(isdefault);
					item.setaId(aid);
					item.setId(id);
					item.setcId(cid);
					aList.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			adapter.notifyDataSetChanged();
		}
	}
}
