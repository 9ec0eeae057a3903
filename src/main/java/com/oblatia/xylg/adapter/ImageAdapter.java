/*
 * Turns a list of image URLs into list rows, each a bare ImageView built in code rather than
 * inflated from a layout.
 */
package com.oblatia.xylg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblatia.xylg.common.Constant;

import java.util.List;

/**
 * One full-width picture per row, from a list of image URLs.
 */
public class ImageAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mImages;

	public ImageAdapter(Context context, List<String> images) {
		mContext = context;
		mImages = images;
	}

	@Override
	public int getCount() {
		return mImages.size();
	}

	@Override
	public Object getItem(int position) {
		return mImages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any recycled row is an ImageView created further down in this method, so the cast holds.
		// Only new views get their layout params set.
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(mContext);
			// AbsListView.LayoutParams are the params a list child takes. The width fills the row
			// and the height wraps, and adjustViewBounds lets the height follow the picture's
			// aspect ratio once it loads.
			image.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			image.setAdjustViewBounds(true);
		}
		ImageLoader.getInstance().displayImage(mImages.get(position), image, Constant.imageOptions);
		return image;
	}

}
