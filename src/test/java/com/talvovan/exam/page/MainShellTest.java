/*
 * Checks the main page with the seeded user signed in: the four tabs switch the pager, back twice
 * quits, and the splash ad on a restart opens its web page. seededUserAtMain signs in and waits
 * for MainActivity. It then waits up to 15 s for either the update prompt's put-off button or a
 * close button, and dismisses the prompt if one came.
 */
package com.talvovan.exam.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import androidx.viewpager.widget.ViewPager;
import com.talvovan.exam.R;
import com.talvovan.exam.page.splash.SplashActivity;
import com.talvovan.testing.AppFlow;
import com.talvovan.testing.Host;
import com.talvovan.web.WebViewActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    private final AppFlow app = new AppFlow();

    /** The seeded user (exam chosen) signs in and reaches the main page, the optional update prompt put off. */
    static MainActivity seededUserAtMain(AppFlow app) throws Exception {
        app.signIn("13900000000");
        assertTrue("not at main", app.host.runUntil(20000, () -> app.host.top() instanceof MainActivity));
        // The result of this wait is ignored: if neither shows up, the test simply goes on.
        app.host.runUntil(15000, () -> Host.findText("以后再说") != null || AppFlow.shown(R.id.iv_close) != null);
        if (Host.findText("以后再说") != null) app.press("以后再说");
        return (MainActivity) app.host.top();
    }

    @Test
    public void theTabsSwitchThePagesAndTheCourseTabShowsAsTheServerSays() throws Exception {
        MainActivity main = seededUserAtMain(app);
        ViewPager pager = app.view(R.id.viewPager);
        View course = app.view(R.id.tab_item_course);
        // the seeded user's exam has courses: the stand-in shows the tab under its own name
        assertTrue(app.host.runUntil(20000, () -> course.getVisibility() == View.VISIBLE));
        // The course tab's title comes from the server reply, so the check runs only after the tab
        // is visible.
        assertEquals("直播课", ((android.widget.TextView) course.findViewById(R.id.tv_title)).getText().toString());
        app.tap(app.view(R.id.tab_item_product));
        // Pager order is home 0, question bank 1, course 2, mine 3.
        assertEquals(1, pager.getCurrentItem());
        app.tap(course);
        assertEquals(2, pager.getCurrentItem());
        app.tap(app.view(R.id.tab_item_mine));
        assertEquals(3, pager.getCurrentItem());
        app.tap(app.view(R.id.tab_item_home));
        assertEquals(0, pager.getCurrentItem());
        assertTrue(main == app.host.top());
    }

    @Test
    public void backOnceWarnsAndBackTwiceLeaves() throws Exception {
        MainActivity main = seededUserAtMain(app);
        // The first back only shows the quit warning and keeps main on top; the second finishes
        // it, so top() becomes null.
        main.onBackPressed();
        app.host.run(300);
        assertEquals("再按一次退出应用", AppFlow.toast());
        assertTrue(app.host.top() == main);
        main.onBackPressed();
        app.host.run(300);
        assertNull(app.host.top());
    }

    @Test
    public void theSplashAdsRouteOpensOverMain() throws Exception {
        seededUserAtMain(app);
        app.restart();
        // the second start shows the stand-in's screen ad; a tap on it is handed to main
        assertTrue("no splash ad", app.host.runUntil(20000, () -> app.host.top() instanceof SplashActivity
            && app.host.top().findViewById(R.id.cl_drainage).isShown()));
        app.tap(app.view(R.id.cl_drainage));
        assertTrue("the ad's page did not open", app.host.runUntil(15000, () -> app.host.top() instanceof WebViewActivity));
        Activity web = app.host.top();
        // WebViewActivity gets the ad's address in the url extra.
        assertTrue(web.getIntent().getStringExtra("url").startsWith("http://127.0.0.1:18321/h5/activity"));
    }
}
