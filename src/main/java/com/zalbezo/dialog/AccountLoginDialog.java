/*
 * Shows a login chooser dialog that cannot be cancelled, with one button per sign-in provider and
 * an optional create-account link, and sends every result to the caller's OnLoginListener. The
 * constructor builds and shows the dialog first, then makes this object the click handler of every
 * button. A provider tap dismisses the chooser and opens a ChangeAccountDialog. Only that dialog's
 * onSuccess callback starts the provider sign-in and then the matching AccountApi login call. All
 * callbacks share the dialog field: close and the back key dismiss it and set it to null, while
 * provider flows only dismiss it. The Facebook path can also upload profile data while a stored
 * flag is still set.
 */
package com.zalbezo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zalbezo.api.AccountApi;
import com.zalbezo.api.EyouApi;
import com.zalbezo.facebook.FacebookManager;
import com.zalbezo.frame.ProgressWheel;
import com.zalbezo.clientinfo.GameIdManager;
import com.zalbezo.google.GoogleServiceManager;
import com.zalbezo.gp.listener.OnFacebookLoginistener;
import com.zalbezo.gp.listener.OnFacebookUserInfoistener;
import com.zalbezo.gp.listener.OnGooglePLoginLinistener;
import com.zalbezo.gp.listener.OnLineLoginListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.listener.OnLoginPrepareListener;
import com.zalbezo.gp.listener.OnVKLoginListener;
import com.zalbezo.line.LineLoginManager;
import com.zalbezo.dialog2.CreateAccountDialog;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.EyouDialog;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.zalbezo.vk.VkLoginManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Dispatches clicks by view id to one flow per provider. Every flow ends in loginListener, or in
 * no report at all where a callback body is empty.
 */
public class AccountLoginDialog implements View.OnClickListener {

    /**
     * Set to null by the close button and the back key. Provider branches only dismiss it, so
     * their callbacks can still dismiss or show the same dialog later.
     */
    private Dialog dialog;
    private Activity activity;
    private Button closeButton, googleLoginButton, lineLoginButton, fbLoginButton, eyouLoginButton, vkLoginButton;
    private TextView createAccountText;
    /**
     * Part of the chooser's layout. showProgress and hideProgress toggle it around AccountApi
     * calls.
     */
    private ProgressWheel progressWheel;
    /**
     * Gets every final success or failure, including those passed through from
     * CreateAccountDialog, ChangeAccountDialog and LoginDialog.
     */
    private OnLoginListener loginListener;

    /**
     * The order matters: showDialog looks up the views that bindListeners then uses, so calling
     * them the other way round would hit null buttons.
     */
    public AccountLoginDialog(Activity activity, OnLoginListener loginListener) {
        this.activity = activity;
        this.loginListener = loginListener;
        showDialog();
        bindListeners();
    }

