/*
 * Shows a paged list of merchants that can be filtered by class and activity and sorted, with each
 * choice made in one of three dropdown tabs. onCreate wires the list's refresh and load callbacks,
 * the search button and the three tabs, then starts the first GetListTask. onResume installs
 * static Handlers on the popup and adapter classes; when a selected key changes, they reset
 * curpage to 1, clear merchantList and fetch again. centerClick, leftClick and rightClick turn a
 * key into merOrder, merClassid or merActivityid, which the next GetListTask sends. curpage,
 * hasMore and merchantList are shared by the UI callbacks and the task, whose onPostExecute
 * appends parsed merchants and refreshes the adapter.
 */
package com.oblatia.quamenia.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.base.OblatiaBaseActivity;
import com.oblatia.quamenia.entity.Merchant;
import com.oblatia.quamenia.entity.MerchantRule;
import com.oblatia.quamenia.entity.User;
import com.oblatia.quamenia.mystore.MyStoreActivity;
import com.oblatia.quamenia.storelist.StoreAdapter;
import com.oblatia.quamenia.storelist.StoreListCenter;
import com.oblatia.quamenia.storelist.StoreListLeft;
import com.oblatia.quamenia.storelist.StoreListLeftItemAdapter;
import com.oblatia.quamenia.storelist.StoreListRight;
import com.oblatia.quamenia.storelist.StoreListRightItemAdapter;
import com.oblatia.quamenia.storelist.OblatiaSearchActivity;
import com.oblatia.quamenia.util.JSONParser;
import com.oblatia.quamenia.util.MyAsyncTask;
import com.oblatia.quamenia.view.AutoListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户列表页
 */
