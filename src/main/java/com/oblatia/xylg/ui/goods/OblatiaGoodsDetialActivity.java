/*
 * Shows one product's detail screen. onCreate reads the product id from the intent, finds every
 * view, then starts GetGoodsDetialTask; its result fills the first page (images, prices,
 * promotions, gifts, spec dialog, first review), then the second page (HTML body, attribute rows,
 * paged reviews), then the cart button. The AsyncTask inner classes read and write the activity's
 * fields (mGoodsId, currentPage, hasMore, store, max, min) and post their results into views on
 * the UI thread. Favorite state is checked on each start for logged-in users and toggled by add
 * and cancel tasks. Adding to the cart flies a bubble to the cart icon, then refreshes the shared
 * cart count in ActivityHolder.num.
 */
package com.oblatia.xylg.ui.goods;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.mingle.pulltonextlayout.OnItemSelectListener;
import com.mingle.pulltonextlayout.PullToNextAdapter;
import com.mingle.pulltonextlayout.PullToNextLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.LinePageIndicator;
import com.oblatia.xylg.R;
import com.oblatia.xylg.adapter.EvalAdaper;
import com.oblatia.xylg.adapter.GoodsAdapter;
import com.oblatia.xylg.adapter.ImageAdapter;
import com.oblatia.xylg.common.Constant;
import com.oblatia.xylg.entity.Evaluation;
import com.oblatia.xylg.entity.Gift;
import com.oblatia.xylg.entity.HGoods;
import com.oblatia.xylg.entity.SpecItem;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;
import com.oblatia.xylg.ui.home.OblatiaHomeActivity;
import com.oblatia.xylg.ui.members.OblatiaMembersLoginActivity;
import com.oblatia.xylg.ui.view.AutoListView;
import com.oblatia.xylg.ui.view.BadgeView;
import com.oblatia.xylg.ui.view.MyListView;
import com.oblatia.xylg.ui.view.MySwitchView;
import com.oblatia.xylg.ui.view.SpecDialog;
import com.oblatia.xylg.utils.ActivityHolder;
import com.oblatia.xylg.utils.DataHelper;
import com.oblatia.xylg.utils.HistoryHolder;
import com.oblatia.xylg.utils.JSONParser;
import com.oblatia.xylg.utils.MyAsyncTask;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OblatiaGoodsDetialActivity extends OblatiaBaseActivity
        implements View.OnClickListener {
    /**
     * Favorite-add endpoint; AddCollect posts the user token and goods_id to it.
     */
    private static String addurl = "http://store.example/mobile/index.php?act=member_favorites&op=favorites_add";
    /**
     * Review-list endpoint; GetHasMore and GetEvalList append curpage and goods_id to it at
     * request time.
     */
    private static final String evalurl = "http://store.example/mobile/index.php?act=goods&op=comments_list&page=10";
    /**
     * Favorite-removal endpoint; CancelCollect sends the product id under the fav_id parameter,
     * not goods_id.
     */
    private static String cancelurl = "http://store.example/mobile/index.php?act=member_favorites&op=favorites_del";
    private View back;
    private View share;
    private View record;

    private TextView collect;
    private TextView addShoppingCar;
    /**
     * The "datas" object of the latest goods-detail response. Each GetGoodsDetialTask result
     * replaces it, and both update methods read from it.
     */
    private JSONObject rootJsonData;
    /**
     * Created by initGoodsDetialFragments. updateView hands each of the two pages rootJsonData
     * when that page is selected.
     */
    private OblatiaGoodsDetial1Fragment mOblatiaGoodsDetial1Fragment;
    private OblatiaGoodsDetial2Fragment mOblatiaGoodsDetial2Fragment;
    public PullToNextLayout pullToNextLayout;
    private ArrayList<Fragment> fragmentList;
    // detail 1
    private ViewPager viewpager;
    private TextView lprice;
    private TextView mprice;
    private TextView title;
    private TextView peoplenum;
    private LinearLayout info;
    private RelativeLayout selected;
    private RelativeLayout eval;
    private TextView evalnum;
    private TextView evaldeg;
    private ImageView evalimage;
    private RelativeLayout evalcon;
    private TextView evalname;
    private TextView evaltime;
    private TextView evalcontent;
    private RelativeLayout same;
    private TextView samename;
    private RelativeLayout mansong;
    private ImageView msimage;
    private ImageView msimage1;
    private TextView msname;
    private TextView msname1;
    private TextView msprice;
    private TextView msprice1;
    /**
     * The top-level "goods_info" object. It supplies prices, stock, sale state, spec and brand
     * fields.
     */
    private JSONObject mGoodsInfo;
    private TextView selnum;
    private RelativeLayout maisong;
    private TextView btext;
    private TextView specname;
    private RelativeLayout xianshi;
    private TextView xianshiinfo;
    private TextView xsname;
    private RelativeLayout daimai;
    private TextView buytime;
    /**
     * The "goods_detail" object, holding promotion strings (mansong_info, gift_array) and
     * spec_list; its nested goods_info becomes mGoodsDetailInfo.
     */
    private JSONObject mGoodsDetail;
    private JSONObject mGoodsDetailInfo;
    private JSONObject mGoodsCommonInfo;
    /**
     * Taken from goods_detail.goods_info; the value "1" makes setShopButton disable the cart
     * button.
     */
    private String iszping;
    /**
     * Starts as the intent's id, then is overwritten by the server's goods_id in
     * updateDetail1View. Later favorite, cart and review requests use that value.
     */
    private String mGoodsId;
    private MyListView giftlistview;
    /**
     * The most recent transparent layer created by setAnim; it is reassigned on every cart
     * animation.
     */
    private ViewGroup anim_mask_layout;
    private ImageView buyImg;
    private String mGoodsName;
    private String mGoodsPrice;
    private TextView count;
    private MySwitchView mPullView;
    private ImageView shop;
    private JSONArray mGoodsEvalList;
    private WebView webview;
    private ListView imageList;
    private TabHost mTabHost;
    /**
     * titles and ids run in parallel by tab index. views is only used for its length of 3, so
     * index 2 is the review tab that evalview points to.
     */
    int[] titles = {R.string.good_picture, R.string.good_spec,
            R.string.good_eval,};
    View[] views = new View[3];
    int[] ids = {R.id.view1, R.id.view2, R.id.view3};
    private LinearLayout goodsspec;
    private View evalview;
    private AutoListView evalList;
    /**
     * Backing list shared with mEvalAdaper. initEvalList clears it and updateEvalList appends each
     * page to it.
     */
    private List<Evaluation> eList = new ArrayList<Evaluation>();
    private EvalAdaper mEvalAdaper;
    private SpecDialog mDialog;
    /**
     * Server flag saying whether another review page exists; loadMore fetches only while it is
     * true.
     */
    private boolean hasMore;
    private View mRootView;
    /**
     * max and min are the purchase quantity limits given to the spec dialog. They are reset on
     * each detail load, narrowed by a limited-time promotion and clamped to stock.
     */
    private int max = Integer.MAX_VALUE;
    private int min = 1;
    private String goods_state;
    private FrameLayout headerlayout;
    private String brandId;
    /**
     * True when the first review page came back empty; passed to setLoadFull together with
     * hasMore.
     */
    private boolean isZero;
    /**
     * Null until CheckCollect answers. onClick treats null as not collected because it tests
     * Boolean.TRUE.equals.
     */
    private Boolean isCollected;
    /**
     * Read from the "isgift" extra, default false. When true, setShopButton blocks buying unless
     * stock or the time window blocks it first.
     */
    private Boolean isGift;
    /**
     * Stock parsed from goods_storage. It caps max and is compared against min to decide whether
     * buying is possible.
     */
    private int store;
    /**
     * Set only when both isdaimai and isbuy are "1": false when "nobuy" is non-empty. Otherwise it
     * keeps its previous value, which starts as true.
     */
    private boolean isbuy = true;
    /**
     * Badge attached to the cart icon; initView only styles it.
     */
    private BadgeView buyNumView;

    /**
     * Favorite-check endpoint used by CheckCollect.
     */
    private String turl = "http://store.example/mobile/index.php?act=member_favorites&op=check_fav";

    /**
     * The root is inflated by hand so that findViewById on mRootView works for everything built in
     * initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootView = mLayoutInflater.inflate(R.layout.layout_goods_details, null);
        mPullView = (MySwitchView) mRootView.findViewById(R.id.switchview);
        setContentView(mRootView);
        // The header is shown only while page 0 of the switch view is on screen and is hidden on
        // the detail page.
        mPullView.seOnViewSwitchListener(new MySwitchView.OnViewSwitchListener() {

            @Override
            public void onSwicth(int index) {
                if (index == 0) {
                    headerlayout.setVisibility(View.VISIBLE);
                } else {
                    headerlayout.setVisibility(View.GONE);
                }
            }
        });
        // Requires extras with an "id" string. getExtras returning null would throw here.
        Intent i = getIntent();
        mGoodsId = i.getExtras().getString("id");
        isGift = i.getExtras().getBoolean("isgift", false);
        // initView must run before the task starts, because the task's onPostExecute writes into
        // the views that initView finds.
        initView();
        this.getGoodsDetails();
    }

    /**
     * Refreshes the cart badge from ActivityHolder.num whenever the screen returns to the front,
     * so a count changed elsewhere is shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setCartGoodsNum();
    }

    /**
     * The activity and its views are reused. setIntent keeps getIntent current, and the new id
     * triggers a full reload that also resets the review list.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mGoodsId = intent.getExtras().getString("id");
        isGift = intent.getExtras().getBoolean("isgift", false);
        this.getGoodsDetails();
    }

    /**
     * Runs on every start, and only for logged-in users. Otherwise the collect button keeps
     * whatever look it already had.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (User.getUser().isLogin()) {
            CheckCollect t = new CheckCollect();
            t.execute();
        }
    }

    /**
     * While the detail page (index 1) is showing, any key switches back to page 0 and the event is
     * reported as consumed. Otherwise the default handling applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (mPullView.getCurrentViewIndex() == 1) {
            mPullView.switchView(0);
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * The badge is hidden when the user is logged out or when the shared count is the text "null"
     * or "0".
     */
    private void setCartGoodsNum() {
        TextView count = (TextView) mRootView.findViewById(R.id.count);
        if (User.getUser().isLogin()) {
            if (("null").equals(ActivityHolder.num)
                    || ActivityHolder.num.equals("0")) {
                count.setVisibility(View.INVISIBLE);
            } else {
                count.setVisibility(View.VISIBLE);
                count.setText(ActivityHolder.num);
            }
        } else {
            count.setVisibility(View.INVISIBLE);
        }
        // The text is set in every branch, so the badge holds the current value whenever it is
        // shown later.
        count.setText(ActivityHolder.num);
    }

    private void initView() {
        headerlayout = (FrameLayout) mRootView.findViewById(R.id.headerlayout);
        collect = (TextView) mRootView.findViewById(R.id.collect);
        shop = (ImageView) mRootView.findViewById(R.id.shop);
        buyNumView = new BadgeView(this, shop);
        buyNumView.setTextColor(Color.WHITE);
        buyNumView.setBackgroundColor(Color.RED);
        buyNumView.setTextSize(12);
        shop.setOnClickListener(this);
        collect.setOnClickListener(this);
        addShoppingCar = (TextView) mRootView.findViewById(R.id.addshopping);
        addShoppingCar.setOnClickListener(this);
        count = (TextView) mRootView.findViewById(R.id.count);
        initGoodsDetial1();
        initGoodsDetial2();
    }

    /**
     * The product is appended to the in-memory history and stored through the ORMLite Dao only
     * when no entry with the same id exists; duplicates are skipped entirely. A SQLException is
     * only logged, and the in-memory entry stays.
     */
    private void addToHistoty(HGoods goods) {
        boolean issame = false;
        for (HGoods g : HistoryHolder.hList) {
            if (g.getId().equals(goods.getId())) {
                issame = true;
            }
        }
        if (!issame) {
            HistoryHolder.hList.add(goods);
            DataHelper helper = null;
            try {
                Dao<HGoods, String> dao = null;
                helper = DataHelper.getHelper(this);
                dao = helper.getDao(HGoods.class);
                dao.create(goods);
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Finds the first page's views. Every clickable one is routed to this activity's onClick.
     */
    private void initGoodsDetial1() {
        share = mRootView.findViewById(R.id.share);
        record = mRootView.findViewById(R.id.record);
        back = mRootView.findViewById(R.id.back);
        back.setOnClickListener(OblatiaGoodsDetialActivity.this);

        record.setOnClickListener(OblatiaGoodsDetialActivity.this);
        share.setOnClickListener(OblatiaGoodsDetialActivity.this);
        viewpager = (ViewPager) mRootView.findViewById(R.id.viewpager);
        lprice = (TextView) mRootView.findViewById(R.id.lprice);
        mprice = (TextView) mRootView.findViewById(R.id.mprice);
        title = (TextView) mRootView.findViewById(R.id.title);
        peoplenum = (TextView) mRootView.findViewById(R.id.peoplenum);
        info = (LinearLayout) mRootView.findViewById(R.id.infocon);
        info.setOnClickListener(OblatiaGoodsDetialActivity.this);
        setCartGoodsNum();
        selected = (RelativeLayout) mRootView.findViewById(R.id.selected);
        selected.setOnClickListener(OblatiaGoodsDetialActivity.this);
        eval = (RelativeLayout) mRootView.findViewById(R.id.eval);
        eval.setOnClickListener(OblatiaGoodsDetialActivity.this);
        evalnum = (TextView) mRootView.findViewById(R.id.evalnum);
        evaldeg = (TextView) mRootView.findViewById(R.id.evaldeg);
        evalimage = (ImageView) mRootView.findViewById(R.id.evalimage);
        evalcon = (RelativeLayout) mRootView.findViewById(R.id.evalcon);
        evalname = (TextView) mRootView.findViewById(R.id.evalname);
        evaltime = (TextView) mRootView.findViewById(R.id.evaltime);
        evalcontent = (TextView) mRootView.findViewById(R.id.content);
        same = (RelativeLayout) mRootView.findViewById(R.id.same);
        samename = (TextView) mRootView.findViewById(R.id.sname);
        specname = (TextView) mRootView.findViewById(R.id.specname);
        same.setOnClickListener(OblatiaGoodsDetialActivity.this);
        LinearLayout moreDetial = (LinearLayout) mRootView
                .findViewById(R.id.moredetial);
        moreDetial.setOnClickListener(OblatiaGoodsDetialActivity.this);
        mansong = (RelativeLayout) mRootView.findViewById(R.id.mansong);
        msimage = (ImageView) mRootView.findViewById(R.id.msimage);
        msname = (TextView) mRootView.findViewById(R.id.msname);
        msprice = (TextView) mRootView.findViewById(R.id.msprice);
        selnum = (TextView) mRootView.findViewById(R.id.selnum);
        maisong = (RelativeLayout) mRootView.findViewById(R.id.maisong);
        btext = (TextView) mRootView.findViewById(R.id.giftnumtext);
        xianshi = (RelativeLayout) mRootView.findViewById(R.id.xianshi);
        xianshiinfo = (TextView) mRootView.findViewById(R.id.xianshiinfo);
        xsname = (TextView) mRootView.findViewById(R.id.xsname);
        daimai = (RelativeLayout) mRootView.findViewById(R.id.daimai);
        buytime = (TextView) mRootView.findViewById(R.id.buytime);
        giftlistview = (MyListView) mRootView.findViewById(R.id.giftlistview);
    }

    /**
     * Requires rootJsonData. Any missing key throws JSONException, which stops this method and, in
     * the caller, also skips updateDetail2View and setShopButton. A non-numeric goods_storage
     * raises NumberFormatException, which is not a JSONException.
     */
    @SuppressLint("NewApi")
    private void updateDetail1View() throws JSONException {
        mGoodsCommonInfo = rootJsonData.getJSONObject("goods_common_info");
        mGoodsDetail = rootJsonData.getJSONObject("goods_detail");
        mGoodsDetailInfo = mGoodsDetail.getJSONObject("goods_info");
        mGoodsInfo = rootJsonData.getJSONObject("goods_info");
        mGoodsEvalList = rootJsonData.getJSONArray("goodsevallist");
        String store1 = mGoodsInfo.getString("goods_storage");
        store = Integer.parseInt(store1);
        // From here on, mGoodsId is the server's id. The spec item, the history entry and later
        // requests all use it.
        mGoodsId = mGoodsInfo.getString("goods_id");
        iszping = mGoodsDetailInfo.getString("iszping");

        // mansong_info arrives as a string. The literal "null" hides the section; any other value
        // is parsed as an object with a "rules" array.
        String ms = mGoodsDetail.getString("mansong_info");
        if (ms.equals("null") || ms == null) {

            mansong.setVisibility(View.GONE);
        } else {
            mansong.setVisibility(View.VISIBLE);
            JSONObject jms = new JSONObject(ms);
            JSONArray jma = jms.getJSONArray("rules");

            // Only the first rule is displayed. An empty rules array throws, and the rest of the
            // page is then not filled.
            JSONObject jmo = jma.getJSONObject(0);
            String name = jmo.getString("mansong_goods_name");
            String price = jmo.getString("price");
            String image = jmo.getString("goods_image_url");
            msname.setText(name);
            msprice.setText(getResources().getString(R.string.RMB) + price);
            ImageLoader.getInstance().displayImage(image, msimage);
        }

        // gift_array is itself JSON text holding an array. A non-empty array shows the gift
        // section with one Gift per element.
        String giftarray = mGoodsDetail.getString("gift_array");
        JSONArray gja = new JSONArray(giftarray);
        String gift_num = mGoodsInfo.getString("gift_num");
        String gift_way = mGoodsInfo.getString("gift_way");
        if (gja.length() != 0) {
            maisong.setVisibility(View.VISIBLE);
            // A gift_way of "0" formats ms_gift_money with the fixed number 100. Any other way
            // formats ms_giftnum with gift_num.
            if ("0".equalsIgnoreCase(gift_way)) {
                btext.setText(String.format(
                        getResources().getString(R.string.ms_gift_money), 100));
            } else {
                btext.setText(String.format(
                        getResources().getString(R.string.ms_giftnum), gift_num));
            }
            List<Gift> giftList = new ArrayList<Gift>();
            // Each element needs all five keys; a missing one throws and aborts the whole update.
            for (int index = 0; index < gja.length(); index++) {
                JSONObject gjo = gja.getJSONObject(index);
                String gname = gjo.getString("gift_goodsname");
                String gnum = gjo.getString("gift_amount");
                String gimage = gjo.getString("gift_goodsimage");
                String goods_id = gjo.getString("gift_goodsid");
                String goods_storage = gjo.getString("kucun");
                Gift gift = new Gift();
                gift.setGoodsName(gname);
                gift.setNum(gnum);
                gift.setGiftImage(gimage);
                gift.giftGoodsid = goods_id;
                gift.giftGoodsStorage = goods_storage;
                giftList.add(gift);
            }
            GiftListAdapter listAdapter = new GiftListAdapter(this, giftList);
            giftlistview.setAdapter(listAdapter);
        } else {
            maisong.setVisibility(View.GONE);
        }

        Log.e("gift_array", "the gift is " + giftarray);
        Log.e("mansong", "the mansong is " + ms);

        // Resetting here keeps a previous product's promotion limits from carrying over when the
        // screen reloads through onNewIntent or refresh.
        max = Integer.MAX_VALUE;
        min = 1;
        // The limited-time section is shown only when the key exists and its value is not the
        // string "null".
        if (mGoodsDetailInfo.has("xianshi_info")) {
            // region xianshigoods
            String xj = mGoodsDetailInfo.getString("xianshi_info");
            if (xj != null && !xj.equals("null")) {
                xianshi.setVisibility(View.VISIBLE);
                JSONObject xsinfo = new JSONObject(xj);
                String name = xsinfo.getString("xianshi_title");
                xsname.setText(name);
                String t1 = xsinfo.getString("xgtype");
                String lo = xsinfo.getString("lower_limit");
                String la = xsinfo.getString("large_limit");
                // Example: large_limit 3, store 5 and lower_limit 2 give max 3 and min 2. A store
                // of 1 would cut max to 1, below min.
                max = Math.min(Integer.parseInt(la), max);
                max = Math.min(store, max);
                min = Integer.parseInt(lo);
                String info;
                // Both texts join the same pieces around lo and la. Only the middle resource
                // differs, chosen by whether xgtype is "1".
                if (t1.equals("1")) {
                    info = getResources().getString(R.string.string_zd) + lo
                            + getResources().getString(R.string.string_jq)
                            + getResources()
                                       .getString(R.string.string_mrmtxg) + la
                            + getResources().getString(R.string.string_j);
                } else {
                    info = getResources().getString(R.string.string_zd) + lo
                            + getResources().getString(R.string.string_jq)
                            + getResources()
                                       .getString(R.string.string_mrmdxg) + la
                            + getResources().getString(R.string.string_j);
                }
                xianshiinfo.setText(info);
            }

            // endregion
        }

        // region buytime
        String isdaimai = mGoodsCommonInfo.getString("isdaimai");
        String isbuy1 = mGoodsCommonInfo.getString("isbuy");
        // When isbuy is "1", the buy time is shown and isbuy depends on whether "nobuy" is empty.
        // Otherwise only the time row is hidden.
        if (isdaimai.equals("1")) {
            daimai.setVisibility(View.VISIBLE);
            if (isbuy1.equals("1")) {
                String buytime1 = mGoodsCommonInfo.getString("buytime");
                String nobuy1 = mGoodsCommonInfo.getString("nobuy");
                if (nobuy1.equals("")) {
                    isbuy = true;
                } else {
                    isbuy = false;
                }
                buytime.setText("时间: " + buytime1);
            } else {
                buytime.setVisibility(View.GONE);
            }
        } else {
            daimai.setVisibility(View.GONE);
        }
        // endregion

        String priced;

        // The promotion price wins whenever its key is present, whatever its value. That price is
        // also what sharing and the history entry use.
        if (mGoodsInfo.has("promotion_price")) {
            priced = mGoodsInfo.getString("promotion_price");
        } else {
            priced = mGoodsInfo.getString("goods_price");
        }
        goods_state = mGoodsInfo.getString("goods_state");

        String mprice1 = mGoodsInfo.getString("goods_marketprice");
        String sellnum = mGoodsInfo.getString("goods_salenum");
        String est = mGoodsInfo.getString("evaluation_good_star");
        String estCount = mGoodsDetailInfo.getString("evaluation_count");

        String name = mGoodsInfo.getString("goods_name");
        mGoodsName = name;
        mGoodsPrice = priced;
        String s = mGoodsDetailInfo.getString("goods_spec").trim()
                                   .split(":")[0];

        String sname = mGoodsInfo.getString("spec_name");
        String svalue = mGoodsInfo.getString("spec_value");

        String evalnum1 = mGoodsInfo.getString("evaluation_count");
        String bname = mGoodsInfo.getString("brand_name");
        String bid = mGoodsInfo.getString("brand_id");
        brandId = bid;
        String spname = mGoodsInfo.getString("goods_spec");
        // goods_image is a comma-separated URL list, with one pager page per URL. The first URL
        // becomes the history thumbnail; an empty string still yields one element.
        String goodsImages = rootJsonData.getString("goods_image");
        String[] s1 = goodsImages.split(",");
        setViewPage(s1);
        title.setText(name);
        lprice.setText(getResources().getString(R.string.RMB) + priced);
        mprice.setText(getResources().getString(R.string.RMB) + mprice1);
        mprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中间线
        peoplenum.setText("(" + sellnum + ")人购买");
        evalnum.setText("商品评价(" + evalnum1 + ")");
        String acname = "";
        String ackey = "";
        // A spec string of "null" leaves specname untouched. Otherwise each value is prepended
        // with a trailing space and each key is appended with a leading space. Example: keys 1
        // then 2 with values Red and L give the text "L Red " and the keys " 1 2".
        if (spname.equals("null") || spname == null) {

        } else {
            JSONObject specjson = new JSONObject(spname);
            Iterator<?> keys = specjson.keys();

            while (keys.hasNext()) {
                String k = (String) keys.next();
                String va = specjson.getString(k) + " ";

                acname = va + acname;
                Log.e("key", "the key is " + k);
                Log.e("value ", "the vlaue is " + acname);
                ackey = ackey + " " + k;
            }
            Log.e("specname", "the specname is " + spname);
            specname.setText(acname);
        }

        // SpecItem bundles everything the spec dialog needs: names and values, the spec_list ids,
        // stock, the buy window and the product for history.
        String ids = mGoodsDetail.getString("spec_list");
        SpecItem item = new SpecItem();
        item.setSpecname(sname);
        item.setSpecvalue(svalue);
        item.setIds(ids);
        item.setId(mGoodsId);
        item.setSpecs(ackey);
        item.setStorage(store);
        item.setIsbuy(isbuy);
        HGoods goods = new HGoods();
        goods.setName(name);
        goods.setPrice(priced);
        goods.setImage(s1[0]);
        goods.setId(mGoodsId);
        item.setGoods(goods);
        addToHistoty(goods);
        // Per-spec stock is used only when it is a JSON array. Entries without "sign" are skipped,
        // and the rest become a sign-to-storage object passed as JSON text.
        if (rootJsonData.has("spec_storage")) {
            if (rootJsonData.get("spec_storage") instanceof JSONArray) {

                JSONArray storage = rootJsonData.getJSONArray("spec_storage");
                JSONObject jo = new JSONObject();
                if (storage != null && storage.length() > 0) {
                    for (int i = 0; i < storage.length(); i++) {
                        JSONObject j = storage.getJSONObject(i);
                        if (j.has("sign")) {
                            String sign = j.getString("sign");
                            String goods_storage = j
                                    .getString("goods_storage");
                            jo.put(sign, goods_storage);
                        }

                    }
                    item.setSpecvaluenum(jo.toString());
                }

            }
        }
        // max is clamped to stock a second time because it is still Integer.MAX_VALUE when there
        // is no promotion. Example: no promotion and store 8 give limits 8 and 1.
        getDialog().setData(item);
        max = Math.min(store, max);
        getDialog().setLimit(max, min);
        // The percentage is hidden when there are no reviews, but its text is still set below.
        if (estCount.equals("0")) {
            evaldeg.setVisibility(View.GONE);
        }
        // The good-star value scales to a percentage at 20 per star, so 4 gives 80. It must be an
        // integer string, or parseInt throws.
        int r = Integer.parseInt(est) * 20;
        evaldeg.setText("(" + r + "%)好评");
        // Previews only the newest review. With no reviews the whole preview block is hidden.
        if (mGoodsEvalList.length() > 0) {
            JSONObject j0 = mGoodsEvalList.getJSONObject(0);
            String uName = j0.getString("geval_frommembername");
            String time = j0.getString("geval_addtime");
            String scores = j0.getString("geval_scores");
            String content = j0.getString("geval_content");
            String image = j0.getString("geval_avatar");
            String aname = uName.trim();

            // show only the first character of the reviewer's name
            String c = aname.charAt(0) + "";
            // One star is appended per character of the trimmed name, so a four-letter name
            // becomes its first letter plus four stars. An empty trimmed name makes charAt(0)
            // throw.
            int count = aname.length();
            for (int i = 0; i < count; i++) {
                c = c + "*";
            }

            evalname.setText(c);
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            // geval_addtime is in seconds and is multiplied to milliseconds, then formatted as
            // year-month-day in the device's default time zone.
            String tm = f.format(new Date(Long.parseLong(time) * 1000));
            evaltime.setText(tm);
            evalcontent.setText(content);
            ImageLoader.getInstance().displayImage(image, evalimage,
                    Constant.imageOptions);
        } else {
            evalcon.setVisibility(View.GONE);
        }

        samename.setText(bname);
    }

    /**
     * setup() is required before addTab because the TabHost is found in the layout rather than
     * hosted by a TabActivity.
     */
    private void initGoodsDetial2() {
        mTabHost = (TabHost) mRootView.findViewById(R.id.tabhost);

        mTabHost.setup();
        for (int i = 0; i < views.length; i++) {
            View root = mLayoutInflater.inflate(R.layout.layout_tabview, null);
            TextView t = (TextView) root.findViewById(R.id.tab);
            t.setText(titles[i]);

            // Every tab gets the same tag, built from the constant 1. The review tab is therefore
            // reached by child index through evalview, not by tag.
            mTabHost.addTab((mTabHost
                    .newTabSpec((new StringBuilder()).append("tab")
                               .append(1)
                               .toString())).setIndicator(root)
                    .setContent(ids[i]));
        }

        // Found through the activity, which works here because the root was already set as the
        // content view.
        webview = (WebView) findViewById(R.id.xqtwebview);
        goodsspec = (LinearLayout) mRootView.findViewById(R.id.view2);
        // The indicator view of the last tab; onClick clicks it to open the review tab.
        evalview = mTabHost.getTabWidget().getChildAt(views.length - 1);
        evalList = (AutoListView) mRootView.findViewById(R.id.evalist);
        // Pull-to-refresh only posts an empty message to the list's handler after one second; no
        // data is reloaded here.
        evalList.setOnRefreshListener(new AutoListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                evalList.getHandler().sendEmptyMessageDelayed(0, 1000);
            }
        });
        // Scrolling to the end triggers loadMore, which pages through reviews while hasMore holds.
        evalList.setOnLoadListener(new AutoListView.OnLoadListener() {

            @Override
            public void onLoad() {
                loadMore();
            }
        });
        mEvalAdaper = new EvalAdaper(this, eList);
        evalList.setAdapter(mEvalAdaper);
    }

    /**
     * Builds one center-cropped ImageView per URL. The indicator is bound only after the adapter
     * is set, so it sees the page count.
     */
    private void setViewPage(String[] images) {
        final List<View> views = new ArrayList<View>();
        for (int i = 0; i < images.length; i++) {
            ImageView image = new ImageView(this);
            image.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The image loader's memory cache is emptied before each image request, so every page
            // is fetched from disk or network.
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().displayImage(images[i], image,
                    Constant.imageOptions);
            views.add(image);
        }
        GoodsAdapter a = new GoodsAdapter(views);
        viewpager.setAdapter(a);
        LinePageIndicator mIndicator = (LinePageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(viewpager);

    }

    /**
     * Depends on mGoodsCommonInfo from updateDetail1View. A JSON error in the body or attribute
     * steps is only logged, and the review list is reloaded either way.
     */
    @SuppressWarnings({"unchecked", "deprecation"})
    private void updateDetail2View() {
        try {
            String xqt = mGoodsCommonInfo.getString("goods_body");
            webview.loadData(xqt, "text/html", "UTF-8");
            initGoodsSpec(rootJsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initEvalList();

    }

    /**
     * Requires pullToNextLayout to be set and mGoodsId to be numeric. Page selections then push
     * rootJsonData into the matching fragment.
     */
    private void initGoodsDetialFragments() {
        mOblatiaGoodsDetial1Fragment = OblatiaGoodsDetial1Fragment
                .newInstance(Integer.parseInt(mGoodsId));
        mOblatiaGoodsDetial2Fragment = OblatiaGoodsDetial2Fragment
                .newInstance(Integer.parseInt(mGoodsId));
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(mOblatiaGoodsDetial1Fragment);
        fragmentList.add(mOblatiaGoodsDetial2Fragment);
        pullToNextLayout.setAdapter(new PullToNextAdapter(
                getSupportFragmentManager(), fragmentList));
        pullToNextLayout
                .setOnItemSelectListener(new OnItemSelectListener() {
                    @Override
                    public void onSelectItem(int position, View view) {
                        updateView(position);
                    }
                });
    }

    /**
     * Loads the product currently held in mGoodsId. The result re-renders the whole screen.
     */
    private void getGoodsDetails() {
        GetGoodsDetialTask g = new GetGoodsDetialTask();
        g.execute(mGoodsId);
    }

    /**
     * Position 0 updates the first fragment; any other position updates the second.
     */
    private void updateView(int position) {
        try {
            if (position == 0) {
                mOblatiaGoodsDetial1Fragment.updateView(rootJsonData);
            } else {
                mOblatiaGoodsDetial2Fragment.updateView(rootJsonData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The checks run in priority order: stock below min, then the closed buy window, then gift,
     * iszping or a goods_state other than "1". Example: store 0 with min 1 shows the stock text
     * even for a gift product.
     */
    private void setShopButton() {
        if (store < min) {
            addShoppingCar.setBackgroundColor(getResources().getColor(
                    R.color.color_darkgray));
            addShoppingCar.setTextColor(Color.WHITE);
            addShoppingCar.setClickable(false);
            addShoppingCar.setText("库存不足");
        } else if (!isbuy) {
            addShoppingCar.setBackgroundColor(getResources().getColor(
                    R.color.color_darkgray));
            addShoppingCar.setClickable(false);
            addShoppingCar.setTextSize(13);
            addShoppingCar.setText("当前时段不可购买");
        } else if (isGift
                || "1".equalsIgnoreCase(iszping)
                || !"1".equalsIgnoreCase(goods_state)) {
            addShoppingCar.setBackgroundColor(getResources().getColor(
                    R.color.color_darkgray));
            addShoppingCar.setClickable(false);
            addShoppingCar.setTextSize(13);
            addShoppingCar
                    .setText(R.string.gift_goods_cannot_buy);
        } else {
            addShoppingCar.setBackgroundColor(getResources().getColor(
                    R.color.color_red));
            addShoppingCar.setClickable(true);
            addShoppingCar.setText("加入购物车");
        }
    }

    /**
     * The dialog is created once and reused, so data and limits set by earlier loads are replaced
     * through setData and setLimit.
     */
    private SpecDialog getDialog() {
        if (mDialog == null) {
            mDialog = new SpecDialog(this, R.layout.layout_dialog_spec);
        }
        return mDialog;
    }

    /**
     * Reloads the screen for the given id without touching mGoodsId first. updateDetail1View then
     * sets mGoodsId from the response.
     */
    public void refresh(String id) {
        GetGoodsDetialTask g = new GetGoodsDetialTask();
        g.execute(id);
    }

    /**
     * Posts the given id and quantity to the cart endpoint, like the add button but without the
     * animation.
     */
    public void addShop(String id, String num) {
        AddShopingCar a = new AddShopingCar();
        a.execute(id, num);
    }

    /**
     * The fixed one-character suffix matters: onClick removes exactly the last character to get
     * the quantity.
     */
    public void updatenum(String num) {
        selnum.setText(num + "个");
    }

    /**
     * Cart-add endpoint read by AddShopingCar when it runs.
     */
    String url = "http://store.example/mobile/index.php?act=member_cart&op=cart_add";
    /**
     * The review page requested next. initEvalList resets it to 1, and loadMore increments it
     * before each extra fetch.
     */
    private int currentPage = 1;

    /**
     * Actions that need an account send logged-out users to the login screen with isHome set to
     * true.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
        case R.id.back:
            this.finish();

            break;
        case R.id.collect:
            if (User.getUser()
                    .isLogin()) {
                // Toggles the favorite. The icon and isCollected change only after the server
                // replies with "1".
                if (!Boolean.TRUE.equals(isCollected)) {
                    AddCollect b = new AddCollect();
                    b.execute();
                } else {
                    CancelCollect b = new CancelCollect();
                    b.execute();
                }
            } else {
                Intent i = new Intent(this, OblatiaMembersLoginActivity.class);
                Bundle b = new Bundle();
                b.putBoolean("isHome", true);
                i.putExtras(b);
                startActivity(i);

            }

            break;
        case R.id.shop:
            if (User.getUser()
                    .isLogin()) {
                Intent i = new Intent(this, OblatiaHomeActivity.class);
                Bundle b = new Bundle();
                b.putInt("tabid", 3);
                i.putExtras(b);
                startActivity(i);

            } else {
                Intent i = new Intent(this, OblatiaMembersLoginActivity.class);
                Bundle b = new Bundle();
                b.putBoolean("isHome", true);
                i.putExtras(b);
                startActivity(i);

            }
            break;
        case R.id.addshopping: {
            if (User.getUser()
                    .isLogin()) {
                // The animation starts at once, before the server confirms the add.
                startAddAnimation(v);
                String num = selnum.getText()
                                   .toString();
                // Example: "2" plus the one-character suffix becomes "2". An empty text makes
                // substring throw.
                String n = num.substring(0, num.length() - 1);
                AddShopingCar a = new AddShopingCar();
                a.execute(mGoodsId, n);
            } else {
                Intent i = new Intent(this, OblatiaMembersLoginActivity.class);
                Bundle b = new Bundle();
                b.putBoolean("isHome", true);
                i.putExtras(b);
                startActivity(i);

            }
        }
            break;
        case R.id.record: {
            Intent i1 = new Intent();
            if (!User.getUser()
                    .isLogin()) {
                // 没有登录，跳转到登录页面
                i1.setClass(this, OblatiaMembersLoginActivity.class);
            } else {
                i1.setClass(this, OblatiaHistoryActivity.class);
            }
            startActivity(i1);
        }
            break;
        case R.id.share:
        {
            // Shares the id, name and price from the last loaded product.
            if (mGoodsId != null) {
                CustomShareBoard shareBoard = new CustomShareBoard(this,
                        mGoodsId, mGoodsName, mGoodsPrice);
                shareBoard.showAtLocation(getWindow().getDecorView(),
                        Gravity.BOTTOM, 0, 0);
            }
        }
            break;
        case R.id.selected:
            // Opens the spec dialog that updateDetail1View loaded with data and limits.
            getDialog().showDialog(0, 0);
            break;
        case R.id.eval: {
            // Switches to the detail page, then clicks the review tab's indicator so the reviews
            // are visible.
            mPullView.switchView(1);
            evalview.performClick();
        }
            break;
        case R.id.same: {
            Intent i = new Intent(this, OblatiaGoodsListActivity.class);
            Bundle b = new Bundle();
            b.putString("bid", brandId);
            b.putBoolean("brand", true);
            i.putExtras(b);
            startActivity(i);
        }
            break;
        default:
            break;
        }
    }

    /**
     * Returns true for a logged-in user. Otherwise it shows a login toast and returns false.
     */
    private boolean validateCollected() {
        boolean flag = false;
        if (!User.getUser()
                .isLogin()) {
            Toast.makeText(this, R.string.login_first, Toast.LENGTH_SHORT)
                 .show();
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Splits the comma-separated goods_image string and binds the URLs to imageList through
     * ImageAdapter.
     */
    private void initGoodsImage(JSONObject rootJsonData) throws JSONException {
        String[] s = rootJsonData.getString("goods_image")
                                 .split(",");
        ImageAdapter a = new ImageAdapter(this, Arrays.asList(s));
        imageList.setAdapter(a);
    }

    /**
     * Rows are built only while the container is empty, so a later load keeps the rows already
     * there.
     */
    private void initGoodsSpec(JSONObject rootJsonData) throws JSONException {
        if (goodsspec.getChildCount() <= 0) {
            JSONObject goodsInfo = rootJsonData.getJSONObject("goods_info");
            String ga = goodsInfo.getString("goods_attr");
            if (ga != null && !ga.equals("null")) {
                JSONObject goodsattr = new JSONObject(ga);
                Iterator<?> keys = goodsattr.keys();

                LayoutInflater inflater = LayoutInflater.from(this);
                TextView tvs[] = new TextView[2];
                // Each attribute object has a "name" plus value keys. The value text is set for
                // every non-name key, so the last one wins. Example: name Color with one value Red
                // shows "Color: " and "Red".
                while (keys.hasNext()) {
                    View root = inflater.inflate(
                            R.layout.layout_goods_detail_item, null);
                    TextView tname = (TextView) root.findViewById(R.id.name);
                    TextView tvalue = (TextView) root.findViewById(R.id.value);
                    tvs[0] = tvalue;
                    tvs[1] = tname;
                    String key = (String) keys.next();
                    JSONObject gitem = goodsattr.getJSONObject(key);
                    String nametext = gitem.getString("name");
                    tname.setText(nametext + ": ");
                    Iterator<?> skeys = gitem.keys();
                    while (skeys.hasNext()) {
                        String skey = (String) skeys.next();
                        if (!skey.trim().equals("name")) {
                            tvalue.setText(gitem.getString(skey));
                        }
                    }
                    goodsspec.addView(root);

                }
            }
        }

    }

    /**
     * Starts the review list from page 1. GetHasMore fetches that page and hands it to
     * updateEvalList.
     */
    private void initEvalList() {
        currentPage = 1;
        eList.clear();
        GetHasMore gh = new GetHasMore();
        gh.execute(String.valueOf(mGoodsId));
    }

    /**
     * isZero is decided only from the first page. The adapter is notified and the refresh finished
     * even when parsing fails partway, so entries parsed before the failure stay.
     */
    @SuppressWarnings("deprecation")
    private void updateEvalList(JSONObject json) {

        try {
            JSONArray datas = json.getJSONArray("datas");
            hasMore = json.getBoolean("hasmore");
            // With an empty first page and hasMore false, the list is told it is both full and
            // empty.
            if (currentPage == 1) {
                if (datas.length() == 0) {
                    isZero = true;
                } else {
                    isZero = false;
                }
            }
            evalList.setLoadFull(hasMore, isZero);

            for (int i = 0; i < datas.length(); i++) {
                JSONObject j1 = datas.getJSONObject(i);

                String uName = j1.getString("geval_frommembername");

                String time = j1.getString("geval_addtime");

                String scores = j1.getString("geval_scores");

                String content = j1.getString("geval_content");

                String image = j1.getString("geval_avatar");

                Evaluation e = new Evaluation();
                e.setuName(uName);
                e.setTime(time);
                e.setScores(scores);
                e.setContent(content);
                e.setAvatar(image);
                eList.add(e);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        mEvalAdaper.notifyDataSetChanged();
        evalList.onRefreshComplete();
    }

    /**
     * Blocks the calling thread for 100 ms. With no more pages it only ends the loading state.
     */
    private void loadMore() {

        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (hasMore) {
            currentPage++;
            GetEvalList g = new GetEvalList();
            g.execute();
        } else {
            evalList.onRefreshComplete();
        }
    }

    /**
     * Reads currentPage and mGoodsId when the request runs, not when the task is created. A null
     * response is ignored.
     */
    class GetEvalList extends AsyncTask<String, String, String> {
        private JSONObject json;

        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            String u = evalurl + "&curpage=" + currentPage + "&goods_id="
                    + mGoodsId;
            json = mJSONParser.makeHttpRequest(u, "POST", params);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (json != null) {

                updateEvalList(json);
            }
        }

    }

    /**
     * Sends the user token and goods_id. A "datas" value of "1" marks the product as collected;
     * any other value marks it not collected.
     */
    class CheckCollect extends AsyncTask<String, String, String> {
        private JSONObject json;

        @Override
        protected String doInBackground(String... args) {
            params.add(new BasicNameValuePair("key", User.getUser()
                                                         .getToken()));
            params.add(new BasicNameValuePair("goods_id", mGoodsId));
            json = mJSONParser.makeHttpRequest(turl, "POST", params);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (json != null) {
                Log.e("collectstate", "teh son is " + json);
                try {
                    int m;
                    int t;
                    if (json.getString("datas")
                            .equals("1")) {
                        isCollected = true;
                        m = R.drawable.collected;
                        t = R.string.collected;

                    } else {
                        isCollected = false;
                        m = R.drawable.collection;
                        t = R.string.collect;
                    }
                    // setCompoundDrawables uses the drawable's bounds as given, so they are set to
                    // its minimum size first.
                    Drawable d = getResources().getDrawable(m);
                    d.setBounds(0, 0, d.getMinimumWidth(),
                            d.getMinimumHeight());
                    collect.setCompoundDrawables(null, d, null, null);
                    collect.setText(t);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * The reply's "datas" is either an object carrying an error message, shown as a toast, or a
     * scalar where "1" means the favorite was added.
     */
    class AddCollect extends AsyncTask<String, String, String> {
        private JSONObject json;

        @Override
        protected String doInBackground(String... args) {
            params.add(new BasicNameValuePair("key", User.getUser()
                                                         .getToken()));
            Log.e("key", "the id is " + mGoodsId);
            params.add(new BasicNameValuePair("goods_id", mGoodsId));
            JSONParser parser = new JSONParser();
            json = parser
                    .makeHttpRequest(addurl, "POST", params);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (json == null) {
                Log.e("addcollect", "the return info is null");
            } else {
                Log.e("addcollect", "the return info is " + json);
                try {
                    if (json.get("datas") instanceof JSONObject) {
                        JSONObject info = json.getJSONObject("datas");
                        if (info.has("error")) {
                            Toast.makeText(OblatiaGoodsDetialActivity.this,
                                    info.getString("error"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (json.getString("datas")
                                .equals("1")) {

                            Drawable d = getResources().getDrawable(
                                    R.drawable.collected);
                            d.setBounds(0, 0, d.getMinimumWidth(),
                                    d.getMinimumHeight());
                            collect.setCompoundDrawables(null, d, null, null);
                            collect.setText(R.string.collected);
                            isCollected = true;

                        }
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }

    }

    /**
     * Mirrors AddCollect. Success resets the icon and text and sets isCollected to false.
     */
    class CancelCollect extends AsyncTask<String, String, String> {
        private JSONObject json;

        @Override
        protected String doInBackground(String... args) {
            params.add(new BasicNameValuePair("key", User.getUser()
                                                         .getToken()));
            Log.e("key", "the id is " + mGoodsId);
            params.add(new BasicNameValuePair("fav_id", mGoodsId));
            JSONParser parser = new JSONParser();
            json = parser
                    .makeHttpRequest(cancelurl, "POST", params);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (json == null) {
                Log.e("addcollect", "the return info is null");
            } else {
                Log.e("addcollect", "the return info is " + json);
                try {
                    if (json.get("datas") instanceof JSONObject) {
                        JSONObject info = json.getJSONObject("datas");
                        if (info.has("error")) {
                            Toast.makeText(OblatiaGoodsDetialActivity.this,
                                    info.getString("error"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (json.getString("datas")
                                .equals("1")) {

                            Drawable d = getResources().getDrawable(
                                    R.drawable.collection);
                            d.setBounds(0, 0, d.getMinimumWidth(),
                                    d.getMinimumHeight());
                            collect.setCompoundDrawables(null, d, null, null);
                            collect.setText(R.string.collect);
                            isCollected = false;

                        }
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }

    }

    /**
     * Sends the same request as GetEvalList. It is used for the first page after initEvalList
     * resets the page and list.
     */
    class GetHasMore extends AsyncTask<String, String, String> {
        private JSONObject json;

        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            String u = evalurl + "&curpage=" + currentPage + "&goods_id="
                    + mGoodsId;
            json = mJSONParser.makeHttpRequest(u, "POST", params);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (json != null) {
                try {
                    hasMore = json.getBoolean("hasmore");
                    Log.e("evallist", "the hasmore is " + hasMore);
                    updateEvalList(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * The views must be filled in this order. updateDetail2View reads mGoodsCommonInfo set by
     * updateDetail1View, and setShopButton needs store, min, isbuy, iszping and goods_state from
     * it.
     */
    class GetGoodsDetialTask extends MyAsyncTask {
        private JSONObject json;
        private int store;

        @Override
        protected String doInBackground(String... args) {
            super.doInBackground(args);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            String url = "http://store.example/mobile/index.php?act=goods&op=goods_detail&goods_id="
                    + args[0];
            json = mJSONParser.makeHttpRequest(url, "POST", params);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (json != null) {
                Log.e("goodsinfo", "the goodsinfo is " + json);
                try {
                    // A missing "datas" object throws here, and the screen keeps its previous
                    // content.
                    rootJsonData = json.getJSONObject("datas");
                    updateDetail1View();
                    updateDetail2View();
                    setShopButton();

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * args[0] is the goods id and args[1] the quantity. A success reply of "1", as a number or a
     * string, triggers GetNum to refresh the cart count.
     */
    class AddShopingCar extends MyAsyncTask {

        private JSONObject json;
        private String m;

        @Override
        protected String doInBackground(String... args) {
            super.doInBackground(args);
            String key = User.getUser()
                             .getToken();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("key", key));
            Log.e("addshopcar", "the id is" + mGoodsId);

            params.add(new BasicNameValuePair("quantity", args[1]));
            params.add(new BasicNameValuePair("goods_id", args[0]));

            m = args[1];
            json = mJSONParser.makeHttpRequest(url, "POST", params);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (json == null) {
                Log.e("shoppinginfo", "the return info is null");
            } else {
                Log.e("shoppinginfo", "the return info is " + json);
                try {
                    // "datas" is an object when the server reports an error. Any other type is a
                    // status, and only 1 counts as success.
                    Object info = json.get("datas");
                    if (info instanceof JSONObject) {
                        JSONObject objectinfo = json.getJSONObject("datas");
                        if (objectinfo.has("error")) {
                            Toast.makeText(OblatiaGoodsDetialActivity.this,
                                    objectinfo.getString("error"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else if (info instanceof Integer) {
                        int b = json.getInt("datas");
                        if (b == 1) {
                            GetNum g = new GetNum();
                            g.execute();
                        }
                    } else if (info instanceof String) {
                        String infoStr = json.getString("datas");
                        if ("1".equalsIgnoreCase(infoStr)) {
                            GetNum g = new GetNum();
                            g.execute();
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches the cart count for the user's token.
     */
    class GetNum extends AsyncTask<String, String, String> {

        private JSONObject json;

        @Override
        protected String doInBackground(String... args) {

            params.add(new BasicNameValuePair("key", User.getUser()
                                                         .getToken()));
            json = mJSONParser.makeHttpRequest(
                    "http://store.example/mobile/index.php?act=member_cart&op=get_cartnum", "POST", params);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (json != null) {
                try {
                    String shopnum = json.getString("datas");
                    // The count is stored in ActivityHolder.num so other screens can read it, then
                    // shown on the badge.
                    ActivityHolder.num = shopnum;
                    count.setText(ActivityHolder.num);
                    count.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * Scales to width 60, keeps the aspect ratio, and takes 10 off the height. Example: 120 by 200
     * gives a ratio of 0.5, height 100, so 60 by 90. A computed height of 10 or less makes
     * createScaledBitmap throw.
     */
    private Bitmap adapterImage(Bitmap bitmap) {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int widthPixels = mDisplayMetrics.widthPixels;
        int heightPixels = mDisplayMetrics.heightPixels;
        float density = mDisplayMetrics.density;
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        int w = 60;

        BigDecimal w1 = new BigDecimal(w);
        BigDecimal bw1 = new BigDecimal(bw);
        BigDecimal bh1 = new BigDecimal(bh);
        BigDecimal temp = w1.divide(bw1, 10, RoundingMode.HALF_DOWN);

        BigDecimal h1 = temp.multiply(bh1);
        Bitmap b = Bitmap.createScaledBitmap(bitmap, w, h1.intValue() - 10,
                true);
        return b;
    }

    /**
     * The bubble starts at the pressed view's window position and flies toward the cart icon.
     */
    @SuppressWarnings("deprecation")
    public void startAddAnimation(View v) {
        int[] start_location = new int[2];
        v.getLocationInWindow(start_location);
        buyImg = new ImageView(this);
        buyImg.setImageResource(R.drawable.bubble);
        setAnim(buyImg, start_location);

    }

    /**
     * 创建动画层
     */
    @SuppressWarnings("deprecation")
    private ViewGroup createAnimLayout() {

        // The full-size transparent layer is added to the window's decor view so the bubble can
        // move over all content. Each call adds a new layer.
        ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * 设置动画视图在动画层中的位置
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    private View addViewToAnimLayout(final ViewGroup vg, final View view,
            int[] location) {
        // Because the layer fills the decor view from its top-left corner, margins equal to window
        // coordinates place the bubble over the pressed view.
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);

        return view;
    }

    /**
     * Linear motion on X with accelerating motion on Y makes a curved path. Example: a start of
     * (100,1500) and a cart at (900,1600) give endX 840 and endY 100.
     */
    @SuppressLint("NewApi")
    private void setAnim(final View v, int[] start_location) {
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(v);// 把动画小球添加到动画层
        final View view = addViewToAnimLayout(anim_mask_layout, v,
                start_location);
        int[] end_location = new int[2];
        shop.getLocationInWindow(end_location);// shop控件的坐标

        // The extra 40 pixels shift the landing point right of the cart icon's left edge.
        int endX = end_location[0] - start_location[0] + 40;// 动画位移的X坐标
        int endY = end_location[1] - start_location[1];// 动画位移的y坐标
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX,
                0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0,
                endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        // Passing false lets each child keep its own interpolator, which the curved path needs.
        AnimationSet set = new AnimationSet(false);

        // The bubble does not stay at its end position. The end listener then hides it and removes
        // its layer.
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(300);// 动画的执行时间
        view.startAnimation(set);
        // 动画监听事件
        set.setAnimationListener(new Animation.AnimationListener() {
            // 动画的开始
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // 动画的结束
            @Override
            public void onAnimationEnd(Animation animation) {
                // v.getRootView() is the decor view and v.getParent() is this run's layer, so each
                // animation removes the layer it created.
                v.setVisibility(View.GONE);
                // the layer that createAnimLayout added leaves the window with its image
                ((ViewGroup) v.getRootView()).removeView((View) v.getParent());
            }
        });

    }

}
