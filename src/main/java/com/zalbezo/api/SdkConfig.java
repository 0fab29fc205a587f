/*
 * Holds the SDK's server endpoints, keys and flags in one process-wide object whose public fields
 * callers read directly. init() fills them in order. It picks three API hosts by the build's
 * eyouchannel value, then reads the base URL, secret, Google key, currency and type from string
 * resources, and sets the relative endpoint paths. Last, it posts to baseUrl plus googleKeyApi to
 * refresh the Google key. That refresh overwrites googleKey asynchronously, using the server
 * value, the saved "key" preference or the resource value, so readers can see the resource value
 * first.
 */
package com.zalbezo.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.zalbezo.clientinfo.GameIdManager;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.EyouHttpUtil;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide configuration. Every field except eyouType and the outside URLs (stApiUrl,
 * graphApiUrl, imTokenUrl and the OneStore URLs) stays null until init() runs.
 */
public class SdkConfig {
	private static SdkConfig instance;
	/**
	 * Holds the first Context passed to getInstance. init() replaces it with the application
	 * context before any resource is read.
	 */
	private Context context;

	public String baseUrl;
	public String gameId;
	public String clientSecret;
	public String authorizeApi;
	public String regApi;
	public String googleKey;
	public String googleKeyApi;
	public String pushHdInfoApi;
	public String checkFacebookApi;
	public String storeFacebookApi;
	public String fbLikeApi;
	public String fbShareApi;
	public String fbInviteApi;
	public String upgradeApi;
	public String activeInfoApi;
	public String getLocalCurrencyApi;
	public String getMyPwdApi;
	public String googleLoginApi;
	public String payBlPath;
	public String getPhoneCodeApi;
	public String bindPhoneApi;
	public String editPwdApi;
	public String buttonShareApi;
	public String checkBindPhoneApi;
	public String coverApi;
	public String currencyCode;
	public String eyouType = "";

	public String freeBuyInfoApi;
	public String freeBuyRefundApi;
	public String signInDeviceApi;
	public String signInFacebookApi;
	public String signInGoogleApi;
	public String signInLineApi;
	public String signInVkApi;
	public String signInEyouApi;
	public String bindVkAccountApi;
	public String bindLineAccountApi;
	public String bindEyouAccountApi;
	public String bindFacebookAccountApi;
	public String bindGoogleAccountApi;
	public String signUpEyouApi;
	public String googleCallbackApi;
	public String thirdPartyPayApi;
	public String orderQueryApi;
	public String bbsApi;
	public String bbsLocalizedApi;
	public String cashbackApi;
	public String imChatApi;


	public String stApiUrl = "https://sdkapi.mirror-a.example/stapiurl.php";
	public String graphApiUrl = "https://graph.facebook.com/";
	public String imTokenUrl = "https://imserver.vendor.example:12333/getToken";
	public String onestoreManageSubsUrl = "https://apikr.paygate.example/v2/payment/onestore_manage_subs.php";
	public String onestoreCallbackUrl = "https://api.paygate.example/v2/payment/onestore_callback.php";

	/**
	 * init() fills this with exactly three entries, and setHostUrls can replace it wholesale.
	 */
	public ArrayList<String> hostUrls;

	public SdkConfig(Context con) {
		this.context = con;
	}

	public static SdkConfig getInstance(Context context) {
		if (instance == null) {
			synchronized (SdkConfig.class) {
				if (instance == null) {
					// Later calls ignore their context argument and return this first instance.
					instance = new SdkConfig(context);
				}
			}
		}
		return instance;
	}

	public void setHostUrls(ArrayList<String> list) {
		// Keeps the caller's list reference without copying it.
		this.hostUrls = list;
	}

	public ArrayList<String> getHostUrls() {
		return this.hostUrls;
	}

	public void setBaseUrl(String url) {
		// Overrides the resource value init() set. fetchGoogleKey reads baseUrl through getBaseUrl
		// when it is called.
		this.baseUrl = url;
	}

	public String getBaseUrl() {
		return this.baseUrl;
	}

