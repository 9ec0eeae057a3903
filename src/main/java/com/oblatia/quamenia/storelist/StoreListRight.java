/*
 * Shows a full-screen popup of special offers that closes when a row is picked or when a finger
 * lifts in the area below the list. The constructor inflates the layout and polls with a timer
 * until layout has run, then records that lower area as a rect. It shares one list with the
 * adapter, starts a background fetch that fills it, and points the adapter's row-click handler at
 * this popup's dismissal. A tap below the list reports the key it was created with through
 * mHandler; row clicks report through the adapter's handlers.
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
import com.oblatia.quamenia.entity.SpecialOffer;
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

public class StoreListRight extends PopupWindow {

	/**
	 * Held by reference by the adapter, so entries the fetch adds show once the adapter is
	 * notified; a synthetic entry with id "aconic" comes first.
	 */
	private List<SpecialOffer> specialOfferList = new ArrayList<SpecialOffer>();
	
	/**
	 * Public and static, so whichever code assigns it last receives the what=1 message for a tap
	 * below the list.
	 */
	public static Handler mHandler = new Handler();

	// 数据显示的ListView
	private DialogListView goodslist;
	// 活动相关的Adapter
	private StoreListRightItemAdapter adapter;
	
	/**
	 * Currently selected offer id; the adapter uses it to mark its row, and it is sent back
	 * unchanged on a tap below the list.
	 */
	private String keysl;
	
	private Activity activity;
	
	// 计时
	private Timer timer;
	
	private LinearLayout linear;
	
	private LinearLayout contentLinear;
	
	// 记录right的位置，以便点击外面的区域能够消失
	private Rect mLeftRect;

	public StoreListRight(Activity activity, String key) {
		
		this.keysl = key;
		
		this.activity = activity;
		
		LayoutInflater inflater = LayoutInflater.from(activity);

		View contentView = inflater.inflate(R.layout.layout_storelist_right,
				null);
		
		linear = (LinearLayout) contentView.findViewById(R.id.Linear);
		
		contentLinear = (LinearLayout) contentView.findViewById(R.id.contentLinear);
		
		// Bound to the constructing thread, so view sizes are read there rather than on the
		// timer's background thread.
		final Handler myHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// Width stays 0 until layout; afterwards the rect spans from the bottom of
					// contentLinear to the bottom of linear at full width, e.g. a 300 px content
					// area in a 1080x1920 linear gives (0,300)-(1080,1920). The timer is then
					// cancelled.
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
		
		// First poll after 10 ms, then one every 1000 ms until the rect is set.
		timer.schedule(task, 10,1000);
		
		contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return StoreListRight.this.onTouchEvent(event);
			}

		});
		
		// 数据显示的listview
		goodslist = (DialogListView) contentView.findViewById(R.id.goodslist);
		
		// 初始化活动相关的Adapter
		adapter = new StoreListRightItemAdapter(activity,
				specialOfferList,keysl);
		goodslist.setAdapter(adapter);
		
		// 绑定数据
		GetClassList gcl = new GetClassList();
		gcl.execute("");
		
		// Replaces the adapter's static handler, so row clicks dismiss the newest popup; a null
		// key also passes the check.
		StoreListRightItemAdapter.mHandler2 = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 2:
					Bundle data = msg.getData();
					String zh = data.getString("keysl");
					if(!"".equals(zh)){
						StoreListRight.this.dismiss();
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
		// The popup covers the screen, so touches reach the content view and its listener decides
		// dismissal.
		this.setOutsideTouchable(false);
		this.setTouchable(true);
		this.setBackgroundDrawable(new BitmapDrawable());

	}
	
	/**
	 * Only ACTION_UP counts. The comparisons are strict, so edges are outside, and releases before
	 * the rect exists are ignored. Always returns true, consuming every touch.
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
				StoreListRight.this.dismiss(); // 移除自己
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
					"http://shop.waimai.example/mobile/index.php?act=wm_merchant_list&op=activityList",
					"POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			try {
				// A missing "datas" key throws and is caught with the list unchanged; a non-array
				// or empty array adds nothing, not even the "aconic" entry.
				if (json != null && json.get("datas") instanceof JSONArray) {
					JSONArray datasArray = json.getJSONArray("datas");
					if (datasArray != null && datasArray.length() > 0) {
						goodslist.setLoadFull(false, false);
						SpecialOffer o = new SpecialOffer();
						o.setActivity_id("aconic");
						o.setActivity_name(activity.getResources().getString(R.string.takeout_merchant_bx));
						specialOfferList.add(o);
						// getString throws on any of the eight keys that is missing, which leaves
						// the loop through the catch.
						for (int j = 0; j < datasArray.length(); j++) {
							JSONObject ad = datasArray.getJSONObject(j);
							String activity_id = ad.getString("activity_id");
							String activity_name = ad.getString("activity_name");
							String belong = ad.getString("belong");
							String priority = ad.getString("priority");
							String if_share = ad.getString("if_share");
							String activity_type = ad.getString("activity_type");
							String activity_explain = ad.getString("activity_explain");
							String open_flg = ad.getString("open_flg");
							//实例化一个活动对象
							SpecialOffer special = new SpecialOffer();
							special.setActivity_explain(activity_explain);
							special.setActivity_id(activity_id);
							special.setActivity_name(activity_name);
							special.setActivity_type(activity_type);
							special.setBelong(belong);
							special.setIf_share(if_share);
							special.setOpen_flg(open_flg);
							special.setPriority(priority);
							specialOfferList.add(special);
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
