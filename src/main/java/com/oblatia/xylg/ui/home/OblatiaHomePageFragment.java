/*
 * Builds the home screen: a search bar, four shortcut tiles, an advert banner and a
 * pull-to-refresh list of sections, all filled from one JSON response. loadData first looks up and
 * wires the views, then updateData either parses data the parent activity already holds or starts
 * AsyncGetHomeInfo, whose onPostExecute parses the network reply on the UI thread. parseJsonData
 * turns element 0 of "datas" into banner pages and each later element into a row of mEntityList,
 * the list the adapter renders. mJsonData serves as a cache of the last reply, and the refresh
 * listener clears it so the next update fetches again.
 */
package com.oblatia.xylg.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.pelnodor.bannerview.CircleFlowIndicator;
import com.pelnodor.bannerview.ImagePagerAdapter;
import com.pelnodor.bannerview.ViewFlow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.oblatia.quamenia.home.HomeActivity;
import com.oblatia.xylg.R;
import com.oblatia.xylg.adapter.OblatiaHomePageAdapter;
import com.oblatia.xylg.entity.BaseEntity;
import com.oblatia.xylg.entity.BaseEntity.EntityType;
import com.oblatia.xylg.entity.Goods;
import com.oblatia.xylg.entity.Home1Entity;
import com.oblatia.xylg.entity.Home2Entity;
import com.oblatia.xylg.entity.Home3Entity;
import com.oblatia.xylg.entity.HomeEntity;
import com.oblatia.xylg.entity.MiaoshaEntity;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.capture.CaptureActivity;
import com.oblatia.xylg.ui.collect.OblatiaCollectActivity;
import com.oblatia.xylg.ui.members.OblatiaMembersLoginActivity;
import com.oblatia.xylg.ui.orderinfo.OblatiaOrderInfoActivity;
import com.oblatia.xylg.ui.search.OblatiaSearchActivity;
import com.oblatia.xylg.ui.special.OblatiaSpecialListActivity;
import com.oblatia.xylg.ui.view.MyListView;
import com.oblatia.xylg.utils.MyAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OblatiaHomePageFragment extends OblatiaBaseFragment implements OnClickListener{

	/**
	 * The same list object is handed to the adapter in initGoods, so parseJsonData clears and
	 * refills it in place and the adapter shows the new rows after notifyDataSetChanged; assigning
	 * a new list here would cut the adapter off.
	 */
	private List<HomeEntity> mEntityList = new ArrayList<HomeEntity>();
	private OblatiaHomePageAdapter mOblatiaHomePageAdapter;
	private ViewFlow mViewFlow;
	private CircleFlowIndicator mFlowIndicator;
	
	private View mHeader;
	private View mSearchView;
	
	private RelativeLayout mCollect;		//我的收藏
	private RelativeLayout mOrder;			//我的订单
	private RelativeLayout mJCActivity;
	private RelativeLayout mBargainPrice;
	private ImageButton mScanButton;
	private ImageView i_know;
	/**
	 * Holds the pull-to-refresh scroll view that wraps listcontent; its being non-null is what
	 * isLoaded reports, so it is set only once loadData has reached initGoods.
	 */
	private PullToRefreshScrollView mPullToRefreshListView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is inflated only the first time, so when the fragment's view is recreated
		// it reuses the same tree and the views already found in it.
		if(mRootView == null)
			mRootView = inflater.inflate(R.layout.fragment_home_page, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	protected Boolean isLoaded() {
		return mPullToRefreshListView != null;
	}
	
	@Override
	protected void loadData() {
		// Order matters: the views and the adapter must exist before updateData, because parsing
		// calls notifyDataSetChanged, onRefreshComplete and the banner's ViewFlow.
		initSearchBar();
		initContent();
		updateData();
	}
	
	private void initSearchBar(){
		// Both the search container and the EditText open the search screen, so the text field
		// works as a button rather than taking typed input here.
		mSearchView = mRootView.findViewById(R.id.c);
		mSearchView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mParent,OblatiaSearchActivity.class);
				mParent.startActivity(i);
			}
		});
		EditText editText = (EditText)mRootView.findViewById(R.id.search);
		editText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mParent,OblatiaSearchActivity.class);
				mParent.startActivity(i);
			}
		});
		
		mScanButton = (ImageButton) mRootView.findViewById(R.id.barcode);
		mScanButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mParent, CaptureActivity.class);
				mParent.startActivity(i);
			}});
	}
	
	private void initContent(){
		initAdvs();
		initGoods();
	}
	
	/**
	 * The four tiles share this fragment's onClick; the page indicator stays hidden until
	 * initBanner learns how many adverts there are.
	 */
	private void initAdvs(){
		mHeader = mRootView.findViewById(R.id.advs);
		mCollect = (RelativeLayout)mHeader.findViewById(R.id.mycollect);
		mOrder = (RelativeLayout)mHeader.findViewById(R.id.myorder);
		mJCActivity = (RelativeLayout)mHeader.findViewById(R.id.jcactivity);
		mBargainPrice = (RelativeLayout)mHeader.findViewById(R.id.waimai);
		
		mCollect.setOnClickListener(this);
		mOrder.setOnClickListener(this);
		mJCActivity.setOnClickListener(this);
		mBargainPrice.setOnClickListener(this);
		
		mViewFlow = (ViewFlow)mHeader.findViewById(R.id.viewflow);
		mFlowIndicator = (CircleFlowIndicator)mHeader.findViewById(R.id.viewflowindic);
		mFlowIndicator.setVisibility(View.GONE);
		
	}
	
	/**
	 * Example: with 3 adverts the indicator is shown, the side buffer is 3 and auto-flow starts
	 * from page 0 with a span of 6000; with 1 advert the indicator stays hidden but the timer
	 * still starts.
	 */
	private void initBanner(ArrayList<BaseEntity> advList){
		mViewFlow.setAdapter(new ImagePagerAdapter(mParent, advList)
				.setInfiniteLoop(false));
		if(advList.size() > 1){
			
			mViewFlow.setFlowIndicator(mFlowIndicator);
			mFlowIndicator.setVisibility(View.VISIBLE);
			
		}else{
			mFlowIndicator.setVisibility(View.GONE);
		}
		
        mViewFlow.setSideBuffer(advList.size());

        mViewFlow.setFlowIndicator(mFlowIndicator);
        mViewFlow.setTimeSpan(6000);
        mViewFlow.setSelection(0);
        mViewFlow.startAutoFlowTimer();
		
	}
	
	private void initGoods(){
		mPullToRefreshListView = (PullToRefreshScrollView) mRootView.findViewById(R.id.list);
		MyListView listContent = (MyListView)mRootView.findViewById(R.id.listcontent);
		
		// Set a listener to be invoked when the list should be refreshed.
		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Abbreviated current date and time, appended to the last-update hint shown under
				// the pull handle.
				String label = DateUtils.formatDateTime(mParent.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getResources().getString(R.string.last_update_hint) + label);
				// Clearing the cached reply makes AsyncGetHomeInfo issue a new request; left set,
				// a refresh would only re-parse the old response.
				mJsonData = null;
				updateData();
			}
		});
		
		mOblatiaHomePageAdapter = new OblatiaHomePageAdapter(mParent, mEntityList);
		listContent.setAdapter(mOblatiaHomePageAdapter);
	}
	
	@SuppressLint("NewApi")
	private void updateData(){
		// The parent must be an OblatiaHomeActivity or this cast throws; its preloaded data is
		// consumed once and then set to null, so every later update, refreshes included, goes to
		// the network.
		if(((OblatiaHomeActivity)mParent).mHomeData != null){
			try {
				parseJsonData(((OblatiaHomeActivity)mParent).mHomeData);
				mOblatiaHomePageAdapter.notifyDataSetChanged();
				mPullToRefreshListView.onRefreshComplete();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			((OblatiaHomeActivity)mParent).mHomeData = null;
		}
		else{
			AsyncGetHomeInfo gInfo = new AsyncGetHomeInfo();
			// Running on the thread pool lets this task run alongside other AsyncTasks instead of
			// waiting in the default serial queue.
			gInfo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		}
	}
	
	/**
	 * Expects adv_list.item to be an array of objects with image, data and type, each turned into
	 * a Home3Entity page; a missing key throws inside the try, so no banner is built but the
	 * caller's parsing carries on.
	 */
	public void setAvds(JSONObject json){
		JSONArray array2;
		try {
			array2 = json.getJSONObject("adv_list").getJSONArray("item");
			ArrayList<BaseEntity> advList = new ArrayList<BaseEntity>();
			for(int i = 0; i < array2.length(); i++)
			{
				JSONObject jo = array2.getJSONObject(i);
				String imagepath = jo.getString("image");
				String data = jo.getString("data");
				String type = jo.getString("type");
				Home3Entity entity = new Home3Entity();
				entity.image = imagepath;
				entity.type = type;
				entity.data = data;
				advList.add(entity);
			}
			
			initBanner(advList);
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	//解析json数据
		private void parseJsonData(JSONObject jsonObject) throws JSONException{
			// Clearing first makes every parse replace the rows rather than append to them.
			mEntityList.clear();
			String goods1Title = null;
			HomeEntity homeEntity = null;
			
			JSONArray ja = jsonObject.getJSONArray("datas");
			// Element 0 of "datas" is always taken as the advert block; an empty "datas" array
			// throws here and the JSONException reaches the caller's catch.
			JSONObject advObject = ja.getJSONObject(0);
			setAvds(advObject);
			
			
			// Each later element becomes a row from its first matching key, checked in the order
			// home1, home2, home3, goods, miaosha; an element with none of them adds nothing.
			// Example: [adv, home1, goods, miaosha] yields rows [miaosha, home1, goods].
			for(int i = 1; i < ja.length(); i++)
			{
				JSONObject json = ja.getJSONObject(i);
				if(json.has("home1"))
				{
					JSONObject j1 = json.getJSONObject("home1");
					String image = j1.getString("image");
					String type = j1.getString("type");
					String data = j1.getString("data");
					Home1Entity entity = new Home1Entity();
					entity.image = image;
					entity.type = type;
					entity.data = data;
					homeEntity = new HomeEntity();
					homeEntity.mEntityType = EntityType.eHome1;
					
					// A home1 row always carries exactly one Home1Entity.
					homeEntity.mEntities.add(entity);
					mEntityList.add(homeEntity);
				}else if(json.has("home2"))
				{
					JSONObject j2 = json.getJSONObject("home2");
					// A home2 row carries one Home2Entity holding a square and two rectangles,
					// each with its own type, data and image.
					String square_type = j2.getString("square_type");
					String rectangle1_type = j2.getString("rectangle1_type");
					String rectangle2_type = j2.getString("rectangle2_type");
					String square_data = j2.getString("square_data");
					String rectangle1_data = j2.getString("rectangle1_data");
					String rectangle2_data = j2.getString("rectangle2_data");
					String square_image = j2.getString("square_image");
					String rectangle1_image = j2.getString("rectangle1_image");
					String rectangle2_image = j2.getString("rectangle2_image");
					
					Home2Entity entity = new Home2Entity();
					entity.square_data = square_data;
					entity.rectangle1_data = rectangle1_data;
					entity.rectangle2_data = rectangle2_data;
					entity.square_type = square_type;
					entity.rectangle1_type = rectangle1_type;
					entity.rectangle2_type = rectangle2_type;
					entity.square_image = square_image;
					entity.rectangle1_image = rectangle1_image;
					entity.rectangle2_image = rectangle2_image;
					
					homeEntity = new HomeEntity();
					homeEntity.mEntityType = EntityType.eHome2;
					homeEntity.mEntities.add(entity);
					
					mEntityList.add(homeEntity);
					
				}else if(json.has("home3")){
					JSONObject j2 = json.getJSONObject("home3");
					JSONArray j3 = j2.getJSONArray("item");
					// Only a non-empty item array creates a home3 row, with one Home3Entity per
					// item.
					if(j3.length() > 0){
						homeEntity = new HomeEntity();
						homeEntity.mEntityType = EntityType.eHome3;
						for(int m = 0; m < j3.length(); m++)
						{
							JSONObject j = j3.getJSONObject(m);
							String type = j.getString("type");
							String data = j.getString("data");
							String image = j.getString("image");
							
							Home3Entity entity = new Home3Entity();
							entity.image = image;
							entity.type = type;
							entity.data = data;
							homeEntity.mEntities.add(entity);
						}
						
						mEntityList.add(homeEntity);
					}else{
						// An empty item array adds no row; later elements of "datas" still do.
						continue;
					}
				}else if(json.has("goods")){
					JSONObject j2 = json.getJSONObject("goods");
					// The section title is kept on the row's mTitle so the adapter can show it
					// above the goods.
					goods1Title = j2.getString("title");
					JSONArray j3 = j2.getJSONArray("item");
					if(j3.length()>0){
						homeEntity = new HomeEntity();
						homeEntity.mEntityType = EntityType.eGoods;
						homeEntity.mTitle = goods1Title;
						for(int n = 0;n < j3.length();n++){
							JSONObject j = j3.getJSONObject(n);
							
							Goods goods = new Goods();
							String id = j.getString("goods_id");
							String name = j.getString("goods_name");
							String price = j.getString("goods_price");
							// A flash-sale price replaces the normal one when present: goods_price
							// "20" with xianshi_price "15" stores "15".
							if(j.has("xianshi_price"))
								price = j.getString("xianshi_price");
							String mprice = j.getString("goods_marketprice");
							String pprice = j.getString("goods_promotion_price");
							String image = j.getString("goods_image");
							
							goods.setId(id);
							goods.setName(name);
							goods.setPrice(price);
							goods.setmPrice(mprice);
							goods.setpPrice(pprice);
							goods.setImage(image);
							
							
							homeEntity.mEntities.add(goods);
						}
						
						mEntityList.add(homeEntity);
					}else{
						continue;
					}
				}
				//限时秒杀
				else if(json.has("miaosha")){
					JSONArray array2 = json.getJSONArray("miaosha");
					if(array2.length() > 0){
						homeEntity = new HomeEntity();
						homeEntity.mEntityType = EntityType.eMiaosha;
						for(int k = 0; k < array2.length(); k++){
							JSONObject jo = array2.getJSONObject(k);
							MiaoshaEntity entity = new MiaoshaEntity();
							
							entity.xianshi_goods_id = jo.getString("xianshi_goods_id");
							entity.xianshi_id = jo.getString("xianshi_id");
							entity.xianshi_name = jo.getString("xianshi_name");
							entity.xianshi_title = jo.getString("xianshi_title");
							entity.xianshi_explain = jo.getString("xianshi_explain");;
							entity.goods_id = jo.getString("goods_id");;
							entity.store_id = jo.getString("store_id");;
							entity.goods_name = jo.getString("goods_name");;
							entity.goods_price = jo.getString("goods_price");;
							entity.xianshi_price = jo.getString("xianshi_price");;
							// goods_image arrives as a bare file name and is turned into a full
							// image address by prefixing a fixed upload directory.
							entity.goods_image = "http://shoppic.example/data/upload/shop/store/goods/1/" + jo.getString("goods_image");
							entity.start_time = jo.getString("start_time");
							entity.end_time = jo.getString("end_time");
							entity.lower_limit = jo.getString("lower_limit");
							entity.state = jo.getString("state");
							entity.xianshi_recommend = jo.getString("xianshi_recommend");
							entity.xgtype = jo.getString("xgtype");
							
							homeEntity.mEntities.add(entity);
						}
						// Inserting at index 0 puts the flash-sale row first whatever its position
						// in "datas"; if several miaosha elements appear, the last one parsed ends
						// up first.
						mEntityList.add(0,homeEntity);
					}else{
						continue;
					}
					
				}
			}
			
		}
	
	/**
	 * Fetches the home data on a worker thread into the shared mJsonData field and parses it on
	 * the UI thread; it returns no result itself.
	 */
	public class AsyncGetHomeInfo extends MyAsyncTask {

		protected String doInBackground(String... arg0) {
			// A reply already cached in mJsonData skips the request, so only a refresh, which
			// nulls it first, forces a fetch.
			if(mJsonData == null){
				super.doInBackground(arg0);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
	            // The request is a POST with an empty parameter list.
	            mJsonData = mJSONParser.makeHttpRequest("http://shop.example/mobile/index.php?act=index&op=miaosha", "POST", params);
			}
			return null;
		}
		
		@Override  
	    protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// onPostExecute runs on the UI thread, so the adapter and refresh view can be touched
			// here; with a null reply nothing changes.
			if(mJsonData != null){
				try {
					parseJsonData(mJsonData);
					mOblatiaHomePageAdapter.notifyDataSetChanged();
					mPullToRefreshListView.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}	
		}
	}

	@Override
	public void onClick(View v) {
		// Collect, order and waimai need a logged-in user and otherwise open the login screen with
		// isHome set to false; jcactivity opens the special list without any login check.
		int id = v.getId();
		Intent i = new Intent();
		switch(id){
		case R.id.mycollect:
			if(!User.getUser().isLogin()){
				i.setClass(mParent, OblatiaMembersLoginActivity.class);
				Bundle b = new Bundle();
				b.putBoolean("isHome", false);
				i.putExtras(b);
				mParent.startActivity(i);
			}else{
				i.setClass(getActivity(), OblatiaCollectActivity.class);
				getActivity().startActivity(i);
			}
			break;
		case R.id.myorder:
			if(!User.getUser().isLogin()){
				i.setClass(mParent, OblatiaMembersLoginActivity.class);
				Bundle b = new Bundle();
				b.putBoolean("isHome", false);
				i.putExtras(b);
				mParent.startActivity(i);
			}else{
				i.setClass(getActivity(), OblatiaOrderInfoActivity.class);
				Bundle b=new Bundle();			
				i.putExtras(b);
				getActivity().startActivity(i);
			}
			break;
		case R.id.jcactivity:
			i.setClass(getActivity(), OblatiaSpecialListActivity.class);
			getActivity().startActivity(i);
			break;
		case R.id.waimai:
			if(!User.getUser().isLogin()){
				i.setClass(mParent, OblatiaMembersLoginActivity.class);
				Bundle b = new Bundle();
				b.putBoolean("isHome", false);
				i.putExtras(b);
				mParent.startActivity(i);
			}else{
				// Once logged in, the waimai tile opens HomeActivity from the other home package.
				i.setClass(getActivity(), HomeActivity.class);
				getActivity().startActivity(i);
			}
			break;
		}
	}
}
