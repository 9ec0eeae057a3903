/*
 * Shows one row per Youhui, taking its icon from activity_id through activeIcon and its text from
 * discount_content. getView delegates to bindRow, which subclasses such as ActiveAdapter also call
 * with their own icon and text. activeIcon is static and package-visible, so other classes in this
 * package can call it too.
 */
package com.oblatia.quamenia.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.entity.Youhui;

import java.util.List;

/**
 * The offers an order got: the offer's icon by its activity_id and its text.
 */
public class DetailActivteAdapter extends BaseAdapter {

	protected Context context;
	protected List<Youhui> youhuiList;

	public DetailActivteAdapter(Context context, List<Youhui> youhuiList) {
		this.context = context;
		this.youhuiList = youhuiList;
	}

	@Override
	public int getCount() {
		return youhuiList.size();
	}

	@Override
	public Object getItem(int position) {
		return youhuiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Youhui yh = youhuiList.get(position);
		return bindRow(convertView, activeIcon(yh.activity_id), yh.discount_content);
	}

	protected View bindRow(View convertView, int icon, String text) {
		// There is no ViewHolder here: views are looked up on every bind, and a recycled row is
		// reused as it is.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.takeout_active_item, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.active_icon);
		TextView name = (TextView) convertView.findViewById(R.id.active_name);
		// Any negative icon hides the image, but INVISIBLE keeps the image's space, so the texts
		// of all rows line up.
		if (icon >= 0) {
			// Visibility is set in both branches because a recycled row may have been hidden by an
			// earlier bind.
			image.setImageResource(icon);
			image.setVisibility(View.VISIBLE);
		} else {
			image.setVisibility(View.INVISIBLE);
		}
		name.setText(text);
		return convertView;
	}

	/** The icon of an activity, as the store's offer list shows it; -1 for none. */
	static int activeIcon(String activityId) {
		// Putting the constant first makes a null activityId fall through to -1 instead of
		// throwing. An id of 3, or any value other than 1, 2 or 4 to 7, also gets -1.
		if ("1".equals(activityId)) {
			return R.drawable.takeout_active_shou;
		} else if ("2".equals(activityId)) {
			return R.drawable.takeout_active_man;
		} else if ("4".equals(activityId)) {
			return R.drawable.takeout_active_you;
		} else if ("5".equals(activityId)) {
			return R.drawable.takeout_active_miao;
		} else if ("6".equals(activityId)) {
			return R.drawable.takeout_active_zhe;
		} else if ("7".equals(activityId)) {
			return R.drawable.takeout_active_mian;
		}
		return -1;
	}
}
