/*
 * Supplies static helpers for date and time formatting with GMT and local shifts, recurring
 * due-date stepping, XML-fragment and entity text handling, alert dialogs, length-capping text
 * watchers, and package or device lookups. Recurrences run on "yyyy-MM-dd" strings through
 * getNextDueDay, which takes one step per call and is looped by getdate until the result is after
 * today. They also run on epoch milliseconds through getNextDueDay2, which loops until the time is
 * no longer before now. In both, the MSW and MDW flags go through getNextWeekandMonth. The alert
 * dialogs and the 512-character watcher share the static Constants.ISSHOWALERT flag, while the
 * stopwatch and the daily checks keep their state in other static Constants fields.
 */
package com.minetia.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import com.minetia.tasklabels.R;
import com.minetia.tasklabels.utils.LUtil;
import com.meltavia.tasklabels.utils.Utils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Properties;
import java.util.SimpleTimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils_DEL {
	
	/**
	 * Reflective handle for Activity.overridePendingTransition(int, int), filled once by the
	 * static block below; it stays null when the lookup fails, and the wrapper then does nothing.
	 */
	private static Method overridePendingTransition;
	static {
	      try {
	          overridePendingTransition = Activity.class.getMethod("overridePendingTransition", new Class[] { int.class, int.class });
	      } catch (NoSuchMethodException e) {
	          Log.e("Utils.Activity.class.getMethod overridePendingTransition", "the android version don't support overridePendingTransition method");
	          overridePendingTransition = null;
	      } 
	  }

	/**
	 * Passes the enter and exit animation resources to the activity through the cached handle; any
	 * exception from invoke is logged with its message and swallowed, so callers never see a
	 * failure.
	 */
	public static void overridePendingTransition(Activity activity, int enter, int exit) {
			if (overridePendingTransition != null) {
				try {
					overridePendingTransition.invoke(activity, enter, exit);
				} catch (Exception e) {
					Log.e("Utils.overridePendingTransition", e.getMessage());
				}
			}
	}

    /**
     * Reports whether the screen layout size is at least XLARGE by calling isLayoutSizeAtLeast
     * reflectively on the Configuration; LARGE screens, API levels below 11 and any reflection
     * failure all report false.
     */
    public static boolean isTabletDevice(Context c) {
        if (Build.VERSION.SDK_INT >= 11) { // only 11 and newer
            Configuration con = c.getResources().getConfiguration();
            try {
                Method mIsLayoutSizeAtLeast = con.getClass().getMethod("isLayoutSizeAtLeast", int.class);
                Boolean r = (Boolean) mIsLayoutSizeAtLeast.invoke(con, Configuration.SCREENLAYOUT_SIZE_XLARGE);
                return r;
            } catch (Exception x) {
                x.printStackTrace();
                return false;
            }
        }
        return false;
    }
   
	/**
	 * Left-pads with '0' to exactly 13 characters: the loop seeds one zero and adds 13-length-1
	 * more, so a 10-character input gets "000" in front. Inputs of 13 or more characters come back
	 * unchanged, and an empty string becomes 13 zeros.
	 */
	public static String addZoreForDueTime(String duetime){

		int length =duetime.length();
		if (length<13) {
			String zore = "0";
			for (int i=0;i<13-length-1;i++) {
				zore =zore+"0";
			}
			duetime=zore+duetime;
		}

		return duetime;
	}
	/**
	 * Strips leading zeros by finding the first non-'0' among the first 13 characters, so
	 * "0000123456789" gives "123456789". When all 13 scanned characters are '0', no substring is
	 * taken and the input is returned as is. The input must be non-empty, and must be at least 13
	 * long unless a non-zero character appears sooner, or charAt throws.
	 */
	public static String delZoreForDueTime(String duetime){

		if (duetime.charAt(0)=='0') {
			for (int i=0;i<13;i++) {
				if (duetime.charAt(i)=='0') {
					continue;
				}else{
					duetime=duetime.substring(i);
					break;
				}
			}
		}

		return duetime;
	}
	/**
	 * Returns the MD5 digest of the string's UTF-8 bytes as 32 lowercase hex digits, or null if
	 * the digest or the encoding is unavailable.
	 */
	public static String HashByMD(String inputStr){   
		String value = null;
		try {
			MessageDigest m = MessageDigest.getInstance("MD5");
			// Feeds all the UTF-8 bytes of the string.
			m.update(inputStr.getBytes("UTF-8"));
			// Signum 1 makes the 16 digest bytes read as a non-negative number, so a first byte of
			// 0x80 or higher does not produce a minus sign.
			BigInteger i = new BigInteger(1,m.digest());
		
			// %032X zero-pads to 32 digits and keeps leading zero bytes that BigInteger would
			// otherwise drop; a digest starting with 0x0F prints "0f..." rather than "f...".
			value = String.format("%1$032X", i).toLowerCase();
			
		}catch (Exception e) {
			Log.e("Util", "No such MD5 argothrim");
		}
		return value ;
	}
	
	/**
	 * Returns the current instant as "yyyy-MM-dd HH:mm:ss" in GMT; getYear, getMonth and getDay
	 * cut their fields out of this string at fixed positions.
	 */
	public static String getNow() {
		// create a GMT Calendar   
		Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "GMT")); 
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LUtil.setLocale()); 
		// The formatter's calendar carries the GMT zone, so format renders the instant at GMT
		// rather than in the device zone.
		formatter.setCalendar(cal);
		String GMTDate = formatter.format(cal.getTime());  
		return GMTDate;

	}
	
	// Formats the time "before" days ago, shifted back by the raw offset of the default time zone
	public static String getGregorianTimeBefore(int before) {
		long mTime = System.currentTimeMillis();
		// getRawOffset excludes daylight saving, so subtracting it and formatting in the default
		// zone prints GMT wall-clock time, plus the DST amount while DST is in effect.
		int offset = Calendar.getInstance().getTimeZone().getRawOffset();

		Calendar c = Calendar.getInstance();
		c.setTime(new Date(mTime - offset));
		SimpleDateFormat simp  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LUtil.setLocale());
		// Setting DATE below 1 is normalized by the lenient Calendar into the previous month: on
		// the 3rd with before = 5, the date becomes -2, which lands on the 28th when the previous
		// month has 30 days.
		c.set(Calendar.DATE, c.get(Calendar.DATE) - before);
		String bTime = simp.format(c.getTime());
		
		return bTime;
	}

	/**
	 * Returns the current GMT calendar date as "yyyy-MM-dd", built like getNow but with the
	 * default locale.
	 */
	public static String getNowDate() {
		// create a GMT Calendar   
		Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "GMT")); 
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd"); 
		formatter.setCalendar(cal);
		String GMTDate = formatter.format(cal.getTime());  
		return GMTDate;
	}
    
	public static String getNowDateLocal() {
		// create a Calendar at the current local offset
		int offset = Calendar.getInstance().getTimeZone().getOffset(System.currentTimeMillis());  
		// The offset includes any daylight saving in effect now.
		Calendar cal = Calendar.getInstance(new SimpleTimeZone(offset, "GMT")); 
		// The SimpleTimeZone carries the zone's full current offset, so this prints the local
		// date; near midnight it can differ from getNowDate by one day.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd"); 
		formatter.setCalendar(cal);
		String GMTDate = formatter.format(cal.getTime());  
		return GMTDate;
	}
	
	/**
	 * Works like getNowDateLocal() but takes a caller pattern; null selects "yyyy-MM-dd HH:mm".
	 */
	public static String getNowDateLocal(String formaterStr) {
		// create a Calendar at the current local offset
		if(formaterStr==null){
			formaterStr="yyyy-MM-dd HH:mm";
		}
		int offset = Calendar.getInstance().getTimeZone().getOffset(System.currentTimeMillis());  
		Calendar cal = Calendar.getInstance(new SimpleTimeZone(offset, "GMT")); 
		// An invalid pattern makes the SimpleDateFormat constructor throw
		// IllegalArgumentException, which is not caught here.
		SimpleDateFormat formatter = new SimpleDateFormat(formaterStr); 
		formatter.setCalendar(cal);
		String GMTDate = formatter.format(cal.getTime());  
		return GMTDate;
	}
    
	/**
	 * A Date holds only an instant, so the result is that instant's GMT wall-clock time; no
	 * conversion from a local zone takes place.
	 */
	public static String LocalToGMTString(Date localDate) {
		Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "GMT")); 
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		formatter.setCalendar(cal);
		
		String GMTDate = formatter.format(localDate);  
		return GMTDate;
	}
	
	/*
	 * 	getTime();        : Returns the number of milliseconds since January 1, 1970, 00:00:00 GMT represented by this Date object.
	 * 	GregorianCalendar : GregorianCalendar is a concrete subclass of Calendar and provides the standard calendar system used by most of the world.
	 * 	getTimeInMillis   : Returns this Calendar's time value in milliseconds.
	 * 	SimpleDateFormat  : A concrete class for formatting and parsing dates in a locale-sensitive manner. 
	 * 	get(Calendar.ZONE_OFFSET); : Indicates the raw offset from GMT in milliseconds.
	*/
	public static String GMTToLocalString(Date GMTDate) {
		
		// Shifts the instant forward by the default zone's offset at that moment, then formats at
		// GMT, which prints the default zone's wall-clock time.
		long GMTMiliseconds = GMTDate.getTime();
		GregorianCalendar cal = new GregorianCalendar(); 
		
		cal.setTimeInMillis(GMTMiliseconds); 
		// ZONE_OFFSET plus DST_OFFSET is the full offset for this instant, so summer and winter
		// instants each get their own value; in a +8 h zone with no DST, 07:30 GMT prints as
		// 15:30.
		Date localTime = new Date(cal.get(cal.ZONE_OFFSET) 
				+ cal.get(cal.DST_OFFSET) 
				+ GMTMiliseconds);
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LUtil.setLocale()); //eg) 2011-08-13 15:30:00
		// Formatting at GMT stops the offset from being applied a second time.
		formatter.setTimeZone(new SimpleTimeZone(0, "GMT"));
		String localStr = formatter.format(localTime);
		
		return localStr;

	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" with a ParsePosition, so a failure returns null instead of
	 * throwing; any text after a complete match is ignored.
	 */
	public static Date StringToDate(String dateString) {    	
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LUtil.setLocale());
		Date date = formatter.parse(dateString, new ParsePosition(0));

		return date;
	}
    
	// Milliseconds of a "yyyy-MM-dd HH:mm:ss" date string, as a string
	public static String timeLongStr(String date){
		// An unparseable date makes StringToDate return null, and getTime then throws
		// NullPointerException.
		return String.valueOf(StringToDate(date).getTime());
	}
	
	/**
	 * Parses with the given pattern, where null selects "yyyy-MM-dd HH:mm:ss"; any exception,
	 * including ParseException or a bad pattern, is printed and turned into a null result.
	 */
	public static Date StringToDate(String dateString, String format) {
		Date date;
		
		try {
			if(format==null){
				format="yyyy-MM-dd HH:mm:ss";
			}
			SimpleDateFormat formatter = new SimpleDateFormat(format, LUtil.setLocale());
			// Parsing is lenient, so out-of-range fields roll over: day 31 of a 30-day month
			// parses as the 1st of the next month. isValidDate is the strict check.
			date = formatter.parse(dateString);
		}catch (Exception e) {     			
			e.printStackTrace();
			date = null;
		}
        
		return date;
	}
	
	// Adds "secs" milliseconds to now, shifts back by the raw zone offset and formats the result
	public static String getTimeSinceNow(int secs){
		long now = System.currentTimeMillis();
		long offset = now+secs;

		GregorianCalendar cal = new GregorianCalendar();
		int gmtOff = cal.getTimeZone().getRawOffset();
		cal.setTimeInMillis(offset-gmtOff);

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LUtil.setLocale());
		// getTimeInMillis is boxed to a Long, which format accepts; the default-zone formatter
		// then prints the GMT wall-clock time of now plus secs milliseconds (raw offset only), so
		// secs = 60000 gives one minute ahead.
		String localStr=formatter.format(cal.getTimeInMillis());

		return localStr;
	}
	
	/**
	 * Parses a "yyyy-MM-dd" string as local midnight of that day and returns its epoch
	 * milliseconds; an unparseable string yields a null Date and a NullPointerException at
	 * getTime.
	 */
	public static long shortDateToLong(String date){
		long now = System.currentTimeMillis();
		String str = date+" 00:00:00";
		Date date_local=StringToDate(str, null);
		long alertTime=date_local.getTime();
		return alertTime;		
	}
	
    // Read XML tag between specific tags
	// ex) <name>value</name> => value
	public static String getContentBetweenXMLTag(String content, String startTag, String endTag) {
		
		String value = "";
		// Both searches run from index 0, so the first occurrence of each tag is used:
		// "<a>1</a><a>2</a>" gives "1". If endTag starts before startTag ends, substring throws
		// StringIndexOutOfBoundsException.
		int start = content.indexOf(startTag);
		int end = content.indexOf(endTag);
		
		if (start != -1 && end != -1) {
			int s_start = start + startTag.length();
			value = content.substring(s_start, end);
		}
		return value;
	}
	
	// Remove specific tags and the content between them
	// ex) tag start/end = <name>/</name>
	// ex) before : zz<name>value</name>yy 
	// ex) return : zzyy
	public static String removeContentBetweenXMLTag(String content, String startTag, String endTag) {
		// When either tag is missing the original content is returned.
		String value = content;
		int start = content.indexOf(startTag);
		int end = content.indexOf(endTag);
		if (start != -1 && end != -1) {
			// Only the first start tag and the first end tag are used, so "x<a>1</a>y<a>2</a>"
			// becomes "xy<a>2</a>".
			String pre = content.substring(0, start);
			String post = content.substring(end + endTag.length());
			value = pre + post;
		}
		return value;
	}
	
	//eg) showAlert(this, "Error", "Something went wrong.");
	public static void showAlert(Context context, String title, String message) {

		// ISSHOWALERT is cleared when the dialog is dismissed; setEditTextFilter reads it so a second
		// dialog is not stacked.
		Constants.ISSHOWALERT=true;
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				Constants.ISSHOWALERT=false;
			}
		});
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);    	 
		// The OK label comes from the app's string resources. Tapping it clears the flag and
		// cancels the dialog; cancel also dismisses the dialog, so the dismiss listener clears the
		// flag again.
		alertDialog.setButton(context.getResources().getString(R.string.pub_btn_nor_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Constants.ISSHOWALERT=false;
				dialog.cancel();
			}
		});
			
		alertDialog.show();	
	} 
	
	/**
	 * Shows the same dialog as showAlert and drives the same Constants.ISSHOWALERT flag, so while
	 * either dialog is up, setEditTextFilter raises no further alert.
	 */
	public static void showLabelAlert(Context context, String title, String message) {
		Constants.ISSHOWALERT=true;
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				Constants.ISSHOWALERT=false;
			}
		});
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);    	 
		alertDialog.setButton(context.getResources().getString(R.string.pub_btn_nor_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Constants.ISSHOWALERT=false;
				dialog.cancel();
			}
		});
			
		alertDialog.show();	
	} 

	/**
	 * Encodes a boolean as "1" for true and "0" for false.
	 */
	public static String booleanToString(boolean b) {
		return (b ? "1" : "0");
	}
	
	public static String doubleToString(double d){
		return String.valueOf(d);
		
	}
	
    public static String getYear() {
    	// Takes the year digits of the GMT timestamp, so around the new year the result can differ
    	// from the local year.
    	String y = getNow().substring(0,4);
    	return y;
    }
    
    public static String getMonth() {
    	
    	// Takes the month of the GMT timestamp without a leading zero: "08" becomes "8" and "12"
    	// stays "12".
    	String m = getNow().substring(5,7);
    	if (m.charAt(0) == '0') {
    		m = m.substring(1);
    	}
    	return m;
    }
    
    public static String getDay() {
    	
    	// Takes the day of the GMT timestamp, trimmed the same way, so "05" becomes "5".
    	String d = getNow().substring(8,10);
    	if (d.charAt(0) == '0') {
    		d = d.substring(1);
    	}
    	return d;
    }
    
    public static String getMonthFirstDay() {
    	// Uses the default zone and the current month; only the day field changes, and the
    	// date-only pattern drops the time of day.
    	Calendar calendar = Calendar.getInstance();
    	calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
    	return dateFormat("yyyy-MM-dd", calendar.getTime());
    }
    
    public static String getMonthLastDay() {
    	Calendar calendar = Calendar.getInstance();    	
    	// getActualMaximum gives the length of the current month, from 28 to 31.
    	calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));    			

    	return dateFormat("yyyy-MM-dd", calendar.getTime());
    }
        
	public static String dateFormat(String format, Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat(format, LUtil.setLocale());
		return formatter.format(date);
	}
	
	/**
	 * Adds amount units of the Calendar field to date in the default zone and returns only the
	 * resulting day; adding to DAY_OF_WEEK moves by whole days, the same as DATE.
	 */
	public static String getAmountDate(Date date, int field, int amount){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", LUtil.setLocale());
		Calendar calendar = Calendar.getInstance(); 
		calendar.setTime(date);
		calendar.add(field, amount);		//e.g. field: Calendar.MONTH      amount: int 2
		
		return df.format(calendar.getTime());
	}
	/**
	 * Pads a single-character string with a leading zero, so "7" becomes "07"; empty or longer
	 * strings come back unchanged.
	 */
	public static String addZero(String str) {
		return  (str.length() == 1)?"0"+str:str;
	}
	
	// Check whether the input string is valid or not
	// Return boolean, If it can be parse in the given format then true
	public static boolean isValidDate(String date, String format) {
		
		SimpleDateFormat formater = new SimpleDateFormat(format, LUtil.setLocale());
		// Non-lenient parsing rejects rolled-over fields such as day 30 in month 02, but
		// parse(String) still accepts trailing text after a valid prefix.
		formater.setLenient(false);
		
		try {
			formater.parse(date);
		}catch(Exception e) {
			return false;
		}
		return true;
	}
	/**
	 * Static counter shared by every caller; resetCount sets it back to zero.
	 */
	static int count =0;
	public static void resetCount(){
		count=0;
	}

	/**
	 * Returns the next occurrence after thisDueday, one step only, as "yyyy-MM-dd"; thisDueday
	 * must use that layout because year, month and day are cut out at fixed offsets. The flag
	 * picks the step: Y adds a year, M a month, MSW and MDW move to the same weekday position next
	 * month, ETW adds 14 days, WD moves to the next weekday, W adds 7 days and D adds 1 day. Any
	 * other flag returns "".
	 */
	public static String getNextDueDay(String thisDueday,String flag){
		String nowDateStr=dateFormat("yyyy-MM-dd", new Date());
		String nextDueDay="";
		String yearNow=thisDueday.substring(0, 4);
		String monthNow=thisDueday.substring(5, 7);		
		String dayNow=thisDueday.substring(8, 10);
		
		if(flag.equals("Y")){
			int nextYear=Integer.valueOf(yearNow)+1;
			// Keeps "-MM-dd" and bumps the year; a Feb 29 source day fails the strict check, so
			// three more years are added and it lands four years on.
			nextDueDay=String.valueOf(nextYear)+thisDueday.substring(4,thisDueday.length());
			if (!isValidDate(nextDueDay,"yyyy-MM-dd")) {
				nextYear=nextYear+3;
				nextDueDay=String.valueOf(nextYear)+thisDueday.substring(4,thisDueday.length());
			}			
		}else if(flag.equals("M")){
			
			int month=Integer.valueOf(monthNow);
			int year=Integer.valueOf(yearNow);
			
			// December wraps to January of the next year.
			if (month==12) {
				month=1;
				year=year+1;
			}else{
				month=month+1;
			}
			nextDueDay=String.valueOf(year)+"-"+addZero(String.valueOf(month))+"-"+dayNow;
			// When the day does not exist in the new month, such as day 31 after January, the
			// month advances once more, giving March 31. Each month that can fail is followed by a
			// 31-day month, so one retry always yields a valid date and never passes 12.
			if (!isValidDate(nextDueDay,"yyyy-MM-dd")) {
				month=month+1;
				nextDueDay=String.valueOf(year)+"-"+addZero(String.valueOf(month))+"-"+dayNow;
			}
				
		}
		
		else if(flag.equals("MSW")){
			Log.i("Utils", "MSW------>getNextDueDay:"+yearNow+"-"+monthNow +"-"+dayNow);  	 
			Calendar resultDate =  Calendar.getInstance();
			// The Calendar starts from now, so set keeps the current time of day, and MONTH is
			// zero-based, hence the -1. This branch and the MDW branch both pass the date to
			// getNextWeekandMonth and format the result with Locale.US.
			resultDate.set(Integer.valueOf(yearNow),Integer.valueOf(monthNow)-1,Integer.valueOf(dayNow));
			resultDate=getNextWeekandMonth(resultDate);
			DateFormat fDateFormat=new SimpleDateFormat("yyyy-MM-dd",Locale.US);
			nextDueDay = fDateFormat.format(resultDate.getTimeInMillis());
	}
	else if(flag.equals("MDW")){
		
		Log.i("Utils", "MDW------>getNextDueDay:"+yearNow+"-"+monthNow +"-"+dayNow);  	 
		Calendar resultDate =  Calendar.getInstance();
		resultDate.set(Integer.valueOf(yearNow),Integer.valueOf(monthNow)-1,Integer.valueOf(dayNow));
		resultDate=getNextWeekandMonth(resultDate);
		DateFormat fDateFormat=new SimpleDateFormat("yyyy-MM-dd",Locale.US);
		nextDueDay = fDateFormat.format(resultDate.getTimeInMillis());
}
			
		else if(flag.equals("ETW")){
			Date temp=StringToDate(thisDueday, "yyyy-MM-dd");
			// Adding 14 to DAY_OF_WEEK advances two weeks, as adding to DATE would.
			nextDueDay=getAmountDate(temp, Calendar.DAY_OF_WEEK, 14);
			
		}else if(flag.equals("WD")){
			Date temp=StringToDate(thisDueday, "yyyy-MM-dd");
			 Calendar c = Calendar.getInstance();
		     c.setTimeInMillis(temp.getTime());
			// Friday and Saturday jump to the following Monday (+3 and +2); every other day moves
			// one day ahead, so Sunday gives Monday.
			int day = c.get(Calendar.DAY_OF_WEEK);  
			if (day == Calendar.FRIDAY) {  
				nextDueDay=getAmountDate(temp, Calendar.DAY_OF_WEEK, 3);   
			} else if (day == Calendar.SATURDAY) {  
				nextDueDay=getAmountDate(temp, Calendar.DAY_OF_WEEK, 2);
			} else  
				nextDueDay=getAmountDate(temp, Calendar.DAY_OF_WEEK, 1); 
			
		}else if(flag.equals("W")){
			Date temp=StringToDate(thisDueday, "yyyy-MM-dd");
			nextDueDay=getAmountDate(temp, Calendar.DAY_OF_WEEK, 7);
			
		}else if(flag.equals("D")){
			Date temp=StringToDate(thisDueday, "yyyy-MM-dd");
			nextDueDay=getAmountDate(temp, Calendar.DAY_OF_WEEK, 1);
			
			
		}

		return nextDueDay;
		
	}

	 /**
	  * Moves resultDate to the last day of its month, then to the requested weekday within that
	  * week; when the last day's DAY_OF_WEEK number is below current, it steps back 7 days. With a
	  * Sunday-first week, a last day on Tuesday (3) and Friday (6) requested, that week's Friday
	  * falls after the month ends, so the Friday before is used.
	  */
	 private static void getLastWeek(int weekday, int current ,Calendar resultDate, DateFormat fDateFormat) {
	  resultDate.set(Calendar.DAY_OF_MONTH, resultDate.getActualMaximum(Calendar.DAY_OF_MONTH));
	  int last = resultDate.get(Calendar.DAY_OF_WEEK);
	  if (last < current) {
	   // last = 7 : selectWeek = 6, need to back 1 week.
	   resultDate.set(Calendar.DAY_OF_WEEK, weekday);
	   resultDate.add(Calendar.DAY_OF_WEEK , -7);
	  } else {
	   resultDate.set(Calendar.DAY_OF_WEEK, weekday);
	  }
	 }

	/**
	 * Steps thisDueday forward with getNextDueDay until the result is after today, so at least one
	 * step is always taken. For a daily task due yesterday, the first step gives today, which
	 * compares as 0 and steps again, ending at tomorrow.
	 */
	public static String getdate(String thisDueday,String flag){
	
		String nowDate=dateFormat("yyyy-MM-dd", new Date());		
		String temp=getNextDueDay(thisDueday, flag);		
		// dateStringCompare(temp, nowDate) is -1 only when temp is later than nowDate.
		while (dateStringCompare(temp, nowDate)!=-1) {
			temp=getNextDueDay(temp, flag);
		}
		return temp;
		
	}

	/**
	 * Millisecond counterpart of getNextDueDay: each flag repeats its step through
	 * Utils.getNewDueTime until dueTime is no longer before now. A due time already at or after
	 * now comes back as it was, except that WD can still move it off a weekend. Unknown flags
	 * return dueTime unchanged, and null arguments throw when unboxed.
	 */
	public static Date getNextDueDay2(Long dueTime, String flag, Long now) {
		if (flag.equals("D")) {
			while (dueTime<now) {
				dueTime = Utils.getNewDueTime(Calendar.DATE, dueTime, 1);
			}
		}else if (flag.equals("WD")) {
			while (dueTime<now) {
				dueTime = Utils.getNewDueTime(Calendar.DATE, dueTime, 1);
			}
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(dueTime);
			int day = c.get(Calendar.DAY_OF_WEEK);
			// After catching up day by day, a Sunday moves to Monday (+1) and a Saturday moves to
			// Monday (+2).
			if (day == Calendar.SUNDAY) {
				dueTime = Utils.getNewDueTime(Calendar.DATE, dueTime, 1);
			} else if (day == Calendar.SATURDAY) {
				dueTime = Utils.getNewDueTime(Calendar.DATE, dueTime, 2);
			}
		}else if (flag.equals("W")) {
			while (dueTime<now) {
				dueTime = Utils.getNewDueTime(Calendar.DATE, dueTime, 7);
			}
		}else if (flag.equals("ETW")) {
			while (dueTime<now) {
				dueTime = Utils.getNewDueTime(Calendar.DATE, dueTime, 14);
			}
		}else if(flag.equals("M")){
			while (dueTime<now) {
				dueTime = Utils.getNewDueTime(Calendar.MONTH, dueTime, 1);
			}
		}else if(flag.equals("MSW")){
			Calendar calendar = null;
			// Each pass builds a fresh Calendar from the latest dueTime. getNextWeekandMonth
			// builds its result on the current clock, so the returned time of day is now's, not
			// dueTime's.
			while (dueTime<now) {
				calendar = Calendar.getInstance();
				calendar.setTime(new Date(dueTime));
				calendar = getNextWeekandMonth(calendar);
				dueTime=calendar.getTimeInMillis();
			}
		}else if(flag.equals("MDW")){
			Calendar calendar = null;
			while (dueTime<now) {
				Log.i("Utils", "dueTime:"+dueTime.toString());    	 
				calendar = Calendar.getInstance();
				calendar.setTime(new Date(dueTime));
				calendar = getNextWeekandMonth(calendar);
				dueTime=calendar.getTimeInMillis();
			}
		}else if(flag.equals("Y")){
			while (dueTime<now) {
				dueTime = Utils.getNewDueTime(Calendar.YEAR, dueTime, 1);
			}
		}
		
		Date nextDueDay= new Date(dueTime);
		

		return nextDueDay;
	}
	
	public static String getNextDateString(Date d){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", LUtil.setLocale());
		return format.format(d);
	}
	/**
	 * Finds the date in the following month with the same position for the same weekday, reading
	 * DAY_OF_WEEK_IN_MONTH from curCalendar (1 for days 1-7, 2 for 8-14, and so on). Positions 1-3
	 * map to the same numbered weekday next month. A fourth weekday maps to the fourth next month,
	 * unless it is also the last such weekday in its month; then, like a fifth, it maps to next
	 * month's last one.
	 */
	public static Calendar getNextWeekandMonth(Calendar curCalendar){

	    int curWeekNum =curCalendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);
	    // These println calls only trace values to standard output, and so do the showDetail
	    // calls.
	    System.out.println("curWeekNum :"+curWeekNum);

	    int curYear =curCalendar.get(Calendar.YEAR);
	    System.out.println("curYear :"+curYear);

	    int curMonth =curCalendar.get(Calendar.MONTH);
	    System.out.println("curMonth :"+curMonth);

	    int curDay =curCalendar.get(Calendar.DATE);
	    System.out.println("curDay :"+curDay);
	    
	    int curHourOfDay =curCalendar.get(Calendar.HOUR_OF_DAY);
	    System.out.println("curHourOfDay :"+curHourOfDay);
	    
	    int curMinute =curCalendar.get(Calendar.MINUTE);
	    System.out.println("curMinute :"+curMinute);


	    int curSecond =curCalendar.get(Calendar.SECOND);
	    System.out.println("curDay :"+curDay);


	    int curWeekMark =curCalendar.get(Calendar.DAY_OF_WEEK);

	    showDetail(curCalendar,curWeekNum ,curWeekMark);
	    Calendar cal1 = Calendar.getInstance();
	    Calendar cal2 = Calendar.getInstance();

	    // The 2nd Tuesday maps to next month's 2nd Tuesday. For December, curMonth+1 is 12, which
	    // the lenient Calendar rolls into January of the next year. Setting DAY_OF_WEEK and
	    // DAY_OF_WEEK_IN_MONTH after the date makes the Calendar resolve from month, weekday and
	    // position rather than from the day number.
	    if(curWeekNum<4){
		   System.out.println("curWeekNum < 4");

	    	cal2.set(curYear,(curMonth+1),curDay);
		    cal2.set(Calendar.DAY_OF_WEEK, curWeekMark);
		    cal2.set(Calendar.DAY_OF_WEEK_IN_MONTH, curWeekNum);

		    int num2 =cal2.get(Calendar.DAY_OF_WEEK_IN_MONTH);
		    int weekMark2 =cal2.get(Calendar.DAY_OF_WEEK);
		    showDetail(cal2,num2 ,weekMark2);
	    }else if(curWeekNum==4){
		    System.out.println("curWeekNum == 4");
		    
		    cal1.set(curYear,curMonth,curDay,curHourOfDay,curMinute,curSecond);
		    // Adding one week to a copy of the date tests whether a fifth same weekday exists:
		    // DAY_OF_WEEK_IN_MONTH becomes 5 when it does and 1 when the week crosses into the
		    // next month, never 4.
		    cal1.add(Calendar.WEEK_OF_MONTH, 1); 		  
		    int num3 =cal1.get(Calendar.DAY_OF_WEEK_IN_MONTH);
		    int weekMark3 =cal1.get(Calendar.DAY_OF_WEEK);
		    showDetail(cal1,num3 ,weekMark3);
	    	if(num3>curWeekNum){
			    System.out.println(num3+" >curWeekNum:"+curWeekNum);

	    		cal2.set(curYear,(curMonth+1),curDay);
			    cal2.set(Calendar.DAY_OF_WEEK, curWeekMark);
			    cal2.set(Calendar.DAY_OF_WEEK_IN_MONTH, curWeekNum);

			    int num2 =cal2.get(Calendar.DAY_OF_WEEK_IN_MONTH);
			    int weekMark2 =cal2.get(Calendar.DAY_OF_WEEK);
			    showDetail(cal2,num2 ,weekMark2);
	    	}else if(num3<curWeekNum){
			    System.out.println(num3+" <curWeekNum:"+curWeekNum);
	    		cal2.set(curYear,(curMonth+1),curDay);
			    // Takes next month's last day, then the wanted weekday in that week, stepping back
			    // 7 days when that would pass the month's end, the same search as getLastWeek.
			    cal2.set(Calendar.DAY_OF_MONTH, cal2.getActualMaximum(Calendar.DAY_OF_MONTH));
			    int last = cal2.get(Calendar.DAY_OF_WEEK);
			    if (last < curWeekMark) {
			     // last = 7 : selectWeek = 6, need to back 1 week.
			     cal2.set(Calendar.DAY_OF_WEEK, curWeekMark);
			     cal2.add(Calendar.DATE , -7);
			    } else {
			     cal2.set(Calendar.DAY_OF_WEEK, curWeekMark);
			    }
			    int num2 =cal2.get(Calendar.DAY_OF_WEEK_IN_MONTH);
				    int weekMark2 =cal2.get(Calendar.DAY_OF_WEEK);
				    showDetail(cal2,num2 ,weekMark2);
	    	}
	    }else if(curWeekNum>4){
		    System.out.println("curWeekNum > 4");

	    	// A fifth weekday always maps to next month's last such weekday. It starts from day 1
	    	// so that a curDay of 29-31 cannot roll past a shorter next month.
	    	cal2.set(curYear,(curMonth+1),1);
	    	cal2.set(Calendar.DAY_OF_MONTH, cal2.getActualMaximum(Calendar.DAY_OF_MONTH));
		    int last = cal2.get(Calendar.DAY_OF_WEEK);
		    if (last < curWeekMark) {
		     // last = 7 : selectWeek = 6, need to back 1 week.
		     cal2.set(Calendar.DAY_OF_WEEK, curWeekMark);
		     cal2.add(Calendar.DATE , -7);
		    } else {
		     cal2.set(Calendar.DAY_OF_WEEK, curWeekMark);
		    }
	    	
		    int num2 =cal2.get(Calendar.DAY_OF_WEEK_IN_MONTH);
			int weekMark2 =cal1.get(Calendar.DAY_OF_WEEK);
			showDetail(cal1,num2 ,weekMark2);
	    	
	    	
	    }
	    // cal1 serves only as the probe for the fourth-weekday test; cal2 is the result in every
	    // branch, and only its year, month and day were set, so it keeps the current time of day.
	    return cal2;
	}

	/**
	 * Returns true when the same weekday one week later falls in the next month, meaning cal holds
	 * the last such weekday of its month, whatever its position. cal itself is advanced by one
	 * week, so callers that need the original date must pass a copy.
	 */
	public static boolean isfourthWeekLast(Calendar cal){

	    System.out.println("curWeekNum == 4");
	    
	    int curWeekNum =cal.get(Calendar.DAY_OF_WEEK_IN_MONTH);

	    int curYear =cal.get(Calendar.YEAR);
	    System.out.println("curYear :"+curYear);

	    int curMonth =cal.get(Calendar.MONTH);
	    System.out.println("curMonth :"+curMonth);

	    int curDay =cal.get(Calendar.DATE);
	    System.out.println("curDay :"+curDay);
	    
	    int curHourOfDay =cal.get(Calendar.HOUR_OF_DAY);
	    System.out.println("curHourOfDay :"+curHourOfDay);
	    
	    int curMinute =cal.get(Calendar.MINUTE);
	    System.out.println("curMinute :"+curMinute);


	    int curSecond =cal.get(Calendar.SECOND);
	    System.out.println("curSecond :"+curSecond);

	    int curWeekMark =cal.get(Calendar.DAY_OF_WEEK);
	    cal.add(Calendar.WEEK_OF_MONTH, 1); 		  
	    int num3 =cal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
	    int weekMark3 =cal.get(Calendar.DAY_OF_WEEK);
	    Calendar nextCal = Calendar.getInstance();
	    boolean isfourthWeekLast=false;

    	if(num3>curWeekNum){
    		isfourthWeekLast= false;
    	}else{
    		isfourthWeekLast= true;
    	}
    	return isfourthWeekLast;
	}
	/**
	 * Writes the position, the weekday label from week() and the calendar's instant, formatted in
	 * the default zone, to standard output.
	 */
	public static void showDetail(Calendar   calendar ,int num,int weekMark){
		System.out.println("第"+num+"礼拜"+week(weekMark));
	    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");      
	    System.out.println("Today:"+ calendar.getTimeInMillis()+"  "+simpleDateFormat.format(new Date(calendar.getTimeInMillis())));

	}
	/**
	 * Instance method that overwrites the given calendar's year, month and day with fixed values
	 * and leaves the time fields alone.
	 */
	public void setToday(Calendar calendar){
		        calendar.set(Calendar.YEAR, 2014);      
		        calendar.set(Calendar.MONTH, Calendar.MARCH);      
		        calendar.set(Calendar.DATE,28);      
	}

	/**
	 * Maps positions 1-4 to ordinal labels through LUtil.setString, which receives two forms of
	 * each; 5 or any other value falls back to the labels for 1.
	 */
	public static String weeknum(int weeknum){
		String week ;
		switch (weeknum) {
		case 1:
			week=LUtil.setString("first", "第一");
			break;
		case 2:
			week=LUtil.setString("second", "第二");
			break;
		case 3:
			week=LUtil.setString("third", "第三");
			break;
		case 4:
			week=LUtil.setString("fourth", "第四");
			break;

		default:
			week=LUtil.setString("first", "第一");
			break;
		}
		return week;
	}
	/**
	 * Maps Calendar.SUNDAY through SATURDAY to one-character labels; an out-of-range value gets
	 * the Sunday label.
	 */
	public static String week(int weekMark){
		String week ;
		switch (weekMark) {
		case Calendar.SUNDAY:
			week="日";
			break;
		case Calendar.MONDAY:
			week="一";
			break;
		case Calendar.TUESDAY:
			week="二";
			break;
		case Calendar.WEDNESDAY:
			week="三";
			break;
		case Calendar.THURSDAY:
			week="四";
			break;
		case Calendar.FRIDAY:
			week="五";
			break;
		case Calendar.SATURDAY:
			week="六";
			break;
		default:
			week="日";
			break;
		}
		return week;
	}
	/**
	 * Compares in reverse order: negative when d1 is after d2, zero when they are equal, and
	 * positive when d1 is before d2.
	 */
	public static int dateCompare(Date d1,Date d2){
		return d2.compareTo(d1);//for today > tempTodo =-1
	}

	//for nowDate vs thisDue
	public static int dateStringCompare(String str1,String str2){
		Date d1=StringToDate(str1, "yyyy-MM-dd");
		return StringToDate(str2, "yyyy-MM-dd").compareTo(d1);
	}

	
	/**
	 * Takes the text after the last ':' and returns what sits between its first two double quotes:
	 * {"token":"abc"} yields the piece "abc"}, which splits into "", abc and }, giving abc. It
	 * returns null for null input, for a last piece with no quote, or for a response made only of
	 * colons, since split drops trailing empty strings and leaves no elements.
	 */
	public static String getToken(String response) {
	
		String token = null;
		if (response!=null) {
			String strs[] = response.split(":");
			if (strs.length>0) {
				String strs3[] = strs[strs.length-1].split("\"");
				if (strs3.length>1) {
					token = strs3[1];
				}
				
			}
		}
		return token;
	}
	
	public static boolean userNameMatcher (String name){
		
		// Accepts a letter followed by 5-19 letters, digits or dots, so whole names of 6 to 20
		// characters match; "a1.b2c" passes and "1abcde" fails on its first character. A null name
		// throws from matcher.
		Pattern pattern = Pattern.compile("^[a-zA-Z][a-zA-Z0-9.]{5,19}$");
		Matcher matcher = pattern.matcher(name);
		return matcher.matches();
		
	}
	
	/**
	 * Null becomes "". "&amp;" is replaced last so an escaped entity such as "&amp;lt;" ends as
	 * the literal "&lt;" rather than "<". A CR LF entity pair becomes one "\n", and any remaining
	 * '\r' is turned into '\n'.
	 */
	public static String decodeSpecial(String str){
		
		if(str==null){
			return "";
		}
		str = str.replaceAll("&lt;", "<");
		str = str.replaceAll("&gt;", ">");
		str = str.replaceAll("&apos;", "'");
		str = str.replaceAll("&#39;", "'");
		str = str.replaceAll("&quot;", "\"");
		str = str.replaceAll("&#13;&#10;","\n");
		str = str.replaceAll("&amp;", "&");
		str = str.replace('\r', '\n');
		return str;
	}
	
	 /**
	  * Loads the properties file at path name and returns the value for key, or null when the key
	  * is absent; the stream is closed in finally even when load fails, and I/O errors reach the
	  * caller.
	  */
	 public static String getProperties(String name, String key) throws Exception {
	        InputStream in = new BufferedInputStream (new FileInputStream(name));
	        Properties p = new Properties();
	        try {
	            p.load(in);
	        } finally {
	            in.close();
	        }
	        String result =p.getProperty(key);
	        return result;
	    }

         public static boolean getEmail(String line) {
        boolean res = false;
        Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        Matcher m = p.matcher(line);
        while (m.find()) {
            res = true;
            break;
        }

        return res;
    }
         
         public static String generateUUID() {
         	// randomUUID gives a 36-character string, and appending "_A" makes 38.
         	UUID uuid = UUID.randomUUID();
             return uuid.toString() + "_A";
         }
         
         public static String getVersionNumber(Context activity){
     		String versionNumber = "";
     		
     		try {
     			// Reads the versionName of this app's own package; "" is returned if the package
     			// lookup fails.
     			versionNumber = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
     		}catch (PackageManager.NameNotFoundException e) {
     			e.printStackTrace();
     		}

     		return versionNumber;
     	}
         
        public static String getDeviceId(Context activity){
     		TelephonyManager tm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
     		String deviceId = null;
     		
     		// Falls back to Settings.Secure.ANDROID_ID when the telephony device ID is null.
     		if(tm.getDeviceId() != null)
     			deviceId = tm.getDeviceId();
     		else
     			deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID); 
     		
     		return deviceId;
     	}
        
        public static void checkMemberType(String MemberType){
     		// MemberType must be a decimal integer string; otherwise Integer.valueOf throws
     		// NumberFormatException and Constants.MEMBER_STATUS keeps its old value.
     		int memberType = Integer.valueOf(MemberType);
     		Constants.MEMBER_STATUS = memberType;
     		Log.i("IS_PREMIUM", ""+memberType);
     	}
        
        /**
         * Adds a watcher that keeps the field at 512 characters or fewer and shows the app-name
         * and max-limit alert unless a dialog is already up.
         */
        public static void setEditTextFilter(final Context context, final EditText editText){
    		
    		TextWatcher mTextWatcher = new TextWatcher() {  
                @Override  
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {             
                }  
                  
                @Override  
                public void onTextChanged(CharSequence s, int start, int before, int count) {  
                }  
                  
                @Override  
                public void afterTextChanged(Editable s) {  
                    // The selection is read before deleting so the cut happens at the cursor, not
                    // at the end of the text.
                    int nSelStart = editText.getSelectionStart();  
                    int nSelEnd = editText.getSelectionEnd();  
                    boolean nOverMaxLength = (
                    		s.length() > 512);   
                    if(nOverMaxLength){ 
                    	if(!Constants.ISSHOWALERT)
                    		showAlert(context, context.getResources().getString(R.string.pub_title_app_name), context.getResources().getString(R.string.tsk_vw_description_Error_MaxLimit));
                        // Deleting inside afterTextChanged fires this watcher again, so each pass
                        // drops the character before the cursor until the length is back within
                        // 512. A paste over the limit is trimmed backward from the cursor. With the
                        // cursor at the start, the text is cut back to 512 instead.
                        if (nSelStart > 0)
                            s.delete(nSelStart - 1, nSelEnd);
                        else
                            s.delete(512, s.length());
                        // setTextKeepState puts the trimmed text back while keeping the cursor and
                        // scroll state.
                        editText.setTextKeepState(s);  
                    }  
                }  
            };  
    		
            editText.addTextChangedListener(mTextWatcher);
    	}
        
        /**
         * Trims the same way as setEditTextFilter with a 64-character cap and no alert. One
         * character typed at position 10 of a full field gives length 65 with the cursor at 11,
         * and delete(10, 11) removes just that character.
         */
        public static void setLabelEditTextFilter(final Context context, final EditText editText){
    		
    		TextWatcher mTextWatcher = new TextWatcher() {  
                @Override  
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {             
                }  
                  
                @Override  
                public void onTextChanged(CharSequence s, int start, int before, int count) {  
                }  
                  
                @Override  
                public void afterTextChanged(Editable s) {  
                    int nSelStart = editText.getSelectionStart();  
                    int nSelEnd = editText.getSelectionEnd();  
                    boolean nOverMaxLength = (
                    		s.length() > 64);   
                    if(nOverMaxLength){ 
                        if (nSelStart > 0)
                            s.delete(nSelStart - 1, nSelEnd);
                        else
                            s.delete(64, s.length());
                        editText.setTextKeepState(s);  
                    }  
                }
			 };
    		
            editText.addTextChangedListener(mTextWatcher);
    	}
        
        /**
         * Trims the same way with the cap passed in as mixNum.
         */
        public static void setMemoEditTextFilter(final Context context, final EditText editText, final int mixNum){
    		
    		TextWatcher mTextWatcher = new TextWatcher() {  
                @Override  
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {             
                }  
                  
                @Override  
                public void onTextChanged(CharSequence s, int start, int before, int count) {  
                }  
                  
                @Override  
                public void afterTextChanged(Editable s) {  
                    int nSelStart = editText.getSelectionStart();  
                    int nSelEnd = editText.getSelectionEnd();  
                    boolean nOverMaxLength = (
                    		s.length() > mixNum);   
                    if(nOverMaxLength){ 
                        if (nSelStart > 0)
                            s.delete(nSelStart - 1, nSelEnd);
                        else
                            s.delete(mixNum, s.length());
                        editText.setTextKeepState(s);  
                    }  
                }  
            };  
    		
            editText.addTextChangedListener(mTextWatcher);
    	}
        
        /**
         * Runs a stopwatch kept in Constants.TIMESTAMP and Constants.COSTTIME. A call while
         * TIMESTAMP is 0 starts timing, each later non-"end" call adds the time since the previous
         * call, and "end" prints the total and resets both to 0. The "end" call's own interval is
         * not added, so stamps at 1000, 1300 ("a") and 1500 ("end") report 300.
         */
        public static void getTimeStamp(String step, long currentTimeMillis) {
    		
    		if (Constants.TIMESTAMP == 0l) {
    			System.out.println(step + "開始計算：" + Constants.TIMESTAMP + "毫秒");
    			// TIMESTAMP is 0 on this path, so assigning it restarts the total at zero.
    			Constants.COSTTIME = Constants.TIMESTAMP;
    		}else{
    			if (!step.equals("end")) {
    				System.out.println(step + "消耗時間：" + (currentTimeMillis - Constants.TIMESTAMP) + "毫秒");
    				Constants.COSTTIME = Constants.COSTTIME + (currentTimeMillis - Constants.TIMESTAMP);
				}
			}
    		
    		if (step.equals("end")) {
				System.out.println("总共消耗时间：" + Constants.COSTTIME + "毫秒");
				Constants.TIMESTAMP = 0l;
            	Constants.COSTTIME = 0l;
			}else {
				Constants.TIMESTAMP = currentTimeMillis;
			}
    	}
        
        /**
         * Returns the epoch milliseconds of today's local midnight.
         */
        public static long getTodayTimeMillis(){
    		Calendar c1 = Calendar.getInstance();
    		Calendar c2 = Calendar.getInstance();
    		long todayTimeMillis = 0;
    		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		// set() leaves MILLISECOND at its current value, so the format-and-parse round trip at
    		// second precision drops those milliseconds; a ParseException would leave the result
    		// at 0.
    		c1.set(c2.get(Calendar.YEAR), c2.get(Calendar.MONTH), c2.get(Calendar.DATE), 0, 0, 0);
    		try {
    			todayTimeMillis = simpleDateFormat.parse(simpleDateFormat.format(new Date(c1.getTimeInMillis()))).getTime();
    		} catch (ParseException e) {
    			e.printStackTrace();
    		}
    		return todayTimeMillis;
    	}
        
        /**
         * Returns year, zero-based month and day of month for the instant in the default zone.
         */
        public static int[] getYearMonthAndDay(long timeMillis){
        	
        	int[] date = new int[3];
        	
        	Calendar calendar = Calendar.getInstance();
        	calendar.setTimeInMillis(timeMillis);
        	
        	int year = calendar.get(Calendar.YEAR);
        	int month = calendar.get(Calendar.MONTH);// 0-11
        	int day = calendar.get(Calendar.DAY_OF_MONTH);
        	
        	date[0] = year;
        	date[1] = month;
        	date[2] = day;
        	
        	return date;
        }
        
        /**
         * Returns true when Constants.showTodayAlertMillis is 0 or falls on a different local date
         * than now, and false when it is today. Year, month and day are compared in turn, and
         * where only records which check decided, for the log line.
         */
        public static boolean todayAlertShow(Properties pList){
    		boolean toShowTodayTask;
    		int where = 0;
    		if(Constants.showTodayAlertMillis == 0){
    			toShowTodayTask = true;
    			where = 4;
    		}else {
    			int[] alertOfDate = getYearMonthAndDay(Constants.showTodayAlertMillis);
    			int alertOfYear = alertOfDate[0];
    			int alertOfMonth = alertOfDate[1];
    			int alertOfDay = alertOfDate[2];
    			int[] currentOfDate = getYearMonthAndDay(System.currentTimeMillis());
    			int currentYear = currentOfDate[0];
    			int currentMonth = currentOfDate[1];
    			int currentDay = currentOfDate[2];
    			Log.e("alert Date", "Year :"+alertOfYear+"  Month :"+alertOfMonth+"  Day :"+alertOfDay);
    			Log.e("Today Date", "Year :"+currentYear+"  Month :"+currentMonth+"  Day :"+currentDay);
    			if (alertOfYear != currentYear){
    				toShowTodayTask = true;
    				where = 1;
    			}else {
    				if (alertOfMonth != currentMonth) {
    					toShowTodayTask = true;
    					where = 2;
    				}else {
    					if (alertOfDay != currentDay) {
    						toShowTodayTask = true;  
    						where = 3;
    					}else {
    						toShowTodayTask = false;
    					}
    				}
    			}
    		}
    		System.out.println("toShowTodayTask---->"+toShowTodayTask+"    where--->"+where);
    		return toShowTodayTask;
    	}       
        
        /**
         * Applies the same day test as todayAlertShow to Constants.loadedPortraitMillis: true when
         * it is 0 or on another local date, false when it is today.
         */
        public static boolean todayLoadPartPortrait(){

    		boolean hasLoaded;
    		int where = 0;
    		if(Constants.loadedPortraitMillis == 0){
    			hasLoaded = true;
    			where = 4;
    		}else {
    			int[] alertOfDate = getYearMonthAndDay(Constants.loadedPortraitMillis);
    			int alertOfYear = alertOfDate[0];
    			int alertOfMonth = alertOfDate[1];
    			int alertOfDay = alertOfDate[2];
    			int[] currentOfDate = getYearMonthAndDay(System.currentTimeMillis());
    			int currentYear = currentOfDate[0];
    			int currentMonth = currentOfDate[1];
    			int currentDay = currentOfDate[2];
    			Log.e("alert Date", "Year :"+alertOfYear+"  Month :"+alertOfMonth+"  Day :"+alertOfDay);
    			Log.e("Today Date", "Year :"+currentYear+"  Month :"+currentMonth+"  Day :"+currentDay);
    			if (alertOfYear != currentYear){
    				hasLoaded = true;
    				where = 1;
    			}else {
    				if (alertOfMonth != currentMonth) {
    					hasLoaded = true;
    					where = 2;
    				}else {
    					if (alertOfDay != currentDay) {
    						hasLoaded = true;  
    						where = 3;
    					}else {
    						hasLoaded = false;
    					}
    				}
    			}
    		}
    		System.out.println("toShowTodayTask---->"+hasLoaded+"    where--->"+where);
    		return hasLoaded;
    	}
  }
