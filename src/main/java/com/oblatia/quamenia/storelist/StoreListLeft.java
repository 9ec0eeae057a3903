/*
 * Shows a full-screen popup of restaurant categories that closes when a row is picked or when a
 * finger lifts in the area below the list. The constructor inflates the layout and starts a timer
 * that waits for layout before it measures that lower area. It shares one list with the adapter,
 * starts a background fetch that fills the list, and installs the adapter's row-click handler.
 * Results leave through static handlers: the adapter's handlers carry row clicks, and mHandler
 * carries a tap below the list together with the key passed in.
 */
package com.oblatia.quamenia.storelist;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.entity.RestaurantClassify;
import com.oblatia.quamenia.util.JSONParser;
import com.oblatia.quamenia.view.DialogListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreListLeft extends PopupWindow {

	/**
	 * Held by reference by the adapter, so rows the fetch adds show once the adapter is notified;
	 * a synthetic "all" entry comes first.
	 */
	private List<RestaurantClassify> restaurantClassifyList = new ArrayList<RestaurantClassify>();
	// 数据显示的ListView
	private DialogListView goodslist;
	// 分类相关的Adapter
	private StoreListLeftItemAdapter adapter;
	
	private String keysl;
	
	/**
	 * Public and static, so whichever code assigns it last receives the what=1 message for a tap
	 * below the list.
	 */
	public static Handler mHandler = new Handler();
	
	private Activity activity;
	
	// 计时
	private Timer timer;
	
	// 记录right的位置，以便点击外面的区域能够消失
	private Rect mLeftRect;
	
	private LinearLayout linear;
	
	private LinearLayout contentLinear;

	public StoreListLeft(Activity activity, String key) {
		
		this.keysl = key;
		
		this.activity = activity;
		
		LayoutInflater inflater = LayoutInflater.from(activity);

		View contentView = inflater.inflate(R.layout.layout_storelist_left,
				null);
		
		linear = (LinearLayout) contentView.findViewById(R.id.Linear);
		
		contentLinear = (LinearLayout) contentView.findViewById(R.id.contentLinear);
		
		// Bound to the constructing thread, so view sizes are read here rather than on the timer's
		// background thread.
		final Handler myHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// Width is 0 until layout runs, so polling continues until then. The rect then
					// runs from the bottom of contentLinear to the bottom of linear at full width,
					// e.g. a 400 px tall content area in a 1080x1920 linear gives
					// (0,400)-(1080,1920). Cancelling the timer computes it only once.
					if(linear.getWidth() != 0){
						mLeftRect = new Rect(0, contentLinear.getMeasuredHeight(),
								linear.getWidth(), linear.getMeasuredHeight());
						timer.cancel();
					}
					break;
				default:
					break;
				}
			}
		};
		
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				myHandler.sendMessage(message);
			}
		};
		
		// First poll after 10 ms, then one every 1000 ms.
		timer.schedule(task, 10,1000);
		
		contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return StoreListLeft.this.onTouchEvent(event);
			}

		});
		
		// 数据显示的listview
		goodslist = (DialogListView) contentView.findViewById(R.id.goodslist);
		
		// 初始化分类相关的Adapter
		adapter = new StoreListLeftItemAdapter(activity,
				restaurantClassifyList,keysl);
		goodslist.setAdapter(adapter);
		
		// 绑定数据
		GetClassList gcl = new GetClassList();
		gcl.execute("");
		
		// Replaces the adapter's static handler, so row clicks dismiss the most recently built
		// popup; a null key also passes the check.
		StoreListLeftItemAdapter.mHandler2 = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 2:
					Bundle data = msg.getData();
					String zh = data.getString("keysl");
					if(!"".equals(zh)){
						StoreListLeft.this.dismiss();
					}
					break;
				default:
					break;
				}
			}
		};
		
		
		this.setContentView(contentView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(false);
		this.setTouchable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		
	}

	/**
	 * Only ACTION_UP counts. The comparisons are strict, so a release exactly on an edge does
	 * nothing, and every release before the rect exists is ignored. It always returns true.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		int eventaction = event.getAction();
		switch (eventaction) {
		case MotionEvent.ACTION_UP:
			
			int x = (int) event.getX();
			int y = (int) event.getY();
			if (mLeftRect != null && x > mLeftRect.left && y > mLeftRect.top && x < mLeftRect.right
					&& y < mLeftRect.bottom) {
				Message msg = new Message();
				Bundle data = new Bundle();
				msg.what = 1;
				data.putString("keysl", keysl);
				msg.setData(data);
				mHandler.sendMessage(msg);
				StoreListLeft.this.dismiss(); // 移除自己
			}

			break;
		default:
			break;
		}
		return true;
	}
	
	class GetClassList extends AsyncTask<String, String, String> {

		private JSONObject json;
		
		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			JSONParser jParser = new JSONParser();
			json = jParser.makeHttpRequest(
					"http://shop.waimai.example/mobile/index.php?act=wm_merchant_list&op=classList",
					"POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			try {
				// A response without "datas" makes get throw, and the catch leaves the list
				// unchanged; a non-array or an empty array adds nothing, not even the "all" row.
				if (json != null && json.get("datas") instanceof JSONArray) {
					JSONArray datasArray = json.getJSONArray("datas");
					if (datasArray != null && datasArray.length() > 0) {
						goodslist.setLoadFull(false, false);
						RestaurantClassify o = new RestaurantClassify();
						o.setMc_id("all");
						o.setMc_name(activity.getResources().getString(R.string.takeout_merchant_qbpl));
						restaurantClassifyList.add(o);
						// getString throws on any of the five keys that is missing, which leaves
						// the loop through the catch.
						for (int j = 0; j < datasArray.length(); j++) {
							JSONObject ad = datasArray.getJSONObject(j);
							String mc_id = ad.getString("mc_id");
							String mc_name = ad.getString("mc_name");
							String mc_sort = ad.getString("mc_sort");
							String mc_delflg = ad.getString("mc_delflg");
							String apppaths = ad.getString("apppaths");
							//实例化一个分类对象
							RestaurantClassify classify = new RestaurantClassify();
							classify.setMc_delflg(mc_delflg);
							classify.setMc_id(mc_id);
							classify.setMc_name(mc_name);
							classify.setMc_sort(mc_sort);
							classify.setApppaths(apppaths);
							restaurantClassifyList.add(classify);
						}
						// 通知adapter刷新列表
						adapter.notifyDataSetChanged();
						goodslist.getHandler().sendEmptyMessageDelayed(0, 1000);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
