/*
 * Builds reaction events as JSON, the way the socket delivers them, and checks how Reaction and
 * ThreadInfo merge updates by key, user and timestamp. merge returns true only when the state
 * changed.
 */
package app.message2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;

/** The rules by which reaction events (MRCT) change the reactions of a message. */
public class ReactionTest {

    /**
     * Every event targets message 7 in channel ch1, and only the key, user, operation and time
     * vary.
     */
    private static ReactionEvent event(String key, String userId, String operation, long updatedAt) {
        JsonObject json = new JsonObject();
        json.addProperty("channel_url", "ch1");
        json.addProperty("msg_id", 7L);
        json.addProperty("reaction", key);
        json.addProperty("user_id", userId);
        json.addProperty("operation", operation);
        json.addProperty("updated_at", updatedAt);
        return new ReactionEvent(json);
    }

    @Test
    public void addsAndRemovesUsersOfTheKey() {
        ReactionEvent first = event("smile", "u1", "ADD", 100L);
        Reaction reaction = new Reaction(first);
        // Building a Reaction from an event still needs the same event merged, and that merge
        // reports a change.
        assertTrue(reaction.merge(first));
        assertTrue(reaction.merge(event("smile", "u2", "ADD", 110L)));
        // User ids keep the order in which they were added.
        assertEquals(Arrays.asList("u1", "u2"), reaction.getUserIds());
        // updatedAt follows the latest applied event, here 110.
        assertEquals(110L, reaction.getUpdatedAt());

        assertTrue(reaction.merge(event("smile", "u1", "DELETE", 120L)));
        assertEquals(Collections.singletonList("u2"), reaction.getUserIds());
        // The lower-case "delete" also removes the user, so the operation is matched without
        // regard to case.
        assertTrue(reaction.merge(event("smile", "u2", "delete", 130L)));
        // Removing the last user leaves an empty reaction.
        assertTrue(reaction.isEmpty());
    }

    @Test
    public void anOlderEventOfTheSameUserChangesNothing() {
        Reaction reaction = new Reaction(event("smile", "u1", "ADD", 200L));
        reaction.merge(event("smile", "u1", "ADD", 200L));
        // The removal was made before the add already applied: it arrives late and is dropped.
        assertFalse(reaction.merge(event("smile", "u1", "DELETE", 150L)));
        assertEquals(Collections.singletonList("u1"), reaction.getUserIds());
        // Neither the users nor the timestamp of 200 moved.
        assertEquals(200L, reaction.getUpdatedAt());
    }

    @Test
    public void anEventOlderThanTheStoredReactionChangesNothing() {
        JsonObject stored = new JsonObject();
        stored.addProperty("key", "smile");
        JsonArray users = new JsonArray();
        users.add("u1");
        stored.add("user_ids", users);
        stored.addProperty("updated_at", 300L);
        // The stored form carries key, user_ids and updated_at. Its 300 outranks the event's 200
        // below.
        Reaction reaction = new Reaction(stored);
        // The removal was made before the stored state was read: it arrives late and is dropped.
        assertFalse(reaction.merge(event("smile", "u1", "DELETE", 200L)));
        assertEquals(Collections.singletonList("u1"), reaction.getUserIds());
    }

    @Test
    public void anEventOfAnotherKeyOrARepeatChangesNothing() {
        Reaction reaction = new Reaction(event("smile", "u1", "ADD", 100L));
        reaction.merge(event("smile", "u1", "ADD", 100L));
        // An event for another key is ignored, even though it is newer.
        assertFalse(reaction.merge(event("heart", "u2", "ADD", 120L)));
        // Adding a user who is already present changes nothing, so merge returns false and u1 is
        // listed once.
        assertFalse(reaction.merge(event("smile", "u1", "ADD", 130L)));
        assertEquals(Collections.singletonList("u1"), reaction.getUserIds());
    }

    @Test
    public void theStoredFormReadsBack() {
        Reaction reaction = new Reaction(event("smile", "u1", "ADD", 100L));
        reaction.merge(event("smile", "u1", "ADD", 100L));
        // toJson output is read back by the stored-form constructor, so a save and load keeps key,
        // users and time.
        Reaction copy = new Reaction(reaction.toJson());
        assertEquals("smile", copy.getKey());
        assertEquals(reaction.getUserIds(), copy.getUserIds());
        assertEquals(100L, copy.getUpdatedAt());
    }

    @Test
    public void threadInfoTakesOnlyNewerUpdates() {
        JsonObject newer = new JsonObject();
        newer.addProperty("reply_count", 3);
        newer.addProperty("last_replied_at", 500L);
        newer.addProperty("updated_at", 510L);
        JsonObject older = new JsonObject();
        older.addProperty("reply_count", 1);
        older.addProperty("updated_at", 300L);

        ThreadInfo info = new ThreadInfo(older);
        // The update at 510 is newer than the stored 300, so the reply count becomes 3.
        assertTrue(info.merge(new ThreadInfo(newer)));
        assertEquals(3, info.getReplyCount());
        // An update at 300 is older than the 510 now held, so it is rejected and the state stays.
        assertFalse(info.merge(new ThreadInfo(older)));
        assertEquals(510L, info.getUpdatedAt());
    }
}
