/*
 * Backs a list of second-level categories where each row shows a title, a colored dot and a nested
 * grid of that category's children, filled by Grid4Adapter. A tap on a row and a tap on a grid
 * cell are routed the same way. An entry whose is_link is "1" opens the merchant store when the
 * user is logged in and the login screen otherwise. Any other entry opens the goods list for its
 * goods id. Rows are recycled through a ViewHolder kept in the view's tag, while listeners and the
 * grid adapter are set again on every bind.
 */
package com.oblatia.xylg.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblatia.quamenia.mystore.MyStoreActivity;
import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.Classify;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.goods.OblatiaGoodsListActivity;
import com.oblatia.xylg.ui.members.OblatiaMembersLoginActivity;
import com.oblatia.xylg.ui.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类二级导航
 */
public class ClassifySecdAdapter extends BaseAdapter {
	
	/**
	 * Dot backgrounds cycle by position modulo 3, so positions 0, 1, 2 and 3 get green, yellow,
	 * blue and green.
	 */
	private int[] mOvalArray = {com.oblatia.xylg.R.drawable.oval_green,com.oblatia.xylg.R.drawable.oval_yellow,com.oblatia.xylg.R.drawable.oval_blue};
	
	private Context mContext;
	/**
	 * Held by reference, so the count and items follow whatever this list contains when the list
	 * view asks.
	 */
	private List<Classify> mClassifyList;
	private LayoutInflater mInflater ;
	
	public ClassifySecdAdapter(Context context,List<Classify> classifyList){
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mClassifyList = classifyList;
	}

	@Override
	public int getCount() {
		return mClassifyList.size();
	}

	@Override
	public Object getItem(int position) {
		return mClassifyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so the click listener below acts on the entry bound in this call, not on whatever
		// the row shows later.
		final Classify tClass = mClassifyList.get(position);
		
		ViewHolder holder = null;
		
		if (convertView == null) {
			convertView = mInflater.inflate(
					com.oblatia.xylg.R.layout.layout_fenlei_second_item, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(com.oblatia.xylg.R.id.title);
			holder.content = (MyGridView) convertView.findViewById(com.oblatia.xylg.R.id.content);
			holder.oval = convertView.findViewById(com.oblatia.xylg.R.id.oval);
			// The dot color is chosen only when a row is inflated, so a recycled row keeps the
			// color of the position it was first built for.
			holder.oval.setBackground(mContext.getResources().getDrawable(mOvalArray[position % mOvalArray.length]));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.text.setText(tClass.getGoodsName());
		// A new listener is set on each bind, replacing the one for the entry this recycled row
		// showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Store link: a logged-out user goes to login with isHome set, and a logged-in
				// user opens the merchant's store.
				if("1".equals(tClass.getis_link())){
					if (!User.getUser().isLogin()) {
				    	Intent i = new Intent(mContext, OblatiaMembersLoginActivity.class);
				    	Bundle b = new Bundle();
				    	b.putBoolean("isHome", true);
				    	i.putExtras(b);
				    	mContext.startActivity(i);
					}else {
						Intent intent = new Intent(mContext, MyStoreActivity.class);
						intent.putExtra("from_legou", true);
			    		intent.putExtra("merchant_id", tClass.getmerchant_id());
			    		
			    		// gc_id is attached only for a real category id; null, the text "null" and
			    		// "0" all leave the extra out.
			    		if(tClass.getleibie_id() != null && !"null".equals(tClass.getleibie_id()) && !"0".equals(tClass.getleibie_id())){
			    			intent.putExtra("gc_id", tClass.getleibie_id());
			    		}
			    		mContext.startActivity(intent);
					}
					
				}else{
					// Entries that are not store links open the goods list keyed by the entry's
					// goods id.
					Intent i = new Intent(mContext,OblatiaGoodsListActivity.class);
					Bundle b = new Bundle();
					b.putString("id", tClass.getGoodsId());
					i.putExtras(b);
					mContext.startActivity(i);
				}
				
			}
		});
		
		// A missing child list becomes an empty one, so the grid adapter and the item click
		// handler never index null; the grid then shows no cells.
		final List<Classify> childList = tClass.getChildList() == null ? new ArrayList<Classify>() : tClass.getChildList();
		
		//构造适配器
		Grid4Adapter adapter = new Grid4Adapter(mContext, childList);
		
		// A fresh Grid4Adapter is built on every bind because each row carries its own child list.
		holder.content.setAdapter(adapter);
		
		holder.content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same routing as the row click, applied to the tapped child; position here is the
				// grid cell and shadows the row position.
				if("1".equals(childList.get(position).getis_link())){
					if (!User.getUser().isLogin()) {
				    	Intent i = new Intent(mContext, OblatiaMembersLoginActivity.class);
				    	Bundle b = new Bundle();
				    	b.putBoolean("isHome", true);
				    	i.putExtras(b);
				    	mContext.startActivity(i);
					}else {
						Intent intent = new Intent(mContext, MyStoreActivity.class);
						intent.putExtra("from_legou", true);
			    		intent.putExtra("merchant_id", childList.get(position).getmerchant_id());
			    		
			    		if(childList.get(position).getleibie_id() != null && !"null".equals(childList.get(position).getleibie_id()) && !"0".equals(childList.get(position).getleibie_id())){
			    			intent.putExtra("gc_id", childList.get(position).getleibie_id());
			    		}
			    		mContext.startActivity(intent);
					}
				}else {
					Intent i = new Intent(mContext,OblatiaGoodsListActivity.class);
					Bundle b = new Bundle();
					b.putString("id", childList.get(position).getGoodsId());
					i.putExtras(b);
					mContext.startActivity(i);
				}
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		TextView text;
		MyGridView content;
		View oval;
	}

}
