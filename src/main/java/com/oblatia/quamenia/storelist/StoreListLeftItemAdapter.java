/*
 * Turns the shared category list into rows for the category popup and marks the row whose id
 * matches the given key. A click sends the row's name and id as what=1 to mHandler, then what=2 to
 * mHandler2, which the popup sets up to dismiss itself.
 */
package com.oblatia.quamenia.storelist;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblatia.quamenia.R;
import com.oblatia.quamenia.entity.RestaurantClassify;
import com.oblatia.quamenia.util.Constant;
import com.oblatia.quamenia.view.DiamondsImageView;

import java.util.List;

public class StoreListLeftItemAdapter extends BaseAdapter {

	/**
	 * Public and static; the what=1 click message goes to whichever handler was assigned here
	 * last.
	 */
	public static Handler mHandler = new Handler();
	
	public static Handler mHandler2 = new Handler();
	
	private List<RestaurantClassify> merchantRuleList;

	private Activity activity;
	
	/**
	 * Reassigned on every getView call, so these view fields point only at the most recently built
	 * row.
	 */
	private TextView name;
	
	private TextView duihao;
	
	private String keysl;
	
	private LinearLayout fatherliner;
	
	private DiamondsImageView image;

	public StoreListLeftItemAdapter(){
		
	}
	
	public StoreListLeftItemAdapter(Activity activity, List<RestaurantClassify> merchantRuleList,String keysl) {
		this.activity = activity;
		this.merchantRuleList = merchantRuleList;
		this.keysl = keysl;
	}

	@Override
	public int getCount() {
		return this.merchantRuleList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.merchantRuleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Always 0, so ids cannot tell rows apart; use positions instead.
		return 0;
	}

	@Override
	public View getView(int location, View view, ViewGroup parent) {
		
		LayoutInflater inflater = LayoutInflater.from(activity);
		
		// Inflates a new row on each call and ignores the recycled view passed in.
		view = inflater.inflate(R.layout.layout_storelist_left_item, null);
		
		final RestaurantClassify merchantRule = merchantRuleList.get(location);
		
		name = (TextView) view.findViewById(R.id.name);
		name.setText(merchantRule.getMc_name());
		name.setTextColor(Color.RED);
		
		image = (DiamondsImageView) view.findViewById(R.id.image);
		// The synthetic "all" entry uses a bundled drawable as its background; every other row
		// loads from apppaths through the shared ImageLoader options.
		if("all".equals(merchantRule.getMc_id())){
			int ic = R.drawable.home_ctfl_all;
			Drawable d = activity.getResources().getDrawable(ic);
	        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
	        image.setBackground(d);
		}else{
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(merchantRule.getApppaths(), image, Constant.imageOptions);
		}
		
		duihao = (TextView) view.findViewById(R.id.duihao);
		// The row whose id equals the key keeps its check view and red name, e.g. with key "all"
		// only the first row stays red. The other rows hide it and take the colour resource
		// instead.
		if(!keysl.equals(merchantRule.getMc_id())){
			duihao.setVisibility(View.GONE);
			name.setTextColor(activity.getResources().getColor(R.color.takeout_textcolor_4c));
		}
		
		fatherliner = (LinearLayout) view.findViewById(R.id.fatherliner);
		fatherliner.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				Message msg = new Message();
				Bundle data = new Bundle();
				msg.what = 1;
				data.putString("mcname", merchantRule.getMc_name());
				data.putString("keysl", merchantRule.getMc_id());
				msg.setData(data);
				mHandler.sendMessage(msg);
				
				Message msg2 = new Message();
				Bundle data2 = new Bundle();
				msg2.what = 2;
				data2.putString("keysl", merchantRule.getMc_id());
				// Message 2 carries the same bundle as message 1, so the popup's handler still
				// finds keysl set to the clicked id.
				msg2.setData(data);
				mHandler2.sendMessage(msg2);
				
			}
		
		});
		
		return view;
	}

}
