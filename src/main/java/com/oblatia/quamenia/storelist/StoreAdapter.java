/*
 * Binds merchants into list rows using the view-holder pattern: a row's child views are looked up
 * once, when it is first inflated, and stored in its tag for later calls. Recycled rows keep
 * whatever state they had last time, so each visibility test sets both outcomes explicitly. Each
 * row shows the merchant image through Universal Image Loader, three badges, a star rating, open
 * or closed state with a rule sub-list from RuleAdapter, the merchant name, monthly sales,
 * shipping fee, send price and delivery time.
 */
package com.oblatia.quamenia.storelist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblatia.quamenia.R;
import com.oblatia.quamenia.entity.Merchant;
import com.oblatia.quamenia.util.Constant;
import com.oblatia.quamenia.view.DiamondsImageView;
import com.oblatia.quamenia.view.MyListView;

import java.util.List;

/**
 * 商家列表Adapter
 */
public class StoreAdapter extends BaseAdapter{
	
	private Activity activity;
	private List<Merchant> merchantList;
	/**
	 * Reassigned for each open merchant that has rules, so it only holds the latest one; each
	 * row's MyListView keeps its own adapter.
	 */
	private RuleAdapter ruleAdapter;

	public StoreAdapter(){
		
	}
	
	public StoreAdapter(Activity activity,List<Merchant> merchantList){
		this.activity=activity;
		this.merchantList=merchantList;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(activity);
		final Merchant merchant = merchantList.get(position);
		ViewHolder holder;
		// A null convertView means no row is available for reuse, so a row is inflated and its
		// holder built; otherwise the cached holder is taken from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_merchantlist_item, null);
			holder.image=(DiamondsImageView)convertView.findViewById(R.id.image);
			holder.imagefu=(ImageView)convertView.findViewById(R.id.imagefu);
			holder.imageren=(ImageView)convertView.findViewById(R.id.imageren);
			holder.imagepiao=(ImageView)convertView.findViewById(R.id.imagepiao);
			holder.name=(TextView)convertView.findViewById(R.id.name);
			holder.star1=(ImageView)convertView.findViewById(R.id.star1);
			holder.star2=(ImageView)convertView.findViewById(R.id.star2);
			holder.star3=(ImageView)convertView.findViewById(R.id.star3);
			holder.star4=(ImageView)convertView.findViewById(R.id.star4);
			holder.star5=(ImageView)convertView.findViewById(R.id.star5);
			holder.xssum=(TextView)convertView.findViewById(R.id.xssum);
			holder.qsprice=(TextView)convertView.findViewById(R.id.qsprice);
			holder.sendPrice=(TextView)convertView.findViewById(R.id.send_price);
			holder.songtime=(TextView)convertView.findViewById(R.id.songtime);
			holder.activeList=(MyListView)convertView.findViewById(R.id.activelist);
			holder.activelistline=(LinearLayout)convertView.findViewById(R.id.activelistline);
			holder.activelistlayout=(LinearLayout)convertView.findViewById(R.id.activelistlayout);
			holder.xxz = (LinearLayout) convertView.findViewById(R.id.xxz);
			holder.yyz = (LinearLayout) convertView.findViewById(R.id.yyz);
			holder.zheizhao = (ImageView) convertView.findViewById(R.id.zheizhao);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//图片
		String S_Evaluate=merchant.getS_Evaluate();
		ImageLoader.getInstance().displayImage(merchant.getS_Image(),holder.image,Constant.imageOptions);
	
		// For each badge, "0" hides it and any other value, including null, shows it.
		if("0".equals(merchant.getIf_online())){
			holder.imagefu.setVisibility(View.GONE);
		}
		else{
			holder.imagefu.setVisibility(View.VISIBLE);
		}
		
		if("0".equals(merchant.getS_Auth())){
			holder.imageren.setVisibility(View.GONE);
		}
		else{
			holder.imageren.setVisibility(View.VISIBLE);
		}
		
		if("0".equals(merchant.getIf_bill())){
			holder.imagepiao.setVisibility(View.GONE);
		}
		else{
			holder.imagepiao.setVisibility(View.VISIBLE);
		}
		
		// All five stars are reset to visible first, because a recycled row may have hidden some
		// for an earlier merchant.
		holder.star5.setVisibility(View.VISIBLE);
		holder.star4.setVisibility(View.VISIBLE);
		holder.star3.setVisibility(View.VISIBLE);
		holder.star2.setVisibility(View.VISIBLE);
		holder.star1.setVisibility(View.VISIBLE);
		
		// Stars are hidden from star1 upward, so the value counts the stars left: "4" leaves star2
		// to star5, "1" leaves only star5, "0" hides all, and "5" or any unmatched value shows all
		// five.
		if("4".equals(S_Evaluate)){
			holder.star1.setVisibility(View.GONE);
		}
		else if("3".equals(S_Evaluate)){
			holder.star1.setVisibility(View.GONE);
			holder.star2.setVisibility(View.GONE);
		}
		
		else if("2".equals(S_Evaluate)){
			holder.star1.setVisibility(View.GONE);
			holder.star2.setVisibility(View.GONE);
			holder.star3.setVisibility(View.GONE);
		}
		else if("1".equals(S_Evaluate)){
			holder.star1.setVisibility(View.GONE);
			holder.star2.setVisibility(View.GONE);
			holder.star3.setVisibility(View.GONE);
			holder.star4.setVisibility(View.GONE);
		}
		else if("0".equals(S_Evaluate)){
			holder.star5.setVisibility(View.GONE);
			holder.star4.setVisibility(View.GONE);
			holder.star3.setVisibility(View.GONE);
			holder.star2.setVisibility(View.GONE);
			holder.star1.setVisibility(View.GONE);
		}
		
		//活动
		String S_State = merchant.getIsclose();
		// A closed merchant ("0") gets the xxz section and the zheizhao overlay, and its rule list
		// is hidden regardless of its rules.
		if("0".equals(S_State)){
			holder.xxz.setVisibility(View.VISIBLE);
			holder.yyz.setVisibility(View.GONE);
			holder.zheizhao.setVisibility(View.VISIBLE);
			holder.activelistline.setVisibility(View.GONE);
			holder.activelistlayout.setVisibility(View.GONE);
		}
		else{
			holder.yyz.setVisibility(View.VISIBLE);
			holder.xxz.setVisibility(View.GONE);
			holder.zheizhao.setVisibility(View.GONE);
		
			//活动添加
			if(merchant.getMerchantRuleList().size()>0){
				holder.activelistline.setVisibility(View.VISIBLE);
				holder.activelistlayout.setVisibility(View.VISIBLE);
				
				ruleAdapter = new RuleAdapter(activity, merchant.getMerchantRuleList());
				holder.activeList.setAdapter(ruleAdapter);
			}
			else{
				holder.activelistline.setVisibility(View.GONE);
				holder.activelistlayout.setVisibility(View.GONE);
			}		
		}
	
		//商家名称
		holder.name.setText(merchant.getMerchant_name());

		
		//月售数量
		holder.xssum.setText(activity.getResources().getString(R.string.merchant_ysd,merchant.getSell_num()));
		
		//配送价格
		String mon=merchant.getPsmoney();
		String sendPrice=merchant.getsendprice();
		
		if("".equals(mon)||"null".equals(mon)){
			mon="0";
			}
		
		// "null".equals and "".equals return false for a null reference, so a null sendPrice
		// reaches the final check and also becomes "0".
		if("null".equals(sendPrice)||"".equals(sendPrice)||sendPrice==null){
			sendPrice="0";
		}
		holder.qsprice.setText(activity.getResources().getString(R.string.takeout_poi_shipment_fee2,mon));
		
		//配送时间
		holder.songtime.setText(activity.getResources().getString(R.string.merchant_fzsd,merchant.getSend_cost_time()));
		
		// The send price is the resource prefix joined directly to the value, with no format
		// arguments.
		holder.sendPrice.setText(activity.getResources().getString(R.string.send_price)+sendPrice);
		
		return convertView;
	}
	
	

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return merchantList.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return merchantList.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}
	 /**
	  * Cached in each row's tag by getView; holds every child view that is updated on each bind.
	  */
	 class ViewHolder {
		DiamondsImageView image;
		ImageView imagefu;
		ImageView imageren;
		ImageView imagepiao;
		TextView name;
	
		ImageView star1;
		ImageView star2;
		ImageView star3;
		ImageView star4;
		ImageView star5;
		
		TextView xssum;
		TextView qsprice;
		TextView sendPrice;
		TextView songtime;
		
		MyListView activeList;		
		LinearLayout activelistline;
		LinearLayout activelistlayout;
		
		LinearLayout yyz;
		LinearLayout xxz;
		ImageView zheizhao;
		
	};
}
