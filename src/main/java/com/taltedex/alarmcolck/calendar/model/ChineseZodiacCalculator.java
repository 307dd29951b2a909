/*
 * Derives Chinese calendar labels for Gregorian dates: zodiac animal, stem-branch year names, the
 * 24 solar terms, the nine-nine winter periods and the three fu summer periods. A solar-term day
 * is computed from a fixed base instant, an average year length and per-term minute offsets. That
 * day is then corrected through an exception table kept in a private file and rebuilt from
 * built-in data when needed. The constructor must run before any static lookup, because it stores
 * the shared static Context that loadJieqiData needs and the term names. Each term lookup reloads
 * the exception table from the file.
 */
package com.taltedex.alarmcolck.calendar.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltedex.alarmcolck.lunar.LunarDate;
import com.taltedex.rsz.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChineseZodiacCalculator {

    // 生肖数组
    static String[] zodiacNames = new String[]
            {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};

    /**
     * Set by the constructor; index i must name the same term as termOffsets[i], two terms per
     * month starting in January.
     */
    private static String[] solarTermNames;


    // 24节气相对基准时刻的分钟偏移
    static final long[] termOffsets = new long[] {
            0L, 21208L, 42467L, 63836L, 85337L, 107014L,
            128867L, 150921L, 173149L, 195551L, 218072L, 240693L,
            263343L, 285989L, 308563L, 331033L, 353350L, 375494L,
            397447L, 419210L, 440795L, 462224L, 483532L, 504758L
    };

    /**
     * Static, so every new instance replaces the Context used by all static lookups.
     */
    private static Context context;
    static JSONObject jieqiCache = null;


    public ChineseZodiacCalculator(Context context) {
        this.context = context;
        solarTermNames = this.context.getResources().getStringArray(R.array.solar_term);
    }


    /**
     * Dates in January, or in February before the term at index 2, belong to the previous zodiac
     * year. year - 4 then maps onto the array, where index 0 is the rat; e.g. 1 March 2024 gives
     * 2020 % 12 = 4, the dragon.
     */
    public static String getZodiac(int year, int month, int day) {
        if (month == 1) {
            --year;
        }
        if (month == 2 && day < lookupSolarTermDay(year, 2)) {
            --year;
        }
        year -= 4;
        int zodiacIndex = year % 12;
        return zodiacNames[zodiacIndex];
    }


    /**
     * Same year boundary rule as getZodiac, but returns the 0-based index instead of the name.
     */
    public int getZodiacIndex(int year, int month, int day) {
        if (month == 1) {
            --year;
        }
        if (month == 2 && day < lookupSolarTermDay(year, 2)) {
            --year;
        }
        year -= 4;
        int zodiacIndex = year % 12;
        return zodiacIndex;
    }



    /*
     * 根据序号获取干支
     */
    public static final String getGanZhi(int i) {
        // i % 10 picks the stem and i % 12 the branch, so i = 0 is 甲子 and the pair repeats every
        // 60.
        String[] hstems = new String[]{"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
        String[] earthBranches = new String[]{"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
        return hstems[i % 10] + earthBranches[i % 12];
    }




    /**
     * month goes straight to Calendar.set, which counts months from 0, while the boundary is the
     * day of the term at index 2 placed in Calendar month 2. Before that boundary the cycle index
     * drops by one. The index is 36 + year - 1900; e.g. 2024 gives 160, stem 160 % 10 = 0 (甲) and
     * branch 160 % 12 = 4 (辰).
     */
    public static String getLunarYearGanZhi(int year, int month, int day) {
        Calendar date12 = Calendar.getInstance();
        Calendar date = Calendar.getInstance();
        date.set(year, month, day);
        date12.set(year, 2, getSolarTermDay(year, 2));
        Date d12 = date12.getTime();
        Date d = date.getTime();
        // Only the sign of diff is used.
        long diff = 60000 * (d.getTime() - d12.getTime()) / 60000;
        int ret = 36 + year - 1900;
        if (diff < 0) {
            ret -= 1;
        }
        return getGanZhi(ret);
    }



    /**
     * Requires the constructor to have run; returns one Calendar per term name, in term order.
     */
    public static Calendar[] getSolarTermDates(int year) {
        Calendar[] dates = new Calendar[solarTermNames.length];
        for (int i = 0; i < solarTermNames.length; i++) {
            dates[i] = getSolarTermCalendar(year, i);
        }
        return dates;
    }





    /**
     * month is 1-based, and its two terms sit at indices (month-1)*2 and (month-1)*2+1; e.g. month
     * 2 checks indices 2 and 3. A nine-nine name is tried next, then a fu name, and "" means no
     * label.
     */
    public String getSolarTermName(int year, int month, int day) {
        String ret = "";
        if (day == lookupSolarTermDay(year, (month - 1) * 2)) {
            ret = solarTermNames[(month - 1) * 2];
        } else if (day == lookupSolarTermDay(year, (month - 1) * 2 + 1)) {
            ret = solarTermNames[(month - 1) * 2 + 1];
        }
        else {
            ret = getShuJiuName(year, month, day);
            if (ret.equals("")) {
                ret = getFuName(year, month, day);
            }
        }
        return ret;
    }




    /**
     * 查找指定年份第 i 个节气所在的日期.
     */
    private static int lookupSolarTermDay(int year, int i) {
        // 1900年1月6日2:05为小寒
        // 每年有365天5个小时48分钟46秒的时间
        Calendar baseCalendar = Calendar.getInstance();
        baseCalendar.set(1900, 0, 6, 2, 5, 0);
        long baseLong = baseCalendar.getTime().getTime();
        // The year length is in milliseconds and the term offset in minutes; the day of month of
        // the resulting local-time instant is the first estimate.
        long newLong = (long) (baseLong + (31556925974.7 * (year - 1900) + termOffsets[i] * 60000L));
        Date newDate = new Date(newLong);
        baseCalendar.setTime(newDate);
        JSONObject baseObject = loadJieqiData();
        int baseDay = baseCalendar.get(Calendar.DAY_OF_MONTH);
        try {
            // Table keys are year, then month (i / 2 + 1), then the computed day, mapped to the
            // actual day; e.g. 2008, month 2, computed 4 gives 5. A missing key throws
            // JSONException, which is swallowed so the computed day stands.
            Integer day2 = baseObject.getJSONObject(year + "").getJSONObject((i / 2 + 1) + "").getInt(baseDay + "");
            baseDay = day2;
        } catch (JSONException e) {}

        return baseDay;
    }



    /**
     * Same calculation as lookupSolarTermDay but returns the whole Calendar, keeping the computed
     * time of day and the corrected day of month.
     */
    private static Calendar getSolarTermCalendar(int year, int i) {
        // 1900年1月6日2:05为小寒
        // 每年有365天5个小时48分钟46秒的时间
        Calendar baseCalendar = Calendar.getInstance();
        baseCalendar.set(1900, 0, 6, 2, 5, 0);
        long baseLong = baseCalendar.getTime().getTime();
        long newLong = (long) (baseLong + (31556925974.7 * (year - 1900) + termOffsets[i] * 60000L));
        Date newDate = new Date(newLong);
        baseCalendar.setTime(newDate);
        JSONObject baseObject = loadJieqiData();
        int baseDay = baseCalendar.get(Calendar.DAY_OF_MONTH);
        try {
            Integer day2 = baseObject.getJSONObject(year + "").getJSONObject((i / 2 + 1) + "").getInt(baseDay + "");
            baseCalendar.set(Calendar.DAY_OF_MONTH, day2);
        } catch (JSONException e) {}

        return baseCalendar;
    }





    public static int getSolarTermDay(int year, int i) {
        return lookupSolarTermDay(year, i);
    }





    /**
     * 读取节气日期的例外表（年 -> 月 -> 计算日 -> 实际日），
     * 文件不存在或无法解析时使用内置数据并写入文件。
     */

    private static JSONObject loadJieqiData() {

        // 首次运行时删除旧的例外文件
        SharedPreferences sp = context.getSharedPreferences("jieqi_ver", Context.MODE_PRIVATE);
        // Only while the stored version is 0: it sets version 1 and deletes any existing exception
        // file, so the built-in table is written afresh below.
        int oldVer = sp.getInt("ver",0);
        if (oldVer == 0) {
            sp.edit().putInt("ver", 1).commit();
            File sf = context.getApplicationContext().getFileStreamPath("SolarTermException");
            File file = new File(sf.getPath());

            if (file.exists()) {
                try {
                    file.delete();
                } catch (Exception e) {

                }
            }
        }


        FileInputStream inStream = null;
        String result = "";
        String line = "";
        try {
            inStream = context.openFileInput("SolarTermException");
            InputStreamReader in = new InputStreamReader(inStream);
            BufferedReader bufReader = new BufferedReader(in);

            while( (line = bufReader.readLine()) != null) {
                result += line;
            }

            bufReader.close();
            in.close();
            inStream.close();
            // The whole file is concatenated into one string before parsing, because line breaks
            // are dropped by readLine.
            jieqiCache = new JSONObject(result);
        } catch (FileNotFoundException e) {
            result = "";
        } catch (Exception e) {
            // Any read or parse failure resets result, which sends control to the built-in table.
            result = "";
        }




        // An empty file also leads here, and the table is then rebuilt and the file overwritten.
        if (result.equals("")) {

            jieqiCache = new JSONObject();


            try {
                // Every key is a string, because lookups build keys with year + "" and similar,
                // and values are integer days.
                jieqiCache.put("1990", new JSONObject().put("6", new JSONObject().put("22", 21)));
                jieqiCache.put("2008", new JSONObject().put("2", new JSONObject().put("4", 5)));
                jieqiCache.put("2009", new JSONObject().put("2", new JSONObject().put("3", 4)));
                jieqiCache.put("2007", new JSONObject().put("2", new JSONObject().put("4", 5)));
                jieqiCache.put("2004", new JSONObject().put("2", new JSONObject().put("4", 5)));
                jieqiCache.put("2003", new JSONObject().put("2", new JSONObject().put("4", 5)));
                jieqiCache.put("2011", new JSONObject().put("11", new JSONObject().put("22", 23)));
                jieqiCache.put("2010", new JSONObject().put("2", new JSONObject().put("5", 4))
                        .put("8", new JSONObject().put("8", 7)));
                jieqiCache.put("2000", new JSONObject().put("2", new JSONObject().put("4", 5)));
                jieqiCache.put("2013", new JSONObject().put("2", new JSONObject().put("3", 4))
                        .put("7", new JSONObject().put("23", 22))
                        .put("12", new JSONObject().put("21", 22)));
                jieqiCache.put("2012", new JSONObject().put("5", new JSONObject().put("21", 20))
                        .put("12", new JSONObject().put("6", 7))
                        .put("1", new JSONObject().put("20", 21)));
                jieqiCache.put("2014", new JSONObject().put("3", new JSONObject().put("5", 6)));
                jieqiCache.put("2015", new JSONObject().put("1", new JSONObject().put("5", 6)));
                jieqiCache.put("2016", new JSONObject().put("2", new JSONObject().put("5", 4))
                        .put("12", new JSONObject().put("6", 7)));
                jieqiCache.put("2017", new JSONObject().put("7", new JSONObject().put("23", 22))
                        .put("12", new JSONObject().put("21", 22)));
                jieqiCache.put("2018", new JSONObject().put("2", new JSONObject().put("18", 19)).put("3", new JSONObject().put("20", 21)));
                jieqiCache.put("2019", new JSONObject().put("6", new JSONObject().put("22", 21)));
                jieqiCache.put("2020", new JSONObject().put("7", new JSONObject().put("7", 6))
                        .put("8", new JSONObject().put("23", 22))
                        .put("12", new JSONObject().put("6", 7)));

                String whStr = jieqiCache.toString();

                // Persists the built-in table so later calls read it from the file; write errors
                // are ignored and the in-memory table is still returned.
                FileOutputStream outStream = context.openFileOutput("SolarTermException", Context.MODE_PRIVATE);
                OutputStreamWriter writer = new OutputStreamWriter(outStream);

                writer.write(whStr);
                writer.close();
                outStream.close();

            } catch (Exception e) {

            }
        }

        return jieqiCache;
    }





    // 数九
    public String getShuJiuName(int year, int month, int day){
        Calendar date = Calendar.getInstance();
        // Index 23 is the December solstice term. Dates from that day to the end of December count
        // from this year's solstice, and all other dates count from the previous year's.
        int winterSolsticeDay = lookupSolarTermDay(year, 23);
        if (month >= 12 && day >= winterSolsticeDay) {
            date.set(year, 11, winterSolsticeDay);
        }
        else {
            winterSolsticeDay = lookupSolarTermDay(year - 1, 23);
            date.set(year - 1, 11, winterSolsticeDay);
        }
        // Each step adds 9 days, so step i lands on the first day of the (i+1)-th nine; e.g.
        // solstice 22 Dec 2023 gives 31 Dec as 二九 and 9 Jan 2024 as 三九. The solstice day itself is
        // not labelled here.
        for (int i = 1; i < 9; i++) {
            date.add(Calendar.DAY_OF_MONTH, 9);
            if (date.get(Calendar.YEAR) == year && date.get(Calendar.MONTH) + 1 == month && date.get(Calendar.DAY_OF_MONTH) == day)
                return LunarDate.toChinese(i + 1) + "九";
        }

        return "";
    }


    /**
     * Same stepping as getShuJiuName, collecting day of month to name for every nine start that
     * falls in the given year and month.
     */
    public Map<Integer, String> getShuJiuMap(int year, int month){
        Map<Integer, String> map = new HashMap<Integer, String>();
        Calendar date = Calendar.getInstance();
        int winterSolsticeDay = lookupSolarTermDay(year, 23);
        if (month < 12) {
            winterSolsticeDay = lookupSolarTermDay(year - 1, 23);
            date.set(year - 1, 11, winterSolsticeDay);
        }
        else {
            date.set(year, 11, winterSolsticeDay);
        }
        for (int i = 1; i < 9; i++) {
            date.add(Calendar.DAY_OF_MONTH, 9);
            if (date.get(Calendar.YEAR) == year && date.get(Calendar.MONTH) + 1 == month) {
                map.put(date.get(Calendar.DAY_OF_MONTH), LunarDate.toChinese(i + 1) + "九");
            }
        }
        return map;
    }






    public String getFuName(int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        // 初伏
        date.set(year, 5, lookupSolarTermDay(year, 11));
        int hstem = getHeavenlyStemIndex(year, 6, date.get(Calendar.DAY_OF_MONTH));
        int add;
        // add moves forward to the next day whose stem index is 7, staying put when it already is
        // 7. The extra 20 days reach the third such day, which is 初伏. For example, 21 June 2024
        // has index 3, so add is 4 + 20 and 初伏 falls on 15 July.
        if (hstem > 7)
            add = 17 - hstem;
        else
            add = 7 - hstem;

        add += 20;
        date.add(Calendar.DAY_OF_MONTH, add);
        if (date.get(Calendar.MONTH) + 1 == month && date.get(Calendar.DAY_OF_MONTH) == day) {
            return "初伏";
        } else {
            // 中伏 starts 10 days after 初伏.
            date.add(Calendar.DAY_OF_MONTH, 10);
            if (date.get(Calendar.MONTH) + 1 == month && date.get(Calendar.DAY_OF_MONTH) == day) {
                return "中伏";
            } else { // 末伏
                // 末伏 is the first day with stem index 7 on or after the term at index 14, the
                // first August term.
                date.set(year, 7, lookupSolarTermDay(year, 14));
                hstem = getHeavenlyStemIndex(year, 8, date.get(Calendar.DAY_OF_MONTH));
                if (hstem > 7)
                    add = 17 - hstem;
                else
                    add = 7 - hstem;

                date.add(Calendar.DAY_OF_MONTH, add);
                if (date.get(Calendar.MONTH) + 1 == month && date.get(Calendar.DAY_OF_MONTH) == day) {
                    return "末伏";
                }
            }
        }
        return "";
    }


    // 获取三伏日期
    public Map<Integer, String> getFuMap(int year, int month) {
        // Same dates as getFuName, returned as day of month to name for the ones that fall in the
        // given month.
        Map<Integer, String> map = new HashMap<Integer, String>();
        Calendar date = Calendar.getInstance();
        // 初伏
        date.set(year, 5, lookupSolarTermDay(year, 11));
        int hstem = getHeavenlyStemIndex(year, 6, date.get(Calendar.DAY_OF_MONTH));
        int add;
        if (hstem > 7)
            add = 17 - hstem;
        else
            add = 7 - hstem;

        add += 20;
        date.add(Calendar.DAY_OF_MONTH, add);
        if (date.get(Calendar.MONTH) + 1 == month) {
            map.put(date.get(Calendar.DAY_OF_MONTH), "初伏");
        }
        date.add(Calendar.DAY_OF_MONTH, 10);
        if (date.get(Calendar.MONTH) + 1 == month) {
            map.put(date.get(Calendar.DAY_OF_MONTH), "中伏");
        }

        // 末伏
        date.set(year, 7, lookupSolarTermDay(year, 14));
        hstem = getHeavenlyStemIndex(year, 8, date.get(Calendar.DAY_OF_MONTH));
        if (hstem > 7)
            add = 17 - hstem;
        else
            add = 7 - hstem;

        date.add(Calendar.DAY_OF_MONTH, add);
        if (date.get(Calendar.MONTH) + 1 == month) {
            map.put(date.get(Calendar.DAY_OF_MONTH), "末伏");
        }

        return map;
    }




    // 计算指定日期的日干序号
    private int getHeavenlyStemIndex(int year, int month, int day) {
        int ret = 0;
        // January and February count as months 13 and 14 of the previous year, so the month term
        // stays increasing through the year.
        if (month == 1 || month == 2) {
            year -= 1;
            month += 12;
        }
        int c = year / 100;
        int y = year % 100;
        // c is the century and y the year within it; e.g. 21 June 2024 gives 80+5+120+6+4+21-3 =
        // 233, so the index is 3.
        ret = (int) (4 * c + Math.floor(c / 4) + 5 * y + Math.floor(y / 4) + Math.floor(3 * (month + 1) / 5) + day - 3);
        ret %= 10;
        return ret;
    }


}
