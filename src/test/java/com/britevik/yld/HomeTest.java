/*
 * Tests the home screen, the cash screens, settings and the password reset against the local
 * backend by clicking views and then checking labels, started intents and dialogs. Loan state is
 * arranged in two ways: api() calls APIManager directly with a callback that counts successes, and
 * server.setLoanStatus rewrites the status of loan 1000 on the server. home() starts MainActivity_
 * and waits until its loan fragment has data and the banner is filled. reload() and pull() then
 * make that fragment fetch again, the first by posting UserEvent.changeStatus and the second by a
 * pull-down gesture. The fields main, f and n are shared by these helpers within one test.
 */
package com.britevik.yld;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.britevik.yld.activity.Home.*;
import com.britevik.yld.activity.Login.LoginActivity_;
import com.britevik.yld.activity.Main.MainActivity_;
import com.britevik.yld.activity.Person.MessageActivity_;
import com.britevik.yld.activity.Person.SecurityCodeActivity_;
import com.britevik.yld.activity.attestation.*;
import com.britevik.yld.api.APIManager;
import com.britevik.yld.event.UserEvent;
import com.britevik.yld.fragment.CashFragment_;
import com.britevik.yld.model.CashModels;
import com.britevik.yld.model.User;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {
    private MainActivity_ main;
    /**
     * The fragment found at R.id.loan_fragment; its private fields are read by reflection to tell
     * when loading has finished.
     */
    private Object f;
    /**
     * Number of successful API callbacks; api() waits for this count to grow by one.
     */
    private int n;
    /**
     * Failure does nothing, so a failed call leaves n unchanged and api() then fails through the
     * waitFor timeout.
     */
    private final APIManager.APIManagerInterface.no_object cb = new APIManager.APIManagerInterface.no_object() {
        public void Success(Context c, int r, String m, String e) {
            n++;
        }

        public void Failure(Context c, org.json.JSONObject o) {
        }
    };

    private void api(int s) throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // The expected count is taken before the call, so the wait checks this call's success and
        // not an earlier one.
        int m = n + 1;
        // A negative s only saves personal data. Any other value files a loan application with the
        // eight contact fields and then sets its status to s.
        if (s < 0) {
            APIManager.getInstance().member_savePerData(c, "张三", "职员", "5000", "13800000001", "本科", "男", cb);
        } else {
            APIManager.getInstance().loan_apply(c, "{\"Name1\":\"a\",\"Mobile1\":\"1\",\"Relation1\":\"b\",\"Name2\":\"c\","
                    + "\"Mobile2\":\"2\",\"QQ\":\"3\",\"Weixin\":\"w\",\"Relation2\":\"d\"}", cb);
        }
        waitFor(() -> n == m);
        if (s >= 0) {
            // The status is set only after the application call has succeeded. For example,
            // loan(5) logs in, saves details, applies, and leaves loan 1000 at status 5.
            server.setLoanStatus(1000, s);
        }
    }

    private void loan(int s) throws Exception {
        login();
        api(-1);
        api(s);
    }

    private void home() throws Exception {
        main = start(MainActivity_.class);
        // Discards the screen that MainActivity_ starts on launch, so a later go() sees the one
        // that a click started.
        shadowOf(main).getNextStartedActivity();
        f = main.getSupportFragmentManager().findFragmentById(R.id.loan_fragment);
        // The home counts as ready once ZXQQ is set in the fragment, the banner has pages, and no
        // progress dialog is showing.
        waitFor(() -> ReflectionHelpers.getField(f, "ZXQQ") != null && pages() > 0 && idle());
    }

    private int pages() {
        // The banner's first child is taken as its ViewPager. A pager whose adapter is not set yet
        // counts as zero pages.
        ViewPager p = (ViewPager) ((ViewGroup) main.findViewById(R.id.bannerViewPager)).getChildAt(0);
        return p.getAdapter() == null ? 0 : p.getAdapter().getCount();
    }

    private boolean idle() {
        Dialog d = ReflectionHelpers.getField(f, "mProgressDialog");
        // A progress dialog that has never been created also counts as idle.
        return d == null || !d.isShowing();
    }

    private void reload(int s) throws Exception {
        if (s >= 0) {
            server.setLoanStatus(1000, s);
        }
        // Posting changeStatus makes the home fetch again. A negative s leaves the server's status
        // as it is.
        EventBus.getDefault().post(new UserEvent.changeStatus());
        waitFor(this::idle);
    }

    /**
     * pulls the panel down until the home reloads with the button label for status s; the touch
     * starts below the banner, whose pager keeps a touch that lands while it turns
     */
    private void pull(int s, int id, String label) throws Exception {
        server.setLoanStatus(1000, s);
        View v = main.findViewById(id);
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state. Actions 0,
        // 2 and 1 are down, move and up, so the finger drags from y 200 to 1090 at x 10, which is
        // 890 pixels downward.
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{0, 200}, {2, 250}, {2, 270}, {2, 1090}, {1, 1090}}) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
        }
        // Waits until loading has stopped and the main button shows the label expected for the new
        // status.
        waitFor(() -> idle() && label.equals(text(main, R.id.first_now)));
    }

    private static Intent go(Activity a, Class<?> c) {
        // Like next(), but only checks the target class and returns the intent without starting
        // the screen.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    private static boolean shows(Object s) {
        Dialog d = ShadowDialog.getLatestDialog();
        ArrayList<View> out = new ArrayList<>();
        // The text is either a literal or a string resource id resolved in the dialog's context.
        // findViewsWithText matches any view whose text contains it, ignoring case.
        d.getWindow().getDecorView().findViewsWithText(out,
                s instanceof String ? (String) s : d.getContext().getString((int) s), View.FIND_VIEWS_WITH_TEXT);
        // A dismissed dialog that still holds the text gives false.
        return d.isShowing() && !out.isEmpty();
    }

    private static String qq(Activity a) {
        ShadowDialog.getLatestDialog().findViewById(R.id.qqBN).performClick();
        // Returns the data URI of the intent that the dialog's QQ button started.
        return shadowOf(a).getNextStartedActivity().getDataString();
    }

    /** with no app for the QQ link, the dialog's QQ button opens nothing and the dialog stays */
    private static void noQqApp(Activity a) {
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, so
        // the click below runs the path where no app is found.
        shadowOf(a.getApplication()).checkActivities(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.qqBN).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** job 25 (rules: status 0-5, 8, 9 panels and labels; refusal days, then apply again) */
    @Test
    public void homeShowsThePanelOfEachLoanStatus() throws Exception {
        loan(0);
        home();
        // The backend's banner gives three pages. At status 0 the first_relative panel is hidden
        // and the review label shows.
        assertEquals(3, pages());
        assertEquals(View.GONE, main.findViewById(R.id.first_relative).getVisibility());
        assertEquals("审核中", text(main, R.id.tv));
        String[] m = {"初审通过，请联系客服，进行复审确认！", "恭喜您，审核通过! 请进行身份证认证", "恭喜您，身份证认证通过! 可以签约放款了",
                "恭喜您，审核通过! 请联系您的专属客服"};
        // Statuses 1 to 4 each expect m[s - 1]; for example, reload(3) expects the third message.
        for (int s = 1; s < 5; s++) {
            reload(s);
            assertEquals(m[s - 1], text(main, R.id.message));
        }
        // At status 5 the panel is pulled on scroll_status; the button then reads the repay label
        // and first_relative becomes visible.
        pull(5, R.id.scroll_status, "我要还款");
        assertEquals(View.VISIBLE, main.findViewById(R.id.first_relative).getVisibility());
        // The status 9 panel is pulled on a different view, mScrollView, and shows the reupload
        // dialog.
        pull(9, R.id.mScrollView, "重新提交身份证图片");
        assertTrue(shows(R.string.lbl_sqjd_reupload));
        reload(8);
        assertEquals("借款失败", text(main, R.id.first_now));
        assertTrue(shows("您申请的借款审核未通过，请7天后"));
        // Once the server has let the refusal period run out, a reload with the status left at 8
        // shows the apply label and the apply-again message.
        server.expireRefusal(1000);
        reload(-1);
        assertEquals("我要借款", text(main, R.id.first_now));
        assertTrue(shows("您申请的借款审核未通过，请重新申请"));
        click(main, R.id.message_rela1);
        go(main, NecessaryCerActivity_.class);
        // Applying again puts loan 1000 back at status 0, so after the reload the review label
        // returns.
        api(0);
        reload(-1);
        assertEquals("审核中", text(main, R.id.tv));
    }

    /** job 26 (rule: every apply branch; a login reloads the home) */
    @Test
    public void applyTileFollowsAccountAndLoan() throws Exception {
        // With no login, the apply tile opens the login screen.
        home();
        click(main, R.id.message_rela1);
        go(main, LoginActivity_.class);
        login();
        // The login alone makes the home reload, so waiting for the progress dialog to close is
        // enough.
        waitFor(this::idle);
        assertEquals(View.VISIBLE, main.findViewById(R.id.first_relative).getVisibility());
        click(main, R.id.message_rela1);
        // Before any personal data is saved, the tile opens the details screen with trop set to 1.
        assertEquals(1, go(main, PersonalDetailsActivity_.class).getIntExtra("trop", 0));
        api(-1);
        reload(-1);
        click(main, R.id.message_rela1);
        go(main, NecessaryCerActivity_.class);
        api(5);
        reload(-1);
        click(main, R.id.message_rela1);
        // At status 5 the tile shows the repaying dialog instead of opening a screen.
        assertTrue(shows(R.string.lbl_sqjd_repaying));
        reload(9);
        click(main, R.id.message_rela1);
        assertEquals(1000, go(main, IDPhotoActivity_.class).getIntExtra("LoanlogID", 0));
        reload(8);
        // The dialog that the status 8 reload opened is closed first, so shows() checks the one
        // opened by the click.
        ShadowDialog.getLatestDialog().dismiss();
        click(main, R.id.message_rela1);
        assertTrue(shows("请7天后"));
    }

    /** job 27 */
    @Test
    public void tilesOpenCashSoonToastsAndConsult() throws Exception {
        home();
        click(main, R.id.message_rela2);
        go(main, CashActivity_.class);
        click(main, R.id.message_rela3);
        click(main, R.id.message_rela4);
        // Tiles 3 and 4 each show the same toast, which makes two in all.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("敬请期待", toast());
        click(main, R.id.message_rela5);
        assertTrue(shows(R.string.lbl_dialog_consult_qq));
        // The consult button uses the QQ number from the backend's configuration.
        assertTrue(qq(main).endsWith("uin=800012345"));
        noQqApp(main);
    }

    /** job 28 (rule: a non-QQ service contact opens the web page), job 32's title bar button */
    @Test
    public void statusPanelButtons() throws Exception {
        ((JSONObject) ReflectionHelpers.getField(server, "config")).put("QQ", "https://kf.example.com/");
        loan(1);
        home();
        click(main, R.id.tell_kefu);
        Intent web = go(main, CashWebViewActivity_.class);
        // The cash model passed to the web screen carries that address as its QQ value.
        assertEquals("https://kf.example.com/", ((CashModels) web.getSerializableExtra("cashModel")).getQQ());
        click(main, R.id.xiangqing);
        assertEquals(1000, go(main, MyBorrowingActivity_.class).getIntExtra("loanLog", 0));
        click(main, R.id.info);
        go(main, MessageActivity_.class);
        click(main, R.id.setting);
        go(main, SettingActivity_.class);
        reload(2);
        // At status 2 the status button opens the ID photo screen; at status 3 it opens signing
        // with the loan id.
        click(main, R.id.statusBtn);
        go(main, IDPhotoActivity_.class);
        reload(3);
        click(main, R.id.statusBtn);
        assertEquals(1000, go(main, SingedActivity_.class).getIntExtra("LoanID", 0));
    }

    /** jobs 29, 30 */
    @Test
    public void cashGridOpensQqDialogOrWebPage() throws Exception {
        CashActivity_ a = start(CashActivity_.class);
        AdapterView<?> g = a.findViewById(R.id.mGridView);
        // The grid is filled with the six items from the backend.
        waitFor(() -> g.getCount() == 6);
        // performItemClick takes view, position and id. Position 0 opens the QQ dialog and
        // position 3 opens the web screen.
        g.performItemClick(null, 0, 0);
        assertTrue(qq(a).endsWith("uin=800011111"));
        g.performItemClick(null, 3, 3);
        CashWebViewActivity_ w = next(a, CashWebViewActivity_.class);
        WebView v = w.findViewById(R.id.webview_cash);
        assertEquals("https://www.jiedaibao.com/", shadowOf(v).getLastLoadedUrl());
        // An ordinary link stays in the WebView, so the method returns false. An mqqwpa link is
        // handled by starting an activity, so it returns true.
        assertFalse(shadowOf(v).getWebViewClient().shouldOverrideUrlLoading(v, "https://a.cn/"));
        assertTrue(shadowOf(v).getWebViewClient().shouldOverrideUrlLoading(v, "mqqwpa://im/chat?uin=1"));
        assertEquals("mqqwpa", shadowOf(w).getNextStartedActivity().getScheme());
        // no app for the QQ link: nothing opens, no crash
        shadowOf(a.getApplication()).checkActivities(true);
        // With no app for the link, the client still returns true, and no exception escapes.
        assertTrue(shadowOf(v).getWebViewClient().shouldOverrideUrlLoading(v, "mqqwpa://im/chat?uin=1"));
        g.performItemClick(null, 0, 0);
        noQqApp(a);
    }

    /** job 31 */
    @Test
    public void cashFragmentShowsHeaderGridAndQq() throws Exception {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views can be found on the next
        // line.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CashFragment_()).commitNow();
        AdapterView<?> g = a.findViewById(R.id.mGridView);
        ImageView head = a.findViewById(R.id.mImg);
        // Waits for both the grid and the header image, which has become a bitmap once it has
        // loaded.
        waitFor(() -> g.getCount() == 6 && head.getDrawable() instanceof BitmapDrawable);
        g.performItemClick(null, 5, 5);
        assertTrue(qq(a).endsWith("uin=800012345"));
        noQqApp(a);
    }

    /** job 32 (rule: the version comparison decides the update dialog) */
    @Test
    public void loanSettings() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // Writes 2048 bytes into the cache directory, and the screen shows 2048 / 1024 as "2.0KB".
        Files.write(new File(c.getCacheDir(), "junk").toPath(), new byte[2048]);
        SettingActivity_ s = start(SettingActivity_.class);
        assertEquals("1.0", text(s, R.id.banben));
        assertEquals("2.0KB", text(s, R.id.size_text));
        click(s, R.id.clear_Rela);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(s, R.id.size_text).equals("0B"));
        // With no login, the password row opens the login screen.
        click(s, R.id.upDataPwd_Rela);
        go(s, LoginActivity_.class);
        click(s, R.id.tell_Rela);
        assertTrue(shows(R.string.lbl_sqjd_contact));
        login();
        // With a token and a stored User row, the same row opens SecurityCodeActivity_ instead.
        new User().save();
        SettingActivity_ t = start(SettingActivity_.class);
        click(t, R.id.upDataPwd_Rela);
        go(t, SecurityCodeActivity_.class);
        JSONObject ver = ReflectionHelpers.getField(server, "version");
        // A server version equal to the app's "1.0" gives no update dialog. "1.0.1" does give one,
        // so the comparison looks past the second part.
        ver.put("VerSionNO", "1.0");
        click(t, R.id.tell_banben);
        waitFor(() -> ReflectionHelpers.getField(t, "versionModel") != null);
        assertFalse(shows("发现新版本"));
        ver.put("VerSionNO", "1.0.1");
        click(t, R.id.tell_banben);
        waitFor(() -> shows("发现新版本"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the update downloads yld-1.1.apk into the external cache, and the wait lasts
        // until the file has content.
        File apk = new File(c.getExternalCacheDir(), "yld-1.1.apk");
        waitFor(() -> apk.length() > 0);
        click(t, R.id.exit_btn);
        // The exit dialog's confirm button has the id qqBN. Confirming it clears the token and the
        // stored User and finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.qqBN).performClick();
        assertTrue(token() == null && DataSupport.findFirst(User.class) == null && t.isFinishing());
    }

    /** job 33 */
    @Test
    public void securityCodeChangesPassword() throws Exception {
        SecurityCodeActivity_ a = start(SecurityCodeActivity_.class);
        type(a, R.id.edit_phone, "13800000000");
        click(a, R.id.btn_getCode);
        waitFor(() -> "验证码已发送".equals(toast()));
        // The code that the server issued for this phone is entered, so the reset can succeed.
        type(a, R.id.edit_code, server.getCode("13800000000"));
        type(a, R.id.edit_password, "654321");
        click(a, R.id.btn_submit);
        waitFor(a::isFinishing);
        // A fresh login with the new password must store a token.
        LoginActivity_ l = start(LoginActivity_.class);
        type(l, R.id.edit_phone, "13800000000");
        type(l, R.id.edit_password, "654321");
        click(l, R.id.btn_login);
        waitFor(() -> token() != null);
    }
}
