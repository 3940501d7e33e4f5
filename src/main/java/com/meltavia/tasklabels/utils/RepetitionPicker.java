/*
 * Shows a popup wheel for choosing how a task repeats, worked out from the due date held in c. The
 * constructor loads localized month names. setRepitionValue then derives two parallel lists from c
 * and from the next due date Utils computes for the current repeat code: reps, the wheel labels,
 * and valueList, the summary texts passed to the OnRepetitionListener. init shows reps and maps
 * the current code to a wheel row. Whether each "monthly by weekday" row appears depends on which
 * occurrence of its weekday the date is, so rows 5 and up shift, and every code-to-row mapping
 * reads the shownum/showlast flags that setRepitionValue leaves behind. The chosen code is kept in
 * the static repeat and repeatFlag, which other screens share.
 */
package com.meltavia.tasklabels.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.minetia.core.util.LanguagePreferences;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.app.InterfaceManager;
import com.meltavia.tasklabels.app.TaskLabelsApp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Lint's InflateParams warning is silenced because the layout is inflated with a null parent, and
 * the popup has no parent view to pass.
 */
@SuppressLint("InflateParams") 
public class RepetitionPicker extends PopupWindow{
    
    private Context context;
    /**
     * The single wheel; its row index is turned into a repeat code by the changing listener in
     * init, and the reverse is done in init and resetRepetitionValue.
     */
    private WheelView wvRep;
    /**
     * Summary texts for the listener, in wheel-row order with one extra trailing "Repeat" entry,
     * so it always holds one more item than reps.
     */
    private ArrayList<String> valueList;
    /**
     * Base date the picker works from; calculations receive copies of it from getCurrentCal rather
     * than c itself.
     */
    private Calendar c;
    private Resources resources;
    /**
     * Receives refreshRepetion(text, code) when the picker opens, on every wheel change and on
     * each reset.
     */
    private InterfaceManager.OnRepetitionListener repListener;
    
    /**
     * Static, so every picker shares these. repeat holds a repeat code such as "D", "MSW" or "Y",
     * and repeatFlag its 0..8 place in the order N, D, WD, W, ETW, MDW, MSW, M, Y that the task
     * screens decode.
     */
    public static int repeatFlag = 0;
    public static String repeat = "";
    
    /**
     * day, year, week, month, weekMark and monthMark describe c; day and year are also overwritten
     * as a side effect of the four get helpers when called with flag false. month is the two-digit
     * "01".."12" form.
     */
    String day;
    String week;
    String month;
    String monthMark;
    String weekMark;
    /**
     * Localized short month names, loaded by initField and indexed by getMonthMark; they are null
     * until initField runs.
     */
    String jan;
    String feb;
    String mar;
    String apr;
    String may;
    String jun;
    String jul;
    String aug;
    String sep;
    String oct;
    String nov;
    String dec;
    String year;
    /**
     * Calendar.DAY_OF_WEEK_IN_MONTH of c, from 1 to 5; for example, the 15th is the 3rd occurrence
     * of its weekday, since days 15 to 21 all count as 3.
     */
    int weekNum;
    /**
     * Which month-by-weekday rows the wheel offers; setRepitionValue always leaves at least one of
     * these two flags true.
     */
    boolean showlast = true;
    boolean shownum = true;
    
    /**
     * The same date parts for the next due date from Utils; they fall back to the current-date
     * values when Utils returns no date.
     */
    String nextDueString;
    String nextWeek;
    String nextYear;
    String nextDay;
    String nextMonth;
    String nextMonthMark;
    String nextWeekMark;
    
    /**
     * Result of Utils.isfourthWeekLast for c; it matters only when weekNum is 4.
     */
    boolean isfourthWeekLast;
    
    private LanguagePreferences languagePref;
    
