/*
 * Static helpers for blank checks, lenient integer parsing, phone and ID format checks, and
 * flattening HTML text into plain text.
 */
package com.obvetec.zby.common;

/**
 * 字符串操作工具包
 */
public class StringUtils {

	/**
	 * 判断字符串是否为空：null、空字符串或只有空白
	 */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0;
	}

	/**
	 * 对象转整数，无法转换时返回0
	 */
	public static int toInt(Object obj) {
		if (obj == null)
			return 0;
		try {
			// The value is trimmed first, so " 42 " gives 42, while "4.2" or a number beyond int
			// range gives 0.
			return Integer.parseInt(obj.toString().trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 手机号码：1开头的11位数字
	 */
	public static boolean isPhoneNumber(String phone) {
		// matches needs the whole string to fit the pattern, so a leading space or a twelfth digit
		// fails.
		return phone != null && phone.matches("1[0-9]{10}");
	}

	/**
	 * 身份证号码：15位数字，或17位数字加一位数字或X
	 */
	public static boolean isIdCardNumber(String id) {
		return id != null && id.matches("[0-9]{15}|[0-9]{17}[0-9Xx]");
	}

	/**
	 * 去掉服务器文字里的HTML：换行标签换成换行，&amp;nbsp;换成空格，其余标签去掉
	 */
	public static String replaceSubStr(String str) {
		if (str == null)
			return "";
		// Line-break tags become newlines before the tag-stripping step can delete them. &amp; is
		// decoded last, so "&amp;lt;" ends as "&lt;" and not "<".
		return str.replaceAll("(?i)<br\\s*/?>|(?i)</p>", "\n")
				.replaceAll("<[^>]*>", "")
				.replace("&nbsp;", " ")
				.replace("&lt;", "<")
				.replace("&gt;", ">")
				.replace("&quot;", "\"")
				.replace("&amp;", "&")
				.trim();
	}
}
