/*
 * Draws the image clipped to a diamond; shape traces the outline that RoundImageView's onDraw
 * clips to.
 */
package com.oblatia.quamenia.view;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * ImageView drawn inside the diamond that touches the middle of each side.
 */
public class DiamondsImageView extends RoundImageView {
	public DiamondsImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void shape(Path path, int w, int h) {
		// For a 100 by 60 view the corners are (50,0), (100,30), (50,60) and (0,30).
		path.moveTo(w / 2f, 0);
		path.lineTo(w, h / 2f);
		path.lineTo(w / 2f, h);
		path.lineTo(0, h / 2f);
		path.close();
	}
}
