/*
 * Drives the news list inside AppFlow's simulated app under Robolectric. One test opens the list
 * from Home's menu and taps an item through to its web page. The other opens it by router path and
 * pages through it with load-more. Both tests read the list size through rows(), and they poll
 * app.host.runUntil before each assertion because pages open and fill asynchronously.
 */
package com.talvovan.exam.page.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.talvovan.base.router.Router;
import com.talvovan.exam.R;
import com.talvovan.exam.page.MainActivity;
import com.talvovan.testing.AppFlow;
import com.talvovan.web.WebViewActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

    private final AppFlow app = new AppFlow();

    /**
     * Counts adapter items rather than laid-out views, so rows off screen are included; rv_list
     * must already be in the top page and have an adapter.
     */
    private int rows() {
        return ((RecyclerView) app.view(R.id.rv_list)).getAdapter().getItemCount();
    }

    @Test
    public void newsMenuListsTheExamsNewsAndOpensOne() throws Exception {
        MainActivity main = app.seededUserAtHome();
        app.tapIn(main.getWindow().getDecorView(), "备考资讯");
        // Waits for the total label as well as the activity, so the count check below runs only
        // after the list data has arrived.
        assertTrue("no news list", app.host.runUntil(5000, () -> app.host.top() instanceof NewsListActivity
            && app.topTexts().contains("共14篇")));
        assertEquals(14, rows());
        app.tapIn(app.host.top().getWindow().getDecorView(), "初级会计：继续教育要求");
        assertTrue("no news page", app.host.runUntil(5000, () -> app.host.top() instanceof WebViewActivity && app.webUrl() != null));
        // The tapped item shows up as news_id in the realTimeInfo H5 URL.
        assertTrue(app.webUrl(), app.webUrl().contains("/h5/realTimeInfo?") && app.webUrl().contains("news_id=25"));
    }

    /** All news (as an H5 page opens the list, with no exam): 20 a page, the second page ends it. */
    @Test
    public void loadMoreFetchesTheNextPageAndStopsAtTheLast() throws Exception {
        app.seededUserAtHome();
        // Opening by path with null extras gives no exam filter, so the total here is 25 rather
        // than 14.
        Router.INSTANCE.toPage("/app/exam/news", null, null);
        assertTrue("no news list", app.host.runUntil(5000, () -> app.host.top() instanceof NewsListActivity
            && app.topTexts().contains("共25篇")));
        // 25 items at 20 a page means 20 now and 5 more on the second page (20 + 5 = 25).
        assertEquals(20, rows());
        SmartRefreshLayout layout = app.view(R.id.sr_layout);
        assertTrue(layout.autoLoadMore());
        assertTrue("no second page", app.host.runUntil(5000, () -> rows() == 25));
        app.host.run(1000);
        // After the short second page the layout must refuse another auto load-more.
        assertFalse("load-more still on after the last page", layout.autoLoadMore());
        app.host.run(1000);
        // No request for page 3 may have reached the server, so paging really ended rather than
        // the footer only being hidden.
        assertEquals(0, AppFlow.serverCount("/api/news/list?page=3&page_size=20&publish_status=1"));
    }
}
