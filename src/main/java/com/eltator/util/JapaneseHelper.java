/*
 * Maps single hiragana and katakana characters to one uppercase Latin letter, so that text can be
 * grouped or indexed by a romanized initial. A static initializer fills one shared HashMap once,
 * when the class loads, and nothing writes to it afterwards. isJapanese tests whether a character
 * is a key, and getFirstLetter returns its letter. Because every stored value is a non-null
 * literal, getFirstLetter returns non-null exactly when isJapanese returns true, so callers can
 * use either a prior isJapanese check or a null check.
 */
package com.eltator.util;

import java.util.HashMap;
import java.util.Map;

public class JapaneseHelper {
    // Hiragana and katakana characters mapped to the Latin initial of their romanization
    private static Map<Character, Character> japanese2EnglishMap;

    public static Character getFirstLetter(final char key) {
        return JapaneseHelper.japanese2EnglishMap.get(key);
    }

    /**
     * True only for characters put into the map below. Kanji and any kana not listed return false
     * despite the method's name, so this is a "has a known initial" test rather than a script
     * test.
     */
    public static boolean isJapanese(final char key) {
        return JapaneseHelper.japanese2EnglishMap.containsKey(key);
    }

    static {
        (JapaneseHelper.japanese2EnglishMap = new HashMap<Character, Character>()).put('\u3042', 'A');
        // The statement just above both creates the map and stores its first entry through a
        // chained assignment, so these puts must stay after it. Every katakana key is its hiragana
        // counterpart plus 0x60 and gets the same letter. For example, 0x3042 + 0x60 = 0x30a2, and
        // both map to 'A'. Keep that pairing when adding rows.
        JapaneseHelper.japanese2EnglishMap.put('\u3044', 'I');
        JapaneseHelper.japanese2EnglishMap.put('\u3046', 'U');
        JapaneseHelper.japanese2EnglishMap.put('\u3048', 'E');
        JapaneseHelper.japanese2EnglishMap.put('\u304a', 'O');
        JapaneseHelper.japanese2EnglishMap.put('\u30a2', 'A');
        JapaneseHelper.japanese2EnglishMap.put('\u30a4', 'I');
        JapaneseHelper.japanese2EnglishMap.put('\u30a6', 'U');
        JapaneseHelper.japanese2EnglishMap.put('\u30a8', 'E');
        JapaneseHelper.japanese2EnglishMap.put('\u30aa', 'O');
        // Each group of ten puts is five hiragana keys followed by the five katakana keys 0x60
        // above them. Order between groups does not matter for a HashMap. A repeated key, however,
        // would silently replace the earlier letter.
        JapaneseHelper.japanese2EnglishMap.put('\u304b', 'K');
        JapaneseHelper.japanese2EnglishMap.put('\u304d', 'K');
        JapaneseHelper.japanese2EnglishMap.put('\u304f', 'K');
        JapaneseHelper.japanese2EnglishMap.put('\u3051', 'K');
        JapaneseHelper.japanese2EnglishMap.put('\u3053', 'K');
        JapaneseHelper.japanese2EnglishMap.put('\u30ab', 'K');
        JapaneseHelper.japanese2EnglishMap.put('\u30ad', 'K');
        JapaneseHelper.japanese2EnglishMap.put('\u30af', 'K');
        JapaneseHelper.japanese2EnglishMap.put('\u30b1', 'K');
        JapaneseHelper.japanese2EnglishMap.put('\u30b3', 'K');
        JapaneseHelper.japanese2EnglishMap.put('\u3055', 'S');
        JapaneseHelper.japanese2EnglishMap.put('\u3057', 'S');
        JapaneseHelper.japanese2EnglishMap.put('\u3059', 'S');
        JapaneseHelper.japanese2EnglishMap.put('\u305b', 'S');
        JapaneseHelper.japanese2EnglishMap.put('\u305d', 'S');
        JapaneseHelper.japanese2EnglishMap.put('\u30b5', 'S');
        JapaneseHelper.japanese2EnglishMap.put('\u30b7', 'S');
        JapaneseHelper.japanese2EnglishMap.put('\u30b9', 'S');
        JapaneseHelper.japanese2EnglishMap.put('\u30bb', 'S');
        JapaneseHelper.japanese2EnglishMap.put('\u30bd', 'S');
        JapaneseHelper.japanese2EnglishMap.put('\u305f', 'T');
        JapaneseHelper.japanese2EnglishMap.put('\u3061', 'C');
        JapaneseHelper.japanese2EnglishMap.put('\u3064', 'T');
        JapaneseHelper.japanese2EnglishMap.put('\u3066', 'T');
        JapaneseHelper.japanese2EnglishMap.put('\u3068', 'T');
        JapaneseHelper.japanese2EnglishMap.put('\u30bf', 'T');
        JapaneseHelper.japanese2EnglishMap.put('\u30c1', 'C');
        JapaneseHelper.japanese2EnglishMap.put('\u30c4', 'T');
        JapaneseHelper.japanese2EnglishMap.put('\u30c6', 'T');
        JapaneseHelper.japanese2EnglishMap.put('\u30c8', 'T');
        // Every key in this group maps to 'N'. Its ten keys are consecutive code points (0x306a to
        // 0x306e and 0x30ca to 0x30ce), unlike most groups, which step by two or three.
        JapaneseHelper.japanese2EnglishMap.put('\u306a', 'N');
        JapaneseHelper.japanese2EnglishMap.put('\u306b', 'N');
        JapaneseHelper.japanese2EnglishMap.put('\u306c', 'N');
        JapaneseHelper.japanese2EnglishMap.put('\u306d', 'N');
        JapaneseHelper.japanese2EnglishMap.put('\u306e', 'N');
        JapaneseHelper.japanese2EnglishMap.put('\u30ca', 'N');
        JapaneseHelper.japanese2EnglishMap.put('\u30cb', 'N');
        JapaneseHelper.japanese2EnglishMap.put('\u30cc', 'N');
        JapaneseHelper.japanese2EnglishMap.put('\u30cd', 'N');
        JapaneseHelper.japanese2EnglishMap.put('\u30ce', 'N');
        JapaneseHelper.japanese2EnglishMap.put('\u306f', 'H');
        JapaneseHelper.japanese2EnglishMap.put('\u3072', 'H');
        JapaneseHelper.japanese2EnglishMap.put('\u3075', 'F');
        JapaneseHelper.japanese2EnglishMap.put('\u3078', 'H');
        JapaneseHelper.japanese2EnglishMap.put('\u307b', 'H');
        JapaneseHelper.japanese2EnglishMap.put('\u30cf', 'H');
        JapaneseHelper.japanese2EnglishMap.put('\u30d2', 'H');
        JapaneseHelper.japanese2EnglishMap.put('\u30d5', 'F');
        JapaneseHelper.japanese2EnglishMap.put('\u30d8', 'H');
        JapaneseHelper.japanese2EnglishMap.put('\u30db', 'H');
        JapaneseHelper.japanese2EnglishMap.put('\u307e', 'M');
        JapaneseHelper.japanese2EnglishMap.put('\u307f', 'M');
        JapaneseHelper.japanese2EnglishMap.put('\u3080', 'M');
        JapaneseHelper.japanese2EnglishMap.put('\u3081', 'M');
        JapaneseHelper.japanese2EnglishMap.put('\u3082', 'M');
        JapaneseHelper.japanese2EnglishMap.put('\u30de', 'M');
        JapaneseHelper.japanese2EnglishMap.put('\u30df', 'M');
        JapaneseHelper.japanese2EnglishMap.put('\u30e0', 'M');
        JapaneseHelper.japanese2EnglishMap.put('\u30e1', 'M');
        JapaneseHelper.japanese2EnglishMap.put('\u30e2', 'M');
        // This group has only three keys per half, so it adds six entries rather than ten.
        JapaneseHelper.japanese2EnglishMap.put('\u3084', 'Y');
        JapaneseHelper.japanese2EnglishMap.put('\u3086', 'Y');
        JapaneseHelper.japanese2EnglishMap.put('\u3088', 'Y');
        JapaneseHelper.japanese2EnglishMap.put('\u30e4', 'Y');
        JapaneseHelper.japanese2EnglishMap.put('\u30e6', 'Y');
        JapaneseHelper.japanese2EnglishMap.put('\u30e8', 'Y');
        JapaneseHelper.japanese2EnglishMap.put('\u3089', 'R');
        JapaneseHelper.japanese2EnglishMap.put('\u308a', 'R');
        JapaneseHelper.japanese2EnglishMap.put('\u308b', 'R');
        JapaneseHelper.japanese2EnglishMap.put('\u308c', 'R');
        JapaneseHelper.japanese2EnglishMap.put('\u308d', 'R');
        JapaneseHelper.japanese2EnglishMap.put('\u30e9', 'R');
        JapaneseHelper.japanese2EnglishMap.put('\u30ea', 'R');
        JapaneseHelper.japanese2EnglishMap.put('\u30eb', 'R');
        JapaneseHelper.japanese2EnglishMap.put('\u30ec', 'R');
        JapaneseHelper.japanese2EnglishMap.put('\u30ed', 'R');
        JapaneseHelper.japanese2EnglishMap.put('\u308f', 'W');
        JapaneseHelper.japanese2EnglishMap.put('\u3092', 'W');
        JapaneseHelper.japanese2EnglishMap.put('\u30ef', 'W');
        JapaneseHelper.japanese2EnglishMap.put('\u30f2', 'W');
        JapaneseHelper.japanese2EnglishMap.put('\u304c', 'G');
        JapaneseHelper.japanese2EnglishMap.put('\u304e', 'G');
        JapaneseHelper.japanese2EnglishMap.put('\u3050', 'G');
        JapaneseHelper.japanese2EnglishMap.put('\u3052', 'G');
        JapaneseHelper.japanese2EnglishMap.put('\u3054', 'G');
        JapaneseHelper.japanese2EnglishMap.put('\u30ac', 'G');
        JapaneseHelper.japanese2EnglishMap.put('\u30ae', 'G');
        JapaneseHelper.japanese2EnglishMap.put('\u30b0', 'G');
        JapaneseHelper.japanese2EnglishMap.put('\u30b2', 'G');
        JapaneseHelper.japanese2EnglishMap.put('\u30b4', 'G');
        JapaneseHelper.japanese2EnglishMap.put('\u3056', 'Z');
        JapaneseHelper.japanese2EnglishMap.put('\u3058', 'J');
        JapaneseHelper.japanese2EnglishMap.put('\u305a', 'Z');
        JapaneseHelper.japanese2EnglishMap.put('\u305c', 'Z');
        JapaneseHelper.japanese2EnglishMap.put('\u305e', 'Z');
        JapaneseHelper.japanese2EnglishMap.put('\u30b6', 'Z');
        JapaneseHelper.japanese2EnglishMap.put('\u30b8', 'J');
        JapaneseHelper.japanese2EnglishMap.put('\u30ba', 'Z');
        JapaneseHelper.japanese2EnglishMap.put('\u30bc', 'Z');
        JapaneseHelper.japanese2EnglishMap.put('\u30be', 'Z');
        JapaneseHelper.japanese2EnglishMap.put('\u3060', 'D');
        JapaneseHelper.japanese2EnglishMap.put('\u3062', 'D');
        JapaneseHelper.japanese2EnglishMap.put('\u3065', 'D');
        JapaneseHelper.japanese2EnglishMap.put('\u3067', 'D');
        JapaneseHelper.japanese2EnglishMap.put('\u3069', 'D');
        JapaneseHelper.japanese2EnglishMap.put('\u30c0', 'D');
        JapaneseHelper.japanese2EnglishMap.put('\u30c2', 'D');
        JapaneseHelper.japanese2EnglishMap.put('\u30c5', 'D');
        JapaneseHelper.japanese2EnglishMap.put('\u30c7', 'D');
        JapaneseHelper.japanese2EnglishMap.put('\u30c9', 'D');
        JapaneseHelper.japanese2EnglishMap.put('\u3070', 'B');
        JapaneseHelper.japanese2EnglishMap.put('\u3073', 'B');
        JapaneseHelper.japanese2EnglishMap.put('\u3076', 'B');
        JapaneseHelper.japanese2EnglishMap.put('\u3079', 'B');
        JapaneseHelper.japanese2EnglishMap.put('\u307c', 'B');
        JapaneseHelper.japanese2EnglishMap.put('\u30d0', 'B');
        JapaneseHelper.japanese2EnglishMap.put('\u30d3', 'B');
        JapaneseHelper.japanese2EnglishMap.put('\u30d6', 'B');
        JapaneseHelper.japanese2EnglishMap.put('\u30d9', 'B');
        JapaneseHelper.japanese2EnglishMap.put('\u30dc', 'B');
        JapaneseHelper.japanese2EnglishMap.put('\u3071', 'P');
        JapaneseHelper.japanese2EnglishMap.put('\u3074', 'P');
        JapaneseHelper.japanese2EnglishMap.put('\u3077', 'P');
        JapaneseHelper.japanese2EnglishMap.put('\u307a', 'P');
        JapaneseHelper.japanese2EnglishMap.put('\u307d', 'P');
        JapaneseHelper.japanese2EnglishMap.put('\u30d1', 'P');
        JapaneseHelper.japanese2EnglishMap.put('\u30d4', 'P');
        JapaneseHelper.japanese2EnglishMap.put('\u30d7', 'P');
        JapaneseHelper.japanese2EnglishMap.put('\u30da', 'P');
        // This put is the last entry. Any character not listed by the end of the block stays
        // unmapped for the life of the class.
        JapaneseHelper.japanese2EnglishMap.put('\u30dd', 'P');
    }
}
