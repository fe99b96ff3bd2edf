/*
 * Save folder in external storage's dcim, named by AppConfig.appFolder, with a temp folder inside
 * it.
 */
package com.libs.points;

import android.os.Environment;

public class StoragePaths {
	public static String savePath = Environment.getExternalStorageDirectory() + "/dcim/" + AppConfig.appFolder;
	public static String tempPath = savePath + "/temp";
}
