/*
 * Supplies rows for a list of dish promotions, each showing the rule name and a badge chosen by
 * the activity id. Rows are recycled through a ViewHolder stored in the view tag, so getView
 * rebinds both the text and the badge on every call.
 */
package com.oblatia.quamenia.mystore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.entity.DishActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link DishActivityAdapter} is the data adapter to show the activities
 * in a dialog list, and is extends {@link BaseAdapter}.
 */
public class DishActivityAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Replaced by the list passed to the constructor, which the adapter then uses directly for the
	 * count, the items and row binding.
	 */
	private List<DishActivity> dishActivityList = new ArrayList<DishActivity>();
	private Context context;

	public DishActivityAdapter(Context context, List<DishActivity> dishActivityList) {
		this.context = context;
		this.dishActivityList = dishActivityList;
	}

	@Override
	public int getCount() {
		return dishActivityList.size();
	}

	@Override
	public Object getItem(int position) {
		return dishActivityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are list positions, so they change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The inflater is fetched again on each call, but it is only used when no recycled view is
		// given.
		mInflater = LayoutInflater.from(context);
		DishActivity mDishActivity = dishActivityList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_activity_dialog_item, null);
			holder.activityText = (TextView) convertView.findViewById(R.id.activity_textview);
			holder.flag = (ImageView) convertView.findViewById(R.id.img_log2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.activityText.setText(mDishActivity.getRuleName());
		int imgResource = -1;
		// Activity ids 1, 2, 4, 5, 6 and 7 each map to their own badge drawable; any other id,
		// such as 3, leaves imgResource at -1.
		if ("1".equals(mDishActivity.getActivityId())) {
			imgResource = R.drawable.takeout_active_shou;
		} else if ("2".equals(mDishActivity.getActivityId())) {
			imgResource = R.drawable.takeout_active_man;
		} else if ("4".equals(mDishActivity.getActivityId())) {
			imgResource = R.drawable.takeout_active_you;
		} else if ("5".equals(mDishActivity.getActivityId())) {
			imgResource = R.drawable.takeout_active_miao;
		} else if ("6".equals(mDishActivity.getActivityId())) {
			imgResource = R.drawable.takeout_active_zhe;
		} else if ("7".equals(mDishActivity.getActivityId())) {
			imgResource = R.drawable.takeout_active_mian;
		}
		// With no badge, the ImageView is cleared so a recycled row shows no badge.
		if (imgResource >= 0) {
			holder.flag.setImageDrawable(context.getResources().getDrawable(imgResource));
		} else {
			holder.flag.setImageDrawable(null);
		}
		return convertView;
	}

	class ViewHolder {
		TextView activityText;
		// 代表活动的flag
		ImageView flag;
	}
}
