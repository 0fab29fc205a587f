/*
 * Plays a short logo video full-screen in a non-cancelable dialog and tells an optional listener
 * when playback ends or fails. A landscape or portrait clip is chosen for the screen. The static
 * show methods first check the channel data and a string resource to decide whether the splash
 * applies. They store that result under the shared-preference key isshow, then reuse or rebuild
 * one static instance tied to an activity. initUI builds the dialog and video view. Its size
 * listener calls refreshPortraitScreen to fit the view to a target height while keeping the clip's
 * aspect ratio.
 */
package com.zalbezo.splash;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zalbezo.gp.listener.OnSplashVideoListener;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.ScreenUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

public class SplashView {

    private static SplashView instance;
    /**
     * Both show() and dismiss() increment this, and dismiss closes the dialog only once it reaches
     * 3. After one show the value is 1, so a first dismiss gives 2 and leaves the dialog open, and
     * a second dismiss gives 3 and closes it. The counter belongs to the instance, so a rebuilt
     * instance starts again at 0.
     */
    private int count;
    private ImageView ivLogo;
    private int delay;
    private Dialog mDialog;
    private Activity mActivity;
    CustomVideoView videoview;
    private int mVideoWidth;
    int mVideoHeight;
    /**
     * Stays null when the instance is built by the single-activity constructor. Both callbacks
     * check it before use.
     */
    private OnSplashVideoListener onSplashVideoListener;
    /**
     * 缩放比例
     */
    float scale;
    /**
     * 视频显示高度
     */
    int showVideoHeight;

    /**
     * The first call creates the instance, and so does a call once the stored activity is
     * finishing or destroyed; other calls return it and ignore the activity passed in.
     */
    public static SplashView getInstance(Activity activity) {
        if (instance == null || instance.mActivity.isFinishing() || instance.mActivity.isDestroyed()) {
            synchronized (SplashView.class) {
                if (instance == null || instance.mActivity.isFinishing() || instance.mActivity.isDestroyed()) {
                    instance = new SplashView(activity);
                }
            }
        }
        return instance;
    }

    /**
     * If an instance already exists and its activity is neither finishing nor destroyed, the
     * activity and listener passed here are dropped and the existing ones are kept.
     */
    public static SplashView getInstance(Activity activity, OnSplashVideoListener onSplashVideoListener) {
        if (instance == null || instance.mActivity.isFinishing() || instance.mActivity.isDestroyed()) {
            synchronized (SplashView.class) {
                if (instance == null || instance.mActivity.isFinishing() || instance.mActivity.isDestroyed()) {
                    instance = new SplashView(activity, onSplashVideoListener);
                }
            }
        }
        return instance;
    }

    /**
     * The channel defaults to egoogle when the eyouchannel entry is absent. The channels other and
     * huanp, or a zalbezo_type string other than eyou, store isshow as false and return. Otherwise
     * isshow becomes true and the shared instance's show() runs.
     */
    public static void show(Activity activity) {
        String channal = "egoogle";
        if (ZalbeZoUtil.getDatainfo(activity, "eyouchannel") != null) {
            channal = ZalbeZoUtil.getDatainfo(activity, "eyouchannel");
        }

        if (channal.equals("other") || channal.equals("huanp")) {
            SharedPreferencesUtils.setParam(activity, "isshow", false);
            return;
        }
        String type = activity.getResources().getString(MResource.getIdByName(activity, "string", "zalbezo_type"));
        if (!type.equals("eyou")) {
            SharedPreferencesUtils.setParam(activity, "isshow", false);
            return;
        }

        SharedPreferencesUtils.setParam(activity, "isshow", true);
        getInstance(activity).show();
    }

    /**
     * Stricter than show(Activity): any channel except egoogle stores false, and egoogle is also
     * the default when the entry is missing. If getInstance returns an existing live instance, the
     * listener passed here is not attached.
     */
    public static void show(Activity activity, OnSplashVideoListener onSplashVideoListener) {
        String channal = "egoogle";
        if (ZalbeZoUtil.getDatainfo(activity, "eyouchannel") != null) {
            channal = ZalbeZoUtil.getDatainfo(activity, "eyouchannel");
        }

        if (!channal.equals("egoogle")) {
            SharedPreferencesUtils.setParam(activity, "isshow", false);
            return;
        }
        String type = activity.getResources().getString(MResource.getIdByName(activity, "string", "zalbezo_type"));
        if (!type.equals("eyou")) {
            SharedPreferencesUtils.setParam(activity, "isshow", false);
            return;
        }

        SharedPreferencesUtils.setParam(activity, "isshow", true);
        getInstance(activity, onSplashVideoListener).show();
    }

    /**
     * Only records the flag and, when it is true, constructs an instance. That constructor builds
     * no dialog and the instance is not kept, so nothing is displayed by this call alone.
     */
    public static void show(Activity activity, boolean isShow) {
        SharedPreferencesUtils.setParam(activity, "isshow", isShow);
        if (isShow) {
            new SplashView(activity);
        }
    }

