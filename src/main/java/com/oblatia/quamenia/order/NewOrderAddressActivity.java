/*
 * Collects a contact name, phone and address for an order. The form starts blank for a new
 * address, or prefilled for editing when the starting intent carries an addressId. The submit
 * button checks that all three fields are filled and that the phone matches the mobile pattern. It
 * then starts SaveAddressTask and sets an OK result holding the typed values. The contact picker
 * fills the name and phone fields from the device contacts through onActivityResult and
 * getContactPhone, which hand the name over in the contactName field. SaveAddressTask reads the
 * same fields and the isEdit flag, then closes the screen or reports failure once the request
 * returns.
 */
package com.oblatia.quamenia.order;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.base.OblatiaBaseActivity;
import com.oblatia.quamenia.entity.User;
import com.oblatia.quamenia.util.JSONParser;
import com.oblatia.quamenia.util.MyAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class NewOrderAddressActivity extends OblatiaBaseActivity {
	EditText mTrueName;
	EditText mTelPhone;
	EditText mAaddress;
	
	String trueName;
	String mobPhone;
	String address;
	/**
	 * Non-null only when editing; its presence switches onCreate into edit mode and makes
	 * SaveAddressTask send address_id.
	 */
	String addressId;
	
	TextView mCommitAddress;
	CheckBox checkMan;
	CheckBox chenckWoman;
	LinearLayout chooseSusp;
	private final String urlSave = "https://server.example/mobile/index.php?act=wm_member&op=address_save";
	/**
	 * Set only in onCreate; SaveAddressTask reads it to decide between updating an existing
	 * address and creating a new one.
	 */
	Boolean isEdit = false;
	
	/**
	 * Written by getContactPhone and read right after by onActivityResult; keeps its earlier value
	 * when the picked contact has no phone number.
	 */
	String contactName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_new_add_address);
		
		mBackButton = (ImageButton) findViewById(R.id.back);
		
		// Views must be bound before the edit-mode prefill below writes into them.
		initView();
        
        addressId = getIntent().getStringExtra("addressId");
        address = getIntent().getStringExtra("address");
        trueName = getIntent().getStringExtra("trueName");
        mobPhone = getIntent().getStringExtra("mobPhone");
        
        // Only addressId decides edit mode; the other three extras are copied into the fields
        // without any check.
        if(addressId != null) {
        	isEdit = true;
        	mTrueName.setText(trueName);
        	mTelPhone.setText(mobPhone);
        	mAaddress.setText(address);
        }
	}
	
	private void initView() {
		mTrueName = (EditText) findViewById(R.id.true_name_edit);
		mTelPhone = (EditText) findViewById(R.id.tel_phone_edit);
		mAaddress = (EditText) findViewById(R.id.address_edit);
		mCommitAddress = (TextView) findViewById(R.id.address_commit);
		chooseSusp = (LinearLayout) findViewById(R.id.choose_susp);
		
		// Grey is the resting colour of the submit text; a submit click turns it red until the
		// form is rejected or the save fails.
		setTextColorGrey();
		mCommitAddress.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Red marks a submit in progress; the empty-fields branch and a failed save both
				// set it back to grey.
				mCommitAddress.setTextColor(getResources().getColor(R.color.takeout_color_red));
				boolean b = isMobileNumber(mTelPhone.getText().toString());
				
				// Only exactly empty text counts as missing, so a field holding just spaces passes
				// this check.
				if("".equals(mTrueName.getText().toString())
						|| "".equals(mTelPhone.getText().toString())
						|| "".equals(mAaddress.getText().toString())) {
					Toast.makeText(NewOrderAddressActivity.this, R.string.takeout_all_msg_please, Toast.LENGTH_SHORT).show();
					// Restores grey half a second later so the red flash stays visible alongside
					// the toast.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							setTextColorGrey();
						}
					}, 500);
				}else if(b) {
					// The result is set now; the activity finishes once the save gets a response, so the
					// caller's reload of the address list sees the saved address.
					new SaveAddressTask().execute();
					// The keys newTrueName, newTelPhone and newAaddress carry the typed text back
					// to the caller inside the "bundle" extra.
					Bundle bunble = new Bundle();
					bunble.putString("newTrueName", mTrueName.getText().toString());
					bunble.putString("newTelPhone", mTelPhone.getText().toString());
					bunble.putString("newAaddress", mAaddress.getText().toString());
					Intent i = new Intent();
					i.putExtra("bundle", bunble);
					NewOrderAddressActivity.this.setResult(RESULT_OK,i);
				}else {
					Toast.makeText(NewOrderAddressActivity.this, R.string.takeout_mobile_format, Toast.LENGTH_SHORT).show();
				}
				
				
			}
		});
		
		chooseSusp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Request code 1 is the one onActivityResult matches when it reads the picked
				// contact.
				Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		        startActivityForResult(intent, 1);
				
			}
		});
		
	}
	
	public void setTextColorGrey() {
		mCommitAddress.setTextColor(getResources().getColor(R.color.takeout_poi_name));
	}
	
	/**
	 * Accepts exactly 11 characters: '1', one character from the bracketed class, then nine
	 * digits; for example 13812345678 matches, while 12812345678 (second digit 2) and the
	 * ten-digit 1381234567 do not.
	 */
	public boolean isMobileNumber(String phone) {
        Pattern p = Pattern
                .compile("^[1][3,5,7,8][0-9]{9}$"); // 验证手机号
        Matcher m = p.matcher(phone);
        return m.matches();
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
	        if (requestCode == 1) {
	            Uri contactData = data.getData();
	            // data.getData() is the picked contact's URI, and the cursor is moved to its row
	            // before getContactPhone reads the columns.
	            Cursor c =  managedQuery(contactData, null, null, null, null);
	 
	            c.moveToFirst();
	 
	            String phoneNum = getContactPhone(c);
	            // Receives the empty string when the contact has no mobile number, which clears
	            // the phone field.
	            mTelPhone.setText(phoneNum);
	            mTrueName.setText(contactName);
	        }
	    }
	}
	 
	/*得到手机通讯录联系人信息**/
	private String getContactPhone(Cursor cursor) {
	     // When HAS_PHONE_NUMBER is 0, neither the name nor a number is read and the empty string
	     // is returned.
	     int phoneColumn = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
	     int phoneNum = cursor.getInt(phoneColumn);
	     String phoneResult = "";
	     if (phoneNum > 0) {
	          // 获得联系人的ID号
	          int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
	          String contactId = cursor.getString(idColumn);
	          // 获得联系人姓名
	          int nameColumn = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
	          contactName = cursor.getString(nameColumn);
	          // 获得联系人电话的cursor
	          Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
	               ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
	               null, null);
	          // Walks every phone row of the contact; each mobile-type row overwrites phoneResult,
	          // so with two mobile numbers the last one in query order wins and other types are
	          // ignored.
	          if (phones.moveToFirst()) {
	               for (; !phones.isAfterLast(); phones.moveToNext()) {
	                    int index = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
	                    int typeindex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
	                    int phone_type = phones.getInt(typeindex);
	                    String phoneNumber = phones.getString(index);
	                    // type 2 is the mobile number
	                    switch (phone_type) {
	                    case 2:
	                    	phoneResult = phoneNumber;
	                    	break;
	                    }
	               }
	             if (!phones.isClosed()) {
	                  phones.close();
	            }
	          }
	     }
	     return phoneResult;
	}
	
	/**
	 * Posts the current field text together with the user token. address_id is added only in edit
	 * mode, and area_id is always sent empty. The screen closes once the save gets a response.
	 */
	class SaveAddressTask extends MyAsyncTask{
		/**
		 * Holds the response of the save request; it is filled in the background and checked in
		 * onPostExecute, where null means no response was obtained.
		 */
		JSONObject json;
		
		@Override
		protected String doInBackground(String... args) {
			super.doInBackground(args);
			JSONParser parser = new JSONParser();

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			if(isEdit) {
				params.add(new BasicNameValuePair("address_id", addressId));
			}
			params.add(new BasicNameValuePair("true_name", mTrueName.getText().toString()));
			params.add(new BasicNameValuePair("tel_phone", mTelPhone.getText().toString()));
			params.add(new BasicNameValuePair("area_id", ""));
			params.add(new BasicNameValuePair("address", mAaddress.getText().toString()));
			
			json = parser.makeHttpRequest(urlSave, "POST", params);
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// Any non-null response counts as success whatever its content, and finish delivers
			// the OK result set at submit time.
			if(json != null) {
				super.onPostExecute(result);
				NewOrderAddressActivity.this.finish();
			} else {
				// Replaces the OK result set at submit so the caller does not take the typed
				// values when the save failed; the screen stays open for another try.
				NewOrderAddressActivity.this.setResult(RESULT_CANCELED);
				setTextColorGrey();
				Toast.makeText(NewOrderAddressActivity.this, R.string.takeout_addFailed, Toast.LENGTH_SHORT).show();
			}
		}
		
		
	}

}
