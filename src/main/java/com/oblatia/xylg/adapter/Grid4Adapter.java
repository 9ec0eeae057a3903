/*
 * Feeds a grid with one text cell per Classify entry, showing its goodsName, in list order with
 * the position as the id.
 */
package com.oblatia.xylg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.Classify;

import java.util.List;

/**
 * Third-level class names in the grid of a second-level row. The row's grid handles the taps.
 */
public class Grid4Adapter extends BaseAdapter {

	private List<Classify> mClassifyList;
	private LayoutInflater mInflater;

	public Grid4Adapter(Context context, List<Classify> classifyList) {
		mClassifyList = classifyList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mClassifyList.size();
	}

	@Override
	public Object getItem(int position) {
		return mClassifyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as it is and only its text is replaced, so each cell shows the
		// entry now at its position. No holder is kept, so the text view is looked up again on
		// every bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_fenlei_grid_item, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.text);
		text.setText(mClassifyList.get(position).getGoodsName());
		return convertView;
	}

}
