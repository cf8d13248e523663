/*
 * Checks that an agent's login splits at its last dot into a name part and a workspace, and that a
 * login with no dot gives an empty workspace.
 */
package com.cyvavik.umovandroid.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AgentTest {

    @Test
    public void theWorkspaceIsTheTextAfterTheLastDotOfTheLogin() {
        Agent agent = new Agent();
        agent.setLogin("joao.silva.acme");
        assertArrayEquals(new String[] { "joao.silva", "acme" }, agent.getLoginAndWorkspace());
        assertEquals("acme", agent.getWorkspace());

        agent.setLogin("visitante");
        assertArrayEquals(new String[] { "visitante", "" }, agent.getLoginAndWorkspace());
    }
}
