/*
 * Parcelable record of a date and time, label and content, a reminder interval, bell paths, shake
 * and open flags, a sequence number, status and description text, a no-ring flag and a future time
 * interval. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them. Adding, removing or reordering a field on one side without the other shifts every later
 * read. Booleans travel as single bytes, where nonzero means true.
 */
package com.taltedex.alarmcolck.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WeatherInfo implements Parcelable {

    public int globalId;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public String label;
    public String content;
    public int remindInterval;
    public String bellPath;
    public boolean shake;
    public boolean open;
    public String alarmBell = null;
    // 序号
    public int sequence;
    // 状态
    public String status = "计算中";
    // 描述
    public String description = "";
    public boolean notRingFlag;
    public long futureTimeInterval;

    public WeatherInfo() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them.
     */
    protected WeatherInfo(Parcel in) {
        globalId = in.readInt();
        year = in.readInt();
        month = in.readInt();
        day = in.readInt();
        hour = in.readInt();
        minute = in.readInt();
        second = in.readInt();
        label = in.readString();
        content = in.readString();
        remindInterval = in.readInt();
        bellPath = in.readString();
        shake = in.readByte() != 0;
        open = in.readByte() != 0;
        alarmBell = in.readString();
        sequence = in.readInt();
        status = in.readString();
        description = in.readString();
        notRingFlag = in.readByte() != 0;
        futureTimeInterval = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(globalId);
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
        dest.writeInt(hour);
        dest.writeInt(minute);
        dest.writeInt(second);
        dest.writeString(label);
        dest.writeString(content);
        dest.writeInt(remindInterval);
        dest.writeString(bellPath);
        dest.writeByte((byte) (shake ? 1 : 0));
        dest.writeByte((byte) (open ? 1 : 0));
        dest.writeString(alarmBell);
        dest.writeInt(sequence);
        dest.writeString(status);
        dest.writeString(description);
        dest.writeByte((byte) (notRingFlag ? 1 : 0));
        dest.writeLong(futureTimeInterval);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel finds this factory by the public static field name CREATOR, so the name and modifiers
     * must stay as they are.
     */
    public static final Creator<WeatherInfo> CREATOR = new Creator<WeatherInfo>() {
        @Override
        public WeatherInfo createFromParcel(Parcel in) {
            return new WeatherInfo(in);
        }

        @Override
        public WeatherInfo[] newArray(int size) {
            return new WeatherInfo[size];
        }
    };
}
