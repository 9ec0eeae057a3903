/*
 * Gives every screen shared lifecycle behaviour. Each instance is added to the static list `as` in
 * onCreate and removed in onDestroy. onResume records the resumed instance in mCurrentActivity,
 * and the delayed cursor runnables use it as the progress-dialog host. The class also attaches a
 * swipe-back layout to every screen except the home activity, applies slide animations on start,
 * back and the back button, and offers helpers that finish tracked activities.
 */
package com.oblatia.xylg.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.oblatia.xylg.R;
import com.oblatia.xylg.ui.view.SwipeBackLayout;
import com.oblatia.xylg.utils.CommonUtil;
import com.oblatia.xylg.utils.DoubleClick;
import com.oblatia.xylg.utils.JSONParser;
import com.oblatia.xylg.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * <PRE>
 *  基础Activity类
 * </PRE>
 */
public class OblatiaBaseActivity extends FragmentActivity implements
        GestureDetector.OnGestureListener {

	/**
	 * Subclasses must assign this before onStart runs, typically in onCreate. If it is still null
	 * at onStart, the back button gets no finish listener.
	 */
	protected ImageButton mBackButton;

	// 记录所有活动的Activity
	public static final List<Activity> as = new ArrayList<Activity>();
	/**
	 * Set only in onResume and never cleared here. It therefore points at the most recently
	 * resumed activity, even after that activity pauses.
	 */
	public static OblatiaBaseActivity mCurrentActivity = null;

	protected JSONParser mJSONParser = new JSONParser();

	protected List<NameValuePair> params = new ArrayList<NameValuePair>();

	boolean isMoved = false;

	protected SwipeBackLayout layout;

	protected LayoutInflater mLayoutInflater = null;

	private ConnectivityManager manager;

	private static long firstTime = 0;

	/**
	 * Static, so the fast-click window in isFastDoubleClick is shared by all activities rather
	 * than kept per screen.
	 */
	private static long lastClickTime;

	long CLICK_SPACING_TIME = 500;

	// 判断单击事件操作类
	private DoubleClick doubleClick;

	// 滑动监听类，继承OnGestureListener类
	private GestureDetector gestureScanner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layout = (SwipeBackLayout)LayoutInflater.from(this).inflate(R.layout.activity_base, null);
		// Every activity except OblatiaHomeActivity gets the swipe-back layout attached.
		if(!(this instanceof OblatiaHomeActivity)){
			layout.attachToActivity(this);
		}
		// Registration here pairs with the removal in onDestroy, so the list holds only instances
		// that have not been destroyed yet.
		as.add(this);

		mLayoutInflater = LayoutInflater.from(this);

		// 初始化监听类
		gestureScanner = new GestureDetector(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mBackButton != null) {
			mBackButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					// The 0 gives no enter animation to the revealed screen, and the closing
					// screen slides out to the right.
					overridePendingTransition(0, R.anim.slide_right_out);
				}
			});
		}
	}

	/**
	 * 当API在4.2以上的时候，可以使用下列语句检测Activity是否销毁
	 */
	@Override
	public boolean isDestroyed() {
		// Activity.isDestroyed exists only from API 17. Below that, isFinishing is used, which
		// becomes true as soon as finish() has been called.
		if(Build.VERSION.SDK_INT < 17) {
			return isFinishing();
		}
		else {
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
		// 友盟统计
		MobclickAgent.onResume(this);
		mCurrentActivity = this;
		//判断网络状态
		if(!NetworkUtils.checkNetworkState())
			Toast.makeText(this, R.string.network_nouse, 0).show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void startActivity(Intent intent) {
		// 在用户启动另外的Activity的时候截获启动跳转动画并改动
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// The flag is added to the caller's own intent. If the target activity is already running
		// in the task, it is brought to the front instead of a new instance being created.
		super.startActivity(intent);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_remain);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.slide_right_out);
	}
	

	protected void enableDClickReturn(){
		doubleClick = new DoubleClick(new DoubleClick.OnDoubleClickListener() {
			@Override
			public void onDoubleClick() {
				
			}
		});		
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		// Returns true only when the touch is not a fast repeat, so the detector consumes the
		// gesture only for accepted taps.
		boolean flag = isFastDoubleClick();
		return (!flag);
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	/**
	 * Example: lastClickTime=10000; a call at 10600 gives timeD=600, returns true and keeps 10000.
	 * A call at 11200 gives 1200, returns false and stores 11200. A negative gap, when the clock
	 * moved back, also counts as not fast.
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 <= timeD && timeD <= 1000) {
            return true;
		} else {
			lastClickTime = time;
			return false;
		}
	}

	/**
	 * Matches the exact runtime class, so subclasses of cls are finished too. finish() only
	 * schedules destruction, so the list does not shrink during the loop; entries leave it later
	 * in onDestroy.
	 */
	protected void clearAllActivityExceptOne(Class cls) {
		int size = as.size();
		for (int i = 0; i < size; i++) {
			if (as.get(i) != null
					&& !as.get(i).getClass().equals(cls)) {
				as.get(i).finish();

			}
		}
	}

	protected void clearAllActivity() {
		int size = as.size();
		for (int i = 0; i < size; i++) {
			if (as.get(i) != null) {
				as.get(i).finish();
			}
		}
	}
	
	/**
	 * Created with the activity, so the posted runnables run on the main thread.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Both branches wait 500 ms. The runnables read mCurrentActivity when they run, not when they
	 * are posted, so the dialog follows whichever activity resumed last.
	 */
	public void showCursor(Boolean bShow){
		if(bShow){
			mHandler.postDelayed(mShowCursorRunnable, 500);
		}
		else{
			mHandler.postDelayed(mHideCursorRunnable, 500);
		}
	}
	
	private Runnable mShowCursorRunnable = new Runnable(){

		@Override
		public void run() {
			CommonUtil.showProgressDialog(mCurrentActivity, true);
		}
		
	};
	
	private Runnable mHideCursorRunnable = new Runnable(){

		@Override
		public void run() {
			CommonUtil.showProgressDialog(mCurrentActivity, false);
		}
		
	};

}
