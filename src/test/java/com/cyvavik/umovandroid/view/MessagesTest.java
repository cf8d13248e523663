/*
 * Checks the messaging menu with a backend whose workspace turns on feature 1002. The first test
 * opens the message list from the side menu, opens the single synced message (id 200), and checks
 * that it is shown and marked read. It then sends a reply and polls the server's received records
 * until the reply arrives. The second test checks that the task screen's side menu has an entry
 * whose description is the localized "general.messages" text.
 */
package com.cyvavik.umovandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.ActionActivityMenuMessages;
import com.cyvavik.umovandroid.model.Message;
import com.cyvavik.umovandroid.service.ConfirmReadMessageService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MenuItemService;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Side menu "messages": the synced message is listed; opening it shows it and marks it read; a reply reaches the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class MessagesTest {

    private SignedInBackend backend;

    @Before
    public void setUp() throws Exception {
        // the workspace switches messaging on (feature 1002)
        backend = new SignedInBackend(data -> data.addRecord("FUNCIONALIDADE", "1002|0"));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theSyncedMessageIsListedAndOpenedAsRead() throws Exception {
        // A bare Activity serves as the context the menu action starts from.
        Activity tasks = Robolectric.buildActivity(Activity.class).setup().get();
        new ActionActivityMenuMessages(tasks).execute();
        ActivityListMessages list = SignedInBackend.next(ActivityListMessages.class);
        // Runs pending main-looper work so the list has loaded the synced message before its
        // adapter is read.
        shadowOf(Looper.getMainLooper()).idle();

        ListView messages = list.findViewById(R.id.activity_messages_list);
        assertEquals(1, messages.getAdapter().getCount());
        // The list's texts are the assertion message, so a failure shows what was listed.
        assertTrue(SignedInBackend.texts(messages).toString(),
                SignedInBackend.texts(messages).stream().anyMatch(s -> s.contains("Welcome to the new route")));
        // The row view is built straight from the adapter and clicked, so the row's own click
        // listener opens the message.
        messages.getAdapter().getView(0, null, messages).performClick();

        ActivityMessages opened = SignedInBackend.next(ActivityMessages.class);
        // The opened screen receives the message as a Serializable extra under "MESSAGE_SENT", and
        // its id must match the synced message.
        Message shown = (Message) opened.getIntent().getSerializableExtra("MESSAGE_SENT");
        assertEquals(200, shown.getId());
        assertTrue(SignedInBackend.texts(opened.getWindow().getDecorView()).stream().anyMatch(s -> s.contains("Welcome to the new route")));
        // Opening the message alone must already store the read confirmation for id 200.
        assertTrue(new ConfirmReadMessageService(opened).existsConfirmationReadMessageByMessageId(200));

        // the reply is sent to the backend at once, with the read confirmation
        ((EditText) opened.findViewById(R.id.component_edittext_reply_message)).setText("On my way");
        opened.findViewById(R.id.component_button_send_icon).performClick();
        // Polls for up to 30 s, running main-looper work between checks; on timeout the loop just
        // ends and the assertion below reports the records.
        long end = System.currentTimeMillis() + 30_000;
        while (backend.server.data().records("received:MENSAGEM").isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(backend.server.data().records("received:MENSAGEM").toString(),
                backend.server.data().records("received:MENSAGEM").stream().anyMatch(r -> r.contains("On my way")));
        // The read confirmation for message 200 must have reached the backend as well.
        assertTrue(backend.server.data().records("received:CONFIRMACAOLEITURAMENSAGEM").stream().anyMatch(r -> r.contains("200")));
    }

    @Test
    public void theSideMenuOffersTheMessages() throws Exception {
        ActivityTasks tasks = Robolectric.buildActivity(ActivityTasks.class, backend.taskList).setup().get();
        // The menu entry is matched by its localized description, so the check follows the app's
        // current language.
        assertTrue(new MenuItemService(tasks).getMenuItems().stream()
                .anyMatch(i -> LanguageService.getValue(tasks, "general.messages").equals(i.getDescription())));
    }
}
