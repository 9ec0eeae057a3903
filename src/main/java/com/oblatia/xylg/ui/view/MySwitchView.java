/*
 * A two-page vertical switcher that lays child 0 and child 1 one view height apart, both shifted
 * by mMoveLen. Touch listeners on the children set canPullUp when the top ScrollView is scrolled
 * to its end and canPullDown when the lower page is at its top. dispatchTouchEvent then drags
 * mMoveLen with the finger, and on release between the pages it picks a direction and starts
 * MyTimer. MyTimer posts a message every 2 ms to the handler, which steps mMoveLen by SPEED until
 * a page is reached and then notifies the listener. The first onMeasure wires everything up, so
 * child 1 must contain a WebView with id xqtwebview and an AutoListView with id evalist.
 */
package com.oblatia.xylg.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.oblatia.xylg.R;

import java.util.Timer;
import java.util.TimerTask;

public class MySwitchView extends LinearLayout {
	/**
	 * AUTO_UP lowers mMoveLen toward the lower page, AUTO_DOWN raises it toward 0, and DONE means
	 * the handler should stop the timer.
	 */
	public static final int AUTO_UP = 0;
	public static final int AUTO_DOWN = 1;
	public static final int DONE = 2;
	private boolean isMeasured = false;
	private View topView, bottomView;// upper and lower page
	private WebView webview;
	private AutoListView mChildRightView;
	private float mLastY;// y of the previous touch event
	/**
	 * Dragging keeps it between 0 (upper page shown) and -mViewHeight (lower page shown).
	 */
	private float mMoveLen;// vertical offset of the pages
	private int mEvents;// 0 while a single-finger drag may move the pages
	/**
	 * With mViewHeight 1000, a full auto-scroll takes about 154 ticks of 2 ms.
	 */
	public static final float SPEED = 6.5F;// auto-scroll step per tick
	private int state = DONE;// current auto-scroll state
	private MyTimer mTimer;// drives the auto-scroll
	private OnViewSwitchListener mOnViewSwitchListener;
	private int mCurrentViewIndex = 0;// index of the page currently shown
	private int mTopViewHeight, mBottomViewHeight;
	private int mViewHeight;
	private int mViewWidth;
	private boolean canPullUp;
	private boolean canPullDown;
	private int mFooterHeight;
	private VelocityTracker vt;
	private int mScreenHeight;
	private Context context;
	private ListView mChildLeftView;

	/**
	 * The Handler is bound to the looper of the thread that constructs the view, so messages from
	 * the Timer thread are handled there, where mMoveLen and layout may be changed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (mMoveLen!=0) {
				if (state == AUTO_UP) { // scroll up to the lower page
					mMoveLen -= SPEED;
					// Clamp example with mViewHeight 1000: -997 minus 6.5 gives -1003.5, which is
					// set to -1000, state DONE and index 1.
					if (mMoveLen <= -mViewHeight) {
						mMoveLen = -mViewHeight;
						state = DONE;
						mCurrentViewIndex = 1;
						if (mOnViewSwitchListener != null) {
							mOnViewSwitchListener.onSwicth(mCurrentViewIndex);
						}
					}
				} else if (state == AUTO_DOWN) { // scroll down to the upper page
					mMoveLen += SPEED;
					if (mMoveLen >= 0) {
						mMoveLen = 0;
						state = DONE;
						mCurrentViewIndex = 0;
						if (mOnViewSwitchListener != null) {
							mOnViewSwitchListener.onSwicth(mCurrentViewIndex);
						}
					}
				} else {
					// The tick after a step reaches -mViewHeight lands here and cancels the
					// repeating task; at exactly 0 this block is skipped.
					mTimer.cancel();
				}
			}
			requestLayout();
		};
	};

	public MySwitchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		addTimer();
	}

	public MySwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		addTimer();
	}

	public MySwitchView(Context context) {
		super(context);
		this.context=context;
		addTimer();
	}

	/**
	 * Each constructor calls this, so mTimer exists before any touch or switchView call.
	 */
	public void addTimer() {
		mTimer = new MyTimer(handler);
	}

