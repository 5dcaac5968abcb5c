/*
 * Converts between date strings, Date objects, epoch values and second counts, and builds Chinese
 * display text such as relative ages, countdowns, weekday names and chat timestamps. Each method
 * makes its own SimpleDateFormat, so no formatter is shared between calls. Parsing and formatting
 * use the JVM default time zone, which timeLeft sets to Asia/Shanghai as a side effect. Most parse
 * failures are printed and turned into an empty string or a fixed code rather than thrown.
 * getChatTime combines checkToday, checkWeek and belongWeek to choose its label, and cal and
 * formatMinuteAndSecond share unitFormat for two-digit padding.
 */
package com.jalberen.utils;

import android.text.format.Time;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间处理工具类
 */
public class TimeUtil {
    private static final int ONE_SECOND = 1000;
    private static final int ONE_MIN = 1000* 60;
    private static final int ONE_HOUR = ONE_MIN * 60;




    /**
     * Turns a "yyyy/MM/dd HH:mm:ss zzz" timestamp into a Chinese relative phrase, or an empty
     * string when it cannot be parsed. The age is measured in whole seconds and then bucketed into
     * just now, minutes, hours, days and months, and from 365 days on into the absolute date.
     */
    public static String timeAgo (String time){
        Date d1 = null ;
        String str = time;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss zzz");
            d1  = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        long d = d1.getTime();
        long current = new Date().getTime();
        long delta = current - d;
        // Integer division truncates toward zero, so a delta of 150999 ms becomes 150 s; a
        // timestamp in the future gives a negative value here.
        delta = delta/1000;
        // 一秒
        long second = delta;
        // 一分钟
        long minute = Math.abs(second/60);
        // 一个小时
        long hour = Math.abs(minute/60);
        // 一天
        long day = Math.abs(hour/24);

        // 一分钟内
        if( second < 60 ){
            // Negative seconds from future timestamps also land in this first branch.
            return "刚刚";
        }else if( second < 60 * 2 ){
            return "1分钟前";
        }else if( minute < 60 ){
            // Example: 150 s is not under 120 and gives minute 2, so the result is 2分钟前.
            return ""+minute+"分钟前";
        }else if( minute < 60 *2 ){
            return "1小时前";
        }else if( hour < 24 ){
            // Example: 7300 s gives minute 121, which is past the 1小时前 bucket, and hour 2, so the
            // result is 2小时前.
            return ""+hour+"小时前";
        }else if( hour < 24 *2 ){
            return "1天前";
        }else if( day < 30 ){
            return ""+day+"天前";
        }else if( day < 365){
            // day / 30 is evaluated as long division before BigDecimal receives it: 59 days gives
            // 1 and 300 days gives 10.
            return ""+ new BigDecimal(day / 30).setScale(0, BigDecimal.ROUND_HALF_UP) +"个月前";
        }else{
            // From 365 days on, the parsed date itself is shown as yyyy年MM月dd日 in the default
            // zone.
            return  new SimpleDateFormat("yyyy年MM月dd日").format(d1);
        }
    }

    /**
     * Formats the current moment as yyyy年MM月dd日 in the default zone.
     */
    public static String getToday(){
        return  new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
    }
    /**
     * Counts down from now to a "yyyy-MM-dd HH:mm:ss" time and renders the remainder as days,
     * hours, minutes and seconds, leaving out leading units that are zero. Returns an empty string
     * when the text cannot be parsed or the time is not in the future.
     */
    public static String timeLeft (String time){
        Date d1 = null ;

        String str = time;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            d1  = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        long d = d1.getTime();
        // Changes the default time zone for the whole process. The parse above has already used
        // the previous default, but every formatter created afterwards, in this class or
        // elsewhere, uses Asia/Shanghai. The epoch values compared below do not depend on the
        // zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        long current = new Date().getTime();
        long delta = d - current;
        delta = delta/1000;
        // 一秒
        long second = delta;
        // Targets within the current second or in the past give an empty string, so the steps
        // below only see positive seconds.
        if (second<=0){
            return "";
        }
        // 一分钟
        long minute = Math.abs(second/60);
        // 一个小时
        long hour = Math.abs(minute/60);
        // 一天
        long day = Math.abs(hour/24);

        // Peels off whole days, then hours, then minutes from the second count. Example: 90061 s
        // gives day 1, leaving 3661; hour 1, leaving 61; then minute 1 and second 1, so the result
        // is 1天1小时1分1秒.
        second = second - (day*24*60*60);
        hour = Math.abs(second/3600);
        second = second - hour*60*60;
        minute = Math.abs(second/60);
        second = Math.abs(second - minute*60);
        if(day>0){
            return ""+day+"天"+hour+"小时"+minute+"分"+second+"秒";
        }
        if(hour>0){
            return ""+hour+"小时"+minute+"分"+second+"秒";
        }
        //判断时，分的问题。  如果时分秒都是0，就不处理了， 有一个不为0 就显示这样的数字
        if(minute>0){
            return  minute+"分"+second+"秒";
        }
        if(second>0){
            return  second+"秒";
        }
        return "0秒";
    }


