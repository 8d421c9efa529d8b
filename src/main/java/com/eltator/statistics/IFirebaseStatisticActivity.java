/*
 * Marker type for the Firebase delegate, adding nothing to IStatisticsFunc.
 */
package com.eltator.statistics;

import com.eltator.base.activity.manager.statistics.IStatisticsFunc;

public interface IFirebaseStatisticActivity extends IStatisticsFunc {
}
