/*
 * Tests the settings page and its sub-pages, reached each time through toSettings, which builds on
 * MineTest.signInToMine. Some tests also talk to the backend directly over HTTP. api resolves a
 * path against api.base.url from the app's config.properties. call sends a request with an
 * optional token header and JSON body and parses the JSON reply. me asks the backend about a
 * token. userWithSubjects creates an account outside the app. Token checks read the reply's code:
 * 100000 while the session is live, and 100003 after sign-out or account cancellation. Cache
 * clearing and the agreement pages are covered as well.
 */
package com.talvovan.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvovan.exam.page.MainActivity;
import com.talvovan.exam.page.splash.SplashActivity;
import com.talvovan.login.LoginActivity;
import com.talvovan.login.utils.UserExKt;
import com.talvovan.mine.page.SettingActivity;
import com.talvovan.mine.page.acount.SettingAccountActivity;
import com.talvovan.mine.page.destroyaccount.DestroyAccountActivity;
import com.talvovan.mine.page.secrecy.SettingSecrecyActivity;
import com.talvovan.mine.widght.SettingItem;
import com.talvovan.testing.AppFlow;
import com.talvovan.testing.Host;
import com.talvovan.web.WebViewActivity;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final AppFlow app = new AppFlow();

    private SettingActivity toSettings(String mobile) throws Exception {
        MineTest.signInToMine(app, mobile);
        app.tap(app.view(R.id.iv_setting));
        assertTrue(app.host.runUntil(3000, () -> app.host.top() instanceof SettingActivity));
        return (SettingActivity) app.host.top();
    }

    @Test
    public void accountPageShowsThePhoneAndStudentNumber() throws Exception {
        toSettings("13900000000");
        app.tap(app.view(R.id.si_account_setting));
        assertTrue(app.host.runUntil(3000, () -> app.host.top() instanceof SettingAccountActivity));
        // The account page shows values through each SettingItem's description.
        assertEquals("13900000000", ((SettingItem) app.view(R.id.si_phone)).getDesc());
        assertEquals("20260001", ((SettingItem) app.view(R.id.si_stu_id)).getDesc());
    }

    @Test
    public void clearCacheShowsTheSizeThenEmptiesTheCache() throws Exception {
        // The file is 300 × 1024 = 307,200 bytes, which shows as 300.00KB. The pattern allows
        // 300.00KB to 399.99KB, so other cached files of under 100 KB do not break the check.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pictures/cached.bin");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[300 * 1024]);
        toSettings("13900000000");
        SettingItem clear = app.view(R.id.si_clear_cache);
        assertTrue("size shown: " + clear.getDesc(), clear.getDesc().matches("3\\d\\d\\.\\d\\dKB"));
        // Clearing must show 清理完成, blank the size text and delete the file.
        app.tap(clear);
        assertEquals("清理完成", AppFlow.toast());
        assertEquals("", clear.getDesc());
        assertFalse(cached.exists());
    }

    @Test
    public void agreementsPageOpensEachAgreement() throws Exception {
        toSettings("13900000000");
        app.tap(app.view(R.id.si_about_secrecy));
        assertTrue(app.host.runUntil(3000, () -> app.host.top() instanceof SettingSecrecyActivity));
        // pages and ids are parallel arrays: index i names the entry and its expected title for
        // ids[i].
        String[][] pages = {{"si_xieyi", "用户协议"}, {"si_zhengce", "用户隐私协议"}, {"si_sdk", "SDK使用规范"}};
        int[] ids = {R.id.si_xieyi, R.id.si_zhengce, R.id.si_sdk};
        for (int i = 0; i < ids.length; i++) {
            app.tap(app.view(ids[i]));
            assertTrue("no web page for " + pages[i][0], app.host.runUntil(3000, () -> app.host.top() instanceof WebViewActivity));
            WebViewActivity web = (WebViewActivity) app.host.top();
            assertTrue(Host.texts(web.getWindow().getDecorView()).contains(pages[i][1]));
            String url = shadowOf(AppFlow.webView(web.getWindow().getDecorView())).getLastLoadedUrl();
            assertTrue(url, url.startsWith("file:///android_asset/"));
            // the page is one of the app's own assets
            try (InputStream in = web.getAssets().open(URI.create(url).getPath().substring("/android_asset/".length()))) {
                assertTrue(in.read() > 0);
            }
            web.finish();
            app.host.run(1200);   // the router opens one path at most once a second
        }
    }

    @Test
    public void destroyAccountChecksTheReasonThenSendsIt() throws Exception {
        // A fresh account is used because cancellation ends it. The token is kept so the backend
        // can be asked about it afterwards.
        String mobile = userWithSubjects();
        toSettings(mobile);
        String token = UserExKt.getUserToken();
        app.tap(app.view(R.id.si_destroy_account));
        assertTrue(app.host.runUntil(3000, () -> app.host.top() instanceof DestroyAccountActivity));
        long sent = AppFlow.serverCount("/api/auth/cancellation");

        // 不想用了 has 4 characters, hence 4/200. It is under the 10 required, so the toast must show
        // and no cancellation request may be sent.
        app.type(R.id.et_reason, "不想用了");
        assertEquals("4/200", ((android.widget.TextView) app.view(R.id.tv_length_opinions)).getText().toString());
        app.type(R.id.et_contact_number, mobile);
        app.tap(app.view(R.id.tv_submit));
        assertEquals("请填写\"注销原因\"10个字以上", AppFlow.toast());
        assertEquals(sent, AppFlow.serverCount("/api/auth/cancellation"));

        // The longer reason passes. The page must close, exactly one request must be sent, and the
        // old token must now get 100003.
        app.type(R.id.et_reason, "已经通过考试了，不再需要这个账号");
        app.tap(app.view(R.id.tv_submit));
        assertTrue(app.host.runUntil(3000, () -> !(app.host.top() instanceof DestroyAccountActivity)));
        assertEquals("提交成功", AppFlow.toast());
        assertEquals(sent + 1, AppFlow.serverCount("/api/auth/cancellation"));
        assertEquals(100003, me(token).get("code").getAsInt());
    }

    @Test
    public void signOutEndsTheSessionAndGoesBackToTheSplashThenSignIn() throws Exception {
        toSettings("13900000000");
        // The token is read while signed in, so it can be checked again after sign-out.
        String token = UserExKt.getUserToken();
        assertEquals(100000, me(token).get("code").getAsInt());
        app.tap(app.view(R.id.tv_logout));
        assertTrue("no splash", app.host.runUntil(3000, () -> app.host.top() instanceof SplashActivity));
        SplashActivity splash = (SplashActivity) app.host.top();
        // The splash must know it came from sign-out and go on to sign-in, not main. The stored
        // token must be empty and the old one rejected with 100003.
        assertEquals(Boolean.TRUE, splash.fromLogout);
        assertTrue("no sign-in", app.host.runUntil(8000, () -> app.host.top() instanceof LoginActivity));
        assertFalse(app.host.top() instanceof MainActivity);
        assertEquals("", UserExKt.getUserToken());
        assertEquals(100003, me(token).get("code").getAsInt());
    }

    // ---- the backend stand-in, spoken to directly to set up an account and to ask about a token ----

    static String api(String path) throws Exception {
        Properties config = new Properties();
        // The path is relative to the working directory, so these tests must run from the module
        // directory that holds src/main/assets.
        try (InputStream in = new java.io.FileInputStream("src/main/assets/config.properties")) {
            config.load(in);
        }
        // Callers pass paths without a leading slash, so resolve appends them to the base path
        // when the base ends in a slash. A leading slash would replace the base path instead.
        return URI.create(config.getProperty("api.base.url")).resolve(path).toString();
    }

    static JsonObject call(String method, String path, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(api(path)).openConnection();
        c.setRequestMethod(method);
        // The token header is sent only when a token is given. The body, and its JSON content
        // type, only when a body is given.
        if (token != null) c.setRequestProperty("token", token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // HttpURLConnection throws from getInputStream on an error status, so a failing HTTP reply
        // fails the test instead of returning JSON.
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    static JsonObject me(String token) throws Exception {
        return call("GET", "api/auth/me", token, null);
    }

    /** A new account that has signed in once elsewhere and saved its subjects, so the app goes to main. */
    static String userWithSubjects() throws Exception {
        String mobile = AppFlow.newMobile();
        // Requests a code, signs in with it and saves subjects 1011 and 1012, asserting the save
        // succeeded. It then signs out, so the app has to sign this number in afresh.
        call("POST", "api/sms/send", null, "{\"mobile\":\"" + mobile + "\"}");
        JsonObject login = call("POST", "api/auth/oauth/mobile", null,
            "{\"mobile\":\"" + mobile + "\",\"code\":\"" + AppFlow.smsCode(mobile) + "\"}");
        String token = login.getAsJsonObject("data").get("token").getAsString();
        JsonObject saved = call("POST", "api/auth/subjects", token, "{\"subject_ids\":[1011,1012]}");
        assertEquals(saved.toString(), 100000, saved.get("code").getAsInt());
        call("POST", "api/auth/logout", token, "{}");
        return mobile;
    }
}
