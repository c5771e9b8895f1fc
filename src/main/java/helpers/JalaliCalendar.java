package helpers;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The Jalali (Persian) date of a Gregorian date; the month is 1-based (1 = Farvardin).
 */
public class JalaliCalendar {
    /**
     * Copied once in the constructor. Later changes to the GregorianCalendar are not reflected
     * here.
     */
    private final int year, month, day;

    public JalaliCalendar(GregorianCalendar gregorian) {
        // mToj takes a 1-based Gregorian month, Calendar.MONTH is 0-based
        int[] jalali = HelperCalendar.mToj(gregorian.get(Calendar.YEAR), gregorian.get(Calendar.MONTH) + 1,
                gregorian.get(Calendar.DAY_OF_MONTH));
        year = jalali[0];
        month = jalali[1];
        day = jalali[2];
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