	public void init() {
		// API hosts, chosen by the build's channel
		hostUrls = new ArrayList<>();
		// A missing eyouchannel value counts as "egoogle". Only "other" selects the alternate host
		// set, and every other value gets the primary host plus two mirrors.
		String channel = ZalbeZoUtil.getDatainfo(context, "eyouchannel");
		if (channel == null) {
			channel = "egoogle";
		}

		if (channel.equals("other")) {
			hostUrls.add(0, "https://api.other-channel.example/");
			hostUrls.add(1, "https://api.other-channel.example/");
			hostUrls.add(2, "https://api.other-channel.example/");
		} else {
			hostUrls.add(0, "https://api.primary.example/");
			hostUrls.add(1, "https://sdkapi.mirror-a.example/");
			hostUrls.add(2, "https://sdkapi.mirror-b.example/");
		}

		// From here on the application context is kept, including in the fetchGoogleKey callbacks,
		// so an Activity passed to getInstance is not retained.
		context = context.getApplicationContext();

		// Only logs the signing certificate hashes, and nothing later depends on it.
		printKeyHash(context);
		try {
			context.getResources().getString(MResource.getIdByName(context, "string", "zalbezo_oappid"));
		} catch (Exception e) {
			e.toString();
		}

		// baseUrl comes from the zalbezo_url resource, not from hostUrls.
		baseUrl = context.getResources().getString(MResource.getIdByName(context, "string", "zalbezo_url"));

		gameId = GameIdManager.getInstance().getGameId(context);

		// getString throws Resources.NotFoundException for an absent resource, which ends init()
		// before the paths below are set. Only the zalbezo_type lookup is guarded.
		clientSecret = context.getResources().getString(MResource.getIdByName(context, "string", "zalbezo_client_secret"));

		googleKey = context.getResources().getString(MResource.getIdByName(context, "string", "zalbezo_gm_key"));

		String currencycode = context.getResources().getString(MResource.getIdByName(context, "string", "currency_code"));

		// currencyCode feeds LanucherMonitor's AppsFlyer, Facebook and Firebase calls, where
		// Currency.getInstance requires an ISO 4217 code.
		currencyCode = (currencycode == null) ? "USD" : currencycode;

		try {
			// Unlike the other lookups, a failure here is caught and leaves eyouType as "".
			eyouType = context.getResources().getString(MResource.getIdByName(context, "string", "zalbezo_type"));
		} catch (Exception e) {
			eyouType = "";
		}

		// These paths are relative and get appended to a host, as fetchGoogleKey does with baseUrl
		// + googleKeyApi.
		authorizeApi = "authorize.php";
		regApi = "reg.php";
		pushHdInfoApi = "pushHdInfo.php";
		checkFacebookApi = "checkfacebook.php";
		storeFacebookApi = "storefacebook.php";
		fbLikeApi = "fblike.php";
		fbShareApi = "fbshare.php";
		fbInviteApi = "fbinvite.php";
		getLocalCurrencyApi = "getlocalcurrency.php";
		getMyPwdApi = "getmypwd.php";
		googleLoginApi = "googlelogin.php";
		googleKeyApi = "googlekey.php";
		upgradeApi = "upgrade.php";
		activeInfoApi = "activeinfo.php";
		payBlPath = "paybl";
		getPhoneCodeApi = "getPhonecode.php";
		bindPhoneApi = "bindphone.php";
		editPwdApi = "editpwd.php";
		buttonShareApi = "buttonshare.php";
		checkBindPhoneApi = "checkbindphone.php";
		coverApi = "cover.php";
		freeBuyInfoApi = "v2/activity/free_buy_info.php";
		freeBuyRefundApi = "v2/activity/free_buy_refund.php";
		signInDeviceApi = "v2/slg/sign_in_device.php";
		signInFacebookApi = "v2/slg/sign_in_facebook.php";
		signInGoogleApi = "v2/slg/sign_in_google.php";
		signInLineApi = "v2/slg/sign_in_line.php";
		signInEyouApi = "v2/slg/sign_in_eyou.php";
		bindLineAccountApi = "v2/slg/bind_line_account.php";
		bindEyouAccountApi = "v2/slg/bind_eyou_account.php";
		bindFacebookAccountApi = "v2/slg/bind_facebook_account.php";
		bindGoogleAccountApi = "v2/slg/bind_google_account.php";
		signUpEyouApi = "v2/slg/sign_up_eyou.php";
		signInVkApi = "v2/slg/sign_in_vk.php";
		bindVkAccountApi = "v2/slg/bind_vk_account.php";
		googleCallbackApi = "v2/payment/google_callback.php";
		thirdPartyPayApi = "v2/payment/third_party_pay.php";
		orderQueryApi = "v2/payment/order_query.php";
		bbsApi = "bbs.php";
		bbsLocalizedApi = "bbslang.php";
		cashbackApi = "cashback.php";
		imChatApi = "imchat.php";

		// Must stay after the assignments above, since the request needs baseUrl and googleKeyApi.
		// It asks GameIdManager for the game id again instead of reading gameId.
		fetchGoogleKey(context, GameIdManager.getInstance().getGameId(context));
	}

	public void fetchGoogleKey(final Context context, String gameId) {
		HashMap<String, String> params = new HashMap<>();
		params.put("gameid", gameId);
		params.put("buildid", context.getPackageName());
		// The request is asynchronous, so init() returns before either callback runs and googleKey
		// keeps the resource value until then.
		EyouHttpUtil.post(getBaseUrl() + googleKeyApi, params, new EyouCallBack() {

			@Override
			public void onResponse(String response, int id) {
				try {
					JSONObject jObj = new JSONObject(response);
					String status = jObj.optString("Status");
					// Status "1" saves the returned key under the "key" preference and uses it.
					// Any other status sets googleKey back to the resource value.
					if ("1".equals(status)) {
						String key = jObj.optString("googlekey");
						SharedPreferencesUtils.setParam(context, "key", key);
						googleKey = (key == null) ? (String) SharedPreferencesUtils.getParam(context, "key", context.getResources().getString(MResource.getIdByName(context, "string", "zalbezo_gm_key"))) : key;
					} else {
						googleKey = context.getResources().getString(MResource.getIdByName(context, "string", "zalbezo_gm_key"));
					}
				} catch (JSONException e) {
					// A response that is not valid JSON leaves googleKey unchanged.
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				LogUtil.d("getGoogleKey error" + e);
				// On a network error it uses the last key saved by a successful response, or the
				// resource key if none was ever saved.
				googleKey = (String) SharedPreferencesUtils.getParam(context, "key", context.getResources().getString(MResource.getIdByName(context, "string", "zalbezo_gm_key")));
			}
		});
	}

	// Logs the SHA hash of each signing certificate
	public void printKeyHash(Context context) {
		PackageInfo packageInfo;
		try {
			// A missing package or algorithm is caught silently, and then nothing is logged.
			packageInfo = context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : packageInfo.signatures) {
				// "SHA" selects SHA-1, and Base64.DEFAULT ends each logged hash with a newline.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				LogUtil.d("KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {
		} catch (NoSuchAlgorithmException e) {
		}
	}

}
