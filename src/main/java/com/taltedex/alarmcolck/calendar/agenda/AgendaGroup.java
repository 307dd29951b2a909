/*
 * Agenda row that carries a list of festival and holiday entries instead of a single event;
 * AgendaProvider builds one per holiday section with type 2. Each HolidayItem keeps a name, the
 * day it falls on, an optional lunar text line and an Intent that opens its detail screen.
 */
package com.taltedex.alarmcolck.calendar.agenda;

import android.content.Intent;

import java.util.Date;
import java.util.List;

/**
 * 提醒项分组
 */
public class AgendaGroup extends AgendaItem {

    /** 分组下提醒项信息 */
    List<HolidayItem> items;

    public List<HolidayItem> getItems() {
        return items;
    }

    public void setItems(List<HolidayItem> items) {
        this.items = items;
    }

    public static class HolidayItem {

        /** 节气或节日名称 */
        String name;
        /** 日期 */
        Date date;
        /**
         * Set only when the festival's stored description yields a first detail line; otherwise it
         * stays null.
         */
        String lunarText;
        /** 详情页 Intent */
        Intent intent;

        public Intent getIntent() {
            return intent;
        }

        public void setIntent(Intent intent) {
            this.intent = intent;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Date getDate() {
            return date;
        }

        public void setDate(Date date) {
            this.date = date;
        }

        public String getLunarText() {
            return lunarText;
        }

        public void setLunarText(String lunarText) {
            this.lunarText = lunarText;
        }
    }
}
