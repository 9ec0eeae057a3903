/*
 * Renders one row per order from the list given at construction. Each row shows the order's
 * status, number, amount with an optional shipping fee, goods counts and address, plus a nested
 * item list that shows two items until its footer is tapped. It then shows only the action buttons
 * that suit the order's numeric state. getView binds each row's views into adapter fields, and
 * initCommonView and initOpByType read those fields, so both must run after that binding and
 * before the next row is built. Cancel and confirm-receipt post the order id in the background
 * through OrderTask. After any non-null reply, the owning fragment reloads the list for mType.
 */
package com.oblatia.xylg.ui.orderinfo;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.MyOrder;
import com.oblatia.xylg.entity.ShopItem;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.view.MyListView;
import com.oblatia.xylg.utils.JSONParser;
import com.oblatia.xylg.utils.MyViewUtils;
import com.oblatia.xylg.utils.PJHolder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class OblatiaOrderinfoFragmentAdapter extends BaseAdapter {
	/**
	 * Number of items shown in a collapsed row; it is also the threshold above which a footer
	 * appears and the amount subtracted for the remaining count.
	 */
	private final int SHOWITEM_COUNT = 2;
	/**
	 * Handed back to the fragment's update after an order operation, so it reloads the same
	 * category.
	 */
	private int mType;
	private Context context;
	private List<MyOrder> mOrderInfoList;
	// ui
	private TextView stateDesc;
	/**
	 * These view fields belong to whichever row getView built most recently; each getView call
	 * overwrites them before the helper methods use them.
	 */
	private TextView orderNum;
	private TextView sum;
	private TextView goodsnum;
	private TextView addtime;
	private TextView shouhuoinfo;
	private Button cancelOrder;
	private Button check;
	private Button cfmhuo;
	private Button evl;
	private TextView evled;
	private MyListView list;
	private OblatiaOrderinfoFragment mFragment;

	/**
	 * Both endpoints receive identical parameters from OrderTask; only the URL differs between
	 * confirm-receipt and cancel.
	 */
	private static final String backcash_url = "http://shop.mall.example/mobile/index.php?act=member_order&op=order_receive";
	private static final String canel_url = "http://shop.mall.example/mobile/index.php?act=member_order&op=order_cancel";

	public OblatiaOrderinfoFragmentAdapter(int type, Context context,
			OblatiaOrderinfoFragment fragment, List<MyOrder> orderInfoList) {
		this.mType = type;
		this.context = context;
		this.mOrderInfoList = orderInfoList;
		this.mFragment = fragment;
	}

	@Override
	public int getCount() {
		return this.mOrderInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mOrderInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		final MyOrder mOrder = mOrderInfoList.get(position);
		LayoutInflater inflater = LayoutInflater.from(context);
		// State code that decides in initOpByType which buttons are visible.
		int type = mOrder.getStateNum();
		// A fresh row is inflated on every call and convertView is never reused, so each row's
		// listeners capture only their own order.
		View view = inflater.inflate(R.layout.layout_orderinfo_item, null);
		stateDesc = (TextView) view.findViewById(R.id.title);
		orderNum = (TextView) view.findViewById(R.id.ordernum);
		sum = (TextView) view.findViewById(R.id.orderprice);
	
		addtime = (TextView) view.findViewById(R.id.addtime);
		goodsnum = (TextView) view.findViewById(R.id.goodsnum);
		shouhuoinfo = (TextView) view.findViewById(R.id.shouhuoinfo);
		check = (Button) view.findViewById(R.id.tocheck);
		cancelOrder = (Button) view.findViewById(R.id.cancelorder);
		cancelOrder.setOnClickListener(new OrderOpListener(canel_url, mOrder.getId()));
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, OblatiaCheckActivity.class);
				Bundle b = new Bundle();
				// The check screen receives the pay serial, fhtype and amount as extras.
				b.putString("pay_sn", mOrder.getPaysn());
				b.putString("fhtype", mOrder.getFhtype());
				b.putString("price", mOrder.getAmount());
				i.putExtras(b);
				Log.e("paycheck", "the pay_sn " + mOrder.getPaysn()
						+ " " + mOrder.getFhtype());
				context.startActivity(i);
			}
		});
		cfmhuo = (Button) view.findViewById(R.id.confirmhuo);
		cfmhuo.setOnClickListener(new OrderOpListener(backcash_url, mOrder
				.getId()));
		
		
		evl = (Button) view.findViewById(R.id.toevl);
		evled = (TextView) view.findViewById(R.id.evled);
	
		
		// Common fields are set first because initOpByType may overwrite the status text for
		// states 30 and 50.
		initCommonView(view, mOrder);
		initOpByType(view, type, mOrder);
		return view;
	}

	private void initCommonView(View root, final MyOrder orderInfo) {
		stateDesc.setText(orderInfo.getDesc());
		orderNum.setText(orderInfo.getNum());
		// Only the amount is shown when the fee is empty, the literal text "null" or "0.00"; any
		// other fee, e.g. "5.00", is appended through the yunfei format string after the amount.
		if("".equals(orderInfo.getShipping_fee()) || "null".equals(orderInfo.getShipping_fee()) || "0.00".equals(orderInfo.getShipping_fee())){
			sum.setText(new StringBuilder(context.getResources().getString(R.string.RMB)).append(orderInfo.getAmount()).toString());

		}else{
			sum.setText(new StringBuilder(context.getResources().getString(R.string.RMB)).append(orderInfo.getAmount()).append(context.getResources().getString(R.string.yunfei_shopcart_yf, orderInfo.getShipping_fee())).toString());

		}
		addtime.setText(orderInfo.add_time);
		String goodsnum_infoFormat = context.getResources().getString(
				R.string.order_goodsnum_info);
		// The format receives the number of item types first and the total quantity second.
		String goodsnumStr = String.format(goodsnum_infoFormat,
				orderInfo.goodstypenums, orderInfo.goodsnums);
		goodsnum.setText(goodsnumStr);
		String shouhuo_infoFormat = context.getResources().getString(
				R.string.order_shouhuo_info);
		String addressStr = String.format(shouhuo_infoFormat, orderInfo.address);
		shouhuoinfo.setText(addressStr);

		list = (MyListView) root.findViewById(R.id.list);
		final List<ShopItem> ShopItemList = new ArrayList<ShopItem>();
		// Rows start collapsed, with at most the first SHOWITEM_COUNT items in the list that the
		// nested adapter wraps.
		initOriginShopItem(orderInfo.getItemList(), ShopItemList, false);
		final OrderAdaper orderAdaper = new OrderAdaper(context, ShopItemList);
		orderAdaper.setOrder(false);
		list.setAdapter(orderAdaper);
		// Height is measured here from the collapsed items, before any footer is added.
		MyViewUtils.setListViewHeightBasedOnChildren(list);
		// With 5 items the footer reads the remain format filled with 5 - 2 = 3.
		if (orderInfo.getItemList().size() > SHOWITEM_COUNT) {
			View foot = LayoutInflater.from(context).inflate(
					R.layout.layout_common_loadmore_item, null);
			String remainFormat = context.getResources().getString(
					R.string.show_remain_item);
			final String remainStr = String.format(remainFormat, orderInfo
					.getItemList().size()
					- SHOWITEM_COUNT);
			final TextView tet = (TextView) foot.findViewById(R.id.showmore);
			tet.setText(remainStr);
			list.addFooterView(foot);

			// 单击事件
			foot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the row: if every item is shown, it collapses back to two and
					// restores the remaining-count text; otherwise it expands and shows the hide
					// text.
					if (ShopItemList.size() == orderInfo.getItemList().size()) {
						initOriginShopItem(orderInfo.getItemList(),
								ShopItemList, false);
						tet.setText(remainStr);
					} else {
						initOriginShopItem(orderInfo.getItemList(),
								ShopItemList, true);
						tet.setText(R.string.hide_remain_item);
					}
					orderAdaper.notifyDataSetChanged();
				}
			});
		}
		evl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, PubPingjiaActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("orderid", orderInfo.getId());
				i.putExtras(bundle);
				// The receiving screen gets the items through this static holder, not through the
				// Intent, so it must be set before startActivity.
				PJHolder.items = orderInfo.getItemList();
				context.startActivity(i);
			}
		});
		
	}

	private void initOriginShopItem(List<ShopItem> src, List<ShopItem> dest,
			boolean bAll) {
		// dest is the same list that the nested adapter wraps, so it is refilled in place, and
		// callers must notify that adapter afterwards; a source with one item yields one, because
		// the loop also checks the size.
		dest.clear();
		if (bAll) {
			dest.addAll(src);
		} else {
			for (int i = 0; i < SHOWITEM_COUNT && src.size() > i; i++) {
				dest.add(src.get(i));
			}
		}
	}

	private void initOpByType(View root, int type, MyOrder orderInfo) {
		// All actions are hidden first, so each case below only switches on its own buttons.
		setBtnInVisible();
		switch (type) {
		case 10:
			check.setVisibility(View.VISIBLE);
			cancelOrder.setVisibility(View.VISIBLE);
			break;
		case 30:
			// An unlocked order marks every item selected and offers confirm-receipt. A locked one
			// keeps the confirm button's space with INVISIBLE and replaces the status with the
			// refund-request text.
			if (!orderInfo.isLock()) {
				for (ShopItem item : orderInfo.getItemList()) {
					item.setSelected(true);
				}
				cfmhuo.setVisibility(View.VISIBLE);
			} else {
				// 显示退款金额的说明
				cfmhuo.setVisibility(View.INVISIBLE);
				stateDesc.setText(context.getResources().getString(
						R.string.returnMoneyApply));
			}
			break;
		case 50:
			// State 50 changes only the status text and shows no buttons.
			stateDesc.setText(R.string.orderinfo_keep_online);
			break;
		case 40:
		case 60:
			// An eval flag of exactly "1" shows the evaluated label; any other value shows the
			// evaluate button.
			if (orderInfo.getIsEval().equals("1")) {
				evled.setVisibility(View.VISIBLE);
				evl.setVisibility(View.GONE);
			} else {
				evl.setVisibility(View.VISIBLE);
				evled.setVisibility(View.GONE);
			}
		default:
			break;
		}
	}

	private void setBtnInVisible() {
		check.setVisibility(View.GONE);
		cancelOrder.setVisibility(View.GONE);
		cfmhuo.setVisibility(View.GONE);
		evl.setVisibility(View.GONE);
		evled.setVisibility(View.GONE);
	}

	class OrderOpListener implements View.OnClickListener {
		String url;
		String id;

		public OrderOpListener(String url, String id) {
			this.url = url;
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			// Every tap starts a new task, so repeated taps send repeated requests.
			OrderTask o = new OrderTask();
			o.execute(this.url, this.id);
		}

	}

	class OrderTask extends AsyncTask<String, String, String> {

		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			JSONParser parser = new JSONParser();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// args[0] is the URL and args[1] the order id, matching the order in which onClick
			// passes them.
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			params.add(new BasicNameValuePair("action", "express_submit"));
			params.add(new BasicNameValuePair("order_id", args[1]));
			// The reply is kept in a field for onPostExecute; the task result itself is always
			// null.
			json = parser.makeHttpRequest(args[0], "POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// No reply means no toast and no refresh. With a reply, the success toast needs the
			// absence of an "error" key, but the refresh happens either way.
			if (json != null) {
				Log.e("orderop", "the json is " + json);
				if (!json.has("error")) {
					Toast.makeText(context, "成功", Toast.LENGTH_SHORT).show();
				}
				mFragment.update(mType);
			}
		}
	}
}
