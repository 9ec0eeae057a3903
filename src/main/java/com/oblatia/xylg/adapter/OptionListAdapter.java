/*
 * Feeds a list of top-level categories in which one entry is highlighted as selected. getView
 * paints a row white with a red name and a visible left marker when its Classify is selected,
 * otherwise light gray with a black name and a hidden marker. A tap moves the selected flag to the
 * tapped entry, tells the owning fragment to switch to that index and redraws the list.
 */
package com.oblatia.xylg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.Classify;
import com.oblatia.xylg.ui.home.OblatiaClassPageFragment;

import java.util.ArrayList;
import java.util.List;

public class OptionListAdapter extends BaseAdapter {

    private OblatiaClassPageFragment mClassFragment;
    
	private Context mContext;

	private List<Classify> mOptions = null;

	private List<View> views = new ArrayList<View>();
	
	/**
	 * The last selected Classify seen while binding rows; the click handler clears its flag so
	 * only one entry stays selected. It is set only when a selected row is bound, so it stays null
	 * until then.
	 */
	private Classify mClassify;
	
	public OptionListAdapter(Context context, List<Classify> classifys,OblatiaClassPageFragment mClassFragment) {
		this.mContext = context;
		this.mOptions = classifys;
		this.mClassFragment = mClassFragment;
	}

	@Override
	public int getCount() {
		return mOptions.size();
	}

	@Override
	public Object getItem(int position) {
		return mOptions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		final Classify  main = mOptions.get(position);
		final int index = position;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_fenlei_main_item,
					null);
			holder.tv = (TextView) convertView
					.findViewById(R.id.mainClassName);
			holder.mainClassBack = (RelativeLayout) convertView
					.findViewById(R.id.mainClassBack);
			holder.left = convertView.findViewById(R.id.left);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set every color and visibility, because a recycled row still shows
		// whatever the previous item left on it.
		if(main.isSelected()){
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
			holder.mainClassBack.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
			holder.left.setVisibility(View.VISIBLE);
			holder.tv.setTextColor(mContext.getResources().getColor(R.color.color_red));
			mClassify = main;
		}else{
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.color_lightgray));
			holder.mainClassBack.setBackgroundColor(mContext.getResources().getColor(R.color.color_lightgray));
			holder.left.setVisibility(View.GONE);
			holder.tv.setTextColor(mContext.getResources().getColor(R.color.color_black));
		}
		
		// show at most the first four characters of the class name
		String goodsName = mOptions.get(position).getGoodsName();
		holder.tv.setText(goodsName.length() > 4 ? goodsName.substring(0, 4) : goodsName);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The old selection is cleared before the new one is set, and notifyDataSetChanged
				// runs last so the rebind sees the new flags and updates mClassify.
				if(mClassify != null){
					mClassify.setSelected(false);
				}
				main.setSelected(true);
				mClassFragment.switchData(index);
				OptionListAdapter.this.notifyDataSetChanged();
			}
		});
		return convertView;
	}
	public final class ViewHolder {
		RelativeLayout mainClassBack;
		View left;
		TextView tv;
	}

}
