/*
 * Shows a merchant's detail page. It inflates the layout and caches its views, then, when the
 * inherited lazy-load guard allows, a background task sends the merchant id from the host
 * activity's intent and the current user's token to the server. The JSON reply is parsed on the UI
 * thread into a fresh Merchant and a list of MerchantRule objects. The header fields, rating and
 * image are then filled in, and the rule list is bound through a RuleAdapter. The phone icon opens
 * a dialog that can dial the number held by the merchant field, so it uses whatever the last
 * parsed reply held.
 */
package com.oblatia.quamenia.mystore;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.markmao.quamenia.pullscrollview.ui.widget.StretchScrollView;
import com.oblatia.quamenia.R;
import com.oblatia.quamenia.entity.Merchant;
import com.oblatia.quamenia.entity.MerchantRule;
import com.oblatia.quamenia.entity.User;
import com.oblatia.quamenia.home.HomeFragment;
import com.oblatia.quamenia.storelist.RuleAdapter;
import com.oblatia.quamenia.util.JSONParser;
import com.oblatia.quamenia.util.MyImageLoader;
import com.oblatia.quamenia.view.MyLinearLayoutForListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantFragment extends HomeFragment{
	private StretchScrollView mScrollView;
	private ImageView mHeadImg;

	private RatingBar rtb_rating;
	private TextView txt_poi_name;
	private TextView txt_rating;
	private TextView txt_brief_notice;
	private TextView txt_avg_delivery_time;
	private TextView txt_delivery_fee;
	private TextView txt_shipment_fee;
	private TextView txt_delivery_time;
	private TextView txt_poi_address;
	private ImageView takeout_tel;
	private MyLinearLayoutForListView list_activity;
	
	/**
	 * Starts as an empty Merchant so the dialog and view updates have an object to read before any
	 * reply arrives; each successful parse in onPostExecute replaces it.
	 */
	private Merchant merchant = new Merchant();
	/**
	 * Stays one list instance that is cleared and refilled, so the adapter built over it sees the
	 * new rules.
	 */
	private List<MerchantRule> merchantRuleList = new ArrayList<MerchantRule>();
	private RuleAdapter mRuleAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void createRootView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the layout is not attached to container here; every view
		// the later updates write to is looked up once below.
		mRootView = inflater.inflate(R.layout.takeout_fragment_poi_detail, null);
		rtb_rating = (RatingBar) mRootView.findViewById(R.id.rtb_rating);
		txt_poi_name = (TextView) mRootView.findViewById(R.id.txt_poi_name);
		txt_rating = (TextView) mRootView.findViewById(R.id.txt_rating);
		txt_brief_notice = (TextView) mRootView.findViewById(R.id.txt_brief_notice);
		txt_avg_delivery_time = (TextView) mRootView.findViewById(R.id.txt_avg_delivery_time);
		txt_delivery_fee = (TextView) mRootView.findViewById(R.id.txt_delivery_fee);
		txt_shipment_fee = (TextView) mRootView.findViewById(R.id.txt_shipment_fee);
		txt_delivery_time = (TextView) mRootView.findViewById(R.id.txt_delivery_time);
		txt_poi_address = (TextView) mRootView.findViewById(R.id.txt_poi_address);
		takeout_tel = (ImageView) mRootView.findViewById(R.id.takeout_tel);
		takeout_tel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The number is read from merchant at click time, not at setup, so it reflects the
				// latest loaded data.
				showContactDialog();
			}
		});
		list_activity = (MyLinearLayoutForListView) mRootView.findViewById(R.id.list_activity);
		mScrollView = (StretchScrollView) mRootView.findViewById(R.id.layout_content);
		mHeadImg = (ImageView) mRootView.findViewById(R.id.img_poi_background);
	}

	@Override
	protected void lazyLoad() {
		// Skips loading until the view is prepared and visible, and once a load is marked done;
		// these flags come from HomeFragment.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
		// The host activity must have been started with extras holding a "merchant_id" string.
		String merchantId = getActivity().getIntent().getExtras().getString("merchant_id");
		new MerchantAsyncTask().execute(merchantId);
	}
	
	/**
	 * Builds a two-button dialog showing the merchant's phone; the positive button fires
	 * ACTION_CALL, which places the call directly rather than opening the dialer, and the negative
	 * button only dismisses.
	 */
	private void showContactDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.takeout_phone);
        builder.setMessage(merchant.getS_Tel());
        builder.setPositiveButton(R.string.takeout_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent=new Intent();
                        intent.setAction("android.intent.action.CALL");
                        // For example, an S_Tel of "12345" becomes the URI tel:12345.
                        intent.setData(Uri.parse("tel:"+merchant.getS_Tel()));
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(R.string.takeout_off,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
	}
	
	/**
	 * Copies the parsed merchant onto the header views; it must run after onPostExecute has set
	 * merchant, or it shows the empty initial object.
	 */
	private void updateStaticContent() {
		// A null evaluation becomes a rating of 0; a value such as "4.5" fills four and a half
		// stars.
		rtb_rating.setRating(Float.parseFloat(merchant.getS_Evaluate() == null?"0":merchant.getS_Evaluate()));
		txt_poi_name.setText(merchant.getMerchant_name());
		txt_rating.setText(merchant.getS_Evaluate());
		txt_brief_notice.setText(merchant.getS_Notes());
		txt_avg_delivery_time.setText(merchant.getSend_cost_time());
		txt_delivery_fee.setText(merchant.getsendprice());
		txt_shipment_fee.setText(merchant.getpsmoney());
		// Opening and closing times are joined with a hyphen, e.g. "09:00" and "21:00" show as
		// "09:00-21:00".
		txt_delivery_time.setText(merchant.getS_BusTime() + "-" + merchant.getS_EndTime());
		txt_poi_address.setText(merchant.getS_Address());
		MyImageLoader.displayImage(merchant.getS_Image(), mHeadImg);
	}
	
	
	/**
	 * doInBackground only fetches and keeps the reply in the json field; onPostExecute, which runs
	 * on the UI thread, does all parsing and view updates, since views may only be touched there.
	 */
	class MerchantAsyncTask extends AsyncTask<String, String, String>{
		private JSONObject json;
		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// args[0] is the merchant id passed to execute by lazyLoad.
			params.add(new BasicNameValuePair("merchant_id", args[0]));
			params.add(new BasicNameValuePair("key", 
					User.getUser().getToken()));
			JSONParser jsonParser = new JSONParser();
			json = jsonParser.makeHttpRequest("https://shop.example/mobile/index.php?act=wm_merchant&op=view_merchant_detail",
					"POST", params);
			// The return value is unused; onPostExecute reads the json field instead.
			return null;
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			
		}
		
		@Override
		protected void onPostExecute(String result) {
			// A null reply, e.g. from a failed request, leaves the screen unchanged.
			if(json != null){
				try {
					JSONObject data = json.getJSONObject("datas");
					// A fresh Merchant each time keeps fields from an earlier reply from carrying
					// over.
					merchant = new Merchant();
					String sendprice = data.getString("sendprice");
					merchant.setsendprice(sendprice);
					// The detail block is read only when the server sends it as an array; any
					// other shape is skipped and the merchant keeps only sendprice.
					if(data.get("view_merchant_detail") instanceof JSONArray){
						JSONArray view_merchant_detail = 
								data.getJSONArray("view_merchant_detail");
						if(view_merchant_detail != null && view_merchant_detail.length()>0)
						{
							// Every element writes into the same merchant, so with several entries
							// the last one's values win.
							for (int j = 0; j < view_merchant_detail.length(); j++) 
							{
								JSONObject datas = view_merchant_detail.getJSONObject(j);
								String merchant_id= datas.getString("S_id");
								String merchant_name = datas.getString("S_Name");
								String S_Address = datas.getString("S_Address");
								String S_User = datas.getString("S_User");
								String S_Tel = datas.getString("S_Tel");
								String S_Class = datas.getString("S_Class");
								String S_Image = datas.getString("S_Image");
								String S_BusTime = datas.getString("S_BusTime");
								String S_EndTime = datas.getString("S_EndTime");
								String if_booking = datas.getString("if_booking");
								String S_Notes = datas.getString("S_Notes");
								String S_Infos = datas.getString("S_Infos");
								// The server can send the literal string "null" for an unrated
								// merchant; it is stored as "0" so the rating bar can parse it.
								String evaluate = "null".equals(datas.getString("S_Evaluate"))?"0":datas.getString("S_Evaluate");
								String merchant_collect = datas.getString("merchant_collect");
								String S_Auth = datas.getString("S_Auth");
								String send_type = datas.getString("send_type");
								String carriage = datas.getString("carriage");
								String if_offline = datas.getString("if_offline");
								String if_online = datas.getString("if_online");
								String if_bill = datas.getString("if_bill");
								String S_State = datas.getString("S_State");
								String Send_cost_time = datas.getString("Send_cost_time");
								String Sell_num = datas.getString("Sell_num");
								String See_num = datas.getString("See_num");
								String psmoney = datas.getString("psmoney");
								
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
								merchant.setS_Evaluate(evaluate);
								merchant.setS_Image(S_Image);
								merchant.setS_Infos(S_Infos);
								merchant.setS_Notes(S_Notes);
								merchant.setS_State(S_State);
								merchant.setS_Tel(S_Tel);
								merchant.setS_User(S_User);
								merchant.setSee_num(See_num);
								merchant.setSell_num(Sell_num);
								merchant.setSend_cost_time(Send_cost_time);
								merchant.setSend_type(send_type);
								merchant.setpsmoney(psmoney);
							}
						}
					}
					// getJSONArray throws JSONException when "view_activity_rule" is absent or not
					// an array, which jumps to the catch and skips every view update below.
					JSONArray merchantRules = data.getJSONArray("view_activity_rule");
					List<MerchantRule> gList = new ArrayList<MerchantRule>();
					// The rule list is set on merchant only when at least one rule arrives; with
					// an empty array the new Merchant keeps the list it was constructed with.
					if(merchantRules.length()>0){
						for (int i = 0; i < merchantRules.length(); i++) 
						{
							JSONObject mrJson = merchantRules.getJSONObject(i);
							String rule_id = mrJson.getString("rule_id");
							String activity_id = mrJson.getString("activity_id");
							String merchant_id = mrJson.getString("merchant_id");
							String rule_name = mrJson.getString("rule_name");
							String rule_type = mrJson.getString("rule_type");
							String rule_obj = mrJson.getString("rule_obj");
							String favorable_type = mrJson.getString("favorable_type");
							String favorable_obj = mrJson.getString("favorable_obj");
							String favorable_last = mrJson.getString("favorable_last");
							String limit_type = mrJson.getString("limit_type");
							String limit_minimun = mrJson.getString("limit_minimun");
							String limit_maximun = mrJson.getString("limit_maximun");
							String limit_start_time = mrJson.getString("limit_start_time");
							String limit_end_time = mrJson.getString("limit_end_time");
							String remark = mrJson.getString("remark");
							String open_flg = mrJson.getString("open_flg");
							String add_time = mrJson.getString("add_time");
							String add_user = mrJson.getString("add_user");
							
							MerchantRule merchantRule = new MerchantRule();
							merchantRule.setActivity_id(activity_id);
							merchantRule.setAdd_time(add_time);
							merchantRule.setAdd_user(add_user);
							merchantRule.setFavorable_last(favorable_last);
							merchantRule.setFavorable_obj(favorable_obj);
							merchantRule.setFavorable_type(favorable_type);
							merchantRule.setLimit_end_time(limit_end_time);
							merchantRule.setLimit_maximun(limit_maximun);
							merchantRule.setLimit_minimun(limit_minimun);
							merchantRule.setLimit_start_time(limit_start_time);
							merchantRule.setLimit_type(limit_type);
							merchantRule.setMerchant_id(merchant_id);
							merchantRule.setOpen_flg(open_flg);
							merchantRule.setRemark(remark);
							merchantRule.setRule_id(rule_id);
							merchantRule.setRule_name(rule_name);
							merchantRule.setRule_obj(rule_obj);
							merchantRule.setRule_type(rule_type);
							
							gList.add(merchantRule);
						}
						merchant.setMerchantRuleList(gList);
					}
					
					merchantRuleList.clear();
					merchantRuleList.addAll(merchant.getMerchantRuleList());
					updateStaticContent();
					// A new adapter is created on every successful load and handed to the list
					// layout.
					mRuleAdapter = new RuleAdapter(getActivity(), 
							merchantRuleList);
					list_activity.setAdapter(mRuleAdapter);
					mRuleAdapter.notifyDataSetChanged();
					// Returns the stretch scroll view to the top once the new content is in place.
					mScrollView.scrollTo(0, 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
