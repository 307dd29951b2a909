/*
 * Supplies holiday text and festival lists for a calendar. It labels a single day from fixed solar
 * dates, from solar holidays set by weekday and from lunar dates, and it builds sorted lists of
 * upcoming festivals and solar terms. Both lunar and solar dates become keys of 1-based month
 * times 100 plus day, and switch statements map those keys to names. Day-off and make-up-workday
 * status comes from the embedded JSON: it is parsed into a map keyed by yyyy-MM-dd, serialized to
 * a file and read back into the static holidayCache, which all instances share and each
 * constructor reloads. Festival descriptions are looked up by name in a SQLite table through
 * HolidayDatabase.
 */
package com.taltedex.alarmcolck.calendar.alarmtools;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.taltedex.alarmcolck.calendar.model.ChineseZodiacCalculator;
import com.taltedex.alarmcolck.calendar.model.Holiday;
import com.taltedex.alarmcolck.calendar.lunar.LunarConverter;
import com.taltedex.alarmcolck.calendar.util.CalendarUtils;
import com.taltedex.alarmcolck.calendar.util.FileUtils;
import com.taltedex.alarmcolck.calendar.util.StringUtils;
import com.taltedex.alarmcolck.lunar.LunarDate;
import com.taltedex.rsz.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 节日库。
 */
public class HolidayRepository {
    // 固定日期节日的节日库
    // 节日命名格式：MMdd 节日名称
    public static final String[] solarFestivalNames = {
            "0101 元旦", "0210 气象节", "0214 情人节", "0303 爱耳日", "0308 妇女节", "0312 植树节",
            "0314 圆周率日", "0315 消费者权益日", "0322 世界水日", "0401 愚人节", "0422 世界地球日",
            "0426 世界知识产权日", "0501 劳动节", "0504 青年节", "0508 世界微笑日", "0519 中国旅游日", "0512 护士节",
            "0515 国际家庭日", "0531 无烟日", "0601 儿童节", "0605 世界环境保护日", "0606 爱眼日", "0623 国际奥林匹克日",
            "0626 反毒品日", "0701 建党节", "0701 香港回归纪念日", "0707 七七事变纪念日", "0711 中国航海日", "0801 建军节",
            "0815 日本投降纪念日", "0826 全国律师咨询日", "0903 抗日战争胜利纪念日", "0910 教师节", "0918 九一八纪念日",
            "0920 爱牙日", "0928 孔子诞辰纪念日", "0930 中国烈士纪念日",
            "1001 国庆节", "1010 辛亥革命纪念日", "1013 世界保健日",
            "1016 粮食日", "1024 联合国日", "1031 万圣节", "1108 记者日",
            "1111 光棍节", "1117 大学生节", "1201 艾滋病日", "1210 人权日",
            "1213 南京大屠杀纪念日", "1220 澳门回归纪念日", "1224 平安夜", "1225 圣诞节"
    };

    // 农历方式计算的节日库
    public static final String[] lunarFestivalNames = {
            "0101 春节", "0115 元宵节", "0202 龙抬头", "0303 上巳节", "0505 端午节", "0707 七夕",
            "0715 中元节", "0815 中秋节", "0909 重阳节", "1001 寒衣节", "1208 腊八节", "1216 尾牙", "1223 北方小年",
            "1224 南方小年", "1230 除夕"
    };

    // 某日的节日
    public String getDayLabel(Context context, Calendar calendar) {
        // Returns the solar holiday name from getHolidayOfDay when there is one, otherwise the
        // lunar festival from getLunarFestival, otherwise an empty string. A day that is both a
        // solar holiday and a lunar festival shows only the solar name, because the lunar lookup
        // runs only when the solar result is blank.
        String holiday = getHolidayOfDay(calendar) + "";
        if (StringUtils.isNullOrBlank(holiday)) {
            LunarDate lunarDate = new LunarDate(calendar);
            holiday = getLunarFestival(lunarDate);
        }
        return holiday;
    }

