package com.valvonia.angeltrain.community.dao;

import com.valvonia.angeltrain.community.model.CommunityType;
import com.valvonia.base.common.database.dao.CommonBaseDAO;
import com.valvonia.base.common.database.entity.CommunityTypeVO;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * CommunityTypeDAO is DAO for CommunityTypeVO, the locally cached community
 * types.
 *
 * @see CommunityType
 */
public class CommunityTypeDAO extends CommonBaseDAO<CommunityTypeVO> {

    @SuppressWarnings("unused")
    private static final String TAG = CommunityTypeDAO.class.getSimpleName();

    /**
     * Constructor
     */
    public CommunityTypeDAO() {
        super(CommunityTypeVO.class);
    }

    /**
     *
     * [Summary] Query all types in the data base, sorted by ascent
     *
     * @return the type information list, empty when the query fails
     */
    public List<CommunityType> queryAllCommunityType() {
        List<CommunityType> listItemVO = new ArrayList<CommunityType>();
        List<CommunityTypeVO> lstItem = null;
        try {
            // On SQLException, lstItem stays null and the method returns an empty list.
            lstItem = queryAllType();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (lstItem != null) {
            for (CommunityTypeVO info : lstItem) {
                // updateDate and avatarId are both copied here, matching the save path.
                CommunityType vo = new CommunityType();
                vo.setAvatarId(info.getAvatarId());
                vo.setCategoryName(info.getCategoryName());
                vo.setCategorySort(info.getCategorySort());
                vo.setCreateDate(info.getCreateDate());
                vo.setCategoryValue(info.getCategoryValue());
                vo.setForumTypeId(info.getForumTypeId());
                vo.setOpenId(info.getOpenId());
                vo.setUpdateDate(info.getUpdateDate());
                listItemVO.add(vo);
            }

            return listItemVO;
        } else {
            return listItemVO;
        }

    }

    /**
     *
     * [Summary] Query all types in the data base, sorted by ascent
     *
     * @return the item information list
     * @throws SQLException for DB transaction error
     */
    public List<CommunityTypeVO> queryAllType() throws SQLException {
        Dao<CommunityTypeVO, String> entityDao = getEntityDao();

        QueryBuilder<CommunityTypeVO, String> queryBuilder = entityDao.queryBuilder();
        // This is ascending by local write time, so the oldest row comes first. categorySort plays
        // no part in the order.
        queryBuilder.orderBy("LOCAL_UPDATE_TIMESTAMP", true);

        List<CommunityTypeVO> lstItem = queryBuilder.query();
        return lstItem;
    }

    /**
     *
     * [Summary] Clear the table and save the given types into db
     *
     * @param types the type list
     * @throws SQLException for DB transaction error
     */
    public void saveAllCommnuniyTypes(List<CommunityType> types) throws SQLException {
        // The table is cleared before the null/empty check, so passing null or an empty list
        // leaves no types stored. If an insert fails later, the table keeps only the rows written
        // so far.
        this.clearTableData();
        if (types == null || types.size() == 0) {
            return;
        }

        for (CommunityType info : types) {
            CommunityTypeVO vo = new CommunityTypeVO();
            vo.setAvatarId(info.getAvatarId());
            vo.setCategoryName(info.getCategoryName());
            vo.setCategorySort(info.getCategorySort());
            vo.setCreateDate(info.getCreateDate());
            vo.setCategoryValue(info.getCategoryValue());
            vo.setForumTypeId(info.getForumTypeId());
            vo.setOpenId(info.getOpenId());
            vo.setUpdateDate(info.getUpdateDate());
            insertOrUpdate(vo);
        }
    }
}
