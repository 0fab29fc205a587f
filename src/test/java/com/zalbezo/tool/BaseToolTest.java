/*
 * Tests the shared helpers: SharedPreferencesUtils' typed get and set, ButtonUtil's per-id
 * double-click guard, EyouHttpUtil's form POST to a local GameServer, and ZalbeZoUtil's meta-data
 * lookup. The HTTP tests post a request, then idle the main looper until the callback fills a
 * result array, because answers arrive on the main thread. setUp resets the server and then adds
 * an echo route that answers with the posted name field.
 */
package com.zalbezo.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.zalbezo.TestUtil;
import com.zalbezo.server.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
public class BaseToolTest {
    private Context context;
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = GameServer.start();
        // Reset comes before the route, so the echo route is not cleared along with earlier state.
        server.reset();
        server.route("echo", request -> "echo:" + request.params.get("name"));
    }

    @Test
    public void preferencesKeepTheDefaultsType() {
        SharedPreferencesUtils.setParam(context, "s", "text");
        SharedPreferencesUtils.setParam(context, "i", 7);
        SharedPreferencesUtils.setParam(context, "b", true);
        SharedPreferencesUtils.setParam(context, "l", 9L);
        assertEquals("text", SharedPreferencesUtils.getParam(context, "s", ""));
        assertEquals(7, SharedPreferencesUtils.getParam(context, "i", -1));
        assertEquals(true, SharedPreferencesUtils.getParam(context, "b", false));
        assertEquals(9L, SharedPreferencesUtils.getParam(context, "l", 0L));
        // A key that was never set gives back the default.
        assertEquals(0L, SharedPreferencesUtils.getParam(context, "unset", 0L));
        SharedPreferencesUtils.setParam(context, "s", null);
        // After null is set, reading the key is expected to return the given default.
        assertEquals("def", SharedPreferencesUtils.getParam(context, "s", "def"));
    }

    @Test
    public void doubleClickWindowIsPerView() {
        // nextClick moves past the double-click window, so the first call for id 1 is not counted
        // as a double.
        TestUtil.nextClick();
        assertFalse(ButtonUtil.isFastDoubleClick(1));
        // A second call straight away with the same id counts as a double. Id 2 has its own
        // record, so its first call does not.
        assertTrue(ButtonUtil.isFastDoubleClick(1));
        assertFalse(ButtonUtil.isFastDoubleClick(2));
        TestUtil.nextClick();
        // Once the window has passed, id 2 is not a double, even though it was just used.
        assertFalse(ButtonUtil.isFastDoubleClick(2));
    }

    @Test
    public void postSendsFormFieldsAndAnswersOnTheMainThread() throws Exception {
        Map<String, Object> params = new HashMap<>();
        // The space and the & must arrive intact, which needs proper form encoding.
        params.put("name", "a b&c");
        // A null value is expected to be left out of the form; the final assertion checks this.
        params.put("skipped", null);
        String[] result = new String[2];
        EyouHttpUtil.post(GameServer.URL + "echo", params, new EyouCallBack() {
            @Override
            public void onResponse(String response, int id) {
                result[0] = response;
                // Records whether the callback ran on the main looper's thread.
                result[1] = String.valueOf(Looper.myLooper() == Looper.getMainLooper());
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                result[0] = "error";
            }
        });
        await(result);
        assertEquals("echo:a b&c", result[0]);
        assertEquals("true", result[1]);
        assertFalse(server.last("echo").params.containsKey("skipped"));
    }

    @Test
    public void nonSuccessAnswerGoesToOnError() throws Exception {
        String[] result = new String[1];
        // No route is set for missing, so the server is expected to answer with a non-success
        // status, and that answer must reach onError, not onResponse.
        EyouHttpUtil.post(GameServer.URL + "missing", new EyouCallBack() {
            @Override
            public void onResponse(String response, int id) {
                result[0] = "response";
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                result[0] = "error";
            }
        });
        await(result);
        assertEquals("error", result[0]);
    }

    @Test
    public void metaDataIsReadAndNullWhenAbsent() {
        // CHANNEL comes from the application's manifest meta-data in the test build; a key that is
        // absent is expected to give null.
        assertEquals("egoogle", ZalbeZoUtil.getDatainfo(context, "CHANNEL"));
        assertNull(ZalbeZoUtil.getDatainfo(context, "no_such_key"));
    }


    private static void await(String[] result) {
        // The answer needs both the network call and a post to the main looper, so the test idles
        // until result[0] is set.
        TestUtil.idleUntil(() -> result[0] != null);
    }
}
