/*
 * Edits one saved delivery address. The screen is filled from an Address passed in the launching
 * intent, the user picks one of five region labels and edits the address text, name and phone, and
 * Save posts the result to the server. initView must run after the views are bound, because it
 * highlights the stored region and sets pre, info and areaid, which onClick, getInfo and EditAddr
 * later read. validate gates the upload, and EditAddr builds its form from the current widget text
 * plus the ids kept in addr. A reply without an error entry closes the screen.
 */
package com.oblatia.quamenia.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.base.OblatiaBaseActivity;
import com.oblatia.quamenia.entity.User;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OblatiaEditAddrActivity extends OblatiaBaseActivity implements View.OnClickListener {
	private static final String TAG = "OblatiaEditAddrActivity";
	/**
	 * The region label currently shown in red; onClick compares against it, so tapping the already
	 * highlighted label changes nothing.
	 */
	private View pre;
	private TextView west;
	private TextView east;
	private TextView north;
	private TextView south;
	private TextView city;
	private EditText address;
	private EditText name;
	private EditText tel;
	private Button save;
	/**
	 * Text of the highlighted region label, used by getInfo to build area_info.
	 */
	private String info;
	private Address addr;
	/**
	 * Area id sent as area_id; set from the stored address in initView and replaced when a
	 * matching label is tapped.
	 */
	private String areaid;
	private static final String url = "http://shop.takeout.example/mobile/index.php?act=wm_member&op=address_save";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeout_layout_edit_addr);
		mBackButton = (ImageButton)findViewById(R.id.back);
		west = (TextView)findViewById(R.id.west);
		east = (TextView)findViewById(R.id.east);
		north = (TextView)findViewById(R.id.north);
		south = (TextView)findViewById(R.id.south);
		city = (TextView)findViewById(R.id.area);
		address = (EditText)findViewById(R.id.address);
		name = (EditText)findViewById(R.id.name);
		tel = (EditText)findViewById(R.id.tel);
		// Limits the phone field to digits, which keeps the length check in validate meaningful.
		tel.setInputType(InputType.TYPE_CLASS_NUMBER);
		west.setOnClickListener(this);
		east.setOnClickListener(this);
		north.setOnClickListener(this);
		south.setOnClickListener(this);
		city.setOnClickListener(this);
		save = (Button)findViewById(R.id.save);
		// Save runs the upload only after validate passes, so an incomplete form never reaches the
		// server.
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(validate()) {
					EditAddr e = new EditAddr();
					e.execute();
				}
			}
		});
		initView();
		
	}
	/**
	 * 点击地址的region
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A newly tapped label takes the red highlight from the previous one and records its text.
		// That trimmed text is matched against the five region string resources to choose areaid,
		// so text that matches none of them leaves areaid at its previous value.
		if (pre != v) {
			if (pre != null) {
				pre.setBackgroundColor(Color.WHITE);
			}
			v.setBackgroundColor(Color.RED);
			pre = v;
			TextView t = (TextView)v;
			info = t.getText().toString();
			if (info.trim().equals(this.getResources().getString(R.string.takeout_cityCenter))) {
				areaid = "44";
			} else if (info.trim().equals(this.getResources().getString(R.string.takeout_cityEast))) {
				areaid = "45";
			} else if (info.trim().equals(this.getResources().getString(R.string.takeout_citySouth))) {
				areaid = "46";
			} else if (info.trim().equals(this.getResources().getString(R.string.takeout_cityNorth))) {
				areaid = "47";
			} else if (info.trim().equals(this.getResources().getString(R.string.takeout_cityWest))) {
				areaid = "48";
			}
		}
	}

	/**
	 * 根据传入的地址初始化界面
	 */
	private void initView() {
		Intent intent = this.getIntent();
		// The caller must put a Parcelable Address under "addr"; if the intent has no extras,
		// getExtras() returns null and this line throws.
		addr = intent.getExtras().getParcelable("addr");
		String s = addr.getaInfo();
		String aid = addr.getaId();
		areaid = aid;
		if (aid.equals("44")) {
			city.setBackgroundColor(Color.RED);
			pre = city;
		} else if (aid.equals("46")) {
			south.setBackgroundColor(Color.RED);
			pre = south;
		} else if (aid.equals("47")) {
			north.setBackgroundColor(Color.RED);
			pre = north;
		} else if (aid.equals("45")) {
			east.setBackgroundColor(Color.RED);
			pre = east;
		} else if (aid.equals("48")) {
			west.setBackgroundColor(Color.RED);
			pre = west;
		} else {
			city.setBackgroundColor(Color.RED);
			pre = city;
			areaid = "44";
			addr.setaId("44");
		}
		// Seeds info from the highlighted label so getInfo has a region even if the user never
		// taps one.
		info = ((TextView) pre).getText().toString();
		address.setText(addr.getAddress());
		name.setText(addr.gettName());
		tel.setText(addr.getPhone());
	}
	
	/**
	 * Builds the area_info value as the address-fragment resource, a tab, the region label, a
	 * space and the typed address; region label R with address A gives prefix + "\tR A".
	 */
	public String getInfo() {
		String result ="";
		result = result + this.getResources().getString(R.string.takeout_addressFrag);
		if (info == null)
			info = this.getResources().getString(R.string.takeout_cityCenter);
		result = result + "\t" + info + " ";
		result = result + address.getText().toString();
		return result;
	}
	class EditAddr extends AsyncTask<String, String, String>{
		private JSONObject json;
		protected  String doInBackground(String... args) {
			Log.v(TAG, areaid + "");
			// Fields are read at send time, so the request carries the latest edits, while
			// address_id and city_id come unchanged from the passed-in Address.
			params.add(new BasicNameValuePair("address_id", addr.getId()));
			params.add(new BasicNameValuePair("true_name", name.getText().toString()));
			params.add(new BasicNameValuePair("tel_phone", tel.getText().toString()));
			params.add(new BasicNameValuePair("city_id", addr.getcId()));
			params.add(new BasicNameValuePair("area_id", areaid));
			params.add(new BasicNameValuePair("address", address.getText().toString()));
			params.add(new BasicNameValuePair("area_info", getInfo()));
			String token = User.getUser().getToken();
			params.add(new BasicNameValuePair("key", token));
			json = mJSONParser.makeHttpRequest(url, "POST", params);
			return null;
		}
		
		protected void onPostExecute(String result) {
			// A null reply leaves the screen open with no message.
			if(json != null) {
				Log.e("edit ", "the json is " + json);
				try {
					JSONObject data = json.getJSONObject("datas");
					// Failure is reported through an "error" key inside "datas", and its text is
					// shown to the user as is.
					if (data.has("error")) {
						Toast.makeText(OblatiaEditAddrActivity.this, data.getString("error"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(OblatiaEditAddrActivity.this, OblatiaEditAddrActivity.this.getResources().getString(R.string.takeout_editSuccess), Toast.LENGTH_SHORT).show();
						OblatiaEditAddrActivity.this.finish();
					}
				} catch (JSONException e) {
					Toast.makeText(OblatiaEditAddrActivity.this, OblatiaEditAddrActivity.this.getResources().getString(R.string.takeout_editSuccess), Toast.LENGTH_SHORT).show();
					OblatiaEditAddrActivity.this.finish();
				}
			}
		}
 	}
		
	/**
	 * Checks the name, address and phone in that order, then the phone length, and reports only
	 * the first failure in a toast. A phone such as "1380013" (7 characters) fails because
	 * anything under 11 characters is rejected, while 11 or more passes.
	 */
	private boolean validate() {
		String vName = name.getText().toString();
		String vAddress = address.getText().toString();
		String vTel = tel.getText().toString();
		boolean valid = false;
		if (TextUtils.isEmpty(vName)) {
			Toast.makeText(this, this.getResources().getString(R.string.takeout_user_nonull), Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(vAddress)) {
			Toast.makeText(this, this.getResources().getString(R.string.takeout_addressNonull), Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(vTel)) {
			Toast.makeText(this, this.getResources().getString(R.string.takeout_mobile_nonull), Toast.LENGTH_SHORT).show();
		} else if (11 > vTel.length()) {
			Toast.makeText(this, this.getResources().getString(R.string.takeout_mobileNumWrong), Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}
}
