/*
 * Lets the user choose between a personal and a unit invoice and type invoice details, then hands
 * the typed text back to the calling screen. init wires the views, and the radio group listener
 * calls changeState to move the check icon and red text to the chosen button. Both the back image
 * button and the hardware back key go through backMethod, which returns the text as the
 * "invoiceInfo" extra with RESULT_OK. Only the typed text is returned; the chosen invoice type is
 * shown on screen alone.
 */
package com.oblatia.xylg.ui.orderinfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.oblatia.xylg.R;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class OblatiaInvoiceActivity extends OblatiaBaseActivity {
	private ImageButton mBack ;// 回退到填写订单界面
	private EditText  mInvoiceInfo ;// 展示发票信息
	private RadioButton mPersonal , mUnit ; //个人发票 单位发票
	/**
	 * Holds both radio buttons so changeState can restyle them together; init fills it in
	 * personal, then unit order.
	 */
	private List<RadioButton> mContainer = new ArrayList<RadioButton>();
	private RadioGroup mRadioGroup;// 个人发票/单位发票 的容器
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_invoice);
		init();
	}
	/**
	 * 控件的初始化
	 */
	@SuppressLint("ResourceAsColor")
	private void init(){
		// 获得布局文件中的控件 或者设置事件监听器 或者 初始化显示文字
		mBack =(ImageButton) findViewById(R.id.backInvoice);// 回退按钮
		mInvoiceInfo = (EditText) findViewById(R.id.invoiceInfo); // 发票信息
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				backMethod();
			}
		});
		// Personal starts in the selected look, with red text and the check icon, while unit
		// starts gray with no icon.
		mPersonal = (RadioButton) findViewById (R.id.personal);
		mPersonal.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.color_red)));
		mPersonal.setCompoundDrawables(getCheckStateIcon(), null, null, null);
		mPersonal.setText(getResources().getString(R.string.personInvoice));
		
		mUnit = (RadioButton) findViewById(R.id.unit);
		mUnit.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.color_gray)));
		mUnit.setText(getResources().getString(R.string.unitInvoice));
		
		mContainer.add(mPersonal);
		mContainer.add(mUnit);
		
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 设置单选按钮的选中状况
				switch (checkedId) {
				case R.id.personal: // 个人发票
					changeState(R.id.personal,mContainer);
					break;
				case R.id.unit : //单位发票
					changeState(R.id.unit,mContainer);
					break;
				}			
			}
		});
	}
	
	/**
	 * 点击返回按钮的方法
	 * 把编辑后的发票信息通过intent传回填写订单界面
	 */
	private void backMethod(){
		if("".equals(mInvoiceInfo.getText().toString()))
			mInvoiceInfo.setText("");// 清空
		// Whatever the field holds, an empty string included, is returned, and the caller always
		// receives RESULT_OK.
		Intent i = new Intent();
		i.putExtra("invoiceInfo", mInvoiceInfo.getText().toString());// 发票信息
		setResult(RESULT_OK,i);
		finish();	
	}
	
	@Override
	/**
	 * 主要是用在用户点击返回按钮的时候 而进行的方法重写
	 * onKeyDown
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is routed through backMethod so the caller gets the invoice text instead of
		// a cancelled result; other keys keep their default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){// 如果用户点击了按钮则回退到填写订单界面
			backMethod();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	@SuppressWarnings("deprecation")
	/**
	 * 获得对号的drawable对象 
	 */
	private Drawable getCheckStateIcon(){
		Drawable drawable = getResources().getDrawable(R.drawable.checkedright);
		// setCompoundDrawables draws a drawable at its bounds, so the bounds are set here to the
		// drawable's minimum size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		return drawable;
	}
	
	/**
	 * 改变个人发票单位发票的选中状况主要是改变对号的显示
	 * @param id
	 * @param mRadioList
	 */
	private void changeState(int id, List<RadioButton> mRadioList) {
		Drawable drawable = getCheckStateIcon();
		// Every button is visited: the one whose id matches gets red text and the check icon, and
		// all others get gray text and no icon. An id outside the list clears the icon from all of
		// them.
		for (int i = 0; i < mRadioList.size(); i++) {
			RadioButton radio = mRadioList.get(i);
			if (id == mRadioList.get(i).getId()) {
				radio.setTextColor(Color.RED);// 红色字体
				radio.setCompoundDrawables(drawable, null, null, null);// 对号
			} else {
				radio.setTextColor(Color.GRAY);// 灰色字体
				radio.setCompoundDrawables(null, null, null, null);// 无对号
			}
		}
	}

}