public class StoreListActivity extends
		OblatiaBaseActivity {
	private RelativeLayout first,second,three;
	private ImageView firstimage,secondimage,thirdimage;
	private TextView firsttext,secondtext,thirdtext;
	private AutoListView goodslist;
	/**
	 * Same instance is handed to StoreAdapter, so clearing or adding here followed by
	 * notifyDataSetChanged is what updates the visible list.
	 */
	private List<Merchant> merchantList = new ArrayList<Merchant>();
	//所有查询变量
	private String merClassid,merActivityid,merOrder;
	private StoreAdapter adapter;
	private int curpage = 1;// 当前页数
	/**
	 * Copied from the response's "hasmore" flag; updateData uses it to choose between advancing to
	 * the next page and restarting at page 1.
	 */
	private boolean hasMore = false;
	private boolean isZero; //返回结果是否为零
	private ImageView searchbut;
	/**
	 * Initial keys passed to the popup constructors: "1" maps to the default sort with an empty
	 * merOrder, "all" to no class filter, "aconic" to no activity filter.
	 */
	private String centerString="1";
	private String leftString="all";
	private String rightString="aconic";
	/**
	 * Tab labels; the item adapters' messages replace them with their "mcname" value before
	 * leftClick or rightClick shows them.
	 */
	private String leftName,rightName;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.takeout_fragment_more);
		mBackButton=(ImageButton) findViewById(R.id.back);
		
		// An empty string means no filter: an empty merOrder is left out of the request, while
		// class and activity ids are still sent, empty.
		merClassid=merActivityid=merOrder="";
		leftName=getResources().getString(R.string.takeout_merchant_ctfl);
		rightName=getResources().getString(R.string.takeout_merchant_yhhd);
		goodslist=(AutoListView) findViewById(R.id.goodslist);
		goodslist.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// merchantList is indexed with arg2-1; the size check drops positions past the
				// end, e.g. with 3 merchants arg2=4 gives index 3 and nothing opens.
				if(merchantList.size()>=1 && merchantList.size()>arg2-1){
					Intent intent=new Intent(StoreListActivity.this,MyStoreActivity.class);
					// The merchant id and its isclose value are handed to MyStoreActivity as
					// extras.
					intent.putExtra("merchant_id", merchantList.get(arg2-1).getMerchant_id());
					intent.putExtra("s_state", merchantList.get(arg2-1).getIsclose());
					startActivity(intent);
				}
			}
			
		});
		goodslist.setOnRefreshListener(new AutoListView.OnRefreshListener(){

			@Override
			public void onRefresh() {
				// Pull-to-refresh only resets curpage; the list is cleared later in onPostExecute
				// because curpage is 1.
				update();
			}
		});
		goodslist.setOnLoadListener(new AutoListView.OnLoadListener(){

			@Override
			public void onLoad() {
				// Loading more goes through updateData, which picks the page from hasMore.
				updateData();
			}
		});
		searchbut=(ImageView)findViewById(R.id.searchbut);
		searchbut.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i=new Intent(StoreListActivity.this,OblatiaSearchActivity.class);
				startActivity(i);
			}
		});
		first=(RelativeLayout) findViewById(R.id.first);
		second=(RelativeLayout) findViewById(R.id.second);
		three=(RelativeLayout) findViewById(R.id.third);
		firstimage=(ImageView) findViewById(R.id.firstimage);
		secondimage=(ImageView) findViewById(R.id.secondimage);
		thirdimage=(ImageView) findViewById(R.id.thirdimage);
		firsttext=(TextView) findViewById(R.id.firsttext);
		secondtext=(TextView) findViewById(R.id.secondtext);
		thirdtext=(TextView) findViewById(R.id.thirdtext);
		first.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Each tap builds a new popup seeded with the current key; the tab is highlighted
				// red with the up arrow while it is open, and dismissing it calls resumexs to
				// restore the normal look.
				StoreListLeft storeLeft=new StoreListLeft(StoreListActivity.this,leftString);
				storeLeft.showAsDropDown(findViewById(R.id.l));
				storeLeft.setOnDismissListener(new PopupWindow.OnDismissListener(){

					@Override
					public void onDismiss() {
						resumexs();
						
					}
					});
				firsttext.setTextColor(Color.RED);
				firstimage.setBackgroundResource(R.drawable.takeout_home_up);
			}
			
		});
		second.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				StoreListCenter storeCenter=new StoreListCenter(StoreListActivity.this,centerString);
				storeCenter.showAsDropDown(findViewById(R.id.l));
				storeCenter.setOnDismissListener(new PopupWindow.OnDismissListener(){

					@Override
					public void onDismiss() {
						resumexs();
						
					}
					});
				secondtext.setTextColor(Color.RED);
				secondimage.setBackgroundResource(R.drawable.takeout_home_up);
			}
			
		});
		three.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				StoreListRight storeRight=new StoreListRight(StoreListActivity.this,rightString);
				storeRight.showAsDropDown(findViewById(R.id.l));
				storeRight.setOnDismissListener(new PopupWindow.OnDismissListener(){

					@Override
					public void onDismiss() {
						resumexs();
					}
					});
				thirdtext.setTextColor(Color.RED);
				thirdimage.setBackgroundResource(R.drawable.takeout_home_up);
			}
			
		});
		// The first fetch must request page 1 so that onPostExecute clears rather than appends.
		curpage=1;
		adapter = new StoreAdapter(StoreListActivity.this, merchantList);
		goodslist.setAdapter(adapter);
		// 取数据
		GetListTask gt=new GetListTask();
		gt.execute("");
	}
	
	public void onResume() {
		super.onResume();
		// These Handlers are static fields on other classes and are reassigned on every resume, so
		// messages reach the current activity instance; message what 1 carries the chosen key
		// under "keysl".
		StoreListCenter.mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					String zh=msg.getData().getString("keysl");
					// The same key only refreshes the label and merOrder; a different key also
					// resets paging, clears the list and refetches, e.g. going from "1" to "2"
					// reloads page 1 sorted by "sell_num".
					if(centerString.equals(zh)){
						centerString=zh;
						centerClick(centerString);
					}
					else{
						centerString=zh;
						centerClick(centerString);
						curpage=1;
						merchantList.clear();
						GetListTask t = new GetListTask();
						t.execute();
					}
					break;
					default :{}
				}
			}
			
		};
		// The item adapter also sends "mcname", which must be stored in leftName before leftClick
		// writes it to the tab.
		StoreListLeftItemAdapter.mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Bundle bd=msg.getData();
					String zh=bd.getString("keysl");
					leftName=bd.getString("mcname");
					if(leftString.equals(zh)){
						leftString=zh;
						leftClick(leftString);
					}
					else{
						leftString=zh;
						leftClick(leftString);
						curpage=1;
						merchantList.clear();
						GetListTask t = new GetListTask();
						t.execute();
					}
					
					
					break;
					default :{}
				}
			}
		};
		// Messages from StoreListLeft itself update the key and label but never start a fetch.
		StoreListLeft.mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					String zh=msg.getData().getString("keysl");
					leftString=zh;
					leftClick(leftString);
					break;
				
					default :{}
				}
			}
			
		};
		// Mirrors the left item handler for the activity filter, taking rightName from "mcname".
		StoreListRightItemAdapter.mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Bundle bd=msg.getData();
					String zh=bd.getString("keysl");
					rightName=bd.getString("mcname");
					if(rightString.equals(zh)){
						rightString=zh;
						rightClick(rightString);
					}
					else{
						rightString=zh;
						rightClick(rightString);
						curpage=1;
						merchantList.clear();
						GetListTask t = new GetListTask();
						t.execute();
					}
					
					break;
					default :{}
				}
			}
		};
		// Like StoreListLeft's handler, this only updates the key and label without refetching.
		StoreListRight.mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					String zh=msg.getData().getString("keysl");
					rightString=zh;
					rightClick(rightString);
					break;
					default :{}
				}
			}
		};
	}
	/**
	 * Maps keys "1" to "5" to a sort field and its label, e.g. "3" gives "seenum"; any other key
	 * leaves both unchanged.
	 */
	private void centerClick(String zonghe){
		if("1".equals(zonghe)){
			secondtext.setText(getResources().getString(R.string.takeout_px_zhpx));
			merOrder = "";
		}
		else if("2".equals(zonghe)){
			secondtext.setText(getResources().getString(R.string.takeout_px_xlzg));
			merOrder = "sell_num";
		}
		else if("3".equals(zonghe)){
			secondtext.setText(getResources().getString(R.string.takeout_px_jlzj));
			merOrder = "seenum";
		}
		else if("4".equals(zonghe)){
			secondtext.setText(getResources().getString(R.string.takeout_px_pfzg));
			merOrder = "pingfen";
		}
		else if("5".equals(zonghe)){
			secondtext.setText(getResources().getString(R.string.takeout_px_sdzk));
			merOrder = "sendtime";
		}
		resumexs();
	}
	/**
	 * "all" clears the class filter; any other key is used directly as the class id.
	 */
	private void leftClick(String zonghe){
		firsttext.setText(leftName);
		if("all".equals(zonghe)){
			merClassid = "";
		}
		else{
			merClassid = zonghe;
		}
		resumexs();
	}
	/**
	 * "aconic" clears the activity filter; any other key is used directly as the activity id.
	 */
	private void rightClick(String zonghe){
		thirdtext.setText(rightName);
		if("aconic".equals(zonghe)){
			merActivityid = "";
		}
		else{
			merActivityid = zonghe;
		}
		resumexs();
	}
	/**
	 * Resets all three tabs to the down arrow and dark gray text, undoing the red highlight set
	 * when a popup opens.
	 */
	public void resumexs(){
		firstimage.setBackgroundResource(R.drawable.home_down);
		secondimage.setBackgroundResource(R.drawable.home_down);
		thirdimage.setBackgroundResource(R.drawable.home_down);
		firsttext.setTextColor(getResources().getColor(R.color.takeout_color_darkgray));
		secondtext.setTextColor(getResources().getColor(R.color.takeout_color_darkgray));
		thirdtext.setTextColor(getResources().getColor(R.color.takeout_color_darkgray));
	}
	/**
	 * Reloads from page 1 with the current filters; the old list is replaced only once the
	 * response arrives.
	 */
	public void update() {
		curpage = 1;
		GetListTask t = new GetListTask();
		t.execute("");
	}

	// 当实现上滑事件后，更新数据list view数据
	private void updateData() {
		// With hasMore true, curpage 2 becomes 3; with hasMore false it falls back to 1, so the
		// next result replaces the list instead of appending.
		if (hasMore) {
			curpage++;
		} 
		else {
			curpage = 1;
		}
		GetListTask t = new GetListTask();
		t.execute("");
	}

	// 异步async task
	class GetListTask extends MyAsyncTask {
		/**
		 * Set in the background and read in onPostExecute; it stays null when the request returns
		 * nothing, and then the list is left unchanged.
		 */
		private JSONObject json;

		@Override
		protected String doInBackground(String... arg0) {
			super.doInBackground(arg0);
			// 商户列表接口：取商户
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();

			// Every request carries the current user's token under "key".
			pairs.add(new BasicNameValuePair("key", User.getUser().getToken()));
			
			// Sort order is sent only when chosen, while class and activity ids are always sent,
			// even when empty.
			if(!"".equals(merOrder)){
				pairs.add(new BasicNameValuePair("mer_order", merOrder));
			}
			pairs.add(new BasicNameValuePair("mer_classid", merClassid));
			pairs.add(new BasicNameValuePair("mer_activityid", merActivityid));

			JSONParser jParser = new JSONParser();
			// 获取商户信息
			String url_all_goods = "http://shop.example/mobile/index.php?act=wm_merchant_list&curpage="
					+ curpage;
			// curpage is read when the task runs, not when it is created, so a later change to the
			// field affects a request still waiting to run.
			json = jParser.makeHttpRequest(url_all_goods, "POST", pairs);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// 检查返回参数
				if (json == null) {
					Log.e("shoppinginfo", "the return info is null");
				} else {
					// 取JSON解析数据
					// 取有没有数据的回传值
					JSONArray datasArray = json.getJSONArray("datas");
					// A missing "datas" or "hasmore" throws JSONException, which is caught below,
					// so the list and hasMore stay unchanged.
					hasMore = json.getBoolean("hasmore");
					// Only page 1 replaces the list; later pages are appended after the merchants
					// already shown.
					if (curpage == 1) {
						merchantList.clear();
					}
					if (json.get("datas") instanceof JSONArray) {
						if (datasArray.length() == 0) {
							isZero = true;
						} else {
							isZero = false;
						}

						// The list view is told whether more pages exist and whether this page was
						// empty.
						goodslist.setLoadFull(hasMore, isZero);

						if (datasArray != null && datasArray.length() > 0) {
							for (int j = 0; j < datasArray.length(); j++) {
								// Every field is read with getString, so one missing key throws
								// and stops the rest of the page; merchants added before it stay
								// in the list.
								JSONObject ad = datasArray.getJSONObject(j);
								// 取商户ID
								String merchant_id = ad.getString("S_id");
								// 商户名称
								String merchant_name = ad.getString("S_Name");
								// 地址
								String S_Address = ad.getString("S_Address");
								// 用户名
								String S_User = ad.getString("S_User");
								// 电话
								String S_Tel = ad.getString("S_Tel");
								// 类别
								String S_Class = ad.getString("S_Class");
								// 图片
								String S_Image = ad.getString("S_Image");
								// 营业时间
								String S_BusTime = ad.getString("S_BusTime");
								// 发餐结束时间
								String S_EndTime = ad.getString("S_EndTime");
								// 支持网上预定
								String if_booking = ad.getString("if_booking");
								// 提示信息
								String S_Notes = ad.getString("S_Notes");
								// 简介
								String S_Infos = ad.getString("S_Infos");
								// 评分
								String S_Evaluate = ad.getString("S_Evaluate");
								// 是否收藏
								String merchant_collect = ad
										.getString("merchant_collect");
								// 认证
								String S_Auth = ad.getString("S_Auth");
								// 配送类型
								String send_type = ad.getString("send_type");
								// 配送价格
								String carriage = ad.getString("carriage");
								// 是否支持货到付款
								String if_offline = ad.getString("if_offline");
								// 是否支持在线付款
								String if_online = ad.getString("if_online");
								// 是否提供发票
								String if_bill = ad.getString("if_bill");
								// 商户状态
								String S_State = ad.getString("S_State");
								// 平均送餐时间
								String Send_cost_time = ad
										.getString("Send_cost_time");
								// 月销售数量
								String Sell_num = ad.getString("Sell_num");
								// 被查看次数
								String See_num = ad.getString("See_num");
								// 是否休息
								String isclose = ad.getString("isclose");
								// 配送费
								String psmoney = ad.getString("psmoney");
								// 起送价格
								String sendPrice = ad.getString("sendprice");
								Log.i("sssss", ad.toString());
								Log.i("sssss", sendPrice);
								Merchant merchant = new Merchant();

								merchant.setpsmoney(psmoney);
								merchant.setIsclose(isclose);
								merchant.setCarriage(carriage);
								merchant.setIf_bill(if_bill);
								merchant.setIf_booking(if_booking);
								merchant.setIf_offline(if_offline);
								merchant.setIf_online(if_online);
								merchant.setMerchant_collect(merchant_collect);
								merchant.setMerchant_id(merchant_id);
								merchant.setMerchant_name(merchant_name);
								merchant.setS_Address(S_Address);
								merchant.setS_Auth(S_Auth);
								merchant.setS_BusTime(S_BusTime);
								merchant.setS_Class(S_Class);
								merchant.setS_EndTime(S_EndTime);
								merchant.setS_Evaluate(S_Evaluate);
								merchant.setS_Image(S_Image);
								merchant.setS_Infos(S_Infos);
								merchant.setS_Notes(S_Notes);
								merchant.setS_State(S_State);
								merchant.setS_Tel(S_Tel);
								merchant.setS_User(S_User);
								merchant.setSee_num(See_num);
								merchant.setSell_num(Sell_num);
								merchant.setsendprice(sendPrice);

								// 若预计送餐时间为空，显示为**
								if ("null".equals(Send_cost_time)) {
									merchant.setSend_cost_time("**");
								} else {
									merchant.setSend_cost_time(Send_cost_time);
								}
								merchant.setSend_type(send_type);

								// 优惠规则
								JSONArray merchantRules = ad
										.getJSONArray("activity_view");
								List<MerchantRule> gList = new ArrayList<MerchantRule>();
								if (merchantRules.length() > 0) {
									for (int i = 0; i < merchantRules.length(); i++) {
										JSONObject mrJson = merchantRules
												.getJSONObject(i);
										String rule_id = mrJson
												.getString("rule_id");
										String activity_id = mrJson
												.getString("activity_id");
										String merchant_id2 = mrJson
												.getString("merchant_id");
										String rule_name = mrJson
												.getString("rule_name");
										String rule_type = mrJson
												.getString("rule_type");
										String rule_obj = mrJson
												.getString("rule_obj");
										String favorable_type = mrJson
												.getString("favorable_type");
										String favorable_obj = mrJson
												.getString("favorable_obj");
										String favorable_last = mrJson
												.getString("favorable_last");
										String limit_type = mrJson
												.getString("limit_type");
										String limit_minimun = mrJson
												.getString("limit_minimun");
										String limit_maximun = mrJson
												.getString("limit_maximun");
										String limit_start_time = mrJson
												.getString("limit_start_time");
										String limit_end_time = mrJson
												.getString("limit_end_time");
										String remark = mrJson
												.getString("remark");
										String open_flg = mrJson
												.getString("open_flg");
										String add_time = mrJson
												.getString("add_time");
										String add_user = mrJson
												.getString("add_user");
										String priority = mrJson
												.getString("priority");

										MerchantRule merchantRule = new MerchantRule();
										merchantRule.setActivity_id(activity_id);
										merchantRule.setAdd_time(add_time);
										merchantRule.setAdd_user(add_user);
										merchantRule
												.setFavorable_last(favorable_last);
										merchantRule
												.setFavorable_obj(favorable_obj);
										merchantRule
												.setFavorable_type(favorable_type);
										merchantRule
												.setLimit_end_time(limit_end_time);
										merchantRule
												.setLimit_maximun(limit_maximun);
										merchantRule
												.setLimit_minimun(limit_minimun);
										merchantRule
												.setLimit_start_time(limit_start_time);
										merchantRule
												.setLimit_type(limit_type);
										merchantRule
												.setMerchant_id(merchant_id2);
										merchantRule.setOpen_flg(open_flg);
										merchantRule.setPriority(priority);
										merchantRule.setRemark(remark);
										merchantRule.setRule_id(rule_id);
										merchantRule.setRule_name(rule_name);
										merchantRule.setRule_obj(rule_obj);
										merchantRule.setRule_type(rule_type);

										gList.add(merchantRule);
									}
									merchant.setMerchantRuleList(gList);
								}

								merchantList.add(merchant);
							}
						}
						// The adapter is notified once per page, after all merchants in it have
						// been added.
						adapter.notifyDataSetChanged();
						goodslist.getHandler().sendEmptyMessageDelayed(0, 1000);
					}
				}
			} catch (JSONException e) {
				// Parse errors are only printed; nothing is shown to the user and the list keeps
				// its previous state.
				e.printStackTrace();
			}
		}
	}
}
