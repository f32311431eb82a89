/*
 * Date helpers for feed items: they format a date rounded down to ten minutes, parse it back, move
 * it by a number of days, describe its age as a number and plural unit, and produce a Berlin-time
 * form. formatTimestamp and parseTimestamp share a pattern ending in a ZZZZ zone, so the output of
 * one parses with the other. Each method builds its own SimpleDateFormat per call, so no formatter
 * is shared between callers. The format and parse methods log through Log.wtf when a date is more
 * than two years old, but still return it.
 */
package de.mivoro.esc.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Months;
import org.joda.time.Weeks;
import org.joda.time.Years;

public class TimeHelper {
    private static final String logTag = TimeHelper.class.getSimpleName();

    public static String formatTimestamp(final Date pubDate) {
        // Locale.GERMANY fixes the formatting symbols; the time and zone come from the device's
        // default time zone.
        final DateFormat dbFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZZ", Locale.GERMANY);
        // to calulate rounded times, we have to convert it into a calendar
        final Calendar timeCal = GregorianCalendar.getInstance();
        timeCal.setTime(pubDate);

        final int minutes = timeCal.get(Calendar.MINUTE);
		/*
		 * figure out how many higher + lower minutes we have in the case of 37
		 * minutes: 37/10 = 3 because of int: 3*10 = 30 min
		 */

        int mini_val = minutes % 10;
        // is the lowest value
        int newMinutes = minutes - mini_val;
        // With the seconds zeroed as well, 14:37:52 becomes 14:30:00; milliseconds are not in the
        // pattern, so they don't appear.
        timeCal.set(Calendar.MINUTE, newMinutes);
        timeCal.set(Calendar.SECOND, 0);

        String pubDateString = dbFormat.format(timeCal.getTime());
        // warn about dates more than two years ago
        Calendar aBitAgo = Calendar.getInstance();
        aBitAgo.add(Calendar.YEAR, -2);
        // The check uses the unrounded date and only logs.
        if (pubDate.before(aBitAgo.getTime())) {
            Log.wtf(logTag, "This should not happen! " + pubDateString);
        }
        return pubDateString;
    }

    public static Date parseTimestamp(String dateString) throws ParseException {
        DateFormat dbFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZZ", Locale.GERMANY);
        final Date pubDate;
        // A null string yields the current time instead of an exception; text that doesn't match
        // the pattern throws ParseException.
        if (dateString != null) {
            pubDate = dbFormat.parse(dateString);
        } else {
            pubDate = Calendar.getInstance().getTime();
        }

        Calendar aBitAgo = Calendar.getInstance();
        aBitAgo.add(Calendar.YEAR, -2);
        if (pubDate.before(aBitAgo.getTime())) {
            Log.wtf(logTag, "This should not happen! " + dateString);
        }
        return pubDate;
    }

    public static Date minusDays(Date pubDate, int dayCount) {
        if (pubDate == null) {
            pubDate = Calendar.getInstance().getTime();
        }
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(pubDate);

        // Calendar.add rolls over month ends: March 2 minus 3 days is February 27 in a non-leap
        // year; a negative dayCount moves the date forward.
        cal.add(Calendar.DATE, -dayCount); // subtract day count
        return cal.getTime();
    }

    /**
     * This creates an individually formatted string including number and unit
     *
     * @param applicationContext context used to look up the unit strings
     * @param pubDate pubDate
     * @return number and its unit as a two-element array
     */
    public static String[] getRelativeTime(final Context applicationContext, final Date pubDate) {
        final String[] relTimeArr = new String[2];
        final Resources r = applicationContext.getResources();
        DateTime published = new DateTime(pubDate);
        DateTime now = new DateTime(new Date());
        // Units are tried from smallest to largest, and the first whose count falls in its range
        // wins: 90 minutes fails the minute range, so 1 hour is chosen.
        int minutes = Minutes.minutesBetween(published, now).getMinutes();
        if (minutes > 0 && minutes < 60) {
            relTimeArr[0] = String.valueOf(minutes);
            // The quantity string picks the plural form that matches the count.
            relTimeArr[1] = r.getQuantityString(2131492869, minutes);
        } else {
            int hours = Hours.hoursBetween(published, now).getHours();
            if (hours > 0 && hours < 24) {
                relTimeArr[0] = String.valueOf(hours);
                relTimeArr[1] = r.getQuantityString(2131492868, hours);
            } else {
                int days = Days.daysBetween(published, now).getDays();
                if (days > 0 && days < 7) {
                    relTimeArr[0] = String.valueOf(days);
                    relTimeArr[1] = r.getQuantityString(2131492867, days);
                } else {
                    int weeks = Weeks.weeksBetween(published, now).getWeeks();
                    // Weeks go up to and including 4, so 29 days gives 4 weeks, while 35 days
                    // moves on to 1 month.
                    if (weeks > 0 && weeks <= 4) {
                        relTimeArr[0] = String.valueOf(weeks);
                        relTimeArr[1] = r.getQuantityString(2131492866, weeks);
                    } else {
                        int months = Months.monthsBetween(published, now).getMonths();
                        if (months > 0 && months < 12) {
                            relTimeArr[0] = String.valueOf(months);
                            relTimeArr[1] = r.getQuantityString(2131492865, months);
                        } else {
                            int years = Years.yearsBetween(published, now).getYears();
                            // A date less than a minute old, or in the future, gives no count in
                            // any range, which leaves both array elements null.
                            if (years > 0) {
                                if (years > 2) {
                                    System.out.println("44 years? " + pubDate);
                                }
                                relTimeArr[0] = String.valueOf(years);
                                relTimeArr[1] = r.getQuantityString(2131492864, years);
                            }
                        }
                    }
                }
            }
        }

        return relTimeArr;
    }

    public static String formatBerlinTime(Date pubDate) {
        if (pubDate == null) {
            pubDate = Calendar.getInstance().getTime();
        }
        final DateFormat dbFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMANY);
        // The output is in Europe/Berlin time and carries no zone, unlike formatTimestamp.
        dbFormat.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
        // to calculate rounded times, we have to convert it into a calendar
        final Calendar timeCal = GregorianCalendar.getInstance();
        timeCal.setTime(pubDate);

        final int minutes = timeCal.get(Calendar.MINUTE);
		/*
		 * figure out how many higher + lower minutes we have in the case of 37
		 * minutes: 37/10 = 3 because of int: 3*10 = 30 min
		 */

        int mini_val = minutes % 10;
        // is the lowest value
        int newMinutes = minutes - mini_val;
        // Rounding is done in the device time zone before the Berlin formatter converts the
        // instant.
        timeCal.set(Calendar.MINUTE, newMinutes);
        timeCal.set(Calendar.SECOND, 0);

        String pubDateString = dbFormat.format(timeCal.getTime());
        // warn about dates more than two years ago
        Calendar aBitAgo = Calendar.getInstance();
        aBitAgo.add(Calendar.YEAR, -2);
        // A null input was replaced by the current time above, so this check always has a date.
        if (pubDate.before(aBitAgo.getTime())) {
            Log.wtf(logTag, "This should not happen! " + pubDateString);
        }
        return pubDateString;
    }


}
