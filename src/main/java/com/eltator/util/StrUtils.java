/*
 * String formatting helpers for display. They capitalize words, shorten numbers with unit
 * suffixes, build style and like/comment summaries from a PersonWorksDetailDTO, and color regex
 * matches in text. getFormatNumUnit drives the number path. It divides large counts into a unit
 * and truncates them to one decimal through getNumberCount and format. For small counts outside
 * Chinese locales it hands off to getFormatEnNumUnit. Unit suffixes are read by position from the
 * numUnitArray resource, so that array's order decides which suffix each range gets.
 */
package com.eltator.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.eltator.R;
import com.eltator.model.timeline.PersonWorksDetailDTO;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description : 格式化字符串类
 */

public class StrUtils {

    /**
     * 首字母大写
     */
    public static String captureName(String name) {
        // Subtracting 32 maps ASCII 'a' to 'z' onto 'A' to 'Z', so "hello" becomes "Hello". Any
        // other first character is left unchanged.
        char[] cs = name.toCharArray();
        if (cs[0] >= 'a' && cs[0] <= 'z') {//判断第一个字母是不是小写
            cs[0] -= 32;
        }
        return String.valueOf(cs);

    }

    public static String format(double count) {
        // dt truncates toward zero. When count has no fractional part, dt / count is exactly 1 and
        // the integer form is printed: 3.0 gives "3" while 3.5 gives "3.5". Zero is tested first
        // because 0 / 0.0 would be NaN.
        int dt = (int) count;
        String s;
        if (count == 0) {
            s = "0";
        } else if (dt / count == 1) {
            s = "" + dt;// 这是int型是整数
        } else {
            s = "" + count;// 这是double型是小数
        }
        return s;
    }

    public static String replaceNull(String params) {
        // Null becomes "". Any other value, including "", is returned unchanged.
        if ((params == null) || (params.equals(""))) {
            return "";
        }

        return params;
    }

    public static String getStyleText(Context context, PersonWorksDetailDTO personWorksDetailDTO) {
        if (null == personWorksDetailDTO) {
            return "";
        }
        // Produces style_title followed by the style name, with " / style_man_leave" and " /
        // style_origin_color" appended only when their flags are set. A null style name shows as
        // empty.
        StringBuilder style = new StringBuilder();
        style.append(context.getString(R.string.style_title));
        style.append(replaceNull(personWorksDetailDTO.getStyleName()));
        if (personWorksDetailDTO.isSegment()) {
            style.append(" / ").append(context.getString(R.string.style_man_leave));
        }
        if (personWorksDetailDTO.isOriginColor()) {
            style.append(" / ").append(context.getString(R.string.style_origin_color));
        }
        return style.toString();
    }

    public static String getLikeHintCount(Context context, PersonWorksDetailDTO personWorksDetailDTO) {
        String likedCount = null;
        // Callers must handle a null result when both counts are zero. The DTO is dereferenced
        // without a null check.
        if (personWorksDetailDTO.getLikedAmount() == 0 && personWorksDetailDTO.getCommentAmount() == 0) {
            return null;
        }
        if (personWorksDetailDTO.getLikedAmount() != 0 && personWorksDetailDTO.getCommentAmount() == 0) {
            // Only English adds a plural "s", and only for counts above 1: 3 likes gives "3" +
            // like_end + "s", while 1 like has no "s".
            likedCount = personWorksDetailDTO.getLikedAmount() + context.getString(R.string.like_end);
            if (InternationalUtils.isEnglish(context)) {
                if (personWorksDetailDTO.getLikedAmount() > 1) {
                    likedCount += "s";
                }
            }
        } else if (personWorksDetailDTO.getLikedAmount() == 0 && personWorksDetailDTO.getCommentAmount() != 0) {
            likedCount = personWorksDetailDTO.getCommentAmount() + context.getString(R.string.comment_unit);
            if (InternationalUtils.isEnglish(context)) {
                if (personWorksDetailDTO.getCommentAmount() > 1) {
                    likedCount += "s";
                }
            }
        } else {
            // When both counts are non-zero, English joins the two parts with a middle dot and
            // pluralizes each one separately. Other languages fill the home_like format string
            // with both counts as strings.
            if (InternationalUtils.isEnglish(context)) {
                if (personWorksDetailDTO.getLikedAmount() > 1) {
                    likedCount = personWorksDetailDTO.getLikedAmount() + context.getString(R.string.like_end) + "s" + " \u00b7 ";
                } else {
                    likedCount = personWorksDetailDTO.getLikedAmount() + context.getString(R.string.like_end) + " \u00b7 ";

                }

                if (personWorksDetailDTO.getCommentAmount() > 1) {
                    likedCount = likedCount + personWorksDetailDTO.getCommentAmount() + context.getString(R.string.comment_unit) + "s";
                } else {
                    likedCount = likedCount + personWorksDetailDTO.getCommentAmount() + context.getString(R.string.comment_unit);
                }
            } else {
                likedCount = String.format(context.getResources().getString(R.string.home_like), personWorksDetailDTO.getLikedAmount() + "", personWorksDetailDTO.getCommentAmount() + "");
            }

        }
        return likedCount;
    }

