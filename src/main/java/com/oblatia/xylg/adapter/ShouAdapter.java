/*
 * Binds ShouItem entries to rows of five text views kept in a ViewHolder tag. The order and refund
 * numbers are filled into format strings from resources, and the amount gets the currency string
 * put in front by concatenation. getState turns the state code into display text.
 */
package com.oblatia.xylg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.ShouItem;

import java.util.List;

/**
 * List adapter for returns and refunds: goods name, order number, refund number, amount and
 * state on each row.
 */
public class ShouAdapter extends BaseAdapter {

	private Context context;
	private List<ShouItem> sList;

	public ShouAdapter(Context context, List<ShouItem> sList) {
		super();
		this.context = context;
		this.sList = sList;
	}

	@Override
	public int getCount() {
		return sList.size();
	}

	@Override
	public Object getItem(int position) {
		return sList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShouItem s = sList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_members_shou_item, null);
			holder = new ViewHolder();
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			holder.oId = (TextView) convertView.findViewById(R.id.ordernum);
			holder.tId = (TextView) convertView.findViewById(R.id.refundnum);
			holder.tsum = (TextView) convertView.findViewById(R.id.sum);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.desc.setText(s.getDesc());
		holder.oId.setText(context.getResources().getString(R.string.shou_order_sn, s.getoId()));
		holder.tId.setText(context.getResources().getString(R.string.shou_refund_sn, s.gettId()));
		// This is plain string concatenation, so a null amount would show as the word null after
		// the currency sign.
		holder.tsum.setText(context.getResources().getString(R.string.RMB) + s.getTsum());
		holder.state.setText(getState(s.getState()));
		return convertView;
	}

	/**
	 * refund_state: "1" waiting for the shop, "2" agreed, "3" refused; any other code is shown as
	 * it is.
	 */
	private String getState(String s) {
		if ("1".equals(s)) {
			return context.getResources().getString(R.string.shou_state_wait);
		} else if ("2".equals(s)) {
			return context.getResources().getString(R.string.shou_state_agree);
		} else if ("3".equals(s)) {
			return context.getResources().getString(R.string.shou_state_refuse);
		}
		// Returning the code itself means an unknown state still shows something. The equals
		// checks are written so that a null code is safe, and a null code passes through
		// unchanged, which setText shows as empty text.
		return s;
	}

	class ViewHolder {
		TextView desc;
		TextView oId;
		TextView tId;
		TextView tsum;
		TextView state;
	}
}
