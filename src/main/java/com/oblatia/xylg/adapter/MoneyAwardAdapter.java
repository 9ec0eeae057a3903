/*
 * Shows one row per reward record with the user name, reward rule, reward content, a state label
 * and a formatted deal time. getView reuses recycled rows through a ViewHolder tag. It translates
 * the raw state code with getState and formats the time through TimeUtils.convertTime.
 */
package com.oblatia.xylg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.MoneyAwardItem;
import com.oblatia.xylg.utils.TimeUtils;

import java.util.List;

public class MoneyAwardAdapter extends BaseAdapter{

	private Context context;
	private List<MoneyAwardItem> sList;
	public MoneyAwardAdapter(Context context,List<MoneyAwardItem> sList) {
		super();
		this.context = context;
		this.sList = sList;
	}

	@Override
	public int getCount() {
		return sList.size();
	}

	@Override
	public Object getItem(int position) {
		return sList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids do not tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MoneyAwardItem s = sList.get(position);
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewHolder holder = null;
		// Child views are looked up once per inflated row and cached in its tag; recycled rows
		// reuse them.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_members_moneyreaward_item, null);
			holder = new ViewHolder();
			holder.userName = (TextView) convertView.findViewById(R.id.userName);
			holder.rewardRule = (TextView) convertView.findViewById(R.id.rewardRule);
			holder.rewardContent = (TextView) convertView.findViewById(R.id.rewardContent);
			holder.rewardstate = (TextView) convertView.findViewById(R.id.rewardstate);
			holder.dealTime = (TextView) convertView.findViewById(R.id.dealTime);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.userName.setText(s.getUserName());
		holder.rewardRule.setText(s.getRewardRule());
		holder.rewardContent.setText(s.getRewardContent());
		holder.rewardstate.setText(getState(s.getRewardstate()));
		holder.dealTime.setText(TimeUtils.convertTime(s.getDealTime()));
		
		return convertView;
	}
	
	/**
	 * Maps the state code "1", "2" or "0" to its localized label; any other code yields an empty
	 * label.
	 */
	private String getState(String s){
		if(s.equals("1")){
			return context.getResources().getString(R.string.award_already);
		} else if(s.equals("2")){
			return context.getResources().getString(R.string.award_not_already);
		} else if(s.equals("0")){
			return context.getResources().getString(R.string.award_check);
		}
		return "";
	}
	 
	 /**
	  * Caches the five text views of one row.
	  */
	 class ViewHolder{
		 TextView userName;
		 TextView rewardRule;
		 TextView rewardContent;
		 TextView rewardstate;
		 TextView dealTime;
	 }
	

}
