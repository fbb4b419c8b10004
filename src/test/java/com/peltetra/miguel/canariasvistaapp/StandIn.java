package com.peltetra.miguel.canariasvistaapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helper: brings up the stand-in servers of stubs/server once per JVM (loaded by the system class loader, so
 * every Robolectric sandbox shares the one instance) and lets the app's downloads reach the screen.
 */
public final class StandIn {

    private StandIn() {
    }

    /** Starts the servers and, as a device does for the manifest's providers, Picasso's provider. */
    public static void up() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.peltetra.miguel.canariasvistaapp.com.squareup.picasso");
        try {
            ClassLoader.getSystemClassLoader().loadClass("standin.StandInServer").getMethod("start").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper, its clock 100 ms a step so that layout frames and timers run, until done holds (the
     * AsyncTasks work on real threads), for 30 s at most; then one step more to draw the result.
     */
    public static void settle(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("the screen did not settle in 30 s");
    }
}
