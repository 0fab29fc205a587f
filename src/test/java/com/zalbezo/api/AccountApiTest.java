package com.zalbezo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.zalbezo.Recorder;
import com.zalbezo.TestUtil;
import com.zalbezo.server.AccountRoutes;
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
    public void signInStoresTheAccountAndARefusalReportsTheMessage() {
        AccountApi.getInstance().createAccount(activity, "ann", "secret", "ann@mail.test", listener);
        String uid = listener.next().substring(3);
        SharedPreferencesUtils.setParam(activity, "user_id", "");

        AccountApi.getInstance().loginForAccount(activity, "ann", "secret", listener);
        assertEquals("ok:" + uid, listener.next());
        assertEquals(uid, pref("user_id"));
        assertEquals("eyou_login", pref("login_type"));
        assertEquals(Arrays.asList("1", "1", "0", "0", "0"), Arrays.asList(pref("eyou_is_bound"),
                pref("email_is_bound"), pref("phone_is_bound"), pref("line_is_bound"), pref("facebook_is_bound")));

        AccountApi.getInstance().loginForAccount(activity, "ann", "wrong", listener);
        assertEquals("fail:wrong user name or password", listener.next());
    }

    @Test
    public void networkErrorIsReported() {
        config.setBaseUrl(CLOSED);
        AccountApi.getInstance().loginForDevice(activity, "0", listener);
        assertEquals("fail:" + activity.getString(MResource.getIdByName(activity, "string", "network_error")), listener.next());
    }

    @Test
    public void serverCheckTakesTheFirstHostThatAnswers() throws Exception {
        SharedPreferencesUtils.setParam(activity, "urllist0", CLOSED);
        SharedPreferencesUtils.setParam(activity, "urllist1", GameServer.URL + "gone/");
        SharedPreferencesUtils.setParam(activity, "urllist2", GameServer.URL);
        config.setBaseUrl(CLOSED);
        AccountApi.getInstance().checkAvailableUrl(activity, listener);
        assertEquals("ok:" + GameServer.URL, listener.next());
        assertEquals(GameServer.URL, config.getBaseUrl());
        assertNotNull(GameServer.start().last("gone/"));
    }

    @Test
    public void serverCheckFallsBackToTheBackupHostList() {
        config.setHostUrls(new ArrayList<>(Arrays.asList(CLOSED, CLOSED, CLOSED)));
        config.stApiUrl = GameServer.URL + "stapiurl.php";
        config.setBaseUrl(CLOSED);
        // A new AccountApi: the backup list is fetched only once per instance.
        new AccountApi().checkAvailableUrl(activity, listener);
        assertEquals("ok:" + GameServer.URL, listener.next());
        assertEquals(GameServer.URL, config.getBaseUrl());
        assertEquals(GameServer.URL, pref("urllist2"));
    }

    @Test
    public void activeInfoReportsTheGameFlagsForAKnownUser() {
        AccountApi.getInstance().loginForDevice(activity, "0", listener);
        String uid = listener.next().substring(3);
        AccountRoutes.current().settings.put("fbflag", "1");
        AccountRoutes.current().settings.put("Share", "1");
        AccountRoutes.current().settings.put("show_bbs", "1");
        SharedPreferencesUtils.setParam(activity, "isLiked", "0");
        AccountApi.getInstance().getActiveInfo(activity, "s1", "r1", uid, "", "af",
                (status, showBBS, verify, credit) -> listener.results.add(status + " " + showBBS + " " + verify + " " + credit));
        assertEquals("true false true false", listener.next());
        assertEquals("1", pref("show_bbs"));

        AccountApi.getInstance().getActiveInfo(activity, "s1", "r1", "nobody", "", "af",
                (status, showBBS, verify, credit) -> listener.results.add("called"));
        TestUtil.idleUntil(() -> pref("show_bbs").equals("0"));
        assertEquals("0", pref("show_bbs"));
        assertEquals(2, listener.results.size());
    }
}
