/*
 * Runs the chat flow against two local servers started before each test: the app backend and a
 * chat server on port 18081, whose store the tests read and write directly. Each test logs in
 * through the login screen, opens a task's chat with ActionOpenChat, reads the started intent and
 * looks up the channel named in its URL extra. The chat screen and the chat client work
 * asynchronously, so the tests poll with waitFor. It runs main-looper work between checks until a
 * condition holds or 30 seconds pass. After each test the chat client is disconnected, both
 * servers stop, and the process-wide database is closed and dropped.
 */
package com.cyvavik.umovandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static com.cyvavik.umovandroid.view.SignedInBackend.nextIntent;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionOpenChat;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ChatService;
import com.cyvavik.umovandroid.service.LoginService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import com.google.gson.JsonParser;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.channel.BaseChannel;
import app.channel.GroupChannel;
import app.channel.listener.GroupChannelEventListener;
import app.chat.ChatManager;
import app.message2.BaseMessage;
import app.message2.UserMessage;
import app.params.UserMessageCreateParams;
import app.params.UserMessageUpdateParams;
import chatserver.ChatServer;
import chatserver.ChatStore;
import kotlin.Unit;
import server.backend.BackendServer;

/**
 * The agent logs in, opens the chat of a task from the task list: the Chat API gives the task's
 * channel, the chat screen connects, shows the office's message, sends what the agent types and
 * shows what the office writes while it is open.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private BackendServer backend;
    private ChatServer chat;

    @Before
    public void startServers() throws Exception {
        backend = BackendServer.startDefault(BackendServer.DEFAULT_AUTH_PORT, BackendServer.DEFAULT_SYNC_PORT);
        chat = new ChatServer(18081).start();
    }

    @After
    public void stopServers() throws Exception {
        // as the chat screen's back key does: the chat client logs out and is started anew next time
        new ChatService(RuntimeEnvironment.getApplication()).disconnectFromSendBird();
        backend.stop();
        chat.stop();
        // the app keeps one database for the process: the next test starts with its own
        DataBaseManager.getInstance(RuntimeEnvironment.getApplication()).closeDataBase();
        // Clearing the singleton makes the next getInstance open a new database instead of
        // returning the one just closed.
        DataBaseManager.instance = null;
    }

    @Test
    public void theChatOfATaskSendsAndReceivesMessages() throws Exception {
        Activity tasks = logIn();
        // The chat opened is that of the first task in the synced task list.
        Task task = new TaskService(tasks).retrieveAll().getQueryResult().get(0);
        new ActionOpenChat(tasks, task.getId()).execute();

        // nextIntent reads the intent ActionOpenChat started, so its component and extras can be
        // checked before the chat screen is built from it.
        Intent intent = nextIntent();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        ChatStore.Channel channel = chat.getStore().channel(intent.getStringExtra(ChatActivity.CHANNEL_URL));
        // The agent's chat user id comes from the stored task, and the server must already have
        // made that user a member of the channel.
        String agent = new TaskService(tasks).retrieveById(task.getId()).getChatUser();
        assertTrue(channel.members.contains(agent));
        // The office's nickname and first message are written straight into the chat store before
        // the screen opens, so the screen must show the message as history when it loads. The row
        // "Office: Where are you?" joins the nickname and the text.
        chat.getStore().user("office").nickname = "Office";
        chat.getStore().addMessage(channel, "office", "Where are you?", null, null);

        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // The list is looked up inside the condition because it may not exist until the screen has
        // built its chat view; waitFor returns it once it holds the one message.
        ListView list = (ListView) waitFor(screen, () -> listOf(screen) != null && listOf(screen).getCount() == 1);
        assertEquals("Office: Where are you?", list.getItemAtPosition(0).toString());

        EditText input = findEditText(screen.findViewById(R.id.chatContainer));
        input.setText("On my way");
        ((android.view.ViewGroup) input.getParent()).getChildAt(1).performClick();
        // Waits first for the server to store the sent message, then for the list to show it; it
        // is index 1 because the office's message is index 0.
        waitFor(screen, () -> channel.messages.size() == 2);
        assertEquals(agent, channel.messages.get(1).sender.userId);
        assertEquals("On my way", channel.messages.get(1).message);
        waitFor(screen, () -> list.getCount() == 2);
        assertEquals("On my way", list.getItemAtPosition(1).toString());

        // A message posted by another member while the screen is open must arrive through the
        // server and show as the third row.
        officeWrites(channel.channelUrl, "Thanks!");
        waitFor(screen, () -> list.getCount() == 3);
        assertEquals("Office: Thanks!", list.getItemAtPosition(2).toString());
    }

    @Test
    public void anEditOfTheAgentReachesTheChannelListenersAsAnUpdate() throws Exception {
        Activity tasks = logIn();
        Task task = new TaskService(tasks).retrieveAll().getQueryResult().get(0);
        new ActionOpenChat(tasks, task.getId()).execute();
        Intent intent = nextIntent();
        ChatStore.Channel channel = chat.getStore().channel(intent.getStringExtra(ChatActivity.CHANNEL_URL));
        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // The channel is fetched only after the chat client reports it is connected.
        waitFor(screen, () -> new ChatService(tasks).sendbirdChatConnected());
        // A one-element array holds the channel because the callback lambda cannot assign a local
        // variable; the test waits until the callback has filled it.
        GroupChannel[] agent = new GroupChannel[1];
        GroupChannel.getChannel(channel.channelUrl, (groupChannel, e) -> {
            agent[0] = groupChannel;
            return Unit.INSTANCE;
        });
        waitFor(screen, () -> agent[0] != null);
        // a channel listener, registered as the chat screen registers its own (internal to the library)
        List<String> updated = new CopyOnWriteArrayList<>();
        // Reflection reaches the listener registration method. startsWith keeps the match
        // independent of the rest of its declared name, and get() throws if no such method exists.
        Method add = Arrays.stream(ChatManager.class.getDeclaredMethods())
                .filter(m -> m.getName().startsWith("addChannelHandler")).findFirst().get();
        add.invoke(ChatManager.INSTANCE, "edits", new GroupChannelEventListener() {
            // Only updates are recorded, and the null check skips update callbacks that carry no
            // message.
            @Override public void onMessageUpdated(BaseChannel c, BaseMessage message) { if (message != null) updated.add(message.getMessage()); }
            @Override public void onMessageSent(BaseChannel c, BaseMessage message) { }
        });

        // CopyOnWriteArrayList lets the callbacks add entries while the test thread reads the size
        // in waitFor.
        List<UserMessage> sent = new CopyOnWriteArrayList<>();
        agent[0].sendUserMessage(new UserMessageCreateParams("On my way"), (message, e) -> sent.add(message));
        waitFor(screen, () -> sent.size() == 1);
        // The edit needs the id the server gave the sent message, so it is made only after the
        // send callback has returned that message.
        agent[0].updateUserMessage(sent.get(0).getMessageId(), new UserMessageUpdateParams("Here"), (message, e) -> sent.add(message));
        waitFor(screen, () -> sent.size() == 2 && !updated.isEmpty());
        // Runs the remaining main-looper work so that a late callback is counted before the exact
        // check. The listener must have seen "Here" once and nothing for the send.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Here"), updated);
    }

    /** The office's client posts to the channel through the chat server's REST API. */
    private static void officeWrites(String channelUrl, String text) throws Exception {
        // First asks the server for a session key for user "office". It then posts the message
        // JSON to the channel with that key in the Session-Key header, and the response must be
        // 200.
        HttpURLConnection keyCall = (HttpURLConnection) new URL("http://127.0.0.1:18081/v3/users/office/session_key").openConnection();
        keyCall.setRequestProperty("App-Id", "local-chat");
        String key = JsonParser.parseString(new String(keyCall.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().get("key").getAsString();
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:18081/v3/group_channels/" + channelUrl + "/messages").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Session-Key", key);
        post.getOutputStream().write(("{\"message\":\"" + text + "\"}").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
    }

    /**
     * Searches only the chat container, and returns null until the container holds a ListView.
     */
    private static ListView listOf(Activity screen) {
        return find(screen.findViewById(R.id.chatContainer), ListView.class);
    }

    private static EditText findEditText(android.view.View root) {
        return find(root, EditText.class);
    }

    /**
     * Depth-first search that returns the first view of the given type in child order, the root
     * itself included, or null if none matches.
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

    private static Activity logIn() throws Exception {
        // Gives the active network the INTERNET and VALIDATED capabilities, so the app sees a
        // working connection during login.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
        // The login screen gets a Login built by LoginService from null arguments, as an extra
        // keyed by the Login class name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityLogin.class)
                .putExtra(Login.class.getName(), new LoginService(RuntimeEnvironment.getApplication()).createLogin(null, null));
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.activityLoginWorkspace)).setText("demo");
        ((EditText) login.findViewById(R.id.activityLoginUser)).setText("ana");
        ((EditText) login.findViewById(R.id.activityLoginPassword)).setText("secret1");
        // doLogin is called directly with the login button as its view argument, instead of
        // through a click.
        login.doLogin(login.findViewById(R.id.activityLoginDoLogin));
        // A successful login must start ActivityTasks, and that screen is built from the same
        // intent so it receives its extras.
        Intent started = nextIntent();
        assertEquals(ActivityTasks.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityTasks.class, started).setup().get();
    }

    /**
     * Polls the condition, running pending main-looper work and sleeping 20 ms between checks, and
     * fails after 30 s. It always returns the chat list whatever the condition tested, so callers
     * that need no list ignore the result.
     */
    private static Object waitFor(ChatActivity screen, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            // fail throws, so this is the only way the loop ends without the condition holding.
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
        }
        return listOf(screen);
    }
}
