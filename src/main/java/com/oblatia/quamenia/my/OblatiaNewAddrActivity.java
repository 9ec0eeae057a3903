/*
 * Lets the user enter a new delivery address and save it to the server. Tapping one of the area
 * text views highlights it and sets the label and area id sent with the request. Tapping the save
 * button runs validate and, if it passes, an AddAddrTask that posts the form fields and fills an
 * Address. When the server returns a non-empty id, that Address is stored in AddrHolder.addr and
 * the activity finishes. The click handler and the task share info, areaid and addr.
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
import com.oblatia.quamenia.util.AddrHolder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OblatiaNewAddrActivity extends OblatiaBaseActivity implements
		View.OnClickListener {
	private EditText mTel;
	private EditText mName;
	private EditText mAddress;
	private TextView west;
	private TextView east;
	private TextView north;
	private TextView south;
	private TextView city;
	/**
	 * Text of the selected area view; it is copied into area_info, so it must stay in step with
	 * areaid.
	 */
	private String info;
	private View previous;
	private String areaid;
	private boolean isnull = false;
	private String fatheractivity = "";
	/**
	 * Filled in by AddAddrTask from the form fields and published through AddrHolder only after
	 * the server accepts it.
	 */
	private Address addr = new Address();

	private static String url = "https://shop.example/mobile/index.php?act=wm_member&op=address_save";
	private Button save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.takeout_layout_order_newaddr);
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
		// The area view starts out as the selection, matching the starting area id below and the
		// info read from it above, so onClick ignores a first tap on it.
		previous = city;
		areaid = "44";

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		fatheractivity = "";
		// Extras are optional; without them fatheractivity stays empty and isnull stays false.
		if (bundle != null) {
			fatheractivity = bundle.getString("Activity");
			isnull = bundle.getBoolean("isnull", false);
		}
	}

	@Override
	public void onClick(View v) {

		// Every clickable view that is not a Button is one of the area text views, so the cast
		// below relies on only TextViews being registered besides the save button.
		if (!(v instanceof Button)) {
			TextView button = ((TextView) v);

			// Tapping the already selected area does nothing; otherwise the old highlight is reset
			// to white and the new view is turned red.
			if (previous != v) {
				if (previous != null)
					previous.setBackgroundColor(Color.WHITE);
				v.setBackgroundColor(Color.RED);
				previous = v;
				info = button.getText().toString();
				// The label is matched against the five area string resources to pick an area id
				// from 44 to 48; a label that matches none updates info but keeps the previous
				// area id.
				if (info.trim().equals(
						getResources().getString(R.string.takeout_cityCenter))) {

					areaid = "44";
				} else if (info.trim().equals(
						getResources().getString(R.string.takeout_cityEast))) {

					areaid = "45";
				} else if (info.trim().equals(
						getResources().getString(R.string.takeout_citySouth))) {

					areaid = "46";
				} else if (info.trim().equals(
						getResources()
								.getString(R.string.takeout_cityNorth))) {

					areaid = "47";
				} else if (info.trim().equals(
						getResources().getString(R.string.takeout_cityWest))) {

					areaid = "48";
				}

			}
		} else if (validate()) {

			// Runs only after validate passes, so the task never posts an empty name, address or
			// phone.
			AddAddrTask task = new AddAddrTask();
			task.execute();

		}

	}

	/**
	 * 进行输入的验证
	 * 
	 * @return　bool 是继续还是退出保存
	 */
	private boolean validate() {
		// Checks run in a fixed order and only the first failure shows a toast, so an empty name
		// hides any problem with the phone.
		String name = mName.getText().toString();
		String address = mAddress.getText().toString();
		String tel = mTel.getText().toString();
		boolean isMobile = isMobileNumber(mTel.getText().toString());
		boolean bool = false;
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(this,
					getResources().getString(R.string.takeout_name_nonull),
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(address)) {
			Toast.makeText(this,
					getResources().getString(R.string.takeout_addressNonull),
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(tel)) {
			Toast.makeText(this,
					getResources().getString(R.string.takeout_mobile_nonull),
					Toast.LENGTH_SHORT).show();
		} else if (!isMobile) {
			Toast.makeText(this,
					getResources().getString(R.string.takeout_mobile_format),
					Toast.LENGTH_SHORT).show();
		} else {
			bool = true;
		}
		return bool;
	}

	/**
	 * 验证　手机号码的格式
	 */
	public boolean isMobileNumber(String str) {
		// Accepts exactly eleven digits that start with 1 and have a second digit from the listed
		// class; for example 13812345678 matches, while 12812345678 or a ten digit number does
		// not.
		Pattern pattern = Pattern.compile("^[1][3,5,7,8][0-9]{9}$"); 
																		
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}

	/**
	 * 
	 * 添加收获地址之网络请求AsyncTask子类，服务器返回json格式的数据
	 *         <p>
	 */
	class AddAddrTask extends AsyncTask<String, String, String> {
		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			// params is shared with the base class, so it is cleared first to drop fields left by
			// an earlier request.
			params.clear();
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			params.add(new BasicNameValuePair("true_name", mName.getText()
					.toString()));
			addr.settName(mName.getText().toString());
			params.add(new BasicNameValuePair("tel_phone", mTel.getText()
					.toString()));
			addr.setPhone(mTel.getText().toString());
			params.add(new BasicNameValuePair("city_id", "2"));

			params.add(new BasicNameValuePair("area_id", areaid));
			params.add(new BasicNameValuePair("address", mAddress.getText()
					.toString()));
			addr.setAddress(mAddress.getText().toString());
			// area_info joins a fixed prefix resource, the selected area label and the street
			// address, with a space before the street; the same text is kept in addr.
			params.add(new BasicNameValuePair("area_info",
					getResources()
							.getString(R.string.takeout_addressFrag)
							+ info
							+ " " + mAddress.getText().toString()));
			addr.setaInfo(getResources().getString(
					R.string.takeout_addressFrag)
					+ info + " " + mAddress.getText().toString());
			// Blocks on the network in the background thread; the parsed reply is kept in the
			// field for onPostExecute, which is why the method returns null.
			json = mJSONParser.makeHttpRequest(url, "POST", params);

			return null;
		}

		@Override
		protected void onPostExecute(String r) {
			// A null reply shows nothing and leaves the activity open.
			if (json != null) {
				Log.e("addaddr", "the r is " + json);
				try {
					// The server signals failure with an object under datas holding an error
					// message, and success with a plain string id.
					if (json.get("datas") instanceof JSONObject) {
						JSONObject jsonobject = json.getJSONObject("datas");
						if (jsonobject.has("error")) {
							Toast.makeText(
									OblatiaNewAddrActivity.this,
									jsonobject.getString("error"),
									Toast.LENGTH_SHORT).show();
						}
					} else {
						String id = json.getString("datas");
						// An empty id is neither an error nor a success, so the screen stays open
						// without a message.
						if (!"".equals(id)) {
							addr.setId(id);
							Toast.makeText(
									OblatiaNewAddrActivity.this,
											getResources()
											.getString(R.string.takeout_addcart_success),
									Toast.LENGTH_SHORT).show();
							// The saved address is handed to other screens through the static
							// AddrHolder before the activity closes.
							AddrHolder.addr = addr;
							OblatiaNewAddrActivity.this.finish();
						}
					}

				} catch (JSONException e) {
					// A missing datas key or an unexpected value type lands here and is shown as a
					// failed save.
					Toast.makeText(OblatiaNewAddrActivity.this,
									getResources().getString(R.string.takeout_addFailed),
									Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}

			}

		}

	}
}
