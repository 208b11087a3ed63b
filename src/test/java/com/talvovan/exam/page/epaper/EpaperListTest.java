/*
 * Checks the paper list page, reached through the home menus 历年真题 and 模拟考试 and through the
 * epaper_list route with paper type 1, and where each row's button leads. A bought paper opens the
 * bundled question page in exam mode. Papers not bought open either the course detail page or the
 * order-confirm web page, told apart by the product id in the URL. Each test starts from a
 * signed-in home and waits up to five seconds for each page.
 */
package com.talvovan.exam.page.epaper;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import com.talvovan.base.router.Router;
import com.talvovan.exam.R;
import com.talvovan.exam.page.MainActivity;
import com.talvovan.exam.page.home.HomeContentTest;
import com.talvovan.exam.page.selector.ChooseExamTest;
import com.talvovan.testing.AppFlow;
import com.talvovan.web.WebViewActivity;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.PaidOrders;

@RunWith(RobolectricTestRunner.class)
public class EpaperListTest {

    private final AppFlow app = new AppFlow();

    /**
     * Waits for a WebViewActivity on top that has a URL loaded, then asserts that the URL contains
     * every given part; parts are matched as substrings, so their order in the URL does not
     * matter.
     */
    private void openedWeb(String... parts) {
        assertTrue("no web page", app.host.runUntil(5000, () -> app.host.top() instanceof WebViewActivity && app.webUrl() != null));
        String url = app.webUrl();
        for (String part : parts) assertTrue(url + " lacks " + part, url.contains(part));
    }

    /** Paper 702 belongs to product 3001: the seeded user's order SO20260004 for it is paid here. */
    @Test
    public void historyMenuListsThePapersAndABoughtOneOpensTheQuestionPageInExamMode() throws Exception {
        // The order is marked paid before sign-in so the list shows the paper as bought; the
        // finally block sets it back to closed so later tests in the same run see it unpaid.
        PaidOrders.setState("SO20260004", "TRADE_SUCCESS");
        try {
            MainActivity main = app.seededUserAtHome();
            app.tapIn(main.getWindow().getDecorView(), "历年真题");
            assertTrue("no paper list", app.host.runUntil(5000, () -> app.host.top() instanceof EpaperListActivity
                && app.topTexts().contains("共2套")));
            assertTrue(app.topTexts().containsAll(Arrays.asList("历年真题", "2026年初级会计实务真题", "2025年初级会计实务真题")));

            RecyclerView list = AppFlow.find(app.host.top().getWindow().getDecorView(), RecyclerView.class);
            // row finds the laid-out row that shows this paper's title, and the tap is limited to
            // the "练习" text inside it, so the other year's row is not hit.
            app.tapIn(HomeContentTest.row(list, "2025年初级会计实务真题"), "练习");
            assertTrue("no paper intro", app.host.runUntil(5000, () -> app.host.top() instanceof EpaperDetailActivity
                && app.topTexts().contains("2025年初级会计实务真题")));
            app.tap(app.view(R.id.tv_btn_right));
            // The question page is a bundled asset, not a server page; its hash route carries the
            // paper, mode and subject as query parameters.
            openedWeb("file:///android_asset/question/index.html#/exam?", "paper_id=702", "mode=2", "subject_id=1011");
        } finally {
            PaidOrders.setState("SO20260004", "TRADE_CLOSED");
        }
    }

    @Test
    public void mockPaperNotBoughtOpensItsCourseDetailPage() throws Exception {
        MainActivity main = ChooseExamTest.newUserAtHome(app, "初级会计职称", "初级会计实务");
        app.tapIn(main.getWindow().getDecorView(), "模拟考试");
        assertTrue("no paper list", app.host.runUntil(5000, () -> app.host.top() instanceof EpaperListActivity
            && app.topTexts().contains("初级会计实务模拟卷（一）")));
        app.tapIn(app.host.top().getWindow().getDecorView(), "超值买");
        openedWeb("/h5/courseDetail?", "product_id=3003", "subject_id=1011");
    }

    /** The 考前押题 list (paper type 1, which the web pages open) sells its papers on the order-confirm page. */
    @Test
    public void examTipsPaperNotBoughtGoesToOrderConfirm() throws Exception {
        ChooseExamTest.newUserAtHome(app, "初级会计职称", "初级会计实务");
        Router.INSTANCE.toPage("/app/exam/epaper_list", null, postcard -> {
            postcard.withString("subject_id", "1011");
            postcard.withInt("paper_type", 1);
            return kotlin.Unit.INSTANCE;
        });
        assertTrue("no paper list", app.host.runUntil(5000, () -> app.host.top() instanceof EpaperListActivity
            && app.topTexts().contains("初级会计实务考前押题卷")));
        assertTrue(app.topTexts().contains("考前押题"));
        app.tapIn(app.host.top().getWindow().getDecorView(), "超值买");
        openedWeb("/h5/orderConfirm?", "product_id=3002");
    }
}
