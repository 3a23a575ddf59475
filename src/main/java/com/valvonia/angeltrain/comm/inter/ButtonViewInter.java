/*
 * Single-method callback, onButtonClick, with no arguments or result.
 */
package com.valvonia.angeltrain.comm.inter;

public interface ButtonViewInter {
	
	/**
	 * 点击btn回调
	 */
	public void onButtonClick();
	
}
