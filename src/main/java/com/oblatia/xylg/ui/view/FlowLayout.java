/*
 * Both layout passes share flow: onMeasure runs it without placing children to find the size, and
 * onLayout runs it again with the final width to place them, so rows match only when both see the
 * same width.
 */
package com.oblatia.xylg.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children left to right, starting a new row where the next child would not fit.
 */
public class FlowLayout extends ViewGroup {
	private int spacing;

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Eight dp of gap, used both between children in a row and between rows.
		spacing = (int) (getResources().getDisplayMetrics().density * 8);
	}

	/**
	 * Walks the children in rows no wider than width, laying them out when layout is set; returns
	 * {widest row, total height}.
	 */
	private int[] flow(int width, boolean layout) {
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0, widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// x above the left padding means the row already holds a child, so a child wider than
			// the row still goes alone on a new row. With width 300, no padding, spacing 8 and
			// three children 100 wide, the third would end at 316 and wraps to the next row.
			if (x > getPaddingLeft() && x + w > width - getPaddingRight()) {
				x = getPaddingLeft();
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			if (layout) {
				child.layout(x, y, x + w, y + h);
			}
			x += w + spacing;
			rowHeight = Math.max(rowHeight, h);
			widest = Math.max(widest, x - spacing + getPaddingRight());
		}
		return new int[] { widest, y + rowHeight + getPaddingBottom() };
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// An unspecified width becomes Integer.MAX_VALUE, so no child wraps and all lie on one
		// row.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec);
		int[] size = flow(width, false);
		setMeasuredDimension(resolveSize(size[0], widthMeasureSpec), resolveSize(size[1], heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		flow(r - l, true);
	}
}
