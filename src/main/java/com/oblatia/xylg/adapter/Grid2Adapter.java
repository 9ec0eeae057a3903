/*
 * Fills a grid of goods cards, each showing an image, a name, a price and a struck-through second
 * price, and opens the goods detail screen with the goods id on tap. Entries arrive as BaseEntity
 * and are cast to Goods, so any other subtype fails with ClassCastException in getView. Images
 * load asynchronously through Universal Image Loader and are put in place only if the cell still
 * expects the same URI. Image height is a third of the screen width, read from the Activity the
 * adapter was built with.
 */
package com.oblatia.xylg.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblatia.xylg.R;
import com.oblatia.xylg.common.Constant;
import com.oblatia.xylg.entity.BaseEntity;
import com.oblatia.xylg.entity.Goods;
import com.oblatia.xylg.ui.goods.OblatiaGoodsDetialActivity;
import com.oblatia.xylg.ui.view.FadeImageView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 类别Grid的适配器
 */
public class Grid2Adapter extends BaseAdapter {
	
	private List<BaseEntity> goodsList;
	private Context context;
	LayoutInflater inflate = null;

	public Grid2Adapter(Context context,List<BaseEntity> goodsList) {
		this.context = context;
		this.goodsList = goodsList;
		this.inflate = LayoutInflater.from(this.context);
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
		final Goods goods = (Goods)goodsList.get(position); 
		
		FadeImageView image ;
		TextView title ;
		TextView price ;
		TextView mprice ;
		
		if(convertView == null){
			// Views are looked up once per inflated cell and cached in a Holder tag, so recycled
			// cells skip findViewById.
			convertView = inflate.inflate(R.layout.layout_home_grid_item, null);
			image = (FadeImageView) convertView.findViewById(R.id.image);
			title = (TextView) convertView.findViewById(R.id.title);
			price = (TextView) convertView.findViewById(R.id.left);
			mprice = (TextView) convertView.findViewById(R.id.right);
			
			Holder holder = new Holder();
			holder.image = image;
			holder.title = title;
			holder.price = price;
			holder.mprice = mprice;
			convertView.setTag(holder);
		}else{
			Holder holder = (Holder)convertView.getTag();
			image = holder.image;
			title = holder.title;
			price = holder.price;
			mprice = holder.mprice;
		}
		
		ViewGroup.LayoutParams lp = image.getLayoutParams();
		// Height is reset on every bind; for example, a 1080-pixel-wide screen gives
		// 360-pixel-high images.
		lp.height = getImageHeight();
		final FadeImageView fadeImage = image; 
		final String boundUri = goods.getImage();
		// The URI is stored under R.id.image as the cell's current request; rebinding a recycled
		// cell replaces it with the new entry's String object.
		fadeImage.setTag(R.id.image, boundUri);
		// Clearing first keeps a recycled cell from showing the previous goods' picture while the
		// new one loads.
		fadeImage.setImageBitmap(null);
		
		ImageLoader.getInstance().loadImage(boundUri, Constant.imageOptions, new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				// Compared by reference: if the cell was rebound while this load was running, its
				// tag holds a different String and the late bitmap is dropped.
				if (fadeImage.getTag(R.id.image) != boundUri) {
					return;
				}
				fadeImage.setImageBitmap(loadedImage);
			}
		});
		
		title.setText(goods.getName());
		// Each price is the RMB string resource followed by the entity's raw value, with no number
		// formatting.
		price.setText(context.getResources().getString(R.string.RMB)+goods.getPrice());
		mprice.setText(context.getResources().getString(R.string.RMB)+goods.getmPrice());
		// setFlags replaces the paint's flags with the strike-through flag alone.
		mprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
		
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context,OblatiaGoodsDetialActivity.class);
				Bundle b = new Bundle();
				b.putString("id", goods.getId());
				i.putExtras(b);
				context.startActivity(i);
			}
		});
		return convertView;
	}
	
	/**
	 * Scales a bitmap to a third of the screen width while keeping its aspect ratio: the ratio
	 * w/bw is kept to 10 decimal places, then multiplied by bh and truncated. For example, a 1080
	 * screen and a 720x480 bitmap give 360x240.
	 */
	private Bitmap adapterImage(Bitmap bitmap){
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int width = mDisplayMetrics.widthPixels;// 窗口的宽度
		int height = mDisplayMetrics.heightPixels;// 窗口高度
		float density = mDisplayMetrics.density;//密度
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		int w = width/3; 
		BigDecimal w1 = new BigDecimal(w);
		BigDecimal bw1 = new BigDecimal(bw);
		BigDecimal bh1 = new BigDecimal(bh);
		BigDecimal temp = w1.divide(bw1, 10, RoundingMode.HALF_DOWN);
		BigDecimal h1 = temp.multiply(bh1);
		Bitmap b = Bitmap.createScaledBitmap(bitmap, w, h1.intValue(), true);
		return b;
	}
	
	/**
	 * Returns a third of the screen width in pixels; the context must be an Activity, or the cast
	 * throws.
	 */
	private int getImageHeight(){
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int width = mDisplayMetrics.widthPixels;// 窗口的宽度
		int height = mDisplayMetrics.heightPixels;// 窗口高度
		float density = mDisplayMetrics.density;//密度
		
		return width/3;
	}
	
	class Holder{
		public FadeImageView image;
		public TextView title;
		public TextView price;
		public TextView mprice;
	}

}