	private OnTouchListener webViewTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			WebView sv = (WebView) v;
			if (sv.getScrollY() == 0 && mCurrentViewIndex == 1) {
				canPullDown = true;
			} else {
				canPullDown = false;
			}
			return false;
		}
	};
	private OnTouchListener topViewTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ScrollView sv = (ScrollView) v;
			// The pull-up check needs an exact match; with content 2400 and viewport 1000, scrollY
			// must be 1400.
			if (sv.getScrollY() == ( sv .getChildAt(0).getMeasuredHeight()- sv.getMeasuredHeight())&& mCurrentViewIndex == 0) {
				canPullUp = true;
			} else {
				canPullUp = false;
			}
			Log.e("switchview", "the height is " + mViewHeight);
			Log.e("switchview ", "teh bottom is "+MySwitchView.this.bottomView.getMeasuredHeight());
			Log.e("switchview ", " the screen is "+ (MySwitchView.this.mScreenHeight-MySwitchView.this.mFooterHeight));
			Log.e("switchview ", "the canpullup is "+MySwitchView.this.canPullUp+"teh scrolly is " + sv.getScrollY()+"  tgeh dis is " + sv.getChildAt(0).getMeasuredHeight() +" "+sv.getMeasuredHeight()+ " "+ MySwitchView.this.getMeasuredHeight());

			return false;
		}
	};
	private OnTouchListener bottomViewTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			LinearLayout sv = (LinearLayout) v;
			if (sv.getScrollY() == 0 && mCurrentViewIndex == 1) {
				canPullDown = true;
			} else {
				canPullDown = false;
			}
			return false;
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Events are handled here before the children see them, so the page drag works even when a
		// child consumes the touch.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			vt = VelocityTracker.obtain();
			mLastY = ev.getY();
			vt.addMovement(ev);
			mEvents = 0;
			break;
		case MotionEvent.ACTION_UP:
			mLastY = ev.getY();
			vt.addMovement(ev);
			// The units value 700 makes the velocity pixels per 700 ms, and the 500 threshold
			// below uses that scale.
			vt.computeCurrentVelocity(700);
			float mYV=vt.getYVelocity();
			// With mViewHeight 1000, a slow release at -600 gives AUTO_UP because -600 <= -500,
			// while any fast upward fling (negative velocity) gives AUTO_UP whatever the offset.
			if(!(mMoveLen==0||mMoveLen==-mViewHeight)){
				// released between the two pages: finish the move by offset or fling direction
				if(Math.abs(mYV)<500){
					if(this.mMoveLen<=-mViewHeight/2){
						this.state=AUTO_UP;
					}else if(this.mMoveLen>-mViewHeight/2){
						state=AUTO_DOWN;
					}
				}else{
					if(mYV<0){
						this.state=AUTO_UP;
					}else {
						this.state=AUTO_DOWN;
					}
				}
				// The first tick runs immediately and then repeats every 2 ms.
				mTimer.schedule(2);
				try{
					vt.recycle();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// A second finger sets -1 so the current move cannot drag; a later move that matches
			// neither drag branch raises it back to 0.
			mEvents = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			vt.addMovement(ev);
			// mEvents must still be 0, so the gesture can only drag if every earlier move in it
			// also dragged; one non-drag move raises the counter and blocks the rest.
			if (canPullUp && mCurrentViewIndex == 0 && mEvents == 0) {
				// The finger delta accumulates, so moving up (negative delta) pulls the lower page
				// in.
				mMoveLen += (ev.getY() - mLastY);
				if (mMoveLen > 0)
				{
					mMoveLen = 0;
					mCurrentViewIndex = 0;
				} else if (mMoveLen < -mViewHeight) {
					mMoveLen = -mViewHeight;
					mCurrentViewIndex = 1;
				}
				if (mMoveLen < -8) {
					// Once the pages have moved more than 8 px, the event is turned into a cancel
					// before super sees it, so the child stops scrolling or clicking.
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
			}else if (canPullDown && mCurrentViewIndex == 1 && mEvents == 0) {
				mMoveLen += (ev.getY() - mLastY);
				if (mMoveLen < -mViewHeight)
				{
					mMoveLen = -mViewHeight;
					mCurrentViewIndex = 1;
				} else if (mMoveLen > 0) {
					mMoveLen = 0;
					mCurrentViewIndex = 0;
				}
				// With mViewHeight 1000 the limit is -992, so moving more than 8 px away from the
				// lower page cancels the child's gesture.
				if (mMoveLen > (8 - mViewHeight)) {
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
			}  else {
				mEvents++;
			}
			
			mLastY = ev.getY();
			requestLayout();
			break;
		default:
			break;
		}
		super.dispatchTouchEvent(ev);
		// Returning true tells the parent every event was consumed, whatever the children did.
		return true;
	}

	/**
	 * The scroll state goes on to the AutoListView's own handler, and onScroll overwrites
	 * canPullDown whenever the list scrolls, so the last listener to run decides.
	 */
	private android.widget.AbsListView.OnScrollListener scrollListener=new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			mChildRightView.onScrollStateChanged(view, scrollState);
		}
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			if(firstVisibleItem==0){
				canPullDown=true;
			}else{
				canPullDown=false;
			}
			
		}
	};

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		ViewGroup.LayoutParams lp = bottomView.getLayoutParams();

		// The bottom page is given the top page's measured height on every layout.
		lp.height =this.topView.getMeasuredHeight();
		this.bottomView.setLayoutParams(lp);
		Log.e("height", "the height is " + this.mViewHeight);
		// With mViewHeight 1000 and mMoveLen -300, the top page starts at -300 and the bottom page
		// at 700.
		topView.layout(0, (int) mMoveLen, mViewWidth,topView.getMeasuredHeight() + (int) mMoveLen);
		bottomView.layout(0, mViewHeight + (int) mMoveLen, mViewWidth, mViewHeight + (int) mMoveLen + bottomView.getMeasuredHeight()
				);
	}

	class MyTimer {
		private Handler handler;
		private Timer timer;
		private MyTask mTask;
		public MyTimer(Handler handler) {
			this.handler = handler;
			timer = new Timer();
		}

		public void schedule(long period) {
			// Any running task is cancelled first, so only one repeating task drives the handler.
			if (this.mTask != null) {
				this.mTask.cancel();
				this.mTask = null;
			}
			this.mTask = new MyTask(handler);
			timer.schedule(mTask, 0, period);
		}

		public void cancel() {
			if (mTask != null) {
				this.mTask.cancel();
				this.mTask = null;
			}
		}

		class MyTask extends TimerTask {
			private Handler handler;

			public MyTask(Handler handler) {
				this.handler = handler;
			}

			@Override
			public void run() {
				// This runs on the Timer's background thread and only posts an empty message; all
				// the work happens in the handler.
				this.handler.obtainMessage().sendToTarget();
			}

		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Sizes and child lookups are taken on the first measure only, so later size changes do
		// not update mViewHeight or mViewWidth.
		if (!isMeasured) {
			isMeasured = true;
			mViewHeight = getMeasuredHeight();
			mViewWidth = getMeasuredWidth();
			WindowManager wm = (WindowManager) this.getContext().getSystemService(
							Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight();
			mScreenHeight = height;
			topView = getChildAt(0);
			bottomView = getChildAt(1);
			webview=(WebView)bottomView.findViewById(R.id.xqtwebview);
			webview.setOnTouchListener(webViewTouchListener);
			mChildRightView = (AutoListView) bottomView.findViewById(R.id.evalist);
			mTopViewHeight = topView.getMeasuredHeight();
			mBottomViewHeight = bottomView.getMeasuredHeight();

			Log.e("lpheight", "the height is "+this.mViewHeight);

			mChildRightView.setOnScrollListener(scrollListener);
			this.bottomView.setOnTouchListener(bottomViewTouchListener);
			this.topView.setOnTouchListener(topViewTouchListener);
		}
	}

	public void setFooter(int footer) {
		this.mFooterHeight = footer;
	}

	public void seOnViewSwitchListener(OnViewSwitchListener mOnClickListener) {
		this.mOnViewSwitchListener = mOnClickListener;
	}

	public interface OnViewSwitchListener {
		public void onSwicth(int index);
	}

	/**
	 * Trace for index 1: mMoveLen is -1000, and the first tick steps to -1006.5, clamps to -1000
	 * and calls the listener again. Index 0 starts at +1000 and clamps to 0 on the first tick. In
	 * both cases the switch is immediate, and the listener hears the index twice.
	 */
	public void switchView(int index) {
		if (index == 1) {// switch to the lower page
			mMoveLen = -mViewHeight;
			mCurrentViewIndex = 1;
			state = AUTO_UP;
		} else {// switch to the upper page
			mMoveLen = mViewHeight;
			mCurrentViewIndex = 0;
			state = AUTO_DOWN;
		}
		mTimer.schedule(2);
		if(mOnViewSwitchListener!=null){
			mOnViewSwitchListener.onSwicth(index);
		}
	}

	public int getCurrentViewIndex() {
		return mCurrentViewIndex;
	}
}
