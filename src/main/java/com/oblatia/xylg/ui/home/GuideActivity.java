/*
 * First-run guide that pages through four full-screen images with a row of four indicator dots,
 * and shows the open button only on the last page. Tapping it starts two network tasks. One
 * registers the device id and, on a 200 reply with integer datas, writes the start-up flags, opens
 * the home activity and finishes. The other stores the red-packet amount string. Both write to the
 * "startupstate" preferences that the splash screen and the peek result popup read.
 */
package com.oblatia.xylg.ui.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.oblatia.xylg.R;
import com.oblatia.xylg.adapter.MyPagerAdapter;
import com.oblatia.xylg.common.Constant;
import com.oblatia.xylg.utils.JSONParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideActivity extends OblatiaBaseActivity {

	private Button open;
	private ViewPager pager;
	private View dot1, dot2, dot3, dot4;
	/**
	 * Drawable ids in page order. Their count sets the page count, and the four dots and
	 * initOneDot assume exactly four.
	 */
	private int[] ids = { R.drawable.guid_01, R.drawable.guid_02,
			R.drawable.guid_03, R.drawable.guid_04 };
	private List<View> views = new ArrayList<View>();
	private String getHbUrl = "http://shop.example/mobile/?act=index&op=getHB";
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int cyclePosition = msg.what;
			int pager_index = cyclePosition % views.size();
			pager.setCurrentItem(pager_index);
		};
	};

	/**
	 * Resets every dot to gray. initOneDot then whitens only the selected one.
	 */
	public void initDot() {
		dot1.setBackgroundResource(R.drawable.point_gray);
		dot2.setBackgroundResource(R.drawable.point_gray);
		dot3.setBackgroundResource(R.drawable.point_gray);
		dot4.setBackgroundResource(R.drawable.point_gray);
	}

	/**
	 * Index 0 to 3 maps to dot1 to dot4; any other index leaves all dots gray.
	 */
	public void initOneDot(int i) {
		if (i == 0) {
			dot1.setBackgroundResource(R.drawable.point_white);
		} else if (i == 1) {
			dot2.setBackgroundResource(R.drawable.point_white);
		} else if (i == 2) {
			dot3.setBackgroundResource(R.drawable.point_white);
		} else if (i == 3) {
			dot4.setBackgroundResource(R.drawable.point_white);
		}
	}

	private String mUploadDeviceIdUrl = "http://shop.example/mobile/?act=index&op=getdeviceid&deviceid=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_guid);

		pager = (ViewPager) findViewById(R.id.Pager);
		open = (Button) findViewById(R.id.open);
		dot1 = (View) findViewById(R.id.dot1);
		dot2 = (View) findViewById(R.id.dot2);
		dot3 = (View) findViewById(R.id.dot3);
		dot4 = (View) findViewById(R.id.dot4);
		// Each tap starts a fresh pair of tasks, so repeated taps send repeated requests.
		open.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new UploadDeviceTask().execute("");
				new getHbTask().execute("");
			}
		});

		initViewPager();
		setpagerListener();

	}

	private void initViewPager() {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		for (int i = 0; i < ids.length; i++) {
			// Decodes each image once up front. RGB_565 stores 2 bytes per pixel instead of the 4
			// used by ARGB_8888, which halves the memory of the four full-screen bitmaps, while
			// inSampleSize 1 keeps full resolution.
			InputStream is=getResources().openRawResource(ids[i]);
			BitmapFactory.Options options=new BitmapFactory.Options();
			options.inJustDecodeBounds = false;    
			options.inSampleSize = 1;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;   
			Bitmap btp =BitmapFactory.decodeStream(is,null,options);
			ImageView imaV = new ImageView(this);
			imaV.setImageBitmap(btp);
			imaV.setLayoutParams(params);
			imaV.setScaleType(ImageView.ScaleType.FIT_XY);
			views.add(imaV);
		}
		Log.e("views", "-->" + views.size());
		pager.setAdapter(new MyPagerAdapter(views));

	}

	private void setpagerListener() {
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int poi) {
				// With four pages, item 3 gives 3 % 4 = 3, which equals size minus one, so only
				// the last page shows the button and every other page hides it.
				int tmp = pager.getCurrentItem() % views.size();
				if (tmp == views.size() - 1) {
					open.setVisibility(View.VISIBLE);
				} else {
					open.setVisibility(View.GONE);
				}
				initDot();
				initOneDot(poi);
			}
		});

	}

	/**
	 * 取得所有指示点
	 */
	private void initDots() {
		ViewGroup c = (ViewGroup) findViewById(R.id.dots);
		views.clear();
		for (int i = 0; i < c.getChildCount(); i++) {
			View v = c.getChildAt(i);
			views.add(v);
		}
	}

	class SwitchTask implements Runnable {
		int index = 0;

		@Override
		public void run() {
			while (true) {
				Message msg = handler.obtainMessage(index);
				handler.sendMessageDelayed(msg, 2000);
				index++;
				Log.e("the guide index", " teh guide is "+index);
				if (index == views.size() - 1) {
					break;
				}
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	class UploadDeviceTask extends AsyncTask<String, String, String> {
		JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			String url = mUploadDeviceIdUrl + Constant.DEVICEID;
			JSONParser jsonParser = new JSONParser();
			json = jsonParser.makeHttpRequest(url, "GET", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Navigation happens only inside the success branch. A null reply, another code or a
			// non-integer datas leaves the user on the guide, where the button can be tapped
			// again.
			if (json != null) {
				Log.e("json", "the json is "+json.toString());
				try {
					Object j = json.get("datas");
					if (j instanceof Integer && json.getInt("code") == 200) {
						SharedPreferences sp = getSharedPreferences("startupstate", MODE_PRIVATE); 
						SharedPreferences.Editor editor = sp.edit();
						// newredpacked receives the raw datas value. redpacketpeeked becomes true
						// only when that value is exactly 10, and false for any other integer.
						editor.putInt("newredpacked",json.getInt("datas"));
						if(json.getInt("datas") == 10){
							editor.putBoolean("redpacketpeeked",true);
						}else {
							editor.putBoolean("redpacketpeeked",false);
						}
						// Writing "startup" is what makes the splash screen skip this guide on
						// later launches, since the splash only checks that the key exists.
						editor.putBoolean("startup",false);
						editor.commit();
						// Finishing removes the guide from the back stack, so pressing back from
						// home does not return here.
						Intent i = new Intent()
								.setClass(GuideActivity.this, OblatiaHomeActivity.class);
						GuideActivity.this.startActivity(i);
						GuideActivity.this.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	class getHbTask extends AsyncTask<String, String, String> {

		JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			JSONParser jsonParser = new JSONParser();
			json = jsonParser.makeHttpRequest(getHbUrl, "GET", params);

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (json != null) {
				Log.e("json", "the json is "+json.toString());
				try {
					// getString also turns a non-string datas into text. A missing key throws and
					// is only logged, and an empty string is not stored, so readers keep their
					// previous value or default.
					String money = json.getString("datas");
					if (money != null && !"".equals(money)) {
						SharedPreferences sp = getSharedPreferences(
								"startupstate", MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("redpacketmoney", money);
						editor.commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
