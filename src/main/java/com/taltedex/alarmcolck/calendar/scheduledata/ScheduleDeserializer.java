package com.taltedex.alarmcolck.calendar.scheduledata;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.taltedex.alarmcolck.calendar.scheduledata.detail.Schedule;

import java.lang.reflect.Type;

/**
 * Deserializer for Schedule. It reads the plain fields first, then reparses the "extension"
 * member into the extension object.
 */
public class ScheduleDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return deserializeSchedule(json, typeOfT, context);
    }

    public Schedule deserializeSchedule(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // A fresh converter is used here, not the passed context, so this deserializer is not
        // called again on the same tree.
        Schedule schedule = new Gson().fromJson(json, Schedule.class);
        JsonElement ext = json.getAsJsonObject().get("extension");
        // An absent or null "extension" member leaves the default empty extension in place; it
        // may come as JSON text or as the object itself.
        if (ext != null && !ext.isJsonNull()) {
            schedule.setExtensionJson(ext.isJsonPrimitive() ? ext.getAsString() : ext.toString());
        }

        return schedule;
    }
}
