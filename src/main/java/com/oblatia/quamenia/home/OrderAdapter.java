/*
 * Adapts a list of Order objects to rows that show the merchant image, a status text, the
 * formatted creation time, the merchant name and the amount. The list is held by reference, so its
 * owner changes it and then calls notifyDataSetChanged to refresh the rows. The status text comes
 * from getState's mapping of order_state and is then overridden for evaluated or offline-paid
 * orders.
 */
package com.oblatia.quamenia.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblatia.quamenia.R;
import com.oblatia.quamenia.entity.Order;
import com.oblatia.quamenia.util.Constant;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderAdapter extends BaseAdapter{
	private Activity activity;
	private List<Order> reorderList;
	private ImageView shopimage;
	private TextView Dstatic;
	private TextView takeout_dateTime;
	private TextView orderName;
	private TextView money;
	private RelativeLayout orderinfo;
	/**
	 * Keeps the given list itself; OrderAllFragment clears and fills that same instance.
	 */
	public OrderAdapter(Activity activity,List<Order> list) {
		this.activity=activity;
		this.reorderList=list;
	}
	
	public int getCount() {
	 	   return reorderList.size();
	}

	public Object getItem(int position) {
		return reorderList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view;

		final Order order = reorderList.get(position);
		view = inflater.inflate(R.layout.fragment_order_item, null);
		shopimage=(ImageView) view.findViewById(R.id.shopimage);
		Dstatic=(TextView) view.findViewById(R.id.Dstatic);
		takeout_dateTime =(TextView) view.findViewById(R.id.takeout_dateTime);
		orderName=(TextView) view.findViewById(R.id.orderName);
		money=(TextView) view.findViewById(R.id.money);
		orderinfo=(RelativeLayout) view.findViewById(R.id.orderinfo);
		  ImageLoader.getInstance().displayImage(order.getMerchant_image(), shopimage, Constant.imageOptions);
		  Dstatic.setText(getState(order.getOrder_state()));
		  // Overrides: state 40 with evaluation_state 1 shows order_evaluated, and state 20 with
		  // payment_code "offline" shows order_offline instead of takeout_order_Huo. The two
		  // cannot both apply to one order because they need different states.
		  if(order.getOrder_state()==40&&order.getEvaluation_state()==1){
			  Dstatic.setText(R.string.order_evaluated);
		  }
		  if((order.getOrder_state()==20)&&order.getPayment_code().equals("offline")){
			  Dstatic.setText(R.string.order_offline);
		  }
		  SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
		  // add_time is a count of seconds, and multiplying by 1000 gives the milliseconds Date
		  // expects. For example, "1500000000" becomes 1500000000000 ms, formatted in the default
		  // time zone as yyyy-MM-dd HH:mm. A non-numeric value makes parseLong throw
		  // NumberFormatException out of getView.
		  takeout_dateTime.setText( formatter.format(new Date(Long.parseLong(order.getAdd_time())*1000L)).toString());
		  orderName.setText(order.getMerchant_name());
		  // The amount is the currency symbol resource followed by the double's default string
		  // form, so 25 prints as 25.0.
		  money.setText(activity.getResources().getString(R.string.takeout_money_symbol)+order.getOrder_amount());
		  
		return view;
	}
   /**
    * Maps each known order_state code to a string resource; 25 and 29 share order_receiving, and
    * any unlisted code yields the empty string.
    */
   private String getState(int orderState){
	   String state = "";
	   if(orderState == -10){
		   state = activity.getResources().getString(R.string.takeout_order_noHuo);
	   }else if(orderState == 0){
     	  state = activity.getResources().getString(R.string.order_close);
       }else if( orderState == 10){
     	  state = activity.getResources().getString(R.string.order_nopayment);
       }else if(orderState == 20){
     	  state = activity.getResources().getString(R.string.takeout_order_Huo);
       }else if(orderState == 25){
     	  state = activity.getResources().getString(R.string.order_receiving);
       }else if(orderState == 29){
     	  state = activity.getResources().getString(R.string.order_receiving);
       }else if(orderState == 30){
     	  state = activity.getResources().getString(R.string.order_consign);
       }else if( orderState == 40){
     	  state = activity.getResources().getString(R.string.order_received);
       }
	   return state;
   }
}
