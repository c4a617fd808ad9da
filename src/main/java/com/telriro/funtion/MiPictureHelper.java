/*
 * Turns a picked image Uri into a file path. A file uri gives its path directly, and a content uri
 * is queried for the MediaStore DATA column of its first row. Any other scheme, a null cursor, a
 * missing column or an empty result yields null.
 */
package com.telriro.funtion;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

/** 取选中图片的文件路径：file: 直接取路径，content: 查 MediaStore 的 DATA 列 */
public class MiPictureHelper {

	public static String getPath(Context context, Uri uri) {
		String path = null;
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			path = uri.getPath();
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				// A negative index means the provider has no DATA column, and moveToFirst is false
				// for an empty result; either way path stays null.
				if (index >= 0 && cursor.moveToFirst()) {
					path = cursor.getString(index);
				}
				// Closed whenever the query returned a cursor, whether or not a row was read.
				cursor.close();
			}
		}
		Log.i("MiPictureHelper", uri + " -> " + path);
		return path;
	}
}
