/*
 * Starts LaunchApp by hand. It disables Robolectric's preinstrumented jars, starts BackendServer
 * on a port the system picks, and passes that address and port through system properties. It then
 * runs the test with JUnitCore and exits with 0 only on success.
 */
package com.dalrivik.kegoushang;

import org.junit.runner.JUnitCore;

import backend.BackendServer;

/**
 * The start command: the backend replacement, then the app under Robolectric (see LaunchApp).
 */
public class Launcher {
    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        BackendServer server = BackendServer.start(0);
        System.setProperty("kegoushang.baseUrl", server.baseUrl());
        System.setProperty("kegoushang.qiniuHost", "127.0.0.1:" + server.port());
        System.out.println("backend replacement at " + server.baseUrl());
        boolean ok = JUnitCore.runClasses(LaunchApp.class).wasSuccessful();
        System.exit(ok ? 0 : 1);
    }
}
