package com.eltator.base.activity.manager.statistics;

/**
 * A screen that logs analytics events with a value.
 */
public interface IStatisticsFunc {
    void logGAEvent(String name, String value);
}
