/*
 * Robolectric tests that start two side-menu actions against a SignedInBackend and check, through
 * the WebView shadow, the URL that the opened screen's WebView loaded. Each test builds its own
 * backend into the field so that tearDown can stop it. SignedInBackend.next returns the activity
 * that the step before it started, so each next call must follow the click or action that opens
 * that screen. The dashboard test seeds one PAINEL record before the action runs. The panel test
 * also checks that the server was asked for an authorization.
 */
package com.cyvavik.umovandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.ActionLoadDashboards;
import com.cyvavik.umovandroid.action.ActionShowManagementPanel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The web screens opened from the side menu's actions: the URL each WebView was given. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class WebScreensTest {

    /**
     * The backend is kept in a field so that tearDown stops it even when an assertion fails
     * partway through a test.
     */
    private SignedInBackend backend;

    @After
    public void tearDown() {
        // The field stays null if the SignedInBackend constructor threw, so the check avoids a
        // second error that would hide the first.
        if (backend != null) backend.stop();
    }

    @Test
    public void aSyncedDashboardOpensItsPage() throws Exception {
        // The record's values are pipe-separated; its fourth value is the page URL that the last
        // assertion expects the WebView to load.
        backend = new SignedInBackend(data -> data.addRecord("PAINEL", "80|Daily sales|1|http://127.0.0.1:18080/panels/80|0"));
        // A plain set-up Activity is the only context the action needs to start its screen.
        Activity tasks = Robolectric.buildActivity(Activity.class).setup().get();
        new ActionLoadDashboards(tasks).execute();

        ActivityDashboardsNew list = SignedInBackend.next(ActivityDashboardsNew.class);
        ListView dashboards = list.findViewById(R.id.listViewDashboards);
        assertEquals(1, dashboards.getAdapter().getCount());
        // A null view with position 0 and id 0 stands for a tap on the single row counted above.
        dashboards.performItemClick(null, 0, 0);

        ActivityDashboardNew page = SignedInBackend.next(ActivityDashboardNew.class);
        WebView web = page.findViewById(R.id.dashboardWebview);
        assertEquals("http://127.0.0.1:18080/panels/80", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theManagementPanelOpensWithTheAuthorizationCodeOfTheAuthServer() throws Exception {
        backend = new SignedInBackend(); // the workspace's toggle 1054 opens the panel in the app's own WebView
        Activity tasks = Robolectric.buildActivity(Activity.class).setup().get();
        new ActionShowManagementPanel(tasks).execute();

        ActivityManagementPanel panel = SignedInBackend.next(ActivityManagementPanel.class);
        String url = shadowOf((WebView) panel.findViewById(R.id.managementPanelWebView)).getLastLoadedUrl();
        // The port may be any number and the authorization code any run of characters without '&';
        // the language, client, clientId and agentId must be exactly these. The URL itself is the
        // failure message.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/managementpanel/dashboard\\?authorization=[^&]+&lang=\\w+&client=demo&clientId=500&agentId=1001"));
        // The code in the URL must come from the server: its received log must hold a request
        // whose text contains "/authorization/".
        assertTrue(backend.server.data().received().stream().anyMatch(r -> r.contains("/authorization/")));
    }
}
