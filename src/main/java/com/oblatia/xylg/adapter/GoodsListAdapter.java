/*
 * Binds goods and merchant records into rows of the goods list screen, in one of two modes chosen
 * by the constructor: a single-column mode over a flat list, and a two-column mode where each row
 * shows up to two entries from an inner list. Each entry is drawn as a goods card, or as a
 * merchant card when its Merchant has a non-empty s_id. An add-to-cart tap stores the tapped image
 * view in mImageView and calls addCart, which either starts AddShopingCar or opens the login
 * screen. A successful add chains into GetNum, which saves the cart count in ActivityHolder.num
 * and asks the activity to animate from mImageView, so that field must still hold the tapped image
 * when GetNum finishes.
 */
package com.oblatia.xylg.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblatia.quamenia.mystore.MyStoreActivity;
import com.oblatia.quamenia.view.DiamondsImageView;
import com.oblatia.quamenia.view.MyListView;
import com.oblatia.xylg.R;
import com.oblatia.xylg.common.Constant;
import com.oblatia.xylg.entity.Goods;
import com.oblatia.xylg.entity.Merchant;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.goods.OblatiaGoodsDetialActivity;
import com.oblatia.xylg.ui.goods.OblatiaGoodsListActivity;
import com.oblatia.xylg.ui.members.OblatiaMembersLoginActivity;
import com.oblatia.xylg.ui.view.FadeImageView;
import com.oblatia.xylg.utils.ActivityHolder;
import com.oblatia.xylg.utils.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListAdapter extends BaseAdapter {
	/**
	 * Shared display options that cache in memory and on disk and decode bitmaps as RGB_565, which
	 * uses two bytes per pixel instead of the four of ARGB_8888.
	 */
	public static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Held as the concrete list activity type, not a plain Context, because GetNum calls
	 * startAddAnimation on it after a cart count refresh.
	 */
	private final OblatiaGoodsListActivity context;
	/**
	 * Data for two-column mode: each element is one row holding one or two entries. It stays null
	 * when the single-mode constructor is used.
	 */
	private List<List<Goods>> goodsList;
	/**
	 * Mode flag read by getCount, getItem and getView: 1 selects goodsList2 and single rows, 0
	 * selects goodsList and paired rows.
	 */
	private int oneTwo = 0;
	/**
	 * Image view of the most recently tapped add-to-cart button, read later by GetNum for the
	 * fly-to-cart animation. If a second tap comes before the first request chain ends, both
	 * animations start from the second tap's image.
	 */
	private ImageView mImageView = null;
	/**
	 * Row containers reassigned on every two-column getView call; each call uses them only for the
	 * row it just inflated.
	 */
	private RelativeLayout itemTwoFirst,itemTwoSecond;//商品
	private RelativeLayout merchant_itemTwoFirst,merchant_itemTwoSecond;//商家

	/**
	 * Data for single mode, one Goods per row. It stays null when the two-column constructor is
	 * used.
	 */
	private List<Goods>goodsList2;
	public GoodsListAdapter(OblatiaGoodsListActivity context,
			List<List<Goods>> goodsList) {
		this.context = context;
		this.goodsList = goodsList;
		oneTwo = 0;
	}

	/**
	 * The int argument is not read; this constructor always sets oneTwo to 1, so passing it
	 * selects single mode.
	 */
	public GoodsListAdapter(OblatiaGoodsListActivity context,
			List<Goods> goodsList,int oneTwo) {
		this.context = context;
		this.goodsList2 = goodsList;
		this.oneTwo = 1;
	}

	@Override
	public int getCount() {
		// In two-column mode the count is the number of inner lists, not of goods: three lists
		// holding five goods give three rows.
		return oneTwo==1?goodsList2.size():goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return oneTwo==1?goodsList2.get(position):goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the list cannot tell rows apart by id.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// 单个
		if(oneTwo==1){
			final Goods goods = goodsList2.get(position);
			Merchant merchant = goods.getMerchant();
			ViewHolder holder;
			// Holder pattern: views are looked up once when a row is first inflated and cached in
			// the tag, so a recycled row skips all findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.layout_goodslist_item, null);
				holder.R1 = (RelativeLayout) convertView.findViewById(R.id.R1);
				holder.R2 = (RelativeLayout) convertView.findViewById(R.id.R2);
				holder.image = (FadeImageView) convertView.findViewById(R.id.image);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.num = (TextView) convertView.findViewById(R.id.num);
				holder.ac = (TextView) convertView.findViewById(R.id.ac);
				holder.addcart = convertView.findViewById(R.id.addcart);
				holder.merchant_image = (DiamondsImageView) convertView.findViewById(R.id.merchant_image);
				holder.imagefu = (ImageView) convertView.findViewById(R.id.imagefu);
				holder.imageren = (ImageView) convertView.findViewById(R.id.imageren);
				holder.imagepiao = (ImageView) convertView.findViewById(R.id.imagepiao);
				holder.merchant_name = (TextView) convertView.findViewById(R.id.merchant_name);
				holder.star1 = (ImageView) convertView.findViewById(R.id.star1);
				holder.star2 = (ImageView) convertView.findViewById(R.id.star2);
				holder.star3 = (ImageView) convertView.findViewById(R.id.star3);
				holder.star4 = (ImageView) convertView.findViewById(R.id.star4);
				holder.star5 = (ImageView) convertView.findViewById(R.id.star5);
				holder.xssum = (TextView) convertView.findViewById(R.id.xssum);
				holder.qsprice = (TextView) convertView.findViewById(R.id.qsprice);
				holder.sendPrice = (TextView) convertView.findViewById(R.id.send_price);
				holder.songtime = (TextView) convertView.findViewById(R.id.songtime);
				holder.activeList = (MyListView) convertView.findViewById(R.id.activelist);
				holder.evalnum = (TextView) convertView.findViewById(R.id.evalnum);

				holder.activelistline = (LinearLayout) convertView.findViewById(R.id.activelistline);
				holder.activelistlayout = (LinearLayout) convertView.findViewById(R.id.activelistlayout);
				holder.xxz = (LinearLayout) convertView.findViewById(R.id.xxz);
				holder.yyz = (LinearLayout) convertView.findViewById(R.id.yyz);
				holder.zheizhao = (ImageView) convertView.findViewById(R.id.zheizhao);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A goods card is drawn when there is no merchant or its s_id is null or empty; any
			// non-empty s_id switches the row to the merchant card. With no merchant and an empty
			// goods id, neither card is rebound.
			if(merchant==null||merchant.getS_id()==null||"".equals(merchant.getS_id())){
				if(goods.getId()!=null&&!"".equals(goods.getId())){
					holder.R1.setVisibility(View.VISIBLE);
					holder.R2.setVisibility(View.GONE);

					final ViewHolder holder1 = holder;
					// The image is cleared and tagged with the URL it should show. If a recycled
					// row was loading A and is now bound to B, A's late callback sees tag B and
					// its bitmap is dropped.
					holder.image.setImageDrawable(null);
					holder.image.setTag(goods.getImageUrl());
					ImageLoader.getInstance().loadImage(goods.getImageUrl(), Constant.imageOptions, new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view,
												Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							if (imageUri != null && imageUri.equals(holder1.image.getTag())) {
								holder1.image.setImageBitmap(loadedImage);
							}
						}
					});

					// The button carries the image view in its tag so the click handler can pass
					// it on to the cart animation through mImageView.
					holder.addcart.setTag(holder.image);

					holder.name.setText(goods.getName());
					holder.price.setText(context.getResources().getString(R.string.RMB)+goods.getPrice());

					// The count arrives as a string; exactly "0" shows the no-reviews text,
					// anything else is shown as the count followed by the reviewers suffix.
					if("0".equals(goods.getCount())){//没有评论
						holder.num.setText(R.string.goodslist_noeval);
					}else{
						holder.num.setText(goods.getCount()+context.getResources().getString(R.string.goodslist_eval_people));
					}
					// Stars are parsed as an int and scaled by 20 to a percentage, so "4" shows
					// 80. A null or non-numeric value throws NumberFormatException here.
					int star = Integer.parseInt(goods.getStars());
					holder.ac.setText(star*20+context.getResources().getString(R.string.goodslist_good_eval));
					final ViewHolder holder2 = holder;
		
					// Tapping the row opens the goods detail screen, passing the goods id under
					// "id".
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									OblatiaGoodsDetialActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("id", goods.getId());
							intent.putExtras(bundle);
							context.startActivity(intent);
						}
					});
					
					holder2.addcart.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							mImageView = (ImageView) view.getTag();
							addCart(goods.getId());	
						}
					});
					// The button turns gray and unclickable when the parsed storage is zero or
					// less, iszping is "1", or goods_state is anything but "1". A null storage
					// skips the stock check, but a null goods_state still grays the button, since
					// "1".equalsIgnoreCase(null) is false.
					if((goods.goods_storage != null && Integer.parseInt(goods.goods_storage) <= 0) || "1".equalsIgnoreCase(goods.iszping) || !"1".equalsIgnoreCase(goods.goods_state)){
						holder2.addcart.setBackgroundResource(R.drawable.goodsaddcartgray);
						holder2.addcart.setClickable(false);
					}else{
						holder2.addcart.setBackgroundResource(R.drawable.goodsaddcartred);
						holder2.addcart.setClickable(true);
					}
				}
			}else{
				holder.R2.setVisibility(View.VISIBLE);
				holder.R1.setVisibility(View.GONE);
				// Tapping a merchant card opens that store, passing its s_id, a from_legou flag of
				// true and its s_state.
				holder.R2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								MyStoreActivity.class);
						intent.putExtra("merchant_id", merchant.getS_id());
						intent.putExtra("from_legou", true);
						intent.putExtra("s_state", merchant.getS_State());
						context.startActivity(intent);
					}
				});

				String stars = merchant.getS_Evaluate();
			
				ImageLoader.getInstance().displayImage(merchant.getS_Image(),holder.merchant_image, Constant.imageOptions);
				// Each badge hides only on the exact string "0"; any other value, null included,
				// shows it.
				if("0".equals(merchant.getIf_online())){
					holder.imagefu.setVisibility(View.GONE);
				}else{
					holder.imagefu.setVisibility(View.VISIBLE);
				}
				if("0".equals(merchant.getS_Auth())){
					holder.imageren.setVisibility(View.GONE);
				}else{
					holder.imageren.setVisibility(View.VISIBLE);
				}
				if("0".equals(merchant.getIf_bill())){
					holder.imagepiao.setVisibility(View.GONE);
				}else{
					holder.imagepiao.setVisibility(View.VISIBLE);
				}
				// All five stars are reset to visible first because a recycled row may still have
				// some hidden from its previous merchant.
				holder.star5.setVisibility(View.VISIBLE);
				holder.star4.setVisibility(View.VISIBLE);
				holder.star3.setVisibility(View.VISIBLE);
				holder.star2.setVisibility(View.VISIBLE);
				holder.star1.setVisibility(View.VISIBLE);

				// Stars hide from star1 upward, leaving the rating count visible: "4" hides one,
				// "1" hides four, "0" hides all five. Any other value, such as "5" or null, leaves
				// all five shown.
				if("4".equals(stars)){
					holder.star1.setVisibility(View.GONE);
				}else if("3".equals(stars)){
					holder.star1.setVisibility(View.GONE);
					holder.star2.setVisibility(View.GONE);
				}else if("2".equals(stars)){
					holder.star1.setVisibility(View.GONE);
					holder.star2.setVisibility(View.GONE);
					holder.star3.setVisibility(View.GONE);
				}else if("1".equals(stars)){
					holder.star1.setVisibility(View.GONE);
					holder.star2.setVisibility(View.GONE);
					holder.star3.setVisibility(View.GONE);
					holder.star4.setVisibility(View.GONE);
				}else if("0".equals(stars)){
					holder.star5.setVisibility(View.GONE);
					holder.star4.setVisibility(View.GONE);
					holder.star3.setVisibility(View.GONE);
					holder.star2.setVisibility(View.GONE);
					holder.star1.setVisibility(View.GONE);
				}

				String onlinesupport = merchant.getS_State();
				 // s_state "0" shows the xxz block, any other value the yyz block; the activity
				 // list and its divider stay hidden in both cases.
				 if("0".equals(onlinesupport)){
					 holder.xxz.setVisibility(View.VISIBLE);
					 holder.yyz.setVisibility(View.GONE);
					 holder.activelistline.setVisibility(View.GONE);
					 holder.activelistlayout.setVisibility(View.GONE);
				 }else{
					 holder.yyz.setVisibility(View.VISIBLE);
					 holder.xxz.setVisibility(View.GONE);
					 holder.activelistline.setVisibility(View.GONE);
					 holder.activelistlayout.setVisibility(View.GONE);
				 }
				holder.merchant_name.setText(merchant.getS_Name());
				//月销售单
				holder.xssum.setText(context.getResources().getString(R.string.merchant_ysd,merchant.getSell_num()));
				
				String mon = merchant.getPsmoney();
				String sendPrice = merchant.getSendprice();
				// Both the empty string and the literal text "null" from the server become "0"
				// before the fee is formatted.
				if("".equals(mon)||"null".equals(mon)){
					mon ="0";
				}
				// The literal text "null", the empty string and a Java null all fall back to "0";
				// the equals calls come first and return false for null, so the order does no
				// harm.
				if("null".equals(sendPrice)||"".equals(sendPrice) ||sendPrice == null){
					sendPrice = "0";
				}
			
				holder.qsprice.setText(context.getResources().getString(R.string.takeout_poi_shipment_fee2,mon));
				
				//送达时间
				holder.songtime.setText(context.getResources().getString(R.string.merchant_fzsd,merchant.getSend_cost_time()));
				
				holder.sendPrice.setText(context.getResources().getString(R.string.send_price)+sendPrice);
				// The review count line is set only when the value is non-empty; otherwise its
				// text is left unchanged.
				if(merchant.getEval_num()!=null&&!"".equals(merchant.getEval_num())){
					holder.evalnum.setText(context.getResources().getString(R.string.takeout_eval_num,merchant.getEval_num()));
				}
			}
		}else{
			// Each position holds one or two goods; a null or empty inner list skips binding and
			// returns convertView as passed in.
			List<Goods> list = goodsList.get(position);
			if (list != null && list.size() > 0) {
				final Goods goods = list.get(0);
				// This layout is inflated anew on every call, so convertView is not reused and
				// every listener and image callback below writes only to views of this new row.
				convertView = inflater.inflate(
						R.layout.layout_goodslist_item_two, null);
				final ViewHolder holder1 = new ViewHolder();
				holder1.image = (FadeImageView) convertView.findViewById(R.id.image);
				holder1.name = (TextView) convertView.findViewById(R.id.title);
				holder1.price = (TextView) convertView.findViewById(R.id.left);

				holder1.image2 = (FadeImageView) convertView.findViewById(R.id.image2);
				holder1.name2 = (TextView) convertView.findViewById(R.id.title2);
				holder1.price2 = (TextView) convertView.findViewById(R.id.left2);
				
				 itemTwoFirst = (RelativeLayout) convertView.findViewById(R.id.itemTwoFirst);
				 itemTwoSecond = (RelativeLayout) convertView.findViewById(R.id.itemTwoSecond);

				holder1.addcart1 = convertView.findViewById(R.id.addcart1);
				holder1.addcart2 = convertView.findViewById(R.id.addcart2);
				// The listener reads the view tag at click time, so setting the tag further down
				// still reaches the handler.
				holder1.addcart1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mImageView = (ImageView) v.getTag();
						addCart(goods.getId());
					}
				});
				convertView.setTag(holder1);
				
				holder1.merchant_title = (TextView) convertView.findViewById(R.id.merchant_title);
				holder1.merchant_left = (TextView) convertView.findViewById(R.id.merchant_left);
				holder1.merchant_title2 = (TextView) convertView.findViewById(R.id.merchant_title2);
				holder1.merchant_left2 = (TextView) convertView.findViewById(R.id.merchant_left2);

				 merchant_itemTwoFirst = (RelativeLayout) convertView.findViewById(R.id.merchant_itemTwoFirst);
				merchant_itemTwoSecond = (RelativeLayout) convertView.findViewById(R.id.merchant_itemTwoSecond);
				holder1.merchant_imager = (FadeImageView) convertView.findViewById(R.id.merchant_imager);
				holder1.merchant_imager2 = (FadeImageView) convertView.findViewById(R.id.merchant_imager2);

				holder1.merchant_imagefu = (ImageView) convertView.findViewById(R.id.imagefu);
				holder1.merchant_imageren = (ImageView) convertView.findViewById(R.id.imageren);
				holder1.merchant_imagepiao = (ImageView) convertView.findViewById(R.id.imagepiao);
				holder1.merchant_imagefu2 = (ImageView) convertView.findViewById(R.id.imagefu2);
				holder1.merchant_imageren2 = (ImageView) convertView.findViewById(R.id.imageren2);
				holder1.merchant_imagepiao2 = (ImageView) convertView.findViewById(R.id.imagepiao2);
				// The first entry decides the left half, using the same s_id test as single mode.
				Merchant merchant =goods.getMerchant();
				if(merchant==null||merchant.getS_id()==null||"".equals(merchant.getS_id())){
					if(goods.getId()!=null&&!"".equals(goods.getId())){
						// The second goods half is shown only when the list has exactly two
						// elements; the second-entry block below then fills it.
						itemTwoFirst.setVisibility(View.VISIBLE);
						// The second goods half is shown only when the list has exactly two
						// elements; the second-entry block below then fills it.
						itemTwoSecond.setVisibility(list.size()==2?View.VISIBLE:View.INVISIBLE);
						merchant_itemTwoFirst.setVisibility(View.GONE);
						merchant_itemTwoSecond.setVisibility(View.GONE);
						
						holder1.addcart1.setTag(holder1.image);
						holder1.addcart2.setTag(holder1.image2);
						// Same rule as single mode: gray and unclickable when out of stock,
						// iszping is "1", or goods_state is not "1".
						if((goods.goods_storage != null && Integer.parseInt(goods.goods_storage) <= 0) || "1".equalsIgnoreCase(goods.iszping)  || !"1".equalsIgnoreCase(goods.goods_state)){
							holder1.addcart1.setBackgroundResource(R.drawable.goodsaddcartgray);
							holder1.addcart1.setClickable(false);
						}else{
							holder1.addcart1.setBackgroundResource(R.drawable.goodsaddcartred);
							holder1.addcart1.setClickable(true);
						}
						
						// No URL tag check is needed here because the row is freshly inflated, so
						// the callback can only reach this row's image view.
						ImageLoader.getInstance().loadImage(goods.getImageUrl(), Constant.imageOptions, new SimpleImageLoadingListener(){
							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
								holder1.image.setImageBitmapAnim(loadedImage);
							}
						});
						holder1.name.setText(goods.getName());
						holder1.price.setText(context.getResources().getString(R.string.RMB)+goods.getPrice());
					}
				}else{
					// A merchant first entry shows both merchant halves and hides both goods
					// halves; the second-entry block then fills the right merchant half.
					merchant_itemTwoFirst.setVisibility(View.VISIBLE);
					merchant_itemTwoSecond.setVisibility(View.VISIBLE);
					itemTwoFirst.setVisibility(View.GONE);
					itemTwoSecond.setVisibility(View.GONE);
					merchant_itemTwoFirst.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									MyStoreActivity.class);
							intent.putExtra("merchant_id", merchant.getS_id());
							intent.putExtra("from_legou", true);
							intent.putExtra("s_state", merchant.getS_State());
							context.startActivity(intent);
						}
					});
					
					if("0".equals(merchant.getIf_online())){
						holder1.merchant_imagefu.setVisibility(View.GONE);
					}else{
						holder1.merchant_imagefu.setVisibility(View.VISIBLE);
					}
					if("0".equals(merchant.getS_Auth())){
						holder1.merchant_imageren.setVisibility(View.GONE);
					}else{
						holder1.merchant_imageren.setVisibility(View.VISIBLE);
					}
					if("0".equals(merchant.getIf_bill())){
						holder1.merchant_imagepiao.setVisibility(View.GONE);
					}else{
						holder1.merchant_imagepiao.setVisibility(View.VISIBLE);
					}
					// The merchant logo is loaded asynchronously and placed into the left merchant
					// image when the load completes.
					ImageLoader.getInstance().loadImage(merchant.getS_Image(), Constant.imageOptions, new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							holder1.merchant_imager.setImageBitmapAnim(loadedImage);
						}
					});
					// The delivery price gets the same fallback to "0" for the literal "null",
					// empty or null values.
					String sendPrice = merchant.getSendprice();
					if("null".equals(sendPrice)||"".equals(sendPrice) ||sendPrice == null){
						sendPrice = "0";
					}
					
					holder1.merchant_title.setText(merchant.getS_Name());
					holder1.merchant_left.setText(context.getResources().getString(R.string.send_price)+sendPrice);
				}
				//第二个
				if(list!=null&&list.size()==2){
					final Goods goods2 = list.get(1);
					final Merchant merchant1 =goods2.getMerchant();
					// The second entry picks goods or merchant on its own; a merchant second entry
					// switches the whole row to the merchant halves.
					if(merchant1==null||merchant1.getS_id()==null||"".equals(merchant1.getS_id())){
						if(goods2.getId()!=null&&!"".equals(goods2.getId())){
							itemTwoSecond.setVisibility(View.VISIBLE);
							merchant_itemTwoSecond.setVisibility(View.GONE);
							ImageLoader.getInstance().loadImage(goods2.getImageUrl(), Constant.imageOptions, new SimpleImageLoadingListener(){
								@Override
								public void onLoadingComplete(String imageUri, View view,
										Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
									holder1.image2.setImageBitmapAnim(loadedImage);
								}
							});
							holder1.name2.setText(goods2.getName());
							holder1.price2.setText(context.getResources().getString(R.string.RMB)+goods2.getPrice());

							itemTwoSecond.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context,
											OblatiaGoodsDetialActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("id", goods2.getId());
									intent.putExtras(bundle);
									context.startActivity(intent);
								}
							});
							
							holder1.addcart2.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									mImageView = (ImageView) v.getTag();
									addCart(goods2.getId());
								}
							});
							// Same availability rule as the first entry, applied to the right
							// button.
							if((goods2.goods_storage != null && Integer.parseInt(goods2.goods_storage) <= 0) 
									|| "1".equalsIgnoreCase(goods2.iszping)   || !"1".equalsIgnoreCase(goods2.goods_state)){
								holder1.addcart2.setBackgroundResource(R.drawable.goodsaddcartgray);
								holder1.addcart2.setClickable(false);
							}else{
								holder1.addcart2.setBackgroundResource(R.drawable.goodsaddcartred);
								holder1.addcart2.setClickable(true);
							}
						}
					}else{
						merchant_itemTwoFirst.setVisibility(View.VISIBLE);
						merchant_itemTwoSecond.setVisibility(View.VISIBLE);
						itemTwoFirst.setVisibility(View.GONE);
						itemTwoSecond.setVisibility(View.GONE);
						// The right merchant card opens the second entry's store, not the first's,
						// which is why merchant1 is captured separately.
						merchant_itemTwoSecond.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,
										MyStoreActivity.class);
								intent.putExtra("merchant_id", merchant1.getS_id());
								intent.putExtra("from_legou", true);
								intent.putExtra("s_state", merchant1.getS_State());
								context.startActivity(intent);
							}
						});
						
						if("0".equals(merchant1.getIf_online())){
							holder1.merchant_imagefu2.setVisibility(View.GONE);
						}else{
							holder1.merchant_imagefu2.setVisibility(View.VISIBLE);
						}
						if("0".equals(merchant1.getS_Auth())){
							holder1.merchant_imageren2.setVisibility(View.GONE);
						}else{
							holder1.merchant_imageren2.setVisibility(View.VISIBLE);
						}
						if("0".equals(merchant1.getIf_bill())){
							holder1.merchant_imagepiao2.setVisibility(View.GONE);
						}else{
							holder1.merchant_imagepiao2.setVisibility(View.VISIBLE);
						}
						
						ImageLoader.getInstance().loadImage(merchant1.getS_Image(), Constant.imageOptions, new SimpleImageLoadingListener(){
							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
								holder1.merchant_imager2.setImageBitmapAnim(loadedImage);
							}
						});
						
						// The second merchant's delivery price gets the same fallback to "0".
						String sendPrice = merchant1.getSendprice();
						if("null".equals(sendPrice)||"".equals(sendPrice) ||sendPrice == null){
							sendPrice = "0";
						}
						
						holder1.merchant_title2.setText(merchant1.getS_Name());
						holder1.merchant_left2.setText(context.getResources().getString(R.string.send_price)+sendPrice);
					}
				}
				// The left goods half always opens the first entry's detail; when the row shows
				// merchants this half is hidden, so the listener cannot fire.
				itemTwoFirst.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								OblatiaGoodsDetialActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("id", goods.getId());
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * Clears parent and adds count star images, each sized to wrap its content; a count of zero or
	 * less leaves parent empty.
	 */
	public void addStars(ViewGroup parent, int count) {
		parent.removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView img = new ImageView(context);
			img.setImageResource(R.drawable.star);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			img.setLayoutParams(params);
			parent.addView(img);
		}
	}

	/**
	 * Logged-in users start an add-to-cart request for one unit; everyone else is sent to the
	 * login screen with isHome set to true.
	 */
	private void addCart(String goodsId) {
		if(User.getUser().isLogin()){
			AddShopingCar addShopingCar = new AddShopingCar();
			addShopingCar.execute(goodsId,"1");
	   }else{
			Intent intent = new Intent(context,
					OblatiaMembersLoginActivity.class);
			
			   Bundle bundle = new Bundle();
			   bundle.putBoolean("isHome", true);
			    intent.putExtras(bundle);
			context.startActivity(intent);
	   }
	}

	/**
	 * Cart-add endpoint read by AddShopingCar.doInBackground.
	 */
	String url = "https://mall.example/mobile/index.php?act=member_cart&op=cart_add";

	/**
	 * Expects the goods id in args[0] and the quantity in args[1]. The response is kept in the
	 * json field and doInBackground returns null, so onPostExecute reads the field rather than its
	 * result parameter.
	 */
	class AddShopingCar extends AsyncTask<String, String, String> {
		private JSONObject json;
		private String quantity;

		protected String doInBackground(String... args) {
			// The user's token goes out as the "key" parameter to identify the cart owner.
			String key = User.getUser().getToken();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
	
			params.add(new BasicNameValuePair("key", key));
			//要购买的数量
			params.add(new BasicNameValuePair("quantity", args[1]));
			//加入购物车商品ID
			params.add(new BasicNameValuePair("goods_id", args[0]));
			JSONParser jParser = new JSONParser();
			quantity = args[1];
			// 提交到服务端
			json = jParser.makeHttpRequest(url, "POST", params);

			return null;
		}

		protected void onPostExecute(String result) {
			if (json == null) {
				Log.e("shoppinginfo", "the return info is null");
			}else{
				Log.e("shoppinginfo", "the return info is " + json);
				try {
					// A JSON object under "datas" is treated as a possible error: its "error" text
					// is shown as a toast, and an object without "error" ends here silently. Any
					// other type under "datas" counts as success and starts GetNum. A response
					// with no "datas" throws JSONException, which is caught and printed.
					if(json.get("datas") instanceof JSONObject){
						JSONObject jsonObject = json.getJSONObject("datas");
						if(jsonObject.has("error")){
							String error = jsonObject.getString("error");
							Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
						}
					}else{
						GetNum getnum = new GetNum();
						getnum.execute();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Posts the user's token to the cart-count endpoint, stores the returned count in
	 * ActivityHolder.num and then starts the add animation from mImageView.
	 */
	class GetNum extends AsyncTask<String, String, String> {
		private JSONObject json;
		/**
		 * The parameter list belongs to each task instance; an AsyncTask can run only once, so the
		 * token is never added twice to the same list.
		 */
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		protected String doInBackground(String... args) {

			String key = User.getUser().getToken();

			params.add(new BasicNameValuePair("key", key));

			// 获得服务端数据
			JSONParser jParser = new JSONParser();
			String url = "https://mall.example/mobile/index.php?act=member_cart&op=get_cartnum";
			json = jParser.makeHttpRequest(url, "POST", params);

			return null;
		}

		protected void onPostExecute(String result) {
			if (json != null) {
				try {
					// getString also turns a numeric "datas" into its text, so a count sent as 3
					// is stored as "3".
					String shopnum = json.getString("datas");
					ActivityHolder.num = shopnum;
					context.startAddAnimation(mImageView);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * One holder class for both layouts: single mode fills R1, R2 and the star and merchant
	 * fields, while two-column mode fills the numbered and merchant_ fields; fields not used by a
	 * layout stay null.
	 */
	class ViewHolder {
		RelativeLayout R1;
		RelativeLayout R2;
		FadeImageView image;
		FadeImageView image2;
		TextView name;
		TextView name2;
		TextView price;
		TextView num;
		TextView sellnum;
		TextView price2;
		LinearLayout stars;
		TextView ac;
		View addcart;
		View addcart1;
		View addcart2;
		DiamondsImageView merchant_image;
		TextView merchant_name;
		ImageView star1,star2,star3,star4,star5,imagefu,imageren,imagepiao;
		TextView xssum,qsprice,sendPrice,songtime,evalnum;
		MyListView activeList;
		LinearLayout activelistline,xxz,yyz,activelistlayout;
		ImageView zheizhao;
		
		FadeImageView merchant_imager,merchant_imager2;
		TextView merchant_title,merchant_title2,merchant_left,merchant_left2;
		ImageView merchant_imagefu,merchant_imageren,merchant_imagepiao,merchant_imagefu2,merchant_imageren2,merchant_imagepiao2;
	}

}
