/*
 * Holds two ints with value equality over both fields, a shallow clone and a space-separated text
 * form such as "3 7".
 */
package com.taltedex.alarmcolck.calendar.scheduledata.recurrence;

class IntPair implements Cloneable {
    int first;
    int second;

    @Override
    public String toString() {
        return String.valueOf(first) + " " + second;
    }

    @Override
    public Object clone() {

        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        // Reached only if super.clone throws, which cannot happen here because the class
        // implements Cloneable.
        return null;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof IntPair) {
            IntPair intPair = (IntPair) object;
            return (this.first == intPair.first)
                    && (this.second == intPair.second);
        } else {
            return super.equals(object);
        }

    }
    
}
