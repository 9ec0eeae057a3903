/*
 * Shows a home screen of merchants: a list with a banner header, a store-count line and a top bar
 * that fades in as the list scrolls. lazyLoad runs once, when the fragment is prepared and
 * visible, and starts the banner task, the count task and the adapter's first page.
 * Pull-to-refresh calls update(), which starts fresh tasks, and the list's load gesture asks the
 * adapter for more rows. Each AsyncTask fetches JSON in doInBackground and touches views only in
 * onPostExecute on the main thread. merchantList is shared with the adapter and is filled in place
 * by GetListTask from the recommended-merchant response.
 */
package com.oblatia.quamenia.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamenia.pelnodor.bannerview.CircleFlowIndicator;
import com.quamenia.pelnodor.bannerview.ImagePagerAdapter;
import com.quamenia.pelnodor.bannerview.ViewFlow;
import com.za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;
import com.oblatia.quamenia.R;
import com.oblatia.quamenia.entity.BaseEntity;
import com.oblatia.quamenia.entity.Home3Entity;
import com.oblatia.quamenia.entity.Merchant;
import com.oblatia.quamenia.entity.MerchantRule;
import com.oblatia.quamenia.entity.User;
import com.oblatia.quamenia.my.StoreListActivity;
import com.oblatia.quamenia.mystore.MyStoreActivity;
import com.oblatia.quamenia.storelist.OblatiaSearchActivity;
import com.oblatia.quamenia.util.CommonUtil;
import com.oblatia.quamenia.util.JSONParser;
import com.oblatia.quamenia.view.RecommendAutoListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class StoreFragment extends HomeFragment implements View.OnClickListener {
	/**
	 * Passed to the adapter's constructor; GetListTask clears it and adds to it in place, then
	 * calls notifyDataSetChanged so the list redraws.
	 */
	private List<Merchant> merchantList = new ArrayList<Merchant>();
	private PinnedHeaderListView listView;
	private StoreFragmentSectionedAdapter adapter;
    private TextView storesum;
    private RelativeLayout tostorelist;
     
    /**
     * Appended to the request URL as the curpage parameter; when it is 1, GetListTask empties
     * merchantList before adding the new rows.
     */
    private int curpage = 1;
	/**
	 * Read from the response's "hasmore" flag and passed with isZero to setLoadFull.
	 */
	private boolean hasMore = false;
	
	/**
	 * Written by AsyncGetStoreSum on its background thread and read in its onPostExecute; if it is
	 * null, the count text keeps its old value.
	 */
	protected JSONObject sumJsonData = null;
	
	// banner
	private ViewFlow mViewFlow;
	private CircleFlowIndicator mFlowIndicator;
    private RelativeLayout topbarlayout;
    private ImageButton back;
    private ImageView searchbut;
    private RelativeLayout tolegou;
    /**
     * Background of the top bar, with an alpha from 0 to 255 set by the scroll listener.
     */
    private Drawable mActionBarBackgroundDrawable;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.takeout_layout_advs, container, false);
		topbarlayout = (RelativeLayout) mRootView.findViewById(R.id.topbarlayout);
		this.mActionBarBackgroundDrawable = getResources().getDrawable(R.color.takeout_color_red_alpha);
		// Alpha 0 makes the top bar fully transparent at first, so the banner shows through until
		// the list is scrolled.
		this.mActionBarBackgroundDrawable.setAlpha(0);
		topbarlayout.setBackgroundDrawable(mActionBarBackgroundDrawable);
		
        listView = (PinnedHeaderListView) mRootView
                .findViewById(R.id.pinnedListView);
        listView.setOnScrollChangedListener(mOnScrollChangedListener);
        
        // add banner
        LinearLayout header1 = (LinearLayout) inflater.inflate(R.layout.takeout_fragment_store_header, null);
        // The header is added before setAdapter, because older platform versions reject
        // addHeaderView once an adapter is set.
        listView.addHeaderView(header1);
        
        adapter = new StoreFragmentSectionedAdapter(this, merchantList, listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int arg2, long arg3) {
               
            	// List positions below 3 come before the first merchant row, so a position maps to
            	// index position minus 3. For example, position 5 opens merchantList index 2, and
            	// position 2 or a position past the list's end does nothing.
            	if(merchantList.size() >= 1 && arg2 >= 3 && merchantList.size() > arg2 - 3 && !CommonUtil.isInstantClick()) {
            		
            		Intent intent = new Intent(getActivity(),
            				MyStoreActivity.class);
            		// Both extras come from the same row, so the store screen gets the id and the
            		// isclose state of the merchant that was tapped.
            		intent.putExtra("merchant_id", merchantList.get(arg2-3).getMerchant_id());
            		intent.putExtra("s_state", merchantList.get(arg2-3).getIsclose());
            		getActivity().startActivity(intent);
            		
            	}
        }
        });
        listView.setOnRefreshListener(new RecommendAutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                update();
            }
        });

        listView.setOnLoadListener(new RecommendAutoListView.OnLoadListener()
        {
            @Override
            public void onLoad()
            {
                updateData();
            }
        });
        mViewFlow = (ViewFlow) header1.findViewById(R.id.viewflow);
        mFlowIndicator = (CircleFlowIndicator)header1.findViewById(R.id.viewflowindic);
        // The indicator stays hidden until initBanner finds more than one advert.
        mFlowIndicator.setVisibility(View.GONE);
        storesum =  (TextView)header1.findViewById(R.id.storesum);
        tostorelist =  (RelativeLayout)header1.findViewById(R.id.tostorelist);
        tostorelist.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), StoreListActivity.class);
				getActivity().startActivity(i);
				
			}
        	
        });
        tolegou =  (RelativeLayout)header1.findViewById(R.id.tolegou);
        tolegou.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				((HomeActivity) getActivity()).clearAllActivityExceptOne(HomeActivity.class);
				// Tolegou and back do the same thing: they cast the host to HomeActivity, clear
				// the other activities, then finish this one. A host of any other type throws
				// ClassCastException.
				getActivity().finish();
				
			}
        	
        });
        

        
        back = (ImageButton)mRootView.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((HomeActivity) getActivity()).clearAllActivityExceptOne(HomeActivity.class);
				getActivity().finish();
				
			}
		});
        
        searchbut = (ImageView)mRootView.findViewById(R.id.searchbut);
        searchbut.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), OblatiaSearchActivity.class);
				getActivity().startActivity(i);		
			}
        	
        });
	}

	/**
	 * New task objects are needed because an AsyncTask cannot be executed twice. The list reloads
	 * page 1 of the tab selected in the adapter's header, which clears the list before adding rows.
	 */
	public void update() {
		// Tasks are built locally here, so the gInfo and sum fields keep the instances that
		// lazyLoad started. The banner task skips its request when mJsonData is already set, so a
		// refresh redraws the cached adverts, while the count is fetched again each time.
		adapter.loadPage(false);
		AsyncGetHomeInfo gInfo = new AsyncGetHomeInfo();
		AsyncGetStoreSum sum = new AsyncGetStoreSum();
		gInfo.execute("");
		sum.execute("");
		
	}

	/**
	 * Runs on the list's load gesture and calls loadPage(true), while update() calls
	 * loadPage(false).
	 */
	private void updateData()
	{
		adapter.loadPage(true);
		
		
	}
	
	
	/**
	 * set ActionBar bg alpha when OnScrollChanged
	 */
	private RecommendAutoListView.OnScrollChangedListener mOnScrollChangedListener = new RecommendAutoListView.OnScrollChangedListener() {
	    @Override
	    public void onScrollChanged(RecommendAutoListView who, int l, int t, int oldl, int oldt) {
	        // A negative offset hides the bar completely rather than just making it transparent.
	        if (t < 0) {
	        	topbarlayout.setVisibility(View.GONE);
	        } else {
	        	topbarlayout.setVisibility(View.VISIBLE);
	            final int headerHeight = topbarlayout.getHeight();
	            // The offset is clamped to the bar's height and scaled to 0..255. For example, a
	            // height of 200 and t of 50 give a ratio of 0.25 and an alpha of 63, while t of
	            // 200 or more gives 255. If the height is still 0, the ratio is NaN, which casts
	            // to 0, and then t >= 0 sets the alpha to 255.
	            final float ratio = (float) Math.min(Math.max(t, 0), headerHeight) / headerHeight;
	            int newAlpha = (int) (ratio * 255);
	            if (t >= headerHeight) {
	                newAlpha = 255;
	            }

	            mActionBarBackgroundDrawable.setAlpha(newAlpha);
	        }
	    }
	};
	
	/**
	 * get banner adverts
	 */
	AsyncGetHomeInfo gInfo = new AsyncGetHomeInfo();
	/**
	 * Loads the banner adverts, turns each one into a Home3Entity and hands the list to
	 * initBanner.
	 */
	public class AsyncGetHomeInfo extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {
			// mJsonData is inherited and is only fetched while it is null, so once a response
			// exists every later run reuses it.
			if (mJsonData == null) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				
				mJsonData = mJSONParser
						.makeHttpRequest(
								"http://shop.example/mobile/index.php?act=wm_merchant_list&op=AdvertList",
								"POST", params);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			if (mJsonData != null) {
				try {
					// A response without a "datas" array throws JSONException, which is caught
					// below, and the banner is left as it was.
					JSONArray array2 = mJsonData.getJSONArray("datas");
					ArrayList<BaseEntity> advList = new ArrayList<BaseEntity>();

					for (int i=0;i<array2.length();i++) {
						JSONObject jo = array2.getJSONObject(i);

						// all_image, merchant_id and leibie_id are required for every advert. A
						// missing one throws, and no advert from that response reaches initBanner.
						String imagepath = jo.getString("all_image");
						String merchant_id = jo.getString("merchant_id");
						String leibie_id = jo.getString("leibie_id");
						Home3Entity entity = new Home3Entity();

						entity.image = imagepath;
						entity.type = "";
						entity.data = "";
						entity.merchant_id = merchant_id;
						entity.leibie_id = leibie_id;
						// isclose is optional, and when it is absent s_state stays unset.
						if(jo.has("isclose")) {
                            final String s_state = jo.getString("isclose");
                            entity.s_state = s_state;
                        }
						advList.add(entity);
					}

					// Called only after the whole array has parsed.
					initBanner(advList);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		
	}
	
	
	
	/**
	 * Builds a non-looping pager over the adverts, sets the side buffer to the advert count, shows
	 * the indicator only for two or more adverts, and starts auto-scrolling from the first advert.
	 */
	private void initBanner(ArrayList<BaseEntity> advList) {
		// The task can finish after the fragment has left its activity, and then getActivity() is
		// null and nothing is drawn.
		if(getActivity() != null) {
			ImagePagerAdapter adapter = new ImagePagerAdapter(getActivity(),
				advList).setInfiniteLoop(false);
			
		
			mViewFlow.setAdapter(adapter);
			mViewFlow.setSideBuffer(advList.size()); // 实际图片数量
	
			// 滚动图片右下指示视图
			if(advList.size() > 1){
				// With one advert, or none, the indicator stays hidden and is not attached to the
				// ViewFlow.
				mFlowIndicator.setVisibility(View.VISIBLE);
				mViewFlow.setFlowIndicator(mFlowIndicator);	
			}else {
				mFlowIndicator.setVisibility(View.GONE);
			}
		
			
			mViewFlow.setTimeSpan(6000);
			mViewFlow.setSelection(0); // 设置初始位置
			mViewFlow.startAutoFlowTimer(); // 启动自动播放
			mFlowIndicator.invalidate();
		}
	}
	/**
	 * Each button in createRootView registers its own anonymous listener, so this method is not
	 * set on any view here.
	 */
	@Override
	public void onClick(View v) {
	}
	
	
	/**
	 * get store sum
	 */
	AsyncGetStoreSum sum = new AsyncGetStoreSum();
	/**
	 * Fetches the merchant count and writes it into the storesum text.
	 */
	public class AsyncGetStoreSum extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {
			
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				
				// Unlike the banner task, this one has no cache and sends the request on every
				// run.
				sumJsonData = mJSONParser
						.makeHttpRequest(
								"http://shop.example/mobile/index.php?act=wm_merchant_list&op=Merchantnum",
								"POST", params);
			
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			if (sumJsonData != null) {
				try {
					
					JSONArray datasArray = sumJsonData.getJSONArray("datas");
					// The first element of "datas" is used as the count, and "0" is kept when the
					// array is empty. For example, a "datas" of [57] gives "57", which fills the
					// merchant_sum string resource.
					String sum = "0";
					if (datasArray != null && datasArray.length() > 0)
					{
						sum = datasArray.get(0).toString();
					}
					// The resources come from the activity, so no text is set once the fragment is
					// detached.
					if(getActivity() != null)
					storesum.setText(getActivity().getResources().getString(R.string.merchant_sum, sum));
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

	
	}
	
	
	@Override
	protected void lazyLoad() {
		if(!isPrepared || !isVisible || mHasLoadedOnce){
			return;
		}
		//如果Fragment已经加载结束并且Fragment m可见，并且Fragment没有被初始化那么进行初始化
		mHasLoadedOnce = true;
		// The thread pool executor lets the banner and count requests run in parallel, while
		// update() uses execute(); the list loads through the adapter, for its selected tab. Each
		// AsyncTask instance runs only once, so mHasLoadedOnce must stop a second call.
		gInfo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"");
		sum.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"");
		adapter.loadPage(false);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// These cancel the field instances; the tasks created in update() are held only in locals
		// there.
		gInfo.cancel(true);
		sum.cancel(true);
		task.cancel(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	/**
	 * get merchant list
	 */
	private boolean isZero;
	GetListTask task = new GetListTask();
	/**
	 * Fetches the page named by curpage using the user's token and turns each row into a Merchant
	 * with its MerchantRule list.
	 */
	class GetListTask extends AsyncTask<String, String, String>
	{

		private JSONObject json;

		@Override
		protected String doInBackground(String... arg)
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			// User.getUser() must return a user here, because its token is sent as the "key"
			// parameter.
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			JSONParser JSONParser = new JSONParser();

			String url = "https://shop.example/mobile/index.php?act=wm_merchant_list&op=RecommendMerchant&curpage="
					+ curpage;
			

			// A new JSONParser is built for each request instead of the inherited mJSONParser.
			json = JSONParser.makeHttpRequest(url, "POST", params);

			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
			try
			{
				// A null response only logs; the list, hasMore and the load state all stay as they
				// were.
				if (json == null)
				{
					Log.e("shoppinginfo", "the return info is null");

				} else
				{
					JSONArray datasArray = this.json.getJSONArray("datas");

					// hasmore is read before the list is cleared, so a response without it throws
					// before any row is removed.
					hasMore = json.getBoolean("hasmore");

					if (curpage == 1)
					{
						merchantList.clear();
					}

					if (json.get("datas") instanceof JSONArray) {

						
						// isZero is true only for an empty "datas" array, and setLoadFull gets it
						// together with hasMore.
						if ( datasArray.length() == 0){
							isZero = true;
						}else {
							isZero = false;
						}
						listView.setLoadFull(hasMore, isZero);
						
						if (datasArray != null && datasArray.length() > 0)
						{
							for (int j = 0; j < datasArray.length(); j++)
							{
								JSONObject ad = datasArray.getJSONObject(j);
								
								// Each of these keys is required. A missing one throws, the outer
								// catch ends the loop, rows already added stay in merchantList,
								// and notifyDataSetChanged is not called.
								String merchant_id = ad.getString("S_id");
								String merchant_name = ad.getString("S_Name");
								String S_Address = ad.getString("S_Address");
								String S_User = ad.getString("S_User");
								String S_Tel = ad.getString("S_Tel");
								String S_Class = ad.getString("S_Class");
								String S_Image = ad.getString("S_Image");
								String S_BusTime = ad.getString("S_BusTime");
								String S_EndTime = ad.getString("S_EndTime");
								String if_booking = ad.getString("if_booking");
								String S_Notes = ad.getString("S_Notes");
								String S_Infos = ad.getString("S_Infos");
								String S_Evaluate = ad.getString("S_Evaluate");
								String merchant_collect = ad
										.getString("merchant_collect");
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
								String isclose  = ad.getString("isclose");
								String psmoney = ad.getString("psmoney");
								String sendPrice = ad.getString("sendprice");

								Merchant merchant = new Merchant();
								merchant.setpsmoney(psmoney);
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

								// The org.json library returns a JSON null as the text "null",
								// which is shown as "**".
								if("null".equals(Send_cost_time)) {
									merchant.setSend_cost_time("**");
								}else {
									merchant.setSend_cost_time(Send_cost_time);
								}
								merchant.setSend_type(send_type);
								
								// activity_view is required. The rule list is set only when it has
								// entries, so for an empty array the Merchant keeps whatever rule
								// list it started with.
								JSONArray merchantRules = ad
										.getJSONArray("activity_view");
								List<MerchantRule> gList = new ArrayList<MerchantRule>();
								// 获取商家规则List
								if (merchantRules.length() > 0)
								{
									for (int i = 0; i < merchantRules.length(); i++)
									{
										JSONObject mrJson = merchantRules.getJSONObject(i);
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
										merchantRule.setMerchant_id(merchant_id2);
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
						// The refresh is skipped once the fragment is detached, even though
						// merchantList has already changed.
						if(getActivity() != null) {
							adapter.notifyDataSetChanged();
							listView.getHandler().sendEmptyMessageDelayed(0, 1000);
						}
					}

				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}

		}

	}
	
}
