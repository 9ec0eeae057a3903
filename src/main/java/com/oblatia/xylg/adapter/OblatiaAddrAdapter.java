/*
 * Shows a member's saved addresses as list rows with name, phone, address, a default checkbox and
 * edit/delete actions. Edit opens the edit screen with the Address as a parcelable extra. Setting
 * a default or deleting runs an EditDefAddr background POST carrying the user's token and the
 * address id. When the request finishes, the managing activity reloads the list and a toast
 * appears. The shared field previous holds the checkbox currently shown as default, so checking
 * another row can uncheck it.
 */
package com.oblatia.xylg.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.Address;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.orderinfo.OblatiaEditAddrActivity;
import com.oblatia.xylg.ui.orderinfo.OblatiaManageAddrActivity;
import com.oblatia.xylg.utils.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class OblatiaAddrAdapter extends BaseAdapter{

	/**
	 * Checkbox currently shown as default. It is set when a default row is bound or a row is
	 * checked, and it is unchecked when another row becomes default.
	 */
	CompoundButton previous;
	private Context context;
	private List<Address> aList;
	/**
	 * Its updateAddrList is called after every request finishes, so the rows are always rebuilt
	 * from the server's answer rather than edited locally.
	 */
	private OblatiaManageAddrActivity app;
	
	public OblatiaAddrAdapter(Context context,List<Address> aList,OblatiaManageAddrActivity app){
		this.context = context;
		this.aList = aList;
		this.app = app;
	}

	@Override
	public int getCount() {
		return aList.size();
	}

	@Override
	public Object getItem(int position) {
		return aList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		final Address addr = aList.get(position);
		ViewHolder holder = null;
		// Child views are looked up once per inflated row and cached in a ViewHolder stored as the
		// row's tag; recycled rows reuse them.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.layout_addrmanage_item,null);
			
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.tel = (TextView)convertView.findViewById(R.id.phone);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.delete = (TextView) convertView.findViewById(R.id.delete);
			holder.edit = (TextView) convertView.findViewById(R.id.edit);
			holder.check = (CheckBox)convertView.findViewById(R.id.def);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(addr.gettName());
		holder.tel.setText(addr.getPhone());
		holder.address.setText(addr.getAddress());
		final String id = addr.getId();
		final String isdef = addr.getIdDefault();
		
		// The listener is installed before setChecked below, so a state change made while binding
		// a recycled row also reaches it.
		holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if(isChecked){
					// Only an address whose flag is "0" sends a request; checking a row that is
					// already default changes nothing on the server. Unchecking previous first
					// runs its own listener's else branch, which resets its label.
					if(isdef.equals("0")){
						if(previous != null)
							previous.setChecked(false);
						
						previous = buttonView;
						
						buttonView.setText(context.getResources().getString(R.string.addr_default));
						
						// Task arguments are, in order: address id, endpoint, and the toast text
						// shown when it finishes.
						EditDefAddr request = new EditDefAddr();
						request.execute(id,"https://shop.example/mobile/index.php?act=member_address&op=edit_defalut", context.getResources().getString(R.string.addr_setdefault_already));
						
						
					}
				}else{
					//设为默认地址
					buttonView.setText(context.getResources().getString(R.string.addr_setdefault));
				}
			}
		});
		// Any flag other than "0" counts as default, and that checkbox becomes previous.
		if(!isdef.equals("0")){
			holder.check.setChecked(true);
			previous = holder.check;
		} else {
			holder.check.setChecked(false);
		}
		
		holder.edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,OblatiaEditAddrActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("addr", addr);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		
		// Delete reuses the same task with another endpoint; the row disappears only after
		// updateAddrList reloads the list.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditDefAddr request = new EditDefAddr();
				request.execute(id,"https://shop.example/mobile/index.php?act=member_address&op=address_del", context.getResources().getString(R.string.addr_delete));
			}
		});
		
		
		return convertView;
	}
	
	class ViewHolder {
		TextView name;
		TextView tel;
		TextView address;
		CheckBox check;
		TextView delete;
		TextView edit;
	}
	
	/**
	 * Arguments are the address id, the URL and the message. doInBackground runs off the main
	 * thread and keeps the response and message in fields that onPostExecute reads on the main
	 * thread. The toast shows the message whatever the response contains.
	 */
	class EditDefAddr extends AsyncTask<String,String,String> {
		private JSONObject json;
		private String r;
		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
        	JSONParser parser = new JSONParser();
        	//设置key
        	params.add(new BasicNameValuePair("key", User.getUser().getToken()));
        	params.add(new BasicNameValuePair("address_id", args[0]));
        	json = parser.makeHttpRequest(args[1], "POST", params);
        	r = args[2];
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			app.updateAddrList();
			Toast.makeText(context,r,Toast.LENGTH_SHORT).show();
			Log.e("edit ", "the json is " + json);
		}
	}

}
