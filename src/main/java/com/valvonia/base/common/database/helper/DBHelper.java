package com.valvonia.base.common.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * ORMLite helper for one database. Its version is an R.integer and its tables an R.array of
 * entity class names.
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {

	private static final String TAG = DBHelper.class.getSimpleName();

	private final List<Class<?>> tableClasses = new ArrayList<Class<?>>();

	public DBHelper(Context context, String dbName, int versionResId, int tablesArrayResId) {
		super(context, dbName, null, context.getResources().getInteger(versionResId));
		for (String className : context.getResources().getStringArray(tablesArrayResId)) {
			try {
				tableClasses.add(Class.forName(className.trim()));
			} catch (ClassNotFoundException e) {
				Log.e(TAG, "table class not found: " + className, e);
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		createTables(connectionSource);
	}

	/**
	 * By default only creates the tables that are missing; subclasses alter the existing ones.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		createTables(connectionSource);
	}

	public void createTableIfNotExists() {
		createTables(getConnectionSource());
	}

	private void createTables(ConnectionSource connectionSource) {
		for (Class<?> cls : tableClasses) {
			try {
				TableUtils.createTableIfNotExists(connectionSource, cls);
			} catch (SQLException e) {
				Log.e(TAG, "create table error: " + cls.getName(), e);
			}
		}
	}

	/**
	 * Deletes every row of every table; the tables stay.
	 */
	public void clearAllTableData() {
		for (Class<?> cls : tableClasses) {
			try {
				TableUtils.clearTable(getConnectionSource(), cls);
			} catch (SQLException e) {
				Log.e(TAG, "clear table error: " + cls.getName(), e);
			}
		}
	}
}
