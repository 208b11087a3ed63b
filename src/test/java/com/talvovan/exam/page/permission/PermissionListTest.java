/*
 * Checks the permission page opened by router path: its two rows, their granted states, and the
 * event-bus codes it posts as it closes. Each test calls open(), which starts the app at sign-in,
 * registers the Codes subscriber and routes to the page. The tests compare the whole list of codes
 * that Codes recorded in arrival order. The storage grant is simulated by pausing the activity,
 * granting through the Robolectric application shadow and resuming it.
 */
package com.talvovan.exam.page.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.provider.Settings;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.talvovan.base.event.EventMessage;
import com.talvovan.base.router.Router;
import com.talvovan.exam.R;
import com.talvovan.testing.AppFlow;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionListTest {

    private final AppFlow app = new AppFlow();
    /**
     * One subscriber per test instance; open() registers it and each test checks its list at the
     * end.
     */
    private final Codes codes = new Codes();

    /** Whoever listens on the event bus for how the page ended. */
    public static class Codes {
        final List<Integer> seen = new ArrayList<>();

        @Subscribe
        public void on(EventMessage<?> event) {
            // The 3000 to 3002 range keeps other events on the same bus out, so seen holds only
            // this page's outcome codes.
            if (event.getCode() >= 3000 && event.getCode() <= 3002) seen.add(event.getCode());
        }
    }

    /** After the app's start (phone-state granted), the page opened by its path, as a page's bridge router would. */
    private PermissionListActivity open() {
        app.startToSignIn();
        // Registered before routing, so no code the page posts is missed.
        EventBus.getDefault().register(codes);
        Router.INSTANCE.toPage("/app/permission", null, null);
        assertTrue(app.host.runUntil(3000, () -> app.host.top() instanceof PermissionListActivity));
        return (PermissionListActivity) app.host.top();
    }

    private String row(int position, int id) {
        RecyclerView list = app.view(R.id.rv_list);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so this
        // helper works only for rows on screen.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsBothPermissionsAndClosesWithAllowOnceBothAreGranted() {
        PermissionListActivity page = open();
        RecyclerView list = app.view(R.id.rv_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("开启设备权限", row(0, R.id.tv_title));
        assertEquals("已开启", row(0, R.id.tv_state));
        assertEquals("开启储存权限", row(1, R.id.tv_title));
        assertEquals("去开启", row(1, R.id.tv_state));

        // to the system's settings of the app, where the user turns storage on, and back
        app.tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_state));
        // The tap leaves the app: the last outside intent recorded is the app-details settings
        // action.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            app.host.otherApps.get(app.host.otherApps.size() - 1).getAction());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(page);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(page);
        app.host.run(100);
        // With both permissions now granted, the storage row flips, the page finishes itself and
        // posts 3002.
        assertEquals("已开启", row(1, R.id.tv_state));
        assertTrue("not closed", app.host.runUntil(2000, page::isFinishing));
        assertEquals(List.of(3002), codes.seen);
    }

    @Test
    public void ignoreAndBackPostTheirCodesAndClose() {
        PermissionListActivity page = open();
        app.tap(app.view(R.id.tv_ignore));
        assertTrue(page.isFinishing());
        app.host.run(1200);   // the router opens one path at most once a second
        Router.INSTANCE.toPage("/app/permission", null, null);
        // Requiring a different instance rules out matching the page that is still finishing.
        assertTrue(app.host.runUntil(3000, () -> app.host.top() instanceof PermissionListActivity && app.host.top() != page));
        Activity again = app.host.top();
        app.tap(app.view(R.id.iv_back));
        assertTrue(again.isFinishing());
        // Ignore posted 3000 and back posted 3001, in that order.
        assertEquals(List.of(3000, 3001), codes.seen);
    }
}
