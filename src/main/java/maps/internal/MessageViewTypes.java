package maps.internal;

import attachment.OtherAttachment;
import attachment.TextAttachment;

import app.channel.ChannelType;

import com.google.android.gms.internal.measurement.MessageChecks;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.LinkedHashMap;
import java.util.List;

import media.MediaConstants;
import media.MediaTypeResolver;

import app.message2.AdminMessage;
import app.message2.AttachmentPart;
import app.message2.BaseMessage;
import app.message2.FileMessage;
import app.message2.MultipleFilesMessage;
import app.message2.UserMessage;

import model.MediaKind;

/**
 * The chat UI kit's view type of a message list row, taken out of ValueHelper: its media kinds,
 * attachments and message fields are not part of this project and nothing calls it, so it stays
 * out of the build.
 */
public final class MessageViewTypes {
    private MessageViewTypes() {}

    public static int getViewType(BaseMessage message) {
        // The order of checks sets precedence: media, then group info, then the message class,
        // ending with 11 or 12.
        MediaKind mediaKind = MediaTypeResolver.resolve(message);
        if (message.media != null && mediaKind != null) {
            int ordinal = mediaKind.ordinal();
            if (ordinal == 0) {
                return 12;
            }
            if (ordinal == 1 || ordinal == 2 || ordinal == 3 || ordinal == 4) {
                return 22;
            }
        }
        if (message.channelType == ChannelType.GROUP && message.groupInfo != null) {
            return 20;
        }
        if (message instanceof UserMessage) {
            return MessageChecks.isMine(message) ? 1 : 2;
        }
        if (message instanceof FileMessage) {
            FileMessage fileMessage = (FileMessage) message;
            // getMimeType must not return null here.
            String type = fileMessage.getMimeType().toLowerCase();
            if (MessageChecks.isVoiceMessage(fileMessage)) {
                return MessageChecks.isMine(message) ? 16 : 17;
            }
            if (type.startsWith("image")) {
                // SVG images fall through to the generic file codes 3 or 4.
                if (!type.contains("svg")) {
                    return MessageChecks.isMine(message) ? 5 : 6;
                }
            } else if (type.startsWith("video")) {
                return MessageChecks.isMine(message) ? 7 : 8;
            }
            return MessageChecks.isMine(message) ? 3 : 4;
        }
        if (message instanceof MultipleFilesMessage) {
            MultipleFilesMessage multipleFilesMessage = (MultipleFilesMessage) message;
            // Reading the table makes sure MediaConstants is initialized.
            LinkedHashMap types = MediaConstants.types;
            List parts = CollectionsKt.toList(multipleFilesMessage.parts);
            // An empty parts list counts as all images.
            boolean allImages = true;
            for (Object part : parts) {
                if (!StringsKt.startsWith(((AttachmentPart) part).getFileType(), "image", false)) {
                    allImages = false;
                    break;
                }
            }
            // Mixed attachments fall through to the later checks.
            if (allImages) {
                return MessageChecks.isMine(message) ? 18 : 19;
            }
        }
        if (message instanceof TextAttachment) {
            return 10;
        }
        if (message instanceof AdminMessage) {
            return 9;
        }
        if (message instanceof OtherAttachment) {
            return 21;
        }
        return MessageChecks.isMine(message) ? 11 : 12;
    }
}
