package com.zenbefen.android.factory.util.statistics;

/**
 * 统计事件: the "type" of a statistics record
 */
public enum CloudEvent {
    click, duration, online, disconnect
}
