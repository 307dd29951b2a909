/*
 * Measures and truncates text in width units. Characters from U+1000 to U+FFFF count as two units
 * and all others as one.
 */
package com.taltedex.alarmcolck.calendar.birthday.util;

public class TextWidthUtil {
	/**
	 * 计算输入文字的长度，包括中英文
	 */
	public static int getTextWidth(String s) {
		int textWidth = 0;
		for (int i = 0; i < s.length(); i++) {
			// The hex string has exactly four digits for code units 0x1000 to 0xFFFF. For example,
			// 'a' (0x61) adds 1 and '中' adds 2.
			if (Integer.toHexString(s.charAt(i)).length() == 4) {
				textWidth += 2;
				continue;
			}
			textWidth += 1;
		}
		return textWidth;
	}

	/**
	 * 按长度截取文字，包括中英文，超出时以省略号结尾
	 */
	public static String truncateText(String s, int maxWidth) {

		StringBuffer result = new StringBuffer();

		if (getTextWidth(s) > maxWidth) {
			int nameLen = 0;
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (Integer.toHexString(s.charAt(i)).length() == 4) {
					nameLen = nameLen + 2;
				} else {
					nameLen = nameLen + 1;
				}
				// Example: "abcdefg" at maxWidth 5 keeps "abcd" and then appends the ellipsis. A
				// two-unit character that crosses maxWidth-1 is replaced by a space.
				if (nameLen < maxWidth - 1) {
					result.append(c);
				}
				if (nameLen == maxWidth - 1) {
					result.append(c);
					break;
				}
				if (nameLen > maxWidth - 1) {
					result.append(" ");
					break;
				}
			}
			result.append("…");
		} else {
			result.append(s);
		}

		return result.toString();
	}
}
