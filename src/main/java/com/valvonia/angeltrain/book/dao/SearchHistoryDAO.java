/*
 * Keeps search history per user, scoping both queries to the open id from ConfigurationSettings.
 * Reads return at most twenty entries, newest first. Saving first looks up an existing entry with
 * the same content and type before writing.
 */
package com.valvonia.angeltrain.book.dao;

import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.database.dao.CommonBaseDAO;
import com.valvonia.base.common.database.entity.SearchHistoryVO;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * 数据库-更新代码
 */

public class SearchHistoryDAO extends CommonBaseDAO<SearchHistoryVO> {

    @SuppressWarnings("unused")
    private static final String TAG = SearchHistoryDAO.class.getSimpleName();

    public SearchHistoryDAO() {
        super(SearchHistoryVO.class);
    }

    public List<SearchHistoryVO> queryAllHistoryVOByTimeDesc() throws SQLException {
        Dao<SearchHistoryVO, Integer> entityDao = getEntityDao();
        QueryBuilder<SearchHistoryVO, Integer> queryBuilder = entityDao.queryBuilder();
        queryBuilder.where().eq("OPEND_ID",ConfigurationSettings.getUserOppenId());
        // Offset 0 with limit 20 caps the list at the 20 most recently updated entries for this
        // user.
        queryBuilder.offset(0).limit(20);
        queryBuilder.orderBy("LOCAL_UPDATE_TIMESTAMP", false);
        List<SearchHistoryVO> lstItem = queryBuilder.query();
        return lstItem;
    }

    public List<SearchHistoryVO> getItem(SearchHistoryVO vo) throws SQLException {
        Dao<SearchHistoryVO, Integer> entityDao = getEntityDao();
        QueryBuilder<SearchHistoryVO, Integer> queryBuilder = entityDao.queryBuilder();
        // A row matches only when its content, type and current user id all agree with the given
        // entry.
        queryBuilder.where().eq("CONTENT", vo.getContent()).and().eq("TYPE", vo.getType()).and().eq("OPEND_ID",ConfigurationSettings.getUserOppenId());
        List<SearchHistoryVO> lstItem = queryBuilder.query();
        return lstItem;
    }
    public void saveOrUpdateHistory(SearchHistoryVO item) throws SQLException {
        if (item != null) {
            // Stamps the current user's id on item so that, if item itself is written, it belongs
            // to that user.
            item.setOpendId(ConfigurationSettings.getUserOppenId());
            List<SearchHistoryVO> lists = getItem(item);
            // When a matching row exists, that stored row is written instead of item, so a
            // repeated search reuses the first match rather than the new object.
            insertOrUpdate(lists.size() > 0 ? lists.get(0) : item);
        }
    }
}
