/*
 * Holds primary and secondary OtherVoiceMessageView references exactly as passed to the
 * constructor, with no lookup or null check.
 */
package app.binding;

import core.Callback;

import com.sendbird.uikit.internal.ui.messages.OtherVoiceMessageView;

public final class OtherVoiceMessageBinding implements Callback {
    public OtherVoiceMessageBinding(OtherVoiceMessageView primaryVoiceMessage, OtherVoiceMessageView secondaryVoiceMessage) {
        this.primaryVoiceMessage = primaryVoiceMessage;
        this.secondaryVoiceMessage = secondaryVoiceMessage;
    }

    public final OtherVoiceMessageView primaryVoiceMessage;

    public final OtherVoiceMessageView secondaryVoiceMessage;
}
