/*
 * Base class for the Robolectric tests. Before each test it starts the stub backend from the stubs
 * folder and resets the app's static fields, and after each test it stops the backend. Helpers
 * type into views, click them, wait for work finished on other threads, and open Setting as
 * logged-in rider 1.
 */
package com.telsavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telsavo.activity.AddBankCardActivity;
import com.telsavo.activity.CashActivity;
import com.telsavo.activity.Setting;
import com.telsavo.fragment.MissionFragment;
import com.telsavo.stubs.Backend;
import com.telsavo.util.SPUtil;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Starts the backend stand-in on the proxy port for each test, with the app's statics reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected Backend backend;
    /**
     * The Robolectric application, used as the Context for SPUtil reads and writes.
     */
    protected final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() throws Exception {
        // The port comes from the http.proxyPort system property; parseInt throws
        // NumberFormatException if the property is unset.
        backend = new Backend(Paths.get("stubs")).start(Integer.parseInt(System.getProperty("http.proxyPort")));
        // Static fields outlive a test within the same JVM, so each is set back to its starting
        // value.
        MissionFragment.uid = "-1";
        MissionFragment.checkedList.clear();
        CashActivity.mCard = "添加银行卡";
        AddBankCardActivity.markFlag = 0;
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** What a successful login leaves behind. */
    protected void loggedIn(String uid) {
        // Only the uid is stored; phone and password stay unset, and the password-change test
        // relies on that empty saved password.
        SPUtil.put(app, "uid", uid);
        MissionFragment.uid = uid;
    }

    /**
     * Runs the main looper, its clock going on as time passes, until the condition holds: the app's
     * requests answer on other threads.
     */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Fifteen seconds, in nanoseconds.
        long deadline = System.nanoTime() + 15_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                fail("timed out waiting for " + what);
            }
            // Runs the main-looper tasks due in the next 10 ms, then sleeps 10 ms so that
            // background threads can post their replies.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    protected static void waitForToast(String text) throws InterruptedException {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started; reading the intent also removes it from the
        // queue.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Waits for the activity to start another one, and returns that one's intent. */
    protected static Intent waitForStart(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // A one-element array lets the lambda keep the intent it took off the queue, because
        // reading it consumes it.
        waitFor("an activity to start", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs what the click posted to the main looper before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logged in as rider 1, from MissionFragment's settings button, with the profile loaded. */
    protected Setting openSetting() throws InterruptedException {
        loggedIn("1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.IV_setting);
        // Built from the intent that MainActivity's settings button started, so Setting gets the
        // same extras.
        Setting setting = Robolectric.buildActivity(Setting.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The nickname field fills once the profile reply arrives.
        waitFor("the profile", () -> "张师傅".equals(text(setting.getWindow().getDecorView(), R.id.ET_nicheng)));
        assertEquals("13800000001", text(setting.getWindow().getDecorView(), R.id.TV_dianhua));
        return setting;
    }
}
