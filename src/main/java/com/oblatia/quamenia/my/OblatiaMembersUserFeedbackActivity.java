/*
 * Lets a signed-in user send a text message to the server and offers a dialog that dials a fixed
 * support number. Submit sends only non-blank text through FeedBackAsynTask: onPreExecute copies
 * the token and the text on the UI thread, doInBackground posts them, and onPostExecute reports
 * the outcome from the value of "datas". The contact button opens a confirm dialog whose positive
 * button starts the call and whose negative button only closes it.
 */
package com.oblatia.quamenia.my;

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

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.base.OblatiaBaseActivity;
import com.oblatia.quamenia.entity.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OblatiaMembersUserFeedbackActivity extends OblatiaBaseActivity implements View.OnClickListener {
	
	private static final String URL = "http://shop.takeout.example/mobile/index.php?act=member_index&op=leave";

	private Button regis, immlogin;
	private EditText feedBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeout_layout_members_userfeedback);
		mBackButton = (ImageButton)findViewById(R.id.back);
		regis = (Button)findViewById(R.id.regis);
		immlogin = (Button)findViewById(R.id.immlogin);
		feedBack = (EditText)findViewById(R.id.feedBack);
		
		immlogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showContactDialog();
			}
		});
		
		regis.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimming means whitespace-only input is rejected with the content-required
				// toast.
				if(!feedBack.getText().toString().trim().equals("")){
					FeedBackAsynTask feedBack=new FeedBackAsynTask();
					feedBack.execute();
				}else{
					Toast.makeText(OblatiaMembersUserFeedbackActivity.this, R.string.takeout_content_nonull, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}

	@Override
	public void onClick(View arg0) {
		
	} 
	
	/**
	 * 弹出拨打电话框
	 */
	private void showContactDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.takeout_touch_phone);
		builder.setMessage("400-555-0100");
		builder.setPositiveButton(R.string.takeout_ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				Intent intent = new Intent();
				// ACTION_CALL dials straight away instead of opening the dialer, and the platform
				// allows it only when the app holds the phone-call permission.
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + "400-555-0100"));
				startActivity(intent);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.takeout_off, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	private class FeedBackAsynTask extends AsyncTask<String, String, String>{

		private List<NameValuePair> paramsList;
		private JSONObject json ;
		
		@Override
		protected void onPreExecute() {
			// A new list is built for each task, so repeated submissions never carry parameters
			// over from an earlier one.
			paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("key",
					User.getUser().getToken()));
			paramsList.add(new BasicNameValuePair("liuyan", feedBack.getText().toString()));
		}
		
		
		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread and uses only the list prepared in onPreExecute.
			json = mJSONParser.makeHttpRequest(URL, "POST", paramsList);
			
			return null;
		}
		
		
		@Override
		protected void onPostExecute(String result) {
			// A null reply gives the user no message at all.
			if(json != null){
				Log.e("feedback", json+"");
				String back;
				try {
					back = json.getString("datas");
					// Only the exact value "1" counts as success, and clearing the box then leaves
					// it ready for a new message. Any other value shows the failure toast.
					if(back != null && "1".equals(back)){
						Toast.makeText(OblatiaMembersUserFeedbackActivity.this, R.string.takeout_submit_success, Toast.LENGTH_SHORT).show();
						feedBack.setText(null);
					}else{
						Toast.makeText(OblatiaMembersUserFeedbackActivity.this, R.string.takeout_submit_lose, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
		}
		
	}
}
