/*
 * Builds and submits an order from the shopping cart: it loads cart lines, pickup points, freight
 * rules, delivery settings and order hashes from the shop server through several AsyncTasks, shows
 * the totals, and posts the order. GetShoppingList runs from onCreate. Each onStart runs
 * StepOneTask, GetYunfei and DeliveryInfoTask, a successful GetYunfei starts StepOneTask again,
 * and a successful StepOneTask starts StepTwoTask. StepOneTask and StepTwoTask store the address
 * id and the vat and offline-pay hashes in the shared OrderItem, which SubmitTask reads together
 * with the pay and delivery choices returned by the pay/delivery screen. Cart ids for submission
 * and the goods total come from the static GoodsListHolder lists, and the chosen address is shared
 * through the static AddressHolder.addr.
 */
package com.oblatia.xylg.ui.orderinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.Address;
import com.oblatia.xylg.entity.DeliveryInfo;
import com.oblatia.xylg.entity.Gift;
import com.oblatia.xylg.entity.Goods;
import com.oblatia.xylg.entity.OrderItem;
import com.oblatia.xylg.entity.PointAddress;
import com.oblatia.xylg.entity.ShopItem;
import com.oblatia.xylg.entity.Transport;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;
import com.oblatia.xylg.ui.view.MyListView;
import com.oblatia.xylg.utils.AddressHolder;
import com.oblatia.xylg.utils.GoodsListHolder;
import com.oblatia.xylg.utils.MyAsyncTask;
import com.oblatia.xylg.utils.PointListHolder;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for the invoice, address list, all-orders, pay/delivery and
 * submit views registered in initView.
 */
