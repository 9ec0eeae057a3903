/*
 * Binds each collected merchant in the given list to a row showing its image, badges, star rating,
 * sales, fees and open or resting state, and lets the user remove a merchant from the collection.
 * The delete button starts a background POST with the user's token and the merchant id, and at
 * once calls the activity's updateData with the row position, so the list change does not wait for
 * the server. When the reply's datas is "1" and the list has become empty, the activity's initList
 * is called. The list is held by reference, so changes the activity makes to it reach getCount and
 * getView.
 */
package com.oblatia.quamenia.my;

import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblatia.quamenia.R;
import com.oblatia.quamenia.entity.Merchant;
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
import org.json.JSONException;
import org.json.JSONObject;

public class CollectAdapter extends BaseAdapter {

	private OblatiaCollectActivity activity;
	private List<Merchant> merchantList;
	/**
	 * These view fields are reassigned on every getView call, so afterwards they point into the
	 * most recently built row, not into any particular one.
	 */
	private TextView name;// 商铺名称
	private TextView songtime;// 送达时间
	private DiamondsImageView image;// 图片
	private ImageView star1;// 星星
	private ImageView star2;// 星星
	private ImageView star3;// 星星
	private ImageView star4;// 星星
	private ImageView star5;// 星星
	private TextView xssum;// 销售数量-月
	private TextView qsprice;// 配送费
	private TextView sendPriceTv;// 起送价格
	private ImageView imagefu;// 是否在线付款
	private ImageView imageren;// 是否认证
	private ImageView imagepiao;// 是否开据发票
	/**
	 * Endpoint that DelCollect posts the token and merchant_id to.
	 */
	private static final String durl = "https://shop.example/mobile/index.php?act=wm_member&op=collect_cancle";

	private LinearLayout xxz;// 休息中
	private LinearLayout yyz;// 营业中
	private ImageButton delete;// 删除商铺收藏
	private ImageView zheizhao;
	private LinearLayout activelistline;

	private MyListView activeList;

	private RuleAdapter ruleAdapter;

	public CollectAdapter(OblatiaCollectActivity context,
			List<Merchant> goodsList) {
		this.activity = context;
		this.merchantList = goodsList;
	}

	@Override
	public int getCount() {
		return merchantList.size();
	}

