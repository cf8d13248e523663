/*
 * Drives ChannelAnchorDialog inside a Robolectric activity. The tests set text and input mode,
 * then read the visibility of the send and voice buttons and record which listener saw each
 * change.
 */
package app.ui.input;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelAnchorDialogTest {
    /**
     * JUnit makes a new instance for each test, so every test gets a freshly set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void sendButtonShowsOnlyWhileThereIsTextAndVoiceButtonTakesItsPlace() {
        ChannelAnchorDialog input = new ChannelAnchorDialog(activity, null);
        // Enables the voice button before typing, so the send button and voice button swap as the
        // text changes.
        input.useVoiceButton = true;

        input.getInputEditText().setText("hello");
        assertEquals(View.VISIBLE, input.getSendButtonVisibility());
        assertEquals(View.GONE, input.getVoiceRecorderButtonVisibility());

        input.getInputEditText().setText("   ");
        // Whitespace-only text counts as empty, which hides send and brings the voice button back.
        assertEquals(View.GONE, input.getSendButtonVisibility());
        assertEquals(View.VISIBLE, input.getVoiceRecorderButtonVisibility());
    }

    @Test
    public void editModeHidesSendAndRoutesTextToTheEditListener() {
        ChannelAnchorDialog input = new ChannelAnchorDialog(activity, null);
        List<String> typed = new ArrayList<>();
        List<String> edited = new ArrayList<>();
        List<ChannelAnchorDialog.ChannelAnchorAction> modes = new ArrayList<>();
        input.onInputTextChangedListener = (text, start, before, count) -> typed.add(text.toString());
        input.onEditModeTextChangedListener = (text, start, before, count) -> edited.add(text.toString());
        // Each mode change records its previous and new mode as a pair.
        input.inputModeChangedListener = (before, current) -> { modes.add(before); modes.add(current); };

        // The mode is switched before typing, so the text arrives already in edit mode.
        input.setInputMode(ChannelAnchorDialog.ChannelAnchorAction.EDIT);
        input.getInputEditText().setText("fixed");

        assertEquals(View.GONE, input.getSendButtonVisibility());
        assertEquals(List.of("fixed"), edited);
        // In edit mode the text goes only to the edit listener, and the normal input listener sees
        // nothing.
        assertEquals(List.of(), typed);
        // Exactly one switch is recorded, from DEFAULT to EDIT.
        assertEquals(List.of(ChannelAnchorDialog.ChannelAnchorAction.DEFAULT, ChannelAnchorDialog.ChannelAnchorAction.EDIT), modes);
    }
}
