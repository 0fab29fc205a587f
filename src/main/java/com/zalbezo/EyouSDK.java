/*
 * A static facade over EyouApi: most instance methods log and then pass their arguments unchanged
 * to EyouApi.getInstance(), and a few getters read cached values from SharedPreferences with fixed
 * defaults. Two static fields hold the shared state: the lazily built singleton and the Activity
 * last given to sdkInitialize. Methods that take no Activity use that stored Activity. One of the
 * sdkInitialize overloads must run before getInstance or any method that uses mActivity, or they
 * work against a null or stale Activity. onDestroy clears only the singleton, so the next
 * sdkInitialize builds a fresh one.
 */
package com.zalbezo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.view.View;

import com.zalbezo.api.EyouApi;
import com.zalbezo.clientinfo.GameIdManager;
import com.zalbezo.clientinfo.LocaleUtils;
import com.zalbezo.frame.MaterialDialog;
import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnBindListener;
import com.zalbezo.gp.listener.OnBindPhoneListener;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.gp.listener.OnGooglePayListener;
import com.zalbezo.gp.listener.OnIMLoadingListener;
import com.zalbezo.gp.listener.OnLocalListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.listener.OnMoreSkuDetailsListener;
import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.gp.listener.OnSkuDetailsListener;
import com.zalbezo.gp.listener.OnSwitchLangListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.splash.SplashView;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.EyouDialog;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.ShareUtil;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.zalbezo.vk.VkLoginManager;

import java.util.ArrayList;

public class EyouSDK {
    public static boolean payStatus = true;
    private static EyouSDK instance;
    /**
     * Replaced on every sdkInitialize call, even when the singleton already exists. The
     * constructor and the methods without an Activity parameter read it, so a later sdkInitialize
     * redirects those calls to the new Activity without building a new instance.
     */
    private static Activity mActivity;

    /**
     * Double-checked creation: the first call builds the instance; later calls only update
     * mActivity and return the existing object.
     */
    public static EyouSDK sdkInitialize(Activity ctx) {
        mActivity = ctx;
        if (instance == null) {
            synchronized (EyouSDK.class) {
                if (instance == null) {
                    instance = new EyouSDK(ctx);
                }
            }
        }
        return instance;
    }

    /**
     * Behaves exactly like the single-argument overload; isRenew is not read.
     */
    public static EyouSDK sdkInitialize(Activity ctx, String... isRenew) {
        mActivity = ctx;
        if (instance == null) {
            synchronized (EyouSDK.class) {
                if (instance == null) {
                    instance = new EyouSDK(ctx);
                }
            }
        }
        return instance;
    }

    /**
     * Behaves exactly like the single-argument overload; the permission listener is not read.
     */
    public static EyouSDK sdkInitialize(Activity ctx, OnPermissionListener mPermissionListener) {
        mActivity = ctx;
        if (instance == null) {
            synchronized (EyouSDK.class) {
                if (instance == null) {
                    instance = new EyouSDK(ctx);
                }
            }
        }
        return instance;
    }


    /**
     * Falls back to sdkInitialize with the stored Activity. The nested synchronized block on the
     * same class lock does not deadlock because Java monitors are reentrant. If no Activity was
     * ever stored, the constructor receives null.
     */
    public static EyouSDK getInstance() {
        if (instance == null) {
            synchronized (EyouSDK.class) {
                if (instance == null) {
                    sdkInitialize(mActivity);
                }
            }
        }
        return instance;
    }

    public void newGiftDialog(Activity activity, String serverId, String roleId, String userId, String contentText) {
        EyouApi.getInstance().newGiftDialog(activity, serverId, roleId, userId, contentText);
    }


    /**
     * The ctx argument is not used; initialization runs with the static mActivity, which
     * sdkInitialize sets just before construction. A direct call with new does not store the
     * result in the singleton.
     */
    public EyouSDK(Context ctx) {
        LogUtil.d("Build.VERSION.SDK_INT" + Build.VERSION.SDK_INT);

        EyouApi.getInstance().init(mActivity);
        VkLoginManager.logFingerprints(mActivity);
    }


