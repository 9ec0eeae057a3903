/*
 * Lists search keywords, either hot words or past searches depending on the flag given at
 * construction, and runs a goods search when one is tapped. A tap puts a new keyword at the front
 * of the shared SearchHistory list and stores it in the database through an ORMLite DAO. It then
 * opens the goods list activity with the keyword.
 */
package com.oblatia.xylg.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.SItem;
import com.oblatia.xylg.ui.goods.OblatiaGoodsListActivity;
import com.oblatia.xylg.utils.DataHelper;
import com.oblatia.xylg.utils.SearchHistory;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class ShistoryAdapter extends BaseAdapter{

	private static final String URL = "http://shop.example/mobile/index.php?act=goods&op=goods_list&keyword=";
	
	private Context context;
	private List<String> list;
	private boolean mHot;
	public ShistoryAdapter(Context context,List<String> list,boolean bHot) {
		super();
		this.context = context;
		this.list = list;
		mHot = bHot;
	}

	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final String s = list.get(position);
		LayoutInflater inflater = LayoutInflater.from(context);
		// A fresh row is inflated on every call and convertView is not used; mHot picks which
		// layout.
		View root;
		if(mHot){
			root = inflater.inflate(R.layout.layout_search_item, null);
		}else{
			root = inflater.inflate(R.layout.layout_search_history_item, null);
		}
		TextView t = (TextView) root.findViewById(R.id.text);
		t.setText(s);
		t.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context,OblatiaGoodsListActivity.class);
				Bundle b = new Bundle();
				b.putString("keyword", s);
				b.putBoolean("isSearch", true);
				i.putExtras(b);
				boolean isContained = false;
				for(String s1 : SearchHistory.histories){
					if(s1.equals(s)){
						isContained = true;
						break;
					}
				}
				if(!isContained){
					// Reversing, appending and reversing again puts the keyword at the front: [a,
					// b] becomes [b, a], then [b, a, c], then [c, a, b].
					Collections.reverse(SearchHistory.histories);
					SearchHistory.histories.add(s);
					Collections.reverse(SearchHistory.histories);
				}
				//保存至数据库
				try {
					// A row is written on every tap, whether or not the keyword was already in the
					// history; a SQLException is printed and the search still starts.
					Dao<SItem, String> dao = DataHelper.getHelper(ShistoryAdapter.this.context.getApplicationContext()).getDao(SItem.class);
					SItem t = new SItem();
					t.setContent(s);
					dao.create(t);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				context.startActivity(i);
			}
		});
		return root;
	}

}
