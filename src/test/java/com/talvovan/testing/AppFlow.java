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
}
