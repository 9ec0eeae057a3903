/*
 * Drives the rows of a shopping cart list: each ShopItem's checkbox, image, name, count, subtotal
 * and quantity stepper are bound in getView, with handlers that write back to the item or to the
 * server. Quantity edits and deletions both go through AddDeleteTask, which posts the user token,
 * cart id and quantity to an endpoint and then asks the owning fragment to reload. Tapping the
 * quantity text opens a popup editor, built once and reused, that acts on whichever item was last
 * stored in shopItem. Check changes call fragment.check() directly without any request.
 */
package com.oblatia.xylg.adapter;

import android.app.Service;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblatia.xylg.R;
import com.oblatia.xylg.common.Constant;
import com.oblatia.xylg.entity.ShopItem;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.home.OblatiaHomeActivity;
import com.oblatia.xylg.ui.home.OblatiaShoppingCartPageFragment;
import com.oblatia.xylg.ui.view.AddSubView02;
import com.oblatia.xylg.utils.JSONParser;
import com.oblatia.xylg.utils.MyAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingListAdapter extends BaseAdapter {
	private List<ShopItem> goodsList;
	private Context context;
	private OblatiaShoppingCartPageFragment fragment;
	/**
	 * Endpoint for removing a cart entry; asycDelete sends it with an empty quantity.
	 */
	static final String url = "http://shop.example/mobile/index.php?act=member_cart&op=cart_del";
	private EditText mSearch;
	/**
	 * Created on the first tap of a quantity field and reused for every later row, so only its
	 * contents are reset per call.
	 */
	private PopupWindow popuWindow;
	/**
	 * Row the popup edits; the OK and Done handlers read it when pressed, not when the popup was
	 * built.
	 */
	private ShopItem shopItem;
	/**
	 * Endpoint for setting a cart entry's quantity, used by both the stepper and the popup.
	 */
	static  final String upurl = "http://shop.example/mobile/index.php?act=member_cart&op=cart_edit_quantity";
	public ShoppingListAdapter(Context context, List<ShopItem> goodsList,OblatiaShoppingCartPageFragment f) {
		this.goodsList = goodsList;
		this.context = context;
		this.fragment = f;
	}

	@Override
	public int getCount() {
	
		// The list is held by reference and not copied, so the caller's changes show up on the
		// next refresh.
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row position serves as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = LayoutInflater.from(context);
		final ViewHolder holder;
		final ShopItem item = goodsList.get(position);
		
		// Views are looked up only when a row is first inflated; recycled rows reuse the cached
		// holder from the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_shopping_item, null);
			
			holder.check = (CheckBox)convertView.findViewById(R.id.checkbutton);
			holder.image = (ImageView)convertView.findViewById(R.id.shopimage);
			holder.name = (TextView)convertView.findViewById(R.id.title);
			holder.num = (TextView)convertView.findViewById(R.id.count);
			holder.price = (TextView)convertView.findViewById(R.id.price);
			holder.delete = (ImageButton)convertView.findViewById(R.id.delete);
			holder.addsubvalue = (TextView)convertView.findViewById(R.id.value);
			holder.addsub = (AddSubView02) convertView.findViewById(R.id.addsub);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
	
		// Clears the previous row's listener before setChecked, otherwise rebinding a recycled
		// view would flip the old item and call fragment.check() spuriously.
		holder.check.setOnCheckedChangeListener(null);
		holder.check.setChecked(item.isChecked());
		ImageLoader.getInstance().displayImage(item.getGoodsImageUrl(), holder.image, Constant.imageOptions);
		holder.name.setText(item.getGoodsName());
		holder.num.setText(item.getGoosNum()+context.getResources().getString(R.string.jian_symbol));
		holder.price.setText(context.getResources().getString(R.string.RMB)+item.getGoodsSum());
				
		// Limits are applied before the value so the stepper can judge the current count against
		// this item's range.
		holder.addsub.setRange(item.lower_limit,item.large_limit);
		holder.addsub.setText(item.getGoosNum());
		
		holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The item is the source of truth for selection; fragment.check() then recomputes
				// from the list.
				item.setChecked(isChecked);
				fragment.check();
			}
		});
		
		holder.addsub.setOnValueChangeListener(new AddSubView02.ValueChangeListener() {
			
			@Override
			public void onValueChanged(View view, int value, int delt) {
				holder.num.setText(item.getGoosNum()+context.getResources().getString(R.string.jian_symbol));
				// Sends the stepper's new value as the quantity; the displayed count is refreshed
				// by the reload that follows the response.
				AddDeleteTask d = new AddDeleteTask();
				d.execute(item.getCartId(),upurl,context.getResources().getString(R.string.update_success),value + "");
			}
		});
		
		holder.addsubvalue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Must be set before initPopuWindow, which prefills the editor from shopItem.
				shopItem = item;
				initPopuWindow(v);
			}
		});
		
		holder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Deletion happens immediately on tap, with no confirmation.
				asycDelete(item.getCartId());
			}
		});
		return convertView;
	}
	
	
	
	public void asycDelete(String id){
		AddDeleteTask d = new AddDeleteTask();
		// Delete shares the update task; the blank fourth argument still goes out as an empty
		// quantity parameter.
		d.execute(id,url,context.getResources().getString(R.string.delete_success),"");
	}
	
	// args: cart id, request url, success message, quantity
	class AddDeleteTask extends MyAsyncTask{
		private String result = "";
		private String cartid;
		private String currentnum;
		private JSONObject json;
		
		@Override
		protected String doInBackground(String... args) {
			super.doInBackground(args);
			// Arguments are positional: 0 cart id, 1 url, 2 message, 3 quantity.
			result = args[2];
			cartid = args[0];
			currentnum = args[3];
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("key",User.getUser().getToken()));
			params.add(new BasicNameValuePair("cart_id",cartid));
			params.add(new BasicNameValuePair("quantity",currentnum));
			JSONParser parser = new JSONParser();
			// Blocking HTTP call on the background thread; the response is kept in a field for
			// onPostExecute on the UI thread.
			json = parser.makeHttpRequest(args[1], "POST", params);
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null response ends here with no toast and no reload.
			if(json != null){
				Log.e("delete", "the json is "+ json);
				try {
					// Only an object-valued datas is checked for an error key; any other shape is
					// treated as success without a message.
					if(json.get("datas") instanceof JSONObject){
						JSONObject j = json.getJSONObject("datas");
						if(j.has("error")){
							String error = j.getString("error");
							Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
						}
					}
					// Reload runs after both error and success, but a JSONException, e.g. when
					// datas is missing, skips it.
					fragment.reload();
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			}
		}
		
	}
	
	
	class ViewHolder{
		ImageView image;
		TextView name;
		TextView num;
		TextView price;
		TextView addsubvalue;
		ImageButton delete;
		AddSubView02 addsub;
		CheckBox check;
	}
	
	private void  initPopuWindow(View parent){
		// Precondition: the adapter's context must be an OblatiaHomeActivity, or this cast throws
		// ClassCastException.
		final OblatiaHomeActivity activity = (OblatiaHomeActivity)context;
		// Everything inside this branch, listeners included, runs once; later calls take the else
		// branch.
		if(popuWindow == null){
		View c = LayoutInflater.from(activity).inflate(R.layout.layout_change_buy_number, null);
		popuWindow = new PopupWindow(c,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Focusable so the EditText can take keyboard input; outside touches dismiss the popup.
		popuWindow.setFocusable(true);
		popuWindow.setOutsideTouchable(true);
		popuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		popuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mSearch = (EditText)c.findViewById(R.id.value);
		mSearch.setText(shopItem.getGoosNum());
		// Selecting the prefilled count lets the first keystroke replace it.
		mSearch.selectAll();
		mSearch.requestFocus();
		InputMethodManager imm = (InputMethodManager)mSearch.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard so it opens along with the popup.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        mSearch.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
            @Override  
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event){  
                switch(actionId){  
                    // Done on the keyboard does the same as the OK button: copy text to the row,
                    // close, send the update.
                    case EditorInfo.IME_ACTION_DONE:  
                    	// parent is the tapped quantity TextView passed from getView.
                    	TextView t = (TextView)parent;
        				t.setText(mSearch.getText().toString());
        				popuWindow.dismiss();
        				AddDeleteTask d = new AddDeleteTask();
        				d.execute(shopItem.getCartId(),upurl,context.getResources().getString(R.string.update_success),mSearch.getText().toString());
        				break;
                }  
				return false;
            }  
        });
        
        Button cancel = (Button)c.findViewById(R.id.cancel);
        Button ok = (Button)c.findViewById(R.id.ok);
        cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel only closes; no request is sent and the row text is unchanged.
				popuWindow.dismiss();
			}
		});
        
        ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TextView t = (TextView)parent;
				t.setText(mSearch.getText().toString());
				popuWindow.dismiss();
				AddDeleteTask d = new AddDeleteTask();
				d.execute(shopItem.getCartId(),upurl,context.getResources().getString(R.string.update_success),mSearch.getText().toString());
			}
		});
        
        final Button add = (Button) c.findViewById(R.id.addb);
        final Button sub = (Button) c.findViewById(R.id.subb);
        // Same id as mSearch, so this is the same EditText under another name.
        final EditText value = (EditText) c.findViewById(R.id.value);
		
		
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty text is ignored; non-numeric text would make parseInt throw.
				if (value.getText().length() == 0) return;
				int i = Integer.parseInt(value.getText().toString());
				
				// With large_limit 5: a value of 5 disables add without changing it, while 3
				// becomes 4.
				if(i == shopItem.large_limit){
					add.setEnabled(false);
				}else{
					if (shopItem.lower_limit <= i
							&& i < shopItem.large_limit) {
						add.setEnabled(true);
						sub.setEnabled(true);
					}
					i++;
					value.setText(i + "");
				}
			}
		});

		
		sub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (value.getText().length() == 0) return;
				int i = Integer.parseInt(value.getText().toString());
				// With lower_limit 1: at 1 sub is disabled; at 3 the value drops to 2.
				if(i == shopItem.lower_limit){
					sub.setEnabled(false);
				}else{
					if (shopItem.lower_limit < i
						&& i <= shopItem.large_limit) {
					add.setEnabled(true);
					sub.setEnabled(true);
				}
					// Regardless of lower_limit, the value never drops below 1 here.
					if (i > 1) {
						i--;
						value.setText(i + "");
					}
			}
			}
		});
		
		}else{
            // Reused popup: refresh text, selection, focus and keyboard for the newly tapped row.
            mSearch.setText(shopItem.getGoosNum());
			mSearch.selectAll();
			mSearch.requestFocus();
			InputMethodManager imm = (InputMethodManager)mSearch.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
	        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
		// Transparent background; PopupWindow needs some background for outside touches to dismiss
		// it.
		ColorDrawable cd = new ColorDrawable(0);
		popuWindow.setBackgroundDrawable(cd);
		
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Dims the activity behind the popup to 40% opacity.
		lp.alpha = 0.4f;

		activity.getWindow().setAttributes(lp);

		// The row's parent supplies the window token; the popup is centered in the window.
		popuWindow.showAtLocation((View) parent.getParent(), Gravity.CENTER, 0, 0);
		popuWindow.update();
		// Restores full opacity on any dismissal: OK, Cancel, Done or an outside touch.
		popuWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.alpha = 1f;

				activity.getWindow().setAttributes(lp);
			}
		});
	}


}
