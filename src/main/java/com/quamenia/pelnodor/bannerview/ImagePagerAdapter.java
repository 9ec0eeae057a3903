/*
 * Adapter that shows banner entries as full-size ImageViews and opens a store screen when a tapped
 * entry names a merchant. getView recycles views through a holder, casts each element to
 * Home3Entity, loads its image through ImageLoader and sets a click listener that calls type. With
 * looping on, getCount returns Integer.MAX_VALUE and getPosition wraps positions by the size read
 * in the constructor, so looping needs a non-empty list.
 */
package com.quamenia.pelnodor.bannerview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblatia.quamenia.entity.BaseEntity;
import com.oblatia.quamenia.entity.Home3Entity;
import com.oblatia.quamenia.mystore.MyStoreActivity;
import com.oblatia.quamenia.util.Constant;

import java.util.List;

public class ImagePagerAdapter extends BaseAdapter {

	private Context context;
	private List<BaseEntity> goodsList;

	private int size;
	private boolean isInfiniteLoop;
	private LayoutInflater inflater;
	public ImagePagerAdapter(Context context, List<BaseEntity> goodsList) {
		this.context = context;
		this.goodsList = goodsList;
		this.size = goodsList.size();
		inflater = LayoutInflater.from(context);
		isInfiniteLoop = false;
	}

	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop ? Integer.MAX_VALUE : goodsList.size();
	}

	/**
	 * maps the adapter position onto the list when looping infinitely
	 */
	private int getPosition(int position) {
		// Example: with size 3, position 7 maps to 7 % 3 = 1.
		return isInfiniteLoop ? position % size : position;
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		ViewHolder holder;
		// A fresh ImageView is built only when none is recycled; the holder is kept as its tag.
		if (view == null) {
			holder = new ViewHolder();
			view = holder.imageView = new ImageView(context);
			holder.imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The position is mapped before the lookup; an element that is not a Home3Entity fails the
		// cast.
		final Home3Entity entity = (Home3Entity) goodsList.get(getPosition(position));
		ImageLoader.getInstance().displayImage(entity.image,
				holder.imageView, Constant.imageOptions);
		// The listener is replaced on each call, so a recycled view opens its current entry.
		holder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type(entity);
			}
		});

		return view;
	}

	private void type(Home3Entity entity) {
		String merchant_id = entity.merchant_id;
		String leibie_id = entity.leibie_id;
		String s_state = entity.s_state;
		// An empty merchant id or the literal text "null" makes the tap do nothing.
		if (! "".equals(merchant_id) && ! "null".equals(merchant_id)) {
			Intent intent = new Intent(context, MyStoreActivity.class);
			intent.putExtra("merchant_id", merchant_id);
			// gc_id is added only for a usable category id, while s_state is always passed as
			// given.
			if (! "".equals(leibie_id) && ! "null".equals(leibie_id)) {
				intent.putExtra("gc_id", leibie_id);
			}
			intent.putExtra("s_state", s_state);
			context.startActivity(intent);
		}
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	private static class ViewHolder {
		ImageView imageView;
	}

	/**
	 * Returns the position itself, not the entity.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


}
