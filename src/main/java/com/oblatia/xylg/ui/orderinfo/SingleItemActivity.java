/*
 * Edits the evaluation of the one goods item in PJHolder.shopItem. It shows the item's image, name
 * and price, and lets the user pick a star score and write a comment. On confirm it appends
 * "goods[id][score]" and "goods[id][comment]" pairs to PJHolder.params and closes;
 * PubPingjiaActivity later sends those pairs. initView restores stars and text from pairs already
 * in the list for the same goods id. validate blocks confirming with an empty comment, while a
 * score of zero stars is allowed.
 */
package com.oblatia.xylg.ui.orderinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblatia.xylg.R;
import com.oblatia.xylg.common.Constant;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;
import com.oblatia.xylg.utils.PJHolder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SingleItemActivity extends OblatiaBaseActivity implements
		View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	private LinearLayout stars;
	private ImageView image;
	private TextView desc;
	private TextView price;
	private EditText content;
	private Button pjButton;
	private String goodsId;
	private String goodsScore;
	private String goodsContent;
	/**
	 * Number of checked stars at the moment of confirming, sent as the score value.
	 */
	private int pj;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_single_item);
		mBackButton=(ImageButton) findViewById(R.id.back);
		stars=(LinearLayout) findViewById(R.id.stars);
		
		content=(EditText) findViewById(R.id.content);
		image=(ImageView) findViewById(R.id.image);
		desc=(TextView) findViewById(R.id.desc);
		price=(TextView) findViewById(R.id.price);
		pjButton=(Button) findViewById(R.id.pj);
		setListener(stars);
		pjButton.setOnClickListener(this);
	
		initView();
	
	}
	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.pj:
			if(validate())
			{
				pj=getCount(stars);
				// Pairs are appended, not replaced, so confirming the same item twice leaves both
				// sets in the list.
				PJHolder.params.add(new BasicNameValuePair(goodsScore, pj+""));
				
				PJHolder.params.add(new BasicNameValuePair(goodsContent, content.getText().toString()));
				
				finish();
			}
			break;

		default:
			break;
		}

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
	private void initView()
	{
		ImageLoader.getInstance()
		.displayImage(PJHolder.shopItem.getGoodsImageUrl(), image,Constant.imageOptions);
		desc.setText(PJHolder.shopItem.getGoodsName());
		price.setText(getResources().getString(R.string.RMB)+PJHolder.shopItem.getGoodsPrice());
		goodsId=PJHolder.shopItem.getGoodsId();
		// Keys embed the goods id, for example goods id 42 gives "goods[42][score]" and
		// "goods[42][comment]".
		goodsScore="goods["+goodsId+"][score]";
		goodsContent="goods["+goodsId+"][comment]";
		List<NameValuePair> params=PJHolder.params;
		// Every matching pair is applied in list order, so when an item was rated more than once,
		// the last pair decides what is shown.
		if(params!=null&&params.size()>0)
		{
			for(NameValuePair p:params)
			{
				String name=p.getName();
				
				if(goodsScore.equals(name))
				{
					String value=p.getValue();
					CompoundButtonChecked(stars,value);
				}
				if(goodsContent.equals(name))
				{
					String value=p.getValue();
					content.setText(value);
				}
					
			}
		}
		
	}
	/**
	 * Checks the first num buttons and clears the rest, for example "3" in a five-star row checks
	 * indices 0 to 2; a non-numeric value makes parseInt throw.
	 */
	private void CompoundButtonChecked(ViewGroup group,String num)
	{
		int count=group.getChildCount();
		for(int i=0;i<count;i++)
		{
			CompoundButton c=(CompoundButton) group.getChildAt(i);
			int n=Integer.parseInt(num);
			if(i<n)
			c.setChecked(true);
			else c.setChecked(false);
		}
	}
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
	
	/**
	 * A blank comment shows a prompt and returns false, so onClick adds nothing and stays open.
	 */
	private boolean validate() {
		boolean valid = false;
		String text = content.getText().toString();
		if (TextUtils.isEmpty(text)) {
			Toast.makeText(this, R.string.orderinfo_fill_content, Toast.LENGTH_SHORT).show();
		} else
			valid = true;
		return valid;
	}
	

}
