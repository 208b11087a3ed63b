/*
 * Walks from Home's 我的 tab to the seeded user's order list and checks that it pages twenty orders
 * at a time through load-more, counting rows by the adapter's item count.
 */
package com.talvovan.exam.page.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.talvovan.exam.R;
import com.talvovan.exam.page.MainActivity;
import com.talvovan.testing.AppFlow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    private final AppFlow app = new AppFlow();

    private int rows() {
        return ((RecyclerView) app.view(R.id.rv_list)).getAdapter().getItemCount();
    }

    /** The saved user has 23 orders: a full first page of 20, then the other 3 on load-more. */
    @Test
    public void ordersPageThroughTwentyAtATime() throws Exception {
        MainActivity main = app.seededUserAtHome();
        app.tap(main.findViewById(R.id.tab_item_mine));
        app.tapIn(main.getWindow().getDecorView(), "我的订单");
        // rows() > 0 waits for the first page's data, not just for the page to open.
        assertTrue("no orders", app.host.runUntil(5000, () -> app.host.top() instanceof OrderListActivity && rows() > 0));
        assertEquals(20, rows());
        // A formatted order time from the seeded data shows that the rows are bound, not only
        // counted.
        assertTrue(app.topTexts().contains("2026-08-25 17:27"));

        SmartRefreshLayout layout = app.view(R.id.smart_refresh);
        assertTrue(layout.autoLoadMore());
        // Waits for the 3 rows of the second page to be added (20 + 3 = 23).
        assertTrue("no second page", app.host.runUntil(5000, () -> rows() == 23));
    }
}
