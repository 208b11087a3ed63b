/*
 * Turns each char into the first pinyin reading that pinyin4j gives, in lower case without tone,
 * so "中a" becomes "zhonga".
 */
package com.talvovan.base.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {

    /**
     * Chinese characters to lower-case pinyin without tones; other characters stay as they are.
     */
    public static String ccs2Pinyin(String text) {
        if (text == null) return "";
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        // Works per UTF-16 char, so a character outside the BMP arrives as two halves, and each
        // half is copied unchanged.
        for (char c : text.toCharArray()) {
            String[] pinyin = null;
            try {
                // Returns null for chars that aren't Chinese. A char with several readings gives
                // several entries, and only the first is kept.
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination ignored) {
            }
            sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(c));
        }
        return sb.toString();
    }
}
