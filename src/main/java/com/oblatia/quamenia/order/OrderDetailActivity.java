/*
 * Shows one takeout order (progress steps, goods, activities, fees, payment and delivery details)
 * and offers cancel, pay, remind, confirm-receipt, complain and evaluate actions.
 * GetOrderDetailList runs from onStart, onResume, pull-to-refresh and a returned payment. It posts
 * the user token and the intent's order_id to the detail endpoint, rebuilds the shared order
 * field, and then switches panels, step images and buttons by order_state. Each action task posts
 * the same two parameters to its own endpoint through the inherited params list and JSON parser,
 * then updates buttons or opens another screen from the reply. The evaluation, complaint and
 * payment screens are started for a result, and onActivityResult disables the used button or
 * reloads the detail.
 */
package com.oblatia.quamenia.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.base.OblatiaBaseActivity;
import com.oblatia.quamenia.entity.Order;
import com.oblatia.quamenia.entity.OrderGoods;
import com.oblatia.quamenia.entity.User;
import com.oblatia.quamenia.entity.Youhui;
import com.oblatia.quamenia.home.HomeActivity;
import com.oblatia.quamenia.mystore.MyStoreActivity;
import com.oblatia.quamenia.util.MyAsyncTask;
import com.oblatia.quamenia.view.MyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 外卖详单
 */
