/*
 * Reads and writes user rows through the ORMLite Dao from CommonBaseDAO, converting between the
 * stored UserVO entity and the UserInfo model. Lookups run from getUserMeByID or getUserByID to
 * queryUserByID and then queryUserVOByUserId. Both outer getters catch SQLException, so callers
 * get an empty UserInfo rather than null or an exception. Writes build a fresh UserVO from a
 * UserInfo, or from each DoctorsInfo, and pass it to insertOrUpdate.
 */
package com.valvonia.angeltrain.setting.dao;

import com.valvonia.angeltrain.doctors.model.DoctorsInfo;
import com.valvonia.angeltrain.setting.model.UserInfo;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.database.dao.CommonBaseDAO;
import com.valvonia.base.common.database.entity.UserVO;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UserDAO extends CommonBaseDAO<UserVO> {

	private static final String TAG = UserDAO.class.getSimpleName();

	public UserDAO() {
		super(UserVO.class);
	}

	public UserInfo getUserMeByID() {

		UserInfo info = new UserInfo();
		try {
			info = queryUserByID(ConfigurationSettings.getUserId());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return info;
	}

	public UserInfo getUserByID(String uid) {
		UserInfo info = new UserInfo();
		try {
			info = queryUserByID(uid);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Copies seven fields of each matching row into a UserInfo, mapping userName to name, then
	 * returns only the first one. If nothing matches, or the result list is null, it returns a new
	 * empty UserInfo.
	 */
	public UserInfo queryUserByID(String id) throws SQLException {
		List<UserInfo> lstItemVO = new ArrayList<UserInfo>();
		List<UserVO> lstItem = queryUserVOByUserId(id);
		if (lstItem != null) {
			for (UserVO item : lstItem) {
				UserInfo itemVO = new UserInfo();
				itemVO.setAccount(item.getAccount());
				itemVO.setAvatarUrl(item.getAvatarUrl());
				itemVO.setName(item.getUserName());
				itemVO.setGender(item.getGender());
				itemVO.setPhone(item.getPhone());
				itemVO.setEmail(item.getEmail());
				itemVO.setUserId(item.getUserId());
				lstItemVO.add(itemVO);
			}
		}
		return lstItemVO.size() > 0 ? lstItemVO.get(0) : new UserInfo();
	}

	public List<UserVO> queryUserVOByUserId(String id) throws SQLException {

		Dao entityDao = getEntityDao();

		QueryBuilder queryBuilder = entityDao.queryBuilder();

		// Matches on the USER_ID column by name, so renaming that column in UserVO would break
		// this filter.
		queryBuilder.where().eq("USER_ID", id);

		List<UserVO> lstItem = queryBuilder.query();

		return lstItem;
	}

	public void saveOrupdateDoctors(List<DoctorsInfo> doctors) {
		// doctors must not be null. Only the id, avatar and name are set, so the other UserVO
		// fields keep the values of a new instance. A row that fails is logged and the loop moves
		// on to the next doctor.
		for (DoctorsInfo item : doctors) {
			UserVO itemVO = new UserVO();
			itemVO.setUserId(item.getDoctorId());
			itemVO.setAvatarUrl(item.getAvatarUrl());
			itemVO.setUserName(item.getName());
			try {
				insertOrUpdate(itemVO);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public void saveOrUpdateUser(UserInfo item) {
		UserVO itemVO = new UserVO();
		itemVO.setAccount(item.getAccount());
		itemVO.setAvatarUrl(item.getAvatarUrl());
		itemVO.setUserName(item.getName());
		itemVO.setGender(item.getGender());
		itemVO.setPhone(item.getPhone());
		itemVO.setEmail(item.getEmail());
		itemVO.setUserId(item.getUserId());
		try {
			insertOrUpdate(itemVO);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
