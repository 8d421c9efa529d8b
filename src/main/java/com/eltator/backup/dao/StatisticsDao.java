/*
 * Declares the Room operations on the versastatisticsreportdata table: insert one record or a
 * list, delete all rows with clear, and read every row with getStatistics.
 */
package com.eltator.backup.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.eltator.statistics.versa.VersaStatisticsReportData;

import java.util.List;

@Dao
public interface StatisticsDao {

    @Insert
    public void insert(List<VersaStatisticsReportData> work);

    @Insert
    public void insert(VersaStatisticsReportData work);

    @Query("DELETE FROM versastatisticsreportdata")
    public void clear();

    @Query("SELECT * FROM versastatisticsreportdata")
    public List<VersaStatisticsReportData> getStatistics();
}
