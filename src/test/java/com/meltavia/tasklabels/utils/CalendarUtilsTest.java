/*
 * Checks CalendarUtils stepping between months across a year end, and the 42-cell month grid it
 * builds for a chosen first weekday.
 */
package com.meltavia.tasklabels.utils;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

import com.meltavia.tasklabels.utils.CalendarUtils.DAY_TYPE;
import com.meltavia.tasklabels.utils.CalendarUtils.Day;
import com.meltavia.tasklabels.utils.CalendarUtils.MONTH_TYPE;
import com.meltavia.tasklabels.utils.CalendarUtils.Month;

/** The month grid the calendar flips through. */
public class CalendarUtilsTest {

    /**
     * Sets only the year and the month type, which is all that the calls below read in these
     * tests.
     */
    private static Month month(int year, MONTH_TYPE type) {
        Month m = new Month();
        m.mYear = year;
        m.mMonth = type;
        return m;
    }

    @Test
    public void flippingMonthsCrossesYearEnds() {
        Month next = CalendarUtils.getNextMonth(month(2026, MONTH_TYPE.Dec));
        assertEquals(2027, next.mYear);
        assertEquals(MONTH_TYPE.Jan, next.mMonth);
        Month prev = CalendarUtils.getPreMonth(month(2026, MONTH_TYPE.Mar));
        assertEquals(MONTH_TYPE.Feb, prev.mMonth);
        assertEquals(2026, prev.mYear);
    }

    @Test
    public void gridStartsOnTheChosenWeekdayAndHoldsTheMonth() {
        // 1 December 2026 is a Tuesday: a Sunday-first grid starts on Sunday 29 November.
        ArrayList<Day> days = CalendarUtils.getCalendarDays(month(2026, MONTH_TYPE.Dec), DAY_TYPE.Sun);
        // 42 cells make six rows of seven days.
        assertEquals(42, days.size());
        assertEquals(29, days.get(0).nDay);
        assertEquals(MONTH_TYPE.Nov, days.get(0).mMonth);
        // The grid runs 29 and 30 November, then 1 December at index 2.
        assertEquals(1, days.get(2).nDay);
        // Index 2 plus 30 days puts 31 December at index 32.
        assertEquals(31, days.get(32).nDay);
    }
}