    public void showDialog() {
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "MyDialogStyle"));
        dialog.getWindow().getAttributes().windowAnimations =
                MResource.getIdByName(activity, "style", "dialogAnim");
        // The keyboard starts hidden, and the window resizes instead of being covered if the
        // keyboard appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Android requires this before setContentView, which would otherwise throw.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_change_account_layout"));
        // The back key and outside touches do not cancel the dialog, so the back key is handled by
        // keyListener instead.
        dialog.setCancelable(false);
        // keyListener is a field initializer, so it is already assigned when the constructor body
        // calls showDialog.
        dialog.setOnKeyListener(keyListener);

        closeButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "btn_close"));
        googleLoginButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "btn_google_login"));
        fbLoginButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "btn_fb_login"));
        lineLoginButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "btn_line_login"));
        eyouLoginButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "btn_eyou_login"));
        vkLoginButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "btn_vk_login"));
        progressWheel = (ProgressWheel) dialog.findViewById(MResource.getIdByName(activity, "id", "progress_wheel"));
        createAccountText = (TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "tv_createaccount"));
        // setFlags replaces all paint flags with only the underline, which clears anti-aliasing;
        // the next line turns it back on.
        createAccountText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        createAccountText.getPaint().setAntiAlias(true);

        // The stored default is "0", so the link shows only once "1" has been saved; a null value
        // leaves the layout's own visibility.
        String isCreate = (String) SharedPreferencesUtils.getParam(activity, "isShowAddAccount", "0");
        if (isCreate != null) {
            if (isCreate.equals("1")) {
                createAccountText.setVisibility(View.VISIBLE);
            } else {
                createAccountText.setVisibility(View.GONE);
            }
        }

        String gameId = GameIdManager.getInstance().getGameId(activity);
        // The Line button appears only for these four game ids and stays hidden for all others.
        if (gameId.equals("11010100") || gameId.equals("11011000")
                || gameId.equals("11010700") || gameId.equals("11010900")) {
            lineLoginButton.setVisibility(View.VISIBLE);
        } else {
            lineLoginButton.setVisibility(View.GONE);
        }

        /*游戏11011000不显示facebook登录按钮*/
        if (gameId.equals("11011000")) {
            // Game 11011000 is also in the Line list above, so that game shows Line but no
            // Facebook button.
            fbLoginButton.setVisibility(View.GONE);
        } else {
            fbLoginButton.setVisibility(View.VISIBLE);
        }

        /*只有游戏11010600显示VK登录按钮*/
        if (gameId.equals("11010600")) {
            vkLoginButton.setVisibility(View.VISIBLE);
        } else {
            vkLoginButton.setVisibility(View.GONE);
        }

        // These three buttons show for every game id, whatever the checks above chose.
        googleLoginButton.setVisibility(View.VISIBLE);
        eyouLoginButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);

        // Shown only after all visibilities are set, so no button flickers.
        dialog.show();
    }

    public void bindListeners() {
        closeButton.setOnClickListener(this);
        googleLoginButton.setOnClickListener(this);
        fbLoginButton.setOnClickListener(this);
        lineLoginButton.setOnClickListener(this);
        eyouLoginButton.setOnClickListener(this);
        createAccountText.setOnClickListener(this);
        vkLoginButton.setOnClickListener(this);
    }

    /**
     * Each branch first asks ButtonUtil.isFastDoubleClick with the view id and returns early on a
     * rapid repeat, so one tap cannot open two follow-up dialogs.
     */
    @Override
    public void onClick(View v) {
        //关闭dialog
        if (v.getId() == MResource.getIdByName(activity, "id", "btn_close")) {
            if (ButtonUtil.isFastDoubleClick(v.getId())) {
                return;
            }
            if (dialog != null) {
                dialog.dismiss();
                // With the field null, a later back key press on this chooser does nothing.
                dialog = null;
            }
        } else if (v.getId() == MResource.getIdByName(activity, "id", "tv_createaccount")) {
            if (ButtonUtil.isFastDoubleClick(v.getId())) {
                return;
            }
            if (dialog != null) {
                dialog.dismiss();
            }
            // The chooser stays dismissed, and the new dialog's results are passed to
            // loginListener unchanged.
            new CreateAccountDialog(activity, new OnLoginListener() {
                @Override
                public void onLoginSuccessful(String result) {
                    loginListener.onLoginSuccessful(result);
                }

                @Override
                public void onLoginFailed(String errorCode) {
                    loginListener.onLoginFailed(errorCode);
                }
            });
        }
        //google login
        else if (v.getId() == MResource.getIdByName(activity, "id", "btn_google_login")) {
            if (ButtonUtil.isFastDoubleClick(v.getId())) {
                return;
            }
            if (dialog != null) {
                dialog.dismiss();
            }
            // Google sign-in starts only from onSuccess. onFail is empty, so on that path the
            // chooser stays closed and nothing is reported.
            new ChangeAccountDialog(activity, loginListener, new OnLoginPrepareListener() {
                @Override
                public void onSuccess() {
                    /*登陆google进行谷歌登录*/
                    GoogleServiceManager.getInstance()
                            .login(activity, new OnGooglePLoginLinistener() {
                                @Override
                                public void onSuccess(String googleUserId, String gmail) {
                                    AccountApi.getInstance().loginForGoogle(activity, googleUserId, gmail,
                                            new OnLoginListener() {
                                                @Override
                                                public void onLoginSuccessful(String result) {
                                                    dialog.dismiss();
                                                    // On success the message is shown first, then the
                                                    // result is forwarded.
                                                    EyouDialog.showDialog(activity, "login_google_success_text");
                                                    loginListener.onLoginSuccessful(result);
                                                }

                                                @Override
                                                public void onLoginFailed(String errorCode) {
                                                    loginListener.onLoginFailed(errorCode);
                                                    EyouDialog.showDialogNoRes(activity, errorCode);
                                                }
                                            });
                                }

                                @Override
                                public void onError(String error) {
                                    // A Google error shows the chooser again so another provider
                                    // can be picked, and reports the text of the link_error string
                                    // resource as the failure.
                                    dialog.show();
                                    EyouDialog.showDialog(activity, "link_error");
                                    loginListener.onLoginFailed(activity.getResources().getString(
                                            MResource.getIdByName(activity, "string", "link_error")));
                                }

                                // A cancel reports nothing and leaves the chooser dismissed.
                                @Override
                                public void onCancel() {

                                }
                            });
                }

                @Override
                public void onFail() {

                }
            });
        }
        //fb login
        else if (v.getId() == MResource.getIdByName(activity, "id", "btn_fb_login")) {
            if (ButtonUtil.isFastDoubleClick(v.getId())) {
                return;
            }
            if (dialog != null) {
                dialog.dismiss();
            }

            new ChangeAccountDialog(activity, loginListener, new OnLoginPrepareListener() {
                @Override
                public void onSuccess() {
                    // A missing or expired token goes through interactive Facebook login. A valid
                    // token skips straight to the backend login in the else branch.
                    if (FacebookManager.getInstance().getCurrentAccessToken() == null || FacebookManager.getInstance().getCurrentAccessToken().isExpired()) {
                        /*用户没有登陆或者没有Token进行登录facebook*/
                        LogUtil.d("logInWithReadPermissions");
                        FacebookManager.getInstance().facebookLogin(activity, new OnFacebookLoginistener() {
                            @Override
                            public void onSuccess() {
                                showProgress();
                                // This may start the one-time profile upload, or show
                                // network_error if there is still no token. The token is read only
                                // after that, on the next line.
                                checkFacebookLogin();
                                /*登录账号*/
                                String access_token = FacebookManager.getInstance()
                                        .getCurrentAccessToken().getToken();
                                AccountApi.getInstance().loginWithFacebook(activity, access_token, new OnLoginListener() {
                                    @Override
                                    public void onLoginSuccessful(String result) {
                                        hideProgress();
                                        dialog.dismiss();
                                        loginListener.onLoginSuccessful(result);
                                        EyouDialog.showDialog(activity, "login_fb_success_text");
                                    }

                                    @Override
                                    public void onLoginFailed(String errorCode) {
                                        // A backend failure logs out of Facebook before reporting.
                                        // The progress wheel is left as it was on this path.
                                        FacebookManager.getInstance().logOut();
                                        // The string concatenation turns a null errorCode into the
                                        // text "null" instead of passing null.
                                        loginListener.onLoginFailed("" + errorCode);
                                        EyouDialog.showDialogNoRes(activity, errorCode);
                                    }
                                });
                            }

                            @Override
                            public void onError(String error) {
                                // A Facebook sign-in error only shows a message; loginListener
                                // gets no failure.
                                EyouDialog.showDialog(activity, "facebook_error");
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } else {
                        /*存在Token直接登陆账号*/
                        showProgress();
                        // This branch skips checkFacebookLogin, so reusing a stored token never
                        // uploads profile data.
                        String access_token = FacebookManager.getInstance()
                                .getCurrentAccessToken().getToken();
                        AccountApi.getInstance().loginWithFacebook(activity, access_token, new OnLoginListener() {
                            @Override
                            public void onLoginSuccessful(String result) {
                                hideProgress();
                                dialog.dismiss();
                                EyouDialog.showDialog(activity, "login_fb_success_text");
                                loginListener.onLoginSuccessful(result);
                            }

                            @Override
                            public void onLoginFailed(String errorCode) {
                                FacebookManager.getInstance().logOut();
                                loginListener.onLoginFailed("" + errorCode);
                                EyouDialog.showDialogNoRes(activity, errorCode);
                            }
                        });
                    }
                }

                @Override
                public void onFail() {

                }
            });


        }
        //ZalbeZo login
        else if (v.getId() == MResource.getIdByName(activity, "id", "btn_eyou_login")) {
            if (ButtonUtil.isFastDoubleClick(v.getId())) {
                return;
            }
            if (dialog != null) {
                dialog.dismiss();
            }

            new ChangeAccountDialog(activity, loginListener, new OnLoginPrepareListener() {
                @Override
                public void onSuccess() {
                    // The own-account flow hands the same loginListener to LoginDialog and reports
                    // nothing itself.
                    new LoginDialog(activity, loginListener);
                }

                @Override
                public void onFail() {

                }
            });
        }
        //Line login
        else if (v.getId() == MResource.getIdByName(activity, "id", "btn_line_login")) {
            if (ButtonUtil.isFastDoubleClick(v.getId())) {
                return;
            }
            if (dialog != null) {
                dialog.dismiss();
            }

            new ChangeAccountDialog(activity, loginListener, new OnLoginPrepareListener() {
                @Override
                public void onSuccess() {
                    LineLoginManager.getInstance().login(activity, new OnLineLoginListener() {

                        @Override
                        public void onSuccess(String accessToken, String userId) {
                            LogUtil.d("line result,userId:" + userId);
                            showProgress();
                            // The callback gives accessToken before userId, but loginForLine takes
                            // userId first, so the arguments are swapped here on purpose to match.
                            AccountApi.getInstance().loginForLine(activity, userId, accessToken, new OnLoginListener() {
                                @Override
                                public void onLoginSuccessful(String result) {
                                    hideProgress();
                                    loginListener.onLoginSuccessful(result);
                                    EyouDialog.showDialog(activity, "login_line_success_text");
                                }

                                @Override
                                public void onLoginFailed(String errorCode) {
                                    hideProgress();
                                    loginListener.onLoginFailed(errorCode);
                                    EyouDialog.showDialogNoRes(activity, errorCode);
                                }
                            });
                        }

                        @Override
                        public void onError(String error) {
                            // Error and cancel show the same message, and neither reports to
                            // loginListener.
                            EyouDialog.showDialog(activity, "line_accesstoken_null_text");
                        }

                        @Override
                        public void onCancel() {
                            EyouDialog.showDialog(activity, "line_accesstoken_null_text");
                        }
                    });
                }

                @Override
                public void onFail() {

                }
            });
        }
        //vk login
        else if (v.getId() == MResource.getIdByName(activity, "id", "btn_vk_login")) {
            if (ButtonUtil.isFastDoubleClick(v.getId())) {
                return;
            }

            // The VK flow runs only when that app package is installed. Otherwise the chooser
            // stays open and the package's Google Play page is opened instead.
            if (ZalbeZoUtil.isApplicationInstalled(activity, "com.vkontakte.android")) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                new ChangeAccountDialog(activity, loginListener, new OnLoginPrepareListener() {
                    @Override
                    public void onSuccess() {
                        // Saves "vk_login" under vk_type in preferences, then logs out of VK
                        // before starting a new login.
                        SharedPreferencesUtils.setParam(activity, "vk_type", "vk_login");
                        VkLoginManager.getInstance().logout();
                        VkLoginManager.getInstance().login(activity, new OnVKLoginListener() {
                            @Override
                            public void onSuccess(String user_id, String access_token) {
                                LogUtil.d("vk login");
                                LogUtil.d("vk_user_id:" + user_id);
                                showProgress();
                                AccountApi.getInstance().loginForVk(activity, user_id, access_token, new OnLoginListener() {
                                    @Override
                                    public void onLoginSuccessful(String result) {
                                        hideProgress();
                                        loginListener.onLoginSuccessful(result);
                                        EyouDialog.showDialog(activity, "login_vk_success_text");
                                    }

                                    @Override
                                    public void onLoginFailed(String errorCode) {
                                        hideProgress();
                                        loginListener.onLoginFailed(errorCode);
                                        EyouDialog.showDialogNoRes(activity, errorCode);
                                    }
                                });
                            }

                            @Override
                            public void onError(String error) {
                                LogUtil.d("vk error:" + error);
                                // Unlike the Facebook and Line errors, a VK error is passed raw to
                                // loginListener and shows no message.
                                loginListener.onLoginFailed(error);
                            }
                        });
                    }

                    @Override
                    public void onFail() {

                    }
                });
            } else {
                ZalbeZoUtil.getInstance().goGooglePlay(activity, "com.vkontakte.android");
            }
        }
    }

    /*
    * 获取facebook用户信息
    * */
    private void fetchFacebookUserInfo() {
        // The flag defaults to true and is cleared before the request is made. So the fetch runs
        // at most once for the stored preferences, even if the request never succeeds.
        boolean isfbInfo = (Boolean) SharedPreferencesUtils.getParam(activity, "isfbInfo", true);
        if (isfbInfo) {
            SharedPreferencesUtils.setParam(activity, "isfbInfo", false);
            FacebookManager.getInstance().getUserInfo(new OnFacebookUserInfoistener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    LogUtil.d("user========" + jsonObject);
                    uploadFacebookUserData(jsonObject);
                }
            });
        }
    }


    /*
    * 上传facebook用户信息
    * */
    private void uploadFacebookUserData(JSONObject jsonObject) {
        // JSONObject.optString returns "" for a missing key, so every value is a string; for
        // example, a profile without email uploads email as "". Os is always "1".
        HashMap user = new HashMap<>();
        user.put("id",""+jsonObject.optString("id"));
        user.put("Os","1");
        user.put("email",""+jsonObject.optString("email"));
        user.put("first_name",""+jsonObject.optString("first_name"));
        user.put("last_name",""+jsonObject.optString("last_name"));
        user.put("link",""+jsonObject.optString("link"));
        user.put("locale",""+jsonObject.optString("locale"));
        user.put("name",""+jsonObject.optString("name"));
        user.put("timezone",""+jsonObject.optString("timezone"));
        user.put("verified",""+jsonObject.optString("verified"));
        user.put("updated_time",""+jsonObject.optString("updated_time"));
        LogUtil.d("facebook用户资料： " + user);
        // The map is sent through EyouApi, and nothing waits for or checks the result.
        EyouApi.getInstance().accFaceookData(activity, user);
    }


    /**
     * Written only by checkFacebookLogin and read nowhere else in this class.
     */
    boolean fbLoggedIn;


    private void checkFacebookLogin() {
        // Only checks that a token exists; it does not check whether the token has expired.
        fbLoggedIn = FacebookManager.getInstance().getCurrentAccessToken() != null;
        LogUtil.d("enableButtons" + fbLoggedIn);
        if (fbLoggedIn) {
            fetchFacebookUserInfo();
        } else {
            EyouDialog.showDialog(activity, "network_error");
        }
    }


    /*
    * 显示进度条
    * */
    private void showProgress() {
        // Guarded against null, so a layout without the wheel makes both helpers do nothing.
        if (progressWheel != null) {
            progressWheel.setVisibility(View.VISIBLE);
            progressWheel.spin();
        }
    }

    /*
    * 隐藏进度条
    * */
    private void hideProgress() {
        if (progressWheel != null) {
            // Spinning stops before the wheel is hidden, so no animation keeps running on a gone
            // view.
            progressWheel.stopSpinning();
            progressWheel.setVisibility(View.GONE);
        }
    }

    /**
     * 返回键关闭对话框
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Both the key-down and key-up events of one back press have repeat count 0. The down
            // event dismisses and sets the field to null, so the up event is skipped by the null
            // check.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                    && AccountLoginDialog.this.dialog != null) {
                // 关闭对话框
                AccountLoginDialog.this.dialog.dismiss();
                AccountLoginDialog.this.dialog = null;
            }
            // Returning false leaves the event unconsumed, but with setCancelable(false) the
            // dialog does not cancel itself on top of this.
            return false;
        }
    };
}
