package com.valvonia.base.common.database.dao;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.valvonia.base.common.base.vo.BaseVO;
import com.valvonia.base.common.database.helper.DBHelper;

import java.sql.SQLException;

/**
 * DAO base over one entity class; subclasses set dbHelper to the database the entity lives in.
 */
public class BaseDAO {

	private static final String TAG = BaseDAO.class.getSimpleName();

	/** last update stamp handed out, so later writes always sort after earlier ones */
	private static long lastUpdateTime;

	protected DBHelper dbHelper;

	private final Class<?> entityClass;

	public BaseDAO(Class<?> entityClass) {
		this.entityClass = entityClass;
	}

	/**
	 * Raw, so each DAO assigns it to the Dao type of its own entity and id.
	 */
	@SuppressWarnings("rawtypes")
	public Dao getEntityDao() throws SQLException {
		return dbHelper.getDao(entityClass);
	}

	/**
	 * Inserts the row, or updates it when its id is already stored; a BaseVO gets a new update
	 * stamp first.
	 */
	@SuppressWarnings("unchecked")
	public void insertOrUpdate(Object entity) throws SQLException {
		if (entity instanceof BaseVO) {
			((BaseVO) entity).setLocalUpdateTime(nextUpdateTime());
		}
		getEntityDao().createOrUpdate(entity);
	}

	/**
	 * Deletes every row of this entity's table. A failure is logged.
	 */
	public void clearTableData() {
		try {
			TableUtils.clearTable(dbHelper.getConnectionSource(), entityClass);
		} catch (SQLException e) {
			Log.e(TAG, "clearTableData error", e);
		}
	}

	private static synchronized long nextUpdateTime() {
		lastUpdateTime = Math.max(System.currentTimeMillis(), lastUpdateTime + 1);
		return lastUpdateTime;
	}
}
