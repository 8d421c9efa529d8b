/*
 * Prepares region and author lists for indexed, searchable lists. Each entry gets an uppercased
 * pinyin name and a sortLetters key derived from the first character of its name, and entries are
 * changed in place. Lists are ordered by the entries' own Comparable ordering. contactsFilter
 * expects entries already prepared by setupContactInfoList, because it reads pinyinName.
 * setupLetterIndexList builds the side index from the same sortLetters, with '#' last.
 */
package com.eltator.ui.setting;

import android.text.TextUtils;

import com.eltator.model.Author;
import com.eltator.model.RegionModel;
import com.eltator.util.JapaneseHelper;
import com.eltator.util.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RegionHelper {
    /**
     * An empty filter returns the input list itself, sorted in place. Otherwise a new list keeps
     * entries whose uppercased countryName contains the uppercased filter, or whose uppercase
     * pinyinName starts with it. For example, the filter "chi" matches "China" by name.
     */
    public static List<RegionModel.Reg> contactsFilter(String filter, List<RegionModel.Reg> filterContactList) {
        List<RegionModel.Reg> contactsList = null;
        if (TextUtils.isEmpty(filter)) {
            contactsList = filterContactList;
        } else {
            contactsList = new ArrayList<>();
            contactsList.clear();
            for (RegionModel.Reg contact : filterContactList) {
                String name = filter.toUpperCase();
                String strName = contact.countryName;
                String strPY = contact.pinyinName;

                if (strName.toUpperCase().contains(name) ||
                        strPY.startsWith(name)) {
                    contactsList.add(contact);
                }
            }
        }
        Collections.sort(contactsList);
        return contactsList;
    }

    /**
     * Each entry gets pinyinName and sortLetters set in place, and the returned new list holds the
     * same objects, sorted.
     */
    public static List<RegionModel.Reg> setupContactInfoList(List<RegionModel.Reg> initinalContactList) {
        List<RegionModel.Reg> javaContactList = new ArrayList<>();
        for (RegionModel.Reg contactInfo : initinalContactList) {
            String pinyinName = PinyinUtils.toPinyinString(contactInfo.countryName, 2).toUpperCase();//汉字转换成拼音
            contactInfo.pinyinName = pinyinName;
            contactInfo.sortLetters = setupSortLetters(contactInfo.countryName);
            javaContactList.add(contactInfo);
        }

        Collections.sort(javaContactList);
        return javaContactList;
    }

    public static List<Author> setupFollowInfoList(List<Author> initinalContactList) {
        List<Author> result = new ArrayList<>();
        List<Author> others = new ArrayList<>();
        for (Author contactInfo : initinalContactList) {
            String pinyinName = PinyinUtils.toPinyinString(contactInfo.realmGet$nickname(), 2).toUpperCase();//汉字转换成拼音
            contactInfo.pinyinNickName = pinyinName;
            contactInfo.sortLetters = setupSortLetters(contactInfo.realmGet$nickname());
            // Authors keyed '#' skip the sort and are appended after the sorted ones, in their
            // input order.
            if (contactInfo.sortLetters.startsWith("#")) {
                others.add(contactInfo);
            } else {
                result.add(contactInfo);
            }
        }

        Collections.sort(result);
        result.addAll(others);
        return result;
    }

    private static List<Author> sortAgain(List<Author> result) {
        return result;
    }

    /**
     * Collects distinct first letters, sorts them, and adds '#' once at the end if any entry used
     * it. For example, keys B, A, #, B give [A, B, #]. substring(0, 1) is always valid here,
     * because setupSortLetters never returns an empty string.
     */
    public static List<String> setupLetterIndexList(List<RegionModel.Reg> javaContactList) {
        List<String> letterIndexList = new ArrayList<>();
        boolean hasOtherLetter = false;
        for (RegionModel.Reg contact : javaContactList) {
            String sortLetters = contact.sortLetters;
            String firstLetter = sortLetters.substring(0, 1);
            if (!letterIndexList.contains(firstLetter) && !"#".equals(firstLetter)) { // 去掉重复的字母
                letterIndexList.add(firstLetter);
            }
            if (!hasOtherLetter && "#".equals(firstLetter)) {
                hasOtherLetter= true;
            }
        }
        Collections.sort(letterIndexList);
        // 将“#”集合到最后的排序中
        if (hasOtherLetter) {
            letterIndexList.add("#");
        }
        return letterIndexList;
    }

    /**
     * The key comes from the name's first character. It is that character's PinyinUtils result if
     * non-empty, else JapaneseHelper.getFirstLetter when isJapanese accepts the character, else
     * the leading run of ASCII letters uppercased. For example, "Ab-c" gives "AB" on that last
     * path. Anything left, including a name starting with a digit, whose split gives an empty
     * first part, falls through to '#'.
     */
    private static String setupSortLetters(String name) {
        if(!TextUtils.isEmpty(name)){
            if (name.length() > 0) {
                String temFullLatter = String.valueOf(name.charAt(0));
                String series = PinyinUtils.toPinyinString(temFullLatter, 66);
                if(!TextUtils.isEmpty(series)){
                    return series;
                }else if(JapaneseHelper.isJapanese(temFullLatter.charAt(0))){
                    char result = JapaneseHelper.getFirstLetter(temFullLatter.charAt(0));
                    return String.valueOf(result);
                } else {
                    String[] temArray = name.split("[^a-zA-Z]");
                    if (temArray.length > 0) {
                        String firstPart = temArray[0];
                        if (!TextUtils.isEmpty(firstPart)) {
                            return temArray[0].toUpperCase();
                        }
                    }
                }
            }
        }
        return "#";
    }
}
