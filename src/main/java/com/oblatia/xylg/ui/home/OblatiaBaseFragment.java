/*
 * Base fragment that keeps a subclass-built root view across view recreation. It calls loadData
 * once the activity exists unless isLoaded reports data, hides the soft keyboard when the view is
 * destroyed, and filters clicks so that onNoDoubleClick fires at most once per 500 ms window.
 */
package com.oblatia.xylg.ui.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;

import com.oblatia.xylg.utils.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OblatiaBaseFragment extends Fragment implements View.OnClickListener {
	//定义点击延迟时间为500毫秒
	public static final int MIN_CLICK_DELAY_TIME = 500;
	
	// 返回按钮
	protected ImageButton mBackButton;

	protected Activity mParent = null; // 承载该Fragment的Activity
	protected JSONObject mJsonData = null;

	// use this to add or replace view
	protected View mRootView = null;

	// 读取数据类
	protected JSONParser mJSONParser = new JSONParser();

	protected List<NameValuePair> params = new ArrayList<NameValuePair>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Subclasses must set mRootView before calling this. Because the same view is returned on
		// every recreation, it is detached from any old parent first.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The base isLoaded returns true, so loading happens only in subclasses that override it.
		mParent = getActivity();
		if (!isLoaded()) {
			loadData();
		}
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 关闭软键盘
		View view = mParent.getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) mParent
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	protected Boolean isLoaded() {
		return true;
	}

	protected void loadData() {
	}

	public void updateView(JSONObject rootJsonData) throws JSONException {
	}

	//定义成员变量，初始化上次点击时间
	private long lastClickTime=0;

	/**
	 * Example with lastClickTime=0: a click at 1000 passes. One at 1300 (300 ms later) is dropped
	 * without updating the timestamp. One at 1600 (600 ms after 1000) passes.
	 */
	@Override
	public void onClick(View v) {
		//获取当前时间
		 long currentTime = System.currentTimeMillis();  
		//如果此次点击时间和上次点击时间之差大于500，说明不是快速多击
         if (currentTime-lastClickTime>MIN_CLICK_DELAY_TIME) {  
           //不是快速双击
        	 lastClickTime = currentTime;
        	 //调用非快速多击
        	 onNoDoubleClick(v);
         }
	}
	
	/**
	 * Hook for subclasses; it receives only clicks that pass the 500 ms filter.
	 */
	public void onNoDoubleClick(View v){}

}
