/*
 * Base fragment that returns a root view prepared by a subclass, keeps a reference to its host
 * activity once that activity is created, and hides the soft keyboard when its view is torn down.
 * mRootView must be set before onCreateView runs.
 */
package com.oblatia.quamenia.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblatia.quamenia.util.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class OblatiaBaseFragment extends BaseFragment {

	protected Activity mParent = null;
	protected JSONObject mJsonData = null;
	protected View mRootView = null;
	protected TextView mBackTextView;
	protected ImageButton mBackButton;
	protected JSONParser mJSONParser = new JSONParser();
	protected List<NameValuePair> params = new ArrayList<NameValuePair>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// detach the cached root view from its previous parent before reuse
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set here, so onDestroyView, which comes later, can reach the window and the input
		// service.
		mParent = getActivity();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// peekDecorView returns null if the window has no decor yet, and then no keyboard is
		// hidden.
		View v = mParent.getWindow().peekDecorView();
		if (null != v) {
			InputMethodManager inputmanger = (InputMethodManager) mParent.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	@Override
	protected void lazyLoad() {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The superclass call is skipped when no bundle is given.
		if (null != outState) {
			super.onSaveInstanceState(outState);
		}

		Log.e("quamenia OblatiaBaseFragment ", "............onSaveInstanceState................");
	}

}