    /**
     * Order matters: initField fills the month names and strClose, setRepitionValue builds reps,
     * valueList and the flags, and init reads all of them.
     */
    public RepetitionPicker(Context context,String repeat, Calendar c, InterfaceManager.OnRepetitionListener mListener, int width) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_repetition_pick, null);
        setContentView(view);
        // Reset to 0 here, then recomputed from the code at the end of init.
        repeatFlag = 0;
        languagePref = LanguagePreferences.getInstanse(context);
        repListener = mListener;
        resources = context.getResources();

        // Tablets use the caller's width; other devices span the parent's full width.
        if (Utils.isTabletDevice()) {
                setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                setWidth(width);
        } else {
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // Static, so this replaces whatever code an earlier picker left; setRepitionValue reads it
        // to ask Utils for the next due date.
        RepetitionPicker.repeat = repeat;
        this.c = c;
        valueList = new ArrayList<String>();
        initField();
        setRepitionValue(getCurrentCal(),true);
        init(view);
        
    }
    
    public void initField(){
        jan = languagePref.getPreferenceStringValue("pub_ttv_nor_mh1sht");
        feb = languagePref.getPreferenceStringValue("pub_ttv_nor_mh2sht");
        mar = languagePref.getPreferenceStringValue("pub_ttv_nor_mh3sht");
        apr = languagePref.getPreferenceStringValue("pub_ttv_nor_mh4sht");
        may = languagePref.getPreferenceStringValue("pub_ttv_nor_mh5sht");
        jun = languagePref.getPreferenceStringValue("pub_ttv_nor_mh6sht");
        jul = languagePref.getPreferenceStringValue("pub_ttv_nor_mh7sht");
        aug = languagePref.getPreferenceStringValue("pub_ttv_nor_mh8sht");
        sep = languagePref.getPreferenceStringValue("pub_ttv_nor_mh9sht");
        oct = languagePref.getPreferenceStringValue("pub_ttv_nor_mh10sht");
        nov = languagePref.getPreferenceStringValue("pub_ttv_nor_mh11sht");
        dec = languagePref.getPreferenceStringValue("pub_ttv_nor_mh12sht");
        // Label for the close control, which init puts on the view with id tvColor.
        strClose =  LanguagePreferences.getInstanse(context).getPreferenceStringValue("pub_close");
    }

    private TextView tvClose;

    /**
     * Wheel labels built by setRepitionValue: nine rows when both flags hold, eight when only one
     * does.
     */
    String[] reps;
    
    public void init(View view) {
        wvRep = (WheelView) view.findViewById(R.id.wvRepetionpick);
        
        // Tapping the close label only dismisses; the listener has already been told of each
        // choice as the wheel moved.
        TextView tvClose = (TextView) view.findViewById(R.id.tvColor);
        
        tvClose.setText(strClose);
        
        tvClose.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
        
        
        // Turns the new row into a code using the flags, then calls setRepitionValue before
        // notifying, so the summary text reflects that code's next due date. Example: on the 15th
        // (weekNum 3, shownum true, showlast false), row 5 gives "MSW", row 7 gives "Y", and there
        // is no row 8.
        OnWheelChangedListener listener = new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int current = wvRep.getCurrentItem();
                switch (current) {
                case 0:
                    repeat = "N";
                    setRepitionValue(getCurrentCal(),false);
                    repListener.refreshRepetion(strOneTime,repeat);
                    
                    break;
                case 1:
                    repeat = "D";
                    setRepitionValue(getCurrentCal(),false);
                    repListener.refreshRepetion(strDaily,repeat);
                    
                    break;
                case 2:
                    repeat = "WD";
                    setRepitionValue(getCurrentCal(),false);
                    repListener.refreshRepetion(strWeekDay,repeat);
                    
                    
                    break;
                case 3:
                    repeat = "W";
                    setRepitionValue(getCurrentCal(),false);
                    repListener.refreshRepetion(strWeekly,repeat);
                    break;
                case 4:
                    repeat = "ETW";
                    setRepitionValue(getCurrentCal(),false);
                    repListener.refreshRepetion(strTwoWeeks,repeat);
                    break;
                // Row 5 is MDW when both rows show or when only MDW shows (weekNum above 4). It is
                // MSW when weekNum is below 4, or is 4 and Utils.isfourthWeekLast returned false.
                case 5:
                    if (shownum && showlast) {
                        repeat = "MDW";
                        setRepitionValue(getCurrentCal(),false);
                        repListener.refreshRepetion(strMonthlyweek,repeat);
                    } else if (!showlast) {
                        repeat = "MSW";
                        setRepitionValue(getCurrentCal(),false);
                        repListener.refreshRepetion(strMonthlySweek,repeat);
                    } else if (!shownum) {
                        repeat = "MDW";
                        setRepitionValue(getCurrentCal(),false);
                        repListener.refreshRepetion(strMonthlyweek,repeat);
                    }
                    break;
                // When only one month-by-weekday row shows, rows 6 and 7 move up to M and Y.
                case 6:
                    if (shownum && showlast) {
                        repeat = "MSW";
                        setRepitionValue(getCurrentCal(),false);
                        repListener.refreshRepetion(strMonthlySweek,repeat);
                    } else {
                        repeat = "M";
                        setRepitionValue(getCurrentCal(),false);
                        repListener.refreshRepetion( strMonthlydate,repeat);
                    }
                    
                    break;
                case 7:
                    if (shownum && showlast) {
                        repeat = "M";
                        setRepitionValue(getCurrentCal(),false);
                        repListener.refreshRepetion( strMonthlydate,repeat);
                    } else {
                        repeat = "Y";
                        setRepitionValue(getCurrentCal(),false);
                        repListener.refreshRepetion(strYearly,repeat);
                    }
                    break;
                // Row 8 exists only in the nine-row layout; otherwise the code is left unchanged
                // and only repeatFlag is recomputed.
                case 8:
                    if (shownum && showlast) {
                        repeat = "Y";
                        setRepitionValue(getCurrentCal(),false);
                        repListener.refreshRepetion(strYearly,repeat);
                    }
                    break;
                default:
                    repeat = "N";
                    setRepitionValue(getCurrentCal(),false);
                    repListener.refreshRepetion(strOneTime,repeat);
                    break;
                }

                // repeatFlag follows the fixed code order, not the wheel row: on the 15th, row 5
                // is MSW, giving 6.
                repeatFlag = getRepeatFlag(repeat);

            }

        };
        
        // A null, empty, unknown or "N" code stays at row 0. MDW always maps to 5, while MSW, M
        // and Y map one row higher when only one of the flags holds.
        int position = 0;
        
        if (repeat != null && !repeat.equals("") && !repeat.equals("N")) {
            if (repeat.equals("D")) {
                position = 1;
            } else if (repeat.equals("WD")) {
                position = 2;
            } else if (repeat.equals("W")) {
                position = 3;
            } else if (repeat.equals("ETW")) {
                position = 4;
            } else if (repeat.equals("MDW")) {
                position = 5;
            } else if (repeat.equals("MSW")) {
                if (shownum && !showlast) {
                    position = 5;
                } else if (!shownum && showlast) {
                    position = 5;
                } else {
                    position = 6;
                }

            } else if (repeat.equals("M")) {
                if (shownum && !showlast) {
                    position = 6;
                } else if (!shownum && showlast) {
                    position = 6;
                } else {
                    position = 7;
                }

            } else if (repeat.equals("Y")) {
                if (shownum && !showlast) {
                    position = 7;
                } else if (!shownum && showlast) {
                    position = 7;
                } else {
                    position = 8;
                }
            }
        }
        // getRepeatFlag clamps the -1 that indexOf gives for null or unknown codes to 0.
        repeatFlag = getRepeatFlag(repeat);
        // The adapter colors the row at position, so the starting choice stands out.
        wvRep.setViewAdapter(new DateArrayAdapter2(context, reps, position));
        wvRep.setCurrentItem(position);
        // Added after setCurrentItem, so placing the initial row cannot run this listener.
        wvRep.addChangingListener(listener);
        // The first report to the listener: the summary text at the initial row, with the current
        // code.
        repListener.refreshRepetion(valueList.get(position),repeat);
    }
    
    /**
     * Builds a fresh Calendar at the same instant in the default time zone, so callers such as
     * Utils.isfourthWeekLast may change it without changing c.
     */
    public Calendar getCurrentCal() {
        long time = c.getTimeInMillis();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return cal;
    }
    
    String strRepeat ,strOneTime ,strDaily,strWeekDay,strWeekly,strTwoWeeks,strMonthlyweek,strMonthlySweek,strMonthlydate,strYearly,strClose;
    
    /**
     * Rebuilds everything that depends on cal and on the static repeat: date parts, flags, the
     * next-due parts, the summary list and the wheel labels. The old reps and valueList are
     * replaced, not updated.
     */
    public void setRepitionValue(Calendar cal,boolean isFirst) {
        valueList = new ArrayList<String>();
        
        // With flag false, these four calls also overwrite day and year from cal.
        week = getWeek(cal,false);
        month = getMonth(cal,false);

        weekMark = getWeekMark(cal,false);
        monthMark = getMonthMark(cal,false);
        
        weekNum = cal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
        
        isfourthWeekLast = Utils.isfourthWeekLast(getCurrentCal());
        
        // The flags are reset on every call, so they always describe cal. weekNum 4 keeps both
        // flags only when Utils.isfourthWeekLast is true; 1 to 3 drops showlast; 5 drops shownum.
        // Both flags false never results.
        showlast = true;
        shownum = true;
        
        if (weekNum == 4) {
            if (!isfourthWeekLast) {
                showlast = false;
                shownum = true;
            }
        } else if (weekNum < 4) {
            showlast = false;
            shownum = true;
        } else if (weekNum > 4) {
            showlast = true;
            shownum = false;
        }
        
        // This call leaves its result in the static Utils.nextDueDate, which is read right after.
        // Only the text before the first "#" is kept.
        Utils.showNewNextDueTime(repeat, cal.getTimeInMillis(), context);
        
        if (Utils.nextDueDate.contains("#")) {
            nextDueString = Utils.nextDueDate.split("#")[0];
        } else {
            nextDueString = Utils.nextDueDate;
        }
        
        // The system date-format setting; a null or empty value falls back to yyyy-MM-dd, and
        // otherwise Utils.getSystemDateString turns it into the pattern used to parse the due text
        // and to format strYearly.
        String  sysformat = Settings.System.getString(TaskLabelsApp.getAppContext().getContentResolver(), 
                Settings.System.DATE_FORMAT); 
        if(TextUtils.isEmpty(sysformat)){
            sysformat = "yyyy-MM-dd";
         }else{
          sysformat = Utils.getSystemDateString(sysformat);
         }
        if (nextDueString != null && !nextDueString.equals("")) {
            long newNextDueDate = Utils.StringToDate(nextDueString, sysformat).getTime(); 
            
            // Time.month is 0-based like Calendar.MONTH, so the values go straight into
            // Calendar.set; the hour and minute of nextCalendar stay at the current time of day.
            Time time = new Time();
            time.set(newNextDueDate);
            
            int year = time.year;
            int month = time.month;
            int day = time.monthDay;
            
            Calendar nextCalendar = Calendar.getInstance();
            nextCalendar.set(year, month, day);
            
            // With flag true, these calls set nextDay and nextYear instead of day and year.
            nextWeek = getWeek(nextCalendar, true);
            nextMonth = getMonth(nextCalendar, true);
            
            nextWeekMark = getWeekMark(nextCalendar, true);
            nextMonthMark = getMonthMark(nextCalendar,true);
            
            nextYear = year +"";
            nextDay = day+"" ;
            
            
        } else {
            
            // With no next due date, the summaries show cal's own date.
            nextWeek = week;
            nextMonth = month;
            
            nextWeekMark = weekMark;
            nextMonthMark = monthMark;
            
            nextDay = this.day;
            nextYear = this.year;
        }
        
        // `day` here is the field, because the local day from the branch above is out of scope.
        // The result of Utils.addZero is what the rpt7 and rpt8 labels use; nextDay, copied
        // earlier, keeps the value from before this call.
        this.day = Utils.addZero(day);
        strOneTime = languagePref.getPreferenceStringValue("pub_btn_nor_once");
        strDaily = languagePref.getPreferenceStringValue("pub_btn_nor_daily");
        // Both weekly summaries name the next due weekday; the fortnightly and monthly ones show
        // the short month name and the day.
        strWeekDay = nextWeek;
        strWeekly = nextWeek;
        
        strTwoWeeks = nextMonthMark + " " + nextDay ;
        strMonthlyweek = nextMonthMark +" " + nextDay;
        strMonthlySweek = nextMonthMark +" " + nextDay;
        strMonthlydate = nextMonthMark +" " + nextDay;
        // Built as year-month-day and then reformatted. For example, month "03" and day "7" end
        // the text in "-03-7", which the default lenient yyyy-MM-dd parse still reads. If parsing
        // throws, the trace is printed and the unformatted text is kept.
        strYearly = nextYear + "-" + nextMonth + "-" + nextDay;
        
        SimpleDateFormat sdf2 = new SimpleDateFormat(sysformat);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        try{
            Date d = sdf1.parse(strYearly);
            strYearly = sdf2.format(d);
        } catch (Exception ex) {
            ex.printStackTrace();
        } 
        strRepeat = resources.getString(R.string.Repeat);
        
        // In every flag combination this method can produce, the order matches the reps rows built
        // below, followed by strRepeat, so a wheel row indexes straight into this list.
        if (shownum && showlast) {
            valueList.add(strOneTime);
            valueList.add(strDaily);
            valueList.add(strWeekDay);
            valueList.add(strWeekly);
            valueList.add(strTwoWeeks);
            valueList.add(strMonthlyweek);
            valueList.add(strMonthlySweek);
            valueList.add(strMonthlydate);
            valueList.add(strYearly);
            valueList.add(strRepeat);
                    
        } else if (shownum && !showlast) {
            valueList.add(strOneTime);
            valueList.add(strDaily);
            valueList.add(strWeekDay);
            valueList.add(strWeekly);
            valueList.add(strTwoWeeks);
            valueList.add(strMonthlySweek);
            valueList.add(strMonthlydate);
            valueList.add(strYearly);
            valueList.add(strRepeat);

        }else if(!shownum && showlast){
            valueList.add(strOneTime);
            valueList.add(strDaily);
            valueList.add(strWeekDay);
            valueList.add(strWeekly);
            valueList.add(strTwoWeeks);
            valueList.add(strMonthlyweek);
            valueList.add(strMonthlydate);
            valueList.add(strYearly);
            valueList.add(strRepeat);
        }
        
        else {
            valueList.add(strOneTime);
            valueList.add(strDaily);
            valueList.add(strWeekDay);
            valueList.add(strWeekly);
            valueList.add(strTwoWeeks);
            valueList.add(strMonthlySweek);
            valueList.add(strMonthlyweek);
            valueList.add(strMonthlydate);
            valueList.add(strYearly);
            valueList.add(strRepeat);
        }
        
        // Wheel labels come from format templates rpt0 to rpt8, filled with parts of cal itself
        // rather than of the next due date.
        String strOnetime = languagePref.getPreferenceStringValue("pub_pker_nor_rpt0");
        String strDay = languagePref.getPreferenceStringValue("pub_pker_nor_rpt1");
        String strWeekday = languagePref.getPreferenceStringValue("pub_pker_nor_rpt2");
        
        String strWeek = languagePref.getPreferenceStringValue("pub_pker_nor_rpt3");
        Log.e("strweek---", "strweek:" + strWeek);
        strWeek = String.format(strWeek, week);
        
        
        String strTwoWeek = languagePref.getPreferenceStringValue("pub_pker_nor_rpt4");
        strTwoWeek = String.format(strTwoWeek, weekMark + "");
        
        String strMonthweek = languagePref.getPreferenceStringValue("pub_pker_nor_rpt6");
        strMonthweek = String.format(strMonthweek, weekMark+ "");
        
        String strMonthSweek = languagePref.getPreferenceStringValue("pub_pker_nor_rpt5");
        // Utils.weeknum turns the occurrence count into text placed before the short weekday name.
        strMonthSweek = String.format(strMonthSweek, Utils.weeknum(weekNum) + " " + weekMark);
        
        String strMonthdate = languagePref.getPreferenceStringValue("pub_pker_nor_rpt7");
        strMonthdate = String.format(strMonthdate, day + "");
        
        String strYear = languagePref.getPreferenceStringValue("pub_pker_nor_rpt8");
        strYear = String.format(strYear, monthMark + " " + day);
                
        // Nine rows when both flags hold. Otherwise only one month-by-weekday row stays, rpt5 when
        // showlast is false or rpt6 when shownum is false, giving eight rows.
        if (shownum && showlast) {
            reps = new String[] { strOnetime, strDay, strWeekday,
                    strWeek, strTwoWeek, strMonthweek, strMonthSweek,
                    strMonthdate, strYear};
        }
        else if (shownum && !showlast) {
            reps = new String[] { strOnetime, strDay, strWeekday,
                    strWeek, strTwoWeek, strMonthSweek
                    , strMonthdate,strYear};
        }
        else if (!shownum && showlast) {
            reps = new String[] { strOnetime, strDay, strWeekday,
                    strWeek, strTwoWeek, strMonthweek
                    , strMonthdate,strYear};
        }
        
        else {
            reps = new String[] { strOnetime, strDay, strWeekday,
                    strWeek, strTwoWeek, strMonthweek, strMonthSweek, strMonthdate,
                    strYear};
        }
        
    
    }




    /**
     * Static and independent of any picker's state. Formats cal using the system date-format
     * setting exactly as read, then returns whatever Utils.getNextDueDay gives for that day under
     * repeat code flag.
     */
    public static String getNextDueDate(Calendar cal, String flag) {
        
        String  sysformat = Settings.System.getString(TaskLabelsApp.getAppContext().getContentResolver(), 
                Settings.System.DATE_FORMAT);
        String  thisDueday = Utils.dateFormat(
                sysformat, cal.getTime()); 
      Log.v("this due Day","thisDueDay:"+thisDueday + " flag:"+flag);
      String nextDueString = Utils.getNextDueDay(thisDueday, flag);
        return nextDueString;
    }
    
    /**
     * Full localized weekday name. DAY_OF_WEEK runs from 1 (Sunday) to 7, so index 0 holds the
     * Sunday key. The flag only decides whether day/year or nextDay/nextYear receive the
     * calendar's day of month and year.
     */
    public String getWeek(Calendar calendar,boolean flag) {
        if (flag == true) {
            nextDay = calendar.get(Calendar.DAY_OF_MONTH) + "";
            nextYear = calendar.get(Calendar.YEAR) + "";
        } else {
            day = calendar.get(Calendar.DAY_OF_MONTH) + "";
            year = calendar.get(Calendar.YEAR) + "";
        }
        
        String[] weeks = {languagePref.getPreferenceStringValue("pub_ttv_nor_6sunF"),languagePref.getPreferenceStringValue("pub_ttv_nor_0monF"), 
                languagePref.getPreferenceStringValue("pub_ttv_nor_1TueF"),languagePref.getPreferenceStringValue("pub_ttv_nor_2wedF"), 
                languagePref.getPreferenceStringValue("pub_ttv_nor_3thuF"), 
                languagePref.getPreferenceStringValue("pub_ttv_nor_4friF"), 
                languagePref.getPreferenceStringValue("pub_ttv_nor_5satF")};
        return  weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
    
    /**
     * Same lookup as getWeek but with the keys lacking the trailing F; these names fill the
     * fortnightly and monthly labels.
     */
    public String getWeekMark(Calendar calendar,boolean flag) {
        if (flag == true) {
            nextDay = calendar.get(Calendar.DAY_OF_MONTH) + "";
            nextYear = calendar.get(Calendar.YEAR) + "";
        } else {
            day = calendar.get(Calendar.DAY_OF_MONTH) + "";
            year = calendar.get(Calendar.YEAR) + "";
        }
        
        String[] weeks = {languagePref.getPreferenceStringValue("pub_ttv_nor_6sun"),languagePref.getPreferenceStringValue("pub_ttv_nor_0mon"), 
                languagePref.getPreferenceStringValue("pub_ttv_nor_1Tue"),languagePref.getPreferenceStringValue("pub_ttv_nor_2wed"), 
                languagePref.getPreferenceStringValue("pub_ttv_nor_3thu"), 
                languagePref.getPreferenceStringValue("pub_ttv_nor_4fri"), 
                languagePref.getPreferenceStringValue("pub_ttv_nor_5sat")};
        return  weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
    
    /**
     * Calendar.MONTH is 0-based, so a value of 2 returns "03".
     */
    public String getMonth(Calendar calendar,boolean flag) {
        if (flag == true) {
            nextDay = calendar.get(Calendar.DAY_OF_MONTH) + "";
            nextYear = calendar.get(Calendar.YEAR) + "";
        } else {
            day = calendar.get(Calendar.DAY_OF_MONTH) + "";
            year = calendar.get(Calendar.YEAR) + "";
        }
        
        String[] weeks = {"01",
                "02","03","04","05","06","07","08","09","10","11","12"};
        return  weeks[calendar.get(Calendar.MONTH)];
    }
    
    /**
     * Returns a localized short month name from the fields initField loaded; the same flag side
     * effect on the day and year fields applies.
     */
    public String getMonthMark(Calendar calendar,boolean flag) {
        if (flag == true) {
            nextDay = calendar.get(Calendar.DAY_OF_MONTH) + "";
            nextYear = calendar.get(Calendar.YEAR) + "";
        } else {
            day = calendar.get(Calendar.DAY_OF_MONTH) + "";
            year = calendar.get(Calendar.YEAR) + "";
        }
        
        String[] weeks = {jan,
                feb,mar,apr,may,jun,jul,aug,sep,oct,nov,dec};
        return  weeks[calendar.get(Calendar.MONTH)];
    }

    /**
     * Reuses the open picker for a new date and code; flag must not be null. The lists are rebuilt
     * before the code is mapped to a row, because the rows depend on the new date's flags.
     */
    public void resetRepetitionValue(Calendar c,String flag){
        this.c = c;
        repeat = flag;
        setRepitionValue(getCurrentCal(),false);
        int position = -1;
        
        if (flag.equals("N")) {
            position = 0;
        } else if (flag.equals("D")) {
            position = 1;
        } else if (flag.equals("WD")) {
            position = 2;
        } else if (flag.equals("W")) {
            position = 3;
        } else if (flag.equals("ETW")) {
            position = 4;
        } else if (flag.equals("MDW")) {
            position = 5;
        } else if (flag.equals("MSW")) {
            // MSW is row 5 whenever only one month-by-weekday row shows, and row 6 in the nine-row
            // layout.
            if (!(shownum && showlast)) {
                position = 5;
            } else {
                position = 6;
            }
        } else if (flag.equals("M")) {
            if (shownum && !showlast) {
                position = 6;
            } else if (!shownum && showlast) {
                position = 6;
            } else {
                position = 7;
            }
        } else if (flag.equals("Y")) {
            if (shownum && !showlast) {
                position = 7;
            } else if (!shownum && showlast) {
                position = 7;
            } else {
                position = 8;
            }
        }
        // An unrecognized flag leaves -1 in the wheel. Only the listener lookup below falls back
        // to index 0.
        repeatFlag = getRepeatFlag(flag);
        // A new adapter replaces the old one, so the labels reflect the new date and the highlight
        // moves to the new row.
        wvRep.setViewAdapter(new DateArrayAdapter2(context,reps, position));
        wvRep.setCurrentItem(position);
        

        if (position == -1) {
            position = 0;
        }
        repListener.refreshRepetion(valueList.get(position), flag);
    }
    
    /**
     * Position of the code in the fixed order, so "MSW" gives 6; indexOf returns -1 for an
     * unknown, empty or null code, which is clamped to 0.
     */
    private static int getRepeatFlag(String code) {
        return Math.max(0, Arrays.asList("N", "D", "WD", "W", "ETW", "MDW", "MSW", "M", "Y").indexOf(code));
    }

    /**
     * Draws rows in sans-serif at text size 18 and colors 0xFF0000F0 the row whose index equals
     * the position given at construction. getItem records the index before the superclass builds
     * the row, and configureTextView compares it during that build. The highlight stays on that
     * row even as the wheel moves, until a new adapter is set.
     */
    private class DateArrayAdapter2 extends ArrayWheelAdapter<String> {
        /**
         * Index of the row currently being built, set in getItem.
         */
        int currentItem;
        /**
         * Row to highlight, fixed for the life of this adapter.
         */
        int currentValue;

        public DateArrayAdapter2(Context context, String[] items,int current) {
            super(context, items);
            this.currentValue = current;
            setTextSize(18);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            if (currentItem == currentValue) {
                view.setTextColor(0xFF0000F0);
            }
            view.getText().toString();
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }
    

}
