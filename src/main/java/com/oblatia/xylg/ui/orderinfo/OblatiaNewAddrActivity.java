/*
 * Collects a recipient name, street address and phone number plus one of five selectable area
 * labels, then posts them to the address-add endpoint and records the result as the current
 * address. onClick routes taps: area labels move the highlighted selection and set the area id,
 * and the save button runs validate and, if that passes, starts AddAddrTask. The task reads the
 * form and the selection state when it runs, filling both the request parameters and the shared
 * addr object. Its onPostExecute stores addr in AddressHolder, then closes this screen and,
 * optionally, the activity named by the launching intent.
 */
package com.oblatia.xylg.ui.orderinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.Address;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;
import com.oblatia.xylg.utils.AddressHolder;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OblatiaNewAddrActivity extends OblatiaBaseActivity implements OnClickListener {
	private EditText mName;
	private EditText mAddress;
	private EditText mTel;
	private Button save;
	private static String url = "http://shop.example/mobile/index.php?act=member_address&op=address_add";
	private TextView west, east, north, south, city;
	private String areaid;
	private View previous;
	/**
	 * Filled by AddAddrTask and handed to AddressHolder.addr once the server returns an
	 * address_id.
	 */
	private Address addr = new Address();
	/**
	 * Text of the selected area label, used to build area_info; it starts as the city label's
	 * text.
	 */
	private String info;
	private boolean isnull = false;
	/**
	 * Simple class name of an activity to close after a successful save, taken from the "Activity"
	 * extra.
	 */
	private String fatheractivity = "";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.layout_order_newaddr);
		initView();
	}

	private void initView() {
		mBackButton = (ImageButton) findViewById(R.id.newAddrBack);
		west = (TextView) findViewById(R.id.west);
		east = (TextView) findViewById(R.id.east);
		north = (TextView) findViewById(R.id.north);
		south = (TextView) findViewById(R.id.south);
		city = (TextView) findViewById(R.id.area);
		info = city.getText().toString();
		mName = (EditText) findViewById(R.id.name);
		mAddress = (EditText) findViewById(R.id.address);
		mTel = (EditText) findViewById(R.id.tel);
		mTel.setInputType(InputType.TYPE_CLASS_NUMBER);
		save = (Button) findViewById(R.id.save);
		west.setOnClickListener(this);
		east.setOnClickListener(this);
		north.setOnClickListener(this);
		south.setOnClickListener(this);
		city.setOnClickListener(this);
		save.setOnClickListener(this);
		// The city label starts as the selection with area id 44, so tapping it first changes
		// nothing because previous already equals it.
		previous = city;
		areaid = "44";
		
		Intent i = getIntent();
		Bundle b = i.getExtras();
		fatheractivity = "";
		if(b!=null){
			// getString returns null when the extra is absent; null is not equal to "", so
			// onPostExecute still walks the activity list, but no name matches it.
			fatheractivity = b.getString("Activity");
			isnull = b.getBoolean("isnull",false);
		}
	}

	@Override
	public void onClick(View v) {
		// The save button is the only Button among the registered views, so every other click is
		// treated as an area label.
		if (!(v instanceof Button)) {
			TextView t = (TextView) v;
			if (previous != v) {
				if (previous != null)
					previous.setBackgroundColor(Color.WHITE);
				v.setBackgroundColor(0xffe22b41);
				previous = v;
				info = t.getText().toString();
				// The trimmed label text is compared against the five area string resources; a
				// label matching none keeps the previous areaid while info still changes.
				if (info.trim().equals(getResources().getString(R.string.cityCenter))) {
					areaid = "44";
				} else if (info.trim().equals(getResources().getString(R.string.cityEast))) {
					areaid = "45";
				} else if (info.trim().equals(getResources().getString(R.string.citySouth))) {
					areaid = "46";
				} else if (info.trim().equals(getResources().getString(R.string.cityNorth))) {
					areaid = "47";
				} else if (info.trim().equals(getResources().getString(R.string.cityWest))) {
					areaid = "48";
				}
			}
		} else {
			if (validate()) {
				AddAddrTask a = new AddAddrTask();
				a.execute();
			}
		}
	}

	private boolean validate() {
		boolean result = false;
		String vName = mName.getText().toString();
		String vAdodress = mAddress.getText().toString();
		String vTel = mTel.getText().toString();
		// Checks run in order and only the first failure shows a toast, so an empty name hides any
		// phone error.
		if (TextUtils.isEmpty(vName)) {
			Toast.makeText(OblatiaNewAddrActivity.this,
					getResources().getString(R.string.user_nonull), Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(vAdodress)) {
			Toast.makeText(OblatiaNewAddrActivity.this,
					getResources().getString(R.string.addressNonull), Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(vTel)) {
			Toast.makeText(OblatiaNewAddrActivity.this,
					getResources().getString(R.string.mobile_nonull), Toast.LENGTH_SHORT)
					.show();
		}else if(11>vTel.length()){
			Toast.makeText(OblatiaNewAddrActivity.this,getResources().getString(R.string.mobileNumWrong),Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	class AddAddrTask extends AsyncTask<String, String, String> {
		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			// params is the inherited list shared by requests, so it is cleared before this
			// request's fields are added.
			params.clear();
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			params.add(new BasicNameValuePair("true_name", mName.getText()
					.toString()));
			addr.settName(mName.getText().toString());
			params.add(new BasicNameValuePair("mob_phone", mTel.getText()
					.toString()));
			addr.setPhone(mTel.getText().toString());
			params.add(new BasicNameValuePair("city_id", "2"));
			params.add(new BasicNameValuePair("area_id", areaid));
			params.add(new BasicNameValuePair("address", mAddress.getText()
					.toString()));
			addr.setAddress(mAddress.getText().toString());
			// area_info joins the addressFrag prefix, the selected label and the typed address
			// with one space, e.g. prefix + "East" + " " + "Room 5".
			params.add(new BasicNameValuePair("area_info", getResources()
					.getString(R.string.addressFrag)
					+ info
					+ " "
					+ mAddress.getText()
							.toString()));
			// 为了在list里面显示地址，这里获取了一句话的地址
			addr.setaInfo(getResources().getString(R.string.addressFrag)+info+" "+mAddress.getText().toString());
			// The response is kept in the json field because doInBackground returns null and
			// onPostExecute reads the field instead.
			json = mJSONParser.makeHttpRequest(url, "POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null response shows no message and leaves the screen open.
			if (json != null) {
				Log.e("addaddr", "the r is " + json);
				try {
					JSONObject j = json.getJSONObject("datas");
					// Success is signalled only by address_id inside datas; a missing datas object
					// throws and is reported as a failure.
					if (j.has("address_id")) {
						String aid = j.getString("address_id");
						addr.setId(aid);
						if(isnull){
							AddressHolder.addr = addr;
						}
						Toast.makeText(OblatiaNewAddrActivity.this,
								getResources().getString(R.string.addcart_success), Toast.LENGTH_SHORT)
								.show();
						AddressHolder.addr = addr;
						//指定了来源页面的话，就要关闭该来源页面的activity
						if(!"".equals(fatheractivity)){
							for (Activity a : as) {
								String contextName = a.toString();
								// Activity.toString falls back to "package.ClassName@hash", so the
								// text between the last dot and the @ is the simple class name,
								// e.g. "com.a.FooActivity@1f2" gives "FooActivity".
								String name = contextName.substring(
										contextName.lastIndexOf(".") + 1,
										contextName.indexOf("@"));
								 if(name.equals(fatheractivity)){
									 a.finish();
								 }
							}
							OblatiaNewAddrActivity.this.finish();
						}else{
							OblatiaNewAddrActivity.this.finish();
						}
					}else{
						Toast.makeText(OblatiaNewAddrActivity.this,
								getResources().getString(R.string.addFailed), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e1) {
					Toast.makeText(OblatiaNewAddrActivity.this,
							getResources().getString(R.string.addFailed), Toast.LENGTH_SHORT)
							.show();
					e1.printStackTrace();
				}
			}
		}
	}
}
