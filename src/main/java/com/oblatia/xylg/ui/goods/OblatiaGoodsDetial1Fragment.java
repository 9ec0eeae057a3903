/*
 * Shows the detail page of one goods item, built from a JSON payload. newInstance stores the goods
 * id in the arguments, and onCreateView inflates the layout once, reads the id and binds the views
 * in initView. updateView then fills those views a single time: the image pager, prices, gift and
 * promotion blocks, limited-time purchase limits, the purchase-time notice, spec text, rating and
 * the first evaluation. A missing key makes org.json throw JSONException, and a non-numeric count
 * makes parseInt throw; either exception leaves updateView with the remaining views unfilled.
 */
package com.oblatia.xylg.ui.goods;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblatia.xylg.R;
import com.oblatia.xylg.adapter.GoodsAdapter;
import com.oblatia.xylg.common.Constant;
import com.oblatia.xylg.ui.home.OblatiaBaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * GoodsDetail
 */
public class OblatiaGoodsDetial1Fragment extends OblatiaBaseFragment implements
		View.OnClickListener {
	private static final String GOODS_ID = "goodsid";
	private View mRootView;
	private int mGoodsId;
	private View back;
	private View share;
	private View record;
	private ViewPager viewpager;
	private TextView lprice;
	private TextView mprice;
	private TextView title;
	private TextView peoplenum;
	/**
	 * Set on the first updateView call; later calls return without touching the views, so the page
	 * is never refreshed from newer data.
	 */
	private Boolean isInit = false;
	private LinearLayout info;
	private RelativeLayout selected;
	private RelativeLayout eval;
	private TextView evalnum;
	private TextView evaldeg;
	private RelativeLayout evalcon;
	private TextView evalname;
	private TextView evaltime;
	private TextView evalcontent;
	private RelativeLayout same;
	private RelativeLayout mansong;
	private JSONObject mGoodsDetail;
	private JSONObject mGoodsInfo;
	private ImageView msimage;
	private TextView msname;
	private TextView msprice;
	private TextView msname1;
	private TextView msprice1;
	private ImageView msimage1;
	private RelativeLayout xianshi;
	private TextView xsname;
	private TextView xianshiinfo;
	private RelativeLayout maisong;
	private RelativeLayout daimai;
	private TextView buytime;
	private JSONObject mGoodsDetailInfo;
	private JSONArray mGoodsEvalList;
	private JSONObject mGoodsCommonInfo;
	/**
	 * Purchase quantity bounds; updateView narrows them from the limited-time info, for example
	 * large_limit "5" makes max 5 and lower_limit "2" makes min 2.
	 */
	private int max = Integer.MAX_VALUE;
	private int min = 1;
	private TextView samename;
	private TextView specname;
	private String brandId;
	private TextView selnum;
	/**
	 * Stock from goods_storage, parsed as an int; a non-numeric value throws NumberFormatException
	 * out of updateView.
	 */
	private int store;
	/**
	 * Stays true unless the purchase-time block finds a non-empty "nobuy" value.
	 */
	private boolean isbuy = true;

	/**
	 * Passes the id through the fragment arguments, which the system keeps when it re-creates the
	 * fragment.
	 */
	public static OblatiaGoodsDetial1Fragment newInstance(int index) {
		OblatiaGoodsDetial1Fragment frag = new OblatiaGoodsDetial1Fragment();
		Bundle bundle = new Bundle();
		bundle.putInt(GOODS_ID, index);
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is cached on the fragment, so a recreated view returns the same inflated
		// tree, and initView and the id read run only once.
		if (mRootView == null) {
			mRootView = inflater.inflate(
					R.layout.layout_goods_details_1, container, false);
			Bundle bundle = this.getArguments();
			if (bundle != null) {
				mGoodsId = bundle.getInt(GOODS_ID);
			}
			initView();
		}
		return mRootView;
	}

	private void initView() {
		share = mRootView.findViewById(R.id.share);
		record = mRootView.findViewById(R.id.record);
		back = mRootView.findViewById(R.id.back);
		back.setOnClickListener(this);
		record.setOnClickListener(this);
		share.setOnClickListener(this);
		viewpager = (ViewPager) mRootView.findViewById(R.id.viewpager);
		lprice = (TextView) mRootView.findViewById(R.id.lprice);
		mprice = (TextView) mRootView.findViewById(R.id.mprice);
		title = (TextView) mRootView.findViewById(R.id.title);
		peoplenum = (TextView) mRootView.findViewById(R.id.peoplenum);
		info = (LinearLayout) mRootView.findViewById(R.id.infocon);
		info.setOnClickListener(this);
		TextView count = (TextView) mRootView.findViewById(R.id.count);
		selected = (RelativeLayout) mRootView.findViewById(R.id.selected);
		selected.setOnClickListener(this);
		eval = (RelativeLayout) mRootView.findViewById(R.id.eval);
		eval.setOnClickListener(this);
		evalnum = (TextView) mRootView.findViewById(R.id.evalnum);
		evaldeg = (TextView) mRootView.findViewById(R.id.evaldeg);
		evalcon = (RelativeLayout) mRootView.findViewById(R.id.evalcon);
		evalname = (TextView) mRootView.findViewById(R.id.evalname);
		evaltime = (TextView) mRootView.findViewById(R.id.evaltime);
		evalcontent = (TextView) mRootView.findViewById(R.id.content);
		same = (RelativeLayout) mRootView.findViewById(R.id.same);
		samename = (TextView) mRootView.findViewById(R.id.sname);
		specname = (TextView) mRootView.findViewById(R.id.specname);
		same.setOnClickListener(this);
		LinearLayout moreDetial = (LinearLayout) mRootView
				.findViewById(R.id.moredetial);
		moreDetial.setOnClickListener(this);
		mansong = (RelativeLayout) mRootView.findViewById(R.id.mansong);
		msimage = (ImageView) mRootView.findViewById(R.id.msimage);
		msname = (TextView) mRootView.findViewById(R.id.msname);
		msprice = (TextView) mRootView.findViewById(R.id.msprice);
		msimage1 = (ImageView) mRootView.findViewById(R.id.msimage1);
		msname1 = (TextView) mRootView.findViewById(R.id.msname1);
		msprice1 = (TextView) mRootView.findViewById(R.id.msprice1);
		selnum = (TextView) mRootView.findViewById(R.id.selnum);
		maisong = (RelativeLayout) mRootView.findViewById(R.id.maisong);
		xianshi = (RelativeLayout) mRootView.findViewById(R.id.xianshi);
		xianshiinfo = (TextView) mRootView.findViewById(R.id.xianshiinfo);
		xsname = (TextView) mRootView.findViewById(R.id.xsname);
		daimai = (RelativeLayout) mRootView.findViewById(R.id.daimai);
		buytime = (TextView) mRootView.findViewById(R.id.buytime);
	}

	/**
	 * Builds one ImageView per URL, each filling the pager and center-cropped, and hands the list
	 * to a GoodsAdapter; an empty array gives a pager with no pages.
	 */
	private void setViewPage(String[] images) {
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < images.length; i++) {
			ImageView image = new ImageView(mParent);
			image.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().displayImage(images[i], image,
					Constant.imageOptions);
			views.add(image);
		}
		GoodsAdapter a = new GoodsAdapter(views);
		viewpager.setAdapter(a);
	}

	@Override
	public void updateView(JSONObject rootJsonData) throws JSONException {
		// Only the first payload is applied; see isInit.
		if (!isInit) {
			isInit = true;
			mGoodsCommonInfo = rootJsonData.getJSONObject("goods_common_info");
			mGoodsDetail = rootJsonData.getJSONObject("goods_detail");
			mGoodsDetailInfo = mGoodsDetail.getJSONObject("goods_info");
			mGoodsInfo = rootJsonData.getJSONObject("goods_info");
			mGoodsEvalList = rootJsonData.getJSONArray("goodsevallist");
			String store1 = mGoodsInfo.getString("goods_storage");
			store = Integer.parseInt(store1);
			// The promotion info arrives as a string: the literal text "null" hides the block, and
			// anything else is parsed as a JSON object from which only the first rule is shown; an
			// empty rules array throws JSONException.
			String ms = mGoodsDetail.getString("mansong_info");
			if (ms.equals("null") || ms == null) {
				mansong.setVisibility(View.GONE);
			} else {
				mansong.setVisibility(View.VISIBLE);
				JSONObject jms = new JSONObject(ms);
				JSONArray jma = jms.getJSONArray("rules");
				JSONObject jmo = jma.getJSONObject(0);
				String name = jmo.getString("mansong_goods_name");
				String price = jmo.getString("price");
				String image = jmo.getString("goods_image_url");
				msname.setText(name);
				msprice.setText(price
						+ getActivity().getResources().getString(R.string.RMB));
				ImageLoader.getInstance().displayImage(image, msimage);

			}
			// The gift list is also a string re-parsed as a JSON array; an empty array hides the
			// gift row, otherwise only the first gift is shown with "X" plus its amount, e.g.
			// amount "2" shows "X2".
			String giftarray = mGoodsDetail.getString("gift_array");
			JSONArray gja = new JSONArray(giftarray);
			if (gja.length() == 0) {
				maisong.setVisibility(View.GONE);
			} else {
				maisong.setVisibility(View.VISIBLE);
				JSONObject gjo = gja.getJSONObject(0);
				String gname = gjo.getString("gift_goodsname");
				String gnum = gjo.getString("gift_amount");
				String gimage = gjo.getString("gift_goodsimage");
				msname1.setText(gname);
				msprice1.setText("X" + gnum);
				ImageLoader.getInstance().displayImage(gimage, msimage1);
			}
			Log.e("gift_array", "the gift is " + giftarray);
			Log.e("mansong", "the mansong is " + ms);
			// isNull is true for a missing key or a JSON null, so in both cases the limited-time
			// row keeps its layout state.
			if (!mGoodsDetailInfo.isNull("xianshi_info")) {
				String xj = mGoodsDetailInfo.getString("xianshi_info");
				if (xj != null) {
					xianshi.setVisibility(View.VISIBLE);
					JSONObject xsinfo = new JSONObject(xj);
					String name = xsinfo.getString("xianshi_name");
					xsname.setText(name);
					String info = "";
					String t1 = xsinfo.getString("xgtype");
					String lo = xsinfo.getString("lower_limit");
					String la = xsinfo.getString("large_limit");
					// max can only decrease here because of Math.min with its current value, while
					// min is overwritten outright.
					max = Math.min(Integer.parseInt(la), max);
					min = Integer.parseInt(lo);
					// xgtype "1" picks the string_mrmtxg wording and any other value picks
					// string_mrmdxg; both wrap lower_limit and large_limit the same way.
					if (t1.equals("1")) {
						info = getActivity().getResources().getString(
								R.string.string_zd)
								+ lo
								+ getActivity().getResources().getString(
										R.string.string_jq)
								+ getActivity().getResources().getString(
										R.string.string_mrmtxg)
								+ la
								+ getActivity().getResources().getString(
										R.string.string_j);
					} else {
						info = getActivity().getResources().getString(
								R.string.string_zd)
								+ lo
								+ getActivity().getResources().getString(
										R.string.string_jq)
								+ getActivity().getResources().getString(
										R.string.string_mrmdxg)
								+ la
								+ getActivity().getResources().getString(
										R.string.string_j);
					}
					xianshiinfo.setText(info);
				}
			}
			String isd = mGoodsCommonInfo.getString("isdaimai");
			String isb = mGoodsCommonInfo.getString("isbuy");
			// The row appears only when isdaimai is "1"; when isbuy is not "1" the time text is
			// hidden while the row stays visible, and with isdaimai other than "1" neither view is
			// changed.
			if (isd.equals("1")) {
				daimai.setVisibility(View.VISIBLE);
				if (isb.equals("1")) {
					String time = mGoodsCommonInfo.getString("buytime");
					String noisb = mGoodsCommonInfo.getString("nobuy");
					if (noisb.equals("")) {
						isbuy = true;
					} else {
						isbuy = false;
					}
					buytime.setText(getActivity().getResources().getString(
							R.string.time_symbol)
							+ time);

				} else {
					buytime.setVisibility(View.GONE);

				}
			}
			String priced = null;
			// A promotion_price key, when present, wins over goods_price for the displayed price.
			if (mGoodsInfo.has("promotion_price")) {
				priced = mGoodsInfo.getString("promotion_price");
			} else {
				priced = mGoodsInfo.getString("goods_price");
			}
			String mprice1 = mGoodsInfo.getString("goods_marketprice");
			String sellnum = mGoodsInfo.getString("goods_salenum");
			String est = mGoodsInfo.getString("evaluation_good_star");
			String estCount = mGoodsDetailInfo.getString("evaluation_count");
			String name = mGoodsInfo.getString("goods_name");
			// goods_detail info:
			String s = mGoodsDetailInfo.getString("goods_spec").trim()
					.split(":")[0];
			mGoodsInfo.getString("spec_name");
			mGoodsInfo.getString("spec_value");
			String evalnum1 = mGoodsInfo.getString("evaluation_count");
			String bname = mGoodsInfo.getString("brand_name");
			String bid = mGoodsInfo.getString("brand_id");
			brandId = bid;
			String spname = mGoodsInfo.getString("goods_spec");
			String goodsImages = rootJsonData.getString("goods_image");
			// goods_image is a comma-separated URL list; "a.jpg,b.jpg" gives two pages.
			String[] s1 = goodsImages.split(",");
			setViewPage(s1);
			title.setText(name);
			lprice.setText(getActivity().getResources().getString(R.string.RMB)
					+ priced);
			mprice.setText(getActivity().getResources()
					.getString(R.string.RMB) + mprice1);
			mprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			peoplenum.setText("(" + sellnum + ")" + getActivity().getResources().getString(R.string.buy_people));
			evalnum.setText(getActivity().getResources().getString(
					R.string.string_sppj)
					+ "(" + evalnum1 + ")");
			String acname = "";
			String ackey = "";
			// When spname is the literal text "null" the spec text is left unset; otherwise it is
			// parsed as a JSON object of spec entries.
			if (!(spname.equals("null") || spname == null)) {
				JSONObject specjson = new JSONObject(spname);
				Iterator<String> keys = specjson.keys();
				while (keys.hasNext()) {
					String k = keys.next();
					String va = specjson.getString(k) + " ";
					// Each value plus a space is prepended, so the text lists values in reverse
					// key-iteration order: keys a then b with values "red" and "L" give "L red ".
					acname = va + acname;
					Log.e("key", "the key is " + k);
					Log.e("value ", "the vlaue is " + acname);
					ackey = ackey + " " + k;

				}
				Log.e("specname", "the specname is " + spname);
				specname.setText(acname);
			}
			// With no evaluations the rating text is hidden, though it is still set below.
			if (estCount.equals("0")) {
				evaldeg.setVisibility(View.GONE);
			}
			// The good-star value is read as a whole number and scaled to a percentage, so 4 gives
			// 80 and 5 gives 100; a fractional value such as "4.5" throws NumberFormatException.
			int r = Integer.parseInt(est) * 20;
			evaldeg.setText("("
					+ r
					+ "%)"
					+ getActivity().getResources().getString(
							R.string.well_eval));
			// Only the first evaluation is shown; with none, the whole evaluation container is
			// hidden.
			if (mGoodsEvalList.length() > 0) {
				JSONObject j0 = mGoodsEvalList.getJSONObject(0);
				String uName = j0.getString("geval_frommembername");
				String time = j0.getString("geval_addtime");
				j0.getString("geval_scores");
				String content = j0.getString("geval_content");
				String aname = uName.trim();
				// mask the reviewer's name: first character followed by asterisks
				String c = aname.charAt(0) + "";
				int count = aname.length();
				// Adds one asterisk per character of the trimmed name, so "abcd" becomes "a****",
				// five characters in all; an empty trimmed name has already thrown
				// StringIndexOutOfBoundsException at charAt(0).
				for (int i = 0; i < count; i++) {
					c = c + "*";
				}
				evalname.setText(c);
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
				// geval_addtime is in seconds since the epoch, hence the factor 1000 before
				// building the Date; formatting uses the device's default time zone.
				String tm = f.format(new Date(Long.parseLong(time) * 1000));
				evaltime.setText(tm);
				evalcontent.setText(content);
			} else {
				evalcon.setVisibility(View.GONE);
			}
			// The row bound as "same" shows the brand name, while brandId keeps the brand's id.
			samename.setText(bname);
		}
	}

	@Override
	public void onClick(View v) {
	}

}
