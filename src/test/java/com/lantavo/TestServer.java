package com.lantavo;

import app.network.ApiHostInterceptor;
import java.io.IOException;
import stubs.server.Store;
import stubs.server.StubServer;

/** Starts the stand-in backend once (free port) and points the app's setting at it. */
public final class TestServer {
    private static StubServer server;

    public static synchronized StubServer start() throws IOException {
        if (server == null) {
            server = new StubServer(Store.load()).start(0);
        }
        System.setProperty(ApiHostInterceptor.BASE_PROPERTY, server.base());
        return server;
    }

    private TestServer() {
    }
}
