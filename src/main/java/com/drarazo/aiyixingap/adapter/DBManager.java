/*
 * Callers open, take the handle with getDatabase, query, and close; the asset copy happens only
 * when no file exists yet at the database path.
 */
package com.drarazo.aiyixingap.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 打开随应用发布的省市区数据库(assets/city.db)，第一次使用时复制到应用的数据库目录
 */
public class DBManager {
	public static final String DB_NAME = "city.db";

	private Context context;
	private SQLiteDatabase database;

	public DBManager(Context context) {
		this.context = context;
	}

	public void openDatabase() {
		File file = context.getDatabasePath(DB_NAME);
		try {
			// File existence is the only check, so an existing copy is reused as is.
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				InputStream is = context.getAssets().open(DB_NAME);
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int count;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		database = SQLiteDatabase.openOrCreateDatabase(file, null);
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void closeDatabase() {
		// The null check lets closeDatabase run before openDatabase has set the handle.
		if (database != null) {
			database.close();
		}
	}
}
