/*
 * Tests the feedback form reached from the mine tab's contact entry. toForm signs in, opens the
 * feedback list and picks a category. picture writes random-pixel PNGs into the public Pictures
 * folder for the image picker. imageSlot reaches into the image row's view holders. The main test
 * fills the form, picks, removes and re-picks images, submits, then checks what the backend
 * stored: lastFeedback reads the newest stored feedback line from StubServerListener's log, and
 * fetch downloads uploaded files through the base URL from SettingsTest.api. NATIVE graphics mode
 * lets Bitmap.compress write real PNG data, whose size the test depends on.
 */
package com.talvovan.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvovan.exam.page.MainActivity;
import com.talvovan.mine.page.feedback.FeedBackActivity;
import com.talvovan.mine.page.feedback.FeedBackFormActivity;
import com.talvovan.testing.AppFlow;
import com.talvovan.testing.StubServerListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedBackTest {

    private final AppFlow app = new AppFlow();

    private FeedBackFormActivity toForm(String category) throws Exception {
        // Each step waits up to 3 seconds for the next page before going on.
        MineTest.signInToMine(app, "13900000000");
        app.tap(app.view(R.id.mmi_contact_us));
        assertTrue(app.host.runUntil(3000, () -> app.host.top() instanceof FeedBackActivity));
        app.press(category);
        assertTrue(app.host.runUntil(3000, () -> app.host.top() instanceof FeedBackFormActivity));
        return (FeedBackFormActivity) app.host.top();
    }

    /** A PNG in the public Pictures folder, where the picker stand-in finds the user's images. */
    private static File picture(String name, int width, int height) throws Exception {
        // mkdirs makes sure the folder exists before writing.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        int[] pixels = new int[width * height];
        // The fixed seed gives the same pixels on every run, so file sizes repeat. Random noise
        // compresses poorly, so 1400 by 1000 pixels (1,400,000 pixels, 4 bytes each raw) stays
        // over 3 MB as PNG.
        Random random = new Random(7);
        // OR-ing 0xff000000 makes each pixel opaque, and nextInt(0x1000000) fills the 24 colour
        // bits.
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The first item of the image row: the add slot or the first picked image. */
    private View imageSlot(int position, int id) {
        RecyclerView row = app.view(R.id.rv_images);
        // position indexes the adapter, and id picks the view inside that item, such as the image
        // or its delete button. The holder must be laid out for the lookup to find it.
        return row.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void formWithTwoPickedImagesIsCompressedUploadedAndSent() throws Exception {
        File large = picture("a-large.png", 1400, 1000);   // over the 3 MB that the app leaves uncompressed
        File small = picture("b-small.png", 40, 30);
        // This guards that the large picture really crosses the threshold, so the upload path that
        // compresses is exercised.
        assertTrue(large.length() > 3 * 1024 * 1024);
        toForm("内容问题");
        // The upload count is taken before the form is used, so the check after submitting counts
        // only this form's uploads.
        long uploads = AppFlow.serverCount("/api/sys/upload/images");

        app.type(R.id.et_opinions, "第二章第三题的解析和答案对不上");
        // The counter counts characters: the opinion has 15 characters against a 200 limit.
        assertEquals("15/200", ((android.widget.TextView) app.view(R.id.tv_length_opinions)).getText().toString());
        app.type(R.id.et_contact_number, "13900000000");
        // Tapping the add slot at position 0 picks both pictures, leaving three items.
        app.tap(imageSlot(0, R.id.iv_image));
        RecyclerView row = app.view(R.id.rv_images);
        assertEquals("two images and the add slot", 3, row.getAdapter().getItemCount());
        // the second is removed and picked again
        app.tap(imageSlot(1, R.id.iv_delete));
        assertEquals(2, row.getAdapter().getItemCount());
        app.tap(imageSlot(1, R.id.iv_image));
        assertEquals(3, row.getAdapter().getItemCount());

        app.tap(app.view(R.id.tv_submit));
        assertTrue("pages still open", app.host.runUntil(10000, () -> app.host.top() instanceof MainActivity));
        assertEquals("提交成功", AppFlow.toast());
        // One upload is expected per image, two in all.
        assertEquals(uploads + 2, AppFlow.serverCount("/api/sys/upload/images"));

        JsonObject feedback = lastFeedback();
        // The category 内容问题 must be sent as CONTENT.
        assertEquals("CONTENT", feedback.get("feedbackClass").getAsString());
        assertEquals("第二章第三题的解析和答案对不上", feedback.get("opinions").getAsString());
        JsonArray ids = feedback.getAsJsonArray("imageIds");
        assertEquals(2, ids.size());
        // the stand-in holds both images; the large one came as Luban's JPEG, the small one as it was
        byte[] first = fetch("uploads/" + ids.get(0).getAsString());
        byte[] second = fetch("uploads/" + ids.get(1).getAsString());
        // The order of the ids is not relied on: the larger file is taken as the compressed one.
        // It must start with the JPEG marker bytes FF D8 and be smaller than the PNG, while the
        // small image must arrive at its original length.
        byte[] compressed = first.length < second.length ? second : first;
        byte[] passed = first.length < second.length ? first : second;
        assertEquals((byte) 0xFF, compressed[0]);
        assertEquals((byte) 0xD8, compressed[1]);
        assertTrue(compressed.length < large.length());
        assertEquals(small.length(), passed.length);
    }

    @Test
    public void shortOpinionShowsTheCheckAndSendsNothing() throws Exception {
        toForm("使用体验");
        long sent = AppFlow.serverCount("/api/sys/feedback");
        // 不好用 has 3 characters, under the 10 required, so submit must show the toast, send nothing
        // and stay on the form.
        app.type(R.id.et_opinions, "不好用");
        app.type(R.id.et_contact_number, "13900000000");
        app.tap(app.view(R.id.tv_submit));
        assertEquals("请填写\"问题或意见\"10个字以上", AppFlow.toast());
        app.host.run(1000);
        assertEquals(sent, AppFlow.serverCount("/api/sys/feedback"));
        assertTrue(app.host.top() instanceof FeedBackFormActivity);
    }

    @Test
    public void contactUsWithoutQqShowsTheToast() throws Exception {
        MineTest.signInToMine(app, "13900000000");
        app.tap(app.view(R.id.mmi_contact_us));
        assertTrue(app.host.runUntil(3000, () -> app.host.top() instanceof FeedBackActivity));
        // The contact entry needs QQ installed. Without it, a toast must show and the host must
        // record no other app being started.
        app.tap(app.view(R.id.si_contact_us));
        assertEquals("请安装QQ客户端", AppFlow.toast());
        assertTrue(app.host.otherApps.isEmpty());
    }

    private static JsonObject lastFeedback() throws Exception {
        String record = null;
        // Every matching line overwrites record, so the last one in the log wins. If there is
        // none, the assert fails with a message.
        for (String line : Files.readAllLines(StubServerListener.LOG.toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith("Feedback stored: ")) record = line.substring("Feedback stored: ".length());
        }
        assertNotNull("the stand-in holds no feedback", record);
        return JsonParser.parseString(record).getAsJsonObject();
    }

    private static byte[] fetch(String path) throws Exception {
        // The file is fetched through the same config-based base URL the app uses.
        try (InputStream in = new URL(SettingsTest.api(path)).openStream()) {
            return in.readAllBytes();
        }
    }
}
