/*
 * Robolectric tests that walk through the account screens as a user would. Each one starts an
 * activity, clicks views and types text, then follows the next activity started and feeds its
 * result back through helpers inherited from AppTest. A test server at Global.HOST must answer
 * with the nickname 小易 and uid 1. Some tests point Global.HOST at a dead address to force network
 * failures, then restore it before going on. Local state is read back through PrefsUtil and
 * LitePal's User table.
 */
package com.britevik.yld;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.britevik.common.Global;
import com.britevik.yld.activity.Login.LoginActivity_;
import com.britevik.yld.activity.Person.*;
import com.britevik.yld.activity.user.UserInfoActivity_;
import com.britevik.yld.model.User;
import com.britevik.yld.utils.PrefsUtil;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {
    /**
     * Port 1 on loopback normally has no listener, so requests fail at once; putting it in
     * Global.HOST makes the server unreachable.
     */
    private static final String DEAD = "http://127.0.0.1:1";

    /**
     * Logs in, opens the personal centre and waits for the server's nickname, so callers get a
     * centre that has finished loading.
     */
    private PersonActivity_ centre() throws Exception {
        login();
        PersonActivity_ p = start(PersonActivity_.class);
        waitFor(() -> "小易".equals(text(p, R.id.txt_nickname)));
        return p;
    }

    /**
     * Returns the first stored User row, or null when the table is empty; the tests expect at most
     * one row.
     */
    private static User user() {
        return DataSupport.findFirst(User.class);
    }

    /** job 2 */
    @Test
    public void centreShowsLoginState() throws Exception {
        PersonActivity_ p = start(PersonActivity_.class);
        BitmapDrawable d = (BitmapDrawable) ((ImageView) p.findViewById(R.id.img_avatar)).getDrawable();
        // Logged out, the avatar must be the bundled default picture, recognized by the resource
        // id its bitmap was decoded from.
        assertEquals(R.mipmap.avatar, shadowOf(d.getBitmap()).getCreatedFromResId());
        assertEquals(p.getString(R.string.per_nologin_text), text(p, R.id.txt_nickname));
        centre();
        // Logging in stores the user id in preferences as the string "1".
        assertEquals("1", PrefsUtil.getString(p, "user_id"));
        // as after a logout: the user's new row no longer has the uid as its row id
        DataSupport.deleteAll(User.class);
        // Logging in again after the table was emptied must still end with one row found by uid,
        // not by row id.
        centre();
        // Renames the stored row so the next step can show whether the centre falls back to local
        // data.
        ContentValues v = new ContentValues();
        v.put("NickName", "旧名");
        DataSupport.updateAll(User.class, v);
        String host = Global.HOST;
        // With the server unreachable, the centre must show the locally stored nickname.
        Global.HOST = DEAD;
        assertEquals("旧名", text(start(PersonActivity_.class), R.id.txt_nickname));
        Global.HOST = host;
        centre();
        // After a successful reload there must still be exactly one User row, holding the server's
        // nickname again: the refresh updates the row and adds none.
        assertEquals(1, DataSupport.where().find(User.class).size());
        assertEquals("小易", user().getNickName());
    }

    /** job 3; rule: every centre button is gated by login */
    @Test
    public void centreButtonsNeedLogin() throws Exception {
        // ids and to are parallel arrays: once logged in, button i must open activity i.
        int[] ids = {R.id.btn_mydesign, R.id.btn_myorder, R.id.btn_shopcart, R.id.btn_receiveAddr, R.id.btn_mymessage, R.id.btn_setting};
        Class[] to = {MyDesignActivity_.class, OrderActivity_.class, CartActivity_.class, ReceiptAddress_.class, MessageActivity_.class, SettingActivity_.class};
        PersonActivity_ p = start(PersonActivity_.class);
        // Logged out, every button must open the login screen instead.
        for (int id : ids) {
            click(p, id);
            next(p, LoginActivity_.class);
        }
        p = centre();
        for (int i = 0; i < ids.length; i++) {
            click(p, ids[i]);
            next(p, to[i]);
        }
    }

    /** jobs 4, 6, 8 */
    @Test
    public void avatarLeadsToLoginOrProfileAndBackReloads() throws Exception {
        PersonActivity_ p = start(PersonActivity_.class);
        click(p, R.id.layout_avatar);
        LoginActivity_ l = next(p, LoginActivity_.class);
        type(l, R.id.edit_phone, "13800000000");
        type(l, R.id.edit_password, "123456");
        click(l, R.id.btn_login);
        // Login was started for a result; after it finishes, that result goes back to the centre,
        // which must reload the nickname.
        waitFor(l::isFinishing);
        result(p, l);
        waitFor(() -> "小易".equals(text(p, R.id.txt_nickname)));
        click(p, R.id.layout_avatar);
        UserInfoActivity_ u = next(p, UserInfoActivity_.class);
        assertEquals("小易", text(u, R.id.tv_nickname));
        click(u, R.id.userInfoName);
        UpdateActivity_ up = next(u, UpdateActivity_.class);
        type(up, R.id.edit_nickname, "大易");
        click(up, R.id.btnUpdate);
        // The edit screen must finish with RESULT_OK after it has written the new name to the
        // local row.
        waitFor(up::isFinishing);
        assertEquals(RESULT_OK, shadowOf(up).getResultCode());
        assertEquals("大易", user().getNickName());
        // Results go back one level at a time: the edit screen to the profile, then the profile to
        // the centre on back. Both must show the new name.
        result(u, up);
        assertEquals("大易", text(u, R.id.tv_nickname));
        u.onBackPressed();
        result(p, u);
        assertEquals("大易", text(p, R.id.txt_nickname));
    }

    /** job 8: no stored user → empty name; empty name → prompt; refused answer → server message, row kept */
    @Test
    public void nicknameNeedsTextAndAcceptedAnswer() throws Exception {
        // With no stored user, the nickname box starts empty.
        assertEquals("", text(start(UpdateActivity_.class), R.id.edit_nickname));
        centre();
        UpdateActivity_ up = start(UpdateActivity_.class);
        // An empty name is rejected at once with a prompt; no waiting is needed.
        type(up, R.id.edit_nickname, "");
        click(up, R.id.btnUpdate);
        assertEquals(up.getString(R.string.nickname_prompt), toast());
        // The token "x" makes the server refuse the update. Its message shows as a toast, and the
        // stored nickname and the screen stay as they were.
        PrefsUtil.setString(up, Global.TOKEN, "x");
        type(up, R.id.edit_nickname, "大易");
        click(up, R.id.btnUpdate);
        waitFor(() -> "请先登录".equals(toast()));
        assertEquals("小易", user().getNickName());
        assertFalse(up.isFinishing());
    }

    /** job 7 (camera or gallery) */
    @Test
    public void avatarChangeUploadsCroppedPicture() throws Exception {
        centre();
        String old = user().getHead();
        UserInfoActivity_ u = start(UserInfoActivity_.class);
        // camera: a result without a URI leaves the capture file as the crop's source
        click(u, R.id.userInfoIcon);
        // Item 0 of the chooser is the camera. After granting the permission, the test calls
        // onRequestPermissionsResult itself, where 0 means granted.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.PermissionsRequest cam = shadowOf(u).getLastRequestedPermission();
        shadowOf(u.getApplication()).grantPermissions(cam.requestedPermissions);
        u.onRequestPermissionsResult(cam.requestCode, cam.requestedPermissions, new int[]{0});
        Intent shot = shadowOf(u).getNextStartedActivityForResult().intent;
        // The camera returns an empty Intent, so the crop must start on the EXTRA_OUTPUT URI that
        // was given to the capture intent.
        shadowOf(u).receiveResult(shot, RESULT_OK, new Intent());
        assertEquals(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT), shadowOf(u).getNextStartedActivityForResult().intent.getData());
        // gallery
        click(u, R.id.userInfoIcon);
        // Item 1 is the gallery, which asks only for READ_EXTERNAL_STORAGE and then starts an
        // ACTION_PICK.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.PermissionsRequest ask = shadowOf(u).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, ask.requestedPermissions[0]);
        shadowOf(u.getApplication()).grantPermissions(ask.requestedPermissions);
        u.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{0});
        Intent pick = shadowOf(u).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The bundled avatar.png is returned as the picked image.
        File png = new File("src/main/res/mipmap-xhdpi/avatar.png");
        shadowOf(u).receiveResult(pick, RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Intent crop = shadowOf(u).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Nothing runs the crop activity, so the test writes the picture to the crop's output path
        // itself.
        Files.copy(png.toPath(), Paths.get(out.getPath()));
        // A null result Intent means the activity must read the cropped file from the output URI
        // it chose.
        shadowOf(u).receiveResult(crop, RESULT_OK, null);
        // The upload counts as done when the stored head changes to a server file URL under
        // /files/head_.
        waitFor(() -> !old.equals(user().getHead()));
        assertTrue(user().getHead().startsWith(Global.HOST + "/files/head_"));
        assertEquals("头像修改成功!", toast());
    }

    /** job 9: failed load → blank view, retry → the messages */
    @Test
    public void messagesListedOrBlankWithRetry() throws Exception {
        centre();
        String host = Global.HOST;
        // With the host unreachable, the first load fails and the blank layout with its retry
        // button appears.
        Global.HOST = DEAD;
        MessageActivity_ m = start(MessageActivity_.class);
        View blank = m.findViewById(R.id.blankLayout);
        waitFor(() -> blank.getVisibility() == View.VISIBLE);
        // After the host is restored, retry reloads; the server returns two messages and the blank
        // view is hidden.
        Global.HOST = host;
        click(m, R.id.blank_retry);
        ListView list = m.findViewById(R.id.list_message);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(View.GONE, blank.getVisibility());
    }

    /** job 20 */
    @Test
    public void settingsMenuClearsCacheAndLogsOut() throws Exception {
        PersonActivity_ p = centre();
        SettingActivity_ s = start(SettingActivity_.class);
        // Each menu entry opens its screen. Help and about share SetWebActivity_ and differ only
        // in the title.
        click(s, R.id.btn_safe);
        next(s, SafeActivity_.class);
        click(s, R.id.btn_help);
        assertEquals("帮助中心", text(next(s, SetWebActivity_.class), R.id.mToolbarTitleTV));
        click(s, R.id.btn_about);
        assertEquals("关于我们", text(next(s, SetWebActivity_.class), R.id.mToolbarTitleTV));
        click(s, R.id.btn_suggest);
        next(s, SuggestActivity_.class);
        click(s, R.id.btn_call);
        next(s, ContactActivity_.class);
        // Settings is reopened from the centre so that its result can later go back to the centre.
        click(p, R.id.btn_setting);
        s = next(p, SettingActivity_.class);
        // A file placed in the cache directory shows whether clearing really deletes files.
        File junk = new File(s.getCacheDir(), "junk");
        assertTrue(junk.createNewFile());
        click(s, R.id.btn_clear);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Clearing runs only after the dialog's confirm button and does not finish at once, so the
        // test waits for the file to disappear.
        waitFor(() -> !junk.exists());
        // Logout finishes at once with RESULT_OK, and by then the token and the stored User row
        // are both gone.
        click(s, R.id.logoutButton);
        assertTrue(s.isFinishing());
        assertEquals(RESULT_OK, shadowOf(s).getResultCode());
        assertNull(token());
        assertNull(user());
        // Passing that result back returns the centre to its logged-out text.
        result(p, s);
        assertEquals(p.getString(R.string.per_nologin_text), text(p, R.id.txt_nickname));
    }

    /** job 21 */
    @Test
    public void safetyShowsStoredAccount() throws Exception {
        centre();
        SafeActivity_ a = start(SafeActivity_.class);
        // The phone is masked, keeping the first three and last four digits.
        assertEquals("138****0000", text(a, R.id.tv_phone));
        assertEquals("demo@yld.example.com", text(a, R.id.tv_email));
        assertEquals("yld_demo", text(a, R.id.tv_weixin));
    }

    /** job 22; rule: phone, qq, email, content are checked in that order */
    @Test
    public void feedbackChecksInOrderThenSends() throws Exception {
        SuggestActivity_ a = start(SuggestActivity_.class);
        // Parallel arrays: before field i is filled, submitting must show message i. The email is
        // listed twice, so "abc" is rejected with the same message before a valid address is
        // typed.
        int[] ids = {R.id.edit_phone, R.id.edit_qq, R.id.edit_email, R.id.edit_email, R.id.edit_content};
        String[] in = {"13800000000", "12345", "abc", "a@b.cn", "好用"};
        String[] say = {"请输入手机号", "请输入qq号", "请输入正确的邮箱地址", "请输入正确的邮箱地址", "请输入反馈内容"};
        for (int i = 0; i < ids.length; i++) {
            click(a, R.id.submitButton);
            assertEquals(say[i], toast());
            type(a, ids[i], in[i]);
        }
        click(a, R.id.submitButton);
        // With every field valid, the request goes out and the screen closes.
        waitFor(a::isFinishing);
    }

    /** job 23 */
    @Test
    public void contactShowsServerEmailAndQQ() throws Exception {
        ContactActivity_ a = start(ContactActivity_.class);
        // Both values come from the server, so the test waits for the QQ text before checking the
        // email.
        waitFor(() -> "800067890".equals(text(a, R.id.tv_QQ)));
        assertEquals("service@yld.example.com", text(a, R.id.tv_cooperation));
    }

    /** job 24 */
    @Test
    public void webPageByFlag() {
        // Each case is a flag, the expected title and the expected path; flag 11 adds the
        // loanLogID extra, 7, as a query parameter.
        String[][] cases = {{"1", "关于我们", "/web/about"}, {"2", "帮助中心", "/web/help"}, {"11", "借款合同", "/web/contract?loanLogID=7"}};
        for (String[] c : cases) {
            // Every case sets both flag and loanLogID, so only flag 11 shows loanLogID being used.
            SetWebActivity_ w = start(SetWebActivity_.class, SetWebActivity_.intent(org.robolectric.RuntimeEnvironment.getApplication()).flag(Integer.parseInt(c[0])).loanLogID(7).get());
            assertEquals(c[1], text(w, R.id.mToolbarTitleTV));
            // The WebView must load Global.HOST followed by the path, read from Robolectric's
            // record of the last loaded URL.
            assertEquals(Global.HOST + c[2], shadowOf((android.webkit.WebView) w.findViewById(R.id.webview)).getLastLoadedUrl());
        }
    }
}
