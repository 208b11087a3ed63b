/*
 * Checks the 题库 tab's product page: its type tabs, that a type tab scrolls the grouped list, and
 * that a product opens its H5 detail page. It also checks that the type_product action picks the
 * product the tab mapped. productTab taps the tab and polls the fragment manager for
 * ProductFragment's view until the tab layout holds more than one label, so later lookups run
 * against a loaded page. The last test builds a StarLevelBar directly and checks how it clamps a
 * touch past its end.
 */
package com.talvovan.exam.page.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.talvovan.exam.R;
import com.talvovan.exam.page.MainActivity;
import com.talvovan.exam.utils.RouterStrategyExKt;
import com.talvovan.exam.widget.StarLevelBar;
import com.talvovan.testing.AppFlow;
import com.talvovan.testing.Host;
import com.talvovan.web.WebViewActivity;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProductFragmentTest {

    private final AppFlow app = new AppFlow();

    /** The 题库 tab's page, once it lists its product groups. */
    private View productTab(MainActivity main) {
        app.tap(main.findViewById(R.id.tab_item_product));
        // A one-slot array, because the lambda may capture only effectively final locals but must
        // hand the view out.
        View[] page = new View[1];
        assertTrue("no products", app.host.runUntil(5000, () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // The scan repeats on every poll, since the fragment may attach only after the tab
                // tap is processed.
                if (f instanceof ProductFragment) page[0] = f.getView();
            }
            return page[0] != null && Host.texts(page[0].findViewById(R.id.tab_layout)).size() > 1;
        }));
        return page[0];
    }

    @Test
    public void productsShowByTypeATypeTabScrollsTheListAndAProductOpensItsPage() throws Exception {
        MainActivity main = app.seededUserAtHome();
        View page = productTab(main);
        assertEquals(Arrays.asList("热门推荐", "历年真题", "考前押密", "模拟考试", "考点精编"),
            Host.texts(page.findViewById(R.id.tab_layout)));

        app.tapIn(page.findViewById(R.id.tab_layout), "考点精编");
        RecyclerView list = page.findViewById(R.id.rv_list);
        // A first visible position of 3 or more, together with the 考点精编 product in view, shows
        // that the list scrolled instead of staying at its top.
        assertTrue("the list did not scroll to 考点精编", app.host.runUntil(3000,
            () -> ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() >= 3
                && Host.texts(list).contains("初级会计考点精编")));

        app.tapIn(list, "初级会计考点精编");
        assertTrue("no product page", app.host.runUntil(5000, () -> app.host.top() instanceof WebViewActivity && app.webUrl() != null));
        String url = app.webUrl();
        // The detail URL carries both the product id and the subject id.
        assertTrue(url, url.contains("/h5/courseDetail?") && url.contains("product_id=3004") && url.contains("subject_id=1011"));
    }

    /** A banner or menu action "type_product" opens the product of that type the 题库 tab mapped for the subject. */
    @Test
    public void typeProductActionOpensTheProductMappedForTheSubject() throws Exception {
        MainActivity main = app.seededUserAtHome();
        // The tab is opened first so that the type-to-product mapping exists before the action
        // reads it.
        productTab(main);
        // Type "2" should resolve to product 3002; 首页 is passed as the action's source label.
        RouterStrategyExKt.handleAction("type_product", Collections.singletonMap("product_type", "2"), "首页", null);
        assertTrue("no product page", app.host.runUntil(5000, () -> app.host.top() instanceof WebViewActivity && app.webUrl() != null));
        assertTrue(app.webUrl(), app.webUrl().contains("product_id=3002"));
    }

    /** The products' star bar: five editable stars by default, and a drag past its end gives the top level. */
    @Test
    public void theStarBarKeepsItsLevelWithinItsStars() {
        StarLevelBar bar = new StarLevelBar(RuntimeEnvironment.getApplication());
        assertEquals(5, bar.getChildCount());
        int[] reported = {-1};
        bar.setOnStarLevelChangeListener((b, level, last) -> reported[0] = level);
        // Laid out by hand at 500 by 100, since the bar is not attached to a window, so that a
        // touch x can be mapped to a star.
        bar.layout(0, 0, 500, 100);
        // x = 600 lies past the right edge at 500, so the level is clamped to the top star, 5,
        // instead of going out of range.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 600, 50, 0));
        assertEquals(5, reported[0]);
        assertEquals(5, bar.lastLevel);
    }
}
