/*
 * Reads and writes book categories through the ORMLite DAO provided by CommonBaseDAO. Loading
 * returns every BookTypeVO row sorted by LOCAL_UPDATE_TIMESTAMP and maps each one to a BookType
 * with the same seven fields. Saving performs the reverse mapping and hands each entity to
 * insertOrUpdate. No filter is applied, so every stored category is returned.
 */
package com.valvonia.angeltrain.book.dao;

import com.valvonia.angeltrain.book.model.BookType;
import com.valvonia.base.common.database.dao.CommonBaseDAO;
import com.valvonia.base.common.database.entity.BookTypeVO;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库-更新代码
 */

public class BookTypeDAO  extends CommonBaseDAO<BookTypeVO> {

    @SuppressWarnings("unused")
    private static final String TAG = BookTypeDAO.class.getSimpleName();

    public BookTypeDAO() {
        super(BookTypeVO.class);
    }

    /**
     * Prints and swallows any SQLException and returns an empty list in that case, so callers
     * cannot tell a failed query from an empty table.
     */
    public List<BookType> queryAllBookTypeByTimeDesc() {

        List<BookType> lstItemVO = new ArrayList<BookType>();
        List<BookTypeVO> lstItem = null;
        try {
            lstItem = queryAllBookTypeVOByTimeDesc();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (lstItem != null) {
            for (BookTypeVO item : lstItem) {
                BookType itemVO = new BookType();
                itemVO.setCategoryKey(item.getCategoryKey());
                itemVO.setCategoryName(item.getCategoryName());
                itemVO.setCategorySort(item.getCategorySort());
                itemVO.setCategoryValue(item.getCategoryValue());
                itemVO.setCreateDate(item.getCreateDate());
                itemVO.setInfoTypeId(item.getInfoTypeId());
                itemVO.setUpdateDate(item.getUpdateDate());
                lstItemVO.add(itemVO);
            }
            return lstItemVO;
        }
        return lstItemVO;
    }

    public List<BookTypeVO> queryAllBookTypeVOByTimeDesc() throws SQLException {
        Dao<BookTypeVO, Integer> entityDao = getEntityDao();
        QueryBuilder<BookTypeVO, Integer> queryBuilder = entityDao.queryBuilder();
        // Passing true sorts ascending, so the category with the oldest update timestamp comes
        // first.
        queryBuilder.orderBy("LOCAL_UPDATE_TIMESTAMP", true);
        List<BookTypeVO> lstItem = queryBuilder.query();
        return lstItem;
    }

    /**
     * 保存或者更新书籍分类
     *
     */
    public void saveOrUpdateCommunity(List<BookType> items) throws SQLException {
        // A null list writes nothing, and an empty one likewise makes no calls.
        if (null != items) {
            for (BookType item : items) {
                BookTypeVO itemVO = new BookTypeVO();
                itemVO.setCategoryKey(item.getCategoryKey());
                itemVO.setCategoryName(item.getCategoryName());
                itemVO.setCategorySort(item.getCategorySort());
                itemVO.setCategoryValue(item.getCategoryValue());
                itemVO.setCreateDate(item.getCreateDate());
                itemVO.setInfoTypeId(item.getInfoTypeId());
                itemVO.setUpdateDate(item.getUpdateDate());

                // Each entity is written in its own call; an exception stops the loop, leaving
                // earlier categories already passed on.
                insertOrUpdate(itemVO);
            }
        }
    }


}
