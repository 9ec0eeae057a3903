/*
 * Shows search keywords as tappable text rows, using either the hot-keyword layout or the history
 * layout depending on the flag given at construction. A tap first puts the keyword at the front of
 * the shared in-memory SearchHistory.histories list if it is not already there. It then inserts an
 * SItem row through the ORMLite DAO from DataHelper and opens SearchResultListActivity with the
 * keyword and isSearch set to true.
 */
package com.oblatia.quamenia.storelist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.oblatia.quamenia.R;
import com.oblatia.quamenia.entity.SItem;
import com.oblatia.quamenia.entity.SearchHistory;
import com.oblatia.quamenia.util.DataHelper;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class ShistoryAdapter extends BaseAdapter{
	private static final String URL = "http://shop.example/mobile/index.php?act=goods&op=goods_list&keyword=";

	private Context context;
	private List<String> list;
	// 是否热门
	private boolean mHot;

	/**
	 * 构造方法
	 * @param context
	 * @param list
	 * @param bHot
	 */
	public ShistoryAdapter(Context context,
			List<String> list, boolean bHot) {
		this.context = context;
		this.list = list;
		this.mHot = bHot;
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
		// The list position serves as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final String s = list.get(position);
		LayoutInflater _LayoutInflater = LayoutInflater.from(context);
		View myView;
		// Both layouts must contain a TextView with id text, since the lookup below does not check
		// which layout was used.
		if (mHot) {
			myView = _LayoutInflater.inflate(R.layout.takeout_layout_search_item, null);
		} else {
			myView = _LayoutInflater.inflate(R.layout.takeout_layout_search_history_item, null);
		}
		TextView t = (TextView) myView.findViewById(R.id.text);
		t.setText(s);
		t.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(context, SearchResultListActivity.class);
				Bundle b = new Bundle();
				b.putString("keyword", s);
				b.putBoolean("isSearch", true);
				i.putExtras(b);
				
				boolean isContained = false;
				// Case-sensitive exact match against the shared history list.
				for (String str:SearchHistory.histories) {
					if (str.equals(s)) {
						isContained = true;
						break;
					}
				}
				if (!isContained) {
					// Reversing, appending and reversing again puts the new keyword at index 0:
					// [b, c] becomes [c, b], then [c, b, a], then [a, b, c].
					Collections.reverse(SearchHistory.histories);
					SearchHistory.histories.add(s);
					Collections.reverse(SearchHistory.histories);
				}
				
				
				try {
					// The database insert runs whether or not the keyword was already in the
					// in-memory list; a SQLException is only printed, and the search activity
					// still starts.
					Dao<SItem, String> dao = DataHelper.getHelper(context.getApplicationContext()).getDao(SItem.class);
					
					SItem t = new SItem();
					t.setContent(s);
					dao.create(t);
						
				} catch (SQLException e) {
					e.printStackTrace();
				}
				
				
				context.startActivity(i);
			}
		});
		return myView;
	}

}
