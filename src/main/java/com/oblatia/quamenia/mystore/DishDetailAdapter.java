/*
 * Backs a sticky-header dish list for OrderFragment. Each row shows a dish with its sales, price,
 * image and cart count, and plus and minus buttons call back into the fragment to change the cart.
 * Sections are given as two parallel arrays: the titles, and the ascending list positions where
 * each section starts. The header methods and the section lookups all find a position's section in
 * these arrays, and setSection replaces both arrays together. Shop state and cart counts are read
 * from OrderFragment on every bind, so a redraw reflects the fragment's current state.
 */
package com.oblatia.quamenia.mystore;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblatia.quamenia.R;
import com.oblatia.quamenia.entity.Dish;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * {@link DishDetailAdapter} is the adapter to show dishes in
 * OrderFragment, and is extends {@link BaseAdapter}. The adapter uses
 * ViewHolder pattern to reuse the item views.
 */
public class DishDetailAdapter extends BaseAdapter implements
		StickyListHeadersAdapter, SectionIndexer {

	private List<Dish> dishList = new ArrayList<Dish>();
	private LayoutInflater mInflater;
	/**
	 * Shared by all instances; images are cached in memory and on disk and decoded as RGB_565.
	 */
	public static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	private long firstTime = 0;
	// 间隔0.5秒
	private long interval = 500;
	private int headerCount = 0;

	/**
	 * Section titles, indexed in step with mSectionIndices; both arrays need the same length
	 * because an index found in one is used in the other.
	 */
	private String[] mSectionLetters;
	/**
	 * Start position of each section, assumed ascending by the searches below.
	 */
	private int[] mSectionIndices;
	private Context mContext;
	private OrderFragment mOrderFragment;

	public DishDetailAdapter(Context context, OrderFragment orderFragment, List<Dish> dishList,
			String[] titleList, int[] titlePositionsList) {
		this.mContext = context;
		this.mOrderFragment = orderFragment;
		this.dishList = dishList;
		this.mSectionLetters = titleList;
		this.mSectionIndices = titlePositionsList;
	}

	/**
	 * Title Indices information
	 * <p>
	 * 传入title和indices
	 * @param titleList
	 * @param titlePositionsList
	 */
	public void setSection(String[] titleList, int[] titlePositionsList) {
		this.mSectionLetters = titleList;
		this.mSectionIndices = titlePositionsList;
	}

	@Override
	public int getCount() {
		return dishList.size();
	}

	@Override
	public Object getItem(int position) {
		return dishList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		mInflater = LayoutInflater.from(mContext);
		final int pos = position;
		final Dish dish = dishList.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_dish_item, null);
			holder.dishName = (TextView) convertView
					.findViewById(R.id.dish_name);
			holder.takeout_yueshou = (TextView) convertView
					.findViewById(R.id.sales_num);
			holder.price = (TextView) convertView
					.findViewById(R.id.textview_money);
			holder.dish = (ImageView) convertView.findViewById(R.id.dish_plush);
			holder.nodish = (ImageView) convertView
					.findViewById(R.id.dish_reduce);
			holder.zheizhao = (ImageView) convertView
					.findViewById(R.id.zheizhao);
			holder.shopNum = (TextView) convertView.findViewById(R.id.num_shop);
			holder.stop_sale_tip = (TextView) convertView
					.findViewById(R.id.stop_sale_tip);
			holder.ablolish = (TextView) convertView.findViewById(R.id.introduce);
			holder.relativelayout = (RelativeLayout) convertView.findViewById(R.id.relativelayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A recycled row may still carry the previous dish's state, so every visibility below is
		// set in both branches.
		if (dish.selected) {
			holder.zheizhao.setVisibility(View.VISIBLE);
		} else {
			holder.zheizhao.setVisibility(View.GONE);
		}
		holder.dishName.setText(dish.goods_name);
		if(dish.goods_describe != null && !"".equals(dish.goods_describe)){
			holder.relativelayout.setVisibility(View.VISIBLE);
			holder.ablolish.setText(dish.goods_describe);
		}else{
			holder.relativelayout.setVisibility(View.GONE);
		}
		holder.takeout_yueshou.setText(mContext
				.getResources().getString(R.string.takeout_yueshou)
				+ dish.goods_salenum
				+ mContext.getResources().getString(R.string.takeout_fen));

		holder.price.setText(mContext.getResources().getString(
				R.string.takeout_money_symbol)
				+ dish.goods_price);
		// The image view is looked up on each bind rather than cached when the holder is created.
		holder.dishImage = (ImageView) convertView
				.findViewById(R.id.dish_image);
		// 判断获取的购物车中菜品的个数的代码
		int shopcartnum = mOrderFragment.dishNum(dish);

		// The minus button and the count are shown only while the cart holds at least one of this
		// dish.
		if (shopcartnum > 0) {
			holder.shopNum.setVisibility(View.VISIBLE);
			holder.nodish.setVisibility(View.VISIBLE);
			holder.shopNum.setText(shopcartnum+"");
		} else {
			holder.shopNum.setVisibility(View.GONE);
			holder.nodish.setVisibility(View.GONE);
		}
		// An image URL ending in a slash hides the image view instead of loading it.
		if (dish.goods_image.endsWith("/")) {
			holder.dishImage.setVisibility(View.GONE);
		} else {
			holder.dishImage.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(dish.goods_image,
					holder.dishImage, imageOptions);
		}

		// A shop state of "0" disables adding for every dish and shows the stop-sale tip;
		// otherwise a dish can be added only when its goods_state is "1".
		String S_State = mOrderFragment.getS_State();
		// 当店铺的店铺状态为休息时，就显示无口无货
		if ("0".equals(S_State)) {
			holder.dish.setEnabled(false);
			holder.stop_sale_tip.setVisibility(View.VISIBLE);

		} else {
			if (!"1".equals(dish.goods_state)) {
				holder.dish.setEnabled(false);
				holder.stop_sale_tip.setVisibility(View.VISIBLE);

			} else {
				holder.dish.setEnabled(true);
				holder.stop_sale_tip.setVisibility(View.GONE);
			}

		}

		// Listeners are reattached on every bind so they capture this row's dish and position
		// rather than those of an earlier use of the recycled view.
		holder.dish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// After the fragment adds the dish, the count is read back from the fragment
				// rather than incremented locally.
				mOrderFragment.addToShopCart(v, pos);
				holder.nodish.setVisibility(View.VISIBLE);
				int num = mOrderFragment.dishNum(dish);
				holder.shopNum.setVisibility(View.VISIBLE);
				holder.shopNum.setText(num+"");

			}
		});

		// 移出购物车事件触发
		holder.nodish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The count is read before removing; for example, a count of 1 removes the dish,
				// shows 0 and then hides both the count and the minus button.
				int num = mOrderFragment.dishNum(dish);
				// 如果num<0则表示购物车内此菜品已经减为零，因此将图标变为不可见
				if (num < 0) {
					holder.shopNum.setVisibility(View.GONE);
					holder.nodish.setVisibility(View.GONE);
				} else {
					mOrderFragment.removeFromShopCart(v, pos);
					num--;
					holder.shopNum.setText(num+"");
					if (num <= 0) {
						holder.shopNum.setVisibility(View.GONE);
						holder.nodish.setVisibility(View.GONE);
					}
				}

			}
		});

		return convertView;
	}

	@Override
	public Object[] getSections() {
		return mSectionLetters;
	}

	@Override
	public int getPositionForSection(int section) {
		// Out-of-range sections are clamped: with indices {0, 5, 12}, section 1 gives 5, section 7
		// gives 12, section -1 gives 0, and an empty array gives 0.
		int selection = 0;
		if (mSectionIndices.length == 0) {
			selection = 0;
		} else if (section >= mSectionIndices.length) {

			selection = mSectionIndices[mSectionIndices.length - 1];
		} else if (section < 0) {

			selection = mSectionIndices[0];
		} else {

			selection = mSectionIndices[section];
		}

		return selection;
	}

	@Override
	public int getSectionForPosition(int position) {

		// Returns the index before the first section that starts after the position: with {0, 5,
		// 12}, position 7 stops at i = 2 and returns 1, and position 20 falls through to the last
		// section, 2.
		for (int i = 0; i < mSectionIndices.length; i++) {

			if (position < mSectionIndices[i]) {

				return i - 1;
			}
		}

		return mSectionIndices.length - 1;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		mInflater = LayoutInflater.from(mContext);
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(
					R.layout.takeout_stickylist_header, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		headerCount++;
		// set header text to the title of the section containing the position
		int headerSection = 0;
		// Scanning from the last section down finds the last start at or before the position; for
		// example, position 7 with {0, 5, 12} gives section 1. With no sections the header text is
		// left unset.
		if (mSectionIndices != null && mSectionIndices.length > 0) {
			for (int i = mSectionIndices.length - 1; i >= 0; i--) {
				if (position >= mSectionIndices[i]) {
					headerSection = i;
					break;
				}
			}
		} else {
			return convertView;
		}
		holder.text.setText(mSectionLetters[headerSection]);

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		int headerSection = 0;
		// Without sections, or without a first title, every row gets header id 0 and so shares one
		// header.
		if (mSectionIndices != null && mSectionIndices.length > 0
				&& mSectionLetters[0] != null) {
			for (int i = mSectionIndices.length - 1; i >= 0; i--) {
				if (position >= mSectionIndices[i]) {
					headerSection = i;
					break;
				}
			}
		} else {
			return 0L;
		}
		// The id is the sum of the title's character codes, so all rows of one section share an
		// id; for example, a title "AB" gives 65 + 66 = 131.
		long headerId = 0;
		for (int i = 0; i < mSectionLetters[headerSection].length(); i++) {
			headerId += (long) mSectionLetters[headerSection].charAt(i);
		}

		return headerId;
	}

	class HeaderViewHolder {
		TextView text;
	}

	/**
	 * 用于缓存菜品列表项中的控件
	 */
	class ViewHolder {
		// 菜品名字
		TextView dishName;
		// 菜品图片
		ImageView dishImage;
		// 代表增加的imageView
		ImageView dish;
		// 代表减少的imageView
		ImageView nodish;
		// 菜品被选中时显示的view
		ImageView zheizhao;
		// 购物车内数量
		TextView shopNum;
		// 菜品月售
		TextView takeout_yueshou;
		// 菜品价格
		TextView price;
		// 菜品介绍
		TextView ablolish;
		// 店铺休息或菜品停售时显示的提示
		TextView stop_sale_tip;
		// 菜品介绍的布局，介绍为空时隐藏
		RelativeLayout relativelayout;
	}

}
