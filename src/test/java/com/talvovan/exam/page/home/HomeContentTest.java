/*
 * Exercises the home page's per-subject content: menus, banners, statistics and the chapter tree,
 * each in a HomeContentFragment held by HomeFragment's ViewPager. Helpers find the current page,
 * read its texts by view id, locate laid-out rows by text, wait for a new activity and count
 * requests in the StubServerListener log. Two tests hold chosen API paths in an OkHttp interceptor
 * on a CountDownLatch to show that saved content appears before the live reply. The interceptor
 * goes on the shared HttpHelper builder and is removed in finally.
 */
package com.talvovan.exam.page.home;

import static com.talvovan.exam.page.selector.ChooseExamTest.newUserAtHome;
import static com.talvovan.exam.page.selector.ChooseExamTest.reachHomeAgain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.talvovan.base.router.Router;
import com.talvovan.base.utils.DiffDataArrayList;
import com.talvovan.exam.R;
import com.talvovan.exam.entity.ExamDataKt;
import com.talvovan.exam.page.MainActivity;
import com.talvovan.exam.page.chapter.ChapterListActivity;
import com.talvovan.exam.page.coupon.CouponListActivity;
import com.talvovan.exam.page.epaper.EpaperListActivity;
import com.talvovan.exam.page.favorites.TopicFavoritesActivity;
import com.talvovan.exam.page.news.NewsListActivity;
import com.talvovan.exam.page.wrongbook.WrongBookActivity;
import com.talvovan.exam.widget.CountDownCouponView;
import com.talvovan.network.api.bean.ChapterBean;
import com.talvovan.network.core.HttpHelper;
import com.talvovan.testing.AppFlow;
import com.talvovan.testing.Host;
import com.talvovan.testing.StubServerListener;
import com.talvovan.web.WebViewActivity;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeContentTest {

    private final AppFlow app = new AppFlow();

    /** The seeded user (初级会计职称: 初级会计实务, 经济法基础) at Home, with its first page's content in. */
    private MainActivity seededUserAtHome() throws Exception {
        app.signIn("13900000000");
        assertTrue("not at main", app.host.runUntil(20000, () -> app.host.top() instanceof MainActivity));
        // The result is not asserted, because a start may show neither pop-up; the check below
        // then simply skips.
        app.host.runUntil(15000, () -> Host.findText("以后再说") != null || AppFlow.shown(R.id.iv_close) != null);
        if (Host.findText("以后再说") != null) app.press("以后再说");
        MainActivity main = (MainActivity) app.host.top();
        assertTrue("no content", app.host.runUntil(20000, () -> texts(page(main), R.id.rv_list).contains("第一章 会计概述")
            && texts(page(main), R.id.rv_menu).contains("学习报告")));
        return main;
    }

    /** The Home page of the subject tab now showing. */
    static HomeContentFragment page(MainActivity main) {
        // Finds HomeFragment and returns its page at the ViewPager's current index. Returns null
        // when there is no HomeFragment or its page list is still empty, and texts treats null as
        // no text.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                HomeFragment home = (HomeFragment) f;
                ViewPager pager = main.findViewById(R.id.view_pager);
                return home.getPageList().isEmpty() ? null : home.getPageList().get(pager.getCurrentItem());
            }
        }
        return null;
    }

    static List<String> texts(HomeContentFragment page, int id) {
        // A null page or an unbuilt view gives an empty list, so runUntil conditions built on it
        // stay false instead of throwing while the page loads.
        return page == null || page.getView() == null ? java.util.Collections.emptyList() : Host.texts(page.getView().findViewById(id));
    }

    /** The row of this list that shows this text. */
    public static View row(RecyclerView list, String text) {
        // Only children the RecyclerView has laid out are searched, so a row scrolled off screen
        // is not found; the AssertionError then lists the texts that are shown.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text + " in " + Host.texts(list));
    }

    private Activity opened() {
        // Waits up to 20 s for anything but MainActivity to come on top; it cannot tell which page
        // opened, so callers check the type.
        assertTrue("nothing opened", app.host.runUntil(20000, () -> !(app.host.top() instanceof MainActivity)));
        return app.host.top();
    }

    /** Closes the page on top; the user then takes a moment (the router drops a page asked for twice within a second). */
    private void closeTop() {
        app.host.top().finish();
        app.host.run(1200);
    }

    private static long served(String pathAndQuery) throws Exception {
        // Counts GET lines whose target equals the argument exactly; the trailing space in the
        // prefix keeps "subject_id=1011" from also matching a longer id such as
        // "subject_id=10110". Two logged lines for the menus path give 2.
        return Files.readAllLines(StubServerListener.LOG.toPath(), StandardCharsets.UTF_8).stream()
            .filter(line -> line.startsWith("GET " + pathAndQuery + " ")).count();
    }

    @Test
    public void eachSubjectTabShowsItsOwnMenusBannersStatisticsAndChapters() throws Exception {
        MainActivity main = seededUserAtHome();
        HomeContentFragment first = page(main);
        // The adapter count covers all nine menu items, including those not on screen.
        assertEquals(9, ((RecyclerView) first.getView().findViewById(R.id.rv_menu)).getAdapter().getItemCount());
        assertTrue(texts(first, R.id.rv_menu).containsAll(java.util.Arrays.asList("章节练习", "历年真题", "学习报告")));
        assertTrue(((RecyclerView) first.getView().findViewById(R.id.rv_banner)).getAdapter().getItemCount() > 0);
        // hsv_score alternates value and label, so six texts mean three statistics at zero for a
        // user who has not practised.
        assertEquals(java.util.Arrays.asList("0", "坚持天数", "0", "累计做题", "0", "正确率(%)"), texts(first, R.id.hsv_score));

        // Pressing the second subject's tab turns the ViewPager, so page(main) now returns a
        // different fragment, bound to subject 1012.
        app.press("经济法基础");
        HomeContentFragment second = page(main);
        assertEquals(1012, second.getPageSubjectId());
        assertTrue(texts(second, R.id.rv_list).containsAll(java.util.Arrays.asList("第一章 总论", "第二章 会计法律制度")));
        assertFalse(texts(second, R.id.rv_list).contains("第一章 会计概述"));
        // the menus of this page now open this subject's pages
        app.tap(row(second.getView().findViewById(R.id.rv_menu), "历年真题"));
        // The menu routes with this page's own subject, carried as a String extra, not the first
        // tab's 1011.
        assertEquals("1012", opened().getIntent().getStringExtra("subject_id"));
    }

    @Test
    public void aSecondStartShowsTheSavedContentBeforeTheLiveReply() throws Exception {
        seededUserAtHome();
        // The latch keeps the four home requests blocked inside the interceptor until finally, so
        // during the assertions only content saved by the first start can be on screen.
        CountDownLatch live = new CountDownLatch(1);
        Interceptor slowNetwork = chain -> {
            String path = chain.request().url().encodedPath();
            if (path.equals("/api/main/menus") || path.equals("/api/main/banners/new")
                || path.equals("/api/main/statistics") || path.equals("/api/questions/chapters/list")) {
                try {
                    live.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return chain.proceed(chain.request());
        };
        // The interceptor goes on the app's shared OkHttp builder; finally releases the latch
        // first so no blocked request stays stuck, then removes the interceptor.
        HttpHelper.Companion.getOkHttpBuilder().addInterceptor(slowNetwork);
        try {
            long menusServed = served("/api/main/menus?subject_id=1011");
            MainActivity main = reachHomeAgain(app);
            assertTrue("the saved chapters did not show", app.host.runUntil(20000,
                () -> texts(page(main), R.id.rv_list).contains("第一章 会计概述")));
            assertTrue(texts(page(main), R.id.rv_menu).contains("章节练习"));
            assertTrue(((RecyclerView) page(main).getView().findViewById(R.id.rv_banner)).getAdapter().getItemCount() > 0);
            assertEquals(menusServed, served("/api/main/menus?subject_id=1011"));   // no live reply yet
        } finally {
            live.countDown();
            HttpHelper.Companion.getOkHttpBuilder().interceptors().remove(slowNetwork);
        }
    }

    @Test
    public void eachMenuOpensItsPage() throws Exception {
        MainActivity main = seededUserAtHome();
        RecyclerView menus = page(main).getView().findViewById(R.id.rv_menu);

        app.tap(row(menus, "章节练习"));   // scrolls down to the chapter tree
        assertTrue(app.host.top() == main);
        // A positive scrollY on the home scroll view shows that the menu scrolled the page instead
        // of opening one, and main stays on top.
        assertTrue(((View) page(main).getView().findViewById(R.id.scroll_view)).getScrollY() > 0);

        app.tap(row(menus, "历年真题"));
        Activity page = opened();
        assertTrue(page instanceof EpaperListActivity);
        // 历年真题 must pass paper_type 3 and 模拟考试 below passes 2; the default 0 in getIntExtra makes
        // a missing extra fail.
        assertEquals(3, page.getIntent().getIntExtra("paper_type", 0));
        closeTop();
        app.tap(row(menus, "模拟考试"));
        page = opened();
        assertTrue(page instanceof EpaperListActivity);
        assertEquals(2, page.getIntent().getIntExtra("paper_type", 0));
        closeTop();
        app.tap(row(menus, "考前押密"));
        page = opened();
        assertTrue(page instanceof WebViewActivity);
        assertTrue(page.getIntent().getStringExtra("url").contains("/secret?subject_id=1011"));
        closeTop();
        app.tap(row(menus, "错题本"));
        assertTrue(opened() instanceof WrongBookActivity);
        closeTop();
        app.tap(row(menus, "我的收藏"));
        assertTrue(opened() instanceof TopicFavoritesActivity);
        closeTop();
        app.tap(row(menus, "优惠券"));
        assertTrue(opened() instanceof CouponListActivity);
        closeTop();
        app.tap(row(menus, "备考资讯"));
        page = opened();
        assertTrue(page instanceof NewsListActivity);
        assertEquals("101", page.getIntent().getStringExtra("exam_id"));
        closeTop();
        app.tap(row(menus, "学习报告"));   // a menu with a web address only
        page = opened();
        assertTrue(page instanceof WebViewActivity);
        assertTrue(page.getIntent().getStringExtra("url").startsWith("http://127.0.0.1:18321/h5/report?"));
    }

    @Test
    public void aBannerTapFollowsItsRoute() throws Exception {
        MainActivity main = seededUserAtHome();
        RecyclerView banners = page(main).getView().findViewById(R.id.rv_banner);
        app.tap(banners.getChildAt(0));   // 新人福利: route youhuiquan
        assertTrue(opened() instanceof CouponListActivity);
    }

    @Test
    public void theChapterTreeUnfoldsAndOpensPractiseOrTheCourseDetail() throws Exception {
        MainActivity main = newUserAtHome(app, "初级会计职称", "初级会计实务");
        assertTrue(app.host.runUntil(20000, () -> texts(page(main), R.id.rv_list).contains("第一章 会计概述")));
        RecyclerView tree = page(main).getView().findViewById(R.id.rv_list);
        // A fresh user's tree starts folded: the section title is absent until its chapter row is
        // tapped.
        assertFalse(Host.texts(tree).contains("会计概念与目标"));
        app.tap(row(tree, "第一章 会计概述"));
        assertTrue(Host.texts(tree).containsAll(java.util.Arrays.asList("会计概念与目标", "会计基本假设")));

        // Sections sit in a nested RecyclerView inside the chapter row that reuses the id rv_list,
        // so the search is scoped to that row.
        RecyclerView children = row(tree, "第一章 会计概述").findViewById(R.id.rv_list);
        app.tap(row(children, "会计概念与目标").findViewById(R.id.ll_btn));   // 练习
        String url = opened().getIntent().getStringExtra("url");
        assertTrue(url, url.contains("#/exam?subject_id=1011") && url.contains("chapter_id=5011"));
        closeTop();

        // A chapter not bought shows "超值买" on its button, and that button opens the course detail
        // page for product 3004 instead of practice.
        View notBought = row(tree, "第二章 会计要素与会计等式");
        assertEquals("超值买", ((TextView) notBought.findViewById(R.id.tv_btn_text)).getText().toString());
        app.tap(notBought.findViewById(R.id.ll_btn));
        url = opened().getIntent().getStringExtra("url");
        assertTrue(url, url.contains("/courseDetail?") && url.contains("product_id=3004"));
        closeTop();

        app.tap(row(tree, "第一章 会计概述"));
        assertFalse(Host.texts(tree).contains("会计概念与目标"));
    }

    @Test
    public void theSettingSheetSavesTwentyQuestionsAndShowsTwentyWhenOpenedAgain() throws Exception {
        MainActivity main = newUserAtHome(app, "初级会计职称", "初级会计实务");
        app.tap(page(main).getView().findViewById(R.id.tv_setting));
        // Radio 3 checked means the question count starts at 30 before the change.
        assertTrue(app.host.runUntil(20000, () -> AppFlow.shown(R.id.rb_radio_3) != null
            && ((RadioButton) AppFlow.shown(R.id.rb_radio_3)).isChecked()));   // the stand-in's 30
        RadioButton twenty = AppFlow.shown(R.id.rb_radio_2);
        twenty.performClick();
        app.tap(AppFlow.shown(R.id.tv_save));
        app.host.run(1000);
        // the next practice asks for 20 questions
        RecyclerView tree = page(main).getView().findViewById(R.id.rv_list);
        app.tap(row(tree, "第一章 会计概述").findViewById(R.id.ll_btn));
        String url = opened().getIntent().getStringExtra("url");
        assertTrue(url, url.contains("options_number=20"));
        closeTop();

        // reachHomeAgain starts Home anew, so radio 2 being checked there comes from the stored
        // setting, not from the old sheet.
        MainActivity again = reachHomeAgain(app);
        app.tap(page(again).getView().findViewById(R.id.tv_setting));
        assertTrue("20 is not shown", app.host.runUntil(20000, () -> AppFlow.shown(R.id.rb_radio_2) != null
            && ((RadioButton) AppFlow.shown(R.id.rb_radio_2)).isChecked()));
    }

    @Test
    public void theChapterListPageShowsTheSubjectsChapters() throws Exception {
        seededUserAtHome();
        Activity list = chapterListOf("1011");
        assertTrue(list instanceof ChapterListActivity);
        assertTrue("no chapters", app.host.runUntil(20000, () ->
            Host.texts(list.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("共3章", "第一章 会计概述"))));
        RecyclerView tree = list.findViewById(R.id.rv_list);
        app.tap(row(tree, "第一章 会计概述").findViewById(R.id.ll_btn));
        assertTrue(app.host.runUntil(20000, () -> app.host.top() instanceof WebViewActivity));
        assertTrue(app.host.top().getIntent().getStringExtra("url").contains("chapter_id=501"));
    }

    /** A chapter the backend sends without counts shows no progress instead of failing the whole list. */
    @Test
    public void aChapterWithoutCountsShowsNoProgress() {
        // Either count being null gives progress 0; 3 answered of 12 total gives 3 / 12 = 0.25.
        assertEquals(0f, ExamDataKt.toChapterNode(chapter(3, null)).getProgress(), 0f);
        assertEquals(0f, ExamDataKt.toChapterNode(chapter(null, 12)).getProgress(), 0f);
        assertEquals(0.25f, ExamDataKt.toChapterNode(chapter(3, 12)).getProgress(), 0f);
    }

    private static ChapterBean chapter(Integer answered, Integer total) {
        // Only the first argument (answered) and the twelfth (total) vary; the rest are fixed
        // values for ChapterBean's constructor.
        return new ChapterBean(answered, 0, "第一章", null, null, 501, 1, 0, null, 5001, null, total, null);
    }

    /** The list's replacing update keeps the items that were not there before. */
    @Test
    public void aReplacingUpdateKeepsTheNewItems() {
        // Keying and comparing on the string itself makes "第二章" the same item in both updates.
        DiffDataArrayList<String> data = new DiffDataArrayList<String>() {
            @Override
            public boolean cEquals(String oldItem, String newItem) {
                return oldItem.equals(newItem);
            }

            @Override
            public String getItemKey(String item) {
                return item;
            }
        };
        data.updateDataForChange(new ArrayList<>(List.of("第一章", "第二章")));
        data.updateDataForChange(new ArrayList<>(List.of("第二章", "第三章")));
        // After the second update "第一章" is gone, "第二章" carries over and "第三章" is new; the list
        // must equal the new input exactly.
        assertEquals(List.of("第二章", "第三章"), data.getList());
    }

    @Test
    public void theCouponCountdownRunsForAnOfferThatComesAfterItsTickStopped() throws Exception {
        // The app's 1 s timer runs from the process's start; Robolectric drops its pending tick
        // between tests, so it is started again here as a new process would have it.
        java.lang.reflect.Field timer = com.talvovan.base.utils.GlobalTimer.class.getDeclaredField("countDownTimer");
        timer.setAccessible(true);
        android.os.CountDownTimer ticking = (android.os.CountDownTimer) timer.get(null);
        ticking.cancel();
        ticking.start();
        MainActivity main = seededUserAtHome();   // the seeded user's newcomer offer is long over
        TextView countDown = main.findViewById(R.id.tv_count_down);
        // 1.5 s covers at least one 1 s tick, so an offer that is over has been rendered as all
        // zeros.
        app.host.run(1500);
        assertEquals("00:00:00", countDown.getText().toString());

        long now = com.talvovan.base.utils.TimeExKt.currentTime() / 1000;
        // The offer ends 120 s from now (00:02:00); after 2 s of ticks about 00:01:58 shows, and
        // the pattern accepts either side of the two-minute mark.
        CountDownCouponView.Companion.updateSecond(new CountDownCouponView.Companion.Param(now + 120, "首页", null));
        app.host.run(2000);
        assertTrue(countDown.getText().toString(), countDown.getText().toString().matches("00:0[12]:\\d\\d"));
    }

    /** The chapter list page drops the saved rows when the live reply brings no chapters. */
    @Test
    public void theChapterListPageDropsTheSavedRowsWhenTheLiveReplyHasNone() throws Exception {
        seededUserAtHome();
        Activity first = chapterListOf("1011");   // this visit saves the list
        assertTrue("no chapters", app.host.runUntil(20000, () ->
            Host.texts(first.getWindow().getDecorView()).contains("第一章 会计概述")));
        closeTop();
        CountDownLatch live = new CountDownLatch(1);
        Interceptor noChapters = chain -> {
            // Only the chapter list request is held; it still reaches the server, but its body is
            // replaced by a reply with code 100000 and an empty chapter_list.
            if (!chain.request().url().encodedPath().equals("/api/questions/chapters/list")) return chain.proceed(chain.request());
            try {
                live.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return chain.proceed(chain.request()).newBuilder().body(ResponseBody.create(
                "{\"code\":100000,\"msg\":\"\",\"data\":{\"chapter_list\":[]}}", MediaType.get("application/json"))).build();
        };
        HttpHelper.Companion.getOkHttpBuilder().addInterceptor(noChapters);
        try {
            Activity list = chapterListOf("1011");
            assertTrue("the saved chapters did not show", app.host.runUntil(20000, () ->
                Host.texts(list.getWindow().getDecorView()).contains("第一章 会计概述")));
            // Releasing the latch lets the empty reply through. "共0章" marks its arrival, and the
            // extra second lets the rows update before the check that the saved row is gone.
            live.countDown();
            assertTrue("no live reply", app.host.runUntil(20000, () -> Host.texts(list.getWindow().getDecorView()).contains("共0章")));
            app.host.run(1000);
            assertFalse("the saved rows stay", Host.texts(list.getWindow().getDecorView()).contains("第一章 会计概述"));
        } finally {
            live.countDown();
            HttpHelper.Companion.getOkHttpBuilder().interceptors().remove(noChapters);
        }
    }

    /** Nothing in the app links to the chapter list page; its route takes the subject. */
    private Activity chapterListOf(String subjectId) {
        // The route opens ChapterListActivity with the subject id as a String extra, and opened()
        // waits for it.
        Router.INSTANCE.toPage("/app/exam/chapter_list", null, postcard -> {
            postcard.withString("subject_id", subjectId);
            return kotlin.Unit.INSTANCE;
        });
        return opened();
    }
}
