/*
 * getTotalCacheSize sums both cache trees with getFolderSize and formats the total with
 * getFormatSize; cleanApplicationData empties them and any extra folders with
 * deleteFilesByDirectory.
 */
package com.oblatia.xylg.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * Measures and clears the app's caches (internal and external cache dirs).
 */
public class DataCleanManager {

	public static String getTotalCacheSize(Context context) throws Exception {
		long size = getFolderSize(context.getCacheDir());
		size += getFolderSize(context.getExternalCacheDir());
		return getFormatSize(size);
	}

	/** Clears the cache dirs and each given dir (a relative one lies under the cache dir). */
	public static void cleanApplicationData(Context context, String... filepath) {
		deleteFilesByDirectory(context.getCacheDir());
		deleteFilesByDirectory(context.getExternalCacheDir());
		for (String path : filepath) {
			File f = new File(path);
			// A relative path such as images is taken as the folder images inside the internal
			// cache dir.
			deleteFilesByDirectory(f.isAbsolute() ? f : new File(context.getCacheDir(), path));
		}
	}

	private static void deleteFilesByDirectory(File directory) {
		if (directory == null || !directory.isDirectory())
			return;
		// Subfolders are emptied before their delete call, because a directory can be deleted only
		// once it is empty; the top directory itself is kept.
		for (File item : directory.listFiles()) {
			if (item.isDirectory())
				deleteFilesByDirectory(item);
			item.delete();
		}
	}

	private static long getFolderSize(File file) {
		// A missing external cache dir (null) counts as 0 bytes.
		if (file == null || !file.exists())
			return 0;
		if (!file.isDirectory())
			return file.length();
		long size = 0;
		for (File item : file.listFiles())
			size += getFolderSize(item);
		return size;
	}

	/**
	 * Units of 1024: 500 bytes gives 0K, 1536 bytes gives 1.50KB and 3145728 bytes gives 3.00MB,
	 * each rounded half up to two places.
	 */
	private static String getFormatSize(double size) {
		double kb = size / 1024;
		if (kb < 1)
			return "0K";
		double mb = kb / 1024;
		if (mb < 1)
			return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		double gb = mb / 1024;
		if (gb < 1)
			return new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		return new BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
	}
}
