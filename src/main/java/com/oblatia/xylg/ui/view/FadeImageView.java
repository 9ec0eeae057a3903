/*
 * Sets a bitmap and fades it from fully transparent to opaque over 300 ms.
 */
package com.oblatia.xylg.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that can fade a newly loaded bitmap in.
 */
public class FadeImageView extends ImageView {
	public FadeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageBitmapAnim(Bitmap bitmap) {
		setImageBitmap(bitmap);
		// Alpha is zeroed right after the bitmap is set, so the new image starts hidden when the
		// animation begins.
		setAlpha(0f);
		animate().alpha(1f).setDuration(300);
	}
}
