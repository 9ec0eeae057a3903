/*
 * Binds a list of ShopItem order lines to rows of layout_ordergoods_item and reuses row views
 * through a ViewHolder kept in each view's tag. Tapping a row opens the goods detail screen with
 * the goods id. Tapping the refund text opens the back-cash screen with the line's price,
 * quantity, two-decimal total and order, goods and rec ids. The refund text is shown only when the
 * item's refund flag is exactly "1".
 */
package com.oblatia.xylg.ui.orderinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblatia.xylg.R;
import com.oblatia.xylg.common.Constant;
import com.oblatia.xylg.entity.ShopItem;
import com.oblatia.xylg.ui.goods.OblatiaGoodsDetialActivity;
import com.oblatia.xylg.ui.members.OblatiaBackCashActivity;

import java.text.DecimalFormat;
import java.util.List;

public class OrderAdaper extends BaseAdapter {

	class ViewHolder
	{
		ImageView image;
		TextView name;
		TextView price;
		TextView num;
		TextView tuihuo;
	}
	private Context context;
	private List<ShopItem> oList;
	private boolean isorder=true;
	public OrderAdaper(Context context,List<ShopItem> oList)
	{
		this.context=context;
		this.oList=oList;
	}
	public void setOrder(boolean isorder)
	{
		this.isorder=isorder;
	}
	@Override
	public int getCount() {
		return oList.size();
	}

	@Override
	public Object getItem(int position) {
		return oList.get(position);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ShopItem s=oList.get(position);
		ViewHolder holder;
		
		final int index=position;
		LayoutInflater inflater= LayoutInflater.from(context);
		
		// Inflates and looks up child views only when there is no recycled view; otherwise the
		// holder saved in the tag supplies them.
		if(convertView == null)
		{
			convertView=inflater.inflate(R.layout.layout_ordergoods_item, null);
			holder=new ViewHolder();
			holder.image=(ImageView) convertView.findViewById(R.id.image);
			holder.name=(TextView) convertView.findViewById(R.id.name);
			holder.price=(TextView) convertView.findViewById(R.id.price);
			holder.num=(TextView) convertView.findViewById(R.id.num);
			holder.tuihuo=(TextView) convertView.findViewById(R.id.th);
			convertView.setTag(holder);	
		}else
		{
			holder =(ViewHolder) convertView.getTag();
		}
		// Listeners are set again on every call because a recycled view still carries the listener
		// for its previous position; index fixes which item this row opens.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShopItem goods=oList.get(index);
				Log.e("collect","the goods is "+goods.getGoodsId());
				Intent i=new Intent(context,OblatiaGoodsDetialActivity.class);
				Bundle b=new Bundle();
				b.putString("id",goods.getGoodsId());
				i.putExtras(b);
				context.startActivity(i);
			}
		});
		ImageLoader.getInstance().displayImage(s.getGoodsImageUrl(), holder.image,Constant.imageOptions);
		holder.name.setText(s.getGoodsName());
		holder.price.setText(context.getResources().getString(R.string.RMB)+s.getGoodsPrice());
		holder.num.setText(s.getGoosNum());
		
		holder.tuihuo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(context,OblatiaBackCashActivity.class);
				Bundle b=new Bundle();
				// Total is quantity times price formatted to two decimals, for example "3" and
				// "19.9" give "59.70"; a non-numeric string makes parseDouble throw when tapped.
				double n=Double.parseDouble(s.getGoosNum());
				double p=Double.parseDouble(s.getGoodsPrice());
				DecimalFormat f=new DecimalFormat("0.00");
				b.putString("sum", f.format(n*p));
				b.putString("price", s.getGoodsPrice());
				b.putString("num", s.getGoosNum());
				b.putString("oId", s.getOrderId());
				b.putString("gId", s.getGoodsId());
				b.putString("name", s.getGoodsName());
				b.putString("rId", s.getRedId());
				i.putExtras(b);
				context.startActivity(i);
				
			}
		});
		String refund=" nihao";
		// Both branches set visibility because a recycled row may still be VISIBLE from another
		// item; INVISIBLE keeps the text's space in the layout.
		if(s.getRefund()!=null&&s.getRefund().equals("1"))
		{
			holder.tuihuo.setVisibility(View.VISIBLE);
			refund="1";
		}else
		{
			holder.tuihuo.setVisibility(View.INVISIBLE);
		}
		
		Log.e("orderadapter", "the anme is "+s.getGoodsName()+" refund is "+refund );
		return convertView;
	}

}
