/*
 * Category page with a main-category list on one side and a pane that toggles between second-level
 * categories and a brand grid. GetMainTypeTask parses the main list and per-category brands,
 * reusing ClassifyHolder.globeJson when present, then starts Get2Task for index 0. Get2Task
 * fetches the second-level categories for one main index, caching each raw response by index.
 * OptionListAdapter receives this fragment, and switchData(i) refreshes both panes for index i.
 * The adapters hold the same list objects that the tasks mutate in place, then notify.
 */
package com.oblatia.xylg.ui.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.xylg.R;
import com.oblatia.xylg.adapter.BrandAdapter;
import com.oblatia.xylg.adapter.ClassifySecdAdapter;
import com.oblatia.xylg.adapter.OptionListAdapter;
import com.oblatia.xylg.entity.Brand;
import com.oblatia.xylg.entity.Classify;
import com.oblatia.xylg.ui.search.OblatiaSearchActivity;
import com.oblatia.xylg.utils.ClassifyHolder;
import com.oblatia.xylg.utils.MyAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OblatiaClassPageFragment extends OblatiaBaseFragment implements View.OnClickListener{

	private ListView mSendListView;
	private GridView mBrandGridView;
	// 大类列表
	private ListView mMainClsLv;

	private ClassifySecdAdapter mClaSedAdapter;
	private BrandAdapter mBrandAdapter;
	private OptionListAdapter mOptionAdapter;

	/**
	 * Doubles as the isLoaded flag: a non-empty list means the page has already been populated.
	 */
	private List<Classify> mClassifys = new ArrayList<Classify>();
	/**
	 * Keyed by position in mClassifys, not by category id.
	 */
	private Map<Integer,List<Brand>> mBrands = new HashMap<Integer, List<Brand>>();
	/**
	 * Raw second-level responses keyed by the same position as mBrands.
	 */
	private Map<Integer, String> stringCache = new HashMap<Integer,String>();
	/**
	 * Backing list of mClaSedAdapter. It is only cleared and refilled, never replaced, so the
	 * adapter keeps seeing it.
	 */
	private List<Classify> secondLevelClassifys = new ArrayList<Classify>();
	private List<Brand> mBrandList = new ArrayList<Brand>();
	
	private TextView mGoodsTab;		//商品tab按钮
	private TextView mBrandsTab;	//品牌tab按钮
	private TextView mPrevTab;		//上一次的按钮
	private EditText classifySearch;	//分类搜索框

	private View goodsbelow;
	private View brandsbelow;
	
	public static final String TYPE_URL = "http://shop.example/mobile/index.php?act=goods_class" ;
	public static final String IMAGE_URL = "http://images.example/data/upload/shop/common/category-pic-";


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built once and kept. Returning to the fragment reuses its widgets and data,
		// and super detaches the view from any old parent.
		if(mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_class_page, null);

			mMainClsLv = (ListView)mRootView.findViewById(R.id.mainClassLv);
			mSendListView = (ListView)mRootView.findViewById(R.id.nextClassLv);
			mBrandGridView = (GridView)mRootView.findViewById(R.id.nextBrandClass);
			mGoodsTab = (TextView)mRootView.findViewById(R.id.goods);
			mBrandsTab = (TextView)mRootView.findViewById(R.id.brand);
			// Starts on the goods tab, matching the red underline set below.
			mPrevTab = mGoodsTab;
			
			classifySearch = (EditText)mRootView.findViewById(R.id.classifySearch);
			classifySearch.setOnClickListener(this);
			mGoodsTab.setOnClickListener(this);
			mBrandsTab.setOnClickListener(this);
			
			goodsbelow = (View) mRootView.findViewById(R.id.goodsbelow);
			goodsbelow.setBackgroundResource(R.color.color_red);
			brandsbelow = (View)mRootView.findViewById(R.id.brandsbelow);
			brandsbelow.setBackgroundResource(R.color.color_white);
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.classifySearch :
				// 切换到搜索页面
				Intent i = new Intent(getActivity(),OblatiaSearchActivity.class);
				getActivity().startActivity(i);
				break;
			case R.id.goods :
				mBrandGridView.setVisibility(View.GONE);
				mSendListView.setVisibility(View.VISIBLE);
				goodsbelow.setBackgroundResource(R.color.color_red);
				brandsbelow.setBackgroundResource(R.color.color_white);
				break;
			case R.id.brand :
				mSendListView.setVisibility(View.GONE);
				mBrandGridView.setVisibility(View.VISIBLE);
				goodsbelow.setBackgroundResource(R.color.color_white);
				brandsbelow.setBackgroundResource(R.color.color_red);
				break;
			default:
				break;
		}
		// Runs for every click, including the search box. The previous view turns black and the
		// clicked one red, so after a search tap mPrevTab holds the EditText.
		mPrevTab.setTextColor(Color.BLACK);
		TextView t = (TextView)v;
		t.setTextColor(Color.RED);
		mPrevTab = t;
	}


	@Override
	protected Boolean isLoaded() {
		// Once the main list is parsed, later onActivityCreated calls skip loadData.
		return mClassifys.size()>0;
	}
	
	@Override
	protected void loadData() {
		// Adapters must exist before either task posts results, because Get2Task notifies them.
		initView() ;

		GetMainTypeTask g = new GetMainTypeTask ( ) ;
		g.execute() ;
	}
	private void initView(){
		mClaSedAdapter = new ClassifySecdAdapter(mParent,secondLevelClassifys);
		mSendListView.setAdapter(mClaSedAdapter);
		
		mBrandAdapter = new BrandAdapter(mParent,mBrandList);
		mBrandGridView.setAdapter(mBrandAdapter);
	}
	/**
	 * i must be a parsed position: mBrands.get(i) is null otherwise, and addAll(null) throws. The
	 * brand list changes at once, but adapters are notified only when Get2Task finishes.
	 */
	public void switchData(int i){
		
		mBrandList.clear();
		List<Brand> b = mBrands.get(i);
		mBrandList.addAll(b);
		
		Log.e("list", " has reach here");
		
		Get2Task g = new Get2Task ( ) ;
		g.execute(i) ;
	}


	class GetMainTypeTask extends MyAsyncTask {

		private JSONObject json;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... args) {
			super.doInBackground(args) ;
			// Shared across fragment instances. A non-null value is never refetched, while a
			// failed request stores null, so the next load retries.
			if(ClassifyHolder.globeJson != null){
				json = ClassifyHolder.globeJson;
			}
			else{

				json = mJSONParser.makeHttpRequest(TYPE_URL,
						"POST", params);
				ClassifyHolder.globeJson = json;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (json != null) {
				try {

					// Expects datas.class_list[], each item with gc_id, gc_name and brands[] of
					// brand_id/brand_name. A missing key throws, leaving the lists partly filled.
					JSONObject jsonDateObj = json.getJSONObject("datas");
					JSONArray mainClassArray = jsonDateObj.getJSONArray("class_list");
					mBrands.clear();
					mClassifys.clear();
					for (int i = 0; i < mainClassArray.length(); i++) {
						JSONObject classify = mainClassArray.getJSONObject(i);
						String id = classify.getString("gc_id");
						String name = classify.getString("gc_name");

						Classify main = new Classify();
						main.setGoodsId(id);
						main.setGoodsName(name);
						JSONArray bs = classify.getJSONArray("brands");
						List<Brand> lb = new ArrayList<Brand>();
						for(int m = 0;m<bs.length();m++){
							Brand b = new Brand();
							JSONObject jo = bs.getJSONObject(m);
							String bid = jo.getString("brand_id");
							String bname = jo.getString("brand_name");
							b.setBread_id(bid);
							b.setBread_name(bname);
							lb.add(b);
						}
						mBrands.put(i, lb);
						mClassifys.add(main);

					}
					
					// The first main category is marked selected.
					if (mClassifys.size() > 0)
						mClassifys.get(0).setSelected(true);//第一位聚焦;	

					OptionListAdapter op = new OptionListAdapter(mParent, mClassifys,OblatiaClassPageFragment.this);
			        mMainClsLv.setAdapter(op);
			        
					// Null when class_list is empty, hence the check.
					List<Brand> b = mBrands.get(0);
					if (b != null)
						mBrandList.addAll(b);
					
					// Positions may now map to different categories, so cached second-level data
					// keyed by position is discarded.
					secondLevelClassifys.clear();
					stringCache.clear();
					Get2Task t = new Get2Task();
					t.execute(0);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	class Get2Task extends AsyncTask<Integer,String,String>
	{
		private JSONObject json;
		private String jsonStr;
		private int key;
		@Override
		protected String doInBackground(Integer... args) {
			// Defaults to main index 0 when no argument is given.
			if(args.length > 0)
				key = args[0];
			else 
				key = 0;
			// A cache hit skips the network. A null response is stored but reads back as null, so
			// that index is fetched again next time.
			jsonStr = stringCache.get(key);
			if(jsonStr != null){
				Log.e("jsonstr", "the josn is " + jsonStr);
			}
			else if(mClassifys != null && mClassifys.size()>0 && mClassifys.get(key) != null){
				// Example: gc_id "12" gives TYPE_URL + "&&gc_id=12".
				String url = TYPE_URL + "&&gc_id=" + mClassifys.get(key).getGoodsId();
				Log.e("class task ", "the clas task is " + url);
				jsonStr = mJSONParser.getWebString(url,
						"POST", params);
				stringCache.put(key, jsonStr);
			}
				
			return null ;
		}
		@Override
		protected void onPostExecute(String result){
			
			Log.e("task2", " the jsonStr is " + jsonStr);
			if(jsonStr != null){
				try {
					
					// Expects a top-level array of items with gc_id, gc_name, optional
					// is_link/merchant_id/leibie_id, and class3.
					JSONArray ja = new JSONArray (jsonStr);					
					secondLevelClassifys.clear();
					
					for(int i = 0;i<ja.length();i++){
						JSONObject jo = ja.getJSONObject(i);
						String id = jo.getString("gc_id");
						String name = jo.getString("gc_name");
						
						Classify m = new Classify();
						m.setGoodsId(id);
						m.setGoodsName(name);
						if(jo.has("is_link"))
							m.setis_link(jo.getString("is_link"));
						if(jo.has("merchant_id"))
							m.setmerchant_id(jo.getString("merchant_id"));
						if(jo.has("leibie_id"))
							m.setleibie_id(jo.getString("leibie_id"));
						
						secondLevelClassifys.add(m);
						
						// class3 must be present, or get throws. A JSON null prints as "null", so
						// such items get no children.
						Object obj = jo.get("class3");
						if(!obj.toString().equals("null")){
							JSONArray ja2 = jo.getJSONArray("class3");
							List<Classify> ts = new ArrayList<Classify>();
							// Children are attached only when class3 is a non-empty array.
							if(ja2 != null && ja2.length()>0){
								for(int j = 0;j<ja2.length();j++){
									JSONObject j2 = ja2.getJSONObject(j);
									Classify m2 = new Classify();
									m2.setGoodsId(j2.getString("gc_id"));
									m2.setGoodsName(j2.getString("gc_name"));
									if(j2.has("is_link"))
										m2.setis_link(j2.getString("is_link"));
									if(j2.has("merchant_id"))
										m2.setmerchant_id(j2.getString("merchant_id"));
									if(j2.has("leibie_id"))
										m2.setleibie_id(j2.getString("leibie_id"));
									ts.add(m2);
								}
								m.setChildList(ts);
							}							
						}
						
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Outside the try, so after a parse error the partly rebuilt list is still shown.
				// Nothing is notified when jsonStr is null.
				mClaSedAdapter.notifyDataSetChanged();
				mBrandAdapter.notifyDataSetChanged();
			}
		}
	}

}
