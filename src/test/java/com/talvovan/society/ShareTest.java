/*
 * Checks the share paths toward the package com.tencent.mm, which installWeChat sets up in
 * Robolectric's package manager as a signed package with a launcher activity and a content
 * provider at the authority the SDK queries. The page tests call the web page's share and
 * mini-program handlers through WebFlow. A share is expected to end as an intent whose class
 * Host.start cannot load, so Host files it under otherApps. A mini-program launch is expected to
 * end as a provider query, whose path and arguments WeChatProvider keeps in static fields. The
 * copy test calls ShareHelper directly and reads the clipboard.
 */
package com.talvovan.society;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import com.talvovan.society.bilishare.core.SocializeMedia;
import com.talvovan.society.share.ShareBean;
import com.talvovan.society.share.ShareHelper;
import com.talvovan.testing.AppFlow;
import com.talvovan.web.WebFlow;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** The signing certificate the WeChat SDK checks WeChat by. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    private final AppFlow app = new AppFlow();

    /** WeChat's side on the device: its package, launcher page and the provider the SDK queries. */
    public static class WeChatProvider extends ContentProvider {
        /**
         * Static so the test can read what the provider saw without holding the instance
         * Robolectric creates; each query call overwrites both.
         */
        static String[] lastArgs;
        static String lastPath;
        /**
         * Returning true marks the provider as started successfully.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] args, String o) {
            lastPath = uri.getPath();
            lastArgs = args;
            // No rows are returned; the test needs only the recorded path and arguments.
            return null;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        // Signature(String) parses the hex text into certificate bytes, which are then reported as
        // this package's signature.
        info.signatures = new Signature[] {new Signature(WECHAT_CERT)};
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        // Registers the launcher page with a MAIN/LAUNCHER filter so that launcher-intent lookups
        // for the package resolve to it.
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
        // Registers the provider under this authority so that queries to content URIs with it
        // reach WeChatProvider.query.
        Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
    }

    @Test
    public void shareFromThePageHandsWeChatTheTitleAndUrl() throws Exception {
        // Must come before the page opens, so the package is already installed when the share
        // runs.
        installWeChat();
        WebFlow page = WebFlow.openFromHome(app, "13900000000");
        String answer = page.call("share", new JSONObject().put("title", "我的学习报告")
            .put("content", "坚持3天").put("target_url", "http://127.0.0.1:18321/h5/report/share"));
        // The bridge's answer must be the string 1.
        assertEquals("1", answer);
        Intent toWeChat = null;
        // With no break in the loop, the last intent addressed to com.tencent.mm is the one kept.
        for (Intent i : app.host.otherApps) if ("com.tencent.mm".equals(i.getComponent().getPackageName())) toWeChat = i;
        assertNotNull("nothing was handed to WeChat: " + app.host.otherApps, toWeChat);
        // The extras are read under the key names the SDK stores them by.
        assertEquals("我的学习报告", toWeChat.getStringExtra("_wxobject_title"));
        assertEquals("http://127.0.0.1:18321/h5/report/share", toWeChat.getStringExtra("_wxwebpageobject_webpageUrl"));
    }

    @Test
    public void miniProgramFromThePageHandsWeChatItsUserNameAndPath() throws Exception {
        installWeChat();
        WebFlow page = WebFlow.openFromHome(app, "13900000000");
        page.send("openWxMiniprogram", new JSONObject().put("userName", "gh_0123456789ab")
            .put("path", "pages/live/index?id=5").put("miniprogramType", 0));
        // Waits until the provider has been queried, polling every 50 ms for up to 2 s.
        assertTrue(app.host.runUntil(2000, () -> WeChatProvider.lastArgs != null));
        assertEquals("/launchWXMiniprogram", WeChatProvider.lastPath);
        // Argument 1 carries the userName, 2 the path and 3 the type, so the int 0 passed as
        // miniprogramType arrives as the string 0; argument 0 is not checked.
        assertEquals("gh_0123456789ab", WeChatProvider.lastArgs[1]);
        assertEquals("pages/live/index?id=5", WeChatProvider.lastArgs[2]);
        assertEquals("0", WeChatProvider.lastArgs[3]);
    }

    /** Copying a text with no link puts only the text on the clipboard. */
    @Test
    public void copyingATextWithoutALinkCopiesJustTheText() {
        ShareBean bean = new ShareBean();
        bean.setTitle("我的学习报告");
        bean.setContent("坚持3天");
        // COPY with a title and content but no link, and null as the last argument.
        ShareHelper.INSTANCE.share(RuntimeEnvironment.getApplication(), SocializeMedia.COPY, bean, null);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.CLIPBOARD_SERVICE);
        // With both title and content set, the first clip item reads the content alone;
        // String.valueOf turns the clip's CharSequence into a String for the comparison.
        assertEquals("坚持3天", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
    }
}
