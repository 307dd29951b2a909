/*
 * Converts Chinese characters into toneless lowercase pinyin, one character at a time. toPinyin
 * concatenates the first spelling returned by toPinyinArray for each character. Any character
 * without a spelling passes through unchanged.
 */
package com.taltedex.alarmcolck.calendar.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {


    /**
     * Pinyin spellings of a Chinese character; any other character is returned as it is.
     */
    public static String[] toPinyinArray(char c) {

        String[] pinyinStr = null;
        // Lowercase, with no tone marks or numbers, and with ü written as v.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        try {
            // Only characters in the range U+4E00 to U+9FA5 are looked up. Letters, digits and
            // punctuation take the pass-through branch, so "a1" stays "a1".
            if (Character.toString(c).matches("[\\u4E00-\\u9FA5]+")) {

                pinyinStr = PinyinHelper.toHanyuPinyinStringArray(c, format);

                // The library returns null when it has no entry for a character. The result is
                // always a non-empty array, so index 0 is safe for toPinyin.
                if (pinyinStr == null) {
                    pinyinStr = new String[1];
                    pinyinStr[0] = c + "";
                }
            } else {
                pinyinStr = new String[1];
                pinyinStr[0] = c + "";
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            pinyinStr = new String[1];
            pinyinStr[0] = c + "";
        }
        return pinyinStr;
    }

    /**
     * Joins the first pinyin spelling of every character.
     */
    public static String toPinyin(String text) {

        // Null and empty input both give an empty string rather than null.
        if (text == null || text.length() == 0)
            return "";

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < text.length(); i++) {
            // Only the first reading of a character with several readings is used. Spellings are
            // joined with no separator.
            sb.append(toPinyinArray(text.charAt(i))[0]);
        }

        return sb.toString();
    }
}
