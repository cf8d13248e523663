/*
 * Exercises ActionExecuter through StepAction, a LinkedAction whose doAction runs a lambda from
 * the test and whose steps append do, undo and retry entries to the shared log; each test then
 * asserts the exact log order. The lambdas steer the executer through getResult(), with next
 * actions, undo, messages and clearing the stack, or by throwing. Message dialogs are answered by
 * clicking Robolectric's latest AlertDialog, and steps that continue later are awaited with
 * waitFor. After each test the app-wide action lock is released.
 */
package com.cyvavik.umovandroid.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.constraint.ActionConstraintResult;
import com.cyvavik.umovandroid.type.ActionMessageType;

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
import java.util.function.Consumer;

/**
 * The rules by which ActionExecuter runs a chain of actions: next actions, messages and their
 * answers, undo (and the retry that stops it), clearing the stack, constraints and failures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class ActionExecuterTest {

    /**
     * Built in setUp; StepAction passes it to LinkedAction, so steps can only be created inside
     * tests, after setUp.
     */
    private Activity activity;
    /**
     * Shared by all steps of a test, in the order in which the executer calls them.
     */
    private final List<String> log = new ArrayList<>();

    /** An action that logs its steps and does what the test asks in doAction. */
    private class StepAction extends LinkedAction {
        private final String name;
        private final Consumer<StepAction> body;
        /**
         * Read by mustRetryAction; a test sets it after construction so that this step stops an
         * undo.
         */
        boolean retry;

        StepAction(String name, Consumer<StepAction> body) {
            super(activity, false);
            this.name = name;
            this.body = body;
        }

        @Override
        public void doAction() {
            log.add("do " + name);
            body.accept(this);
        }

        @Override
        public void undoAction() {
            log.add("undo " + name);
        }

        @Override
        public void saveStateForRestore() {
        }

        @Override
        public boolean mustRetryAction() {
            return retry;
        }

        @Override
        public void retryAction() {
            log.add("retry " + name);
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void releaseActionLock() {
        // Frees the app-wide lock, in case an asynchronous step of a test is still running.
        new SafetyAsyncExecution().shutdownAction();
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart, and never fails by itself, so the caller's assertion
        // reports a timeout. The last idle runs work posted after the condition became true.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog shownDialog() {
        // Idling first lets a dialog that was posted to the main looper appear.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("a message dialog is shown", dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void nextActionsRunInChainAndTheFirstIsTheCurrentAction() {
        // Built from the last step back, because each lambda names the step after it.
        StepAction third = new StepAction("C", a -> { });
        StepAction second = new StepAction("B", a -> a.getResult().setNextAction(third));
        StepAction first = new StepAction("A", a -> a.getResult().setNextAction(second));

        first.executeOnCurrentThread();

        assertEquals(List.of("do A", "do B", "do C"), log);
        // The executer keeps the chain's first action as the current one, not the last one that
        // ran.
        assertEquals(first, UMovApplication.getInstance().currentAction);
        assertTrue(log.stream().noneMatch(s -> s.startsWith("undo")));
    }

    @Test
    public void undoWalksTheChainFromTheNewestAction() {
        StepAction third = new StepAction("C", a -> a.getResult().setUndo(true));
        StepAction second = new StepAction("B", a -> a.getResult().setNextAction(third));
        StepAction first = new StepAction("A", a -> a.getResult().setNextAction(second));

        first.executeOnCurrentThread();

        // C asks for the undo, and the chain is undone newest first: C, B, A.
        assertEquals(List.of("do A", "do B", "do C", "undo C", "undo B", "undo A"), log);
    }

    @Test
    public void anActionThatRetriesStopsTheUndoAndRunsAgain() {
        StepAction third = new StepAction("C", a -> a.getResult().setUndo(true));
        StepAction second = new StepAction("B", a -> a.getResult().setNextAction(third));
        second.retry = true;
        StepAction first = new StepAction("A", a -> a.getResult().setNextAction(second));

        first.executeOnCurrentThread();

        // B's retry flag stops the undo walk at B: B is retried instead of undone, and A is never
        // reached.
        assertEquals(List.of("do A", "do B", "do C", "undo C", "retry B"), log);
    }

    @Test
    public void clearingTheStackKeepsEarlierActionsFromBeingUndone() {
        StepAction second = new StepAction("B", a -> a.getResult().setUndo(true));
        StepAction first = new StepAction("A", a -> {
            a.getResult().setNextAction(second);
            a.getResult().setClearActionStack(true);
        });

        first.executeOnCurrentThread();

        // A cleared the stack before B ran, so the undo stops at B and A stays done.
        assertEquals(List.of("do A", "do B", "undo B"), log);
    }

    @Test
    public void aMessageAnsweredOnTheCurrentThreadChainsTheNextActionAndDefersTheUndo() {
        StepAction first = new StepAction("A", a -> {
            ActionMessage message = new ActionMessage(null, "go on?", ActionMessageType.CONFIRMATION, yes -> {
                log.add("answer " + yes);
            });
            message.setExecuteOnCurrentThread(true);
            a.getResult().setMessage(message);
            a.getResult().setUndo(true);
        });

        first.executeOnCurrentThread();
        // The undo waits while the message is open.
        assertEquals(List.of("do A"), log);
        assertTrue(first.getActionExecuter().isShowingMessage());

        // The negative button answers false; only after the callback does the deferred undo of A
        // run.
        shownDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(first.getActionExecuter().isShowingMessage());
        assertEquals(List.of("do A", "answer false", "undo A"), log);
    }

    @Test
    public void closingASimpleMessageRunsTheActionItsCallbackNames() throws InterruptedException {
        StepAction next = new StepAction("B", a -> { });
        StepAction first = new StepAction("A", a ->
                a.getResult().setMessage("done", ok -> a.getResult().setNextAction(next)));

        first.executeOnCurrentThread();
        assertEquals(List.of("do A"), log);

        // The callback sets B as A's next action, so B runs only once the dialog is closed and may
        // start later than the click, hence the wait.
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> log.contains("do B"));

        assertEquals(List.of("do A", "do B"), log);
    }

    @Test
    public void aToastCallsItsCallbackAtOnceWithoutADialog() {
        StepAction first = new StepAction("A", a ->
                a.getResult().setMessage(new ActionMessage(null, "saved", ActionMessageType.TOAST, ok -> log.add("toast " + ok))));

        first.executeOnCurrentThread();
        shadowOf(Looper.getMainLooper()).idle();

        // A toast answers true at once and never counts as a shown message.
        assertEquals(List.of("do A", "toast true"), log);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(first.getActionExecuter().isShowingMessage());
    }

    @Test
    public void aFailingConstraintSkipsTheActionShowsItsMessageAndThenRedirects() throws InterruptedException {
        StepAction redirection = new StepAction("R", a -> { });
        StepAction guarded = new StepAction("A", a -> { });
        guarded.addConstraint(action -> {
            ActionConstraintResult result = new ActionConstraintResult(false, "not now");
            result.setRedirectionAction(redirection);
            return result;
        });

        guarded.executeOnCurrentThread();
        AlertDialog dialog = shownDialog();
        // The failed constraint keeps A's doAction from running, and nothing happens until the
        // message is closed.
        assertTrue(log.isEmpty());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> log.contains("undo A"));

        // The failed check asked for an undo, which runs once the redirection ends the chain.
        assertEquals(List.of("do R", "undo R", "undo A"), log);
    }

    @Test
    public void aFailingActionEndsTheChainWithAnErrorMessage() {
        StepAction next = new StepAction("B", a -> { });
        StepAction failing = new StepAction("A", a -> {
            a.getResult().setNextAction(next);
            throw new IllegalStateException("broken");
        });

        failing.executeOnCurrentThread();

        assertEquals(List.of("do A"), log);
        String text = shadowOf(shownDialog()).getMessage().toString();
        // The error text starts with the actionDoActionError string and includes the exception's
        // message; B never runs.
        assertTrue(text, text.startsWith(activity.getString(com.cyvavik.gorgulho.R.string.actionDoActionError)));
        assertTrue(text, text.contains("broken"));
    }

    @Test
    public void aFailingMessageCallbackStillFreesTheAppForLaterActions() throws InterruptedException {
        StepAction first = new StepAction("A", a -> a.getResult().setMessage("done", ok -> {
            log.add("closed");
            throw new IllegalStateException("broken");
        }));

        first.executeOnCurrentThread();
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> log.contains("closed"));

        // Only one action runs at a time; the failed one must not keep the later ones out.
        StepAction later = new StepAction("B", a -> { });
        // Retries execute up to 100 times, 20 ms apart, so a start that comes too early to run B
        // is tried again; B must run in the end.
        for (int i = 0; i < 100 && !log.contains("do B"); i++) {
            later.execute();
            Thread.sleep(20);
        }
        assertTrue(log.toString(), log.contains("do B"));
    }
}
