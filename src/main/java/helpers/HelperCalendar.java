/*
 * Converts between dates, strings and calendars, shifts dates by days or months, converts between
 * Gregorian and Jalali dates in both directions, and turns a past timestamp into a localized "time
 * ago" label. Most string input is parsed with the pattern "yyyy-MM-dd HH:mm:ss", and several
 * parsers catch parse failures and fall back to null. The int-array converters mToj and jTom put
 * year, month and day at indexes 0, 1 and 2, which get reads back through the YEAR, MONTH and DAY
 * selectors. calculatePastTime parses a string, measures its age in seconds against the current
 * time, and walks an ascending ladder of second thresholds to pick a string resource.
 */
package helpers;

import android.util.Log;

import com.forobile.ir.alls.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import publics.G;

public class HelperCalendar {
    /**
     * Selectors for get, naming the index of the year (0), month (1) and day (2) in the arrays
     * returned by mToj and jTom.
     */
    public static final int YEAR = 1;
    public static final int MONTH = 2;
    public static final int DAY = 3;

    //_________________ AGO _________________
    private static final int FEW_MOMENT_AGO = 5 * 60; // 5 min ago
    /**
     * Upper bounds in seconds for calculatePastTime, which returns the label of the first bound
     * the age is below; they must stay in ascending order because the checks there run top to
     * bottom.
     */
    private static final int FEW_Minutes_AGO = 14 * 60; // 14 min ago
    private static final int MINUTES_15_AGO = 15 * 60; // 15 min ago
    private static final int MINUTES_30_AGO = 30 * 60; // 30 min ago
    private static final int HOUR_1_AGO = 60 * 60; // 1 hour ago
    private static final int HOUR_2_AGO = 60 * 60 * 2; // 2 hour ago
    private static final int HOUR_3_AGO = 60 * 60 * 3; // 3 hour ago
    private static final int HOUR_4_AGO = 60 * 60 * 4; // 4 hour ago
    private static final int HOUR_5_AGO = 60 * 60 * 5; // 5 hour ago
    private static final int HOUR_6_AGO = 60 * 60 * 6; // 6 hour ago
    private static final int HOUR_7_AGO = 60 * 60 * 7; // 7 hour ago
    private static final int HOUR_8_AGO = 60 * 60 * 8; // 8 hour ago
    private static final int HOUR_9_AGO = 60 * 60 * 9; // 9 hour ago
    private static final int HOUR_10_AGO = 60 * 60 * 10;// 10 hour ago
    private static final int HOUR_11_AGO = 60 * 60 * 11;// 11 hour ago
    private static final int HOUR_12_AGO = 60 * 60 * 12;// 12 hour ago
    private static final int HOUR_13_AGO = 60 * 60 * 13;// 13 hour ago
    private static final int HOUR_14_AGO = 60 * 60 * 14;// 14 hour ago
    private static final int HOUR_15_AGO = 60 * 60 * 15;// 15 hour ago
    private static final int HOUR_16_AGO = 60 * 60 * 16;// 16 hour ago
    private static final int HOUR_17_AGO = 60 * 60 * 17;// 17 hour ago
    private static final int HOUR_18_AGO = 60 * 60 * 18;// 18 hour ago
    private static final int HOUR_19_AGO = 60 * 60 * 19;// 19 hour ago
    private static final int HOUR_20_AGO = 60 * 60 * 20;// 20 hour ago
    private static final int HOUR_21_AGO = 60 * 60 * 21;// 21 hour ago
    private static final int HOUR_22_AGO = 60 * 60 * 22;// 22 hour ago
    private static final int HOUR_23_AGO = 60 * 60 * 23;// 23 hour ago
    private static final int HOUR_24_AGO = 60 * 60 * 24;// 24 hour ago

