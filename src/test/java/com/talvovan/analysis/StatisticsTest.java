/*
 * Checks that a markPoint call sent from a web page reaches both statistics recorders. The first
 * recorder must get the event id with its params string parsed into an object, and the second must
 * get the same id as its code.
 */
package com.talvovan.analysis;

import static org.junit.Assert.assertTrue;

import com.bytedance.applog.AppLog;
import com.talvovan.testing.AppFlow;
import com.talvovan.web.WebFlow;
import com.xiaoniu.plus.statistic.plus.XNPlusConfigApi;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private final AppFlow app = new AppFlow();

    @Test
    public void markPointFromThePageReachesTheStatisticsRecords() throws Exception {
        WebFlow page = WebFlow.openFromHome(app, "13900000000");
        page.send("markPoint", new JSONObject().put("eventId", "report_share_click").put("params", "{\"tab\":\"week\"}"));
        // Gives the main looper time to pass the call to the recorders before the asserts run.
        app.host.run(300);
        // The params arrive as a JSON string and must come out as an object whose tab is week.
        assertTrue(AppLog.getRecordedEvents().stream().anyMatch(e -> "report_share_click".equals(e.optString("event"))
            && "week".equals(e.optJSONObject("params").optString("tab"))));
        assertTrue(XNPlusConfigApi.getInstance().getRecordedEvents().stream().anyMatch(e ->
            "report_share_click".equals(e.optString("code"))));
    }
}
