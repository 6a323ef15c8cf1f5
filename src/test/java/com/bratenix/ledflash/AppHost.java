/*
 * Builds the Android host around the app under Robolectric. start() names a real OS process after
 * the package and gives its pid to Robolectric, writes the theme list URL into the preferences
 * file, and resets the AppPrefs and ThemeManager statics. Only then does it create the
 * Application, add a flash-equipped back camera, and wait for the Application's first theme list
 * load to end. Every test class calls start() first. The remaining helpers drive time (advance for
 * the paused main-looper clock, settle and waitFor for real time), start the activity the app
 * asked for with next(), grant notification access, and save screenshots.
 */
package com.bratenix.ledflash;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import app.theme.AppPrefs;
import app.theme.ThemeManager;
import com.bratenix.ledflash.flashlight.BaseApplication;
import themeserver.ThemeServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Android host's part under Robolectric (not the app's): a process whose /proc cmdline is the
 * package name, the theme list setting pointed at the theme server stand-in, a back camera with a
 * flash, and starting the activities the app asks for.
 * Test classes use @LazyApplication(ON) so that the Application is created by {@link #start()}.
 */
public final class AppHost {
    /**
     * The application id that the process name, the preferences data directory and the /proc check
     * are built from.
     */
    public static final String PACKAGE = "com.bratenix.ledflash.flashlight";
    /**
     * Kept across tests in the same JVM, so one helper process serves all of them while it stays
     * alive.
     */
    private static Process namedProcess;

    private AppHost() {
    }

    /**
     * Names this process after the package, then creates the Application and the camera, and waits
     * until the Application's own theme list fetch has ended.
     */
    public static Application start() throws Exception {
        if (namedProcess == null || !namedProcess.isAlive()) {
            // exec -a sets the program's argv[0] to the package name. cat then blocks on its open
            // stdin, so the process stays alive with that name.
            namedProcess = new ProcessBuilder("bash", "-c", "exec -a " + PACKAGE + " cat").start();
            File cmdline = new File("/proc/" + namedProcess.pid() + "/cmdline");
            // Polls for up to 200 × 10 ms = 2 s, until exec has replaced bash's command line with
            // the package name. It goes on without error if that never happens.
            for (int i = 0; i < 200 && !new String(Files.readAllBytes(cmdline.toPath())).startsWith(PACKAGE); i++) {
                Thread.sleep(10);
            }
        }
        // Robolectric's process id now belongs to the named process, so a /proc lookup by this
        // process's pid finds the package name.
        ShadowProcess.setPid((int) namedProcess.pid());
        // the theme list setting points at the theme server stand-in on this machine
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists(PACKAGE + "-dataDir").resolve("shared_prefs");
        Files.createDirectories(prefs);
        // The file is overwritten whole, so settings an earlier test left in config.xml do not
        // carry over; the only entry is the list URL.
        Files.write(prefs.resolve("config.xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map><string name=\""
                + ThemeManager.listUrlKey + "\">" + ThemeServer.start() + "</string></map>").getBytes());
        // A new process would load AppPrefs with the new Application; here the class stays loaded
        // from an earlier test, so its context is pointed at whichever Application is current.
        ReflectionHelpers.setStaticField(AppPrefs.class, "mContext", new ContextWrapper(null) {
            @Override
            public SharedPreferences getSharedPreferences(String name, int mode) {
                // The lookup happens at every call, so it always reaches the Application that is
                // current at that moment, even after start() is run again.
                return BaseApplication.getAppContext().getSharedPreferences(name, mode);
            }
        });
        // The Application's own theme list fetch is awaited below (ThemeManager needs no context).
        ReflectionHelpers.setStaticField(ThemeManager.class, "instance", null);
        // The listener has to be registered before the Application exists, or the end of the fetch
        // the Application starts could be missed.
        BooleanSupplier fetched = themeLoadEnds();
        Application app = RuntimeEnvironment.getApplication();
        // granted at install on a device
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // Camera "0" reports a back-facing lens with a flash unit, which is all the flashlight
        // needs to find.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(back);
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", back);
        // Returns at most about 10 s later even if the load never ends. The caller's own
        // assertions then report it.
        waitFor(fetched);
        return app;
    }

    /** A one-shot ThemeManager listener; true once a load has reported success or failure. */
    public static BooleanSupplier themeLoadEnds() {
        // Written from the manager's callback and read by the returned supplier.
        AtomicBoolean ended = new AtomicBoolean();
        ThemeManager manager = ThemeManager.getInstance();
        manager.addListener(new ThemeManager.LoadCallback() {
            // Success and failure both count as an ended load, so success simply forwards to the
            // shared handler.
            public void onSuccess() {
                onFailure();
            }

            public void onFailure() {
                ended.set(true);
                // The listener removes itself on the first result, so later loads in the same test
                // do not touch this flag.
                manager.removeListener(this);
            }
        });
        return ended::get;
    }

    /** Settles until the condition holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked at most 500 times, with a settle(20) between checks, which is
        // about 10 s. On timeout it returns silently instead of throwing.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            settle(20);
        }
    }

    /**
     * The system's part when the user switches the app on in notification access: the page lists
     * the services that the manifest declares as notification listeners.
     */
    public static void grantNotificationAccess(Application app) {
        Intent bind = new Intent(NotificationListenerService.SERVICE_INTERFACE).setPackage(app.getPackageName());
        // Finds the service the manifest declares for the listener action in this package. It
        // throws a NullPointerException if none is declared.
        ServiceInfo listener = app.getPackageManager().resolveService(bind, 0).serviceInfo;
        // Only a service guarded by the bind permission is accepted; otherwise access is refused
        // here the way a device would.
        if (!Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE.equals(listener.permission)) {
            throw new IllegalStateException(listener.name + " is not bound as a notification listener");
        }
        // The secure setting holds the flattened package/class name of each granted listener. This
        // writes exactly one, replacing any earlier grant.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(listener.packageName, listener.name).flattenToString());
    }

    /** Runs the main looper's clock on by the given milliseconds. */
    public static void advance(long millis) {
        // Moves the paused clock forward, running every main-looper task that falls due along the
        // way.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Then runs tasks those callbacks posted for the current time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (on real time) for background threads, idling the main looper in between. */
    public static void settle(long millis) throws InterruptedException {
        // Takes real time, for work on background threads that Robolectric's clock does not
        // control.
        long end = System.currentTimeMillis() + millis;
        // A do-while so that even settle(0) idles and sleeps once.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        // A last idle delivers anything background threads posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the app last asked for, as the host would; null when none. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next() throws ClassNotFoundException {
        // getNextStartedActivity takes the intent off the queue. A second call therefore sees the
        // request after it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Implicit intents, such as a settings action, have no component. They return null here
        // even when a later queued request has one, which is why callers loop.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        // T is inferred from the caller's variable. A mismatch shows up only as a
        // ClassCastException where the result is used.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Before layout a view can measure 0×0, and a bitmap cannot be created with a zero size,
        // so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return save(bitmap, name);
    }

    /** Draws the dialog's window over its dimmed activity into target/screens/NAME.png. */
    public static File screenshot(Dialog dialog, Activity under, String name) throws Exception {
        View content = dialog.getWindow().getDecorView();
        View root = under.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        canvas.drawColor(0x99000000);
        // Centres the dialog over the activity. For example, a 720-pixel root and a 600-pixel
        // dialog give a 60-pixel left offset.
        canvas.translate((root.getWidth() - content.getWidth()) / 2f, (root.getHeight() - content.getHeight()) / 2f);
        content.draw(canvas);
        return save(bitmap, name);
    }

    private static File save(Bitmap bitmap, String name) throws Exception {
        // The path is relative to the working directory the tests run in.
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }
}
