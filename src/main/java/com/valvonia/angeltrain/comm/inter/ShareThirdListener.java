package com.valvonia.angeltrain.comm.inter;

import android.content.Intent;
import android.os.Bundle;

/**
 * Each method mirrors an Activity callback of the same name; onActivityCreate also receives the
 * activity's intent.
 */
public interface ShareThirdListener {
	
	/**
	 * activity create 回调
	 */
	public void onActivityCreate(Bundle savedInstanceState, Intent appIntent);
	
	/**
	 * activity result 回调
	 * @param reqCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int reqCode, int resultCode, Intent data);
	
	/**
	 * activity new intent 回调
	 * @param intent
	 */
	public void onNewIntent(Intent intent);
	
	/**
	 * activity destroy 回调
	 */
	public void onDestroy();
}