    /**
     * Each DAY bound adds its day count in seconds, so the seams stay strictly ascending:
     * HOUR_24_AGO is 86400 and DAY_1_AGO is 86401, so an age of exactly 86400 seconds gets
     * day_1_ago, and 90000 seconds falls through to day_2_ago (bound 172802).
     */
    private static final int DAY_1_AGO = 60 * 60 * 24 + 1;// 1 day ago
    private static final int DAY_2_AGO = 60 * 60 * 24 * 2 + 2;// 2 day ago
    private static final int DAY_3_AGO = 60 * 60 * 24 * 3 + 3;// 3 day ago
    private static final int DAY_4_AGO = 60 * 60 * 24 * 4 + 4;// 4 day ago
    private static final int DAY_5_AGO = 60 * 60 * 24 * 5 + 5;// 5 day ago
    private static final int DAY_6_AGO = 60 * 60 * 24 * 6 + 6;// 6 day ago
    private static final int DAY_7_AGO = 60 * 60 * 24 * 7 + 7;// 7 day ago

    /**
     * WEEK_1_AGO is 604808, one above DAY_7_AGO (604807), so week_1_ago covers only an age of
     * 604807 seconds; WEEK_2_AGO adds 16 seconds for 1209616.
     */
    private static final int WEEK_1_AGO = 60 * 60 * 24 * 7 + 8;
    private static final int WEEK_2_AGO = 60 * 60 * 24 * 7 * 2 + 16;
    private static final int WEEK_3_AGO = 60 * 60 * 24 * 7 * 3 + 24;
    private static final int WEEK_4_AGO = 60 * 60 * 24 * 7 * 4 + 32;

    /**
     * Months are counted as four weeks: MONTH_1_AGO is 2419233, one above WEEK_4_AGO (2419232),
     * and each later bound adds another four weeks plus 33 seconds, up to MONTH_12_AGO at
     * 29030796.
     */
    private static final int MONTH_1_AGO = 60 * 60 * 24 * 7 * 4 + 33;
    private static final int MONTH_2_AGO = 60 * 60 * 24 * 7 * 8 + 66;
    private static final int MONTH_3_AGO = 60 * 60 * 24 * 7 * 12 + 99;
    private static final int MONTH_4_AGO = 60 * 60 * 24 * 7 * 16 + 132;
    private static final int MONTH_5_AGO = 60 * 60 * 24 * 7 * 20 + 165;
    private static final int MONTH_6_AGO = 60 * 60 * 24 * 7 * 24 + 198;
    private static final int MONTH_7_AGO = 60 * 60 * 24 * 7 * 28 + 231;
    private static final int MONTH_8_AGO = 60 * 60 * 24 * 7 * 32 + 264;
    private static final int MONTH_9_AGO = 60 * 60 * 24 * 7 * 36 + 297;
    private static final int MONTH_10_AGO = 60 * 60 * 24 * 7 * 40 + 330;
    private static final int MONTH_11_AGO = 60 * 60 * 24 * 7 * 44 + 363;
    private static final int MONTH_12_AGO = 60 * 60 * 24 * 7 * 48 + 396;

    /**
     * 48 weeks plus 397 seconds, i.e. 29030797; calculatePastTime gives year_1_ago to ages above
     * this value.
     */
    private static final int YEAR_1_AGO = 60 * 60 * 24 * 7 * 48 + 397;


    /**
     * Subtracts the absolute instants in milliseconds, so the calendars' time zones do not change
     * the result, and it is negative when end is earlier than start.
     */
    public static long difrenceOfDates(Calendar calendarStart, Calendar calendarEnd) {
        long diffInMillisec = calendarEnd.getTimeInMillis() - calendarStart.getTimeInMillis();
        return diffInMillisec;
    }

