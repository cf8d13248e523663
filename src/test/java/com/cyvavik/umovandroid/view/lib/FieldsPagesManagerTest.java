/*
 * Robolectric tests of what FieldsPagesManager decides when the user leaves the fields screen.
 * They read the BackFromFieldsScreenBehavior returned by checkBehaviorOnBackFromFieldsScreen,
 * which is given the item execution mode set on the TaskExecutionManager singleton. Both managers
 * are reached through getInstance, so flags set in one test would remain on the shared
 * FieldsPagesManager unless release drops it.
 */
package com.cyvavik.umovandroid.view.lib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Goes to src/test/java/com/cyvavik/umovandroid/view/lib once view/lib is in the build.
@RunWith(RobolectricTestRunner.class)
public class FieldsPagesManagerTest {

    @After
    public void release() {
        // This runs after every test so that the next test gets a new FieldsPagesManager without
        // the change flags set here; TaskExecutionManager is not reset here.
        FieldsPagesManager.releaseInstance();
    }

    @Test
    public void leavingAfterAManualPageFeedAlwaysDeletesAndAsks() {
        FieldsPagesManager pages = FieldsPagesManager.getInstance();
        // The flag is set before the check. With mode 1 the result must ask to delete, ask for
        // confirmation and use the delete message, all three together.
        pages.setManualPageFeedOccurredOrMediaDeleted(true);
        TaskExecutionManager execution = TaskExecutionManager.getInstance();
        // The mode is set on the same TaskExecutionManager instance that is then passed to the
        // check.
        execution.setItemExecutionMode(1);

        BackFromFieldsScreenBehavior behavior = pages.checkBehaviorOnBackFromFieldsScreen(execution);

        assertTrue(behavior.isMustDeleteData());
        assertTrue(behavior.isMustAskConfirmation());
        assertTrue(behavior.isDeleteMessageType());
    }

    @Test
    public void onlyAChangeByTheUserMakesLeavingAsk() {
        FieldsPagesManager pages = FieldsPagesManager.getInstance();
        TaskExecutionManager execution = TaskExecutionManager.getInstance();
        execution.setItemExecutionMode(0);

        // Both changes go to one manager instance, so the second check sees the expression change
        // and the user change together. Only the user change separates the two results.
        pages.onValueChangedByExpressionValue();
        BackFromFieldsScreenBehavior byExpression = pages.checkBehaviorOnBackFromFieldsScreen(execution);
        pages.onValueChangedByUser();
        BackFromFieldsScreenBehavior byUser = pages.checkBehaviorOnBackFromFieldsScreen(execution);

        // An expression change alone still leads to deleting the data, but not to asking for
        // confirmation; the user change adds the question without the delete message.
        assertTrue(byExpression.isMustDeleteData());
        assertFalse(byExpression.isMustAskConfirmation());
        assertTrue(byUser.isMustAskConfirmation());
        assertFalse(byUser.isDeleteMessageType());
    }
}
