package com.cynerix;

import android.app.Activity;

import com.cynerix.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the launcher under Robolectric with MainApp, against the stub server (started here
 * unless -Dcynerix.server names one). Prints which activity shows and writes its screenshot to
 * target/start.png (or -Dstart.png=PATH).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgram {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("cynerix.server") == null) {
            server = StubServer.start(0);
            System.setProperty("cynerix.server", server.baseUrl());
        }
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
            System.clearProperty("cynerix.server");
        }
    }

    @Test
    public void start() throws Exception {
        Activity shown = Host.launch();
        String png = System.getProperty("start.png", "target/start.png");
        Host.screenshot(shown, png);
        System.out.println("Showing: " + shown.getClass().getName() + " (screenshot: " + png + ")");
    }
}
