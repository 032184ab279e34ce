/*
 * Robolectric tests of app start and login: launch shows the home fragment and then opens the
 * personal centre, and login checks input, shows the server's reply, stores a token and finishes
 * with RESULT_OK only for the right password.
 */
package com.britevik.yld;

import android.view.View;

import com.britevik.yld.activity.Login.LoginActivity_;
import com.britevik.yld.activity.Main.MainActivity_;
import com.britevik.yld.activity.Person.PersonActivity_;
import com.britevik.yld.event.UserEvent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    /** job 1: the launcher screen hosts the home fragment, then the personal centre opens on top */
    @Test
    public void launchShowsHomeThenPersonalCentre() {
        MainActivity_ main = start(MainActivity_.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.first_relative).getVisibility());
        assertEquals("我要借款", text(main, R.id.first_now));
        // The personal centre is taken as the activity main started, with no click, while nobody
        // is logged in.
        PersonActivity_ person = next(main, PersonActivity_.class);
        assertEquals(person.getString(R.string.per_nologin_text), text(person, R.id.txt_nickname));
    }

    /** job 5: login with a wrong password shows the server's message; the right one stores the token */
    @Test
    public void loginStoresTokenOnlyForTheRightPassword() throws Exception {
        // Created before login so the events posted during it are recorded.
        Events events = new Events();
        LoginActivity_ login = start(LoginActivity_.class);
        click(login, R.id.btn_login);
        assertEquals("请输入手机号", toast());
        type(login, R.id.edit_phone, "13800000000");
        type(login, R.id.edit_password, "654321");
        click(login, R.id.btn_login);
        // Waits until the prompt is replaced by the server's reply to the wrong password.
        waitFor(() -> !"请输入手机号".equals(toast()));
        assertNull(token());
        type(login, R.id.edit_password, "123456");
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        // Success stores a token and posts the login event before the screen finishes.
        assertTrue(token() != null && events.seen.contains(UserEvent.loginDestoryEvent.class));
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(login).getResultCode());
    }
}
