package com.taltedex.alarmcolck.model;

/**
 * Holds one stopwatch lap: its zero-padded number, the lap time and the total time.
 */
public class AreaInfo {

    // 计次序号
    public String lapNumber;
    // 单次用时
    public String lapTime;
    // 总用时
    public String totalTime;

}
