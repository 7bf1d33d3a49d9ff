/*
 * Thin wrapper that passes its string straight to MD5.getMD5.
 */
package com.obvetec.zby.browser;

import com.obvetec.zby.common.MD5;

/**
 * MD5工具
 */
public class MD5Util {

	/** 字符串的32位十六进制MD5 */
	public static String getMD5String(String s) {
		return MD5.getMD5(s);
	}
}
