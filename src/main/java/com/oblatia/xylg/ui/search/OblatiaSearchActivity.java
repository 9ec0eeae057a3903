/*
 * Search screen that loads hot-search terms from the server into a grid and lists past searches
 * from the static SearchHistory.histories. The keyboard's done action opens the goods list with
 * the typed keyword. A new keyword goes to the front of that list and is also stored as an SItem
 * row through the DataHelper DAO, and clearing empties both the list and the search table. The
 * history list survives activity recreation through the saved-state bundle. A floating
 * clear-history view is added or removed through the WindowManager on resume and removed on
 * destroy, but only once mFloatLayout exists.
 */
package com.oblatia.xylg.ui.search;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.oblatia.xylg.R;
import com.oblatia.xylg.adapter.ShistoryAdapter;
import com.oblatia.xylg.entity.SItem;
import com.oblatia.xylg.ui.goods.OblatiaGoodsListActivity;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;
import com.oblatia.xylg.ui.view.MyGridView;
import com.oblatia.xylg.ui.view.MyListView;
import com.oblatia.xylg.utils.DataHelper;
import com.oblatia.xylg.utils.SearchHistory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OblatiaSearchActivity extends OblatiaBaseActivity implements
		View.OnClickListener {
	private static final String SURL = "http://shop.mall.example/mobile/index.php?act=search&op=hot_search";
	// ui
	private ShistoryAdapter mHotAdapter, mHisAdapter;
	private TextView mClear;
	private MyGridView mHotSearch;
	private MyListView mHisSearch;
	private EditText mSearch;
	private Button mCancle;
	/**
	 * Filled only when GetSList gets a reply; the hot adapter wraps this same list instance.
	 */
	private List<String> mHotTextList = new ArrayList<String>();

	private LinearLayout mFloatLayout;
	private WindowManager.LayoutParams wmParams;
	// 创建浮动窗口设置布局参数的对象
	private WindowManager mWindowManager;
	private TextView mFloatView;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The cast requires histories to be an ArrayList at runtime, or a ClassCastException is
		// thrown.
		outState.putStringArrayList("historySearch",
				(ArrayList<String>) SearchHistory.histories);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// This is restored before init runs, so the history adapter is built around the
			// restored list instance.
			SearchHistory.histories = savedInstanceState
					.getStringArrayList("historySearch");
		}
		setContentView(R.layout.activity_search);
		init();
	}

	/**
	 * 搜索记录的界面初始化
	 */
	public void initGridHistory() {
		mHisAdapter.notifyDataSetChanged();
	}

	private void init() {
		String keyword = getIntent().getStringExtra("keyword");
		mBackButton = (ImageButton) findViewById(R.id.back);

		mHotSearch = (MyGridView) findViewById(R.id.hotSearch);
		mHotAdapter = new ShistoryAdapter(this, mHotTextList, true);
		mHotSearch.setAdapter(mHotAdapter);

		mHisSearch = (MyListView) findViewById(R.id.hissearch);
		// The adapter wraps the static list itself: in-place add and clear show after
		// notifyDataSetChanged, but reassigning histories later would not reach it.
		mHisAdapter = new ShistoryAdapter(this, SearchHistory.histories, false);
		mHisSearch.setAdapter(mHisAdapter);

		mClear = (TextView) findViewById(R.id.searchHistoryClear);
		mClear.setOnClickListener(this);

		mSearch = (EditText) findViewById(R.id.search);
		mSearch.setText(keyword);
		mSearch.requestFocus();
		mSearch.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					Intent i = new Intent(OblatiaSearchActivity.this,
							OblatiaGoodsListActivity.class);
					Bundle b = new Bundle();
					b.putBoolean("isSearch", true);
					b.putString("keyword", v.getText().toString());
					i.putExtras(b);
					String s = v.getText().toString();

					boolean isContained = false;
					// Matching is exact and case-sensitive, so a repeated keyword is neither
					// re-added nor stored again.
					for (String s1 : SearchHistory.histories) {
						if (s1.equals(s)) {
							isContained = true;
							break;
						}
					}
					if (!isContained) {
						// Reverse, append, reverse puts s at index 0: [b, a] becomes [a, b], then
						// [a, b, s], then [s, b, a].
						Collections.reverse(SearchHistory.histories);
						SearchHistory.histories.add(s);
						Collections.reverse(SearchHistory.histories);
						try {
							Dao<SItem, String> dao = DataHelper
									.getHelper(getApplicationContext()).getDao(
											SItem.class);
							SItem t = new SItem();
							t.setContent(s);
							dao.create(t);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
					startActivity(i);
					// The search screen finishes after launching the results, and the listener
					// returns false on both paths.
					OblatiaSearchActivity.this.finish();
					return false;
				}
				return false;
			}
		});
		mCancle = (Button) findViewById(R.id.cancle);
		mCancle.setOnClickListener(this);

		initHotGrid();
	}

	/**
	 * 热搜
	 */
	private void initHotGrid() {
		GetSList hotText = new GetSList();
		hotText.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle:
			this.finish();
			break;
		case R.id.searchHistoryClear:
			// Clears the in-memory list and every row of the search table, so both stay in step.
			SearchHistory.histories.clear();
			try {
				DataHelper.getHelper(getApplicationContext())
						.getDao(SItem.class).executeRawNoArgs(
								"delete from search");
			} catch (SQLException e) {
				e.printStackTrace();
			}
			mHisAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	// 热搜后台操作
	class GetSList extends AsyncTask<String, String, String> {

		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			// Uses the mJSONParser and params inherited from the base activity.
			json = mJSONParser.makeHttpRequest(SURL, "POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (json != null) {
				Log.e("search", "teh json is " + json);
				try {
					// Each entry of the "datas" array is read as a string; a JSON error keeps
					// whatever was appended so far, and both adapters are still refreshed.
					JSONArray ja = json.getJSONArray("datas");

					for (int i = 0; i < ja.length(); i++) {
						String j = ja.getString(i);
						mHotTextList.add(j);
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				mHotAdapter.notifyDataSetChanged();
				initGridHistory();

			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		initGridHistory();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The floating clear view is wanted only while history has entries.
		if (SearchHistory.histories.size() > 0) {
			showFloatView(true);
		} else {
			showFloatView(false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mFloatLayout != null) {
			mWindowManager.removeView(mFloatLayout);
		}
	}

	private void showFloatView(boolean bShow) {
		// Does nothing until mFloatLayout has been created.
		if (mFloatLayout != null) {
			if (bShow)
				mWindowManager.addView(mFloatLayout, wmParams);
			else
				mWindowManager.removeView(mFloatLayout);
		}
	}

	private void createFloatView() {
		wmParams = new WindowManager.LayoutParams();
		mWindowManager = getWindowManager();
		wmParams.type = 2002;
		wmParams.format = 1;
		wmParams.flags = 8;
		// Anchors the floating view at the top-left corner with a wrap-content size.
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		wmParams.x = 0;
		wmParams.y = 0;
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mFloatLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.layout_search_item, null);
		mFloatView = (TextView) mFloatLayout.findViewById(R.id.text);
		mFloatView.setText(R.string.cleanup_search_history);
		mFloatView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same clearing as the clear-history button: memory list, search table, then
				// adapter refresh.
				SearchHistory.histories.clear();
				try {
					DataHelper.getHelper(getApplicationContext())
							.getDao(SItem.class).executeRawNoArgs(
									"delete from search");
				} catch (SQLException e) {
					e.printStackTrace();
				}
				mHisAdapter.notifyDataSetChanged();
			}
		});

	}
}
