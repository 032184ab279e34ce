/*
 * End-to-end Robolectric tests of the shop flows reached from the personal centre: designs, cart,
 * checkout with its address, delivery and coupon pickers, orders by status, and receipt addresses,
 * run against the server that Global.HOST names. The entry point p is created on the first open
 * call, which logs in once and waits for the stored user id; later calls only click a button on p
 * and pick up the activity it started. Picker screens report back through result(caller, callee),
 * matching startActivityForResult. Default addresses are mirrored into a local LitePal table,
 * which mirror() reads to check which name is stored there.
 */
package com.britevik.yld;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.yld.activity.Person.*;
import com.britevik.yld.model.AddressModel;
import com.britevik.yld.utils.PrefsUtil;
import com.britevik.yld.wheel.WheelView;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ShopTest extends AppTest {
    /**
     * Short aliases for the list ids of the design and cart, address, delivery and coupon screens.
     */
    static final int L = R.id.mylist, A = R.id.receipt_list, S = R.id.list_sendmethod, C = R.id.list_coupon;
    /**
     * Null at the start of each test, since JUnit makes a new instance, and reused by every later
     * open in the same test.
     */
    PersonActivity_ p;

    static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    static View row(ListView l, int i) {
        // Each call inflates a fresh row with no convertView, so its text and listeners reflect
        // the adapter's data at this moment rather than a stale recycled view.
        return l.getAdapter().getView(i, null, l);
    }

    static void press(Activity a, int id, int i, int b) {
        row(list(a, id), i).findViewById(b).performClick();
    }

    static String cell(ListView l, int i, int t) {
        return ((TextView) row(l, i).findViewById(t)).getText().toString();
    }

    static int count(Activity a, int id) {
        return list(a, id).getAdapter().getCount();
    }

    static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    <T extends Activity> T open(int button, Class<T> cls) throws Exception {
        if (p == null) {
            login();
            p = start(PersonActivity_.class);
            // Waits for the user id in preferences, because the screens opened later rely on a
            // logged-in user.
            waitFor(() -> PrefsUtil.getString(p, "user_id") != null);
        }
        click(p, button);
        return next(p, cls);
    }

    <T extends Activity> T opened(Activity from, Class<T> cls, int id, int n) throws Exception {
        T a = next(from, cls);
        // Waits until the callee's list holds exactly n rows, so callers can index rows right
        // away.
        waitFor(() -> count(a, id) == n);
        return a;
    }

    static void pick(Activity caller, Activity callee, int id, int i) {
        // Selects row i on the picker, then delivers the callee's result to the caller, which
        // updates its own fields from it.
        list(callee, id).performItemClick(null, i, i);
        result(caller, callee);
    }

    <T extends Activity> T retry(Class<T> cls, int id, int n) throws Exception {
        // The screen is started before login, so its load fails and shows the blank layout; after
        // login, tapping that layout must reload to n rows and hide it again.
        T a = start(cls);
        View blank = a.findViewById(R.id.blankLayout);
        waitFor(() -> shown(blank));
        login();
        blank.performClick();
        waitFor(() -> count(a, id) == n);
        assertFalse(shown(blank));
        return a;
    }

    CartActivity_ cart(int... rows) throws Exception {
        CartActivity_ c = open(R.id.btn_shopcart, CartActivity_.class);
        // The test cart always holds three items; the given rows are checked in the order passed.
        waitFor(() -> count(c, L) == 3);
        for (int i : rows) {
            press(c, L, i, R.id.cb_cart);
        }
        return c;
    }

    static String mirror() {
        // The local row with AID 1, or null when there is none.
        List<AddressModel> l = DataSupport.where("AID = ?", "1").find(AddressModel.class);
        return l.isEmpty() ? null : l.get(0).getName();
    }

    /** job 10 */
    @Test
    public void myDesigns() throws Exception {
        MyDesignActivity_ d = retry(MyDesignActivity_.class, L, 2);
        press(d, L, 0, R.id.btn_design_edit);
        press(d, L, 0, R.id.btn_design_share);
        // Edit and share both show the same placeholder toast, hence a count of two.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("程序猿正在日夜兼程，请耐心等待...", toast());
        press(d, L, 0, R.id.btn_design_delete);
        // Delete only asks first; the positive button of the confirm dialog does the removal.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> count(d, L) == 1);
        assertEquals("我的 T 恤", cell(list(d, L), 0, R.id.tv_design_name));
    }

    /** job 13 */
    @Test
    public void cartQuantity() throws Exception {
        CartActivity_ c = retry(CartActivity_.class, L, 3);
        ListView l = list(c, L);
        assertEquals("尺寸：iPhone 6", cell(l, 0, R.id.tv_cart_size));
        press(c, L, 2, R.id.btn_minus);
        waitFor(() -> "0".equals(cell(l, 2, R.id.tv_cart_num)));
        press(c, L, 2, R.id.btn_minus);
        press(c, L, 2, R.id.btn_plus);
        // The second minus at zero must not go below zero: had it reached -1, the plus would end
        // at 0, not 1.
        waitFor(() -> "1".equals(cell(l, 2, R.id.tv_cart_num)));
        assertNull(toast());
    }

    /** job 14 (rule: the total is the same where the locale writes a decimal comma) */
    @Test
    @Config(qualifiers = "de-rDE")
    public void cartSelection() throws Exception {
        CartActivity_ c = cart();
        ListView l = list(c, L);
        CheckBox all = (CheckBox) c.findViewById(R.id.btn_choose);
        click(c, R.id.btn_calculate);
        // With nothing selected, settling shows a prompt instead of opening checkout.
        assertEquals(c.getString(R.string.cart_choose_prompt), toast());
        press(c, L, 0, R.id.btn_plus);
        waitFor(() -> "2".equals(cell(l, 0, R.id.tv_cart_num)));
        press(c, L, 0, R.id.btn_plus);
        waitFor(() -> "3".equals(cell(l, 0, R.id.tv_cart_num)));
        press(c, L, 0, R.id.cb_cart);
        // Three of item 0 give 119.7, which is 3 × 39.9.
        assertEquals("￥119.7", text(c, R.id.tv_price));
        press(c, L, 1, R.id.cb_cart);
        press(c, L, 2, R.id.cb_cart);
        assertTrue(all.isChecked());
        click(c, R.id.btn_choose);
        // Unticking "all" clears every row and the total.
        assertEquals("￥0.0", text(c, R.id.tv_price));
        assertFalse(((CheckBox) row(l, 0).findViewById(R.id.cb_cart)).isChecked());
        click(c, R.id.btn_choose);
        press(c, L, 1, R.id.cb_cart);
        assertFalse(all.isChecked());
        // Only rows 0 and 2 are now selected: 119.7 + 59.0 = 178.7, so row 2 adds 59.0.
        assertEquals("￥178.7", text(c, R.id.tv_price));
        click(c, R.id.btn_calculate);
        CalculateActivity_ k = next(c, CalculateActivity_.class);
        assertTrue(text(k, R.id.tv_price).startsWith("￥178.7("));
        result(c, k);
        // Returning from checkout resets the selection and the total.
        waitFor(() -> "￥0.0".equals(text(c, R.id.tv_price)));
        assertFalse(((CheckBox) row(l, 0).findViewById(R.id.cb_cart)).isChecked());
        press(c, L, 0, R.id.img_cart);
        PicActivity_ pic = next(c, PicActivity_.class);
        click(pic, R.id.btn);
        assertTrue(pic.isFinishing());
    }

    /** jobs 15, 16, 17 (pickers left with back), 18 (set default) */
    @Test
    public void checkout() throws Exception {
        ReceiptAddress_ r = open(R.id.btn_receiveAddr, ReceiptAddress_.class);
        waitFor(() -> count(r, A) == 1);
        // Setting a default address also mirrors it into the local table, which the next line
        // waits for.
        press(r, A, 0, R.id.cb_addr_default);
        waitFor(() -> DataSupport.findFirst(AddressModel.class) != null);
        CartActivity_ c = cart(0, 1);
        click(c, R.id.btn_calculate);
        CalculateActivity_ k = next(c, CalculateActivity_.class);
        assertEquals("收货人: 张三 2", text(k, R.id.tv_name) + " " + count(k, R.id.calculate_list));
        click(k, R.id.btn_calculate);
        assertEquals(k.getString(R.string.send_method_prompt), toast());
        for (int picker : new int[]{R.id.layout_address, R.id.layout_send_method, R.id.layout_coupon}) {
            click(k, picker);
            // Each picker is left with RESULT_CANCELED and null data; the next assertion shows
            // none of them changes the checkout.
            shadowOf(k).receiveResult(shadowOf(k).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        }
        assertEquals("收货人: 张三 ￥109.9", text(k, R.id.tv_name) + " " + text(k, R.id.tv_totalPrice));
        click(k, R.id.layout_send_method);
        pick(k, opened(k, SendActivity_.class, S, 3), S, 0);
        assertEquals("￥12.0", text(k, R.id.tv_send_pay));
        click(k, R.id.layout_coupon);
        CouponActivity_ q = opened(k, CouponActivity_.class, C, 2);
        list(q, C).performItemClick(null, 1, 1);
        // Coupon 1 needs a spend of at least 200.0, so it is refused and its screen stays open.
        assertEquals("您消费未满200.0元,不能使用此优惠券!", toast());
        assertFalse(q.isFinishing());
        pick(k, q, C, 0);
        // 109.9 plus 12.0 shipping is 121.9, so the chosen coupon takes off 5.0 to reach 116.9.
        assertEquals("￥116.9", text(k, R.id.tv_totalPrice));
        click(k, R.id.btn_calculate);
        waitFor(k::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(k).getResultCode());
    }

    /** jobs 11, 12 (sections by status) */
    @Test
    public void orders() throws Exception {
        CartActivity_ c = cart(1);
        click(c, R.id.btn_calculate);
        CalculateActivity_ k = next(c, CalculateActivity_.class);
        click(k, R.id.btn_calculate);
        // With no default address, placing the order is refused until one is picked through the
        // no-address row.
        assertEquals(k.getString(R.string.receive_address_prompt), toast());
        click(k, R.id.layout_noaddress);
        pick(k, opened(k, ReceiptAddress_.class, A, 1), A, 0);
        click(k, R.id.layout_send_method);
        pick(k, opened(k, SendActivity_.class, S, 3), S, 1);
        click(k, R.id.btn_calculate);
        waitFor(k::isFinishing);
        OrderActivity_ o = open(R.id.btn_myorder, OrderActivity_.class);
        // The tab strip's first child is the row that holds one view per tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) o.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("待发货", ((TextView) tabs.getChildAt(2)).getText());
        ListView all = orders(o, 0);
        // The order placed above shows on tab 0 and tab 1; tab 2 stays empty and shows its blank
        // layout.
        waitFor(() -> all.getCount() == 1 && orders(o, 1).getCount() == 1);
        tabs.getChildAt(2).performClick();
        waitFor(() -> shown(((View) orders(o, 2).getParent()).findViewById(R.id.blankLayout)));
        String no = cell(all, 0, R.id.tv_orderNo);
        all.performItemClick(null, 0, 0);
        Intent in = shadowOf(o).getNextStartedActivity();
        // Each string holds one digit per view, in the order price, unpaid, receive, complete; for
        // status 0, "1100" means only the price and unpaid areas are shown.
        String[] vis = {"1100", "0000", "0010", "0001"};
        for (int s = 0; s < 4; s++) {
            // The same intent from the order row is reused with only orderStatus changed, so each
            // status loads the same order number.
            OrderDetailActivity_ d = start(OrderDetailActivity_.class, in.putExtra("orderStatus", s));
            waitFor(() -> no.equals(text(d, R.id.tv_orderNo)));
            String v = "";
            for (int id : new int[]{R.id.tv_price, R.id.layout_nopay, R.id.layout_receive, R.id.layout_complete}) {
                v += shown(d.findViewById(id)) ? 1 : 0;
            }
            assertEquals(vis[s], v);
            if (s == 0) {
                assertEquals("待付款 收货人: 张三 广东省 深圳市 南山区 科技园科苑路 8 号 518057 圆通快递 8.0 需付款：￥78.0 1",
                        text(d, R.id.tv_order_status) + " " + text(d, R.id.tv_name) + " " + text(d, R.id.tv_address) + " "
                        + text(d, R.id.tv_send_method) + " " + text(d, R.id.tv_send_pay) + " " + text(d, R.id.tv_price)
                        + " " + count(d, R.id.orderDetail_list));
            }
        }
    }

    ListView orders(OrderActivity_ o, int i) {
        // FragmentPagerAdapter tags its pages "android:switcher:" + pager id + ":" + position,
        // which is how a tab's fragment is found here.
        return (ListView) o.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.order_pager + ":" + i)
                .getView().findViewById(R.id.list_order);
    }

    /** jobs 18 (list, blank + retry, edit, delete), 19 (edit mode: form and region text) */
    @Test
    public void addresses() throws Exception {
        ReceiptAddress_ r = retry(ReceiptAddress_.class, A, 1);
        list(r, A).performItemClick(null, 0, 0);
        // Outside picking mode, tapping an address does not close the screen.
        assertFalse(r.isFinishing());
        // the address to edit can't load: saving still checks the form
        String host = Global.HOST;
        // A port no server listens on makes loading the edited address fail; HOST is a static
        // field, so it is set back right after.
        Global.HOST = "http://127.0.0.1:1";
        click(start(AddReceiptAddrActivity_.class, AddReceiptAddrActivity_.intent(r).isEdit(true).ID(1).get()), R.id.addButton);
        assertEquals("请输入收货人姓名", toast());
        Global.HOST = host;
        press(r, A, 0, R.id.btn_addr_edit);
        AddReceiptAddrActivity_ a = next(r, AddReceiptAddrActivity_.class);
        // Edit mode fills the region text from the saved address, which arrives after the screen
        // opens.
        waitFor(() -> "广东省 深圳市 南山区".equals(text(a, R.id.edit_province)));
        assertEquals("张三 确认修改", text(a, R.id.edit_name) + " " + text(a, R.id.addButton));
        type(a, R.id.edit_name, "李四");
        click(a, R.id.addButton);
        waitFor(a::isFinishing);
        result(r, a);
        waitFor(() -> "李四".equals(cell(list(r, A), 0, R.id.tv_addr_name)));
        press(r, A, 0, R.id.btn_addr_delete);
        // Deleting the last address shows the success toast, empties the list and brings back the
        // blank layout.
        waitFor(() -> "删除成功".equals(toast()) && count(r, A) == 0 && shown(r.findViewById(R.id.blankLayout)));
    }

    /** job 19 (add): wheels, checkAddrStr's first missing field; job 18 set default → job 15 order */
    @Test
    public void addAddress() throws Exception {
        // A second stored AddressModel with AID 2 stands for another user's mirrored default,
        // which must survive the default changes below.
        AddressModel other = new AddressModel();
        other.setAID(2);
        other.save();
        ReceiptAddress_ r = open(R.id.btn_receiveAddr, ReceiptAddress_.class);
        click(r, R.id.btn_add);
        AddReceiptAddrActivity_ a = next(r, AddReceiptAddrActivity_.class);
        waitFor(() -> "确认添加".equals(text(a, R.id.addButton)));
        click(a, R.id.addButton);
        assertEquals("请输入收货人姓名", toast());
        type(a, R.id.edit_name, "王五");
        type(a, R.id.edit_phone, "13900000000");
        click(a, R.id.addButton);
        // Validation reports only the first missing field, in this order: name, region, detailed
        // address.
        assertEquals("请选择所在地区", toast());
        click(a, R.id.layout_province);
        ((WheelView) a.findViewById(R.id.wheel_province)).setCurrentItem(2);
        ((WheelView) a.findViewById(R.id.wheel_city)).setCurrentItem(1);
        click(a, R.id.btn_confirm);
        // Province wheel index 2 and city wheel index 1 give this region; the text ends with a
        // trailing space.
        assertEquals("浙江省 宁波市 海曙区 ", text(a, R.id.edit_province));
        click(a, R.id.addButton);
        assertEquals("请输入详细地址", toast());
        type(a, R.id.edit_addr, "中山路 1 号");
        click(a, R.id.addButton);
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        result(r, a);
        waitFor(() -> count(r, A) == 2);
        // job 15: the new default address is the one that the order goes to, though another
        // user's mirrored default holds the first row
        press(r, A, 0, R.id.cb_addr_default);
        waitFor(() -> "张三".equals(mirror()));
        press(r, A, 1, R.id.cb_addr_default);
        // The mirror row with AID 1 follows whichever address is ticked as default, while the AID
        // 2 row stays single.
        waitFor(() -> "王五".equals(mirror()));
        assertEquals(1, DataSupport.where("AID = ?", "2").find(AddressModel.class).size());
        press(r, A, 0, R.id.btn_addr_delete);
        waitFor(() -> count(r, A) == 1);
        CartActivity_ c = cart(0);
        click(c, R.id.btn_calculate);
        CalculateActivity_ k = next(c, CalculateActivity_.class);
        // After row 0 is deleted, checkout uses the newly added default address.
        assertEquals("收货人: 王五", text(k, R.id.tv_name));
        click(k, R.id.layout_send_method);
        pick(k, opened(k, SendActivity_.class, S, 3), S, 0);
        click(k, R.id.btn_calculate);
        waitFor(k::isFinishing);
    }
}
