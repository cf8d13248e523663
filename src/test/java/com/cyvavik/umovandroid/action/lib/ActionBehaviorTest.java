/*
 * Robolectric tests of the rules ActionBehavior adds to LinkedAction, run on a plain activity.
 * Every step appends an entry such as "run A", "do B" or "undo C" to a shared log, and each test
 * compares that log's order with the expected chain. Step is a minimal LinkedAction that logs its
 * do and undo and sets whether its result asks for an undo. A chain is started either with
 * execute() and then polled with waitFor, or with executeOnCurrentThread() followed by a click on
 * the dialog it opens. After each test SafetyAsyncExecution's action lock is released, so an
 * action left from one test does not hold back the next.
 */
package com.cyvavik.umovandroid.action.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.action.SafetyAsyncExecution;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The rules that ActionBehavior adds on top of LinkedAction: the finish flag kept by every new
 * result, a message that chains its action on a cleared stack, and a refused confirmation that
 * rolls the action back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class ActionBehaviorTest {

    /**
     * A new activity is built in setUp for each test; Step's constructor reads it, so Steps are
     * created inside the test methods, after setUp.
     */
    private Activity activity;
    /**
     * The recorded order of runs, dos, undos and rollbacks is what every test asserts.
     */
    private final List<String> log = new ArrayList<>();

    private class Step extends LinkedAction {
        private final String name;
        private final boolean undo;

        Step(String name, boolean undo) {
            super(activity, false);
            this.name = name;
            this.undo = undo;
        }

        @Override
        public void doAction() {
            log.add("do " + name);
            // Whether the result asks for an undo decides if undoAction is later called for this
            // step; C uses true to show that its undo runs.
            getResult().setUndo(undo);
        }

        @Override
        public void undoAction() {
            log.add("undo " + name);
        }

        @Override
        public void saveStateForRestore() {
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void releaseActionLock() {
        new SafetyAsyncExecution().shutdownAction();
    }

    /**
     * Idles the main looper and sleeps 10 ms for up to 500 rounds, about 5 seconds, then idles
     * once more to run any work posted after the last check; it never fails by itself, so a
     * timeout shows up in the caller's assertion.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog shownDialog() {
        // Idling first lets a dialog whose display was posted to the main looper actually appear
        // before the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        return dialog;
    }

    @Test
    public void theFinishFlagSurvivesANewResultAndFinishesTheScreenAfterTheChain() throws InterruptedException {
        Step next = new Step("B", false);
        ActionBehavior behavior = new ActionBehavior(activity, false) {
            {
                // This runs in the anonymous subclass's initializer, so the flag is set before
                // run() replaces the result.
                setActivityMustBeFinishedAfterAction(true);
            }

            @Override
            public void run() {
                log.add("run A");
                // Replaces the result; the flag must come along.
                executeProxyAction(next);
            }
        };

        behavior.execute();
        // The chain runs off the calling thread, so the test polls until the activity is
        // finishing.
        waitFor(activity::isFinishing);

        assertEquals(List.of("run A", "do B"), log);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMessageWithANextActionRunsItOnAClearedStack() throws InterruptedException {
        Step last = new Step("C", true);
        ActionBehavior middle = new ActionBehavior(activity, false) {
            @Override
            public void run() {
                log.add("run B");
                showMessage("done", last);
            }

            @Override
            public void doRollback() {
                log.add("undo B");
            }
        };
        LinkedAction first = new Step("A", false) {
            @Override
            public void doAction() {
                super.doAction();
                // Setting the next action on A's result makes the middle behavior run once A is
                // done.
                getResult().setNextAction(middle);
            }
        };

        first.executeOnCurrentThread();
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for C's undo; the log must then show no undo of A or B, because the stack was
        // cleared before C ran.
        waitFor(() -> log.contains("undo C"));

        // C asked for an undo, but A and B were dropped from the stack before C ran.
        assertEquals(List.of("do A", "run B", "do C", "undo C"), log);
    }

    @Test
    public void refusingTheConfirmationRollsTheActionBack() throws InterruptedException {
        ActionBehavior behavior = new ActionBehavior(activity, false) {
            @Override
            public void run() {
                showConfirmMessage("sure?");
            }

            @Override
            public void onConfirmMessageYes() {
                log.add("yes");
            }

            @Override
            public void onConfirmMessageNo() {
                log.add("no");
                rollbackAction();
            }

            @Override
            public void doRollback() {
                log.add("rollback");
            }
        };

        behavior.executeOnCurrentThread();
        // The negative button leads to onConfirmMessageNo, which calls rollbackAction, and that in
        // turn reaches doRollback.
        shownDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> log.contains("rollback"));

        // The absence of "yes" shows that the positive callback was never called.
        assertEquals(List.of("no", "rollback"), log);
    }
}
