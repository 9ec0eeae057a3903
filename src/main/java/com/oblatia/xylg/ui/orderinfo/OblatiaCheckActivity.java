/*
 * Lets the user choose a payment method for an order whose pay_sn, fhtype and price arrive in the
 * launching intent's extras. Alipay and WeChat payment run from this screen through ZFBPay and
 * WXPay. The other methods start an activity and pass on the original extras plus "from"="order".
 * The "suc" extra changes the back behaviour: when it is true, back sets GOODS_TO_SHOP and
 * finishes every activity in as except ActivityHolder.PARENT; otherwise it finishes only this
 * screen.
 */
package com.oblatia.xylg.ui.orderinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.pay.WXPay;
import com.oblatia.xylg.pay.ZFBPay;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;
import com.oblatia.xylg.utils.ActionHoder;
import com.oblatia.xylg.utils.ActivityHolder;
import com.oblatia.xylg.utils.CommonUtil;

import java.math.BigDecimal;

/**
 * 
 * Active for user to select a way of checkout.
 */
public class OblatiaCheckActivity extends OblatiaBaseActivity implements
		View.OnClickListener {
    private TextView lgcard,cft,zfb,balance,wxzf;
    private String pay_sn,ftype,price;
    //标记是否成功下步返回已购买界面
    private boolean suc = false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_order_checkway);
		mBackButton = (ImageButton) findViewById(R.id.back);
		lgcard = (TextView) findViewById(R.id.lgcard);
		cft = (TextView) findViewById(R.id.cft);
		zfb = (TextView) findViewById(R.id.zfb);
		balance = (TextView) findViewById(R.id.balance);
		wxzf = (TextView) findViewById(R.id.wxzf);
		cft.setOnClickListener(this);
		lgcard.setOnClickListener(this);
		zfb.setOnClickListener(this);
		balance.setOnClickListener(this);
		wxzf.setOnClickListener(this);
		Intent i = getIntent();
		Bundle b = i.getExtras();
		if(b != null){
			// Defaults to false when the extra is absent.
			suc = b.getBoolean("suc", false);
		}
		// Must run before any click, since the balance, card and payment paths read the fields it
		// sets.
		initInfo();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Set in onStart, after onCreate has found the button; setOnClickListener replaces any
		// listener set on it earlier.
		if(mBackButton != null){
			mBackButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(suc){
						ActionHoder.CURRENT_ACTION = ActionHoder.Action.GOODS_TO_SHOP;
						for(Activity a : as){
							if(a != ActivityHolder.PARENT)
								a.finish();
						}
					}else{
						finish();
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The launching extras are reused and changed. The card path adds "price", and each path
		// that does not return adds "from", so this bundle must be non-null for them.
		Bundle b = getIntent().getExtras();
		Intent i = new Intent();
		switch (id) {
		case R.id.cft:
			i.setClass(this, CFTActivity.class);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.balance:
			// For example, a price of "120.00" against a balance of "80.5" makes compareTo return
			// 1, so an alert showing the balance appears and nothing is started; an equal balance
			// goes through.
			double priceValue = Double.parseDouble(price);
			double balanceValue = Double.parseDouble(User.getUser().getPredepoint());
			BigDecimal priceDecimal = new BigDecimal(priceValue);
			BigDecimal balanceDecimal = new BigDecimal(balanceValue);
			if(priceDecimal.compareTo(balanceDecimal)==1){
				String text = new StringBuilder(getResources().getString(R.string.alert_yebz_start)).append(User.getUser().getPredepoint()).append(getResources().getString(R.string.alert_yebz_end)).toString();
				CommonUtil.alertText(this,text);
				return;
			}
			// For the balance path the price is also set straight on the intent, alongside the
			// bundle attached below.
			i.putExtra("price", price );
			i.setClass(this, BalanceCheckActivity.class);
			break;
		case R.id.zfb:
			// The Alipay and WeChat paths return here, so no activity is started and "from" is not
			// added.
			pay();
			return;
		case R.id.lgcard:
			i.setClass(this, LgCheckActivity.class);
			b.putString("price", price);
			break;
		case R.id.wxzf:
			wxPay();
			return;
		default:
			break;
		}
		b.putString("from", "order");
		i.putExtras(b);
		startActivity(i);
	}
	
    /**
     * Assumes the intent has extras; any key that is missing leaves its field null.
     */
    private void initInfo(){
        Intent i = getIntent();
        Bundle b = i.getExtras();
        pay_sn = b.getString("pay_sn");
        ftype = b.getString("fhtype");
        price = b.getString("price");
        boolean isco = b.getBoolean("isc",false);
    }
	private void pay(){
	    ZFBPay pay = new ZFBPay(this);
	    // The order fields must be set before pay() is called.
	    pay.ordernum = pay_sn;
	    pay.body = "shoplg";
	    pay.price = price;
	    pay.subject = "shoplgcheck";
	    pay.notify_url = "http://shop.store.example/mobile/api/payment/aliapp/notify_url.php";
	    pay.from = "order";
	    pay.pay();
	}
    private void wxPay(){
        WXPay pay = new WXPay();
        pay.pay_sn = pay_sn;
        pay.token = User.getUser().getToken();
        pay.pay(this);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(KeyEvent.KEYCODE_BACK == keyCode){
            if (suc) {
                ActionHoder.CURRENT_ACTION = ActionHoder.Action.GOODS_TO_SHOP;
                for (Activity a : as) {
                    if (a != ActivityHolder.PARENT)
                        a.finish();
                }
            } else {
                finish();
            }
        }
           
        // Returns false for every key, including back after it has been handled, which tells the
        // framework the key was not consumed.
        return false;
    }
}
