/*
 * Builds one list row per Dish with count, name and price, and forwards taps on each row's add and
 * remove icons to the OrderFragment given at construction as addShopCart or removeShopCart with
 * the row's position. The list passed in is stored as is, so the fragment's own edits to it appear
 * when the list is redrawn. Row views are reused through a ViewHolder tag to avoid repeated
 * lookups.
 */
package com.oblatia.quamenia.mystore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.entity.Dish;

import java.util.ArrayList;
import java.util.List;

public class ShopCartAdapter extends BaseAdapter{
	/**
	 * Overwritten in the constructor; the adapter shows the caller's list object, not a copy of
	 * it.
	 */
	private List<Dish> dishList = new ArrayList<Dish>();
	private Context mContext;
	private LayoutInflater mInflater;
	private OrderFragment mOrderFragment;
	
	public ShopCartAdapter(Context context,OrderFragment cart, List<Dish> dishList){
		mContext = context;
		this.dishList = dishList;
		mOrderFragment = cart;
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
		// Position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		mInflater = LayoutInflater.from(mContext);
		final Dish item = dishList.get(pos);

		ViewHolder viewHolder;
		// New rows look up and cache their child views; reused rows take the cache from the tag,
		// which therefore must be set on every new row.
		if(convertView == null){
			viewHolder  = new ViewHolder();
			convertView = mInflater.inflate(R.layout.takeout_layout_food_item, null);
			viewHolder.img_foodCount_dec = (ImageView)convertView.findViewById(R.id.img_foodCount_dec);
			viewHolder.txt_foodCount_number = (TextView)convertView.findViewById(R.id.txt_foodCount_number);
			viewHolder.img_foodCount_add = (ImageView)convertView.findViewById(R.id.img_foodCount_add);
			viewHolder.txt_food_price = (TextView)convertView.findViewById(R.id.txt_food_price);
			viewHolder.txt_food_name = (TextView)convertView.findViewById(R.id.txt_food_name);
			viewHolder.ll_view_food_count = (LinearLayout)convertView.findViewById(R.id.view_food_count);
			


			convertView.setTag(viewHolder);
		}else{
			viewHolder  = (ViewHolder)convertView.getTag();
	
		}
		
		final int dishNum = item.DishNum;
		// The count is turned into text by concatenation; an int argument to setText would be
		// treated as a resource id.
		viewHolder.txt_foodCount_number.setText(dishNum+"");
		viewHolder.txt_food_name.setText(item.goods_name);
		// E.g. a symbol resource of "$" and goods_price "8" display as "$ 8".
		viewHolder.txt_food_price.setText(mContext.getResources().getString(R.string.takeout_money_symbol)+" "+item.goods_price);


		
		// Both listeners are replaced on each bind, so a reused row reports its current pos, not
		// the one it was first built for.
		viewHolder.img_foodCount_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				mOrderFragment.addShopCart(v,pos);
				
			}
		});
		viewHolder.img_foodCount_dec.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mOrderFragment.removeShopCart(v,pos);
				
			}
		});
		
		
		return convertView;
	}
	
	
	/**
	 * Holds a row's child views so binding a recycled row needs no findViewById calls.
	 */
	class ViewHolder{
		TextView txt_food_name,txt_foodCount_number,txt_food_price;
		ImageView img_foodCount_dec,img_foodCount_add;
		LinearLayout ll_view_food_count;
	}

}
