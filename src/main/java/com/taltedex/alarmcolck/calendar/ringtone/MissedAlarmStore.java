/*
 * Stores a list of schedule ids as one comma-separated string under "schedule_id".
 * saveMissedAlarmIds goes through joinIds and getMissedAlarmIds through parseIds, so the two
 * static helpers must stay inverse to each other. The file is opened in multi-process mode, and
 * writes use commit.
 */
package com.taltedex.alarmcolck.calendar.ringtone;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltedex.alarmcolck.calendar.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 关闭电源后过了提醒时间的日程id保存到本地
 */
public class MissedAlarmStore {

    private SharedPreferences prefs = null;

    public MissedAlarmStore(Context context) {
        prefs = context.getSharedPreferences("missed_alarm", Context.MODE_MULTI_PROCESS);
    }

    /**
     * 取得错过提醒的日程id集合
     */
    public List<Long> getMissedAlarmIds() {

        String id = prefs.getString("schedule_id", "");

        return parseIds(id);
    }

    /**
     * 保存日程id集合
     */
    public void saveMissedAlarmIds(List<Long> ids) {

        prefs.edit().putString("schedule_id", joinIds(ids)).commit();
    }


    /**
     * Null or empty input gives an empty string; otherwise, for example, [3, 17] becomes "3,17".
     */
    public static String joinIds(List<Long> ids) {

        if (ids == null || ids.size() == 0) {
            return "";
        }

        StringBuilder sbIds = new StringBuilder();
        boolean isFirst = true;
        for (Long id : ids) {

            if (!isFirst) {

                sbIds.append(",");

            } else {

                isFirst = false;
            }

            sbIds.append(id);
        }

        return sbIds.toString();
    }


    public static List<Long> parseIds(String ids) {

        List<Long> result = new ArrayList<Long>();

        if (!StringUtils.isNullOrBlank(ids)) {

            String idArray[] = ids.split(",");

            for (String idStr : idArray) {

                // Each piece must be a plain long; any other text makes Long.parseLong throw
                // NumberFormatException.
                result.add(Long.parseLong(idStr));
            }
        }

        return result;
    }

    public void clearMissedAlarms() {

        // Clears every key in the file, not only schedule_id.
        prefs.edit().clear().commit();
    }
}
