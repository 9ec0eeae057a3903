/*
 * Lets the user edit a saved delivery address passed in as the "addr" parcelable extra. initView
 * fills the name, phone and street fields and highlights one of five area labels. Taps on those
 * labels in onClick move the highlight and set areaid and info. The save button runs validate and
 * then an EditAddr task that posts the edited fields to the server. The fields pre, info and
 * areaid are shared by the click handler, getInfo and the background task, so the area chosen on
 * screen is the one sent, and a reply without an error closes the screen.
 */
package com.oblatia.xylg.ui.orderinfo;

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

import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.Address;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OblatiaEditAddrActivity extends OblatiaBaseActivity implements View.OnClickListener{
	private static final String url = "http://shop.example/mobile/index.php?act=member_address&op=address_edit";
	private static final String TAG = OblatiaEditAddrActivity.class.getName();
	private TextView north , south , east , west , city ;
	private Button save;
	/**
	 * The label currently highlighted; tapping it again does nothing, and it is set back to white
	 * when another label is chosen.
	 */
	private View pre;
	/**
	 * info holds the text of the highlighted label for getInfo; areaid is the area id string sent
	 * to the server.
	 */
	private String info,areaid;
	private Address addr;
	private EditText address , name , tel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_edit_addr);
		mBackButton =(ImageButton) findViewById(R.id.back);
		west = (TextView) findViewById(R.id.west);
		east = (TextView) findViewById(R.id.east);
		north = (TextView) findViewById(R.id.north);
		south = (TextView) findViewById(R.id.south);
		city = (TextView) findViewById(R.id.area);
		address = (EditText) findViewById(R.id.address);
		name = (EditText) findViewById(R.id.name);
		tel = (EditText) findViewById(R.id.tel);
		// Gives the phone field a numeric keyboard; validate still checks the length.
		tel.setInputType(InputType.TYPE_CLASS_NUMBER);
		west.setOnClickListener(this);
		east.setOnClickListener(this);
		north.setOnClickListener(this);
		south.setOnClickListener(this);
		city.setOnClickListener(this);
		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(this);
		initView();
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.save:
			if(validate()){
				EditAddr e = new EditAddr();
				e.execute();
			}
			break;
		default:
			if(pre==v)
				return;
			if(pre!=null)
				pre.setBackgroundColor(Color.WHITE);
			// Highlights the new label after the previous one is reset, so only one label is ever
			// coloured.
			v.setBackgroundColor(0xFFE22B41);
			pre=v;
			TextView t = (TextView) v;
			info = t.getText().toString();
			// The trimmed label text is compared with the area string resources to pick the id;
			// for example, a label equal to R.string.cityEast gives areaid 45. A label that
			// matches none of them leaves areaid at its previous value, while info and the
			// highlight still change.
			if(info.trim().equals(getResources().getString(R.string.cityCenter))){
			areaid="44";
			return;
			}
			if(info.trim().equals(getResources().getString(R.string.cityEast))){
				areaid="45";
				return;
			}
			if(info.trim().equals(getResources().getString(R.string.citySouth))){
				areaid="46";
				return;
			}
			if(info.trim().equals(getResources().getString(R.string.cityNorth))){
				areaid="47";
				return;
			}
			if(info.trim().equals(getResources().getString(R.string.cityWest))){
				areaid="48";
			}
			break;
		}
	}
	private void initView(){
		Intent i = getIntent();
		// Expects an Address parcelable under the key "addr"; none of the fields can be filled
		// without it.
		addr = i.getExtras().getParcelable("addr");

		addr.getaInfo();
		String aid = addr.getaId();
		// The stored area id picks the label that starts highlighted and becomes the first areaid,
		// so saving without tapping a label keeps the old area.
		areaid = aid;
		if(aid.equals("44")){
			city.setBackgroundColor(0xFFE22B41);
			pre = city;
		}else if(aid.equals("46")){
			south.setBackgroundColor(0xFFE22B41);
			pre = south;
		}else if(aid.equals("47")){
			north.setBackgroundColor(0xFFE22B41);
			pre = north;
		}else if(aid.equals("45")){
			east.setBackgroundColor(0xFFE22B41);
			pre = east;
		}else if(aid.equals("48")){
			west.setBackgroundColor(0xFFE22B41);
			pre = west;
		}else{
			city.setBackgroundColor(0xFFE22B41);
			pre = city;
			areaid="44";
			addr.setaId("44");
		}
		// keep the area text in line with the preselected area
		info = ((TextView) pre).getText().toString();
		address.setText(addr.getAddress());
		name.setText(addr.gettName());
		tel.setText(addr.getPhone());
	}
	/**
	 * Builds the area_info text sent with the edit: the addressFrag string, a tab, the chosen
	 * label text, a space, then the street field. If info was never set, the cityCenter string is
	 * used in its place.
	 */
	public String getInfo(){
		String result="";
		result = result+getResources().getString(R.string.addressFrag);
		if(info==null){
			info = getResources().getString(R.string.cityCenter);
		}
		result = result + "\t" + info +" ";
		result = result + address.getText().toString();
		return result;
	}
	/**
	 * Checks name, then street, then phone, and shows a toast for the first failure only. The
	 * phone must have at least 11 characters, so a 10-digit entry fails with mobileNumWrong while
	 * 11 or more digits pass.
	 */
	private boolean validate(){
		boolean valid = false;
		String vName = name.getText().toString();
		String vAddress = address.getText().toString();
		String vTel = tel.getText().toString();
		if(TextUtils.isEmpty(vName)){
			Toast.makeText(this,getResources().getString(R.string.user_nonull), Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(vAddress)){
			Toast.makeText(this, getResources().getString(R.string.addressNonull), Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(vTel)){
			Toast.makeText(this, getResources().getString(R.string.mobile_nonull), Toast.LENGTH_SHORT).show();
		}else if(11>vTel.length()){
			Toast.makeText(this, getResources().getString(R.string.mobileNumWrong), Toast.LENGTH_SHORT).show();
		}else{
			valid = true;
		}
		return valid;
	}
	class EditAddr extends AsyncTask<String ,String ,String>{
		private JSONObject json;
		@Override
		protected String doInBackground(String... args) {
			// Runs off the UI thread but reads the EditText contents and the shared areaid
			// directly; address_id and city_id come unchanged from the Address passed in.
			Log.v(TAG, ""+areaid);
			params.add(new BasicNameValuePair("address_id", addr.getId()));
			params.add(new BasicNameValuePair("true_name", name.getText().toString()));
			params.add(new BasicNameValuePair("mob_phone", tel.getText().toString()));
			params.add(new BasicNameValuePair("city_id", addr.getcId()));
			params.add(new BasicNameValuePair("area_id", areaid));
			params.add(new BasicNameValuePair("address", address.getText().toString()));
			params.add(new BasicNameValuePair("area_info",getInfo()));
			// The user's token is sent as "key" so the server can tell whose address is being
			// edited.
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			json = mJSONParser.makeHttpRequest(url, "POST", params);
			return null;
		}
		@Override
		protected void onPostExecute(String result){
			// A null response leaves the screen open and shows no message.
			if(json != null){
				Log.e("edit ", "the json is "+ json);
				try {
					JSONObject r = json.getJSONObject("datas");
					// The server reports failure with an "error" entry inside "datas"; its text is
					// shown and the screen stays open so the user can try again.
					if(r.has("error"))
						Toast.makeText(OblatiaEditAddrActivity.this, r.getString("error"), Toast.LENGTH_SHORT).show();
					else{
						Toast.makeText(OblatiaEditAddrActivity.this, getResources().getString(R.string.editSuccess), Toast.LENGTH_SHORT).show();
						finish();
					}
				} catch (JSONException e1) {
					Toast.makeText(OblatiaEditAddrActivity.this, getResources().getString(R.string.editSuccess), Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		}
	}
}
