/*
 * Converts doctor records between the DoctorsInfo model and the DoctorVO database entity, using
 * the ORMLite Dao obtained from CommonBaseDAO. The two VO query methods build ORMLite queries
 * sorted by LOCAL_UPDATE_TIMESTAMP in descending order, one of them also filtered on the
 * DOCTORTYPE column. The two DoctorsInfo methods call them and copy each row field by field into
 * model objects. saveOrUpdateDoctors copies the other way and stamps each entity with the given
 * doctor type before passing it to insertOrUpdate, so rows saved here are what the type-filtered
 * query later returns.
 */
package com.valvonia.angeltrain.doctors.dao;

import com.valvonia.angeltrain.doctors.model.DoctorsInfo;
import com.valvonia.base.common.database.dao.CommonBaseDAO;
import com.valvonia.base.common.database.entity.DoctorVO;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DoctorDAO extends CommonBaseDAO<DoctorVO> {
    private static final String TAG = DoctorDAO.class.getSimpleName();

    public DoctorDAO() {
        super(DoctorVO.class);
    }

    /**
     * get the list of all doctors of {@code type} by time desc
     *
     * @return the doctors, empty if the query fails
     */
    public List<DoctorsInfo> queryAllDoctorsByTimeDesc(String type) {
        List<DoctorsInfo> lstItemVO = new ArrayList<DoctorsInfo>();
        List<DoctorVO> lstItem = null;
        // A SQLException is printed and swallowed, leaving lstItem null so the caller gets an
        // empty list instead of an exception. Callers therefore cannot tell a failed query from a
        // type with no doctors.
        try {
            lstItem = queryAllDoctorsVOByTimeDesc(type);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (lstItem != null) {
            for (DoctorVO item : lstItem) {
                // Fourteen fields are copied here; the doctor type column is not, so the returned
                // objects do not carry the type that was used as the filter.
                DoctorsInfo itemVO = new DoctorsInfo();
                itemVO.setAvatarUrl(item.getAvatarUrl());
                itemVO.setIntro(item.getIntro());
                itemVO.setConsultingUrl(item.getConsultingUrl());
                itemVO.setFocusCount(item.getFocusCount());
                itemVO.setDoctorId(item.getDoctorId());
                itemVO.setName(item.getName());
                itemVO.setPosition(item.getPosition());
                itemVO.setOnline(item.getOnline());
                itemVO.setSkills(item.getSkills());
                itemVO.setDepartName(item.getDepartName());
                itemVO.setDiagnoseDate(item.getDiagnoseDate());
                itemVO.setHonor(item.getHonor());
                itemVO.setConsultingCount(item.getConsultingCount());
                itemVO.setServicePrice(item.getServicePrice());
                lstItemVO.add(itemVO);
            }

            return lstItemVO;
        } else {
            return lstItemVO;
        }
    }

    /**
     * Works like the typed overload but without a filter, returning doctors of every type. Its
     * copy loop must be kept in step with the one above and with saveOrUpdateDoctors whenever a
     * field is added.
     */
    public List<DoctorsInfo> queryAllDoctorsByTimeDesc() {
        List<DoctorsInfo> lstItemVO = new ArrayList<DoctorsInfo>();
        List<DoctorVO> lstItem = null;
        try {
            lstItem = queryAllDoctorsVOByTimeDesc();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (lstItem != null) {
            for (DoctorVO item : lstItem) {
                DoctorsInfo itemVO = new DoctorsInfo();
                itemVO.setAvatarUrl(item.getAvatarUrl());
                itemVO.setIntro(item.getIntro());
                itemVO.setConsultingUrl(item.getConsultingUrl());
                itemVO.setFocusCount(item.getFocusCount());
                itemVO.setDoctorId(item.getDoctorId());
                itemVO.setName(item.getName());
                itemVO.setPosition(item.getPosition());
                itemVO.setOnline(item.getOnline());
                itemVO.setSkills(item.getSkills());
                itemVO.setDepartName(item.getDepartName());
                itemVO.setDiagnoseDate(item.getDiagnoseDate());
                itemVO.setHonor(item.getHonor());
                itemVO.setConsultingCount(item.getConsultingCount());
                itemVO.setServicePrice(item.getServicePrice());
                lstItemVO.add(itemVO);
            }

            return lstItemVO;
        } else {
            return lstItemVO;
        }
    }

    public List<DoctorVO> queryAllDoctorsVOByTimeDesc() throws SQLException {

        Dao<DoctorVO, Integer> entityDao = getEntityDao();

        QueryBuilder<DoctorVO, Integer> queryBuilder = entityDao
                .queryBuilder();
        // Passing false to orderBy sorts descending, so the row with the largest
        // LOCAL_UPDATE_TIMESTAMP comes first. The column name is a raw string and must match the
        // DoctorVO column exactly.
        queryBuilder.orderBy("LOCAL_UPDATE_TIMESTAMP", false);
        List<DoctorVO> lstItem = queryBuilder.query();

        return lstItem;
    }

    public List<DoctorVO> queryAllDoctorsVOByTimeDesc(String type) throws SQLException {

        Dao<DoctorVO, Integer> entityDao = getEntityDao();

        QueryBuilder<DoctorVO, Integer> queryBuilder = entityDao
                .queryBuilder();
        // Matches on the DOCTORTYPE value that saveOrUpdateDoctors writes from its doctorType
        // argument. A list saved under one type string is returned only by a query with that same
        // string.
        queryBuilder.where().eq("DOCTORTYPE", type);
        queryBuilder.orderBy("LOCAL_UPDATE_TIMESTAMP", false);
        List<DoctorVO> lstItem = queryBuilder.query();

        return lstItem;
    }

    public void saveOrUpdateDoctors(List<DoctorsInfo> items, String doctorType)
            throws SQLException {
        // A null list is a no-op, and an empty list writes nothing either.
        if (items == null) {
            return;
        }
        for (DoctorsInfo item : items) {
            DoctorVO itemVO = new DoctorVO();

            itemVO.setAvatarUrl(item.getAvatarUrl());
            itemVO.setIntro(item.getIntro());
            itemVO.setConsultingUrl(item.getConsultingUrl());
            itemVO.setFocusCount(item.getFocusCount());
            itemVO.setDoctorId(item.getDoctorId());
            itemVO.setName(item.getName());
            itemVO.setPosition(item.getPosition());
            itemVO.setOnline(item.getOnline());
            itemVO.setSkills(item.getSkills());
            itemVO.setDepartName(item.getDepartName());
            itemVO.setDiagnoseDate(item.getDiagnoseDate());
            itemVO.setHonor(item.getHonor());
            itemVO.setConsultingCount(item.getConsultingCount());
            itemVO.setServicePrice(item.getServicePrice());
            // The type comes from the argument, not from the item, so every entity written in one
            // call gets the same type.
            itemVO.setDoctorType(doctorType);

            // Each item is written by its own call. If one throws SQLException, the loop stops and
            // the exception reaches the caller, while the items before it have already been passed
            // to insertOrUpdate.
            insertOrUpdate(itemVO);
        }
    }
}