    // 某日的节气
    public String getHolidayInfo(Context context, Calendar calendar) {
        // The solar term is looked up by year, 1-based month and day; Calendar.MONTH is 0-based,
        // hence the + 1.
        ChineseZodiacCalculator czc = new ChineseZodiacCalculator(context);
        String solarTerm = czc.getSolarTermName(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        // A found term is returned as "false,<name>", the same "flag,name" shape that
        // getFestivalLabel uses with "true" for lunar festivals. A null or blank term gives an
        // empty string with no prefix.
        if (!StringUtils.isNullOrBlank(solarTerm)) {
            solarTerm = "false," + solarTerm;
        } else {
            solarTerm = "";
        }
        return solarTerm;
    }

    // 某日的农历节日
    public String getFestivalLabel(Calendar calendar) {
        // flag becomes true only when a lunar festival is found, and only then is it written into
        // the result. So a non-empty return always reads "true,<name>", and a day without a
        // festival returns "".
        boolean flag = false;
        LunarDate lunarDate = new LunarDate(calendar);
        String holiday = getLunarFestival(lunarDate);
        if (!StringUtils.isNullOrBlank(holiday)) {
            flag = true;
        } else {
            holiday = "";
        }
        if (!StringUtils.isNullOrBlank(holiday)) {
            holiday = flag + "," + holiday;
        }
        return holiday;
    }

    // 此处为农历日历的节日计算
    public String getLunarFestival(LunarDate lunar) {

        // temp starts empty and each case appends one name, so at most one festival name is
        // returned for a lunar day, and keys with no case return "".
        String temp = "";
        // The lunar month from getMonth() is 0-based, so the key uses the 1-based month times 100
        // plus the day: the 15th of the 8th month gives 815. A day in a leap month gets key 0,
        // so the festivals of the regular month are not repeated in it.
        int lunarDate = lunar.isLeapMonth() ? 0 : (lunar.getMonth() + 1) * 100 + lunar.getDay();
        // isMonthEnd marks the 29th of the 12th lunar month when that month has only 29 days,
        // which makes the 29th the last day of the lunar year. The month length is read for the
        // year returned by LunarDate.getCurrentYear(). For a date in a leap month the leap-month
        // length is used; otherwise the regular 12th month is used.
        boolean isMonthEnd = ((lunar.getMonth() + 1) == 12)
                && (lunar.getDay() == 29)
                && (lunar.isLeapMonth() ? LunarDate.getLeapMonthDays(LunarDate
                .getCurrentYear()) : LunarDate.getMonthDays(
                LunarDate.getCurrentYear(), (lunar.getMonth() + 1))) == 29;
        // On such a day the key is rewritten to 1230, so a short 12th month still yields 除夕. For
        // example, month 12, day 29, with a 29-day month gives 12 * 100 + 30 = 1230.
        if (isMonthEnd) {
            // 除夕
            lunarDate = (lunar.getMonth() + 1) * 100 + 30;
        }
        // The keys follow the MMdd entries of lunarFestivalNames without leading zeros; for
        // example, 0505 端午节 is matched as 505.
        switch (lunarDate) {
            case 101:
                temp += "春节";
                break;
            case 115:
                temp += "元宵节";
                break;
            case 202:
                temp += "龙抬头";
                break;
            case 303:
                temp += "上巳节";
                break;
            case 505:
                temp += "端午节";
                break;
            case 707:
                temp += "七夕";
                break;
            case 715:
                temp += "中元节";
                break;
            case 815:
                temp += "中秋节";
                break;
            case 909:
                temp += "重阳节";
                break;
            case 1208:
                temp += "腊八节";
                break;
            case 1216:
                temp += "尾牙";
                break;
            case 1223:
                temp += "北方小年";
                break;
            case 1224:
                temp += "南方小年";
                break;
            case 1230:
                temp += "除夕";
                break;
            default:
                break;
        }
        return temp;
    }

    /**
     * DAY_OF_WEEK is passed on so that getFixedHoliday can place holidays defined as the nth
     * weekday of a month. The month is passed still 0-based.
     */
    public String getHolidayOfDay(Calendar calendar) {
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK); // 周日-周六：1-7

        return getFixedHoliday(month, dayOfMonth, dayOfWeek);
    }

    // 公历节日；母亲节、父亲节、感恩节按星期推算
    public String getFixedHoliday(int month, int dayOfMonth, int dayOfWeek) {
        // The switch key is the 1-based month times 100 plus the day. For example, 0-based month
        // 9, day 1 gives 10 * 100 + 1 = 1001 and returns 国庆节.
        String holiday = "";
        switch ((month + 1) * 100 + dayOfMonth) {
            case 101:
                holiday += "元旦";
                break;
            case 214:
                holiday += "情人节";
                break;
            case 312:
                holiday += "植树节";
                break;
            case 308:
                holiday += "妇女节";
                break;
            case 401:
                holiday += "愚人节";
                break;
            case 501:
                holiday += "劳动节";
                break;
            case 504:
                holiday += "青年节";
                break;
            case 601:
                holiday += "儿童节";
                break;
            case 701:
                holiday += "建党节";
                break;
            case 801:
                holiday += "建军节";
                break;
            case 910:
                holiday += "教师节";
                break;
            case 1001:
                holiday += "国庆节";
                break;
            case 1111:
                holiday += "光棍节";
                break;
            case 1224:
                holiday += "平安夜";
                break;
            case 1225:
                holiday += "圣诞节";
                break;
            default:
                // Weekday holidays are checked only when no fixed date matched. Here month is
                // 0-based. Month 4 is May, and a Sunday from the 8th to the 14th is its second
                // Sunday. Month 5 is June, and a Sunday from the 15th to the 21st is its third
                // Sunday. Month 10 is November, and a Thursday from the 22nd to the 28th is its
                // fourth Thursday. For example, month 4, day 10, with dayOfWeek Calendar.SUNDAY
                // gives 母亲节.
                if (month == 4 && dayOfWeek == Calendar.SUNDAY && dayOfMonth > 7 && dayOfMonth < 15) {
                    holiday += "母亲节";
                } else if (month == 5 && dayOfWeek == Calendar.SUNDAY && dayOfMonth > 14 && dayOfMonth < 22) {
                    holiday += "父亲节";
                } else if (month == 10 && dayOfWeek == Calendar.THURSDAY && dayOfMonth > 21 && dayOfMonth < 29) {
                    holiday += "感恩节";
                }
                break;
        }
        return holiday;
    }

    public String getTraditionalFestival(int month, int dayOfMonth, int monthDays) {
        // month is a 0-based lunar month, and monthDays is the length of that month supplied by
        // the caller. The result is one festival name or an empty string.
        String festival = "";
        // 计算除夕
        boolean isMonthEnd = (month + 1 == 12)
                && (dayOfMonth == 29)
                && (monthDays == 29);
        // When the 12th month has 29 days, its 29th is treated as day 30 so the switch sees key
        // 1230. For example, month 11, day 29, monthDays 29 becomes (11 + 1) * 100 + 30 = 1230 and
        // returns 除夕.
        if (isMonthEnd) {
            // 除夕
            dayOfMonth = 30;
            month = 12 - 1; //注意下标从0开始，所以要减一
            festival = "除夕";
        }

        // 判断节日
        switch ((month + 1) * 100 + dayOfMonth) {
            case 101:
                festival = "春节";
                break;
            case 115:
                festival = "元宵节";
                break;
            case 505:
                festival = "端午节";
                break;
            case 707:
                festival = "七夕";
                break;
            case 715:
                festival = "中元节";
                break;
            case 815:
                festival = "中秋节";
                break;
            case 909:
                festival = "重阳节";
                break;
            case 1208:
                festival = "腊八节";
                break;
            case 1223:
                festival = "南方小年";
                break;
            case 1230:
                festival = "除夕";
                break;
            default:
                break;
        }
        return festival;
    }

