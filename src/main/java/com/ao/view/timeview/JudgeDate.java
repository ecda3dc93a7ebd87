package com.ao.view.timeview;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * 判断字符串是否为指定格式的日期
 */
public class JudgeDate {

	public static boolean isDate(String value, String pattern) {
		if (value == null || value.trim().length() == 0) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		// Non-lenient parsing rejects out-of-range fields; the index check also rejects any text
		// left after the date.
		return format.parse(value, pos) != null && pos.getIndex() == value.length();
	}
}
