/*
 * Describes the common database to its DBHelper superclass, giving its name as a string and its
 * version and table list as resource ids. onUpgrade brings older schemas forward by adding TEXT
 * columns to IM_MESSAGE and DOCTOR.
 */
package com.valvonia.base.common.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.valvonia.base.common.util.LogUtils;
import com.valvonia.main.R;
import com.j256.ormlite.support.ConnectionSource;

public class CommonDBHelper extends DBHelper {

    private static final String TAG = CommonDBHelper.class.getSimpleName();

    public CommonDBHelper(Context context) {
        super(context, context.getResources().getString(R.string.database_common_db_name), R.integer.database_common_db_version,
                R.array.database_commmon_tables);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int currentVersion,
            int toUpdateVersion) {
        LogUtils.e("cur=" + currentVersion + ",updateversion=" + toUpdateVersion);
        // The steps add up rather than exclude each other. From version 1 both blocks run, from
        // version 2 only the DOCTOR block runs, and from 3 or later nothing runs. toUpdateVersion
        // is only logged.
        if (currentVersion == 1) {
            String sql = "ALTER TABLE IM_MESSAGE ADD FILE_TYPE TEXT";
            db.execSQL(sql);
        }
        if (currentVersion <= 2) {
            String sql1 = "ALTER TABLE DOCTOR ADD SKILLS TEXT";
            String sql2 = "ALTER TABLE DOCTOR ADD DEPARTNAME TEXT";
            String sql3 = "ALTER TABLE DOCTOR ADD DIAGNOSEDATE TEXT";
            String sql4 = "ALTER TABLE DOCTOR ADD HONOR TEXT";
            String sql5 = "ALTER TABLE DOCTOR ADD CONSULTINGCOUNT TEXT";
            String sql6 = "ALTER TABLE DOCTOR ADD SERVICEPRICE TEXT";
            String sql7 = "ALTER TABLE DOCTOR ADD STATUSKEY TEXT";
            String sql8 = "ALTER TABLE DOCTOR ADD DOCTORTYPE TEXT";

            // Nothing checks whether these columns already exist. SQLite refuses to add a
            // duplicate column name, so execSQL throws SQLException if any of them is already
            // present.
            db.execSQL(sql1);
            db.execSQL(sql2);
            db.execSQL(sql3);
            db.execSQL(sql4);
            db.execSQL(sql5);
            db.execSQL(sql6);
            db.execSQL(sql7);
            db.execSQL(sql8);
        }
    }
}
