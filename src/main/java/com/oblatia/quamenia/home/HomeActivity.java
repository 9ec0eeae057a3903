/*
 * Hosts the home screen: a three-page pager under a bottom tab bar, built only once the shared
 * User singleton is marked logged in. On create it either starts a background auto-login from
 * stored credentials or opens the login screen. The tabs and pages are built in one of three
 * places: right away if the user is already logged in, after a successful auto-login, or in
 * onResume after returning from the login screen. Each of those paths then starts GetUserInfo to
 * refresh the user's profile fields. Tab clicks and page-change events both keep the highlight in
 * step by resetting all three tabs and then marking one.
 */
package com.oblatia.quamenia.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.base.OblatiaBaseActivity;
import com.oblatia.quamenia.entity.User;
import com.oblatia.quamenia.util.ActivityHolder;
import com.oblatia.quamenia.util.JSONParser;
import com.oblatia.quamenia.view.noScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends OblatiaBaseActivity implements View.OnClickListener{

	private noScrollViewPager mViewPager;
	private LinearLayout mNeworderLayout;//实例化三个底部选项卡的按钮
	private LinearLayout mProcessedLayout;
	private LinearLayout mMoreLayout;
	private ImageButton mMoreBtn;
	private ImageButton mNeworderBtn;
	private ImageButton mProcessedBtn;
	private FragmentPagerAdapter mPagerAdapter;
	private List<Fragment>  mFragments = new ArrayList<Fragment>();
	/**
	 * These values serve as both tab ids and page indexes; initViewPager adds the fragments in
	 * this order, so page 1 is the new-order page.
	 */
	private final int MORE_FRAGMENT = 0;
	private final int NEWORDER_FRAGMENT = 1;
	private final int MY_FRAGMENT = 2;
	/**
	 * Set whenever the login screen is opened, so the next onResume with a logged-in user builds
	 * the UI; onResume clears it so later resumes do not repeat the build.
	 */
	private boolean isFirstLogin = false;

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		if (User.getUser().isLogin() && isFirstLogin) {
			isFirstLogin = false;
			initBottomBar();
			initViewPager();
			GetUserInfo gu = new GetUserInfo();
			gu.execute("");
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeout_activity_home);
		// Auto-login finishes asynchronously, so the isLogin check below only sees a login that
		// existed before this screen was created.
		detectLogin();//检测是否已经登陆
		ActivityHolder.PARENT = this;
		if (User.getUser().isLogin()) {
			initBottomBar();// 初始化底部导航栏
			initViewPager();
			GetUserInfo gu = new GetUserInfo();
			gu.execute("");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
		protected void onNewIntent(Intent intent) {
		    super.onNewIntent(intent);
		    setIntent(intent);//必须要做。否则intent最终无法获得。
		    // A tabid extra such as 2 jumps straight to the MY_FRAGMENT page; setCurrentItem then
		    // fires onPageSelected, which updates the tab highlight.
		    if (intent.getExtras() != null
					&& intent.getExtras().containsKey("tabid")) {
				int tabid = intent.getExtras().getInt("tabid");
				
				switchToFragment(tabid);
			}
		}
	
	public void switchToFragment(int id) {
		// mViewPager is assigned only in initViewPager, so this needs the pages to be built first.
		mViewPager.setCurrentItem(id);
	}

	// 初始化底部导航栏
	private void initBottomBar() {
		// This method is also reached from LoginTask's callback, which can arrive after the
		// activity has begun finishing.
		if(isDestroyed() || isFinishing()){
			// life cycle compiance 
			return;
		}
		mNeworderLayout = (LinearLayout) findViewById(R.id.id_tab_neworder_layout);
		mProcessedLayout = (LinearLayout) findViewById(R.id.id_tab_processed_layout);
		mMoreLayout = (LinearLayout) findViewById(R.id.id_tab_more_layout);
		// A click moves the pager and highlights its own tab; if the page actually changes,
		// onPageSelected applies the same highlight again.
		mNeworderLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(NEWORDER_FRAGMENT);
				resetImg();
				mNeworderBtn.setImageResource(R.drawable.home_neworder_btn_select);
				id_order.setTextColor(getResources().getColor(R.color.takeout_color_red));
			}
		});
		mProcessedLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(MY_FRAGMENT);
				resetImg();
				mProcessedBtn.setImageResource(R.drawable.home_wode_btn_select);
				id_my.setTextColor(getResources().getColor(R.color.takeout_color_red));
			}
		});
		mMoreLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(MORE_FRAGMENT);
				resetImg();
				mMoreBtn.setImageResource(R.drawable.home_waimai_btn_select);
				id_takeout.setTextColor(getResources().getColor(R.color.takeout_color_red));
			}
		});

		// The buttons and labels are looked up after the listeners are attached; the listeners
		// read them only on click, and onPageSelected needs them set before initViewPager
		// registers it.
		mProcessedBtn = (ImageButton) findViewById(R.id.id_tab_processed);
		mMoreBtn = (ImageButton) findViewById(R.id.id_tab_more);
		mNeworderBtn = (ImageButton) findViewById(R.id.id_tab_neworder);
		
		id_takeout = (TextView) findViewById(R.id.id_takeout);
		id_order = (TextView) findViewById(R.id.id_order);
		id_my = (TextView) findViewById(R.id.id_my);
	}
	private TextView id_takeout;
	private TextView id_order;
	private TextView id_my;
	
	// 初始化页面
	private void initViewPager() {
		// Auto-login builds the pages again after onCreate did: the pages are built once.
		if(isDestroyed() || isFinishing() || mPagerAdapter != null){
			return;
		}
		mViewPager = (noScrollViewPager) findViewById(R.id.id_viewpage);
		// A limit of 1 keeps one page on each side of the current page, so from the middle page
		// all three fragments stay alive.
		mViewPager.setOffscreenPageLimit(1);
		mFragments.add(HomeFragment.newInstance(MORE_FRAGMENT));
		mFragments.add(HomeFragment.newInstance(NEWORDER_FRAGMENT));
		mFragments.add(HomeFragment.newInstance(MY_FRAGMENT));
        mPagerAdapter = new HomeFragmentAdapter(getSupportFragmentManager(),mFragments);
        mViewPager.setAdapter(mPagerAdapter);
		// The listener is registered after the adapter is set and only once, because the adapter
		// guard above returns early on any later call.
		mViewPager.setOnPageChangeListener(onPageChangeListener);
	}


	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}


		@Override
		public void onPageSelected(int arg0) {
			// The index is read back from the pager rather than taken from arg0.
			int index = mViewPager.getCurrentItem();
			// 不要认为事先ID与index是一致。
			resetImg();
			switch (index) {
			case MORE_FRAGMENT:
				mMoreBtn.setImageResource(R.drawable.home_waimai_btn_select);
				id_takeout.setTextColor(getResources().getColor(R.color.takeout_color_red));
				break;
			case NEWORDER_FRAGMENT:
				mNeworderBtn.setImageResource(R.drawable.home_neworder_btn_select);
				id_order.setTextColor(getResources().getColor(R.color.takeout_color_red));

				break;
			case MY_FRAGMENT:
				mProcessedBtn.setImageResource(R.drawable.home_wode_btn_select);
				id_my.setTextColor(getResources().getColor(R.color.takeout_color_red));
				break;

			default:
				break;
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
	};


	@Override
	public void onClick(View v) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
			if (resultCode == RESULT_OK) {
				// A result with requestCode 1 and remark "1" switches to page 2, the MY_FRAGMENT
				// page.
				switch (requestCode) {
				case 1:
					String operate = data.getExtras().getString("remark");
					if(operate.equals("1")){
						switchToFragment(2);
					}
				default:
					break;
				}
			}
		
	}

	  private long firstTime=0; 
	
	/**
	 * Sets every tab to its unselected icon and default text colour; each caller then highlights
	 * exactly one tab.
	 */
	private void resetImg() {
		mMoreBtn.setImageResource(R.drawable.home_waimai_btn_unselect);
		mNeworderBtn.setImageResource(R.drawable.home_neworder_btn_unselect);
		mProcessedBtn.setImageResource(R.drawable.home_wode_btn_unselect);
		
		id_takeout.setTextColor(getResources().getColor(R.color.takeout_font_color));
		id_order.setTextColor(getResources().getColor(R.color.takeout_font_color));
		id_my.setTextColor(getResources().getColor(R.color.takeout_font_color));
	}

	
	//检测登录状况
	 private void detectLogin(){
	    SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
		// The "login" preferences hold the autologin flag and the saved username and password.
		boolean isLogin = sp.getBoolean("autologin", false);
    	Log.e("islogin", "teh login is "+ isLogin);
		if(isLogin){
			String name = sp.getString("username", null);
			String pass = sp.getString("password", null);
			// If either credential is missing, no login request is made and no login screen is
			// opened here.
			if(name != null && pass != null){
				LoginTask l = new LoginTask();
				l.execute(name,pass);
			}
		}else{
			if(!User.getUser().isLogin()){
				isFirstLogin = true;
				Intent i = new Intent(this,MembersLoginActivity.class);
				this.startActivity(i);
			}
		}
	 
	 }
	 //自动登陆
	 class LoginTask extends AsyncTask<String, String, String>{

		 /**
		  * doInBackground returns null, so the response travels in this field; onPostExecute reads
		  * it on the main thread after the request completes.
		  */
		 JSONObject json;
		@Override
		protected String doInBackground(String... args) {
			 List<NameValuePair> params = new ArrayList<NameValuePair>();
		     params.add(new BasicNameValuePair("username", args[0]));
		     params.add(new BasicNameValuePair("password", args[1]));
		     params.add(new BasicNameValuePair("client", "android"));
		     JSONParser json1 = new JSONParser();
		     json = json1.makeHttpRequest("https://shop.example/mobile/index.php?act=login", "POST", params);
		     return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null response is handled like a failed login: the login screen opens, and
			// isFirstLogin lets onResume build the UI after the user signs in.
			if(json == null){
				isFirstLogin = true;
				Intent i = new Intent(HomeActivity.this, MembersLoginActivity.class);
				HomeActivity.this.startActivity(i);
				return;
			}
			if(json != null){
				Log.e("json", "login response received");
				try {
					 JSONObject j = json.getJSONObject("datas");
					 // Success is judged only by the absence of an "error" key inside "datas".
					 boolean ishere = j.has("error");
					if(!ishere){
						User user = User.getUser();
						JSONObject j1 = json.getJSONObject("datas");	
						JSONObject j2 = j1.getJSONObject("member");	
						String key = j1.getString("key");
						String name = j2.getString("member_name");
		  				String point = j2.getString("member_points");	  				
		  				String takeout_balance = j2.getString("available_predeposit");
		  				String phone = j2.getString("member_tel");	  				  
			  			user.setPoint(point);
						user.setPredepoint(takeout_balance);
						user.setMobile(phone);	  				
		  				user.setName(name);
		  				user.setToken(key);
		  				user.setUid(j2.getString("member_id"));
		  				// The user must be marked logged in before the UI is built, because
		  				// GetUserInfo sends the token set just above.
		  				user.setLogin(true);
		  				//保存自动登陆状态
		  			    SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
		  			    SharedPreferences.Editor editor = sp.edit();
		  			    // Only the flag is written here; the username and password used for
		  			    // auto-login are read from these preferences, not stored by this task.
		  			    editor.putBoolean("autologin", true);
		  			    editor.commit();
		  				initBottomBar();//初始化底部导航栏
		  				initViewPager();
		  				//获取user的信息
		  				GetUserInfo gu1 = new GetUserInfo();
		  				gu1.execute("");
			  	
					}else{
						// For an error response the user sees a toast, and the login screen opens
						// with isFirstLogin set so that onResume builds the UI after a manual
						// login.
						Toast.makeText(HomeActivity.this, R.string.takeout_login_lose, Toast.LENGTH_SHORT).show();
						isFirstLogin = true;
						Intent i = new Intent(HomeActivity.this, MembersLoginActivity.class);
						HomeActivity.this.startActivity(i);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			}
			
		}
		 
	 }
	 
	 //获取使用者的信息
	 class GetUserInfo extends AsyncTask<String, String, String>{
		private JSONObject json;
		@Override
		protected String doInBackground(String... args) {
			 // The list is cleared first so that only the key is posted, not entries left from an
			 // earlier request.
			 params.clear();
			 params.add(new BasicNameValuePair("key", User.getUser().getToken()));		   
			 json = mJSONParser.makeHttpRequest("http://shop.example/mobile/index.php?act=member_index", "POST", params);
			 return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if(json != null){
			Log.e("OblatiaMembersPageFragment", "dthe json is "+ json);	
				JSONObject j;
				try {
				  j = json.getJSONObject("datas");							
				// If "member_info" is absent, the user object keeps its existing values.
				if(j.has("member_info")){
				  JSONObject j2 = j.getJSONObject("member_info");				
				  String head = j2.getString("avator");	
				  String point = j2.getString("point");				
				  String predepoint = j2.getString("predepoit");				
				  String fav = j2.getString("favorites");		
				  String daishouhuo = j2.getString("daishouhuo");		
				  String daipingjia = j2.getString("daipingjia");		
				  String extend_isuse = j2.getString("extend_isuse");		
				  String pointtoprod = j2.getString("pointtoprod");		
	  			
				User.getUser().setHead(head);
				// These calls overwrite the point and predeposit values that LoginTask stored at
				// login with the member-index response.
				User.getUser().setPoint(point);
				User.getUser().setPredepoint(predepoint);
				User.getUser().setFav(fav);
				User.getUser().setdaishouhuo(daishouhuo);
				User.getUser().setdaipingjia(daipingjia);
				User.getUser().setextend_isuse(extend_isuse);
				User.getUser().sepointtoprode(pointtoprod);
				
				}										
				} catch (JSONException e) {
				e.printStackTrace();
			}
			 
			}
		 }
		}			
}