    public void eyouPrePay(Activity activity, PayParam payParam) {
        LogUtil.d("sdk eyouPrePay");
        EyouApi.getInstance().eyouPrePay(activity, payParam);
    }


    public void eyouPay(Activity activity, PayParam payParam) {
        LogUtil.d("sdk eyouPay");
        EyouApi.getInstance().eyouPay(activity, payParam);
    }

    /**
     * The listener is registered against the stored mActivity, not against an Activity the caller
     * passes in.
     */
    public void setOnGooglePayListener(OnGooglePayListener googlePayListener) {
        EyouApi.getInstance().setOnGooglePayListener(mActivity, googlePayListener);
    }


    public void shareImage(Context context, String name) {
        ShareUtil.shareImage(context, name);
    }


    public void openGoogleWebPay(Activity context, String serverId, String roleId, String sdkUid, OnCallBackListener onCallBackListener) {
        EyouApi.getInstance().openGoogleWebPay(context, serverId, roleId, sdkUid, onCallBackListener);
    }

    public void morePay(Activity context, String serverId, String roleId, String sdkUid, String ctext) {
        LogUtil.d("sdk morePay");
        EyouApi.getInstance().morePay(context, serverId, roleId, sdkUid, ctext);
    }

    public void goGooglePlay(Context context, String packageName) {
        LogUtil.d("sdk goGooglePlay");
        EyouApi.getInstance().goGooglePlay(context, packageName);
    }

    /**
     * 初始化sdk服务信息
     *
     * @param activity activity
     * @param serverId serverId
     * @param roleId   roleId
     * @param sdkUid   sdkUid
     */
    public void initEyouServiceInfo(Activity activity, String serverId, String roleId, String sdkUid, OnActiveListener onActiveListener) {
        LogUtil.d("sdk initEyouServiceInfo");
        EyouApi.getInstance().initEyouServiceInfo(activity, serverId, roleId, sdkUid, onActiveListener);
    }


    /**
     * 游戏内切换账号
     */
    public void changeAccountLogin(Activity activity, OnLoginListener listener) {
        LogUtil.d("sdk changeAccountLogin");
        EyouApi.getInstance().changeAccountLogin(activity, listener);
    }

    /**
     * 活动
     */
    public void startForGift(Activity activity, String serverId, String roleId, String sdkUid) {
        LogUtil.d("sdk startForGift");
        EyouApi.getInstance().startForGift(activity, serverId, roleId, sdkUid);
    }

    /**
     * 设置是否自动登录
     */
    public void setAutoLoginStauts(Context context, boolean autoLoginStatus) {
        LogUtil.d("sdk setAutoLoginStauts");
        EyouApi.getInstance().setAutoLoginStauts(context, autoLoginStatus);
    }

    /**
     * 渠道商绑定账号
     */
    public void bindAccount(Activity activity, String userId, OnBindListener onBindListener) {
        LogUtil.d("sdk bindAccount");
        EyouApi.getInstance().bindAccount(activity, userId, onBindListener);
    }

    /**
     * 获取更多支付接口的开关状态
     */
    public Boolean isOpenMorePay(Context activity) {
        return EyouApi.getInstance().isOpenMorePay(activity);
    }

    /**
     * Delegates to EyouApi.isCurrency. The method isCurrency(Context) below is a separate value
     * read from the "localc" preference.
     */
    public Boolean isTWDCurrency(Context activity) {
        return EyouApi.getInstance().isCurrency(activity);
    }

    /***
     * 获取本地货币开关状态
     */
    public Boolean isLocalCurrency(Context activity) {
        return EyouApi.getInstance().isLocalCurrency(activity);
    }

    /**
     * 获取缓存的ip地址
     */
    public String getIp(Context ctx) {
        return (String) SharedPreferencesUtils.getParam(ctx, "Ip", "0.0.0.0");
    }

