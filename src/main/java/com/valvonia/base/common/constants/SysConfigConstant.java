/*
 * String keys naming system configuration entries, such as the current warehouse, the material
 * server address and namespace, and the main and sub list page sizes.
 */
package com.valvonia.base.common.constants;

/** 系统配置常量类 */
public class SysConfigConstant {
	public static final String COMMON_CURRENT_WAREHOUSE = "common_current_warehouse";
	
	public static final String  COMMON_MATERIAL_SERVER_ADDRESS ="common_material_server_address";
	
	public static final String  COMMON_MATERIAL_NAMESPACE = "common_material_namespace";
	
	public static final String COMMON_LISTPAGE_MAIN_PAGESIZE = "common_listPage_main_pageSize";
	
	public static final String COMMON_LISTPAGE_SUB_PAGESIZE = "common_listPage_sub_pageSize";
	
}
