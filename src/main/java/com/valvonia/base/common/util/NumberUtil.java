/*
 * Normalizes a quantity's scale by rounding half-even to six decimals, then trimming to two
 * decimals when the fraction is all zeros; null stays null.
 */
package com.valvonia.base.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtil {
    public static BigDecimal scaleForQuantity(BigDecimal quantity) {
        if (quantity != null) {
            BigDecimal temp = quantity.setScale(6, RoundingMode.HALF_EVEN);
            String strTemp = temp.toString();
            // After setScale(6) the text after the last dot has six digits, so 3.5 becomes
            // 3.500000 and is kept, while 3 becomes 3.000000 and then 3.00.
            if ("0000".equals(temp.toString().substring(strTemp.lastIndexOf(".") + 1))
                    || "000000".equals(temp.toString().substring(
                    strTemp.lastIndexOf(".") + 1))) {
                temp = temp.setScale(2, RoundingMode.HALF_EVEN);
            }
            return temp;
        } else {
            return null;
        }
    }
}