    public String IpGeo(Context ctx) {
        // Defaults to "TW" when no "IpGeo" value is cached.
        return (String) SharedPreferencesUtils.getParam(ctx, "IpGeo", "TW");
    }

    public String ContinentId(Context ctx) {
        // Defaults to "1" when no "ContinentId" value is cached.
        return (String) SharedPreferencesUtils.getParam(ctx, "ContinentId", "1");
    }

    public String isCurrency(Context ctx) {
        // Returns the "localc" preference as a string, defaulting to "0".
        return (String) SharedPreferencesUtils.getParam(ctx, "localc", "0");
    }


    /**
     * The ctx argument is not used. The request goes to EyouApi.localCurrency with the stored
     * mActivity, and the result arrives through onLocalListener.
     */
    public void ContinentId(Context ctx, OnLocalListener onLocalListener) {
        LogUtil.d("sdk ContinentId");
        EyouApi.getInstance().localCurrency(mActivity, onLocalListener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity's onActivityResult must forward here so EyouApi receives results for
        // its own requests, paired with the stored mActivity.
        EyouApi.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
    }

    /**
     * 登录
     */
    public void login(Activity activity, OnLoginListener listener) {
        LogUtil.d("sdk login");
        EyouApi.getInstance().login(activity, listener);
    }


    /**
     * 支付
     */
    public void freePurchase(Activity activity, PayParam payParam) {
        LogUtil.d("sdk freePurchase");
        // The checks run in a fixed order. A rapid repeat tap returns first, then a null payParam
        // returns silently, and only a non-null but invalid payParam shows an error dialog. The
        // purchase starts only when all three checks pass.
        if (ButtonUtil.isFastDoubleClick()) {
            return;
        }
        if (payParam == null) {
            return;
        }
        if (!payParam.checkParam()) {
            EyouDialog.showDialogNoRes(activity, "payParam is null");
            return;
        }
        EyouApi.getInstance().freePuchase(activity, payParam);
    }

    /**
     * 获取游戏ID
     */
    public String getGameID(Activity context) {
        return EyouApi.getInstance().getGameID(context);
    }

    /**
     * 客服中心
     */
    public void openCustomerService(String serverId, String roleId, String sdkUid) {
        LogUtil.d("sdk openCustomerService");
        // The listener here has empty bodies, so success or failure of loading is discarded. Use
        // the overload that takes a listener to react to it.
        EyouApi.getInstance().showIM(mActivity, serverId, roleId, sdkUid, new OnIMLoadingListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFaile() {

            }
        });
    }

    public void openCustomerService(String serverId, String roleId, String sdkUid, OnIMLoadingListener listener) {
        EyouApi.getInstance().showIM(mActivity, serverId, roleId, sdkUid, listener);
    }

    public void onPause() {
        EyouApi.getInstance().onPause();
    }

    public void onResume() {
        EyouApi.getInstance().onResume();
        // Dismisses the splash view tied to the stored Activity each time the host resumes.
        SplashView.getInstance(mActivity).dismiss();
    }

    public void onDestroy() {
        EyouApi.getInstance().onDestroy(mActivity);
        // The facade drops its instance too, so the next sdkInitialize runs init2 again.
        instance = null;
    }

    public void requestPermission(String[] permissions, OnPermissionListener permissionListener) {
        EyouApi.getInstance().requestPermission(mActivity, permissions, permissionListener);
    }


    public void track(Context context, String serverId, String roleId, String sdkUid, String level, String name) {
        EyouApi.getInstance().track(context, serverId, roleId, sdkUid, level, name);
    }

    /**
     * 获取当前语言
     */
    public String getLang() {
        // Defaults to "en-US" until a language has been saved under "lang".
        String lang = (String) SharedPreferencesUtils.getParam(mActivity, "lang", "en-US");
        LogUtil.d("lang==" + lang);
        return lang;
    }

