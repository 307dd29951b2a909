package com.taltedex.alarmcolck.calendar.scheduledata;

import com.a.a.f;
import com.a.a.j;
import com.a.a.k;
import com.a.a.l;
import com.a.a.p;
import com.taltedex.alarmcolck.calendar.scheduledata.detail.Schedule;

import java.lang.reflect.Type;

/**
 * Deserializer for Schedule. It reads the plain fields first, then reparses the "extend" member
 * into the extension object.
 */
public class ScheduleDeserializer implements k {

    @Override
    public Object b(l json, Type typeOfT, j context) throws p {
        return deserializeSchedule(json, typeOfT, context);
    }

    public Schedule deserializeSchedule(l json, Type typeOfT, j context) throws p {

        // A fresh converter is used here, not the passed context, so this deserializer is not
        // called again on the same tree.
        Schedule schedule = new f().a(json, Schedule.class);
        l ext = json.k().b("extend");
        // A null "extend" member leaves the default empty extension in place.
        if (!ext.j()) {
            schedule.setExtensionJson(ext.b());
        }

        return schedule;
    }
}
