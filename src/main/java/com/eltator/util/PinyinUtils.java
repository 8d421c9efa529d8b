package com.eltator.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * Chinese characters as pinyin (pinyin4j), for sorting and searching names. The format's bits:
 * UPPER_CASE gives capitals; FIRST_LETTER keeps the first letter of each syllable and drops
 * whatever is no Chinese character (so a name that starts otherwise gives "").
 */
public class PinyinUtils {
    public static final int UPPER_CASE = 2;
    public static final int FIRST_LETTER = 64;

    public static String toPinyinString(String text, int format) {
        if (text == null) {
            return "";
        }
        HanyuPinyinOutputFormat pinyinFormat = new HanyuPinyinOutputFormat();
        pinyinFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        pinyinFormat.setCaseType((format & UPPER_CASE) != 0 ? HanyuPinyinCaseType.UPPERCASE : HanyuPinyinCaseType.LOWERCASE);
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] syllables = null;
            try {
                syllables = PinyinHelper.toHanyuPinyinStringArray(c, pinyinFormat);
            } catch (Exception e) {
                // not a character pinyin4j can spell
            }
            if (syllables != null && syllables.length > 0) {
                sb.append((format & FIRST_LETTER) != 0 ? syllables[0].substring(0, 1) : syllables[0]);
            } else if ((format & FIRST_LETTER) == 0) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
