/*
 * Runs the launch path under Robolectric. It stores the GameServer address as urllist0, starts
 * MainPermissionActivity, follows the intent it fires into YCSdk, and waits for the SDK's start
 * calls to reach the server. It prints the requests and the eyou_sdk preferences, then checks the
 * base URL, the gameid sent to upgrade.php and that googlekey.php was called.
 */
package com.example.androidnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalbezo.TestUtil;
import com.zalbezo.api.SdkConfig;
import com.zalbezo.server.GameServer;
import com.zalbezo.tool.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * The sample app's start, as the README runs it: the launcher, asking for no storage on SDK 35,
 * opens YCSdk, which starts the SDK against the stand-in server. Prints what the launch did.
 */
@RunWith(RobolectricTestRunner.class)
public class SampleAppStartTest {

    @Test
    public void launcherOpensTheGameWhichStartsTheSdk() throws Exception {
        GameServer server = GameServer.start();
        server.reset();
        TestUtil.signPackage(RuntimeEnvironment.getApplication());
        // Stored before the launcher starts, so the SDK finds the server address already in
        // preferences. The later getBaseUrl assertion shows it took effect.
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "urllist0", GameServer.URL);

        MainPermissionActivity launcher = Robolectric.buildActivity(MainPermissionActivity.class).setup().get();
        // The launcher must have started YCSdk and be finishing. YCSdk is then built from that
        // same intent, so its extras carry over.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(YCSdk.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        YCSdk game = Robolectric.buildActivity(YCSdk.class, next).setup().get();
        // Polls until the server has seen both a request to the empty path and one to upgrade.php,
        // which the checks below read.
        TestUtil.idleUntil(() -> server.last("") != null && server.last("upgrade.php") != null);

        System.out.println("Server calls made by the launch:");
        for (GameServer.Request request : server.requests) {
            System.out.println("  /" + request.path + " " + request.params.keySet()
                    + (request.payload == null ? "" : " payload " + request.payload));
        }
        System.out.println("SDK state left:");
        System.out.println("  server address: " + SdkConfig.getInstance(game).getBaseUrl());
        System.out.println("  game id: " + SdkConfig.getInstance(game).gameId);
        for (Map.Entry<String, ?> pref : game.getSharedPreferences("eyou_sdk", 0).getAll().entrySet()) {
            System.out.println("  preference " + pref.getKey() + " = " + pref.getValue());
        }
        assertEquals(GameServer.URL, SdkConfig.getInstance(game).getBaseUrl());
        assertEquals("11010400", server.last("upgrade.php").params.get("gameid"));
        assertNotNull(server.last("googlekey.php"));
    }
}
