/*
 * Binds each Address to a list row showing name, phone and address, with controls to delete, edit,
 * pick the address or make it the default. The constructor casts the context to
 * MyOrderAddressActivity, so the adapter works only inside that activity. That activity handles
 * deleting, editing, taking a picked id and reloading the list. Delete waits for a yes from a
 * confirm popup. Picking a row and tapping the default box both post the address id through
 * EditDefAddr, which asks the activity to reload the list when the request returns.
 */
package com.oblatia.quamenia.order;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.entity.Address;
import com.oblatia.quamenia.entity.User;
import com.oblatia.quamenia.util.JSONParser;
import com.oblatia.quamenia.util.MyAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class OrderAddressAdapter extends BaseAdapter {
	Context context;
	List<Address> list;
	CompoundButton checkAddrText;
	MyOrderAddressActivity myOrderAddressActivity;
	/**
	 * Compared with "MyFragment" in the row click: from that screen tapping a row does nothing,
	 * elsewhere it picks the address and makes it the default.
	 */
	String orign;
	final String edUrl = "https://server.example/mobile/index.php?act=member_address&op=edit_defalut";
	
	public OrderAddressAdapter(Context context,List<Address> list, String orign) {
		this.context = context;
		this.list = list;
		myOrderAddressActivity = (MyOrderAddressActivity) context;
		this.orign = orign;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public Object getItem(int postion) {
		return list.get(postion);
	}
	
	@Override
	public long getItemId(int postion) {
		return postion;
	}
	
	class ViewHolder {
		TextView trueName;
		TextView telPhone;
		TextView address;
		CheckBox checkAddr;

		ImageView deleteItem;
		LinearLayout deleteLayout;
		LinearLayout editLayout;
		LinearLayout addressItem;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh holder is built on every call but replaced by the tagged one when a row view is
		// recycled.
		ViewHolder viewHolder = new ViewHolder();
		
		if (convertView == null) {  
            convertView = LayoutInflater.from(context).inflate(R.layout.takeout_layout_my_address_item, null);  
            viewHolder.trueName = (TextView) convertView.findViewById(R.id.true_name_text);
            viewHolder.telPhone = (TextView) convertView.findViewById(R.id.tel_phone_text);
            viewHolder.address = (TextView) convertView.findViewById(R.id.address_text);  
            viewHolder.checkAddr = (CheckBox) convertView.findViewById(R.id.check_address);
            
            viewHolder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.delete_address);
            viewHolder.editLayout = (LinearLayout) convertView.findViewById(R.id.edit_address);
            viewHolder.addressItem = (LinearLayout) convertView.findViewById(R.id.address_list_item);
            
            convertView.setTag(viewHolder);  
        } else {  
            viewHolder = (ViewHolder) convertView.getTag();  
        }  
		
		viewHolder.trueName.setText(list.get(position).true_name +"");
		viewHolder.telPhone.setText(list.get(position).mob_phone +"");
		viewHolder.address.setText(list.get(position).address +"");
		
		// Listeners are set again on every bind so the captured position always matches the row
		// currently shown.
		viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ConfimPopup cp = new ConfimPopup(myOrderAddressActivity, "");
				cp.showAtLocation(myOrderAddressActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				// The handler is stored in a static field of ConfimPopup, so each new delete click
				// replaces the previous one; a message with what 1 and isConfim "yes" deletes the
				// row at this position, and any other answer does nothing.
				ConfimPopup.mHandler = new Handler(){
					@Override  
					public void handleMessage(Message msg) {  
						switch(msg.what){
						// answer from the confirm popup
						case 1:
							String confirm =  msg.getData().getString("isConfim");
							if("yes".equals(confirm)) {
								String addressId = list.get(position).address_id;
								myOrderAddressActivity.delAddrListItem(position,addressId);
							}
							break;
						}
					}
				};
			}
		});
		
		viewHolder.editLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String addressId = list.get(position).address_id;
				myOrderAddressActivity.editAddrItem(position,addressId);
			}
		});
		
		viewHolder.addressItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!"MyFragment".equals(orign)) {
					String addressId = list.get(position).address_id;
					myOrderAddressActivity.setMyResult(addressId);
					// Posts the picked id as the new default on the server right after handing it
					// to the activity.
					new EditDefAddr().execute(addressId);
				}
			}
		});
		
		final String addressId = list.get(position).getAddress_id();
		final String isDefault = list.get(position).getIs_default();
		
		// Any is_default other than "0", null included, shows the row as the default and disables
		// its box, so only non-default rows can be tapped.
		if("0".equals(isDefault)) {
			viewHolder.checkAddr.setChecked(false);
			viewHolder.checkAddr.setText(context.getResources().getString(R.string.takeout_addr_setdefault));
			viewHolder.checkAddr.setEnabled(true);
		}else{
			viewHolder.checkAddr.setChecked(true);
			viewHolder.checkAddr.setText(context.getResources().getString(R.string.takeout_addr_default));
			viewHolder.checkAddr.setEnabled(false);
		}
		
		final CompoundButton checkBtn = viewHolder.checkAddr;
		viewHolder.checkAddr.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Changes the box's look at once, without waiting for the server's answer.
				if("0".equals(isDefault)) {
					checkBtn.setChecked(true);
					checkBtn.setText(context.getResources().getString(R.string.takeout_addr_default));
					checkBtn.setEnabled(false);
				}else{
					checkBtn.setChecked(false);
					checkBtn.setText(context.getResources().getString(R.string.takeout_addr_setdefault));
					checkBtn.setEnabled(true);
				}
				
				new EditDefAddr().execute(addressId);
				
			}
		});

		return convertView;
	}
	
	/**
	 * Takes the address id as its first argument and posts it with the user token to the
	 * default-address endpoint.
	 */
	class EditDefAddr extends MyAsyncTask {
		private JSONObject json;
		@Override
		protected String doInBackground(String... args) {
			super.doInBackground(args);
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			JSONParser parser = new JSONParser();
			
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			params.add(new BasicNameValuePair("address_id", args[0]));
			json = parser.makeHttpRequest(edUrl, "POST", params);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Reloads the list whether or not the request produced a response; json is only
			// logged.
			myOrderAddressActivity.updateAddrList();
			Log.e("edit ", "the json is "+json);
		}
	}
	

}
