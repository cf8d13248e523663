package com.cyvavik.umovandroid;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import br.com.fenvilix.FenvilixService;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.service.FenviLixService;
import com.cyvavik.umovandroid.view.SignedInBackend;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The login registers the device with the push SDK; the alias it answers with goes to the backend in
 * the header of the next sync.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class PushRegistrationTest {

    private SignedInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new SignedInBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theLoginRegistersTheDeviceAndTheNextSyncSendsItsAlias() throws Exception {
        // the system runs the push SDK's service that the login started
        Intent registration;
        while ((registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && !"action.REGISTRATION".equals(registration.getAction())) {
        }
        assertNotNull("the login registers for pushes", registration);
        Robolectric.buildService(FenvilixService.class, registration).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 10_000;
        while (FenviLixService.getInstance().getDeviceAlias() == null) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("no registration result");
            Thread.sleep(20);
        }
        String alias = FenviLixService.getInstance().getDeviceAlias();

        ActivityTasks tasks = Robolectric.buildActivity(ActivityTasks.class, backend.taskList).setup().get();
        shadowOf(tasks).clickMenuItem(R.id.menuSync);
        SignedInBackend.nextIntent();

        List<String> received = backend.server.data().received();
        String lastSync = received.stream().filter(r -> r.contains("HEADER=")).reduce((a, b) -> b).get();
        assertTrue(lastSync, lastSync.contains("HEADER=") && lastSync.contains("|" + alias + "^"));
    }
}
