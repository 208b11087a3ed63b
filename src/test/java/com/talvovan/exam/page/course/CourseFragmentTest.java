/*
 * Checks that the course tab lists courses under the live and recorded type tabs, and that tapping
 * a course opens the web page with that course's url.
 */
package com.talvovan.exam.page.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.fragment.app.Fragment;
import com.talvovan.exam.R;
import com.talvovan.exam.page.MainActivity;
import com.talvovan.testing.AppFlow;
import com.talvovan.testing.Host;
import com.talvovan.web.WebViewActivity;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CourseFragmentTest {

    private final AppFlow app = new AppFlow();

    @Test
    public void courseTabShowsTheCoursesByTypeAndACourseOpensItsPage() throws Exception {
        MainActivity main = app.seededUserAtHome();
        app.tap(main.findViewById(R.id.tab_item_course));
        // A one-cell array lets the lambda keep the fragment's view. The view may not exist until
        // the fragment is created, so it is looked up again on each poll.
        View[] page = new View[1];
        assertTrue("no courses", app.host.runUntil(5000, () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof CourseFragment) page[0] = f.getView();
            }
            return page[0] != null && Host.texts(page[0]).contains("初级会计实务直播精讲");
        }));
        assertEquals(Arrays.asList("直播课", "录播课"), Host.texts(page[0].findViewById(R.id.tab_layout)));

        app.tapIn(page[0].findViewById(R.id.rv_list), "初级会计实务直播精讲");
        assertTrue("no course page", app.host.runUntil(5000, () -> app.host.top() instanceof WebViewActivity && app.webUrl() != null));
        // The url must carry the course's product id and the native source marker, in that order.
        assertEquals("http://127.0.0.1:18321/h5/course?product_id=4001&from=native", app.webUrl());
    }
}
