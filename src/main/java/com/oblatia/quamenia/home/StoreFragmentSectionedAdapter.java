/*
 * Shows a pinned-header merchant list with one section: the header has three tabs, and the rows
 * are the merchants in a list shared with the owning fragment. A tab click or a call to loadPage
 * starts a GetListTask, which posts the user's token and reads one page of the chosen list on a
 * background thread. Back on the UI thread, the task drops replies that no longer match the
 * current tab and page. Otherwise it clears the list for page 1, appends parsed merchants and
 * their rules, tells the list view whether more pages exist, and refreshes the rows. getItemView
 * then binds each merchant's state, stars, badges and prices.
 */
package com.oblatia.quamenia.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;
import com.za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;
import com.oblatia.quamenia.R;
import com.oblatia.quamenia.entity.Merchant;
import com.oblatia.quamenia.entity.MerchantRule;
import com.oblatia.quamenia.entity.User;
import com.oblatia.quamenia.storelist.RuleAdapter;
import com.oblatia.quamenia.util.Constant;
import com.oblatia.quamenia.util.JSONParser;
import com.oblatia.quamenia.view.DiamondsImageView;
import com.oblatia.quamenia.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页商家列表adapter类
 */
public class StoreFragmentSectionedAdapter extends SectionedBaseAdapter {

	/**
	 * Selected tab's list name, sent as the "op" query value; the default matches the first header
	 * tab.
	 */
	private String merParam = "RecommendMerchant";
	/**
	 * Page requested next; it is reset to 1 on a tab change or refresh and only advanced by
	 * loadPage.
	 */
	private int curpage = 1;
	/**
	 * The server's "hasmore" flag from the last accepted reply; loadPage reads it to decide
	 * between the next page and page 1.
	 */
	private boolean hasMore = false;

	/**
	 * Reference to this adapter so the inner task can call notifyDataSetChanged on it.
	 */
	private StoreFragmentSectionedAdapter mStoreFragmentSectionedAdapter;
	private StoreFragment activity;
	private PinnedHeaderListView mPinnedHeaderListView;

	/**
	 * List owned by the caller and passed in by the constructor; the task clears and appends to
	 * it, and the row methods index into it.
	 */
	private List<Merchant> merchantList;

	/**
	 * Replaced with a new RuleAdapter each time an open merchant with rules is bound, so it only
	 * holds the most recently bound row's rules.
	 */
	private RuleAdapter ruleAdapter;
	/**
	 * True when the last accepted page held no merchants; passed to setLoadFull together with
	 * hasMore.
	 */
	private boolean isZero;

	/**
	 * Fetches one page on a background thread and merges it into merchantList on the UI thread,
	 * carrying the parsed reply between the two steps in its json field.
	 */
	class GetListTask extends AsyncTask<String, String, String> {
		private JSONObject json;
		/**
		 * Field initializers run when the task object is constructed, so these snapshots fix the
		 * tab and page the request and the staleness check use.
		 */
		private final String reqParam = merParam;
		private final int reqPage = curpage;

		@Override
		protected String doInBackground(String... arg) {

			// merParam and curpage are read when the task is created, so they must be set before
			// it is constructed.
			String url;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The user's token goes in the POST body under "key"; the tab and page travel in the
			// query string.
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));

			JSONParser jParser = new JSONParser();

			// getting JSON string from URL
			url = "https://store.example/mobile/index.php?act=wm_merchant_list&op="
					+ reqParam + "&curpage=" + reqPage;
			json = jParser.makeHttpRequest(url, "POST", params);
			// The result string is unused; onPostExecute reads the json field instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// A reply for a tab or page that is no longer the current one is dropped.
			if (reqPage != curpage || !reqParam.equals(merParam)) {
				return;
			}

