package com.libs.points;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.net.URISyntaxException;

public class UriPathHelper {
	/** The file behind a file or content Uri, or null when the content Uri names none. */
	public static String getPath(Context context, Uri uri) throws URISyntaxException {
		// A file Uri gives its path with no query.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// Any scheme other than file or content throws.
		if (!"content".equals(uri.getScheme())) {
			throw new URISyntaxException(uri.toString(), "not a file or content Uri");
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		// Only the first row is read. An empty cursor gives null.
		String path = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return path;
	}
}
