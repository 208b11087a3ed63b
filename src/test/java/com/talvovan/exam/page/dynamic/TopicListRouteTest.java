/*
 * Robolectric test that sends the "/dynamic/topic_list/" route with a subject id and a product
 * type, as other pages would, and checks where it lands. The seeded user must be at home first. A
 * subject the user has chosen opens the paper list, while a subject outside that choice leaves
 * MainActivity on top and shows a toast.
 */
package com.talvovan.exam.page.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talvovan.base.router.Router;
import com.talvovan.exam.page.MainActivity;
import com.talvovan.exam.page.epaper.EpaperListActivity;
import com.talvovan.testing.AppFlow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopicListRouteTest {

    private final AppFlow app = new AppFlow();

    /** The route the pay-result page and the web pages take to "do the questions" of a subject and product type. */
    private void toTopicList(String subjectId, String productType) {
        Router.INSTANCE.toPage("/dynamic/topic_list/", null, postcard -> {
            postcard.withString("subject_id", subjectId);
            postcard.withString("product_type", productType);
            // Returning Unit satisfies the Kotlin function type that the router's postcard
            // callback expects when it is called from Java.
            return kotlin.Unit.INSTANCE;
        });
    }

    @Test
    public void topicListOpensTheChosenSubjectsPapersAndRefusesASubjectNotChosen() throws Exception {
        app.seededUserAtHome();
        toTopicList("1012", "3");
        assertTrue("no paper list", app.host.runUntil(5000, () -> app.host.top() instanceof EpaperListActivity
            && app.topTexts().contains("经济法基础模拟卷（一）")));
        assertTrue(app.topTexts().contains("模拟考试"));

        // Going back and waiting 1200 ms spaces the second route request away from the first, as
        // closeTop in HomeContentTest does, so the router does not drop it as a repeat.
        app.host.top().onBackPressed();
        app.host.run(1200);
        toTopicList("2011", "1");
        app.host.run(2000);
        assertEquals("题目所在科目尚未选择", AppFlow.toast());
        assertTrue(app.host.top() instanceof MainActivity);
    }
}
