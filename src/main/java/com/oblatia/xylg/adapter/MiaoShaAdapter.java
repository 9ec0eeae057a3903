/*
 * Binds a list of flash-sale goods to grid cells that show an image, name, sale price and
 * struck-through regular price, and opens the goods detail screen on tap. getView reuses cells
 * through a Holder tag and sets the image height from getImageHeight. It then loads the picture
 * asynchronously with the shared ImageLoader and fills it in from the load callback. The
 * screen-size helpers cast the context to Activity, so the adapter must be built with an Activity
 * context.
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
import com.oblatia.xylg.entity.MiaoshaEntity;
import com.oblatia.xylg.ui.goods.OblatiaGoodsDetialActivity;
import com.oblatia.xylg.ui.view.FadeImageView;

import java.math.BigDecimal;
import java.util.List;

public class MiaoShaAdapter extends BaseAdapter {

	private Context context;
	
	/**
	 * Holds BaseEntity values, but getView casts each one to MiaoshaEntity, so every element must
	 * be that subtype or binding throws ClassCastException.
	 */
	private List<BaseEntity> goodsList;
	
	LayoutInflater inflate;
	
	public MiaoShaAdapter(Context context , List<BaseEntity> goodsList){
		this.context = context;
		this.goodsList = goodsList;
		inflate = LayoutInflater.from(context);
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
		final MiaoshaEntity goods = (MiaoshaEntity) goodsList.get(position);
		final FadeImageView image;
		final TextView title;
		final TextView price;
		final TextView mprice;
		// Only a newly inflated cell runs findViewById; its four views are cached in a Holder tag,
		// which the else branch reads back for recycled cells.
		if(convertView==null){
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
			Holder holder = (Holder) convertView.getTag();
			image = holder.image;
			title = holder.title;
			price = holder.price;
			mprice = holder.mprice;
		}
		ViewGroup.LayoutParams lp = image.getLayoutParams();
		// Sets the image height to one third of the screen width before the picture arrives, e.g.
		// 360 px on a 1080 px wide display.
		lp.height = getImageHeight();
		final FadeImageView fadeImage = image;
		final String imageUrl = goods.goods_image;
		// Tagging the view with this goods' URL lets the load callback tell whether this recycled
		// view has since been bound to another item.
		fadeImage.setTag(imageUrl);
		// The listener writes the loaded bitmap into the captured FadeImageView through
		// setImageBitmap, only while that view still belongs to this goods.
		ImageLoader.getInstance().loadImage(goods.goods_image, Constant.imageOptions, new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				// This compares references, which works because the tag is the very String
				// captured above; a later getView on the same view replaces the tag and makes the
				// test false.
				if (fadeImage.getTag() == imageUrl) {
					fadeImage.setImageBitmap(loadedImage);
				}
			}
		});
		title.setText(goods.goods_name);
		price.setText(new StringBuilder().append(context.getResources().getString(R.string.RMB)).append(goods.xianshi_price).toString());
		mprice.setText(new StringBuilder().append(context.getResources().getString(R.string.RMB)).append(goods.goods_price).toString());
		mprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The detail activity receives the goods_id under the key "id".
				Intent i = new Intent(context,OblatiaGoodsDetialActivity.class);
				Bundle b = new Bundle();
				b.putString("id", goods.goods_id);
				i.putExtras(b);
				context.startActivity(i);
			}
		});
		return convertView;
	}
	
	/**
	 * Scales a bitmap to one third of the screen width while keeping its aspect ratio. For a 1080
	 * px screen and a 720x480 bitmap, w = 360, the ratio 360/720 = 0.5 and the height is 0.5 × 480
	 * = 240. The ratio keeps ten decimals with half-down rounding, and intValue drops any fraction
	 * of the height.
	 */
	private Bitmap adapterImage(Bitmap bitmap){
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int width = mDisplayMetrics.widthPixels;
		int heightPixels = mDisplayMetrics.heightPixels;
		float density = mDisplayMetrics.density;
		
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		
		int w = width /3;
		
		BigDecimal w1 = new BigDecimal(w);
		BigDecimal bw1 = new BigDecimal(bw);
		BigDecimal bh1 = new BigDecimal(bh);
		
		BigDecimal temp = w1.divide(bw1,10,BigDecimal.ROUND_HALF_DOWN);
		
		BigDecimal h1 = temp.multiply(bh1);
		
		Bitmap b = Bitmap.createScaledBitmap(bitmap, w, h1.intValue(), true);
		return b;
	}
	
	/**
	 * Returns the screen width in pixels divided by three with integer division, e.g. 1000 px
	 * gives 333.
	 */
	private int getImageHeight(){
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int width = mDisplayMetrics.widthPixels;
		int heightPixels = mDisplayMetrics.heightPixels;
		float density = mDisplayMetrics.density;
		return width/3;
	}
	class Holder{
		public FadeImageView image;
		public TextView title;
		public TextView price;
		public TextView mprice;
	}

}
