/*
 * Drives the rewarded-video path of IronSourceManager under Robolectric. setUp initialises the
 * singleton with a listener that writes a reward into a shared event list. Each test sets
 * IronSource's availability flag before it calls showRewardVideo. The reward listener adds its own
 * outcome to the same list, so the asserted list shows which callbacks ran and in what order. With
 * no video, the test also reads the tip dialog and closes it.
 */
package com.zalbezo.ironsourcesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.zalbezo.TestUtil;
import com.zalbezo.tool.MResource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IronSourceManagerTest {
    private Activity activity;
    /**
     * Both the init listener and the reward callback write to this list. JUnit creates a new
     * instance for each test method, so every test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();
    private final OnRewardListener reward = new OnRewardListener() {
        @Override
        public void onSuccess() {
            // onSuccess and onFaile add different words, so the assertions can tell a shown video
            // from the fallback.
            events.add("shown");
        }

        @Override
        public void onFaile() {
            events.add("none");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // init runs before every test with a listener bound to this instance's list. The first
        // test's "rewarded" entry can only come from here.
        IronSourceManager.getInstance().init(activity, new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                events.add("rewarded");
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
            }

            @Override
            public void onRewardedVideoAdStarted() {
            }

            @Override
            public void onRewardedVideoAdEnded() {
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError error) {
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
            }
        });
    }

    @Test
    public void availableVideoIsShownAndRewarded() {
        IronSource.setRewardedVideoAvailable(true);
        IronSourceManager.getInstance().showRewardVideo(activity, "1", "2", "3", "level_end", reward);
        // Order matters: the rewarded callback is expected before the caller's onSuccess, and each
        // is expected exactly once.
        assertEquals("[rewarded, shown]", events.toString());
        // When a video is available, no dialog is expected at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutAVideoTheTipIsShown() {
        IronSource.setRewardedVideoAvailable(false);
        IronSourceManager.getInstance().showRewardVideo(activity, "1", "2", "3", "level_end", reward);
        assertEquals("[none]", events.toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The expected text is the string resource found by the name ad_not through MResource, not
        // a literal, so the test holds in any locale.
        assertEquals(activity.getString(MResource.getIdByName(activity, "string", "ad_not")),
                ((TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "tv_message"))).getText().toString());
        // nextClick moves past the fast double-click window that BaseToolTest exercises, so the
        // confirm tap that follows is counted.
        TestUtil.nextClick();
        dialog.findViewById(MResource.getIdByName(activity, "id", "tv_confirm_select")).performClick();
        assertFalse(dialog.isShowing());
    }
}