	@Override
	public Object getItem(int position) {
		return merchantList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated from the layout on each call and filled from the merchant at this
		// position.
		LayoutInflater factory = LayoutInflater.from(activity);
		View v = factory.inflate(
				R.layout.takeout_layout_collect_item, null);
		final Merchant merchant = merchantList.get(position);
		final int pos = position;

		// 自定义控件
		image = (DiamondsImageView) v.findViewById(R.id.image);
		sendPriceTv = (TextView) v.findViewById(R.id.send_price);

		ImageLoader.getInstance().displayImage(merchant.getS_Image(), image,
				Constant.imageOptions);

		imagefu = (ImageView) v.findViewById(R.id.imagefu);
		imageren = (ImageView) v.findViewById(R.id.imageren);
		imagepiao = (ImageView) v.findViewById(R.id.imagepiao);

		// Each badge is hidden only when its flag is exactly "0"; any other value, null included,
		// shows it.
		if ("0".equals(merchant.getIf_online())) {
			imagefu.setVisibility(View.GONE);
		} else {
			imagefu.setVisibility(View.VISIBLE);
		}
		if ("0".equals(merchant.getS_Auth())) {
			imageren.setVisibility(View.GONE);
		} else {
			imageren.setVisibility(View.VISIBLE);
		}
		if ("0".equals(merchant.getIf_bill())) {
			imagepiao.setVisibility(View.GONE);
		} else {
			imagepiao.setVisibility(View.VISIBLE);
		}

		name = (TextView) v.findViewById(R.id.name);
		name.setText(merchant.getMerchant_name());
		// 商铺星星数设置
		/**
		 * 用层叠加星星，根据星星数显示指定的星星个数。
		 * 
		 * */
		String S_Evaluate = merchant.getS_Evaluate();
		star1 = (ImageView) v.findViewById(R.id.star1);
		star2 = (ImageView) v.findViewById(R.id.star2);
		star3 = (ImageView) v.findViewById(R.id.star3);
		star4 = (ImageView) v.findViewById(R.id.star4);
		star5 = (ImageView) v.findViewById(R.id.star5);

		// All five stars are made visible first and then hidden from star1 upward, so S_Evaluate
		// "3" hides star1 and star2 and leaves three; a value outside "0" to "4", such as "5" or
		// null, keeps all five.
		star5.setVisibility(View.VISIBLE);
		star4.setVisibility(View.VISIBLE);
		star3.setVisibility(View.VISIBLE);
		star2.setVisibility(View.VISIBLE);
		star1.setVisibility(View.VISIBLE);

		if ("4".equals(S_Evaluate)) {
			star1.setVisibility(View.GONE);
		} else if ("3".equals(S_Evaluate)) {
			star1.setVisibility(View.GONE);
			star2.setVisibility(View.GONE);
		} else if ("2".equals(S_Evaluate)) {
			star1.setVisibility(View.GONE);
			star2.setVisibility(View.GONE);
			star3.setVisibility(View.GONE);
		} else if ("1".equals(S_Evaluate)) {
			star1.setVisibility(View.GONE);
			star2.setVisibility(View.GONE);
			star3.setVisibility(View.GONE);
			star4.setVisibility(View.GONE);
		} else if ("0".equals(S_Evaluate)) {
			star5.setVisibility(View.GONE);
			star4.setVisibility(View.GONE);
			star3.setVisibility(View.GONE);
			star2.setVisibility(View.GONE);
			star1.setVisibility(View.GONE);
		}

		xssum = (TextView) v.findViewById(R.id.xssum);
		xssum.setText(activity.getResources().getString(
				R.string.merchant_ysd, merchant.getSell_num()));
		qsprice = (TextView) v.findViewById(R.id.qsprice);
		String mon = merchant.getPsmoney();
		String sendPrice = merchant.getsendprice();
		// An empty or literal "null" delivery fee is shown as 0.
		if ("".equals(mon) || "null".equals(mon)) {
			mon = "0";
		}
		// sendPrice also falls back to 0 when it is null; it is appended to the send_price label
		// rather than formatted into it.
		if ("null".equals(sendPrice) || "".equals(sendPrice) || sendPrice == null) {
			sendPrice = "0";
		}
		sendPriceTv.setText(activity.getResources().getString(R.string.send_price)+sendPrice);
		qsprice.setText(activity.getResources().getString(
				R.string.takeout_poi_shipment_fee2, mon));
		songtime = (TextView) v.findViewById(R.id.songtime);
		songtime.setText(activity.getResources().getString(R.string.merchant_fzsd,
				merchant.getSend_cost_time()));
		xxz = (LinearLayout) v.findViewById(R.id.xxz);
		yyz = (LinearLayout) v.findViewById(R.id.yyz);
		activelistline = (LinearLayout) v
				.findViewById(R.id.activelistline);
		
		String S_State = merchant.getIsclose();

		zheizhao = (ImageView) v.findViewById(R.id.zheizhao);
		
		activeList = (MyListView) v.findViewById(R.id.activelist);
		// Only an isclose of "0" counts as resting, which shows the resting block and the cover
		// image and hides the offers line; any other value is treated as open.
		if ("0".equals(S_State)) {// 休息中
			xxz.setVisibility(View.VISIBLE);
			yyz.setVisibility(View.GONE);
			activelistline.setVisibility(View.GONE);
			zheizhao.setVisibility(View.VISIBLE);
		} else {// 营业中

			yyz.setVisibility(View.VISIBLE);
			xxz.setVisibility(View.GONE);
			zheizhao.setVisibility(View.GONE);
			//适配
			ruleAdapter = new RuleAdapter(activity, merchant.getMerchantRuleList());
			activeList.setAdapter(ruleAdapter);
			//根据是否有优惠活动决定layout是否显示
			if (merchant.getMerchantRuleList().size() > 0) {
				activelistline.setVisibility(View.VISIBLE);
			} else {
				activelistline.setVisibility(View.GONE);
			}
		}

		delete = (ImageButton) v.findViewById(R.id.delete);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The server request and the activity's update for pos start together; the update
				// does not wait for the POST result.
				asynDelete(merchant.getMerchant_id(), pos);
				activity.updateData(pos);
			}
		});

		return v;
	}

	// 删除商铺收藏
	public void asynDelete(String goodsId, int position) {
		DelCollect mDelCollect = new DelCollect();
		mDelCollect.execute(new String[] { goodsId, String.valueOf(position) });
	}

	class DelCollect extends AsyncTask<String, String, String> {
		/**
		 * Written on the background thread and read in onPostExecute; null when the request gave
		 * no object.
		 */
		private JSONObject json;

		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> urlParams = new ArrayList<NameValuePair>();

			urlParams.add(new BasicNameValuePair("key", User.getUser().getToken()));
			urlParams.add(new BasicNameValuePair("merchant_id", params[0]));
			JSONParser jsonParser = new JSONParser();
			json = jsonParser.makeHttpRequest(durl, "POST", urlParams);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (json == null) {
				Log.e("delcollect", "the return info is null");
			} else {
				Log.e("delcollect", "the return info is " + json);
				try {
					// getString throws when datas is absent, which is caught and printed; only
					// "1", in any case, goes on, and initList then runs only if the list is
					// already empty, as after removing the last collected merchant.
					final String resultStr = json.getString("datas");
					if ("1".equalsIgnoreCase(resultStr)) {
						if (merchantList.size() == 0) {
							activity.initList();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}
}
