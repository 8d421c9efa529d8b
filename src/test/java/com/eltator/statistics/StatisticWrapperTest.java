/*
 * Checks that one page report and three event reports end up as four rows in the app's own
 * statistics table, read back through VersaDatabase's statisticsDao. Every row carries the last
 * reported page, and each event's data is stored as a one-key JSON object. The writes may land
 * after the report calls return, so the test reads the table again until the rows arrive.
 */
package com.eltator.statistics;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.eltator.backup.VersaDatabase;
import com.eltator.statistics.versa.VersaStatistic;
import com.eltator.statistics.versa.VersaStatisticsReportData;
import com.telmetor.baseframework.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Page views and events land in the app's own statistics table. */
@RunWith(RobolectricTestRunner.class)
public class StatisticWrapperTest {

    @Test
    public void eventsAreStoredWithTheirPageAndData() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppUtil.context = context;
        // Clearing sInstance makes the next getInstance open the database for this test's
        // application rather than reuse one opened for an earlier test.
        ReflectionHelpers.setStaticField(VersaDatabase.class, "sInstance", null);

        VersaStatistic.reportPage("VersaHomeActivity");
        StatisticWrapper.report(context, "Explore_Comment_Send_Success", "w7"); // a work id event
        StatisticWrapper.report(context, "Rank_User_BtnClick", "u9");     // a user id event
        // With an explicit key the data is stored under it, giving {"tag":"teen"}; the
        // two-argument calls above get their key from the event, as the worksId and userId lines
        // below expect.
        StatisticWrapper.report(context, "UserTag_Choose_BtnClick", "tag", "teen");

        List<VersaStatisticsReportData> rows = VersaDatabase.getInstance().statisticsDao().getStatistics();
        // Reads up to 300 times with 100 ms between reads (about 30 s) and stops as soon as four
        // rows are there; if they never arrive, the size assertion below fails.
        for (int i = 0; i < 300 && rows.size() < 4; i++) {
            Thread.sleep(100);
            rows = VersaDatabase.getInstance().statisticsDao().getStatistics();
        }
        assertEquals(4, rows.size());
        StringBuilder events = new StringBuilder();
        for (VersaStatisticsReportData row : rows) {
            assertEquals("VersaHomeActivity", row.getPageId());
            // Each row becomes one "type id data" line, so the checks below each match one report
            // without depending on row order; the page report has no data, which prints as null.
            events.append(row.getEventType()).append(' ').append(row.getEventId()).append(' ').append(row.getEventData()).append('\n');
        }
        String all = events.toString();
        assertEquals(all, true, all.contains("page VersaHomeActivity null\n"));
        assertEquals(all, true, all.contains("event Explore_Comment_Send_Success {\"worksId\":\"w7\"}\n"));
        assertEquals(all, true, all.contains("event Rank_User_BtnClick {\"userId\":\"u9\"}\n"));
        assertEquals(all, true, all.contains("event UserTag_Choose_BtnClick {\"tag\":\"teen\"}\n"));
    }
}
