package com.lantavo.en.activity.data;

import storage.KeyValueStore;

/**
 * Keeps the agent of the card the user went through before signing in, for the login session
 * that follows.
 */
public class LoginSessionStore {

    private static final String KEY_AGENT_ID = "login_session_agent_id";

    private LoginSessionStore() {
    }

    /**
     * A null agent id forgets the stored one.
     */
    public static void save(String agentId) {
        KeyValueStore.put(KEY_AGENT_ID, agentId);
    }
}
