package com.selrezo.app.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import stubserver.StubServer;

/** The 'start': runs the stub backend on loopback, then boots the app in Robolectric and prints its screen. */
public final class ScreenshotMain {
    static final String SERVER_PROPERTY = "selrezo.server";

    public static void main(String[] args) throws Exception {
        // the start chain as the manifest names it: say which class is not in the build yet, rather than start a made-up screen
        for (String name : new String[] {"com.selrezo.app.AppController", "com.selrezo.app.utilities.AppPreferences",
                "com.selrezo.app.activities.NBSplashScreen"}) {
            try {
                Class.forName(name, false, ScreenshotMain.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                String rel = name.replace('.', '/') + ".java";
                String why = "";
                for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get("exclusions.txt"))) {
                    if (line.startsWith(rel + " ")) why = line.substring(rel.length()).trim();
                }
                System.out.println("start stops: " + name + " is not in the build yet (" + why + ")");
                System.exit(2);
            }
        }
        if (args.length > 0) System.setProperty("screenshot.file", args[0]);
        if (args.length > 1) System.setProperty("start.link", args[1]);
        StubServer server = StubServer.start(0);
        System.setProperty(SERVER_PROPERTY, server.baseUrl());
        System.out.println("stub backend: " + server.baseUrl());
        Result r = new JUnitCore().run(LaunchScreenshot.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTestHeader());
            System.err.println(f.getTrace());
        }
        server.stop();
        System.out.println(r.wasSuccessful() ? "started OK" : "start FAILED");
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
