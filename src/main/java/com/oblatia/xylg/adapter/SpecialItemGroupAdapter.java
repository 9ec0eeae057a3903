/*
 * Binds SpeMainItem groups to rows holding a title and a nested MyGridView. Every bind builds a
 * fresh SpecialItemAdapter over the group's item list and passes it the isHome flag, so a recycled
 * row never keeps the grid of its previous group.
 */
package com.oblatia.xylg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.SpeMainItem;
import com.oblatia.xylg.ui.view.MyGridView;

import java.util.List;

/**
 * One row per goods group of a special: the group title over a grid of its goods.
 */
public class SpecialItemGroupAdapter extends BaseAdapter {

	private Context mContext;
	private List<SpeMainItem> mGroups;
	private LayoutInflater mInflater;
	/**
	 * Stays false until setHome is called.
	 */
	private boolean isHome;

	public SpecialItemGroupAdapter(Context context, List<SpeMainItem> groups) {
		mContext = context;
		mGroups = groups;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * The flag is read only in getView, so a change affects rows bound after it. Rows already on
	 * screen need notifyDataSetChanged to be bound again.
	 */
	public void setHome(boolean home) {
		this.isHome = home;
	}

	@Override
	public int getCount() {
		return mGroups.size();
	}

	@Override
	public Object getItem(int position) {
		return mGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpeMainItem group = mGroups.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_home_goods, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.title);
		MyGridView grid = (MyGridView) convertView.findViewById(R.id.goods);
		title.setText(group.getTitle());
		// The cells get this adapter's context, which they use to run the add-to-cart animation.
		SpecialItemAdapter adapter = new SpecialItemAdapter(mContext, group.getsList());
		adapter.setHome(isHome);
		grid.setAdapter(adapter);
		return convertView;
	}

}
