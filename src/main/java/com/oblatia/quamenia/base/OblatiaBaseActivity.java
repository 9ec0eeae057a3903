/*
 * Base activity that the app's screens extend. On creation it attaches a swipe-back layout,
 * records itself in a static list of live activities and becomes the current activity; on
 * destruction it leaves the list. startActivity, onBackPressed and the optional back button all
 * use the same slide animations. The static list lets one activity finish others, and a
 * main-thread Handler shows or hides a progress dialog on the current activity after a delay.
 */
package com.oblatia.quamenia.base;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.util.CommonUtil;
import com.oblatia.quamenia.util.DoubleClick;
import com.oblatia.quamenia.util.JSONParser;
import com.oblatia.quamenia.view.SwipeBackLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class OblatiaBaseActivity extends FragmentActivity {
	/**
	 * Shared by all activities of this base class: each adds itself in onCreate and removes itself
	 * in onDestroy, and the two clear methods walk it.
	 */
	public static final List<Activity> as = new ArrayList<Activity>();
	/**
	 * Updated in onCreate and onResume; the progress runnables read it when they run, not when
	 * they are posted, so they act on whichever activity is current 500 ms later.
	 */
	public static OblatiaBaseActivity mCurrentActivity = null;

	private ConnectivityManager manager;

	private int downX;

	private int downY;

	private int moveX;

	private int moveY;

	private DoubleClick doubleClick;

	protected SwipeBackLayout layout_2;
	protected TextView mBackTextView;
	protected ImageButton mBackButton;
	protected JSONParser mJSONParser = new JSONParser();
	protected List<NameValuePair> params = new ArrayList<NameValuePair>();
	protected LayoutInflater mLayoutInflater = null;

	/**
	 * Built on the thread that creates the activity, the main looper, so posted runnables run on
	 * the UI thread.
	 */
	private Handler mHandler = new Handler();

	private Runnable mShowCursorRunnable = new Runnable() {
		@Override
		public void run() {
			CommonUtil.showProgressDialog(mCurrentActivity, true);
		}
	};

	private Runnable mHideCursorRunnable = new Runnable() {
		@Override
		public void run() {
			CommonUtil.showProgressDialog(mCurrentActivity, false);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout_2 = (SwipeBackLayout) LayoutInflater.from(this).inflate(R.layout.takeout_activity_base, null);
		layout_2.attachToActivity(this);
		mCurrentActivity = this;
		as.add(this);
		mLayoutInflater = LayoutInflater.from(this);

		enableDClickReturn();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The listener is set only if a subclass assigned mBackButton before onStart, for example
		// in its onCreate after calling super.
		if (mBackButton != null) {
			mBackButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mBackButton.setImageResource(R.drawable.takeout_members_left_02);
					finish();
					overridePendingTransition(0, R.anim.takeout_slide_right_out);
				}
			});
		}
	}

	@Override
	public boolean isDestroyed() {
		// Activity.isDestroyed exists only from API 17, so older devices fall back to isFinishing,
		// which turns true as soon as finish is called.
		if(Build.VERSION.SDK_INT<17){
			return isFinishing();
		}else{
			return super.isDestroyed();
		}
	}

	@Override
	protected void onDestroy() {
		as.remove(this);
		CommonUtil.close();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mCurrentActivity = this;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void startActivity(Intent intent) {
		// If an instance of the target activity is already in the task, it is brought forward
		// instead of a new one being created.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		super.startActivity(intent);
		overridePendingTransition(R.anim.takeout_slide_right_in, R.anim.takeout_slide_remain);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.takeout_slide_right_out);
	}

	public void clearAllActivityExceptOne(@SuppressWarnings("rawtypes") Class cls) {
		// Entries leave the list only in onDestroy, which runs later, so the size read here stays
		// valid through the loop. Matching is by exact class, so with [Main, Detail, Cart] and
		// Main.class, Detail and Cart are finished.
		int size = as.size();
		for (int i = 0; i < size; i++) {
			if (as.get(i) != null) {
				if (!as.get(i).getClass().equals(cls)) {
					as.get(i).finish();
				}
			}
		}
	}

	/**
	 * used to close all acitivities
	 */
	public void clearAllActivity() {
		int size = as.size();
		for (int i = 0; i < size; i++) {
			if (as.get(i) != null) {
				as.get(i).finish();
			}
		}
	}

	public void showCursor(Boolean bShow) {
		if (bShow) {
			// Both directions wait 500 ms, so a show at t and a hide at t+100 run at t+500 and
			// t+600 in that order.
			mHandler.postDelayed(mShowCursorRunnable, 500);
		} else {
			mHandler.postDelayed(mHideCursorRunnable, 500);

		}
	}

	/**
	 * Static, so one click window is shared by every screen.
	 */
	private static long lastClickTime = 0;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 快速双击
	 */
	public static boolean isFastDoubleClick() {
		boolean flag = false;
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// Within 1000 ms of the last accepted click the call returns true and leaves the timestamp
		// alone, so the window counts from the accepted click. Click at t is accepted, t+600 is
		// rejected, and t+1200 is accepted and resets the timestamp.
		if (0 <= timeD && timeD <= 1000) {
			flag = true;
		} else {
			lastClickTime = time;
		}
		return flag;
	}

	/**
	 * 监听两次点击事件
	 */
	protected void enableDClickReturn() {
		// The listener only writes a log line.
		doubleClick = new DoubleClick(new DoubleClick.OnDoubleClickListener() {
			@Override
			public void onDoubleClick() {
				Log.e("OblatiaBaseActivity onDoubleClick ", "double click");
			}
		});
	}

}
