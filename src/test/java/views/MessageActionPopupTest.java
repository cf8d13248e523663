/*
 * Tests the message action popup under Robolectric, anchored to a single message view in a plain
 * activity. One test shows the popup by hand, clicks the second row, and expects the popup
 * dismissed, the dismiss handler run once, and the item handler given position 1 and the delete
 * item. The other test expects a message at the bottom of the window to get its menu above it.
 */
package views;

import app.ui.dialog.MessageActionPopup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ui.model.ActionItem;
import com.cyvavik.gorgulho.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageActionPopupTest {
    @Test
    public void pickingAnActionDismissesThePopupAndReportsTheAction() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        TextView message = new TextView(activity);
        root.addView(message);
        activity.setContentView(root);
        ActionItem copy = new ActionItem(R.string.sb_text_channel_anchor_copy, R.drawable.icon_copy);
        ActionItem delete = new ActionItem(R.string.sb_text_channel_anchor_delete);
        MessageActionPopup popup = new MessageActionPopup(message, root, new ActionItem[] {copy, delete}, false);
        List<Object> picked = new ArrayList<>();
        // A one-element array lets the lambda count dismissals, since captured locals must be
        // effectively final.
        int[] dismissed = {0};
        popup.itemClickHandler = (view, position, data) -> { picked.add(position); picked.add(data); };
        popup.dismissHandler = () -> dismissed[0]++;

        // The content view has to be set before showAtLocation, because a PopupWindow without one
        // does not show and isShowing stays false.
        popup.popupWindow.setContentView(popup.contentView);
        popup.popupWindow.showAtLocation(message, Gravity.TOP | Gravity.START, 0,
                MessageActionPopup.calculateVerticalOffset(popup.offset, message, popup.contentView));
        assertTrue(popup.isShowing());
        // There is one row per ActionItem, in order, so child 1 is the delete item.
        assertEquals(2, popup.contentView.getChildCount());

        popup.contentView.getChildAt(1).performClick();

        assertFalse(popup.isShowing());
        assertEquals(1, dismissed[0]);
        assertEquals(1, picked.get(0));
        assertSame(delete, picked.get(1));
    }

    @Test
    public void aMessageAtTheBottomGetsItsMenuAbove() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        TextView message = new TextView(activity);
        message.setText("last message");
        root.addView(message, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100, Gravity.BOTTOM));
        activity.setContentView(root);
        // Measuring and laying out by hand at an exact 480 by 800 makes the 100-pixel message with
        // bottom gravity span 700 to 800 in the frame, so it really sits at the bottom.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        MessageActionPopup popup = new MessageActionPopup(message, root,
                new ActionItem[] {new ActionItem(R.string.sb_text_channel_anchor_copy), new ActionItem(R.string.sb_text_channel_anchor_delete)}, false);
        int[] location = new int[2];
        message.getLocationOnScreen(location);

        int y = MessageActionPopup.calculateVerticalOffset(popup.offset, message, popup.contentView);

        // The menu's bottom edge, y plus its measured height, must not reach below the message's
        // top on screen.
        assertTrue(y + popup.contentView.getMeasuredHeight() <= location[1]);
    }
}
