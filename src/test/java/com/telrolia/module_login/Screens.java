/*
 * Helpers for the Robolectric login tests. They run the main looper while polling a condition, run
 * blocking calls on the io scheduler, find and drive the MaterialDialog fragment, fill input
 * layouts, and read the activity starts that the shadow application records. waitUntil is the base
 * that dialog and awaitStarted poll through, and click idles the looper itself so its effects are
 * visible at once. assertRoutedTo resolves an ARouter path to the class it names and compares that
 * class with a recorded start.
 */
package com.telrolia.module_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.dialog.MaterialDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

/**
 * What the login tests share: letting the app's threads (network replies, ARouter) finish, the
 * dialogs, typing, and where a navigation went.
 */
public final class Screens {

    /**
     * All members are static, so the class is never instantiated.
     */
    private Screens() {
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // 1000 rounds with a 10 ms sleep each give roughly ten seconds. Each round idles the main
        // looper before checking, so results that background threads posted to the main thread
        // have run when the condition is read.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The sleep gives io threads and ARouter's threads time to finish between idles, since
            // idling only runs work that is already queued.
            Thread.sleep(10);
        }
        // An AssertionError makes a timeout fail the test like any failed assertion.
        throw new AssertionError("condition not met in time");
    }

    /** Runs a call on the io scheduler, as the app does (the network log refuses the main thread). */
    public static <T> T offMain(Callable<T> call) {
        // blockingFirst holds the test thread until the io thread emits the one value. An
        // exception from the call surfaces here, and a null result fails, because RxJava 2 flows
        // cannot carry null.
        return Flowable.fromCallable(call).subscribeOn(Schedulers.io()).blockingFirst();
    }

    /** Waits for the MaterialDialog of the activity and answers it. */
    public static MaterialDialog dialog(final AppCompatActivity activity) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The view is checked as well as the fragment, because content and click read
                // through dialog.getView(), which stays null until the fragment has created its
                // view.
                MaterialDialog dialog = (MaterialDialog) activity.getSupportFragmentManager().findFragmentByTag("MaterialDialog");
                return dialog != null && dialog.getView() != null;
            }
        });
        // The dialog is looked up again after the wait because the anonymous callable has no way
        // to hand it out.
        return (MaterialDialog) activity.getSupportFragmentManager().findFragmentByTag("MaterialDialog");
    }

    public static String content(MaterialDialog dialog) {
        // Reads the message text view from the dialog library's layout, so it works for any
        // MaterialDialog.
        return ((TextView) dialog.getView().findViewById(com.telrolia.dialog.R.id.dialoglib_content)).getText().toString();
    }

    /**
     * button is a child index in the dialog's button row; the tests use 0 for the first button and
     * 1 for the second.
     */
    public static void click(MaterialDialog dialog, int button) {
        ((ViewGroup) dialog.getView().findViewById(com.telrolia.dialog.R.id.dialoglib_buttons)).getChildAt(button).performClick();
        // Idling after the click lets work posted by the click handler, such as dismissing or
        // starting an activity, run before the caller checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the text field of an input layout (each one holds its own etInput). */
    public static void type(View inputLayout, String text) {
        ((EditText) inputLayout.findViewById(R.id.etInput)).setText(text);
    }

    /** On the login screen: ticks the agreement, switches to password login and types the phone. */
    public static void passwordMode(Activity login, String phone) {
        // The toggle is clicked exactly once, so this relies on the screen opening in code-login
        // mode, the mode that the code-login tests use without toggling.
        login.findViewById(R.id.imgAgree).performClick();
        login.findViewById(R.id.tvLoginToggle).performClick();
        type(login.findViewById(R.id.ilPhone), phone);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each recorded start can be read
     * only once; it answers null when no start is left.
     */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity and answers its intent. */
    public static Intent awaitStarted() throws Exception {
        // A one-element array lets the anonymous callable hand its result back out.
        final Intent[] started = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll takes one recorded start, and the first non-null one is kept and
                // returned.
                started[0] = nextStarted();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /**
     * Asserts that the intent opens the screen of the route, or, while the route's module is not
     * in the build, that ARouter reported the route lost.
     */
    public static void assertRoutedTo(String path, Intent started) {
        // build only creates the postcard. completion fills in its destination from ARouter's
        // route tables, or throws NoRouteFoundException when the path is not registered.
        Postcard postcard = ARouter.getInstance().build(path);
        try {
            LogisticsCenter.completion(postcard);
        } catch (NoRouteFoundException lost) {
            // With no route, no activity may have started, and the latest toast must name the
            // path.
            assertNull(started);
            assertTrue(ShadowToast.getTextOfLatestToast().contains(path));
            return;
        }
        // started must be non-null here, or the null dereference fails the test.
        assertEquals(postcard.getDestination().getName(), started.getComponent().getClassName());
    }
}