    public String getCommemorativeDay(Calendar calendar) {
        // Maps the solar date, as 1-based month times 100 plus day, to one commemorative name from
        // a longer list than getFixedHoliday uses. Dates without a case fall out of the switch and
        // return an empty string.
        String dayLable = "";
        switch ((calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH)) {
            case 101:
                dayLable += "元旦";
                break;
            case 210:
                dayLable += "气象节";
                break;
            case 214:
                dayLable += "情人节";
                break;
            case 303:
                dayLable += "爱耳日";
                break;
            case 308:
                dayLable += "妇女节";
                break;
            case 312:
                dayLable += "植树节";
                break;
            case 315:
                dayLable += "消费者权益日";
                break;
            case 322:
                dayLable += "世界水日";
                break;
            case 401:
                dayLable += "愚人节";
                break;
            case 422:
                dayLable += "世界地球日";
                break;
            case 426:
                dayLable += "世界知识产权日";
                break;
            case 501:
                dayLable += "劳动节";
                break;
            case 504:
                dayLable += "青年节";
                break;
            case 508:
                dayLable += "世界微笑日";
                break;
            case 512:
                dayLable += "护士节";
                break;
            case 515:
                dayLable += "国际家庭日";
                break;
            case 531:
                dayLable += "无烟日";
                break;
            case 601:
                dayLable += "儿童节";
                break;
            case 605:
                dayLable += "世界环境保护日";
                break;
            case 606:
                dayLable += "爱眼日";
                break;
            case 623:
                dayLable += "国际奥林匹克日";
                break;
            case 626:
                dayLable += "反毒品日";
                break;
            // Each switch returns a single name per date, so for 0701 this method gives 香港回归纪念日
            // while getFixedHoliday gives 建党节, although solarFestivalNames lists both.
            case 701:
                dayLable += "香港回归纪念日";
                break;
            case 707:
                dayLable += "七七事变纪念日";
                break;
            case 711:
                dayLable += "中国航海日";
                break;
            case 815:
                dayLable += "日本投降纪念日";
                break;
            case 826:
                dayLable += "全国律师咨询日";
                break;
            case 903:
                dayLable += "抗日战争胜利纪念日";
                break;
            case 910:
                dayLable += "教师节";
                break;
            case 918:
                dayLable += "九一八纪念日";
                break;
            case 920:
                dayLable += "爱牙日";
                break;
            case 930:
                dayLable += "中国烈士纪念日";
                break;
            case 1001:
                dayLable += "国庆节";
                break;
            case 1010:
                dayLable += "辛亥革命纪念日";
                break;
            case 1016:
                dayLable += "粮食日";
                break;
            case 1024:
                dayLable += "联合国日";
                break;
            case 1108:
                dayLable += "记者日";
                break;
            case 1111:
                dayLable += "光棍节";
                break;
            case 1117:
                dayLable += "大学生节";
                break;
            case 1201:
                dayLable += "艾滋病日";
                break;
            case 1210:
                dayLable += "人权日";
                break;
            case 1213:
                dayLable += "南京大屠杀(1937年)纪念日";
                break;
            case 1220:
                dayLable += "澳门回归纪念日";
                break;
            case 1224:
                dayLable += "平安夜";
                break;
            case 1225:
                dayLable += "圣诞节";
                break;
        }
        return dayLable;
    }

    /**
     * Holds the status records keyed by "yyyy-MM-dd", as produced by parseHolidayJson. The field
     * is static, so every HolidayRepository instance reads and replaces the same map. It is null
     * whenever loading the cache file yields null.
     */
    private static Map<String, AlarmInfo> holidayCache;

    /**
     * A JSON array of day records. Status 1 marks a day off and 2 a make-up workday, as
     * parseHolidayJson documents, and remark becomes the record's title. queryHolidayStatus writes
     * this text to the cache file when holidayCache is null.
     */
    public static String holidayDataJson = "[{\"date\":\"2017-12-30\",\"status\":1,\"remark\":\"\"},{\"date\":\"2017-12-31\",\"status\":1,\"remark\":\"\"},{\"date\":\"2018-01-01\",\"status\":1,\"remark\":\"\"},{\"date\":\"2018-02-11\",\"status\":2,\"remark\":\"\"},{\"date\":\"2018-02-15\",\"status\":1,\"remark\":\"\"},{\"date\":\"2018-02-16\",\"status\":1,\"remark\":\"\"},{\"date\":\"2018-02-17\",\"status\":1,\"remark\":\"\"},{\"date\":\"2018-02-18\",\"status\":1,\"remark\":\"\"},{\"date\":\"2018-02-19\",\"status\":1,\"remark\":\"\"},{\"date\":\"2018-02-20\",\"status\":1,\"remark\":\"\"},{\"date\":\"2018-02-21\",\"status\":1,\"remark\":\"\"},{\"date\":\"2018-02-24\",\"status\":2,\"remark\":\"\"},{\"date\":\"2018-04-05\",\"status\":1,\"remark\":\"\"},{\"date\":\"2018-04-06\",\"status\":1,\"remark\":\"\"},{\"date\":\"2018-04-07\",\"status\":1,\"remark\":\"\"},{\"date\":\"2018-04-08\",\"status\":2,\"remark\":\"\"},{\"date\":\"2018-04-28\",\"status\":2,\"remark\":\"\"},{\"date\":\"2018-04-29\",\"status\":1,\"remark\":\"\"},{\"date\":\"2018-04-30\",\"status\":1,\"remark\":\"\"},{\"date\":\"2018-05-01\",\"status\":1,\"remark\":\"\"},{\"date\":\"2018-06-16\",\"status\":1,\"remark\":\"\"},{\"date\":\"2018-06-17\",\"status\":1,\"remark\":\"\"},{\"date\":\"2018-06-18\",\"status\":1,\"remark\":\"\"},{\"date\":\"2018-09-22\",\"status\":1,\"remark\":\"\"},{\"date\":\"2018-09-23\",\"status\":1,\"remark\":\"\"},{\"date\":\"2018-09-24\",\"status\":1,\"remark\":\"\"},{\"date\":\"2018-10-01\",\"status\":1,\"remark\":\"\"},{\"date\":\"2018-10-02\",\"status\":1,\"remark\":\"\"},{\"date\":\"2018-10-03\",\"status\":1,\"remark\":\"\"},{\"date\":\"2018-10-04\",\"status\":1,\"remark\":\"\"},{\"date\":\"2018-10-05\",\"status\":1,\"remark\":\"\"},{\"date\":\"2018-10-06\",\"status\":1,\"remark\":\"\"},{\"date\":\"2018-10-07\",\"status\":1,\"remark\":\"\"},{\"date\":\"2018-09-29\",\"status\":2,\"remark\":\"\"},{\"date\":\"2018-09-30\",\"status\":2,\"remark\":\"\"}]";

