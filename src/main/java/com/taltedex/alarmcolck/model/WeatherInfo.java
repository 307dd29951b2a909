package com.taltedex.alarmcolck.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable model that the constructor rebuilds from a Parcel in exactly the order writeToParcel
 * wrote the fields.
 */
public class WeatherInfo implements Parcelable {

    public int globalId;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public String title;
    public String content;
    public int level;
    public String label;
    public boolean enabled;
    public boolean repeating;
    // 城市
    public String city = null;
    // 序号
    public int sequence;
    // 状态
    public String status = "计算中";
    // 描述
    public String description = "";
    // 震动
    public boolean vibrate;
    // 时间戳
    public long timestamp;

    public WeatherInfo() {

    }

    /**
     * Reads must follow the same order and types as writeToParcel, or every later field gets
     * shifted bytes. A field added to one side must be added to the other at the same position.
     */
    protected WeatherInfo(Parcel in) {
        globalId = in.readInt();
        year = in.readInt();
        month = in.readInt();
        day = in.readInt();
        hour = in.readInt();
        minute = in.readInt();
        second = in.readInt();
        title = in.readString();
        content = in.readString();
        level = in.readInt();
        label = in.readString();
        // Booleans are carried as one byte each: 1 means true and 0 means false. Any nonzero byte
        // reads back as true.
        enabled = in.readByte() != 0;
        repeating = in.readByte() != 0;
        city = in.readString();
        sequence = in.readInt();
        status = in.readString();
        description = in.readString();
        vibrate = in.readByte() != 0;
        timestamp = in.readLong();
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
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(level);
        dest.writeString(label);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeByte((byte) (repeating ? 1 : 0));
        dest.writeString(city);
        dest.writeInt(sequence);
        dest.writeString(status);
        dest.writeString(description);
        dest.writeByte((byte) (vibrate ? 1 : 0));
        dest.writeLong(timestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable so the platform can rebuild instances and arrays from a Parcel.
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
