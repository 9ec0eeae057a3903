/*
 * Binds a list of MerchantRule objects to rows that each show an icon and a label. Each row is
 * inflated once, and its two child views are cached in a ViewHolder stored as the row's tag, so
 * recycled rows skip findViewById. The icon is chosen by matching the rule's activity id against a
 * fixed set of string ids. The label is the rule name followed by a shared string resource. The
 * list is held by reference and read on every call, so changes to it appear after
 * notifyDataSetChanged.
 */
package com.oblatia.quamenia.storelist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.entity.MerchantRule;

import java.util.List;

/**
 * 
 * 促销活动信息 ListAdapter
 */
public class RuleAdapter extends BaseAdapter{

	private Activity activity;
	
	/**
	 * Must be set before the adapter is attached: the no-argument constructor leaves this and
	 * activity null, and every override dereferences them.
	 */
	private List<MerchantRule> merchantRuleList;
	
	public RuleAdapter(){
	
	}
	
	public RuleAdapter(Activity activity,List<MerchantRule> merchantRuleList){
		this.activity = activity;
		this.merchantRuleList = merchantRuleList;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(activity);
		ViewHolder viewHolder;
		final MerchantRule merchantRule = merchantRuleList.get(position);
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// holder attached as the tag; otherwise the holder set here earlier is read back from the
		// tag.
		if(convertView == null){
			
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_merchantrulelist_item, null);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// -1 marks "no icon". Putting the literal first in each equals also copes with a null
		// activity id, which then matches nothing. For example, id "5" picks takeout_active_miao,
		// while "3" leaves -1 and the image update is skipped.
		int imageresource = -1;
		if("1".equals(merchantRule.getActivity_id())){
			imageresource = R.drawable.takeout_active_shou;
		}
		else if("2".equals(merchantRule.getActivity_id())){
			imageresource = R.drawable.takeout_active_man;
		}
		else if("4".equals(merchantRule.getActivity_id())){
			imageresource = R.drawable.takeout_active_you;
		}
		else if("5".equals(merchantRule.getActivity_id())){
			imageresource = R.drawable.takeout_active_miao;
		}
		else if("6".equals(merchantRule.getActivity_id())){
			imageresource = R.drawable.takeout_active_zhe;
		}
		else if("7".equals(merchantRule.getActivity_id())){
			imageresource = R.drawable.takeout_active_mian;
		}
		if(imageresource >= 0){
			viewHolder.image.setImageDrawable(activity.getResources().getDrawable(imageresource));
		}
		// For a rule name X the label is X immediately followed by the takeout_online_enjoy
		// string, with no separator inserted.
		viewHolder.name.setText(merchantRule.getRule_name()+activity.getResources().getString(R.string.takeout_online_enjoy));
		return convertView;
	}

	@Override
	public int getCount() {
		return merchantRuleList.size();
	}

	@Override
	public Object getItem(int position) {
		return merchantRuleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0L;
	}
	
	
	class ViewHolder{
		ImageView image;
		TextView name;
	}
	
}
