/*
 * Converts the gap between two instants into alarm countdown figures, both as totals in each unit
 * and as clock-style remainders, and formats them as strings for the annotated variable getters.
 * Each total is derived from the one below it and cached on first use: seconds from milliseconds,
 * then minutes, hours, days, years, and months as twelve times years. Remainder getters truncate a
 * total to a whole number and wrap it by the next larger unit. One DecimalFormat built in the
 * constructor formats every string getter except millis and whole years.
 */
package com.fenvolia.common;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.format.Time;

import com.fenvolia.common.tasker.TaskerVariable;
import com.fenvolia.common8.AndroidVersion;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class TimeToAlarm
{
    private long startMillis;
    private long endMillis;
    private long durationMillis;
    /**
     * -1 marks an unfilled cache; durations are never negative, so no real value collides with it.
     */
    private double secondsCache = -1;
    private double minutesCache = -1;
    private double hoursCache = -1;
    private double daysCache = -1;
    private double monthsCache = -1;
    private double yearsCache = -1;
    DecimalFormat formatter;

    /**
     * The duration is absolute, so start and end may come in either order. The pattern gets one #
     * per decimal, e.g. 2 gives "#.##" and 0 gives "#". Rounding DOWN truncates, so 90 s with 0
     * decimals shows 1 minute rather than 2.
     */
    @SuppressLint("NewApi")
    public TimeToAlarm(long startMillis, long endMillis, int numberOfDecimals)
    {
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.durationMillis = Math.abs(startMillis - endMillis);
        String format = "#.";
        if (numberOfDecimals==0) format = "#";
        for (int i = 0; i < numberOfDecimals; i++) {
            format+="#";
        }
        formatter = new DecimalFormat(format);
        if (AndroidVersion.isAtLeast(Build.VERSION_CODES.GINGERBREAD))
        {
            formatter.setRoundingMode(RoundingMode.DOWN);
        }
    }

    /**
     * Each Time is converted to epoch milliseconds with toMillis(false) before delegating to the
     * millisecond constructor.
     */
    public TimeToAlarm(Time start, Time end, int numberOfDecimals)
    {
        this(start.toMillis(false), end.toMillis(false), numberOfDecimals);
    }

    public long getDurationMillis() {
        return durationMillis;
    }

    @TaskerVariable(Label = "Miliseconds to next alarm", Name = "milis")
    public String getMillisString()
    {
        return Long.toString(getDurationMillis());
    }

    public double getSeconds() {
        if (secondsCache==-1)
        {
            secondsCache = (double)getDurationMillis()/(double)1000;
        }
        return secondsCache;
    }

    @TaskerVariable(Label = "Seconds to next alarm", Name = "seconds")
    public String getSecondsString()
    {
        return formatter.format(getSeconds());
    }

    public double getMinutes() {
        if (minutesCache ==-1)
        {
            minutesCache = getSeconds()/(double)60;
        }
        return minutesCache;
    }

    @TaskerVariable(Label = "Minutes to next alarm", Name = "minutes")
    public String getMinutesString()
    {
        return formatter.format(getMinutes());
    }

    public double getHours() {
        if (hoursCache ==-1)
        {
            hoursCache = getMinutes()/(double)60;
        }
        return hoursCache;
    }

    @TaskerVariable(Label = "Hours to next alarm", Name = "hours")
    public String getHoursString()
    {
        return formatter.format(getHours());
    }

    public double getDays() {
        if (daysCache ==-1)
        {
            daysCache = getHours()/(double)24;
        }
        return daysCache;
    }

    @TaskerVariable(Label = "Days to next alarm", Name = "days")
    public String getDaysString()
    {
        return formatter.format(getDays());
    }

    /**
     * Months come from years, not days, so a month here averages 365.2425 / 12, about 30.44 days.
     */
    public double getMonths() {
        if (monthsCache ==-1)
        {
            monthsCache = 12 * getYears();
        }
        return monthsCache;
    }

    @TaskerVariable(Label = "Months to next alarm", Name = "months")
    public String getMonthsString()
    {
        return formatter.format(getMonths());
    }

    public double getYears() {
        if (yearsCache ==-1)
        {
            // 365.2425 is the mean Gregorian year length in days.
            yearsCache = getDays()/(double)365.2425;
        }
        return yearsCache;
    }

    @TaskerVariable(Label = "Years to next alarm", Name = "years")
    public String getYearsString()
    {
        double years = getYears();
        return formatter.format(years);
    }

    /**
     * Worked example for the remainder getters: 90,061,000 ms is 90,061 s, 1501.02 min, 25.02 h
     * and 1.04 days, which wrap to 1 s, 1 min, 1 h and 1 day. The int cast drops fractions before
     * wrapping.
     */
    public double getSecondsCumulative() {
        double seconds = (int)getSeconds();
        if (seconds >=60) seconds = seconds % 60;
        return seconds;
    }

    @TaskerVariable(Label = "Cumulative Seconds to next alarm", Name = "secondsc")
    public String getSecondsCumulativeString()
    {
        return formatter.format(getSecondsCumulative());
    }

    public double getMinutesCumulative() {
        double minutes = (int) getMinutes();
        if (minutes >= 60) minutes = minutes % 60;
        return minutes;
    }

    @TaskerVariable(Label = "Cumulative Minutes to next alarm", Name = "minutesc")
    public String getMinutesCumulativeString()
    {
        return formatter.format(getMinutesCumulative());
    }

    public double getHoursCumulative() {
        double hours = (int)getHours();
        if (hours >= 24) hours = hours % 24;
        return hours;
    }

    @TaskerVariable(Label = "Cumulative Hours to next alarm", Name = "hoursc")
    public String getHoursCumulativeString()
    {
        return formatter.format(getHoursCumulative());
    }

    /**
     * Days wrap at 30 while the months remainder comes from years; 40 days, for example, gives a
     * remainder of 10 days and 1 month.
     */
    public double getDaysCumulative() {
        int days = (int)getDays();
        if (days >= 30) days = days % 30;
        return days;
    }

    @TaskerVariable(Label = "Cumulative Days to next alarm", Name = "daysc")
    public String getDaysCumulativeString()
    {
        return formatter.format(getDaysCumulative());
    }

    public double getMonthsCumulative() {
        int months = (int)getMonths();
        if (months >= 12) months = months % 12;
        return months;
    }

    @TaskerVariable(Label = "Cumulative Months to next alarm", Name = "monthsc")
    public String getMonthsCumulativeString()
    {
        return formatter.format(getMonthsCumulative());
    }

    @TaskerVariable(Label = "Cumulative Years to next alarm", Name = "yearsc")
    public String getYearsCumulativeString()
    {
        // Whole years are printed with Integer.toString, ignoring numberOfDecimals, and are not
        // wrapped.
        return Integer.toString((int)getYears());
    }
}
