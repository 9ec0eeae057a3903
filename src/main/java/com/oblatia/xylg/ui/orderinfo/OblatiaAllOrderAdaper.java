/*
 * List adapter that renders one ShopItem per row, showing its image, name, total, quantity and a
 * refund button. Rows are recycled, with child views cached in a ViewHolder kept as the view's
 * tag. Tapping a row opens the goods detail screen, and tapping the refund button opens
 * OblatiaBackCashActivity with the item's order, goods and amount data. setOrder switches the
 * price text on or off for rows bound afterwards.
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

public class OblatiaAllOrderAdaper extends BaseAdapter {
	private List<ShopItem> oList;
	private Context context;
	/**
	 * Defaults to true, so prices are shown unless setOrder(false) is called before the rows are
	 * bound.
	 */
	private boolean isorder = true;

	public OblatiaAllOrderAdaper(Context context, List<ShopItem> oList) {
		this.context = context;
		this.oList = oList;
	}
	
	public void setOrder(boolean isorder){
		this.isorder = isorder;
	}

	class ViewHolder {
		ImageView image;
		TextView name;
		TextView price;
		TextView num;
		TextView tuihuo;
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
		final ShopItem s = oList.get(position);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Final copy of the position that the row click listener captures.
		final int index = position;
		ViewHolder holder;
		// Only a new row is inflated and has its child views looked up; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_ordergoods_item,
					null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			holder.tuihuo = (TextView) convertView.findViewById(R.id.th);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 每次绑定时重设，使复用的行打开当前位置的商品
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShopItem goods = oList.get(index);
				Log.e("collect", "the goods is "+goods.getGoodsId());
				Intent i = new Intent(context,OblatiaGoodsDetialActivity.class);
				Bundle b = new Bundle();
				b.putString("id", goods.getGoodsId());
				i.putExtras(b);
				context.startActivity(i);
			}
		});
		ImageLoader.getInstance().displayImage(
				s.getGoodsImageUrl(), holder.image, Constant.imageOptions);
		holder.name.setText(s.getGoodsName());
		// The price field shows the goods sum, not the unit price, with the R.string.RMB text in
		// front of it.
		holder.price.setText(new StringBuilder().append(
				context.getResources().getString(R.string.RMB)).append(
				s.getGoodsSum()));
		// Visibility is set both ways because a recycled row keeps its old state; INVISIBLE keeps
		// the row's layout space.
		if(!isorder) holder.price.setVisibility(View.INVISIBLE);
		else holder.price.setVisibility(View.VISIBLE);
		holder.num.setText(s.getGoosNum());
		holder.tuihuo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context,OblatiaBackCashActivity.class);
				Bundle b = new Bundle();
				// Both strings must parse as numbers. The sum is worked out at tap time: quantity
				// "3" and price "12.5" give 37.5, which is formatted as "37.50".
				double n = Double.parseDouble(s.getGoosNum());
				double p = Double.parseDouble(s.getGoodsPrice());
				DecimalFormat f = new DecimalFormat("0.00");
				b.putString("sum", f.format(n * p));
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

		String refund = " nihao";
		// Only a refund value of exactly "1" shows the button; null or any other value hides it,
		// and both branches are set because rows are recycled.
		if (s.getRefund() != null && s.getRefund().equals("1")) {
			holder.tuihuo.setVisibility(View.VISIBLE);
			refund = "1";
		}else{
			holder.tuihuo.setVisibility(View.INVISIBLE);
		}

		Log.e("orderadapter", "the anme is " + s.getGoodsName()+" refund is "+refund);

		return convertView;
	}

}
