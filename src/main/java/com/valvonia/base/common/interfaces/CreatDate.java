/*
 * Exposes an item's creation date so lists can group entries by date.
 */
package com.valvonia.base.common.interfaces;

import java.util.Date;

public interface CreatDate {
    /**
     * 返回创建日期以进行日期分组
     *
     * @return 创建日期
     */
    Date getCreateDateForGroup();
}