    /**
     * Each construction reads the cache file again and replaces the shared holidayCache with
     * whatever FileUtils.loadObject returns. A null result is handled later by queryHolidayStatus.
     */
    public HolidayRepository() {
        // 初始化的时候加载一下缓存
        holidayCache = loadHolidayCache();
    }

    public List<AlarmInfo> getHolidayDetails() {

        // Builds a fixed list of seven holiday records in calendar order. Each record carries a
        // title, the vacation span text, a note on make-up workdays (empty when there are none), a
        // representative yyyy-MM-dd date and the length in days as a string. None of this is read
        // from holidayDataJson or the cache, so the two are kept in step only by hand.
        List<AlarmInfo> list = new ArrayList<AlarmInfo>();

        AlarmInfo newYearHoliday = new AlarmInfo();
        newYearHoliday.setTitle("元旦");
        newYearHoliday.setVacation("假期：12月30日-1月1日");
        newYearHoliday.setNote("");
        newYearHoliday.setDate("2018-01-01");
        newYearHoliday.setDays("3");
        list.add(newYearHoliday);

        AlarmInfo springDay = new AlarmInfo();
        springDay.setTitle("春节");
        springDay.setVacation("假期：2月15日-2月21日");
        springDay.setNote("调休：2月11日(周日)、2月24日(周六)上班");
        springDay.setDate("2018-02-16");
        springDay.setDays("7");
        list.add(springDay);

        AlarmInfo qingMingDay = new AlarmInfo();
        qingMingDay.setTitle("清明节");
        qingMingDay.setVacation("假期：4月5日-4月7日");
        qingMingDay.setNote("调休：4月8日(周日)上班");
        qingMingDay.setDate("2018-04-05");
        qingMingDay.setDays("3");
        list.add(qingMingDay);

        AlarmInfo workerDay = new AlarmInfo();
        workerDay.setTitle("劳动节");
        workerDay.setVacation("假期：4月29日-5月1日");
        workerDay.setNote("调休：4月28日(周六)上班");
        workerDay.setDate("2018-05-01");
        workerDay.setDays("3");
        list.add(workerDay);

        AlarmInfo dragonBoat = new AlarmInfo();
        dragonBoat.setTitle("端午节");
        dragonBoat.setVacation("假期：6月16日-6月18日");
        dragonBoat.setNote("");
        dragonBoat.setDate("2018-06-18");
        dragonBoat.setDays("3");
        list.add(dragonBoat);

        AlarmInfo midAuHoliday = new AlarmInfo();
        midAuHoliday.setTitle("中秋节");
        midAuHoliday.setVacation("假期：9月22日-9月24日");
        midAuHoliday.setNote("");
        midAuHoliday.setDate("2018-09-24");
        midAuHoliday.setDays("3");
        list.add(midAuHoliday);

        AlarmInfo nationalDay = new AlarmInfo();
        nationalDay.setTitle("国庆节");
        nationalDay.setVacation("假期：10月1日-10月7日");
        nationalDay.setNote("调休：9月29日(周六)、9月30日(周日)上班");
        nationalDay.setDate("2018-10-01");
        nationalDay.setDays("7");
        list.add(nationalDay);

        return list;

    }


    /*
     * 根据日期获取放假状态
     */
    public int getHolidayStatus(Calendar calendar) {
        // Converts the calendar to a Date and returns the status stored for that day by
        // queryHolidayStatus, or 0 when the day has no record.
        return queryHolidayStatus(calendar.getTime());
    }

    /*
     * 从缓存中查询 根据日期获取是否放假
     *
     * @return 1.放假 2.补班 0. 没有特殊的日期
     */

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * If holidayCache is null, this call writes the parsed JSON to the cache file, reloads
     * holidayCache from it and answers from the reloaded cache, or returns 0 if it stays null.
     * Results are 1 for a day off, 2 for a make-up workday and 0 for
     * any date not in the cache.
     */
    public int queryHolidayStatus(Date date) {
        // Keys are formatted with dateFormat as zero-padded "yyyy-MM-dd", the same shape as the
        // JSON date strings. A record is found only when its date text has exactly that form.
        if (holidayCache != null) {
            // 查询缓存
            String key = dateFormat.format(date);
            // 判断是否在缓存内
            AlarmInfo holidayData = holidayCache.get(key);
            if (holidayData != null) {
                return holidayData.getStatus();
            }
        } else {
            // 当缓存没有数据的时候，获取json数据并缓存
            saveHolidayCache(holidayDataJson);
            holidayCache = loadHolidayCache();
            if (holidayCache != null) {
                // This recursion goes at most one level deeper, because holidayCache is now
                // non-null and the nested call takes the first branch.
                return queryHolidayStatus(date);
            }
        }
        return 0;
    }


