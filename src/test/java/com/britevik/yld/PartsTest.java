/*
 * Robolectric tests that build single adapters, custom views, a drawable helper, an activity and a
 * fragment directly inside a bare host activity, drive them through adapter calls or clicks, and
 * check text, visibility, adapter counts or recorded callbacks. The small static helpers find an
 * AdapterView by id and read whatever adapter it holds at that moment, so every count and item
 * reflects the current state. The clicks list is the one piece of shared state: both callbacks of
 * the cash-order adapter write into it. JUnit makes a new instance for each test, so it starts
 * empty every time.
 */
package com.britevik.yld;

import android.content.ComponentName;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.*;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.britevik.common.base.CustomMoreFragment;
import com.britevik.common.enter.DrawableTool;
import com.britevik.common.umeng.UmengActivity;
import com.britevik.yld.adapter.CashOrderAdapter;
import com.britevik.yld.adapter.PoiItemAdapter;
import com.britevik.yld.application.MyApp;
import com.britevik.yld.customview.diy.*;
import com.britevik.yld.model.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PartsTest extends AppTest {
    /**
     * Both cashAdapter callbacks append here, the first as 100 + position and the second as the
     * bare position, so one list keeps the two kinds apart; a first-callback click on row 0
     * records 100.
     */
    private final List<Integer> clicks = new ArrayList<>();

    /**
     * setup() runs the activity through create, start and resume, so views built on it get a
     * themed, live context; every call makes a new activity.
     */
    private static AppCompatActivity host() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private static String txt(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Object item(View parent, int id, int pos) {
        return ((AdapterView<?>) parent.findViewById(id)).getAdapter().getItem(pos);
    }

    private static int count(View parent, int id) {
        AdapterView<?> list = parent.findViewById(id);
        // Returns -1 when no adapter is attached yet, so a condition like count == 2 stays false
        // until data arrives, and an empty adapter (0) is told apart from none.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /**
     * A null view and an id equal to the position are enough to fire the item click listener
     * without laying out a row.
     */
    private static void tap(View parent, int id, int pos) {
        ((AdapterView<?>) parent.findViewById(id)).performItemClick(null, pos, pos);
    }

    private CashOrderAdapter cashAdapter(AppCompatActivity a, int... statuses) {
        List<CashModel> loans = new ArrayList<>();
        for (int s : statuses) {
            CashModel m = new CashModel();
            m.setStatus(s);
            loans.add(m);
        }
        // The click order asserted in the first test ties the first listener to the cancel button
        // and the second to the look button.
        return new CashOrderAdapter(a, loans, R.layout.item_cash_order, (c, p, v) -> clicks.add(100 + p), (c, p, v) -> clicks.add(p));
    }

    /** job 43 */
    @Test
    public void cashOrderRowsShowStatusAndButtons() {
        AppCompatActivity a = host();
        // Statuses 0 to 9 give one row each, so position and status are equal in the loop below.
        CashOrderAdapter adapter = cashAdapter(a, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
        ListView list = new ListView(a);
        list.setAdapter(adapter);
        a.setContentView(list);
        String[] texts = {"审核", "正在复审中", "待确认身份证", "待签约", "正在放款中", "待还款", "已完成", "已取消", "审核失败", "身份证认证失败"};
        for (int s = 0; s < 10; s++) {
            View row = adapter.getView(s, null, list);
            assertEquals(texts[s], txt(row, R.id.statusTV));
            // The look area is hidden only for status 7, and the cancel button is shown only for
            // status 0.
            assertEquals(s == 7 ? GONE : VISIBLE, row.findViewById(R.id.lookRL).getVisibility());
            assertEquals(s == 0 ? VISIBLE : GONE, row.findViewById(R.id.cancelBN).getVisibility());
            if (s == 0) {
                assertEquals("取消借款", txt(row, R.id.cancelBN));
                // Cancel is clicked only on row 0, before its look click, so the recorded list
                // begins with 100.
                row.findViewById(R.id.cancelBN).performClick();
            }
            row.findViewById(R.id.lookBN).performClick();
        }
        // Traced: cancel on row 0 gives 100, then look on rows 0 to 9 gives 0 to 9, in that order.
        assertEquals(Arrays.asList(100, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9), clicks);
    }

    /** job 43: an unknown status keeps the previous text; a reused row hides cancel again */
    @Test
    public void cashOrderRowReuseAndUnknownStatus() {
        CashOrderAdapter adapter = cashAdapter(host(), 3, 12, 0, 5);
        // This row is passed back as convertView below, so every later bind writes into the same
        // views.
        View row = adapter.getView(0, null, null);
        // Status 12 has no text of its own, so the reused row still shows the text bound for
        // status 3.
        assertEquals("待签约", txt(adapter.getView(1, row, null), R.id.statusTV));
        adapter.getView(2, row, null);
        assertEquals(VISIBLE, row.findViewById(R.id.cancelBN).getVisibility());
        adapter.getView(3, row, null);
        // Status 0 made cancel visible on this row; binding status 5 must hide it again, so
        // visibility has to be set on every bind, not only on inflate.
        assertEquals(GONE, row.findViewById(R.id.cancelBN).getVisibility());
    }

    /** job 44: clear empties the list handed in; set keeps a copy */
    @Test
    public void poiRowsSetAndClear() {
        AppCompatActivity a = host();
        // A mutable list is needed because clearDeviceList empties the list it was given.
        List<PoiItem> pois = new ArrayList<>(Arrays.asList(new PoiItem("1", new LatLonPoint(22.5, 113.9), "科技园", "南山区科苑路")));
        PoiItemAdapter adapter = new PoiItemAdapter(a, pois, R.layout.item_poi);
        ListView list = new ListView(a);
        list.setAdapter(adapter);
        a.setContentView(list);
        View row = adapter.getView(0, null, list);
        assertEquals("科技园", txt(row, R.id.tv_name));
        assertEquals("南山区科苑路", txt(row, R.id.tv_address));
        adapter.clearDeviceList();
        // The count is read through the ListView's adapter, so it shows the data the list itself
        // would draw.
        assertEquals(0, list.getAdapter().getCount());
        ArrayList<PoiItem> found = new ArrayList<>(Arrays.asList(new PoiItem("2", new LatLonPoint(22.5, 114), "海岸城", "文心五路")));
        adapter.setDeviceList(found);
        assertEquals("海岸城", txt(adapter.getView(0, null, list), R.id.tv_name));
        adapter.clearDeviceList();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(1, found.size());
    }

    /** job 45 (and the child reload on a parent tap) */
    @Test
    public void kuanShiPicksCategoryChildAndCommodity() throws Exception {
        KuanShiView v = new KuanShiView(host());
        ((AppCompatActivity) v.getContext()).setContentView(v);
        List<CommodityModel> picked = new ArrayList<>();
        v.setKuanShiChangeListener(picked::add);
        v.show(false);
        v.show();
        // Commodities load after show, so the test waits; the parent list is then already filled
        // and is checked without waiting.
        waitFor(() -> count(v, R.id.list_content_View) == 2);
        assertEquals(2, count(v, R.id.list_parent_View));
        tap(v, R.id.list_content_View, 1);
        // Content position 1 is handed to the listener, which here receives commodity id 103.
        assertEquals(103, picked.get(0).getID());
        tap(v, R.id.list_parent_View, 1);
        // A parent tap fills the child list at once with two entries, while the content list
        // reloads later and then starts with id 201.
        assertEquals(2, count(v, R.id.list_child_View));
        waitFor(() -> ((CommodityModel) item(v, R.id.list_content_View, 0)).getID() == 201);
        tap(v, R.id.list_child_View, 1);
        // A child tap narrows the content to one commodity, id 202.
        waitFor(() -> ((CommodityModel) item(v, R.id.list_content_View, 0)).getID() == 202);
        assertEquals(1, count(v, R.id.list_content_View));
    }

    /**
     * Reads the image URL of the BackModel at a grid position.
     */
    private static String img(View v, int pos) {
        return ((BackModel) item(v, R.id.gridView, pos)).getImgUrl();
    }

    /** job 46: a visited category shows its cached images at once, with no request */
    @Test
    public void suCaiCachesImagesPerCategory() throws Exception {
        SuCaiView v = new SuCaiView(host());
        v.show(false);
        v.show();
        waitFor(() -> count(v, R.id.gridView) == 2);
        assertEquals(3, count(v, R.id.list_category));
        assertTrue(img(v, 0).endsWith("back_1.png"));
        tap(v, R.id.list_category, 2);
        // Right after tapping an unvisited category the grid still holds the two old images; the
        // single new image appears only once loading finishes.
        assertEquals(2, count(v, R.id.gridView));
        waitFor(() -> count(v, R.id.gridView) == 1);
        assertTrue(img(v, 0).endsWith("back_5.png"));
        tap(v, R.id.list_category, 0);
        // Going back to category 0 is checked without waiting, so its two images must come from
        // the per-category cache.
        assertTrue(img(v, 1).endsWith("back_2.png"));
    }

    /** job 47 */
    @Test
    public void meiTuAndShangChuanPanels() throws Exception {
        AppCompatActivity a = host();
        FrameLayout root = new FrameLayout(a);
        MeiTuView m = new MeiTuView(a);
        ShangChuanView s = new ShangChuanView(a);
        root.addView(m);
        root.addView(s);
        a.setContentView(root);
        m.show(false);
        m.show();
        // The material button shows the embedded image picker, which then loads its three
        // categories.
        m.findViewById(R.id.material).performClick();
        View suCai = m.findViewById(R.id.view_suCai);
        assertEquals(VISIBLE, suCai.getVisibility());
        waitFor(() -> count(suCai, R.id.list_category) == 3);
        m.findViewById(R.id.bottom_dui).performClick();
        // Both bottom buttons start a scale animation; confirm leaves the panel visible, while
        // cancel hides it.
        assertTrue(m.findViewById(R.id.bottom_dui).getAnimation() instanceof ScaleAnimation);
        assertEquals(VISIBLE, m.getVisibility());
        m.findViewById(R.id.bottom_cuo).performClick();
        assertTrue(m.findViewById(R.id.bottom_cuo).getAnimation() instanceof ScaleAnimation);
        assertEquals(GONE, m.getVisibility());
        s.show(a, false);
        // Unlike MeiTuView, this panel's show takes the activity as an argument; the back area
        // hides it again.
        s.show(a);
        assertEquals(VISIBLE, s.getVisibility());
        s.findViewById(R.id.back_wrapper).performClick();
        assertEquals(GONE, s.getVisibility());
    }

    /** job 48 */
    @Test
    public void zoomDrawableUsesEmojiSizes() {
        // ColorDrawable has no intrinsic size, so its bounds come only from zoomDrwable: false
        // gives a square of sEmojiNormal, true a square of sEmojiMonkey.
        ColorDrawable d = new ColorDrawable();
        DrawableTool.zoomDrwable(d, false);
        assertEquals(new Rect(0, 0, MyApp.sEmojiNormal, MyApp.sEmojiNormal), d.getBounds());
        DrawableTool.zoomDrwable(d, true);
        assertEquals(new Rect(0, 0, MyApp.sEmojiMonkey, MyApp.sEmojiMonkey), d.getBounds());
    }

    /** job 49 */
    @Test
    public void umengStateFollowsResumeAndWeiboCallbackOpens() throws Exception {
        // The flag is a private static on MyApp, read by reflection; being static, its value is
        // shared by every activity and every test.
        Field state = MyApp.class.getDeclaredField("sMainActivityState");
        state.setAccessible(true);
        ActivityController<UmengActivity> c = Robolectric.buildActivity(UmengActivity.class).setup();
        assertTrue(state.getBoolean(null));
        c.pause();
        assertFalse(state.getBoolean(null));
        // PackageManager.getActivityInfo throws NameNotFoundException for a component that is not
        // declared, so this call only checks that WBShareActivity is registered.
        c.get().getPackageManager().getActivityInfo(new ComponentName(c.get(), WBShareActivity.class), 0);
        // The activity is finishing straight after setup, with no user action.
        assertTrue(Robolectric.buildActivity(WBShareActivity.class).setup().get().isFinishing());
    }

    /**
     * A public static subclass with a no-argument constructor, as fragments need, supplies getLink
     * so the fragment can be attached.
     */
    public static class Links extends CustomMoreFragment {
        @Override
        protected String getLink() {
            return "link";
        }
    }

    /** job 50 */
    @Test
    public void customMoreSearchDoesNothing() {
        AppCompatActivity a = host();
        Links f = new Links();
        // commitNow attaches the fragment synchronously, so search runs on an attached fragment.
        a.getSupportFragmentManager().beginTransaction().add(f, "f").commitNow();
        f.search("壳");
        assertNull(toast());
        // Neither a toast nor a started activity shows that search has no visible effect.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
