/*
 * Runs each test against a local backend that is started on a free port before the test and
 * stopped after it, with Global.HOST pointed at that port. After each test the EventBus default
 * instance is also cleared. The static helpers start activities through Robolectric, follow the
 * intent that one screen started, pass results back to the caller, and drive views by id. waitFor
 * pumps the main looper between polls because the backend's answers are delivered there. login()
 * chains these helpers: it types the seed credentials, clicks, and waits until a token is stored
 * in preferences.
 */
package com.britevik.yld;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.yld.activity.Login.LoginActivity_;
import com.britevik.yld.utils.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import de.greenrobot.event.EventBus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: each test gets a fresh backend stand-in (stubs/server) that Global.HOST points at,
 * and runs the screens as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the server choose any free port, which getPort reports. HOST must be set
        // after start so that it carries that port.
        server = BackendServer.start(0);
        Global.HOST = "http://127.0.0.1:" + server.getPort();
    }

    @After
    public void stopBackend() throws Exception {
        server.stop();
        // screens of the last test must not receive the next test's events
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** records the events that the screens post on the app's EventBus */
    public static class Events {
        /**
         * Classes of the events, in the order they arrived, with duplicates kept.
         */
        public final List<Class<?>> seen = new ArrayList<>();

        public Events() {
            // Registering in the constructor means only events posted after construction are
            // recorded. The registration lasts until stopBackend clears the bus.
            EventBus.getDefault().register(this);
        }

        public void onEvent(Object event) {
            seen.add(event.getClass());
        }
    }

    /** runs the main looper until the backend's answers have made cond true */
    protected static void waitFor(Callable<Boolean> cond) throws Exception {
        // Up to 1000 rounds with a 10 ms sleep, so the wait is about 10 seconds plus the time each
        // idle and check takes. Idling before the check lets the condition see callbacks that are
        // already queued on the main looper.
        for (int i = 0; i < 1000; i++) {
            shadowOf(getMainLooper()).idle();
            if (cond.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the returned screen has
        // its views laid out and any loading begun in onResume already started.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** the screen that from has just started, checked to be cls, started as the system would */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Each call removes one intent from the shadow's queue. If nothing was started, the intent
        // is null and getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The recorded intent is reused, so the extras the caller put in reach the new screen.
        return start(cls, intent);
    }

    /** hands the result that callee finished with back to caller, for caller's last startActivityForResult */
    protected static void result(Activity caller, Activity callee) {
        // Takes the caller's pending started-for-result request. This must follow the click that
        // started callee and come before anything else reads that queue.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).receiveResult(started.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    protected static void click(Activity activity, int id) {
        // An id that is not in the current layout gives null here, so the test fails with a
        // NullPointerException.
        activity.findViewById(id).performClick();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String token() {
        // Null until a login has stored the token; login() polls for this.
        return PrefsUtil.getString(RuntimeEnvironment.getApplication(), Global.TOKEN);
    }

    /** logs the seed user in through the login screen */
    protected static void login() throws Exception {
        LoginActivity_ login = start(LoginActivity_.class);
        type(login, R.id.edit_phone, "13800000000");
        type(login, R.id.edit_password, "123456");
        click(login, R.id.btn_login);
        // Login finishes asynchronously, so the loop ends only once the backend's answer has
        // stored a token.
        waitFor(() -> token() != null);
    }
}
