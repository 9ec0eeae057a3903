/*
 * Shows a full-screen popup with three choices (l1, l2, l3) and reports the chosen key through the
 * static mHandler as a message with what 1 and a "keysl" string in its data. The key passed at
 * construction is highlighted in red. A Timer ticks on the main thread until the layout has a
 * width, then stores the strip below the content as a tap area; tapping there resends the original
 * key unchanged. Both paths dismiss the popup after sending.
 */
package com.oblatia.xylg.ui.goods;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblatia.xylg.R;

import java.util.Timer;
import java.util.TimerTask;

public class GoodsListZongHe extends PopupWindow implements View.OnClickListener{
	private Timer timer;
	private String keysl;
	private LinearLayout linear;
	private LinearLayout contentLinear;
	/**
	 * Null until the layout has been measured, so onTouchEvent ignores taps made before that.
	 */
	private Rect mLeftRect;
	public GoodsListZongHe(Activity context,String keysl)
	{
		this.keysl = keysl;
		View view = LayoutInflater.from(context).inflate(R.layout.layout_goodslist_zonghe, null);
		view.findViewById(R.id.l1).setOnClickListener(this);
		view.findViewById(R.id.l2).setOnClickListener(this);
		view.findViewById(R.id.l3).setOnClickListener(this);
		linear = (LinearLayout) view.findViewById(R.id.Linear);
		contentLinear = (LinearLayout) view.findViewById(R.id.contentLinear);
		// Bound to the constructing thread, so the measurement runs on the UI thread even though
		// the TimerTask fires on the Timer's own thread.
		Handler myHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				if(msg.what == 1)
				{
					// once laid out, remember the area below the content as the tap-to-close region
					if(linear.getWidth() != 0)
					{
						// Example: content 300 high inside a 1080 by 1920 container gives Rect(0,
						// 300, 1080, 1920).
						mLeftRect = new Rect(0, contentLinear.getMeasuredHeight(), linear.getWidth(), linear.getMeasuredHeight());
						timer.cancel();
					}
				}
				
			}
		};
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				myHandler.sendMessage(message);
			}
		};
		// First tick after 10 ms, then every 1000 ms; the timer keeps running until a tick sees a
		// non-zero width.
		timer.schedule(timerTask, 10, 1000);
		view.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View touchedView, MotionEvent event) {
				// onTouchEvent always returns true, so every touch on the content view is consumed
				// here.
				return onTouchEvent(event);
			}

		});
		TextView t1 = (TextView) view.findViewById(R.id.t1);
		TextView t11 = (TextView) view.findViewById(R.id.t11);
		TextView t2 = (TextView) view.findViewById(R.id.t2);
		TextView t21 = (TextView) view.findViewById(R.id.t21);
		TextView t3 = (TextView) view.findViewById(R.id.t3);
		TextView t31= (TextView) view.findViewById(R.id.t31);
		// All three markers start hidden, and at most one is shown below; a keysl other than "1",
		// "2" or "3" leaves none highlighted.
		t11.setVisibility(View.INVISIBLE);
		t21.setVisibility(View.INVISIBLE);
		t31.setVisibility(View.INVISIBLE);
		if("1".equals(keysl))
		{
			t1.setTextColor(android.graphics.Color.RED);
			t11.setTextColor(android.graphics.Color.RED);
			t11.setVisibility(View.VISIBLE);
		}
		else if("2".equals(keysl))
		{
			t2.setTextColor(android.graphics.Color.RED);
			t21.setTextColor(android.graphics.Color.RED);
			t21.setVisibility(View.VISIBLE);
		}
		else if("3".equals(keysl))
		{
			t3.setTextColor(android.graphics.Color.RED);
			t31.setTextColor(android.graphics.Color.RED);
			t31.setVisibility(View.VISIBLE);
		}
		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(false);
		this.setTouchable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		Message msg = new Message();
		Bundle b = new Bundle();
		msg.what = 1;
		switch (id) {
		case R.id.l1:
			b.putString("keysl", "1");
			break;
		case R.id.l2:
			b.putString("keysl", "2");
			break;
		case R.id.l3:
			b.putString("keysl", "3");
			break;
		// An unknown id still sends a what 1 message, but with an empty Bundle and no "keysl".
		default:
			break;
		}
		msg.setData(b);
		mHandler.sendMessage(msg);
		dismiss();
	}
	public boolean onTouchEvent(MotionEvent ev) {
		final int eventaction = ev.getAction();
		final int x = (int) ev.getX();
		final int y = (int) ev.getY();
		switch (eventaction) {
		case MotionEvent.ACTION_UP:
			// Bounds are strict, so a tap exactly on an edge, for example at x 0, does not count.
			if (mLeftRect != null && (x > mLeftRect.left && y > mLeftRect.top && x < mLeftRect.right && y < mLeftRect.bottom)) {
				Message msg = new Message();
				Bundle b = new Bundle();
				msg.what = 1;
				b.putString("keysl", keysl);
				msg.setData(b);
				mHandler.sendMessage(msg);
				dismiss();
			}
			break;
		case MotionEvent.ACTION_DOWN:
			break;
		default:
			break;
		}
		return true;
	}
	/**
	 * Public and static, so whatever Handler is stored here receives the selection from every
	 * instance; as initialised it is a plain Handler with no handling of its own.
	 */
	public static Handler mHandler = new Handler();
}
