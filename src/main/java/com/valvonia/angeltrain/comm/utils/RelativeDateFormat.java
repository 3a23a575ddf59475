/*
 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a short relative label in Chinese, such as seconds,
 * minutes or hours ago, yesterday, or days or months ago, measured against the current clock.
 * format picks a bucket from the elapsed milliseconds. The to* helpers convert that span by
 * chained integer division, so every count is truncated. Input that fails to parse, or is 48 weeks
 * old or older, is returned unchanged.
 */
package com.valvonia.angeltrain.comm.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RelativeDateFormat {
    private static final long ONE_MINUTE = 60000L;
    private static final long ONE_HOUR = 3600000L;
    private static final long ONE_DAY = 86400000L;    
    private static final long ONE_WEEK = 604800000L;
    
    private static final String ONE_SECOND_AGO = "秒前";
    private static final String ONE_MINUTE_AGO = "分钟前";
    private static final String ONE_HOUR_AGO = "小时前";
    private static final String ONE_DAY_AGO = "天前";
    private static final String ONE_MONTH_AGO = "月前";
    private static final String ONE_YEAR_AGO = "年前";
      
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    public static String format(String time) {
        Date date = null;
        Date newTime=new Date();
        String str =time;
        
        long newTime1= newTime.getTime();
       
        try {
            date = sdf.parse(time);
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }        
        long fromTime = date.getTime();
       
        
        long time1 = newTime1 -fromTime ;
        // A timestamp in the future gives a negative span, which lands here and is clamped to 1
        // second.
        if (time1 < ONE_MINUTE) {
            long seconds = toSeconds(time1);
            if(seconds<=0)seconds=1;
            str = seconds + ONE_SECOND_AGO;
        } else if (time1 < 45 * ONE_MINUTE) {
            long minutes = toMinutes(time1);
            if(minutes<=0)minutes=1;
            str = minutes + ONE_MINUTE_AGO;
        } else if (time1 < ONE_DAY) {
            // Covers spans from 45 minutes up to one day. At 45 minutes (2700000 ms), toHours
            // gives 0, which is clamped to 1. At 90 minutes it also gives 1.
            long hours = toHours(time1);
            if(hours<=0)hours=1;
            str = hours + ONE_HOUR_AGO;
        } else if (time1 < 2 * ONE_DAY) {
            // Any span from 24 up to 48 hours reads as yesterday, whatever the calendar dates are.
            str = "昨天";
        }  else if (time1 < 30 * ONE_DAY) {
            long days = toDays(time1);
            if(days<=0)days=1;
            str = days + ONE_DAY_AGO;
        } else if (time1 < 12 * 4 * ONE_WEEK) {
            // Months are 30-day blocks: 203 days gives 6. The 336-day upper bound caps the result
            // at 11.
            long months = toMonths(time1);
            if(months<=0)months=1;
            str = months + ONE_MONTH_AGO;
        } 
        // 不显示年，超出范围时返回原始时间字符串
        
       return str;
    }
      
    private static long toSeconds(long date) {
        return date/1000L;
    }
      
    private static long toMinutes(long date) {
        return toSeconds(date)/60L;
    }
      
    private static long toHours(long date) {
        return toMinutes(date)/60L;
    }
      
    private static long toDays(long date) {
        return toHours(date)/24L;
    }
      
    private static long toMonths(long date) {
        return toDays(date)/30L;
    }
      
    private static long toYears(long date) {
        return toMonths(date)/365L;
    }     
}
