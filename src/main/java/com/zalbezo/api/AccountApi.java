/*
 * Wraps the SDK's account, binding, sign-in, payment-order, feature-flag and device-report HTTP
 * calls. Nearly every method builds a parameter map from the game id in GameIdManager, the stored
 * "lang" preference and its own arguments, then posts it to SdkConfig's current base URL plus an
 * endpoint path. It turns the JSON reply into calls on the caller's listener. The base URL used by
 * almost every request is the one checkAvailableUrl picks, so that probe is expected to finish
 * before the other calls are used. Replies are also written to SharedPreferences under shared keys
 * such as user_id, the *_is_bound flags, login_type, google_order_id and the feature flags that
 * isPaymentEnabled and its siblings read back. Requests take three shapes: plain form fields, form
 * fields with an MD5 sign, or a single "payload" field holding AES-encrypted JSON.
 */
package com.zalbezo.api;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.appsflyer.AppsFlyerLib;
import com.zalbezo.af.LanucherMonitor;
import com.zalbezo.clientinfo.AesCipher;
import com.zalbezo.clientinfo.GameIdManager;
import com.zalbezo.clientinfo.Md5Utils;
import com.zalbezo.facebook.FacebookDataUploader;
import com.zalbezo.gp.listener.CheckBindPhoneListener;
import com.zalbezo.gp.listener.ExchangeListener;
import com.zalbezo.gp.listener.FreePurchaseListener;
import com.zalbezo.gp.listener.GoogleOrderListener;
import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnBindListener;
import com.zalbezo.gp.listener.OnBindPhoneListener;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.gp.listener.OnCheckUserBIndPhoneListener;
import com.zalbezo.gp.listener.OnFacebookLoginListener;
import com.zalbezo.gp.listener.OnGoogleLoginListener;
import com.zalbezo.gp.listener.OnLocalListener;
import com.zalbezo.gp.listener.OnLoginCallBackListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.listener.RefundListener;
import com.zalbezo.gp.listener.ShareInfoListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.EyouHttpUtil;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.zalbezo.tool.TimeUtil;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance holds the only mutable field, isFallback, so every caller of
 * checkAvailableUrl sees the same fallback state. All other results live in SharedPreferences or
 * are passed straight to the listener given to each call, so these methods can be called from any
 * screen without handing this object around.
 */
public class AccountApi {
    /**
     * Set the first time getInstance runs and then kept for the life of the process.
     */
    private static AccountApi api;
    /**
     * Starts true and is cleared only after checkAvailableUrl has fetched and applied a fallback
     * host list with status "1". Nothing in this class sets it back to true, so a later run that
     * fails all three hosts reports onFaile instead of fetching again. A fallback fetch that
     * fails, answers with another status or is not JSON leaves it true, so the next run can try
     * again.
     */
    private boolean isFallback = true;

    /**
     * The first null check avoids taking the lock once the instance exists. The second check,
     * inside the lock, keeps two threads that both saw null from each creating an instance.
     */
    public static AccountApi getInstance() {
        if (api == null) {
            synchronized (AccountApi.class) {
                if (api == null) {
                    api = new AccountApi();
                }
            }
        }
        return api;
    }

