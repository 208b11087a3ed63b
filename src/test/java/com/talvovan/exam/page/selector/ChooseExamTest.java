package com.talvovan.exam.page.selector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import com.talvovan.exam.R;
import com.talvovan.exam.page.MainActivity;
import com.talvovan.testing.AppFlow;
import com.talvovan.testing.Host;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChooseExamTest {

    private final AppFlow app = new AppFlow();

    /** A new user signs in and lands on the exam list. */
    static void newUserAtTheExamList(AppFlow app) throws Exception {
        app.signIn(AppFlow.newMobile());
        assertTrue("not at the exam selector",
            app.host.runUntil(20000, () -> app.host.top() instanceof SelectorExamActivity && Host.findText("财会类") != null));
    }

    /** Waits for the subject page to list this subject. */
    static void atTheSubjectPage(AppFlow app, String subject) {
        assertTrue("no subject page", app.host.runUntil(20000,
            () -> app.host.top() instanceof SelectorSubjectActivity && textsOfTop(app).contains(subject)));
    }

    /** Saves on the subject page and waits for Home, leaving the optional update prompt for later. */
    static MainActivity saveAndReachHome(AppFlow app) {
        app.tap(app.view(R.id.tv_submit));
        assertTrue("not at main", app.host.runUntil(20000, () -> app.host.top() instanceof MainActivity
            && ((TextView) app.view(R.id.tv_exam_title)).length() > 0));
        // the optional update prompt, unless Home's own pop-ups came first (they hold it back)
        app.host.runUntil(15000, () -> Host.findText("以后再说") != null || AppFlow.shown(R.id.iv_close) != null);
        if (Host.findText("以后再说") != null) app.press("以后再说");
        return (MainActivity) app.host.top();
    }

    /** A new user chooses this exam (no region) with its default subjects and reaches Home. */
    public static MainActivity newUserAtHome(AppFlow app, String exam, String firstSubject) throws Exception {
        newUserAtTheExamList(app);
        app.press(exam);
        atTheSubjectPage(app, firstSubject);
        return saveAndReachHome(app);
    }

    /** Starts the app again (signed in) and waits for Home to show its exam. */
    public static MainActivity reachHomeAgain(AppFlow app) {
        app.restart();
        assertTrue("not at main", app.host.runUntil(20000, () -> app.host.top() instanceof MainActivity
            && ((TextView) app.view(R.id.tv_exam_title)).length() > 0 && !homeTabs(app).isEmpty()));
        return (MainActivity) app.host.top();
    }

    public static List<String> textsOfTop(AppFlow app) {
        return Host.texts(app.host.top().getWindow().getDecorView());
    }

    public static List<String> homeTabs(AppFlow app) {
        return Host.texts(app.view(R.id.tab_layout));
    }

    public static String countdown(AppFlow app) {
        return ((TextView) app.view(R.id.tv_exam_count_down)).getText().toString();
    }

    public static long daysTo(String date) {
        return ChronoUnit.DAYS.between(LocalDate.now(ZoneId.of("Asia/Shanghai")), LocalDate.parse(date));
    }

    @Test
    public void newUserChoosesAnExamItsRegionAndTwoSubjects() throws Exception {
        newUserAtTheExamList(app);
        app.press("建工类");
        app.press("二级建造师");
        assertTrue("no region page", app.host.runUntil(20000,
            () -> app.host.top() instanceof SelectorAreaActivity && textsOfTop(app).contains("上海")));
        app.press("上海");
        atTheSubjectPage(app, "建设工程施工管理");
        app.press("建筑工程管理与实务");   // added
        app.host.run(500);
        app.press("建设工程法规及相关知识"); // taken out
        app.host.run(500);
        saveAndReachHome(app);

        assertEquals("二级建造师", ((TextView) app.view(R.id.tv_exam_title)).getText().toString());
        assertEquals(Arrays.asList("建设工程施工管理", "建筑工程管理与实务"), homeTabs(app));
        // the stand-in counts down to Shanghai's own exam date, so it holds the region too
        assertEquals(String.valueOf(daysTo("2027-05-29")), countdown(app));
    }

    @Test
    public void anExamThatIsNotOpenShowsItsDialogAndGoesNowhere() throws Exception {
        newUserAtTheExamList(app);
        app.press("注册会计师");
        assertNotNull(Host.findText("该考试暂未开放"));
        app.press("我知道了");
        assertEquals(null, Host.findText("该考试暂未开放"));
        assertTrue(app.host.top() instanceof SelectorExamActivity);
    }

    @Test
    public void searchListsTheExamsWhoseNameHoldsTheWordsAndOpensOne() throws Exception {
        newUserAtTheExamList(app);
        app.tap(app.view(R.id.bg_edit));
        assertTrue(app.host.runUntil(20000, () -> app.host.top() instanceof SearchActivity));
        app.type(R.id.et_input, "会计");
        app.tap(app.view(R.id.tv_search));
        assertEquals(Arrays.asList("初级会计职称", "中级会计职称", "注册会计师"), Host.texts(app.view(R.id.recyclerView)));
        app.press("中级会计职称");
        atTheSubjectPage(app, "中级会计实务");
        // the default subjects (type 1) come selected, the other one waits under 添加科目
        assertEquals(Arrays.asList("中级会计实务", "财务管理"), Host.texts(app.view(R.id.rv_my_subject)));
        assertEquals(Arrays.asList("经济法"), Host.texts(app.view(R.id.rv_add_subject)));
    }

    @Test
    public void homesTitleOpensTheSelectorToChangeTheExam() throws Exception {
        newUserAtHome(app, "初级会计职称", "初级会计实务");
        app.tap(app.view(R.id.ll_exam_title));
        assertTrue(app.host.runUntil(20000, () -> app.host.top() instanceof SelectorExamActivity
            && textsOfTop(app).contains("中级会计职称")));
        app.press("中级会计职称");
        atTheSubjectPage(app, "中级会计实务");
        app.tap(app.view(R.id.tv_submit));
        assertTrue("the selector did not close", app.host.runUntil(20000, () -> app.host.top() instanceof MainActivity));
        // Home asks again on its next showing; this host does not resume pages, so start the app again
        reachHomeAgain(app);
        assertEquals(Arrays.asList("中级会计实务", "财务管理"), homeTabs(app));
        assertEquals("中级会计职称", ((TextView) app.view(R.id.tv_exam_title)).getText().toString());
        // this exam has no courses, so the 课程 tab goes
        assertEquals(View.GONE, app.view(R.id.tab_item_course).getVisibility());
    }

    @Test
    public void homesSubjectIconReopensTheSavedSubjectsSelected() throws Exception {
        newUserAtTheExamList(app);
        app.press("初级会计职称");
        atTheSubjectPage(app, "经济法基础");
        app.press("经济法基础");
        app.host.run(500);
        saveAndReachHome(app);
        assertEquals(Arrays.asList("初级会计实务"), homeTabs(app));

        app.tap(app.view(R.id.fl_subject_selector));
        atTheSubjectPage(app, "初级会计实务");
        assertEquals(Arrays.asList("初级会计实务"), Host.texts(app.view(R.id.rv_my_subject)));
        assertEquals(Arrays.asList("经济法基础"), Host.texts(app.view(R.id.rv_add_subject)));
        app.press("经济法基础");
        app.host.run(500);
        app.tap(app.view(R.id.tv_submit));
        assertTrue("the selector did not close", app.host.runUntil(20000, () -> app.host.top() instanceof MainActivity));
        reachHomeAgain(app);
        assertEquals(Arrays.asList("初级会计实务", "经济法基础"), homeTabs(app));
    }

    @Test
    public void cancellingTheSubjectPageAfterTheExamListWasRecreatedKeepsTheList() throws Exception {
        newUserAtTheExamList(app);
        SelectorExamActivity list = (SelectorExamActivity) app.host.top();
        app.press("初级会计职称");
        atTheSubjectPage(app, "初级会计实务");
        app.host.recreate(list);   // the system drops the exam list behind the subject page and recreates it
        app.host.top().onBackPressed();
        assertTrue("no exam list", app.host.runUntil(20000,
            () -> app.host.top() instanceof SelectorExamActivity && textsOfTop(app).contains("财会类")));
    }
}
