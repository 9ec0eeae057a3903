/*
 * A goods-detail fragment with three tabs: images, specification rows and paged customer
 * evaluations. onCreateView builds the tabs once and caches the root view, and onActivityCreated
 * binds the evaluation adapter to the shared eList. A caller then passes the goods JSON to
 * updateView, which must come after onActivityCreated because updateEvalList uses mEvalAdaper.
 * GetHasMore fetches the first evaluation page and, when hasmore is true, installs list listeners
 * that call loadMore. loadMore advances currentPage and runs GetEvalList, and both tasks append
 * results through updateEvalList.
 */
package com.oblatia.xylg.ui.goods;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.trinea.android.common.view.DropDownListView;

import com.oblatia.xylg.R;
import com.oblatia.xylg.adapter.EvalAdaper;
import com.oblatia.xylg.adapter.ImageAdapter;
import com.oblatia.xylg.entity.Evaluation;
import com.oblatia.xylg.ui.home.OblatiaBaseFragment;
import com.oblatia.xylg.ui.view.MyListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OblatiaGoodsDetial2Fragment extends OblatiaBaseFragment
		implements View.OnClickListener{
	private Boolean isInit = false;
	private MyListView imageList;
	private DropDownListView evalList;
	private LinearLayout goodsspec;
	/**
	 * Goods id read from the arguments under GOODS_ID; it stays 0 if no arguments were set.
	 */
	private int mGoodsId; private static final String GOODS_ID = "goodsid";
	private EvalAdaper mEvalAdaper;
	private List<Evaluation> eList = new ArrayList<Evaluation>();
	/**
	 * currentPage is the 1-based page sent as curpage; hasMore holds the hasmore flag of the
	 * latest response.
	 */
	private int currentPage = 1; private boolean hasMore;
	/**
	 * Base comment-list request; each task appends curpage and goods_id to it.
	 */
	private static final String evalurl = "http://mall.example/mobile/index.php?act=goods&op=comments_list&page=10";
	private TabHost mTabHost;
	String[] titles = {"产品图片","产品规格","产品评价"};
	/**
	 * views is used only for its length of 3, and ids gives each tab's content view by the same
	 * index as titles.
	 */
	View[] views = new View[3]; int[] ids = new int[]{
			  R.id.view1,R.id.view2,R.id.view3};
	  private View evalview;
	/**
	 * The argument is the goods id, stored in the fragment arguments so it survives recreation.
	 */
	public static OblatiaGoodsDetial2Fragment newInstance(int index) {
		OblatiaGoodsDetial2Fragment frag = new OblatiaGoodsDetial2Fragment();
		Bundle bundle = new Bundle();
		bundle.putInt(GOODS_ID,index);
		frag.setArguments(bundle);
		return frag;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is reused across onCreateView calls, so the tabs are built only once.
		if(mRootView==null){
		mRootView =inflater.inflate(R.layout.layout_goods_details_2, container,false);
		mTabHost = (TabHost) mRootView.findViewById(R.id.tabhost);
		mTabHost.setup();
		Bundle bundle = this.getArguments();
		if(bundle!=null){
			mGoodsId = bundle.getInt(GOODS_ID);
		}
		for(int i=0;i<views.length;i++){
			View root = inflater.inflate(R.layout.layout_tabview,null);
			TextView t = (TextView) root.findViewById(R.id.tab);
			t.setText(titles[i]);
			// Each indicator is an inflated tab view showing titles[i], and its content is the
			// view with ids[i].
			mTabHost.addTab( mTabHost.newTabSpec("tab1")
				    .setIndicator(root)
				    .setContent(ids[i]) );
		}
		// goodsspec is the second tab's content, and evalview is the indicator of the last tab.
		goodsspec = (LinearLayout) mRootView.findViewById(ids[1]);
		evalview = mTabHost.getTabWidget().getChildAt(views.length-1);
		evalList = (DropDownListView) mRootView.findViewById(R.id.evalist);
		imageList = (MyListView) mRootView.findViewById(R.id.imagelist);
		}
		return mRootView;
		}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(!isInit){
			mEvalAdaper = new EvalAdaper(mParent, eList);
			evalList.setAdapter(mEvalAdaper);
		}
	}
	/**
	 * If goods_image or goods_info is missing, a JSONException stops the later steps.
	 */
	public void updateView(JSONObject rootJsonData) throws JSONException{
		initGoodsImage(rootJsonData);
		initGoodsSpec(rootJsonData);
		initEvalList();

	}
	private void initGoodsImage(JSONObject rootJsonData) throws JSONException {
		// goods_image is comma-separated: for example, "a.jpg,b.jpg" gives two list rows.
		String[] images = rootJsonData.getString("goods_image").split(",");
		
		ImageAdapter adapter = new ImageAdapter(mParent,Arrays.asList(images));
		imageList.setAdapter(adapter);
	}
	private void initGoodsSpec(JSONObject rootJsonData) throws JSONException {
		// Rows are built only while the container is empty, so repeated updateView calls add no
		// duplicates.
		if(goodsspec.getChildCount()<=0){
		JSONObject goodsInfo = rootJsonData.getJSONObject("goods_info");
		String ga = goodsInfo.getString("goods_attr");
		// goods_attr is itself a JSON string, and the literal text "null" counts as absent.
		if(ga!=null&&!ga.equals("null")){
		JSONObject goodsattr = new JSONObject(ga);
		Iterator<String> keys = goodsattr.keys();
		LayoutInflater inflater = LayoutInflater.from(mParent);
		    // Each top-level key is one attribute object that becomes one row: its "name" on the
		    // left and the value of another key on the right. If there are several other keys, the
		    // last one iterated wins; for example, {"1":{"name":"Color","5":"Red"}} gives Color |
		    // Red.
		    while(keys.hasNext()){
		        String value = keys.next();
		        View root = inflater.inflate(R.layout.layout_goods_detail_item, null);
		        TextView tname = (TextView) root.findViewById(R.id.name);
		        TextView tvalue = (TextView) root.findViewById(R.id.value);
		        TextView[] tvs = new TextView[2];
		        tvs[0] = tvalue; 
		        tvs[1] = tname;
		        JSONObject gitem = goodsattr.getJSONObject(value);
		        String nametext = gitem.getString("name");
		        tname.setText(nametext);
		        Iterator<String> skeys = gitem.keys();
		        while(skeys.hasNext()){
		        	String skey = skeys.next();
		        	if(skey.trim().equals("name"))continue;
		        	else{
		        		tvalue.setText(gitem.getString(skey));
		        	}
		        }
		        goodsspec.addView(root);
		        
		    }
		}
		}
	}
	private void initEvalList() {
		// doInBackground ignores this argument and reads mGoodsId and currentPage, which starts at
		// 1, directly.
		GetHasMore gh = new GetHasMore();
		gh.execute(String.valueOf(mGoodsId));
		
	}
	@Override
	public void onClick(View arg0) {
	}
	/**
	 * Each entry of datas is appended to eList. After a JSONException, entries already parsed
	 * stay, and the adapter is still notified and bottom loading still ends.
	 */
	private void updateEvalList(JSONObject json) {
	
		try {
			JSONArray datas = json.getJSONArray("datas");
			hasMore = json.getBoolean("hasmore");
				for(int i=0;i<datas.length();i++){
					JSONObject j1 = datas.getJSONObject(i);
					String uName = j1.getString("geval_frommembername");
					String time = j1.getString("geval_addtime");
					String scores = j1.getString("geval_scores");
					String content = j1.getString("geval_content");
					Evaluation e = new Evaluation();
					e.setuName(uName);
					e.setTime(time);
					e.setScores(scores);
					e.setContent(content);
					eList.add(e);
				}
			} catch (JSONException e) {
			e.printStackTrace();
		}
		mEvalAdaper.notifyDataSetChanged();
		evalList.onBottomComplete();
	}
	/**
	 * Pauses the calling thread for 100 ms. Then it fetches the next page if the last response had
	 * more, or else tells the list there is nothing more to load.
	 */
	private void loadMore() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if(hasMore){
			currentPage ++;
			GetEvalList g = new GetEvalList();
			g.execute();
		}
		else{
			evalList.setHasMore(false);
			evalList.onBottomComplete();
		}
	}
	
	/**
	 * Runs the request for the current page in the background and keeps the JSON in a field. The
	 * entries are appended on the UI thread, and a null response is ignored.
	 */
	class GetEvalList extends AsyncTask<String, String, String>{
		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String u = evalurl+"&curpage="+ currentPage +"&goods_id="+mGoodsId;
			json = mJSONParser.makeHttpRequest(u,"POST", params);
			return null;
		}
		protected void onPostExecute(String result){
			if(json!=null){
				updateEvalList(json);
			}
		}
	}
	/**
	 * Sends the same request as GetEvalList for the first page. The paging listeners are installed
	 * only when hasmore is true, but the page is appended either way.
	 */
	class GetHasMore extends AsyncTask<String, String, String>{
		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String u = evalurl+"&curpage="+ currentPage +"&goods_id="+mGoodsId;
			json = mJSONParser.makeHttpRequest(u,
					"POST", params);
			return null;
		}
		protected void onPostExecute(String result){
			if(json!=null){
				try {
					// getBoolean throws if hasmore is missing, and then updateEvalList is skipped.
					hasMore = json.getBoolean("hasmore");
					Log.e("evallist", "the hasmore is "+hasMore);
					if(hasMore){
						evalList.setDropDownStyle(true);
						evalList.setAutoLoadOnBottom(true);
						evalList.setOnBottomStyle(true);
						evalList.setOnDropDownListener(new DropDownListView.OnDropDownListener(){
							@Override
							public void onDropDown() {
								loadMore();
							    evalList.onDropDownComplete();
							}});
						evalList.setOnBottomListener(new View.OnClickListener(){
							@Override
							public void onClick(View arg0) {
								loadMore();
								evalList.onBottomComplete();
							}
						});
					}
					updateEvalList(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