    /**
     * Asks the server whether a role has a bound phone and maps the reply onto at most one of
     * unbind, bind or error. Status "1" with any code other than "100" produces no callback, and
     * neither does a reply that is not JSON. Unlike checkUserBindPhone, this version sends no
     * host_lang and its error callback carries no text.
     */
    public void checkBindPhone(Context mContext, String serverid, String roleid, String uid, final CheckBindPhoneListener checkBindPhoneListener) {
        String gameId = GameIdManager.getInstance().getGameId(mContext);
        LogUtil.d("gameId:" + gameId);

        HashMap<String, String> hashMap = new HashMap();
        hashMap.put("Client_id", gameId);
        hashMap.put("serverid", serverid);
        hashMap.put("roleid", roleid);
        hashMap.put("uid", uid);
        // Every URL of this form is getBaseUrl() plus an endpoint path from SdkConfig, so it only
        // reaches a live host once checkAvailableUrl has set the base URL.
        EyouHttpUtil.post(SdkConfig.getInstance(mContext)
                        .getBaseUrl() + SdkConfig.getInstance(mContext)
                        .checkBindPhoneApi, hashMap
                , new EyouCallBack() {

                    @Override
                    public void onResponse(String result, int id) {
                        LogUtil.d("checkbindphone response:" + result);

                        try {
                            // optString returns an empty string for a missing key, so a reply
                            // without "status" falls into the else branch and reaches error()
                            // unless code is "109". The keys are lowercase here, while
                            // fetchShareInfo and several other methods read "Status" and "Code",
                            // and JSONObject lookups are case-sensitive.
                            JSONObject obj = new JSONObject(result);
                            String Status = obj.optString("status");
                            String Code = obj.optString("code");
                            // Worked cases: {"status":"1","code":"100"} gives unbind(),
                            // {"status":"0","code":"109"} gives bind(),
                            // {"status":"0","code":"200"} gives error(), and
                            // {"status":"1","code":"101"} gives nothing.
                            if (Status.equals("1")) {
                                if (Code.equals("100"))
                                    checkBindPhoneListener.unbind();
                            } else {
                                if (Code.equals("109"))
                                    checkBindPhoneListener.bind();
                                else
                                    checkBindPhoneListener.error();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        checkBindPhoneListener.error();
                    }
                });

    }


    /**
     * Fetches share content for the game and passes the picture, text, link and app link to the
     * listener. Every failure reaches onFaile with the same fixed text, whether it is a transport
     * error, a Status other than "1" or bad JSON. Because of this the listener cannot tell the
     * three apart.
     */
    public void fetchShareInfo(final Context mContext, final ShareInfoListener shareInfoListener) {
        String gameId = GameIdManager.getInstance().getGameId(mContext);
        LogUtil.d("gameId:" + gameId);

        // The "lang" preference falls back to "en-US" when no language has been stored. Every
        // method in this class that reads it sends it on as host_lang.
        String host_lang = (String) SharedPreferencesUtils.getParam(mContext, "lang", "en-US");
        LogUtil.d("lang:" + host_lang);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("Client_id", gameId);
        hashMap.put("host_lang", host_lang);
        EyouHttpUtil.post(SdkConfig.getInstance(mContext)
                        .getBaseUrl() + SdkConfig.getInstance(mContext)
                        .buttonShareApi, hashMap
                , new EyouCallBack() {

                    @Override
                    public void onResponse(String result, int id) {
                        LogUtil.d("getImUser response:" + result);
                        try {
                            JSONObject obj = new JSONObject(result);
                            String status = obj.optString("Status");
                            String Code = obj.optString("Code");
                            if (status.equals("1")) {
                                // info arrives as a string that is parsed a second time. When the
                                // key is absent, optString yields an empty string, new JSONObject
                                // throws, and the catch below turns that into onFaile.
                                String info = obj.optString("info");
                                JSONObject jinfo = new JSONObject(info);
                                String sharePicture = jinfo.optString("sharepic");
                                String content = jinfo.optString("content");
                                String url = jinfo.optString("url");
                                String appurl = jinfo.optString("appurl");
                                // appurl is written before the listener runs, so code that reads
                                // the "appurl" preference from inside onSuccess already sees the
                                // new value.
                                SharedPreferencesUtils.setParam(mContext, "appurl", appurl);

                                shareInfoListener.onSuccess(sharePicture, content, url, appurl);
                            } else {
                                shareInfoListener.onFaile("Network connection error");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            shareInfoListener.onFaile("Network connection error");
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        shareInfoListener.onFaile("Network connection error");
                    }
                });

    }

    // 依次尝试三个地址，全部失败时只拉取一次备用地址列表并重新检测
    public void checkAvailableUrl(final Context mContext, final OnCallBackListener onCallBackListener) {
        // Each of the three probes first reads its host from the urllist0, urllist1 and urllist2
        // preferences. A list saved by an earlier fallback fetch therefore outlives the process
        // and takes precedence over SdkConfig's getHostUrls entries. The default argument is
        // evaluated even when the preference exists, so getHostUrls must hold at least three
        // entries by the time the third probe runs.
        final String firstUrl = (String) SharedPreferencesUtils.getParam(mContext, "urllist0",
                SdkConfig.getInstance(mContext).getHostUrls().get(0));
        // The first host is probed with GET and the next two with POST. Any reply delivered to
        // onResponse counts as reachable, because the body is never inspected.
        EyouHttpUtil.get(firstUrl, new EyouCallBack() {
            @Override
            public void onResponse(String result, int id) {
                LogUtil.d("chenggong");
                // The chosen host becomes the base URL that later requests in this class are built
                // on.
                SdkConfig.getInstance(mContext).setBaseUrl(firstUrl);
                onCallBackListener.onSuccess(firstUrl);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.d("shibai" + e);
                // Only a transport error on the first host leads here. The second host is read at
                // this point, not up front, so a preference changed in the meantime is honoured.
                final String secondUrl = (String) SharedPreferencesUtils.getParam(mContext, "urllist1",
                        SdkConfig.getInstance(mContext).getHostUrls().get(1));
                EyouHttpUtil.post(secondUrl, new EyouCallBack() {
                    @Override
                    public void onResponse(String result, int id) {
                        LogUtil.d("chenggong222");
                        onCallBackListener.onSuccess(secondUrl);
                        SdkConfig.getInstance(mContext).setBaseUrl(secondUrl);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        final String thirdUrl = (String) SharedPreferencesUtils.getParam(mContext, "urllist2",
                                SdkConfig.getInstance(mContext).getHostUrls().get(2));
                        EyouHttpUtil.post(thirdUrl, new EyouCallBack() {
                            @Override
                            public void onResponse(String result, int id) {
                                onCallBackListener.onSuccess(thirdUrl);
                                SdkConfig.getInstance(mContext).setBaseUrl(thirdUrl);
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // Reached only after all three hosts have failed. While isFallback
                                // is true, stApiUrl is asked for a fresh host list; otherwise the
                                // third host's error text goes to onFaile.
                                if (isFallback) {
                                    EyouHttpUtil.post(SdkConfig.getInstance(mContext).stApiUrl, new EyouCallBack() {
                                        @Override
                                        public void onResponse(String result, int id) {
                                            // The suffix defaults to a slash so that endpoint
                                            // paths appended later with getBaseUrl() + path join
                                            // correctly.
                                            String suffix = "/";
                                            LogUtil.d("BURL" + result);
                                            try {
                                                JSONObject obj = new JSONObject(result);
                                                if (obj.optString("status").equals("1")) {
                                                    String url1 = obj.optString("url1");
                                                    String url2 = obj.optString("url2");
                                                    String url3 = obj.optString("url3");
                                                    // Only url1 decides the suffix, and that suffix goes
                                                    // on all three. With url1 "hostA", the values
                                                    // "hostA", "hostB", "hostC" become "hostA/",
                                                    // "hostB/", "hostC/". With url1 "hostA/", all three
                                                    // are kept exactly as received.
                                                    if (url1.endsWith("/")) {
                                                        suffix = "";
                                                    }
                                                    LogUtil.d("BURL111" + url1 + suffix);
                                                    ArrayList<String> urlList = new ArrayList<>();
                                                    urlList.add(0, url1 + suffix);
                                                    urlList.add(1, url2 + suffix);
                                                    urlList.add(2, url3 + suffix);
                                                    // The list is saved in two places: preferences, for
                                                    // the urllist reads at the top of this method, and
                                                    // SdkConfig, for the defaults used when a preference
                                                    // is missing.
                                                    SharedPreferencesUtils.setParam(mContext, "urllist0", url1 + suffix);
                                                    SharedPreferencesUtils.setParam(mContext, "urllist1", url2 + suffix);
                                                    SharedPreferencesUtils.setParam(mContext, "urllist2", url3 + suffix);
                                                    SdkConfig.getInstance(mContext).setHostUrls(urlList);
                                                    // The retry probes the new list with the same
                                                    // listener, so the caller still gets one final
                                                    // onSuccess or onFaile for the whole chain.
                                                    // isFallback is cleared once the retry has been
                                                    // started. If that retry reaches its third failure
                                                    // afterwards, it reports onFaile instead of fetching
                                                    // the list again.
                                                    checkAvailableUrl(mContext, onCallBackListener);
                                                    isFallback = false;
                                                } else {
                                                    // A status other than "1" hands the raw reply text
                                                    // to onFaile, and isFallback stays true.
                                                    onCallBackListener.onFaile(result);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                onCallBackListener.onFaile(e.toString());
                                            }
                                        }

                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            onCallBackListener.onFaile(e.toString());
                                        }
                                    });
                                } else {
                                    onCallBackListener.onFaile(e.toString());
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Sends the old and new password together with the phone verification token and code, all as
     * plain form fields. On Status "1", onSuccess receives the server's Code string, not a user
     * id. Otherwise the info text goes to onFaile. A reply that is not JSON only prints the stack
     * trace, and no listener method runs.
     */
    public void changePassword(Context mContext, final String uid, final String area, final String phone, String old_pwd,
                               String new_pwd, String token, String code, final OnCallBackListener onCallBackListener) {
        final String gameId = GameIdManager.getInstance().getGameId(mContext);
        LogUtil.d("gameId:" + gameId);
        String host_lang = (String) SharedPreferencesUtils.getParam(mContext, "lang", "en-US");
        LogUtil.d("lang:" + host_lang);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        long nowTime = System.currentTimeMillis();
        hashMap.put("gameid", gameId);
        hashMap.put("area", area);
        hashMap.put("uid", uid);
        hashMap.put("phone", phone);
        hashMap.put("old_pwd", old_pwd);
        hashMap.put("new_pwd", new_pwd);
        hashMap.put("host_lang", host_lang);
        // Concatenating with an empty string turns a null token into the text "null" instead of
        // putting null into the map.
        hashMap.put("token", token + "");
        hashMap.put("code", code);
        LogUtil.d("aesString" + hashMap.keySet());
        EyouHttpUtil.post(SdkConfig.getInstance(mContext)
                        .getBaseUrl() + SdkConfig.getInstance(mContext)
                        .editPwdApi
                , hashMap, new EyouCallBack() {

                    @Override
                    public void onResponse(String result, int id) {
                        LogUtil.d("editPwd response:" + result);
                        try {
                            JSONObject obj = new JSONObject(result);
                            String status = obj.optString("Status");
                            String Code = obj.optString("Code");
                            String Uid = obj.optString("uid");
                            String info = obj.optString("info");
                            if (status.equals("1")) {

                                onCallBackListener.onSuccess(Code);
                            } else {
                                onCallBackListener.onFaile(info);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        onCallBackListener.onFaile("Network connection error");
                    }
                });

    }

    /**
     * Binds a phone number to the role using the token from requestPhoneCode and the code the user
     * typed, so requestPhoneCode is expected to succeed first. Failures always come with a code:
     * the server's Code for a refused bind, an empty code with the exception text for unparseable
     * replies, or "404" with the localized network_error string for transport errors.
     */
    public void bindPhone(final Context mContext, String serverid, String roleid, final String uid,
                          final String area, final String phone, String token, String code, final OnBindPhoneListener onBindPhoneListener) {
        String gameId = GameIdManager.getInstance().getGameId(mContext);
        LogUtil.d("gameId:" + gameId);

        String host_lang = (String) SharedPreferencesUtils.getParam(mContext, "lang", "en-US");
        LogUtil.d("lang:" + host_lang);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        long nowTime = System.currentTimeMillis();
        hashMap.put("gameid", gameId);
        hashMap.put("serverid", serverid);
        hashMap.put("roleid", roleid);
        hashMap.put("uid", uid);
        hashMap.put("phone", phone);
        hashMap.put("token", token);
        hashMap.put("code", code);
        hashMap.put("area", area);
        hashMap.put("host_lang", host_lang);
        LogUtil.d("aesString" + hashMap);

        EyouHttpUtil.post(SdkConfig.getInstance(mContext)
                        .getBaseUrl() + SdkConfig.getInstance(mContext)
                        .bindPhoneApi, hashMap
                , new EyouCallBack() {

                    @Override
                    public void onResponse(String result, int id) {

                        LogUtil.d("bindPhone response:" + result);
                        try {
                            JSONObject obj = new JSONObject(result);
                            String status = obj.optString("Status");
                            String Code = obj.optString("Code");
                            String info = obj.optString("info");
                            if (status.equals("1")) {
                                onBindPhoneListener.success(Code);

                            } else {
                                onBindPhoneListener.faile(Code, info);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onBindPhoneListener.faile("", e.toString());
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        onBindPhoneListener.faile("404", mContext.getResources().getString(MResource.getIdByName(mContext,
                                "string", "network_error")));
                    }
                });
    }

    /**
     * Requests a verification code for the phone. On Status "1", it hands the server's token to
     * onSuccess; bindPhone and changePassword take that token back later. A non-JSON reply ends
     * without any callback.
     */
    public void requestPhoneCode(final Context mContext, String uid, final String phone, String area, final OnCallBackListener onCallBackListener) {
        String gameId = GameIdManager.getInstance().getGameId(mContext);
        LogUtil.d("gameId:" + gameId);
        String host_lang = (String) SharedPreferencesUtils.getParam(mContext, "lang", "en-US");
        LogUtil.d("lang:" + host_lang);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        long nowTime = System.currentTimeMillis();
        // The sign is the MD5 of area, gameId, phone and uid concatenated in that fixed order,
        // followed by a constant suffix. For example, area "86", game id "g", phone "123" and uid
        // "7" give the source "86g1237" plus the suffix. Reordering the pieces changes the digest.
        String signSource = area + gameId + phone + uid + "YOUR_PHONE_CODE_SIGN_SALT";
        hashMap.put("game_id", GameIdManager.getInstance().getGameId(mContext));
        hashMap.put("uid", uid);
        hashMap.put("phone", phone);
        hashMap.put("area", area);
        hashMap.put("sign", Md5Utils.md5(signSource));
        hashMap.put("host_lang", host_lang);
        LogUtil.d("aesString" + hashMap);
        EyouHttpUtil.post(SdkConfig.getInstance(mContext)
                        .getBaseUrl() + SdkConfig.getInstance(mContext).
                        getPhoneCodeApi
                , hashMap, new EyouCallBack() {

                    @Override
                    public void onResponse(String result, int id) {

                        LogUtil.d("getPhonecode response:" + result);
                        try {
                            JSONObject obj = new JSONObject(result);
                            String status = obj.optString("Status");
                            String Code = obj.optString("Code");
                            String token = obj.optString("token");

                            String info = obj.optString("info");
                            if (status.equals("1")) {
                                onCallBackListener.onSuccess(token);

                            } else {
                                onCallBackListener.onFaile(info);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        onCallBackListener.onFaile(mContext.getResources().getString(MResource.getIdByName(mContext, "string",
                                "network_error")));
                    }
                });
    }


    /**
     * Posts the new username and password with the old credentials to coverApi as plain form
     * fields. On success, onSuccess receives the literal Status value "1". A server refusal gives
     * the info text and a transport error gives a fixed English message. A non-JSON reply gives no
     * callback.
     */
    public void bindUserAccount(final Context mContext, final String userid, final String username, String password
            , String oldUsername, String oldPassword, final OnCallBackListener onCallBackListener) {
        String gameId = GameIdManager.getInstance().getGameId(mContext);
        LogUtil.d("gameId:" + gameId);

        String host_lang = (String) SharedPreferencesUtils.getParam(mContext, "lang", "en-US");
        LogUtil.d("lang:" + host_lang);

        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("game_id", gameId);
        hashMap.put("Userid", userid);
        hashMap.put("Username", username);
        hashMap.put("Password", password);
        hashMap.put("OldUsername", oldUsername);
        hashMap.put("OldPassword", oldPassword);
        hashMap.put("host_lang", host_lang);

        LogUtil.d("getUserBind" + hashMap);

        EyouHttpUtil.post(SdkConfig.getInstance(mContext).getBaseUrl() + SdkConfig.getInstance(mContext).coverApi
                , hashMap, new EyouCallBack() {

                    @Override
                    public void onResponse(String result, int id) {

                        LogUtil.d("getPhonecode response:" + result);
                        try {
                            JSONObject obj = new JSONObject(result);
                            String status = obj.optString("Status");
                            String Code = obj.optString("Code");
                            String info = obj.optString("info");
                            if (status.equals("1")) {
                                onCallBackListener.onSuccess(status);

                            } else {

                                onCallBackListener.onFaile(info);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        onCallBackListener.onFaile("No network, please check");
                    }
                });
    }

    /**
     * Fire-and-forget check of whether payment is locked for a user and role. The result is only
     * recorded in preferences, no caller is notified, and transport errors are ignored.
     */
    public void checkPayLock(final Context mContext, String roleid, final String userid) {
        String gameId = GameIdManager.getInstance().getGameId(mContext);
        LogUtil.d("gameId:" + gameId);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // hdid is read from the "android_android_id" preference that reportDeviceInfo writes.
        // Until that has run, hdid is an empty string.
        String hdid = "" + SharedPreferencesUtils.getParam(mContext, "android_android_id", "");
        // This timestamp is in milliseconds, unlike the second-based timers in loginForGoogle,
        // fetchImToken and googleLogin.
        String timestamp = "" + System.currentTimeMillis();
        // The sign source is gameId, hdid, roleid, timestamp, userid and clientSecret, in that
        // order. All of them except clientSecret are also sent as separate fields below;
        // clientSecret appears only inside the digest.
        String aesString = gameId + hdid + roleid + timestamp + userid + SdkConfig.getInstance(mContext).clientSecret;
        hashMap.put("gameid", gameId);
        hashMap.put("userid", userid);
        hashMap.put("roleid", roleid);
        hashMap.put("hdid", hdid);
        hashMap.put("time", timestamp);
        hashMap.put("sign", Md5Utils.md5(aesString));
        LogUtil.d("aesString" + hashMap);
        LogUtil.d("MD5Utils" + (Md5Utils.md5(aesString)));
        LogUtil.d("ss" + SdkConfig.getInstance(mContext).getBaseUrl() + SdkConfig.getInstance(mContext).payBlPath);
        EyouHttpUtil.post(SdkConfig.getInstance(mContext).getBaseUrl() + SdkConfig.getInstance(mContext).payBlPath
                , hashMap, new EyouCallBack() {

                    @Override
                    public void onResponse(String result, int id) {
                        LogUtil.d("checkPay response:" + result);
                        try {
                            JSONObject obj = new JSONObject(result);
                            String status = obj.optString("Status");
                            String locked = obj.optString("Islock");
                            if (status.equals("1")) {
                                // Only a locked result is written: "locktime" gets TimeUtil's
                                // current time, and a preference whose key is the user id itself
                                // gets "1". An unlocked reply leaves any earlier value under that
                                // key in place, so a stored lock is not cleared here.
                                if (locked.equals("1")) {
                                    SharedPreferencesUtils.setParam(mContext, "locktime",
                                            TimeUtil.getInstance().getNowTime());
                                    SharedPreferencesUtils.setParam(mContext, userid, locked);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                });

    }

    /*常规注册接口
     */
    public void register(Context mContext, String userName, String password, String email, String type,
                         final OnLoginCallBackListener onLoginCallBackListener) {
        String gameId = GameIdManager.getInstance().getGameId(mContext);
        LogUtil.d("gameId:" + gameId);
        String host_lang = (String) SharedPreferencesUtils.getParam(mContext, "lang", "en-US");
        LogUtil.d("lang:" + host_lang);

        // The password is sent as given here, while loginByAccount passes its password through
        // encryptPassword before sending.
        Map<String, String> map = new HashMap<String, String>();
        map.put("Username", userName);
        map.put("Password", password);
        map.put("Email", email);//邮件
        map.put("reg_type", type);
        map.put("Os", "1");
        // getAndroidId never returns null, so the empty-string concatenation on the next line only
        // ensures a String.
        String androidId = getAndroidId(mContext);
        map.put("android_id", "" + androidId);
        // The advertiser id comes from the "advertId" preference, which reportDeviceInfo fills.
        // Before that, an empty string is sent.
        map.put("advertiserid", (String) SharedPreferencesUtils.getParam(mContext.getApplicationContext(), "advertId", ""));
        map.put("host_lang", host_lang);
        map.put("Client_id", gameId);
        map.put("Client_secret", SdkConfig.getInstance(mContext).clientSecret);
        LogUtil.d("" + map.keySet());

        // Success needs both Status "1" and Code "100"; it passes Uid to onSuccess. Any other pair
        // passes Code and Msg to onFaile, and a transport error uses the fixed code "4001".
        // getString throws when Status, Code or Msg is missing; that path only prints the stack
        // trace and the listener is not called.
        EyouHttpUtil.post(SdkConfig.getInstance(mContext).getBaseUrl() + SdkConfig.getInstance(mContext).regApi, map, new EyouCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                onLoginCallBackListener.onFaile("4001", e.toString());
            }

            @Override
            public void onResponse(String result, int id) {
                try {
                    LogUtil.d("response" + result);
                    JSONObject job = new JSONObject(result);
                    String Is_success = job.getString("Status");
                    String Code = job.getString("Code");
                    String Msg = job.getString("Msg");
                    if ("1".equals(Is_success) && "100".equals(Code)) {
                        String Uid = job.optString("Uid");
                        onLoginCallBackListener.onSuccess(Uid);
                        return;
                    }
                    onLoginCallBackListener.onFaile(Code, Msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

    }

    /*常规登录接口
     */
    public void loginByAccount(Context mContext, final String userName, final String password, final OnCallBackListener onCallBackListener) {
        String gameId = GameIdManager.getInstance().getGameId(mContext);
        LogUtil.d("gameId:" + gameId);
        String host_lang = (String) SharedPreferencesUtils.getParam(mContext, "lang", "en-US");
        LogUtil.d("lang:" + host_lang);
        Map<String, String> map = new HashMap<String, String>();
        map.put("Client_id", gameId);
        map.put("Client_secret", SdkConfig.getInstance(mContext).clientSecret);

        map.put("Username", userName);
        // encryptPassword returns an empty string when AesCipher throws, so a failed encryption
        // still sends the request, with an empty Password.
        map.put("Password", encryptPassword(password));
        String androidId = getAndroidId(mContext);
        map.put("android_id", "" + androidId);
        map.put("os", "1");
        map.put("host_lang", host_lang);
        map.put("advertiserid", (String) SharedPreferencesUtils.getParam(mContext.getApplicationContext(), "advertId", ""));
        LogUtil.d("map" + map.keySet());

        EyouHttpUtil.post(SdkConfig.getInstance(mContext).getBaseUrl() + SdkConfig.getInstance(mContext).authorizeApi, map, new EyouCallBack() {

            @Override
            public void onError(Call call, Exception e, int id) {
                onCallBackListener.onFaile(e.toString());
            }

            @Override
            public void onResponse(String result, int id) {
                LogUtil.d("原生登录接口:" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    // Status and Code use getString, so missing keys land in the catch and reach
                    // onFaile with the exception text. Uid and Msg use optString and default to
                    // empty strings.
                    String Is_success = json.getString("Status");
                    String Code = json.getString("Code");
                    String Uid = json.optString("Uid");
                    String Msg = json.optString("Msg");
                    if ("1".equals(Is_success) && "100".equals(Code)) {
                        onCallBackListener.onSuccess(Uid);
                    } else {
                        onCallBackListener.onFaile(Msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onCallBackListener.onFaile(e.toString());
                }

            }
        });

    }

    /**
     * 绑定账号
     *
     * @param context
     * @param userId
     * @param userName
     * @param password
     * @param listener
     */
    public void bindAccount(final Activity context, final String userId, final String userName, String password, final OnBindListener listener) {
        // Binds a username and password to userId. The same map is sent both as plain fields and
        // as an encrypted payload. Errors are shown in a toast on the Activity and also passed to
        // the listener.
        LogUtil.d("bingAcmeccount: ");
        String gameId = GameIdManager.getInstance().getGameId(context);
        LogUtil.d("gameId:" + gameId);
        String host_lang = (String) SharedPreferencesUtils.getParam(context, "lang", "en-US");
        LogUtil.d("lang:" + host_lang);

        long timestamp = System.currentTimeMillis() / 1000;
        String timer = String.valueOf(timestamp);

        HashMap<String, String> hashmap = new HashMap<>();

        hashmap.put("user_id", userId);
        hashmap.put("os", "1");
        hashmap.put("game_id", gameId);
        hashmap.put("host_lang", host_lang);
        hashmap.put("user_name", userName);
        hashmap.put("password", password);
        // The JSON snapshot is taken before "payload" is added, so the encrypted copy holds
        // exactly the six fields above. The request then carries those six plain fields and the
        // payload side by side.
        final JSONObject json = new JSONObject(hashmap);
        String jsons = encryptPassword(json.toString());
        hashmap.put("payload", jsons);

        LogUtil.d("bingAcmeccount map : " + hashmap.keySet());
        // This endpoint path is written inline rather than taken from SdkConfig, so it is appended
        // to the base URL as is.
        EyouHttpUtil.post(SdkConfig.getInstance(context).getBaseUrl() + "v2/user/bind_eyou_account.php", hashmap, new EyouCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                EyouToast.show(context, "" + e);
                listener.onFaile(e.toString());
            }

            @Override
            public void onResponse(String result, int id) {
                LogUtil.d("bingAcmeccount: " + result);
                try {
                    JSONObject jobj = new JSONObject(result);
                    String status = jobj.optString("status");
                    String code = jobj.optString("code");
                    String message = jobj.optString("message");

                    // Only status is checked here; code is read but does not affect the outcome.
                    // "eyou_is_bound" is set to "1" before onSuccess, so the listener already sees
                    // the updated flag.
                    if (status.equals("1")) {
                        SharedPreferencesUtils.setParam(context, "eyou_is_bound", "1");
                        listener.onSuccess(status);

                    } else {
                        EyouToast.show(context, message);
                        listener.onFaile(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Binds the vk_user_id and access token to user_id. The JSON body is encrypted with
     * EyouTool.Aes and sent as the single "payload" form field, so none of these fields travels in
     * plain form.
     */
    public void bindVk(final Activity context, String user_id, String vk_user_id, String access_token, final OnBindListener listener) {
        try {
            String gameId = GameIdManager.getInstance().getGameId(context);
            LogUtil.d("gameId:" + gameId);

            String host_lang = (String) SharedPreferencesUtils.getParam(context, "lang", "en-US");
            LogUtil.d("lang:" + host_lang);
            JSONObject json = new JSONObject();
            json.put("game_id", gameId);
            json.put("os", "1");
            json.put("user_id", user_id);
            json.put("vk_user_id", vk_user_id);
            json.put("access_token", access_token);
            json.put("host_lang", host_lang);

            String jsonsr = json.toString().trim();
            String jsons = EyouTool.getInstance().Aes(jsonsr);
            HashMap<String, String> requestMap = new HashMap<String, String>();
            requestMap.put("payload", jsons);
            EyouHttpUtil.post(SdkConfig.getInstance(context).getBaseUrl() + SdkConfig.getInstance(context).bindVkAccountApi, requestMap, new EyouCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    listener.onFaile(context.getResources().getString(MResource.getIdByName(context, "string",
                            "network_error")));
                }

                @Override
                public void onResponse(String result, int id) {
                    LogUtil.d("bindForVK response:" + result);
                    try {
                        JSONObject job = new JSONObject(result);
                        String status = job.getString("status");
                        String code = job.getString("code");
                        // Both status "1" and code "100" are needed. On success, "vk_is_bound" is
                        // set to "1" before onSuccess. On failure, the message key is read with
                        // getString, so a reply without it ends in the catch and the listener is
                        // not called.
                        if (status.equals("1") && code.equals("100")) {
                            SharedPreferencesUtils.setParam(context, "vk_is_bound", "1");
                            listener.onSuccess("bind vk success");
                        } else {
                            String message = job.getString("message");
                            listener.onFaile(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same payload shape as bindVk, but for line_user_id and reporting through OnLoginListener. A
     * successful bind therefore arrives as onLoginSuccessful with a fixed text, not a user id, and
     * sets "line_is_bound".
     */
    public void bindLine(final Activity context, String userId, String lineUserId, String accessToken
            , final OnLoginListener listener) {
        try {
            String gameId = GameIdManager.getInstance().getGameId(context);
            LogUtil.d("gameId:" + gameId);

            String host_lang = (String) SharedPreferencesUtils.getParam(context, "lang", "en-US");
            LogUtil.d("lang:" + host_lang);
            JSONObject json = new JSONObject();
            json.put("game_id", gameId);
            json.put("os", "1");
            json.put("user_id", userId);
            json.put("line_user_id", lineUserId);
            json.put("access_token", accessToken);
            json.put("host_lang", host_lang);

            String jsonsr = json.toString().trim();
            String jsons = EyouTool.getInstance().Aes(jsonsr);
            HashMap<String, String> requestMap = new HashMap<String, String>();
            requestMap.put("payload", jsons);
            EyouHttpUtil.post(SdkConfig.getInstance(context).getBaseUrl() + SdkConfig.getInstance(context).bindLineAccountApi, requestMap, new EyouCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    listener.onLoginFailed(context.getResources().getString(MResource.getIdByName(context, "string",
                            "network_error")));

                }

                @Override
                public void onResponse(String result, int id) {

                    LogUtil.d("bindForLine response:" + result);
                    try {
                        JSONObject job = new JSONObject(result);
                        String status = job.getString("status");
                        String code = job.getString("code");
                        if (status.equals("1") && code.equals("100")) {
                            SharedPreferencesUtils.setParam(context, "line_is_bound", "1");
                            listener.onLoginSuccessful("bind line success");
                        } else {
                            String message = job.getString("message");
                            listener.onLoginFailed(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as bindVk, for google_user_id and gmail, setting "google_is_bound" on success.
     * This payload carries no os field.
     */
    public void bindGoogle(final Activity context, String user_id, String google_user_id, String gmail
            , final OnBindListener listener) {
        try {
            String gameId = GameIdManager.getInstance().getGameId(context);
            LogUtil.d("gameId:" + gameId);

            String host_lang = (String) SharedPreferencesUtils.getParam(context, "lang", "en-US");
            LogUtil.d("lang:" + host_lang);
            JSONObject json = new JSONObject();
            json.put("game_id", gameId);
            json.put("user_id", user_id);
            json.put("google_user_id", google_user_id);
            json.put("gmail", gmail);
            json.put("host_lang", host_lang);

            String jsonsr = json.toString().trim();
            String jsons = EyouTool.getInstance().Aes(jsonsr);
            HashMap<String, String> requestMap = new HashMap<String, String>();
            requestMap.put("payload", jsons);
            EyouHttpUtil.post(SdkConfig.getInstance(context).getBaseUrl() + SdkConfig.getInstance(context).bindGoogleAccountApi, requestMap, new EyouCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    listener.onFaile(context.getResources().getString(MResource.getIdByName(context, "string",
                            "network_error")));
                }

                @Override
                public void onResponse(String result, int id) {
                    LogUtil.d("bindForGoogle response:" + result);
                    try {
                        JSONObject job = new JSONObject(result);
                        String status = job.getString("status");
                        String code = job.getString("code");
                        if (status.equals("1") && code.equals("100")) {
                            SharedPreferencesUtils.setParam(context, "google_is_bound", "1");
                            listener.onSuccess("bind google success");
                        } else {
                            String message = job.getString("message");
                            listener.onFaile(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers a new account through the encrypted payload endpoint and, on success, treats it as
     * a login. The new user id and all seven *_is_bound flags are stored, the login is tracked as
     * create_account, and only then is the listener told.
     */
    public void createAccount(final Activity context, String userName, String password, String email
            , final OnLoginListener listener) {
        try {

            String gameId = GameIdManager.getInstance().getGameId(context);
            LogUtil.d("gameId:" + gameId);

            String host_lang = (String) SharedPreferencesUtils.getParam(context, "lang", "en-US");
            LogUtil.d("lang:" + host_lang);
            JSONObject json = new JSONObject();
            json.put("game_id", gameId);
            json.put("os", "1");
            // device_uuid comes from EyouTool's advertiser id, not from getAndroidId. The same
            // source is used by every payload sign-in below.
            json.put("device_uuid", EyouTool.getInstance().getAdvertiserid(context));
            json.put("user_name", userName);
            json.put("password", password);
            json.put("email", email);
            json.put("host_lang", host_lang);

            String jsonsr = json.toString().trim();
            String jsons = EyouTool.getInstance().Aes(jsonsr);
            HashMap<String, String> requestMap = new HashMap<String, String>();
            requestMap.put("payload", jsons);
            EyouHttpUtil.post(SdkConfig.getInstance(context).getBaseUrl() + SdkConfig.getInstance(context).signUpEyouApi, requestMap, new EyouCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    listener.onLoginFailed(context.getResources().getString(MResource.getIdByName(context, "string",
                            "network_error")));

                }

                @Override
                public void onResponse(String result, int id) {
                    LogUtil.d("createAccount response:" + result);
                    try {
                        JSONObject job = new JSONObject(result);
                        String status = job.getString("status");
                        String code = job.getString("code");
                        if (status.equals("1") && code.equals("100")) {
                            // data is itself JSON text. Every field is read with getString before
                            // any preference is written. A reply missing any one of them leaves
                            // the stored session untouched and the listener uncalled.
                            String data = job.getString("data");
                            JSONObject object = new JSONObject(data);
                            String user_id = object.getString("user_id");
                            String line_is_bound = object.getString("line_is_bound");
                            String facebook_is_bound = object.getString("facebook_is_bound");
                            String google_is_bound = object.getString("google_is_bound");
                            String eyou_is_bound = object.getString("eyou_is_bound");
                            String email_is_bound = object.getString("email_is_bound");
                            String phone_is_bound = object.getString("phone_is_bound");
                            String vk_is_bound = object.getString("vk_is_bound");
                            LogUtil.d("create_account user_id:" + user_id);
                            SharedPreferencesUtils.setParam(context, "user_id", user_id);
                            SharedPreferencesUtils.setParam(context, "line_is_bound", line_is_bound);
                            SharedPreferencesUtils.setParam(context, "facebook_is_bound", facebook_is_bound);
                            SharedPreferencesUtils.setParam(context, "google_is_bound", google_is_bound);
                            SharedPreferencesUtils.setParam(context, "eyou_is_bound", eyou_is_bound);
                            SharedPreferencesUtils.setParam(context, "email_is_bound", email_is_bound);
                            SharedPreferencesUtils.setParam(context, "phone_is_bound", phone_is_bound);
                            SharedPreferencesUtils.setParam(context, "vk_is_bound", vk_is_bound);
                            // The preferences and the tracking call come before onLoginSuccessful,
                            // so code reacting to the login already sees the new user_id and
                            // login_type.
                            LanucherMonitor.getInstance().loginTrack(context, user_id, "create_account");
                            SharedPreferencesUtils.setParam(context, "login_type", "create_account");
                            listener.onLoginSuccessful(user_id);
                            LogUtil.d("user_id:" + user_id + ",type:create_account");

                        } else {
                            String message = job.getString("message");
                            listener.onLoginFailed(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds a username, password and email to an existing user id through the encrypted payload
     * endpoint. On success it sets "eyou_is_bound" to "1", the same flag bindAccount sets.
     */
    public void bindAccountWithEmail(final Activity context, String user_id, String user_name, String password, String email
            , final OnBindListener listener) {
        try {
            String gameId = GameIdManager.getInstance().getGameId(context);
            LogUtil.d("gameId:" + gameId);

            String host_lang = (String) SharedPreferencesUtils.getParam(context, "lang", "en-US");
            LogUtil.d("lang:" + host_lang);
            JSONObject json = new JSONObject();
            json.put("game_id", gameId);
            json.put("os", "1");
            json.put("user_id", user_id);
            json.put("user_name", user_name);
            json.put("password", password);
            json.put("email", email);
            json.put("host_lang", host_lang);

            String jsonsr = json.toString().trim();
            String jsons = EyouTool.getInstance().Aes(jsonsr);
            HashMap<String, String> requestMap = new HashMap<String, String>();
            requestMap.put("payload", jsons);
            EyouHttpUtil.post(SdkConfig.getInstance(context).getBaseUrl() + SdkConfig.getInstance(context).bindEyouAccountApi, requestMap, new EyouCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    listener.onFaile(context.getResources().getString(MResource.getIdByName(context, "string",
                            "network_error")));
                }

                @Override
                public void onResponse(String result, int id) {
                    LogUtil.d("bindForAcme response:" + result);
                    try {
                        JSONObject job = new JSONObject(result);
                        String status = job.getString("status");
                        String code = job.getString("code");
                        if (status.equals("1") && code.equals("100")) {
                            SharedPreferencesUtils.setParam(context, "eyou_is_bound", "1");
                            listener.onSuccess("bind acme success");
                        } else {
                            String message = job.getString("message");
                            listener.onFaile(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds a Facebook identity by first querying the Graph API endpoint in graphApiUrl for the
     * business-scoped ids of the access token. FbBindCallback then receives the reply together
     * with the game id, user id, language and listener.
     */
    public void bindFacebook(final Activity context, final String user_id, String access_token
            , final OnBindListener listener) {
        String gameId = GameIdManager.getInstance().getGameId(context);
        LogUtil.d("gameId:" + gameId);

        String host_lang = (String) SharedPreferencesUtils.getParam(context, "lang", "en-US");
        LogUtil.d("lang:" + host_lang);

        // The access token is appended to the query string exactly as passed in.
        String facebook_url = SdkConfig.getInstance(context).graphApiUrl + "me/ids_for_business?access_token=" + access_token;
        LogUtil.d("AccessToken===" + access_token);
        EyouHttpUtil.get(facebook_url, new FbBindCallback(gameId, user_id, context, host_lang, listener));
    }

    /**
     * Same Graph lookup as bindFacebook, but without a user id. The reply goes to FbLoginCallback,
     * which finishes the sign-in.
     */
    public void loginWithFacebook(Activity context, String accessToken
            , final OnLoginListener listener) {
        String gameId = GameIdManager.getInstance().getGameId(context);
        LogUtil.d("gameId:" + gameId);

        String host_lang = (String) SharedPreferencesUtils.getParam(context, "lang", "en-US");
        LogUtil.d("lang:" + host_lang);

        String facebook_url = SdkConfig.getInstance(context).graphApiUrl + "me/ids_for_business?access_token=" + accessToken;
        LogUtil.d("AccessToken===" + accessToken);
        EyouHttpUtil.get(facebook_url, new FbLoginCallback(gameId, context, host_lang, listener));
    }

    /**
     * Signs in with only the device's advertiser id and the given action. Besides what
     * createAccount stores, it also stores is_new_user, and it tracks the login as device_login.
     */
    public void loginForDevice(final Activity context, String action
            , final OnLoginListener listener) {
        try {

            String gameId = GameIdManager.getInstance().getGameId(context);
            LogUtil.d("gameId:" + gameId);

            String host_lang = (String) SharedPreferencesUtils.getParam(context, "lang", "en-US");
            LogUtil.d("lang:" + host_lang);
            JSONObject json = new JSONObject();
            json.put("game_id", gameId);
            json.put("os", "1");
            json.put("device_uuid", EyouTool.getInstance().getAdvertiserid(context));
            json.put("action", action);
            json.put("host_lang", host_lang);

            String jsonsr = json.toString().trim();
            String jsons = EyouTool.getInstance().Aes(jsonsr);
            HashMap<String, String> requestMap = new HashMap<String, String>();
            requestMap.put("payload", jsons);
            EyouHttpUtil.post(SdkConfig.getInstance(context).getBaseUrl() + SdkConfig.getInstance(context).signInDeviceApi, requestMap, new EyouCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // A transport error is reported with the localized network_error string, not
                    // the exception text, so the listener cannot see the cause.
                    listener.onLoginFailed(context.getResources().getString(MResource.getIdByName(context, "string",
                            "network_error")));
                }

                @Override
                public void onResponse(String result, int id) {
                    LogUtil.d("loginForDevice response:" + result);
                    try {
                        JSONObject job = new JSONObject(result);
                        String status = job.getString("status");
                        String code = job.getString("code");
                        if (status.equals("1") && code.equals("100")) {
                            String data = job.getString("data");
                            JSONObject object = new JSONObject(data);
                            String user_id = object.getString("user_id");
                            // is_new_user exists only in this device sign-in reply. Other sign-in
                            // paths leave the stored value from an earlier device sign-in
                            // unchanged.
                            String is_new_user = object.getString("is_new_user");
                            String line_is_bound = object.getString("line_is_bound");
                            String facebook_is_bound = object.getString("facebook_is_bound");
                            String google_is_bound = object.getString("google_is_bound");
                            String eyou_is_bound = object.getString("eyou_is_bound");
                            String email_is_bound = object.getString("email_is_bound");
                            String phone_is_bound = object.getString("phone_is_bound");
                            String vk_is_bound = object.getString("vk_is_bound");
                            SharedPreferencesUtils.setParam(context, "user_id", user_id);
                            SharedPreferencesUtils.setParam(context, "is_new_user", is_new_user);
                            SharedPreferencesUtils.setParam(context, "line_is_bound", line_is_bound);
                            SharedPreferencesUtils.setParam(context, "facebook_is_bound", facebook_is_bound);
                            SharedPreferencesUtils.setParam(context, "google_is_bound", google_is_bound);
                            SharedPreferencesUtils.setParam(context, "eyou_is_bound", eyou_is_bound);
                            SharedPreferencesUtils.setParam(context, "email_is_bound", email_is_bound);
                            SharedPreferencesUtils.setParam(context, "phone_is_bound", phone_is_bound);
                            SharedPreferencesUtils.setParam(context, "vk_is_bound", vk_is_bound);
                            LanucherMonitor.getInstance().loginTrack(context, user_id, "device_login");
                            SharedPreferencesUtils.setParam(context, "login_type", "device_login");
                            listener.onLoginSuccessful(user_id);
                            LogUtil.d("user_id:" + user_id + ",type:device_login");
                        } else {
                            String message = job.getString("message");
                            listener.onLoginFailed(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signs in with a username and password inside the encrypted payload. After success it stores
     * the same session keys as createAccount, plus the username and the password.
     */
    public void loginForAccount(final Activity context, final String userName, final String password
            , final OnLoginListener listener) {
        try {

            String gameId = GameIdManager.getInstance().getGameId(context);
            LogUtil.d("gameId:" + gameId);

            String host_lang = (String) SharedPreferencesUtils.getParam(context, "lang", "en-US");
            LogUtil.d("lang:" + host_lang);
            JSONObject json = new JSONObject();
            json.put("game_id", gameId);
            json.put("os", "1");
            json.put("device_uuid", EyouTool.getInstance().getAdvertiserid(context));
            json.put("user_name", userName);
            json.put("password", password);
            json.put("host_lang", host_lang);

            String jsonsr = json.toString().trim();
            String jsons = EyouTool.getInstance().Aes(jsonsr);
            HashMap<String, String> requestMap = new HashMap<String, String>();
            requestMap.put("payload", jsons);

            EyouHttpUtil.post(SdkConfig.getInstance(context).getBaseUrl() + SdkConfig.getInstance(context).signInEyouApi, requestMap, new EyouCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    listener.onLoginFailed(context.getResources().getString(MResource.getIdByName(context, "string",
                            "network_error")));

                }

                @Override
                public void onResponse(String result, int id) {
                    LogUtil.d("loginForAcme response:" + result);
                    try {
                        JSONObject job = new JSONObject(result);
                        String status = job.getString("status");
                        String code = job.getString("code");
                        if (status.equals("1") && code.equals("100")) {
                            String data = job.getString("data");
                            JSONObject object = new JSONObject(data);
                            String user_id = object.getString("user_id");
                            String line_is_bound = object.getString("line_is_bound");
                            String facebook_is_bound = object.getString("facebook_is_bound");
                            String google_is_bound = object.getString("google_is_bound");
                            String eyou_is_bound = object.getString("eyou_is_bound");
                            String email_is_bound = object.getString("email_is_bound");
                            String phone_is_bound = object.getString("phone_is_bound");
                            String vk_is_bound = object.getString("vk_is_bound");
                            SharedPreferencesUtils.setParam(context, "user_id", user_id);
                            SharedPreferencesUtils.setParam(context, "line_is_bound", line_is_bound);
                            SharedPreferencesUtils.setParam(context, "facebook_is_bound", facebook_is_bound);
                            SharedPreferencesUtils.setParam(context, "google_is_bound", google_is_bound);
                            SharedPreferencesUtils.setParam(context, "eyou_is_bound", eyou_is_bound);
                            SharedPreferencesUtils.setParam(context, "email_is_bound", email_is_bound);
                            SharedPreferencesUtils.setParam(context, "phone_is_bound", phone_is_bound);
                            SharedPreferencesUtils.setParam(context, "vk_is_bound", vk_is_bound);
                            LanucherMonitor.getInstance().loginTrack(context, user_id, "eyou_login");
                            SharedPreferencesUtils.setParam(context, "login_type", "eyou_login");
                            // The stored password is encrypted through encryptPassword with
                            // AesCipher, the same form reportDeviceInfo stores. The request
                            // payload used EyouTool.Aes instead; the two routines are separate.
                            SharedPreferencesUtils.setParam(context, "username", userName);
                            SharedPreferencesUtils.setParam(context, "password", encryptPassword(password));
                            listener.onLoginSuccessful(user_id);
                            LogUtil.d("user_id:" + user_id + ",type:eyou_login");
                        } else {
                            String message = job.getString("message");
                            listener.onLoginFailed(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signs in with line_user_id and its access token through the encrypted payload endpoint. On
     * success it stores the same session keys as createAccount and tracks the login as line_login.
     */
    public void loginForLine(final Activity context, String lineUserId, String accessToken
            , final OnLoginListener listener) {
        try {

            String gameId = GameIdManager.getInstance().getGameId(context);
            LogUtil.d("gameId:" + gameId);

            String host_lang = (String) SharedPreferencesUtils.getParam(context, "lang", "en-US");
            LogUtil.d("lang:" + host_lang);
            JSONObject json = new JSONObject();
            json.put("game_id", gameId);
            json.put("os", "1");
            json.put("device_uuid", EyouTool.getInstance().getAdvertiserid(context));
            json.put("line_user_id", lineUserId);
            json.put("access_token", accessToken);
            json.put("host_lang", host_lang);

            String jsonsr = json.toString().trim();
            String jsons = EyouTool.getInstance().Aes(jsonsr);
            HashMap<String, String> requestMap = new HashMap<String, String>();
            requestMap.put("payload", jsons);

            EyouHttpUtil.post(SdkConfig.getInstance(context).getBaseUrl() + SdkConfig.getInstance(context).signInLineApi, requestMap, new EyouCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    listener.onLoginFailed(context.getResources().getString(MResource.getIdByName(context, "string",
                            "network_error")));

                }

                @Override
                public void onResponse(String result, int id) {

                    LogUtil.d("loginForLine response:" + result);
                    try {
                        JSONObject job = new JSONObject(result);
                        String status = job.getString("status");
                        String code = job.getString("code");
                        if (status.equals("1") && code.equals("100")) {
                            String data = job.getString("data");
                            JSONObject object = new JSONObject(data);
                            String user_id = object.getString("user_id");
                            String line_is_bound = object.getString("line_is_bound");
                            String facebook_is_bound = object.getString("facebook_is_bound");
                            String google_is_bound = object.getString("google_is_bound");
                            String eyou_is_bound = object.getString("eyou_is_bound");
                            String email_is_bound = object.getString("email_is_bound");
                            String phone_is_bound = object.getString("phone_is_bound");
                            String vk_is_bound = object.getString("vk_is_bound");
                            SharedPreferencesUtils.setParam(context, "user_id", user_id);
                            SharedPreferencesUtils.setParam(context, "line_is_bound", line_is_bound);
                            SharedPreferencesUtils.setParam(context, "facebook_is_bound", facebook_is_bound);
                            SharedPreferencesUtils.setParam(context, "google_is_bound", google_is_bound);
                            SharedPreferencesUtils.setParam(context, "eyou_is_bound", eyou_is_bound);
                            SharedPreferencesUtils.setParam(context, "email_is_bound", email_is_bound);
                            SharedPreferencesUtils.setParam(context, "phone_is_bound", phone_is_bound);
                            SharedPreferencesUtils.setParam(context, "vk_is_bound", vk_is_bound);
                            LanucherMonitor.getInstance().loginTrack(context, user_id, "line_login");
                            SharedPreferencesUtils.setParam(context, "login_type", "line_login");
                            listener.onLoginSuccessful(user_id);
                            LogUtil.d("user_id" + user_id + ",type:line_login");
                        } else {
                            String message = job.getString("message");
                            listener.onLoginFailed(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signs in with vk_user_id and its access token through the encrypted payload endpoint. On
     * success it stores the same session keys as createAccount and tracks the login as vk_login.
     */
    public void loginForVk(final Activity context, String vkUserId, String accessToken
            , final OnLoginListener listener) {
        try {

            String gameId = GameIdManager.getInstance().getGameId(context);
            LogUtil.d("gameId:" + gameId);

            String host_lang = (String) SharedPreferencesUtils.getParam(context, "lang", "en-US");
            LogUtil.d("lang:" + host_lang);
            JSONObject json = new JSONObject();
            json.put("game_id", gameId);
            json.put("os", "1");
            json.put("device_uuid", EyouTool.getInstance().getAdvertiserid(context));
            json.put("vk_user_id", vkUserId);
            json.put("access_token", accessToken);
            json.put("host_lang", host_lang);

            String jsonsr = json.toString().trim();
            String jsons = EyouTool.getInstance().Aes(jsonsr);
            HashMap<String, String> requestMap = new HashMap<String, String>();
            requestMap.put("payload", jsons);

            EyouHttpUtil.post(SdkConfig.getInstance(context).getBaseUrl() + SdkConfig.getInstance(context).signInVkApi, requestMap, new EyouCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    listener.onLoginFailed(context.getResources().getString(MResource.getIdByName(context, "string",
                            "network_error")));
                }

                @Override
                public void onResponse(String result, int id) {
                    LogUtil.d("loginForVK response:" + result);
                    try {
                        JSONObject job = new JSONObject(result);
                        String status = job.getString("status");
                        String code = job.getString("code");
                        if (status.equals("1") && code.equals("100")) {
                            String data = job.getString("data");
                            JSONObject object = new JSONObject(data);
                            String user_id = object.getString("user_id");
                            String line_is_bound = object.getString("line_is_bound");
                            String facebook_is_bound = object.getString("facebook_is_bound");
                            String google_is_bound = object.getString("google_is_bound");
                            String eyou_is_bound = object.getString("eyou_is_bound");
                            String email_is_bound = object.getString("email_is_bound");
                            String phone_is_bound = object.getString("phone_is_bound");
                            String vk_is_bound = object.getString("vk_is_bound");
                            SharedPreferencesUtils.setParam(context, "user_id", user_id);
                            SharedPreferencesUtils.setParam(context, "line_is_bound", line_is_bound);
                            SharedPreferencesUtils.setParam(context, "facebook_is_bound", facebook_is_bound);
                            SharedPreferencesUtils.setParam(context, "google_is_bound", google_is_bound);
                            SharedPreferencesUtils.setParam(context, "eyou_is_bound", eyou_is_bound);
                            SharedPreferencesUtils.setParam(context, "email_is_bound", email_is_bound);
                            SharedPreferencesUtils.setParam(context, "phone_is_bound", phone_is_bound);
                            SharedPreferencesUtils.setParam(context, "vk_is_bound", vk_is_bound);
                            LanucherMonitor.getInstance().loginTrack(context, user_id, "vk_login");
                            SharedPreferencesUtils.setParam(context, "login_type", "vk_login");
                            listener.onLoginSuccessful(user_id);
                            LogUtil.d("user_id:" + user_id + ",type:vk_login");
                        } else {
                            String message = job.getString("message");
                            listener.onLoginFailed(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other sign-in methods, this one sends plain form fields with a sign instead of an
     * encrypted payload. On success it still stores the full session the same way.
     */
    public void loginForGoogle(final Activity context, String googleUserId, String gmail
            , final OnLoginListener listener) {

        String gameId = GameIdManager.getInstance().getGameId(context);
        LogUtil.d("gameId:" + gameId);

        String host_lang = (String) SharedPreferencesUtils.getParam(context, "lang", "en-US");
        LogUtil.d("lang:" + host_lang);

        // The timer is whole seconds: a clock of 1234567890123 ms gives "1234567890".
        long timestamp = System.currentTimeMillis() / 1000;
        String timer = String.valueOf(timestamp);

        HashMap<String, String> hashmap = new HashMap<>();
        // The sign is built in two steps. First googleUserId, game id and timer are concatenated
        // and AES-encrypted through encryptPassword. Then the trimmed ciphertext is MD5-hashed.
        // The plain time field sent below is the same timer that went into the sign.
        String aesString = googleUserId + GameIdManager.getInstance().getGameId(context) + timer;
        aesString = encryptPassword(aesString);
        LogUtil.d("aesString" + aesString);

        hashmap.put("game_id", gameId);
        hashmap.put("google_user_id", googleUserId);
        hashmap.put("gmail", gmail);
        hashmap.put("time", timer);
        hashmap.put("host_lang", host_lang);
        hashmap.put("sign", Md5Utils.md5(aesString.trim()));
        hashmap.put("device_uuid", EyouTool.getInstance().getAdvertiserid(context));
        EyouHttpUtil.post(SdkConfig.getInstance(context).getBaseUrl() + SdkConfig.getInstance(context).signInGoogleApi, hashmap, new EyouCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                listener.onLoginFailed(context.getResources().getString(MResource.getIdByName(context, "string",
                        "network_error")));
            }

            @Override
            public void onResponse(String result, int id) {
                LogUtil.d("loginForGoogle response:" + result);
                try {
                    JSONObject job = new JSONObject(result);
                    String status = job.getString("status");
                    String code = job.getString("code");
                    if (status.equals("1") && code.equals("100")) {
                        String data = job.getString("data");
                        JSONObject object = new JSONObject(data);
                        String user_id = object.getString("user_id");
                        String line_is_bound = object.getString("line_is_bound");
                        String facebook_is_bound = object.getString("facebook_is_bound");
                        String google_is_bound = object.getString("google_is_bound");
                        String eyou_is_bound = object.getString("eyou_is_bound");
                        String email_is_bound = object.getString("email_is_bound");
                        String phone_is_bound = object.getString("phone_is_bound");
                        String vk_is_bound = object.getString("vk_is_bound");
                        SharedPreferencesUtils.setParam(context, "user_id", user_id);
                        SharedPreferencesUtils.setParam(context, "line_is_bound", line_is_bound);
                        SharedPreferencesUtils.setParam(context, "facebook_is_bound", facebook_is_bound);
                        SharedPreferencesUtils.setParam(context, "google_is_bound", google_is_bound);
                        SharedPreferencesUtils.setParam(context, "eyou_is_bound", eyou_is_bound);
                        SharedPreferencesUtils.setParam(context, "email_is_bound", email_is_bound);
                        SharedPreferencesUtils.setParam(context, "phone_is_bound", phone_is_bound);
                        SharedPreferencesUtils.setParam(context, "vk_is_bound", vk_is_bound);
                        LanucherMonitor.getInstance().loginTrack(context, user_id, "google_login");
                        SharedPreferencesUtils.setParam(context, "login_type", "google_login");
                        listener.onLoginSuccessful(user_id);
                        LogUtil.d("user_id:" + user_id + ",type:google_login");
                    } else {
                        String message = job.getString("message");
                        listener.onLoginFailed(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Creates a server-side order for a purchase, encrypting the whole order map into one payload
     * field. The reply is passed to onSuccess unparsed, so the listener must check its status
     * itself. Exceptions while building the request are only printed, and no listener method runs.
     */
    public void createOnestoreOrder(Context context, String gameid, String server_id, String role_id, String sdkuid, String product_name, String product_price, String orderid
            , String sku, String currency, String ctext, final GoogleOrderListener listener) {
        try {
            Map<String, String> orderMap = new HashMap<>();
            orderMap.put("game_id", gameid);
            orderMap.put("user_id", sdkuid);
            orderMap.put("server_id", server_id);
            orderMap.put("role_id", role_id);
            orderMap.put("cp_order_id", orderid);
            orderMap.put("sku", sku);
            orderMap.put("product_name", product_name);
            orderMap.put("amount", product_price);
            orderMap.put("ctext", ctext);
            orderMap.put("currency", currency);
            // hdid reads the "android_device_id" preference. reportDeviceInfo in this class writes
            // an empty string under that key.
            orderMap.put("hdid",
                    "" + SharedPreferencesUtils.getParam(context, "android_device_id", ""));
            orderMap.put("advertiserid", (String) SharedPreferencesUtils.getParam(context.getApplicationContext(), "advertId", ""));
            // The AppsFlyer UID is taken from the AppsFlyer SDK at call time and sent with the
            // order.
            orderMap.put("appsflyer_id", AppsFlyerLib.getInstance().getAppsFlyerUID(context));
            JSONObject json = new JSONObject(orderMap);
            String orderString = encryptPassword(json.toString());
            Map<String, String> orderParams = new HashMap<>();
            orderParams.put("payload", orderString);

            LogUtil.d("onestoreOrder order map=" + orderMap);
            // This path is written inline rather than taken from SdkConfig.
            EyouHttpUtil.post(SdkConfig.getInstance(context).getBaseUrl() + "v2/payment/onestore_order.php", orderParams, new EyouCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    listener.onFaile();
                }

                @Override
                public void onResponse(String result, int id) {
                    LogUtil.i("谷歌下单接口： " + result);
                    listener.onSuccess(result);
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the same decision table as checkBindPhone, but also sends host_lang. Its error callback
     * receives the reply's info text, or the localized network_error string on transport errors.
     * Status "1" with any code other than "100", and unparseable replies, produce no callback.
     */
    public void checkUserBindPhone(Context mContext, String serverid, String roleid, String uid, final OnCheckUserBIndPhoneListener listener) {
        String gameId = GameIdManager.getInstance().getGameId(mContext);
        LogUtil.d("gameId:" + gameId);

        String host_lang = (String) SharedPreferencesUtils.getParam(mContext, "lang", "en-US");
        LogUtil.d("lang:" + host_lang);

        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("Client_id", gameId);
        hashMap.put("serverid", serverid);
        hashMap.put("roleid", roleid);
        hashMap.put("uid", uid);
        hashMap.put("host_lang", host_lang);

        EyouHttpUtil.post(SdkConfig.getInstance(mContext).getBaseUrl() + SdkConfig.getInstance(mContext).checkBindPhoneApi, hashMap, new EyouCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                listener.error(mContext.getResources().getString(MResource.getIdByName(mContext,
                        "string", "network_error")));
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.d("checkbindphone response:" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    String status = obj.optString("status");
                    String code = obj.optString("code");
                    String message = obj.optString("info");

                    if (status.equals("1")) {
                        if (code.equals("100"))
                            listener.unbind();
                    } else {
                        if (code.equals("109"))
                            listener.bind();
                        else
                            listener.error(message);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Creates a server-side order as plain form fields, without encryption. The reply goes to
     * onSuccess unparsed, and only a transport error reaches onFaile.
     */
    public void createGoogleOrder(final Context mContext, final String gameid, final String server_id, final String role_id, final String sdkuid, final String product_name, final String product_price, final String orderid
            , final String sku, final String currency, final String ctext, final GoogleOrderListener listener) {
        try {
            Map<String, String> orderMap = new HashMap<>();
            orderMap.put("game_id", gameid);
            orderMap.put("user_id", sdkuid);
            orderMap.put("server_id", server_id);
            orderMap.put("role_id", role_id);
            orderMap.put("cp_order_id", orderid);
            orderMap.put("sku", sku);
            orderMap.put("product_name", product_name);
            orderMap.put("amount", product_price);
            orderMap.put("currency", currency);
            orderMap.put("version", ZalbeZoUtil.getVersionName(mContext));
            String hdid = "" + SharedPreferencesUtils.getParam
                    (mContext, "android_device_id", "");
            // This field is named "Ctext" here but "ctext" in createOnestoreOrder.
            orderMap.put("Ctext", ctext);
            orderMap.put("hdid", hdid);
            orderMap.put("advertiserid", (String) SharedPreferencesUtils.getParam(mContext.getApplicationContext(), "advertId", ""));
            orderMap.put("appsflyer_id", AppsFlyerLib.getInstance().getAppsFlyerUID(mContext));
            String host_lang = (String) SharedPreferencesUtils.getParam(mContext, "lang", "en-US");
            orderMap.put("host_lang", host_lang);

            // spliceParam runs after every other field is in the map. Its result, order_info, is
            // added to the same map, so the request holds each field plus that combined string. A
            // field added after this line would be sent but left out of order_info.
            String orderInfo = ZalbeZoUtil.spliceParam(orderMap);
            orderMap.put("order_info", orderInfo);
            LogUtil.d("google order map=" + orderMap);
            EyouHttpUtil.post(SdkConfig.getInstance(mContext).getBaseUrl() + "v2/payment/google_order.php", orderMap, new EyouCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    listener.onFaile();
                }

                @Override
                public void onResponse(String result, int id) {
                    LogUtil.i("谷歌下单接口： " + result);
                    listener.onSuccess(result);
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Caches the player's local currency code and IP location. Status "1" stores localc, Ip, IpGeo
     * and ContinentId. Status "0" stores localc "1" and leaves the other three as they were. Any
     * other status, a transport error or bad JSON changes nothing.
     */
    public void fetchLocalCurrencyInfo(final Context mContext) {
        String gameId = GameIdManager.getInstance().getGameId(mContext);
        LogUtil.d("gameId:" + gameId);

        String host_lang = (String) SharedPreferencesUtils.getParam(mContext, "lang", "en-US");
        LogUtil.d("lang:" + host_lang);
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("gameid", gameId);
        mapParams.put("host_lang", host_lang);
        mapParams.put("isios", "0");
        EyouHttpUtil.post(SdkConfig.getInstance(mContext).getBaseUrl()
                + SdkConfig.getInstance(mContext).getLocalCurrencyApi, mapParams, new EyouCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.i("获取getlocalcurrency失败" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.i("货币类型接口： " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    String status = obj.optString("Status");
                    if ("1".equals(status)) {
                        String Code = obj.optString("Code");
                        String Ip = obj.optString("Ip");
                        String IpGeo = obj.optString("IpGeo");
                        String ContinentId = obj.optString("ContinentId");
                        SharedPreferencesUtils.setParam(mContext, "localc", Code);
                        SharedPreferencesUtils.setParam(mContext, "Ip", Ip);
                        SharedPreferencesUtils.setParam(mContext, "IpGeo", IpGeo);
                        SharedPreferencesUtils.setParam(mContext, "ContinentId", ContinentId);
                    } else if ("0".equals(status)) {
                        SharedPreferencesUtils.setParam(mContext, "localc", "1");
                        LogUtil.i("检测不到local失败 ");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Caches the same values as fetchLocalCurrencyInfo and also reports the outcome. onSuccess
     * gets ContinentId. onFaile gets "1" for status "0" and the exception text for transport
     * errors. Any other status, or an unparseable reply, calls neither.
     */
    public void fetchLocalCurrency(final Context mContext, final OnLocalListener listener) {
        String gameId = GameIdManager.getInstance().getGameId(mContext);
        LogUtil.d("gameId:" + gameId);

        String host_lang = (String) SharedPreferencesUtils.getParam(mContext, "lang", "en-US");
        LogUtil.d("lang:" + host_lang);
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("gameid", gameId);
        mapParams.put("host_lang", host_lang);
        mapParams.put("isios", "0");
        EyouHttpUtil.post(SdkConfig.getInstance(mContext).getBaseUrl()
                + SdkConfig.getInstance(mContext).getLocalCurrencyApi, mapParams, new EyouCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.i("获取getlocalcurrency失败" + e.getMessage());
                listener.onFaile(e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.i("货币类型接口： " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    String status = obj.optString("Status");
                    if ("1".equals(status)) {
                        String Code = obj.optString("Code");
                        String Ip = obj.optString("Ip");
                        String IpGeo = obj.optString("IpGeo");
                        String ContinentId = obj.optString("ContinentId");
                        SharedPreferencesUtils.setParam(mContext, "localc", Code);
                        SharedPreferencesUtils.setParam(mContext, "Ip", Ip);
                        SharedPreferencesUtils.setParam(mContext, "IpGeo", IpGeo);
                        SharedPreferencesUtils.setParam(mContext, "ContinentId", ContinentId);
                        listener.onSuccess(ContinentId);
                    } else if ("0".equals(status)) {
                        SharedPreferencesUtils.setParam(mContext, "localc", "1");
                        LogUtil.i("检测不到local失败 ");
                        listener.onFaile("1");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Requests a token from imTokenUrl. The fields are sent as query parameters of a GET.
     */
    public void fetchImToken(Activity mActivity, final String serverid, final String roleid, final String uid, final ExchangeListener exchangelistener) {
        String gameId = GameIdManager.getInstance().getGameId(mActivity);
        LogUtil.d("gameId:" + gameId);
        String host_lang = (String) SharedPreferencesUtils.getParam(mActivity, "lang", "en-US");
        LogUtil.d("lang:" + host_lang);
        long nowTime = System.currentTimeMillis();
        long timestamp = nowTime / 1000;
        String timer = String.valueOf(timestamp);
        HashMap<String, String> hashmap = new HashMap<>();
        // The sign source order is game id, Android id, roleid, timer, serverid, uid, then a
        // constant. This differs from the order the fields are put into the map. Example: roleid
        // "r1", timer "100", serverid "s1", uid "u1" give game id + Android id + "r1100s1u1" + the
        // constant.
        String aesString = GameIdManager.getInstance().getGameId(mActivity) + getAndroidId(mActivity) + roleid + timer + serverid + uid + "YOUR_IM_SECRET_KEY";
        hashmap.put("userid", uid);
        hashmap.put("serverid", serverid);
        hashmap.put("roleid", roleid);
        hashmap.put("hdinfo", getAndroidId(mActivity));
        hashmap.put("gameid", gameId);
        hashmap.put("host_lang", host_lang);
        hashmap.put("rtime", timer);
        hashmap.put("sign", Md5Utils.md5(aesString.trim()));
        // imTokenUrl is an absolute URL, so this request does not depend on the base URL that
        // checkAvailableUrl picked.
        final String url = SdkConfig.getInstance(mActivity).imTokenUrl;
        EyouHttpUtil.get(url, hashmap, new EyouCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                exchangelistener.onFaile(e.toString());
            }

            @Override
            public void onResponse(String result, int id) {
                LogUtil.d("getIMTonken: " + result);

                try {
                    JSONObject obj = new JSONObject(result);
                    String status = obj.getString("status");
                    String Code = obj.getString("code");
                    String token = obj.optString("token");
                    String Msg = obj.optString("msg");

                    // On success, the server, role and user ids this method was called with are
                    // echoed back alongside the token. A failure sends "code:msg" text, for
                    // example "105:expired". Missing status or code keys end in the catch with no
                    // callback.
                    if ("1".equals(status) && "100".equals(Code)) {
                        exchangelistener.onSuccess(serverid, roleid, uid, token);
                    } else {
                        exchangelistener.onFaile(Code + ":" + Msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * A second Google sign-in path. It posts plain form fields with a sign built the same way as
     * in loginForGoogle and reports Sdkuid and isnew to an OnGoogleLoginListener. It does not
     * store a session.
     */
    public void googleLogin(final Context mContext, final String userid, final String usermail, final OnGoogleLoginListener listener) {
        String gameId = GameIdManager.getInstance().getGameId(mContext);
        LogUtil.d("gameId:" + gameId);

        String host_lang = (String) SharedPreferencesUtils.getParam(mContext, "lang", "en-US");
        LogUtil.d("lang:" + host_lang);

        long nowTime = System.currentTimeMillis();
        long timestamp = nowTime / 1000;
        String timer = String.valueOf(timestamp);

        HashMap<String, String> params = new HashMap<String, String>();
        String aesString = userid + GameIdManager.getInstance().getGameId(mContext) + timer;
        aesString = encryptPassword(aesString);
        LogUtil.d("aesString" + aesString);

        params.put("userid", "" + userid);
        params.put("usermail", "" + usermail);
        String androidId = getAndroidId(mContext);

        params.put("android_id", "" + androidId);
        params.put("advertiserid", (String) SharedPreferencesUtils.getParam(mContext.getApplicationContext(), "advertId", ""));
        params.put("os", "1");
        params.put("host_lang", host_lang);
        params.put("gameid", gameId);
        params.put("time", timer);
        params.put("sign", Md5Utils.md5(aesString.trim()));
        EyouHttpUtil.post(SdkConfig.getInstance(mContext).getBaseUrl() + SdkConfig.getInstance(mContext).googleLoginApi, params, new EyouCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                listener.onFailed(e.toString());
            }

            @Override
            public void onResponse(String result, int id) {
                LogUtil.d("谷歌登录接口: " + result);

                try {
                    JSONObject obj = new JSONObject(result);
                    String status = obj.optString("Status");
                    String Code = obj.optString("Code");
                    String Msg = obj.optString("Msg");
                    String isnew = obj.optString("isnew");
                    String Sdkuid = obj.optString("Sdkuid");
                    String eyou_is_bound = obj.optString("eyou_is_bound");
                    // eyou_is_bound is written before Status is checked, so even a failed sign-in
                    // replaces the stored flag, with an empty string if the key is absent.
                    SharedPreferencesUtils.setParam(mContext, "eyou_is_bound", eyou_is_bound);

                    if (status.equals("1")) {
                        listener.onSuccessful(Sdkuid, isnew);
                    } else {
                        listener.onFailed(Msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Signs in with a Facebook access token in two stages: the Graph ids_for_business lookup, then
     * a post to checkFacebookApi. Both outcomes of the Graph call go on to checkFacebookApi; the
     * failure path simply sends no fb_id_ or app_id_ fields.
     */
    public void facebookLogin(final Context mContext, final String access_token, final OnFacebookLoginListener listener) {
        final String gameId = GameIdManager.getInstance().getGameId(mContext);
        LogUtil.d("gameId:" + gameId);
        final String host_lang = (String) SharedPreferencesUtils.getParam(mContext, "lang", "en-US");
        LogUtil.d("lang:" + host_lang);

        String facebook_url = SdkConfig.getInstance(mContext).graphApiUrl + "me/ids_for_business?access_token=" + access_token;
        LogUtil.d("AccessToken===" + access_token);

        EyouHttpUtil.get(facebook_url, new EyouCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The map is final and built inside the callback because the inner success handler
                // passes this same map to FacebookDataUploader.
                final HashMap<String, String> params = new HashMap<>();
                params.put("Client_id", gameId);
                params.put("Client_secret", SdkConfig.getInstance(mContext).clientSecret);
                params.put("user_token", access_token);
                params.put("android_id", "" + getAndroidId(mContext));
                params.put("advertiserid", (String) SharedPreferencesUtils.getParam(mContext.getApplicationContext(), "advertId", ""));
                params.put("host_lang", host_lang);
                params.put("os", "1");
                EyouHttpUtil.post
                        (SdkConfig.getInstance(mContext)
                                        .getBaseUrl() + SdkConfig.getInstance(mContext).
                                        checkFacebookApi, params
                                , new EyouCallBack() {

                                    @Override
                                    public void onResponse(String result, int id) {

                                        LogUtil.i("关联Facebook接口： " + result);
                                        // A null reply returns without any callback.
                                        if (result == null) {
                                            return;
                                        }
                                        try {
                                            JSONObject obj = new JSONObject(result);
                                            String status = obj.optString("Status");
                                            String Code = obj.optString("Code");
                                            String Msg = obj.optString("Msg");
                                            // This endpoint signals success with Status "2", not
                                            // the "1" used elsewhere in this class.
                                            if ("2".equals(status)) {
                                                String Uid = obj.optString("Uid");
                                                String Is_new = obj.optString("Is_new");
                                                // 每次平台返回需要进行更新
                                                //eyou_is_bound   1-绑定 0-没绑定
                                                String eyou_is_bound = obj.optString("eyou_is_bound");
                                                SharedPreferencesUtils.setParam(mContext, "eyou_is_bound", eyou_is_bound);
                                                //上传FB相关参数
                                                FacebookDataUploader uploader = new FacebookDataUploader(mContext.getApplicationContext(), params);
                                                uploader.upload();
                                                listener.onSuccessful(Uid, Is_new);
                                            } else {
                                                listener.onFailed(Msg);
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void onError(Call call, Exception e, int id) {

                                        listener.onFailed(e.toString());
                                    }
                                });

            }

            @Override
            public void onResponse(String result, int id) {
                LogUtil.d("response===" + result);
                // The base fields match the error path above. The loop below adds one id pair per
                // entry in the Graph reply.
                final HashMap<String, String> params = new HashMap<>();
                params.put("Client_id", gameId);
                params.put("Client_secret", SdkConfig.getInstance(mContext).clientSecret);
                params.put("android_id", "" + getAndroidId(mContext));
                params.put("advertiserid", (String) SharedPreferencesUtils.getParam(mContext.getApplicationContext(), "advertId", ""));
                params.put("host_lang", host_lang);
                params.put("user_token", access_token);
                params.put("os", "1");
                try {
                    JSONObject Object = new JSONObject(result);
                    JSONArray jsonArray = Object.optJSONArray("data");
                    // Each entry i of data adds fb_id_i and app_id_i. For two entries with ids
                    // "11" and "33" and app ids "22" and "44", the map gains fb_id_0=11,
                    // app_id_0=22, fb_id_1=33 and app_id_1=44.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject iobj = jsonArray.optJSONObject(i);

                        String fb_id = iobj.optString("id");
                        params.put("fb_id_" + i, "" + fb_id);
                        JSONObject appObj = iobj.optJSONObject("app");
                        String appid = appObj.optString("id");
                        params.put("app_id_" + i, "" + appid);
                    }

                    EyouHttpUtil.post
                            (SdkConfig.getInstance(mContext)
                                            .getBaseUrl() + SdkConfig.getInstance(mContext).
                                            checkFacebookApi, params
                                    , new EyouCallBack() {

                                        @Override
                                        public void onResponse(String result, int id) {

                                            LogUtil.i("关联Facebook接口： " + result);
                                            if (result == null) {
                                                return;
                                            }
                                            try {
                                                JSONObject obj = new JSONObject(result);
                                                String status = obj.optString("Status");
                                                String Code = obj.optString("Code");
                                                String Msg = obj.optString("Msg");
                                                // Same Status "2" rule and the same eyou_is_bound
                                                // update as the error path, so both paths leave
                                                // identical preferences behind.
                                                if ("2".equals(status)) {
                                                    String Uid = obj.optString("Uid");
                                                    String Is_new = obj.optString("Is_new");
                                                    // 每次平台返回需要进行更新 0 没绑定 1 绑定
                                                    String eyou_is_bound = obj.optString("eyou_is_bound");
                                                    SharedPreferencesUtils.setParam(mContext, "eyou_is_bound", eyou_is_bound);
                                                    //上传FB相关参数
                                                    FacebookDataUploader uploader = new FacebookDataUploader(mContext.getApplicationContext(), params);
                                                    uploader.upload();
                                                    listener.onSuccessful(Uid, Is_new);
                                                } else {
                                                    listener.onFailed(Msg);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        @Override
                                        public void onError(Call call, Exception e, int id) {

                                            listener.onFailed(e.toString());
                                        }
                                    });
                } catch (JSONException e) {
                    // If the Graph reply is not JSON, checkFacebookApi is never called and the
                    // listener is not told.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Adds Client_id and Client_secret to the caller's own map, so the caller's map is changed
     * too. The reply is only logged.
     */
    public void uploadFacebookData(Context mContext, HashMap<String, String> param) {
        param.put("Client_id", GameIdManager.getInstance().getGameId(mContext));
        param.put("Client_secret", SdkConfig.getInstance(mContext).clientSecret);
        EyouHttpUtil.post
                (
                        SdkConfig.getInstance(mContext).getBaseUrl() + SdkConfig.getInstance(mContext).storeFacebookApi,
                        param, new EyouCallBack() {

                            @Override
                            public void onResponse(String result, int id) {
                                LogUtil.d("FACEBOOK_STORE" + result);
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {

                                LogUtil.d("FACEBOOK_STORE error" + e);

                            }
                        }
                );
    }

    /**
     * Reads the android_id setting from Settings.Secure and falls back to Settings.System when
     * that is null. The concatenation below means the result is never null: when both lookups
     * return null, the method returns the four-letter text "null".
     */
    public String getAndroidId(Context context) {
        String aid = Settings.Secure.getString(context.getContentResolver(), "android_id");
        if (aid == null) {
            aid = Settings.System.getString(context.getContentResolver(), "android_id");
        }

        aid = "" + aid;
        return aid;
    }

    /**
     * Fetches per-user feature switches after a role enters the game and caches them in
     * preferences. The listener then receives four booleans read back from those preferences, not
     * from the reply. Transport errors are ignored, and the listener may be null.
     */
    public void getActiveInfo(final Context mContext, String serverid, String roleid, String sdkuid, String dtoken, String appsflyer_id
            , final OnActiveListener listener) {
        String gameId = GameIdManager.getInstance().getGameId(mContext);
        LogUtil.d("gameId:" + gameId);
        String host_lang = (String) SharedPreferencesUtils.getParam(mContext, "lang", "en-US");
        LogUtil.d("lang:" + host_lang);
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("gameid", gameId);
        hashMap.put("gamekey", SdkConfig.getInstance(mContext).clientSecret);
        hashMap.put("uid", sdkuid);
        hashMap.put("serverid", serverid);
        hashMap.put("roleid", roleid);
        hashMap.put("os", "1");
        hashMap.put("version", ZalbeZoUtil.getVersionName(mContext));
        hashMap.put("host_lang", host_lang);
        String androidId = getAndroidId(mContext);
        String advertiserId = (String) SharedPreferencesUtils.getParam(mContext.getApplicationContext(), "advertId", "");
        advertiserId = "" + advertiserId;
        hashMap.put("advertiserid", advertiserId);
        hashMap.put("android_id", "" + androidId);
        hashMap.put("appsflyer_id", appsflyer_id);
        // Concatenating with an empty string sends a null dtoken as the text "null".
        hashMap.put("dtoken", dtoken + "");
        LogUtil.i("map" + hashMap.keySet());

        LogUtil.d("url" + SdkConfig.getInstance(mContext).getBaseUrl() + SdkConfig.getInstance(mContext).activeInfoApi);
        EyouHttpUtil.post(SdkConfig.getInstance(mContext).getBaseUrl() + SdkConfig.getInstance(mContext).activeInfoApi, hashMap, new EyouCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String result, int id) {
                LogUtil.d("getActiveinfo response:" + result);
                // The tokenf marker is set whenever any reply arrives while nutoken is "1", even
                // if the reply is not JSON or its Status is not "1".
                if (SharedPreferencesUtils.getParam(mContext, "nutoken", "0").equals("1"))
                    SharedPreferencesUtils.setParam(mContext, "tokenf", "1");
                try {
                    JSONObject obj = new JSONObject(result);
                    String status = obj.optString("Status");
                    String Share = obj.optString("Share");
                    String Invite = obj.optString("Invite");
                    String Like = obj.optString("Like");
                    String cnpaymentflag = obj.optString("cnpaymentflag");
                    String rateflag = obj.optString("rateflag");
                    String paymentflag = obj.optString("paymentflag");
                    String act_free_buy = obj.optString("act_free_buy");
                    String af_report_topup = obj.optString("af_report_topup");
                    String fbflag = obj.optString("fbflag");
                    String bbsflag = obj.optString("show_bbs");
                    // show_bbs is stored whatever the Status is, while the flags below are stored
                    // only when Status is "1".
                    SharedPreferencesUtils.setParam(mContext, "show_bbs", bbsflag);


                    if (status.equals("1")) {
                        SharedPreferencesUtils.setParam(mContext, "fbshare", Share);
                        SharedPreferencesUtils.setParam(mContext, "fbinvite", Invite);
                        SharedPreferencesUtils.setParam(mContext, "fblike", Like);
                        SharedPreferencesUtils.setParam(mContext, "cnpaymentflag", cnpaymentflag);
                        SharedPreferencesUtils.setParam(mContext, "rateflag", rateflag);
                        SharedPreferencesUtils.setParam(mContext, "paymentflag", paymentflag);
                        SharedPreferencesUtils.setParam(mContext, "fbflag", fbflag);
                        SharedPreferencesUtils.setParam(mContext, "af_report_topup", af_report_topup);
                        SharedPreferencesUtils.setParam(mContext, "freebuyflag", act_free_buy);
                        if (listener != null) {
                            // The flags must be written above before the is*Enabled helpers read
                            // them here. A reply with another Status leaves the earlier flags and
                            // skips the listener.
                            listener.onSuccess(isFacebookEnabled(mContext), isPaymentEnabled(mContext), isSocialShared(mContext), isRateEnabled(mContext));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Sends the app version, package name and device ids to upgradeApi. UpdateCheckCallback
     * handles the reply, so this method itself reports nothing to the caller.
     */
    public void checkUpgrade(final Context mContext) {
        String gameId = GameIdManager.getInstance().getGameId(mContext);
        LogUtil.d("gameId:" + gameId);
        String host_lang = (String) SharedPreferencesUtils.getParam(mContext, "lang", "en-US");
        LogUtil.d("lang:" + host_lang);
        Map<String, String> map = new HashMap<String, String>();
        map.put("gameid", gameId);
        //版本号
        map.put("version", ZalbeZoUtil.getVersionName(mContext));
        //包名
        String currentbuildid = mContext.getPackageName();
        map.put("currentbuildid", currentbuildid);
        map.put("isios", "0");
        String androidId = getAndroidId(mContext);
        String advertiserId = (String) SharedPreferencesUtils.getParam(mContext.getApplicationContext(), "advertId", "");
        map.put("advertiserid", advertiserId);
        map.put("android_id", androidId);
        map.put("appsflyer_id", AppsFlyerLib.getInstance().getAppsFlyerUID(mContext));
        map.put("host_lang", host_lang);
        LogUtil.d("getUpGradeGame" + map);

        EyouHttpUtil.post(SdkConfig.getInstance(mContext).getBaseUrl() + SdkConfig.getInstance(mContext).upgradeApi, map, new UpdateCheckCallback(mContext));
    }

    /**
     * Collects the advertising id, Android id, Wi-Fi MAC address and OS release on a new thread,
     * because AdvertisingIdClient.getAdvertisingIdInfo must not be called on the main thread. If
     * the Android id and MAC match the stored values, only the local username and password are
     * updated. Otherwise the new values are stored and posted to pushHdInfoApi.
     */
    public void reportDeviceInfo(final Context mContext, final String username, final String password, final String userid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String uuid = null;
                AdvertisingIdClient.Info info = null;
                try {
                    // Failing to get the advertising id leaves info null. The report then goes out
                    // without android_advertising_id, and the "advertId" preference keeps its old
                    // value.
                    info = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                mContext.getPackageManager();


                WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                String AndroidId = Settings.Secure.getString(mContext.getContentResolver(), "android_id");
                // On recent Android releases, apps get the same constant from getMacAddress on
                // every device, so in practice the change test below depends on the Android id.
                String MacAddress = wifi.getConnectionInfo().getMacAddress();
                String Version = Build.VERSION.RELEASE;

                // getParam returns the stored object, and equals with a null current value is
                // false. A device that reports no Android id therefore always takes the reporting
                // branch.
                if (SharedPreferencesUtils.getParam(mContext, "android_android_id", "").equals(AndroidId)
                        && SharedPreferencesUtils.getParam(mContext, "android_mac_address", "").equals(MacAddress)) {
                    // 设备信息未变化时只更新本地账号
                    if (!ZalbeZoUtil.isNullOrEmpty(username)) {
                        SharedPreferencesUtils.setParam(mContext, "username", username);
                        SharedPreferencesUtils.setParam(mContext, "password", encryptPassword(password));
                    }
                } else {
                    HashMap<String, String> setValues = new HashMap();
                    if (info != null) {
                        uuid = info.getId();
                    } else {
                        uuid = null;
                    }
                    if (uuid != null) {
                        setValues.put("android_advertising_id", uuid);
                        SharedPreferencesUtils.setParam(mContext, "advertId", uuid);
                    }

                    // android_device_id is always sent and stored as an empty string.
                    setValues.put("android_device_id", "");
                    SharedPreferencesUtils.setParam(mContext, "android_device_id", "");
                    if (AndroidId != null) {
                        setValues.put("android_android_id", AndroidId);
                        SharedPreferencesUtils.setParam(mContext, "android_android_id", AndroidId);
                    }
                    if (MacAddress != null) {
                        setValues.put("android_mac_address", MacAddress);
                        SharedPreferencesUtils.setParam(mContext, "android_mac_address", MacAddress);
                    }

                    // A null username is left out of the report. An empty username is sent but not
                    // stored, so the last stored username survives.
                    if (username != null) {
                        setValues.put("username", username);
                        if (!ZalbeZoUtil.isNullOrEmpty(username))
                            SharedPreferencesUtils.setParam(mContext, "username", username);
                    }
                    if (userid != null) {
                        setValues.put("userid", userid);
                        SharedPreferencesUtils.setParam(mContext, "userid", userid);
                    }
                    setValues.put("devicetype", "2");
                    if (Version != null) {
                        setValues.put("version", Version);
                        SharedPreferencesUtils.setParam(mContext, "version", Version);
                    }
                    // The password is stored only when encryption gives a non-empty result, so a
                    // failed encryption keeps the previously stored password.
                    if (!ZalbeZoUtil.isNullOrEmpty(encryptPassword(password)))
                        SharedPreferencesUtils.setParam(mContext, "password", encryptPassword(password));
                    LogUtil.d("TELPHONE_INFO=========" + setValues);

                    // Both callbacks are empty, so the report is not retried. Because the
                    // preferences were already updated above, the next call finds matching values
                    // and does not report again.
                    EyouHttpUtil.post(SdkConfig.getInstance(mContext).getBaseUrl() + SdkConfig.getInstance(mContext).pushHdInfoApi, setValues, new EyouCallBack() {

                        @Override
                        public void onResponse(String result, int id) {
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Asks the server to start password recovery for a username and email. Success needs Status
     * "1" and Code "100" and passes "1" to onSuccess. A transport error gives the localized
     * network_error string.
     */
    public void findPassword(final Context mContext, String username, String email, final OnCallBackListener onCallBackListener) {
        String gameId = GameIdManager.getInstance().getGameId(mContext);
        LogUtil.d("gameId:" + gameId);

        String host_lang = (String) SharedPreferencesUtils.getParam(mContext, "lang", "en-US");
        LogUtil.d("lang:" + host_lang);

        Map<String, String> map = new HashMap<String, String>();
        map.put("username", username);
        map.put("email", email);
        map.put("host_lang", host_lang);
        map.put("game_id", gameId);

        EyouHttpUtil.post(SdkConfig.getInstance(mContext).getBaseUrl()
                + SdkConfig.getInstance(mContext).getMyPwdApi, map, new EyouCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                onCallBackListener.onFaile(mContext.getResources().getString(MResource.getIdByName(mContext,
                        "string", "network_error")));
            }

            @Override
            public void onResponse(String result, int id) {
                LogUtil.d("findMyWord onResponse :" + result);

                try {
                    JSONObject job = new JSONObject(result);
                    String Is_success = job.getString("Status");
                    String code = job.getString("Code");
                    // Status, Code and info are all required keys. If any is missing, the catch
                    // prints the trace and no listener method runs. On failure, Msg is also read
                    // with getString, with the same consequence if it is absent.
                    String info = job.getString("info");

                    if ("1".equals(Is_success) && "100".equals(code)) {
                        onCallBackListener.onSuccess(Is_success);
                    } else {
                        String Msg = job.getString("Msg");
                        onCallBackListener.onFaile(Msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Creates a new AesCipher for each call and turns any exception into an empty string, so
     * callers never receive an exception from it. Callers must treat an empty result as a failure,
     * as reportDeviceInfo does before storing a password.
     */
    private String encryptPassword(String plainText) {
        try {
            return new AesCipher().encrypt(plainText);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * True only when the paymentflag preference written by getActiveInfo is exactly "1". Before
     * any write, the default "0" makes it false.
     */
    public Boolean isPaymentEnabled(Context mContext) {
        String paymentflag = (String) SharedPreferencesUtils.getParam(mContext, "paymentflag", "0");
        LogUtil.d("paymentflag＝＝＝＝＝＝＝" + paymentflag);
        if ("1".equals(paymentflag))
            return true;
        else
            return false;
    }

    /**
     * True only when the fbflag preference written by getActiveInfo is exactly "1". Before any
     * write, the default "0" makes it false.
     */
    public Boolean isFacebookEnabled(Context mContext) {
        String fbflag = (String) SharedPreferencesUtils.getParam(mContext, "fbflag", "0");
        LogUtil.d("fbflag＝＝＝＝＝＝＝" + fbflag);
        if ("1".equals(fbflag))
            return true;
        else
            return false;
    }

    public Boolean isSocialShared(Context mContext) {

        // True when any of share, invite or like is "1". The like flag is read from "isLiked" with
        // default "1", so on a device where that key was never written the result is true whatever
        // fbshare and fbinvite hold.
        String shareFlag = (String) SharedPreferencesUtils.getParam(mContext, "fbshare", "0");
        String inviteFlag = (String) SharedPreferencesUtils.getParam(mContext, "fbinvite", "0");
        String likeFlag = (String) SharedPreferencesUtils.getParam(mContext, "isLiked", "1");
        if ("1".equals(shareFlag)
                || "1".equals(inviteFlag)
                || "1".equals(likeFlag)
                )
            return true;
        else
            return false;
    }

    //根据平台返回的icon的开关，来判断是否显示android_rate
    public Boolean isRateEnabled(Context mContext) {
        // Any stored value other than exactly "1", including an empty string from a reply without
        // rateflag, gives false.
        String ratef = (String) SharedPreferencesUtils.getParam(mContext, "rateflag", "0");
        LogUtil.d("rateflag＝＝＝＝＝＝＝" + ratef);
        if ("1".equals(ratef))
            return true;
        else
            return false;
    }


    /**
     * Asks the server about the free-purchase offer for the role's googleSku. It caches the
     * offer's state in five preferences and reports one of onExpired, onFreePurchase, onGiftRefund
     * or error. refundFreePurchase needs the google_order_id cached here, so this call has to
     * succeed first.
     */
    public void queryFreePurchase(final Activity mActivity, PayParam param, final FreePurchaseListener listener) {
        try {
            String gameId = GameIdManager.getInstance().getGameId(mActivity);
            LogUtil.d("gameId:" + gameId);

            String host_lang = (String) SharedPreferencesUtils.getParam(mActivity, "lang", "en-US");
            LogUtil.d("lang:" + host_lang);

            JSONObject json = new JSONObject();
            json.put("game_id", gameId);
            json.put("user_id", param.sdkuid);
            json.put("server_id", param.serverId);
            json.put("role_id", param.roleid);
            json.put("sku", param.googleSku);
            json.put("host_lang", host_lang);

            String jsonsr = json.toString().trim();
            String jsons = EyouTool.getInstance().Aes(jsonsr);
            HashMap<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("payload", jsons);

            // The URL uses SdkConfig's baseUrl field directly instead of getBaseUrl(), as
            // refundFreePurchase also does.
            EyouHttpUtil.post(SdkConfig.getInstance(mActivity).baseUrl +
                    SdkConfig.getInstance(mActivity).freeBuyInfoApi, paramMap, new EyouCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    LogUtil.d("GetFreePurchaseInfo Fail:" + e.toString());
                    listener.error(e.toString());
                }

                @Override
                public void onResponse(String result, int id) {
                    LogUtil.d("FreePurchase:" + result);
                    try {
                        JSONObject resp = new JSONObject(result);
                        // An empty JSON object ends the call silently; no listener method runs. An
                        // empty data string below does the same.
                        if(resp.length() == 0)
                            return;
                        String code = resp.getString("code");
                        String status = resp.getString("status");
                        if (code.equals("100") && status.equals("1")){
                            String data = resp.getString("data");
                            if (data==null || data.length()==0)
                                return;

                            JSONObject dataObject = new JSONObject(data);
                            String bannerUrl = dataObject.getString("banner_url");
                            String isPurchasable = dataObject.getString("is_purchasable");
                            String purchaseStatus = dataObject.getString("purchase_status");
                            String refundStatus = dataObject.getString("refund_status");
                            String giftpackStatus = dataObject.getString("giftpack_status");
                            String google_order_id = dataObject.getString("google_order_id");
                            // All five values are cached before the listener is told, whichever
                            // branch follows.
                            SharedPreferencesUtils.setParam(mActivity, "is_purchasable", isPurchasable);
                            SharedPreferencesUtils.setParam(mActivity, "purchase_status", purchaseStatus);
                            SharedPreferencesUtils.setParam(mActivity, "giftpack_status", giftpackStatus);
                            SharedPreferencesUtils.setParam(mActivity, "refund_status", refundStatus);
                            SharedPreferencesUtils.setParam(mActivity, "google_order_id", google_order_id);

                            if (purchaseStatus != null) {
                                // purchase_status "0" with is_purchasable "0" gives onExpired, and
                                // "0" with any other is_purchasable gives onFreePurchase. "1"
                                // gives onGiftRefund. Any other value calls nothing, though the
                                // preferences are already updated.
                                if (purchaseStatus.equals("0")) {

                                    if (isPurchasable.equals("0"))
                                        listener.onExpired();
                                    else {

                                        listener.onFreePurchase(purchaseStatus, bannerUrl);
                                    }
                                }
                                else if (purchaseStatus.equals("1")) //真正已购买状态
                                {
                                    listener.onGiftRefund(purchaseStatus, bannerUrl);
                                }

                            }


                        } else {
                            String message = resp.getString("message");
                            listener.error(message);
                            LogUtil.d("GetFreePurchaseInfo:" + message);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the given action for the cached free purchase, identified by the google_order_id that
     * queryFreePurchase stored. If none is stored, it fails locally without sending a request.
     */
    public void refundFreePurchase(Activity mActivity, PayParam param, String action, final RefundListener listener) {

        try {
            String google_order_id = (String) SharedPreferencesUtils.getParam(mActivity, "google_order_id", "");

            if (ZalbeZoUtil.isNullOrEmpty(google_order_id)) {
                listener.onFail("google_order_id is null");
                return;
            }

            String gameId = GameIdManager.getInstance().getGameId(mActivity);
            LogUtil.d("gameId:" + gameId);

            String host_lang = (String) SharedPreferencesUtils.getParam(mActivity, "lang", "en-US");
            LogUtil.d("lang:" + host_lang);

            JSONObject json = new JSONObject();
            json.put("game_id", gameId);
            json.put("user_id", param.sdkuid);
            json.put("server_id", param.serverId);
            json.put("role_id", param.roleid);
            json.put("google_order_id", google_order_id);
            json.put("action", action);
            json.put("host_lang", host_lang);

            String jsonsr = json.toString().trim();
            String jsons = EyouTool.getInstance().Aes(jsonsr);
            HashMap<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("payload", jsons);

            EyouHttpUtil.post(SdkConfig.getInstance(mActivity).baseUrl +
                    SdkConfig.getInstance(mActivity).freeBuyRefundApi, paramMap, new EyouCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    listener.onFail(e.toString());
                }

                @Override
                public void onResponse(String result, int id) {
                    LogUtil.d("freePurchaseRefund:" + result);
                    try {
                        JSONObject resp = new JSONObject(result);
                        if(resp.length() == 0)
                            return;
                        String code = resp.getString("code");
                        String status = resp.getString("status");
                        // Success needs code "100" and status "1", and onSuccess then always
                        // receives the text "success". Other replies pass the message to onFail;
                        // an empty object or bad JSON calls nothing.
                        if (code.equals("100") && status.equals("1")) {
                            listener.onSuccess("success");
                        } else {
                            String message = resp.getString("message");
                            listener.onFail(message);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