    public static Date getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTime();
    }

    public static Calendar getCurrentCalendar() {
        Calendar calendar = Calendar.getInstance();
        return calendar;
    }

    /**
     * The Tehran zone changes only field reads such as hour or day; getTimeInMillis on this
     * calendar is the same instant as on a default-zone one.
     */
    public static Calendar getCurrentCalendarTehranTimeZone() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tehran"));
        return calendar;
    }

    /**
     * Calendar.add carries into month and year and keeps the time of day, e.g. 2024-01-30 plus 3
     * gives 2024-02-02; a negative count moves back. If setTime throws, the trace is printed and
     * the calendar keeps the current time, so the shift is applied to now.
     */
    public static Date addDayToDate(Date date, int dayCount) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        calendar.add(Calendar.DATE, dayCount);
        Date date2 = calendar.getTime();
        return date2;
    }

    /**
     * Calendar.add on MONTH keeps the day of month but clamps it to the target month's length,
     * e.g. 2024-01-31 plus one month gives 2024-02-29; a setTime failure falls back to now as in
     * addDayToDate.
     */
    public static Date addMonthToDate(Date date, int monthCount) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        calendar.add(Calendar.MONTH, monthCount);
        Date date2 = calendar.getTime();
        return date2;
    }

    /**
     * A null format selects "yyyy-MM-dd HH:mm:ss", the pattern convertStringToDate reads, so
     * output can be parsed back; formatting uses the device's default zone.
     */
    public static String convertDateToString(Date date, String format) {
        if (format == null) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdfDate = new SimpleDateFormat(format);
        String strDate = sdfDate.format(date);
        return strDate;
    }

    /**
     * Parses in the default time zone; any exception, including a malformed or null string, is
     * printed and yields null, which calculatePastTime checks for.
     */
    public static Date convertStringToDate(String strDate) {
        Date date = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = formatter.parse(strDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Reads the same wall-clock text as Tehran time, so a given string maps to a different instant
     * than convertStringToDate unless the device zone is also Tehran.
     */
    public static Date convertStringToDateThranTimeZone(String strDate) {
        Date date = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("Asia/Tehran"));
        try {
            date = formatter.parse(strDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    //dateString is in the format "yyyy-MM-dd HH:mm:ss"
    public static String convertGregorianToJalaliString(String dateString) {
        // The string is parsed in the default zone and handed to JalaliCalendar, whose year, month
        // and day are joined with slashes; any exception, including a parse failure, returns null.
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateString);

            GregorianCalendar gregory = new GregorianCalendar();
            gregory.setTime(date);

            JalaliCalendar c = new JalaliCalendar(gregory);
            String dateResult = String.valueOf(c.getYear() + "/" + c.getMonth() + "/" + c.getDay());
            return dateResult;
        } catch (Exception e) {
            return null;
        }
    }

    public static String convertGregorianToJalaliStringWithTime(String dateString) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateString);

            GregorianCalendar gregory = new GregorianCalendar();
            gregory.setTime(date);

            // Hour and minute come from a separate default-zone Calendar as plain ints, so 09:05
            // appears as "9:5".
            JalaliCalendar c = new JalaliCalendar(gregory);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            String dateResult = String.valueOf(c.getYear() + "/" + c.getMonth() + "/" + c.getDay() + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));
            return dateResult;
        } catch (Exception e) {
            return null;
        }
    }

    // Gregorian date to Jalali date
    public static int[] mToj(int y, int m, int d) {
        // t holds the days before each month of a non-leap Gregorian year, indexed by month minus
        // one, so m must be 1 to 12. Years after 1600 count from Gregorian 1600, which the code
        // pairs with Jalali 979; other years count from 621, paired with Jalali 0.
        int[] t = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy, gy2, days;
        long jy;

        if (y > 1600) {
            jy = 979;
            gy = y - 1600;
        } else {
            jy = 0;
            gy = y - 621;
        }
        // gy2 lets the leap-day terms below include the current year only for dates after
        // February. Example 2024-03-20: jy 979, gy 424, gy2 425, days = 154760 + 107 - 5 + 2 - 80
        // + 20 + 59 = 154863.
        gy2 = (m > 2) ? (gy + 1) : gy;
        days = (365 * gy) + ((gy2 + 3) / 4) - ((gy2 + 99) / 100) + ((gy2 + 399) / 400) - 80 + d + t[m - 1];

        // days is split into 12053-day blocks worth 33 Jalali years, then 1461-day blocks worth 4,
        // then 365-day years; a remainder of exactly 365 stays as the last day of its year.
        // Example: 12 blocks give jy 1375 and 10227 days, 6 blocks give 1399 and 1461, the yearly
        // step gives 1403 and 0.
        jy += 33 * (days / 12053);
        days %= 12053;

        jy += 4 * (days / 1461);
        days %= 1461;

        if (days > 365) {
            jy += ((days - 1) / 365);
            days = (days - 1) % 365;
        }

        // days is zero-based; the first six months take 31 days each (186 in total) and the rest
        // 30, so the example's 0 becomes month 1 day 1, i.e. 1403/1/1.
        int j = (days < 186) ? (1 + (days / 31)) : (7 + ((days - 186) / 30));
        int h = (days < 186) ? (1 + (days % 31)) : (1 + ((days - 186) % 30));
        Log.i("LOG", "" + jy + "/" + j + "/" + h);
        return new int[]{(int) jy, j, h};
    }

    /**
     * Returns six ints: the Jalali year, month and day from mToj, then the hour, minute and second
     * of the parsed time in the default zone.
     */
    public static int[] mToj(String mylatestDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = null;
        int month = 0;
        int year = 0;
        int day = 0;
        int hour = 0;
        int min = 0;
        int second = 0;
        try {
            d = sdf.parse(mylatestDate);
            GregorianCalendar gc = new GregorianCalendar();
            gc.setTime(d);
            year = gc.get(Calendar.YEAR);
            // Calendar months start at 0, while mToj expects 1 to 12.
            month = gc.get(Calendar.MONTH) + 1;
            day = gc.get(Calendar.DAY_OF_MONTH);
            hour = gc.get(Calendar.HOUR_OF_DAY);
            min = gc.get(Calendar.MINUTE);
            second = gc.get(Calendar.SECOND);
        } catch (ParseException e) {

            e.printStackTrace();
        }

        int date[] = mToj(year, month, day);

        // append the time of day to the converted date
        date = new int[]{date[0], date[1], date[2], hour, min, second};
        return date;
    }

    /**
     * Reads one field from a mToj or jTom result; a type other than YEAR, MONTH or DAY returns 0.
     */
    public static int get(int[] t, int type) {
        int r = 0;
        switch (type) {
            case YEAR:
                r = t[0];
                break;
            case MONTH:
                r = t[1];
                break;
            case DAY:
                r = t[2];
                break;
        }
        return r;
    }

    // Jalali date to Gregorian date
    public static int[] jTom(int y, int m, int d) {
        int days;
        int gy;
        int jy;

        // Jalali years after 979 count from that year paired with Gregorian 1600; others count
        // from Jalali 0 paired with Gregorian 621.
        if (y > 979) {
            gy = 1600;
            jy = y - 979;
        } else {
            gy = 621;
            jy = y;
        }

        // Adds 365 per Jalali year, 8 leap days per full 33-year block plus those within the
        // partial block, a base of 78, the day, and the days before month m (31 each for months 1
        // to 6, 30 after). Example 1403/1/1: jy 424 gives 154760 + 96 + 7 + 78 + 1 = 154942.
        days = (365 * jy) + ((jy / 33) * 8) + ((jy % 33 + 3) / 4) + 78 + d + ((m < 7) ? (m - 1) * 31 : ((m - 7) * 30) + 186);
        // 146097-day blocks are taken as 400 Gregorian years; the example gets gy 2000 and a
        // remainder of 8845.
        gy += 400 * (days / 146097);

        days %= 146097;

        // A remainder over 36524 adds whole 100-year blocks of 36524 days; the decrement before
        // and the increment after shift the remainder around the block boundary.
        if (days > 36524) {
            days--;
            gy += 100 * (days / 36524);
            days %= 36524;
            if (days >= 365) days++;
        }

        // Then 1461-day blocks of 4 years and single 365-day years, as in mToj; the example ends
        // with gy 2024 and days 79.
        gy += 4 * (days / 1461);
        days %= 1461;

        if (days > 365) {
            gy += ((days - 1) / 365);
            days = (days - 1) % 365;
        }

        // One-based day of the Gregorian year, 80 in the example.
        int j = days + 1;

        // Month lengths for gy, with a 29-day February when gy is divisible by 4 but not by 100,
        // or by 400.
        int[] sal_a = {31, (gy % 4 == 0 & gy % 100 != 0) | gy % 400 == 0 ? 29 : 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

        int mdays = 0;

        // Subtracts whole month lengths until j fits, while mdays counts the months visited and
        // ends as the one-based month. Example: 80 minus 31 leaves 49, minus 29 leaves 20, which
        // fits in March, giving 2024/3/20.
        for (int v : sal_a) {
            mdays++;
            if (j <= v) break;
            j -= v;
            Log.i("LOG", "" + v);
            Log.i("LOG", "" + j);
            Log.i("LOG", "" + mdays);

        }

        Log.i("LOG", "" + gy + "/" + mdays + "/" + j);
        return new int[]{gy, mdays, j};
    }

    public static int[] jTom(String mylatestDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = null;
        int month = 0;
        int year = 0;
        int day = 0;
        try {
            d = sdf.parse(mylatestDate);
            // The fields are Jalali, so they are read from the text: a Gregorian calendar would
            // roll a day such as 30 of the second month into the next month.
            String[] fields = mylatestDate.split("[- ]");
            year = Integer.parseInt(fields[0]);
            month = Integer.parseInt(fields[1]);
            day = Integer.parseInt(fields[2]);
        } catch (ParseException e) {

            e.printStackTrace();
        }
        int date[] = jTom(year, month, day);
        return date;
    }

    /**
     * Returns a localized age label for dateString, or an empty string when it does not parse;
     * tehranTimeZone chooses whether the text is read as Tehran or device-local time.
     */
    public static String calculatePastTime(String dateString, boolean tehranTimeZone) {
        Date date = null;
        if (tehranTimeZone) {
            date = convertStringToDateThranTimeZone(dateString);
        } else {
            date = convertStringToDate(dateString);
        }
        if (date == null) {
            return "";
        }

        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTime(date);

        // The difference compares absolute instants, so the Tehran calendar here gives the same
        // value as any other; a date in the future gives a negative age, which lands in the first
        // branch.
        Long second = difrenceOfDates(calendarStart, HelperCalendar.getCurrentCalendarTehranTimeZone()) / 1000; //convert to second
        Log.i("log", "dateString:" + dateString);
        Log.i("log", "second:" + second);
        Log.i("log", "system:" + HelperCalendar.convertDateToString(HelperCalendar.getCurrentCalendarTehranTimeZone().getTime(), null));
        // The first bound the age is below picks the label, e.g. 4000 seconds is not below
        // HOUR_1_AGO (3600) but is below HOUR_2_AGO (7200), giving hour_2_ago.
        if (second < FEW_MOMENT_AGO) {
            return G.context.getResources().getString(R.string.few_moment_ago);
        } else if (second < FEW_Minutes_AGO) {
            return G.context.getResources().getString(R.string.few_minutes_ago);
        } else if (second < MINUTES_15_AGO) {
            return G.context.getResources().getString(R.string.minutes_15_ago);
        } else if (second < MINUTES_30_AGO) {
            return G.context.getResources().getString(R.string.minutes_30_ago);
        } else if (second < HOUR_1_AGO) {
            return G.context.getResources().getString(R.string.hour_1_ago);
        } else if (second < HOUR_2_AGO) {
            return G.context.getResources().getString(R.string.hour_2_ago);
        } else if (second < HOUR_3_AGO) {
            return G.context.getResources().getString(R.string.hour_3_ago);
        } else if (second < HOUR_4_AGO) {
            return G.context.getResources().getString(R.string.hour_4_ago);
        } else if (second < HOUR_5_AGO) {
            return G.context.getResources().getString(R.string.hour_5_ago);
        } else if (second < HOUR_6_AGO) {
            return G.context.getResources().getString(R.string.hour_6_ago);
        } else if (second < HOUR_7_AGO) {
            return G.context.getResources().getString(R.string.hour_7_ago);
        } else if (second < HOUR_8_AGO) {
            return G.context.getResources().getString(R.string.hour_8_ago);
        } else if (second < HOUR_9_AGO) {
            return G.context.getResources().getString(R.string.hour_9_ago);
        } else if (second < HOUR_10_AGO) {
            return G.context.getResources().getString(R.string.hour_10_ago);
        } else if (second < HOUR_11_AGO) {
            return G.context.getResources().getString(R.string.hour_11_ago);
        } else if (second < HOUR_12_AGO) {
            return G.context.getResources().getString(R.string.hour_12_ago);
        } else if (second < HOUR_13_AGO) {
            return G.context.getResources().getString(R.string.hour_13_ago);
        } else if (second < HOUR_14_AGO) {
            return G.context.getResources().getString(R.string.hour_14_ago);
        } else if (second < HOUR_15_AGO) {
            return G.context.getResources().getString(R.string.hour_15_ago);
        } else if (second < HOUR_16_AGO) {
            return G.context.getResources().getString(R.string.hour_16_ago);
        } else if (second < HOUR_17_AGO) {
            return G.context.getResources().getString(R.string.hour_17_ago);
        } else if (second < HOUR_18_AGO) {
            return G.context.getResources().getString(R.string.hour_18_ago);
        } else if (second < HOUR_19_AGO) {
            return G.context.getResources().getString(R.string.hour_19_ago);
        } else if (second < HOUR_20_AGO) {
            return G.context.getResources().getString(R.string.hour_20_ago);
        } else if (second < HOUR_21_AGO) {
            return G.context.getResources().getString(R.string.hour_21_ago);
        } else if (second < HOUR_22_AGO) {
            return G.context.getResources().getString(R.string.hour_22_ago);
        } else if (second < HOUR_23_AGO) {
            return G.context.getResources().getString(R.string.hour_23_ago);
        } else if (second < HOUR_24_AGO) {
            return G.context.getResources().getString(R.string.hour_24_ago);
        } else if (second < DAY_1_AGO) {
            return G.context.getResources().getString(R.string.day_1_ago);
        } else if (second < DAY_2_AGO) {
            return G.context.getResources().getString(R.string.day_2_ago);
        } else if (second < DAY_3_AGO) {
            return G.context.getResources().getString(R.string.day_3_ago);
        } else if (second < DAY_4_AGO) {
            return G.context.getResources().getString(R.string.day_4_ago);
        } else if (second < DAY_5_AGO) {
            return G.context.getResources().getString(R.string.day_5_ago);
        } else if (second < DAY_6_AGO) {
            return G.context.getResources().getString(R.string.day_6_ago);
        } else if (second < DAY_7_AGO) {
            return G.context.getResources().getString(R.string.day_7_ago);
        } else if (second < WEEK_1_AGO) {
            return G.context.getResources().getString(R.string.week_1_ago);
        } else if (second < WEEK_2_AGO) {
            return G.context.getResources().getString(R.string.week_2_ago);
        } else if (second < WEEK_3_AGO) {
            return G.context.getResources().getString(R.string.week_3_ago);
        } else if (second < WEEK_4_AGO) {
            return G.context.getResources().getString(R.string.week_4_ago);
        } else if (second < MONTH_1_AGO) {
            return G.context.getResources().getString(R.string.month_1_ago);
        } else if (second < MONTH_2_AGO) {
            return G.context.getResources().getString(R.string.month_2_ago);
        } else if (second < MONTH_3_AGO) {
            return G.context.getResources().getString(R.string.month_3_ago);
        } else if (second < MONTH_4_AGO) {
            return G.context.getResources().getString(R.string.month_4_ago);
        } else if (second < MONTH_5_AGO) {
            return G.context.getResources().getString(R.string.month_5_ago);
        } else if (second < MONTH_6_AGO) {
            return G.context.getResources().getString(R.string.month_6_ago);
        } else if (second < MONTH_7_AGO) {
            return G.context.getResources().getString(R.string.month_7_ago);
        } else if (second < MONTH_8_AGO) {
            return G.context.getResources().getString(R.string.month_8_ago);
        } else if (second < MONTH_9_AGO) {
            return G.context.getResources().getString(R.string.month_9_ago);
        } else if (second < MONTH_10_AGO) {
            return G.context.getResources().getString(R.string.month_10_ago);
        } else if (second < MONTH_11_AGO) {
            return G.context.getResources().getString(R.string.month_11_ago);
        } else if (second < MONTH_12_AGO) {
            return G.context.getResources().getString(R.string.month_12_ago);
        } else if (second > YEAR_1_AGO) {
            return G.context.getResources().getString(R.string.year_1_ago);
        } else {
            return "";
        }
    }
}
