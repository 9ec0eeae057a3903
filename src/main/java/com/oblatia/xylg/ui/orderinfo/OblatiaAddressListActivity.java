/*
 * Shows the user's saved addresses so one can be chosen, and fetches them from the server again
 * each time the screen starts. onStart calls update, which runs GetAddrList: the POST carrying the
 * user's token runs off the main thread, and onPostExecute rebuilds mAddressList in place and
 * notifies the adapter that wraps that same list. The address passed in the "addr" extra is marked
 * selected by matching its id. The manage and new-address buttons open other screens, and the list
 * reloads in onStart when the user comes back.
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
import com.oblatia.xylg.adapter.AddrListAdapter;
import com.oblatia.xylg.entity.Address;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;
import com.oblatia.xylg.utils.AddressHolder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OblatiaAddressListActivity extends OblatiaBaseActivity{
    private ListView mAddrListView;
    /**
     * The adapter is built on this list object, so it is cleared and refilled rather than
     * replaced.
     */
    private List<Address> mAddressList = new ArrayList<Address>();
    private AddrListAdapter mAddrListAdapter;
    private Button mNewAdrr,mManageAddr;
    /**
     * Id of the address to mark selected; it stays "-1" when the launching intent carried no
     * address.
     */
    private String mSelectId = "-1";
    private static String url = "https://shop.store.example/mobile/index.php?act=member_address&op=address_list";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_addrchoice_list);
        initView();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including the return from the new or manage screens, so changes
        // made there are shown.
        update();
    }

    public void update(){
    	GetAddrList task = new GetAddrList();
		task.execute();
    }
    
    private void initView(){
        mBackButton = (ImageButton) findViewById(R.id.back);
        mManageAddr = (Button) findViewById(R.id.manageAddr);
        mManageAddr.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
               Intent i = new Intent(OblatiaAddressListActivity.this,OblatiaManageAddrActivity.class);
                startActivity(i);
                
            }
            
        });
        mAddrListAdapter = new AddrListAdapter(mAddressList,this);
        mAddrListView = (ListView) findViewById(R.id.addrList);
        mAddrListView.setAdapter(mAddrListAdapter);
        mNewAdrr = (Button) findViewById(R.id.newAddress);
        mNewAdrr.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent i = new Intent(OblatiaAddressListActivity.this,OblatiaNewAddrActivity.class);
                startActivity(i);
            }
            
        });
        // Runs after the adapter is set up but before the first fetch in onStart, so mSelectId is
        // ready when initList compares ids.
        setInfo();
        
    }

    private void setInfo() {
        Intent intent = getIntent();
        // getExtras() must be non-null here; getParcelable gives null when there is no "addr"
        // entry, and the default id is then kept.
        Address a = intent.getExtras().getParcelable("addr");
        if(a != null)
            mSelectId = a.getId();
    }

    class GetAddrList extends AsyncTask<String, String, String> {
        private JSONObject json;
        @Override
        protected String doInBackground(String... args) {
            params.add(new BasicNameValuePair("key",User.getUser().getToken()));
            json = mJSONParser.makeHttpRequest(url,
					"POST", params);
            // The result is passed through the json field rather than the return value, and
            // onPostExecute reads it on the main thread.
            return null;
        }
        
        @Override
        protected void onPostExecute(String result) {
        	// When the request produced no JSON, the list and adapter are left as they were.
        	if(json != null){
        		Log.e("mng json", "the json is "+json);
        		initList(json);
        	}
        }
        private void initList(JSONObject json){
        	// The list is cleared before parsing, so a JSONException partway through leaves only
        	// the entries added before it.
        	mAddressList.clear();
        	try {
				JSONArray ja = json.getJSONObject("datas").getJSONArray("address_list");
				//地址列表为空时，清空全局地址信息
				if(ja.length() == 0){
					AddressHolder.addr = null;
				}
				for (int i = 0; i < ja.length(); i++) {
					JSONObject j2 = ja.getJSONObject(i);
					String tname = j2.getString("true_name");
					String ainfo = j2.getString("area_info");
					String address = j2.getString("address");
					String phone = j2.getString("mob_phone");
					String isdefault = j2.getString("is_default");
					String aid = j2.getString("area_id");
					String id = j2.getString("address_id");
					String cid = j2.getString("city_id");
					Address a = new Address();
					a.settName(tname);
					a.setaInfo(ainfo);
					a.setAddress(address);
					a.setPhone(phone);
					a.setIdDefault(isdefault);
					a.setaId(aid);
					a.setId(id);
					a.setcId(cid);
					// For example, if the screen was opened with address id "12", only the row
					// whose address_id is "12" gets sel set to true.
					if(mSelectId.equals(a.getId())){
					    a.setSel(true);
					}
					mAddressList.add(a);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
        	// Called after the try/catch, so the view shows whatever reached the list even when
        	// parsing failed.
        	mAddrListAdapter.notifyDataSetChanged();
        }
    }

}
