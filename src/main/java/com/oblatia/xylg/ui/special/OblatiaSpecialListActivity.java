/*
 * Shows the list of specials: each resume empties the list, fetches it again with a GET request,
 * and fills Goods02 items for SpecialListAdapter to display.
 */
package com.oblatia.xylg.ui.special;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblatia.xylg.R;
import com.oblatia.xylg.adapter.SpecialListAdapter;
import com.oblatia.xylg.entity.Goods02;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;
import com.oblatia.xylg.ui.view.MyListView;
import com.oblatia.xylg.utils.MyAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题列表
 *
 */
public class OblatiaSpecialListActivity extends OblatiaBaseActivity {
	
	private static String url = "http://shop.example/mobile/?act=special&op=special_list";
	
	private MyListView mSpecialList;// 专题列表
	private SpecialListAdapter mSpecialListAdapter;//专题适配器
	private List<Goods02> mListData = new ArrayList<Goods02>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_special_list);
		
		mBackButton = (ImageButton) findViewById(R.id.back);
		
		TextView title = (TextView) findViewById(R.id.title);
		// The title comes from a fixed string resource, not from the intent.
		title.setText(R.string.mytejia);
		
		mSpecialList = (MyListView) findViewById(R.id.list);
		mSpecialListAdapter = new SpecialListAdapter(this, mListData);
		mSpecialList.setAdapter(mSpecialListAdapter);
	
	}
	
	//加载时初始化专题列表

    @Override
    protected void onResume() {
        super.onResume();
        initList();
    }
    
    private void initList() {
		// Clearing and notifying before the fetch empties the screen while the request runs, and
		// stops entries repeating after each resume.
		mListData.clear();
		mSpecialListAdapter.notifyDataSetChanged();
		GetList g = new GetList();
		g.execute();
	}
	
	class GetList extends MyAsyncTask {
		
		JSONObject json;
		
		@Override
		protected String doInBackground(String... args) {
			super.doInBackground(args);
			// The request has no id or query parts beyond the fixed URL.
			json = mJSONParser.makeHttpRequest(url, "GET", params);
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (json != null) {
				try {
					JSONObject j = json.getJSONObject("datas");
					JSONArray ja = j.getJSONArray("list");

					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						Goods02 goods = new Goods02();
						String id = jo.getString("special_id");
						String desc = jo.getString("special_desc");
						String image = jo.getString("image");
						// The special's id is stored through setData, presumably for the adapter
						// to pass on when an entry is opened.
						goods.setData(id);
						goods.setDesc(desc);
						goods.setImage(image);
						mListData.add(goods);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mSpecialListAdapter.notifyDataSetChanged();
			}
		}
	}
	
}
