/*
 * Helpers that put the Robolectric sandbox into a known state before a test: they reset the local
 * GameServer, sign the app package, drop static singletons and step the shadow clock, then run the
 * main looper until asynchronous HTTP answers land. sdkActivity gives a bare activity with
 * SdkConfig and tracking initialised. startGame launches YCSdk after closing the game built
 * before, so the static game field carries one controller from test to test. Settings and the host
 * preference are written before the activity is built, so the SDK's start sees them.
 */
package com.zalbezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;

import com.example.androidnative.YCSdk;
import com.zalbezo.af.LanucherMonitor;
import com.zalbezo.api.SdkConfig;
import com.zalbezo.server.AccountRoutes;
import com.zalbezo.server.GameServer;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Shared by the Robolectric tests.
 */
public final class TestUtil {
    /**
     * The last game startGame built, kept so the next call can pause, stop and destroy it before
     * building another.
     */
    private static ActivityController<YCSdk> game;

    private TestUtil() {
    }

    /**
     * Runs the main looper until the condition holds (an HTTP answer arrives on the main thread),
     * at most ten seconds.
     */
    public static void idleUntil(BooleanSupplier condition) {
        // The deadline is ten seconds of real time in nanoseconds, because the shadow clock moves
        // only when a test moves it.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short real sleep lets background HTTP threads finish and post their answers
                // to the main looper between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops waiting, leaving the caller's assertion to
                // decide the outcome.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // One last idle, so work posted just as the condition turned true, or at the deadline,
        // still runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the clock past ButtonUtil's double-click window, so the next tap counts. ButtonUtil's
     * last tap is static and outlives a test while the clock starts again, so the step is taken
     * from there.
     */
    public static void nextClick() {
        long last = 0;
        try {
            for (String name : new String[] {"lastClickTime", "lastViewClickTime"}) {
                Field field = ButtonUtil.class.getDeclaredField(name);
                field.setAccessible(true);
                // Keeps the later of the two static tap times, since either one may block the next
                // click.
                last = Math.max(last, field.getLong(null));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Steps to one second past that tap. For example, a last tap at 5000 ms with the clock at
        // 100 ms gives a 5900 ms step, landing at 6000 ms. When the tap is already in the past the
        // difference is clamped to zero, so the step is one second.
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, last - SystemClock.elapsedRealtime()) + 1000));
    }

    /**
     * A started activity after the SDK's config and tracking are set up, against the stand-in
     * server with all its state forgotten.
     */
    public static Activity sdkActivity() throws Exception {
        // start() returns the server and reset() clears what it stored, so requests from earlier
        // tests are not seen by this one.
        GameServer.start().reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The package is signed before init, because init reads the signing certificate.
        signPackage(activity);
        SdkConfig.getInstance(activity).init();
        LanucherMonitor.LanucherInitialize(activity);
        return activity;
    }

    /**
     * Drops a singleton's static instance, which outlives a test in Robolectric's shared sandbox.
     */
    public static void forgetInstance(Class<?> type) throws ReflectiveOperationException {
        // Expects a static field named exactly instance; any other name throws
        // NoSuchFieldException, which the caller passes on.
        Field instance = type.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * A device always has a signing certificate, which Robolectric's package lacks; SdkConfig.init
     * logs its hash.
     */
    public static void signPackage(Context context) {
        // Writes the certificate into the PackageInfo that the shadow package manager keeps, so
        // later package lookups in this test return it.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .signatures = new Signature[]{new Signature("00")};
    }

    /**
     * The sample game as a player starts it: YCSdk starts the SDK, whose host check finds the
     * stand-in server with all its state forgotten. The game started before is closed first if
     * still open, and the SDK's instance dropped, so each test starts the SDK anew. Settings come
     * in name, value pairs for the server's {@code AccountRoutes.settings}.
     */
    public static ActivityController<YCSdk> startGame(String... settings) throws Exception {
        GameServer server = GameServer.start();
        // The isDestroyed check avoids destroying twice when a test has already closed the game
        // itself.
        if (game != null && !game.get().isDestroyed()) {
            game.pause().stop().destroy();
        }
        forgetInstance(EyouSDK.class);
        server.reset();
        // Reads the settings in steps of two, as name then value; an odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < settings.length; i += 2) {
            AccountRoutes.current().settings.put(settings[i], settings[i + 1]);
        }
        Context app = RuntimeEnvironment.getApplication();
        signPackage(app);
        // Puts the local server first in the stored host list, so the first host the SDK checks
        // answers.
        SharedPreferencesUtils.setParam(app, "urllist0", GameServer.URL);
        // Clears any click window left by earlier tests before the activity is built.
        nextClick();
        game = Robolectric.buildActivity(YCSdk.class).setup();
        // Waits for both the root request and the upgrade.php request, so the returned game has
        // finished the calls it makes on start.
        idleUntil(() -> server.last("") != null && server.last("upgrade.php") != null);
        return game;
    }
}
