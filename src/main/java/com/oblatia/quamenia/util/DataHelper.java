/*
 * Opens the app's SQLite database through OrmLite; the SItem table is its only table. getHelper
 * shares one instance per process until release closes it and clears it.
 */
package com.oblatia.quamenia.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.oblatia.quamenia.entity.SItem;

import java.sql.SQLException;

public class DataHelper extends OrmLiteSqliteOpenHelper {

	public static final String DATABASE_NAME = "waimaidatabase";
	public static final int DATABASE_VERSION = 1;

	private static DataHelper helper;

	public DataHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		try {

			// Runs only when the database file is first created; a failure is printed and the
			// table stays missing.
			TableUtils.createTable(connectionSource, SItem.class);

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int i, int i1) {
		try {
			// Any version change drops the SItem table with all its rows and rebuilds it empty.
			TableUtils.dropTable(connectionSource, SItem.class, true);
			Log.i("database", "database created success");
			onCreate(database, connectionSource);

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static DataHelper getHelper(Context c) {
		// The first caller's context is the one the helper keeps, so later callers' contexts are
		// ignored.
		if (helper == null) {
			helper = new DataHelper(c);
		}
		return helper;
	}

	public static void release() {
		if (helper != null) {
			helper.close();
			helper = null;
		}
	}
}
