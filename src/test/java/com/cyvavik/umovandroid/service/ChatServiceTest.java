/*
 * Drives the app end to end under Robolectric against two local servers that are started before
 * each test. One is a backend on its default auth and sync ports; the other is a chat server on
 * port 18081 with a WebSocket, a REST API and a store that the tests seed and read. Each test logs
 * in through the login screen, takes the first task it retrieves, opens that task's chat screen
 * and waits for the chat client to connect; some tests then call the chat library directly, partly
 * through reflection into its internal methods. The office member is played by seeding the store,
 * by a raw WebSocket listener or by REST posts. Every wait polls while idling the main looper,
 * with a 30 s limit, and teardown disconnects the chat client, stops both servers and drops the
 * database singleton.
 */
package com.cyvavik.umovandroid.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static com.cyvavik.umovandroid.view.SignedInBackend.nextIntent;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionOpenChat;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.view.ActivityLogin;
import com.cyvavik.umovandroid.view.ChatActivity;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import app.channel.GroupChannel;
import app.channel.OpenChannel2;
import app.channel.listener.MessageListBatchHandler;
import app.channel.listener.OpenChannelCollectionHandler;
import app.chat.ChatManager;
import app.command.event.EventCommands;
import app.connection.ConnectionClient;
import app.events.CountDownAction;
import app.message2.BaseMessage;
import app.message2.UserMessage;
import app.params.FileMessageCreateParams;
import app.params.MessageCollectionCreateParams;
import app.params.MessageListParams;
import app.params.UserMessageCreateParams;
import app.params.UserMessageUpdateParams;
import app.session.AuthUser;
import chat.connection.AesUtil;
import chat.connection.AuthenticateTask;
import chat.connection.ConnectionManager;
import chatserver.ChatServer;
import chatserver.ChatStore;
import collection.BaseMessageCollection;
import collection.CachePolicy;
import collection.ChatEventType;
import collection.GroupChannelContext;
import collection.MessageContext;
import command.CommandType;
import exception.ApiError;
import kotlin.Unit;
import server.backend.BackendServer;
import session.Session;
import session.SessionKeyStore;

