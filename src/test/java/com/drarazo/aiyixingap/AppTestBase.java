package com.drarazo.aiyixingap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import utils.PanDuan;

/**
 * Shared steps of the app's tests: the stub server runs, the app's static state starts logged out,
 * and the main looper is run while background work finishes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** AsyncTasks wait here until the main thread is idle, as on a device, then run in turn. */
    private static final Queue<Runnable> backgroundWork = new ConcurrentLinkedQueue<>();

    @Before
    public void loggedOut() {
        backgroundWork.clear(); // nothing left over from the test before
        ShadowPausedAsyncTask.overrideExecutor(backgroundWork::add);
        PanDuan.quanju = false;
        PanDuan.SESSIONID = null;
        PanDuan.login = "index";
        PanDuan.type = null;
        PanDuan.LoginName = null;
        PanDuan.map.clear();
        PanDuan.URL = "http://www.appserver.example";
    }

    /** Points the app's calls at a port where nothing listens, as a dropped network would. */
    protected static void offline() {
        PanDuan.URL = "http://localhost:1";
    }

    /** Runs the main looper until the condition holds (background calls reach the stub meanwhile). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Runnable work; (work = backgroundWork.poll()) != null; ) {
                work.run();
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** The next screen the activity started, waiting for it. */
    protected static Intent next(Activity activity) {
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return found[0];
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        try {
            waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void type(View v, int id, String text) {
        ((EditText) v.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Logs in through the Login screen, as a person would. */
    protected static void login(String name, String password) {
        Login login = start(Login.class);
        type(login, R.id.username, name);
        type(login, R.id.password, password);
        login.findViewById(R.id.button2).performClick();
        waitFor(() -> PanDuan.quanju);
    }
}
