package com.peltetra.miguel.canariasvistaapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Test helper: brings up the stand-in servers of stubs/server once per JVM (loaded by the system class loader, so
 * every Robolectric sandbox shares the one instance) and lets the app's downloads reach the screen.
 */
public final class StandIn {

    /** Tiles of the webcams' island grid, in the order of R.array.arrayIslasCanarias. */
    public static final int LA_GOMERA = 2, TENERIFE = 3;

    private StandIn() {
    }

    /** Starts the servers and, as a device does for the manifest's providers, Picasso's provider. */
    public static void up() {
        // Picasso reaches the app through this provider. The authority has to be the application
        // id plus ".com.squareup.picasso", as in the merged manifest.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.peltetra.miguel.canariasvistaapp.com.squareup.picasso");
        try {
            // Reached through the system class loader by reflection. A direct reference would load
            // a separate copy in each Robolectric sandbox. start() runs on every launch.
            ClassLoader.getSystemClassLoader().loadClass("standin.StandInServer").getMethod("start").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Has the servers answer from dir instead of stubs/data, so that what dir lacks answers 404 (a failed
     * download); null goes back to stubs/data.
     */
    public static void serveFrom(Path dir) {
        try {
            // dir is a static field of the shared class, so a change holds for all later tests
            // until it is set back. Callers reset it in a finally.
            Field data = ClassLoader.getSystemClassLoader().loadClass("standin.Data").getDeclaredField("dir");
            data.setAccessible(true);
            // The system property stubs.data overrides the default data path.
            data.set(null, dir != null ? dir : Paths.get(System.getProperty("stubs.data", "stubs/data")));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Holds back the downloads that the app starts from now on (its AsyncTasks run one after another) until the
     * latch is counted down, so that a test can leave a screen while its download is still on its way.
     */
    public static CountDownLatch holdDownloads() {
        CountDownLatch release = new CountDownLatch(1);
        // This task occupies the serial executor's single lane, so every AsyncTask queued after it
        // waits. Until release is counted down, idle() stays false and settle() fails after 30 s.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                // Keeps the interrupt flag. The task then ends, which frees the queue.
                Thread.currentThread().interrupt();
            }
        });
        return release;
    }

    /** Starts the app as a user does: Splash (location granted), then MainActivity on the news screen. */
    public static MainActivity launch() {
        up();
        // Both location permissions are granted so Splash does not ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // MainActivity gets Splash's own intent, extras included.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** The app launched, on the news screen with its news and the warnings page loaded. */
    public static MainActivity home() {
        MainActivity main = launch();
        VariablesGlobales vg = (VariablesGlobales) main.getApplication();
        settle(() -> vg.isLoadNovedades() && !vg.isNoTocar());
        return main;
    }

    /**
     * From the news screen to the webcams' island grid, then the island of this tile (arrayIslasCanarias' order),
     * each with its downloads done.
     */
    public static MainActivity island(MainActivity main, int tile) {
        VariablesGlobales vg = (VariablesGlobales) main.getApplication();
        tap(main, R.string.lay_cd_webcams);
        // All four downloads of the webcams screen must be done before the grid is tapped.
        settle(() -> !vg.isNoTocar() && vg.isEstacionesLoaded() && vg.isPlayasLoaded()
                && vg.isElTiempoLoaded() && vg.isMareasLoaded());
        ((GridView) main.findViewById(R.id.gridView)).performItemClick(null, tile, tile);
        settle(() -> !vg.isNoTocar() && vg.isLoadWebPagePrincipal() && vg.isPrediccionTrue());
        return main;
    }

    /**
     * Taps the button with this description (the news screen's bottom bar names its buttons so). A download that
     * the tap starts may not have begun yet, so the caller waits on the result that it checks.
     */
    public static void tap(MainActivity main, int description) {
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, main.getString(description),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // get(0) throws IndexOutOfBoundsException when no view has this description, for example
        // when the bar is not shown.
        found.get(0).performClick();
    }

    /** The screen that MainActivity shows in its container. */
    public static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.contenedor);
    }

    /**
     * Runs the main looper, its clock 100 ms a step so that layout frames and timers run, until done holds (the
     * AsyncTasks work on real threads) and no download is still running, for 30 s at most; then one step more to
     * draw the result.
     */
    public static void settle(BooleanSupplier done) {
        ThreadPoolExecutor downloads = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Wall-clock deadline: the downloads run on real threads, while the looper's clock is
        // virtual.
        long end = System.currentTimeMillis() + 30000;
        do {
            // Moves the virtual clock on 100 ms and runs everything that falls due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A finished download posts its result to the looper. The extra step runs that result,
            // and the second idle() catches any download the step started.
            if (done.getAsBoolean() && idle(downloads)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                if (idle(downloads)) {
                    return;
                }
            }
            try {
                // Gives the real download threads time to run.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // On interrupt it returns without having seen done hold.
                return;
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("the screen did not settle in 30 s");
    }

    /**
     * No download running or waiting. The pool alone can look idle while the serial executor hands its next task on,
     * so the serial executor's own state (no active task, none queued) is read too.
     */
    private static boolean idle(ThreadPoolExecutor downloads) {
        Executor serial = AsyncTask.SERIAL_EXECUTOR;
        try {
            // mActive and mTasks are private fields of AsyncTask's serial executor. If the Android
            // jar renames them, this throws IllegalStateException.
            Field active = serial.getClass().getDeclaredField("mActive");
            Field tasks = serial.getClass().getDeclaredField("mTasks");
            active.setAccessible(true);
            tasks.setAccessible(true);
            // The serial executor's methods synchronize on itself, so holding its lock reads both
            // fields consistently.
            synchronized (serial) {
                if (active.get(serial) != null || !((Collection<?>) tasks.get(serial)).isEmpty()) {
                    return false;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // After the serial lane, checks the pool's running tasks and its queue.
        return downloads.getActiveCount() == 0 && downloads.getQueue().isEmpty();
    }
}
