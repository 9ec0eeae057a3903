/*
 * Builds the member page: it inflates the layout, fills the name, head picture and zhye from the
 * User singleton, and wires each row either to start an activity or to open the call dialog.
 * lazyLoad relies on flags kept in HomeFragment and starts GetUserInfo once the page is prepared
 * and visible. That task posts the token, copies the returned member_info values into User, and
 * redraws the head picture. Texts set in createRootView are read once from whatever User holds at
 * that moment.
 */
package com.oblatia.quamenia.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblatia.quamenia.R;
import com.oblatia.quamenia.entity.User;
import com.oblatia.quamenia.my.OblatiaCollectActivity;
import com.oblatia.quamenia.my.OblatiaMembersTransActivity;
import com.oblatia.quamenia.my.OblatiaMembersUserFeedbackActivity;
import com.oblatia.quamenia.my.OblatiaManageAddrActivity;
import com.oblatia.quamenia.util.Constant;
import com.oblatia.quamenia.view.RoundImageView;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends HomeFragment implements OnClickListener {
	private TextView username;
	private RoundImageView head_pic;
	private TextView zhye;
	private RelativeLayout wdscdz;
	private RelativeLayout wdsc;
	private RelativeLayout wdpl;
	private RelativeLayout yjfk;
	private RelativeLayout gylg;
	private RelativeLayout lxkf;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false, so the container only supplies layout params and the
		// fragment machinery adds the view itself.
		mRootView = (View) inflater.inflate(R.layout.takeout_fragment_my, container, false);
		username = (TextView) mRootView.findViewById(R.id.username);
		username.setText(User.getUser().getName());
		head_pic = (RoundImageView) mRootView.findViewById(R.id.head_pic);
		// Shows the head URL that User holds now; GetUserInfo repeats this call after it stores a
		// new head value.
		ImageLoader.getInstance().displayImage(
				User.getUser().getHead(),
				head_pic,
				Constant.imageOptionsNoCache);
		head_pic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(getActivity(), MembersInfoActivity.class);
				startActivity(i);
			}
		});
		zhye = (TextView) mRootView.findViewById(R.id.zhye);
		// The text is the stored predepoint string with the takeout_RMB string appended, e.g.
		// "12.50" followed by that resource's text.
		zhye.setText(User.getUser().getPredepoint()
				+ getActivity().getResources().getString(R.string.takeout_RMB));

		wdscdz = (RelativeLayout) mRootView.findViewById(R.id.wdscdz);
		wdsc = (RelativeLayout) mRootView.findViewById(R.id.wdsc);
		wdpl = (RelativeLayout) mRootView.findViewById(R.id.wdpl);
		yjfk = (RelativeLayout) mRootView.findViewById(R.id.yjfk);
		gylg = (RelativeLayout) mRootView.findViewById(R.id.gylg);
		lxkf = (RelativeLayout) mRootView.findViewById(R.id.lxkf);

		wdscdz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				// Marks where the address screen was opened from; what is done with the extra is
				// up to the receiving activity.
				i.putExtra("origin", "MyFragment");
				i.setClass(getActivity(), OblatiaManageAddrActivity.class);
				startActivity(i);
			}
		});
		wdsc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(getActivity(), OblatiaCollectActivity.class);
				startActivity(i);
			}
		});
		wdpl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		yjfk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(getActivity(), OblatiaMembersUserFeedbackActivity.class);
				startActivity(i);
			}
		});
		gylg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(getActivity(), OblatiaMembersTransActivity.class);
				startActivity(i);
			}
		});
		lxkf.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showContactDialog();
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void lazyLoad() {
		// Returns unless the view is prepared, the page is visible and no load has completed yet;
		// all three flags belong to HomeFragment.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		// The shared thread pool runs this request in parallel instead of queuing it behind other
		// AsyncTasks on the serial default executor. doInBackground ignores the empty argument.
		new GetUserInfo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Asks whether to call customer service and dials the number if confirmed.
	 */
	private void showContactDialog() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				getActivity());
		builder.setTitle(R.string.takeout_touch_phone);
		builder.setMessage("400-000-0000");
		builder.setPositiveButton(R.string.takeout_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent intent = new Intent();
						// ACTION_CALL places the call at once rather than opening the dialer, so
						// startActivity succeeds only if the app holds the CALL_PHONE permission.
						intent.setAction("android.intent.action.CALL");
						intent.setData(Uri.parse("tel:400-000-0000"));
						startActivity(intent);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(R.string.takeout_off,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Background Async Task to load the member info by making HTTP Request
	 * */
	class GetUserInfo extends AsyncTask<String, String, String> {
		/**
		 * Written on the background thread in doInBackground and read on the main thread in
		 * onPostExecute; it stays null when the request returns nothing.
		 */
		private JSONObject json = null;

		/**
		 * getting the member info from url
		 * */
		protected String doInBackground(String... args) {
			// params is the list inherited from HomeFragment; clearing it first keeps entries from
			// an earlier request out of this one.
			params.clear();
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			json = mJSONParser
					.makeHttpRequest("http://shop.example/mobile/index.php?act=member_index", "POST", params);
			return null;
		}

		/**
		 * After completing background task update the user and the head picture
		 * **/
		protected void onPostExecute(String file_url) {
			// A null response leaves User and the views untouched.
			if (json != null) {
				Log.e("OblatiaMembersPageFragment", "dthe json is " + json);
				try {
					// A missing datas object throws JSONException, which is caught below, so
					// nothing is updated.
					JSONObject datas = json.getJSONObject("datas");
					if (datas.has("member_info")) {
						JSONObject member_info = datas
								.getJSONObject("member_info");
						// All eight values are read before any setter runs, so a single missing
						// key throws before User changes and no partial update happens.
						String head = member_info.getString("avator");
						String point = member_info.getString("point");
						String predepoint = member_info.getString("predepoit");
						String fav = member_info.getString("favorites");
						String daishouhuo = member_info
								.getString("daishouhuo");
						String daipingjia = member_info
								.getString("daipingjia");
						String extend_isuse = member_info
								.getString("extend_isuse");
						String pointtoprod = member_info
								.getString("pointtoprod");
						User.getUser().setHead(head);
						User.getUser().setPoint(point);
						User.getUser().setPredepoint(predepoint);
						User.getUser().setFav(fav);
						User.getUser().setdaishouhuo(daishouhuo);
						User.getUser().setdaipingjia(daipingjia);
						User.getUser().setextend_isuse(extend_isuse);
						User.getUser().sepointtoprode(pointtoprod);
						// Only the head picture is redrawn; username and zhye keep the text set in
						// createRootView.
						ImageLoader.getInstance().displayImage(
								User.getUser().getHead(), head_pic,
								Constant.imageOptionsNoCache);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
