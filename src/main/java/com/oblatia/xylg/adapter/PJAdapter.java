/*
 * Binds ShopItem entries to rows showing picture, name and price, and gives each row a click
 * listener. The child views are kept in a ViewHolder tag. The price is the currency string from
 * resources followed by the raw price text. On a tap, the row's item is stored in the static
 * PJHolder.shopItem before SingleItemActivity starts; the intent itself carries no extras.
 */
package com.oblatia.xylg.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblatia.xylg.R;
import com.oblatia.xylg.common.Constant;
import com.oblatia.xylg.entity.ShopItem;
import com.oblatia.xylg.ui.orderinfo.SingleItemActivity;
import com.oblatia.xylg.utils.PJHolder;

import java.util.List;

/**
 * The goods of an order on the evaluate screen. A tap opens the evaluation of that goods
 * (SingleItemActivity), handed over through PJHolder.shopItem.
 */
public class PJAdapter extends BaseAdapter {

	private Context context;
	private List<ShopItem> sList;

	public PJAdapter(Context context, List<ShopItem> sList) {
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
		final ShopItem s = sList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_pj_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(s.getGoodsImageUrl(), holder.image, Constant.imageOptions);
		holder.name.setText(s.getGoodsName());
		holder.price.setText(context.getResources().getString(R.string.RMB) + s.getGoodsPrice());
		// A new listener is set on every bind, so a recycled row opens the item now at its
		// position. s is final so that the anonymous class can capture it.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The field is set before the activity starts. A later tap on another row
				// overwrites it, so only the last tapped item is held.
				PJHolder.shopItem = s;
				Intent i = new Intent(context, SingleItemActivity.class);
				context.startActivity(i);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView name;
		TextView price;
	}
}
