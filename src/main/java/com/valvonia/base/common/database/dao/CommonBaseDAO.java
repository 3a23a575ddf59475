/*
 * Serves as the base data-access class for BaseVO entity types. After BaseDAO's constructor runs,
 * it points dbHelper at the application's common database helper.
 */
package com.valvonia.base.common.database.dao;

import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.base.vo.BaseVO;

/**
 * 数据库操作基类
 *
 * @param <T>
 *            T
 */
public class CommonBaseDAO<T extends BaseVO> extends BaseDAO {

    /** TAG */
    private static final String TAG = CommonBaseDAO.class.getSimpleName();

    /**
     * 在子类的构造函数中调用
     *
     * @param entityClass
     *            Class
     */
    @SuppressWarnings("unchecked")
    public CommonBaseDAO(Class entityClass) {
        super(entityClass);
        // Runs after super(entityClass), so it overwrites any helper the parent constructor
        // assigned.
        dbHelper = BaseApplication.getInstance().getCommonDbHelper();
    }
}
