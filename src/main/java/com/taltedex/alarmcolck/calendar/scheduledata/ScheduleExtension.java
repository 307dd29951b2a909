/*
 * Holds the extra data a Schedule keeps in its extension member and writes out as JSON text: ids,
 * a category, picture names, per-day delete and done marks, and a countdown. Schedule stores each
 * day mark as an offset in days from its start time. The whole object travels in a Parcel by Java
 * serialization.
 */
package com.taltedex.alarmcolck.calendar.scheduledata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.taltedex.alarmcolck.calendar.util.SharedInstance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScheduleExtension implements Parcelable, Serializable {

    @SerializedName(value = "sUUID")
    String uuid;

    @SerializedName(value = "sCID")
    long cid;

    @SerializedName(value = "category")
    String category;

    @SerializedName(value = "pics")
    List<String> pics = new ArrayList<String>();

    /**
     * Day offsets from the schedule's start time; Schedule.addDeleteDate adds each offset only
     * once.
     */
    @SerializedName(value = "delete")
    List<Integer> deleteDates = new ArrayList<Integer>();

    @SerializedName(value = "done")
    List<Integer> doneDates = new ArrayList<Integer>();

    @SerializedName(value = "countdown")
    int countdown;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Returns the live list, so Schedule's helpers add to and clear it in place.
     */
    public List<Integer> getDeleteDates() {
        return deleteDates;
    }

    public List<Integer> getDoneDates() {
        return doneDates;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The whole object is written as one Serializable, and CREATOR casts it back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<ScheduleExtension> CREATOR = new Parcelable.Creator<ScheduleExtension>() {

        @Override
        public ScheduleExtension createFromParcel(Parcel source) {
            return (ScheduleExtension) source.readSerializable();
        }

        @Override
        public ScheduleExtension[] newArray(int size) {
            return new ScheduleExtension[size];
        }
    };


    public String toJson() {

        JsonElement js = SharedInstance.getInstance().toJsonTree(this);
        // A cid of 0 is dropped, so JSON carries sCID only when it is nonzero. For example, cid 0
        // gives no sCID key, while cid 42 keeps it. getAsLong expects sCID to be present in the
        // tree.
        if (js.getAsJsonObject().get("sCID").getAsLong() == 0) {
            js.getAsJsonObject().remove("sCID");
        }
        return js.toString();
    }
}
