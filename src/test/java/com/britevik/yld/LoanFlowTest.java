/*
 * Walks the loan screens from end to end: personal details, the eight contact fields of the hub,
 * the ID and treasure photos, signing, the borrowing record and its detail. hub() chains a login,
 * a detail save and eight relationship round trips, and most tests start from apply(hub()) so that
 * loan 1000 exists before server.setLoanStatus changes it. Requests run on APIManager's private
 * executor, so quiet() waits until that pool and the main looper are both idle instead of watching
 * for a visible result. pick() answers a photo picker request with an 8 by 8 PNG that it has just
 * written.
 */
package com.britevik.yld;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.britevik.common.Global;
import com.britevik.yld.activity.Home.*;
import com.britevik.yld.activity.Main.MainActivity_;
import com.britevik.yld.activity.Person.SetWebActivity_;
import com.britevik.yld.activity.attestation.*;
import com.britevik.yld.api.APIManager;
import com.britevik.yld.event.UserEvent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.*;
import java.util.concurrent.ThreadPoolExecutor;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoanFlowTest extends AppTest {
    /**
     * Prefixes of the hub's row ids. Adding "RL" gives the clickable row and adding "TV" gives the
     * label that shows its value, in the order the apply button checks them.
     */
    private static final String[] ROWS = {"mName1", "mMobile1", "mRelation1", "mName2", "mMobile2", "mQQ", "mWeixin", "mRelation2"};
    private MainActivity_ m;

    /**
     * Reads a declared field even when it is private; o is null for a static field.
     */
    private static Object field(Class<?> c, Object o, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void quiet() throws Exception {
        ThreadPoolExecutor x = (ThreadPoolExecutor) field(APIManager.class, null, "executor");
        // Runs two rounds with a 20 ms pause, so a request queued by a callback from the first
        // round is still waited for.
        for (int i = 0; i < 2; i++) {
            Thread.sleep(20);
            waitFor(() -> x.getActiveCount() == 0 && x.getQueue().isEmpty() && shadowOf(getMainLooper()).isIdle());
        }
    }

    private MainActivity_ home() throws Exception {
        m = start(MainActivity_.class);
        // Discards the screen that MainActivity_ starts on launch, so the next next() sees the one
        // a click started.
        shadowOf(m).getNextStartedActivity();
        quiet();
        return m;
    }

    private static void save(PersonalDetailsActivity_ d, String name) throws Exception {
        // Waits for loading that began when the screen opened to end before the fields are typed.
        quiet();
        int[] ids = {R.id.mName, R.id.mJob, R.id.mIncome, R.id.mPhone, R.id.mRecord, R.id.mSex};
        String[] v = {name, "工程师", "5000", "13900001111", "本科", "男"};
        for (int i = 0; i < 6; i++) {
            type(d, ids[i], v[i]);
        }
        click(d, R.id.mSaveBN);
        // The details screen finishes only after the save has succeeded.
        waitFor(d::isFinishing);
    }

    private static int id(Activity a, String name) {
        // Resolves an id from its name at run time; an unknown name gives 0.
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    private static void rel(NecessaryCerActivity_ n, int row, String v) {
        click(n, id(n, ROWS[row] + "RL"));
        RelationshipActivity_ r = next(n, RelationshipActivity_.class);
        type(r, R.id.mEdit, v);
        click(r, R.id.mUpdateBN);
        // The relationship screen's result goes back to the hub, whose label must then show the
        // typed value.
        result(n, r);
        assertEquals(v, text(n, id(n, ROWS[row] + "TV")));
    }

    private NecessaryCerActivity_ hub() throws Exception {
        login();
        save(start(PersonalDetailsActivity_.class), "张三");
        // Details are saved before home() starts, so the apply tile opens the hub and not the
        // details screen.
        click(home(), R.id.message_rela1);
        NecessaryCerActivity_ n = next(m, NecessaryCerActivity_.class);
        for (int i = 0; i < 8; i++) {
            rel(n, i, "v" + i);
        }
        return n;
    }

    private void apply(NecessaryCerActivity_ n) throws Exception {
        click(n, R.id.mApplyBN);
        waitFor(n::isFinishing);
        quiet();
    }

    private static void pick(Activity a, int id) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(a, id);
        // The click must have started a picker for a result, and receiveResult below answers that
        // request.
        ShadowActivity.IntentForResult s = shadowOf(a).getNextStartedActivityForResult();
        File f = File.createTempFile("pic", ".png");
        f.deleteOnExit();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
        // selectFiles is declared on the activity's superclass. Its null slots are counted before
        // the pick.
        List<?> files = (List<?>) field(a.getClass().getSuperclass(), a, "selectFiles");
        int empty = Collections.frequency(files, null);
        shadowOf(a).receiveResult(s.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result",
                new ArrayList<>(Collections.singletonList(f.getPath()))));
        // A photo is taken in once one null slot has been filled, which lowers the count.
        waitFor(() -> Collections.frequency(files, null) < empty);
    }

    /** job 34 */
    @Test
    public void personData() throws Exception {
        login();
        save(start(PersonalDetailsActivity_.class), "张三");
        PersonDataActivity_ p = start(PersonDataActivity_.class);
        waitFor(() -> "张三".equals(text(p, R.id.mName)));
        assertEquals("本科", text(p, R.id.mRecord));
        click(p, R.id.mSexRL);
        PersonalDetailsActivity_ d = next(p, PersonalDetailsActivity_.class);
        save(d, "李四");
        // The edited details come back through the result, and the reload shows the new name.
        result(p, d);
        waitFor(() -> "李四".equals(text(p, R.id.mName)));
    }

    /** job 35 */
    @Test
    public void personalDetails() throws Exception {
        login();
        Events e = new Events();
        click(home(), R.id.message_rela1);
        PersonalDetailsActivity_ d = next(m, PersonalDetailsActivity_.class);
        save(d, "张三");
        // Saving details posts changeStatus, so after the home's reload the apply tile opens the
        // hub.
        assertTrue(e.seen.contains(UserEvent.changeStatus.class));
        quiet();
        click(m, R.id.message_rela1);
        next(m, NecessaryCerActivity_.class);
    }

    /** job 36 */
    @Test
    public void relationship() {
        String[] hints = {"请输入姓名！", "请输入手机号码！", "与本人关系(父母/配偶/兄弟姐妹)！", "请输入姓名！", "请输入手机号码！",
                "请输入QQ号码！", "请输入微信号！", "与本人关系(朋友或同事)！"};
        // Input types 1, 2 and 33 are plain text, number, and text with the email variation (0x20
        // | 1).
        int[] types = {1, 2, 1, 1, 2, 2, 33, 1};
        // Flags 1 to 8 each check hints[f - 1] and types[f - 1]; flags 2 and 5 get the phone icon.
        for (int f = 1; f <= 8; f++) {
            RelationshipActivity_ r = start(RelationshipActivity_.class,
                    RelationshipActivity_.intent(RuntimeEnvironment.getApplication()).flags(f).get());
            EditText t = r.findViewById(R.id.mEdit);
            assertEquals(hints[f - 1], t.getHint().toString());
            assertEquals(types[f - 1], t.getInputType());
            assertEquals(f == 2 || f == 5 ? R.mipmap.icon_phone : R.mipmap.icon_user,
                    shadowOf(t.getCompoundDrawables()[0]).getCreatedFromResId());
            type(r, R.id.mEdit, "x" + f);
            click(r, R.id.mUpdateBN);
            Intent d = shadowOf(r).getResultIntent();
            assertEquals("x" + f, d.getStringExtra("name"));
            // The result returns the typed text as "name" and echoes the flag.
            assertEquals(f, d.getIntExtra("flag", 0));
        }
    }

    /** job 37 */
    @Test
    public void hubApplies() throws Exception {
        NecessaryCerActivity_ n = hub();
        click(n, R.id.mPersonDataRL);
        next(n, PersonDataActivity_.class);
        click(n, R.id.mIDPhotoRL);
        next(n, IDPhotoActivity_.class);
        click(n, R.id.mTreasureRL);
        next(n, BorrowingTreasureActivity_.class);
        // Applying closes the hub, and the home shows the review label.
        apply(n);
        assertEquals("审核中", text(m, R.id.tv));
    }

    /** job 38 (rules: a picker left with back keeps the server photo; only picked photos are uploaded) */
    @Test
    public void idPhotos() throws Exception {
        apply(hub());
        server.setLoanStatus(1000, 2);
        Events e = new Events();
        click(home(), R.id.statusBtn);
        IDPhotoActivity_ p = next(m, IDPhotoActivity_.class);
        quiet();
        pick(p, R.id.zp_linear);
        click(p, R.id.submitBtn);
        // With only the portrait photo picked, submit stops at the missing front photo.
        assertEquals("请选择身份证正面", toast());
        pick(p, R.id.zm_linear);
        pick(p, R.id.fm_linear);
        click(p, R.id.submitBtn);
        waitFor(p::isFinishing);
        assertTrue(e.seen.contains(UserEvent.changeStatus.class));
        quiet();
        assertEquals("签约", text(m, R.id.statusBtn));
        IDPhotoActivity_ q = start(IDPhotoActivity_.class, IDPhotoActivity_.intent(m).LoanlogID(1000).get());
        waitFor(() -> ((ImageView) q.findViewById(R.id.zmImage)).getDrawable() instanceof BitmapDrawable);
        click(q, R.id.zm_linear);
        // The picker is cancelled with no data. The server photo stays, and submit finishes at
        // once.
        shadowOf(q).receiveResult(shadowOf(q).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        click(q, R.id.submitBtn);
        assertTrue(q.isFinishing());
        // a new front photo alone is uploaded; the other two stay on the server
        IDPhotoActivity_ r = start(IDPhotoActivity_.class, IDPhotoActivity_.intent(m).LoanlogID(1000).get());
        quiet();
        pick(r, R.id.zm_linear);
        click(r, R.id.submitBtn);
        waitFor(r::isFinishing);
    }

    /** job 39 */
    @Test
    public void treasure() throws Exception {
        login();
        BorrowingTreasureActivity_ t = start(BorrowingTreasureActivity_.class);
        quiet();
        pick(t, R.id.zm_linear);
        pick(t, R.id.fm_linear);
        click(t, R.id.btn_agree);
        click(t, R.id.submitBtn);
        waitFor(t::isFinishing);
        BorrowingTreasureActivity_ u = start(BorrowingTreasureActivity_.class);
        // Reopening shows the uploaded back image and hides the front picker container.
        waitFor(() -> u.findViewById(R.id.fmImage).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, u.findViewById(R.id.zm_linears).getVisibility());
    }

    /** job 40 */
    @Test
    public void myBorrowing() throws Exception {
        apply(hub());
        Events e = new Events();
        click(m, R.id.xiangqing);
        MyBorrowingActivity_ b = next(m, MyBorrowingActivity_.class);
        quiet();
        // The record number is "JK" and eight digits followed by the loan id 1000.
        assertTrue(text(b, R.id.num_tv).matches("JK\\d{8}1000"));
        assertEquals("1000元", text(b, R.id.money_tv));
        assertEquals("待审核", text(b, R.id.shenqingFee_tv));
        click(b, R.id.detail);
        assertEquals(1000, next(b, DetailActivity_.class).getIntent().getIntExtra("loanLog", 0));
        click(b, R.id.show_hetong);
        Intent w = next(b, SetWebActivity_.class).getIntent();
        assertEquals(11, w.getIntExtra("flag", 0));
        assertEquals(1000, w.getIntExtra("loanLogID", 0));
        click(b, R.id.cancel);
        waitFor(b::isFinishing);
        // Cancelling posts both changeStatus and CashOrderEvent, and the home shows first_relative
        // again.
        assertTrue(e.seen.contains(UserEvent.changeStatus.class) && e.seen.contains(UserEvent.CashOrderEvent.class));
        quiet();
        assertEquals(View.VISIBLE, m.findViewById(R.id.first_relative).getVisibility());
    }

    /** job 41 */
    @Test
    public void detail() throws Exception {
        apply(hub());
        server.setLoanStatus(1000, 5);
        DetailActivity_ d = start(DetailActivity_.class, DetailActivity_.intent(m).loanLog(1000).get());
        quiet();
        assertEquals("待还款", text(d, R.id.status_tv));
        assertEquals("1000元", text(d, R.id.money_tv));
        // At status 5 the detail shows the waiting-for-repayment label and a repay time.
        assertFalse(text(d, R.id.repay_time_tv).isEmpty());
    }

    /** job 42 */
    @Test
    public void signing() throws Exception {
        apply(hub());
        server.setLoanStatus(1000, 3);
        Events e = new Events();
        click(home(), R.id.statusBtn);
        SingedActivity_ s = next(m, SingedActivity_.class);
        click(s, R.id.mSignBN);
        waitFor(s::isFinishing);
        // Signing finishes with RESULT_OK, and the home then shows the review-completed label.
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertTrue(e.seen.contains(UserEvent.changeStatus.class));
        quiet();
        assertEquals("审核完成", text(m, R.id.tv));
    }

    /** rules: the hub's apply checks the eight fields in order */
    @Test
    public void applyNeedsEveryField() throws Exception {
        NecessaryCerActivity_ o = start(NecessaryCerActivity_.class);
        click(o, R.id.mApplyBN);
        // An empty hub fails at the first field. After seven rows are filled, it fails at the
        // eighth, and the hub stays open.
        assertEquals("请填写亲属姓名", toast());
        for (int i = 0; i < 7; i++) {
            rel(o, i, "w");
        }
        click(o, R.id.mApplyBN);
        assertEquals("请填写与朋友/同事关系", toast());
        assertFalse(o.isFinishing());
    }

    /** rules: a failing step stops the upload chains, the screens stay */
    @Test
    public void uploadChainsStopOnFailure() throws Exception {
        apply(hub());
        server.setLoanStatus(1000, 2);
        Events e = new Events();
        IDPhotoActivity_ p = start(IDPhotoActivity_.class, IDPhotoActivity_.intent(m).Type(1).LoanlogID(1000).get());
        BorrowingTreasureActivity_ t = start(BorrowingTreasureActivity_.class);
        quiet();
        for (int id : new int[]{R.id.zm_linear, R.id.fm_linear, R.id.zp_linear}) {
            pick(p, id);
        }
        pick(t, R.id.zm_linear);
        pick(t, R.id.fm_linear);
        click(p, R.id.submitBtn);
        click(t, R.id.submitBtn);
        String host = Global.HOST;
        // HOST is repointed right after both submits, so the requests that follow in each chain
        // fail. It is put back before home() checks that the status did not move past identity
        // check.
        Global.HOST = "http://127.0.0.1:1";
        quiet();
        assertFalse(p.isFinishing() || t.isFinishing() || e.seen.contains(UserEvent.changeStatus.class));
        Global.HOST = host;
        assertEquals("身份认证", text(home(), R.id.statusBtn));
    }

    /** rules: MyBorrowing's label per status; cancel only while waiting for review */
    @Test
    public void borrowingLabels() throws Exception {
        apply(hub());
        String[] labels = {"正在复审中", "身份认证中", "待签约", "正在放款中", "待还款", "已完成", "已取消", "审核失败", "身份证照片审核失败"};
        // Statuses 1 to 9 each expect labels[s - 1], and the cancel button is hidden for all of
        // them.
        for (int s = 1; s <= 9; s++) {
            server.setLoanStatus(1000, s);
            MyBorrowingActivity_ b = start(MyBorrowingActivity_.class, MyBorrowingActivity_.intent(m).loanLog(1000).get());
            quiet();
            assertEquals(labels[s - 1], text(b, R.id.shenqingFee_tv));
            assertEquals(View.GONE, b.findViewById(R.id.cancel).getVisibility());
        }
    }
}