    /*
     * 保存假期缓存
     */
    public void saveHolidayCache(String json) {
        // Parses json into the date-keyed map and serializes it with FileUtils.saveObject under a
        // fixed path in the app's files directory. On a JSONException the stack trace is printed,
        // saveObject is not called, and any file written earlier remains.
        try {
            //  序列化
            FileUtils.saveObject(parseHolidayJson(new JSONArray(json)), "data/data/com.taltedex.alarmcolck/files/holiday_data_cache");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /*
     * 加载假期数据的缓存
     */
    public Map<String, AlarmInfo> loadHolidayCache() {
        // Returns the object that FileUtils.loadObject reads from the path saveHolidayCache writes
        // to. The unchecked cast relies on that file holding the Map written there.
        return (Map<String, AlarmInfo>) FileUtils.loadObject("data/data/com.taltedex.alarmcolck/files/holiday_data_cache");

    }


    /*
     * 解析json<br>
     * 格式如下：<br> [ <br>
     * {"date" : "2018-02-11","status" : 2,"remark" : ""}, <br>
     * {"date" : "2018-02-15","status" : 1,"remark" : ""}, <br>
     * {...}...<br> ]<br>
     * status值 1:放假 2:补班<br>
     */

    public static Map<String, AlarmInfo> parseHolidayJson(JSONArray jsonArray) throws JSONException {
        // Records lacking a non-null date or status are skipped. remark is read with getString,
        // which throws JSONException when the key is absent, so one record without remark stops
        // the whole parse. A date listed twice keeps the later record, because put replaces the
        // earlier value.
        Map<String, AlarmInfo> result = new HashMap<String, AlarmInfo>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            if (jsonObject.has("date") && !jsonObject.isNull("date") && jsonObject.has("status") && !jsonObject.isNull("status")) {
                AlarmInfo holidayData = new AlarmInfo();
                holidayData.setDate(jsonObject.getString("date"));
                holidayData.setStatus(jsonObject.getInt("status"));
                holidayData.setTitle(jsonObject.getString("remark"));
                result.put(jsonObject.getString("date"), holidayData);
            }
        }
        return result;
    }


    public List<Holiday> getHolidayList() {

        // Builds the upcoming-festival list, dating each festival at its next occurrence on or
        // after today. The entries are split into a this-year group and a next-year group. Each
        // group is emitted as a type 0 header titled with the year, followed by its type 1 entries
        // sorted by date. Solar entries are marked unselected and lunar entries selected.
        List<Holiday> holidayList = new ArrayList<Holiday>();

        // 公历假期

        List<AlarmInfo> alarmThisList = new ArrayList<AlarmInfo>();

        List<AlarmInfo> alarmNextList = new ArrayList<AlarmInfo>();

        // Today's year, 1-based month and day drive every this-year or next-year decision below.
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;    // 返回月份最小值为0
        int day = calendar.get(Calendar.DATE);    // 返回天数最小值为1

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");


        for (int i = 0; i < solarFestivalNames.length; i++) {

            // Each entry has the form "MMdd name". For example, "0910 教师节" gives month text "09",
            // day text "10" and the title 教师节.
            String dateDay = solarFestivalNames[i].split(" ")[0];
            String title = solarFestivalNames[i].split(" ")[1];

            String myDay = currentYear + "-" + dateDay.substring(0, 2) + "-" + dateDay.substring(2, 4);

            Date days = null;
            try {
                // If parsing fails, the stack trace is printed and the entry is dropped, because
                // days stays null and the block below is skipped.
                days = simpleDateFormat.parse(myDay);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (days != null) {

                AlarmInfo model = new AlarmInfo();
                model.setSelected(false);
                model.setTitle(title);

                // 获取月份和日期，判断是否生成在本年节假日
                Calendar de = CalendarUtils.toCalendar(days);
                int argsMonth = de.get(Calendar.MONTH) + 1;
                int argsDay = de.get(Calendar.DATE);

                // An entry stays in this year when its month is later than today's, or is the same
                // month with a day not before today's. Otherwise it moves to next year with the
                // same MMdd. With today at month 9, day 15, "0910" goes to next year and "1001"
                // stays in this year.
                if (argsMonth >= month) {

                    if (argsMonth == month) {
                        if (day > argsDay) {
                            // currentYear + 1 is evaluated as integer addition before the string
                            // concatenation starts, so the year text is incremented rather than
                            // followed by a "1".
                            model.setDate(currentYear + 1 + "-" + dateDay.substring(0, 2) + "-" + dateDay.substring(2, 4)); // 获取“yyyy-MM-dd”格式日期
                            alarmNextList.add(model);
                        } else {
                            model.setDate(myDay); // 获取“yyyy-MM-dd”格式日期
                            alarmThisList.add(model);
                        }
                    } else {
                        model.setDate(myDay); // 获取“yyyy-MM-dd”格式日期
                        alarmThisList.add(model);
                    }
                } else {
                    model.setDate(currentYear + 1 + "-" + dateDay.substring(0, 2) + "-" + dateDay.substring(2, 4)); // 获取“yyyy-MM-dd”格式日期
                    alarmNextList.add(model);
                }
            }

        }

        Calendar mothersDayCalendar = Calendar.getInstance();
        // Starts from the first of 0-based month 4 (May) in the current year. The loop below then
        // sets days 8 to 15 until it reaches a Sunday, which is the second Sunday of May.
        mothersDayCalendar.set(currentYear, 4, 1);
        int m = 0;
        for (int i = 8; i < 16; i++) {
            m = 5;
            // Field 5 is Calendar.DATE, so this sets the day of the month to i. m stays 5, the
            // 1-based month of May, for the comparison with today's month below.
            mothersDayCalendar.set(m, i);
            if (mothersDayCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                break;
            }
        }

        // 5月第2个星期日
        AlarmInfo mothersDay = new AlarmInfo();
        mothersDay.setSelected(false);
        mothersDay.setTitle("母亲节");
        // Same rule as for the fixed festivals. If this year's date has already passed,
        // firstWeekdayFrom recomputes it for next year, starting from day 8 of 0-based month 4.
        if (m >= month) {
            if (m == month) {
                if (day > mothersDayCalendar.get(Calendar.DAY_OF_MONTH)) {
                    mothersDayCalendar = firstWeekdayFrom(currentYear + 1, 4, 8, Calendar.SUNDAY);
                    mothersDay.setDate(simpleDateFormat.format(mothersDayCalendar.getTime())); // 获取“yyyy-MM-dd”格式日期
                    alarmNextList.add(mothersDay);
                } else {
                    mothersDay.setDate(simpleDateFormat.format(mothersDayCalendar.getTime())); // 获取“yyyy-MM-dd”格式日期
                    alarmThisList.add(mothersDay);
                }
            } else {
                mothersDay.setDate(simpleDateFormat.format(mothersDayCalendar.getTime())); // 获取“yyyy-MM-dd”格式日期
                alarmThisList.add(mothersDay);
            }
        } else {
            mothersDayCalendar = firstWeekdayFrom(currentYear + 1, 4, 8, Calendar.SUNDAY);
            mothersDay.setDate(simpleDateFormat.format(mothersDayCalendar.getTime())); // 获取“yyyy-MM-dd”格式日期
            alarmNextList.add(mothersDay);
        }

        Calendar fathersDayCalendar = Calendar.getInstance();
        fathersDayCalendar.set(currentYear, 5, 1);
        // f and t below hold the 1-based months of June and November and are compared with today's
        // month, as m is for 母亲节.
        int f = 6;
        // Sets days 15 to 22 of June until a Sunday is found, which is the third Sunday of the
        // month.
        for (int i = 15; i < 23; i++) {
            fathersDayCalendar.set(Calendar.DAY_OF_MONTH, i);
            if (fathersDayCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                break;
            }
        }

        // 6月第3个星期日
        AlarmInfo fathersDay = new AlarmInfo();
        fathersDay.setSelected(false);
        fathersDay.setTitle("父亲节");
        if (f >= month) {
            if (f == month) {
                if (day > fathersDayCalendar.get(Calendar.DAY_OF_MONTH)) {
                    fathersDayCalendar = firstWeekdayFrom(currentYear + 1, 5, 15, Calendar.SUNDAY);
                    fathersDay.setDate(simpleDateFormat.format(fathersDayCalendar.getTime())); // 获取“yyyy-MM-dd”格式日期
                    alarmNextList.add(fathersDay);
                } else {
                    fathersDay.setDate(simpleDateFormat.format(fathersDayCalendar.getTime())); // 获取“yyyy-MM-dd”格式日期
                    alarmThisList.add(fathersDay);
                }
            } else {
                fathersDay.setDate(simpleDateFormat.format(fathersDayCalendar.getTime())); // 获取“yyyy-MM-dd”格式日期
                alarmThisList.add(fathersDay);
            }
        } else {
            fathersDayCalendar = firstWeekdayFrom(currentYear + 1, 5, 15, Calendar.SUNDAY);
            fathersDay.setDate(simpleDateFormat.format(fathersDayCalendar.getTime())); // 获取“yyyy-MM-dd”格式日期
            alarmNextList.add(fathersDay);
        }

        Calendar thanksgivingCalendar = Calendar.getInstance();
        thanksgivingCalendar.set(currentYear, 10, 1);
        int t = 11;
        // Sets days 22 to 29 of November until a Thursday is found, which is the fourth Thursday
        // of the month.
        for (int i = 22; i < 30; i++) {
            thanksgivingCalendar.set(Calendar.DAY_OF_MONTH, i);
            if (thanksgivingCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
                break;
            }
        }

        // 11月第4个星期四
        AlarmInfo thanksgiving = new AlarmInfo();
        thanksgiving.setSelected(false);
        thanksgiving.setTitle("感恩节");
        if (t >= month) {
            if (t == month) {
                if (day > thanksgivingCalendar.get(Calendar.DAY_OF_MONTH)) {
                    thanksgivingCalendar = firstWeekdayFrom(currentYear + 1, 10, 22, Calendar.THURSDAY);
                    thanksgiving.setDate(simpleDateFormat.format(thanksgivingCalendar.getTime())); // 获取“yyyy-MM-dd”格式日期
                    alarmNextList.add(thanksgiving);
                } else {
                    thanksgiving.setDate(simpleDateFormat.format(thanksgivingCalendar.getTime())); // 获取“yyyy-MM-dd”格式日期
                    alarmThisList.add(thanksgiving);
                }
            } else {
                thanksgiving.setDate(simpleDateFormat.format(thanksgivingCalendar.getTime())); // 获取“yyyy-MM-dd”格式日期
                alarmThisList.add(thanksgiving);
            }
        } else {
            thanksgivingCalendar = firstWeekdayFrom(currentYear + 1, 10, 22, Calendar.THURSDAY);
            thanksgiving.setDate(simpleDateFormat.format(thanksgivingCalendar.getTime())); // 获取“yyyy-MM-dd”格式日期
            alarmNextList.add(thanksgiving);
        }


        // 农历假期

        LunarDate lunarDate = new LunarDate(calendar);
        // Today's lunar month, made 1-based, and lunar day are compared with each festival's MMdd
        // to choose which lunar year to convert.
        int argsLunarMonth = lunarDate.getMonth() + 1;
        int argsLunarDay = lunarDate.getDay();
        // the lunar year today lies in (before the Spring Festival, the one begun last solar year)
        int lunarYear = LunarDate.getYear();

        for (int i = 0; i < lunarFestivalNames.length; i++) {

            String dateDay = lunarFestivalNames[i].split(" ")[0];
            String title = lunarFestivalNames[i].split(" ")[1];

            // Leading zeros are removed from the two-character month and day before
            // Integer.parseInt. For example, "0115" gives month 1 and day 15.
            String getLunarMonth = dateDay.substring(0, 2);
            String getLunarDay = dateDay.substring(2, 4);

            if (!StringUtils.isNullOrBlank(getLunarMonth)) {
                String getLunarMonthString = getLunarMonth.substring(0, 1);
                if (getLunarMonthString != null && getLunarMonthString.equals("0")) {
                    getLunarMonth = getLunarMonth.substring(1, 2);
                }
            }

            if (!StringUtils.isNullOrBlank(getLunarDay)) {
                String getLunarDayString = getLunarDay.substring(0, 1);
                if (getLunarDayString != null && getLunarDayString.equals("0")) {
                    getLunarDay = getLunarDay.substring(1, 2);
                }
            }

            int arrgsLunarMonth = Integer.parseInt(getLunarMonth);
            int arrgsLunarDay = Integer.parseInt(getLunarDay);

            int argsThisYear = lunarYear;
            // A festival whose lunar month and day lie strictly before today's lunar date is taken
            // from the next lunar year. With today at lunar 0816, 中秋节 (0815) is converted for
            // lunarYear + 1.
            if (argsLunarMonth >= arrgsLunarMonth) {
                if (argsLunarMonth == arrgsLunarMonth) {
                    if (argsLunarDay > arrgsLunarDay) {
                        argsThisYear = lunarYear + 1;
                    }
                } else {
                    argsThisYear = lunarYear + 1;
                }
            }
            // 除夕 is the last day of the 12th month, the 29th when that month is short
            if (arrgsLunarDay == 30 && LunarDate.getMonthDays(argsThisYear, arrgsLunarMonth) == 29) {
                // For 1230 in a year whose 12th month has 29 days, 除夕 is converted from day 29, so
                // lunarToSolar never receives a day that the month lacks.
                arrgsLunarDay = 29;
            }

            int[] arrgsDate = LunarConverter.lunarToSolar(argsThisYear, arrgsLunarMonth, arrgsLunarDay);

            Calendar calendarArgs = Calendar.getInstance();
            // lunarToSolar returns {year, 1-based month, day}. The month is made 0-based for
            // Calendar, and the time is set to midnight.
            calendarArgs.set(arrgsDate[0], arrgsDate[1] - 1, arrgsDate[2], 0, 0, 0);

            // 获取月份和日期，判断是否生成在本年节假日
            int argsSolarMonth = calendarArgs.get(Calendar.MONTH) + 1;
            int argsSolarDay = calendarArgs.get(Calendar.DATE);

            boolean isNextHoliday = false;

            // The converted solar date is checked against today again. A date earlier in the year
            // than today is flagged for next year, and if it still carries the current year it is
            // moved one year ahead with Calendar.add.
            if (argsSolarMonth >= month) {

                if (argsSolarMonth == month) {
                    if (day > argsSolarDay) {
                        isNextHoliday = true;
                        if (calendarArgs.get(Calendar.YEAR) == currentYear) {
                            calendarArgs.add(Calendar.YEAR, 1);
                        }
                    }
                }
            } else {
                isNextHoliday = true;
                if (calendarArgs.get(Calendar.YEAR) == currentYear) {
                    calendarArgs.add(Calendar.YEAR, 1);
                }
            }

            AlarmInfo model = new AlarmInfo();
            model.setSelected(true);
            model.setDate(simpleDateFormat.format(calendarArgs.getTime())); // 获取“yyyy-MM-dd”格式日期
            model.setTitle(title);

            // An entry joins the next-year group when its conversion lands in a later solar year
            // than today's, or when it was flagged above.
            if (currentYear < arrgsDate[0] || isNextHoliday) {
                alarmNextList.add(model);
            } else {
                alarmThisList.add(model);
            }
        }


        // This-year group: a type 0 Holiday titled with the year, then the group's entries sorted
        // by sortByDate as type 1 rows. Each row's description is its yyyy-MM-dd date.
        if (alarmThisList != null && alarmThisList.size() > 0) {
            Holiday holiday = new Holiday();
            holiday.setTitle(currentYear + "");
            holiday.setType(0);
            holidayList.add(holiday);

            sortByDate(alarmThisList);

            for (AlarmInfo alarm : alarmThisList) {
                Holiday makeHoliday = new Holiday();
                makeHoliday.setTitle(alarm.getTitle());
                makeHoliday.setDescription(alarm.getDate());
                makeHoliday.setSelected(alarm.isSelected());
                makeHoliday.setType(1);
                holidayList.add(makeHoliday);
            }
        }


        // Next-year group, built the same way, with the header titled currentYear + 1. A group
        // with no entries gets no header.
        if (alarmNextList != null && alarmNextList.size() > 0) {
            Holiday holiday = new Holiday();
            holiday.setTitle((currentYear + 1) + "");
            holiday.setType(0);
            holidayList.add(holiday);

            sortByDate(alarmNextList);

            for (AlarmInfo alarm : alarmNextList) {
                Holiday makeHoliday = new Holiday();
                makeHoliday.setTitle(alarm.getTitle());
                makeHoliday.setDescription(alarm.getDate());
                makeHoliday.setSelected(alarm.isSelected());
                makeHoliday.setType(1);
                holidayList.add(makeHoliday);
            }
        }


        return holidayList;

    }

    // the first dayOfWeek on or after day firstDay of month (0-based) in year
    private static Calendar firstWeekdayFrom(int year, int month, int firstDay, int dayOfWeek) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, firstDay);
        // The offset is the number of days forward to the wanted weekday, from 0 to 6. For
        // example, starting on a Wednesday (4) and seeking Sunday (1) gives (1 - 4 + 7) % 7 = 4
        // days forward.
        calendar.add(Calendar.DATE, (dayOfWeek - calendar.get(Calendar.DAY_OF_WEEK) + 7) % 7);
        return calendar;
    }

