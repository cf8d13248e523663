/*
 * Robolectric tests of the side menu's settings screen, each opened from a new task list after the
 * workspace locale is set to en_US. One test saves without changes and expects the task list back
 * with the settings-updated toast. The other picks Portuguese in the language list and expects the
 * backend to have received a CONFIGURACOES record starting with pt_BR. A SignedInBackend is made
 * before each test and stopped after it.
 */
package com.cyvavik.umovandroid.view.sidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.view.ActivitySettings;
import com.cyvavik.umovandroid.view.SignedInBackend;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The settings of the side menu: the search options are saved; another language goes to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class SettingsTest {

    private SignedInBackend backend;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        backend = new SignedInBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * A new task list screen each call, built from the signed-in backend's intent.
     */
    private ActivityTasks taskList() {
        return Robolectric.buildActivity(ActivityTasks.class, backend.taskList).setup().get();
    }

    @Test
    public void settingsAreSavedAndTheTaskListComesBack() throws Exception {
        // the language of the workspace, as the sync keeps it
        SideMenu.parameters(context, p -> p.setLocale("en_US"));
        SideMenu.choose(taskList(), context.getString(R.string.settings));
        ActivitySettings settings = SignedInBackend.next(ActivitySettings.class);
        List<String> shown = SignedInBackend.texts(settings.getWindow().getDecorView());
        // The en_US locale must be shown by its name, English.
        assertTrue(shown.toString(), shown.contains("English"));

        settings.findViewById(R.id.confirmSettings).performClick();

        SignedInBackend.next(ActivityTasks.class);
        // The toast shown on return must be the app's settings-updated string.
        assertEquals(context.getString(R.string.settingsUpdateMessage), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherLanguageIsSentToTheServerBeforeTheTaskList() throws Exception {
        SideMenu.parameters(context, p -> p.setLocale("en_US"));
        SideMenu.choose(taskList(), context.getString(R.string.settings));
        ActivitySettings settings = SignedInBackend.next(ActivitySettings.class);
        // the language field shows English; the user picks Portuguese from its list
        SideMenu.findText(settings.getWindow().getDecorView(), "English").performClick();
        // Waits for the dialog whose list holds Portuguese.
        Dialog list = SignedInBackend.dialogWith("Portuguese");
        ListView options = list.findViewById(R.id.layoutAlertDialogList_listView_list);
        // populateItems makes the ListView build its rows, so performItemClick can reach them.
        shadowOf(options).populateItems();
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            // Each row's item is compared by its text. String.valueOf turns a null item into
            // "null" instead of failing.
            if ("Portuguese".equals(String.valueOf(options.getAdapter().getItem(i)))) shadowOf(options).performItemClick(i);
        }
        // Lets the work posted by the selection run before the settings are confirmed.
        shadowOf(Looper.getMainLooper()).idle();

        settings.findViewById(R.id.confirmSettings).performClick();

        SignedInBackend.next(ActivityTasks.class);
        // the choice goes to the server with the sync; the server answers the workspace in that language
        assertTrue(backend.server.data().records("received:CONFIGURACOES").stream().anyMatch(r -> r.startsWith("pt_BR")));
    }
}
