/*
 * Runs the order checkout screen for one merchant's cart. It reloads the cart, asks the server to
 * price the order for the chosen payment type, shows the member's delivery address, and submits
 * the order. Network work runs in AsyncTask subclasses whose onPostExecute either updates fields
 * directly or posts a numbered message to the static handler. That handler updates the address
 * views (0, 1, 3), shows prices (2) and enables the commit button (4). The pay-type checkboxes,
 * the remark and address pickers, and a verification screen for offline payment set payWay, remark
 * and addressId, which the final submission sends.
 */
package com.oblatia.quamenia.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.base.OblatiaBaseActivity;
import com.oblatia.quamenia.entity.Address;
import com.oblatia.quamenia.entity.Dish;
import com.oblatia.quamenia.entity.User;
import com.oblatia.quamenia.entity.Youhui;
import com.oblatia.quamenia.util.CommonUtil;
import com.oblatia.quamenia.util.JSONParser;
import com.oblatia.quamenia.util.MyAsyncTask;
import com.oblatia.quamenia.view.MyLinearLayoutForListView;
import com.oblatia.quamenia.view.MyListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCommitActivity extends OblatiaBaseActivity implements View.OnClickListener {

    private RelativeLayout layoutInfo;
    private RelativeLayout layoutMark;
    private RelativeLayout layoutOnline;
    private RelativeLayout layoutoffline;

    /**
     * Only one of the two boxes is checked at a time. The checked one is also disabled, so tapping
     * it cannot uncheck it.
     */
    private CheckBox onLinePayCheckBox;
    private CheckBox getGoodsPayCheckBox;

    /**
     * Enabled by handler message 4 after a pricing response. Disabled when the reloaded server
     * cart is empty.
     */
    private TextView commitBtn;
    private TextView allPrice;
    private TextView trueName;
    private TextView telPhone;
    private TextView orderAddress;
    private TextView remarkText;
    private TextView tv_discount;

    private TextView mYunfei;

    private LinearLayout activeLayout;
    /**
     * Cart rows passed in by the caller. They supply merchantId and the cart_id string sent to
     * both order endpoints.
     */
    private List<Dish> dishList1;
    /**
     * Rows shown in the order list. The cart reload fills this list, then each pricing response
     * clears and refills it.
     */
    private List<Dish> dishShopcartList = new ArrayList<Dish>();
    /**
     * Strings from the money_activity array of the pricing response. ActiveAdapter receives them
     * together with youhuiList.
     */
    private List<String> activeList = new ArrayList<String>();
    /**
     * Discount entries parsed from the youhui array of the pricing response.
     */
    private List<Youhui> youhuiList = new ArrayList<Youhui>();
    /**
     * Member addresses from the address request. Handler messages 1 and 3 read from this list.
     */
    private List<Address> adlist = new ArrayList<Address>();
    private CommitListAdapter commitListAdapter;
    private ActiveAdapter activeAdapter;
    private MyLinearLayoutForListView mActiveListView;
    private MyListView myListView;
    private View lineView;

    /**
     * Order total as formatted text, goods plus freight. It is shown on screen and passed to the
     * payment screen as price.
     */
    private String allprice = "";
    /**
     * Holds either "online" or "offline". It is sent as paytype when pricing and as pay_name when
     * submitting, and it decides what the commit button does.
     */
    private String payWay = "online";
    private String remark = "";
    /**
     * Static, so each onStart replaces it and later task results post to the newest instance.
     */
    private static Handler handler;

    /**
     * comUrl submits the order; pUrl prices the cart for a pay type; urlList returns the member's
     * addresses.
     */
    private final String comUrl = "https://shop.waimai.example/mobile/index.php?act=wm_buy&op=buy_step2";
    private final String urlList = "https://shop.waimai.example/mobile/index.php?act=wm_member&op=address_index";
    private final String pUrl = "https://shop.waimai.example/mobile/index.php?act=wm_buy&op=buy_step1";
    /**
     * Request codes that let onActivityResult tell the remark, verification and address screens
     * apart.
     */
    public static final int REMARK_CODE = 1;
    public static final int PAY_CODE = 2;
    public static final int CHECKCODE_CODE = 3;
    public static final int ADDRESS_CODE = 4;// 地址选择

    /**
     * Set by handler messages 1 and 0. The commit button refuses to submit while this is false.
     */
    private boolean hasAdd = false;// 是否有地址
    private String merchantId = "";
    private String yunfei = "";
    /**
     * Formatted discount amount, shown only; it is not subtracted from allprice.
     */
    private String discount = "";

    /**
     * Empty means no address has been chosen yet, so an address reload picks the default.
     * Otherwise the reload shows the entry with this id.
     */
    private String addressId = "";
    private LinearLayout newAddressLayout;

    /**
     * Copied from merchantarr.if_offline in the pricing response. The value "0" hides the offline
     * payment option.
     */
    private String ifOffline = "1";

    String newtrueName = "";
    String newtelPhone = "";
    String newaddr = "";

    /**
     * Wires up views and listeners only. All network loading starts in onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order_commit);
        mBackButton = (ImageButton) findViewById(R.id.back);
        // The caller must pass a non-empty serialized Dish list as cartList. The next line reads
        // entry 0 and throws on an empty list.
        dishList1 = (List<Dish>) getIntent().getSerializableExtra(
                "cartList");
        // merchantId scopes every request: the cart reload, pricing and submission.
        merchantId = dishList1.get(0).merchant_id;

        newAddressLayout = (LinearLayout) findViewById(R.id.new_order_address);
        // Opens the new-address form without waiting for a result. The address list is reloaded in
        // onStart when this screen is started again.
        newAddressLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("origin", "");
                Intent intent2 = new Intent(OrderCommitActivity.this, NewOrderAddressActivity.class);
                startActivity(intent2);
            }
        });

        layoutInfo = (RelativeLayout) findViewById(R.id.layout_01);
        layoutInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Intent intent2 = new Intent(OrderCommitActivity.this,
                        MyOrderAddressActivity.class);
                // With addressId cleared, an address reload that finishes before a choice returns
                // picks the default again. A chosen address is stored in onActivityResult.
                addressId = "";
                startActivityForResult(intent2, ADDRESS_CODE);

            }
        });

        layoutMark = (RelativeLayout) findViewById(R.id.layout_send_mark);
        layoutMark.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderCommitActivity.this,
                        AddRemarksActivity.class);
                // Passes the current remark so the editor starts from it.
                intent.putExtra("remark", remark);
                startActivityForResult(intent, REMARK_CODE);
            }
        });
        commitBtn = (TextView) findViewById(R.id.commit_button);
        commitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtil.disabledView(v);
                // With no address there is nowhere to deliver, so the button stops before any
                // request.
                if (!hasAdd) {
                    Toast.makeText(
                            OrderCommitActivity.this,
                            getResources().getString(R.string.takeout_select_address),
                            Toast.LENGTH_SHORT).show();
                    return;
                } else if ("online".equals(payWay)) {
                    new commitTask().execute();
                } else {
                    Intent intent = new Intent(OrderCommitActivity.this, CheckCodeActivity.class);
                    intent.putExtra("telPhone", telPhone.getText().toString());
                    startActivityForResult(intent, CHECKCODE_CODE);
                }
            }
        });
        allPrice = (TextView) findViewById(R.id.all_price);
        mYunfei = (TextView) findViewById(R.id.yunfei);
        tv_discount = (TextView) findViewById(R.id.tv_discount);

        layoutOnline = (RelativeLayout) findViewById(R.id.checkbox_layout_online);
        // Tapping the row checks its box, which runs that box's listener. The row is disabled
        // while its option is the current one.
        layoutOnline.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onLinePayCheckBox.setChecked(true);
            }
        });
        layoutoffline = (RelativeLayout) findViewById(R.id.checkbox_layout_offline);
        lineView = findViewById(R.id.line_1);
        // Checking the offline box only opens the confirmation popup. The pay type changes after
        // the user answers.
        layoutoffline.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getGoodsPayCheckBox.setChecked(true);
            }
        });

        onLinePayCheckBox = (CheckBox) findViewById(R.id.checkbox_com_01);
        // Online is the starting pay type. setChecked runs before the listener is attached, so
        // nothing is repriced here; the cart reload in onStart prices the order instead.
        onLinePayCheckBox.setChecked(true);
        onLinePayCheckBox.setEnabled(false);
        onLinePayCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                        // Only the checked transition matters. The box is unchecked when offline
                        // is confirmed, and that needs no action here.
                        if (isChecked) {
                            onLinePayCheckBox.setChecked(true);
                            onLinePayCheckBox.setEnabled(false);
                            layoutOnline.setEnabled(false);
                            getGoodsPayCheckBox.setChecked(false);
                            getGoodsPayCheckBox.setEnabled(true);
                            layoutoffline.setEnabled(true);
                            payWay = "online";
                            // Prices depend on paytype, so switching back to online reprices the
                            // cart.
                            new GetOrderListTask().execute();
                        }
                    }
                });

        getGoodsPayCheckBox = (CheckBox) findViewById(R.id.checkbox_com_02);
        getGoodsPayCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            // The online box stays checked until the popup answers, so a refusal
                            // leaves payWay unchanged.
                            showOffLineDialog();
                        }

                    }
                });

        myListView = (MyListView) findViewById(R.id.commit_listview);
        commitListAdapter = new CommitListAdapter(
                OrderCommitActivity.this, dishShopcartList);
        myListView.setAdapter(commitListAdapter);

        trueName = (TextView) findViewById(R.id.true_name_com);
        telPhone = (TextView) findViewById(R.id.tel_phone_com);
        orderAddress = (TextView) findViewById(R.id.address_com);
        remarkText = (TextView) findViewById(R.id.remark_text);

        activeLayout = (LinearLayout) findViewById(R.id.active_layout);

    }

    /**
     * Runs on first display and again whenever the screen is started after being stopped, so the
     * cart, prices and addresses are reloaded each time.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onStart() {
        super.onStart();

        // The cart first: pricing follows unless the cart is empty.
        new getShopcartListAsyncTask().execute();
        // Runs on the thread pool so the address request does not wait in the serial queue behind
        // the cart and pricing requests.
        new checkAddressTask().executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, "");

        // Created after the tasks start. It still exists before their onPostExecute runs, because
        // that runs later on the main thread, after onStart returns.
        handler = new Handler() {

            @SuppressLint("NewApi")
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                // Message 1: addresses exist and none was chosen, so pick one and allow commit.
                if (what == 1) {
                    hasAdd = true;

                    // Fallback used when no entry is marked default. checkAddressTask sends 0
                    // instead of 1 for an empty list, so get(0) has an entry here.
                    Address deflad = adlist.get(0);
                    layoutInfo.setVisibility(View.VISIBLE);
                    newAddressLayout.setVisibility(View.GONE);
                    // The first entry whose is_default is not "0" wins. If none is marked, the
                    // first address is shown, and the order goes to the address shown.
                    for (int i = 0; i < adlist.size(); i++) {
                        if (!adlist.get(i).getIs_default().equals("0")) {
                            deflad = adlist.get(i);
                            addressId = deflad.getAddress_id();
                            break;
                        }
                    }
                    // Also covers the fallback case, where the loop found no default and set no
                    // id.
                    addressId = deflad.getAddress_id();

                    trueName.setText("" + deflad.true_name);
                    telPhone.setText("" + deflad.mob_phone);
                    orderAddress.setText("" + deflad.address);

                } else if (what == 0) {
                    // No addresses: hide the address block, show the new-address prompt, and block
                    // commit.
                    hasAdd = false;
                    layoutInfo.setVisibility(View.GONE);
                    newAddressLayout.setVisibility(View.VISIBLE);
                } else if (what == 2) {
                    // The values were formatted in GetOrderListTask; this only puts them on
                    // screen.
                    allPrice.setText(allprice);
                    mYunfei.setText(yunfei);
                    tv_discount.setText(discount);
                } else if (what == 3) {
                    // Message 3: an id was already chosen. Show that entry, or the first one if
                    // the id is not in the list. hasAdd is left as it was.
                    Address myAddress = adlist.get(0);

                    for (int i = 0; i < adlist.size(); i++) {
                        if (addressId.equals(adlist.get(i).address_id)) {
                            myAddress = adlist.get(i);
                            break;
                        }
                    }

                    trueName.setText("" + myAddress.true_name);
                    telPhone.setText("" + myAddress.mob_phone);
                    orderAddress.setText("" + myAddress.address);
                } else if (what == 4) {
                    // Pricing finished, so the commit button is enabled.
                    commitBtn.setEnabled(true);
                }

            }
        };

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Each view gets its own listener in onCreate, and none registers this method.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK answers are acted on. A cancelled screen leaves remark, addressId and the
        // pay state as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == REMARK_CODE) {
                remark = data.getExtras().getString("remark");
                remarkText.setText(remark);
            }
            if (requestCode == CHECKCODE_CODE) {
                // The verification screen returns its outcome under the extra key remark. The
                // value "1" submits the offline order; any other value does nothing.
                String reSult = data.getExtras().getString("remark");
                if (reSult.equals("1")) {
                    new commitTask().execute();
                }
            }
            if (requestCode == ADDRESS_CODE) {
                addressId = data.getExtras().getString("addressId");
                // Reloads the list so handler message 3 shows the chosen entry with current
                // details.
                new checkAddressTask().execute();
            }
        }

    }

    /**
     * Builds the cart_id parameter as comma-separated "cart_id|quantity" pairs. It reads the
     * intent's list, not the rows reloaded from the server. Example: cart ids 12 and 15 with
     * quantities 2 and 1 give ",12|2,15|1", which is trimmed to "12|2,15|1".
     */
    public String getCartId() {
        String CartId = "";
        for (int i = 0; i < dishList1.size(); i++) {
            String id = dishList1.get(i).cart_id;
            String num = String.valueOf(dishList1.get(i).DishNum);
            CartId = CartId + "," + id + "|" + num;
        }
        // Drops the leading comma. An empty list would give "" here and substring(1) would throw,
        // but onCreate already needs at least one entry.
        return CartId.substring(1);
    }

    /**
     * Opens the same confirmation popup as checking the offline box.
     */
    public void selectShowDialog() {
        showOffLineDialog();
    }

    /**
     * Replaces the popup's static handler on each call, so the answer goes to the handler set by
     * the latest call.
     */
    public void showOffLineDialog() {
        ConfimPopup cp = new ConfimPopup(mCurrentActivity,getResources().getString(R.string.takeout_offline_cancel_enjoy));
        cp.showAtLocation(mCurrentActivity.getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
        ConfimPopup.mHandler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // The answer arrives as message 1 with an isConfim string. Anything other
                        // than "yes" counts as a refusal.
                        String confirm=msg.getData().getString("isConfim");
                        if("yes".equals(confirm)){
                            // Unchecking the online box runs its listener, which ignores
                            // unchecking. The offline box is already checked, so setting it again
                            // fires nothing.
                            onLinePayCheckBox.setChecked(false);
                            onLinePayCheckBox.setEnabled(true);
                            layoutOnline.setEnabled(true);
                            getGoodsPayCheckBox.setChecked(true);
                            getGoodsPayCheckBox.setEnabled(false);
                            layoutoffline.setEnabled(false);
                            payWay = "offline";
                            // Offline payment can change the price, so the cart is priced again
                            // with paytype offline.
                            new GetOrderListTask().execute();
                        }else{
                            // Restores the online state. Only the offline box actually changes,
                            // and its listener ignores unchecking, so this neither reprices nor
                            // reopens the popup.
                            onLinePayCheckBox.setChecked(true);
                            onLinePayCheckBox.setEnabled(false);
                            layoutOnline.setEnabled(false);
                            getGoodsPayCheckBox.setChecked(false);
                            getGoodsPayCheckBox.setEnabled(true);
                            layoutoffline.setEnabled(true);
                        }
                        break;
                }
            }

        };
    }
    // 请求所有需要支付的订单列表
    class GetOrderListTask extends MyAsyncTask {

        /**
         * Pricing response, set on the worker thread and read in onPostExecute. A null result
         * leaves the screen as it is.
         */
        JSONObject json;

        @Override
        protected String doInBackground(String... params) {
            super.doInBackground(params);
            // Uses the cart_id string from the intent's list, so pricing covers the items the
            // caller passed.
            String cartId = getCartId();
            JSONParser praser = new JSONParser();
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("key", User.getUser()
                    .getToken()));
            param.add(new BasicNameValuePair("merchant_id", merchantId));
            param.add(new BasicNameValuePair("cart_id", cartId));
            param.add(new BasicNameValuePair("paytype", payWay));
            json = praser.makeHttpRequest(pUrl, "POST", param);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (json != null) {
                // Cleared before parsing, so a repeat request, such as after a pay-type switch,
                // replaces rows instead of appending to them.
                activeList.clear();
                youhuiList.clear();
                dishShopcartList.clear();
                try {
                    JSONObject datas = json.getJSONObject("datas");
                    JSONArray youhui = datas.getJSONArray("youhui");
                    for (int i = 0; i < youhui.length(); i++) {
                        JSONObject obj = youhui.getJSONObject(i);
                        Youhui yh = new Youhui();
                        // Each discount field is optional. A missing field stays at the Youhui
                        // default.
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
                        youhuiList.add(yh);
                    }

                    JSONObject merchantaObj = datas
                            .getJSONObject("merchantarr");

                    // if_offline "0" hides the offline option and its divider. Any other value
                    // leaves their visibility as it was.
                    ifOffline = merchantaObj.getString("if_offline");

                    if (ifOffline.equals("0")) {
                        lineView.setVisibility(View.GONE);
                        layoutoffline.setVisibility(View.GONE);
                    }

                    String yunfei1 = datas.getString("yunfei");
                    // Stays 0 when the response has no cart_youhui_price.
                    double order_discount = 0D;
                    if (datas.has("cart_youhui_price")) {
                        order_discount = datas.getDouble("cart_youhui_price");
                    }
                    String cartAllPrice = datas.getString("cart_list_allprice");
                    DecimalFormat df = new DecimalFormat("#0.00");
                    // The total is goods plus freight; the discount is not subtracted. Example:
                    // cart_list_allprice "25.5" and yunfei "3" give 28.5, formatted as "28.50".
                    allprice = "" + df.format(Double.valueOf(cartAllPrice) + Double.valueOf(yunfei1));
                    yunfei = "" + df.format(Double.valueOf(yunfei1));
                    discount = "" + df.format(order_discount);

                    JSONArray cartList = datas.getJSONArray("cart_list");
                    for (int i = 0; i < cartList.length(); i++) {
                        JSONObject obj = cartList.getJSONObject(i);
                        Dish item = new Dish();
                        item.buyer_id = obj.getString("buyer_id");
                        // Unit price comes from zprice here, while the cart reload reads
                        // goods_price.
                        item.goods_price = obj.getString("zprice");
                        if (obj.has("cart_id")) {
                            item.cart_id = obj.getString("cart_id");
                        }
                        item.goods_num = obj.getString("goods_num");
                        // goods_num must be an integer string. Otherwise parseInt throws and the
                        // catch below skips the rest of this response.
                        item.DishNum = Integer.parseInt(item.goods_num);
                        item.goods_id = obj.getString("goods_id");
                        item.merchant_name = obj.getString("merchant_name");
                        item.goods_name = obj.getString("goods_name");
                        item.goods_image = obj.getString("goods_image");
                        item.merchant_id = obj.getString("merchant_id");
                        item.gprice = obj.getString("gprice");
                        dishShopcartList.add(item);
                    }
                    // Sent before the activity list is parsed. If a later step fails, the button
                    // is still enabled while the price labels keep their old text.
                    handler.sendEmptyMessage(4);
                    commitListAdapter.notifyDataSetChanged();

                    JSONArray array = new JSONArray();
                    // money_activity may not be an array. In that case the activity block is
                    // hidden, unless discount entries show it again below.
                    if (datas.get("money_activity") instanceof JSONArray) {
                        array = datas.getJSONArray("money_activity");

                        for (int i = 0; i < array.length(); i++) {
                            String activeString = array.getString(i);
                            activeList.add(activeString);
                        }
                    } else {
                        activeLayout.setVisibility(View.GONE);
                    }

                    if (youhuiList.size() != 0) {
                        activeLayout.setVisibility(View.VISIBLE);
                    }

                    // A new adapter is built on each response from the freshly filled lists.
                    mActiveListView = (MyLinearLayoutForListView) findViewById(R.id.active_listview);
                    activeAdapter = new ActiveAdapter(
                            OrderCommitActivity.this, activeList, youhuiList);
                    mActiveListView.setAdapter(activeAdapter);
                    activeAdapter.notifyDataSetChanged();

                    // Shows allprice, yunfei and discount through the handler.
                    handler.sendEmptyMessage(2);
                } catch (Exception e) {
                    // Any parse error ends handling here. Lists cleared above stay partly filled
                    // or empty until the next response.
                    Log.e("tag", e.getMessage());
                }
                super.onPostExecute(s);
            }

        }

    }

    /**
     * Loads the member's address list and tells the handler which address view to show.
     */
    class checkAddressTask extends AsyncTask<String, String, String> {
        JSONObject json;

        /**
         * Runs from onStart on the thread pool and from onActivityResult on the default serial
         * executor.
         */
        @Override
        protected String doInBackground(String... params) {
            JSONParser praser = new JSONParser();
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("key", User.getUser()
                    .getToken()));
            json = praser.makeHttpRequest(urlList, "POST", param);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            // With a null response nothing changes, so hasAdd keeps its last value.
            if (json != null) {
                // Cleared first so a reload does not duplicate entries.
                adlist.clear();
                try {
                    JSONObject datas = json.getJSONObject("datas");
                    JSONArray array = new JSONArray();
                    array = datas.getJSONArray("address_list");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject data = array.getJSONObject(i);
                        Address ad = new Address();

                        // Every key read here is required. One missing key throws JSONException;
                        // the catch below prints it and no handler message is sent.
                        ad.true_name = data.getString("true_name");
                        ad.tel_phone = data.getString("tel_phone");
                        ad.sheng_name = data.getString("sheng_name");
                        ad.diqu_name = data.getString("diqu_name");
                        ad.city_name = data.getString("city_name");
                        ad.area_name = data.getString("area_name");
                        ad.address = data.getString("address");
                        ad.shengid = data.getString("shengid");
                        ad.area_id = data.getString("area_id");
                        ad.diquid = data.getString("diquid");
                        ad.is_default = data.getString("is_default");
                        ad.mob_phone = data.getString("mob_phone");
                        ad.area_info = data.getString("area_info");
                        ad.member_id = data.getString("member_id");
                        ad.city_id = data.getString("city_id");
                        ad.address_id = data.getString("address_id");

                        adlist.add(ad);
                    }
                    // With a chosen id the handler shows that entry (3). Otherwise it picks the
                    // default (1), or shows the empty state (0) when the list is empty.
                    if (!"".equals(addressId)) {
                        handler.sendEmptyMessage(3);
                    } else {
                        if (adlist.size() > 0) {
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onPostExecute(s);
            }

        }

    }

    /**
     * Submits the order, then opens payment or returns to the caller.
     */
    class commitTask extends AsyncTask<String, String, String> {
        JSONObject json;

        @Override
        protected String doInBackground(String... params) {
            String cartId = getCartId();
            JSONParser praser = new JSONParser();
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("key", User.getUser()
                    .getToken()));
            param.add(new BasicNameValuePair("merchant_id", merchantId));
            param.add(new BasicNameValuePair("cart_id", cartId));
            // addressId comes from handler message 1 or the address picker. Submission is blocked
            // while hasAdd is false.
            param.add(new BasicNameValuePair("address_id", addressId));
            param.add(new BasicNameValuePair("pay_name", payWay));
            // The remark text goes as pay_message and is empty when none was entered.
            param.add(new BasicNameValuePair("pay_message", remark));
            // Fixed order_from value, with empty delivery-time and invoice fields.
            param.add(new BasicNameValuePair("order_from", "3"));
            param.add(new BasicNameValuePair("transport_time", ""));
            param.add(new BasicNameValuePair("has_invoice", ""));
            param.add(new BasicNameValuePair("fpleixing", ""));
            param.add(new BasicNameValuePair("fptaitou", ""));
            param.add(new BasicNameValuePair("dwname", ""));
            param.add(new BasicNameValuePair("fpcontent", ""));
            json = praser.makeHttpRequest(comUrl, "POST", param);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            if (json != null) {
                Log.e("commitTaskJson", "+++" + json);
                try {
                    JSONObject datas = json.getJSONObject("datas");
                    // The server reports a rejected order under datas.error. Its text is shown and
                    // the screen stays open.
                    if (datas.has("error")) {
                        Toast.makeText(OrderCommitActivity.this,
                                datas.getString("error"), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // A missing pay_sn throws, and the empty catch below drops it, so nothing
                        // visible happens.
                        String paySn = datas.getString("pay_sn");
                        String fhtype = "1";
                        // Online: opens the payment screen with pay_sn and the displayed total,
                        // then closes this screen.
                        if ("online".equals(payWay)) {
                            Intent out = new Intent(OrderCommitActivity.this,
                                    PayWayActivity.class);
                            out.putExtra("fhtype", fhtype);
                            out.putExtra("pay_sn", paySn);
                            out.putExtra("price", allprice);
                            out.putExtra("suc", true);
                            Bundle b = new Bundle();
                            // Ten minutes in seconds: 10 * 60 = 600.
                            int timecha = 10 * 60;
                            b.putInt("timecha", timecha);
                            out.putExtras(b);
                            startActivity(out);
                            OrderCommitActivity.this.finish();
                        } else {
                            // Offline: returns RESULT_OK with key "ok" to an activity that started
                            // this one for a result.
                            Intent out = new Intent();
                            out.putExtra("key", "ok");
                            OrderCommitActivity.this.setResult(RESULT_OK, out);
                            OrderCommitActivity.this.finish();

                        }

                        // After a successful order, clears the preferences file named after the
                        // user id. The finish calls above do not stop this code from running.
                        SharedPreferences sp = OrderCommitActivity.this
                                .getSharedPreferences(User.getUser().getId(), 0);
                        SharedPreferences.Editor ed = sp.edit();
                        ed.clear();
                        ed.commit();

                    }
                } catch (Exception e) {

                }
                super.onPostExecute(s);

            }

        }

    }

    /**
     * Reloads the server cart for this merchant and starts pricing when the cart has items.
     */
    class getShopcartListAsyncTask extends AsyncTask<String, String, String> {

        private JSONObject json;

        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("merchant_id", merchantId));
            params.add(new BasicNameValuePair("key", User.getUser()
                    .getToken()));
            JSONParser jParser = new JSONParser();
            json = jParser.makeHttpRequest("https://shop.waimai.example/mobile/index.php"
                    + "?act=wm_cart&op=cart_list", "POST", params);
            // publishProgress reaches an empty onProgressUpdate, so it has no visible effect.
            publishProgress();
            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(String s) {

            // A null response leaves the screen unpriced and the commit button in its current
            // state.
            if (json != null) {
                try {
                    JSONObject datas = json.getJSONObject("datas");
                    JSONArray cart_list = datas.getJSONArray("cart_list");
                    // An empty cart skips pricing: the total shows 0 and commit is disabled.
                    if (cart_list.length() != 0) {
                        for (int i = 0; i < cart_list.length(); i++) {
                            JSONObject obj = cart_list.getJSONObject(i);
                            Dish item = new Dish();
                            item.buyer_id = obj.getString("buyer_id");
                            item.goods_price = obj.getString("goods_price");
                            item.cart_id = obj.getString("cart_id");
                            item.goods_num = obj.getString("goods_num");
                            item.DishNum = Integer.parseInt(item.goods_num);
                            item.goods_id = obj.getString("goods_id");
                            item.merchant_name = obj.getString("merchant_name");
                            item.goods_name = obj.getString("goods_name");
                            item.goods_image = obj.getString("goods_image");
                            item.merchant_id = obj.getString("merchant_id");
                            item.gprice = obj.getString("gprice");
                            // Appends to the shared list. GetOrderListTask later clears and
                            // refills it from its own response.
                            dishShopcartList.add(item);
                        }
                        // Pricing is chained here so it starts only after the cart reload.
                        new GetOrderListTask().execute();
                    } else {
                        allprice = "0";
                        allPrice.setText(allprice);
                        // It stays disabled unless a later pricing run sends handler message 4.
                        commitBtn.setEnabled(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

}
