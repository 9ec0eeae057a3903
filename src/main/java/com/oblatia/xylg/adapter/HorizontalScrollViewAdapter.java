/*
 * Binds Goods entries to picture-and-name cells in list order, with the position as the id.
 */
package com.oblatia.xylg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblatia.xylg.R;
import com.oblatia.xylg.common.Constant;
import com.oblatia.xylg.entity.Goods;

import java.util.List;

/**
 * Recommended goods in the sideways strip of the empty cart: picture and name.
 */
public class HorizontalScrollViewAdapter extends BaseAdapter {

	private List<Goods> mGoodsList;
	private LayoutInflater mInflater;

	public HorizontalScrollViewAdapter(Context context, List<Goods> goodsList) {
		mGoodsList = goodsList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mGoodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mGoodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Goods goods = mGoodsList.get(position);
		// Cells are inflated only when no recycled view is passed. The image and name views are
		// found again on every bind, since no tag holder is kept.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_hsv_item, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		// The picture loads asynchronously through the shared ImageLoader. With the common options
		// it stays in memory and on disc after the first load.
		ImageLoader.getInstance().displayImage(goods.getImageUrl(), image, Constant.imageOptions);
		name.setText(goods.getName());
		return convertView;
	}

}
