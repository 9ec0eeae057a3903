/*
 * Shows the image at url in imageView through the shared ImageLoader, using Constant.imageOptions.
 */
package com.oblatia.quamenia.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class MyImageLoader {

	public static void displayImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, Constant.imageOptions);
	}
}
