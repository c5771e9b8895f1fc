package helpers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HelperCalendarTest {

    /**
     * Input is "yyyy-MM-dd HH:mm:ss". Output is year/month/day without zero padding, and the time
     * of day is ignored.
     */
    @Test
    public void serverDatesShowAsJalaliDates() {
        // New year, the last day of a leap year, the first 30-day month, and the Gregorian year's turn.
        assertEquals("1403/1/1", HelperCalendar.convertGregorianToJalaliString("2024-03-20 10:00:00"));
        // One second before the new year still falls in the old year.
        assertEquals("1402/12/29", HelperCalendar.convertGregorianToJalaliString("2024-03-19 23:59:59"));
        assertEquals("1403/12/30", HelperCalendar.convertGregorianToJalaliString("2025-03-20 08:00:00"));
        assertEquals("1403/6/31", HelperCalendar.convertGregorianToJalaliString("2024-09-21 12:00:00"));
        assertEquals("1403/7/1", HelperCalendar.convertGregorianToJalaliString("2024-09-22 00:00:00"));
        assertEquals("1403/10/12", HelperCalendar.convertGregorianToJalaliString("2025-01-01 09:30:00"));
        // and back: the last day of the second Jalali month, a day no Gregorian February has
        assertArrayEquals(new int[]{2023, 5, 20}, HelperCalendar.jTom("1402-02-30 10:00:00"));
    }
}