    /**
     * Builds no UI. show() calls initUI later.
     */
    public SplashView(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Builds the dialog and starts the video at once. The listener can be assigned after initUI
     * because the callbacks read the field when they fire, not when they are registered.
     */
    public SplashView(Activity activity, OnSplashVideoListener onSplashVideoListener) {
        this.mActivity = activity;
        initUI();
        this.onSplashVideoListener = onSplashVideoListener;
    }

    /**
     * Each call replaces mDialog, ivLogo and videoview with new objects, which is why show()
     * dismisses the old dialog first. Playback starts inside this method, before the dialog is
     * shown.
     */
    public void initUI() {
        mDialog = new Dialog(mActivity, MResource.getIdByName(mActivity, "style", "custom_dialog"));
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.windowAnimations = MResource.getIdByName(mActivity, "style", "dialogAnim");
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.setContentView(MResource.getIdByName(mActivity, "layout", "dialog_video"));
        ivLogo = (ImageView) mDialog.findViewById(MResource.getIdByName(mActivity, "id", "iv_logo"));
        videoview = (CustomVideoView) mDialog.findViewById(MResource.getIdByName(mActivity, "id", "videoview"));
        // When isScreenChange returns true the logo_land clip is used, and otherwise logo_port.
        // The URI uses the android.resource scheme with the package name and the raw resource id.
        boolean isScreenChange = ScreenUtil.isScreenChange(mActivity);
        if (isScreenChange) {
            videoview.setVideoURI(Uri.parse("android.resource://" + mActivity.getPackageName() + "/" + MResource.getIdByName(mActivity, "raw", "logo_land")));
        } else {
            videoview.setVideoURI(Uri.parse("android.resource://" + mActivity.getPackageName() + "/" + MResource.getIdByName(mActivity, "raw", "logo_port")));
        }

        // From KitKat on, the sticky immersive flag keeps the system bars hidden after a swipe
        // reveals them. Older versions add low profile instead, which dims the bars.
        int flag = 0x0000;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flag = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        } else {
            flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        mDialog.getWindow().getDecorView().setSystemUiVisibility(flag);
        // Puts the video's surface above its window's content so the dialog's own views do not
        // cover it.
        videoview.setZOrderOnTop(true);
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // 设置视频的长宽
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        mVideoWidth = mp.getVideoWidth();
                        mVideoHeight = mp.getVideoHeight();
                        WindowManager wm = mActivity.getWindowManager();
                        // Width over height as a float. A 1280 x 720 clip gives about 1.78. A zero
                        // height would make this infinite or NaN, but refreshPortraitScreen only
                        // uses scale once both recorded dimensions are positive.
                        scale = 1f * mVideoWidth / mVideoHeight;

                        if (ScreenUtil.isScreenChange(mActivity)) {
                            // Uses showVideoHeight if it is set; otherwise uses display height /
                            // 3, in pixels with integer division. A 1080 display gives 360.
                            refreshPortraitScreen(showVideoHeight == 0 ? wm.getDefaultDisplay().getHeight() / 3 : showVideoHeight);
                        } else {
                            // Portrait adds a fifteenth: a 1920 display gives 640 + 128 = 768.
                            refreshPortraitScreen(showVideoHeight == 0 ? wm.getDefaultDisplay().getHeight() / 3 + wm.getDefaultDisplay().getHeight() / 15 : showVideoHeight);
                        }
                    }
                });
            }
        });
        // Playback begins here, before show() displays the dialog.
        videoview.start();
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                mDialog.dismiss();
                if (onSplashVideoListener != null) {
                    onSplashVideoListener.onCompletion();
                }
            }
        });

        // On a playback error the static logo image is made visible and the listener is told at
        // once, while the dialog stays up for 1500 ms more. Returning true marks the error as
        // handled, so the completion listener is not called as well.
        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ivLogo.setVisibility(View.VISIBLE);
                if (onSplashVideoListener != null) {
                    onSplashVideoListener.onCompletion();
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                    }
                }, 1500);
                LogUtil.d("videoview onError ========");
                return true;
            }


        });
    }

    /**
     * Fits the view to videoHeight while keeping the clip's aspect ratio, and a value of 0 falls
     * back to showVideoHeight. Nothing changes until the size listener has recorded positive video
     * dimensions. Example: with scale 16/9 and height 768, the width is (int) 1365.33, which is
     * 1365.
     */
    public void refreshPortraitScreen(int videoHeight) {
        if (videoHeight == 0) {
            videoHeight = showVideoHeight;
        }
        //指定播放的高度
        if (mVideoHeight > 0 && mVideoWidth > 0) {
            // Overwrites mVideoWidth with the displayed width, so it no longer holds the clip's
            // own width until the next size event sets it again.
            mVideoWidth = (int) (videoHeight * scale);
            videoview.getHolder().setFixedSize(mVideoWidth, videoHeight);//控制窗口大小
            videoview.setViewSize(mVideoWidth, videoHeight);//控制view大小
            videoview.requestLayout();
        }
    }

    /**
     * Shares count with dismiss(). A dialog left from an earlier show() is closed first, so only
     * the new one stays on screen. Showing on a finishing activity would fail, so that case is
     * skipped.
     */
    public void show() {
        count++;
        if (mDialog != null) {
            mDialog.dismiss();
        }
        initUI();
        if (mDialog != null && mActivity instanceof Activity && !mActivity.isFinishing()) {
            mDialog.show();
        }
    }

    /**
     * Closes the dialog only from the third counted call onward; see count.
     */
    public void dismiss() {
        count++;
        if (mDialog != null && count >= 3) {
            mDialog.dismiss();
        }

    }

}
