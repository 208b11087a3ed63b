/*
 * Follows a new user from home through receiving the newcomer coupons to the coupon list and back.
 * Each coupon received must show exactly once in the list, and the use button must return to main
 * on the question bank tab.
 */
package com.talvovan.exam.page.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.talvovan.exam.R;
import com.talvovan.exam.page.MainActivity;
import com.talvovan.exam.page.selector.ChooseExamTest;
import com.talvovan.testing.AppFlow;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CouponListTest {

    private final AppFlow app = new AppFlow();

    @Test
    public void couponsReceivedOnHomeShowOnceInMyCouponsAndUseOpensTheQuestionBank() throws Exception {
        MainActivity main = ChooseExamTest.newUserAtHome(app, "初级会计职称", "初级会计实务");
        // the newcomer coupons: Home offers them itself, or the user taps the coupon float (once to open it)
        assertTrue("no newcomer offer", app.host.runUntil(8000,
            () -> AppFlow.shown(R.id.iv_image) != null || AppFlow.shown(R.id.cl_content) != null));
        // Taps the float at most twice, since the first tap may only open it, and stops as soon as
        // the dialog image shows.
        for (int i = 0; i < 2 && AppFlow.shown(R.id.iv_image) == null; i++) app.tap(AppFlow.shown(R.id.cl_content));
        assertTrue("no coupon dialog", app.host.runUntil(3000, () -> AppFlow.shown(R.id.iv_image) != null));
        // Tapping the dialog image receives the coupons, and the received list showing proves it.
        app.tap(AppFlow.shown(R.id.iv_image));
        assertTrue("not received", app.host.runUntil(5000, () -> AppFlow.shown(R.id.rv_coupon) != null));
        app.tap(AppFlow.shown(R.id.iv_close));

        app.tapIn(main.getWindow().getDecorView(), "优惠券");
        assertTrue("no coupon list", app.host.runUntil(5000, () -> app.host.top() instanceof CouponListActivity
            && ((RecyclerView) app.view(R.id.rv_list)).getAdapter().getItemCount() > 0));
        // Exactly two items, so receiving must not add the same coupon twice.
        assertEquals(2, ((RecyclerView) app.view(R.id.rv_list)).getAdapter().getItemCount());
        assertEquals(1, Collections.frequency(app.topTexts(), "新人满减券"));
        assertEquals(1, Collections.frequency(app.topTexts(), "新人折扣券"));

        app.tapIn(app.view(R.id.rv_list), "去使用");
        // Page 1 of the pager is the question bank tab.
        assertTrue("not back on the question bank", app.host.runUntil(5000, () -> app.host.top() == main
            && ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem() == 1));
    }
}
