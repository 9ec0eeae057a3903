/*
 * Renders search-result dishes as rows of name, merchant, price and sales count, and opens
 * MyStoreActivity for the tapped dish. Every getView call inflates a fresh row from the layout and
 * fills it from the Dish at that position. The TextView fields only ever hold the views of the
 * most recently built row. Tapping a row passes the dish's merchant, category, goods id and state
 * to the store screen as intent extras.
 */
package com.oblatia.quamenia.storelist;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.entity.Dish;
import com.oblatia.quamenia.mystore.MyStoreActivity;

import java.util.List;

public class SearchResultGoodsAdapter extends BaseAdapter {

	private Activity activity;
	private List<Dish> dishList;
	private TextView goodsNameText;
	private TextView merchantNameText;
	private TextView priceText;
	private TextView saleNumText;

	public SearchResultGoodsAdapter() {

	}

	public SearchResultGoodsAdapter(Activity activity, List<Dish> dishList) {
		this.activity = activity;
		this.dishList = dishList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final LayoutInflater inflater = LayoutInflater.from(activity);
		
		// convertView is not reused here; each call builds a new row.
		View convert = inflater.inflate(R.layout.takeout_layout_search_goods_item, null);
		final Dish dish = dishList.get(position);

		goodsNameText = (TextView) convert.findViewById(R.id.t1);
		goodsNameText.setText(dish.goods_name);
		
		merchantNameText = (TextView) convert.findViewById(R.id.t2);
		merchantNameText.setText(dish.merchant_name);
		
		priceText = (TextView) convert.findViewById(R.id.t11);
		// The price text is the price-unit string concatenated in front of goods_price, so a unit
		// string U and price "12.5" give "U12.5".
		priceText.setText(activity.getResources().getString(
				R.string.takeout_poi_price_unit)+dish.goods_price);
		
		saleNumText = (TextView) convert.findViewById(R.id.t21);
		// goods_salenum is passed as a format argument into merchant_ysnd rather than appended.
		saleNumText.setText(activity.getResources().getString(
				R.string.merchant_ysnd, dish.goods_salenum));
		
		convert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// dish is final, so each listener captures its own row's Dish. The extra keys are
				// plain strings that the receiving activity has to look up under the same names.
				Intent intent = new Intent(activity, MyStoreActivity.class);
				intent.putExtra("merchant_id", dish.merchant_id);
				intent.putExtra("gc_id", dish.gc_id);
				intent.putExtra("goods_id", dish.goods_id);
				intent.putExtra("s_state", dish.S_State);
				activity.startActivity(intent);
			}
		});

		return convert;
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
	public long getItemId(int arg0) {

		return 0;
	}

}
