package com.google.android.gms.internal.measurement;

import java.util.Locale;

import app.chat.ChatManager;
import app.message2.BaseMessage;
import app.message2.FileMessage;

/**
 * Message checks of the chat screens: whose message it is and what kind of file it carries.
 */
public final class MessageChecks {
    private MessageChecks() {}

    /** A message is mine when the connected user sent it; with no user connected nothing is mine. */
    public static boolean isMine(BaseMessage message) {
        return BaseMessage.isSentBy(message, ChatManager.INSTANCE.getCurrentUser());
    }

    /**
     * A voice message is an audio file whose type carries the voice marker, e.g.
     * "audio/m4a;sbu_type=voice"; a plain audio file is not one.
     */
    public static boolean isVoiceMessage(FileMessage fileMessage) {
        String type = fileMessage.getMimeType().toLowerCase(Locale.ROOT);
        return type.startsWith("audio") && type.contains("sbu_type=voice");
    }
}
