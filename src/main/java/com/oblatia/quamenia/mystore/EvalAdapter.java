/*
 * Binds each CommentItem in the given list to one row of the review layout. Each row shows an
 * averaged star rating, the author, the converted review time, the delivery time, optional review
 * text and merchant reply, an avatar, and up to three attachment thumbnails. Rows are recycled
 * through a ViewHolder kept in the view tag, so every field and visibility is set again on each
 * bind. Tapping a thumbnail copies the comment's attachments into EvalHolder's static fields and
 * then starts PictureViewActivity.
 */
package com.oblatia.quamenia.mystore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblatia.quamenia.R;
import com.oblatia.quamenia.entity.CommentItem;
import com.oblatia.quamenia.util.EvalHolder;
import com.oblatia.quamenia.util.TimeUtils;
import com.oblatia.quamenia.viewimage.PictureViewActivity;

import java.util.List;

public class EvalAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, not copied: EvalFragment clears and appends to this same list and then
	 * calls notifyDataSetChanged.
	 */
	private List<CommentItem> commentList;
	private LayoutInflater mInflater;
	
	/**
	 * Shared by every row's avatar and thumbnail loads; RGB_565 stores two bytes per pixel instead
	 * of ARGB_8888's four.
	 */
	public static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
	.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	
	public EvalAdapter(Context context, List<CommentItem> commentList) {
		this.mContext = context;
		this.commentList = commentList;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return commentList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when the list is cleared or reloaded.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Both are final so the thumbnail click listeners below can capture this row's position.
		final CommentItem item = commentList.get(position);
		final int pos = position;
		
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.takeout_adapter_poi_detail_evaluate, null);
			
			viewHolder.avatar = (ImageView)convertView.findViewById(R.id.avatar);
			viewHolder.rtb_adapter_poiDetail_comment_rating = (RatingBar) convertView
					.findViewById(R.id.rtb_adapter_poiDetail_comment_rating);
			viewHolder.txt_adapter_poiDetail_name = (TextView) convertView
					.findViewById(R.id.txt_adapter_poiDetail_name);
			viewHolder.txt_adapter_poiDetail_orderTime = (TextView) convertView
					.findViewById(R.id.txt_adapter_poiDetail_orderTime);
			viewHolder.txt_adapter_poiDetail_deliveryTime = (TextView) convertView
					.findViewById(R.id.txt_adapter_poiDetail_deliveryTime);
			viewHolder.txt_adapter_poiDetail_evaluate = (TextView) convertView
					.findViewById(R.id.txt_adapter_poiDetail_evaluate);
			viewHolder.txt_adapter_poiDetail_reply = (TextView) convertView
					.findViewById(R.id.txt_adapter_poiDetail_reply);
			
			viewHolder.evalpic1 = (ImageView)convertView.findViewById(R.id.evalpic1);
			viewHolder.evalpic2 = (ImageView)convertView.findViewById(R.id.evalpic2);
			viewHolder.evalpic3 = (ImageView)convertView.findViewById(R.id.evalpic3);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The rating is the plain mean of three score strings, e.g. taste "4", speed "5", serve
		// "3" gives 12 / 3 = 4.0 stars. parseFloat throws on non-numeric text, which is why the
		// fragment swaps "null" and "0" scores for "5" before they get here.
		viewHolder.rtb_adapter_poiDetail_comment_rating.setRating((Float.parseFloat(item.taste_score) + Float.parseFloat(item.speed_score)
				+ Float.parseFloat(item.serve_score)) / 3.0f);
		viewHolder.txt_adapter_poiDetail_name.setText(item.member_name);
		viewHolder.txt_adapter_poiDetail_orderTime
				.setText(TimeUtils.convertTime(item.ping_time));
		viewHolder.txt_adapter_poiDetail_deliveryTime.setText(item.sendtime);
		
		// Only an exactly empty string hides the review text.
		if (!"".equals(item.content)) {
			viewHolder.txt_adapter_poiDetail_evaluate.setVisibility(View.VISIBLE);
			viewHolder.txt_adapter_poiDetail_evaluate.setText(item.content);
		} else {
			viewHolder.txt_adapter_poiDetail_evaluate.setVisibility(View.GONE);
		}

		// The reply is hidden when hf_content is the text "null" in any case, which is what
		// JSONObject.getString returns for a JSON null. Otherwise the localized merchant-reply
		// label is put in front of the reply.
		if (!"null".equalsIgnoreCase(item.hf_content)) {
			viewHolder.txt_adapter_poiDetail_reply.setVisibility(View.VISIBLE);
			viewHolder.txt_adapter_poiDetail_reply.setText(new StringBuilder(
					mContext.getResources().getString(R.string.takeout_merchant_reply))
					.append(item.hf_content).toString());
		} else {
			viewHolder.txt_adapter_poiDetail_reply.setVisibility(View.GONE);
			// Clearing the text as well keeps a recycled row from holding the reply of the comment
			// it showed before.
			viewHolder.txt_adapter_poiDetail_reply.setText("");
		}
		
		ImageLoader.getInstance().displayImage(item.member_avatar, viewHolder.avatar, imageOptions);
		
		// All three slots start hidden because a recycled row may still show another comment's
		// pictures; the loop re-shows only the slots this comment fills.
		viewHolder.evalpic1.setVisibility(View.GONE);
		viewHolder.evalpic2.setVisibility(View.GONE);
		viewHolder.evalpic3.setVisibility(View.GONE);
		// The attachment index picks the slot, so only indices 0 to 2 can show. An entry without
		// ".jpg" or ".png" leaves its own slot hidden instead of moving later images forward, e.g.
		// ["a.gif", "b.jpg"] leaves evalpic1 hidden and shows b.jpg in evalpic2.
		for(int i = 0;i < item.attachment.size();i++) {
			if(item.attachment.get(i).contains(".jpg") || item.attachment.get(i).contains(".png")) {
				switch (i) {
				case 0:
					viewHolder.evalpic1.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(item.attachment.get(i), 
							viewHolder.evalpic1, imageOptions);
					break;
				case 1:
					viewHolder.evalpic2.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(item.attachment.get(i), 
							viewHolder.evalpic2, imageOptions);
					break;
				case 2:
					viewHolder.evalpic3.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(item.attachment.get(i), 
							viewHolder.evalpic3, imageOptions);
					break;

				default:
					break;
				}
			}
		}
		
		// Listeners are set again on every bind so a recycled view opens the comment now at pos.
		// The number passed is the slot index, which is also the attachment index.
		viewHolder.evalpic1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				prevPicture(commentList.get(pos), 0);
			}
		});
		
		viewHolder.evalpic2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				prevPicture(commentList.get(pos), 1);
			}
		});
		
		viewHolder.evalpic3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				prevPicture(commentList.get(pos), 2);
			}
		});

		return convertView;
	}

	
	/**
	 * Replaces EvalHolder.picList with all of the comment's attachments and records the tapped
	 * index. It does this before startActivity, so the static state is ready by the time the
	 * viewer starts.
	 */
	private void prevPicture(CommentItem item, int pos) {
		EvalHolder.picList.clear();
		// subList(0, size) spans the whole attachment list, so entries that were not shown are
		// copied as well.
		EvalHolder.picList.addAll(item.attachment.subList(0, item.attachment.size()));
		EvalHolder.picSelectedPos = pos;
		
		Intent i = new Intent(mContext, PictureViewActivity.class);
		mContext.startActivity(i);
	}
	
	/**
	 * Caches the child views of one recycled row so findViewById runs only once, when the row is
	 * inflated.
	 */
	class ViewHolder {
		ImageView avatar;
		ImageView evalpic1;
		ImageView evalpic2;
		ImageView evalpic3;
		RatingBar rtb_adapter_poiDetail_comment_rating;
		TextView txt_adapter_poiDetail_name;
		TextView txt_adapter_poiDetail_orderTime;
		TextView txt_adapter_poiDetail_deliveryTime;
		TextView txt_adapter_poiDetail_evaluate;
		TextView txt_adapter_poiDetail_reply;
	}
}
