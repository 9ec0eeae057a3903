/*
 * Binds each address to a recycled row and turns a tap into the checkout's choice. The tapped
 * Address goes into the static AddressHolder.addr, and the context, which must be an Activity, is
 * finished.
 */
package com.oblatia.xylg.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.Address;
import com.oblatia.xylg.utils.AddressHolder;

import java.util.List;

/**
 * The addresses to pick from at checkout. The selected one shows a tick; a tap makes the row the
 * order's address and closes the list.
 */
public class AddrListAdapter extends BaseAdapter {

	private List<Address> aList;
	private Context context;

	public AddrListAdapter(List<Address> aList, Context context) {
		super();
		this.aList = aList;
		this.context = context;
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
		final Address a = aList.get(position);
		ViewHolder holder = null;
		// The row's views are looked up once and kept in a ViewHolder on the row's tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_addrchoice_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.sel = (ImageView) convertView.findViewById(R.id.duihao);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(a.gettName());
		holder.phone.setText(a.getPhone());
		holder.address.setText(a.getaInfo());
		// INVISIBLE keeps the tick's space, so rows line up whether they are selected or not.
		holder.sel.setVisibility(a.isSel() ? View.VISIBLE : View.INVISIBLE);
		// Set on every bind, since a recycled row may now show a different address.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast to Activity below throws if the adapter was given any other Context.
				AddressHolder.addr = a;
				((Activity) context).finish();
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView phone;
		TextView address;
		ImageView sel;
	}
}