    public static final String getNumberCount(String strCount, int count) {
        try {
            // Truncates rather than rounds to count decimals: "12.345" with count 1 gives
            // floor(123.45) / 10 = 12.3, printed "12.3". Null input returns null. A parse failure
            // is logged and also returns null.
            if (strCount == null) return null;
            double dCount = Double.parseDouble(strCount);
            double pow = Math.pow(10, count);
            double realCount = Math.floor(dCount * pow) / pow;
            return format(realCount);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return null;
    }

    public static String getFormatEnNumUnit(Context context,double num){
        try {
            String[] numUnitArray = context.getResources().getStringArray(R.array.numUnitArray);
            String result;
            NumberFormat numberFormat = new DecimalFormat("#,###.#");
            // n is the digit count minus one, and values below 1 are clamped to 0. Dividing by
            // 10^(3*(n/3)) groups by thousands, and n/3 picks the suffix. For example, 12345 gives
            // n = 4, 12345 / 1000 = 12.345, formatted "12.3" plus numUnitArray[1].
            int n = (int)StrictMath.log10(num);
            n = (n < 0) ? 0 : n;
            num = num / Math.pow(10, (n / 3) * 3);
            result = numberFormat.format(num);
            result = (n / 3 != 0) ? result+numUnitArray[n/3] : result;
            // A result longer than 4 characters loses its decimal part, e.g. "123.5" with a
            // one-character suffix becomes "123" plus the suffix. Any exception is logged and num
            // is returned as plain text.
            return (result.length() > 4) ? result.replaceAll("\\.[0-9]+", "") : result;
        } catch (Exception e) {
            e.printStackTrace();
            return num + "";
        }
    }

    public static String getFormatNumUnit(Context context, double count) {
        int type = 0;
        // Below 10000 the count keeps type 0. Up to about 1e9 it is divided by 10^4 and takes
        // numUnitArray[2]. Above that it is divided by 10^8 and takes numUnitArray[3]. For
        // example, 123456 becomes 12.3456, truncated to "12.3" plus unit[2].
        if (count < 10000) {
            type = 0;
        } else if (count < 1.00001E09) {
            count = count / 10000;
            type = 2;
        } else {
            count = count / 100000000;
            type = 3;
        }
        String[] unit = context.getResources().getStringArray(R.array.numUnitArray);
        String total = StrUtils.getNumberCount(count + "", 1);
        String result;
        if (type != 0) {
            result = total + unit[type];
        } else {
            // Small counts print as they are for Simplified or Traditional Chinese. Other locales
            // get thousands grouping, e.g. 2500 becomes "2.5" plus numUnitArray[1].
            if (InternationalUtils.isChina(context) || InternationalUtils.isTWChina(context)) {
                result = total;
            } else {
                result = getFormatEnNumUnit(context, count);
            }
        }
        return result;
    }


    public static void setPasswordModel(EditText editText) {
        // Skipped for one device brand, which keeps the field's existing input type. Everywhere
        // else the field becomes masked password text.
        if (Build.BRAND.equalsIgnoreCase("Meizu")) {
            return;
        }
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    /**
     * Uses #ff3366 as the default highlight color.
     */
    public static SpannableString setKeyWordColor(String content, String keywords) {
        return setKeyWordColor("#ff3366", content, keywords);
    }

    public static boolean isCheckEditNotNull(EditText editText){
        // Only ASCII spaces are stripped, so a field holding just tabs or newlines still counts as
        // filled.
        if(!TextUtils.isEmpty(editText.getText().toString().replaceAll(" ",""))){
            return true;
        }else{
            return false;
        }
    }
    /**
     * 变色
     */
    public static SpannableString setKeyWordColor(String keyWordColor, String content, String keywords) {
        SpannableString spannableString = new SpannableString(content);
        if (TextUtils.isEmpty(keywords)) {
            return spannableString;
        }
        try {
            // keywords is compiled as a regular expression, so '.', '(' and similar characters act
            // as regex syntax. A bad pattern or color string throws, is logged, and the text is
            // returned without highlighting.
            Pattern pattern = Pattern.compile(keywords);
            Matcher matcher = pattern.matcher(spannableString);
            // Each non-overlapping match gets its own span. EXCLUSIVE_EXCLUSIVE keeps text
            // inserted at either edge of a match uncolored.
            while (matcher.find()) {
                int start = 0;
                int end = 0;
                start = matcher.start();
                end = matcher.end();
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(keyWordColor)), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannableString;
    }
}
