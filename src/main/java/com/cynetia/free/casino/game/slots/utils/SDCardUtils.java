/*
 * Reports free space in bytes on the data partition and on external storage, each as StatFs
 * available blocks times block size; the external figure is -1 whenever storage is not mounted, so
 * callers must check for it before treating it as a size.
 */
package com.cynetia.free.casino.game.slots.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Free space of the device's storage, in bytes.
 */
public class SDCardUtils {
	//内部存储可用空间
	public static long getAvailableInternalMemorySize() {
		return getAvailableSize(Environment.getDataDirectory());
	}
	//外部存储可用空间，未挂载时返回-1
	public static long getAvailableExternalMemorySize() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return -1;
		}
		return getAvailableSize(Environment.getExternalStorageDirectory());
	}

	@SuppressWarnings("deprecation")
	private static long getAvailableSize(File path) {
		StatFs stat = new StatFs(path.getPath());
		// The cast to long comes before the multiply so two int counts cannot overflow: 1,000,000
		// blocks of 4096 bytes is 4,096,000,000, past the int limit.
		return (long) stat.getAvailableBlocks() * stat.getBlockSize();
	}
}
