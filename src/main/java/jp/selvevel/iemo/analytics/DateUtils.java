/*
 * Supplies time helpers: the current time in milliseconds, a localized relative-age string from
 * epoch seconds, and parsing of date text into a Date or epoch seconds.
 */
package jp.selvevel.iemo.analytics;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.R;

public class DateUtils {
  public static long now(){
    return System.currentTimeMillis();
  }

  public static String timeAgo(int epochSeconds){
    return timeAgoText(IemoApp.getInstance(), epochSeconds);
  }

  public static String timeAgoText(Context context, int seconds){
    // Bands in seconds: under 29 (also future times, which go negative), under 90, under 120,
    // minutes below 45 min, about an hour below 60 min, then hours, days below 30 days, months of
    // 30 days, years of 360 days; e.g. 600 gives minutes_ago with 10, 3000 gives
    // about_an_hour_ago.
    long timeDiff = System.currentTimeMillis() / 1000 - seconds;
    if (timeDiff < 29){
      return context.getString(R.string.several_minutes_ago);
    } else if (timeDiff < 90) {
      return context.getString(R.string.one_minute_ago);
    } else if (timeDiff < 2 * 60) {
      return context.getString(R.string.two_minutes_ago);
    } else if (timeDiff < 45 * 60) {
      return context.getString(R.string.minutes_ago, (int)(timeDiff / 60));
    } else if (timeDiff < 60 * 60) {
      return context.getString(R.string.about_an_hour_ago);
    } else if (timeDiff < 24 * 60 * 60) {
      return context.getString(R.string.hours_ago, (int)(timeDiff / (60 * 60)));
    } else if (timeDiff < 30 * 24 * 60 * 60) {
      return context.getString(R.string.days_ago, (int)(timeDiff / (24 * 60 * 60)));
    } else if (timeDiff < 12 * 30 * 24 * 60 * 60) {
      return context.getString(R.string.months_ago, (int) (timeDiff / (30 * 24 * 60 * 60)));
    } else {
      return context.getString(R.string.years_ago, (int) (timeDiff / (12 * 30 * 24 * 60 * 60)));
    }
  }

  public static int parseToEpochSeconds(String dateText, String pattern) throws ParseException {
    Date date = parseDate(dateText, pattern);
    return ((int) (date.getTime() / 1000));
  }

  public static Date parseDate(String dateText, String pattern) throws ParseException {
    // Uses the default locale and time zone; text that does not match the pattern throws
    // ParseException.
    SimpleDateFormat sdf = new SimpleDateFormat(pattern);
    return sdf.parse(dateText);
  }
}
