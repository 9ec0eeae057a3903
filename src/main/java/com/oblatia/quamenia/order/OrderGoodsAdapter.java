/*
 * Shows each OrderGoods as a row with its name and count, its paid price with a currency label,
 * and a gift badge when the item is flagged. Only the two-argument constructor sets the activity
 * and the list that getView and getCount read.
 */
package com.oblatia.quamenia.order;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.entity.OrderGoods;

import java.util.List;

public class OrderGoodsAdapter extends BaseAdapter {
	private Activity activity;
	private List<OrderGoods> reorderList;
	/**
	 * These fields are rebound on each getView, so they refer only to the views of the last row
	 * built.
	 */
	private TextView name;
	private TextView amount; 
	private ImageView isgift;
	
	public OrderGoodsAdapter() {
		super();
	}
	
	public OrderGoodsAdapter(Activity activity, List<OrderGoods> reorderList) {
		this.activity = activity;
		this.reorderList = reorderList;
	}
	
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		// A new row is inflated on every call, and convertView is never reused.
		View view = inflater.inflate(R.layout.layout_ordergoodslist_item, null);
		OrderGoods orderGoods = reorderList.get(position);
		name = (TextView) view.findViewById(R.id.name);
		// The name is followed by the takeout_chenhao string and then the goods count.
		name.setText(orderGoods.getGoods_name()+activity.getResources().getString(R.string.takeout_chenhao)+orderGoods.getGoods_num());
		amount = (TextView) view.findViewById(R.id.amount);
		amount.setText(orderGoods.getGoods_pay_price()+activity.getResources().getString(R.string.takeout_RMB));
		isgift = (ImageView) view.findViewById(R.id.isgift);
		// Only is_gift equal to 1 sets the badge; any other value leaves the image without a
		// background.
		if(orderGoods.getIs_gift()==1){
			isgift.setBackgroundResource(R.drawable.active_zeng);
		}
		return view;
	}
	
	

	@Override
	public int getCount() {
		return reorderList.size();
	}

	@Override
	public Object getItem(int position) {
		return reorderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

}
