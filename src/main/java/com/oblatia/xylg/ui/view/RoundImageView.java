/*
 * Re-exports the takeout RoundImageView in this package with the constructor that layout inflation
 * calls.
 */
package com.oblatia.xylg.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Circular ImageView: the takeout module's RoundImageView.
 */
public class RoundImageView extends com.oblatia.quamenia.view.RoundImageView {
	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
