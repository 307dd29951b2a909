package com.taltedex.alarmcolck.widget;

/**
 * 
 * 监听事件 接受 返回 中涂
 */
public interface TextCallback {

    /**
     * Each callback receives the text that applies when the dialog is accepted.
     */
    void onAccept(String text);

    void onReject(String text);

	void onNeutral(String text);
}
