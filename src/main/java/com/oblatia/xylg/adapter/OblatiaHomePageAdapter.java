/*
 * Builds the home page as a list of mixed rows, each HomeEntity picking one of five layouts by
 * entity type: banner image, three image tiles, a grid, a titled goods grid, or a flash-sale grid
 * with a countdown. Images load through Universal Image Loader, and every tap goes through type(),
 * which turns a type string and data string into an activity launch. A daemon Timer, started in
 * the constructor, sends message 9876 each second to a Handler that refreshes the countdown. The
 * countdown uses views and the sale entity stored while the flash-sale row was bound. stopTimer
 * cancels the ticks.
 */
package com.oblatia.xylg.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblatia.quamenia.mystore.MyStoreActivity;
import com.oblatia.xylg.R;
import com.oblatia.xylg.common.Constant;
import com.oblatia.xylg.entity.BaseEntity;
import com.oblatia.xylg.entity.Home1Entity;
import com.oblatia.xylg.entity.Home2Entity;
import com.oblatia.xylg.entity.HomeEntity;
import com.oblatia.xylg.entity.MiaoshaEntity;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.goods.OblatiaGoodsListActivity;
import com.oblatia.xylg.ui.members.OblatiaMembersLoginActivity;
import com.oblatia.xylg.ui.special.OblatiaSpecialActivity;
import com.oblatia.xylg.ui.view.FadeImageView;
import com.oblatia.xylg.ui.view.MyGridView;
import com.oblatia.xylg.ui.web.OblatiaWapActivity;
import com.oblatia.xylg.utils.ActivityHolder;
import com.oblatia.xylg.utils.TimeUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OblatiaHomePageAdapter extends BaseAdapter {

	private Context mContext;
	private List<HomeEntity> mObjectList;
	private LayoutInflater mInflater;
	/**
	 * Must equal the number of distinct layouts getItemViewType returns (0 to 4), so ListView
	 * keeps one recycle pool per layout.
	 */
	private final int TYPE_COUNT = 5;
	/**
	 * This field and the countdown fields below are written by getView/setMiaoSha and read on each
	 * tick. They stay null until a flash-sale row is bound, and until then ticks return early.
	 */
	private View miaoshaView;
	private View rl_miaoshacoverlayer;
	private TextView timeViewh;
	private TextView timeViewm;
	private TextView timeViews;
	private Timer timer;
	// 秒杀活动结束时间
	private MiaoshaEntity mMiaoshaEntity;
	
	/**
	 * Lets the first complete tick force one redraw and data refresh; later ticks only update
	 * text.
	 */
	private boolean bFirst = true;
	
	
	/**
	 * Handler() binds to the looper of the thread that constructs the adapter, so ticks update
	 * views there rather than on the timer thread.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9876:
				setRemainTimeView();
				break;
			}
			super.handleMessage(msg);
		}
	};
    
    /**
     * Scheduled once, in the constructor; a TimerTask cannot be scheduled a second time.
     */
    TimerTask task = new TimerTask() {
        public void run() {
            Message message = new Message();
            message.what = 9876;
            handler.sendMessage(message);
        }
    };
	
	public OblatiaHomePageAdapter(Context context, List<HomeEntity> jList) {
		mContext = context;
		mObjectList = jList;
		mInflater = LayoutInflater.from(context);
		// The first tick arrives one second after construction.
		startMiaoshaTick();
	}

	public int getCount() {
		// A null list gives zero rows instead of failing.
		return mObjectList != null ? mObjectList.size() : 0;
	}

	public Object getItem(int position) {
		return mObjectList != null ? mObjectList.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		HomeEntity json = mObjectList.get(position);
		// eHome1→0, eHome2→1, eHome3→2, eGoods→3, eMiaosha→4, any other type→-1.
		return (json.mEntityType == BaseEntity.EntityType.eHome1) ? 0: (json.mEntityType == BaseEntity.EntityType.eHome2) ? 1: (json.mEntityType == BaseEntity.EntityType.eHome3) ? 2: (json.mEntityType == BaseEntity.EntityType.eGoods) ? 3: (json.mEntityType == BaseEntity.EntityType.eMiaosha) ? 4: -1;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		HomeEntity json = mObjectList.get(position);
		int currentType = getItemViewType(position);
		if (currentType == 0) {
			// ListView hands back a convertView only from the same type's pool, so a non-null view
			// already has this layout.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.layout_home01, null , true);
			}
			setHome1(json, convertView);
		} else if (currentType == 1) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.layout_home02, null , true);
			}
			setHome2(json, convertView);
		} else if (currentType == 2) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.layout_home03, null , true);
			}
			setHome3(json, convertView);
		} else if (currentType == 3) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.layout_home_goods, null , true);
			}
			setGoods(json, convertView);
		} else if (currentType == 4){
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.layout_home_miaosha, null , true);
			}
			// Kept so the timer can enable or disable the flash-sale row.
			miaoshaView = convertView;
			setMiaoSha(json, convertView);
		}
		// The tag is overwritten with the position text; views are found again on every bind
		// instead of being cached.
		convertView.setTag(Integer.toString(position));
		if (convertView != null && convertView.getTag() != null) {
			Log.e("OblatiaHomePageAdapter position :", Integer.toString(position) + "  " + convertView.getTag().toString() + " type " + json.mEntityType + " convertView " + convertView.toString());
		}
		
		return convertView;
	}
	
	private int dp2px(int dp) {
		// Converts dp to pixels with the screen density, e.g. 200 dp at density 2.0 gives 400 px.
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
		return px;
	}

	private void setHome1(HomeEntity json, View root) {
		final ImageView imageView = (ImageView) root.findViewById(R.id.image);
		final Home1Entity entity = (Home1Entity) json.mEntities.get(0);
		final String image = entity.image;
		final String type = entity.type;
		final String data = entity.data;
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type(type, data);
			}
		});

		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		lp.height = dp2px(200);
		// The URL is stored on the view, and the load callback compares it by reference with the
		// URL captured for this bind. If the recycled view has since been bound to another entity,
		// the late bitmap is dropped.
		imageView.setTag(R.id.image, image);
		ImageLoader.getInstance().loadImage(image, Constant.imageOptions, new SimpleImageLoadingListener() {
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (imageView.getTag(R.id.image) != image) {
					return;
				}
				imageView.setImageBitmap(loadedImage);
				ViewGroup.LayoutParams lp = imageView.getLayoutParams();
				lp.height = dp2px(200);
			};
		});
	}

	private void setHome2(HomeEntity json, View root) {
		// Only the first entity is used; it carries type, data and image for one square tile and
		// two rectangles.
		Home2Entity j2 = (Home2Entity) json.mEntities.get(0);
		final String data1 = j2.square_data;
		final String data2 = j2.rectangle1_data;
		final String data3 = j2.rectangle2_data;
		final String type1 = j2.square_type;
		final String type2 = j2.rectangle1_type;
		final String type3 = j2.rectangle2_type;
		final String image1 = j2.square_image;
		final String image2 = j2.rectangle1_image;
		final String image3 = j2.rectangle2_image;
		final FadeImageView view1 = (FadeImageView) root.findViewById(R.id.i03);
		final FadeImageView view2 = (FadeImageView) root.findViewById(R.id.i04);
		final FadeImageView view3 = (FadeImageView) root.findViewById(R.id.i05);
		
		view1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type(type1, data1);
			}
		});
		view2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type(type2, data2);
			}
		});
		view3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("iamge3","the type is " + type3 + "  " + data3);
				type(type3, data3);
			}
		});

		view1.setTag(R.id.image, image1);
		ImageLoader.getInstance().loadImage(image1, Constant.imageOptions, new SimpleImageLoadingListener() {
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (view1.getTag(R.id.image) != image1) {
					return;
				}
				// Scaled to half the screen width by adapterImage before display.
				view1.setImageBitmap(adapterImage(loadedImage));
			};
		});
		view2.setTag(R.id.image, image2);
		ImageLoader.getInstance().loadImage(image2, Constant.imageOptions, new SimpleImageLoadingListener() {
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (view2.getTag(R.id.image) != image2) {
					return;
				}
				view2.setImageBitmap(adapterImage(loadedImage));
			};
		});
		view3.setTag(R.id.image, image3);
		ImageLoader.getInstance().loadImage(image3, Constant.imageOptions, new SimpleImageLoadingListener() {
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (view3.getTag(R.id.image) != image3) {
					return;
				}
				Bitmap re = adapterImage(loadedImage);
				view3.setImageBitmap(re);
				Log.e("image3 ","the image width is " + re.getWidth() + " " +re.getHeight());
			};
		});
	}

	private void setHome3(HomeEntity json, View root) {
		MyGridView gridView = (MyGridView) root.findViewById(R.id.homegrid);
		// A new grid adapter is created on every bind of this row.
		Grid3Adapter adapter = new Grid3Adapter(mContext, json.mEntities);
		gridView.setAdapter(adapter);
	}

	private void setGoods(HomeEntity json, View root) {
		MyGridView grid = (MyGridView) root.findViewById(R.id.goods);
		TextView  title = (TextView) root.findViewById(R.id.title);
		Grid2Adapter adapter = new Grid2Adapter(mContext, json.mEntities);
		grid.setAdapter(adapter);
		title.setText(json.mTitle);
	}

	private void setMiaoSha(HomeEntity json, View root) {
		MyGridView grid = (MyGridView) root.findViewById(R.id.miaosha);
		timeViewh = (TextView) root.findViewById(R.id.remaintimeh);
		timeViewm = (TextView) root.findViewById(R.id.remaintimem);
		timeViews = (TextView) root.findViewById(R.id.remaintimes);
		rl_miaoshacoverlayer = root.findViewById(R.id.miaoshacoverlayer);
		// The overlay consumes every touch, so while it is visible the sale grid beneath cannot be
		// tapped.
		rl_miaoshacoverlayer.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return true;
			}
		});
		// With no entities the grid and mMiaoshaEntity are left as they were.
		if(json.mEntities.size() > 0){
			root.setVisibility(View.VISIBLE);
			mMiaoshaEntity = (MiaoshaEntity) json.mEntities.get(0);
			MiaoShaAdapter adapter = new MiaoShaAdapter(mContext, json.mEntities);
			grid.setAdapter(adapter);
		} 
	}
	
	private void setRemainTimeView() {
		if(null == timeViewh || null == timeViewm || null == timeViews || null == mMiaoshaEntity ){
			return;
		}
		// A non-null result hides the overlay and shows two-digit fields, e.g. 5 minutes → "05". A
		// null result shows 00:00:00, disables the row and shows the overlay.
		Time time = TimeUtils.calTime(mMiaoshaEntity.end_time);
		if(time!=null){
			rl_miaoshacoverlayer.setVisibility(View.GONE);
			miaoshaView.setEnabled(true);
			timeViewh.setText(String.valueOf(String.format("%02d", time.hour)));
			timeViewm.setText(String.valueOf(String.format("%02d", time.minute)));
			timeViews.setText(String.valueOf(String.format("%02d", time.second)));
		} else {
			timeViewh.setText("00");
			timeViewm.setText("00");
			timeViews.setText("00");
			miaoshaView.setEnabled(false);
			rl_miaoshacoverlayer.setVisibility(View.VISIBLE);
		}
		// Runs once, on the first tick after every countdown view and the entity are present,
		// rebinding the whole list.
		if (bFirst) {
			bFirst = false;
			miaoshaView.invalidate();
			notifyDataSetChanged();
		}
	}
	
	private void startMiaoshaTick() {
		stopTimer();
		// A daemon timer does not keep the process alive; ticks start after 1 s and repeat every 1
		// s.
		timer = new Timer(true);
		timer.schedule(task, 1000L, 1000L);
	}
	
    public void stopTimer(){
    	if (timer != null) {
    		timer.cancel();
		}
    }

	/**
	 * Target width is half the screen width and height keeps the aspect ratio, less 10 px.
	 * Example: a 1080 px screen gives w 540, and a 300×200 bitmap gives 540/300 = 1.8, 1.8×200 =
	 * 360, final 540×350. mContext must be an Activity for the cast to succeed.
	 */
	private Bitmap adapterImage(Bitmap bitmap) {
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int width = mDisplayMetrics.widthPixels;
		int heightPixels = mDisplayMetrics.heightPixels;
		float density = mDisplayMetrics.density;
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		int w = width / 2;
		
		// scale to half the screen width, keeping the aspect ratio
		BigDecimal w1 = new BigDecimal(w);
		BigDecimal bw1 = new BigDecimal(bw);
		BigDecimal bh1 = new BigDecimal(bh);
		BigDecimal temp = w1.divide(bw1, 10, RoundingMode.HALF_DOWN);
		BigDecimal h1 = temp.multiply(bh1);
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h1.intValue() - 10 , true);
		
		return scaled;
	}
	
	/**
	 * Maps a type string to a screen, using data as its argument; an unknown type does nothing.
	 */
	private void type(String type, String data) {
		// 商品
		if (type.equals("keyword")) {
			String keyword;
			// A URL keeps only the text after its last '=', e.g. "…?keyword=tea" → "tea".
			if (data.startsWith("http")) {
				keyword = data.substring(data.lastIndexOf("=")+1);
			} else {
				keyword = data;
			}
			Intent intent = new Intent(mContext, OblatiaGoodsListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isSearch", true);
			bundle.putString("keyword", keyword);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		}
		// 专题
		else if (type.equals("special")) {
			Intent intent = new Intent(mContext, OblatiaSpecialActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", data);
			// The same data value serves as both id and title.
			bundle.putString("title", data);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		}
		// 浏览网址
		else if (type.equals("url")) {
			Intent intent = new Intent(mContext, OblatiaWapActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", data);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		}
		// 商品列表
		else if (type.equals("cateid")) {
			Intent intent = new Intent(mContext, OblatiaGoodsListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", data);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		}
		// 允许换购
		else if (type.equals("give")) {
			Intent intent = new Intent(mContext, OblatiaGoodsListActivity.class);
			Bundle bundle = new Bundle();
			// Gift listing always opens with gid "1", whatever data holds.
			bundle.putString("gid", "1");
			bundle.putBoolean("isgift", true);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		}
		// 外卖
		else if (type.equals("waimai")) {
			// Without a login, the login screen opens from ActivityHolder.PARENT with request code
			// 0 and nothing else happens.
			if(!User.getUser().isLogin()) {
				Intent intent1 = new Intent(ActivityHolder.PARENT,OblatiaMembersLoginActivity.class);
        		Bundle bundle1 = new Bundle();
        		bundle1.putBoolean("isHome", true);
        		intent1.putExtras(bundle1);
        		ActivityHolder.PARENT.startActivityForResult(intent1, 0);
			} else {
				Intent intent = new Intent(ActivityHolder.PARENT,MyStoreActivity.class);
				// "12,34" gives merchant_id "12" and gc_id "34". The -1 limit keeps an empty
				// trailing field, so "12," gives gc_id "".
				if(data.contains(",")) {
					intent.putExtra("merchant_id", data.split(",", -1)[0]);
					intent.putExtra("gc_id", data.split(",", -1)[1]);
				} else {
					intent.putExtra("merchant_id", data);
				}
				intent.putExtra("from_legou", true);
				intent.putExtra("s_state", "1");
				ActivityHolder.PARENT.startActivity(intent);
			}
		}
	}

}
