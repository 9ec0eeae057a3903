/*
 * Publishes a store evaluation for an order, given by the orderid extra. The screen has three rows
 * of star checkboxes for description, service and delivery, a list of the order's goods from
 * PJHolder.items, and an anonymity checkbox. PJHolder.params is shared with SingleItemActivity,
 * which appends per-goods score and comment pairs to it, so onCreate clears it when this screen
 * opens. On publish, PubPJTask counts the checked stars in each row and appends the store scores,
 * user token and anony flag. It then posts everything to url with the order id and closes the
 * screen on success.
 */
package com.oblatia.xylg.ui.orderinfo;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblatia.xylg.R;
import com.oblatia.xylg.adapter.PJAdapter;
import com.oblatia.xylg.entity.ShopItem;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;
import com.oblatia.xylg.ui.view.MyListView;
import com.oblatia.xylg.utils.PJHolder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PubPingjiaActivity extends OblatiaBaseActivity implements
		View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	private LinearLayout stars;
	private LinearLayout stars1;
	private LinearLayout stars2;
	private LinearLayout stars3;
	private MyListView list;
	private List<ShopItem> sList;
	private PJAdapter adapter;
	private TextView pub;
	private CheckBox check;
	private static final String url="http://shop.mall.example/mobile/index.php?act=member_evaluate&op=add&inajax=1&order_id=";
	private String orderid;
	/**
	 * desc, sev and speed hold the three star counts; PubPJTask recomputes them from the checkbox
	 * states just before sending.
	 */
	private int desc;
	private int sev;
	private int speed;
	private int pj;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_publishpingjia);
		mBackButton=(ImageButton) findViewById(R.id.back);
		stars=(LinearLayout) findViewById(R.id.stars);
		stars1=(LinearLayout) findViewById(R.id.stars01);
		stars2=(LinearLayout) findViewById(R.id.stars02);
		stars3=(LinearLayout) findViewById(R.id.stars03);
		// Only the three rating rows get the fill-in star behaviour; stars is looked up but not
		// wired.
		setListener(stars1);
		setListener(stars2);
		setListener(stars3);
		list=(MyListView) findViewById(R.id.list);
		sList=PJHolder.items;
		adapter=new PJAdapter(this, sList);
		list.setAdapter(adapter);
		check=(CheckBox) findViewById(R.id.niming);
		pub=(TextView) findViewById(R.id.pubpingjia);
		pub.setOnClickListener(this);
		// Clears the shared list on entry, so per-goods pairs added after this point belong to
		// this order.
		PJHolder.params.clear();
		setId();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int result=0;
		if(isContained(stars1, buttonView))
		{
			result=desc;
			Log.e("contained", "stars1");
		}else if(isContained(stars2, buttonView))
		{
			result=sev;
			Log.e("contained", "stars2");
		}
		else if(isContained(stars3, buttonView))
		{
			result=speed;
			Log.e("contained", "stars3");
		}
	
		if (isChecked) {
			result++;
		} else {
			result--;
		}
		if(isContained(stars1, buttonView))
		{
			desc=result;
			Log.e("contained", "stars1");
		}else if(isContained(stars2, buttonView))
		{
			sev=result;
			Log.e("contained", "stars2");
		}
		else if(isContained(stars3, buttonView))
		{
			speed=result;
			Log.e("contained", "stars3");
		}
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.pubpingjia:
			PubPJTask pubTask=new PubPJTask();
			pubTask.execute();
			break;

		default:
			break;
		}

	}
	private void addListeners(ViewGroup group)
	{
		int count=group.getChildCount();
		for(int i=0;i<count;i++)
		{
			CompoundButton c=(CompoundButton) group.getChildAt(i);
			c.setOnCheckedChangeListener(this);
		}
	}
	/**
	 * Returns true when group contains any view with the child's id, found through findViewById on
	 * the group.
	 */
	private boolean isContained(ViewGroup group,View child)
	{
		
		int id=child.getId();
		View c=group.findViewById(id);
		Log.e("the gorup", "the group is "+group.getClass().getSimpleName());
		return c==null?false:true;
	}
	private void setId()
	{
		Intent i=getIntent();
		orderid=i.getExtras().getString("orderid");
		
	}
	
	// checking a star checks all stars before it; unchecking one clears it and all after it
	private void setListener(final ViewGroup group)
	{
		final List<CompoundButton> cl=new ArrayList<CompoundButton>();
		int count=group.getChildCount();
		for(int i=0;i<count;i++)
		{
			CompoundButton c=(CompoundButton) group.getChildAt(i);
			cl.add(c);
			// j is the previous star's index and n is this star's index. For example, checking
			// star 2 checks stars 0 and 1; unchecking star 2 clears star 2 and everything after
			// it. Each setChecked that changes a state fires that star's own listener, which only
			// repeats states already set.
			final int j=i-1;
			final int n=j+1;
			c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked)
					{
						for(int m=0;m<=j;m++)
						{
							Log.e("shicl", "the chil");
							cl.get(m).setChecked(true);
						}
					}else
					{
						for(int k=n;k<cl.size();k++)
						{
							
							cl.get(k).setChecked(false);
						}
					}
					
				}
			});
		}
	}
	/**
	 * Counts checked buttons in the row; with the fill rule above this equals the index of the
	 * highest checked star plus one.
	 */
	public int getCount(ViewGroup group)
	{
		int result=0;
		int count=group.getChildCount();
		for(int i=0;i<count;i++)
		{
			CompoundButton c=(CompoundButton) group.getChildAt(i);
			if(c.isChecked())
			{
				result++;
			}
		}
		return result;
	}
	private String getType() {
		// "1" sends the evaluation anonymously when the niming box is checked, otherwise "0".
		return check.isChecked() ? "1" : "0";
	}
	
	class PubPJTask extends AsyncTask<String, String, String> 
	{
		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			String requestUrl=url+orderid;
			desc=getCount(stars1);
			sev=getCount(stars2);
			speed=getCount(stars3);
			Log.e("the pingjia","the pingjia is "+desc+" "+sev+" "+speed);
			// Appends to the shared list after any goods entries SingleItemActivity added, so one
			// request carries both store and goods ratings.
			PJHolder.params.add(new BasicNameValuePair("store_desccredit", desc+""));
			PJHolder.params.add(new BasicNameValuePair("store_servicecredit", sev+""));
			PJHolder.params.add(new BasicNameValuePair("store_deliverycredit", speed+""));
			PJHolder.params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			PJHolder.params.add(new BasicNameValuePair("anony", getType()));
			
			json = mJSONParser.makeHttpRequest(requestUrl, "POST", PJHolder.params);
			return null;
		}
		protected void onPostExecute(String result) {
			if (json!=null) {
				JSONObject j;
				try {
					j = json.getJSONObject("datas");
					// An error reply shows its message and keeps the screen open; only the success
					// path closes it.
					if(j.has("error"))
					{
						Toast.makeText(PubPingjiaActivity.this, j.getString("error"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// no "datas" object in the response means the evaluation was accepted
					Toast.makeText(PubPingjiaActivity.this, R.string.orderinfo_eval_success, Toast.LENGTH_SHORT).show();
					finish();
			}
			Log.e("pjjson", "the json is "+json);	
			}
			
		}
		
	}
	

}
