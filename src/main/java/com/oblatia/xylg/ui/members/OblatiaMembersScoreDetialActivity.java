/*
 * Lists the member's points log in a ScoreAdapter. On create, initView runs ScoreList, which posts
 * the user token with type "topd" to the points_log endpoint. It then appends each entry of
 * datas.list_log to sList and notifies the adapter on the UI thread.
 */
package com.oblatia.xylg.ui.members;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.ListView;

import com.oblatia.xylg.R;
import com.oblatia.xylg.adapter.ScoreAdapter;
import com.oblatia.xylg.entity.ScoreItem;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OblatiaMembersScoreDetialActivity extends OblatiaBaseActivity {
	static final String url = "http://shop.example/mobile/index.php?act=member_points&op=points_log";
	private ListView list;
	private List<ScoreItem> sList = new ArrayList<ScoreItem>();
	private ScoreAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_members_scoredetail);
		mBackButton = (ImageButton) findViewById(R.id.back);
		list = (ListView) findViewById(R.id.detaillist);
		adapter = new ScoreAdapter(this, sList);
		list.setAdapter(adapter);
		initView();
	}

	private void initView() {
		ScoreList s = new ScoreList();
		s.execute();
	}

	class ScoreList extends AsyncTask<String, String, String> {

		private JSONObject json;

		@Override
		protected String doInBackground(String... arg0) {
			// Adds the token and type to the inherited params list that is posted below.
			OblatiaMembersScoreDetialActivity.this.params
					.add(new BasicNameValuePair("key", User.getUser().getToken()));
			OblatiaMembersScoreDetialActivity.this.params.add(new BasicNameValuePair("type",
					"topd"));
			json = mJSONParser.makeHttpRequest(url, "POST", OblatiaMembersScoreDetialActivity.this.params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (json != null) {
				Log.e("score", "the json is " + json);
				try {
					// datas must be an object holding a list_log array; without one the catch is
					// taken and the list stays empty.
					JSONObject j = json.getJSONObject("datas");
					JSONArray ja = j.getJSONArray("list_log");

					ScoreItem s;
					// Rows are appended to sList. An entry missing a key stops the loop there, and
					// the rows added before it are still shown, because the notify call runs after
					// the catch.
					for (int i = 0; i < ja.length(); i++) {
						JSONObject j2 = ja.getJSONObject(i);
						String time = j2.getString("pl_addtime");
						String change = j2.getString("pl_points");
						// pl_stage becomes the operation and pl_desc the description, next to the
						// time and the points change.
						String op = j2.getString("pl_stage");
						String desc = j2.getString("pl_desc");
						s = new ScoreItem();
						s.setAddTime(time);
						s.setChange(change);
						s.setOperation(op);
						s.setDesc(desc);
						sList.add(s);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
			}
		}

	}

}
