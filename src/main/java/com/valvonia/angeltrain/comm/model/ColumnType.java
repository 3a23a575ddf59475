/*
 * Holds one category chip's state: whether it is checked, plus its type id, shown name, avatar id
 * and open id.
 */
package com.valvonia.angeltrain.comm.model;

/**
 * A category chip in the category popup, made from a book or community type.
 */
public class ColumnType {

	/**
	 * checked starts false; only it and categoryName have getters, so the other three fields can
	 * be set here but are never read back through this class.
	 */
	private boolean checked;
	private String typeId;
	private String categoryName;
	private String avatarId;
	private String openId;

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setAvatarId(String avatarId) {
		this.avatarId = avatarId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}
}
