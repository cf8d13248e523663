/*
 * Drives the analytical query screens against a backend that SignedInBackend starts in setUp and
 * tearDown stops. The first test walks the screens in order, taking each started activity with
 * SignedInBackend.next. It fills the last text field of the expanded options, runs the search,
 * then checks the single result row and the URL its public result page loads. The second test
 * opens the result page directly and feeds its WebViewClient a main-frame load error. It then
 * checks that "try again" hides the error view, shows the WebView and reloads the same URL.
 */
package com.cyvavik.umovandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.ActionActivityMenuQueries;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.view.onlinequery.ActivityOnlineQueryListNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;

/** Side menu "queries" -> analytical query form -> online query (service 30) -> result list -> public result page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class AnalyticalQueryTest {

    /**
     * Each test starts its own backend, and it must be stopped in tearDown before the next test
     * starts one.
     */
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
    public void anAnalyticalQueryListsTheMatchingTasksAndOpensTheirPublicResult() throws Exception {
        // A bare Activity is enough as the context the menu action starts from; the screen the
        // action starts is then read back with SignedInBackend.next.
        Activity tasks = Robolectric.buildActivity(Activity.class).setup().get();
        new ActionActivityMenuQueries(tasks).execute();
        ActivityQueriesListNew menu = SignedInBackend.next(ActivityQueriesListNew.class);
        ListView entries = menu.findViewById(R.id.listViewQueries);
        // Clicks position 0, the first query offered by the menu.
        entries.performItemClick(null, 0, 0);

        ActivityAnaliticalQueryNew form = SignedInBackend.next(ActivityAnaliticalQueryNew.class);
        // The extra options start collapsed, and the container must be visible before its fields
        // are filled.
        form.findViewById(R.id.buttonPlusOptions).performClick();
        LinearLayout more = form.findViewById(R.id.activity_analitical_query_new_views_container_collapse);
        assertEquals(View.VISIBLE, more.getVisibility());
        // The observation field is taken as the last EditText in the expanded container, so this
        // depends on the order of the fields in that layout.
        EditText observation = lastEditText(more);
        observation.setText("bakery");
        form.findViewById(R.id.searchAnaliticalQuery).performClick();

        ActivityOnlineQueryListNew result = SignedInBackend.next(ActivityOnlineQueryListNew.class);
        // Running the main looper's pending work lets the result list load before its adapter is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = result.findViewById(R.id.onlineQueryList);
        assertEquals("Online queries", ((TextView) result.findViewById(R.id.onlineQueryHeader)).getText().toString());

        // Exactly one row is expected for the search sent above, and it is compared by its
        // toString text.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Visit Central Bakery", list.getAdapter().getItem(0).toString());

        // the result opens on the app's own web screen: the workspace turns on feature 1108
        list.performItemClick(null, 0, 0);
        ActivityAnaliticalQueryResultByUrlPublic page = SignedInBackend.next(ActivityAnaliticalQueryResultByUrlPublic.class);
        WebView web = page.findViewById(R.id.urlPublicAnaliticalQueryWebView);
        String url = shadowOf(web).getLastLoadedUrl();
        // The expected prefix comes from the app's own system parameters, so the check follows
        // whatever base URL the synced data set.
        String base = new SystemParametersService(page).getSystemParameters().getUrlBaseFromHistoricals();
        // The loaded URL is the assertion message, so a failure shows what the page actually
        // loaded.
        assertTrue(url, url.startsWith(base + "100/") && url.contains("/public/100/") && url.contains("?locale="));
    }

    @Test
    public void aResultPageThatFailedToLoadShowsAgainOnTryAgain() throws Exception {
        // The URL is built as in the first test, so the page can be opened without walking through
        // the query screens.
        String url = new SystemParametersService(RuntimeEnvironment.getApplication()).getSystemParameters().getUrlBaseFromHistoricals() + "100/public/100/";
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityAnaliticalQueryResultByUrlPublic.class)
                .putExtra(ActivityAnaliticalQueryResultByUrlPublic.Companion.getURL_PUBLIC_FROM_HISTORICAL(), url);
        ActivityAnaliticalQueryResultByUrlPublic page = Robolectric.buildActivity(ActivityAnaliticalQueryResultByUrlPublic.class, open).setup().get();
        WebView web = page.findViewById(R.id.urlPublicAnaliticalQueryWebView);

        // the page fails to load (the network was down), then the user taps "try again"
        shadowOf(web).getWebViewClient().onReceivedError(web, mainFrame(url), new WebResourceError() {
            @Override public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            @Override public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        assertEquals(View.GONE, web.getVisibility());
        page.findViewById(R.id.analiticalQueryResultTryAgain).performClick();

        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.errorPageContainer).getVisibility());
        // Try again must reload exactly the URL that failed.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    /**
     * A minimal request for the error callback: the URL and the main-frame flag carry the test's
     * data, and the other members return fixed values.
     */
    private static WebResourceRequest mainFrame(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * Depth-first search that overwrites found with each later match, so it returns the last
     * EditText in child order. It returns the view itself when it is an EditText with nothing
     * below it, and null when there is none. Example: for children [EditText a, Group[EditText b]]
     * it returns b.
     */
    private static EditText lastEditText(View view) {
        EditText found = view instanceof EditText ? (EditText) view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText e = lastEditText(((ViewGroup) view).getChildAt(i));
                if (e != null) found = e;
            }
        }
        return found;
    }
}
