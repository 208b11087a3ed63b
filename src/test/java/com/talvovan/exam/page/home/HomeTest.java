/*
 * Covers Home's top area and its pop-ups: the exam countdown and its date wheels, the
 * continue-practice card, the teacher drainage strip and the newcomer coupons. Each dismissal is
 * checked to hold after a fresh start by counting requests in the StubServerListener log before
 * and after reachHomeAgain. ChooseExamTest's helpers compute the expected days and read the
 * countdown. Two tests call app code directly: the URL query helper, and DialogLimit's async
 * limits, whose answers are collected through a callback.
 */
package com.talvovan.exam.page.home;

import static com.talvovan.exam.page.selector.ChooseExamTest.countdown;
import static com.talvovan.exam.page.selector.ChooseExamTest.daysTo;
import static com.talvovan.exam.page.selector.ChooseExamTest.newUserAtHome;
import static com.talvovan.exam.page.selector.ChooseExamTest.reachHomeAgain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.talvovan.base.utils.BaseExKt;
import com.talvovan.base.weight.dialog.DialogLimit;
import com.talvovan.base.weight.wheelview.wheelpicker.widget.DateWheelLayout;
import com.talvovan.exam.R;
import com.talvovan.exam.page.MainActivity;
import com.talvovan.exam.page.drainage.DrainageActivity;
import com.talvovan.testing.AppFlow;
import com.talvovan.testing.Host;
import com.talvovan.web.WebViewActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final AppFlow app = new AppFlow();

    /** The seeded user (初级会计职称, exam day 2027-05-15 at the stand-in) at Home. */
    private MainActivity seededUserAtHome() throws Exception {
        // Waits until MainActivity shows a non-empty exam title, so the countdown is loaded before
        // tests read it, then closes the "以后再说" prompt if it came.
        app.signIn("13900000000");
        assertTrue("not at main", app.host.runUntil(20000, () -> app.host.top() instanceof MainActivity
            && ((TextView) app.view(R.id.tv_exam_title)).length() > 0));
        app.host.runUntil(15000, () -> Host.findText("以后再说") != null || AppFlow.shown(R.id.iv_close) != null);
        if (Host.findText("以后再说") != null) app.press("以后再说");
        return (MainActivity) app.host.top();
    }

    /** How many requests the stand-in's log shows whose path (and query) starts so. */
    private static long served(String start) {
        // Unlike HomeContentTest's served, this counts both GET and POST lines and matches the
        // request target, the second space-separated field, by prefix. An IOException is rethrown
        // unchecked so the method can be called inside runUntil lambdas.
        try {
            return java.nio.file.Files.readAllLines(com.talvovan.testing.StubServerListener.LOG.toPath()).stream()
                .filter(line -> line.matches("(GET|POST) .*") && line.split(" ")[1].startsWith(start)).count();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void theExamDateIsSetFromTheCountdownAndResetToTheExamsOwn() throws Exception {
        seededUserAtHome();
        assertEquals(String.valueOf(daysTo("2027-05-15")), countdown(app));
        app.tap(app.view(R.id.ll_exam_count_down));
        DateWheelLayout wheels = AppFlow.find(Host.findText("确认").getRootView(), DateWheelLayout.class);
        assertNotNull("no date wheels", wheels);
        // Child 4 of the wheel layout is taken as the day picker; raising its value by three moves
        // the chosen day three days on, which the formatted selection confirms before 确认.
        NumberPicker day = (NumberPicker) wheels.getChildAt(4);
        day.setValue(day.getValue() + 3);   // the user rolls the day wheel on three days
        // %02d pads month and day so the string matches the yyyy-MM-dd form passed to daysTo.
        String chosen = String.format("%d-%02d-%02d", wheels.getSelectedYear(), wheels.getSelectedMonth(), wheels.getSelectedDay());
        assertEquals("2027-05-18", chosen);
        app.press("确认");
        assertTrue(app.host.runUntil(20000, () -> countdown(app).equals(String.valueOf(daysTo("2027-05-18")))));

        app.tap(app.view(R.id.ll_exam_count_down));
        // 重置 restores the exam's own date, so the countdown returns to the days for the original
        // exam day.
        app.press("重置");
        assertTrue(app.host.runUntil(20000, () -> countdown(app).equals(String.valueOf(daysTo("2027-05-15")))));
    }

    @Test
    public void theContinueCardOpensItsPaperAndOnceClosedStaysClosed() throws Exception {
        newUserAtHome(app, "初级会计职称", "初级会计实务");
        View card = app.view(R.id.cl_continue_layout);
        assertTrue(app.host.runUntil(20000, () -> card.isShown()));
        assertEquals("2026年初级会计实务真题", ((TextView) app.view(R.id.tv_continue_work_title)).getText().toString());
        app.tap(app.view(R.id.tv_continue_work));
        assertTrue(app.host.runUntil(20000, () -> app.host.top() instanceof WebViewActivity));
        String url = app.host.top().getIntent().getStringExtra("url");
        assertTrue(url, url.contains("paper_id=701") && url.contains("subject_id=1011"));
        app.host.top().finish();
        app.host.run(300);

        // The count taken before the tap lets the wait tell a new close/quick request from earlier
        // ones.
        long closed = served("/api/main/close/quick?subject_id=1011");
        app.tap(app.view(R.id.iv_continue_work_close));
        assertEquals(View.GONE, card.getVisibility());
        assertTrue(app.host.runUntil(20000, () -> served("/api/main/close/quick?subject_id=1011") > closed));
        // After the restart, the test waits for a new quick/practice request and then 1.5 s more,
        // so its reply has been applied before the card's GONE state is checked.
        long asked = served("/api/main/quick/practice?subject_id=1011");
        reachHomeAgain(app);
        assertTrue(app.host.runUntil(20000, () -> served("/api/main/quick/practice?subject_id=1011") > asked));
        app.host.run(1500);
        assertEquals(View.GONE, app.view(R.id.cl_continue_layout).getVisibility());
    }

    @Test
    public void theDrainageStripOpensTheTeachersPageAndStaysHiddenThatDay() throws Exception {
        newUserAtHome(app, "初级会计职称", "初级会计实务");
        View strip = app.view(R.id.cl_notify_banner);
        assertTrue(app.host.runUntil(20000, () -> strip.isShown()));
        assertEquals("添加老师领取备考资料", ((TextView) app.view(R.id.tv_notify_banner)).getText().toString());
        app.tap(strip);
        // its route (yinliu) opens the drainage page with the exam's button that main keeps
        assertTrue("no drainage page", app.host.runUntil(20000, () -> app.host.top() instanceof DrainageActivity));
        String button = app.host.top().getIntent().getStringExtra("button");
        assertTrue(button, button.contains("免费领资料"));
        app.host.top().finish();
        app.host.run(300);
        assertEquals(View.GONE, strip.getVisibility());

        // Same pattern as the card: the restart must fetch promotions again, and the strip must
        // still stay hidden.
        long asked = served("/api/main/promotion/list");
        reachHomeAgain(app);
        assertTrue(app.host.runUntil(20000, () -> served("/api/main/promotion/list") > asked));
        app.host.run(1500);
        assertEquals(View.GONE, app.view(R.id.cl_notify_banner).getVisibility());
    }

    @Test
    public void newcomerCouponsAreOfferedReceivedListedAndNotOfferedAgain() throws Exception {
        newUserAtHome(app, "初级会计职称", "初级会计实务");
        // an update prompt that came first holds this start's pop-ups back; the next start brings them
        if (AppFlow.shown(R.id.iv_close) == null) reachHomeAgain(app);
        // the queue hands on from each earlier pop-up (free guide, daily practice) as it is closed
        assertTrue("no newcomer coupons", app.host.runUntil(15000, () -> {
            // runUntil calls this lambda repeatedly, so each pass closes whatever pop-up shows
            // iv_close and steps through the queue until the coupon pop-up's text appears.
            if (Host.findText("新人专享优惠券") != null) return true;
            View close = AppFlow.shown(R.id.iv_close);
            if (close != null) app.tap(close);
            return false;
        }));
        app.tap(AppFlow.shown(R.id.iv_image));
        assertTrue("no received list", app.host.runUntil(20000, () -> Host.findText("2张新人优惠券已入帐") != null));
        assertNotNull(Host.findText("新人满减券"));
        assertNotNull(Host.findText("新人折扣券"));
        app.press("去使用");
        ViewPager pager = app.view(R.id.viewPager);
        // 去使用 switches main to the ViewPager's second item.
        assertTrue("not on the 题库 tab", app.host.runUntil(20000, () -> pager.getCurrentItem() == 1));

        app.tap(app.view(R.id.tab_item_home));
        long asked = served("/api/main/valid/coupons/new");
        reachHomeAgain(app);
        assertTrue(app.host.runUntil(20000, () -> served("/api/main/valid/coupons/new") > asked));
        app.host.run(2000);
        // After the restart neither the coupon text nor its image shows, so received coupons are
        // not offered again.
        assertNull(Host.findText("新人专享优惠券"));
        assertNull(AppFlow.shown(R.id.iv_image));
    }

    /** A pop-up's address gets each parameter that its query does not name yet. */
    @Test
    public void popUpAddressesGetEachParameterTheirQueryLacks() {
        Map<String, Object> page = Map.of("page", 2);
        // With no query the result gains "?page=2"; a query with another key gets "&page=2"
        // appended; a query that already has page keeps its own value 1.
        assertEquals("https://h.example/page?page=2", BaseExKt.addUrlQueryParam("https://h.example/page", page));
        assertEquals("https://h.example/a?subpage=1&page=2", BaseExKt.addUrlQueryParam("https://h.example/a?subpage=1", page));
        assertEquals("https://h.example/a?page=1", BaseExKt.addUrlQueryParam("https://h.example/a?page=1", page));
    }

    /** A pop-up's async limits answer once: as soon as one holds it back, or when each has said no. */
    @Test
    public void asyncPopUpLimitsAnswerOnce() {
        // Answers are expected once per pop-up. In the first pair, first reports false twice and
        // nothing is answered until second also reports false, giving one false. In the second
        // pair, one's true is answered at once, and other's true adds nothing.
        Step first = new Step(), second = new Step();
        List<Boolean> answers = answersOf(first, second);
        first.limit(false);   // onNext, then onComplete, as the limits' own example does
        first.limit(false);
        assertEquals(List.of(), answers);
        second.limit(false);
        assertEquals(List.of(false), answers);

        Step one = new Step(), other = new Step();
        List<Boolean> held = answersOf(one, other);
        one.limit(true);
        other.limit(true);
        assertEquals(List.of(true), held);
    }

    /** What a pop-up limited by these two async limits is told. */
    private static List<Boolean> answersOf(Step first, Step second) {
        // Builds a limit over both steps and records each value passed to limitShow's callback;
        // the list is returned still empty and fills as the steps report.
        List<Boolean> answers = new ArrayList<>();
        new DialogLimit.DialogLimitBuilder().tag("async_pop").addCustomAsyncLimit(first).addCustomAsyncLimit(second)
            .create().limitShow(limited -> {
                answers.add(limited);
                return Unit.INSTANCE;
            });
        return answers;
    }

    /**
     * async does nothing, so a Step reports only when the test calls limit.
     */
    private static final class Step extends DialogLimit.AsyncStepLimit {
        @Override
        public void async() {
        }
    }
}
