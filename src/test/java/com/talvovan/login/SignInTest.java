/*
 * Exercises sign-in paths from the splash and login pages: refusing the agreement, SMS sign-in for
 * new and existing users, a wrong code, an invalid number, one-key sign-in with a device number,
 * and a code copied too late. requestCode and enterCode are the shared steps. The first types a
 * number and waits for the code page. The second feeds a code and runs the host long enough for
 * verification to finish. Codes come from the backend through AppFlow.smsCode. The one-key test
 * sets a system property for the device number, and it is cleared after every test so it cannot
 * carry into the next.
 */
package com.talvovan.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import com.talvovan.exam.page.MainActivity;
import com.talvovan.exam.page.selector.SelectorExamActivity;
import com.talvovan.exam.page.splash.SplashActivity;
import com.talvovan.login.widget.VerifyCodeEditText2;
import com.talvovan.testing.AppFlow;
import com.talvovan.testing.Host;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private final AppFlow app = new AppFlow();

    @After
    public void noDeviceNumber() {
        System.clearProperty("stub.shanyan.mobile");
    }

    /** Sign-in page in SMS mode: number typed, code requested, code page showing. */
    private void requestCode(String mobile) {
        app.startToSignIn();
        app.type(R.id.et_phone_number, mobile);
        app.tap(app.view(R.id.tv_login_btn));
        // The wait ends only when the request text 获取短信验证码 is gone and the top activity holds the
        // code input, so it waits past the number page.
        assertTrue("no code page", app.host.runUntil(5000, () -> Host.findText("获取短信验证码") == null
            && app.host.top().findViewById(R.id.vce_code_input) != null));
    }

    private void enterCode(String code) {
        VerifyCodeEditText2 input = app.view(R.id.vce_code_input);
        // The code goes in through the widget's own inputCode rather than typed keys. The 1.5
        // seconds run lets the check finish before callers assert.
        input.inputCode(code);
        app.host.run(1500);
    }

    @Test
    public void refusingTheAgreementClosesTheApp() {
        app.host.launch(SplashActivity.class);
        assertTrue(app.host.runUntil(5000, () -> Host.findText("不同意") != null));
        // Refusing takes two taps, 不同意 then 仍不同意, after which no activity may be on top.
        app.tapText("不同意");
        app.tapText("仍不同意");
        app.host.run(500);
        assertEquals(null, app.host.top());
    }

    @Test
    public void newUserSignsInWithTheSmsCodeAndReachesTheExamSelector() throws Exception {
        // A fresh number has no saved subjects, so the flow must end at the exam selector rather
        // than main.
        String mobile = AppFlow.newMobile();
        requestCode(mobile);
        String code = AppFlow.smsCode(mobile);
        assertNotNull("the backend sent no code", code);
        enterCode(code);
        assertTrue("not at the exam selector",
            app.host.runUntil(8000, () -> app.host.top() instanceof SelectorExamActivity));
    }

    @Test
    public void userWithSavedSubjectsReachesMain() throws Exception {
        requestCode("13900000000");
        enterCode(AppFlow.smsCode("13900000000"));
        assertTrue("not at main", app.host.runUntil(8000, () -> app.host.top() instanceof MainActivity));
    }

    @Test
    public void wrongCodeShowsTheErrorAndClearsTheInput() throws Exception {
        String mobile = AppFlow.newMobile();
        requestCode(mobile);
        String code = AppFlow.smsCode(mobile);
        // The entered code always differs from the real one: if the sent code is 0000, 1111 is
        // entered, otherwise 0000.
        enterCode(code.equals("0000") ? "1111" : "0000");
        assertEquals("验证码错误", AppFlow.toast());
        // After the error, the first digit box must be empty and the login page must still be on
        // top.
        EditText first = app.view(R.id.tv_code_1);
        assertEquals("", first.getText().toString());
        assertTrue(app.host.top() instanceof LoginActivity);
    }

    @Test
    public void numberThatFailsTheCheckSendsNoRequest() throws Exception {
        app.startToSignIn();
        long sent = AppFlow.serverCount("/api/sms/send");
        // 10345678901 fails the number check, so the button is disabled. performClick is still
        // called, and the check must answer with a toast while the backend's send count stays the
        // same.
        app.type(R.id.et_phone_number, "10345678901");
        assertFalse(app.view(R.id.tv_login_btn).isEnabled());
        app.view(R.id.tv_login_btn).performClick();
        app.host.run(1000);
        assertEquals("请输入正确的手机号", AppFlow.toast());
        assertEquals(sent, AppFlow.serverCount("/api/sms/send"));
    }

    @Test
    public void oneKeySignInWithTheDeviceNumber() {
        // The device number is set before the sign-in page starts. After the button, 同意 accepts
        // the agreement and the flow must reach main.
        System.setProperty("stub.shanyan.mobile", "13900000000");
        app.startToSignIn();
        app.tap(app.view(R.id.tv_login_btn));
        app.tapText("同意");
        assertTrue("not at main", app.host.runUntil(8000, () -> app.host.top() instanceof MainActivity));
    }

    /** A code copied after leaving the code page: the page is gone and the sign-in page stays. */
    @Test
    public void codeCopiedAfterLeavingTheCodePageIsIgnored() {
        requestCode(AppFlow.newMobile());
        // The back button must take the code page away first. A four-digit code copied afterwards
        // must not move past the sign-in page.
        app.tap(app.view(R.id.iv_back));
        assertTrue("still on the code page", app.host.runUntil(3000,
            () -> app.host.top().findViewById(R.id.vce_code_input) == null));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("sms", "1234"));
        app.host.run(500);
        assertTrue(app.host.top() instanceof LoginActivity);
    }
}
