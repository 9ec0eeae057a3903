/*
 * Lets a logged-in member change their password: the button runs validate and, if it passes,
 * ChangePasswordTask posts the token and the three fields. An error reply is shown as a toast; a
 * success code turns off auto-login and opens the login screen, so the old stored password is no
 * longer used. A link beside the form opens the screen for finding a forgotten password.
 */
package com.oblatia.quamenia.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.base.OblatiaBaseActivity;
import com.oblatia.quamenia.entity.User;
import com.oblatia.quamenia.util.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MembersChangePasswordActivity extends OblatiaBaseActivity {
	//实例化控件
	private TextView t11,t21,t31,view_pass;
	private Button btn_suremodify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeout_layout_members_change_password);
		//返回按钮
		mBackButton = (ImageButton) findViewById(R.id.back);
		//输入框
		t11 = (TextView) findViewById(R.id.t11);
		t21 = (TextView) findViewById(R.id.t21);
		t31 = (TextView) findViewById(R.id.t31);
		//提交按钮
		btn_suremodify = (Button) findViewById(R.id.btn_suremodify);
		// 验证输入,并且提交密码改变的申请
		btn_suremodify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			  // The request starts only when validate passes, so both the old and the new password
			  // are non-empty.
			  if(validate()){
				  ChangePasswordTask ult = new ChangePasswordTask();
	  			  ult.execute("");
			  }
			}
		});
		//点击忘记密码
		view_pass = (TextView) findViewById(R.id.view_pass);
		view_pass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MembersChangePasswordActivity.this,MembersFindPassActivity.class);
				MembersChangePasswordActivity.this.startActivity(i);
			}
		});
	}	
	
	//输入验证
    public boolean validate(){
    	// Only t11 (old password) and t21 (new password) are checked; t31 is sent unchanged as
    	// new_pwd_again.
    	boolean z = false;
    	String cpass = t11.getText().toString();
    	String npass = t21.getText().toString();
    	if(TextUtils.isEmpty(cpass)){
    		Toast.makeText(this, R.string.takeout_old_pwd_nonull, Toast.LENGTH_SHORT).show();
    	}else if(TextUtils.isEmpty(npass)){
    		Toast.makeText(this, R.string.takeout_new_pwd_nonull, Toast.LENGTH_SHORT).show();
    	}else{
    		z = true;
    	}
    	return z;
    }
	
	//通过json发送修改密码的申请
	class ChangePasswordTask extends AsyncTask<String, String, String>{

		 JSONObject json;
		@Override
		protected String doInBackground(String... args) {
			 // The fields are read on the background thread just before the request is posted, so
			 // the values sent are the ones present when the task runs.
			 List<NameValuePair> params = new ArrayList<NameValuePair>();
			 params.add(new BasicNameValuePair("key", User.getUser().getToken()));
		     params.add(new BasicNameValuePair("old_pwd", t11.getText().toString()));
		     params.add(new BasicNameValuePair("new_pwd", t21.getText().toString()));
		     params.add(new BasicNameValuePair("new_pwd_again", t31.getText().toString()));		     
		     JSONParser json1 = new JSONParser();
		     json = json1.makeHttpRequest("http://shop.example/mobile/index.php?act=wmm_merchant_state&op=modify_pwd", "POST", params);
		     return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if(json != null){
				JSONObject j;
				try {
					// "datas" comes back either as an object, which here is only used for an
					// "error" message, or as a plain string code.
					if(json.get("datas") instanceof JSONObject){
					 j = json.getJSONObject("datas");	 
					 boolean ishere = j.has("error");
					if(ishere){
						Toast.makeText(MembersChangePasswordActivity.this, j.getString("error"), Toast.LENGTH_SHORT).show();
					}
				}else{
					String code = json.getString("datas");
					// Only the code "1" counts as success; any other string is ignored without a
					// message.
					if("1".equals(code)){
						Toast.makeText(MembersChangePasswordActivity.this, R.string.takeout_pwd_change, Toast.LENGTH_SHORT).show();
						//取消自动登陆
		  			    SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
		  			    SharedPreferences.Editor editor = sp.edit();
		  			    // Turning auto-login off stops HomeActivity from logging in again with the
		  			    // password stored before the change.
		  			    editor.putBoolean("autologin", false);
		  			    editor.commit();
		  			    //重新登陆
				    	Intent i = new Intent(MembersChangePasswordActivity.this,MembersLoginActivity.class);
		  				MembersChangePasswordActivity.this.startActivity(i);
					}
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
