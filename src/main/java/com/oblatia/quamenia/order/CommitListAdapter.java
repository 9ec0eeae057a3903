/*
 * Lists the dishes of the order being placed, recycling rows through a ViewHolder tag and showing
 * each dish's name, its DishNum count and its goods_price after the currency symbol.
 */
package com.oblatia.quamenia.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.entity.Dish;

import java.util.List;

/**
 * The dishes of the order being placed: name, count and the line's price.
 */
public class CommitListAdapter extends BaseAdapter {

	private Context context;
	private List<Dish> dishList;

	public CommitListAdapter(Context context, List<Dish> dishList) {
		this.context = context;
		this.dishList = dishList;
	}

	@Override
	public int getCount() {
		return dishList.size();
	}

	@Override
	public Object getItem(int position) {
		return dishList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are list positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only when a row is inflated; recycled rows reuse the holder stored
		// in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.commit_order_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.dish_name_com);
			holder.num = (TextView) convertView.findViewById(R.id.dish_num_com);
			holder.price = (TextView) convertView.findViewById(R.id.dish_price_com);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Dish dish = dishList.get(position);
		holder.name.setText(dish.goods_name);
		// String.valueOf turns the count into text; an int passed straight to setText would be
		// read as a resource id.
		holder.num.setText(String.valueOf(dish.DishNum));
		// goods_price holds the line's price (zprice) here
		holder.price.setText(context.getResources().getString(R.string.takeout_money_symbol) + dish.goods_price);
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView num;
		TextView price;
	}
}
