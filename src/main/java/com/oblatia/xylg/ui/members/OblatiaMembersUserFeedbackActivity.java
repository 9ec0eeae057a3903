/*
 * Sends user feedback to a fixed server endpoint, and offers a dialog that calls a support number.
 * The submit button checks the text box, then runs an AsyncTask. It reads the token and text on
 * the UI thread, POSTs them in the background, and shows a success or failure toast from the
 * "datas" field of the JSON reply. After a success it clears the box.
 */
package com.oblatia.xylg.ui.members;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户反馈界面
 * 
 */
public class OblatiaMembersUserFeedbackActivity extends OblatiaBaseActivity implements
		android.view.View.OnClickListener {
	/**
	 * Receives a POST with "key", the user token, and "liuyan", the feedback text.
	 */
	private static final String URL = "http://shop.example/mobile/index.php?act=member_index&op=leave";
	private Button regis, immlogin;
	private EditText feedBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_members_userfeedback);
		mBackButton = (ImageButton) findViewById(R.id.back);
		regis = (Button) findViewById(R.id.regis);
		immlogin = (Button) findViewById(R.id.immlogin);
		feedBack = (EditText) findViewById(R.id.feedBack);
		immlogin.setOnClickListener(this);
		regis.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.regis :
				// Input that is empty or only whitespace is rejected with a toast. Text that
				// passes the check is sent as typed, not trimmed.
				if(!feedBack.getText().toString().trim().equals("")){
					// An AsyncTask instance can run only once, so every tap builds a new task.
					// This local variable hides the feedBack field only inside this block.
					FeedBackAsynTask feedBack = new FeedBackAsynTask();
					feedBack.execute();
				}else{
					Toast.makeText(this, R.string.content_nonull, Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.immlogin :
				showContactDialog();
				break;
		}
	}
	private void showContactDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.touch_phone);
		builder.setMessage("400-000-0000");
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				Uri data = Uri.parse("tel:400-000-0000");
				intent.setData(data);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.off, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	/**
	 * The background step stores the reply in the json field instead of returning it, and
	 * onPostExecute reads that field. The parameters are collected in onPreExecute because the
	 * views may only be read on the UI thread.
	 */
	private class FeedBackAsynTask extends AsyncTask<String, String, String> {
		private List<NameValuePair> paramsList;
		private JSONObject json;

		@Override
		protected void onPreExecute() {
			paramsList = new ArrayList<NameValuePair>();
			// Takes the token of the current user, so this screen expects someone to be signed in
			// when submit is pressed.
			paramsList.add(new BasicNameValuePair("key", User.getUser().getToken()));
			paramsList.add(new BasicNameValuePair("liuyan", feedBack.getText()
					.toString()));
		}

		@Override
		protected String doInBackground(String... params) {
			json = mJSONParser.makeHttpRequest(URL, "POST", paramsList);
			return null;
		}

		protected void onPostExecute(String result) {
			// A null reply shows nothing, with no toast and no log.
			if (json != null) {
				Log.e("feedback", "" + json);
				try {
					String back = json.getString("datas");
					// Only a "datas" value of the string "1" counts as success. For example, "0"
					// shows the failure toast. A missing "datas" key throws JSONException, which
					// is printed, and no toast appears.
					if (back != null && "1".equals(back)) {
						Toast.makeText(OblatiaMembersUserFeedbackActivity.this, R.string.submit_success,
								Toast.LENGTH_SHORT).show();
						feedBack.setText(null);
					} else
						Toast.makeText(OblatiaMembersUserFeedbackActivity.this, R.string.submit_lose,
								Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