public class OblatiaFillOrderAcitivity extends OblatiaBaseActivity implements
		android.view.View.OnClickListener {
	private static final String TAG = "OblatiaFillOrderAcitivity";
	/**
	 * Request code for the pay/delivery screen; onActivityResult matches it to read the returned
	 * DeliveryInfo, while the invoice screen uses request code 0.
	 */
	private static final int PAYDECODE = 1001;
	private static final int ADDRLIST = 1002;// 地址列表 返回Code

	/**
	 * Collects the cart ids, address id and server hashes across StepOneTask and StepTwoTask so
	 * that SubmitTask can send them together.
	 */
	private OrderItem order; // 订单中间对象
	private Transport mTransport; // 发票判断类
	private Address addr; // 收货地址
	/**
	 * Holds "0.00" when the goods total reaches the free-shipping threshold, otherwise the
	 * server's bmmoney value; set in GetYunfei and added to the goods total for mRealCheck.
	 */
	private String mStrFreight; // 运费

	private EditText message; // 订单留言
	private TextView mNameTv; // 姓名
	private TextView mAddressTv; // 地址
	private TextView mPhoneTv; // 电话号码
	private MyListView goodsList; // 商品列表
	private TextView mSum; // 商品总价
	private TextView mFreight; // 运费
	private TextView mSubmitOrder;// 提交订单
	private TextView mAllOrder; // 查看所有订单
	private TextView mRealCheck; // 实际支付总额
	private TextView manyunfei; // 满多少运费

	private RelativeLayout mInvoiceInfo; // 发票信息
	private RelativeLayout mAddressList; // 地址列表
	private LinearLayout mDelivery; // 运输方式

	private TextView mPayText; // 付款方式
	private TextView mDeliveryText; // 运送方式
	private TextView remarkText; // 配送方式

	private com.oblatia.xylg.adapter.OrderAdaper mOrderAdatper;

	private int currentPage;
	private boolean hasMore;
	
	private List<ShopItem> sList = new ArrayList<ShopItem>();// 商品列表
	private List<PointAddress> mPointAddrList = new ArrayList<PointAddress>(); // 自提点
	private List<Gift> gList = new ArrayList<Gift>();// 随单礼
	/**
	 * Records whether the cart came back empty, but is only updated while currentPage equals 1.
	 */
	private boolean isZero;
	private PointAddress mPointAddr; // 自提点地址
	// 只是用来获取商品列表的URL
 	private static String url = "https://shop.example/mobile/index.php?act=member_cart&op=cart_list";
	// 地址的url
	private static String url2 = "https://shop.example/mobile/index.php?act=member_buy&op=change_address";

	private static String url3 = "https://mall.example/mobile/index.php?act=member_buy&op=buy_step2";
	private String submitUrl = "https://shop.example/mobile/index.php?act=member_buy&op=buy_step1";
	// 运费URL
	private static final String URL = "https://shop.example/mobile/index.php?act=member_buy&op=transport_time";
	private String sum;
	/**
	 * Returned by StepOneTask and sent by StepTwoTask, which is only started after StepOneTask has
	 * parsed its response.
	 */
	private String freight_hash;
	private String paySn;
	private String fhtype;
	/**
	 * Stays null until the pay/delivery screen returns a result, so until then the transport_time
	 * parameter carries a null value.
	 */
	private String deliveryTimeInfo = null;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the typed order message across recreation; onCreate puts it back.
		outState.putString("leaveMessage", message.getText().toString());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_order_fillorder);
		// 就是立刻去拿一下ShopItem的List
		new GetShoppingList().execute();
		// Must run before the saved message is restored below, because the message field is only
		// bound inside initView.
		initView();
		if (savedInstanceState != null) {
			message.setText(savedInstanceState.getString("leaveMessage"));
		}
		// GetShoppingList delivers its result in onPostExecute on the UI thread after onCreate
		// returns, so sList and the adapter created below already exist when it fills them.
		order = new OrderItem();

		addr = new Address();
		mOrderAdatper = new com.oblatia.xylg.adapter.OrderAdaper(this, sList);
		goodsList.setAdapter(mOrderAdatper);

		// Shows an address that is already held statically before the server's default address
		// arrives.
		if (AddressHolder.addr != null) {
			initAddress();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the address on every return to this screen, so an address placed in
		// AddressHolder while another screen was in front becomes visible.
		if (AddressHolder.addr != null) {
			initAddress();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the screen becomes visible, so coming back from another screen fetches
		// the hashes, freight and delivery settings again.
		new StepOneTask().execute();
		new GetYunfei().execute();
		
		new DeliveryInfoTask().execute();
	}

	/**
	 * 初始化各种界面
	 */
	private void initView() {
		mBackButton = (ImageButton) findViewById(R.id.fillOrderBack);
		mNameTv = (TextView) findViewById(R.id.name);
		mAddressTv = (TextView) findViewById(R.id.address);
		mPhoneTv = (TextView) findViewById(R.id.phone);
		goodsList = (MyListView) findViewById(R.id.goodslist);
		mSum = (TextView) findViewById(R.id.sum);
		mFreight = (TextView) findViewById(R.id.yunfei);
		manyunfei = (TextView) findViewById(R.id.manyunfei);
		mRealCheck = (TextView) findViewById(R.id.realcheck);

		mInvoiceInfo = (RelativeLayout) findViewById(R.id.invoiceInfo);
		mInvoiceInfo.setOnClickListener(this);
		mDelivery = (LinearLayout) findViewById(R.id.choise_pay_delivery);
		mDelivery.setOnClickListener(this);
		mPayText = (TextView) findViewById(R.id.payText);
		mDeliveryText = (TextView) findViewById(R.id.deliveryText);
		remarkText = (TextView) findViewById(R.id.remarkText);

		mAddressList = (RelativeLayout) findViewById(R.id.addressList);
		mAddressList.setOnClickListener(this);
		message = (EditText) findViewById(R.id.message);
		mSubmitOrder = (TextView) findViewById(R.id.submitOrder);
		mSubmitOrder.setOnClickListener(this);

		mAllOrder = (TextView) findViewById(R.id.allOrderList);
		mAllOrder.setOnClickListener(this);

	}

	public String getSubmitString2() {
		Goods goods;
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < GoodsListHolder.goodsList.size(); i++) {
			goods = GoodsListHolder.goodsList.get(i);
			b.append(goods.getId() + "|" + goods.getNum() + ",");
		}
		// Drops the trailing comma; with an empty goods list the length is 0 and deleteCharAt(-1)
		// throws StringIndexOutOfBoundsException.
		return b.deleteCharAt(b.length() - 1).toString();
	}

	private String getCheckType() {
		// Decided by the visible pay text: only the order_online string gives "online", and any
		// other text gives "offline".
		String type = mPayText.getText().toString().equals(getResources().getString(R.string.order_online)) ? "online"
				: "offline";
		return type;
	}

	private String getFType() {
		// Maps the visible delivery text to a type: send_inTime gives "1", send_assign gives "2",
		// and any other text falls back to "1".
		String t = mDeliveryText.getText()
				.toString()
				.equals(getResources().getString(R.string.send_inTime)) ? "1" : 
					mDeliveryText.getText()
					.toString().equals(getResources().getString(R.string.send_assign)) 
					? "2" : "1";
		return t;
	}
	
	private String getTransTime() {
		return deliveryTimeInfo;
	}

	/**
	 * 初始化地址
	 */
	private void initAddress() {
		// Copies the statically held address id into the order, so a later submit uses whichever
		// address was shown last.
		if (AddressHolder.addr != null) {
			order.setAddressId(AddressHolder.addr.getId());
			mNameTv.setText(AddressHolder.addr.gettName());
			mAddressTv.setText(AddressHolder.addr.getAddress());
			mPhoneTv.setText(AddressHolder.addr.getPhone());
		}

	}

	/**
	 * 返回商品列表id 数量 拼装的String
	 * */
	public String getSubmitString() {
		StringBuffer b = new StringBuffer();
		Goods item;
		for (int i = 0; i < GoodsListHolder.goodsList.size(); i++) {
			item = GoodsListHolder.goodsList.get(i);
			b.append(item.getCartId() + "|" + item.getNum() + ",");
		}
		// Produces pairs such as "12|2,34|1" for cart ids 12 and 34 with counts 2 and 1; an empty
		// list throws here for the same reason as getSubmitString2.
		return b.deleteCharAt(b.length() - 1).toString();

	}

	/**
	 * 获取商品总价
	 */
	private String getGoodsSum() {
		ShopItem shopItem;
		// Multiplies count by price for each line of GoodsListHolder.sList, not this activity's
		// sList; for example 2 × 3.50 plus 1 × 10 gives "17.00", an empty list gives "0.00", and a
		// non-numeric count or price throws NumberFormatException.
		DecimalFormat f = new DecimalFormat("0.00");
		double s = 0;
		if (GoodsListHolder.sList.size() > 0) {
			for (int i = 0; i < GoodsListHolder.sList.size(); i++) {
				shopItem = GoodsListHolder.sList.get(i);
				double n = Double.parseDouble(shopItem.getGoosNum());
				double i1 = Double.parseDouble(shopItem.getGoodsPrice());
				double m = n * i1;
				s = s + m;
			}
		}
		return f.format(s);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Wipes every entry in the "state" preferences file when this screen is destroyed.
		SharedPreferences sharedPreferences = getSharedPreferences("state",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.clear();
		editor.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invoiceInfo:
			Intent i = new Intent(this, OblatiaInvoiceActivity.class);
			// Request code 0 identifies the invoice screen in onActivityResult.
			startActivityForResult(i, 0);
			break;
		case R.id.addressList:
			Intent addrListIntent = new Intent(this,
					OblatiaAddressListActivity.class);
			Bundle b = new Bundle();
			// Passes the current address so the list screen can show it; the choice comes back
			// through AddressHolder rather than a result.
			b.putParcelable("addr", AddressHolder.addr);
			addrListIntent.putExtras(b);
			startActivity(addrListIntent);
			break;
		case R.id.allOrderList:
			Intent allOrderIntent = new Intent(this,
					OblatiaAllOrderActivity.class);
			startActivity(allOrderIntent);
			break;
		case R.id.choise_pay_delivery:
			Intent payIntent = new Intent(this, OblatiaPayDeliveryActivity.class);
			// The result is read back in onActivityResult under PAYDECODE.
			startActivityForResult(payIntent, PAYDECODE);
			break;
		case R.id.submitOrder:
			// A new task is needed for each click, since an AsyncTask instance can only be
			// executed once.
			SubmitTask t = new SubmitTask();
			t.execute();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// The invoice text is only logged and does not go into the submitted order.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			String invoiceInfo = intent.getStringExtra("invoiceInfo");
			Log.v(TAG, invoiceInfo);
		} else if (requestCode == PAYDECODE && resultCode == Activity.RESULT_OK) {
			DeliveryInfo deliveryInfo = (DeliveryInfo) intent
					.getSerializableExtra("deliveryInfo");
			mPayText.setText(deliveryInfo.getPayWay());
			mDeliveryText.setText(deliveryInfo.getDeliveryWay());
			// Kept for getTransTime, which sends it as transport_time.
			deliveryTimeInfo = deliveryInfo.getDeliveryInfo();
			// 配送时间
			if (mDeliveryText.getText().toString().equals(getResources().getString(R.string.send_inTime))) {
				remarkText.setText(getResources().getString(R.string.send_inTime_desc));
			} else if (mDeliveryText.getText().toString().equals(getResources().getString(R.string.send_assign))) {
				// Shows the first 16 characters of the chosen delivery time, so an assigned time
				// shorter than 16 characters makes substring throw.
				remarkText.setText(getResources().getString(R.string.send_assign_desc, deliveryTimeInfo.substring(0, 16)));
			}
		}
	}

	class DeliveryInfoTask extends AsyncTask<String, String, String> {

		private JSONObject json;

		@Override
		protected String doInBackground(String... agrs) {
			// Appends the token to the shared params list, which this task does not clear first.
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			json = mJSONParser.makeHttpRequest(URL, "POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null response leaves mTransport and the invoice row unchanged.
			if (json != null) {
				JSONObject j1;
				try {
					mTransport = new Transport();
					/* Delivery Info */
					j1 = json.getJSONObject("datas").getJSONObject("transport");
					String start = j1.getString("startime");
					String end = j1.getString("endtime");
					String isFapiao = j1.getString("isfapiao");
					mTransport.setIsFapiao(isFapiao);
					mTransport.setStartTime(start);
					mTransport.setEndTime(end);
					// Check If its Support Fa Piao
					if ("0".equals(isFapiao)) {
						mInvoiceInfo.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

	}

	class GetShoppingList extends AsyncTask<String, String, String> {
		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			// Clears the shared params first so that only the token is sent.
			params.clear();
			Log.e("shopping", "hello here");
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			json = mJSONParser.makeHttpRequest(url, "POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (json != null) {
				Log.e("shoppinglist", "shop list is " + json);
				try {
					JSONObject j = json.getJSONObject("datas");

					JSONArray ja = j.getJSONArray("cart_list");
					JSONArray ja2 = j.getJSONArray("zdyzplist"); // 随单礼
					sum = j.getString("sum");
					// Only the first page decides isZero; other page values leave it as it was.
					if (currentPage == 1) {
						if (ja.length() == 0) {
							isZero = true;
						} else {
							isZero = false;
						}
					}

					int length = ja.length();
					// Emptied before refilling so that a repeated load replaces the lines instead
					// of duplicating them.
					sList.clear();
					JSONObject j2 = null;

					int i = 0;
					for (i = 0; i < ja.length(); i++) {
						j2 = ja.getJSONObject(i);
						String goodsName;
						String goodsPrice;

						String goodsNum;

						String goodsImage;
						String goodsSum;
						String cartid;
						String goodsid;
						String lower_limit;
						String large_limit;
						cartid = j2.getString("cart_id");
						goodsid = j2.getString("goods_id");
						goodsName = j2.getString("goods_name");

						goodsPrice = j2.getString("gprice");

						goodsNum = j2.getString("goods_num");

						goodsImage = j2.getString("goods_image_url");

						goodsSum = j2.getString("goods_sum");
						// 添加批量购买的大小限制
						lower_limit = j2.getString("lower_limit");
						large_limit = j2.getString("large_limit");

						ShopItem s = new ShopItem();
						s.setCartId(cartid);
						s.setGoodsId(goodsid);
						s.setGoodsName(goodsName);
						s.setGoodsPrice(goodsPrice);
						s.setGoosNum(goodsNum);
						s.setGoodsSum(goodsSum);
						s.setGoodsImageUrl(goodsImage);
						s.setChecked(true);

						// The literal string "null" means no limit: the lower bound becomes 1 and
						// the upper bound Integer.MAX_VALUE, while any other non-numeric value
						// makes parseInt throw.
						s.lower_limit = lower_limit.equals("null") ? 1
								: Integer.parseInt(lower_limit);
						s.large_limit = large_limit.equals("null") ? Integer.MAX_VALUE
								: Integer.parseInt(large_limit);

						sList.add(s);

						// Refreshes the list after each added line rather than once after the
						// loop.
						mOrderAdatper.notifyDataSetChanged();
					}
					gList.clear();
					for (i = 0; i < ja2.length(); i++) {
						JSONObject j3 = ja2.getJSONObject(i);
						Log.e("giftlist", "gift list is " + j3);
						Gift g = new Gift();
						String num;
						String image;
						String desc;
						String name;
						String goodsid;

						num = j3.getString("gift_amount");
						image = j3.getString("gift_goodsimage");
						desc = j3.getString("desc");
						name = j3.getString("gift_goodsname");
						goodsid = j3.getString("gift_goodsid");
						g.setGiftDesc(desc);
						g.setGiftImage(image);
						g.setGoodsName(name);
						g.setNum(num);
						g.giftGoodsid = goodsid;

						gList.add(g);
					}

					// Stores this same list object, so a later clear of gList also empties
					// GoodsListHolder.giftList.
					GoodsListHolder.giftList = gList;

				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}
		}

	}

	class GetYunfei extends AsyncTask<String, String, String> {
		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			// Uses its own parameter list, so it does not add to or read from the shared params.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			json = mJSONParser.makeHttpRequest(URL, "POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (json != null) {
				Log.e("yunfei", "the result is " + json);
				JSONObject j1;
				try {
					j1 = json.getJSONObject("datas");
					// 自提点
					JSONArray pointArray = j1.getJSONArray("wuliuziti");
					mPointAddrList.clear();
					for (int i = 0; i < pointArray.length(); i++) {
						mPointAddr = new PointAddress();
						// 单个地址对象
						JSONObject pointObject = pointArray.getJSONObject(i);
						String id = pointObject.getString("id");
						String pointName = pointObject.getString("point_name");
						String telPhone = pointObject.getString("tel_phone");
						String address = pointObject.getString("address");
						mPointAddr.setId(id);
						mPointAddr.setPointName(pointName);
						mPointAddr.setTelPhone(telPhone);
						mPointAddr.setAddress(address);

						mPointAddrList.add(mPointAddr);
					}
					// Shares the list object itself, so the next load clears the held list as
					// well.
					PointListHolder.pointList = mPointAddrList;

					// 运费
					JSONObject j2 = j1.getJSONObject("transport");
					String zd = j2.getString("zdxiaofei");

					// Computed from GoodsListHolder.sList, independently of the cart lines this
					// activity loads.
					String price = getGoodsSum();
					// 判断是否达到金额可以免运费
					double zdd = Double.parseDouble(zd);
					double priced = Double.parseDouble(price);
					// Free shipping applies when the threshold is at most the goods total: with a
					// threshold of 99, a total of 120 gives freight 0.00 and pays 120.00, while a
					// total of 50 with bmmoney 10 pays 60.00.
					if (zdd <= priced) {
						mStrFreight = "0.00";
					} else {
						mStrFreight = j2.getString("bmmoney");
					}
					mSum.setText(getResources().getString(R.string.RMB)
							+ getGoodsSum());
					mFreight.setText(getResources().getString(R.string.RMB)
							+ mStrFreight);
					manyunfei.setText(getResources().getString(
							R.string.yunfeiFront)
							+ zd
							+ getResources().getString(R.string.yunfeiBack));
					// Adds with BigDecimal and formats to two decimals, so the shown total is
					// rounded to cents.
					BigDecimal z = new BigDecimal(mStrFreight);
					BigDecimal p = new BigDecimal(priced);
					BigDecimal r = z.add(p);
					DecimalFormat d = new DecimalFormat("0.00");
					mRealCheck.setText(d.format(r));
					mSubmitOrder.setBackgroundColor(getResources().getColor(
							R.color.color_red));
					// The submit button is enabled only after freight has been parsed
					// successfully.
					mSubmitOrder.setEnabled(true);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				// Starts whenever a response arrived, even if parsing above failed, which gives
				// StepOneTask a second run after the one started in onStart.
				StepOneTask t = new StepOneTask();
				t.execute();
			}

		}
	}

	class StepOneTask extends AsyncTask<String, String, String> {
		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			// Kept in the order for logging at submit time; the submit request rebuilds its own
			// cart_id list.
			String s = getSubmitString();
			order.setCartId(s);
			params.add(new BasicNameValuePair("cart_id", s));
			params.add(new BasicNameValuePair("ifcart", "1"));
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			json = mJSONParser.makeHttpRequest(submitUrl, "POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (json != null) {
				Log.e("order json ", "the json is " + json);
				JSONObject j;
				try {
					j = json.getJSONObject("datas");
					freight_hash = j.getString("freight_hash");
					String vathash = j.getString("vat_hash");
					order.setVatHash(vathash);
					Log.e("hash", " the hash is " + freight_hash);
					JSONObject j2 = null;
					// address_info 为空时返回数组，有地址时返回对象
					Object object = j.get("address_info");
					// An empty address list comes back as an array, which leaves j2 null so no
					// default address is set.
					if (object instanceof JSONArray) {
					} else if (object instanceof JSONObject) {
						j2 = (JSONObject) object;
					}

					if (j2 != null && AddressHolder.addr == null) { // the default address when none is picked; a picked one stays
						String areaid;
						String cityid;
						String areainfo;
						String address;
						String aid;
						String tname;
						String tel;
						areaid = j2.getString("area_id");
						cityid = j2.getString("city_id");
						areainfo = j2.getString("area_info");
						address = j2.getString("address");
						aid = j2.getString("address_id");

						tname = j2.getString("true_name");

						tel = j2.getString("mob_phone");

						addr.setaId(areaid);
						addr.setcId(cityid);
						addr.setaInfo(areainfo);
						addr.setAddress(address);
						addr.setId(aid);
						addr.settName(tname);
						addr.setPhone(tel);

						AddressHolder.addr = addr;
						order.setAddressId(aid);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Called whether or not parsing succeeded, so the screen shows whatever
				// AddressHolder now holds.
				initAddress();
				// StepTwoTask needs the freight_hash stored above, which is why it starts only
				// from here.
				StepTwoTask t = new StepTwoTask();
				t.execute();

			}

		}

	}

	class StepTwoTask extends AsyncTask<String, String, String> {
		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			// Sends fixed area and city ids, not those of the chosen address.
			params.add(new BasicNameValuePair("area_id", "155"));
			params.add(new BasicNameValuePair("city_id", "39"));
			params.add(new BasicNameValuePair("freight_hash", freight_hash));
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));

			json = mJSONParser.makeHttpRequest(url2, "POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (json != null) {
				Log.e("step2", "the json is " + json);
				JSONObject j1;
				try {
					j1 = json.getJSONObject("datas");
					String offhash = j1.getString("offpay_hash");
					// SubmitTask sends this value as offpay_hash.
					order.setOffHash(offhash);

				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}

		}

	}

	class SubmitTask extends MyAsyncTask {
		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			super.doInBackground(args);

			// Built from goods ids only for logging; the request itself sends the cart ids from
			// getSubmitString.
			String idsList = getSubmitString2();
			Log.e("cart_id", "the cartid is " + idsList);
			// Cleared so that parameters added by earlier tasks are not sent with the order.
			params.clear();
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			params.add(new BasicNameValuePair("cart_id", getSubmitString()));// 提交购买列表
			params.add(new BasicNameValuePair("address_id", order
					.getAddressId())); // 地址id
			params.add(new BasicNameValuePair("ifcart", "1")); // 是否购物车购买
			params.add(new BasicNameValuePair("vat_hash", order.getVatHash()));
			params.add(new BasicNameValuePair("offpay_hash", order.getOffHash()));
			params.add(new BasicNameValuePair("pay_name", getCheckType())); // 付款方式
			params.add(new BasicNameValuePair("invoice_id", ""));
			params.add(new BasicNameValuePair("pd_pay", "")); // 填空

			params.add(new BasicNameValuePair("pay_message", message.getText()
					.toString())); // 用户留言
			params.add(new BasicNameValuePair("order_from", "3"));
			params.add(new BasicNameValuePair("fhtype", getFType())); // 配送方式
			params.add(new BasicNameValuePair("transport_time", getTransTime())); // 实际配送时间
			params.add(new BasicNameValuePair("allow_offpay", "0"));
			Log.e("cart_id", order.getCartId());
			json = mJSONParser.makeHttpRequest("https://shop.example/mobile/index.php?act=member_buy&op=buy_step2", "POST", params);

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (json != null) {
				try {
					JSONObject j = json.getJSONObject("datas");
					Log.e("submit", "the json is " + json);
					// A server-side failure arrives as an error key inside datas and is shown as a
					// toast without leaving the screen.
					if (j.has("error")) {
						Toast.makeText(OblatiaFillOrderAcitivity.this, j.getString("error"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(OblatiaFillOrderAcitivity.this, R.string.submit_success, Toast.LENGTH_SHORT).show();

						// The pay serial number is nested in an object of the same name.
						JSONObject j2 = j.getJSONObject("pay_sn");
						paySn = j2.getString("pay_sn");
						fhtype = "1";

						String type = getCheckType();
						// Online payment goes to the pay screen; any other pay type goes straight
						// to the order-success screen.
						Class<?> c = OblatiaCheckActivity.class;
						if (type.equals("online")) {
							c = OblatiaCheckActivity.class;
						} else{
							c = OblatiaOrderCheckSuccessActivity.class;
						}

						Intent i1 = new Intent(OblatiaFillOrderAcitivity.this, c);
						Bundle b = new Bundle();
						b.putString("fhtype", fhtype);
						b.putString("pay_sn", paySn);
						// Passes the displayed total from mRealCheck, which stays at its layout
						// value if GetYunfei has not finished.
						b.putString("price", mRealCheck.getText().toString());
						b.putBoolean("suc", true);
						i1.putExtras(b);
						startActivity(i1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}
}
