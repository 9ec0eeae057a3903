/*
 * Fills a grid of advertising images and routes each tap by the entry's type and data: keyword
 * search, special page, web page, category goods list, or a merchant store that requires login.
 * Entries are cast to Goods02, and sizes come from the screen width of the Activity passed in.
 * Each image loads asynchronously through Universal Image Loader. Cell height is set at bind time
 * from the list size and set again when the bitmap arrives, from the bitmap's aspect ratio.
 */
package com.oblatia.xylg.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblatia.quamenia.mystore.MyStoreActivity;
import com.oblatia.xylg.R;
import com.oblatia.xylg.common.Constant;
import com.oblatia.xylg.entity.BaseEntity;
import com.oblatia.xylg.entity.Goods02;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.goods.OblatiaGoodsListActivity;
import com.oblatia.xylg.ui.members.OblatiaMembersLoginActivity;
import com.oblatia.xylg.ui.special.OblatiaSpecialActivity;
import com.oblatia.xylg.ui.view.FadeImageView;
import com.oblatia.xylg.ui.web.OblatiaWapActivity;
import com.oblatia.xylg.utils.ActivityHolder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 广告Grid的适配器
 */
public class Grid3Adapter extends BaseAdapter {
	
	private List<BaseEntity> goodsList;
	private Context context;
	private LayoutInflater inflater;

	public Grid3Adapter(Context context,List<BaseEntity> goodsList) {
		this.context = context;
		this.goodsList = goodsList;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Goods02 goods = (Goods02)goodsList.get(position); 
		
		// Final so the tag set below and the loader's stale check compare against the same String
		// object.
		final String image = goods.getImage();
		
		FadeImageView imageView = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.layout_home_grid_item2, null);
			imageView = (FadeImageView) convertView.findViewById(R.id.image);
			Holder holder = new Holder();
			holder.imageView = imageView;
			convertView.setTag(holder);
		}else{
			Holder holder = (Holder)convertView.getTag();
			imageView = holder.imageView;
		}
		
		android.view.ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		// Cells are half the screen wide; with more than two entries they form a 3:1 strip,
		// otherwise a square. On a 1080-pixel screen that is 540x180 versus 540x540.
		lp.width = getImageWidth();
		if(goodsList.size()>2){
			lp.height = lp.width/3;
		}else{
			lp.height = lp.width;
		}
		
		// The listener captures this binding's goods, so a recycled image routes by the entry it
		// now shows.
		imageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				type(goods.getType(),goods.getData());
			}
		});
		
		final View tempview = convertView; 
		final FadeImageView fadeImage = imageView; 
		// The tag marks the URI this cell currently expects, and each rebind replaces it.
		fadeImage.setTag(R.id.image, image);
		ImageLoader.getInstance().loadImage(image, Constant.imageOptions, new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				// Reference check: a callback for a URI the cell no longer expects is discarded.
				if (fadeImage.getTag(R.id.image) != image) {
					return;
				}
				// The scaled bitmap only supplies the new height, and the original bitmap is the
				// one displayed. For example, a 1080 screen and a 1000x400 image give 540/1000*400
				// = 216. The cell is then laid out again so the new height takes effect.
				Bitmap bitmap = adapterImage(loadedImage);
				android.view.ViewGroup.LayoutParams lp = fadeImage.getLayoutParams();
				lp.height = bitmap.getHeight();
				fadeImage.setImageBitmap(loadedImage);
				tempview.requestLayout();
				tempview.invalidate();
			}
		});
		return convertView;
	}
	
	/**
	 * Scales to half the screen width while keeping aspect ratio: w/bw is kept to 10 decimal
	 * places with HALF_DOWN, multiplied by bh, then truncated by intValue.
	 */
	private Bitmap adapterImage(Bitmap bitmap){
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int width = mDisplayMetrics.widthPixels;// 窗口的宽度
		int height = mDisplayMetrics.heightPixels;// 窗口高度
		float density = mDisplayMetrics.density;//密度
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		int w = width/2; 
		BigDecimal w1 = new BigDecimal(w);
		BigDecimal bw1 = new BigDecimal(bw);
		BigDecimal bh1 = new BigDecimal(bh);
		BigDecimal temp = w1.divide(bw1, 10, RoundingMode.HALF_DOWN);
		BigDecimal h1 = temp.multiply(bh1);
		Bitmap b = Bitmap.createScaledBitmap(bitmap, w, h1.intValue(), true);
		return b;
	}
	
	/**
	 * Types are matched exactly and case-sensitively; an unknown type does nothing, and a null
	 * type throws NullPointerException.
	 */
	private void type(String type,String data){
		if(type.equals("keyword")){
			String r = "";
			// For data beginning with "http", the keyword is the text after the last '=', so a
			// query ending in "=tea" searches "tea". Without any '=', lastIndexOf returns -1 and
			// substring(0) keeps the whole data.
			if(data.startsWith("http")){
				r = data.substring(data.lastIndexOf("=")+1);
			}else{
				r = data;
			}
			
			Intent i = new Intent(context,OblatiaGoodsListActivity.class);
			Bundle b = new Bundle();
			b.putBoolean("isSearch", true);
			b.putString("keyword", r);
			i.putExtras(b);
			context.startActivity(i);
			
		}else if(type.equals("special")){
			// The same data value is sent as both the id and the title.
			Intent i = new Intent(context,OblatiaSpecialActivity.class);
			Bundle b = new Bundle();
			b.putString("id", data);
			b.putString("title", data);
			i.putExtras(b);
			context.startActivity(i);
		}else if(type.equals("url")){
			Intent i = new Intent(context,OblatiaWapActivity.class);
			Bundle b = new Bundle();
			b.putString("url", data);
			i.putExtras(b);
			context.startActivity(i);
		}else if(type.equals("cateid")){
			Intent i = new Intent(context,OblatiaGoodsListActivity.class);
			Bundle b = new Bundle();
			b.putString("id", data);
			i.putExtras(b);
			context.startActivity(i);
		} else if(type.equals("waimai")){
			// Login is started from ActivityHolder.PARENT with request code 0 rather than from
			// this adapter's context, so the result returns to that activity.
			if (!User.getUser().isLogin()) {
		    	Intent i = new Intent(ActivityHolder.PARENT, OblatiaMembersLoginActivity.class);
		    	Bundle b = new Bundle();
				b.putBoolean("isHome", true);
				i.putExtras(b);
				ActivityHolder.PARENT.startActivityForResult(i, 0);
			}else {
				Intent intent = new Intent(context, MyStoreActivity.class);
				// Data "m,g" sends m as merchant_id and g as gc_id, and text after a second comma
				// is ignored. "m," keeps its trailing empty part, so gc_id is sent as "".
				if(data.contains(",")){
					intent.putExtra("merchant_id", data.split(",", -1)[0]);
					intent.putExtra("gc_id", data.split(",", -1)[1]);
				}else{
					intent.putExtra("merchant_id", data);
				}
				// Every store launch also carries from_legou=true and s_state="1" besides the ids.
				intent.putExtra("from_legou", true);
				intent.putExtra("s_state", "1");
				context.startActivity(intent);
			}
		}
	}
	
	/**
	 * Half the screen width in pixels, e.g. 540 on a 1080-pixel screen; the context must be an
	 * Activity.
	 */
	private int getImageWidth(){
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int width = mDisplayMetrics.widthPixels;// 窗口的宽度
		return width/2;
	}
	
	class Holder{
		public FadeImageView imageView;
	}

}
