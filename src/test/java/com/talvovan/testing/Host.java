package com.talvovan.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The part of Android that Robolectric leaves to the caller: it starts each Activity that the app
 * asks for (as the system would), lets the main looper and its clock run in real time so network
 * replies and timers land, and reads what is on screen. It clicks nothing itself.
 */
public final class Host {

    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    /** Each page the host started, with the page on top when it was asked for and the intent. */
    private final java.util.Map<Activity, Object[]> starters = new java.util.IdentityHashMap<>();
    /** Intents for other apps' pages (WeChat, ...), which this host does not run. */
    public final List<Intent> otherApps = new ArrayList<>();
    private final java.util.Set<Object> answered =
        java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    /** The simulated clock's furthest point in this JVM: each test's device clock starts past it. */
    private static long clockHighWater;

    /**
     * A fresh app start, as a new process would see it: the simulated clock goes on from where the
     * previous test left it (it never runs backwards on a device) and the event bus is a new one:
     * no sticky event is left over and no page of an earlier test still receives events; no dialog
     * of an earlier test still counts as showing (DialogLimit's runtime list holds back others).
     */
    public Host() {
        long now = SystemClock.elapsedRealtime();
        if (now < clockHighWater) ShadowSystemClock.advanceBy(Duration.ofMillis(clockHighWater - now + 1000));
        EventBus.getDefault().removeAllStickyEvents();
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        com.talvovan.base.weight.dialog.DialogLimit.Companion.getRuntimeLimit().clear();
    }

    public <T extends Activity> T launch(Class<T> activity) {
        ActivityController<T> controller = Robolectric.buildActivity(activity).setup();
        started.add(controller);
        return controller.get();
    }

    /** Runs the main looper for about millis, starting every Activity the app starts meanwhile. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        long last = System.currentTimeMillis();
        do {
            long now = System.currentTimeMillis();
            // At most 100 ms a step: when frames take longer to run here than on a device (an
            // animation on a busy CPU), the clock falls behind instead of chasing its own tail.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(now - last, 100)));
            last = now;
            clockHighWater = Math.max(clockHighWater, SystemClock.elapsedRealtime());
            deliverResults();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            for (ActivityController<? extends Activity> c : started) {
                if (next != null) break;
                next = shadowOf(c.get()).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                start(next);
                continue;
            }
            if (next != null) otherApps.add(next);   // a system page (settings, ...) or another app's
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Runs until the condition holds, at most millis; returns whether it held. */
    public boolean runUntil(long millis, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            run(50);
            if (condition.getAsBoolean()) return true;
        }
        return condition.getAsBoolean();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        Activity starter = top();
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // Another app's page (WeChat, ...): the system hands it to that app.
            otherApps.add(intent);
            return;
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        // started for a result: the system tells the page who asked (getCallingActivity)
        if (starter != null && requestCode(intent) >= 0) shadowOf(controller.get()).setCallingActivity(starter.getComponentName());
        controller.setup();
        started.add(controller);
        if (starter != null) starters.put(controller.get(), new Object[] {starter, intent});
    }

    /** Hands a finished page's result to the page that started it, as the system does. */
    private void deliverResults() {
        for (java.util.Iterator<java.util.Map.Entry<Activity, Object[]>> it = starters.entrySet().iterator(); it.hasNext(); ) {
            java.util.Map.Entry<Activity, Object[]> e = it.next();
            Activity child = e.getKey();
            if (!child.isFinishing() && !child.isDestroyed()) continue;
            Activity parent = (Activity) e.getValue()[0];
            Intent request = (Intent) e.getValue()[1];
            it.remove();
            if (parent.isDestroyed() || requestCode(request) < 0) continue;
            shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        }
    }

    /** The request code the intent was started with (-1 when no result was asked for). */
    private static int requestCode(Intent intent) {
        try {
            Object instrumentation = org.robolectric.shadow.api.Shadow.extract(
                ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
            java.lang.reflect.Method m = instrumentation.getClass().getDeclaredMethod("getTargetAndRequestCodeForIntent", Intent.class);
            m.setAccessible(true);
            Object target = m.invoke(instrumentation, intent);
            Field code = target.getClass().getDeclaredField("requestCode");
            code.setAccessible(true);
            return code.getInt(target);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return -1;
        }
    }

    /**
     * Answers the newest pending permission request as the system's dialog would; returns false
     * when none is pending.
     */
    public boolean answerPermissions(boolean grant) {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i).get();
            org.robolectric.shadows.ShadowActivity.PermissionsRequest request =
                shadowOf(a).getLastRequestedPermission();
            if (request == null || a.isDestroyed() || !answered.add(request)) continue;
            int[] results = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(results, grant ? 0 : -1);
            if (grant) shadowOf(a.getApplication()).grantPermissions(request.requestedPermissions);
            // through the page's own dispatch, as the system does: it also ends the pending request
            Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
            ReflectionHelpers.callInstanceMethod(Activity.class, a, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, request.requestCode),
                ClassParameter.from(Intent.class, answer));
            run(200);
            return true;
        }
        return false;
    }

    /**
     * Recreates the page as the system does after dropping it (a configuration change, memory
     * reclaimed behind other pages): a new instance from its saved state, which then receives the
     * results still owed to the page. Returns the new instance.
     */
    public Activity recreate(Activity page) {
        for (ActivityController<? extends Activity> c : started) {
            if (c.get() != page) continue;
            c.recreate();
            for (Object[] s : starters.values()) if (s[0] == page) s[0] = c.get();
            run(200);
            return c.get();
        }
        throw new IllegalArgumentException("not a page of this host: " + page);
    }

    /** The newest Activity that is neither finishing nor destroyed. */
    public Activity top() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) return a;
        }
        return null;
    }

    /** Every window's root view: the activities' and the dialogs'. */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(instance));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The visible texts of a view tree, in drawing order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) out.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** The first visible view with this text, in any window. */
    public static View findText(String text) {
        for (View root : windows()) {
            View v = findText(root, text);
            if (v != null) return v;
        }
        return null;
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View v = findText(group.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }
}