    public List<Holiday> getSolarTermList(Context context) {

        // Builds one row per solar term, titled from the solar_term string array and described as
        // "MM月dd日". The array and the result of getSolarTermDates share indices, and both are read
        // up to index 23.
        List<Holiday> holidayList = new ArrayList<Holiday>();
        String[] chineseZodiac = context.getResources().getStringArray(R.array.solar_term);

        ChineseZodiacCalculator chineseZodiacCalculator = new ChineseZodiacCalculator(context);

        Calendar currentCal = Calendar.getInstance();

        Calendar[] solarTermDatesArrg = chineseZodiacCalculator.getSolarTermDates(currentCal.get(Calendar.YEAR));

        String content;

        // 本年从第3个节气列到第24个
        for (int i = 2; i < 24; i++) {

            // Terms at indices 2 through 23 use this year's dates.
            Calendar cal = solarTermDatesArrg[i];
            // The month is made 1-based and padded, so month 3 gives "03" and the description
            // reads like "03月05日".
            String result = DateTextUtil.padTwoDigits(cal.get(Calendar.MONTH) + 1);
            result += "月";
            result += DateTextUtil.padTwoDigits(cal.get(Calendar.DATE));
            result = result + "日";

            Holiday model = new Holiday();
            content = result;
            model.setTitle(chineseZodiac[i]);
            model.setDescription(content);
            model.setSelected(false);
            model.setType(1);
            holidayList.add(model);
        }

        // Indices 0 and 1 use next year's dates and are appended after the rest. The list
        // therefore runs from index 2 of this year to index 1 of next year.
        Calendar[] solarTermDatesArrayNextYear = chineseZodiacCalculator.getSolarTermDates(currentCal.get(Calendar.YEAR) + 1);

        // 前两个节气取下一年的日期
        for (int i = 0; i < 2; i++) {

            Calendar cal = solarTermDatesArrayNextYear[i];
            String result = DateTextUtil.padTwoDigits(cal.get(Calendar.MONTH) + 1);
            result += "月";
            result += DateTextUtil.padTwoDigits(cal.get(Calendar.DATE));
            result = result + "日";

            Holiday model = new Holiday();
            content = result;
            model.setTitle(chineseZodiac[i]);
            model.setDescription(content);
            model.setSelected(false);
            model.setType(1);
            holidayList.add(model);
        }

        return holidayList;
    }

