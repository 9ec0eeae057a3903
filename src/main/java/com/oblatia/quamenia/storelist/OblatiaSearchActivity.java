/*
 * Shows a search screen with two lists: hot keywords fetched from a server, and the user's past
 * searches, which are kept in the shared SearchHistory.histories list and mirrored in the SItem
 * table. onCreate loads the history from the database, or takes it from the saved state if there
 * is one. It then binds both adapters and starts GetSList, whose result fills the hot grid on the
 * UI thread. Submitting a non-blank query with the keyboard's Done action records it as the newest
 * history entry, if it is not already there, and opens SearchResultListActivity with the keyword.
 */
package com.oblatia.quamenia.storelist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.oblatia.quamenia.R;
import com.oblatia.quamenia.base.OblatiaBaseActivity;
import com.oblatia.quamenia.entity.SItem;
import com.oblatia.quamenia.entity.SearchHistory;
import com.oblatia.quamenia.util.DataHelper;
import com.oblatia.quamenia.view.MyGridView;
import com.oblatia.quamenia.view.MyListView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OblatiaSearchActivity extends OblatiaBaseActivity implements View.OnClickListener {
	private Button mCancle;
	private ShistoryAdapter mHotAdapter;
	private MyGridView mHotSearch;
	/**
	 * Backing list of the hot-keyword adapter; GetSList appends to it in onPostExecute, and no
	 * code clears it.
	 */
	private List<String> mHotTextList = new ArrayList<String>();
	/**
	 * Requested by GetSList with POST; the reply must hold datas.hotsearch as an array of objects
	 * with a search_name string.
	 */
	private static final String SURL = "http://shop.store.example/mobile/index.php?act=wm_search&op=hotsearch";
	private MyListView mHisSearch;
	private ShistoryAdapter mHisAdapter;
	private WindowManager mWindowManager;
	/**
	 * Stays null unless createFloatView has run; while it is null, showFloatView and onDestroy
	 * leave the window manager alone.
	 */
	private LinearLayout mFloatLayout;
	private TextView mFloatView;
	private TextView mClear;

	// LayoutParams是关于悬浮窗的所有的参数的设置的,
	// 以下所有单位一律为pix单位
	// wmParams.x 和wmParams.y分别为窗口相对于Gravity中设置的那一边的距离
	private WindowManager.LayoutParams wmParams;
	private EditText mSearch;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The shared history is saved so onCreate can restore it; the cast requires the shared
		// list to be an ArrayList at runtime.
		outState.putStringArrayList("historySearch", (ArrayList<String>) SearchHistory.histories);
	}

	/**
	 * Replaces the in-memory history with the content of every SItem row. A SQLException only
	 * prints the trace, which leaves the list either cleared or holding its old entries.
	 */
	private void loadHistory() {
		Dao<SItem, String> dao;
		try {
			dao = DataHelper.getHelper(this).getDao(SItem.class);
			List<SItem> goodsList;
			goodsList = dao.queryForAll();
			SearchHistory.histories.clear();
			for (SItem g : goodsList) {
				SearchHistory.histories.add(g.getContent());
			}

			Dao<SItem, String> dao1 = DataHelper.getHelper(getApplicationContext()).getDao(SItem.class);
			List<SItem> sList = dao1.queryForAll();
			SearchHistory.histories.clear();
			for (SItem s : sList) {
				SearchHistory.histories.add(s.getContent());
			}
			// Reversing the row order puts later rows first, the same newest-first order the
			// editor listener keeps when it adds an entry.
			Collections.reverse(SearchHistory.histories);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	@SuppressWarnings("unused")
	@SuppressLint("RtlHardcoded")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// History is loaded before the saved state is checked, so a restored list wins over the
		// database copy.
		loadHistory();
		if (savedInstanceState != null) {
			SearchHistory.histories = savedInstanceState.getStringArrayList("historySearch");

		}
		// init must run after the history field may have been reassigned, because the history
		// adapter captures whatever list object the field holds at that moment.
		setContentView(R.layout.takeout_activity_search);
		init();

	}

	/**
	 * Only redraws the history list from the shared list; it does not reload anything from the
	 * database.
	 */
	public void initGridHistory() {
		mHisAdapter.notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	private void init() {
		Intent intent = getIntent();
		// Text passed in by the caller pre-fills the search box; a missing extra gives null, which
		// leaves the box empty.
		String keyword = intent.getStringExtra("keyword");
		mBackButton = (ImageButton) findViewById(R.id.back);
		mHotSearch = (MyGridView) findViewById(R.id.hotSearch);
		mHotAdapter = new ShistoryAdapter(OblatiaSearchActivity.this, mHotTextList, true);
		mHotSearch.setAdapter(mHotAdapter);

		mHisSearch = (MyListView) findViewById(R.id.hissearch);
		// The adapter reads the shared list object directly, so edits made elsewhere show after
		// notifyDataSetChanged; assigning a new list to the field later would not reach this
		// adapter.
		mHisAdapter = new ShistoryAdapter(OblatiaSearchActivity.this, SearchHistory.histories, false);
		mHisSearch.setAdapter(mHisAdapter);

		mClear = (TextView) findViewById(R.id.searchHistoryClear);
		// Clears both copies of the history: the in-memory list, and every row through a raw
		// delete. A database error is only printed, so the rows may survive while the screen shows
		// an empty list.
		mClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SearchHistory.histories.clear();
				try {
					DataHelper.getHelper(getApplicationContext()).getDao(SItem.class).executeRawNoArgs("delete from search");
				} catch (SQLException e) {
					e.printStackTrace();
				}
				mHisAdapter.notifyDataSetChanged();
			}
		});
		mSearch = (EditText) findViewById(R.id.search);
		mSearch.setText(keyword);
		mSearch.requestFocus();
		mSearch.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// Whitespace-only input is ignored, but the keyword sent on is the untrimmed
					// text.
					if (v.getText().toString().trim().length() > 0) {
						Intent i = new Intent(OblatiaSearchActivity.this, SearchResultListActivity.class);
						Bundle b = new Bundle();
						b.putBoolean("isSearch", true);
						b.putString("keyword", v.getText().toString());
						i.putExtras(b);
						String s = v.getText().toString();
						boolean isContained = false;
						// Duplicates are found by exact, case-sensitive equality, so "Tea" and
						// "tea " are stored as separate entries.
						for (String s1 : SearchHistory.histories) {
							if (s1.equals(s)) {
								isContained = true;
								break;
							}
						}
						if (!isContained) {
							// newest entry goes to the front of the list
							Collections.reverse(SearchHistory.histories);
							// Example: [b, a] reversed is [a, b], adding c gives [a, b, c], and
							// reversing again gives [c, b, a], so the new entry sits at index 0.
							SearchHistory.histories.add(s);
							Collections.reverse(SearchHistory.histories);
							Dao<SItem, String> dao;
							try {
								dao = DataHelper.getHelper(getApplicationContext()).getDao(SItem.class);
								SItem t = new SItem();
								t.setContent(s);
								dao.create(t);
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}

						// The result screen is opened whether or not the database insert
						// succeeded.
						startActivity(i);
						// Returning false lets the editor go on with its default Done handling.
						return false;
					}
				}
				return false;
			}
		});
		initHotGrid();
	}

	private void initHotGrid() {
		// The fetch runs off the UI thread; the list and the adapters are touched only in
		// onPostExecute, which runs on the UI thread.
		GetSList hotText = new GetSList();
		hotText.execute();
	}

	/**
	 * 
	 * 异步获取下拉搜索热门关键字
	 * 
	 */
	class GetSList extends AsyncTask<String, String, String> {
		private JSONObject json;

		protected String doInBackground(String... args) {
			// The reply is kept in a field so onPostExecute can read it; the String result is
			// always null.
			json = mJSONParser.makeHttpRequest(SURL, "POST", params);

			return null;
		}

		protected void onPostExecute(String result) {
			// A null reply skips parsing and both refreshes.
			if (json != null) {
				Log.e("search", "teh json is " + json);
				try {
					// If parsing fails partway, the keywords read before the error stay in the
					// list and the grid is still refreshed.
					JSONArray ja = json.getJSONObject("datas").getJSONArray("hotsearch");
					String j = null;
					for (int i = 0; i < ja.length(); i++) {
						j = ja.getJSONObject(i).getString("search_name");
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
	public void onClick(View arg0) {

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Redraws the history each time the screen becomes visible, so entries added before a
		// return from the results screen appear.
		initGridHistory();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The overlay is shown only when there is at least one history entry.
		if (SearchHistory.histories.size() > 0) {
			showFloatView(true);
		} else {
			showFloatView(false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The overlay is removed here so its view does not outlive the activity's window manager.
		if (mFloatLayout != null) {
			mWindowManager.removeView(mFloatLayout);
		}
	}

	private void showFloatView(boolean bShow) {
		// Each call adds or removes the view without checking whether it is already attached, so
		// calls must alternate show and hide.
		if (mFloatLayout != null) {
			if (bShow) {
				mWindowManager.addView(mFloatLayout, wmParams);
			} else {
				mWindowManager.removeView(mFloatLayout);
			}
		}
	}

	@SuppressLint("RtlHardcoded")
	private void createFloatView() {
		// Builds the overlay's layout parameters and its view. The view is not added to the
		// window; showFloatView does that.
		wmParams = new WindowManager.LayoutParams();
		mWindowManager = getWindowManager();
		// 设置window type
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		// 设置图片格式，效果为背景透明
		wmParams.format = PixelFormat.RGBA_8888;
		// 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// 调整悬浮窗口至左上角
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		// 以屏幕左上角为原点，设置x、y初始值
		wmParams.x = 0;
		wmParams.y = 0;
		// 设置悬浮窗口长宽数据
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		LayoutInflater inflater = getLayoutInflater();
		// 获取浮动窗口视图所在布局
		mFloatLayout = (LinearLayout) inflater.inflate(R.layout.takeout_layout_search_item, null);
		// 浮动窗口按钮
		mFloatView = (TextView) mFloatLayout.findViewById(R.id.text);
		mFloatView.setText(R.string.takeout_cleanup_search_history);
		// Same clearing as the searchHistoryClear text view: the memory list, every stored row,
		// then a redraw.
		mFloatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchHistory.histories.clear();
				try {
					DataHelper.getHelper(getApplicationContext()).getDao(SItem.class).executeRawNoArgs("delete from search");
				} catch (SQLException e) {
					e.printStackTrace();
				}
				mHisAdapter.notifyDataSetChanged();
			}
		});

	}
}
