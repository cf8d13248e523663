/*
 * Checks the ban-status request: the boolean argument picks the open-channel or group-channel
 * path, both ids are URL-encoded into that path, and the request is a GET with no query
 * parameters.
 */
package request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import chat.moderation.BanStatusRequest;

public class StatusRequestTest {

    @Test
    public void operatorFlagPicksTheOpenChannelPathAndIdsAreEncoded() {
        BaseRequest open = new BanStatusRequest("a b/c", "u,1", true);
        // Form-style encoding: the space becomes +, the slash %2F and the comma %2C, so neither id
        // can add a path segment.
        assertEquals("/v3/open_channels/a+b%2Fc/ban/u%2C1", open.getUrl());

        BaseRequest group = new BanStatusRequest("ch", "u1", false);
        assertEquals("/v3/group_channels/ch/ban/u1", group.getUrl());
        // A status is read with GET, with the ids in the path only.
        assertTrue(group instanceof GetRequest);
        assertNull(((GetRequest) group).getQueryParams());
    }
}
