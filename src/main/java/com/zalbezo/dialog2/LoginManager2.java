/*
 * Chooses how to sign the player in. login2 first checks the game id: two ids need a stored
 * consent flag, and without it a consent dialog is created and handed the listener. Every other
 * case goes to loginByType, which reads the saved login_type preference and dispatches to the
 * device, account, LINE, Google, VK or Facebook path, each reporting to the caller's
 * OnLoginListener through wrapper listeners or callback classes.
 */
package com.zalbezo.dialog2;

import android.app.Activity;

import com.zalbezo.api.AccountApi;
import com.zalbezo.api.EyouTool;
import com.zalbezo.clientinfo.GameIdManager;
import com.zalbezo.facebook.FacebookManager;
import com.zalbezo.google.GoogleServiceManager;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.line.LineLoginManager;
import com.zalbezo.tool.EyouDialog;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.zalbezo.vk.VkLoginManager;

public class LoginManager2 {
    private static LoginManager2 instance;

    public LoginManager2() {
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each creating one.
     */
    public static LoginManager2 getInstance() {
        if (instance == null) {
            synchronized (LoginManager2.class) {
                if (instance == null) {
                    instance = new LoginManager2();
                }
            }
        }

        return instance;
    }

    public void login2(final Activity activity, final OnLoginListener listener) {

        LogUtil.d("loginType:" + (String) SharedPreferencesUtils.getParam(activity, "login_type", "device_login"));

        // some games require a terms/privacy consent dialog before the first login
        String gameId = GameIdManager.getInstance().getGameId(activity);
        // Game id 11011000 logs in directly only when the isEyouLogin flag is "1"; otherwise
        // PrivacyTermsDialog is created with the listener instead.
        if (gameId.equals("11011000")) {
            if (SharedPreferencesUtils.getParam(activity, "isEyouLogin", "0").equals("1")) {
                loginByType(activity, listener);
            } else {
                new PrivacyTermsDialog(activity, listener);
            }
        } else if (gameId.equals("11011100")) {
            // Game id 11011100 checks is_kr_privacy, which KrPrivacyDialog sets to "1" after the
            // user accepts, so that dialog appears only until consent is stored.
            if (SharedPreferencesUtils.getParam(activity, "is_kr_privacy", "0").equals("1")) {
                loginByType(activity, listener);
            } else {
                new KrPrivacyDialog(activity, listener);
            }


        } else {
            loginByType(activity, listener);
        }
    }


    public void loginByType(final Activity activity, final OnLoginListener listener) {
        // With nothing saved, login_type is device_login, so a first launch logs in by device; a
        // value that matches no branch makes no listener call at all.
        String loginType = (String) SharedPreferencesUtils.getParam(activity, "login_type", "device_login");
        LogUtil.d("loginType:" + loginType);

        if (loginType.equals("device_login")) {
            // Wraps the caller's listener so that a failure is also shown in a dialog and both
            // outcomes are logged.
            AccountApi.getInstance().loginForDevice(activity, "0", new OnLoginListener() {
                public void onLoginSuccessful(String sdkuid) {
                    listener.onLoginSuccessful(sdkuid);
                    LogUtil.d("ULogin device_login sdkuid:" + sdkuid);
                }

                public void onLoginFailed(String error) {
                    listener.onLoginFailed(error);
                    EyouDialog.showDialogNoRes(activity, error);
                    LogUtil.d("ULogin device_login error:" + error);
                }
            });
        } else if (loginType.equals("line_login")) {
            // LINE, Google and VK hand the caller's listener to a callback class, which runs the
            // server login after the provider sign-in and reports through a forwarding listener.
            LineLoginManager.getInstance().login(activity, new LineLoginCallback(activity, listener));
        } else if (loginType.equals("eyou_login")) {
            // Saved account credentials: the stored password string goes through EyouTool Dec
            // before it is sent, and missing values default to empty strings.
            String eyouUsername = (String) SharedPreferencesUtils.getParam(activity, "username", "");
            String eyouPassword = EyouTool.getInstance().Dec((String) SharedPreferencesUtils.getParam(activity, "password", ""));
            AccountApi.getInstance().loginForAccount(activity, eyouUsername, eyouPassword, new OnLoginListener() {
                public void onLoginSuccessful(String sdkuid) {
                    listener.onLoginSuccessful(sdkuid);
                    LogUtil.d("ULogin eyou_login sdkuid:" + sdkuid);
                }

                public void onLoginFailed(String error) {
                    listener.onLoginFailed(error);
                    EyouDialog.showDialogNoRes(activity, error);
                    LogUtil.d("ULogin eyou_login error:" + error);
                }
            });
        } else if (loginType.equals("create_account")) {
            // create_account uses its own pair of preference keys but the same loginForAccount
            // call and reporting as eyou_login.
            String eyouUsername = (String) SharedPreferencesUtils.getParam(activity, "create_account_username", "");
            String eyouPassword = EyouTool.getInstance().Dec((String) SharedPreferencesUtils.getParam(activity, "create_account_password", ""));
            AccountApi.getInstance().loginForAccount(activity, eyouUsername, eyouPassword, new OnLoginListener() {
                public void onLoginSuccessful(String sdkuid) {
                    listener.onLoginSuccessful(sdkuid);
                    LogUtil.d("ULogin create_account sdkuid:" + sdkuid);
                }

                public void onLoginFailed(String error) {
                    listener.onLoginFailed(error);
                    EyouDialog.showDialogNoRes(activity, error);
                    LogUtil.d("ULogin create_account error:" + error);

                }
            });
        } else if (loginType.equals("google_login")) {
            GoogleServiceManager.getInstance().login(activity, new GoogleLoginCallback(activity, listener));
        } else if (loginType.equals("vk_login")) {
            VkLoginManager.getInstance().login(activity, new VkLoginCallback(activity, listener));
        } else if (loginType.equals("facebook_login")) {
            // A current, unexpired Facebook token is sent straight to the server without a new
            // Facebook sign-in; a failure logs out, as FacebookForwardingListener does.
            if (FacebookManager.getInstance().getCurrentAccessToken() != null && !FacebookManager.getInstance().getCurrentAccessToken().isExpired()) {
                final String accesstoken = FacebookManager.getInstance().getCurrentAccessToken().getToken();
                AccountApi.getInstance().loginWithFacebook(activity, accesstoken, new OnLoginListener() {
                    public void onLoginSuccessful(String sdkuid) {
                        listener.onLoginSuccessful(sdkuid);
                    }

                    public void onLoginFailed(String error) {
                        FacebookManager.getInstance().logOut();
                        listener.onLoginFailed("" + error);
                        EyouDialog.showDialogNoRes(activity, "" + error);
                    }
                });
            } else {
                // Without a usable token, Facebook sign-in runs first and FacebookLoginCallback
                // then finishes the server login.
                LogUtil.d("logInWithReadPermissions");
                FacebookManager.getInstance().facebookLogin(activity, new FacebookLoginCallback(activity, listener));
            }
        }

    }
}
