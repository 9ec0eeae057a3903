/*
 * Binds rows from the list it is given and keeps that list by reference, so changes the activity
 * makes to it show on the next notify. Each row loads goods.getImage into the picture through the
 * shared ImageLoader with Constant.imageOptions, and puts the RMB string before the price.
 */
package com.oblatia.xylg.ui.goods;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblatia.xylg.R;
import com.oblatia.xylg.common.Constant;
import com.oblatia.xylg.entity.HGoods;

import java.util.ArrayList;

/**
 * Browsing history rows: picture, name, price and a delete control that removes the row through
 * the activity.
 */
public class HistoryAdapter extends BaseAdapter {

	private OblatiaHistoryActivity mActivity;
	private ArrayList<HGoods> mList;
	private LayoutInflater mInflater;

	public HistoryAdapter(OblatiaHistoryActivity activity, ArrayList<HGoods> list) {
		mActivity = activity;
		mList = list;
		mInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HGoods goods = mList.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_history_item, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView price = (TextView) convertView.findViewById(R.id.price);
		View delete = convertView.findViewById(R.id.delete);
		ImageLoader.getInstance().displayImage(goods.getImage(), image, Constant.imageOptions);
		name.setText(goods.getName());
		price.setText(mActivity.getResources().getString(R.string.RMB) + goods.getPrice());
		// The listener is replaced on every bind and captures this row's goods and position, so a
		// recycled view always deletes the item it now shows.
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This adapter changes nothing itself; removal is left entirely to updateHistory,
				// which receives both the goods and its position.
				mActivity.updateHistory(goods, position);
			}
		});
		return convertView;
	}

}
