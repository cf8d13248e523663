// Chat server replacement: what the server keeps (users, session keys, group channels, messages,
// uploaded files), built only from what the clients send, and the JSON that the chat client reads back.
package chatserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ChatStore {

    public static class User {
        public final String userId;
        public String nickname = "";
        public String profileUrl = "";

        User(String userId) {
            this.userId = userId;
        }

        public JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("user_id", userId);
            json.addProperty("nickname", nickname);
            json.addProperty("profile_url", profileUrl);
            json.add("metadata", new JsonObject());
            return json;
        }
    }

    public static class Message {
        public final long messageId;
        public final String channelUrl;
        public final User sender;
        public String message;
        public String data;
        public String customType;
        /** The request id its sender sent with it (null: none), given back with the message. */
        public String requestId;
        public final long createdAt;
        /** When the message was last edited (0: never). */
        public long updatedAt;
        /** A file message's file, as its sender gave it after the upload (null for a text message). */
        public String fileUrl, fileName, fileType;
        public int fileSize;

        Message(long messageId, String channelUrl, User sender, String message, String data, String customType, long createdAt) {
            this.messageId = messageId;
            this.channelUrl = channelUrl;
            this.sender = sender;
            this.message = message;
            this.data = data;
            this.customType = customType;
            this.createdAt = createdAt;
        }

        public JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("type", fileUrl == null ? "MESG" : "FILE");
            json.addProperty("msg_id", messageId);
            json.addProperty("message_id", messageId);
            json.addProperty("channel_url", channelUrl);
            json.addProperty("channel_type", "group");
            json.addProperty("message", message);
            json.addProperty("data", data == null ? "" : data);
            json.addProperty("custom_type", customType == null ? "" : customType);
            if (requestId != null && !requestId.isEmpty()) json.addProperty("request_id", requestId);
            json.addProperty("ts", createdAt);
            json.addProperty("created_at", createdAt);
            json.addProperty("updated_at", updatedAt);
            json.add("user", sender.toJson());
            if (fileUrl != null) {
                JsonObject file = new JsonObject();
                file.addProperty("url", fileUrl);
                file.addProperty("name", fileName);
                file.addProperty("type", fileType);
                file.addProperty("size", fileSize);
                json.add("file", file);
            }
            return json;
        }
    }

    public static class Channel {
        public final String channelUrl;
        public String name;
        public String customType = "";
        public String data = "";
        public boolean distinct;
        public final long createdAt;
        public final LinkedHashSet<String> members = new LinkedHashSet<>();
        public final List<Message> messages = new ArrayList<>();
        public final Map<String, Long> readAt = new LinkedHashMap<>();

        Channel(String channelUrl, String name, long createdAt) {
            this.channelUrl = channelUrl;
            this.name = name;
            this.createdAt = createdAt;
        }

        public Message lastMessage() {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }

        long unreadCount(String userId) {
            long readTs = readAt.getOrDefault(userId, 0L);
            return messages.stream().filter(m -> m.createdAt > readTs && !m.sender.userId.equals(userId)).count();
        }
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> userBySessionKey = new LinkedHashMap<>();
    private final Map<String, Channel> channels = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private long lastMessageId;
    private long lastTs;

    /** Timestamps strictly grow, so that messages keep their order even within one millisecond. */
    synchronized long now() {
        lastTs = Math.max(lastTs + 1, System.currentTimeMillis());
        return lastTs;
    }

    public synchronized User user(String userId) {
        return users.computeIfAbsent(userId, User::new);
    }

    /** A new session key of the user, given at LOGI and by the session key call. */
    public synchronized String newSessionKey(String userId) {
        user(userId);
        String key = UUID.randomUUID().toString().replace("-", "");
        userBySessionKey.put(key, userId);
        return key;
    }

    /** The user of a session key, or null for a key this server never gave. */
    public synchronized String userOfSessionKey(String key) {
        return key == null ? null : userBySessionKey.get(key);
    }

    public synchronized Channel channel(String channelUrl) {
        return channels.get(channelUrl);
    }

    /**
     * Creates a group channel of the given members. A distinct channel with the same members is
     * returned instead of a new one.
     */
    public synchronized Channel createChannel(String channelUrl, String name, List<String> memberIds, boolean distinct,
                                              String customType, String data) {
        LinkedHashSet<String> members = new LinkedHashSet<>(memberIds);
        if (distinct) {
            for (Channel existing : channels.values()) {
                if (existing.distinct && existing.members.equals(members)) {
                    return existing;
                }
            }
        }
        String url = channelUrl == null || channelUrl.isEmpty()
                ? "group_channel_" + UUID.randomUUID().toString().replace("-", "") : channelUrl;
        Channel channel = channels.get(url);
        if (channel == null) {
            channel = new Channel(url, name == null ? "" : name, now());
            channels.put(url, channel);
        }
        for (String id : members) {
            user(id);
        }
        channel.members.addAll(members);
        channel.distinct = distinct;
        if (customType != null) channel.customType = customType;
        if (data != null) channel.data = data;
        return channel;
    }

    public synchronized Message addMessage(Channel channel, String userId, String text, String data, String customType) {
        return addMessage(channel, userId, text, data, customType, null);
    }

    /** A new message of the user, with the request id its sender sent (null: none). */
    public synchronized Message addMessage(Channel channel, String userId, String text, String data, String customType,
                                           String requestId) {
        Message message = new Message(++lastMessageId, channel.channelUrl, user(userId), text, data, customType, now());
        message.requestId = requestId;
        channel.messages.add(message);
        channel.readAt.put(userId, message.createdAt);
        return message;
    }

    public synchronized Message addFileMessage(Channel channel, String userId, String text, String data, String customType,
                                               String requestId, String url, String name, String type, int size) {
        Message message = addMessage(channel, userId, text, data, customType, requestId);
        message.fileUrl = url;
        message.fileName = name;
        message.fileType = type;
        message.fileSize = size;
        return message;
    }

    /** Edits the text of a message. */
    public synchronized void updateMessage(Message message, String text) {
        updateMessage(message, text, null, null);
    }

    /** Edits a message: the text, data and custom type that are not null. */
    public synchronized void updateMessage(Message message, String text, String data, String customType) {
        if (text != null) message.message = text;
        if (data != null) message.data = data;
        if (customType != null) message.customType = customType;
        message.updatedAt = now();
    }

    /** The message of a channel with the given id, or null. */
    public synchronized Message message(Channel channel, long messageId) {
        for (Message message : channel.messages) {
            if (message.messageId == messageId) return message;
        }
        return null;
    }

    /** Keeps an uploaded file under a url of its own beneath baseUrl. */
    public synchronized String addFile(String baseUrl, String name, byte[] bytes) {
        String url = baseUrl + "/files/" + (files.size() + 1) + "/" + name;
        files.put(url, bytes);
        return url;
    }

    /** The bytes of an uploaded file, or null. */
    public synchronized byte[] file(String url) {
        return files.get(url);
    }

    /** The messages of a channel edited after ts, oldest first. */
    public synchronized List<Message> changedSince(Channel channel, long ts) {
        List<Message> changed = new ArrayList<>();
        for (Message message : channel.messages) {
            if (message.updatedAt > ts) changed.add(message);
        }
        return changed;
    }

    public synchronized void markAsRead(Channel channel, String userId) {
        channel.readAt.put(userId, now());
    }

    /** The group channels of a user, the one with the latest message (or creation) first. */
    public synchronized List<Channel> channelsOf(String userId) {
        List<Channel> result = new ArrayList<>();
        for (Channel channel : channels.values()) {
            if (channel.members.contains(userId)) {
                result.add(channel);
            }
        }
        result.sort((a, b) -> Long.compare(activity(b), activity(a)));
        return result;
    }

    private static long activity(Channel channel) {
        Message last = channel.lastMessage();
        return last == null ? channel.createdAt : last.createdAt;
    }

    /**
     * Messages of a channel around ts: up to prevLimit at or before it and up to nextLimit after
     * it, oldest first (newest first when reverse).
     */
    public synchronized List<Message> messages(Channel channel, long ts, int prevLimit, int nextLimit, boolean reverse) {
        List<Message> prev = new ArrayList<>();
        List<Message> next = new ArrayList<>();
        for (Message message : channel.messages) {
            if (message.createdAt <= ts) prev.add(message);
            else next.add(message);
        }
        List<Message> result = new ArrayList<>(prev.subList(Math.max(0, prev.size() - prevLimit), prev.size()));
        result.addAll(next.subList(0, Math.min(nextLimit, next.size())));
        if (reverse) {
            java.util.Collections.reverse(result);
        }
        return result;
    }

    public synchronized JsonObject channelJson(Channel channel, String forUserId) {
        JsonObject json = new JsonObject();
        json.addProperty("channel_url", channel.channelUrl);
        json.addProperty("channel_type", "group");
        json.addProperty("name", channel.name);
        json.addProperty("cover_url", "");
        json.addProperty("custom_type", channel.customType);
        json.addProperty("data", channel.data);
        json.addProperty("created_at", channel.createdAt / 1000);
        json.addProperty("is_distinct", channel.distinct);
        json.addProperty("is_public", false);
        json.addProperty("is_super", false);
        json.addProperty("is_broadcast", false);
        json.addProperty("is_ephemeral", false);
        json.addProperty("is_discoverable", false);
        json.addProperty("is_exclusive", false);
        json.addProperty("freeze", false);
        json.addProperty("member_count", channel.members.size());
        json.addProperty("joined_member_count", channel.members.size());
        JsonArray members = new JsonArray();
        JsonObject readReceipt = new JsonObject();
        for (String id : channel.members) {
            JsonObject member = user(id).toJson();
            member.addProperty("state", "joined");
            member.addProperty("role", "none");
            members.add(member);
            readReceipt.addProperty(id, channel.readAt.getOrDefault(id, 0L));
        }
        json.add("members", members);
        json.add("read_receipt", readReceipt);
        Message last = channel.lastMessage();
        if (last != null) {
            json.add("last_message", last.toJson());
        }
        if (forUserId != null) {
            boolean member = channel.members.contains(forUserId);
            json.addProperty("member_state", member ? "joined" : "none");
            json.addProperty("my_role", "none");
            json.addProperty("unread_message_count", member ? channel.unreadCount(forUserId) : 0);
            json.addProperty("unread_mention_count", 0);
            json.addProperty("user_last_read", channel.readAt.getOrDefault(forUserId, 0L));
            json.addProperty("is_push_enabled", true);
            json.addProperty("push_trigger_option", "default");
            json.addProperty("hidden_state", "unhidden");
        }
        return json;
    }
}
