/*
 * Opens the SQLite database "mydatabase" through ORMLite and keeps one shared helper that
 * getHelper builds lazily and release closes. The first open creates tables for User, HGoods,
 * Goods and SItem. A version change drops all four tables and creates them again, so the stored
 * rows are lost.
 */
package com.oblatia.xylg.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.oblatia.xylg.entity.Goods;
import com.oblatia.xylg.entity.HGoods;
import com.oblatia.xylg.entity.SItem;
import com.oblatia.xylg.entity.User;

import java.sql.SQLException;

public class DataHelper extends OrmLiteSqliteOpenHelper {

	public static final String DATABASE_NAME = "mydatabase";
	public static final int DATABASE_VERSION = 1;
	
	public DataHelper(Context c) {
		super(c, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase arg0, ConnectionSource arg1) {
		// A SQLException stops at the table that failed and leaves the ones created before it; it
		// is only printed, so the open continues.
		try {
			TableUtils.createTable(arg1, User.class);
			TableUtils.createTable(arg1, HGoods.class);
			TableUtils.createTable(arg1, Goods.class);
			TableUtils.createTable(arg1, SItem.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, ConnectionSource arg1, int oldVersion,
			int newVersion) {
		try {
			// The true argument ignores errors, so a table that does not exist does not stop the
			// rebuild.
			TableUtils.dropTable(arg1, User.class, true);
			TableUtils.dropTable(arg1, HGoods.class, true);
			TableUtils.dropTable(arg1, Goods.class, true);
			TableUtils.dropTable(arg1, SItem.class, true);
			Log.i("database","database created success");
			onCreate(arg0, arg1);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	private static DataHelper helper;
	/**
	 * The helper is built with the first context passed in, and later contexts are ignored until
	 * release clears it.
	 */
	public static DataHelper getHelper(Context c){
		if(helper == null){
			helper = new DataHelper(c);
		}
		return helper;
	}

	/**
	 * After release the next getHelper call opens a new helper.
	 */
	public static void release(){
		if(helper != null){
			helper.close();
			helper = null;
		}
	}

}
