/*
 * Reads and writes book rows for one category through the ORMLite DAO that the CommonBaseDAO base
 * supplies. Rows come back with the newest LOCAL_UPDATE_TIMESTAMP first and are copied field by
 * field into BooklistContent objects. Saving does the reverse: it copies each BooklistContent into
 * a BookVO entity tagged with the given category id.
 */
package com.valvonia.angeltrain.book.dao;

import com.valvonia.angeltrain.book.model.BooklistContent;
import com.valvonia.base.common.database.dao.CommonBaseDAO;
import com.valvonia.base.common.database.entity.BookVO;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库-更新代码
 */

public class BookDAO  extends CommonBaseDAO<BookVO> {

    @SuppressWarnings("unused")
    private static final String TAG = BookDAO.class.getSimpleName();

    public BookDAO() {
        super(BookVO.class);
    }

    /**
     * Prints and swallows a query failure, so callers get an empty list instead of an exception;
     * the result is never null.
     */
    public List<BooklistContent> queryAllBooksByTimeDesc(String typeId) {

        List<BooklistContent> lstItemVO = new ArrayList<BooklistContent>();
        List<BookVO> lstItem = null;
        try {
            lstItem = queryAllBookVOByTimeDesc(typeId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (lstItem != null) {
            for (BookVO item : lstItem) {
                BooklistContent itemVO = new BooklistContent();
                itemVO.setExternalUrl(item.getExternalUrl());
                itemVO.setInfoId(item.getInfoId());
                itemVO.setPublisher(item.getPublisher());
                itemVO.setTitle(item.getTitle());
                itemVO.setTypeId(item.getTypeId());
                itemVO.setViewPicture(item.getViewPicture());

                lstItemVO.add(itemVO);
            }
            return lstItemVO;
        }
        return lstItemVO;
    }

    //通过typeid获取所有book
    public List<BookVO> queryAllBookVOByTimeDesc(String typeid) throws SQLException {
        Dao<BookVO, Integer> entityDao = getEntityDao();
        QueryBuilder<BookVO, Integer> queryBuilder = entityDao.queryBuilder();

        // Filters on TYPE_ID and sorts descending (false), so the most recently updated book comes
        // first.
        queryBuilder.where().eq("TYPE_ID", typeid);
        queryBuilder.orderBy("LOCAL_UPDATE_TIMESTAMP", false);
        List<BookVO> lstItem = queryBuilder.query();
        return lstItem;
    }

    /**
     * 保存或者更新书籍列表内容
     *
     */
    public void saveOrUpdateCommunity(List<BooklistContent> items,String id) throws SQLException {
        if (null != items) {
            for (BooklistContent item : items) {
                BookVO itemVO = new BookVO();
                itemVO.setExternalUrl(item.getExternalUrl());
                itemVO.setInfoId(item.getInfoId());
                itemVO.setPublisher(item.getPublisher());
                itemVO.setTitle(item.getTitle());
                // The category comes from the id argument, not from the item, so every saved row
                // is filed under id.
                itemVO.setTypeId(id);
                itemVO.setViewPicture(item.getViewPicture());

                // Runs once per item; if it throws, items earlier in the list have already been
                // passed on.
                insertOrUpdate(itemVO);
            }
        }
    }


}
