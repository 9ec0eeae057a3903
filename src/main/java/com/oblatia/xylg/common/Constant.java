/*
 * Holds shared static values: the device id and the two option sets passed to ImageLoader.
 */
package com.oblatia.xylg.common;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.oblatia.xylg.R;

public class Constant {

	/** Set by MainAppliaction when the app starts. */
	public static String DEVICEID;

	/**
	 * Default options: images are cached in memory and on disc and decoded as RGB_565, which uses
	 * two bytes per pixel and keeps no alpha.
	 */
	public static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/** For images that change under the same url, such as the member's head. */
	public static DisplayImageOptions imageOptionsNoCache = new DisplayImageOptions.Builder()
			.cacheInMemory(false).cacheOnDisk(false)
			.showImageForEmptyUri(R.drawable.headimage).showImageOnFail(R.drawable.headimage)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
}
