/*
 * Gives static access to the application singleton returned by BaseApplication.getInstance().
 */
package com.valvonia.base.common.base.appservice;

import com.valvonia.base.common.base.application.BaseApplication;

public class BaseAppService {

	/**
	 * 得到BaseApplication
	 * 
	 * @return
	 */
	public static BaseApplication getBaseApplication() {
		return BaseApplication.getInstance();
	}

}
