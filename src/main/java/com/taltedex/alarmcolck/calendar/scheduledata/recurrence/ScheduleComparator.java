/*
 * Orders schedules for display, with a special rule for items whose computeState returns 3
 * relative to the current time. Two such items are ranked by CalendarUtils.daysBetween from now to
 * their update times, smaller first. With reverse set, a lone state-3 item sorts after the other
 * item. Otherwise all-day events go after timed ones and timed events sort by start time. Among
 * all-day events, those with a non-zero duration come before zero-duration ones, and ties are
 * ordered by start plus duration.
 */
package com.taltedex.alarmcolck.calendar.scheduledata.recurrence;

import com.taltedex.alarmcolck.calendar.scheduledata.detail.Schedule;
import com.taltedex.alarmcolck.calendar.util.CalendarUtils;

import java.util.Calendar;
import java.util.Comparator;

public class ScheduleComparator implements Comparator {

	/**
	 * Matters only when exactly one of the two items is in state 3; without it that item falls
	 * through to the ordinary ordering.
	 */
	boolean reverse = false;
	
    @Override
    public int compare(Object object1, Object object2) {
    	Schedule om1 = (Schedule) object1;
        Schedule om2 = (Schedule) object2;
        return compareItems(om1, om2);
    }

    public ScheduleComparator() {
    	reverse = false;
    }
    
    public ScheduleComparator(boolean reverse){
    	this.reverse = reverse;
    }
    
    public int compareItems(Schedule item1, Schedule item2) {
    	int ret = 1;

    	// Read once per comparison, so the result depends on the moment the sort runs.
    	Calendar calendar = Calendar.getInstance();
    	
    	if(item1.computeState(item1.getUpdateTime(), calendar.getTime())==3
    			&&item2.computeState(item2.getUpdateTime(), calendar.getTime())==3
    			){

    		if(CalendarUtils.daysBetween(calendar.getTime(), item1.getUpdateTime())<CalendarUtils.daysBetween(calendar.getTime(), item2.getUpdateTime())){
        		ret = -1;
        	}else if(CalendarUtils.daysBetween(calendar.getTime(), item1.getUpdateTime())==CalendarUtils.daysBetween(calendar.getTime(), item2.getUpdateTime())){
        		ret = 0;
        	}else{
        		ret = 1;
        	}
    		
    	}else if(this.reverse&&item1.computeState(item1.getUpdateTime(), calendar.getTime())==3){
    		ret = 1;
    	}else if(this.reverse&&item2.computeState(item2.getUpdateTime(), calendar.getTime())==3){
    		ret = -1;
    	}else {
    		if(item1.isAllDayEvent() && item2.isAllDayEvent()){
    			if(item1.getDuration()!=0&&item2.getDuration()==0){
            		ret = -1;
            	}else if(item1.getDuration()==0&&item2.getDuration()!=0){
            		ret = 1;
            	}else{
            		// Ends are compared in milliseconds: a 09:00 start with 3600 s ends at 10:00
            		// and comes before a 09:30 start with 3600 s, which ends at 10:30.
            		if(item1.getStartTime().getTime()+item1.getDuration()*1000L<=item2.getStartTime().getTime()+item2.getDuration()*1000L){
                		ret = -1;
                		if(item1.getStartTime().getTime()+item1.getDuration()*1000L==item2.getStartTime().getTime()+item2.getDuration()*1000L){
                			ret = 0;
                		}
                	}else{
                		ret = 1;
                	}
            	}
        	}else if(item1.isAllDayEvent()){
        		ret = 1;
        	}else if(item2.isAllDayEvent()){
        		ret = -1;
        	}else{
        		// Equal start times give 0, so a stable sort keeps such items in their input
        		// order.
        		if(item1.getStartTime().getTime() <= item2.getStartTime().getTime()) {
            		ret = -1;
            		if(item1.getStartTime().getTime() == item2.getStartTime().getTime()) {
            			ret = 0;
            		}
            	}else {
            		ret = 1;
            	}
        	}
    	}
    	
    	
    	
    	return ret;
    }
}
