/*
 * Tests AccountApi against the local GameServer and reads results from a Recorder, whose next()
 * gives each callback as an ok: or fail: string. Each test gets a fresh SDK activity from
 * TestUtil.sdkActivity. Tests then point SdkConfig's base URL or the urllist preferences at hosts
 * that refuse, answer at an unknown path, or work, to check host selection, login, binding and the
 * active-info call.
 */
package com.zalbezo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zalbezo.Recorder;
import com.zalbezo.TestUtil;
import com.zalbezo.server.GameServer;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {
    /**
     * Nothing normally listens on port 1 of the loopback address, so connections are refused at
     * once and count as a network failure.
     */
    private static final String CLOSED = "http://127.0.0.1:1/";
    private final Recorder listener = new Recorder();
    private Activity activity;
    private SdkConfig config;

    @Before
    public void setUp() throws Exception {
        activity = TestUtil.sdkActivity();
        config = SdkConfig.getInstance(activity);
    }

    private String pref(String key) {
        return (String) SharedPreferencesUtils.getParam(activity, key, "");
    }

    @Test
    public void networkErrorIsReported() {
        config.setBaseUrl(CLOSED);
        AccountApi.getInstance().loginForDevice(activity, "0", listener);
        assertEquals("fail:" + activity.getString(MResource.getIdByName(activity, "string", "network_error")), listener.next());
    }

    @Test
    public void serverCheckTakesTheFirstHostThatAnswers() throws Exception {
        // Three hosts: one refuses, one answers at a path the server does not know, and one works;
        // only the third should be chosen.
        SharedPreferencesUtils.setParam(activity, "urllist0", CLOSED);
        SharedPreferencesUtils.setParam(activity, "urllist1", GameServer.URL + "gone/");
        SharedPreferencesUtils.setParam(activity, "urllist2", GameServer.URL);
        config.setBaseUrl(CLOSED);
        AccountApi.getInstance().checkAvailableUrl(activity, listener);
        assertEquals("ok:" + GameServer.URL, listener.next());
        assertEquals(GameServer.URL, config.getBaseUrl());
        // Shows the second host was really tried, so a reply that is not a valid answer also
        // counts as a failed host.
        assertNotNull(GameServer.start().last("gone/"));
    }

    @Test
    public void serverCheckFallsBackToTheBackupHostList() {
        // Every host in the list refuses, so the check has to fetch a replacement list from
        // stApiUrl.
        config.setHostUrls(new ArrayList<>(Arrays.asList(CLOSED, CLOSED, CLOSED)));
        config.stApiUrl = GameServer.URL + "stapiurl.php";
        config.setBaseUrl(CLOSED);
        // A new AccountApi: the backup list is fetched only once per instance.
        AccountApi api = new AccountApi();
        api.checkAvailableUrl(activity, listener);
        assertEquals("ok:" + GameServer.URL, listener.next());
        assertEquals(GameServer.URL, config.getBaseUrl());
        // The fetched list replaced the stored one, and its third stored host is now the working
        // server.
        assertEquals(GameServer.URL, pref("urllist2"));

        // The backup list is used up: all three hosts failing again is reported.
        for (int i = 0; i < 3; i++) {
            // The stored hosts refuse again; this api instance has already fetched the backup list
            // once, so it reports failure instead.
            SharedPreferencesUtils.setParam(activity, "urllist" + i, CLOSED);
        }
        api.checkAvailableUrl(activity, listener);
        assertTrue(listener.next().startsWith("fail:"));
    }

    @Test
    public void accountBindMarksTheEyouAccountBound() {
        AccountApi.getInstance().loginForDevice(activity, "0", listener);
        // Drops the three-character ok: prefix, leaving only the uid.
        String uid = listener.next().substring(3);
        AccountApi.getInstance().bindAccount(activity, uid, "ann", "secret", listener);
        assertEquals("ok:1", listener.next());
        // Binding with a name and password sets only this flag, while the Google flag stays 0.
        assertEquals("1", pref("eyou_is_bound"));
        assertEquals("0", pref("google_is_bound"));
    }

    @Test
    public void activeInfoForAnUnknownUserStoresTheBoardFlagAndTellsNoOne() {
        SharedPreferencesUtils.setParam(activity, "show_bbs", "1");
        AccountApi.getInstance().getActiveInfo(activity, "s1", "r1", "nobody", "", "af",
                (status, showBBS, verify, credit) -> listener.results.add("called"));
        // The callback is not expected to fire, so the test waits on the preference the answer
        // rewrites.
        TestUtil.idleUntil(() -> pref("show_bbs").equals("0"));
        assertEquals("0", pref("show_bbs"));
        // The lambda adds to results, so an empty list shows it was never called.
        assertTrue(listener.results.isEmpty());
    }
}
