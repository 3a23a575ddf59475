/*
 * Converts model lists into display models and back. Community and book categories become
 * ColumnType tabs with one marked checked, and history messages become chat entries split into
 * sent and received. Image lists are joined into one string with "###" as the separator, and split
 * back the same way. Every method is static and keeps no state.
 */
package com.valvonia.angeltrain.comm.utils;

import com.valvonia.angeltrain.book.model.BookType;
import com.valvonia.angeltrain.comm.model.ColumnType;
import com.valvonia.angeltrain.comm.model.IMMessageInfo;
import com.valvonia.angeltrain.comm.model.ResponseHistoryMessage;
import com.valvonia.angeltrain.community.model.CommunityType;
import com.valvonia.angeltrain.setting.dao.UserDAO;
import com.valvonia.angeltrain.setting.model.UserInfo;
import com.valvonia.base.common.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ModelUtils {
	/**
	 * Builds one ColumnType per community, keeping the list order. Only the entry at
	 * currTableIndex is checked, so an index outside 0..size-1 leaves every tab unchecked. An
	 * empty list gives an empty result.
	 */
	public static List<ColumnType> getColumnTyesByCommunity(List<CommunityType> commTypes,int currTableIndex) {
		List<ColumnType> types=new ArrayList<ColumnType>();
		for(int i=0;i<commTypes.size();i++) {
			ColumnType type=new ColumnType();
			CommunityType info= commTypes.get(i);
			if(i==currTableIndex) {
				type.setChecked(true);
			} else {
				type.setChecked(false);
			}
			type.setAvatarId(info.getAvatarId());
			type.setCategoryName(info.getCategoryName());
			type.setOpenId(info.getOpenId());
			type.setTypeId(info.getForumTypeId());
			
			types.add(type);
		}
		return types;
	}
	
	
	/**
	 * Builds tabs the same way as for communities, but a BookType supplies only the name and its
	 * info type id, so avatar and open id stay unset.
	 */
	public static List<ColumnType> getColumnTyesByBookType(List<BookType> commTypes,int currTableIndex) {
		List<ColumnType> types=new ArrayList<ColumnType>();
		for(int i=0;i<commTypes.size();i++) {
			ColumnType type=new ColumnType();
			BookType info= commTypes.get(i);
			if(i==currTableIndex) {
				type.setChecked(true);
			} else {
				type.setChecked(false);
			}
			type.setCategoryName(info.getCategoryName());
			type.setTypeId(info.getInfoTypeId());
			
			types.add(type);
		}
		return types;
	}
	
	public static List<IMMessageInfo> getIMMessageInfoFromHistory(List<ResponseHistoryMessage.HistoryMessage.HistoryMessageInfo> messages){
		List<IMMessageInfo> list = new ArrayList<IMMessageInfo>();
		// The current user is loaded once, before the loop, and its avatar is used for every
		// message that user sent.
		UserDAO udao = new UserDAO();
		UserInfo u=udao.getUserMeByID();
		for(ResponseHistoryMessage.HistoryMessage.HistoryMessageInfo vo : messages){
			IMMessageInfo info = new IMMessageInfo();
			info.setName(vo.getUserName());
			info.setContentType(vo.getMessageType());
			info.setContent(vo.getMessage());
			info.setTime(vo.getCreateDate());
			info.setDisplayTime(vo.getDisplayTime());
			
			// A side flag of "true", in any letter case, marks a message from the other party,
			// shown with that message's own avatar. Any other value, null included, counts as sent
			// by the current user.
			if("true".equalsIgnoreCase(vo.getSideFlag())){
				info.setMsgType(IMMessageInfo.RECEIVER_STATUE);
				info.setAvartarId(vo.getAvatarUrl());
			}else{
				info.setMsgType(IMMessageInfo.SEND_STATUE);
				info.setAvartarId(u.getAvatarUrl());
			}
			list.add(info);
		}
		return list;
	}
	
	public static String getStringByImgs(List<String> imgs) {
		String value="";
		for(String s:imgs) {
			value+=s+"###";
		}
		if(value.length()>0) {
			// Drops the separator after the last element: ["a","b"] builds "a###b###" and returns
			// "a###b". An empty list returns "".
			value=value.substring(0, value.length()-3);
		}
		return value;
		}

	public static List<String> getImgList(String str) {
		List<String> list=new ArrayList<String>();
		if(StringUtil.isNotEmpty(str)) {
			String imgs[]=str.split("###");
			// Arrays.asList gives a fixed-size list backed by the split array, while empty input
			// returns a new ArrayList. split also drops trailing empty strings.
			list=Arrays.asList(imgs);
		}
		return list;
	}
}
