package com.valvonia.base.common.interfaces;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 设置为分组元素时使用的接口
 */
public interface ListGroupingAdapter {
	/**
	 * 返回单位名以进行单位分组
	 * 
	 * @return  单位名
	 */
	String getUnitNameForGroup();
	/**
	 * 返回创建日期以进行日期分组
	 * 
	 * @return 创建日期
	 */
	Date getCreateDateForGroup();
	/**
	 * 返回商品组名以进行商品组分组
	 * 
	 * @return  商品组名
	 */
	String getGroupNameForGroup();
	/**
	 * Returns the quantity that used to add up and show in group footer.
	 *
	 * @return quantity
	 */
	BigDecimal getQytForGroup();
}
