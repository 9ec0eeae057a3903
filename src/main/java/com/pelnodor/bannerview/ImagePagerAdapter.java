/*
 * Adapter that turns a list of banner entries into full-size ImageViews and routes a tap on each
 * image to a screen chosen by the entry's type string. getView casts every list element to
 * Home3Entity, loads its image through the shared ImageLoader and attaches a click listener that
 * calls type. When looping is switched on through setInfiniteLoop, getCount reports
 * Integer.MAX_VALUE and getPosition wraps each adapter position back into the list. The wrap uses
 * the size captured in the constructor, so looping needs a non-empty list and only covers the
 * entries present at construction.
 */
package com.pelnodor.bannerview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblatia.quamenia.mystore.MyStoreActivity;
import com.oblatia.xylg.common.Constant;
import com.oblatia.xylg.entity.BaseEntity;
import com.oblatia.xylg.entity.Home3Entity;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.goods.OblatiaGoodsListActivity;
import com.oblatia.xylg.ui.members.OblatiaMembersLoginActivity;
import com.oblatia.xylg.ui.special.OblatiaSpecialActivity;
import com.oblatia.xylg.ui.web.OblatiaWapActivity;
import com.oblatia.xylg.utils.ActivityHolder;

import java.util.List;

public class ImagePagerAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Every element must be a Home3Entity, because getView casts it.
	 */
	private List<BaseEntity> goodsList;

	/**
	 * Read once in the constructor; it is used only as the modulo divisor in loop mode.
	 */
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

	/**
	 * Integer.MAX_VALUE lets the pager scroll practically without end; otherwise the current list
	 * size is returned.
	 */
	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop ? Integer.MAX_VALUE : goodsList.size();
	}

	/**
	 * maps the adapter position onto the list when looping infinitely
	 */
	private int getPosition(int position) {
		// Example: with size 5, position 12 maps to 12 % 5 = 2.
		return isInfiniteLoop ? position % size : position;
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		ViewHolder holder;
		// A new ImageView is built only when no recycled view is passed in; the holder is stored
		// as its tag so a recycled view skips construction.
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
		final Home3Entity entity = (Home3Entity) goodsList.get(getPosition(position));
		ImageLoader.getInstance().displayImage(entity.image,
				holder.imageView, Constant.imageOptions);
		// The listener is set again on every call, so a recycled view opens the entry it now shows
		// rather than the earlier one.
		holder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type(entity);
			}
		});

		return view;
	}

	private void type(Home3Entity entity) {
		String type = entity.type;
		String data = entity.data;
		// Each type string picks one target screen; a type matching no branch makes the tap do
		// nothing.
		if(type.equals("keyword")){
			 //搜索
			if (data.startsWith("http")) {
				// Keeps only the text after the last '=', so a link ending in kw=shoes yields
				// shoes; with no '=' the index is -1 and the whole string is kept.
				data = data.substring(data.lastIndexOf("=") + 1);
			}
			Intent intent = new Intent(context, OblatiaGoodsListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isSearch", true);
			bundle.putString("keyword", data);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}else if(type.equals("special")){
			//专题
			Intent intent = new Intent(context, OblatiaSpecialActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", data);
			bundle.putString("title", entity.getDesc());
			intent.putExtras(bundle);
			context.startActivity(intent);
		}else if(type.equals("url")){
			//网页可以查看购买
			Intent intent = new Intent(context, OblatiaWapActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", data);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}else if(type.equals("cateid")){
			//查看列表页面
			Intent intent = new Intent(context, OblatiaGoodsListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", data);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}else if (type.equals("waimai")) {
			// The login screen is started from ActivityHolder.PARENT with request code 0, so its
			// result goes to that activity rather than to context.
			if (! User.getUser().isLogin()) {
				Intent intent = new Intent(ActivityHolder.PARENT, OblatiaMembersLoginActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isHome", true);
				intent.putExtras(bundle);
				ActivityHolder.PARENT.startActivityForResult(intent, 0);
			}else {
				Intent intent = new Intent(context, MyStoreActivity.class);
				// Example: "12,34" gives merchant_id 12 and gc_id 34; the -1 limit keeps a
				// trailing empty part, so "12," gives an empty gc_id.
				if (data.contains(",")) {
					intent.putExtra("merchant_id", data.split(",", -1)[0]);
					intent.putExtra("gc_id", data.split(",", -1)[1]);
				}else {
					intent.putExtra("merchant_id", data);
				}
				intent.putExtra("from_legou", true);
				intent.putExtra("s_state", "1");
				context.startActivity(intent);
			}
		}
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * Returns this so the call can be chained after the constructor.
	 */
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
