/*
 * Models months and days with a 1-based month enum and a day enum whose values match
 * java.util.Calendar's DAY_OF_WEEK constants, where Sunday is 1. getPreMonth and getNextMonth step
 * a Month across year boundaries by indexing the enum's declaration order. getCurMonthType reads
 * the current month from Calendar. getCalendarDays builds a fixed 42-cell grid that starts on a
 * chosen weekday. Calendar months are 0-based, so each conversion between Calendar and MONTH_TYPE
 * adds or subtracts one.
 */
package com.meltavia.tasklabels.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

public class CalendarUtils {

	public static class Month implements Serializable {
		public int mYear;
		public MONTH_TYPE mMonth;
	}

	public static class Day extends Month implements Serializable {
		private static final long serialVersionUID = 1L;
		public int nDay;
		
		public boolean isToday() {
		    final Calendar calendar = Calendar.getInstance();  
			int nTodayYear = calendar.get(Calendar.YEAR);
			int nTodayMonth = calendar.get(Calendar.MONTH);
			int nTodayDay = calendar.get(Calendar.DAY_OF_MONTH);
			
			// Calendar.MONTH is 0-based, so the 1-based enum value is reduced by one before
			// comparing. mMonth must be set, or this throws.
			if ((nTodayYear == this.mYear && nTodayMonth == this.mMonth.GetValues() - 1 && nTodayDay == this.nDay)) {
				return true;
			}
			
			return false;
		}
	}

	public enum MONTH_TYPE {

		Jan(1), Feb(2), Mar(3), Apr(4), May(5), Jun(6), Jul(7), Aug(8), Sep(9), Oct(10), Nov(11), Dec(12);
        int nValues;
		MONTH_TYPE(int nValues) {
            this.nValues = nValues;
    	}
		
	    public int GetValues()
	    {
	        return nValues;
	    }
	    
	    public boolean Compare(int nNum)
	    {
	        return (nValues == nNum);
	    }
	    
	    /**
	     * Linear search by number; any value outside 1..12 falls back to Jan rather than failing.
	     */
	    public static MONTH_TYPE GetObject(int nNum)
	    {
	        MONTH_TYPE[] arrEnum = MONTH_TYPE.values();
	        
	        for (int i = 0; i < arrEnum.length; i++)
	        {
	            if (arrEnum[i].Compare(nNum))
	            {
	                return arrEnum[i];
	            }
	        }
	        
	        return Jan;
	    }
	}
	
	public enum DAY_TYPE {
        /**
         * Values mirror Calendar.SUNDAY = 1 through SATURDAY = 7, so they can be compared directly
         * with DAY_OF_WEEK.
         */
        Mon(2), Tue(3), Wen(4), Thu(5), Fri(6), Sat(7), Sun(1);
        
        int nValues;
        DAY_TYPE(int nValues) {
            this.nValues = nValues;
        }
        
        public int GetValues()
        {
            return nValues;
        }
        
        public boolean Compare(int nNum)
        {
            return (nValues == nNum);
        }
        
        /**
         * Any value outside 1..7 falls back to Sun.
         */
        public static DAY_TYPE GetObject(int nNum)
        {
            DAY_TYPE[] arrEnum = DAY_TYPE.values();
            
            for (int i = 0; i < arrEnum.length; i++)
            {
                if (arrEnum[i].Compare(nNum))
                {
                    return arrEnum[i];
                }
            }
            
            return Sun;
        }
    }
	
	public static Month getPreMonth(Month curMonth) {
		Month nextMonth = new Month();
		
		int nYear = curMonth.mYear;
		MONTH_TYPE nMonthNum = curMonth.mMonth;
		
		if (nMonthNum.equals(MONTH_TYPE.Jan)) {
			nYear = curMonth.mYear - 1; 
			nMonthNum = MONTH_TYPE.Dec;
		} 
		else {
		    // values() is in declaration order, so a month's index is its value minus one, and the
		    // previous month sits at value minus two. For example, Mar (3) gives index 1, which is
		    // Feb. Jan is handled above because it would give index -1.
		    nMonthNum = MONTH_TYPE.values()[nMonthNum.GetValues() - 2];
		}
		
		nextMonth.mMonth = nMonthNum;
		nextMonth.mYear = nYear;
		
		return nextMonth;
	}
	
	public static Month getNextMonth(Month curMonth) {
		Month nextMonth = new Month();
		int nYear = curMonth.mYear;
		MONTH_TYPE nMonthNum = curMonth.mMonth;
		
		if (nMonthNum.equals(MONTH_TYPE.Dec)) {
			nYear = curMonth.mYear + 1; 
			nMonthNum = MONTH_TYPE.Jan;
		} 
		else {
		    // The next month's index equals the current value; Nov (11) gives index 11, which is
		    // Dec. Dec is handled above because index 12 is out of bounds.
		    nMonthNum = MONTH_TYPE.values()[nMonthNum.GetValues()];
		}
		
		nextMonth.mMonth = nMonthNum;
		nextMonth.mYear = nYear;
		return nextMonth;
	}
	
	public static Month getCurMonthType() {
		Month nextMonth = new Month();
		Calendar calendar = Calendar.getInstance();
		int curYear = calendar.get(Calendar.YEAR);
		// Converts Calendar's 0-based month to the enum's 1-based numbering.
		int curMonth = calendar.get(Calendar.MONTH) + 1;
		
		nextMonth.mYear = curYear;
		MONTH_TYPE mType = MONTH_TYPE.GetObject(curMonth);
		nextMonth.mMonth = mType;
		
		return nextMonth;
	}
	
    public static ArrayList<Day> getCalendarDays(Month objDate, DAY_TYPE beginDay) {
        ArrayList<Day> objCalendarList = new ArrayList<Day>();
        int nMonth = objDate.mMonth.GetValues();
        int nYear = objDate.mYear;
        final Calendar calendar = Calendar.getInstance();

        // Process the beginning of month must start with whichday
        calendar.set(Calendar.YEAR, nYear);
        calendar.set(Calendar.MONTH, nMonth - 1);
        calendar.set(Calendar.DATE, 1);
        int nDay = calendar.get(Calendar.DAY_OF_WEEK);
        int nBeginDay = beginDay.GetValues();
        // Counts the days from beginDay back to the weekday of the 1st, wrapped into 0..6. For
        // example, a month starting on Wednesday (4) with Mon (2) gives 2, so the grid opens on
        // the Monday two days earlier. With Sat (7) it gives -3 + 7 = 4.
        int nInt = (nDay - nBeginDay);
        if (nInt < 0) {
            nInt = nInt + 7;
        }
        // Judge The prev month
        nDay = -nInt;

        calendar.add(Calendar.DATE, nDay);
        // Six weeks of 42 cells always cover the month, since at most 6 leading days plus 31 days
        // is 37. Leading and trailing cells spill into the neighbouring months.
        for (int i = 0; i < 6 * 7; ++i) {
            Day obj = new Day();
            obj.mYear = calendar.get(Calendar.YEAR);

            obj.mMonth = MONTH_TYPE.GetObject(((calendar.get(Calendar.MONTH) + 1)));
            obj.nDay = calendar.get(Calendar.DATE);
            // Advancing after each read lets Calendar roll the month and year over at month ends.
            calendar.add(Calendar.DATE, 1);
            objCalendarList.add(obj);
        }

        return objCalendarList;
    }
}
