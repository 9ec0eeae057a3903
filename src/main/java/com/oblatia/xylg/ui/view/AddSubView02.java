/*
 * A plus/minus stepper: the constructor that takes attributes inflates a layout with add and
 * subtract buttons and a value TextView. Each click parses the shown text, checks it against the
 * min and max range to set which buttons are enabled, and reports the proposed value to the
 * listener with state 1 for add or -1 for subtract. The click handlers never write the new value
 * into the text, so the listener has to call setText to show it.
 */
package com.oblatia.xylg.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.xylg.R;

public class AddSubView02 extends LinearLayout {
	public interface ValueChangeListener{
		public void onValueChanged(View v,int value,int state);
	}
	private View add,sub;
	private TextView text;
	private int max,min;
	private ValueChangeListener listener;
	public String getText(){
		return text.getText().toString();
	}
	public void setText(String m){
		text.setText(m);
	}
	public void setOnValueChangeListener(ValueChangeListener listener){
		this.listener=listener;
	}
	public AddSubView02(Context context) {
		super(context);
	}
	/**
	 * Only this constructor inflates the layout and wires the buttons; the single-argument one
	 * leaves add, sub and text unset.
	 */
	public AddSubView02(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_addsub02, this, true);
		add=findViewById(R.id.addb);
		sub=findViewById(R.id.subb);
		text=(TextView)findViewById(R.id.value);
		add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shown text must parse as an int, or parseInt throws NumberFormatException.
				int it=Integer.parseInt(text.getText().toString());
				// At the upper bound the add button is disabled and no event fires; with range
				// 1..5 and text "5", nothing is reported.
				if(it==max){
					add.setEnabled(false);
				}else{
					if(it>=min&&it<max){
						add.setEnabled(true);
						sub.setEnabled(true);
					}
					// The listener gets the incremented value, so text "3" in range 1..5 reports 4
					// with state 1.
					it++;
					if(listener!=null){
						listener.onValueChanged(AddSubView02.this, it,1);
					}
				}
			}
		}
		);
		sub.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int it=Integer.parseInt(text.getText().toString());
				if(it==min){
					sub.setEnabled(false);
				}else{
					if(it>min&&it<=max){
						add.setEnabled(true);
						sub.setEnabled(true);
					}
					// The value is only lowered while above 1, so with min 0 and text "1" the
					// listener receives 1 unchanged.
					if(it>1){
						it--;
					}
					if(listener!=null){
						listener.onValueChanged(AddSubView02.this, it,-1);
					}
				}
			}
		}
		);
	}
	/**
	 * Only the bounds are stored; button enabled states change on the next click, and both bounds
	 * stay 0 until this is called.
	 */
	public void setRange(int min,int max){
		this.min=min;
		this.max=max;
	}
}
