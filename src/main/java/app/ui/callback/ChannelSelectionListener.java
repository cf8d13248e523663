package app.ui.callback;

import app.ui.input.ChannelAnchorDialog;

/**
 * Told when the chat input switches mode (typing a new message, editing one, replying to one):
 * the mode it left and the mode it entered.
 */
public interface ChannelSelectionListener {
    void onInputModeChanged(ChannelAnchorDialog.ChannelAnchorAction before, ChannelAnchorDialog.ChannelAnchorAction current);
}
