/*
 * Binds a mixed list of search results into rows of one shared layout; each entry holds a
 * merchant, a dish, or both. Each row shows either the store section or the goods section.
 * Merchant entries are expected before dish entries: the store header shows only at position 0,
 * and the goods header shows only at the position equal to merchantSize. The caller must therefore
 * keep merchantSize equal to the number of merchant entries at the head of the list. Tapping a row
 * opens MyStoreActivity with the merchant id and open state, plus the category and goods ids for a
 * dish. Every getView call inflates a new row instead of reusing convertView.
 */
package com.oblatia.quamenia.storelist;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.entity.Dish;
import com.oblatia.quamenia.entity.Merchant;
import com.oblatia.quamenia.entity.SearchEntity;
import com.oblatia.quamenia.mystore.MyStoreActivity;

import java.util.List;

/**
 * 查询结果--店铺和商品Adapter
 */
public class SearchResultStoreGoodsAdapter extends BaseAdapter {
	
	private Activity activity;
	/**
	 * Held by reference; getCount and getView read it directly, so the caller's later changes to
	 * this list show up on the next bind.
	 */
	private List<SearchEntity> dearchEntityList;
	

	/**
	 * These view fields are reassigned on every getView call and only point at the most recently
	 * bound row, so they carry no state from one row to the next.
	 */
	private TextView t1;
	private TextView t11;
	private TextView t2;
	private TextView t21;
	private TextView name;
	private TextView qsprice;
	private TextView songtime;
	private Button buttonxx; 
	/**
	 * Position where the goods header appears; with 3 merchants first, the dish at position 3
	 * gives goodsNumber 0 and shows the header.
	 */
	private int merchantSize=0;
	private	RelativeLayout store_name,goods_name;
	private LinearLayout goodsl,storel;
	
	public  SearchResultStoreGoodsAdapter(){}
	
	public  SearchResultStoreGoodsAdapter(Activity activity,List<SearchEntity> dearchEntityList,int merchantSize){
		this.activity=activity;
		this.dearchEntityList=dearchEntityList;
		this.merchantSize=merchantSize;
	}
	
	/**
	 * 设置布局里显示多少个商家，来判断展示商品名称出现的位置。
	 */
	public void setMerchantSize(int merchantSize){
		this.merchantSize=merchantSize;
	}


	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(activity);
		// A new view is created on each call, so the click listener set below always belongs to
		// this row alone.
		convertView = inflater.inflate(R.layout.takeout_layout_search_storeandgoods_item, null);
		
		final SearchEntity item = dearchEntityList.get(position);
		
		goodsl=(LinearLayout) convertView.findViewById(R.id.goodsl);
		storel=(LinearLayout) convertView.findViewById(R.id.storel);
		store_name= (RelativeLayout) convertView.findViewById(R.id.store_name);
		goods_name= (RelativeLayout) convertView.findViewById(R.id.goods_name);
		
		// The merchant and dish checks are separate ifs; an entry with both gets the dish layout
		// and dish listener because that branch runs last, while an entry with neither keeps the
		// layout defaults and gets no listener.
		if(item.getMerchant()!=null){
			
			//第一个商家要显示出“商家”
			int storeNumber=position;
		
			if(storeNumber==0){
				store_name.setVisibility(View.VISIBLE);
			}
			else{
				store_name.setVisibility(View.GONE);			
			}	
			goodsl.setVisibility(View.GONE);
			storel.setVisibility(View.VISIBLE);

			final Merchant merchant=item.getMerchant();
			
			//商家名称
			name = (TextView) convertView.findViewById(R.id.name);
			name.setText(merchant.getMerchant_name());
			
			//商家配送时间
			songtime = (TextView) convertView.findViewById(R.id.songtime);
			songtime.setText(activity.getResources().getString(R.string.merchant_fzsd,merchant.getSend_cost_time()));
			
			//商家配送价格
			qsprice = (TextView) convertView.findViewById(R.id.qsprice);
			
			//配送费	
			String mon=merchant.getPsmoney();
				
			// An empty string or the literal text "null" is shown as fee 0; a null reference is
			// not replaced here.
			if("".equals(mon)||"null".equals(mon)){
				mon="0";
				}
		
			qsprice.setText(activity.getResources().getString(R.string.takeout_poi_shipment_fee2,mon));
			
			
			//根据营业状态显示店铺
			buttonxx=(Button) convertView.findViewById(R.id.buttonxx);
			String S_State=merchant.getIsclose();
			// Only an isclose value of exactly "0" shows buttonxx; any other value, including
			// null, hides it.
			if("0".equals(S_State)){
				buttonxx.setVisibility(View.VISIBLE);
			}
			else{
				buttonxx.setVisibility(View.GONE);
			}
			
			//点击跳转页面
		
			convertView.setOnClickListener(new  View.OnClickListener() {						
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(activity,MyStoreActivity.class);
					// s_state carries the raw isclose string, unchanged.
					intent.putExtra("merchant_id", merchant.getMerchant_id());
					intent.putExtra("s_state", merchant.getIsclose());
					activity.startActivity(intent);		
				}
			});
			
		}
		
		if(item.getDish()!=null){
		//第一个商品要显示出“商品”
			int goodsNumber=merchantSize - position;
	
			if(goodsNumber==0){
				goods_name.setVisibility(View.VISIBLE);
			}
			else{
				goods_name.setVisibility(View.GONE);
			}
			storel.setVisibility(View.GONE);
			goodsl.setVisibility(View.VISIBLE);
			final Dish dish=item.getDish();
			
			//商品名称
			t1=(TextView) convertView.findViewById(R.id.t1);
			t1.setText(dish.goods_name);
			
			//商家名称
			t2=(TextView) convertView.findViewById(R.id.t2);
			t2.setText(dish.merchant_name);
			
			//商品价格
			t11=(TextView) convertView.findViewById(R.id.t11);
			// The price is the resource prefix joined directly to goods_price, with no format
			// arguments.
			t11.setText(activity.getResources().getString(R.string.takeout_poi_price_unit)+dish.goods_price);
			
			//商品月售数量
			t21=(TextView) convertView.findViewById(R.id.t21);
			t21.setText(activity.getResources().getString(R.string.merchant_ysnd,dish.goods_salenum));
			
			//点击跳转页面
			
			convertView.setOnClickListener(new  View.OnClickListener() {						
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(activity,MyStoreActivity.class);
					intent.putExtra("merchant_id", dish.merchant_id);
					intent.putExtra("gc_id", dish.gc_id);
					intent.putExtra("goods_id",dish.goods_id);
					intent.putExtra("s_state", dish.S_State);
					activity.startActivity(intent);			
				}
			});						
			}
		
		return convertView;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return dearchEntityList.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return dearchEntityList.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	
}
