/*
 * Checks the 我的 tab: the header shows the signed-in phone and student number, and each entry
 * listed by view id opens its activity. signInToMine is shared with FeedBackTest and SettingsTest:
 * it signs in by SMS, waits for main, lets it run a second and taps the mine tab. In the loop,
 * each page is opened, awaited and finished, and main must be back on top before the next entry is
 * tapped.
 */
package com.talvovan.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;
import com.talvovan.exam.page.MainActivity;
import com.talvovan.exam.page.coupon.CouponListActivity;
import com.talvovan.exam.page.favorites.TopicFavoritesActivity;
import com.talvovan.exam.page.order.OrderListActivity;
import com.talvovan.exam.page.wrongbook.WrongBookActivity;
import com.talvovan.mine.page.SettingActivity;
import com.talvovan.mine.page.feedback.FeedBackActivity;
import com.talvovan.testing.AppFlow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

    private final AppFlow app = new AppFlow();

    /** From the app's start: SMS sign-in as this user (who has saved subjects), then the 我的 tab. */
    public static void signInToMine(AppFlow app, String mobile) throws Exception {
        app.signIn(mobile);
        assertTrue("not at main", app.host.runUntil(8000, () -> app.host.top() instanceof MainActivity));
        // The extra second lets main finish loading before the tab is tapped.
        app.host.run(1000);
        app.tap(app.view(com.talvovan.exam.R.id.tab_item_mine));
    }

    @Test
    public void mineTabShowsTheSignedInUserAndEachEntryOpensItsPage() throws Exception {
        signInToMine(app, "13900000000");
        assertEquals("13900000000", ((TextView) app.view(R.id.tv_login_title)).getText().toString());
        assertEquals("学号20260001", ((TextView) app.view(R.id.tv_login_desc)).getText().toString());

        // Each row pairs a view id with the activity class it must open.
        Object[][] entries = {
            {R.id.mmi_order, OrderListActivity.class},
            {R.id.mmi_coupon, CouponListActivity.class},
            {R.id.mmi_wrong_book, WrongBookActivity.class},
            {R.id.mmi_topic_favorites, TopicFavoritesActivity.class},
            {R.id.mmi_contact_us, FeedBackActivity.class},
            {R.id.iv_setting, SettingActivity.class},
        };
        for (Object[] entry : entries) {
            app.tap(app.view((Integer) entry[0]));
            assertTrue("no page " + entry[1], app.host.runUntil(3000, () -> ((Class<?>) entry[1]).isInstance(app.host.top())));
            Activity page = app.host.top();
            // The page is finished directly, and after 300 ms main must be on top again.
            page.finish();
            app.host.run(300);
            assertTrue(app.host.top() instanceof MainActivity);
        }
    }
}
