/*
 * Provides one read-write SQLite connection to a database shipped as a raw resource. openDatabase
 * must run before getDatabase returns anything but null, and closeDatabase releases the
 * connection.
 */
package com.telriro.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.telriro.mnsj.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/** 本地数据库：首次打开时把 res/raw/mnsjdbv4 复制到应用的数据库目录 */
public class DBManager {

	private static final String DB_NAME = "mnsjdbv4";
	private Context context;
	private SQLiteDatabase database;

	public DBManager(Context context) {
		this.context = context;
	}

	public void openDatabase() {
		File file = context.getDatabasePath(DB_NAME);
		// A file left by an earlier call is opened as is; the resource is not copied over it
		// again.
		if (!file.exists()) {
			try {
				file.getParentFile().mkdirs();
				try (InputStream is = context.getResources().openRawResource(R.raw.mnsjdbv4);
						FileOutputStream fos = new FileOutputStream(file)) {
					byte[] buffer = new byte[4096];
					int count;
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
				}
				Log.i("DBManager", "copied " + file);
			} catch (Exception e) {
				e.printStackTrace();
				// Removes a partly written copy so a later call sees no file and tries the copy
				// again instead of opening a truncated database.
				file.delete();
			}
		}
		database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void closeDatabase() {
		if (database != null) {
			database.close();
		}
	}
}
