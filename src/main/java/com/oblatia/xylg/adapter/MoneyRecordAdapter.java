/*
 * Binds MoneyRecordItem entries to rows of four text views. Each row is inflated once and keeps a
 * ViewHolder as its tag, so a recycled row reuses its views. The register time goes through
 * TimeUtils.convertTime before display, the state code picks one of two fixed strings, and ex_c is
 * set as given.
 */
package com.oblatia.xylg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.MoneyRecordItem;
import com.oblatia.xylg.utils.TimeUtils;

import java.util.List;

/**
 * List adapter for the invited members: user, register time, state and the count of their
 * finished orders on each row.
 */
public class MoneyRecordAdapter extends BaseAdapter {

	private Context context;
	private List<MoneyRecordItem> sList;

	public MoneyRecordAdapter(Context context, List<MoneyRecordItem> sList) {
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
		MoneyRecordItem s = sList.get(position);
		// holder is assigned in one of the two branches below, so this null start value is never
		// read.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_members_moneyrecord_item, null);
			holder = new ViewHolder();
			holder.userName = (TextView) convertView.findViewById(R.id.userName);
			holder.registerTime = (TextView) convertView.findViewById(R.id.registerTime);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			holder.ex_c = (TextView) convertView.findViewById(R.id.ex_c);
			convertView.setTag(holder);
		} else {
			// The tag set at first inflate is the holder, so this cast relies on every view passed
			// in having been made by this method.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.userName.setText(s.getUserName());
		holder.registerTime.setText(TimeUtils.convertTime(s.getRegisterTime()));
		// ex_state "1": the invited member has bought; anything else: not yet
		holder.state.setText("1".equals(s.getState()) ? R.string.record_state_bought
				: R.string.record_state_not_bought);
		holder.ex_c.setText(s.getEx_c());
		return convertView;
	}

	class ViewHolder {
		TextView userName;
		TextView registerTime;
		TextView state;
		TextView ex_c;
	}
}
