/*
 * The constructor builds one clickable TextView per option, tags each with its key, then colours
 * the current picks with mark. Tapping an option only changes sxprice or bid and recolours the
 * options. Nothing is sent until ok, which saves bid, posts the message and closes the popup.
 * sxprice comes from the caller each time. bid comes from the saved preferences, and defaults to
 * an empty string until ok has been pressed once.
 */
package com.oblatia.xylg.ui.goods;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.Brand;

import java.util.List;

/**
 * Full-window filter popup: a price band and a brand. The choice is reported through the static
 * mHandler as what 3 with "sxprice" ("3" any price, "4" to "8" the five bands) and "bid" ("00" all
 * brands); the brand is kept in the "shaixuan" preferences so the next popup shows it.
 */
public class GoodsListShaiXuan extends PopupWindow implements View.OnClickListener {
	/**
	 * Key i is paired with entry i of the shaixuan_prices array, so that array must have at least
	 * six entries in the same order.
	 */
	private static final String[] PRICE_KEYS = { "3", "4", "5", "6", "7", "8" };
	private Activity mContext;
	private SharedPreferences sp;
	private String sxprice;
	private String bid;
	private LinearLayout prices;
	private LinearLayout brands;

	public GoodsListShaiXuan(Activity context, String sxprice, List<Brand> brandList) {
		mContext = context;
		this.sxprice = sxprice;
		sp = context.getSharedPreferences("shaixuan", Activity.MODE_PRIVATE);
		bid = sp.getString("bid", "");
		View view = LayoutInflater.from(context).inflate(R.layout.layout_goodslist_shaixuan, null);
		prices = (LinearLayout) view.findViewById(R.id.prices);
		brands = (LinearLayout) view.findViewById(R.id.brands);
		String[] names = context.getResources().getStringArray(R.array.shaixuan_prices);
		for (int i = 0; i < PRICE_KEYS.length; i++) {
			addOption(prices, names[i], PRICE_KEYS[i]);
		}
		addOption(brands, context.getResources().getString(R.string.shaixuan_allbrand), "00");
		// brandList must not be null. Its order becomes the on-screen order, after the all-brands
		// option.
		for (Brand b : brandList) {
			addOption(brands, b.getBread_name(), b.getBread_id());
		}
		mark();
		// a tap on the shaded area closes the popup without a choice
		view.findViewById(R.id.l).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only bid is saved, and only on ok. Closing through the shaded area keeps the
				// previously saved brand, and sxprice is never stored here.
				sp.edit().putString("bid", bid).commit();
				// The message goes to whatever Handler is in the static mHandler when ok is
				// tapped.
				Message msg = new Message();
				Bundle b = new Bundle();
				msg.what = 3;
				b.putString("sxprice", GoodsListShaiXuan.this.sxprice);
				b.putString("bid", bid);
				msg.setData(b);
				mHandler.sendMessage(msg);
				dismiss();
			}
		});
		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		this.setTouchable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * The option key travels in the view tag, which onClick and mark read back, so every option
	 * must be built through this method.
	 */
	private void addOption(LinearLayout group, String name, String key) {
		TextView t = new TextView(mContext);
		t.setText(name);
		t.setTag(key);
		t.setTextSize(15);
		t.setPadding(20, 16, 20, 16);
		t.setOnClickListener(this);
		group.addView(t);
	}

	/** Red for the chosen price and brand, black for the rest. */
	private void mark() {
		for (int i = 0; i < prices.getChildCount(); i++) {
			TextView t = (TextView) prices.getChildAt(i);
			// Tags are compared to sxprice with equals. For example, sxprice "5" turns the third
			// price option red, and a null sxprice leaves all prices black.
			t.setTextColor(t.getTag().equals(sxprice) ? Color.RED : Color.BLACK);
		}
		for (int i = 0; i < brands.getChildCount(); i++) {
			TextView t = (TextView) brands.getChildAt(i);
			t.setTextColor(t.getTag().equals(bid) ? Color.RED : Color.BLACK);
		}
	}

	@Override
	public void onClick(View view) {
		// Any option outside the prices row is taken as a brand, since only these two groups hold
		// options.
		if (view.getParent() == prices) {
			sxprice = (String) view.getTag();
		} else {
			bid = (String) view.getTag();
		}
		mark();
	}

	/**
	 * Public and static, so the caller can swap in its own receiver, and every popup instance
	 * posts to the same one.
	 */
	public static Handler mHandler = new Handler();
}
