/*
 * A full-screen popup with five sort options; tapping option l1 to l5 sends a message with what 1
 * and keysl "1" to "5" to the static mHandler, then dismisses. The key passed in at construction
 * marks the current option in red, with its icon and a visible marker. A Timer polls once a second
 * through a local handler until the layout has a width, then records mLeftRect, the area of linear
 * below contentLinear. A touch released inside that area sends the original key unchanged and
 * dismisses, so the current sort is kept.
 */
package com.oblatia.quamenia.storelist;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblatia.quamenia.R;

import java.util.Timer;
import java.util.TimerTask;

public class StoreListCenter extends PopupWindow implements View.OnClickListener{
	/**
	 * Null until the first timer tick that finds linear laid out; before that, touches never
	 * match.
	 */
	private Rect mLeftRect;
	private String keysl;
	/**
	 * Public, static and non-final; messages go to whichever Handler is assigned here at the
	 * moment a choice is made.
	 */
	public static Handler mHandler =new Handler() ;
	private LinearLayout linear ;
	private LinearLayout contentLinear;
	private Timer timer;
	/**
	 * Called from the layout's touch listener; it returns true for every event so the layout
	 * consumes the whole gesture, with coordinates relative to the layout.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			
			break;
		case MotionEvent.ACTION_MOVE:
			
			break;
		case MotionEvent.ACTION_UP:
			int x =(int)event.getX();
			int y =(int)event.getY();
			// mLeftRect is only set once the layout has been measured
			if(mLeftRect!=null&&x>mLeftRect.left&&y>mLeftRect.top&&x<mLeftRect.right&&y<mLeftRect.bottom){
				Message msg =new Message();
				Bundle bundle =new Bundle();
				msg.what = 1;
				bundle.putString("keysl", keysl);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
				dismiss();	
			}
			break;
		}
		return true;
	}
	public StoreListCenter(Activity activity,String keys){
		this.keysl = keys;
		View layout = LayoutInflater.from(activity).inflate(R.layout.layout_storelist_center, null);
		layout.findViewById(R.id.l1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Message msg =new Message();
				Bundle bundle =new Bundle();
				msg.what = 1;
				bundle.putString("keysl", "1");
				msg.setData(bundle);
				mHandler.sendMessage(msg);
				dismiss();	
			}
		});
		layout.findViewById(R.id.l2).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Message msg =new Message();
				Bundle bundle =new Bundle();
				msg.what = 1;
				bundle.putString("keysl", "2");
				msg.setData(bundle);
				mHandler.sendMessage(msg);
				dismiss();	
			}
		});
		layout.findViewById(R.id.l3).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Message msg =new Message();
				Bundle bundle =new Bundle();
				msg.what = 1;
				bundle.putString("keysl", "3");
				msg.setData(bundle);
				mHandler.sendMessage(msg);
				dismiss();	
			}
		});
		layout.findViewById(R.id.l4).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Message msg =new Message();
				Bundle bundle =new Bundle();
				msg.what = 1;
				bundle.putString("keysl", "4");
				msg.setData(bundle);
				mHandler.sendMessage(msg);
				dismiss();	
			}
		});
		layout.findViewById(R.id.l5).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Message msg =new Message();
				Bundle bundle =new Bundle();
				msg.what = 1;
				bundle.putString("keysl", "5");
				msg.setData(bundle);
				mHandler.sendMessage(msg);
				dismiss();	
			}
		});
		linear = (LinearLayout) layout.findViewById(R.id.Linear);
		contentLinear = (LinearLayout) layout.findViewById(R.id.contentLinear);
			
		// Created on the constructing thread, so timer ticks from the Timer's background thread
		// are handled there before any view sizes are read.
		Handler myHandler = new Handler() {  
		    @Override  
		    public void handleMessage(Message msg) {   
		         switch (msg.what) {   
		         case 1: 
		        	 // A width of 0 means linear has not been laid out yet, so polling continues.
		        	 // Example: contentLinear measured at 400 and linear at 1000 by 1800 give
		        	 // Rect(0, 400, 1000, 1800).
		        	 if(linear.getWidth()!=0){
		        		 mLeftRect = new Rect(0,contentLinear.getMeasuredHeight(),linear.getWidth(),linear.getMeasuredHeight());
		        		 timer.cancel();
		        	 }
		        	  break;   
		         }   
		         super.handleMessage(msg);   
		    }  
		};  
	
        timer = new Timer();
        TimerTask task = new TimerTask(){   
            public void run() {
                Message message = new Message();
                message.what = 1;
                myHandler.sendMessage(message);
            }
        };  
        // First tick after 10 ms, then every 1000 ms until the handler cancels the timer.
        timer.schedule(task, 10, 1000);
		
		layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return  onTouchEvent(event);
			}
		});
		TextView t1 =(TextView) layout.findViewById(R.id.t1);
		TextView t11 =(TextView) layout.findViewById(R.id.t11);
		TextView t2 =(TextView) layout.findViewById(R.id.t2);
		TextView t21 =(TextView) layout.findViewById(R.id.t21);
		TextView t3 =(TextView) layout.findViewById(R.id.t3);
		TextView t31 =(TextView) layout.findViewById(R.id.t31);
		TextView t4 =(TextView) layout.findViewById(R.id.t4);
		TextView t41 =(TextView) layout.findViewById(R.id.t41);
		TextView t5 =(TextView) layout.findViewById(R.id.t5);
		TextView t51 =(TextView) layout.findViewById(R.id.t51);
		// All markers start hidden and only the one matching keys is shown; a key outside "1" to
		// "5" leaves every option unmarked.
		t11.setVisibility(View.INVISIBLE);
		t21.setVisibility(View.INVISIBLE);
		t31.setVisibility(View.INVISIBLE);
		t41.setVisibility(View.INVISIBLE);
		t51.setVisibility(View.INVISIBLE);
		if("1".equals(keys)){
			t1.setTextColor(Color.RED);
			int rid=R.drawable.home_paixu_mrpx;
			if( rid !=- 1) 
			{ 
				// setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds
				// are set to its minimum size first.
				Drawable img =  activity.getResources().getDrawable( rid); 
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				t1.setCompoundDrawables(img, null, null, null);
			}t11.setVisibility(View.VISIBLE);
		}else if("2".equals(keys)){
			t2.setTextColor(Color.RED);
			int rid=R.drawable.home_paixu_xlzg;
			if( rid !=- 1) 
			{ 
				Drawable img =  activity.getResources().getDrawable( rid); 
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				t2.setCompoundDrawables(img, null, null, null);
			}t21.setVisibility(View.VISIBLE);
		}else if("3".equals(keys)){
			t3.setTextColor(Color.RED);
			int rid=R.drawable.home_paixu_zlzj;
			if( rid !=- 1) 
			{ 
				Drawable img =  activity.getResources().getDrawable( rid); 
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				t3.setCompoundDrawables(img, null, null, null);
			}t31.setVisibility(View.VISIBLE);
		}else if("4".equals(keys)){
			t4.setTextColor(Color.RED);
			int rid=R.drawable.home_paixu_pfzg;
			if( rid !=- 1) 
			{ 
				Drawable img =  activity.getResources().getDrawable( rid); 
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				t4.setCompoundDrawables(img, null, null, null);
			}t41.setVisibility(View.VISIBLE);
		}else if("5".equals(keys)){
			t5.setTextColor(Color.RED);
			int rid=R.drawable.home_paixu_sdzk;
			if( rid !=- 1) 
			{ 
				Drawable img =  activity.getResources().getDrawable( rid); 
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				t5.setCompoundDrawables(img, null, null, null);
			}t51.setVisibility(View.VISIBLE);
		}
		// The popup fills the parent in both directions, so the touch area outside contentLinear
		// is part of this popup rather than the window behind it.
		this.setContentView(layout);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(false);
		this.setTouchable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
	}
	/**
	 * Required by View.OnClickListener; the option rows use their own anonymous listeners instead.
	 */
	@Override
	public void onClick(View arg0) {
		
	}

}
