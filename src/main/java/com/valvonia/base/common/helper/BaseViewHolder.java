/*
 * A class with no fields or methods, so it holds no state and no behaviour of its own.
 */
package com.valvonia.base.common.helper;

public class BaseViewHolder {
  
}
