/*
 * Turns the shared offer list into rows for the offers popup. It puts an icon beside the name for
 * known activity ids and highlights the row matching the given key. A click sends what=1 with name
 * and id to mHandler, then what=2 to mHandler2, which the popup uses to dismiss itself.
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

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.entity.SpecialOffer;

import java.util.List;

public class StoreListRightItemAdapter extends BaseAdapter {

	/**
	 * Public and static; the what=1 click message goes to whichever handler was assigned here
	 * last.
	 */
	public static Handler mHandler = new Handler();
	
	public static Handler mHandler2 = new Handler();

	private List<SpecialOffer> specialOfferList;

	private Activity activity;
	
	/**
	 * Reassigned on every getView call, so these view fields point only at the latest row.
	 */
	private TextView name;
	
	private TextView duihao;
	
	private String keysl;
	
	private LinearLayout fatherliner;

	public StoreListRightItemAdapter(){
		
	}
	
	public StoreListRightItemAdapter(Activity activity, List<SpecialOffer> specialOfferList,String keysl) {
		this.activity = activity;
		this.specialOfferList = specialOfferList;
		this.keysl = keysl;
	}

	@Override
	public int getCount() {
		return this.specialOfferList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.specialOfferList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Always 0; rows are told apart only by position.
		return 0;
	}

	@Override
	public View getView(int location, View view, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(activity);

		// Inflates a new row on each call and ignores the recycled view.
		view = inflater.inflate(R.layout.layout_storelist_right_item, null);
		
		final SpecialOffer specialOffer = specialOfferList.get(location);
		
		name = (TextView) view.findViewById(R.id.name);
		name.setText(specialOffer.getActivity_name());
		
		// 按活动编号选择图标
		int iconRes = -1;
		if("1".equals(specialOffer.getActivity_id())){
			iconRes = R.drawable.takeout_active_shou;
		}else if("2".equals(specialOffer.getActivity_id())){
			iconRes = R.drawable.takeout_active_man;
		}else if("4".equals(specialOffer.getActivity_id())){
			iconRes = R.drawable.takeout_active_you;
		}else if("5".equals(specialOffer.getActivity_id())){
			iconRes = R.drawable.takeout_active_miao;
		}else if("6".equals(specialOffer.getActivity_id())){
			iconRes = R.drawable.takeout_active_zhe;
		}else if("7".equals(specialOffer.getActivity_id())){
			iconRes = R.drawable.takeout_active_mian;
		}
		if(iconRes >= 0){
			int ic = iconRes;
			Drawable d = activity.getResources().getDrawable(ic);
			/// 这一步必须要做,否则不会显示.
	        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			name.setCompoundDrawables(d, null, null, null);
		}else{
			// Clears the drawables so rows without a matching id show no icon.
			name.setCompoundDrawables(null, null, null, null);
		}
		name.setTextColor(Color.RED);
		
		duihao = (TextView) view.findViewById(R.id.duihao);
		// Only the row whose id equals the key keeps the check view and red name; every other row
		// hides it and turns black.
		if(!keysl.equals(specialOffer.getActivity_id())){
			duihao.setVisibility(View.GONE);
			name.setTextColor(Color.BLACK);
		}
		
		fatherliner = (LinearLayout) view.findViewById(R.id.fatherliner);
		fatherliner.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				Message msg = new Message();
				Bundle data = new Bundle();
				msg.what = 1;
				data.putString("mcname", specialOffer.getActivity_name());
				data.putString("keysl", specialOffer.getActivity_id());
				msg.setData(data);
				mHandler.sendMessage(msg);
				
				Message msg2 = new Message();
				Bundle data2 = new Bundle();
				msg2.what = 2;
				data2.putString("keysl", specialOffer.getActivity_id());
				// Message 2 carries the same bundle as message 1, so keysl there is the clicked
				// id.
				msg2.setData(data);
				mHandler2.sendMessage(msg2);
				
			}
		
		});

		return view;
	}

}
