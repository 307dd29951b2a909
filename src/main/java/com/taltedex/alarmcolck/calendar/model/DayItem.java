/*
 * Pairs one calendar date with the agenda items for that day; the list starts empty rather than
 * null.
 */
package com.taltedex.alarmcolck.calendar.model;

import com.taltedex.alarmcolck.calendar.agenda.AgendaItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DayItem {

    public Calendar date;

    public List<AgendaItem> events = new ArrayList<>();

}
