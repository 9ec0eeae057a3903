/*
 * Shows a paged list of merchants with three filter tabs (category, sort order, activity) and a
 * search button. Each tab opens a popup whose selections come back through static handlers
 * installed in onResume; those handlers store the choice in the filter fields, and a changed
 * choice resets to page 1 and starts a GetListTask. GetListTask reads curpage and the filter
 * fields when it runs, posts them to the server, and on the UI thread parses the reply into
 * merchantList, which the adapter shows. Pull-down refresh reloads page 1, and pull-up loading
 * asks for the next page while the server reports more.
 */
package com.oblatia.quamenia.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.entity.Merchant;
import com.oblatia.quamenia.entity.MerchantRule;
import com.oblatia.quamenia.entity.User;
import com.oblatia.quamenia.storelist.StoreAdapter;
import com.oblatia.quamenia.storelist.StoreListCenter;
import com.oblatia.quamenia.storelist.StoreListLeft;
import com.oblatia.quamenia.storelist.StoreListLeftItemAdapter;
import com.oblatia.quamenia.storelist.StoreListRight;
import com.oblatia.quamenia.storelist.StoreListRightItemAdapter;
import com.oblatia.quamenia.storelist.OblatiaSearchActivity;
import com.oblatia.quamenia.util.JSONParser;
import com.oblatia.quamenia.view.AutoListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreFragment extends HomeFragment implements OnClickListener{
	private ImageView searchbut;
	private RelativeLayout first,second,third;
	private ImageView firstimage,secondimage,thirdimage;
	private TextView firsttext,secondtext,thirdtext;
	// 商家列表内容
	private List<Merchant> merchantList = new ArrayList<Merchant>();
	private AutoListView goodslist;
	private StoreAdapter adapter;
	/**
	 * Page number sent with the next request; starts at 1 and only grows in updateData while
	 * hasMore is true.
	 */
	private int curpage = 1;
	/**
	 * Taken from the "hasmore" flag of the last reply; decides whether pull-up loading asks for
	 * the next page or starts over at page 1.
	 */
	private boolean hasMore = false;//是否还有更多
	private boolean isZero;//寻找数据是否为0
	// 商家排序的中的信息
	private String centerString = "1";// 中间弹出框选择的内容
	/**
	 * "all" means no category filter, so leftClick sends an empty merClassid for it.
	 */
	private String leftString = "all";
	/**
	 * "aconic" means no activity filter, so rightClick sends an empty merActivityid for it.
	 */
	private String rightString = "aconic";

	/**
	 * Tab label written by leftClick; it starts as a resource string and is replaced by the
	 * "mcname" of each item chosen in the left list.
	 */
	private String leftName;// 左边的关键字（点击时使用）
	private String rightName;
	// 商家筛选的部分参数
	private String merClassid = "";// 商家分类
	private String merActivityid = "";// 活动ID
	private String merOrder = "";// 排序方式

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Builds the view tree and wires the listeners, but loads no data; the first request waits for
	 * lazyLoad.
	 */
	@Override  
	protected void createRootView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Both default tab names must be read before any selection message can overwrite them in
		// onResume's handlers.
		leftName = getActivity().getResources().getString(
				R.string.takeout_merchant_ctfl);// 筛选里面的
		rightName = getActivity().getResources().getString(
				R.string.takeout_merchant_yhhd);

		mRootView = inflater.inflate(R.layout.takeout_fragment_more, container,
				false);
		
		goodslist = (AutoListView) mRootView
				.findViewById(R.id.goodslist);
		goodslist.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-down refresh always reloads from page 1 with the current filters.
				update();
			}
		});
		goodslist.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// Pull-up loading is handled by updateData, which picks the page to request.
				updateData();
			}
		});
		searchbut = (ImageView)mRootView.findViewById(R.id.searchbut);
		searchbut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(),OblatiaSearchActivity.class);
				getActivity().startActivity(i);
			}
		});
		first = (RelativeLayout) mRootView.findViewById(R.id.first);
		second = (RelativeLayout) mRootView.findViewById(R.id.second);
		third = (RelativeLayout) mRootView.findViewById(R.id.third);
		firstimage = (ImageView) mRootView.findViewById(R.id.firstimage);
		secondimage = (ImageView) mRootView.findViewById(R.id.secondimage);
		thirdimage = (ImageView) mRootView.findViewById(R.id.thirdimage);
		firsttext = (TextView) mRootView.findViewById(R.id.firsttext);
		secondtext = (TextView) mRootView.findViewById(R.id.secondtext);
		thirdtext = (TextView) mRootView.findViewById(R.id.thirdtext);

		// Each tab click builds a new popup seeded with the current selection, anchors it under
		// the activity's R.id.l view, and marks the tab red with an up arrow; closing the popup
		// resets all tabs through resumexs.
		first.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				StoreListLeft p = new StoreListLeft(getActivity(), leftString);

				p.showAsDropDown(getActivity().findViewById(R.id.l));
				p.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss() {
						resumexs();
					}
				});
				firsttext.setTextColor(Color.RED);
				firstimage.setBackgroundResource(R.drawable.takeout_home_up);
			}

		});
		second.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				StoreListCenter p = new StoreListCenter(getActivity(),
						centerString);
				p.showAsDropDown(getActivity().findViewById(R.id.l));
				p.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss() {
						resumexs();
					}
				});
				secondtext.setTextColor(Color.RED);
				secondimage
						.setBackgroundResource(R.drawable.takeout_home_up);
			}

		});
		third.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				StoreListRight p = new StoreListRight(getActivity(),
						rightString);
				p.showAsDropDown(getActivity().findViewById(R.id.l));
				p.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss() {
						resumexs();
					}
				});
				thirdtext.setTextColor(Color.RED);
				thirdimage
						.setBackgroundResource(R.drawable.takeout_home_up);
			}
		});
	}

	/**
	 * 初始化网络数据，仅在用户第一次视图可见时初始化一次
	 */
	@Override
	protected void lazyLoad() {
		// The flags are inherited from HomeFragment; the request starts only once the view is
		// prepared and visible and no earlier load is recorded.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}

		curpage = 1;

		// 1、设置listview的adapter
		adapter = new StoreAdapter(getActivity(), merchantList);
		goodslist.setAdapter(adapter);


		// 2、请求网络的请求任务
		GetListTask gt = new GetListTask();
		gt.execute("");
	}


	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * The selection handlers are reinstalled on each resume, so they always point at this
	 * fragment's fields and views. They are built on the main thread, so the popup classes deliver
	 * selections there and UI updates are allowed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 中间列表选择之后的操作
		StoreListCenter.mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String returnString = "";
				switch (msg.what) {
				// Message 1 carries the chosen sort code under "keysl". Picking the same code only
				// refreshes the label; a new code also clears the list and reloads page 1. For
				// example, going from "1" to "2" sets merOrder to "sell_num" before the task is
				// built, so the request sorts by it.
				case 1:
					Bundle bd = msg.getData();
					returnString = bd.getString("keysl");

					if (centerString.equals(returnString)) {
						centerString = returnString;
						centerClick(centerString);
					} else {
						centerString = returnString;
						centerClick(centerString);
						// 重新加载数据
						curpage = 1;
						merchantList.clear();
						GetListTask t = new GetListTask();
						t.execute();
					}
					break;

				default:
					break;
				}
			}
		};
		// 左边列表选择之后的操作
		StoreListLeftItemAdapter.mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String returnString = "";
				String returnName = "";
				switch (msg.what) {
				case 1:
					Bundle bd = msg.getData();
					returnString = bd.getString("keysl");
					// 点击后的名称
					returnName = bd.getString("mcname");
					// The name is stored before leftClick runs because leftClick writes leftName
					// into the tab label.
					leftName = returnName;

					// A repeated category only updates the label. A different one resets curpage
					// and clears the list before the task runs, so the reply replaces the old
					// rows.
					if (leftString.equals(returnString)) {
						leftString = returnString;
						leftClick(leftString);
					} else {
						leftString = returnString;
						leftClick(leftString);
						// 重新加载数据
						curpage = 1;
						merchantList.clear();
						GetListTask t = new GetListTask();
						t.execute();
					}

					break;

				default:
					break;
				}
			}
		};
		// 左边弹出框的切换事件
		StoreListLeft.mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String returnString = "";
				switch (msg.what) {
				case 1:
					Bundle bd = msg.getData();
					returnString = bd.getString("keysl");
					leftString = returnString;
					leftClick(leftString);
					break;

				default:
					break;
				}
			}
		};
		// 右边列表选择之后的操作
		StoreListRightItemAdapter.mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String returnString = "";
				String returnName = "";
				switch (msg.what) {
				case 1:
					Bundle bd = msg.getData();
					returnString = bd.getString("keysl");
					// 点击后的名称
					returnName = bd.getString("mcname");

					// rightName is set first because rightClick shows it as the tab label.
					rightName = returnName;
					// The same rule as the left list applies: only a changed activity key clears
					// the list and reloads page 1.
					if (rightString.equals(returnString)) {
						rightString = returnString;
						rightClick(rightString);
					} else {
						rightString = returnString;
						rightClick(rightString);
						// 重新加载数据
						curpage = 1;
						merchantList.clear();
						GetListTask t = new GetListTask();
						t.execute();
					}
					break;

				default:
					break;
				}
			}
		};
		// 右边弹出框的切换事件
		StoreListRight.mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String returnString = "";
				switch (msg.what) {
				case 1:
					Bundle bd = msg.getData();
					returnString = bd.getString("keysl");
					rightString = returnString;
					rightClick(rightString);
					break;

				default:
					break;
				}
			}
		};
	}

	/**
	 * Maps the sort code to a label and to the mer_order value: "1" gives an empty order, so the
	 * parameter is left out of the request; "2" to "5" map to sell_num, seenum, pingfen and
	 * sendtime. Any other code leaves the label and merOrder unchanged. Tabs are then reset
	 * through resumexs.
	 */
	private void centerClick(String st) {
		// 综合排序
		if ("1".equals(st)) {
			secondtext
					.setText(getResources().getString(R.string.takeout_px_zhpx));
			merOrder = "";
		} else if ("2".equals(st)) {
			secondtext
					.setText(getResources().getString(R.string.takeout_px_xlzg));
			merOrder = "sell_num";
		} else if ("3".equals(st)) {

			secondtext
					.setText(getResources().getString(R.string.takeout_px_jlzj));
			merOrder = "seenum";
		} else if ("4".equals(st)) {

			secondtext
					.setText(getResources().getString(R.string.takeout_px_pfzg));
			merOrder = "pingfen";
		} else if ("5".equals(st)) {
			secondtext
					.setText(getResources().getString(R.string.takeout_px_sdzk));
			merOrder = "sendtime";
		}
		resumexs();
	}

	// 点击后对各个筛选信息的操作
	private void leftClick(String st) {
		firsttext.setText(leftName);
		if ("all".equals(st)) {
			merClassid = "";
		} else {
			merClassid = st;
		}
		resumexs();
	}

	private void rightClick(String st) {
		thirdtext.setText(rightName);
		if ("aconic".equals(st)) {
			merActivityid = "";
		} else {
			merActivityid = st;
		}
		resumexs();
	}


	/**
	 * Returns all three tabs to their closed look: down arrows and dark gray text. Called when a
	 * popup is dismissed and after each selection.
	 */
	public void resumexs() {
		firstimage.setBackgroundResource(R.drawable.home_down);
		secondimage.setBackgroundResource(R.drawable.home_down);
		thirdimage.setBackgroundResource(R.drawable.home_down);
		firsttext.setTextColor(getActivity().getResources().getColor(
				R.color.takeout_color_darkgray));
		secondtext.setTextColor(getActivity().getResources().getColor(
				R.color.takeout_color_darkgray));
		thirdtext.setTextColor(getActivity().getResources().getColor(
				R.color.takeout_color_darkgray));
	}
	
	/**
	 * Reloads page 1 without clearing merchantList first; the page 1 reply clears it in
	 * onPostExecute, so the old rows stay on screen until the reply arrives.
	 */
	public void update() {
		curpage = 1;
		GetListTask t = new GetListTask();
		t.execute("");
	}
	/**
	 * 上拉刷新中的加载数据的函数
	 */
	private void updateData() {
		// With more pages the next page is requested and appended. Without more, the request falls
		// back to page 1, which replaces the list. For example, after pages 1 and 2 with hasmore
		// true, a pull-up asks for page 3.
		if(hasMore){
			curpage++;
		}else{
			curpage = 1;
		}
		GetListTask t = new GetListTask();
		t.execute("");
	}

	/**
	 * Sends one list request off the UI thread and applies the reply on it. The reply is kept in
	 * the json field between doInBackground and onPostExecute, so each instance serves a single
	 * execution.
	 */
	class GetListTask extends AsyncTask<String, String, String> {
		private JSONObject json;

		@Override
		protected String doInBackground(String... arg) {

			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The user token is sent as "key" on every request.
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			// mer_order is left out when no sort is chosen, while class and activity ids are
			// always sent, possibly empty.
			if(!"".equals(merOrder)){
				params.add(new BasicNameValuePair("mer_order", merOrder));
			}
			params.add(new BasicNameValuePair("mer_classid", merClassid));
			params.add(new BasicNameValuePair("mer_activityid", merActivityid));

			// getting JSON string from URL
			JSONParser jsonParser = new JSONParser();
			// curpage is read here, at execution time, so the page number set by update or
			// updateData before execute is the one sent. The request result is returned through
			// the field, and the String result is unused.
			json = jsonParser.makeHttpRequest(
					"http://shop.example/mobile/index.php?act=wm_merchant_list&curpage="+curpage, "POST",
					params);

			return null;
		}

		@Override
		protected void onPostExecute(String s) {

			try {
				// A null reply is only logged; the list, hasMore and the list view's load state
				// stay as they were.
				if (json == null) {
					Log.e("shoppinginfo", "the return info is null");

				} else {
					// A reply without a "datas" array or a "hasmore" boolean throws JSONException
					// here, before the list is touched.
					JSONArray datasArray = json.getJSONArray("datas");
					hasMore = json.getBoolean("hasmore");
					Merchant merchant;
					// Page 1 replaces the list and higher pages append to it; the clear happens
					// only after the reply has parsed this far.
					if(curpage == 1){					
						merchantList.clear();// 清空原有的内容
					}
					

					if (json.get("datas") instanceof JSONArray) {
						
						
						//这里来处理一下zero_pic的问题
						if(datasArray.length() == 0){
							isZero = true;
						}else {
							isZero = false;
						}
						goodslist.setLoadFull(hasMore,isZero);
						//这里是重新处理merchant
						if (datasArray != null && datasArray.length() > 0) {
							for (int i = 0; i < datasArray.length(); i++) {

								// Every merchant field is read with getString, so a missing key
								// throws and ends parsing of the rest of the page at the outer
								// catch. Merchants added before that stay in merchantList, but the
								// adapter is not notified for them.
								JSONObject ad = datasArray.getJSONObject(i);

								// 这些是merchant的内容
								String merchant_id = ad.getString("S_id");
								String merchant_name = ad.getString("S_Name");
								String S_Address = ad.getString("S_Address");
								String S_User = ad.getString("S_User");
								String S_Tel = ad.getString("S_Tel");// 联系电话
								String S_Class = ad.getString("S_Class");
								String S_Image = ad.getString("S_Image");
								String S_BusTime = ad.getString("S_BusTime");
								String S_EndTime = ad.getString("S_EndTime");
								String if_booking = ad.getString("if_booking");// 是否支持预定
								String S_Notes = ad.getString("S_Notes");
								String S_Infos = ad.getString("S_Infos");
								String S_Evaluate = ad.getString("S_Evaluate");// 总评
								String merchant_collect = ad.getString("merchant_collect");// 是否被收藏
								String S_Auth = ad.getString("S_Auth");
								String send_type = ad.getString("send_type");
								String carriage = ad.getString("carriage");
								String if_offline = ad.getString("if_offline");
								String if_online = ad.getString("if_online");
								String if_bill = ad.getString("if_bill");
								String S_State = ad.getString("S_State");
								String Send_cost_time = ad
										.getString("Send_cost_time");
								String Sell_num = ad.getString("Sell_num");
								String See_num = ad.getString("See_num");
								String isclose = ad.getString("isclose");
								String sendPrice = ad.getString("sendprice");
								Log.i("sssss", ad.toString());
								Log.i("sssss", sendPrice);

								merchant = new Merchant();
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

								// org.json returns the text "null" for a JSON null, and such a
								// delivery time is stored as "**".
								if ("null".equals(Send_cost_time)) {
									merchant.setSend_cost_time("**");
								} else {
									merchant.setSend_cost_time(Send_cost_time);
								}

								merchant.setSend_type(send_type);

								// 获取这个商家的满减List
								JSONArray merchantRules = ad
										.getJSONArray("activity_view");

								List<MerchantRule> gList = new ArrayList<MerchantRule>();
								// An empty rule array leaves setMerchantRuleList uncalled, so such
								// a merchant keeps the Merchant default rule list.
								if (merchantRules.length() > 0) {
									for (int j = 0; j < merchantRules.length(); j++) {
										JSONObject mrJson = merchantRules
												.getJSONObject(j);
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
										merchantRule.setLimit_type(limit_type);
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

						// Runs once per page, after all merchants have been added, so the list
						// redraws a single time.
						adapter.notifyDataSetChanged(); // 通知Adapter数据已更新
						// Posts an empty message with what 0 to the list view's own Handler after
						// one second.
						goodslist.getHandler().sendEmptyMessageDelayed(0, 1000); // 1秒后修改UI
					}

				}

			} catch (JSONException e) {
				// Any parse error is only printed; nothing is shown to the user, and the list
				// view's load state is not updated here.
				e.printStackTrace();
			}
		}

	}
}
