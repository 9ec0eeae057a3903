/*
 * Binds each Dish of the given list to a recycled row. The row's views are found once and kept in
 * a ViewHolder tag; then the name, sales text, price and image are set from the dish on every
 * call. The sales line joins two string resources around goods_salenum, and the price follows the
 * currency-symbol resource. The image goes to MyImageLoader with the row's ImageView.
 */
package com.oblatia.quamenia.mystore;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.entity.Dish;
import com.oblatia.quamenia.util.MyImageLoader;

import java.util.List;

/**
 * The dishes of one store that match a search. A row is opened by the list's own item click.
 */
public class StoreSearchResultGoodsAdapter extends BaseAdapter {

	private Activity activity;
	private List<Dish> dishList;

	public StoreSearchResultGoodsAdapter(Activity activity, List<Dish> dishList) {
		this.activity = activity;
		this.dishList = dishList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up views only when there is no row to recycle; a recycled row carries
		// its ViewHolder in its tag.
		if (convertView == null) {
			// Inflating with a null parent ignores the layout parameters of the item layout's
			// root.
			convertView = LayoutInflater.from(activity).inflate(R.layout.takeout_layout_store_search_goods_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.dish_image);
			holder.name = (TextView) convertView.findViewById(R.id.dish_name);
			holder.sales = (TextView) convertView.findViewById(R.id.sales_num);
			holder.price = (TextView) convertView.findViewById(R.id.textview_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Dish dish = dishList.get(position);
		// Every view is set on every call, because a recycled row still shows the previous dish's
		// values.
		holder.name.setText(dish.goods_name);
		holder.sales.setText(activity.getResources().getString(R.string.takeout_yueshou)
				+ dish.goods_salenum + activity.getResources().getString(R.string.takeout_fen));
		holder.price.setText(activity.getResources().getString(R.string.takeout_money_symbol) + dish.goods_price);
		// The ImageView is handed to MyImageLoader with this dish's image on every bind, recycled
		// rows included.
		MyImageLoader.displayImage(dish.goods_image, holder.image);
		return convertView;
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
		// Row ids are positions, so they do not stay with a dish when the list changes.
		return position;
	}

	class ViewHolder {
		ImageView image;
		TextView name;
		TextView sales;
		TextView price;
	}
}
