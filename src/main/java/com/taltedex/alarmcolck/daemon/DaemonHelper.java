package com.taltedex.alarmcolck.daemon;

import android.content.Context;

/**
 * 守护服务配置
 */
public final class DaemonHelper {
    // 默认存活检测间隔
    private static int intervalMs = 60 * 6000;
    // 工作服务类型
    static Class<? extends AbsWorkService> serviceClass;
    // 是否启用
    static boolean enabled;
    // 上下文
    static Context context;

    /**
     * A null intervalMs keeps the default. Init must run before the receivers or services read
     * enabled, context or serviceClass.
     */
    public static void init(Context context, Class<? extends AbsWorkService> serviceClass, Integer intervalMs) {
        DaemonHelper.context = context;
        DaemonHelper.serviceClass = serviceClass;
        if (intervalMs != null) {
            DaemonHelper.intervalMs = intervalMs.intValue();
        }
        enabled = true;
    }

    /**
     * Floors at 180000 ms. The default 60 * 6000 is 360000 ms (six minutes), so it passes
     * unchanged.
     */
    static int getIntervalMs() {
        // 不能定时小于3分钟
        return Math.max(intervalMs, 3 * 60 * 1000);
    }
}
