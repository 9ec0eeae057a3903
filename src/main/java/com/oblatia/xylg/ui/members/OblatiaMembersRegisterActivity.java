/*
 * Lets a shopper sign up with a mobile number, password and SMS code, sending each request to the
 * shop's mobile API on a background task. Tapping the resend text runs GetCode, which asks for a
 * code and, on the success path, disables the text and hands handler to a CodeCountor thread.
 * Tapping register runs validate and then ReigsTask. ReigsTask fills the shared User object,
 * writes the "login" and "startupstate" preferences from the reply, and then finishes other open
 * activities. Both tasks add their fields to the inherited params list and post it through
 * mJSONParser.
 */
package com.oblatia.xylg.ui.members;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.oblatia.xylg.R;
import com.oblatia.xylg.common.Constant;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;
import com.oblatia.xylg.utils.ActionHoder;
import com.oblatia.xylg.utils.ActivityHolder;
import com.oblatia.xylg.utils.CodeCountor;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OblatiaMembersRegisterActivity extends OblatiaBaseActivity
        implements View.OnClickListener {
    private TextView text_recode;
    private EditText edit_mobile;
    private EditText edit_pass;
    private EditText edit_code;
    private TextView text_Agreement;
    private Button btn_register;
    private CheckBox box_agree;

    /**
     * Register endpoint; ReigsTask posts mobile, password, vcode, client and deviceid to it.
     */
    private static final String url = "http://shop.example/mobile/index.php?act=login&op=register";
    /**
     * SMS endpoint; GetCode posts the mobile number with type "register" to it.
     */
    private static final String curl = "http://shop.example/mobile/index.php?act=sms&op=get_app_sms";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_members_register);

        // mBackButton is an inherited field; only its view lookup happens here.
        mBackButton = (ImageButton) findViewById(R.id.back);
        edit_mobile = (EditText) findViewById(R.id.edit_mobile);
        // The number input type gives the mobile and code fields a digit keyboard; validate still
        // checks only that they are non-empty.
        edit_mobile.setInputType(InputType.TYPE_CLASS_NUMBER);
        edit_pass = (EditText) findViewById(R.id.edit_pass);
        text_recode = (TextView) findViewById(R.id.text_recode);
        edit_code = (EditText) findViewById(R.id.edit_code);
        edit_code.setInputType(InputType.TYPE_CLASS_NUMBER);
        box_agree = (CheckBox) findViewById(R.id.box_agree);
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_register.setBackgroundResource(R.drawable.buttonback);
        text_Agreement = (TextView) findViewById(R.id.text_Agreement);
        text_Agreement.setOnClickListener(this);
        text_recode.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        box_agree.setOnClickListener(this);
        // The box starts checked with the button enabled, which is the same state the box_agree
        // branch of onClick sets for a checked box.
        box_agree.setChecked(true);
        btn_register.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /**
             * 获取验证码
             */
            case R.id.text_recode:
                // A new task is created on each tap because an AsyncTask instance can be executed
                // only once.
                GetCode g = new GetCode();
                g.execute();
                break;

            case R.id.btn_register:
                // Registration starts only when all three fields are non-empty; otherwise validate
                // has already shown the reason.
                if (validate()) {
                    ReigsTask r = new ReigsTask();
                    r.execute();
                }
                break;
            case R.id.box_agree:
                // Unchecking disables the register button and swaps its background, so registering
                // needs the terms checked again.
                if (box_agree.isChecked()) {
                    btn_register.setEnabled(true);
                    btn_register.setBackgroundResource(R.drawable.buttonback);
                } else if (!box_agree.isChecked()) {
                    btn_register.setEnabled(false);
                    btn_register.setBackgroundResource(R.drawable.regis);
                }
                break;
            case R.id.text_Agreement:
                Intent i = new Intent(this, OblatiaMembersAgreementActivity.class);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    /**
     * Checks the fields in the order mobile, password, code and toasts only for the first empty
     * one. For example, with a mobile number but no password or code, only pwd_nonull is shown and
     * false is returned. Only emptiness is checked, not format.
     */
    private boolean validate() {
        String mobile = edit_mobile.getText().toString();
        String pass = edit_pass.getText().toString();
        String code = edit_code.getText().toString();

        boolean result = false;
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(this, R.string.mobile_nonull, Toast.LENGTH_SHORT)
                    .show();
        } else if (TextUtils.isEmpty(pass)) {
            Toast.makeText(this, R.string.pwd_nonull, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, R.string.code_nonull, Toast.LENGTH_SHORT)
                    .show();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Posts the registration in the background, then on the UI thread turns the reply into a
     * logged-in session.
     */
    class ReigsTask extends AsyncTask<String, String, String> {

        /**
         * Set by doInBackground and read in onPostExecute. It is null when the request gave no
         * JSON, and then nothing is shown.
         */
        private JSONObject json;

        @Override
        protected String doInBackground(String... params) {
            Log.e("regis", "the reigs begin");
            // The field values are read from the EditTexts when the task runs, on the background
            // thread.
            OblatiaMembersRegisterActivity.this.params
                    .add(new BasicNameValuePair("mobile", edit_mobile.getText()
                            .toString()));
            OblatiaMembersRegisterActivity.this.params
                    .add(new BasicNameValuePair("password", edit_pass.getText()
                            .toString()));
            OblatiaMembersRegisterActivity.this.params
                    .add(new BasicNameValuePair("vcode", edit_code.getText()
                            .toString()));
            OblatiaMembersRegisterActivity.this.params
                    .add(new BasicNameValuePair("client", "android"));
            OblatiaMembersRegisterActivity.this.params
                    .add(new BasicNameValuePair("deviceid", Constant.DEVICEID));
            // The returned string is unused; the reply reaches onPostExecute through json.
            json = mJSONParser.makeHttpRequest(url, "POST", OblatiaMembersRegisterActivity.this.params);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (json != null) {
                Log.e("regis", "the json is received");
                try {
                    JSONObject j1 = json.getJSONObject("datas");
                    // A datas object with an error key means the registration was rejected, and
                    // the server's message is shown as it arrived.
                    if (j1.has("error")) {
                        String error = j1.getString("error");
                        Toast.makeText(OblatiaMembersRegisterActivity.this,
                                error, Toast.LENGTH_SHORT).show();
                    } else {
                        // The success toast appears before the member fields are read. A reply
                        // missing member, username or key therefore ends in the catch after the
                        // toast, with no login saved.
                        Toast.makeText(OblatiaMembersRegisterActivity.this,
                                R.string.success_tocenter, Toast.LENGTH_SHORT)
                                .show();
                        User user = User.getUser();
                        JSONObject j2 = j1.getJSONObject("member");
                        String name = j1.getString("username");
                        String key = j1.getString("key");
                        user.setMobile(j2.getString("member_tel"));
                        // needpeekred becomes true if either newredpacked or limit is present. A
                        // reply with limit "5" but no newredpacked stores newredpacked 10,
                        // needpeekred true and redpacketmoney "5". A reply with neither stores 10,
                        // false and "-1".
                        boolean needpeekred = false;
                        int newredpacked = 10;
                        if (j1.has("newredpacked")) {
                            newredpacked = j1.getInt("newredpacked");
                            needpeekred = true;
                        }
                        String giftmoney = "-1";
                        if (j1.has("limit")) {
                            giftmoney = j1.getString("limit");
                            needpeekred = true;
                        }

                        user.setName(name);
                        user.setToken(key);
                        user.setUid(j2.getString("member_id"));
                        user.setLogin(true);
                        user.setPass(edit_pass.getText().toString().trim());
                        // The "login" preferences keep autologin, the username and the trimmed
                        // password typed on this screen.
                        SharedPreferences sp = OblatiaMembersRegisterActivity.this
                                .getSharedPreferences("login",
                                        Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("autologin", true);
                        editor.putString("username", name);
                        editor.putString("password", edit_pass.getText()
                                .toString().trim());
                        // commit writes synchronously, so the login values are stored before the
                        // startupstate editor is opened.
                        editor.commit();
                        //更新startupstate value
                        editor = getSharedPreferences("startupstate",
                                Context.MODE_PRIVATE).edit();
                        editor.putInt("newredpacked", newredpacked);
                        editor.putBoolean("needpeekred", needpeekred);
                        editor.putString("redpacketmoney", giftmoney);
                        editor.commit();
                        // Marks a login success in ActionHoder, then finishes every activity in as
                        // except ActivityHolder.PARENT.
                        ActionHoder.CURRENT_ACTION = ActionHoder.Action.ON_LOGIN_SUCCESS;
                        for (Activity a : as) {
                            if (a != ActivityHolder.PARENT) {
                                a.finish();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // a malformed response is ignored
                }
            }
        }
    }

    /**
     * 获取验证码的任务
     */
    class GetCode extends AsyncTask<String, String, String> {

        private JSONObject json;

        @Override
        protected String doInBackground(String... params) {
            // Only the mobile field is read, and an empty one is still sent, because the code
            // request does not go through validate.
            OblatiaMembersRegisterActivity.this.params.add(new BasicNameValuePair("mobile", edit_mobile.getText().toString()));
            OblatiaMembersRegisterActivity.this.params.add(new BasicNameValuePair("type", "register"));
            json = mJSONParser.makeHttpRequest(curl, "POST", OblatiaMembersRegisterActivity.this.params);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The success handling sits in the catch, so it runs only when getJSONObject("datas")
            // throws, that is, when datas is absent or not an object. A datas object without an
            // error key gives no feedback and leaves the text clickable.
            if (json != null) {
                try {
                    JSONObject j = json.getJSONObject("datas");
                    if (j.has("error")) {
                        String error = j.getString("error");
                        Toast.makeText(OblatiaMembersRegisterActivity.this, error,
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(OblatiaMembersRegisterActivity.this,
                            R.string.code_success, Toast.LENGTH_SHORT).show();
                    // Greys out and disables the text so a second request cannot start while the
                    // CodeCountor thread holds handler.
                    text_recode
                            .setTextColor(getResources().getColor(R.color.color_moregray));
                    text_recode.setClickable(false);
                    Thread t = new Thread(new CodeCountor(handler));
                    t.start();
                }
            }
        }
    }

    /**
     * Created with the activity on the main thread, so these label changes run on the UI thread. A
     * msg.what of 0 restores the red, clickable get-code text. Any other value is shown in front
     * of the resend_code string; for example, 45 gives "45" followed by that string.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int c = msg.what;
            if (c == 0) {
                text_recode.setTextColor(getResources()
                        .getColor(R.color.color_red));
                text_recode.setClickable(true);
                text_recode.setText(R.string.gain_code2);
            } else {
                String info = c
                        + OblatiaMembersRegisterActivity.this.getResources()
                        .getString(R.string.resend_code);
                text_recode.setText(info);
            }
        }
    };
}
