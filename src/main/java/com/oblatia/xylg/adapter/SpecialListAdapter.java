/*
 * Binds Goods02 entries to rows showing a banner picture and a description, and makes each row
 * open OblatiaSpecialActivity for its entry.
 */
package com.oblatia.xylg.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblatia.xylg.R;
import com.oblatia.xylg.common.Constant;
import com.oblatia.xylg.entity.Goods02;
import com.oblatia.xylg.ui.special.OblatiaSpecialActivity;

import java.util.List;

/**
 * Special list rows: banner picture and description. getData holds the special id.
 */
public class SpecialListAdapter extends BaseAdapter {

	private Context mContext;
	private List<Goods02> mList;
	private LayoutInflater mInflater;

	public SpecialListAdapter(Context context, List<Goods02> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final Goods02 special = mList.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_special_list_item, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		ImageLoader.getInstance().displayImage(special.getImage(), image, Constant.imageOptions);
		title.setText(special.getDesc());
		// A new listener is set on every bind, so a recycled row opens the entry now at its
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, OblatiaSpecialActivity.class);
				// The activity receives two string extras, id from getData and title from getDesc.
				// The receiving screen must read these exact keys.
				Bundle b = new Bundle();
				b.putString("id", special.getData());
				b.putString("title", special.getDesc());
				i.putExtras(b);
				mContext.startActivity(i);
			}
		});
		return convertView;
	}

}
