/*
 * Runs the app under Robolectric through sign-in and notification taps, with AppFlow for user
 * steps and its Host running the main looper and starting each page the app asks for. One test
 * checks that after a fresh sign-in the PushManager client id is saved, reported to AppLog as
 * profile_set and the student id bound as an alias, then that a pass-through message gets
 * feedback. Two build the tap intent by hand and wait for the page it should open.
 */
package com.talvovan.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import com.bytedance.applog.AppLog;
import com.igexin.sdk.PushManager;
import com.talvovan.base.utils.BaseExKt;
import com.talvovan.base.utils.SpHelper;
import com.talvovan.exam.entity.PushEvent;
import com.talvovan.exam.page.MainActivity;
import com.talvovan.exam.page.coupon.CouponListActivity;
import com.talvovan.exam.utils.PushIntentHandler;
import com.talvovan.login.utils.UserExKt;
import com.talvovan.testing.AppFlow;
import com.talvovan.web.WebFlow;
import java.util.Collections;
import java.util.Map;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own Host, whose
     * constructor resets the event bus and moves the clock on.
     */
    private final AppFlow app = new AppFlow();

    /** Taps a push notification: the intent that PushIntentHandler describes for this event. */
    private void clickNotification(PushEvent event) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, MainActivity.class);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushIntentHandler.PUSH_PARAM, BaseExKt.toJsonStr(event));
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Nothing runs here: Host.run later takes this intent from the application's
        // started-activity queue and starts MainActivity.
        context.startActivity(intent);
    }

    /** The statistics profile updates that carry the push client id, recorded after the record since. */
    private static long cidReports(Object since) {
        String cid = PushManager.getInstance().getClientid(null);
        List<org.json.JSONObject> records = AppLog.getRecordedEvents();
        // Counts only records after since: with since at index 4 of 10, subList(5, 10) covers
        // five. When since is null or no longer in the list, indexOf gives -1 and the whole list
        // counts; a null client id makes the count 0.
        return records.subList(records.indexOf(since) + 1, records.size()).stream()
            .filter(e -> "profile_set".equals(e.optString("type"))
            && cid != null && cid.equals(e.optJSONObject("params").optString("getui_client_id"))).count();
    }

    @Test
    public void clientIdReachesTheAppAndTheAliasIsBoundAfterSignIn() throws Exception {
        String mobile = AppFlow.newMobile();
        List<org.json.JSONObject> before = AppLog.getRecordedEvents();   // the stand-in keeps the last 1000
        // The newest record before sign-in, so cidReports ignores reports that earlier tests left.
        Object since = before.isEmpty() ? null : before.get(before.size() - 1);
        app.signIn(mobile);
        app.host.run(1000);
        // The push stand-in handed the client id to the app's receiver service: stored and reported.
        PushManager push = PushManager.getInstance();
        assertEquals(push.getClientid(null), SpHelper.INSTANCE.get("sp_key_getui_cid"));
        assertTrue(cidReports(since) > 0);
        assertTrue(push.getAliases().contains(UserExKt.getUserInfo().getStu_id()));

        // A pass-through message reaches the receiver service, which answers it with feedback.
        assertTrue(push.deliverTransmission(null, "{}".getBytes()));
        app.host.run(300);
        // Passes only if a logged sendFeedbackMessage call with this action returned true.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("[PushManager] sendFeedbackMessage")
            && l.msg.endsWith("action=60002 -> true")));
    }

    @Test
    public void pushNamingCouponsOpensMyCoupons() throws Exception {
        WebFlow.signInToMain(app, "13900000000");
        clickNotification(new PushEvent("youhuiquan", null, null, null));
        // Polls for up to 30 s, running the looper 50 ms at a time.
        assertTrue("no coupons page", app.host.runUntil(30000, () -> app.host.top() instanceof CouponListActivity));
    }

    @Test
    public void pushNamingNewsDetailOpensThatNewsPage() throws Exception {
        WebFlow.signInToMain(app, "13900000000");
        Map<String, String> param = Collections.singletonMap("news_id", "13");
        clickNotification(new PushEvent(null, null, "news_detail", param));
        WebFlow page = WebFlow.showing(app);
        // The URL is the failure message; both the page path and news_id=13 must appear in it.
        assertTrue(page.loadedUrl(), page.loadedUrl().contains("/realTimeInfo?") && page.loadedUrl().contains("news_id=13"));
    }
}