    // 按照时间排序
    public void sortByDate(List<AlarmInfo> list) {

        // This returns -1 when the first date is earlier, 1 when it is later, and 0 when they are
        // equal or either date fails to parse. Elements must be AlarmInfo because the raw
        // Comparator casts them.
        Collections.sort(list, new Comparator() {
            public int compare(Object arg0, Object arg1) {
                AlarmInfo alarm0 = (AlarmInfo) arg0;
                AlarmInfo alarm1 = (AlarmInfo) arg1;
                int result = 0;
                result = compareByDate(alarm0, alarm1);
                return result;
            }

            public int compareByDate(AlarmInfo a0, AlarmInfo a1) {
                int m = 0;

                Date date0 = CalendarUtils.parseDate(a0.getDate());
                Date date1 = CalendarUtils.parseDate(a1.getDate());

                if (date0 != null && date1 != null) {
                    if (date0.before(date1)) // date0比date1先发生
                    {
                        m = -1;
                    } else if (date0.after(date1)) {
                        m = 1;
                    }
                }
                return m;
            }
        });
    }


    /**
     * Holds the database opened by the latest findFestival call; each call replaces it, and the
     * cursor below is replaced in the same way.
     */
    private SQLiteDatabase database;
    private Cursor cursor;

    public Cursor queryFestivals(String name, SQLiteDatabase db) throws SQLException {
        // Matches festival_name as a substring with LIKE '%name%'. name is bound as an argument,
        // but any % or _ inside it still acts as a LIKE wildcard. No ORDER BY is given, so SQLite
        // decides which of several matching rows comes first. The caller owns the returned Cursor
        // and closes it.
        return db.query("festivalDetail", new String[]{"festival_name",
                        "festival_desc", "festival_date", "is_lunar"},
                "festival_name like ?", new String[]{"%" + name + "%"}, null, null, null, null);
    }

    public AlarmInfo findFestival(Context context, String festival) {

        // Returns the first matching festival's name and description, or null when no row matches
        // or HolidayDatabase reports no open database.
        AlarmInfo alarm = null;

        HolidayDatabase holidayDatabase = new HolidayDatabase(context);

        database = holidayDatabase.open2();
        // The query runs, and the database is closed, only when getDatabase() is non-null after
        // open2.
        if (holidayDatabase.getDatabase() != null) {
            try {
                cursor = queryFestivals(festival, database);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    alarm = new AlarmInfo();
                    // Only the first row is read. Its festival_name becomes the title and its
                    // festival_desc the description.
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex("festival_name");
                    String festivalName = cursor.getString(columnIndex);
                    alarm.setTitle(festivalName);
                    columnIndex = cursor.getColumnIndex("festival_desc");
                    String name = cursor.getString(columnIndex);
                    alarm.setDescription(name);
                }
                // The cursor is closed whether or not it had rows, and before the database is
                // closed.
                cursor.close();
            }
            holidayDatabase.close();
        }

        return alarm;
    }

}
