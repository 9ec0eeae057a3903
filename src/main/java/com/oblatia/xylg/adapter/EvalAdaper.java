/*
 * Binds each Evaluation to a recycled review row, masking the reviewer's name, formatting the time
 * and loading the avatar.
 */
package com.oblatia.xylg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblatia.xylg.R;
import com.oblatia.xylg.common.Constant;
import com.oblatia.xylg.entity.Evaluation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Goods reviews: avatar, name shown as its first character and stars, date, score and text.
 */
public class EvalAdaper extends BaseAdapter {

	/**
	 * Kept by reference; changes to it show only after notifyDataSetChanged.
	 */
	private List<Evaluation> mEvalList;
	private LayoutInflater mInflater;

	public EvalAdaper(Context context, List<Evaluation> evalList) {
		mEvalList = evalList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mEvalList.size();
	}

	@Override
	public Object getItem(int position) {
		return mEvalList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Evaluation e = mEvalList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			// Inflated once per row, with its views cached in a ViewHolder through the tag.
			convertView = mInflater.inflate(R.layout.layout_eval_item, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.evalimage);
			holder.name = (TextView) convertView.findViewById(R.id.evalname);
			holder.time = (TextView) convertView.findViewById(R.id.evaltime);
			holder.score = (RatingBar) convertView.findViewById(R.id.rating);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Same masking as the first review on the detail page: first character, then one star per
		// character of the name.
		String aname = e.getuName().trim();
		// An empty or blank name gives an empty label, since charAt is read only when there is a
		// character.
		String c = aname.length() > 0 ? aname.charAt(0) + "" : "";
		for (int i = 0; i < aname.length(); i++) {
			c = c + "*";
		}
		holder.name.setText(c);
		// The time is whole seconds since the epoch as text; multiplying by 1000 gives Date its
		// milliseconds, shown as year-month-day in the default time zone. Text that isn't a whole
		// number makes parseLong throw.
		holder.time.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(e.getTime()) * 1000)));
		// The score is text such as "4", parsed to a float for the stars.
		holder.score.setRating(Float.parseFloat(e.getScores()));
		holder.content.setText(e.getContent());
		// Loaded asynchronously with the shared Constant.imageOptions.
		ImageLoader.getInstance().displayImage(e.getAvatar(), holder.avatar, Constant.imageOptions);
		return convertView;
	}

	class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView time;
		RatingBar score;
		TextView content;
	}

}