    /**
     * 切换语言
     */
    public void switchLang(Activity context) {
        EyouApi.getInstance().switchLang(context);
    }

    /**
     * 切换语言
     */
    public void switchLang(Activity context, OnSwitchLangListener listener) {
        LogUtil.d("sdk switchLang");
        EyouApi.getInstance().switchLang(context, listener);
    }


    public void exitDialog(Context context) {
        final MaterialDialog dialog = new MaterialDialog(context);
        // Tapping outside cancels the dialog. Titles and button labels are looked up by resource
        // name through MResource, so those string names must exist in the host's resources.
        dialog.setCanceledOnTouchOutside(true)
                .setTitle(context.getString(MResource.getIdByName(context, "string", "exit_login_tip")))
                .setMessage(context.getString(MResource.getIdByName(context, "string", "exit_login_message")))
                .setPositiveButton(context.getString(MResource.getIdByName(context, "string", "exit_login_positive_button")), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The positive button only closes the dialog and keeps the app running.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(context.getString(MResource.getIdByName(context, "string", "exit_login_negative_button")), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Kills the current process right after dismissing, so no further activity
                        // callbacks run.
                        Process.killProcess(Process.myPid());
                    }
                });
        dialog.show();
    }

    public void cashback(Activity context, String callbackUserID, String gameCreateRoleID, String type, String price, String callbackUrl, String callbackValue) {
        LogUtil.d("sdk cashback");
        EyouApi.getInstance().cashback(context, callbackUserID, gameCreateRoleID, type, price, callbackUrl, callbackValue);
    }

    /**
     * GooglePlay分销-渠道商绑定手机
     */
    public void bindPhone(Activity activity, String serverId, String roleId, String sdkUid, OnBindPhoneListener onBindPhoneListener) {
        LogUtil.d("sdk bindPhone");
        EyouApi.getInstance().bindPhone(activity, serverId, roleId, sdkUid, onBindPhoneListener);
    }

    public void showPrivacy(Activity activity, String type) {
        LogUtil.d("sdk showPrivacy");
        EyouApi.getInstance().showPrivacy(activity, type);
    }

    /**
     * 打开bbs
     */
    public void openBbs(Activity activity, String serverId, String roleId, String sdkUid) {
        LogUtil.d("sdk openBbs");
        EyouApi.getInstance().openBbs(activity, serverId, roleId, sdkUid);
    }

    /**
     * 开发者测试切换语言使用的接口
     *
     * @param langCode 语言参数
     */
    public void switchLangTest(String langCode, String serverCode) {
        // Writes serverCode under "lang", so getLang returns serverCode afterwards, while langCode
        // sets the app locale. The same serverCode is also passed to GameIdManager and saved under
        // "changelang".
        SharedPreferencesUtils.setParam(mActivity, "lang", serverCode);
        LocaleUtils.setAppLanguage(mActivity, langCode);
        GameIdManager.getInstance().setLanguage(mActivity, serverCode);
        SharedPreferencesUtils.setParam(mActivity, "changelang", serverCode);
    }

    /**
     * 退出游戏
     */
    public void exitGame(Activity activity) {
        EyouApi.getInstance().exitGame(activity);
    }

    /**
     * 查询商品的详细信息
     *
     * @param productId 产品id
     */
    public void querySkuDetailsAsync(String productId, OnSkuDetailsListener skuDetailsListener) {
        // Asynchronous: the details come back through skuDetailsListener, not as a return value.
        EyouApi.getInstance().querySkuDetailsAsync(productId, skuDetailsListener);
    }

    /**
     * 查询多个商品的详细信息
     *
     * @param productlist 产品集合
     */
    public void queryMoreSkuDetailsAsync(ArrayList<String> productlist, OnMoreSkuDetailsListener moreSkuDetailsListener) {
        EyouApi.getInstance().queryMoreSkuDetailsAsync(productlist, moreSkuDetailsListener);
    }
}
