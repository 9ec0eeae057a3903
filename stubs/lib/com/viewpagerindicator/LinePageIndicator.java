// Stand-in for the outside library ViewPagerIndicator: LinePageIndicator, one short line per page of a ViewPager, the current one coloured.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class LinePageIndicator extends View {

	private ViewPager mViewPager;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mLineWidth, mGap;

	/**
	 * Ignores attrs; the library reads colours and line, gap and stroke widths from them.
	 */
	public LinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mLineWidth = 12 * density;
		mGap = 4 * density;
		mPaint.setStrokeWidth(2 * density);
	}

	/**
	 * The library throws IllegalStateException for a pager with no adapter; this stub accepts it.
	 */
	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				invalidate();
			}
		});
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = (int) mPaint.getStrokeWidth() + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		int count = mViewPager.getAdapter().getCount();
		// the lines centred in the view
		float x = (getWidth() - count * (mLineWidth + mGap) + mGap) / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++, x += mLineWidth + mGap) {
			mPaint.setColor(i == mViewPager.getCurrentItem() ? Color.RED : Color.LTGRAY);
			canvas.drawLine(x, y, x + mLineWidth, y, mPaint);
		}
	}
}
