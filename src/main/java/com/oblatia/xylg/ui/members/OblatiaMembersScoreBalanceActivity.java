/*
 * Shows the member's points and their value at one unit per 100 points, lists the topd points log,
 * and exchanges points for balance. On create, initView reads the cached points from User and
 * ScoreList loads the log. Exchanging takes two steps: GetCode sends an SMS code to the mobile
 * stored in User, then DuihuanTask posts the token, the code and the entered points rounded down
 * to a multiple of 100. On success it runs GetUserInfo, which updates User and the score and money
 * labels. All tasks share the inherited params list and mJSONParser.
 */
package com.oblatia.xylg.ui.members;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblatia.xylg.R;
import com.oblatia.xylg.adapter.ScoreAdapter;
import com.oblatia.xylg.entity.ScoreItem;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;
import com.oblatia.xylg.utils.CodeCountor;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OblatiaMembersScoreBalanceActivity extends OblatiaBaseActivity
        implements View.OnClickListener {
    /**
     * Log endpoint that ScoreList posts to with type "topd".
     */
    static final String url = "http://shop.example/mobile/index.php?act=member_points&op=topd_log";
    private TextView score;
    private TextView money;
    private EditText dscore;
    private Button gcode;
    private EditText vcode;
    private Button btn_change;
    private ListView list;
    /**
     * Backing list shared with adapter; ScoreList replaces its contents and then notifies the
     * adapter.
     */
    private List<ScoreItem> sList = new ArrayList<ScoreItem>();
    private ScoreAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_members_scorebalance);
        mBackButton = (ImageButton) findViewById(R.id.back);
        score = (TextView) findViewById(R.id.score);
        money = (TextView) findViewById(R.id.money);
        dscore = (EditText) findViewById(R.id.dscore);
        dscore.setInputType(InputType.TYPE_CLASS_NUMBER);
        vcode = (EditText) findViewById(R.id.vcode);
        vcode.setInputType(InputType.TYPE_CLASS_NUMBER);
        list = (ListView) findViewById(R.id.list);
        adapter = new ScoreAdapter(this, sList);
        list.setAdapter(adapter);
        gcode = (Button) findViewById(R.id.getcode);
        btn_change = (Button) findViewById(R.id.btn_change);
        gcode.setOnClickListener(this);
        btn_change.setOnClickListener(this);

        // initView reads the point string already cached in User; this screen does not fetch it
        // before showing it.
        initView();
        ScoreList g = new ScoreList();
        g.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getcode:
                GetCode g = new GetCode();
                g.execute();
                break;
            case R.id.btn_change:
                if (validate()) {
                    DuihuanTask d = new DuihuanTask();
                    d.execute();
                }
                break;
            default:
                break;
        }
    }

    private void initView() {
        // Integer division drops the remainder: 250 points show the RMB string followed by 2, and
        // 99 points show it followed by 0. A point string that is not a whole number within int
        // range makes parseInt throw.
        score.setText(User.getUser().getPoint());
        int s = Integer.parseInt(User.getUser().getPoint());
        int i = s / 100;
        String info = getResources().getString(R.string.RMB) + i;
        money.setText(info);

    }

    /**
     * Both fields must be non-empty. getScore relies on this, and on the number input type keeping
     * dscore to digits.
     */
    private boolean validate() {
        String s = dscore.getText().toString();
        String v = vcode.getText().toString();
        boolean result = false;
        if (TextUtils.isEmpty(s)) {
            Toast.makeText(this, R.string.integral_nomull, Toast.LENGTH_SHORT)
                    .show();
        } else if (TextUtils.isEmpty(v)) {
            Toast.makeText(this, R.string.code_nonull, Toast.LENGTH_SHORT)
                    .show();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Rounds the entered points down to a multiple of 100: 250 gives "200" and 99 gives "0".
     * validate runs first, so the text is non-empty here.
     */
    private String getScore() {
        int s = Integer.parseInt(dscore.getText().toString());
        int i = s / 100;
        return i * 100 + "";
    }

    /**
     * 获取验证码的任务
     */
    class GetCode extends AsyncTask<String, String, String> {

        private JSONObject json;

        @Override
        protected String doInBackground(String... params) {
            // Clearing drops fields left by an earlier task, since all tasks post the same params
            // list.
            OblatiaMembersScoreBalanceActivity.this.params.clear();
            // The code goes to the mobile stored in User, not to a number typed on this screen.
            OblatiaMembersScoreBalanceActivity.this.params
                    .add(new BasicNameValuePair("mobile", User.getUser()
                            .getMobile()));
            json = mJSONParser
                    .makeHttpRequest(
                            "http://shop.example/mobile/index.php?act=sms&op=get_app_sms",
                            "POST",
                            OblatiaMembersScoreBalanceActivity.this.params);
            return null;
        }

        /**
         * The reply is not inspected. The success toast and the countdown start whenever the
         * request finishes, even when json is null.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Toast.makeText(OblatiaMembersScoreBalanceActivity.this,
                    R.string.code_success, Toast.LENGTH_SHORT).show();
            gcode.setTextColor(getResources().getColor(R.color.color_moregray));
            gcode.setClickable(false);
            Thread t = new Thread(new CodeCountor(handler));
            t.start();
        }

    }

    /**
     * A msg.what of 0 restores the white, clickable get-code button. Other values are shown before
     * resend_code; for example, 30 gives "30" followed by that string.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int c = msg.what;
            if (c == 0) {
                gcode.setTextColor(getResources().getColor(R.color.color_white));
                gcode.setClickable(true);
                gcode.setText(R.string.gain_code);
            } else {
                String info = c
                        + OblatiaMembersScoreBalanceActivity.this.getResources()
                        .getString(R.string.resend_code);
                gcode.setText(info);
            }
        }
    };

    /**
     * Exchanges points for balance, then refreshes the member info so the labels show the new
     * total.
     */
    class DuihuanTask extends AsyncTask<String, String, String> {

        private JSONObject json;

        @Override
        protected String doInBackground(String... params) {
            OblatiaMembersScoreBalanceActivity.this.params.clear();
            OblatiaMembersScoreBalanceActivity.this.params
                    .add(new BasicNameValuePair("key", User.getUser().getToken()));
            OblatiaMembersScoreBalanceActivity.this.params
                    .add(new BasicNameValuePair("phone_code", vcode.getText()
                            .toString()));
            // jifen is the rounded amount, so entering 250 exchanges 200.
            OblatiaMembersScoreBalanceActivity.this.params
                    .add(new BasicNameValuePair("jifen", getScore()));

            json = mJSONParser
                    .makeHttpRequest(
                            "http://shop.example/mobile/index.php?act=member_points&op=points_topd",
                            "POST",
                            OblatiaMembersScoreBalanceActivity.this.params);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Success runs in the catch, that is, only when datas is not a JSON object. A datas
            // object with an error key shows that message, and one without an error key shows
            // nothing.
            if (json != null) {
                Log.e("duihuan", "the result josn is " + json);
                try {
                    JSONObject j = json.getJSONObject("datas");
                    if (j.has("error")) {
                        String error = j.getString("error");
                        Toast.makeText(OblatiaMembersScoreBalanceActivity.this,
                                error, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(OblatiaMembersScoreBalanceActivity.this,
                            R.string.integral_changesuccess, Toast.LENGTH_SHORT)
                            .show();
                    // After a success, GetUserInfo reloads the points so the score and money
                    // labels follow the new total, and both inputs are emptied.
                    GetUserInfo g = new GetUserInfo();
                    g.execute();
                    dscore.setText("");
                    vcode.setText("");
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Reloads the member info and copies avator, point, predepoit and favorites into User, then
     * redraws the labels.
     */
    class GetUserInfo extends AsyncTask<String, String, String> {

        private JSONObject json;

        @Override
        protected String doInBackground(String... params) {
            OblatiaMembersScoreBalanceActivity.this.params
                    .add(new BasicNameValuePair("key", User.getUser().getToken()));
            json = mJSONParser
                    .makeHttpRequest("http://shop.example/mobile/index.php?act=member_index",
                            "POST",
                            OblatiaMembersScoreBalanceActivity.this.params);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (json != null) {
                Log.e("usercenter", "dthe json is " + json);
                try {
                    // Nothing changes when member_info is absent. All four getString calls run
                    // before any setter, so a missing key leaves User untouched.
                    JSONObject j = json.getJSONObject("datas");
                    if (j.has("member_info")) {
                        JSONObject j2 = j.getJSONObject("member_info");
                        String head = j2.getString("avator");
                        String point = j2.getString("point");
                        String predepoint = j2.getString("predepoit");
                        String fav = j2.getString("favorites");
                        User.getUser().setHead(head);
                        User.getUser().setPoint(point);
                        User.getUser().setPredepoint(predepoint);
                        User.getUser().setFav(fav);

                        // Uses the same 100-points-per-unit integer division as initView.
                        score.setText(User.getUser().getPoint());
                        int s = Integer.parseInt(User.getUser().getPoint());
                        int i = s / 100;
                        String info = getResources().getString(R.string.RMB) + i;
                        money.setText(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Loads the topd points log into sList once, when the screen is created.
     */
    class ScoreList extends AsyncTask<String, String, String> {

        private JSONObject json;

        @Override
        protected String doInBackground(String... arg0) {
            OblatiaMembersScoreBalanceActivity.this.params.clear();
            OblatiaMembersScoreBalanceActivity.this.params
                    .add(new BasicNameValuePair("key", User.getUser().getToken()));
            OblatiaMembersScoreBalanceActivity.this.params
                    .add(new BasicNameValuePair("type", "topd"));
            json = mJSONParser.makeHttpRequest(url, "POST", OblatiaMembersScoreBalanceActivity.this.params);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (json != null) {
                Log.e("score", "the json is " + json);
                try {
                    // Here datas must be an array. A non-array datas throws before the clear, so
                    // the old rows stay.
                    JSONArray ja = json.getJSONArray("datas");
                    // Clearing before the loop replaces earlier rows. An entry missing a key stops
                    // the loop, and the rows parsed before it are still shown, because the notify
                    // call runs after the catch.
                    sList.clear();
                    ScoreItem s;
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject j = ja.getJSONObject(i);
                        String time = j.getString("lg_add_time");
                        String change = j.getString("lg_av_amount");
                        // Both the operation and the description come from lg_desc.
                        String op = j.getString("lg_desc");
                        String desc = j.getString("lg_desc");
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
