/*
 * Builds a ViewPager whose pages are made on demand from EvalHolder's static picture list.
 * EvalHolder.picList and picSelectedPos must be set before this screen starts, since nothing else
 * feeds it.
 */
package com.oblatia.quamenia.viewimage;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.base.OblatiaBaseActivity;
import com.oblatia.quamenia.util.EvalHolder;
import com.oblatia.quamenia.util.MyImageLoader;

/**
 * Shows an evaluation's photos (EvalHolder.picList) full size, one a page, opened at
 * EvalHolder.picSelectedPos. A tap on a photo closes the screen.
 */
public class PictureViewActivity extends OblatiaBaseActivity {

	private ViewPager gallery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeout_picture_view_activity);
		gallery = (ViewPager) findViewById(R.id.pic_gallery);
		gallery.setAdapter(new PicAdapter());
		// Set after the adapter so the pages exist; ViewPager keeps the index within the page
		// count.
		gallery.setCurrentItem(EvalHolder.picSelectedPos);
	}

	class PicAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return EvalHolder.picList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is a new ImageView; ViewPager keeps only the pages near the current one,
			// and destroyItem drops the rest.
			ImageView image = new ImageView(PictureViewActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			MyImageLoader.displayImage(EvalHolder.picList.get(position), image);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// The view itself is the page key, which is why isViewFromObject compares identity.
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
