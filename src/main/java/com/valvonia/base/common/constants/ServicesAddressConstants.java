/*
 * Holds the names of four web services as string constants shared across the app.
 */
package com.valvonia.base.common.constants;

public class ServicesAddressConstants {
	public static final String WM_CLIENT_WEB_SERVICE = "WMSClientService";
	public static final String WM_CONFIG_WEB_SERVICE = "WMConfigService";
	public static final String WM_USER_WEB_SERVICE = "WMSUserService";
	public static final String WM_CLIENT_WEB_SYNCHRONOUS = "WMSSynchronousService";
}
