/*
 * Acts as the single entry point a game calls for SDK startup, login, account binding, payments,
 * permissions, web dialogs and lifecycle hooks, mostly by forwarding to singleton managers such as
 * AccountApi, GooglePayManager and LanucherMonitor or by constructing dialogs. init2 has to run
 * first from the launching activity: it loads game ids and SdkConfig, starts the billing client,
 * and creates a OneStorePayment only when the CHANNEL data entry is "onestore". pay and
 * onActivityResult2 later depend on that field. Several methods reread the CHANNEL entry and fall
 * back to "egoogle" when it is missing, so they route between OneStore and Google Play the same
 * way. Besides oneStoreBilling, two flags, requestIdle and prePayIdle, block overlapping IM token
 * requests and Google purchases. onDestroy clears the singleton, so the next getInstance builds a
 * new facade with both flags reset to true and no OneStore client.
 */
package com.zalbezo.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.zalbezo.af.LanucherMonitor;
import com.zalbezo.agreement.AgreementDialog;
import com.zalbezo.clientinfo.GameIdManager;
import com.zalbezo.dialog.AccountLoginDialog;
import com.zalbezo.dialog.BindAccountDialog;
import com.zalbezo.dialog.BindPhoneDialog;
import com.zalbezo.dialog2.LoginManager2;
import com.zalbezo.facebook.FacebookManager;
import com.zalbezo.google.GoogleServiceManager;
import com.zalbezo.googlepay.GooglePayManager;
import com.zalbezo.googlepay.OrderQueryTask;
import com.zalbezo.googlepay.PrePayDialog;
import com.zalbezo.googlepay.ThirdPartyPay;
import com.zalbezo.gp.listener.ExchangeListener;
import com.zalbezo.gp.listener.FreePurchaseListener;
import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnBindListener;
import com.zalbezo.gp.listener.OnBindPhoneListener;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.gp.listener.OnCheckUserBIndPhoneListener;
import com.zalbezo.gp.listener.OnFacebookLoginListener;
import com.zalbezo.gp.listener.OnGoogleLoginListener;
import com.zalbezo.gp.listener.OnGooglePayListener;
import com.zalbezo.gp.listener.OnIMLoadingListener;
import com.zalbezo.gp.listener.OnLocalListener;
import com.zalbezo.gp.listener.OnLoginCallBackListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.listener.OnMoreSkuDetailsListener;
import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.gp.listener.OnSkuDetailsListener;
import com.zalbezo.gp.listener.OnSwitchLangListener;
import com.zalbezo.gp.listener.PayCompleteListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.imweb.ImWebDialog;
import com.zalbezo.lang.LanguageDialog;
import com.zalbezo.lang.NoticeDialog.NoticeDialogBuilder;
import com.zalbezo.line.LineLoginManager;
import com.zalbezo.onestore.OneStorePayment;
import com.zalbezo.permission.PermissionCallback;
import com.zalbezo.permission.PermissionRequester;
import com.zalbezo.permission.options.PermissionRequestBuilder;
import com.zalbezo.purchase.FreePurchaseDialog;
import com.zalbezo.purchase.GiftRefundDialog;
import com.zalbezo.webdialog.BbsDialog;
import com.zalbezo.webdialog.BbsLocalizedDialog;
import com.zalbezo.webdialog.CashbackDialog;
import com.zalbezo.sdkactivity.fb.FbGiftDialog;
import com.zalbezo.sdkactivity.fb.GiftDialog;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.ExitDialogV2;
import com.zalbezo.tool.EyouDialog;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.zalbezo.vk.VkLoginManager;
import com.facebook.login.LoginManager;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EyouSdkFacade {

    /**
     * Lazily created shared facade; it stays null until the first getInstance and is set back to
     * null by onDestroy.
     */
    private static EyouSdkFacade instance = null;
    /**
     * OneStore billing client, created by init2 only for the "onestore" channel and otherwise left
     * null, which is why pay and onActivityResult2 check it before use.
     */
    OneStorePayment oneStoreBilling;

    /**
     * Creates the facade on the first call and checks again inside the class lock, so two threads
     * that both see null still construct only one instance.
     */
    public static EyouSdkFacade getInstance() {
        if (instance == null) {
            synchronized (EyouSdkFacade.class) {
                if (instance == null) {
                    instance = new EyouSdkFacade();
                }
            }
        }
        return instance;
    }

    public EyouSdkFacade() {
    }

    /**
     * False while an IM token fetch is in flight; openServiceChat returns early until either fetch
     * callback sets it back to true.
     */
    private boolean requestIdle = true;
    /**
     * False while a Google purchase started through startPayWithCallback is running; its
     * PayCompleteListener sets it back to true.
     */
    private boolean prePayIdle = true;

    /**
     * Startup sequence for the launching activity. Game ids and SdkConfig load before the login,
     * Facebook and Google managers initialise, and the billing client starts before any pay call
     * can reach GooglePayManager.
     */
    public void init2(final Activity activity) {
        GameIdManager.getInstance().initGameIds(activity);
        SdkConfig.getInstance(activity).init();
        LanucherMonitor.LanucherInitialize(activity);
        LineLoginManager.getInstance().init(activity);
        VkLoginManager.initialize(activity.getApplication());
        // Both callbacks are empty, so the result of the URL check is not passed back to the
        // caller from here.
        AccountApi.getInstance().checkAvailableUrl(activity, new OnCallBackListener() {
            @Override
            public void onSuccess(String userId) {

            }

            @Override
            public void onFaile(String msg) {

            }
        });

        AccountApi.getInstance().checkUpgrade(activity);
        FacebookManager.getInstance().init(activity);
        GoogleServiceManager.getInstance().init(activity);

        initPay(activity);

        // Resets the stored "istour" value to "0" on every init.
        SharedPreferencesUtils.setParam(activity, "istour", "0");

        // Handles launches from a push notification. An "eTag" extra together with an "ePackage"
        // extra opens Google Play for that package and finishes this activity. An "eTag" without a
        // package only records a push track. Without "eTag" nothing further happens.
        if (activity.getIntent().getExtras() != null) {
            LogUtil.d("eyouPushClick" + activity.getIntent().getExtras().getString("ePackage"));

            if (!ZalbeZoUtil.isNullOrEmpty(activity.getIntent().getExtras().getString("eTag"))) {
                if (!ZalbeZoUtil.isNullOrEmpty(activity.getIntent().getExtras().getString("ePackage"))) {
                    ZalbeZoUtil.getInstance().goGooglePlay(
                            activity, activity.getIntent().getExtras().getString("ePackage"));
                    activity.finish();
                } else {
                    LanucherMonitor.getInstance().pushTrack(activity);
                }

            }

        }

        // A missing CHANNEL entry means the default Google channel, so a null becomes "egoogle"
        // before the string comparison.
        String channelId = "";
        channelId = ZalbeZoUtil.getDatainfo(activity, "CHANNEL");
        if (channelId == null) {
            channelId = "egoogle";
        }
        LogUtil.d("eyouchannel:" + channelId);
        if (channelId.equals("onestore")) {
            oneStoreBilling = new OneStorePayment(activity);
        }

    }

    /**
     * 打开客服在线客服
     *
     * @param activity
     * @param serverId
     * @param roleId
     * @param sdkUid
     */
    public void openServiceChat(final Activity activity, final String serverId, final String roleId,
                                final String sdkUid, final OnIMLoadingListener listener) {

        // All three ids are required. An empty roleId, for example, shows the check message and
        // sends no request.
        if (ZalbeZoUtil.isNullOrEmpty(serverId) || ZalbeZoUtil.isNullOrEmpty(sdkUid)
                || ZalbeZoUtil.isNullOrEmpty(roleId)) {
            EyouDialog.showDialogNoRes(activity, "please check serverid or roleid or sdkuid");
            return;
        }

        // Drops a second tap that arrives too quickly after the previous one.
        if (ButtonUtil.isFastDoubleClick()) {
            return;
        }

        if (!requestIdle) {
            return;
        }

        // Set before the asynchronous fetch, so later calls are ignored until one of the callbacks
        // below runs.
        requestIdle = false;
        AccountApi.getInstance().fetchImToken(activity, serverId, roleId, sdkUid, new ExchangeListener() {
            @Override
            public void onFaile(String error) {
                // The loading listener is notified in both branches, so the caller can end its
                // loading state whether or not a token arrived.
                listener.onSuccess();
                EyouDialog.showDialog(activity, "network_error");
                requestIdle = true;
            }

            @Override
            public void onSuccess(String serverId, String roleId, String userId, String token) {
                listener.onSuccess();
                requestIdle = true;
                // Opens the chat with the values returned by the server, which shadow the method's
                // own serverId and roleId parameters.
                ImWebDialog.open(activity, serverId, roleId, userId, token, "");
            }
        });

    }

    /**
     * 跳转应用商店
     *
     * @param context
     * @param packageName
     */
    public void goStore(Context context, String packageName) {

        // Same channel rule as init2: the "onestore" channel goes to the OneStore page, and every
        // other channel, including a missing entry, goes to Google Play for packageName.
        if (ButtonUtil.isFastDoubleClick()) {
            return;
        }

        String channelId = "";
        channelId = ZalbeZoUtil.getDatainfo(context, "CHANNEL");
        if (channelId == null) {
            channelId = "egoogle";
        }
        LogUtil.d("eyouchannel:" + channelId);
        if (channelId.equals("onestore")) {
            ZalbeZoUtil.getInstance().goOnestore(context);
        } else {
            ZalbeZoUtil.getInstance().goGooglePlay(context, packageName);
        }
    }


    /**
     * Forwards the credentials to AccountApi.register and passes both outcomes unchanged to the
     * caller's listener.
     */
    public void login(final Activity activity, String eyouName, String eyouPwd, String eyouEmail, String regType,
                      final OnLoginCallBackListener listener) {
        AccountApi.getInstance().register(activity, eyouName, eyouPwd, eyouEmail, regType, new OnLoginCallBackListener() {
            @Override
            public void onSuccess(String token) {
                listener.onSuccess(token);
            }

            @Override
            public void onFaile(String msg, String msgCode) {
                listener.onFaile(msg, msgCode);
            }
        });

    }

    /**
     * 查询账号状态
     *
     * @param activity
     */
    public void activate(final Activity activity, final String serverId, final String roleId,
                         final String sdkUid, final OnActiveListener listener) {
        // Rejects the call with a message dialog when any of the three ids is null or empty.
        if (ZalbeZoUtil.isNullOrEmpty(serverId) || ZalbeZoUtil.isNullOrEmpty(sdkUid)
                || ZalbeZoUtil.isNullOrEmpty(roleId)) {
            EyouDialog.showDialogNoRes(activity, "please check serverid or roleid or sdkuid");
            return;
        }

        // The FCM token stays "" if Firebase throws, and the activation request is still sent.
        String token = "";
        try {
            token = FirebaseInstanceId.getInstance().getToken();
        } catch (Exception e) {
            LogUtil.d("FCM :" + e);
        }

        // The AppsFlyer device id travels with the FCM token so the server can link the role to
        // this install.
        String afId = AppsFlyerLib.getInstance().getAppsFlyerUID(activity);

        AccountApi.getInstance().getActiveInfo(activity, serverId, roleId, sdkUid, token, afId, new OnActiveListener() {
            @Override
            public void onSuccess(boolean status, boolean showBBS, boolean verify, boolean credit) {
                // 接口正常返回才回调
                listener.onSuccess(status, showBBS, verify, credit);
                // After a successful activation, the board dialog opens only when the stored
                // "show_bbs" flag is "1" and the current time is past "dayClosetime". With the
                // default of 0, any real clock value passes. Japanese ("ja-JP") gets BbsDialog,
                // and every other language gets BbsLocalizedDialog.
                long nowTime = System.currentTimeMillis();
                long dayCloseTime = (long) SharedPreferencesUtils.getParam(activity, "dayClosetime", 0L);
                String bbsFlag = (String) SharedPreferencesUtils.getParam(activity, "show_bbs", "0");
                String lang = (String) SharedPreferencesUtils.getParam(activity, "lang", "en-US");
                LogUtil.d("lang==" + lang);
                if (lang.equals("ja-JP")) {
                    if (bbsFlag.equals("1")) {
                        if (nowTime > dayCloseTime) {
                            new BbsDialog(activity, serverId, roleId, sdkUid, "0", "");
                        }
                    }
                } else {
                    if (bbsFlag.equals("1")) {
                        if (nowTime > dayCloseTime) {
                            new BbsLocalizedDialog(activity, serverId, roleId, sdkUid, "0", "");
                        }
                    }
                }
            }
        });

        // Runs as soon as the request is dispatched, before the asynchronous callback, so
        // "onGetSuccess" is false while the result is pending.
        SharedPreferencesUtils.setParam(activity, "onGetSuccess", false);
    }

    /**
     * 显示facebook礼包
     *
     * @param activity
     * @param serverId
     * @param roleId
     * @param sdkUid
     */
    public void showFacebookPage(Activity activity, String serverId, String roleId, String sdkUid) {

        // Same id validation and double-tap guard as openServiceChat, followed by the Facebook
        // gift dialog.
        if (ZalbeZoUtil.isNullOrEmpty(serverId) || ZalbeZoUtil.isNullOrEmpty(sdkUid)
                || ZalbeZoUtil.isNullOrEmpty(roleId)) {
            EyouDialog.showDialogNoRes(activity, "please check serverid or roleid or sdkuid");
            return;
        }
        if (ButtonUtil.isFastDoubleClick()) {
            return;
        }
        new FbGiftDialog(activity, serverId, roleId, sdkUid, "");
    }

    //根据是否需要自动登录传参
    public void logout(Context context, boolean autoLogin) {
        // Stores the auto-login choice first, then signs out of Facebook, LINE and Google so that
        // no provider session survives.
        ZalbeZoUtil.getInstance().setAutoLoginStauts(context, autoLogin);
        LoginManager.getInstance().logOut();
        LineLoginManager.getInstance().logout(context);
        GoogleServiceManager.getInstance().signOut();
    }

    /**
     * 绑定账号
     */
    public void bindAccount(final Activity activity, String userId, final OnBindListener listener) {
        // userId is only checked for emptiness; the bind dialog itself receives just the activity
        // and listener.
        if (ZalbeZoUtil.isNullOrEmpty(userId)) {
            Toast.makeText(activity, "userId is null", Toast.LENGTH_SHORT).show();
            return;
        }

        new BindAccountDialog(activity, listener);

    }

    /**
     * Thin wrapper over the utility's currency check.
     */
    public Boolean isTWDCurrency2(Context context) {
        return ZalbeZoUtil.getInstance().isTWDCurrency(context);
    }

    public Boolean isLocalCurrency2(Context context) {
        return ZalbeZoUtil.getInstance().isLocalCurrency(context);
    }

    /**
     * 退出当前登录并弹出登录窗口
     *
     * @param activity
     */
    public void startLogin(Activity activity, OnLoginListener listener) {
        // Passes false so auto-login is switched off before the login dialog appears, which stops
        // the user from being signed straight back in.
        logout(activity, false);
        new AccountLoginDialog(activity, listener);
    }

    /**
     * Activity result dispatcher that the host activity must call. It checks each request or
     * result code and forwards to the matching handler: OneStore for its channel, Facebook always,
     * Google only for RC_SIGN_IN, the web dialog by result code, LINE for request code 1100 and VK
     * always.
     */
    public void onActivityResult2(Activity activity, int requestCode, int resultCode, Intent data) {
        String channelId = "";
        channelId = ZalbeZoUtil.getDatainfo(activity, "CHANNEL");
        if (channelId == null) {
            channelId = "egoogle";
        }
        LogUtil.d("eyouchannel:" + channelId);
        if (channelId.equals("onestore")) {
            // oneStoreBilling is null when init2 was skipped or the channel differed at init time,
            // so the result is dropped instead of dereferencing null.
            if(oneStoreBilling != null) {
                oneStoreBilling.onActivityResult(requestCode, resultCode, data);
            }
        }

        FacebookManager.getInstance().onActivityResult(requestCode, resultCode, data);
        if (requestCode == GoogleServiceManager.RC_SIGN_IN) {
            GoogleServiceManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        // Any OK result goes to a new ImWebDialog, and a cancelled result resets the web dialog's
        // pending file callbacks. Other result codes do neither.
        if (resultCode == Activity.RESULT_OK) {
            ImWebDialog imWebDialog = new ImWebDialog(activity);
            imWebDialog.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            ImWebDialog.resetFileCallbacks();
        }

        if (requestCode == 1100) {
            LineLoginManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        }
        VkLoginManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Builds the permission request with localized texts looked up by resource name. A denial is
     * only logged, so permissionListener hears nothing in that case. A grant calls onSuccess when
     * a listener was supplied.
     */
    public void requestPermissions(final Activity activity, String[] permissions, final OnPermissionListener permissionListener) {
        PermissionRequester.with(activity).request(new PermissionRequestBuilder()
                .setPermissions(permissions)
                .setDeniedMessage(activity.getString(MResource.getIdByName(activity, "string", "permission_message_permission_failed")))
                .setCancelText(activity.getString(MResource.getIdByName(activity, "string", "permission_cancel")))
                .setSettingText(activity.getString(MResource.getIdByName(activity, "string", "permission_setting")))
                .setRationaleMessage(activity.getString(MResource.getIdByName(activity, "string", "permission_message_permission_rationale")))
                .setResumeText(activity.getString(MResource.getIdByName(activity, "string", "permission_resume")))
                .build(), new PermissionCallback() {
            @Override
            public void onDenied(List<String> denied) {
                LogUtil.d("onDenied");
            }

            @Override
            public void onGranted() {
                LogUtil.d("onGranted");
                if (permissionListener != null) {
                    permissionListener.onSuccess();
                }
            }
        });
    }

    /**
     * resume时调用
     */
    public void onResume() {
        // Resets GooglePayManager state each time the host activity resumes.
        LogUtil.d("EYOU onResume 调用");
        GooglePayManager.getInstance().reset();
    }

    /**
     * 销毁时调用
     */
    public void onDestroy(Activity activity) {
        // Disconnects billing and drops the singleton. A later getInstance returns a new facade
        // whose oneStoreBilling is null until init2 runs again.
        LogUtil.d("EYOU onDestroy 调用");
        GooglePayManager.getInstance().disconnect();
        instance = null;
        ZalbeZoUtil.getInstance().clean();
    }


    public void reset() {
    }

    /**
     * Returns the game id held by GameIdManager for this activity.
     */
    public String getCountryCode(Activity activity) {

        return GameIdManager.getInstance().getGameId(activity);
    }

    /**
     * Returns the clientSecret value from SdkConfig.
     */
    public String getSdkUid(Activity activity) {

        return SdkConfig.getInstance(activity).clientSecret;
    }


    public Boolean isOpenMorePay2(Context context) {
        return ZalbeZoUtil.getInstance().isOpenMorePay(context);
    }

    /**
     * Opens the third-party payment page after the same id validation and double-tap guard used
     * elsewhere.
     */
    public void startPayment(Activity activity, String serverId, String roleId, String sdkUid, String ctext) {
        if (ZalbeZoUtil.isNullOrEmpty(serverId) || ZalbeZoUtil.isNullOrEmpty(sdkUid)
                || ZalbeZoUtil.isNullOrEmpty(roleId)) {
            EyouDialog.showDialogNoRes(activity, "please check serverid or roleid or sdkuid");
            return;
        }
        if (ButtonUtil.isFastDoubleClick()) {
            return;
        }
        new ThirdPartyPay(activity, serverId, roleId, sdkUid, ctext);
    }

    public void queryOrder(Activity activity, String serverId, String roleId, String sdkUid, OnCallBackListener listener) {
        // Builds and immediately starts an order query task, passing "" for its fifth argument.
        OrderQueryTask.create(activity, serverId, roleId, sdkUid, "", listener).start();
    }

    public void setPayListener(Activity activity, OnGooglePayListener listener) {
        GooglePayManager.getInstance().setPayListener(listener);
    }

    public void initPay(Activity activity) {
        GooglePayManager.getInstance().initBillingClient(activity);
    }

    /**
     * Forwards only serverId, roleid, sdkuid and googleSku. Amount, order id and ctext from the
     * PayParam are not used on this path.
     */
    public void submitPayOrder(Activity activity, PayParam param) {
        GooglePayManager.getInstance().startPay(activity, param.serverId, param.roleid,
                param.sdkuid, param.googleSku);
    }

    public void loadLocalCurrencyInfo(Activity activity) {
        AccountApi.getInstance().fetchLocalCurrencyInfo(activity);
    }

    public void requestLocalData(Activity activity, OnLocalListener listener) {
        AccountApi.getInstance().fetchLocalCurrency(activity, listener);

    }

    /**
     * Main purchase entry. A null PayParam is ignored silently, and a PayParam that fails
     * checkParam shows a message. Otherwise it runs the pay-lock check and pre-pay tracking, then
     * routes to OneStore, a third-party page or Google Play.
     */
    public void pay(final Activity activity, final PayParam param) {
        if (param == null) {
            return;
        }

        if (!param.checkParam()) {
            EyouDialog.showDialogNoRes(activity, "payParam is null");
            return;
        }

        // Both calls run for every routed payment, before the channel decision.
        AccountApi.getInstance().checkPayLock(activity, param.roleid, param.sdkuid);

        LanucherMonitor.getInstance().payPreTrack(activity, param.amount, param.cpOrderId);

        String channelId = "";
        channelId = ZalbeZoUtil.getDatainfo(activity, "CHANNEL");
        if (channelId == null) {
            channelId = "egoogle";
        }
        LogUtil.d("eyouchannel:" + channelId);
        // The OneStore channel needs the client built in init2; without it the purchase does
        // nothing.
        if (channelId.equals("onestore")) {
            LogUtil.d("Onestore支付");
            if(oneStoreBilling != null) {
                oneStoreBilling.startPurchase(activity, param.serverId, param.roleid, param.sdkuid,
                        param.product, param.amount, param.cpOrderId, param.googleSku, param.ctext);
            }
        } else {
            String payWay = "";
            // The "eyoupay" entry picks the provider on non-OneStore channels. A missing entry
            // means Google, and any other value opens the third-party page.
            payWay = ZalbeZoUtil.getDatainfo(activity, "eyoupay");
            if (payWay == null) {
                payWay = "egoogle";
            }
            if (!payWay.equals("egoogle")) {
                LogUtil.d("第三方支付");
                ThirdPartyPay.open(activity, param.serverId, param.roleid, param.sdkuid, param.ctext);
            } else {
                LogUtil.d("google支付");
                // Only game id "11011000" takes this branch. When the stored "gopay" flag is "0" a
                // PrePayDialog is shown first. Otherwise the purchase starts directly, but only
                // when no earlier one is still running.
                if (GameIdManager.getInstance().getGameId(activity).equals("11011000")) {
                    String gopay = (String) SharedPreferencesUtils.getParam(activity, "gopay", "0");
                    if (gopay.equals("0")) {
                        LogUtil.d("PrePayDialog   init ");
                        new PrePayDialog(activity, param, "pay");
                    } else {
                        if (prePayIdle) {
                            LogUtil.d("PrePayDialog   init  3 ");
                            prePayIdle = false;
                            GooglePayManager.getInstance().startPayWithCallback(activity, param.serverId, param.roleid,
                                    param.sdkuid, param.product, param.amount, param.cpOrderId, param.googleSku, param.ctext,
                                    new PayCompleteListener() {
                                        @Override
                                        public void onComplete() {
                                            prePayIdle = true;
                                        }
                                    });
                        }
                    }
                } else {
                    // For every other game id the Google purchase starts at once, and prePayIdle
                    // stays false until the completion callback runs.
                    LogUtil.d("PrePayDialog   init  3 ");
                    prePayIdle = false;
                    GooglePayManager.getInstance().startPayWithCallback(activity, param.serverId, param.roleid,
                            param.sdkuid, param.product, param.amount, param.cpOrderId, param.googleSku, param.ctext,
                            new PayCompleteListener() {
                                @Override
                                public void onComplete() {
                                    prePayIdle = true;
                                }
                            });
                }
            }
        }
    }

    public void checkAccount(Activity activity, String accountName, String password, OnCallBackListener
            listener) {
        // Forwards account-name login to AccountApi with the caller's listener.
        AccountApi.getInstance().loginByAccount(activity, accountName, password, listener);
    }

    public void loginGoogleAccount(Activity activity, String googleUserId, String gmail, OnGoogleLoginListener listener) {
        // Forwards the Google user id and mail to AccountApi's Google login.
        AccountApi.getInstance().googleLogin(activity, googleUserId, gmail, listener);
    }

    public void reportRoleInfo(Activity activity, String username, String password, String userId) {
        AccountApi.getInstance().reportDeviceInfo(activity, username, password, userId);
    }

    public void reportExtraInfo(Activity activity, HashMap<String, String> params) {
        // Forwards the map to AccountApi's uploadFacebookData.
        AccountApi.getInstance().uploadFacebookData(activity, params);
    }

    public void loginFacebook(Activity activity, String token, OnFacebookLoginListener listener) {
        AccountApi.getInstance().facebookLogin(activity, token, listener);
    }

    public void showFacebookShare(Activity activity, String serverId, String roleId, String userId,
                                  String contentText) {
        new GiftDialog(activity, serverId, roleId, userId, contentText);
    }

    public void checkOrderStatus(Activity activity, String account, String email, OnCallBackListener listener) {
        // Forwards account and email to AccountApi.findPassword; the listener receives that call's
        // result.
        AccountApi.getInstance().findPassword(activity, account, email, listener);
    }

    /**
     * 获取扩展信息
     *
     * @return
     */
    public String getExtraInfo(Activity activity) {
        // Returns the eyouType value from SdkConfig.
        return SdkConfig.getInstance(activity).eyouType;
    }

    /**
     * Asks the server about a free purchase first. A free-purchase result opens
     * FreePurchaseDialog, a gift refund opens GiftRefundDialog, an error shows the server message
     * and an expiry shows the expired text. In every case the PayParam is handed to the dialog,
     * not paid directly.
     */
    public void payWithListener(final Activity activity, final PayParam param) {
        AccountApi.getInstance().queryFreePurchase(activity, param, new FreePurchaseListener() {
            @Override
            public void onFreePurchase(String goodId, String giftId) {
                new FreePurchaseDialog(activity, giftId, param);
            }

            @Override
            public void onGiftRefund(String id, String giftId) {
                new GiftRefundDialog(activity, giftId, param);
            }

            @Override
            public void error(String msg) {
                EyouDialog.showDialogNoRes(activity, msg);
            }

            @Override
            public void onExpired() {
                EyouDialog.showDialog(activity, "activity_expired");
            }
        });
    }

    //切换语言
    public void showLanguageSwitchDialog(final Activity activity) {
        // Two-step flow: a confirmation notice appears first, and only its confirm button opens
        // the LanguageDialog. Cancel just closes the notice.
        NoticeDialogBuilder builder = new NoticeDialogBuilder(activity);

        builder.setConfirmButton(activity.getString(MResource.getIdByName(activity, "string", "lang_confirm_text")), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                new LanguageDialog(activity);
            }
        });
        builder.setCancelButton(activity.getString(MResource.getIdByName(activity, "string", "lang_cancel_text")), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setMessage(activity.getString(MResource.getIdByName(activity, "string", "switch_lang_text")));
        builder.create().show();
    }

    /**
     * Same confirmation flow as showLanguageSwitchDialog but with first-launch wording, and the
     * caller's listener goes to LanguageDialog so it hears the chosen language.
     */
    public void showFirstLaunchLangDialog(final Activity activity, final OnSwitchLangListener listener) {
        final NoticeDialogBuilder builder = new NoticeDialogBuilder(activity);
        String cancel = activity.getString(MResource.getIdByName(activity, "string", "lang_cancel_text"));
        builder.setConfirmButton(activity.getString(MResource.getIdByName(activity, "string", "lang_confirm_text")), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                new LanguageDialog(activity, listener);
            }
        });
        builder.setCancelButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setMessage(activity.getString(MResource.getIdByName(activity, "string", "switch_lang_first_content_text")));
        builder.create().show();


    }

    public void sendTrackEvent(Activity activity, String userId, String roleId, String type, String price, String callbackUrl, String callbackValue) {
        // Opens the cashback web dialog with the given tracking values.
        CashbackDialog.open(activity, userId, roleId, type, price, callbackUrl, callbackValue);
    }

    public void trackLoginShown(Activity activity, OnLoginListener listener) {
        // Records the "sdk_show_completed" event before showing the second-style login flow.
        LanucherMonitor.getInstance().track(activity, "sdk_show_completed");
        LoginManager2.getInstance().login2(activity, listener);
    }

    /**
     * Checks with the server whether the role already has a phone. Unbound roles get
     * BindPhoneDialog, bound roles see the already-bound message, and errors show the server text.
     */
    public void bindPhone(final Activity activity, final String serverId, final String roleId, final String sdkUid, final OnBindPhoneListener listener) {
        LogUtil.d("bindPhone serverid:" + serverId + ",roleId:" + roleId + ",sdkUid:" + sdkUid);

        AccountApi.getInstance().checkUserBindPhone(activity, serverId, roleId, sdkUid, new OnCheckUserBIndPhoneListener() {
            @Override
            public void unbind() {
                new BindPhoneDialog(activity, serverId, roleId, sdkUid, listener);
            }

            @Override
            public void bind() {
                EyouDialog.showDialog(activity, "phone_binded_text");
            }

            @Override
            public void error(String msg) {
                EyouDialog.showDialogNoRes(activity, msg);
            }
        });

    }

    public void openUserCenter(Activity activity, String type) {
        // Opens the agreement dialog for the requested page type.
        new AgreementDialog(activity, type);

    }

    /**
     * Uses the same language split as activate, but opens the board unconditionally, without the
     * "show_bbs" flag or the close-time check.
     */
    public void openWebPage(Activity activity, String serverId, String roleId, String sdkUid) {
        String lang = (String) SharedPreferencesUtils.getParam(activity, "lang", "en-US");
        LogUtil.d("lang==" + lang);
        if (lang.equals("ja-JP")) {
            new BbsDialog(activity, serverId, roleId, sdkUid, "0", "");
        } else {
            new BbsLocalizedDialog(activity, serverId, roleId, sdkUid, "0", "");
        }
    }

    /**
     * Confirming finishes the activity and then queues killProcess on the UI thread, ending the
     * whole process rather than just this screen.
     */
    public void showExitDialog(final Activity activity) {
        ExitDialogV2.Builder builder = new ExitDialogV2.Builder(activity);
        String cancel = activity.getString(MResource.getIdByName(activity, "string", "lang_cancel_text"));
        builder.setPositiveButton(activity.getString(MResource.getIdByName(activity, "string", "lang_confirm_text")), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
            }
        });
        builder.setCancelButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setMessage(activity.getString(MResource.getIdByName(activity, "string", "exit_message")));
        builder.create().show();

    }

    public void querySkuDetails(String skuid, OnSkuDetailsListener listener) {
        // Forwards a single SKU lookup to GooglePayManager.
        GooglePayManager.getInstance().querySkuDetails(skuid, listener);
    }

    public void queryMoreSkuDetails(ArrayList<String> skuidList, OnMoreSkuDetailsListener listener) {
        // Forwards a batch SKU lookup to GooglePayManager.
        GooglePayManager.getInstance().queryMoreSkuDetails(skuidList, listener);
    }


}
