/*
 * Tests the splash screens. SplashView.show puts a dialog with the logo video on the given
 * activity and runs the callback when playback completes. EyouShowLogo shows a logo image for a
 * fixed time. No media plays under Robolectric, so the tests drive completion and preparation by
 * hand through the VideoView shadow's listeners. They drive the logo's timeout by advancing the
 * main looper. setUp forgets SplashView's kept instance, so no splash carries over from an earlier
 * test.
 */
package com.zalbezo.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;

import com.zalbezo.TestUtil;
import com.zalbezo.tool.MResource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private Activity activity;
    private final List<String> done = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // SplashView keeps an instance across calls, so it is forgotten here to keep the tests
        // independent.
        TestUtil.forgetInstance(SplashView.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private CustomVideoView video(Dialog dialog) {
        return dialog.findViewById(MResource.getIdByName(activity, "id", "videoview"));
    }

    @Test
    public void splashPlaysTheLogoVideoUntilItEnds() {
        SplashView.show(activity, () -> done.add("video"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        CustomVideoView video = video(dialog);
        // The video is the raw resource logo_port, addressed by an android.resource URI built from
        // the package name and the numeric resource id.
        assertEquals("android.resource://" + activity.getPackageName() + "/"
                + MResource.getIdByName(activity, "raw", "logo_port"), shadowOf(video).getVideoURIString());
        assertTrue(dialog.isShowing());
        // Completion is simulated through the listener the view registered. Only then may the
        // dialog close and the callback run.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertFalse(dialog.isShowing());
        assertEquals("[video]", done.toString());
    }

    @Test
    public void eachShowLeavesOneSplashOnTheActivityItIsGiven() {
        SplashView.show(activity, () -> done.add("video"));
        Dialog first = ShadowDialog.getLatestDialog();
        SplashView.show(activity, () -> done.add("video"));
        // A second show on the same activity must dismiss the first splash.
        assertFalse(first.isShowing());
        shadowOf(video(ShadowDialog.getLatestDialog())).getOnCompletionListener().onCompletion(null);
        // The first activity is finished before the next show, so the test covers a splash on a
        // fresh activity after one on a finished activity.
        activity.finish();

        SplashView.show(Robolectric.buildActivity(Activity.class).setup().get(), () -> done.add("next"));
        Dialog next = ShadowDialog.getLatestDialog();
        assertTrue(next.isShowing());
        shadowOf(video(next)).getOnCompletionListener().onCompletion(null);
        // Each callback ran once, in order; the splash on the second activity did not reuse the
        // first one's callback.
        assertEquals("[video, next]", done.toString());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void videoTakesAThirdAndAFifteenthOfTheScreenHeight() {
        SplashView.show(activity, () -> done.add("video"));
        CustomVideoView video = video(ShadowDialog.getLatestDialog());
        // An anonymous MediaPlayer reports a 1280x720 video and fires the size-change listener as
        // soon as it is set, so the view knows the video size at once.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer() {
            @Override
            public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
                listener.onVideoSizeChanged(this, 1280, 720);
            }

            @Override
            public int getVideoWidth() {
                return 1280;
            }

            @Override
            public int getVideoHeight() {
                return 720;
            }
        });
        // A spec of 0 is MeasureSpec UNSPECIFIED with size 0, so the height comes only from
        // CustomVideoView's own sizing.
        video.measure(0, 0);
        int screen = activity.getWindowManager().getDefaultDisplay().getHeight();
        // Each part uses integer division. For example, a screen height of 1920 gives 640 + 128 =
        // 768.
        assertEquals(screen / 3 + screen / 15, video.getMeasuredHeight());
    }

    @Test
    public void logoShowsForASecondAndAHalf() {
        EyouShowLogo.init().showLogoDialog(activity, () -> done.add("logo"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView logo = dialog.findViewById(MResource.getIdByName(activity, "id", "iv_logo"));
        assertEquals(MResource.getIdByName(activity, "drawable", "bg_eyou_logo"), shadowOf(logo.getDrawable()).getCreatedFromResId());
        // At 1400 ms the logo must still be showing. Another 100 ms reaches 1500 ms, and by then
        // the logo must be gone and its callback run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(dialog.isShowing());
        assertEquals("[logo]", done.toString());
    }
}