			try {

				// A null reply from the parser is only logged; the list and load-more state stay
				// as they were.
				if (json == null) {
					Log.e("shoppinginfo", "the return info is null");

				} else {

					// A reply without a "datas" array or "hasmore" boolean throws JSONException
					// here, before the list is cleared.
					JSONArray datasArray = json.getJSONArray("datas");

					StoreFragmentSectionedAdapter.this.hasMore = json
							.getBoolean("hasmore");

					// Page 1 means a fresh load, so the old rows are dropped before the new ones
					// are appended; later pages append to the end.
					if (StoreFragmentSectionedAdapter.this.curpage == 1) {
						StoreFragmentSectionedAdapter.this.merchantList.clear();
					}

					if (json.get("datas") instanceof JSONArray) {
						if (datasArray.length() == 0) {
							StoreFragmentSectionedAdapter.this.isZero = true;
						} else {
							StoreFragmentSectionedAdapter.this.isZero = false;
						}

						// Called on every accepted reply, before parsing, so the load-more footer
						// state matches the reply even when it holds no merchants.
						mPinnedHeaderListView.setLoadFull(
								StoreFragmentSectionedAdapter.this.hasMore,
								StoreFragmentSectionedAdapter.this.isZero);

						if (datasArray != null && datasArray.length() > 0) {

							for (int j = 0; j < datasArray.length(); j++) {

								JSONObject ad = datasArray.getJSONObject(j);

								// Every key read below must exist; a missing one throws
								// JSONException, which ends the loop at that merchant, leaving the
								// earlier ones in the list without reaching notifyDataSetChanged.
								String merchant_id = ad.getString("S_id");// 商家id
								String merchant_name = ad.getString("S_Name");// 商家名称
								String S_Address = ad.getString("S_Address");// 商家地址
								String S_User = ad.getString("S_User");// 所属商家用户ID
								String S_Tel = ad.getString("S_Tel");// 商家电话
								String S_Class = ad.getString("S_Class");
								String S_Image = ad.getString("S_Image");
								String S_BusTime = ad.getString("S_BusTime");
								String S_EndTime = ad.getString("S_EndTime");
								String if_booking = ad.getString("if_booking");
								String S_Notes = ad.getString("S_Notes");
								String S_Infos = ad.getString("S_Infos");
								String S_Evaluate = ad.getString("S_Evaluate");
								String merchant_collect = ad.getString("merchant_collect");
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
								String psmoney = ad.getString("psmoney");
								String sendPrice = ad.getString("sendprice");
								Merchant merchant = new Merchant();
								merchant.setpsmoney(psmoney);
								merchant.setsendprice(sendPrice);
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
								// The literal text "null" becomes "**" so the delivery-time line
								// shows a placeholder.
								if("null".equals(Send_cost_time)){
									merchant.setSend_cost_time("**");
								}else{
									merchant.setSend_cost_time(Send_cost_time);
								}
								
								merchant.setSend_type(send_type);

								// 商铺规则
								JSONArray merchantRules = ad
										.getJSONArray("activity_view");
								List<MerchantRule> gList = new ArrayList<MerchantRule>();

								// The rule list is only set on the merchant when activity_view has
								// entries; an empty array leaves the merchant's list as the
								// Merchant class provides it.
								if (merchantRules.length() > 0) {

									for (int i = 0; i < merchantRules.length(); i++) {

										JSONObject mrJson = merchantRules
												.getJSONObject(i);

										String rule_id = mrJson
												.getString("rule_id");// 规则ID
										String activity_id = mrJson
												.getString("activity_id");// 活动id
										String merchant_id1 = mrJson
												.getString("merchant_id");// 商家id
										String rule_name = mrJson
												.getString("rule_name");// 规则名称
										String rule_type = mrJson
												.getString("rule_type");// 规则类型
										String rule_obj = mrJson
												.getString("rule_obj");
										String favorable_type = mrJson
												.getString("favorable_type");// 优惠类型
																				// 1：折扣
																				// 2：减价
										String favorable_obj = mrJson
												.getString("favorable_obj");// 优惠条件
										String favorable_last = mrJson
												.getString("favorable_last");// 档次优惠时，优惠级别维持时间。0表示一直维持；否则按分钟计时
										String limit_type = mrJson
												.getString("limit_type");// 限定类型
																			// 1：金额区间
																			// 2：时间区间
										String limit_minimun = mrJson
												.getString("limit_minimun");// 满足条件的最小值。时间的话，为XX:XX格式
										String limit_maximun = mrJson
												.getString("limit_maximun");// 满足条件的最大值。时间的话，为XX:XX格式
										String limit_start_time = mrJson
												.getString("limit_start_time");
										String limit_end_time = mrJson
												.getString("limit_end_time");
										String remark = mrJson
												.getString("remark");
										String open_flg = mrJson
												.getString("open_flg");// 是否启用
										String add_time = mrJson
												.getString("add_time");// 新增时间
										String add_user = mrJson
												.getString("add_user");// 新增用户
										String priority = mrJson
												.getString("priority");// 优先度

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
												.setMerchant_id(merchant_id1);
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

						// The vertical scroll offset is read before the data change and applied
						// afterwards with scrollBy, offsetting the view by that amount again; a
						// message with what = 0 is also posted to the list view's handler one
						// second later.
						int nScrollY = mPinnedHeaderListView.getScrollY();
						mStoreFragmentSectionedAdapter.notifyDataSetChanged();
						mPinnedHeaderListView.getHandler().sendEmptyMessageDelayed( 0, 1000 ); 
						mPinnedHeaderListView.scrollBy(mPinnedHeaderListView.getScrollX(), nScrollY);
					}
				}

			} catch (JSONException e) {
				// Parse errors are only printed, so the list keeps whatever was appended before
				// the failure.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches the selected tab: page 1 on a refresh, the next page on a load-more while the server
	 * reports more pages, else page 1 again.
	 */
	public void loadPage(boolean next) {
		// Example: with curpage 2, loadPage(true) asks for page 3 if hasMore is true and page 1 if
		// it is false; loadPage(false) always asks for page 1.
		curpage = (next && hasMore) ? curpage + 1 : 1;
		// curpage must be set before this line because the task snapshots it when constructed.
		new GetListTask().execute();
	}

	/**
	 * Row view holder, stored as the row view's tag so a recycled view skips the findViewById
	 * calls.
	 */
	class ViewHolderTwo {
		DiamondsImageView image;
		ImageView imagefu;
		ImageView imageren;
		ImageView imagepiao;
		TextView name;
		ImageView star1;
		ImageView star2;
		ImageView star3;
		ImageView star4;
		ImageView star5;
		TextView xssum;
		TextView qsprice;
		TextView songtime;
		TextView sendPrice;
		MyListView activeList;
		LinearLayout activelistline;
		LinearLayout activelistlayout;
		LinearLayout yyz;
		LinearLayout xxz;
		ImageView zheizhao;
	}

	/**
	 * Header view holder for the three tabs, each with a clickable layout, a label and an
	 * underline.
	 */
	class ViewHolder {
		TextView text1;
		TextView text2;
		TextView text3;

		RelativeLayout header1;
		RelativeLayout header2;
		RelativeLayout header3;

		View head_line1;
		View head_line2;
		View head_line3;

	}

	/**
	 * Sets none of the fragment, list or list view that the binding and fetching methods read.
	 */
	public StoreFragmentSectionedAdapter() {

	}

	public StoreFragmentSectionedAdapter(StoreFragment ac,
			List<Merchant> merchantList, PinnedHeaderListView listview) {
		activity = ac;
		this.merchantList = merchantList;
		// The task later calls notifyDataSetChanged through this field.
		mStoreFragmentSectionedAdapter = this;
		mPinnedHeaderListView = listview;
	}

	/**
	 * The section index is ignored because getSectionCount returns 1, so position indexes
	 * merchantList directly.
	 */
	@Override
	public Object getItem(int section, int position) {
		return merchantList.get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		return position;
	}

	@Override
	public int getSectionCount() {
		return 1;
	}

	@Override
	public int getCountForSection(int section) {
		return merchantList.size();
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {

		// Rows are inflated with the fragment's host activity as context, so the fragment must be
		// attached when rows are bound.
		LayoutInflater inflater =LayoutInflater.from(activity.getActivity());

		ViewHolderTwo viewHolder;
		Merchant merchant = merchantList.get(position);

		// A new row is inflated without a parent and its holder is attached as the tag; a recycled
		// row reuses the holder from its tag.
		if (convertView == null) {

			viewHolder = new ViewHolderTwo();
			convertView = inflater.inflate(R.layout.layout_merchantlist_item,
					null);
			viewHolder.image = (DiamondsImageView) convertView.findViewById(R.id.image);
			viewHolder.imagefu = (ImageView) convertView.findViewById(R.id.imagefu);
			viewHolder.imageren = (ImageView) convertView.findViewById(R.id.imageren);
			viewHolder.imagepiao = (ImageView) convertView.findViewById(R.id.imagepiao);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.star1 = (ImageView) convertView.findViewById(R.id.star1);
			viewHolder.star2 = (ImageView) convertView.findViewById(R.id.star2);
			viewHolder.star3 = (ImageView) convertView.findViewById(R.id.star3);
			viewHolder.star4 = (ImageView) convertView.findViewById(R.id.star4);
			viewHolder.star5 = (ImageView) convertView.findViewById(R.id.star5);
			viewHolder.xssum = (TextView) convertView.findViewById(R.id.xssum);
			viewHolder.qsprice = (TextView) convertView
					.findViewById(R.id.qsprice);
			viewHolder.sendPrice = (TextView) convertView
					.findViewById(R.id.send_price);

			viewHolder.songtime = (TextView) convertView
					.findViewById(R.id.songtime);
			viewHolder.activeList = (MyListView) convertView
					.findViewById(R.id.activelist);
			viewHolder.activelistline = (LinearLayout) convertView
					.findViewById(R.id.activelistline);
			viewHolder.activelistlayout = (LinearLayout) convertView
					.findViewById(R.id.activelistlayout);
			viewHolder.xxz = (LinearLayout) convertView.findViewById(R.id.xxz);
			viewHolder.yyz = (LinearLayout) convertView.findViewById(R.id.yyz);
			viewHolder.zheizhao = (ImageView) convertView
					.findViewById(R.id.zheizhao);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderTwo) convertView.getTag();
		}

		// 营业/休息标识采用控件重叠效果

		String S_State = merchant.getIsclose();

		// Each branch sets the visibility of every view it touches, so a recycled row never keeps
		// the previous merchant's state. With isclose "0", xxz and the zheizhao overlay are shown,
		// and the rule rows are hidden.
		if ("0".equals(S_State)) {
			viewHolder.xxz.setVisibility(View.VISIBLE);
			viewHolder.yyz.setVisibility(View.GONE);
			viewHolder.zheizhao.setVisibility(View.VISIBLE);
			viewHolder.activelistline.setVisibility(View.GONE);
			viewHolder.activelistlayout.setVisibility(View.GONE);
		} else {
			viewHolder.yyz.setVisibility(View.VISIBLE);
			viewHolder.xxz.setVisibility(View.GONE);
			viewHolder.zheizhao.setVisibility(View.GONE);

			// This reads the rule list that the task only sets when activity_view has entries; a
			// non-empty list gets a fresh RuleAdapter on the nested list.
			if (merchant.getMerchantRuleList().size() > 0) {
				viewHolder.activelistline.setVisibility(View.VISIBLE);
				viewHolder.activelistlayout.setVisibility(View.VISIBLE);
				ruleAdapter = new RuleAdapter(activity.getActivity(),
						merchant.getMerchantRuleList());
				viewHolder.activeList.setAdapter(ruleAdapter);
			} else {
				viewHolder.activelistline.setVisibility(View.GONE);
				viewHolder.activelistlayout.setVisibility(View.GONE);
			}
		}

		// All five stars are shown first and then hidden from star1 upward. Example: "3" hides
		// star1 and star2, leaving three. "0" hides all five, and any value other than "0" to "4"
		// leaves five.
		viewHolder.star5.setVisibility(View.VISIBLE);
		viewHolder.star4.setVisibility(View.VISIBLE);
		viewHolder.star3.setVisibility(View.VISIBLE);
		viewHolder.star2.setVisibility(View.VISIBLE);
		viewHolder.star1.setVisibility(View.VISIBLE);

		String S_Evaluate = merchant.getS_Evaluate();
		if ("4".equals(S_Evaluate)) {
			viewHolder.star1.setVisibility(View.GONE);
		} else if ("3".equals(S_Evaluate)) {
			viewHolder.star1.setVisibility(View.GONE);
			viewHolder.star2.setVisibility(View.GONE);
		} else if ("2".equals(S_Evaluate)) {
			viewHolder.star1.setVisibility(View.GONE);
			viewHolder.star2.setVisibility(View.GONE);
			viewHolder.star3.setVisibility(View.GONE);
		} else if ("1".equals(S_Evaluate)) {
			viewHolder.star1.setVisibility(View.GONE);
			viewHolder.star2.setVisibility(View.GONE);
			viewHolder.star3.setVisibility(View.GONE);
			viewHolder.star4.setVisibility(View.GONE);
		} else if ("0".equals(S_Evaluate)) {
			viewHolder.star5.setVisibility(View.GONE);
			viewHolder.star4.setVisibility(View.GONE);
			viewHolder.star3.setVisibility(View.GONE);
			viewHolder.star2.setVisibility(View.GONE);
			viewHolder.star1.setVisibility(View.GONE);
		}

		// The image is loaded with the shared Constant.imageOptions.
		ImageLoader.getInstance().displayImage(merchant.getS_Image(),
				viewHolder.image, Constant.imageOptions);

		// Each badge is hidden only for the exact string "0"; any other value, including "null",
		// shows it.
		if ("0".equals(merchant.getIf_online())) {
			viewHolder.imagefu.setVisibility(View.GONE);
		} else {
			viewHolder.imagefu.setVisibility(View.VISIBLE);
		}

		if ("0".equals(merchant.getS_Auth())) {
			viewHolder.imageren.setVisibility(View.GONE);
		} else {
			viewHolder.imageren.setVisibility(View.VISIBLE);
		}

		if ("0".equals(merchant.getIf_bill())) {
			viewHolder.imagepiao.setVisibility(View.GONE);
		} else {
			viewHolder.imagepiao.setVisibility(View.VISIBLE);
		}

		String mon = merchant.getPsmoney();
		String sendPrice = merchant.getsendprice();
		// An empty or "null" psmoney is shown as 0.
		if ("".equals(mon) || "null".equals(mon)) {
			mon = "0";
		}
		// sendprice also falls back to 0 when it is null, not only when it is empty or "null".
		if (sendPrice == null || "null".equals(sendPrice)
				|| "".equals(sendPrice)) {
			sendPrice = "0";
		}
		// sendprice is appended to the label text, whereas psmoney, the sell count and the
		// delivery time are passed as format arguments to their string resources.
		viewHolder.sendPrice.setText(activity.getResources().getString(
				R.string.send_price)
				+ sendPrice);
		viewHolder.qsprice.setText(activity.getResources().getString(
				R.string.takeout_poi_shipment_fee2, mon));
		viewHolder.xssum.setText(activity.getResources().getString(
				R.string.merchant_ysd, merchant.getSell_num()));
		viewHolder.name.setText(merchant.getMerchant_name());

		viewHolder.songtime.setText(activity.getResources().getString(
				R.string.merchant_fzsd, merchant.getSend_cost_time()));

		return convertView;
	}

	/**
	 * The header is inflated without a parent, the case the lint suppression covers.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {

		ViewHolder viewHolder;

		// The header holder is cached in the view's tag like the row holder.
		if (convertView == null) {

			viewHolder = new ViewHolder();

			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflator.inflate(
					R.layout.takeout_fragment_store_listheader, null);

			viewHolder.text1 = (TextView) convertView.findViewById(R.id.text1);
			viewHolder.text2 = (TextView) convertView.findViewById(R.id.text2);
			viewHolder.text3 = (TextView) convertView.findViewById(R.id.text3);

			viewHolder.head_line1 = (View) convertView
					.findViewById(R.id.head_line1);
			viewHolder.head_line2 = (View) convertView
					.findViewById(R.id.head_line2);
			viewHolder.head_line3 = (View) convertView
					.findViewById(R.id.head_line3);

			viewHolder.header1 = (RelativeLayout) convertView
					.findViewById(R.id.header1);
			viewHolder.header2 = (RelativeLayout) convertView
					.findViewById(R.id.header2);
			viewHolder.header3 = (RelativeLayout) convertView
					.findViewById(R.id.header3);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}


		
		//匿名内部类只能访问final局部变量
		final ViewHolder holder = viewHolder;
		
		// Listeners are set again on every call so they capture the holder of the view being
		// returned. Each click resets all three tabs with hideAllUnderLine, highlights its own
		// tab, and then sets merParam and curpage to 1 before creating the task, which snapshots
		// both.
		viewHolder.header1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hideAllUnderLine(holder);
				holder.head_line1.setVisibility(View.VISIBLE);
				holder.text1.setTextColor(activity.getResources().getColor(
						R.color.takeout_color_red1));
				// Setting merParam and curpage here also makes any task still in flight for the
				// old tab or page discard its reply in onPostExecute.
				merParam = "RecommendMerchant";
				curpage = 1;
				GetListTask getlistTask = new GetListTask();
				getlistTask.execute();
			}
		});
		viewHolder.header2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hideAllUnderLine(holder);
				holder.head_line2.setVisibility(View.VISIBLE);
				holder.text2.setTextColor(activity.getResources().getColor(
						R.color.takeout_color_red1));
				merParam = "CommonMerchant";
				curpage = 1;
				GetListTask getlistTask = new GetListTask();
				getlistTask.execute();
			}
		});
		viewHolder.header3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hideAllUnderLine(holder);
				holder.head_line3.setVisibility(View.VISIBLE);
				holder.text3.setTextColor(activity.getResources().getColor(
						R.color.takeout_color_red1));
				merParam = "CollectMerchant";
				curpage = 1;
				GetListTask getlistTask = new GetListTask();
				getlistTask.execute();
			}
		});

		return convertView;
	}

	/**
	 * Resets all three tabs to the unselected look, hiding their underlines and applying the
	 * normal text color, before a click highlights one.
	 */
	private void hideAllUnderLine(ViewHolder viewHolder) {
		viewHolder.head_line1.setVisibility(View.GONE);
		viewHolder.head_line2.setVisibility(View.GONE);
		viewHolder.head_line3.setVisibility(View.GONE);
		viewHolder.text1.setTextColor(activity.getResources().getColor(
				R.color.takeout_font_color));
		viewHolder.text2.setTextColor(activity.getResources().getColor(
				R.color.takeout_font_color));
		viewHolder.text3.setTextColor(activity.getResources().getColor(
				R.color.takeout_font_color));
	}

}
