/*
 * Binds brand names to grid cells and opens OblatiaGoodsListActivity for the tapped brand, passing
 * brand = true and bid in one Bundle.
 */
package com.oblatia.xylg.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.Brand;
import com.oblatia.xylg.ui.goods.OblatiaGoodsListActivity;

import java.util.List;

/**
 * Brand grid of the class page. Tapping a brand opens the goods list of that brand.
 */
public class BrandAdapter extends BaseAdapter {

	private Context mContext;
	private List<Brand> mBrandList;
	private LayoutInflater mInflater;

	/**
	 * brandList is kept by reference; changes to it show only after notifyDataSetChanged.
	 */
	public BrandAdapter(Context context, List<Brand> brandList) {
		mContext = context;
		mBrandList = brandList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mBrandList.size();
	}

	@Override
	public Object getItem(int position) {
		return mBrandList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Brand brand = mBrandList.get(position);
		if (convertView == null) {
			// Recycled cells keep their layout, but the text view is looked up again on each bind.
			convertView = mInflater.inflate(R.layout.layout_fenlei_grid_item, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.text);
		text.setText(brand.getBread_name());
		// Replaced on each bind, so a recycled cell opens the brand it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, OblatiaGoodsListActivity.class);
				Bundle b = new Bundle();
				b.putBoolean("brand", true);
				b.putString("bid", brand.getBread_id());
				i.putExtras(b);
				mContext.startActivity(i);
			}
		});
		return convertView;
	}

}
