/*
 * Shows a single ordered-goods row with image, name, price with the currency sign and quantity,
 * plus a return button. The row always binds the first ShopItem of the list, whatever the
 * position. The button opens the cash-back screen with the item's order and goods details packed
 * into a Bundle. The button is visible only when the item's refund field is "1".
 */
package com.oblatia.xylg.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.ShopItem;
import com.oblatia.xylg.ui.members.OblatiaBackCashActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderAdaper extends BaseAdapter {

	private static final String TAG = "OrderAdaper";
	
	private Context context;

	/**
	 * Display settings for the goods images, built once when the class loads and shared by every
	 * instance.
	 */
	public static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()  
	.cacheInMemory(true) // 设置下载的图片是否缓存在内存中  
	.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中  
	.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片解码类型
	.build(); 
	private List<ShopItem> oList = new ArrayList<ShopItem>();

	public OrderAdaper(Context context,List<ShopItem> oList) {
		super();
		this.context = context;
		this.oList = oList;
	}


	@Override
	public int getCount() {
		// The list always reports exactly one row, however many items oList holds.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return oList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ShopItem s = null;
		// With an empty list s stays null, and the row is returned without any item data bound to
		// it.
		if(oList.size() > 0){
			s = oList.get(0);

			if(s.isChecked()){
				Log.v(TAG, "SELECTED");
			}else{
				Log.v(TAG, "UNSELECTED");
			}
		}

		LayoutInflater inflater = LayoutInflater.from(context);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_order_goods_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			holder.tuihuo = (TextView) convertView.findViewById(R.id.th);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		if(s != null){
			ImageLoader.getInstance().displayImage(s.getGoodsImageUrl(), holder.image, imageOptions);
			holder.name.setText(s.getGoodsName());
			holder.price.setText(new StringBuilder().append(context.getResources().getString(R.string.RMB)).append(s.getGoodsPrice()).toString());
			holder.num.setText(s.getGoosNum());
		}

		// A final copy of s, so the click listener can capture it.
		final ShopItem item = s;
		holder.tuihuo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context,OblatiaBackCashActivity.class);
				Bundle b = new Bundle();
				// Quantity and price must both be numeric text; the sum is their product formatted
				// to two decimals, e.g. num "3" and price "19.90" give "59.70".
				double n = Double.parseDouble(item.getGoosNum());
				double p = Double.parseDouble(item.getGoodsPrice());
				DecimalFormat f = new DecimalFormat("0.00");
				b.putString("sum", f.format(n * p));
				b.putString("price", item.getGoodsPrice());
				b.putString("num", item.getGoosNum());
				b.putString("oId", item.getOrderId());
				b.putString("gId", item.getGoodsId());
				b.putString("name", item.getGoodsName());
				b.putString("rId", item.getRedId());
				i.putExtras(b);
				context.startActivity(i);
			}
		});
		if(s != null){
			if(s.getRefund()!=null && s.getRefund().equals("1")){
				holder.tuihuo.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE rather than GONE keeps the button's space in the layout.
				holder.tuihuo.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Caches the row's image view and four text views.
	 */
	class ViewHolder{
		ImageView image;
		TextView name;
		TextView price;
		TextView num;
		TextView tuihuo;
	}

}
