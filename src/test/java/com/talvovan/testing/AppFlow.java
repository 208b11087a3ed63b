package com.talvovan.testing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import com.talvovan.exam.page.splash.SplashActivity;
import com.talvovan.login.LoginActivity;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.RuntimeEnvironment;

/** Steps a user takes, shared by the job tests: taps and typing through the app's own views. */
public final class AppFlow {

    public final Host host = new Host();
    private static int nextMobile = (int) (System.nanoTime() % 9_000_000);

    /** A phone number the backend stand-in has not seen yet in this run. */
    public static String newMobile() {
        return "137" + String.format("%08d", 10_000_000 + nextMobile++).substring(0, 8);
    }

    /** Taps the visible view that shows this text (in any window) and lets the app run. */
    public void tapText(String text) {
        View view = Host.findText(text);
        assertNotNull("nothing shows " + text, view);
        tap(view);
    }

    public void tap(View view) {
        assertTrue("not clickable: " + view, shadowOf(view).checkedPerformClick());
        host.run(300);
    }

    public <T extends View> T view(int id) {
        Activity top = host.top();
        assertNotNull("no page is showing", top);
        T view = top.findViewById(id);
        assertNotNull("page " + top.getClass().getSimpleName() + " has no view " + id, view);
        return view;
    }

    public void type(int editTextId, String text) {
        EditText edit = view(editTextId);
        edit.setText(text);
        host.run(200);
    }

    /** Fresh start with the phone-state permission granted: splash, agreement accepted, sign-in page. */
    public LoginActivity startToSignIn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        host.launch(SplashActivity.class);
        assertTrue(host.runUntil(5000, () -> Host.findText("同意并继续") != null));
        tapText("同意并继续");
        assertTrue("no sign-in page", host.runUntil(8000, () -> host.top() instanceof LoginActivity));
        host.run(500);
        return (LoginActivity) host.top();
    }

    /** The last SMS code the backend stand-in sent to this mobile (its log stands in for SMS). */
    public static String smsCode(String mobile) throws Exception {
        List<String> lines = Files.readAllLines(StubServerListener.LOG.toPath(), StandardCharsets.UTF_8);
        String code = null;
        Pattern p = Pattern.compile("SMS code for " + mobile + ": (\\d{4})");
        for (String line : lines) {
            Matcher m = p.matcher(line);
            if (m.find()) code = m.group(1);
        }
        return code;
    }

    /** The text of the newest toast. */
    public static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) return null;
        List<String> texts = toast.getView() == null ? null : Host.texts(toast.getView());
        return texts == null || texts.isEmpty() ? org.robolectric.shadows.ShadowToast.getTextOfLatestToast() : texts.get(0);
    }

    /** How many requests to this path the backend stand-in's log shows. */
    public static long serverCount(String path) throws Exception {
        return Files.readAllLines(StubServerListener.LOG.toPath(), StandardCharsets.UTF_8).stream()
            .filter(line -> line.contains(" " + path + " ")).count();
    }

    /** From the app's start: SMS sign-in with this number, up to the page the app opens next. */
    public void signIn(String mobile) throws Exception {
        startToSignIn();
        type(com.talvovan.login.R.id.et_phone_number, mobile);
        tap(view(com.talvovan.login.R.id.tv_login_btn));
        assertTrue("no code page", host.runUntil(5000,
            () -> host.top().findViewById(com.talvovan.login.R.id.vce_code_input) != null));
        com.talvovan.login.widget.VerifyCodeEditText2 input = view(com.talvovan.login.R.id.vce_code_input);
        input.inputCode(smsCode(mobile));
        host.run(500);
    }

    /**
     * Taps where this text shows in the newest window that shows it, as a finger would: the text's
     * view or the row around it that takes taps.
     */
    public void press(String text) {
        List<View> roots = Host.windows();
        int i = roots.size() - 1;
        while (i > 0 && shownText(roots.get(i), text) == null) i--;
        tapIn(roots.get(i), text);
    }

    /** The shown view with this id in the topmost window that has one (dialogs included), or null. */
    public static <T extends View> T shown(int id) {
        List<View> roots = Host.windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            T view = roots.get(i).findViewById(id);
            if (view != null && view.isShown()) return view;
        }
        return null;
    }

    /**
     * Leaves the app with back pressed twice on its main page, then starts it again from the
     * launcher as a new process would (what a new Host resets: event bus, dialogs counted as showing);
     * saved preferences and the cache database stay, as on a device.
     */
    public void restart() {
        host.top().onBackPressed();
        host.top().onBackPressed();
        host.run(300);
        assertTrue("the app did not close", host.top() == null);
        new Host();
        host.launch(SplashActivity.class);
    }

    private static View shownText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof android.widget.TextView
            && text.equals(String.valueOf(((android.widget.TextView) view).getText()).trim())) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shownText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The saved user 13900000000 (subjects 1011, 1012) signed in from the app's start and on Home. */
    public com.talvovan.exam.page.MainActivity seededUserAtHome() throws Exception {
        signIn("13900000000");
        assertTrue("not at main", host.runUntil(8000, () -> host.top() instanceof com.talvovan.exam.page.MainActivity
            && Host.texts(host.top().getWindow().getDecorView()).contains("历年真题")));
        return (com.talvovan.exam.page.MainActivity) host.top();
    }

    /** Taps, inside root, the first shown view with this text or the row around it that takes taps. */
    public void tapIn(View root, String text) {
        View view = shownText(root, text);
        assertNotNull("nothing in " + root + " shows " + text, view);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        tap(view);
    }

    /** The visible texts of the newest page (its own window, no dialogs). */
    public List<String> topTexts() {
        return Host.texts(host.top().getWindow().getDecorView());
    }

    /** The address the newest page's web view loaded last, or null when it has none. */
    public String webUrl() {
        android.webkit.WebView web = webView(host.top().getWindow().getDecorView());
        return web == null ? null : shadowOf(web).getLastLoadedUrl();
    }

    public static android.webkit.WebView webView(View view) {
        return find(view, android.webkit.WebView.class);
    }

    /** The first view of this type in the tree under view (view itself included), or null. */
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
