/*
 * Binds ScoreItem entries to three-column rows. Each row is inflated once and its text views are
 * kept in a ViewHolder tag. On every bind the add time goes through TimeUtils.convertTime, while
 * the change and the description are set as they come.
 */
package com.oblatia.xylg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.ScoreItem;
import com.oblatia.xylg.utils.TimeUtils;

import java.util.List;

/**
 * List adapter for the points log and the exchange log: time, change and description on each
 * row. The time is in epoch seconds.
 */
public class ScoreAdapter extends BaseAdapter {

	private Context context;
	private List<ScoreItem> sList;

	public ScoreAdapter(Context context, List<ScoreItem> sList) {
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
		ScoreItem s = sList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_members_score_item, null);
			holder = new ViewHolder();
			holder.addTime = (TextView) convertView.findViewById(R.id.addtime);
			holder.change = (TextView) convertView.findViewById(R.id.change);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.addTime.setText(TimeUtils.convertTime(s.getAddTime()));
		// No sign or unit is added here, so a change shows exactly as its string holds it.
		holder.change.setText(s.getChange());
		holder.desc.setText(s.getDesc());
		return convertView;
	}

	class ViewHolder {
		TextView addTime;
		TextView change;
		TextView desc;
	}
}
