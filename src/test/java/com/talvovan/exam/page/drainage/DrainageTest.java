/*
 * Drainage page checks. A phone number left for a teacher must be counted by the server. A teacher
 * who collects chat ids must be copied to the clipboard, shown after submit, and the external app
 * opened. openFromTheQuestionBank goes from the question bank tab's recommended item to the page.
 * leave types the contact, ticks the agreement and submits. leads reads the server's lead count
 * for an exam.
 */
package com.talvovan.exam.page.drainage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import androidx.fragment.app.Fragment;
import com.talvovan.exam.R;
import com.talvovan.exam.page.MainActivity;
import com.talvovan.exam.page.product.ProductFragment;
import com.talvovan.exam.page.selector.ChooseExamTest;
import com.talvovan.exam.page.selector.SelectorExamActivity;
import com.talvovan.exam.page.selector.SelectorSubjectActivity;
import com.talvovan.testing.AppFlow;
import com.talvovan.testing.Host;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrainageTest {

    private final AppFlow app = new AppFlow();

    /** From the 题库 tab's "热门推荐" item (the exam's drainage button) to the drainage page. */
    private void openFromTheQuestionBank(MainActivity main, String item) {
        app.tap(main.findViewById(R.id.tab_item_product));
        View[] page = new View[1];
        // The fragment and its list fill in only after the tab tap, so both are looked up again on
        // each poll.
        assertTrue("no guide item", app.host.runUntil(8000, () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof ProductFragment) page[0] = f.getView();
            }
            return page[0] != null && Host.texts(page[0].findViewById(R.id.rv_list)).contains(item);
        }));
        app.tapIn(page[0].findViewById(R.id.rv_list), item);
        assertTrue("no drainage page", app.host.runUntil(5000, () -> app.host.top() instanceof DrainageActivity
            && app.topTexts().contains("我已阅读并同意《押题库用户协议》和《押题库隐私政策》")));
    }

    private void leave(String contact) {
        app.type(R.id.et_input, contact);
        // The agreement box is ticked before the submit tap.
        app.view(R.id.cb_check).performClick();
        app.tap(app.view(R.id.cl_btn));
    }

    /** The exam's drainage button as the backend stand-in reports it: "num" grows with each lead it holds. */
    private static int leads(int examId) throws Exception {
        Properties config = new Properties();
        // The base url comes from the app's own assets config, so the check calls the same server
        // the app does.
        try (InputStream in = new java.io.FileInputStream("src/main/assets/config.properties")) {
            config.load(in);
        }
        // resolve with a leading slash replaces the base path and keeps only scheme, host and
        // port.
        URL url = new URL(URI.create(config.getProperty("api.base.url")).resolve("/api/main/button/new/info?exam_id=" + examId).toString());
        // The \A delimiter makes next() return the whole body as one token.
        try (InputStream in = url.openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            // Only the first num in the reply is read, and a reply without one fails the assert.
            Matcher m = Pattern.compile("\"num\"\\s*:\\s*(\\d+)").matcher(s.next());
            assertTrue(m.find());
            return Integer.parseInt(m.group(1));
        }
    }

    @Test
    public void aPhoneNumberLeftForTheTeacherIsStored() throws Exception {
        MainActivity main = app.seededUserAtHome();
        openFromTheQuestionBank(main, "初级会计考前资料包");
        assertTrue(app.topTexts().contains("填写手机号，老师会尽快联系你"));
        // Read before the submit, so the check is relative to any leads earlier tests left.
        int before = leads(101);

        leave("13712345678");
        assertTrue("no received dialog", app.host.runUntil(3000, () -> Host.findText("领取成功") != null));
        assertTrue("the stand-in holds no lead", app.host.runUntil(3000, () -> {
            // leads throws checked exceptions, so the lambda wraps them and the polling stops with
            // the cause.
            try { return leads(101) == before + 1; } catch (Exception e) { throw new AssertionError(e); }
        }));
    }

    /** A teacher who collects WeChat ids: his id is copied, shown after the submit, and WeChat opens after 5 s. */
    @Test
    public void aWechatTeacherIsCopiedShownAndWechatOpensAfterTheCountdown() throws Exception {
        // A fresh number makes a new user who must pick the exam, so this exam differs from the
        // seeded user's.
        app.signIn(AppFlow.newMobile());
        assertTrue(app.host.runUntil(8000, () -> app.host.top() instanceof SelectorExamActivity && Host.findText("建工类") != null));
        app.press("建工类");
        app.press("一级建造师");
        assertTrue(app.host.runUntil(5000, () -> app.host.top() instanceof SelectorSubjectActivity
            && app.topTexts().contains("建设工程经济")));
        app.tap(app.view(R.id.tv_submit));
        assertTrue("not at main", app.host.runUntil(8000, () -> app.host.top() instanceof MainActivity));
        // the exam's drainage entry is fetched as Home opens with the saved exam: start the app again
        MainActivity main = ChooseExamTest.reachHomeAgain(app);
        openFromTheQuestionBank(main, "一建备考群");
        assertTrue(app.topTexts().contains("填写微信号，老师会添加你为好友"));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The teacher's id is already copied when the page opens, before anything is submitted.
        assertEquals("stub_teacher_wang", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        leave("my_wx_2027");
        assertTrue("no teacher dialog", app.host.runUntil(3000, () -> Host.findText("stub_teacher_wang") != null));
        // otherApps collects intents started for other apps. The page opens the app after a 5 s
        // countdown, so the wait is 8 s.
        assertTrue("WeChat did not open", app.host.runUntil(8000, () -> !app.host.otherApps.isEmpty()));
        Intent wechat = app.host.otherApps.get(0);
        assertNotNull(wechat.getComponent());
        // The component must name the expected package, not just any app.
        assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
    }
}
