package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import backend.BackendServer;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test support: the backend stand-in and the main looper.
 * <ul>
 * <li>{@link #start()} starts backend.BackendServer once per JVM on a free loopback port and
 * points the app at it (system property xhn.backend, read by NetConfig.redirect); the data goes back
 * to the seeds for each test.</li>
 * <li>{@link #waitFor(BooleanSupplier)} idles the main looper until the condition holds (15 s at
 * most). Robolectric only records startService calls, so each pass also runs the services the app
 * started (one instance per service class, as on a device), e.g. HttpService.</li>
 * </ul>
 */
public final class Backend {

    private static BackendServer server;
    private static Application app;
    private static Application testApp;
    private static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private static int startId;

    private Backend() {
    }

    /** Starts the stand-in once per JVM (its data back to the seeds for each test) and sets xhn.backend; returns its base URL. */
    public static synchronized String start() {
        if (server == null) {
            server = BackendServer.start(0);
        }
        System.setProperty("xhn.backend", server.baseUrl());
        if (RuntimeEnvironment.getApplication() != testApp) {
            testApp = RuntimeEnvironment.getApplication();
            server.store().reset();
        }
        return server.baseUrl();
    }

    /** Idles the main looper (and runs started services) until cond is true; fails after 15 s. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 15 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail("interrupted");
            }
        }
    }

    /** Destroys the started services and lets an IntentService finish its request, so no reply reaches the next test. */
    public static void stopServices() {
        for (ServiceController<? extends Service> controller : services.values()) {
            Service service = controller.get();
            controller.destroy();
            if (service instanceof IntentService) {
                // a request may wait for Volley's answer on the main looper, so it keeps idling
                Thread worker = ((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).getThread();
                long end = System.currentTimeMillis() + 5_000;
                while (worker.isAlive() && System.currentTimeMillis() < end) {
                    shadowOf(Looper.getMainLooper()).idle();
                    try {
                        worker.join(20);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
        }
        services.clear();
    }

    @SuppressWarnings("unchecked")
    private static void runStartedServices() {
        Application current = RuntimeEnvironment.getApplication();
        if (current != app) {
            // a new test has a new Application: its services are new instances too
            app = current;
            services.clear();
        }
        Intent intent;
        while ((intent = shadowOf(current).getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue;
            }
            Class<? extends Service> cls;
            try {
                cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                continue;
            }
            ServiceController<? extends Service> controller = services.get(cls);
            if (controller == null) {
                controller = Robolectric.buildService(cls, intent).create();
                services.put(cls, controller);
            }
            controller.withIntent(intent).startCommand(0, ++startId);
        }
    }
}
