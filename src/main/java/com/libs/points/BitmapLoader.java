package com.libs.points;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapLoader {
	/** Decodes the image file, sampled down by powers of two until it fits maxWidth x maxHeight. */
	public static Bitmap loadBitmap(Context context, int maxWidth, int maxHeight, boolean sampled, Object tag, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the image's size and decodes no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Example: a 1000 x 600 file with a 200 x 200 limit gives inSampleSize 8, which decodes at
		// 125 x 75.
		while (options.outWidth / options.inSampleSize > maxWidth || options.outHeight / options.inSampleSize > maxHeight) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
