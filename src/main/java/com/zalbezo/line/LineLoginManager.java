/*
 * Wraps the LINE SDK for sign-in, sign-out and account binding through one shared instance. login
 * first tries an existing token on a pool thread. If that fails, it starts LINE's login activity
 * with request code 1100 and marks "line_type" as "login_line" in preferences. The host activity
 * must forward its results to onActivityResult, which reads that marker to choose the login or the
 * bind listener. The LineApiClient is built lazily from the "channel_id" string resource by
 * whichever of init, login or logout runs first.
 */
package com.zalbezo.line;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.zalbezo.gp.listener.OnBindLineListener;
import com.zalbezo.gp.listener.OnLineLoginListener;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.util.Arrays;

public class LineLoginManager {

    /**
     * Created lazily in getInstance; every caller shares the client and both listeners.
     */
    private static LineLoginManager instance;
    private LineApiClient apiClient;

    private OnLineLoginListener loginListener;
    private OnBindLineListener bindListener;


    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the outer one from building two instances.
     */
    public static LineLoginManager getInstance() {
        if (instance == null) {
            synchronized (LineLoginManager.class) {
                if (instance == null) {
                    instance = new LineLoginManager();
                }
            }
        }
        return instance;
    }


    /**
     * The client is built only when none exists, so repeated calls keep the first client and its
     * channel id.
     */
    public void init(Context context){
        if (apiClient == null) {
            String channel_id = context.getResources().getString(MResource.getIdByName(context, "string", "channel_id"));
            LogUtil.d("line channel_id:" + channel_id);
            LineApiClientBuilder apiClientBuilder = new LineApiClientBuilder(context, channel_id);
            apiClient = apiClientBuilder.build();
        }
    }
    public void login(Activity activity, OnLineLoginListener listener) {
        // Each call replaces the listener, so only the most recent caller hears the result,
        // including a result that arrives later through onActivityResult.
        this.loginListener = listener;

        // The client's calls block until they are answered, so the whole sequence runs on
        // AsyncTask's pool rather than the calling thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String channel_id = activity.getResources().getString(MResource.getIdByName(activity, "string", "channel_id"));
                if (apiClient == null) {
                    LogUtil.d("line channel_id:"+channel_id);
                    LineApiClientBuilder apiClientBuilder = new LineApiClientBuilder(activity, channel_id);
                    apiClient = apiClientBuilder.build();
                }
                LogUtil.d("line responseCode:"+apiClient.verifyToken().getResponseCode());
                //取得 Token
                if (apiClient.verifyToken().isSuccess()) {
                    try {
                        // A token that passes verification skips the login screen entirely; the
                        // user id then comes from a profile request made with that token.
                        String accessToken = apiClient.getCurrentAccessToken().getResponseData().getTokenString();
                        String line_user_id = apiClient.getProfile().getResponseData().getUserId();
                        LogUtil.d("line result: accessToken:" + (ZalbeZoUtil.isNullOrEmpty(accessToken) ? "empty" : "***"));
                        LogUtil.d("line result: line_user_id:" + line_user_id);
                        // A missing id or token returns without calling the listener and without
                        // falling back to the login screen.
                        if(ZalbeZoUtil.isNullOrEmpty(line_user_id)) return;
                        if(ZalbeZoUtil.isNullOrEmpty(accessToken)) return;
                        if(loginListener != null){
                            // The listeners update views, so the answer goes back to the UI thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loginListener.onSuccess(accessToken,line_user_id);
                                }
                            });
                        }
                        // Returning here means the interactive login below runs only when
                        // verification fails or the token path throws.
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //沒 Token  進行驗證
                try {
                    // Only the PROFILE scope is requested; the profile is what supplies the user
                    // id after login.
                    LineAuthenticationParams lineAuthenticationParams = new LineAuthenticationParams.Builder()
                            .scopes(Arrays.asList(Scope.PROFILE))
                            .build();
                    Intent loginIntent = LineLoginApi.getLoginIntent(activity, channel_id, lineAuthenticationParams);
                    activity.startActivityForResult(loginIntent, 1100);
                    // onActivityResult uses this marker to route the result to loginListener
                    // rather than bindListener.
                    SharedPreferencesUtils.setParam(activity,"line_type","login_line");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void logout(Context context) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String channel_id = context.getResources().getString(MResource.getIdByName(context, "string", "channel_id"));
                if (apiClient == null) {
                    LogUtil.d("line channel_id:"+channel_id);
                    LineApiClientBuilder apiClientBuilder = new LineApiClientBuilder(context, channel_id);
                    apiClient = apiClientBuilder.build();
                }
                // Logout also builds the client lazily, so it works even if init was never called.
                apiClient.logout();
            }
        });

    }


    public void onActivityResult(Activity activity,int requestCode,int responseCode, Intent data) {
        // Other request codes return at once, so the host can pass every activity result here.
        if (requestCode != 1100) {
            return;
        }
        // An empty or unknown marker matches none of the branches below, so no listener is told
        // anything.
        String type = (String) SharedPreferencesUtils.getParam(activity, "line_type", "");
        LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
        LogUtil.d("LineApiResponseCode:"+result.getErrorData());
        try {
            if (result.isSuccess()) {
                // The token comes from the client's stored state and the user id from the login
                // result's profile; if either is empty, the call ends without notifying anyone.
                String accessToken = apiClient.getCurrentAccessToken().getResponseData().getTokenString();
                String line_user_id = result.getLineProfile().getUserId();
                LogUtil.d("line result: accessToken:" + (ZalbeZoUtil.isNullOrEmpty(accessToken) ? "empty" : "***"));
                LogUtil.d("line result: line_user_id:"+line_user_id);
                if(ZalbeZoUtil.isNullOrEmpty(line_user_id)) return;
                if(ZalbeZoUtil.isNullOrEmpty(accessToken)) return;
                // For example, the marker "bind_line" with a successful result calls
                // bindListener.onSuccess and leaves loginListener untouched.
                if (type.equals("login_line")) {
                    LogUtil.d("line success, login_line");
                    if (loginListener != null) {
                        loginListener.onSuccess(accessToken, line_user_id);
                    }
                } else if (type.equals("bind_line")) {
                    LogUtil.d("line success, bind_line");
                    if (bindListener != null) {
                        bindListener.onSuccess(accessToken, line_user_id);
                    }
                }
            } else if (result.getResponseCode() ==  LineApiResponseCode.CANCEL) {
                // A user cancel is handled separately; every other failure reaches onError with
                // the error data as text.
                if (type.equals("login_line")) {
                    LogUtil.d("line cancel, login_line");
                    if (loginListener != null) {
                        loginListener.onCancel();
                    }
                } else if (type.equals("bind_line")) {
                    LogUtil.d("line cancel, bind_line");
                    if (bindListener != null) {
                        bindListener.onCancel();
                    }
                }
            } else {
                String message = result.getErrorData().toString();
                if (type.equals("login_line")) {
                    LogUtil.d("line error,login_line");
                    if (loginListener != null) {
                        loginListener.onError(message);
                    }
                } else if (type.equals("bind_line")) {
                    if (bindListener != null) {
                        bindListener.onError(message);
                    }

                }
            }
        } catch (Exception e) {
            // Any exception is only printed, so no listener receives a callback for that result.
            e.printStackTrace();
        }
    }

}
