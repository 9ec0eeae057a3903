/*
 * Sets up process-wide state when the application starts. It keeps the application context for
 * static access, configures the shared ImageLoader with an unbounded disc cache, and fixes
 * Constant.DEVICEID, either from the system id or from a stored random one.
 */
package com.oblatia.xylg.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.oblatia.xylg.common.Constant;

import java.io.File;
import java.util.UUID;

public class MainAppliaction extends Application {

	/** The image loader's disc cache, under the cache dir; DataCleanManager clears it by this name. */
	public static final String IMAGE_CACHE = "imageloader/Cache";

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		File cacheDir = new File(getCacheDir(), IMAGE_CACHE);
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.diskCache(new UnlimitedDiskCache(cacheDir)).build();
		// ImageLoader must be initialised before any adapter calls displayImage; running this in
		// onCreate does that before any screen binds.
		ImageLoader.getInstance().init(config);
		Constant.DEVICEID = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// When the system id is missing, the private device preferences are checked first. A
		// random UUID is made and saved only when nothing is stored there, so later starts read
		// back the same id.
		if (Constant.DEVICEID == null) {
			SharedPreferences sp = getSharedPreferences("device", MODE_PRIVATE);
			Constant.DEVICEID = sp.getString("deviceid", null);
			if (Constant.DEVICEID == null) {
				Constant.DEVICEID = UUID.randomUUID().toString();
				// commit writes before it returns, so the id is on disc before onCreate ends.
				sp.edit().putString("deviceid", Constant.DEVICEID).commit();
			}
		}
	}

	public static Context getGlobalContext() {
		return context;
	}
}
