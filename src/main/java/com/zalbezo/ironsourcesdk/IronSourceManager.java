/*
 * Wraps the ironSource mediation SDK for rewarded video ads. init reads the app key from manifest
 * meta-data, registers a wrapper that logs every rewarded-video event and forwards it to an
 * optional caller listener, turns on client-side callbacks and starts the SDK. Before each show,
 * the game id from the zalbezo_id string resource and the caller's server, role and user ids are
 * sent to the SDK. The ad then plays if one is loaded; otherwise a NoAdsTipsDialog with the ad_not
 * message appears. onResume and onPause must be forwarded from the host activity, and getInstance
 * shares one lazily created object.
 */
package com.zalbezo.ironsourcesdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.zalbezo.tool.MResource;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 广告管理类
 */
public class IronSourceManager {
    /**
     * Log tag for every message this class writes, including the forwarded listener events.
     */
    public static final String TAG = "IronSourceManagerLog";
    private static IronSourceManager instance = null;
    /**
     * Holds the most recent no-ads dialog and its builder. Each failed show replaces both, so only
     * the last dialog is reachable from here.
     */
    private NoAdsTipsDialog.Builder builder;
    private NoAdsTipsDialog dialog;

    public IronSourceManager() {
    }

    /**
     * 静态工厂方法
     */
    public static IronSourceManager getInstance() {
        // The second null check inside the lock keeps two threads that pass the first check
        // together from each creating an instance.
        if (instance == null) {
            synchronized (IronSourceManager.class) {
                if (instance == null) {
                    instance = new IronSourceManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化Iron
     */
    public void init(Activity activity) {
        // Integration is validated first; then the key is read from the IRON_APP_KEY meta-data
        // entry. If the package lookup fails, the key stays empty and initialisation still goes
        // ahead with it.
        IntegrationHelper.validateIntegration(activity);
        String appKey = "";
        try {
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString returns null when the entry is absent, so the key passed on can be
            // null rather than empty.
            appKey = appInfo.metaData.getString("IRON_APP_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.d(TAG, "APP_KEY未配置");
        }
        Log.d(TAG, "广告APP_KEY为" + appKey);
        initIronSource(activity, appKey);
        // Network state tracking is switched on only after the SDK has been initialised.
        IronSource.shouldTrackNetworkState(activity, true);
    }

    /**
     * Same sequence as init(Activity), except the given listener receives every rewarded-video
     * event after the wrapper gets it.
     */
    public void init(Activity activity, RewardedVideoListener rewardedVideoListener) {
        IntegrationHelper.validateIntegration(activity);
        String appKey = "";
        try {
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            appKey = appInfo.metaData.getString("IRON_APP_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.d(TAG, "APP_KEY未配置");
        }
        Log.d(TAG, "广告APP_KEY为" + appKey);
        initIronSource(activity, appKey, rewardedVideoListener);
        IronSource.shouldTrackNetworkState(activity, true);
    }

    public void setRewardedVideoListener(final RewardedVideoListener rewardedVideoListener) {
        // Each wrapped callback first forwards to the caller's listener when it is non-null and
        // then logs, so passing null still gives logging of every event.
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            /**
             * Invoked when the RewardedVideo ad view is about to be closed.
             */
            @Override
            public void onRewardedVideoAdClosed() {
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAdClosed();
                }
                Log.d(TAG, "onRewardedVideoAdClosed");
            }

            /**
             * Invoked when there is a change in the ad availability status.
             *
             * @param available true when rewarded videos are available.
             */
            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAvailabilityChanged(available);
                }
                Log.d(TAG, "onRewardedVideoAvailabilityChanged" + available);
            }

            @Override
            public void onRewardedVideoAdStarted() {
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAdStarted();
                }
                Log.d(TAG, "onRewardedVideoAdStarted");
            }

            @Override
            public void onRewardedVideoAdEnded() {
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAdEnded();
                }
                Log.d(TAG, "onRewardedVideoAdEnded");
            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                // The reward is reported here, separately from the onSuccess callbacks in
                // showRewardVideo, which fire as soon as playback is requested.
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAdRewarded(placement);
                }
                Log.d(TAG, "onRewardedVideoAdRewarded placement" + placement);

            }


            /**
             * Invoked when the Rewarded Video failed to show
             *
             * @param error   - An object which represents the reason of showFailed
             */
            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError error) {
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAdShowFailed(error);
                }
                Log.d(TAG, "oonRewardedVideoAdShowFailed " + error);
            }


            @Override
            public void onRewardedVideoAdOpened() {
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAdOpened();
                }
                Log.d(TAG, "onRewardedVideoAdOpened");
            }


            /*
             * Invoked when the video ad was clicked.
             *
             * @param placement - the Placement the user clicked from.
             */
            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAdClicked(placement);
                }
                Log.d(TAG, "onRewardedVideoAdClicked " + placement);
            }
        });
    }

    /**
     * 初始化Iron
     *
     * @param appkey
     */
    private void initIronSource(Activity mActivity, String appkey, RewardedVideoListener rewardedVideoListener) {
        Log.d(TAG, "initIronSource " + appkey);
        // The listener is registered and client-side callbacks are enabled before IronSource.init
        // runs, so both settings are already in place when the SDK starts.
        setRewardedVideoListener(rewardedVideoListener);
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
        IronSource.init(mActivity, appkey);
    }


    /**
     * 初始化Iron
     *
     * @param appkey
     */
    private void initIronSource(Activity mActivity, String appkey) {
        Log.d(TAG, "initIronSource " + appkey);
        // Null leaves only the logging wrapper, with no caller listener behind it.
        setRewardedVideoListener(null);
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
        IronSource.init(mActivity, appkey);
    }

    /**
     * 开启广告前，上传一下广告需要的参数
     *
     * @param serverId
     * @param roleId
     * @param userId
     */
    public void initServiceInfo(Activity mActivity, String serverId, String roleId, String userId) {
        // Sends only game_id, server_id and role_id, without the os_type and place_name that
        // showRewardVideo adds. Every showRewardVideo builds and sends its own full map anyway.
        Map<String, String> extraParameters = new HashMap<>();
        // The resource id is found by name through getIdByName. If that lookup fails it returns 0,
        // and Resources.getString then throws Resources.NotFoundException.
        String gameId = mActivity.getResources().getString(IronSourceManager.getIdByName(mActivity,"string","zalbezo_id"));
        extraParameters.put("game_id", gameId);
        extraParameters.put("server_id", serverId);
        extraParameters.put("role_id", roleId);
        IronSource.setRewardedVideoServerParameters(extraParameters);
        IronSource.setUserId(userId);
        // The user id and the dynamic user id are both set to the same value.
        IronSource.setDynamicUserId(userId);
        Log.d(TAG, extraParameters.toString());
        Log.d(TAG, userId);
    }

    public void onResume(Activity mActivity) {
        IronSource.onResume(mActivity);
    }

    public void onPause(Activity mActivity) {
        IronSource.onPause(mActivity);
    }


    /**
     * 获取RV状态
     */
    public boolean isRewardedVideoAvailable() {
        // Reports whether the SDK currently has a loaded rewarded video. Changes to this state
        // also reach onRewardedVideoAvailabilityChanged on the registered wrapper.
        Log.d(TAG, "isRewardedVideoAvailable " + IronSource.isRewardedVideoAvailable());
        return IronSource.isRewardedVideoAvailable();
    }

    /**
     * 拉取激励视频广告
     *
     * @param mActivity     Activity
     * @param serviceId     服务器id
     * @param currentRoleId 角色id
     * @param userId        userid
     * @param placementName placement name
     */
    public void showRewardVideo(final Activity mActivity, String serviceId, String currentRoleId, String userId,
                                String placementName, OnAdRewardListener onAdRewardListener) {
        // Parameters are sent before the availability check, so they are already set whenever the
        // ad is shown. os_type is always "1", and place_name carries the placement.
        Map<String, String> extraParameters = new HashMap<>();
        String gameId = mActivity.getResources().getString(IronSourceManager.getIdByName(mActivity,"string","zalbezo_id"));
        extraParameters.put("game_id", gameId);
        extraParameters.put("server_id", serviceId);
        extraParameters.put("role_id", currentRoleId);
        extraParameters.put("os_type", "1");
        extraParameters.put("place_name", placementName);
        IronSource.setRewardedVideoServerParameters(extraParameters);
        IronSource.setUserId(userId);
        IronSource.setDynamicUserId(userId);
        Log.d(TAG, "showRewardVideo placementName" + placementName);
        // onSuccess fires straight after showRewardedVideo is called, meaning playback was
        // requested, not that the reward was earned; the reward arrives through
        // onRewardedVideoAdRewarded on the registered listener.
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo();
            onAdRewardListener.onSuccess(placementName);
            Log.d(TAG, "showRewardVideo 播放正常");
        } else {
            // When no ad is loaded, the caller is told through onFaile with the placement name
            // before the dialog is built on this activity.
            onAdRewardListener.onFaile(placementName);
            Log.d(TAG, "showRewardVideo 广告未加载 ");
            // A new builder and dialog replace the stored ones on every failure. The positive
            // button only dismisses the dialog.
            builder = new NoAdsTipsDialog.Builder(mActivity);
            builder.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            // The message is the ad_not string resource, with its id resolved through
            // MResource.getIdByName.
            builder.setMessage(mActivity.getString(MResource.getIdByName(mActivity, "string", "ad_not")));
            dialog = builder.create();
            dialog.show();
        }
    }


    /**
     * 拉取激励视频广告
     *
     * @param mActivity     Activity
     * @param serviceId     服务器id
     * @param currentRoleId 角色id
     * @param userId        userid
     * @param placementName placement name
     */
    public void showRewardVideo(final Activity mActivity, String serviceId, String currentRoleId, String userId,
                                String placementName, OnRewardListener onRewardListener) {
        // Same flow as the OnAdRewardListener overload, except that neither callback receives the
        // placement name.
        Map<String, String> extraParameters = new HashMap<>();
        String gameId = mActivity.getResources().getString(IronSourceManager.getIdByName(mActivity,"string","zalbezo_id"));
        extraParameters.put("game_id", gameId);
        extraParameters.put("server_id", serviceId);
        extraParameters.put("role_id", currentRoleId);
        extraParameters.put("os_type", "1");
        extraParameters.put("place_name", placementName);
        IronSource.setRewardedVideoServerParameters(extraParameters);
        IronSource.setUserId(userId);
        IronSource.setDynamicUserId(userId);
        Log.d(TAG, "showRewardVideo placementName" + placementName);
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo();
            // As above, success means playback was requested, not that a reward was granted.
            onRewardListener.onSuccess();
            Log.d(TAG, "showRewardVideo 播放正常");
        } else {
            onRewardListener.onFaile();
            Log.d(TAG, "showRewardVideo 广告未加载 ");
            builder = new NoAdsTipsDialog.Builder(mActivity);
            builder.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.setMessage(mActivity.getString(MResource.getIdByName(mActivity, "string", "ad_not")));
            dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * 拉取激励视频广告
     *
     * @param mActivity     Activity
     * @param serviceId     服务器id
     * @param currentRoleId 角色id
     * @param userId        userid
     * @param placementName placement name
     */
    public void showRewardVideo(final Activity mActivity, String serviceId, String currentRoleId, String userId,
                                String placementName) {
        // Overload with no callback: the caller learns of a missing ad only through the dialog,
        // and of playback only through the RewardedVideoListener.
        Log.d(TAG, "showRewardVideo placementName" + placementName);
        Map<String, String> extraParameters = new HashMap<>();
        String gameId = mActivity.getResources().getString(IronSourceManager.getIdByName(mActivity,"string","zalbezo_id"));
        extraParameters.put("game_id", gameId);
        extraParameters.put("server_id", serviceId);
        extraParameters.put("role_id", currentRoleId);
        extraParameters.put("os_type", "1");
        extraParameters.put("place_name", placementName);
        IronSource.setRewardedVideoServerParameters(extraParameters);
        IronSource.setUserId(userId);
        IronSource.setDynamicUserId(userId);

        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo();
            Log.d(TAG, "showRewardVideo 播放正常");
        } else {
            Log.d(TAG, "showRewardVideo 广告未加载 ");
            builder = new NoAdsTipsDialog.Builder(mActivity);
            builder.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.setMessage(mActivity.getString(MResource.getIdByName(mActivity, "string", "ad_not")));
            dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Resolves a resource id by reflection. It loads the class named packageName + ".R", picks its
     * nested class whose name after '$' equals className (e.g. "string" matches R$string), and
     * reads the int field called name. Returns 0 when the class, nested class or field cannot be
     * found, printing the stack trace instead of throwing.
     */
    public static int getIdByName(Context context, String className, String name) {
        String packageName = context.getPackageName();
        Class resourceClass = null;
        int id = 0;
        try {
            // The R class must be named after context.getPackageName(). If it is not found,
            // ClassNotFoundException is caught and 0 is returned.
            Class<?>[] classes = Class.forName(packageName + ".R").getClasses();
            for (int i = 0; i < classes.length; i++) {
                Class<?> aClass = classes[i];
                // Nested class names have the form Outer$Inner, so index 1 after splitting on '$'
                // is the inner name, e.g. "string".
                String simpleName = aClass.getName().split("\\$")[1];
                if (simpleName.equals(className)) {
                    resourceClass = aClass;
                    break;
                }
            }
            if (resourceClass != null) {
                Field field = resourceClass.getField(name);
                // The field is static, so the object passed to getInt is ignored.
                id = field.getInt(resourceClass);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return id;
    }
}
