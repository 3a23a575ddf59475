/*
 * Callback contract reporting a tab switch as the old id, the new id and an offset.
 */
package com.valvonia.angeltrain.home.inter;

/**
 * 切换过滤器
 */
public interface TabCheck {
	public void OnTabChanged(int oldId,int chagedId,int offerset);
}
