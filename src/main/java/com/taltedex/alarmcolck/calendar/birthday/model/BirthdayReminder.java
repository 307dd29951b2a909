/*
 * Holds one reminder of a birthday event. clone deep-copies remindDate, and equals compares all
 * five fields. compareTo orders reminders by sequence, which BirthdayEvent uses when it sorts
 * reminder lists for comparison.
 */
package com.taltedex.alarmcolck.calendar.birthday.model;

import java.util.Date;

/**
 * 生日提醒
 */
public class BirthdayReminder implements Cloneable, Comparable<Object> {

    // 闹钟ID
    private long id;
    // 生日事件ID
    private long personId;
    // 农历偏移
    private long lunarOffset;
    // 提醒日期
    private Date remindDate = new Date();
    // 闹钟顺序
    private long sequence;

    public BirthdayReminder() {
        id = 0;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPersonId() {
        return personId;
    }

    public void setPersonId(long personId) {
        this.personId = personId;
    }

    public long getLunarOffset() {
        return lunarOffset;
    }

    public void setLunarOffset(long lunarOffset) {
        this.lunarOffset = lunarOffset;
    }

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        // The value is cut to int before being stored, so only the low 32 bits survive: 4294967301
        // (2^32 + 5) is kept as 5.
        this.sequence = (int) sequence;
    }

    public Date getRemindDate() {
        return remindDate;
    }

    public void setRemindDate(Date date) {
        this.remindDate = date;
    }

    @Override
    public Object clone() {
        BirthdayReminder o = null;

        try {
            o = (BirthdayReminder) super.clone();
            o.remindDate = (Date) remindDate.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return o;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // This is an exact class match, so subclass instances never compare equal.
        if (o == null || !o.getClass().equals(BirthdayReminder.class)) {
            return false;
        }

        BirthdayReminder r = (BirthdayReminder) o;
        if (r.id != id) {
            return false;
        }
        if (r.personId != personId) {
            return false;
        }
        if (r.lunarOffset != lunarOffset) {
            return false;
        }
        if (r.sequence != sequence) {
            return false;
        }
        if (!r.remindDate.equals(remindDate)) {
            return false;
        }

        return true;
    }

    @Override
    public int compareTo(Object o) {
        BirthdayReminder p = (BirthdayReminder) o;
        // Orders by ascending sequence: 3 against 5 gives -2, so 3 sorts first. An argument that
        // is not a BirthdayReminder throws ClassCastException.
        return (int) (sequence - p.sequence);
    }

}
