/*
 * Clips drawing to a path that shape builds from the current size on every draw; subclasses change
 * the outline by overriding shape.
 */
package com.oblatia.quamenia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn inside the circle that fits its bounds.
 */
public class RoundImageView extends ImageView {
	private Path path = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void shape(Path path, int w, int h) {
		// A 200 by 100 view gets a circle centered at (100,50) with a radius of 50.
		path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		path.reset();
		shape(path, getWidth(), getHeight());
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
