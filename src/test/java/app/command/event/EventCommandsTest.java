/*
 * Serializes outgoing socket commands and parses incoming event payloads from JSON strings. The
 * tests check request ids, message ids and delivery maps.
 */
package app.command.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.message.EnterChannelCommand;
import app.message.TypingEndCommand;
import app.message2.ReactionAction;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.Map;
import org.junit.Test;

/** The socket commands of the message side: what is sent, and what the received events carry. */
public class EventCommandsTest {

    /**
     * Parses a serialized command back into a tree so its fields can be inspected.
     */
    private static JsonObject sent(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    @Test
    public void onlyCommandsThatWaitForAnAckTakeARequestId() {
        JsonObject typing = sent(new TypingEndCommand("ch1", 42L).toJson());
        // A typing command waits for no ack, so its req_id is present but empty, while time
        // carries the value it was given.
        assertEquals("", typing.get("req_id").getAsString());
        assertEquals(42L, typing.get("time").getAsLong());

        String first = sent(new EnterChannelCommand("ch1").toJson()).get("req_id").getAsString();
        String second = sent(new EnterChannelCommand("ch1").toJson()).get("req_id").getAsString();
        assertTrue(Long.parseLong(first) > 0);
        // Each ack-waiting command gets a distinct positive numeric id, even for the same channel,
        // so replies can be matched to requests.
        assertNotEquals(first, second);
    }

    @Test
    public void reactionAndDeletionEventsNameTheirMessage() {
        ReactionCommand reaction = new ReactionCommand(
            "{\"channel_url\":\"ch1\",\"msg_id\":7,\"reaction\":\"smile\",\"user_id\":\"u1\",\"operation\":\"DELETE\",\"updated_at\":5}");
        assertEquals(7L, reaction.getReactionEvent().getMessageId());
        // msg_id becomes the event's message id, and the operation string maps onto
        // ReactionAction.
        assertEquals(ReactionAction.DELETE, reaction.getReactionEvent().getOperation());

        assertEquals(Long.valueOf(9L), new DeletedMessageCommand("{\"message_id\":9}").getMessageId());
        // A missing message_id yields null, not 0.
        assertNull(new DeletedMessageCommand("{\"channel_url\":\"ch1\"}").getMessageId());
    }

    @Test
    public void deliveryEventsKeepOnlyTimedEntries() {
        Map<String, Long> status = new DeliveryCommand(
            "{\"channel_url\":\"ch1\",\"updated\":{\"u1\":100,\"u2\":\"soon\",\"u3\":300}}").getDeliveryStatus();
        assertEquals(2, status.size());
        assertEquals(Long.valueOf(300L), status.get("u3"));
    }
}
