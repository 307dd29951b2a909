/*
 * Holds one birthday event with its reminder list, and supports deep copying and full value
 * comparison. The constructor gives every reference field a non-null value. clone and equals rely
 * on that, since they call methods on the three dates and the reminder list without null checks.
 * clone copies the dates and each reminder through BirthdayReminder.clone. equals compares every
 * field, treating strings null-tolerantly and reminders regardless of order.
 */
package com.taltedex.alarmcolck.calendar.birthday.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 生日事件
 */
public class BirthdayEvent implements Cloneable {

    // 事件ID
    private long id;
    // 唯一标识（uuid）
    private String uuid;
    // 姓名
    private String name;
    // 起始日期
    private Date startDate;
    // 提醒列表
    private List<BirthdayReminder> reminders;
    // 事件备注
    private String note;
    // 同步状态
    private String syncState;
    // 创建时间
    private Date created;
    // 修改时间
    private Date modified;
    // 是否忽略年份
    private int ignoreYear;
    // 事件种类
    private int kind;
    // 所有者ID
    private long ownerId;
    // 手机号码
    private String mobile;

    // 生日类型，"S" 或 "L"
    private String type;
    // 性别
    private int sex;

    private int year;// 出生年份
    private int month;// 月份，从0起
    private int day;// 日
    private int isMemorial;// 是否纪念日


    /**
     * Defaults are empty strings, type "S", sync state "n" and a sex of 2. All three
     * dates take the moment of construction, so two events built at different instants are not
     * equal until their dates are set.
     */
    public BirthdayEvent() {
        id = 0;
        uuid = "";
        name = "";
        startDate = new Date();
        type = "S";
        reminders = new ArrayList<BirthdayReminder>();
        note = "";
        syncState = "n";
        created = new Date();
        modified = new Date();
        ignoreYear = 0;
        kind = 0;
        ownerId = 0;
        mobile = "";
        sex = 2;

        this.year = 0;
        this.month = 0;
        this.day = 0;
        this.isMemorial = 0;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date date) {
        this.startDate = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<BirthdayReminder> getReminders() {
        return reminders;
    }

    public void setReminders(List<BirthdayReminder> reminders) {
        this.reminders = reminders;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getSyncState() {
        return syncState;
    }

    public void setSyncState(String syncState) {
        this.syncState = syncState;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getModified() {
        return modified;
    }

    public void setModified(Date modified) {
        this.modified = modified;
    }

    /**
     * No setter exists, so kind keeps the constructor's 0; clone and equals still carry and
     * compare it.
     */
    public int getKind() {
        return this.kind;
    }

    public int getIgnoreYear() {
        return ignoreYear;
    }

    public void setIgnoreYear(int ignoreYear) {
        this.ignoreYear = ignoreYear;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return this.month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getIsMemorial() {
        return isMemorial;
    }

    public void setIsMemorial(int isMemorial) {
        this.isMemorial = isMemorial;
    }

    /**
     * super.clone copies the primitives and shares the immutable strings. The dates and reminders
     * are then replaced with fresh copies, so editing the clone leaves the original untouched.
     */
    @Override
    public Object clone() {
        BirthdayEvent o = null;

        try {

            o = (BirthdayEvent) super.clone();
            o.startDate = (Date) this.startDate.clone();
            o.created = (Date) this.created.clone();
            o.modified = (Date) this.modified.clone();


            // 重新复制一份新的reminder
            o.reminders = new ArrayList<BirthdayReminder>();

            // Each BirthdayReminder.clone also copies its own remindDate, so the copy shares no
            // Date with the source.
            for (BirthdayReminder re : reminders) {
                BirthdayReminder r = (BirthdayReminder) re.clone();
                o.reminders.add(r);
            }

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
        // This is an exact class match, not instanceof, so a subclass instance never equals a
        // BirthdayEvent.
        if (o == null || !o.getClass().equals(BirthdayEvent.class)) {
            return false;
        }
        BirthdayEvent e = (BirthdayEvent) o;
        if (id != e.getId()) {
            return false;
        }
        if (!sameText(uuid, e.getUuid())) {
            return false;
        }
        if (!sameText(name, e.getName())) {
            return false;
        }
        // startDate must be non-null here, as must created and modified below.
        if (!startDate.equals(e.getStartDate())) {
            return false;
        }
        if (!sameText(type, e.getType())) {
            return false;
        }
        // sameReminders sorts both lists in place, so calling equals reorders the reminders of
        // this event and of the other one by sequence.
        if (!sameReminders(reminders, e.getReminders())) {
            return false;
        }
        if (!sameText(note, e.getNote())) {
            return false;
        }
        if (!sameText(syncState, e.getSyncState())) {
            return false;
        }
        if (!created.equals(e.getCreated())) {
            return false;
        }
        if (!modified.equals(e.getModified())) {
            return false;
        }
        if (ignoreYear != e.getIgnoreYear()) {
            return false;
        }
        if (kind != e.getKind()) {
            return false;
        }
        if (ownerId != e.getOwnerId()) {
            return false;
        }
        if (!sameText(mobile, e.getMobile())) {
            return false;
        }
        if (sex != e.getSex()) {
            return false;
        }

        if (year != e.getYear()) {
            return false;
        }
        if (month != e.getMonth()) {
            return false;
        }
        if (day != e.getDay()) {
            return false;
        }
        if (isMemorial != e.getIsMemorial()) {
            return false;
        }

        return true;
    }

    /**
     * Hashes the fields that equals compares, except the reminder list, so equal events always
     * share a hash code.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {
                id, uuid, name, startDate, type, note, syncState, created, modified,
                ignoreYear, kind, ownerId, mobile, sex, year, month, day, isMemorial
        });
    }

    /**
     * Compares reminder lists ignoring order: unequal sizes fail at once, otherwise both lists are
     * sorted by sequence through BirthdayReminder.compareTo and matched pairwise. Example:
     * [sequence 2, sequence 1] and [sequence 1, sequence 2] both become [1, 2]. They are then
     * equal when the matched reminders agree in every field.
     */
    private static boolean sameReminders(List<BirthdayReminder> l1, List<BirthdayReminder> l2) {
        if (l1.size() == l2.size()) {
            Collections.sort(l1);
            Collections.sort(l2);

            for (int i = 0; i < l1.size(); i++) {
                BirthdayReminder e1 = l1.get(i);
                BirthdayReminder e2 = l2.get(i);

                if (!e1.equals(e2)) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Two nulls count as equal, and a null against a non-null string fails in either order: a null
     * s1 with a non-null s2 falls through to false.
     */
    private boolean sameText(String s1, String s2) {
        if (s1 == null && s2 == null) {
            return true;
        }
        if (s1 != null && s1.equals(s2)) {
            return true;
        }
        return false;
    }

}
