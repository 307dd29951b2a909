/*
 * Represents one calendar schedule on top of ScheduleData, with Gson key names for its JSON form
 * and a ScheduleExtension that carries extra data. Several setters keep the extension's countdown
 * in step with the schedule: a state of 0 before a start-time change, marking the event
 * check-completed, or setting a nonzero repeat type each reset the countdown to 0. Per-day delete
 * and done marks are kept in the extension as day offsets from the start time, computed by
 * CalendarUtils.daysBetween. The offsets are stored as plain numbers, so a later start-time change
 * moves the dates they point to. Instances travel in a Parcel by Java serialization.
 */
package com.taltedex.alarmcolck.calendar.scheduledata.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleData;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleDate;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleExtension;
import com.taltedex.alarmcolck.calendar.util.CalendarUtils;
import com.taltedex.alarmcolck.calendar.util.SharedInstance;
import com.taltedex.alarmcolck.calendar.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Schedule extends ScheduleData implements Parcelable {

    @SerializedName(value = "id")
    long scheduleId;
    @SerializedName(value = "created")
    long createdTime;
    @SerializedName(value = "modified")
    long modifiedTime;
    /**
     * When reading JSON, owner is also accepted for this field; written JSON always uses ownerId.
     */
    @SerializedName(value = "ownerId", alternate = "owner")
    long ownerId;
    /**
     * A new object starts as calendar type S until a setter or the parsed JSON changes it.
     */
    @SerializedName(value = "calendarType")
    String calendarType = "S";
    @SerializedName(value = "uuid")
    String uuid;

    @SerializedName(value = "allDayEvent")
    boolean allDayEvent;
    @SerializedName(value = "accessType")
    int accessType;
    @SerializedName(value = "statusBusy")
    boolean statusBusy;
    /**
     * When reading JSON, text is also accepted for the title; written JSON uses title.
     */
    @SerializedName(value = "title", alternate = "text")
    String title;
    @SerializedName(value = "location")
    String location;
    @SerializedName(value = "description")
    String description;
    @SerializedName(value = "url")
    String url;
    @SerializedName(value = "checkCompleted")
    boolean checkCompleted;
    @SerializedName(value = "syncState")
    String syncState;

    @SerializedName(value = "td")
    private String timeDisplay = "";
    @SerializedName(value = "fromType")
    private int fromType = 0;


    /**
     * Starts as an empty extension so the delegating accessors below have an object to work on;
     * setExtensionJson replaces it as a whole.
     */
    @SerializedName(value = "extension")
    ScheduleExtension extension = new ScheduleExtension();

    /**
     * The state is read with the old start time before super stores the new one. If that state is
     * 0, the countdown is cleared. So a countdown survives a start-time change only for a one-off,
     * unchecked event whose day offset to now was negative.
     */
    @Override
    public void setStartTime(Date startTime) {
        if (this.getCurrentState() == 0) {
            this.setCountdown(0);
        }
        super.setStartTime(startTime);
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public void setDuration(int duration) {
        // Negative values are stored as 0. For example, -30 becomes 0 and 45 stays 45.
        this.duration = duration < 0 ? 0 : duration;
    }

    public boolean isAllDayEvent() {
        return allDayEvent;
    }

    public void setAllDayEvent(boolean allDayEvent) {
        this.allDayEvent = allDayEvent;
    }

    public int getAccessType() {
        return accessType;
    }

    public void setAccessType(int accessType) {
        this.accessType = accessType;
    }

    public boolean isStatusBusy() {
        return statusBusy;
    }

    public void setStatusBusy(boolean statusBusy) {
        this.statusBusy = statusBusy;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isCheckCompleted() {
        return checkCompleted;
    }

    public void setCheckCompleted(boolean checkCompleted) {
        // Checking the event clears the countdown; unchecking it later leaves the countdown at 0
        // rather than restoring it.
        this.checkCompleted = checkCompleted;
        if (checkCompleted) {
            this.setCountdown(0);
        }
    }

    @Override
    public int getRepeatType() {
        return repeatType;
    }

    @Override
    public void setRepeatType(int repeatType) {
        // Any nonzero repeat type clears the countdown, which matches computeState: it yields a
        // countdown state only when repeatType is 0.
        this.repeatType = repeatType;
        if (repeatType != 0) {
            this.setCountdown(0);
        }
    }

    @Override
    public int getRepeatCount() {
        return repeatCount;
    }

    @Override
    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    @Override
    public int getRepeatFrequency() {
        return repeatFrequency;
    }

    @Override
    public void setRepeatFrequency(int repeatFrequency) {
        this.repeatFrequency = repeatFrequency;
    }

    @Override
    public String getRepeatMonth() {
        return repeatMonth;
    }

    @Override
    public void setRepeatMonth(String repeatMonth) {
        this.repeatMonth = repeatMonth;
    }

    @Override
    public String getRepeatMonthDay() {
        return repeatMonthDay;
    }

    @Override
    public void setRepeatMonthDay(String repeatMonthDay) {
        this.repeatMonthDay = repeatMonthDay;
    }

    @Override
    public String getRepeatDay() {
        return repeatDay;
    }

    @Override
    public void setRepeatDay(String repeatDay) {
        this.repeatDay = repeatDay;
    }

    @Override
    public String getRepeatWeekNumber() {
        return repeatWeekNumber;
    }

    @Override
    public void setRepeatWeekNumber(String repeatWeekNumber) {
        this.repeatWeekNumber = repeatWeekNumber;
    }

    @Override
    public String getRepeatYearDay() {
        return repeatYearDay;
    }

    @Override
    public void setRepeatYearDay(String repeatYearDay) {
        this.repeatYearDay = repeatYearDay;
    }

    public long getScheduleId() {
        return scheduleId;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    @Override
    public boolean isRepeatFinished() {
        return repeatFinished;
    }

    @Override
    public void setRepeatFinished(boolean repeatFinished) {
        this.repeatFinished = repeatFinished;
    }

    public void setScheduleId(long scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public String getCalendarType() {
        return calendarType;
    }

    public void setCalendarType(String calendarType) {
        this.calendarType = calendarType;
    }

    public String getSyncState() {
        return syncState;
    }

    public void setSyncState(String syncState) {
        this.syncState = syncState;
    }

    @Override
    public String getTimezone() {
        // A missing timezone is filled in on first read and kept, so this getter can change the
        // stored field.
        if (this.timezone == null) {
            this.timezone = "Asia/Shanghai";
        }
        return this.timezone;
    }

    @Override
    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    @Override
    public List<java.util.Date> getExDates() {
        // Builds a new list on each call. A null exDates gives an empty list, and changes to the
        // returned list do not reach the schedule.
        List<java.util.Date> ret = new ArrayList<java.util.Date>();
        if (this.exDates != null) {
            for (ScheduleDate item : this.exDates) {
                ret.add(item.getDate());
            }
        }
        return ret;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole object, extension included, as one Serializable; CREATOR reads it back
        // with a cast to Schedule.
        dest.writeSerializable(this);
    }

    public String getExtensionJson() {
        // Delegates to ScheduleExtension.toJson, so a cid of 0 is absent from the text.
        return this.getExtension().toJson();
    }

    public void setExtensionJson(String extensionJson) {
        // Null or blank text keeps the current extension. Any other text is parsed into a new
        // object that replaces the old one entirely, so values left out of the JSON are not
        // carried over from before.
        if (!StringUtils.isNullOrBlank(extensionJson)) {
            this.extension = SharedInstance.getInstance().fromJson(extensionJson, ScheduleExtension.class);

        }
    }

    /**
     * These accessors act on whichever extension object is currently installed, including one just
     * swapped in by setExtensionJson.
     */
    public String getExtensionUuid() {
        return this.getExtension().getUuid();
    }

    public void setExtensionUuid(String yqUuid) {
        this.getExtension().setUuid(yqUuid);
    }

    public long getExtensionCid() {
        return this.getExtension().getCid();
    }

    public void setExtensionCid(long yqCid) {
        this.getExtension().setCid(yqCid);
    }

    public String getExtensionCategory() {
        return this.getExtension().getCategory();
    }

    public void setExtensionCategory(String yqCategory) {
        this.getExtension().setCategory(yqCategory);
    }

    public void addDeleteDate(Date date) {
        // Stores the day offset, not the date. For example, if daysBetween gives 3 for the date, 3
        // is added unless it is already there, so each offset appears at most once.
        int startDay = CalendarUtils.daysBetween(this.getStartTime(), date);
        if (!this.getExtension().getDeleteDates().contains(startDay)) {
            this.getExtension().getDeleteDates().add(startDay);
        }
    }

    public void clearDeleteDates() {
        this.getExtension().getDeleteDates().clear();
    }

    public boolean hasDeleteDates() {
        return this.getExtension().getDeleteDates().size() > 0;
    }

    public void addDoneDate(Date date) {
        int startDay = CalendarUtils.daysBetween(this.getStartTime(), date);
        if (!this.getExtension().getDoneDates().contains(startDay)) {
            this.getExtension().getDoneDates().add(startDay);
        }
    }

    public void removeDoneDate(Date date) {
        int startDay = CalendarUtils.daysBetween(this.getStartTime(), date);
        if (this.getExtension().getDoneDates().contains(startDay)) {
            // Integer.valueOf makes this remove the element equal to the offset; a bare int would
            // select List.remove by index instead.
            this.getExtension().getDoneDates().remove(Integer.valueOf(startDay));
        }
    }

    /**
     * True only when the offset from the current start time is in the done list, so changing the
     * start time after marking changes which dates match.
     */
    public boolean isDoneDate(Date date) {
        int startDay = CalendarUtils.daysBetween(this.getStartTime(), date);
        return this.getExtension().getDoneDates().contains(startDay);
    }

    public boolean hasDoneDates() {
        return this.getExtension().getDoneDates().size() > 0;
    }

    public void clearDoneDates() {
        this.getExtension().getDoneDates().clear();
    }

    /**
     * The countdown lives in the extension, so installing a new extension through setExtensionJson
     * replaces it too.
     */
    public int getCountdown() {
        return this.getExtension().getCountdown();
    }

    public void setCountdown(int countdown) {
        this.getExtension().setCountdown(countdown);
    }

    public static final Parcelable.Creator<Schedule> CREATOR = new Parcelable.Creator<Schedule>() {

        @Override
        public Schedule createFromParcel(Parcel source) {
            return (Schedule) source.readSerializable();
        }

        @Override
        public Schedule[] newArray(int size) {
            return new Schedule[size];
        }
    };

    public ScheduleExtension getExtension() {
        return extension;
    }

    /**
     * Evaluated against the clock, so the result can change between calls even when no field
     * changes.
     */
    public int getCurrentState() {
        return this.computeState(this.getStartTime(), new Date());
    }

    /**
     * Returns 0 unless the schedule is one-off (repeatType 0), not check-completed, and
     * daysBetween(startTime, currentTime) is negative. In that case it returns 2 when the
     * countdown is 0 and 3 otherwise. For example, repeatType 0, unchecked, an offset of -2 and a
     * countdown of 5 gives 3.
     */
    public int computeState(Date startTime, Date currentTime) {
        if (this.getRepeatType() == 0
                && !this.isCheckCompleted() && CalendarUtils.daysBetween(startTime, currentTime) < 0) {
            return this.getCountdown() == 0 ? 2 : 3;
        }
        return 0;
    }

    private boolean pendingSync;

    public boolean isPendingSync() {
        return pendingSync;
    }

    public void setPendingSync(boolean pendingSync) {
        this.pendingSync = pendingSync;
    }

    /** Server sync id and time; no sync writes them here, so a schedule reads as never synced. */
    private String syncId;
    private long syncTime;

    public String getSyncId() {
        return syncId;
    }

    public long getSyncTime() {
        return syncTime;
    }

    /** The need_checked_repeat column. */
    private boolean needCheckedRepeat;

    public boolean isNeedCheckedRepeat() {
        return needCheckedRepeat;
    }

    public void setNeedCheckedRepeat(boolean needCheckedRepeat) {
        this.needCheckedRepeat = needCheckedRepeat;
    }
}
