/*
 * Wraps the VK SDK for signing in and for linking a VK account, through one shared instance.
 * initialize must run with the Application first. login and bind start the same VK sign-in and
 * differ only in which listener they store. The host activity must forward onActivityResult here,
 * where the "vk_type" preference decides whether the token goes to the bind listener or the login
 * listener.
 */
package com.zalbezo.vk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.zalbezo.gp.listener.OnVKBindListener;
import com.zalbezo.gp.listener.OnVKLoginListener;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;
import com.vk.sdk.util.VKUtil;

import java.util.Arrays;

public class VkLoginManager {
    private static VkLoginManager instance;
    /**
     * Kept between login() or bind() and onActivityResult; a later call replaces the earlier
     * listener.
     */
    private OnVKLoginListener loginListener;
    private OnVKBindListener bindListener;

    public static void initialize(Application application){
        VKSdk.initialize(application);
    }

    /**
     * 打印应用证书指纹
     */
    public static void logFingerprints(Activity activity) {
        // Logs the signing-certificate fingerprints that VKUtil computes for this app's package.
        LogUtil.d("vk fingerprints:" +Arrays.toString(VKUtil.getCertificateFingerprint(activity, activity.getPackageName())));
    }

    public static VkLoginManager getInstance() {
        if (instance == null) {
            synchronized (VkLoginManager.class) {
                if (instance == null) {
                    instance = new VkLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * vk登录
     */
    public void login(Activity activity, OnVKLoginListener loginListener) {
        this.loginListener = loginListener;
        VKSdk.login(activity);
    }
    /**
     * vk绑定
     */
    public void bind(Activity activity, OnVKBindListener bindListener) {
        // Starts the same VKSdk.login as login(); the result is routed by "vk_type", not by which
        // method started it.
        this.bindListener = bindListener;
        VKSdk.login(activity);
    }

    public void logout() {
        // 退出登录
        VKSdk.logout();
    }

    /**
     * 登录返回
     */
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        // Read once when the result arrives; if the value is unset, it is "", and neither listener
        // is called.
        String vkType = (String) SharedPreferencesUtils.getParam(activity, "vk_type", "");
        LogUtil.d("vk_type:"+vkType);
        VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {
                String userId=res.userId;
                String userAccessToken=res.accessToken;
                // A result with an empty user id or an empty access token is dropped without
                // calling any listener.
                if (!ZalbeZoUtil.isNullOrEmpty(userId)&&!ZalbeZoUtil.isNullOrEmpty(userAccessToken)){
                    if (vkType.equals("vk_bind")){
                        if (bindListener!=null){
                            bindListener.onSuccess(userId, userAccessToken);
                        }
                    }else if (vkType.equals("vk_login")){
                        if (loginListener!=null){
                            loginListener.onSuccess(userId, userAccessToken);
                        }
                    }
                }
            }
            @Override
            public void onError(VKError error) {
                // Errors go to whichever listener "vk_type" selects and carry only the message
                // text of the VKError.
                String errorMessage = error.errorMessage;
                if (vkType.equals("vk_bind")){
                    if (bindListener!=null){
                        bindListener.onError(errorMessage);
                    }
                }else if (vkType.equals("vk_login")){
                    if (loginListener!=null){
                        loginListener.onError(errorMessage);
                    }
                }
            }
        });
    }
}
