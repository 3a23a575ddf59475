package com.valvonia.angeltrain.community.dao;

import com.valvonia.angeltrain.community.model.CommunitylistContent;
import com.valvonia.base.common.database.dao.CommonBaseDAO;
import com.valvonia.base.common.database.entity.CommunityVO;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * CommunityDAO is DAO for CommunityVO, the locally cached community posts.
 *
 * @see CommunityVO
 */
public class CommunityDAO extends CommonBaseDAO<CommunityVO> {

    @SuppressWarnings("unused")
    private static final String TAG = CommunityDAO.class.getSimpleName();

    /**
     * Constructor
     */
    public CommunityDAO() {
        super(CommunityVO.class);
    }

    /**
     *
     * [Summary] Query all posts of a forum type in the data base, sorted by descent
     *
     * @param typeId the forum type id
     * @return the post list, empty when the query fails
     */
    public List<CommunitylistContent> queryAllCommunityByTimeDesc(String typeId) {
        List<CommunitylistContent> lstItemVO = new ArrayList<CommunitylistContent>();
        List<CommunityVO> lstItem = null;
        try {
            // A SQLException is only printed, so lstItem stays null and the caller gets an empty
            // list rather than an error.
            lstItem = queryAllPostByTimeDesc(typeId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // lstItem is null only when the query threw.
        if (lstItem != null) {
            for (CommunityVO item : lstItem) {
                // Only these display fields are copied. The sort timestamp is not, so callers must
                // keep the list order to keep newest first.
                CommunitylistContent itemVO = new CommunitylistContent();
                itemVO.setAvatarUrl(item.getAvatarUrl());
                itemVO.setContent(item.getContent());
                itemVO.setForumId(item.getForumId());
                itemVO.setForumTypeName(item.getForumTypeName());
                itemVO.setForumTypeID(item.getForumTypeID());
                itemVO.setShowTimeName(item.getShowTimeName());
                itemVO.setPraiseCount(item.getPraiseCount());
                itemVO.setReplyCount(item.getReplyCount());
                lstItemVO.add(itemVO);
            }
            return lstItemVO;
        } else {
            return lstItemVO;
        }

    }

    /**
     *
     * [Summary] Query all posts of a forum type in the data base, sorted by descent
     *
     * @param typeid the forum type id
     * @return the item information list
     * @throws SQLException for DB transaction error
     */
    public List<CommunityVO> queryAllPostByTimeDesc(String typeid) throws SQLException {
        Dao<CommunityVO, String> entityDao = getEntityDao();

        QueryBuilder<CommunityVO, String> queryBuilder = entityDao.queryBuilder();
        // Rows match only when saved with this same id. saveOrUpdateCommunity stores its id
        // argument here.
        queryBuilder.where().eq("FORUMTYPE_ID", typeid);
        // false means descending, so the most recently written local row comes first.
        queryBuilder.orderBy("LOCAL_UPDATE_TIMESTAMP", false);

        List<CommunityVO> lstItem = queryBuilder.query();
        return lstItem;
    }

    /**
     *
     * [Summary] Insert or update the posts in db
     *
     * @param items the item list
     * @param id the forum type id stored with each post
     * @throws SQLException for DB transaction error
     */
    public void saveOrUpdateCommunity(List<CommunitylistContent> items, String id) throws SQLException {
        // A null list writes nothing and does not throw.
        if (items != null) {
            for (CommunitylistContent item : items) {
                CommunityVO itemVO = new CommunityVO();
                itemVO.setAvatarUrl(item.getAvatarUrl());
                itemVO.setContent(item.getContent());
                itemVO.setForumId(item.getForumId());
                itemVO.setForumTypeName(item.getForumTypeName());
                // The type id comes from the argument, not the item, so every row lands under the
                // type it was fetched for.
                itemVO.setForumTypeID(id);
                itemVO.setShowTimeName(item.getShowTimeName());
                itemVO.setPraiseCount(item.getPraiseCount());
                itemVO.setReplyCount(item.getReplyCount());
                // Rows are written one at a time. An exception stops the loop, and items before it
                // have already been written.
                insertOrUpdate(itemVO);
            }
        }
    }
}