    /**
     * Current moment as yyyy-MM-dd HH:mm:ss in the default zone. This is the same pattern that
     * timeLeft, timeToage and formatHistoryTime parse.
     */
    public static String getTime(){
        return  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * Parses a yyyy-MM-dd HH:mm:ss birth time and returns getAge of it. A parse failure, or a
     * birth time after now, is caught and yields 0.
     */
    public static int timeToage(String time){
        try {
            return getAge(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Computes age in completed years: the year difference, minus one when this year's birthday
     * (by month, then day of month) has not yet come. Calendar.MONTH is zero-based on both sides,
     * so the comparison is unaffected. Example: now month index 2 day 10 and birth month index 2
     * day 15 with a year difference of 30 gives 29; a birth month index of 1 gives 30.
     */
    public static int getAge(Date birthDay) throws Exception {
        Calendar cal = Calendar.getInstance();

        // Rejects a birth time later than now with IllegalArgumentException, which timeToage turns
        // into 0.
        if (cal.getTime().before(birthDay)) { //出生日期晚于当前时间，无法计算
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        }
        int yearNow = cal.get(Calendar.YEAR);  //当前年份
        int monthNow = cal.get(Calendar.MONTH);  //当前月份
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH); //当前日期
        // The same calendar is reused for the birth fields, so the current fields must be read
        // before this call.
        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
        int age = yearNow - yearBirth;   //计算整岁数
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) age--;//当前日期在生日之前，年龄减一
            }else{
                age--;//当前月份在生日之前，年龄减一
            }
        }
        return age;
    }




    /***
     * 获取本周第一天 返回格式 yyyy-MM-dd
     */
    public static String getFirstDayfWeek(Date date) {
        // Sets day-of-week to Sunday, with Sunday configured as the week start, and returns the
        // date as yyyy-MM-dd. Unlike the month and year variants, no time part is appended.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        GregorianCalendar gcLast = (GregorianCalendar) Calendar.getInstance();
        gcLast.setTime(date);
        gcLast.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        gcLast.setFirstDayOfWeek(Calendar.SUNDAY);//设置周日为一周开始的第一天
        String day_first = dateFormat.format(gcLast.getTime());
        StringBuffer str = new StringBuffer().append(day_first);
        day_first = str.toString();
        return day_first;
    }

    //获取本周最后一天
    public static String getLastDayofWeek(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();

        GregorianCalendar gcLast = (GregorianCalendar) Calendar.getInstance();
        gcLast.setTime(date);
        gcLast.setFirstDayOfWeek(Calendar.SUNDAY);
        // With Sunday (1) as the first day, 1 + 6 is Calendar.SATURDAY (7), so the date moves to
        // Saturday. The result is returned as yyyy-MM-dd without a time.
        gcLast.set(Calendar.DAY_OF_WEEK, gcLast.getFirstDayOfWeek() + 6);

        String day_last = dateFormat.format(gcLast.getTime());
        StringBuffer endStr = new StringBuffer().append(day_last);
        day_last = endStr.toString();
        return day_last;
    }