public class OrderDetailActivity extends OblatiaBaseActivity
		implements
			SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Request code for the evaluation screen; a RESULT_OK return disables appraiseButton and
	 * stores the returned order values.
	 */
	public static final int REMARK_CODE = 1;
	/**
	 * Request code for the complaint screen; a RESULT_OK return disables complainButton.
	 */
	public static final int REMARK_RECODE = 2;
	/**
	 * Request code for PayWayActivity; a RESULT_OK return whose "remark" extra is "1" triggers a
	 * detail reload.
	 */
	public static final int remark_Pay = 3;

	private SwipeRefreshLayout id_swipe_ly;
	private MyListView ordergoodslist;
	private MyListView orderactivitieslist;
	private DetailActivteAdapter activeAdapter;
	private LinearLayout activeLayout;
	private OrderGoodsAdapter adapter;
	/**
	 * In each state branch of GetOrderDetailList, one of the four step panels (overbooking,
	 * receiving, Distribution, Complete) is made visible and the other three are hidden.
	 */
	private LinearLayout receiving;
	private LinearLayout overbooking;
	private LinearLayout Distribution;
	private LinearLayout Complete;
	private TextView overbookingTime;
	private TextView merchantName;
	private TextView freight;
	private TextView tv_order_discount;
	private TextView orderSn;
	private TextView paymentTime;
	private TextView paymentType;
	private TextView receiptName;
	private TextView receiptTel;
	private TextView receiptAddress;
	private TextView otherinfo;
	private TextView fiveTime;
	private TextView goods_mount;
	private TextView message;
	private Button overbookingCloseButton;
	private Button overbookingCloseButton1;
	private Button overbookingCloseButton2;
	private Button overbookingPayButton;
	private Button DistributionOkButton;
	private Button receivingTelButton;
	private Button complainButton;
	private Button appraiseButton;
	private Button insertMoneyButton;
	private ImageView overbookingImage;
	private ImageView receivingImage;
	private ImageView DistributionImage;
	private ImageView CompleteImage;
	private ImageView imageClose;
	private RelativeLayout rl_makeMoney;
	/**
	 * Latest order parsed by GetOrderDetailList. The pay task and the evaluate click read it, so
	 * both depend on a detail load having finished first.
	 */
	public Order order;
	/**
	 * Every successful detail load appends its order here. The make-money click reads only element
	 * 0, which is the first order loaded.
	 */
	private List<Order> mOrderList = new ArrayList<Order>();
	/**
	 * Cleared and refilled from "hdxx" on each detail load; the activities adapter wraps this same
	 * list.
	 */
	private List<Youhui> activeList = new ArrayList<Youhui>();
	/**
	 * Every task reassigns this from the launching intent's "order_id" extra just before it posts.
	 */
	private String order_id;
	/**
	 * Filled from the pay task's reply, then overwritten by the extras that PayWayActivity
	 * returns.
	 */
	private String paySn;
	private String allprice;
	private String fhtype;
	/**
	 * Set only from the evaluation screen's result; the detail task uses same-named locals and
	 * leaves these fields alone.
	 */
	private double order_amount;
	private String merchant_name;
	private String S_Image;

	private Button DistributionRefundButton;
	/**
	 * POST endpoints of the order API. All take "key" (user token) and "order_id" and differ only
	 * in the op query parameter.
	 */
	private String Closeurl = "http://shop.example/mobile/index.php?act=wm_myorder_manage&op=cancle_order";
	private String Payurl = "http://shop.example/mobile/index.php?act=wm_myorder_manage&op=pay_now";
	private String Okurl = "http://shop.example/mobile/index.php?act=wm_myorder_manage&op=order_receive";
	private String Telurl = "http://shop.example/mobile/index.php?act=wm_myorder_manage&op=order_reminder";
	private String url = "http://shop.example/mobile/index.php?act=wm_myorder_manage&op=order_detail";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_order_detail);
		mBackButton = (ImageButton) findViewById(R.id.back);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.order_detail);
		// Binds views and click listeners once; the order data itself arrives later from the
		// detail task started in onStart and onResume.
		initial();
	}

	private void initial() {
		id_swipe_ly = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		id_swipe_ly.setOnRefreshListener(this);

		ordergoodslist = (MyListView) findViewById(R.id.ordergoodslist);
		orderactivitieslist = (MyListView) findViewById(R.id.orderactivitieslist);
		receiving = (LinearLayout) findViewById(R.id.receiving);
		overbooking = (LinearLayout) findViewById(R.id.overbooking);
		Distribution = (LinearLayout) findViewById(R.id.Distribution);
		Complete = (LinearLayout) findViewById(R.id.Complete);
		// 活动
		activeLayout = (LinearLayout) findViewById(R.id.activelayout);
		// Hidden until a detail load finds at least one activity entry.
		activeLayout.setVisibility(View.GONE);
		overbookingTime = (TextView) findViewById(R.id.overbookingTime);
		merchantName = (TextView) findViewById(R.id.merchantName);
		freight = (TextView) findViewById(R.id.freight);
		tv_order_discount = (TextView) findViewById(R.id.tv_order_discount);
		orderSn = (TextView) findViewById(R.id.orderSn);
		paymentTime = (TextView) findViewById(R.id.paymentTime);
		paymentType = (TextView) findViewById(R.id.paymentType);
		receiptName = (TextView) findViewById(R.id.receiptName);
		receiptTel = (TextView) findViewById(R.id.receiptTel);
		receiptAddress = (TextView) findViewById(R.id.receiptAddress);
		otherinfo = (TextView) findViewById(R.id.otherinfo);

		fiveTime = (TextView) findViewById(R.id.fiveTime);
		goods_mount = (TextView) findViewById(R.id.goods_mount);
		message = (TextView) findViewById(R.id.message);

		overbookingCloseButton = (Button) findViewById(R.id.overbookingCloseButton);
		overbookingCloseButton1 = (Button) findViewById(R.id.overbookingCloseButton1);
		overbookingCloseButton2 = (Button) findViewById(R.id.overbookingCloseButton2);
		overbookingPayButton = (Button) findViewById(R.id.overbookingPayButton);
		DistributionOkButton = (Button) findViewById(R.id.DistributionOkButton);
		receivingTelButton = (Button) findViewById(R.id.receivingTelButton);
		complainButton = (Button) findViewById(R.id.complainButton);
		appraiseButton = (Button) findViewById(R.id.appraiseButton);
		insertMoneyButton = (Button) findViewById(R.id.insertMoneyButton);

		overbookingImage = (ImageView) findViewById(R.id.overbookingImage);
		receivingImage = (ImageView) findViewById(R.id.receivingImage);
		DistributionImage = (ImageView) findViewById(R.id.DistributionImage);
		CompleteImage = (ImageView) findViewById(R.id.CompleteImage);
		imageClose = (ImageView) findViewById(R.id.imageClose);

		// All three cancel buttons share this handler. It starts the cancel request and
		// immediately starts a detail reload, so the two requests run side by side and the reload
		// does not wait for the cancel reply.
		overbookingCloseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderDetailActivity.GetOrderCloselList CloseList = new GetOrderCloselList();
				CloseList.execute();
				onRefresh();
			}
		});
		overbookingCloseButton1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderDetailActivity.GetOrderCloselList CloseList = new GetOrderCloselList();
				CloseList.execute();
				onRefresh();
			}
		});

		overbookingCloseButton2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderDetailActivity.GetOrderCloselList CloseList = new GetOrderCloselList();
				CloseList.execute();
				onRefresh();
			}
		});

		// Fetches the pay serial and amount from the server; the task's reply then opens
		// PayWayActivity.
		overbookingPayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderDetailActivity.GetOrderPaylList PayList = new GetOrderPaylList();
				PayList.execute();
			}
		});

		// Requests a reminder; the reply is either a no-reminder message or a merchant number
		// offered for calling.
		receivingTelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderDetailActivity.GetOrderTellList TelList = new GetOrderTellList();
				TelList.execute();
			}
		});

		// Confirms receipt; on a "1" reply the task switches the steps to the completed view.
		DistributionOkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderDetailActivity.GetOrderOklList OkList = new GetOrderOklList();
				OkList.execute();
			}
		});

		complainButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The complaint screen receives the order id taken from this screen's own intent,
				// not from the parsed order.
				Bundle extras = getIntent().getExtras();
				order_id = extras.getString("order_id");
				Intent i = new Intent(OrderDetailActivity.this,OrdercomplainAvtivity.class);
				i.putExtra("order_id", order_id);
				startActivityForResult(i, REMARK_RECODE);
			}
		});
		// 我要赚钱
		rl_makeMoney = (RelativeLayout) findViewById(R.id.makeMoney);
		rl_makeMoney.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No detail load has completed yet, so there is no merchant to open.
				if (mOrderList == null || mOrderList.size() == 0) {
					return;
				}
				Intent intent = new Intent(OrderDetailActivity.this,MyStoreActivity.class);
				// Always uses the first order ever loaded into the list, with its merchant id and
				// S_State value.
				intent.putExtra("merchant_id", mOrderList.get(0).getMerchant_id());
				intent.putExtra("s_state", mOrderList.get(0).S_state);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();

		// Loads the order each time the screen becomes visible.
		OrderDetailActivity.GetOrderDetailList detailList = new GetOrderDetailList();
		detailList.execute();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// onResume also loads, so a fresh start sends two detail requests back to back.
		OrderDetailActivity.GetOrderDetailList detailList = new GetOrderDetailList();
		detailList.execute();
	}

	// 判断是否是数字
	public static boolean isNumeric(String str) {
		// Matches digits only. For example, "12345" passes and "12-34" fails; the reminder task
		// uses this to decide whether OK may dial.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK returns are handled; cancelled screens change nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == REMARK_CODE) {
				appraiseButton.setTextColor(Color.GRAY);
				appraiseButton.setBackgroundResource(R.drawable.order_detail_butten_gray2);
				appraiseButton.setEnabled(false);
				// Stores the values the evaluation screen returns in the activity fields.
				order_id = data.getExtras().getString("order_id");
				order_amount = data.getExtras().getDouble("order_amount");
				merchant_name = data.getExtras().getString("merchant_name");
				S_Image = data.getExtras().getString("S_Image");
			}
			if (requestCode == REMARK_RECODE) {
				complainButton.setTextColor(Color.GRAY);
				complainButton.setBackgroundResource(R.drawable.order_detail_butten_gray2);
				complainButton.setEnabled(false);
				order_id = data.getExtras().getString("order_id");
			}
			if (requestCode == remark_Pay) {
				paySn = data.getExtras().getString("paySn");
				fhtype = data.getExtras().getString("fhtype");
				allprice = data.getExtras().getString("allprice");
				// Reloads only when the payment screen reports remark "1"; other values keep the
				// current view.
				if (data.getExtras().getString("remark").equals("1")) {
					OrderDetailActivity.GetOrderDetailList detailList = new GetOrderDetailList();
					detailList.execute();
				}

			}

		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh entry; the spinner is stopped at the end of a fully parsed detail reply.
		OrderDetailActivity.GetOrderDetailList detailList = new GetOrderDetailList();
		detailList.execute();
	}

	// 处理价格显示的问题
	private void setAllPrice(List<OrderGoods> goodsList, double order_amount) {
		// The count is the sum of goods_num over the goods; the price shown is the order_amount
		// argument. For example, goods_num 2 and 1 with order_amount 25.5 render a red "3" and a
		// red "25.50" followed by the currency string.
		int nCount = 0;
		double fPrice = 0.0;
		for (int i = 0; i < goodsList.size(); i++) {
			nCount += goodsList.get(i).getGoods_num();
			fPrice += goodsList.get(i).getGoods_pay_price();
		}

		// 设置属性
		SpannableStringBuilder style = new SpannableStringBuilder();
		style.append(getString(R.string.takeout_order_detail_goodsmount));
		// nStart and nEnd bracket only the count digits, so only those turn red;
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later outside the span.
		int nStart = style.length();
		style.append("" + nCount);
		int nEnd = style.length();
		style.append(getString(R.string.takeout_fen));
		style.append(",");

		// 设置高亮
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.takeout_color_red1)),
				nStart,
				nEnd,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		style.append(getString(R.string.takeout_order_detail_goodsprice));
		nStart = style.length();
		// %.2f always prints two decimals, and nEnd is taken after the currency string, so that
		// string is highlighted too.
		style.append(String.format("%.2f", order_amount));
		style.append(getString(R.string.takeout_RMB));
		nEnd = style.length();

		// 设置高亮
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.takeout_color_red1)),
				nStart,
				nEnd,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		goods_mount.setText(style);
	}

	/**
	 * 关闭订单
	 */
	class GetOrderCloselList extends AsyncTask<String, String, String> {
		/**
		 * Written in doInBackground and read in onPostExecute on the UI thread; when no JSON came
		 * back it stays null and nothing happens.
		 */
		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			Bundle extras = getIntent().getExtras();
			order_id = extras.getString("order_id");
			// The shared params list is emptied first, so this request carries only key and
			// order_id.
			params.clear();
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			params.add(new BasicNameValuePair("order_id", order_id));
			json = mJSONParser.makeHttpRequest(Closeurl, "POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (json != null) {
				// 取消订单
				Log.e("GetOrderCloselListJson", "+++" + json);
				try {

					// The reply's "datas" type selects the outcome: the string "1" means
					// cancelled, while an object carries the merchant phone instead of cancelling.
					if (json.get("datas") instanceof String) {
						String code = (String) json.get("datas");
						if ("1".equals(code)) {
							Toast.makeText(OrderDetailActivity.this,
									getResources().getString(R.string.overbookingCloseSuccess),
									Toast.LENGTH_SHORT).show();
							overbookingCloseButton.setText(R.string.overbookingClose);
							overbookingCloseButton.setBackgroundResource(R.drawable.order_detail_butten_gray2);
							overbookingCloseButton.setClickable(false);
							overbookingCloseButton.setTextColor(getResources().getColor(R.color.takeout_color_darkgray));
							overbookingPayButton.setVisibility(View.GONE);
							// After a successful cancel the detail screen closes; the button
							// changes above apply only until then.
							finish();
						}
					} else if (json.get("datas") instanceof JSONObject) {
						JSONObject j = (JSONObject) json.get("datas");
						// The order was not cancelled; the user is offered a call to the merchant
						// number S_Tel instead.
						final String S_Tel = j.getString("S_Tel");

						// 点击取消，提示商家号码
						AlertDialog.Builder builder = new AlertDialog.Builder(
								OrderDetailActivity.this);
						builder.setTitle(R.string.takeout_touch_Tel);
						builder.setMessage(S_Tel);
						builder.setPositiveButton(R.string.takeout_ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										Intent intent = new Intent();
										// ACTION_CALL dials directly rather than opening the
										// dialer, which requires the CALL_PHONE permission.
										intent.setAction(Intent.ACTION_CALL);
										intent.setData(Uri.parse("tel:"
												+ S_Tel));
										startActivity(intent);
										dialog.dismiss();
										// After the call starts, the reminder button is grayed and
										// made unclickable.
										receivingTelButton.setBackgroundResource(R.drawable.order_detail_butten_gray2);
										receivingTelButton.setClickable(false);
										receivingTelButton.setTextColor(getResources().getColor(R.color.takeout_color_darkgray));
									}
								});
						builder.setNegativeButton(R.string.takeout_off,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
									}
								});
						builder.create().show();
					}

				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}

		}
	}

	/**
	 * 获得支付的数据
	 */
	class GetOrderPaylList extends AsyncTask<String, String, String> {
		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			Bundle extras = getIntent().getExtras();
			order_id = extras.getString("order_id");
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			params.add(new BasicNameValuePair("order_id", order_id));
			json = mJSONParser.makeHttpRequest(Payurl, "POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (json != null) {
				Log.e("GetOrderPayListJson", "+++" + json);
				try {
					// Expects datas.order_info with pay_sn and order_amount; a missing key throws
					// and no payment screen opens.
					JSONObject js = json.getJSONObject("datas");
					JSONObject j = js.getJSONObject("order_info");
					paySn = j.getString("pay_sn");
					allprice = j.getString("order_amount");
					// fhtype is fixed to "1" for payments started from this screen.
					fhtype = "1";

					Intent i = new Intent(OrderDetailActivity.this,PayWayActivity.class);
					Bundle bundle = new Bundle();
					i.putExtra("fhtype", fhtype);
					i.putExtra("pay_sn", paySn);
					i.putExtra("price", allprice);
					// Reads timecha from the loaded order. If no detail load has finished, order
					// is null and the catch below swallows the exception, so PayWayActivity is not
					// opened.
					bundle.putInt("timecha", order.getTimecha());
					i.putExtra("suc", true);
					i.putExtras(bundle);
					// The result comes back to onActivityResult under remark_Pay.
					startActivityForResult(i, remark_Pay);

				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

		}
	}

	/**
	 * 确认收货
	 */
	class GetOrderOklList extends AsyncTask<String, String, String> {
		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			Bundle extras = getIntent().getExtras();
			order_id = extras.getString("order_id");
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			params.add(new BasicNameValuePair("order_id", order_id));
			json = mJSONParser.makeHttpRequest(Okurl, "POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (json != null) {
				Log.e("GetOrderOklListJson", "+++" + json);
				try {
					// Only a "1" reply counts as confirmed; any other reply returns without
					// feedback.
					if (!"1".equals(json.getString("datas"))) {
						return;
					}
					Toast.makeText(OrderDetailActivity.this,
							getResources().getString(R.string.overbookingOkSuccess),
							Toast.LENGTH_SHORT).show();

					// Sets the same completed step images and Complete panel that the detail task
					// uses for state 40.
					overbookingImage.setBackgroundResource(R.drawable.order_detail_1);
					receivingImage.setBackgroundResource(R.drawable.order_detail_2_1);
					DistributionImage.setBackgroundResource(R.drawable.order_detail_3_1);
					CompleteImage.setBackgroundResource(R.drawable.order_detail_4_2);
					overbooking.setVisibility(View.GONE);
					receiving.setVisibility(View.GONE);
					Distribution.setVisibility(View.GONE);
					Complete.setVisibility(View.VISIBLE);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

		}
	}

	/**
	 * 催单，获得商家电话
	 */
	class GetOrderTellList extends AsyncTask<String, String, String> {
		private JSONObject json;
		@Override
		protected String doInBackground(String... args) {
			Bundle extras = getIntent().getExtras();
			order_id = extras.getString("order_id");
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			params.add(new BasicNameValuePair("order_id", order_id));
			json = mJSONParser.makeHttpRequest(Telurl, "POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (json != null) {
				Log.e("GetOrderTellList", "+++" + json);
				try {
					final String datas = json.getString("datas");

					// The reply is compared with the app's localized no-reminder string, so it
					// must match that resource text exactly to be treated as a refusal.
					if (datas.equals(getResources().getString(R.string.takeout_order_noCuiTel))) {
						Toast.makeText(OrderDetailActivity.this,
								getResources().getString(R.string.takeout_order_noCuiTel),
								Toast.LENGTH_SHORT).show();
					} else {
						// Non-numeric replies are still shown in the dialog, but OK only closes
						// it.
						final boolean isNum = isNumeric(datas);
						// 提示商家号码
						AlertDialog.Builder builder = new AlertDialog.Builder(
								OrderDetailActivity.this);
						builder.setTitle(R.string.takeout_touch_Tel);
						builder.setMessage(datas);
						builder.setPositiveButton(R.string.takeout_ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// Dialing and graying the reminder button happen only for
										// an all-digit reply.
										if (isNum) {
											Intent intent = new Intent();
											intent.setAction(Intent.ACTION_CALL);
											intent.setData(Uri.parse("tel:"
													+ datas));
											startActivity(intent);
											dialog.dismiss();
											receivingTelButton.setBackgroundResource(R.drawable.order_detail_butten_gray2);
											receivingTelButton.setClickable(false);
											receivingTelButton.setTextColor(getResources().getColor(R.color.takeout_color_darkgray));
										}
										dialog.dismiss();
									}
								});
						builder.setNegativeButton(R.string.takeout_off,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
									}
								});
						builder.create().show();
					}

				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * 详单信息
	 */
	class GetOrderDetailList extends MyAsyncTask {
		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			super.doInBackground(args);
			Bundle extras = getIntent().getExtras();
			order_id = extras.getString("order_id");
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			params.add(new BasicNameValuePair("order_id", order_id));

			json = mJSONParser.makeHttpRequest(url, "POST", params);

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (json != null) {
				Log.e("OrderDetailActivityJson", "+++" + json);
				try {
					// Cleared before reparsing so repeated loads do not duplicate activity rows.
					activeList.clear();
					JSONObject js = json.getJSONObject("datas");
					JSONObject j = js.getJSONObject("order_detail");
					// 活动

					JSONArray youhui = j.getJSONArray("hdxx");
					// Each "hdxx" entry becomes a Youhui; keys absent from an entry leave that
					// field unset.
					for (int i = 0; i < youhui.length(); i++) {
						JSONObject obj = youhui.getJSONObject(i);
						Youhui yh = new Youhui();
						if (obj.has("activity_id")) {
							yh.activity_id = obj.getString("activity_id");
						}
						if (obj.has("discount_content")) {
							yh.discount_content = obj
									.getString("discount_content");
						}
						if (obj.has("rule_type")) {
							yh.rule_type = obj.getString("rule_type");
						}
						activeList.add(yh);
					}
					// The layout is shown only when there are activities and is never hidden again
					// by this code, so once shown it stays visible.
					if (activeList.size() != 0) {
						activeLayout.setVisibility(View.VISIBLE);
					}
					// 活动适配器
					activeAdapter = new DetailActivteAdapter(
							OrderDetailActivity.this,
							activeList);
					orderactivitieslist.setAdapter(activeAdapter);

					// complainable sits at the "datas" level, while every other field here comes
					// from "order_detail".
					int complainable = js.getInt("complainable");
					double shipping_fee = j.getDouble("shipping_fee");
					// This local shadows the order_id field, so the field keeps the intent's
					// value.
					String order_id = j.getString("order_id");
					String order_sn = j.getString("order_sn");
					String pay_sn = j.getString("pay_sn");
					String merchant_id = j.getString("merchant_id");
					String buyer_id = j.getString("buyer_id");
					int order_state = j.getInt("order_state");
					String payment_time = j.getString("payment_time");
					int evaluation_state = j.getInt("evaluation_state");
					String payment_code = j.getString("payment_code");
					String payment_name = j.getString("payment_name");
					// A final local that shadows the field; setAllPrice at the end receives this
					// parsed value.
					final double order_amount = j.getDouble("order_amount");
					String receipt_name = j.getString("receipt_name");
					String receipt_tel = j.getString("receipt_tel");
					String receipt_address = j.getString("receipt_address");
					String add_time = j.getString("add_time");
					String remark = j.getString("remark");
					double order_discount = j.getDouble("order_discount");
					// Upper-case keys. paytime 0 is checked in states 0 and 20; a negative timecha
					// hides actions in state 10 and is also passed to the payment screen.
					int paytime = j.getInt("PAYTIME");
					int timecha = j.getInt("TIMECHA");
					String abolish_yy;// 废弃原因
					// org.json's getString turns a JSON null into the text "null", so that literal
					// means no reason was given and the default closed text is used.
					if ("null".equals(j.getString("abolish_yy"))) {// 废弃原因
						abolish_yy = getResources().getString(
								R.string.takeout_order_detail_overclose);
					} else {
						abolish_yy = j.getString("abolish_yy");
					}

					order = new Order();
					order.setAbolish_yy(abolish_yy);
					order.setOrder_id(order_id);
					order.setOrder_sn(order_sn);
					order.setPay_sn(pay_sn);
					order.setMerchant_id(merchant_id);
					order.setBuyer_id(buyer_id);
					order.setOrder_state(order_state);
					order.setOrder_amount(order_amount);
					order.setEvaluation_state(evaluation_state);
					order.setOrder_discount(order_discount);
					order.setPayment_time(payment_time);
					order.setPayment_code(payment_code);
					order.setPayment_name(payment_name);
					order.setReceipt_name(receipt_name);
					order.setReceipt_tel(receipt_tel);
					order.setReceipt_address(receipt_address);
					order.setAdd_time(add_time);
					order.setRemark(remark);
					order.setPaytime(paytime);
					order.setTimecha(timecha);

					// 商家信息
					JSONObject merc = j.getJSONObject("extend_merc");

					String merchant_name = merc.getString("S_Name");
					String merchant_image = merc.getString("S_Image");
					// S_State is kept on the order for the make-money click to pass on.
					order.S_state = merc.getString("S_State");

					order.setMerchant_name(merchant_name);
					order.setMerchant_image(merchant_image);

					// 商品信息
					JSONArray orderGoods = j.getJSONArray("extend_order_goods");
					List<OrderGoods> goodsList = new ArrayList<OrderGoods>();
					for (int m = 0; m < orderGoods.length(); m++) {
						JSONObject goods = orderGoods.getJSONObject(m);
						String rec_id = goods.getString("rec_id");
						String o_id = goods.getString("order_id");
						String goods_id = goods.getString("goods_id");
						String goods_name = goods.getString("goods_name");
						double goods_price = goods.getDouble("goods_price");
						double goods_pay_price = goods
								.getDouble("goods_pay_price");
						int goods_num = goods.getInt("goods_num");
						int is_gift = goods.getInt("is_gift");

						OrderGoods og = new OrderGoods();
						og.setRec_id(rec_id);
						og.setOrder_id(o_id);
						og.setGoods_id(goods_id);
						og.setGoods_name(goods_name);
						og.setGoods_price(goods_price);
						og.setGoods_pay_price(goods_pay_price);
						og.setIs_gift(is_gift);
						og.setGoods_num(goods_num);

						goodsList.add(og);
					}
					order.setShipping_fee(shipping_fee);
					order.setGoodsList(goodsList);
					// The order is appended, not replacing earlier entries, so the list grows with
					// every successful load.
					mOrderList.add(order);

					// 评价
					appraiseButton
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent i = new Intent(OrderDetailActivity.this,OrderPingjiaAvtivity.class);
									i.putExtra("order_id",
											order.getOrder_id());
									i.putExtra("order_amount",
											order.getOrder_amount());
									i.putExtra("merchant_name",
											order.getMerchant_name());
									i.putExtra("S_Image",
											order.getMerchant_image());
									startActivityForResult(i, REMARK_CODE);
								}
							});

					merchantName.setText(order.getMerchant_name());
					// The fees are doubles concatenated with default formatting, so 5.0 shows as
					// "5.0" plus the currency string; the discount is prefixed with "-".
					freight.setText(order.getShipping_fee()
							+ getResources().getString(
									R.string.takeout_RMB));
					tv_order_discount.setText("-"
							+ order.getOrder_discount()
							+ getResources().getString(
									R.string.takeout_RMB));
					orderSn.setText(order.getOrder_sn());

					// "0" means unpaid. Otherwise the value is Unix seconds, multiplied by 1000
					// into milliseconds and formatted in the device's time zone; for example
					// "1000" becomes 1,000,000 ms. A non-numeric value makes parseLong throw, and
					// the rest of the update is skipped.
					if (payment_time.equals("0")) {
						paymentTime.setText(R.string.order_nopayment);
					} else {
						SimpleDateFormat f = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm");
						paymentTime.setText(f.format(
								new Date(Long.parseLong(order
										.getPayment_time()) * 1000)).toString());
					}

					paymentType.setText(order.getPayment_name());
					receiptName.setText(order.getReceipt_name());
					receiptTel.setText(order.getReceipt_tel());
					receiptAddress.setText(order.getReceipt_address());
					otherinfo.setText(order.getRemark());

					// The pay button is shown whenever the payment name differs from the
					// online-payment string. The branches for states 0, 20 and -10 hide it again,
					// and state 10 shows it regardless.
					if (!order.getPayment_name().equals(
							getResources().getString(
									R.string.takeout_order_zaixianzhifu))) {
						// 不是在线支付，可以选择订单支付
						overbookingPayButton.setVisibility(View.VISIBLE);
					}

					// 订单已关闭
					if (order.getOrder_state() == 0) {
						overbookingImage.setBackgroundResource(R.drawable.order_detail_1);
						receivingImage.setBackgroundResource(R.drawable.order_detail_2);
						DistributionImage.setBackgroundResource(R.drawable.order_detail_3);
						CompleteImage.setBackgroundResource(R.drawable.order_detail_4);
						// imageClose is set only in the closed state.
						imageClose.setBackgroundResource(R.drawable.order_detail_7);

						overbooking.setVisibility(View.VISIBLE);
						receiving.setVisibility(View.GONE);
						Distribution.setVisibility(View.GONE);
						Complete.setVisibility(View.GONE);

						overbookingPayButton.setVisibility(View.GONE);// 支付
						overbookingCloseButton.setVisibility(View.GONE);// 取消
						insertMoneyButton.setVisibility(View.GONE);

						// The closed view shows the close message plus the abolish reason, or its
						// default text.
						message.setText(R.string.takeout_order_detail_reclose);
						fiveTime.setText(order.getAbolish_yy());

						// When paytime is 0 in the closed state, a button to HomeActivity with
						// tabid 2 is shown and wired.
						if (order.getPaytime() == 0) {
							insertMoneyButton.setVisibility(View.VISIBLE);
							insertMoneyButton.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent i = new Intent(OrderDetailActivity.this,HomeActivity.class);
									i.putExtra("tabid", 2);
									startActivity(i);
								}
							});

						}
					}
					// 待付款
					if (order.getOrder_state() == 10) {
						overbookingImage.setBackgroundResource(R.drawable.order_detail_1);
						receivingImage.setBackgroundResource(R.drawable.order_detail_2);
						DistributionImage.setBackgroundResource(R.drawable.order_detail_3);
						CompleteImage.setBackgroundResource(R.drawable.order_detail_4);

						overbookingPayButton.setVisibility(View.VISIBLE);
						overbookingCloseButton.setVisibility(View.VISIBLE);
						overbooking.setVisibility(View.VISIBLE);
						receiving.setVisibility(View.GONE);
						Distribution.setVisibility(View.GONE);
						Complete.setVisibility(View.GONE);
						// A negative timecha hides both pay and cancel in the awaiting-payment
						// state and shows the abolish reason instead.
						if (order.getTimecha() < 0) {
							overbookingPayButton.setVisibility(View.GONE);// 支付
							overbookingCloseButton.setVisibility(View.GONE);// 取消
							fiveTime.setText(order.getAbolish_yy());
						}
					}
					// States 20 and -10 share these step images and the overbooking panel with pay
					// hidden; state 20 gets more changes in the next block.
					if (order.getOrder_state() == 20 || order.getOrder_state() == -10) {
						overbookingImage.setBackgroundResource(R.drawable.order_detail_1);
						receivingImage.setBackgroundResource(R.drawable.order_detail_2);
						DistributionImage.setBackgroundResource(R.drawable.order_detail_3);
						CompleteImage.setBackgroundResource(R.drawable.order_detail_4);

						overbooking.setVisibility(View.VISIBLE);
						receiving.setVisibility(View.GONE);
						Distribution.setVisibility(View.GONE);
						Complete.setVisibility(View.GONE);
						overbookingPayButton.setVisibility(View.GONE);
					}

					// 待接单
					if (order.getOrder_state() == 20) {
						// The estimate is five minutes (300 s) after payment. For example,
						// payment_time "1000" gives (1000 + 300) × 1000 = 1,300,000 ms, formatted
						// as HH:mm.
						SimpleDateFormat fa = new SimpleDateFormat("HH:mm");
						overbookingCloseButton.setVisibility(View.VISIBLE);
						message.setText(R.string.takeout_order_detail_payOk);
						String time = fa.format(
								new Date(
										(Long.parseLong(order.getPayment_time()) + 5 * 60) * 1000)).toString();
						fiveTime.setText(getResources().getString(
								R.string.takeout_order_yuji)
								+ " "
								+ time
								+ " "
								+ getResources().getString(
										R.string.takeout_order_detail_payNoClose));// 付款时间加五分钟
						// When paytime is 0, the abolish reason replaces the estimated time text.
						if (order.getPaytime() == 0) {
							fiveTime.setText(order.getAbolish_yy());
						}
					}

					// 待配送
					if (order.getOrder_state() == 25) {
						overbookingImage.setBackgroundResource(R.drawable.order_detail_1);
						receivingImage.setBackgroundResource(R.drawable.order_detail_2_1);
						DistributionImage.setBackgroundResource(R.drawable.order_detail_3);
						CompleteImage.setBackgroundResource(R.drawable.order_detail_4);

						overbooking.setVisibility(View.GONE);
						receiving.setVisibility(View.VISIBLE);
						Distribution.setVisibility(View.GONE);
						Complete.setVisibility(View.GONE);

					}

					// State 29 shows the same panel as state 25 but with a different receiving
					// step image.
					if (order.getOrder_state() == 29) {
						overbookingImage.setBackgroundResource(R.drawable.order_detail_1);
						receivingImage.setBackgroundResource(R.drawable.order_detail_2_2);
						DistributionImage.setBackgroundResource(R.drawable.order_detail_3);
						CompleteImage.setBackgroundResource(R.drawable.order_detail_4);

						overbooking.setVisibility(View.GONE);
						receiving.setVisibility(View.VISIBLE);
						Distribution.setVisibility(View.GONE);
						Complete.setVisibility(View.GONE);
					}
					
					// 配送中
					if (order.getOrder_state() == 30) {
						overbookingImage.setBackgroundResource(R.drawable.order_detail_1);
						receivingImage.setBackgroundResource(R.drawable.order_detail_2_1);
						DistributionImage.setBackgroundResource(R.drawable.order_detail_3_2);
						CompleteImage.setBackgroundResource(R.drawable.order_detail_4);

						overbooking.setVisibility(View.GONE);
						receiving.setVisibility(View.GONE);
						Distribution.setVisibility(View.VISIBLE);
						Complete.setVisibility(View.GONE);

					}

					// 配送完成
					if (order.getOrder_state() == 40) {
						overbookingImage.setBackgroundResource(R.drawable.order_detail_1);
						receivingImage.setBackgroundResource(R.drawable.order_detail_2_1);
						DistributionImage.setBackgroundResource(R.drawable.order_detail_3_1);
						CompleteImage.setBackgroundResource(R.drawable.order_detail_4_2);

						overbooking.setVisibility(View.GONE);
						receiving.setVisibility(View.GONE);
						Distribution.setVisibility(View.GONE);
						Complete.setVisibility(View.VISIBLE);
						// complainable 1 shows and enables the complaint button, 0 hides it, and
						// any other value leaves it as it was.
						if(complainable == 1){
							complainButton.setVisibility(View.VISIBLE);
							complainButton.setBackgroundResource(R.drawable.order_detail_butten_black);
							complainButton.setClickable(true);
							complainButton.setEnabled(true);
							complainButton.setTextColor(Color.BLACK);
						}else if(complainable == 0){
							complainButton.setVisibility(View.GONE);
							complainButton.setBackgroundResource(R.drawable.order_detail_butten_gray2);
							complainButton.setClickable(false);
							complainButton.setTextColor(getResources().getColor(R.color.takeout_color_darkgray));
						}

						// An evaluated order keeps appraiseButton visible but grayed and
						// unclickable.
						if (order.getEvaluation_state() == 1) {
							appraiseButton.setBackgroundResource(R.drawable.order_detail_butten_gray2);
							appraiseButton.setClickable(false);
							appraiseButton.setTextColor(getResources().getColor(R.color.takeout_color_darkgray));
						}

					}

					// A new goods adapter is built on each load from the freshly parsed list.
					adapter = new OrderGoodsAdapter(OrderDetailActivity.this,order.getGoodsList());
					ordergoodslist.setAdapter(adapter);

					// 总价显示
					setAllPrice(goodsList, order_amount);

					// Reached only when every field above parsed; any exception skips this, and
					// the refresh spinner keeps running.
					id_swipe_ly.setRefreshing(false);

				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}
		}
	}

}
