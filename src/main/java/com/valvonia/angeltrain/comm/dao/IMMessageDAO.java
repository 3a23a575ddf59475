/*
 * Persists chat messages through ORMLite and reads them back as IMMessageInfo objects, scoped to
 * the current account's open id from ConfigurationSettings. The four public getters all funnel
 * into queryAllChatMessage, which runs the filtered query in queryAllChatMessageVO and then fills
 * in each message's sender name and avatar from UserDAO. saveIMMessage maps an IMMessageInfo back
 * to an IMMessageVO and hands it to the base class's insertOrUpdate.
 */
package com.valvonia.angeltrain.comm.dao;

import com.valvonia.angeltrain.comm.model.IMMessageInfo;
import com.valvonia.angeltrain.setting.dao.UserDAO;
import com.valvonia.angeltrain.setting.model.UserInfo;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.database.dao.CommonBaseDAO;
import com.valvonia.base.common.database.entity.IMMessageVO;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class IMMessageDAO extends CommonBaseDAO<IMMessageVO> {

	private static final String TAG = IMMessageDAO.class.getSimpleName();
	
	public IMMessageDAO() {
		super(IMMessageVO.class);
	}
	
	/**
	 * saveIMMessage always stores the doctor id as FROM and the user id as TO, whatever the
	 * direction, so this filter matches both sides of one conversation.
	 */
	public List<IMMessageInfo> getAllSingleChat(String userId, String doctorId){
		// An offset and size of 0 turn paging off, so every matching row is returned.
		return queryAllChatMessage(ConfigurationSettings.getUserOppenId(), doctorId, userId, IMMessageInfo.SINGLE_CATEGORY, 0, 0);
	}
	/**
	 * page is used as a row offset, not a page number: page 20 with pagesize 20 skips 20 rows.
	 */
	public List<IMMessageInfo> getSingleChatPage(String userId, String doctorId, int page, int pagesize){
		return queryAllChatMessage(ConfigurationSettings.getUserOppenId(), doctorId, userId, IMMessageInfo.SINGLE_CATEGORY, page, pagesize);
	}
	
	public List<IMMessageInfo> getAllGroupChat(){
		// With from and to null, only the open id and the group category filter the rows.
		return queryAllChatMessage(ConfigurationSettings.getUserOppenId(), null, null, IMMessageInfo.GROUP_CATEGORY, 0, 0);
	}
	
	public List<IMMessageInfo> getGroupChatPage(int page, int pagesize){
		return queryAllChatMessage(ConfigurationSettings.getUserOppenId(), null, null, IMMessageInfo.GROUP_CATEGORY, page, pagesize);
	}
	
	public List<IMMessageInfo> queryAllChatMessage(String openid, String from, String to, int catogory, int offset, int size) {
		
		// The result is never null; it is empty when nothing matches or when the query throws.
		List<IMMessageInfo> lstItemVO = new ArrayList<IMMessageInfo>();
		List<IMMessageVO> lstItem = null;
		try {
			lstItem = queryAllChatMessageVO(openid, from, to, catogory, offset, size);
		} catch (SQLException e) {
			// The exception is swallowed, which leaves lstItem null and the result empty.
			e.printStackTrace();
		}
		UserDAO udao = new UserDAO();
		// Loaded once and used for every message whose type is SEND_STATUE.
		UserInfo u = udao.getUserMeByID();
		UserInfo duser = null;
		if(from != null){
			duser = udao.getUserByID(from);
		}
		
		if (lstItem != null) {
			for (IMMessageVO item : lstItem) {
				IMMessageInfo itemVO = new IMMessageInfo();
				itemVO.setMessageId(item.getMsg_Id());
				itemVO.setContent(item.getContent());
				
				itemVO.setDoctorId(item.getFrom());
				itemVO.setUserId(item.getTo());
				if(item.getMsgType() == IMMessageInfo.SEND_STATUE){
					itemVO.setName(u.getName());
					itemVO.setAvartarId(u.getAvatarUrl());
				}else{
					// duser is preset only when from is given; otherwise each received
					// message's own sender is looked up.
					UserInfo sender = duser;
					if(sender == null){
						// Group chats reach this branch with from null, so the sender of each
						// received message is loaded separately.
						sender = udao.getUserByID(item.getFrom());
					}
					itemVO.setName(sender.getName());
					itemVO.setAvartarId(sender.getAvatarUrl());
				}
				itemVO.setContentType(item.getFileType());
				itemVO.setMsgCategory(item.getMsgCategory());
				itemVO.setMsgType(item.getMsgType());
				itemVO.setTime(item.getSendDate());
				itemVO.setDisplayTime(item.getDisplayTime());
				lstItemVO.add(itemVO);
			}
			return lstItemVO;
		}

		return lstItemVO;

	}
	
	public List<IMMessageVO> queryAllChatMessageVO(String openid, String from, String to, int catogory, int offset, int size) throws SQLException{
		Dao<IMMessageVO, Integer> entityDao = (Dao<IMMessageVO, Integer>) getEntityDao();
		QueryBuilder<IMMessageVO, Integer> queryBuilder = entityDao
				.queryBuilder();
		// The open id and the category always filter, while FROM and TO are added only when
		// non-null.
		Where<IMMessageVO, Integer> where = queryBuilder.where();
		where.eq("OPEND_ID", openid);
		where.and().eq("MSGCATEGORY", catogory);
		if(from!=null)
			where.and().eq("FROM", from);
		if(to!=null)
			where.and().eq("TO", to);
		// A size of 0 turns paging off and the offset is then ignored; offset 40 with size 20
		// returns rows 41 to 60 in newest-first order.
		if(size != 0){
			queryBuilder.offset(offset);
			queryBuilder.limit(size);
		}
		// false sorts in descending order, with the newest local update first.
		queryBuilder.orderBy("LOCAL_UPDATE_TIMESTAMP", false);
		List<IMMessageVO> lstItem = queryBuilder.query();
		return lstItem;
	}
	
	
	public void saveIMMessage(IMMessageInfo item) throws SQLException{
		saveIMMessage(item, ConfigurationSettings.getUserOppenId());
	}
	
	public void saveIMMessage(IMMessageInfo item, String openId) throws SQLException{
		IMMessageVO itemVO = new IMMessageVO();
		itemVO.setMsg_Id(item.getMessageId());
		itemVO.setContent(item.getContent());
		itemVO.setFrom(item.getDoctorId());
		itemVO.setTo(item.getUserId());
		itemVO.setMsgCategory(item.getMsgCategory());
		itemVO.setMsgType(item.getMsgType());
		itemVO.setFileType(item.getContentType());
		itemVO.setSendDate(item.getTime());
		// Stamping the open id keeps each account's messages apart in the queries above.
		itemVO.setOpendId(openId);
		
		itemVO.setDisplayTime(item.getDisplayTime());
		insertOrUpdate(itemVO);
	}

}
