/*
 * Hosts a five-tab bottom bar and runs the app's start-up work. onCreate builds the tabs from
 * three parallel arrays indexed by the tab constants, tries auto-login from saved preferences,
 * registers for push and schedules a first-run guide popup. onStart reloads browsing and search
 * history into static holders, parses home JSON passed in the launch intent, and refreshes the
 * cart count when logged in. The cart and member tabs are gated by login: a touch listener and
 * onTabChanged both open the login screen, and onActivityResult with onResume return to the
 * earlier tab when login was abandoned. Background tasks fill the User singleton, the preferences
 * read by onWindowFocusChanged, and the cart badge through ActivityHolder.num.
 */
package com.oblatia.xylg.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.oblatia.xylg.R;
import com.oblatia.xylg.common.Constant;
import com.oblatia.xylg.entity.HGoods;
import com.oblatia.xylg.entity.SItem;
import com.oblatia.xylg.entity.UpdateManager2;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.pay.ConfimPopup;
import com.oblatia.xylg.ui.members.OblatiaMembersLoginActivity;
import com.oblatia.xylg.utils.ActivityHolder;
import com.oblatia.xylg.utils.DataHelper;
import com.oblatia.xylg.utils.HistoryHolder;
import com.oblatia.xylg.utils.JSONParser;
import com.oblatia.xylg.utils.MD5;
import com.oblatia.xylg.utils.SearchHistory;
import com.oblatia.xylg.utils.ShopcartAddAnimation;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OblatiaHomeActivity extends OblatiaBaseActivity implements TabHost.OnTabChangeListener {
	/**
	 * Cart-count endpoint used by GetNum; its response field "datas" carries the count as a
	 * string.
	 */
	private static final String url = "http://shop.mall.example/mobile/index.php?act=member_cart&op=get_cartnum";
	/**
	 * Time in milliseconds of the last back press that showed the quit toast; starting at 0 makes
	 * the first press always show the toast.
	 */
	private long firstTime = 0;
	/**
	 * Parsed from the "jsondata" intent extra in onStart; stays null when that extra is missing or
	 * never parsed.
	 */
	public JSONObject mHomeData;
	/** Tab index. */
	public static final int HOME = 0;
	public static final int FEILEI = 1;
	public static final int TEIJIA = 2;
	/**
	 * SHOP and MEM are the indexes that get the login-gating touch listener in initView.
	 */
	public static final int SHOP = 3; // 购物车
	public static final int MEM = 4;

	private FragmentTabHost mTabHost;

	private boolean bActiveByOther;
	/**
	 * Tab that was current when the cart or member tab was touched; onResume switches back to it
	 * when mNeedSwitch is set.
	 */
	private int mPrevTabid;
	/**
	 * Position i of this array, mImageArray and mTextviewArray together describe tab i; the tags
	 * "tab4" and "tab5" are the ones onTabChanged checks.
	 */
	private Class[] mFragmentArray = { OblatiaHomePageFragment.class,
			OblatiaClassPageFragment.class, OblatiaTejiaPageFragment.class,
			OblatiaShoppingCartPageFragment.class,
			OblatiaMembersPageFragment.class };
	private int[] mImageArray = { R.drawable.home_tab_item_sel,
			R.drawable.class_tab_item_sel, R.drawable.tejia_tab_item_sel,
			R.drawable.shopping_tab_item_sel, R.drawable.member_tab_item_sel };
	private String[] mTextviewArray = { "tab1", "tab2", "tab3", "tab4", "tab5" };
	/**
	 * Set by onActivityResult when the user comes back from login still logged out.
	 */
	private Boolean mNeedSwitch = false;
	/**
	 * Badge in the cart tab item; assigned only when getTabItemView builds the SHOP item.
	 */
	private TextView count;
	private String shopnum;
	private ShopcartAddAnimation mShopcartAddAnimation;
	private MsgReceiver updateListViewReceiver;
	/**
	 * Main-thread handler used only to delay the first-run popup.
	 */
	private Handler handle = new Handler();
	private LinearLayout i_know_layout;
	private ImageView i_know;

	private PeekRedpacketPopupWindow mPeekRedpacketPopupWindow;
	private GetRedpacketPopupWindow mGetRedpacketPopupWindow;
	/**
	 * Single message obtained from HandlerExtension; the push callback sends it, with the token
	 * text in obj on success.
	 */
	private Message m;
	/**
	 * Account passed to push registration.
	 */
	private String account = "jbk";

	public class MsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

		}
	}

	/**
	 * Runs each time the activity becomes visible, so history, home data and cart count are
	 * refreshed after returning from other screens.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		loadHistory(); // 把浏览记录和搜索历史加载到内存
		initHomeData(); // 取出首页数据
		if (User.getUser().isLogin()) {
			updateShopcartNum();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initView must run before detectLogin and initTabPage, because switchToFragment and the
		// badge need mTabHost and count.
		setContentView(R.layout.layout_main_tab);
		initView();
		detectLogin();
		initTabPage();

		// Published so the tab touch listeners, and other code reading ActivityHolder.PARENT, can
		// start the login screen from this activity.
		ActivityHolder.PARENT = this;
		mShopcartAddAnimation = new ShopcartAddAnimation(this);

		UpdateManager2 mUpdateManager2 = new UpdateManager2(this);
		// 检查新版本
		mUpdateManager2.checkUpdate();
		
		getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
				Window.PROGRESS_VISIBILITY_ON);

		XGPushConfig.enableDebug(this, true);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.qq.xgdemo.activity.UPDATE_LISTVIEW");
		registerReceiver(updateListViewReceiver, intentFilter);

		// The handler holds the activity only weakly, so a late push callback does not keep it
		// alive.
		Handler handler = new HandlerExtension(this);
		m = handler.obtainMessage();
		// On success the token text is placed in m.obj before sending; on failure the message is
		// sent without obj.
		XGPushManager.registerPush(getApplicationContext(), account,
				new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {
						Log.e("TPush",
								getResources().getString(
										R.string.takeout_home_tokenSuccess)
										+ data);

						m.obj = getResources().getString(
								R.string.takeout_home_token)
								+ data;
						m.sendToTarget();
					}

					@Override
					public void onFail(Object data, int errCode, String msg) {
						Log.e("TPush",
								getResources().getString(R.string.takeout_home_tokenFail)
										+ errCode
										+ getResources().getString(R.string.takeout_home_zhanwei)
										+ msg);

						m.sendToTarget();
					}
				});

		SharedPreferences spp = getSharedPreferences("shareapp", MODE_PRIVATE);
		// Defaults to true, so a fresh install shows the guide; the flag is committed as false
		// right away, so the guide appears at most once even if the activity ends within the 500
		// ms delay.
		boolean isFirstRun = spp.getBoolean("isFirstRun", true);
		SharedPreferences.Editor editor = spp.edit();
		final View anchor = getWindow().getDecorView();
		if (isFirstRun) {
			// During onCreate the decor view is not yet attached to a window, so anchoring a popup
			// to it is deferred.
			handle.postDelayed(new Runnable() {
				public void run() {

					showPopupWindow(anchor);
				}

			}, 500);
			editor.putBoolean("isFirstRun", false);
			editor.commit();
		}
	}
	/**
	 * Shows a full-screen guide popup; the size is reset to the screen's pixel dimensions, and a
	 * tap on i_know_layout dismisses it.
	 */
	private void showPopupWindow(View view) {
		final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);//设置弹出窗口大小
		View popView=LayoutInflater.from(this).inflate(R.layout.layout_new_loadiknow, null);
		popup.setContentView(popView);//设置显示当前布局
		//获取屏宽、屏高
		DisplayMetrics dm = new DisplayMetrics();//创建DisplayMetrics对象
		getWindowManager().getDefaultDisplay().getMetrics(dm);//将当前窗口的一些信息放在DisplayMetrics类中
		int screenWidth = dm.widthPixels;//从DisplayMetrics对象中获得屏幕宽度
		int screenHeight = dm.heightPixels;//从DisplayMetrics对象中获得屏幕高度
		popup.setHeight(screenHeight);
		popup.setWidth(screenWidth);
		i_know_layout = (LinearLayout) popView.findViewById(R.id.i_know_layout);
		i_know = (ImageView) popView.findViewById(R.id.i_know);
		
		i_know_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popup.dismiss();
			}
		});
		popup.showAsDropDown(view);
		
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// A member state of 0 comes from the login response's member_state; this branch runs on
		// every focus change, gained or lost.
		if (User.getUser().getmemberstate() == 0) {
			ConfimPopup cp = new ConfimPopup(this,
					getResources().getString(R.string.member_blacklist));
			cp.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			// ConfimPopup reports through this static handler: what 1 with isConfim "yes" opens
			// login with isHome false, and any other answer ends the process.
			ConfimPopup.mHandler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					switch (msg.what) {
					case 1:
						String zh = msg.getData().getString("isConfim");
						if ("yes".equals(zh)) {
							Intent i = new Intent();
							i.setClass(OblatiaHomeActivity.this,
									OblatiaMembersLoginActivity.class);
							Bundle b = new Bundle();
							b.putBoolean("isHome", false);
							i.putExtras(b);
							startActivity(i);
						} else {
							clearAllActivity();
							android.os.Process.killProcess(android.os.Process
									.myPid());
							System.exit(0);
						}
						break;
					}
				};
			};
		} else {
			if (hasFocus) {
				SharedPreferences sp = getSharedPreferences("startupstate",
						MODE_PRIVATE);
				// These keys are written by LoginTask; the defaults (20, false, false, "-1") apply
				// when no login has stored them yet.
				int newredpacked = sp.getInt("newredpacked", 20);
				boolean startuped = sp.getBoolean("startup", false);
				boolean needpeekred = sp.getBoolean("needpeekred", false);
				String redpacketmoney = sp.getString("redpacketmoney", "-1");
				// The get-red-packet popup needs the startup flag unset and newredpacked equal to
				// 20; logged-in users return here, which also skips the peek popup below.
				if (!startuped && newredpacked == 20) {
					if (User.getUser().isLogin()) {
						return;
					}
					mGetRedpacketPopupWindow = new GetRedpacketPopupWindow(this,
							redpacketmoney);
					mGetRedpacketPopupWindow.show();
					SharedPreferences.Editor editor = sp.edit();
					// Marks the popup as shown so later focus changes do not show it again.
					editor.putBoolean("startup", true);
					editor.commit();
				}

				// Example: LoginTask stored needpeekred true and redpacketmoney "5", so the peek
				// popup shows once and the flag is cleared.
				if (needpeekred && !"-1".equalsIgnoreCase(redpacketmoney)) {
					mPeekRedpacketPopupWindow = new PeekRedpacketPopupWindow(
							this);
					mPeekRedpacketPopupWindow.show();
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("needpeekred", false);
					editor.commit();

				}
			}
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent lets initTabPage now, and initHomeData in the next onStart, read
		// the new extras, so callers can send "tabid" to a running instance.
		setIntent(intent);
		initTabPage();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// ActivityHolder.num may have changed on other screens, so the badge is redrawn on every
		// resume.
		updateCountView();
		if (mNeedSwitch) {
			switchToFragment(mPrevTabid);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Not calling super keeps the framework from saving view and fragment state, so a recreated
	 * activity builds its tabs fresh.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Intentionally empty: no instance state is saved.
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean z = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			long secondTime = System.currentTimeMillis();
			// Two back presses within 2000 ms quit. Example: press at 10000 with firstTime 0 shows
			// the toast and stores 10000; press at 11500 gives 1500, which ends the process.
			if (secondTime - firstTime > 2000) {
				Toast.makeText(this, R.string.once_quit, Toast.LENGTH_SHORT)
						.show();
				firstTime = secondTime;
				return true;
			} else {
				clearAllActivity();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		// Keys other than back go to the default handling.
		default:
			z = super.onKeyDown(keyCode, event);
			break;
		}
		return z;
	}

	/** Initializes the View. */
	private void initView() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.setOnTabChangedListener(this);

		// Each tab gets its tag from mTextviewArray and its indicator from getTabItemView; index
		// is copied so the listener keeps its own tab.
		final int count = mFragmentArray.length;
		for (int i = 0; i < count; i++) {
			final TabHost.TabSpec tabSpec = mTabHost
					.newTabSpec(mTextviewArray[i])
					.setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, mFragmentArray[i], null);
			final int index = i;
			if (index == SHOP || index == MEM) {
				// mPrevTabid is recorded on every touch; on ACTION_DOWN while logged out, login
				// starts for result with request code 0 and returning true consumes the touch, so
				// the tab does not change.
				mTabHost.getTabWidget().getChildTabViewAt(i)
						.setOnTouchListener(new View.OnTouchListener() {
							public boolean onTouch(View v, MotionEvent event) {
								mPrevTabid = mTabHost.getCurrentTab();
								ViewGroup tab = (ViewGroup) mTabHost
										.getTabWidget().getChildTabViewAt(index);
								switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:
									// 判断是否登录过没有 登陆过就跳转
									if (!User.getUser().isLogin()) {
										Intent intent = new Intent(
												ActivityHolder.PARENT,
												OblatiaMembersLoginActivity.class);
										Bundle b = new Bundle();
										b.putBoolean("isHome", true);
										intent.putExtras(b);
										ActivityHolder.PARENT
												.startActivityForResult(intent,
														0);
										return true;
									}
									return false;
								default:
									return false;
								}
							}
						});
			}
		}
	}

	/** Inits the tab item view. */
	private View getTabItemView(int index) {
		final View view = mLayoutInflater.inflate(
				R.layout.layout_main_tab_item_view, null);
		if (index == SHOP) {
			count = (TextView) view.findViewById(R.id.count);
			setCartGoodsNum(count);
		}
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(mImageArray[index]);
		return view;
	}

	/**
	 * The badge is visible only when logged in and the count is neither "null" nor "0"; example:
	 * "3" shows "3", "0" hides it. ActivityHolder.num must not be null here, and its text is set
	 * in every case.
	 */
	private void setCartGoodsNum(TextView view) {
		if (User.getUser().isLogin()) {
			if (!"null".equals(ActivityHolder.num)
					&& !ActivityHolder.num.equals("0")) {
				view.setVisibility(View.VISIBLE);
				view.setText(ActivityHolder.num);
			} else {
				view.setVisibility(View.INVISIBLE);
			}
		} else {
			view.setVisibility(view.INVISIBLE);
		}

		view.setText(ActivityHolder.num);
	}

	/**
	 * 
	 * The method is invoked only when calling startActivityForResult() from the
	 * activity. This method is invoked when the login activity is closed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		// Only the login state is checked, not the codes; onResume, which runs after this, reads
		// mNeedSwitch.
		if (!User.getUser().isLogin()) {
			mNeedSwitch = true;
		} else {
			mNeedSwitch = false;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Switches to the tab given by the "tabid" extra, if present.
	 */
	private void initTabPage() {
		final Intent intent = getIntent();

		if (intent != null) {
			final Bundle b = intent.getExtras();

			if (b != null && b.containsKey("tabid")) {
				final int tabid = b.getInt("tabid");
				switchToFragment(tabid);
			}
		}
	}

	private void initHomeData() {
		final Intent intent = getIntent();

		if (intent != null) {
			final Bundle b = intent.getExtras();

			// Malformed JSON leaves mHomeData at its previous value, which is null on the first
			// start.
			if (b != null && b.containsKey("jsondata")) {
				try {
					final String jsondata = b.getString("jsondata");
					mHomeData = new JSONObject(jsondata);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Switch to specific tab page. */
	public void switchToFragment(int id) {
		// Changing tabs triggers onTabChanged, so switching to the cart or member tab while logged
		// out opens login.
		mTabHost.setCurrentTab(id);
	}

	@Override
	public void onTabChanged(String tabId) {
		// Second login gate that also catches programmatic switches, which bypass the touch
		// listener; login starts without a result, so mNeedSwitch is not updated on this path.
		if ("tab4".equals(tabId) || "tab5".equals(tabId)) {
			if (!User.getUser().isLogin()) {
				final Intent i = new Intent(this,
						OblatiaMembersLoginActivity.class);
				Bundle b = new Bundle();
				b.putBoolean("isHome", true);
				i.putExtras(b);

				startActivity(i);
			}
		}
	}

	/** Update the cart view in the Shopping tab. */
	public void updateCountView() {
		setCartGoodsNum(count);
	}

	/**
	 * The badge updates later, in GetNum.onPostExecute.
	 */
	public void updateShopcartNum() {
		GetNum g = new GetNum();
		g.execute();
	}

	/**
	 * This and the two methods below rely on mShopcartAddAnimation, which exists only after
	 * onCreate.
	 */
	public ShopcartAddAnimation getShopcartAddAnimation() {
		return mShopcartAddAnimation;
	}

	public void startAddAnimation(ImageView v) {
		mShopcartAddAnimation.startAddAnimation(v);
	}

	public void updateBuyNumView() {
		mShopcartAddAnimation.updateBuyNumView();
	}

	private void loadHistory() {
		try {
			// 从数据库中将原来点击过的商品取出 加到内存中
			Dao<HGoods, String> dao = DataHelper.getHelper(this).getDao(
					HGoods.class);
			List<HGoods> slist = dao.queryForAll();
			HistoryHolder.hList.clear();
			for (HGoods g : slist) {
				HistoryHolder.hList.add(g);
			}

			// 从数据库中将搜索历史取出
			Dao<SItem, String> dao2 = DataHelper
					.getHelper(getApplicationContext()).getDao(SItem.class);
			List<SItem> tmp = dao2.queryForAll();
			SearchHistory.histories.clear();
			for (SItem s : tmp) {
				SearchHistory.histories.add(s.getContent());
			}

			// Search history is kept in reverse query order.
			Collections.reverse(SearchHistory.histories);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 若设置了自动登录，则用保存的用户名和密码登录
	 */
	private void detectLogin() {
		SharedPreferences sp = this.getSharedPreferences("login",
				Context.MODE_PRIVATE);
		// Auto-login needs the flag plus both saved credentials; any missing value skips the
		// request.
		boolean isLogin = sp.getBoolean("autologin", false);
		Log.e("islogin", "teh login is " + isLogin);

		if (isLogin) {
			String name = sp.getString("username", null);
			String pass = sp.getString("password", null);
			if ((name != null) && (pass != null)) {
				LoginTask l = new LoginTask();

				l.execute(name, pass);
			}
		}
	}

	/**
	 * Posts the user name, the MD5 digest of the password, the device id and the client type; a
	 * null response leaves state untouched.
	 */
	class LoginTask extends AsyncTask<String, String, String> {
		JSONObject json;

		protected String doInBackground(String... args) {
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String pass1 = MD5.getMessageDigest(args[1].getBytes());
			params.add(new BasicNameValuePair("username", args[0]));
			params.add(new BasicNameValuePair("password", pass1));
			params.add(new BasicNameValuePair("deviceid", Constant.DEVICEID));
			params.add(new BasicNameValuePair("client", "android"));

			// getting JSON string from URL
			final String url = "https://shop.mall.example/mobile/index.php?act=login&p=m";
			JSONParser jsonParser = new JSONParser();

			json = jsonParser.makeHttpRequest(url, "POST", params);

			return null;

		}

		protected void onPostExecute(String result) {
			if (json != null) {
				Log.e("json", "login response received");
				try {
					JSONObject j = json.getJSONObject("datas");
					// An "error" key inside "datas" marks a failed login and shows the login_lose
					// toast.
					boolean ishere = j.has("error");
					if (ishere == false) {
						User user = User.getUser();

						JSONObject j1 = json.getJSONObject("datas");
						JSONObject j2 = j1.getJSONObject("member");
						String key = j1.getString("key");
						String name = j2.getString("member_name");
						String point = j2.getString("member_points");
						String balance = j2.getString("available_predeposit");
						String phone = j2.getString("member_tel");
						String uid = j2.getString("member_id");
						int member_state = j2.getInt("member_state");
						
						// newredpacked falls back to 10, unlike the 20 default in
						// onWindowFocusChanged, so a response without it suppresses the get popup;
						// either field makes needpeekred true. Example: only limit "5" stores 10,
						// true and "5".
						boolean needpeekred=false;
						int newredpacked=10;
						if(j1.has("newredpacked")){
							newredpacked=j1.getInt("newredpacked");
							needpeekred=true;
						}
						String  giftmoney="-1";
						if(j1.has("limit")){
							giftmoney=j1.getString("limit");
							needpeekred=true;
						}

						user.setPoint(point);
						user.setPredepoint(balance);
						user.setMobile(phone);
						user.setName(name);
						user.setToken(key);
						user.setUid(uid);
						user.setLogin(true);
						user.setmemberstate(member_state);

						// 保存文件 标明是自动登陆的
						SharedPreferences sp = getSharedPreferences("login",
								Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean("autologin", true);
						editor.commit();
						
						editor = getSharedPreferences("startupstate", Context.MODE_PRIVATE).edit();
						editor.putInt("newredpacked", newredpacked);
						editor.putBoolean("needpeekred", needpeekred);
						editor.putString("redpacketmoney", giftmoney);
						editor.commit();

						User.getUser().setLogin(true);
						// Runs after the token is stored above, since the cart request sends it.
						updateShopcartNum();

					} else {
						Toast.makeText(OblatiaHomeActivity.this,
								R.string.login_lose, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Sends the user's token to the cart endpoint and stores the returned "datas" string in
	 * ActivityHolder.num; example: "2" shows a badge of 2, "0" hides it.
	 */
	class GetNum extends AsyncTask<String, String, String> {
		private JSONObject json;

		protected String doInBackground(String... args) {
			// Building Parameters
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			// getting JSON string from URL
			json = mJSONParser.makeHttpRequest(url, "POST", params);

			return null;

		}

		protected void onPostExecute(String result) {
			if (json != null) {
				Log.e("shoppingcart123", "the json is " + json);
				try {
					shopnum = json.getString("datas");
					ActivityHolder.num = shopnum;
					updateCountView();

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

		}

	}

	/**
	 * Static with a weak reference so queued push messages do not hold the activity; messages are
	 * passed to the default handling only.
	 */
	private static class HandlerExtension extends Handler {
		WeakReference<OblatiaHomeActivity> mActivity;

		HandlerExtension(OblatiaHomeActivity activity) {
			mActivity = new WeakReference<OblatiaHomeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			OblatiaHomeActivity theActivity = mActivity.get();
			if (theActivity == null) {
				theActivity = new OblatiaHomeActivity();
			}

		}
	}
}
