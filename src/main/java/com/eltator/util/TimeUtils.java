/*
 * Time helpers for display: relative "time ago" labels, seconds and countdown strings, zodiac sign
 * lookup and same-day checks. getHomeTime combines the millisecond thresholds MIN, HOUR and
 * ONE_DAY with the calendar-day distance from differentDays. Because of that, "yesterday" and the
 * 30-day cut-off follow calendar days rather than 24-hour spans. Unit words come from string
 * resources, and English plurals are formed by appending "s".
 */
package com.eltator.util;

import android.content.Context;

import com.eltator.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Description : 时间工具类
 */

public class TimeUtils {
    /**
     * Durations in milliseconds.
     */
    public static final long MIN = 1000 * 60;
    public static final long HOUR = 1000 * 60 * 60;
    public static final long ONE_DAY = 24 * HOUR;

    /**
     * 星座图中每个星座的起始点
     */
    private final static int[] dayArr = new int[]{20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /**
     * Counts calendar-day boundaries in the default time zone. Across years it adds 365 or 366 for
     * each year from year1 up to year2, using the Gregorian leap rule, then adds the day-of-year
     * difference. For example, Dec 31 of a non-leap year to Jan 1 gives 365 + (1 - 365) = 1.
     */
    public static int differentDays(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        int day1 = cal1.get(Calendar.DAY_OF_YEAR);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);

        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        if (year1 != year2) //不同年
        {
            int timeDistance = 0;
            for (int i = year1; i < year2; i++) {
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {
                    timeDistance += 366;
                } else {
                    timeDistance += 365;
                }
            }

            return timeDistance + (day2 - day1);
        } else//同一年
        {
            return day2 - day1;
        }
    }

    public static String getHomeTime(Context context, Long createdTimeLong) {
        // A null or zero timestamp gives an empty string.
        if (createdTimeLong == null || createdTimeLong == 0) {
            return "";
        }
        String alert = null;
        Date createdTime = new Date(createdTimeLong);
        long c = createdTime.getTime();
        long mt = System.currentTimeMillis() - c;
        int m = 0;
        // The calendar distance is computed only after a full day has passed. Before that, m stays
        // 0 and the minute or hour branches decide the label.
        if (mt >= ONE_DAY) {
            m = differentDays(createdTime, new Date(System.currentTimeMillis()));
        }
        if (mt < MIN) {
            alert = context.getString(R.string.current);
        } else if (mt < HOUR) {
            // Rounds to the nearest unit, so 90 seconds (90000 ms) shows as 2 minutes.
            long mins = Math.round(mt * 1.0 / MIN);
            alert = mins + context.getString(R.string.b_min);
            if (InternationalUtils.isEnglish(context)) {
                if (mins > 1) {
                    alert += "s";
                }
            }
        } else if (mt < ONE_DAY) {
            long temp = Math.round(mt * 1.0 / HOUR);
            alert = temp + context.getString(R.string.b_hour);
            if (InternationalUtils.isEnglish(context)) {
                if (temp > 1) {
                    alert += "s";
                }
            }
        } else if (m == 1) {
            alert = context.getString(R.string.b_yesterday);
        } else if (m <= 30) {
            // Shows the rounded number of 24-hour days, so 2.6 days shows 3. Past 30 calendar
            // days, a full date and time in the default locale is shown instead.
            long temp = Math.round(mt * 1.0 / ONE_DAY);
            alert = temp + context.getString(R.string.b_day);
            if (InternationalUtils.isEnglish(context)) {
                if (temp > 1) {
                    alert += "s";
                }
            }
        } else {
            alert = new SimpleDateFormat("yyyy-MM-dd  HH:mm", Locale.getDefault()).format((c));
        }
        return alert;
    }

    public static String getMsTime(long ms) {
        // Gives seconds with one decimal followed by two apostrophes, so 1234 ms gives "1.2''".
        // The "#.0" pattern drops a leading zero, so 500 ms gives ".5''".
        double temp = ms * 1.0 / 1000;
        String s = null;
        try {
            s = new DecimalFormat("#.0").format(temp);
        } catch (Exception e) {
        }
        if (s == null) {
            s = "0.0";
        }
        return s + "''";
    }

    public static String getCountdown(long expire) {
        // Splits milliseconds into hours, minutes and seconds, each padded to two digits.
        // 3,725,000 ms gives "01:02:05", and hours of 10 or more print in full.
        long s = expire / 1000;
        long h = s / 3600;
        s = s % 3600;
        long m = s / 60;
        s = s % 60;
        StringBuffer buffer = new StringBuffer();
        if (h >= 10) {
            buffer.append(h);
        } else if (h > 0) {
            buffer.append("0").append(h);
        } else {
            buffer.append("00");
        }
        buffer.append(":");
        if (m < 10) {
            buffer.append("0");
        }
        buffer.append(m);
        buffer.append(":");
        if (s < 10) {
            buffer.append("0");
        }
        buffer.append(s);
        return buffer.toString();
    }

    public static String getConstellation(Context context, int month, int day) {
        String[] constells = context.getResources().getStringArray(R.array.constellation);//星座字符串集合

        // month is 1-based. A day before that month's start day keeps the entry at month - 1, and
        // a day on or after it takes the next entry. For example, month 3 day 25 returns
        // constells[3].
        if (day < dayArr[month - 1]) {
            return constells[month - 1];
        } else { //在另外一个星座
            return constells[month];
        }
    }

    public static boolean isToday(long time) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(System.currentTimeMillis()));
        Calendar cc = Calendar.getInstance();
        cc.setTime(new Date(time));
        // True when both times share the same year and day-of-year in the default time zone.
        return cc.get(Calendar.YEAR) == c.get(Calendar.YEAR) && cc.get(Calendar.DAY_OF_YEAR) - c.get(Calendar.DAY_OF_YEAR) == 0;
    }

    public static void main(String[] args) {
        Date date = new Date();
        date.setTime(System.currentTimeMillis() - 10000);
    }
}
