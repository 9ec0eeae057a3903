/*
 * A browsing-history screen backed by the static HistoryHolder.hList, which is the adapter's list
 * and the in-memory copy of the hgoods table. The clear action empties both the list and the
 * table, and updateHistory removes one record from both. setListState runs after every change and
 * tells the AutoListView whether the list is empty. Refresh and load requests reload no data.
 */
package com.oblatia.xylg.ui.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.HGoods;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;
import com.oblatia.xylg.ui.view.AutoListView;
import com.oblatia.xylg.utils.DataHelper;
import com.oblatia.xylg.utils.HistoryHolder;

import java.sql.SQLException;

public class OblatiaHistoryActivity extends OblatiaBaseActivity
implements AdapterView.OnItemClickListener{
	private AutoListView listView;
	private HistoryAdapter mHistoryAdapter;
	private TextView clear;
	private int mCurrentTick = 1;
	private int mCountPerPage=10; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_history);
		mBackButton = (ImageButton) findViewById(R.id.back);
		clear = (TextView) findViewById(R.id.clear);
		listView = (AutoListView) findViewById(R.id.list);
		mHistoryAdapter = new HistoryAdapter(this, HistoryHolder.hList);
		listView.setAdapter(mHistoryAdapter);
		listView.setOnItemClickListener(this);
		setListState();
		mHistoryAdapter.notifyDataSetChanged();
		clear.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The in-memory list is cleared before the table delete, so the screen empties
				// even if the SQL fails.
				HistoryHolder.hList.clear();
				try{
				Dao<HGoods,String> hdao = DataHelper.getHelper(OblatiaHistoryActivity.this).getDao(HGoods.class);
				hdao.executeRawNoArgs("delete from hgoods");
				}catch(SQLException e){
					e.printStackTrace();
				}
				setListState();
				mHistoryAdapter.notifyDataSetChanged();
			}});
		 listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			 @Override
			public void onRefresh() {
				 // Only posts message 0 to the list's handler after 1000 ms.
				 listView.getHandler().sendEmptyMessageDelayed(0, 1000);
       }
	       });
	       listView.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				 listView.getHandler().sendEmptyMessageDelayed(0, 1000);
			}
	           
	       });
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent i = new Intent(this,OblatiaGoodsDetialActivity.class);
		// arg2-1 maps the clicked position to an hList index; for example, position 1 gives the
		// first record. Its id is passed as the "id" extra.
		HGoods goods = HistoryHolder.hList.get(arg2-1);
		Bundle b = new Bundle();
		b.putString("id", goods.getId());
		i.putExtras(b);
		startActivity(i);
	}
	/**
	 * pos indexes hList. The record is removed from memory even when the database delete fails.
	 */
	public void updateHistory(HGoods hgoods,int pos) {
		
		try {
			Dao<HGoods, String> dao = DataHelper.getHelper(OblatiaHistoryActivity.this).
					getDao(HGoods.class);
			dao.delete(hgoods);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		HistoryHolder.hList.remove(pos);
		setListState();
		mHistoryAdapter.notifyDataSetChanged();
	}
	private void setListState() {
		int historySize = HistoryHolder.hList.size();
		// The second argument to setLoadFull is true only when the history is empty.
		if(historySize==0){
			listView.setLoadFull(false, true);
		}
		else{
			listView.setLoadFull(false, false);
		}
	}

}
