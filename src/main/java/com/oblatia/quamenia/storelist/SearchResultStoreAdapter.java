/*
 * Renders merchant search results as rows with name, delivery time, delivery fee and a button, and
 * opens MyStoreActivity for the tapped merchant. Each getView call inflates a new row and fills it
 * from the Merchant at that position. The view fields hold only the latest row's views. Empty fee
 * values are shown as zero, and the button is visible only when the merchant's isclose value is
 * "0".
 */
package com.oblatia.quamenia.storelist;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.entity.Merchant;
import com.oblatia.quamenia.mystore.MyStoreActivity;

import java.util.List;

public class SearchResultStoreAdapter extends BaseAdapter {

	private Activity activity;
	private List<Merchant> merchantList;
	private TextView name;
	private TextView qsprice;
	private TextView songtime;
	private Button buttonxx;

	public SearchResultStoreAdapter() {

	}

	public SearchResultStoreAdapter(Activity activity, List<Merchant> merchantList) {
		this.activity = activity;
		this.merchantList = merchantList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final LayoutInflater inflater = LayoutInflater.from(activity);
		
		View convert = inflater.inflate(R.layout.takeout_layout_search_store_item, null);
		final Merchant merchant = merchantList.get(position);

		name = (TextView) convert.findViewById(R.id.name);
		name.setText(merchant.getMerchant_name());
		
		songtime = (TextView) convert.findViewById(R.id.songtime);
		// The delivery time is a format argument of merchant_fzsd. For merchants parsed by
		// SearchResultListActivity it already reads "**" when the server sent null.
		songtime.setText(activity.getResources().getString(
				R.string.merchant_fzsd, merchant.getSend_cost_time()));
		
		qsprice = (TextView) convert.findViewById(R.id.qsprice);
		String mon = merchant.getPsmoney();
		// An empty fee or the literal "null" becomes "0", so both render as a fee of 0 in
		// takeout_poi_shipment_fee2.
		if("".equals(mon) || "null".equals(mon)){
			mon = "0";
		}
		qsprice.setText(activity.getResources().getString(R.string.takeout_poi_shipment_fee2, mon));
		buttonxx = (Button) convert.findViewById(R.id.buttonxx);
		String S_State = merchant.getIsclose();
		// Any value other than "0", including null, hides the button with GONE, which also frees
		// its space in the layout.
		if ("0".equals(S_State)) {
			buttonxx.setVisibility(View.VISIBLE);
		} else {
			buttonxx.setVisibility(View.GONE);
		}
		convert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(activity,  MyStoreActivity.class);
				intent.putExtra("merchant_id", merchant.getMerchant_id());
				// The "s_state" extra carries isclose, the same value that controls the button
				// above.
				intent.putExtra("s_state", merchant.getIsclose());
				activity.startActivity(intent);
			}
		});

		return convert;
	}

	@Override
	public int getCount() {

		return merchantList.size();
	}

	@Override
	public Object getItem(int position) {

		return merchantList.get(position);
	}

	@Override
	public long getItemId(int arg0) {

		return 0;
	}

}
