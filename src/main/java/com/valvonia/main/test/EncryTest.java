/*
 * Runs a fixed string through Encrypt64String's encode and recovery methods and prints both
 * results, so they can be compared by eye.
 */
package com.valvonia.main.test;

import android.test.AndroidTestCase;

import com.valvonia.base.common.util.Encrypt64String;

public class EncryTest extends AndroidTestCase{
	/**
	 * 加密测试方法
	 */
	public void testDesEncry() {
		String s = "helloword00123" ;
		String mEncryString = Encrypt64String.doBase64Encrypt(s);
		System.out.println("加密：" + mEncryString);
		System.out.println(Encrypt64String.doBase64Recovery(mEncryString));
	}

}
