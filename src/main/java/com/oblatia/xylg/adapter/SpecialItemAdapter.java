/*
 * Shows a list of goods with image, name, price and struck-through market price, opening the
 * detail screen when a row is tapped. The row's add-to-cart button posts the goods id with
 * quantity 1 when the user is logged in, or opens the login screen otherwise. A successful add
 * chains AddShopingCar into GetNum, which stores the cart count in ActivityHolder.num and starts
 * the host activity's add animation. The button click keeps the row's image in mImageView, which
 * GetNum reads later, so the last tapped row's image is the one animated.
 */
package com.oblatia.xylg.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblatia.xylg.R;
import com.oblatia.xylg.common.Constant;
import com.oblatia.xylg.entity.Goods;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.goods.OblatiaGoodsDetialActivity;
import com.oblatia.xylg.ui.home.OblatiaHomeActivity;
import com.oblatia.xylg.ui.members.OblatiaMembersLoginActivity;
import com.oblatia.xylg.ui.special.OblatiaSpecialActivity;
import com.oblatia.xylg.ui.view.FadeImageView;
import com.oblatia.xylg.utils.ActivityHolder;
import com.oblatia.xylg.utils.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialItemAdapter extends BaseAdapter{
	private List<Goods> goodsList;
	private Context context;
	private boolean isHome;
	/**
	 * Shared between the click handler and GetNum; a newer tap overwrites it before an earlier add
	 * finishes.
	 */
	private ImageView mImageView = null;
	String url = "http://shop.example/mobile/index.php?act=member_cart&op=cart_add";
	public void setHome(boolean home) {
		this.isHome = home;
	}
	public SpecialItemAdapter(Context c, List<Goods> goodsList){
		this.context = c;
		this.goodsList = goodsList;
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
		 LayoutInflater inflate = LayoutInflater.from(context);
		 final Goods goods = goodsList.get(position);
		 Holder holder;
		 if(convertView == null){
			 convertView = inflate.inflate(R.layout.layout_special_item, null);
			 FadeImageView image = (FadeImageView)convertView.findViewById(R.id.image);
			 TextView title = (TextView)convertView.findViewById(R.id.title);
			 TextView price = (TextView)convertView.findViewById(R.id.left);
			 TextView mprice = (TextView)convertView.findViewById(R.id.right);
			 View addcart = convertView.findViewById(R.id.addcart);
			 holder = new Holder();
			 holder.image = image;
			 holder.title = title;
			 holder.price = price;
			 holder.mprice = mprice;
			 holder.addcart = addcart;
			 convertView.setTag(holder);
		 }else{
			 holder = (Holder)convertView.getTag();
		 }
		 
		 // Final copies let the async image callback check whether this view still shows the same
		 // goods.
		 final Holder boundHolder = holder;
		 final String boundUri = goods.getImage();
		 holder.image.setTag(R.id.image, boundUri);
		 
		 ImageLoader.getInstance().loadImage(goods.getImage(), Constant.imageOptions, new SimpleImageLoadingListener(){
			 @Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				// Identity check against the string stored at bind time: if the view was recycled
				// for another row, the tag holds a different object and the late bitmap is
				// dropped.
				if(boundHolder.image.getTag(R.id.image) == boundUri){
					boundHolder.image.setImageBitmap(loadedImage);
				}
			}
		 });
		 holder.title.setText(goods.getName());
		 holder.price.setText(context.getResources().getString(R.string.RMB)+goods.getPrice());
		 holder.mprice.setText(context.getResources().getString(R.string.RMB)+goods.getmPrice());
		 // Strikes through the market price so it reads as the pre-discount amount.
		 holder.mprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		 // The button carries its row's image so the click handler can hand it to the animation.
		 holder.addcart.setTag(holder.image);
		 convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context,OblatiaGoodsDetialActivity.class);
				Bundle b = new Bundle();
				// The detail screen is keyed only by the goods id.
				b.putString("id", goods.getId());
				i.putExtras(b);
				context.startActivity(i);
			}
		});
		 holder.addcart.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mImageView = (ImageView) v.getTag();
					addCart(goods.getId());
				}
			});
		 // Out of stock (storage zero or below) or iszping equal to "1" greys out the button. A
		 // null goods_storage counts as in stock; a non-numeric one throws.
		 if((goods.goods_storage != null && Integer.parseInt(goods.goods_storage) <= 0) || "1".equalsIgnoreCase(goods.iszping)){
			 holder.addcart.setBackgroundResource(R.drawable.goodsaddcartgray);
			 // Set after setOnClickListener, which would otherwise make the view clickable again.
			 holder.addcart.setClickable(false);
		 }else{
			 holder.addcart.setBackgroundResource(R.drawable.goodsaddcartred);
			 holder.addcart.setClickable(true);
		 }
		 return convertView;
	}
	
	class Holder{
		 FadeImageView image;
		 TextView title;
		 TextView price;
		 TextView mprice;
		 View addcart;
	}
	
	private void addCart(String goodsId){
		if(User.getUser().isLogin()){
			AddShopingCar task = new AddShopingCar();
			// Each tap adds exactly one unit.
			task.execute(goodsId,"1");
		}else{
			Intent i = new Intent(context,OblatiaMembersLoginActivity.class);
			Bundle b = new Bundle();
			// The login screen receives isHome true regardless of the adapter's own isHome flag.
			b.putBoolean("isHome", true);
			i.putExtras(b);
			context.startActivity(i);
		}
	}
	
	
	class AddShopingCar extends AsyncTask<String, String, String>{
		private JSONObject json;
		private String quantity;
		@Override
		protected String doInBackground(String... args) {
		
			String key = User.getUser().getToken();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("key",key));
			// Quantity and goods id come positionally from addCart's execute call.
			params.add(new BasicNameValuePair("quantity",args[1]));
			params.add(new BasicNameValuePair("goods_id", args[0]));
			JSONParser parser = new JSONParser();
			quantity = args[1];
			json = parser.makeHttpRequest(url, "POST", params);
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// A null response is only logged; the user sees nothing.
			if(json == null){
				Log.e("shoppinginfo", "the return info is null");
			}else{
				Log.e("shoppinginfo", "the return info is " + json);
				try {
					// An object datas with an error key shows that message; any other datas value
					// is taken as success and triggers the count refresh.
					if(json.get("datas") instanceof JSONObject){
						JSONObject j = json.getJSONObject("datas");
						if(j.has("error")){
							String error = j.getString("error");
							Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
						}
					}else{
						GetNum getNum = new GetNum();
						getNum.execute();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	class GetNum extends AsyncTask<String, String, String>{
		private JSONObject json;
		/**
		 * Filled in doInBackground, so each GetNum instance sends one key parameter.
		 */
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		@Override
		protected String doInBackground(String... args) {
			params.add(new BasicNameValuePair("key",User.getUser().getToken()));
			JSONParser parser = new JSONParser();
			json = parser.makeHttpRequest("http://shop.example/mobile/index.php?act=member_cart&op=get_cartnum", "POST", params);
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			if(json != null){
				try {
					// The whole datas value is stored as the cart count string for other screens
					// to read.
					String shopnum = json.getString("datas");
					ActivityHolder.num = shopnum;
					// Only these two host activities run the add animation; under any other
					// context the count is still stored but nothing animates.
					if(context instanceof OblatiaSpecialActivity){
						((OblatiaSpecialActivity)context).startAddAnimation(mImageView);
					}else if(context instanceof OblatiaHomeActivity){
						((OblatiaHomeActivity)context).startAddAnimation(mImageView);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	
}
	
	
}
