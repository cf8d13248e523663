/*
 * Checks that the settings request sends a LoopBound Left holding a long as the ts query parameter
 * and a Right holding a string as token. A null bound gives an empty map rather than null, and the
 * URL is fixed.
 */
package request.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.result.LoopBound;
import java.util.Collections;
import org.junit.Test;
import request.GetRequest;

public class ApplicationSettingsRequestTest {

    @Test
    public void syncTimeGoesAsTsAndTokenAsToken() {
        // The long 1234 is sent as its decimal string "1234".
        GetRequest byTime = new ApplicationSettingsRequest(new LoopBound.Left<>(1234L));
        assertEquals(Collections.singletonMap("ts", "1234"), byTime.getQueryParams());

        GetRequest byToken = new ApplicationSettingsRequest(new LoopBound.Right<>("abc"));
        assertEquals(Collections.singletonMap("token", "abc"), byToken.getQueryParams());

        assertTrue(new ApplicationSettingsRequest(null).getQueryParams().isEmpty());
        assertEquals("/v3/applications/settings_by_channel_custom_type", byTime.getUrl());
    }
}
