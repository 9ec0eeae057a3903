/*
 * Binds a list of Address objects to rows that show name, phone and address, with edit and delete
 * actions and a checkbox for the default address. Checking a row whose default flag is "0", or
 * tapping delete, starts an EditDefAddr task. That task posts the address id and the user token to
 * a server endpoint. When the task finishes it calls app.updateAddrList() to reload the data and
 * shows a toast. The shared field previous holds the last checked checkbox across all rows, so
 * checking one row unchecks the one before it.
 */
package com.oblatia.quamenia.my;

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

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.entity.User;
import com.oblatia.quamenia.util.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class OblatiaAddrAdapter extends BaseAdapter {

	private Context context;
	private List<Address> aList;
	private OblatiaManageAddrActivity app;
	/**
	 * The checkbox currently shown as checked. It is set when a row with a non-"0" flag is bound
	 * and when the user checks a row, so only one row stays checked at a time.
	 */
	CompoundButton previous;
	public OblatiaAddrAdapter(Context context, List<Address> list, OblatiaManageAddrActivity app){
		this.context = context;
		this.aList = list;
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
		ViewHolder holder;
		LayoutInflater inflater = LayoutInflater.from(context);
		final Address a = aList.get(position);
		
		// Rows are recycled: a new row is inflated only when convertView is null; otherwise the
		// ViewHolder stored in its tag is reused to avoid repeated findViewById calls.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.takeout_layout_addrmanage_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.tel = (TextView) convertView.findViewById(R.id.phone);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.delete = (TextView) convertView.findViewById(R.id.delete);
			holder.edit = (TextView) convertView.findViewById(R.id.edit);
			holder.check = (CheckBox) convertView.findViewById(R.id.def);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.name.setText(a.gettName());
		holder.tel.setText(a.getPhone());
		holder.address.setText(a.getAddress());
		final String id = a.getId();
		final String isdef = a.getIdDefault();
		// The listener is attached before setChecked below, so the binding change itself can fire
		// it. For a default row (flag not "0") the checked branch sends nothing, so binding never
		// posts a request.
		holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (isdef.equals("0")) {
						// Unchecking the old box fires its own listener with isChecked false,
						// which resets its text to the set-default label.
						if (previous != null)
							previous.setChecked(false);
						previous = buttonView;
						buttonView.setText(context.getResources().getString(R.string.takeout_addr_default));
						EditDefAddr a = new EditDefAddr();
						// The argument order matters: EditDefAddr reads args[0] as the address id,
						// args[1] as the endpoint and args[2] as the toast text.
						a.execute(new String[] {id, "http://shop.example/mobile/index.php?act=member_address&op=edit_defalut", context.getResources().getString(R.string.takeout_addr_setdefault_already)});
					} 
				} else {
					buttonView.setText(context.getResources().getString(R.string.takeout_addr_setdefault));
				}
			}
			
		});
		
		// Any flag other than "0" marks the default address. That row is shown checked and
		// recorded as previous.
		if(!isdef.equals("0")) {
			holder.check.setChecked(true);
			previous = holder.check;
		} else {
			holder.check.setChecked(false);
		}
		
		holder.edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, OblatiaEditAddrActivity.class);
				Bundle b = new Bundle();
				// The whole Address is passed under the "addr" key, which putParcelable requires
				// to be a Parcelable.
				b.putParcelable("addr", a);
				i.putExtras(b);
				context.startActivity(i);
			}
		});
		
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditDefAddr a = new EditDefAddr();
				// Delete reuses the same task with a different endpoint and message, so it sends
				// the same key and address_id parameters.
				a.execute(new String[] {id, "http://shop.example/mobile/index.php?act=wm_member&op=address_delete", context.getResources().getString(R.string.takeout_addr_delete)});
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView tel;
		TextView address;
		TextView delete;
		TextView edit;
		CheckBox check;
	}
	
	/**
	 * One-shot task with three arguments: the address id, the endpoint and the message to show
	 * afterwards. The request runs on a background thread.
	 */
	class EditDefAddr extends AsyncTask<String, String, String> {
		private JSONObject json;
		private String r;
		
		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			JSONParser parser = new JSONParser();
			
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			params.add(new BasicNameValuePair("address_id", args[0]));
			
			json = parser.makeHttpRequest(args[1], "POST", params);
			// The message is kept in a field so onPostExecute, on the UI thread, can show it.
			r = args[2];
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// The json response is only logged, not checked. The list reload and the toast happen
			// for every outcome of the request.
			app.updateAddrList();
			Toast.makeText(context, r, Toast.LENGTH_SHORT).show();
			Log.e("edit ", "the json is " + json);
		}
	}
}
