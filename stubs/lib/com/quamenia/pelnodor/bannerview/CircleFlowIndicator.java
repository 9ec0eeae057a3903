// Stand-in for the outside library android-viewflow: CircleFlowIndicator, a row of dots under a ViewFlow with the current page's dot filled.
package com.quamenia.pelnodor.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleFlowIndicator extends View implements FlowIndicator {

	private ViewFlow mViewFlow;
	private float mPosition;
	private final float mRadius;
	private final Paint mInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mActive = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius and colours are fixed here, where the library reads them, and the dot styles,
		// from the view's XML attributes.
		mRadius = 4 * context.getResources().getDisplayMetrics().density;
		mInactive.setColor(0x88FFFFFF);
		mActive.setColor(Color.WHITE);
	}

	@Override
	public void setViewFlow(ViewFlow viewFlow) {
		mViewFlow = viewFlow;
		mPosition = viewFlow.getCurrentItem();
		requestLayout();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		mPosition = position;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		if (mViewFlow != null && mViewFlow.getWidth() > 0) {
			mPosition = h / (float) mViewFlow.getWidth();
			invalidate();
		}
	}

	private int count() {
		return mViewFlow == null ? 0 : mViewFlow.getViewsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = (int) (count() * 4 * mRadius) + getPaddingLeft() + getPaddingRight();
		int h = (int) (2 * mRadius) + 1 + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		// dots 4 radii apart, the row centred in the view
		float left = (getWidth() - count * 4 * mRadius) / 2 + 2 * mRadius;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * 4 * mRadius, y, mRadius, mInactive);
		}
		if (count > 0) {
			canvas.drawCircle(left + Math.max(0, Math.min(count - 1, mPosition)) * 4 * mRadius, y, mRadius, mActive);
		}
	}
}
