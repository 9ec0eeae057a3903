/*
 * Renders the dish category list. Each row's background, text color and red indicator follow
 * DishClass.isChecked(), and the category whose id is "-1" gets a fire icon left of its name,
 * colored when checked and gray when not. The caller owns the DishClass objects, so changing their
 * checked state and then calling notifyDataSetChanged restyles the rows. Rows are recycled through
 * a ViewHolder tag, and every style is set in both branches so that no row keeps the look of the
 * one it showed before.
 */
package com.oblatia.quamenia.mystore;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.entity.DishClass;

import java.util.ArrayList;
import java.util.List;

public class MainClassAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Number of characters kept on the first line by classNameFormSigle.
	 */
	private static final int LENGHT = 6;
	/**
	 * The empty list is replaced by the constructor's reference, so the adapter always shows the
	 * caller's list.
	 */
	private List<DishClass> dishClasses = new ArrayList<DishClass>();

	public MainClassAdapter(Context context, List<DishClass> dishClasses) {
		this.mContext = context;
		this.dishClasses = dishClasses;
	}

	public int getCount() {
		return dishClasses.size();
	}

	public Object getItem(int position) {
		return dishClasses.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The inflater is fetched again on every getView call.
		mInflater = LayoutInflater.from(mContext);
		DishClass dishClass = dishClasses.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_dish_class_item,
					null);
			viewHolder.back = (RelativeLayout) convertView
					.findViewById(R.id.back_class);
			viewHolder.className = (TextView) convertView
					.findViewById(R.id.class_name);
			viewHolder.redLine = convertView.findViewById(R.id.dish_red_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (dishClass.isChecked()) {
			viewHolder.back.setBackgroundColor(mContext.getResources()
					.getColor(R.color.takeout_color_white));
			viewHolder.className.setTextColor(mContext.getResources().getColor(
					R.color.takeout_color_font_pink));
			viewHolder.redLine.setVisibility(View.VISIBLE);
		} else {
			viewHolder.back.setBackgroundColor(mContext.getResources()
					.getColor(R.color.takeout_color_gray));
			viewHolder.className.setTextColor(mContext.getResources().getColor(
					R.color.takeout_font_color));
			viewHolder.redLine.setVisibility(View.GONE);
		}
		dishClass.getName();
		if ("-1".equals(dishClass.getId())) {
			Drawable d = null;
			if(dishClass.isChecked()) {
				d = mContext.getResources().getDrawable(
					R.drawable.waimai_fire);
			} else {
				d = mContext.getResources().getDrawable(
						R.drawable.waimai_fire_gray);
			}
			// setCompoundDrawables draws using bounds that are already set, so without setBounds
			// the icon would have no size.
			d.setBounds(0, 0, d.getMinimumWidth(),
					d.getMinimumHeight());
			viewHolder.className.setCompoundDrawables(
					d, // 左
					null, // 上
					null, // 右
					null); // 下
		} else {
			// Removes the icon so a recycled row that last showed the "-1" category does not keep
			// it.
			viewHolder.className.setCompoundDrawables(null, null, null, null);
		}
		viewHolder.className.setText(dishClass.getName());
		return convertView;
	}

	/**
	 * Breaks a name after its first LENGHT characters, e.g. "ABCDEFGH" becomes "ABCDEF\nGH". Names
	 * of six characters or fewer come back unchanged.
	 */
	private String classNameFormSigle(String dishName) {
		if (dishName.length() > LENGHT) {
			StringBuffer buffer = new StringBuffer();
			buffer.append(dishName.substring(0, LENGHT));
			buffer.append("\n");
			buffer.append(dishName.substring(LENGHT));
			return buffer.toString();
		} else {
			return dishName;
		}
	}

	/**
	 * Caches one recycled row's background container, name label and indicator line.
	 */
	class ViewHolder {
		RelativeLayout back;
		TextView className;
		View redLine;
	}
}
