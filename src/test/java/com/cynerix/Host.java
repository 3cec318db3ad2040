package com.cynerix;

import android.widget.TextView;
import android.view.ViewGroup;
import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.cynerix.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part for tests and the start example: Robolectric plays Android. It launches the app's launcher
 * intent, and follows each activity that the showing one starts, as the system would.
 */
public final class Host {
    private static StubServer server;
    private static final List<ActivityController<? extends Activity>> launched = new ArrayList<>();

    /** When this run's server started: the seed's times (e.g. its classes' "startInMinutes") count from it. */
    public static long serverStarted;

    private Host() {}

    /**
     * The stub server of this test run, started on first use and kept running: the app's Apis URLs are constants
     * fixed when first read, so every test class of one sandbox must talk to the same server. Points the app's
     * "cynerix.server" setting at it (read when MainApp starts, so call it from @BeforeClass).
     */
    public static synchronized StubServer server() throws IOException {
        if (server == null) {
            serverStarted = System.currentTimeMillis();
            server = StubServer.start(0);
        }
        System.setProperty("cynerix.server", server.baseUrl());
        return server;
    }

    public static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return launch(intent);
    }

    /** Starts the activity of the intent and every activity started after it; returns the last one. */
    public static Activity launch(Intent intent) {
        Activity shown = null;
        for (int hops = 0; intent != null && hops < 10; hops++) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(intent), intent);
            launched.add(controller);
            shown = controller.setup().get();
            idle();
            intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return shown;
    }

    /**
     * Destroys the activities that earlier tests launched and left open, as a fresh process has none; a
     * process-wide change (e.g. the night mode, which recreates every open activity) then reaches only this test's.
     */
    public static void endEarlierActivities() {
        for (ActivityController<? extends Activity> controller : launched) {
            try {
                controller.destroy();
            } catch (RuntimeException e) {
                // already destroyed
            }
        }
        launched.clear();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        ComponentName component = intent.getComponent();
        try {
            return (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what the main thread has queued, waiting a little for work that other threads post to it. */
    public static void idle() {
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static int startId;

    /**
     * Delivers each startService intent that the app sent since the last call, as the system would: the service is
     * created once per application, then each intent reaches its onStartCommand.
     */
    @SuppressWarnings("unchecked")
    public static void runServices() {
        for (Intent intent; (intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null || controller.get().getApplication() != RuntimeEnvironment.getApplication()) {
                if (controller != null) {
                    // An earlier test's application is gone, and its service with it
                    controller.destroy();
                }
                try {
                    controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /**
     * Tells the app's network listeners (WorkManager's CONNECTED constraint among them) that a validated internet
     * connection is up, as the system does when a network comes up: Robolectric's ConnectivityManager keeps their
     * callbacks without calling them. Call it after the work is enqueued (its listener registers then).
     */
    public static void networkConnected() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        for (int capability : new int[]{android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET,
                android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED, android.net.NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED,
                android.net.NetworkCapabilities.NET_CAPABILITY_TRUSTED, android.net.NetworkCapabilities.NET_CAPABILITY_NOT_VPN,
                android.net.NetworkCapabilities.NET_CAPABILITY_NOT_VCN_MANAGED, android.net.NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED,
                android.net.NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING, android.net.NetworkCapabilities.NET_CAPABILITY_NOT_METERED}) {
            Shadows.shadowOf(caps).addCapability(capability);
        }
        Shadows.shadowOf(caps).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        android.net.Network network = cm.getActiveNetwork();
        java.util.Set<android.net.ConnectivityManager.NetworkCallback> listeners = new java.util.LinkedHashSet<>(Shadows.shadowOf(cm).getNetworkCallbacks());
        // WorkManager keeps one default-network listener for the whole process (here the sandbox, shared by the
        // tests), registered with the first network-bound work; Robolectric drops registrations between tests.
        try {
            java.lang.reflect.Field shared = Class.forName("androidx.work.impl.constraints.SharedNetworkCallback").getDeclaredField("INSTANCE");
            shared.setAccessible(true);
            listeners.add((android.net.ConnectivityManager.NetworkCallback) shared.get(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (android.net.ConnectivityManager.NetworkCallback callback : listeners) {
            callback.onAvailable(network);
            callback.onCapabilitiesChanged(network, caps);
            callback.onBlockedStatusChanged(network, false);
        }
    }

    public static void screenshot(Activity activity, String path) throws java.io.IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The first TextView under the activity showing text, running the looper until one shows (or null). */
    public static TextView waitForText(Activity activity, String text) {
        for (int i = 0; i < 20; i++) {
            TextView found = findText(activity.getWindow().getDecorView(), text);
            if (found != null) {
                return found;
            }
            Host.idle();
        }
        return null;
    }

    /** The first TextView in the view tree showing text, or null. */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
