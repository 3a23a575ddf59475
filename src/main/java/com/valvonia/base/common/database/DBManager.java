/*
 * Starts a database background task and hands back what its execute call returns. The first
 * overload passes the caller's arguments; the second passes a single Integer 0 when there are
 * none.
 */
package com.valvonia.base.common.database;

import com.valvonia.base.common.database.asynctask.DBAsyncTask;

/**
 * SQL数据库操作类
 */
public class DBManager {

    /**
     * This is the one placeholder argument the no-argument overload sends.
     */
    private static final Integer NONE_PARAMS = 0;

    /** 构造函数 */
    public DBManager() {
    }

    public static DBAsyncTask execute(DBAsyncTask sqLiteAsyncTask,
                                      Object... params) {
        return (DBAsyncTask) sqLiteAsyncTask.execute(params);
    }

    public static DBAsyncTask execute(DBAsyncTask sqLiteAsyncTask) {
        return (DBAsyncTask) sqLiteAsyncTask.execute(NONE_PARAMS);
    }

}
