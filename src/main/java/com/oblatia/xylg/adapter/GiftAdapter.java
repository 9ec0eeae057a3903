/*
 * Binds a list of Gift entries to list rows, one row per gift in list order, with the position
 * used as the item id. getView inflates the row layout only when no recycled view is passed, and
 * keeps its four child views in a ViewHolder stored as the view's tag, so later binds of a reused
 * view skip the lookups. The picture loads through the shared ImageLoader with the common display
 * options. The amount is filled into a format string from resources, and the description line
 * shows only when the gift has one.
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
import com.oblatia.xylg.entity.Gift;

import java.util.List;

/**
 * Gift rows: picture, name, amount and, where the cart sends one, the rule text.
 */
public class GiftAdapter extends BaseAdapter {

	/**
	 * Kept so that every bind can read the amount format string from resources.
	 */
	private Context mContext;
	private List<Gift> mGiftList;
	private LayoutInflater mInflater;

	public GiftAdapter(Context context, List<Gift> giftList) {
		mContext = context;
		mGiftList = giftList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mGiftList.size();
	}

	@Override
	public Object getItem(int position) {
		return mGiftList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Gift gift = mGiftList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_gift_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(gift.getGiftImage(), holder.image, Constant.imageOptions);
		holder.name.setText(gift.getGoodsName());
		holder.num.setText(mContext.getResources().getString(R.string.gift_num, gift.getNum()));
		// Visibility is set in both branches because a recycled row may come from a gift with a
		// different description state. Only null collapses the line with GONE; an empty string
		// still leaves a visible, empty line.
		if (gift.getGiftDesc() == null) {
			holder.desc.setVisibility(View.GONE);
		} else {
			holder.desc.setVisibility(View.VISIBLE);
			holder.desc.setText(gift.getGiftDesc());
		}
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView name;
		TextView num;
		TextView desc;
	}

}