    //获取当前月第一天：
    public static String getFirstDayofMonth(Date date) {
        // Returns day 1 of the date's month with " 00:00:00" appended, so callers get a full
        // yyyy-MM-dd HH:mm:ss start-of-range string.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar ca = Calendar.getInstance();

        GregorianCalendar gcLast = (GregorianCalendar) Calendar.getInstance();
        gcLast.setTime(date);
        gcLast.set(Calendar.DAY_OF_MONTH, 1);

        String day_first = format.format(gcLast.getTime());
        StringBuffer str = new StringBuffer().append(day_first).append(" 00:00:00");

        day_first = str.toString();
        return day_first;
    }
    //获取当前月最后一天：
    public static String getLastDayOfMonth(Date date) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(date);
        // getActualMaximum gives the length of that particular month, 28 to 31 with leap February
        // included, and " 23:59:59" is appended to mark the end of the range.
        ca.set(Calendar.DAY_OF_MONTH, ca.getActualMaximum(Calendar.DATE));

        return new SimpleDateFormat("yyyy-MM-dd").format(ca.getTime())+" 23:59:59";
    }

    //获取当前年第一天：
    public static String getFirstDayofYear(Date date) {
        // Same as getFirstDayofMonth, but resets DAY_OF_YEAR, giving the first day of the date's
        // year at 00:00:00.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar ca = Calendar.getInstance();

        GregorianCalendar gcLast = (GregorianCalendar) Calendar.getInstance();
        gcLast.setTime(date);
        gcLast.set(Calendar.DAY_OF_YEAR, 1);

        String day_first = format.format(gcLast.getTime());
        StringBuffer str = new StringBuffer().append(day_first).append(" 00:00:00");

        day_first = str.toString();
        return day_first;
    }
    //获取当前年最后一天：
    public static String getLastDayOfYear(Date date) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(date);
        // The actual maximum of DAY_OF_YEAR is 365 or 366 depending on leap year, so this lands on
        // the last day of the year.
        ca.set(Calendar.DAY_OF_YEAR, ca.getActualMaximum(Calendar.DAY_OF_YEAR));

        return new SimpleDateFormat("yyyy-MM-dd").format(ca.getTime())+" 23:59:59";
    }


    //获取当前月的天数
    private static int getDayOfMonth(Date date) {
        // Returns how many days the date's month has, for example 29 for February of a leap year.
        Calendar aCalendar = Calendar.getInstance(Locale.CHINA);
        aCalendar.setTime(date);
        return aCalendar.getActualMaximum(Calendar.DATE);
    }

    /**
     * get current time in milliseconds
     */
    public static long currentTimeInMillis() {

        // Reads the wall-clock time through android.text.format.Time. toMillis(false) lets it use
        // its own daylight-saving field when converting to epoch milliseconds.
        Time now = new Time();
        now.setToNow();

        return now.toMillis(false);
    }

    /**
     * Transform time format
     *
     * @param intSec count as seconds
     * @return format in HH:MM:SS
     */
    public static String cal(int intSec) {

        // Splits a second count into hours, minutes and seconds and joins them as HH:MM:SS through
        // unitFormat. Example: 3725 gives h 1, a remainder of 125, m 2 and s 5, so 01:02:05. 125
        // gives 00:02:05, and 36000 gives 10:00:00.
        String hours = "00";
        String minutes = "00";
        String seconds = "00";

        int h = 0, m = 0, s = 0;

        if (intSec >= 3600) {
            h = intSec / 3600;
            if (intSec % 3600 != 0) {
                int intSec2 = intSec % 3600;
                if (intSec2 >= 60) {
                    m = intSec2 / 60;
                    if (intSec2 % 60 != 0) {
                        s = intSec2 % 60;
                    }
                } else {
                    s = intSec2;
                }
            }
        } else {
            m = intSec / 60;
            if (intSec % 60 != 0) {
                s = intSec % 60;
            }
        }

        hours = unitFormat(h);
        minutes = unitFormat(m);
        seconds = unitFormat(s);

        return hours + ":" + minutes + ":" + seconds;
    }

    /**
     * Like cal, but keeps only the minutes and seconds of what is left after whole hours. Example:
     * 3725 leaves a remainder of 125, so 02:05; an input of 125 also gives 02:05.
     */
    public static String formatMinuteAndSecond(int intSec) {

        String minutes = "00";
        String seconds = "00";

        int h = 0, m = 0, s = 0;

        if (intSec > 3600) {
            if (intSec % 3600 != 0) {
                int intSec2 = intSec % 3600;
                if (intSec2 > 60) {
                    m = intSec2 / 60;
                    if (intSec2 % 60 != 0) {
                        s = intSec2 % 60;
                    }
                } else {
                    s = intSec2;
                }
            }
        } else {
            m = intSec / 60;
            if (intSec % 60 != 0) {
                s = intSec % 60;
            }
        }

        minutes = unitFormat(m);
        seconds = unitFormat(s);

        return minutes + ":" + seconds;
    }

    /**
     * Pads 0 to 9 to two digits, so 5 becomes "05"; 10 and above, and negatives, are written as
     * they are.
     */
    public static String unitFormat(int i) {

        String value = "00";

        if (i >= 0 && i < 10) {
            value = "0" + Integer.toString(i);
        } else {
            value = "" + i;
        }

        return value;
    }



    // yyyy/MM/dd HH:mm:ss 转为 yyyy-MM-dd HH:mm
    public static String time(String time){
        // Unparseable input yields an empty string instead of an exception.
        Date d1 = null ;
        String str = time;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            d1  = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return  dateFormat.format(d1);

    }

    /**
     * 获取当前周中日期
     */
    public static String dayForWeek() {
        // Builds today's Chinese weekday name followed by the current HH:mm. Both parts come from
        // the same instant, so they cannot fall on either side of midnight.
        Date time =new Date();
        long currentTimeMillis=time.getTime();
        String Week = "";
        Calendar c = Calendar.getInstance();
        c.setTime(time);
        int wek=c.get(Calendar.DAY_OF_WEEK);

        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
        switch (wek) {
            case 1:
                Week = "星期日";
                break;
            case 2:
                Week = "星期一";
                break;
            case 3:
                Week += ("星期二");
                break;
            case 4:
                Week = "星期三";
                break;
            case 5:
                Week = "星期四";
                break;
            case 6:
                Week = "星期五";
                break;
            case 7:
                Week = "星期六";
                break;
        }

        return Week+" "+formatChatTime(currentTimeMillis);
    }

    /**
     * 获取时间 时:分
     * @param timeMillis
     */
    public static String formatChatTime(long timeMillis){
        // Formats epoch milliseconds as 24-hour HH:mm in the default zone.
        return (new SimpleDateFormat("HH:mm")).format(new Date(timeMillis));
    }

    /**
     * 转换为 MM-dd 格式的日期
     * @param time String formatTime
     */
    public static String formatTime(String time){
        // Parses yyyy/MM/dd HH:mm:ss and keeps only month and day as MM-dd; unparseable input
        // gives an empty string.
        Date d1 = null ;
        String str = time;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            d1  = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
        return  dateFormat.format(d1);

    }
    public static String formatVideoTime(long timeMillis){
        // Prints only the minute and second fields of the instant as mm:ss, so any hour part is
        // not shown.
        return (new SimpleDateFormat("mm:ss")).format(new Date(timeMillis));
    }
    public static String dateformatTime(Date time){
        return (new SimpleDateFormat("MM-dd")).format(time);
    }
    public static String dateformatTime2(Date time){
        return (new SimpleDateFormat("MM月dd日")).format(time);
    }

    /**
     * Classifies a yyyy/MM/dd HH:mm:ss time against today's local calendar day. It returns 0 if
     * the time falls within 24 hours from today's midnight, 1 if later and -1 if earlier. A parse
     * failure also gives 1.
     */
    public static int getTimeAgo(String time){
        Date d1 = null ;
        String str = time;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            d1  = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            return 1;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        String time2 = dateFormat.format(d1);
        Date mNowDate = new Date();
        // Today's midnight is found by formatting now as yyyy-MM-dd and parsing it back, which
        // discards the time of day.
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
        String nowStr =dateFormat2.format(mNowDate);

        Date mNowDate2 = null;
        try {
            mNowDate2 = dateFormat2.parse(nowStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            d1  = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return 1;
        }

        // The window for today is a fixed 86400000 ms, that is 24 hours, after midnight.
        if(d1.getTime()-mNowDate2.getTime()>=0&&d1.getTime()-mNowDate2.getTime()<86400000){
            return 0;
        }else if(d1.getTime()-mNowDate2.getTime()>=86400000){
            return 1;
        }else if(d1.getTime()-mNowDate2.getTime()<0){
            return -1;
        }

        return 1;
    }

    /**
     * 获取当前周中日期
     * @param time String formatTime
     */
    public static String dayForWeekStr(String time) {
        // Returns the Chinese weekday name of a yyyy/MM/dd HH:mm:ss time. On a parse failure the
        // calendar keeps the current time, so today's weekday is returned rather than an empty
        // string.
        SimpleDateFormat mSDF = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String Week = "";
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(mSDF.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int wek=c.get(Calendar.DAY_OF_WEEK);

        switch (wek) {
            case 1:
                Week = "星期日";
                break;
            case 2:
                Week = "星期一";
                break;
            case 3:
                Week += ("星期二");
                break;
            case 4:
                Week = "星期三";
                break;
            case 5:
                Week = "星期四";
                break;
            case 6:
                Week = "星期五";
                break;
            case 7:
                Week = "星期六";
                break;
        }

        return Week;
    }

    /***
     * 返回月份
     *
     * @param time String formatTime
     * @return month 1-12
     */
    public static String getMonth(String time){
        // Returns the month as 1 to 12 without padding; Date.getMonth is zero-based, hence the +1.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = null;
        try {
            date = dateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        return "" + (date.getMonth() + 1);
    }

    /***
     * 返回日
     * @param time String formatTime
     * @return day
     */
    public static String getDay(String time){
        // Date.getDate is the day of the month, 1 to 31, returned without padding.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = null;
        try {
            date = dateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        return "" + (date.getDate());
    }

    /**
     * yyyy-MM-dd HH:mm:ss 转为 yyyy-MM-dd HH:mm
     * @param time String formatTime
     * */
    public static String formatHistoryTime(String time){
        // Unparseable input gives an empty string; otherwise the seconds are dropped.
        Date d1 = null ;
        String str = time;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            d1  = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return  dateFormat.format(d1);

    }

    /***
     * @param dateTime Date
     * */
    public static String dateToTime(Date dateTime){
        // ZZZ prints the numeric zone offset, such as +0800, which the zone field of the timeAgo
        // pattern also accepts when parsing. format receives the epoch value as a Long, which
        // SimpleDateFormat accepts as a Number.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss ZZZ");
        return  dateFormat.format(dateTime.getTime());
    }
    public static String dateToTime2(Date dateTime){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        return  dateFormat.format(dateTime.getTime());
    }

    /***
     * @param time yyyy/MM/dd HH:mm:ss zzzzz
     * */
    public static String timeToTime(String time){
        // Parses a yyyy/MM/dd HH:mm:ss string with a zone and reformats it as yyyy-MM-dd HH:mm in
        // the default zone, so the clock time shifts by the difference between the two offsets.
        // Unparseable input gives an empty string.
        Date d1 = null ;
        String str = time;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss zzzzz");
            d1  = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        return  dateFormat.format(d1);
    }

    public static String formatDate(String time){
        // The string must hold epoch milliseconds in decimal; otherwise Long.valueOf throws
        // NumberFormatException, which is not caught here.
        return (new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(Long.valueOf(time));
    }

    // 转时间
    public static String getDateToString(long time) {
        // The argument is epoch seconds, multiplied by 1000L in long arithmetic before the Date is
        // built; for example, 1 gives one second after the epoch, shown in the default zone.
        Date d = new Date(time*1000L) ;
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss") ;
        return sf.format(d) ;
    }

    /**
     * Chooses a chat timestamp label: HH:mm for today or later, 昨天 HH:mm for yesterday, a weekday
     * plus HH:mm when belongWeek accepts it, and yyyy-MM-dd HH:mm otherwise.
     */
    public static String getChatTime(long timeMillis){//时间转换
        String tiemStr;
        Date oldTime = new Date(timeMillis);

        if(checkToday(oldTime) >= 0){
            tiemStr = (new SimpleDateFormat("HH:mm")).format(oldTime);
            return tiemStr;
        }
        if(checkToday(oldTime) == -1){//是否为昨天
            tiemStr = "昨天 "+(new SimpleDateFormat("HH:mm")).format(oldTime);
            return tiemStr;
        }

        // checkWeek numbers Monday as 1 through Sunday as 7, and belongWeek uses that same number
        // as the count of days back to allow. Example: a Wednesday gives 3, so it is labelled 星期三
        // only if it is at most 259200000 ms before now.
        int newInt = checkWeek(oldTime);
        if(belongWeek(oldTime,newInt) == 1){//是否在本周内
            switch (newInt) {//确定
                case 1:
                    tiemStr = "星期一 ";
                    break;
                case 2:
                    tiemStr = "星期二 ";
                    break;
                case 3:
                    tiemStr = "星期三 ";
                    break;
                case 4:
                    tiemStr = "星期四 ";
                    break;
                case 5:
                    tiemStr = "星期五 ";
                    break;
                case 6:
                    tiemStr = "星期六 ";
                    break;
                case 7:
                    tiemStr = "星期日 ";
                    break;
                default:
                    tiemStr = "";
                    break;
            }
            tiemStr += (new SimpleDateFormat("HH:mm")).format(oldTime);
        }else{
            tiemStr = (new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(oldTime);
        }

        return tiemStr;
    }

    public static int checkToday(Date date){//判断是否为今天，今天返回0，昨天返回-1，更早返回-2，今天之后返回1

        // Today's midnight comes from a yyyy-MM-dd round trip, and -1 covers the 86400000 ms just
        // before it.
        Date mNowDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String nowStr =dateFormat.format(mNowDate);

        Date mNowDate2 = null;
        try {
            mNowDate2 = dateFormat.parse(nowStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(date.getTime()-mNowDate2.getTime()>=0&&date.getTime()-mNowDate2.getTime()<86400000){
            return 0;
        }else if(date.getTime()-mNowDate2.getTime()>=86400000){
            return 1;
        }else if(date.getTime()-mNowDate2.getTime()<0){
            if(date.getTime() > mNowDate2.getTime() - 86400000){
                return -1;
            }else{
                return -2;
            }

        }

        return 1;
    }

    public static int belongWeek(Date date,int weekDay){//判断是否为本周
        Date mNowDate = new Date();
        // Returns -1 once the date is more than weekDay days' worth of milliseconds before now,
        // and 1 otherwise, including for future dates. The long literal keeps the product in long
        // arithmetic.
        if(mNowDate.getTime() - date.getTime() > weekDay*86400000L){
            return -1;
        }
        return 1;
    }

    public static int checkWeek(Date date){//判断是本周的星期几
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Remaps the Sunday-first Calendar numbering (1 = Sunday) to Monday-first 1 to 7, with
        // Sunday becoming 7.
        switch (c.get(Calendar.DAY_OF_WEEK)) {
            case 1:
                return 7;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            case 6:
                return 5;
            case 7:
                return 6;
            default:
                break;
        }

        return 1;

    }


    /**
     * Treats mins as milliseconds and formats it as HH:mm:ss, leaving out the hour part when it is
     * zero. Example: 3725000 gives hour 1, min 2 and s 5, so 01:02:05; 125000 gives 02:05. Hours
     * of 10 or more are not padded.
     */
    public static String formatTime(long mins){
        StringBuilder builder = new StringBuilder();
        int hour = (int) ((mins / 3600000));
        int min = (int) ((mins % 3600000)/60000);
        int s = (int) (mins % 60000)/1000;
        if(hour != 0){
            if(hour < 10){
                builder.append("0");
                builder.append(hour);
                builder.append(":");
            }else{
                builder.append(hour);
                builder.append(":");
            }
        }
        if(min == 0 ){
            builder.append("00:");
        }else if(min < 10){
            builder.append("0");
            builder.append(min);
            builder.append(":");
        }else {
            builder.append(min);
            builder.append(":");
        }
        if(s == 0){
            builder.append("00");
        }else if(s < 10){
            builder.append("0");
            builder.append(s);
        }else{
            builder.append(s);
        }
        return builder.toString();
    }
}