/**
 * The chat client's life cycle as the app drives it: connect, back out (logout), open again; lose
 * the network and get it back while the chat is open; PING while it is open. Then the chat client
 * as a library caller uses it once the chat is open: a file message, a message collection and its
 * change logs, an edit of the agent's message, the session key it stores, a command sent not lazily.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatServiceTest {

    private BackendServer backend;
    private ChatServer chat;

    @Before
    public void startServers() throws Exception {
        backend = BackendServer.startDefault(BackendServer.DEFAULT_AUTH_PORT, BackendServer.DEFAULT_SYNC_PORT);
        // 18081 is the port that every chat URL in these tests names.
        chat = new ChatServer(18081).start();
    }

    @After
    public void stopServers() throws Exception {
        // as the chat screen's back key does: the chat client logs out and is started anew next time
        new ChatService(RuntimeEnvironment.getApplication()).disconnectFromSendBird();
        // The servers stop only after the disconnect above, so the client logs out while the chat
        // server can still answer.
        backend.stop();
        chat.stop();
        // the app keeps one database for the process: the next test starts with its own
        DataBaseManager.getInstance(RuntimeEnvironment.getApplication()).closeDataBase();
        DataBaseManager.instance = null;
    }

    /**
     * Backing out of the chat disconnects it. A message added while the screen is closed must show
     * when it reopens, and the agent's reply must reach the server under the same chat user stored
     * on the task, which shows the stored credentials were used again.
     */
    @Test
    public void backingOutDisconnectsAndTheTaskReopensWithItsStoredCredentials() throws Exception {
        Activity tasks = logIn();
        Task task = new TaskService(tasks).retrieveAll().getQueryResult().get(0);

        ChatActivity screen = openChat(tasks, task);
        waitFor(() -> new ChatService(tasks).sendbirdChatConnected());
        // This is the chat user the task stores after the first connection; it is compared again
        // after reopening.
        String agent = new TaskService(tasks).retrieveById(task.getId()).getChatUser();

        // The back key both finishes the screen and disconnects the chat client.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        assertFalse(new ChatService(tasks).sendbirdChatConnected());

        // Unlike the tests below, this test does not create the channel; it looks it up by the
        // task_ name plus the task token.
        ChatStore.Channel channel = chat.getStore().channel("task_" + task.getTaskToken());
        chat.getStore().addMessage(channel, "office", "Still there?", null, null);

        ChatActivity again = openChat(tasks, task);
        assertEquals(agent, new TaskService(tasks).retrieveById(task.getId()).getChatUser());
        ListView list = find(again, ListView.class);
        // One item is expected: the office message added while the screen was closed.
        waitFor(() -> list.getCount() == 1);
        EditText input = find(again, EditText.class);
        input.setText("Back again");
        ((android.view.ViewGroup) input.getParent()).getChildAt(1).performClick();
        waitFor(() -> channel.messages.size() == 2);
        // The office's message is at index 0, so index 1 is the agent's reply.
        assertEquals(agent, channel.messages.get(1).sender.userId);
    }

    /**
     * Network loss is played through the shadow connectivity manager's callbacks. The chat must go
     * down and come back, the connection handler must fire once, and the chat must then both send
     * and receive.
     */
    @Test
    public void theChatComesBackWhenTheNetworkReturns() throws Exception {
        Activity tasks = logIn();
        Task task = new TaskService(tasks).retrieveAll().getQueryResult().get(0);
        ChatStore.Channel channel = taskChannel(task);
        chat.getStore().addMessage(channel, "office", "Hello", null, null);
        ChatActivity screen = openChat(tasks, task);
        ListView list = find(screen, ListView.class);
        waitFor(() -> list.getCount() == 1);

        java.util.concurrent.atomic.AtomicInteger connected = new java.util.concurrent.atomic.AtomicInteger();
        // This handler, registered under the key reconnect, counts onConnected calls. It is added
        // only after the first connection, so the count it reaches is from the reconnect.
        app.chat.ChatManager.addConnectionHandler("reconnect", new app.channel.listener.ConnectionLifecycleHandler() {
            @Override public void onConnected() { connected.incrementAndGet(); }
            @Override public void onDisconnected() { }
        });
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        Network network = cm.getActiveNetwork();
        // Empty capabilities plus onLost to every registered callback.
        network(cm, network, false);
        waitFor(() -> !new ChatService(tasks).sendbirdChatConnected());
        network(cm, network, true);
        waitFor(() -> new ChatService(tasks).sendbirdChatConnected());
        // the connection handlers hear of the reconnect once it has succeeded
        waitFor(() -> connected.get() == 1);

        EditText input = find(screen, EditText.class);
        input.setText("Back online");
        ((android.view.ViewGroup) input.getParent()).getChildAt(1).performClick();
        waitFor(() -> channel.messages.size() == 2);
        // The office posts through REST, so the third list item has to arrive over the agent's
        // socket rather than come from the agent's own send.
        officeWrites(channel.channelUrl, "Good");
        // Three items: Hello, Back online and Good.
        waitFor(() -> list.getCount() == 3);
        assertTrue(shows(list, "Back online") && shows(list, "Good"));
    }

    /**
     * With a short ping interval on the server, the open chat keeps answering PINGs and is still
     * connected once the pings pass the pong timeout.
     */
    @Test
    public void anOpenChatPingsTheServerAndItsPongsKeepItConnected() throws Exception {
        // A short interval lets enough pings build up within the 30 s limit of waitFor.
        chat.pingInterval = 1;
        Activity tasks = logIn();
        Task task = new TaskService(tasks).retrieveAll().getQueryResult().get(0);
        openChat(tasks, task);
        waitFor(() -> new ChatService(tasks).sendbirdChatConnected());
        // past the LOGI's 5 s pong timeout: the PONGs answered every PING
        waitFor(() -> chat.pings.get() >= 7);
        assertTrue(new ChatService(tasks).sendbirdChatConnected());
    }

    /**
     * The agent's client sends a three-byte file. The office's socket must see a line starting
     * with FILE, and the server's store must hold the sender, the file name and the bytes.
     */
    @Test
    public void aFileMessageOfTheAgentIsStoredAndReachesTheOtherMember() throws Exception {
        Activity tasks = logIn();
        Task task = new TaskService(tasks).retrieveAll().getQueryResult().get(0);
        ChatStore.Channel channel = openTaskChannel(tasks, task);
        // Listening starts before the send, so the FILE line cannot be missed.
        List<String> office = officeListens();

        File photo = new File(tasks.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // A one-slot array lets the callback hand the channel out of the lambda.
        GroupChannel[] agent = new GroupChannel[1];
        GroupChannel.getChannel(channel.channelUrl, (groupChannel, e) -> {
            agent[0] = groupChannel;
            // The send gets no handler; the result is checked on the server side instead.
            groupChannel.sendFileMessage(new FileMessageCreateParams(photo), null);
            // Unit.INSTANCE is the return value the Kotlin callback type expects.
            return Unit.INSTANCE;
        });
        waitFor(() -> office.stream().anyMatch(line -> line.startsWith("FILE")));
        ChatStore.Message sent = channel.lastMessage();
        assertEquals(new TaskService(tasks).retrieveById(task.getId()).getChatUser(), sent.sender.userId);
        assertEquals("photo.jpg", sent.fileName);
        assertArrayEquals(new byte[]{1, 2, 3}, chat.getStore().file(sent.fileUrl));
        // the pending message with its params went into the local cache, which stays on
        assertTrue(agent[0].sdkContext.useLocalCache.get());
    }

    /**
     * The two seeded messages come back once each and in order. Change logs requested after an
     * edit on the server replace the cached text.
     */
    @Test
    public void aMessageCollectionListsEachMessageOnceAndItsChangeLogsBringEdits() throws Exception {
        Activity tasks = logIn();
        Task task = new TaskService(tasks).retrieveAll().getQueryResult().get(0);
        ChatStore.Channel channel = taskChannel(task);
        chat.getStore().addMessage(channel, "office", "One", null, null);
        chat.getStore().addMessage(channel, "office", "Two", null, null);
        openChat(tasks, task);
        waitFor(() -> new ChatService(tasks).sendbirdChatConnected());

        List<String> first = new CopyOnWriteArrayList<>();
        BaseMessageCollection<?> collection = load(groupChannel(channel.channelUrl), first, null);
        assertEquals(List.of("One", "Two"), first);
        // The cache holds exactly the two seeded messages, so the first load added no duplicates.
        assertEquals(2, collection.getCachedMessages().getSize());

        // the office edits its message; the change logs since the collection's last sync bring it
        chat.getStore().updateMessage(channel.messages.get(1), "Two, edited");
        collection.requestChangeLogs();
        // The latest message is the second one, the one the office edited.
        waitFor(() -> collection.getCachedMessages().latestMessage().getMessage().equals("Two, edited"));
    }

    @Test
    public void theCacheReadPastTwoHundredMessagesGivesEachMessageOnce() throws Exception {
        Activity tasks = logIn();
        Task task = new TaskService(tasks).retrieveAll().getQueryResult().get(0);
        ChatStore.Channel channel = taskChannel(task);
        // 250 messages is more than one cache page of 200.
        for (int i = 0; i < 250; i++) chat.getStore().addMessage(channel, "office", "M" + i, null, null);
        openChat(tasks, task);
        waitFor(() -> new ChatService(tasks).sendbirdChatConnected());
        MessageListParams params = new MessageListParams();
        // Asks for all 250 in one request toward older messages.
        params.setPreviousResultSize(250);
        List<String> first = new CopyOnWriteArrayList<>();
        BaseMessageCollection<?> collection = load(groupChannel(channel.channelUrl), params, first, null);
        // the first callback gives what the local cache already holds, which may be a part; once
        // initialized, the collection holds the API's answer
        List<String> loaded = new ArrayList<>();
        for (BaseMessage message : collection.getCachedMessages().getChronologicallySortedSnapshot()) {
            loaded.add(message.getMessage());
        }
        assertEquals(250, loaded.size());

        // the collection reads the cache forward in pages of 200 from its oldest message
        List<String> read = new ArrayList<>();
        // Reading forward from the oldest message's creation time must give the same 250 texts in
        // the same order, so no message repeats or drops at the page boundary after 200.
        for (BaseMessage message : collection.getMessageRepository().loadNextFromCacheByEnd(channel.messages.get(0).createdAt)) {
            read.add(message.getMessage());
        }
        assertEquals(loaded, read);
    }

    /**
     * The agent sends two messages and edits the second. The office's socket must see the edit,
     * and a collection made afterwards must list the edited text in place of the old one, not
     * both.
     */
    @Test
    public void anEditOfTheAgentReachesTheOfficeAndALaterCollectionListsEachMessageOnce() throws Exception {
        Activity tasks = logIn();
        Task task = new TaskService(tasks).retrieveAll().getQueryResult().get(0);
        ChatStore.Channel channel = openTaskChannel(tasks, task);
        List<String> office = officeListens();
        GroupChannel agent = groupChannel(channel.channelUrl);
        List<UserMessage> sent = new CopyOnWriteArrayList<>();
        agent.sendUserMessage(new UserMessageCreateParams("On my way"), (message, e) -> sent.add(message));
        agent.sendUserMessage(new UserMessageCreateParams("Almost there"), (message, e) -> sent.add(message));
        // Both sends must be confirmed before the load, so the collection sees two messages.
        waitFor(() -> sent.size() == 2);
        List<String> first = new CopyOnWriteArrayList<>();
        load(agent, first, null);
        assertEquals(List.of("On my way", "Almost there"), first);

        agent.updateUserMessage(sent.get(1).getMessageId(), new UserMessageUpdateParams("Here"), (message, e) -> sent.add(message));
        // MEDI lines are the edits the office's socket receives; the wait needs both the edit's
        // callback and the office's copy of the new text.
        waitFor(() -> sent.size() == 3 && office.stream().anyMatch(line -> line.startsWith("MEDI") && line.contains("\"Here\"")));
        List<String> later = new CopyOnWriteArrayList<>();
        load(groupChannel(channel.channelUrl), later, null);
        // The fresh collection shows Here where Almost there was, with no duplicate.
        assertEquals(List.of("On my way", "Here"), later);
    }

    /**
     * One edit of the agent's own message must give an open collection exactly one update event.
     */
    @Test
    public void anEditOfTheAgentGivesEachOpenCollectionOneUpdate() throws Exception {
        Activity tasks = logIn();
        Task task = new TaskService(tasks).retrieveAll().getQueryResult().get(0);
        ChatStore.Channel channel = openTaskChannel(tasks, task);
        GroupChannel agent = groupChannel(channel.channelUrl);
        List<UserMessage> sent = new CopyOnWriteArrayList<>();
        agent.sendUserMessage(new UserMessageCreateParams("On my way"), (message, e) -> sent.add(message));
        waitFor(() -> sent.size() == 1);
        List<String> updates = new CopyOnWriteArrayList<>();
        // The first-load texts go to a throwaway list; only the handler's events are checked.
        load(agent, new CopyOnWriteArrayList<>(), new OpenChannelCollectionHandler() {
            @Override public void onMessagesAdded(MessageContext context, GroupChannel channel, List<? extends BaseMessage> messages) { }
            @Override public void onChannelChanged(GroupChannelContext context, GroupChannel channel) { }
            @Override public void onMessagesUpdated(MessageContext context, GroupChannel channel, List<? extends BaseMessage> messages) {
                // the collection's own change-log sync may bring the edit too: only the edit's events count
                if (context.getCollectionEventSource() == ChatEventType.EVENT_MESSAGE_UPDATED) {
                    for (BaseMessage message : messages) updates.add(message.getMessage());
                }
            }
            @Override public void onChannelDeleted(GroupChannelContext context, String channelUrl) { }
            @Override public void onCollectionCleared() { }
            @Override public void onMessagesRemoved(MessageContext context, GroupChannel channel, List<? extends BaseMessage> messages) { }
        });

        agent.updateUserMessage(sent.get(0).getMessageId(), new UserMessageUpdateParams("Here"), (message, e) -> sent.add(message));
        waitFor(() -> sent.size() == 2 && !updates.isEmpty());
        // One more idle lets any second update event be delivered before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one update for one edit.
        assertEquals(List.of("Here"), updates);
    }

    /**
     * The session key stored by the chat client reads back to the key the server issued, a second
     * save of the same key stores a different string, and an entry in the older format is still
     * read.
     */
    @Test
    public void theStoredSessionKeyIsReadBackAndEachSaveHasAFreshIv() throws Exception {
        Activity tasks = logIn();
        Task task = new TaskService(tasks).retrieveAll().getQueryResult().get(0);
        GroupChannel channel = groupChannel(openTaskChannel(tasks, task).channelUrl);
        String agent = new TaskService(tasks).retrieveById(task.getId()).getChatUser();
        // the store of the chat client's own context
        SessionKeyStore store = new SessionKeyStore(channel.sdkContext.core.getSession().getContext());
        SharedPreferences prefs = store.getSharedPreferences();
        // The key may be written after the connection comes up, so the test waits for the V2
        // entry.
        waitFor(() -> prefs.contains("PREFERENCE_KEY_SESSION_KEY_V2"));
        // A session built from the store must carry the key the server issued to this agent.
        Session stored = Session.SessionFactory.INSTANCE.create(agent, store);
        assertEquals(agent, chat.getStore().userOfSessionKey(stored.getSessionKeyInfo().getSessionKey()));
        // the same key saved again is stored under a new IV
        String first = prefs.getString("PREFERENCE_KEY_SESSION_KEY_V2", null);
        stored.setSessionKey(stored.getSessionKeyInfo());
        // The same key saved again leaves a different stored string.
        assertFalse(first.equals(prefs.getString("PREFERENCE_KEY_SESSION_KEY_V2", null)));
        assertEquals(agent, chat.getStore().userOfSessionKey(Session.SessionFactory.INSTANCE.create(agent, store).getSessionKeyInfo().getSessionKey()));

        // a key of the older format (CBC, zero IV) is read as well
        Cipher cbc = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The AES key is built from the stored seed with the library's own helper, so this
        // ciphertext matches an entry the older format would have left.
        cbc.init(Cipher.ENCRYPT_MODE, AesUtil.INSTANCE.toAesKey(prefs.getString("PREFERENCE_KEY_SEED", null)),
                new IvParameterSpec(new byte[16]));
        String old = java.util.Base64.getEncoder().encodeToString(cbc.doFinal("old-key".getBytes(StandardCharsets.UTF_8)));
        // With the V2 entry removed, reading falls back to the older entry.
        prefs.edit().remove("PREFERENCE_KEY_SESSION_KEY_V2").putString("PREFERENCE_KEY_SESSION_KEY", old).commit();
        assertEquals("old-key", Session.SessionFactory.INSTANCE.create(agent, store).getSessionKeyInfo().getSessionKey());
    }

    /**
     * A profile image marked as needing auth gets a URL that carries the agent's session key.
     */
    @Test
    public void aProfileImageThatRequiresAuthCarriesTheSessionKey() throws Exception {
        Activity tasks = logIn();
        Task task = new TaskService(tasks).retrieveAll().getQueryResult().get(0);
        GroupChannel channel = groupChannel(openTaskChannel(tasks, task).channelUrl);
        JsonObject json = new JsonObject();
        json.addProperty("user_id", "office");
        json.addProperty("profile_url", "http://127.0.0.1:18081/office.png");
        json.addProperty("require_auth_for_profile_image", true);
        // A user built from JSON with require_auth_for_profile_image set to true.
        String url = new member.User(channel.sdkContext, json).getProfileUrl();
        String agent = new TaskService(tasks).retrieveById(task.getId()).getChatUser();
        // Everything after ?auth= (its 6 characters skipped) is the key, and the server maps it
        // back to the agent.
        assertEquals(agent, chat.getStore().userOfSessionKey(url.substring(url.indexOf("?auth=") + 6)));
    }

    @Test
    public void aNonLazyCommandGoesOutOverTheReadyConnection() throws Exception {
        Activity tasks = logIn();
        Task task = new TaskService(tasks).retrieveAll().getQueryResult().get(0);
        GroupChannel agent = groupChannel(openTaskChannel(tasks, task).channelUrl);
        JsonObject json = new JsonObject();
        json.addProperty("channel_url", "open_1");
        // An open channel built from only a URL, sharing the agent's channel manager, context and
        // message manager.
        OpenChannel2 open = new OpenChannel2(json, agent.channelManager, agent.sdkContext, agent.messageManager);
        ApiError[] answer = new ApiError[1];
        // an entered open channel is entered again after a reconnect the same way (not lazy)
        open.refreshOperators(false, e -> answer[0] = e);
        // The callback receives an error; that error is the answer the test expects.
        waitFor(() -> answer[0] != null);
        // the chat server got the ENTR and answers that it has no open channels
        assertEquals("Unsupported command: ENTR", answer[0].getMessage());
    }

    /**
     * Authenticating the same agent again over the live connection's request queue keeps the chat
     * session and the connection.
     */
    @Test
    public void theSameUserAuthenticatedAgainOverAChatSessionKeepsIt() throws Exception {
        Activity tasks = logIn();
        Task task = new TaskService(tasks).retrieveAll().getQueryResult().get(0);
        GroupChannel channel = groupChannel(openTaskChannel(tasks, task).channelUrl);
        String agent = new TaskService(tasks).retrieveById(task.getId()).getChatUser();
        // The request queue getter is a Kotlin internal member, whose name carries a suffix after
        // $, so it is found by prefix through reflection.
        Method queue = Arrays.stream(ConnectionClient.class.getDeclaredMethods())
                .filter(m -> m.getName().startsWith("getRequestQueue$")).findFirst().get();
        ConnectionManager client = (ConnectionManager) queue.invoke(channel.sdkContext.core);
        Object[] answer = new Object[2];
        // Authenticates the same agent against the chat server URL on the connection that is
        // already open.
        new AuthenticateTask(client, "http://127.0.0.1:18081", null, agent, null, (user, e) -> {
            answer[0] = user;
            answer[1] = e;
            return Unit.INSTANCE;
        }).call();
        // the chat session also serves feed: it is kept, not authenticated anew
        assertEquals(null, answer[1]);
        assertEquals(agent, ((AuthUser) answer[0]).getUserId());
        // The connection is still up after the second authentication.
        assertTrue(new ChatService(tasks).sendbirdChatConnected());
    }

    /**
     * A mentioning message, fed to the channel manager as a MESG event and then edited twice
     * through MEDI events, must leave the unread mention count at 1.
     */
    @Test
    public void editsOfAnUnreadMessageThatMentionedTheAgentCountTheMentionOnce() throws Exception {
        Activity tasks = logIn();
        Task task = new TaskService(tasks).retrieveAll().getQueryResult().get(0);
        GroupChannel channel = groupChannel(openTaskChannel(tasks, task).channelUrl);
        String agent = new TaskService(tasks).retrieveById(task.getId()).getChatUser();
        JsonObject json = new JsonObject();
        json.addProperty("msg_id", 9001L);
        json.addProperty("channel_url", channel.getUrl());
        json.addProperty("channel_type", "group");
        // The message is dated a minute ahead of now, later than anything already in the channel.
        json.addProperty("created_at", System.currentTimeMillis() + 60_000);
        json.addProperty("message", "@ana look");
        JsonObject office = new JsonObject();
        office.addProperty("user_id", "office");
        json.add("user", office);
        json.addProperty("mention_type", "users");
        JsonObject mentioned = new JsonObject();
        mentioned.addProperty("user_id", agent);
        JsonArray users = new JsonArray();
        users.add(mentioned);
        json.add("mentioned_users", users);
        // The event is built from the JSON and handed straight to the channel manager, together
        // with a one-count latch action.
        channel.channelManager.onEvent(EventCommands.create(channel.sdkContext, CommandType.MESG, json.toString()),
                new CountDownAction(new CountDownLatch(1)));
        // The agent is in mentioned_users, which gives one unread mention.
        assertEquals(1, channel.getUnreadMentionCount());

        // the office edits the text twice; the mention was there from the start
        for (int i = 1; i <= 2; i++) {
            json.addProperty("message", "@ana look " + i);
            // Each edit gets a later updated_at, i milliseconds past the creation time.
            json.addProperty("updated_at", System.currentTimeMillis() + 60_000 + i);
            channel.channelManager.onEvent(EventCommands.create(channel.sdkContext, CommandType.MEDI, json.toString()),
                    new CountDownAction(new CountDownLatch(1)));
        }
        // Two edits of the same message leave the count at 1.
        assertEquals(1, channel.getUnreadMentionCount());
    }

    /**
     * Fetches the channel by URL through the library's static call and polls until the callback
     * has filled the slot.
     */
    private static GroupChannel groupChannel(String channelUrl) throws InterruptedException {
        GroupChannel[] loaded = new GroupChannel[1];
        GroupChannel.getChannel(channelUrl, (groupChannel, e) -> {
            loaded[0] = groupChannel;
            return Unit.INSTANCE;
        });
        waitFor(() -> loaded[0] != null);
        return loaded[0];
    }

    /** A new message collection of the channel, its events to handler; the texts of its first load (cache, else API) go to first; returned once initialized. */
    private static BaseMessageCollection<?> load(GroupChannel channel, List<String> first, OpenChannelCollectionHandler handler) throws Exception {
        return load(channel, new MessageListParams(), first, handler);
    }

    /**
     * CACHE_AND_REPLACE_BY_API can call onMessages more than once, first with cached messages and
     * then with the API's; first keeps only the texts of the first non-empty batch.
     */
    private static BaseMessageCollection<?> load(GroupChannel channel, MessageListParams params, List<String> first, OpenChannelCollectionHandler handler) throws Exception {
        // the library's own entry (internal to it, so not seen from Java) makes the collection
        Method create = Arrays.stream(ChatManager.class.getDeclaredMethods())
                .filter(m -> m.getName().startsWith("createMessageCollection")).findFirst().get();
        BaseMessageCollection<?> collection = (BaseMessageCollection<?>) create.invoke(ChatManager.INSTANCE,
                new MessageCollectionCreateParams(channel, params, Long.MAX_VALUE, handler));
        collection.request(CachePolicy.CACHE_AND_REPLACE_BY_API, new MessageListBatchHandler() {
            @Override
            public void onBatch(ArrayList<?> items, ApiError error) {
            }

            @Override
            public void onMessages(List<? extends BaseMessage> messages, ApiError error) {
                // Once first holds texts, later calls leave it alone; an empty batch leaves it
                // empty for the next one.
                if (first.isEmpty()) for (BaseMessage message : messages) first.add(message.getMessage());
            }
        });
        // events reach the collection's handler only once its initial load has ended
        waitFor(() -> !first.isEmpty() && collection.isInitialized());
        return collection;
    }

    /** The office's client on the chat server's WebSocket; the lines it receives. */
    private static List<String> officeListens() {
        List<String> office = new CopyOnWriteArrayList<>();
        // The user_id query parameter names the connecting user, so the server treats this socket
        // as the office.
        HttpClient.newHttpClient().newWebSocketBuilder().buildAsync(URI.create("ws://127.0.0.1:18081/?user_id=office"), new WebSocket.Listener() {
            @Override
            public CompletionStage<?> onText(WebSocket socket, CharSequence data, boolean last) {
                office.add(data.toString());
                // Each onText call asks for one more message, since the socket delivers only what
                // has been requested; returning null lets the data be released at once.
                socket.request(1);
                return null;
            }
        }).join();
        return office;
    }

    /**
     * Compares each item's toString text with the whole string; a partial match does not count.
     */
    private static boolean shows(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(list.getItemAtPosition(i).toString())) return true;
        }
        return false;
    }

    /** The system tells the app's network callbacks that the network went or came back. */
    private static void network(ConnectivityManager cm, Network network, boolean up) {
        // Capabilities start empty; only when up do they gain internet and validated, so a loss
        // leaves the network with none.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (up) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        // The capabilities are set before the callbacks run, so anything a callback queries
        // already sees the new state.
        shadowOf(cm).setNetworkCapabilities(network, capabilities);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            if (up) callback.onAvailable(network); else callback.onLost(network);
        }
    }

    /** The office's client posts to the channel through the chat server's REST API. */
    private static void officeWrites(String channelUrl, String text) throws Exception {
        // A session key for the office comes from the server's REST API and is then sent on the
        // POST.
        HttpURLConnection keyCall = (HttpURLConnection) new URL("http://127.0.0.1:18081/v3/users/office/session_key").openConnection();
        keyCall.setRequestProperty("App-Id", "local-chat");
        String key = JsonParser.parseString(new String(keyCall.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().get("key").getAsString();
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:18081/v3/group_channels/" + channelUrl + "/messages").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Session-Key", key);
        // The text is placed into the JSON by plain concatenation, so the texts passed here
        // contain no quotes or backslashes.
        post.getOutputStream().write(("{\"message\":\"" + text + "\"}").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
    }

    /** The task's group channel (task_ and its token) in the chat server, the office its other member. */
    private ChatStore.Channel taskChannel(Task task) {
        return chat.getStore().createChannel("task_" + task.getTaskToken(), null, List.of("office"), false, null, null);
    }

    /** The task's channel, its chat opened from the task list and connected. */
    private ChatStore.Channel openTaskChannel(Activity tasks, Task task) throws Exception {
        ChatStore.Channel channel = taskChannel(task);
        openChat(tasks, task);
        waitFor(() -> new ChatService(tasks).sendbirdChatConnected());
        return channel;
    }

    /**
     * The open-chat action starts the chat screen through an intent; nextIntent takes that intent,
     * and the screen is then built and set up from it.
     */
    private static ChatActivity openChat(Activity tasks, Task task) throws Exception {
        new ActionOpenChat(tasks, task.getId()).execute();
        Intent intent = nextIntent();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /**
     * Polls until a view of the type appears under chatContainer, since the chat content may be
     * added after setup.
     */
    private static <T> T find(Activity screen, Class<T> type) throws InterruptedException {
        Object[] found = new Object[1];
        waitFor(() -> (found[0] = find(screen.findViewById(R.id.chatContainer), type)) != null);
        return type.cast(found[0]);
    }

    /**
     * Depth-first search: the view itself first, then each child in order; it returns null when
     * nothing matches.
     */
    private static <T> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Gives the active network internet and validated capabilities, fills the workspace, user and
     * password fields on the login screen and logs in, then builds the task list screen from the
     * intent the login started.
     */
    private static Activity logIn() throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityLogin.class)
                .putExtra(Login.class.getName(), new LoginService(RuntimeEnvironment.getApplication()).createLogin(null, null));
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.activityLoginWorkspace)).setText("demo");
        ((EditText) login.findViewById(R.id.activityLoginUser)).setText("ana");
        ((EditText) login.findViewById(R.id.activityLoginPassword)).setText("secret1");
        // doLogin is called directly with the login button's view.
        login.doLogin(login.findViewById(R.id.activityLoginDoLogin));
        Intent started = nextIntent();
        // A successful login starts the task list; any other screen fails the test here.
        assertEquals(ActivityTasks.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityTasks.class, started).setup().get();
    }

    /**
     * Polls the condition every 20 ms and idles the main looper between checks so that posted
     * callbacks run; after 30 000 ms it fails with "timed out". For example, a condition that
     * turns true after 100 ms passes after about five rounds.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
        }
    }
}
