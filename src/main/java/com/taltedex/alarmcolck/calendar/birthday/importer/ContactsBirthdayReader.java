/*
 * Reads contact events from the Android contacts provider and pairs them with contact names. Three
 * queries collect the event date string for each raw contact id: birthday-type events, other-type
 * events, and a custom lunar-birthday mime type. A scan of structured-name rows, ordered by raw
 * contact id, then emits {name, date, type} arrays, with "S" for birthdays and "L" for the other
 * two kinds. The instance is a singleton built on the first Context's ContentResolver.
 */
package com.taltedex.alarmcolck.calendar.birthday.importer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 联系人的生日读取
 */
public class ContactsBirthdayReader {

    private static ContactsBirthdayReader instance = null;
    private ContentResolver resolver;

    public static ContactsBirthdayReader getInstance(Context context) {
        if (instance == null) {
            instance = new ContactsBirthdayReader(context);
        }
        return instance;
    }

    private ContactsBirthdayReader(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * get all contacts' names with their birthday dates and type
     */
    public List<String[]> getContactBirthdays() {

        List<String[]> bdays = new ArrayList<String[]>();
        // Each map keeps one date per raw contact id. When a contact has several events of one
        // kind, the last row read overwrites the earlier ones.
        Map<Integer, String> solarEvents = getSolarBirthdayEvents();
        Set<Integer> solarIds = solarEvents.keySet();

        Map<Integer, String> anniversaryEvents = getAnniversaryEvents();
        Set<Integer> anniversaryIds = anniversaryEvents.keySet();

        Map<Integer, String> lunarEvents = getLunarBirthdayEvents();
        Set<Integer> lunarIds = lunarEvents.keySet();

        Cursor names = resolver.query(ContactsContract.Data.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.StructuredName.MIMETYPE
                        + "='vnd.android.cursor.item/name'", null,
                ContactsContract.Data.RAW_CONTACT_ID);
        if (names != null) {
            try {

                while (names.moveToNext()) {

                    int contactId = 0;

                    // For name rows, data1 holds the display name, and raw_contact_id links the
                    // row to the event maps.
                    contactId = names.getInt(names
                            .getColumnIndex("raw_contact_id"));

                    // Every id of each map is compared against this contact, so one name row can
                    // yield up to three entries, one from each map.
                    for (Integer id : solarIds) {
                        // The Integer is unboxed, so ids are compared by value.
                        if (contactId == id) {
                            bdays.add(new String[]{truncateName(names
                                    .getString(names.getColumnIndex("data1"))), solarEvents
                                    .get(id), "S"});
                        }
                    }

                    for (Integer id : anniversaryIds) {
                        if (contactId == id) {
                            bdays.add(new String[]{truncateName(names
                                    .getString(names.getColumnIndex("data1"))), anniversaryEvents
                                    .get(id), "L"});
                        }
                    }

                    for (Integer id : lunarIds) {
                        if (contactId == id) {
                            bdays.add(new String[]{truncateName(names
                                    .getString(names.getColumnIndex("data1"))), lunarEvents
                                    .get(id), "L"});
                        }
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                names.close();
            }
        }
        return bdays;
    }

    private String truncateName(String name) {

        // Names of 50 characters or more keep only their first 50, so a 60-character name becomes
        // 50; null passes through unchanged.
        if (name != null && name.length() >= 50) {
            name = name.substring(0, 50);
        }
        return name;
    }

    /**
     * 阳历
     */
    private Map<Integer, String> getSolarBirthdayEvents() {

        Map<Integer, String> events = new HashMap<Integer, String>();

        Uri contactUri = ContactsContract.Data.CONTENT_URI;
        // For event rows, data1 holds the event date string stored by the contacts app.
        String where = ContactsContract.CommonDataKinds.Event.MIMETYPE
                + "='vnd.android.cursor.item/contact_event' and "
                + ContactsContract.CommonDataKinds.Event.TYPE + "='"
                + ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY + "'";

        Cursor eventCursor = resolver
                .query(contactUri, null, where, null, null);

        if (eventCursor != null) {

            while (eventCursor.moveToNext()) {
                int id = eventCursor.getInt(eventCursor
                        .getColumnIndex("raw_contact_id"));
                String eventDate = eventCursor
                        .getString(eventCursor.getColumnIndex("data1"));

                // Rows with a null or empty date are skipped, so they never produce an entry.
                if (eventDate != null && !eventDate.equals("")) {
                    events.put(id, eventDate);
                }
            }

            eventCursor.close();
        }
        return events;
    }

    /**
     * 其他类型的联系人事件（按农历处理）
     */
    private Map<Integer, String> getAnniversaryEvents() {

        Map<Integer, String> events = new HashMap<Integer, String>();

        Uri contactUri = ContactsContract.Data.CONTENT_URI;
        String where = ContactsContract.CommonDataKinds.Event.MIMETYPE
                + "='vnd.android.cursor.item/contact_event' and "
                + ContactsContract.CommonDataKinds.Event.TYPE + "='"
                + ContactsContract.CommonDataKinds.Event.TYPE_OTHER + "'";

        Cursor eventCursor = resolver
                .query(contactUri, null, where, null, null);

        if (eventCursor != null) {

            while (eventCursor.moveToNext()) {
                int id = eventCursor.getInt(eventCursor
                        .getColumnIndex("raw_contact_id"));
                String eventDate = eventCursor
                        .getString(eventCursor.getColumnIndex("data1"));

                if (eventDate != null && !eventDate.equals("")) {
                    events.put(id, eventDate);
                }
            }

            eventCursor.close();
        }
        return events;
    }

    /**
     * 农历
     */
    private Map<Integer, String> getLunarBirthdayEvents() {

        Map<Integer, String> events = new HashMap<Integer, String>();

        Uri contactUri = ContactsContract.Data.CONTENT_URI;
        // Matches the custom lunar-birthday mime type together with the custom event type.
        String where = ContactsContract.CommonDataKinds.Event.MIMETYPE
                + "='vnd.com.miui.cursor.item/lunarBirthday' and "
                + ContactsContract.CommonDataKinds.Event.TYPE + "='"
                + ContactsContract.CommonDataKinds.Event.TYPE_CUSTOM + "'";

        Cursor eventCursor = resolver
                .query(contactUri, null, where, null, null);

        if (eventCursor != null) {

            while (eventCursor.moveToNext()) {
                int id = eventCursor.getInt(eventCursor
                        .getColumnIndex("raw_contact_id"));
                String eventDate = eventCursor
                        .getString(eventCursor.getColumnIndex("data1"));

                if (eventDate != null && !eventDate.equals("")) {
                    events.put(id, eventDate);
                }
            }

            eventCursor.close();
        }
        return events;
    }

}
