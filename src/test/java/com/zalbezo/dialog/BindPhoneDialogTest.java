/*
 * Drives the country picker and the phone binding dialog through their views, which are found by
 * resource name with MResource, and checks the notice each step shows. setUp builds an SDK
 * activity, loads the game ids, sets the language to ja-JP and empties CountryManager's countries,
 * so each test starts from the same list. Every tap goes through tap, which steps the clock first
 * so the double-click guard never swallows it. Notices are read from the latest dialog's
 * tv_message and waited for, because some appear only after an HTTP answer.
 */
package com.zalbezo.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbezo.TestUtil;
import com.zalbezo.api.AccountApi;
import com.zalbezo.clientinfo.GameIdManager;
import com.zalbezo.floats.ctool.CountryManager;
import com.zalbezo.floats.ctool.CountryModel;
import com.zalbezo.gp.listener.OnBindPhoneListener;
import com.zalbezo.gp.listener.OnCountrySelectListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneDialogTest {
    private final List<String> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = TestUtil.sdkActivity();
        GameIdManager.getInstance().initGameIds(activity);
        SharedPreferencesUtils.setParam(activity, "lang", "ja-JP");
        CountryManager.getInstance().clearCountries();
    }

    private View view(Dialog dialog, String id) {
        return dialog.findViewById(MResource.getIdByName(activity, "id", id));
    }

    private void tap(Dialog dialog, String id) {
        TestUtil.nextClick();
        view(dialog, id).performClick();
    }

    private String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    private String notice() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // The latest dialog may be the phone dialog itself, which has no tv_message; the notice
        // then reads as empty and assertNotice keeps waiting.
        return view(latest, "tv_message") == null ? "" : text(latest, "tv_message");
    }

    /** Waits for the notice this message names to show. */
    private void assertNotice(String name) {
        String message = activity.getString(MResource.getIdByName(activity, "string", name));
        // Waits up to ten seconds, since some notices appear only after the server answers.
        TestUtil.idleUntil(() -> notice().equals(message));
        assertEquals(message, notice());
    }

    /** Picks the country with this name from the picker's list of all countries. */
    private void pick(ListView list, String name) {
        // The list's adapter wraps the countries together with header rows, so the wrapped adapter
        // is searched, and the header count is added to the position when clicking.
        ListAdapter all = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < all.getCount(); i++) {
            if (((CountryModel) all.getItem(i)).countryName.equals(name)) {
                // The position counts the header rows, while the id is the plain index into the
                // country list.
                list.performItemClick(null, i + list.getHeaderViewsCount(), i);
                return;
            }
        }
        // A name not in the list fails the test, with that name as the message.
        throw new AssertionError(name);
    }

    @Test
    public void pickerListsTheCommonCountriesThenAllByLetter() {
        OnCountrySelectListener listener = new OnCountrySelectListener() {
            @Override
            public void onCountrySelected(String code, String name) {
                results.add(name + " " + code);
            }

            @Override
            public void notifyLoginDialogShow() {
                results.add("back");
            }
        };
        new CountrySelectDialog(activity, listener);
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = (ListView) view(picker, "country_lv_list");
        ListAdapter all = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < all.getCount(); i++) {
            names.add(((CountryModel) all.getItem(i)).countryName);
        }
        // Only the last entry is checked, as a sign that the full list runs in alphabetical order.
        assertEquals("Yemen", names.get(names.size() - 1));
        // A tap on the list's title row is no pick.
        shadowOf(Looper.getMainLooper()).idle();
        // After the idle the list has been laid out, so child 0 is the title row with a real width
        // and height to tap.
        View title = list.getChildAt(0);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Sends a real down and up touch rather than performItemClick, so the list itself has
            // to treat the title row as something other than an item.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, title.getWidth() / 2f, title.getHeight() / 2f, 0));
        }
        // Lets any delayed click or dismiss run before the check that the picker is still open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(picker.isShowing());
        // Picking Korea from the full list reports it through the listener.
        pick(list, "Korea");

        new CountrySelectDialog(activity, listener);
        picker = ShadowDialog.getLatestDialog();
        ListView common = (ListView) view(picker, "country_header_lv_list");
        // With ja-JP as the language the common list holds a single country, which the expected
        // results show to be Japan.
        assertEquals(1, common.getAdapter().getCount());
        common.performItemClick(null, 0, 0);
        // Back reports notifyLoginDialogShow instead of a pick.
        tap(picker, "iv_back");
        // The results come in order: the full-list pick, then the common-list pick, then back.
        assertEquals("[Korea 82, Japan 81, back]", results.toString());
    }

    @Test
    public void phoneDialogRefusesMissingFields() {
        // A device login comes first, to get a uid the phone dialog can bind to.
        AccountApi.getInstance().loginForDevice(activity, "0", new OnLoginListener() {
            @Override
            public void onLoginSuccessful(String uid) {
                results.add(uid);
            }

            @Override
            public void onLoginFailed(String msg) {
            }
        });
        // The login answer arrives on the main thread, so the looper runs until the uid has been
        // recorded.
        TestUtil.idleUntil(() -> !results.isEmpty());
        new BindPhoneDialog(activity, "s1", "r1", results.get(0), new OnBindPhoneListener() {
            @Override
            public void success(String msg) {
            }

            @Override
            public void faile(String code, String msg) {
            }
        });
        Dialog phone = ShadowDialog.getLatestDialog();
        tap(phone, "btn_get_code");
        // Asking for a code before a country is picked shows the country notice first.
        assertNotice("country_select_text");

        tap(phone, "area_layout");
        pick((ListView) view(ShadowDialog.getLatestDialog(), "country_lv_list"), "Japan");
        // Picking a country closes only the picker; the phone dialog stays open with the dial code
        // filled in.
        assertTrue(phone.isShowing());
        assertEquals("+81", text(phone, "tv_code"));
        tap(phone, "btn_get_code");
        assertNotice("complete_phone_text");

        ((EditText) view(phone, "et_phone")).setText("9012345678");
        // With both a country and a number set, the server is asked to send a code.
        tap(phone, "btn_get_code");
        assertNotice("code_send_success");
        // Confirming while the code field is empty shows the code notice.
        tap(phone, "ey_confirm_btn");
        assertNotice("complete_code_text");
    }
}
