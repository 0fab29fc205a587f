/*
 * Public entry point of the SDK for the game. Almost every method passes its arguments unchanged
 * to one call on the EyouSdkFacade singleton and returns that call's result. The few exceptions
 * work on shared state directly: the localCurrency overloads read and write the "llyser"
 * preference flag, track goes to the LanucherMonitor singleton, and isEyouType reads SdkConfig.
 * The facade method often has a different name from the public one, so the call inside each method
 * is the guide to what runs. onPause, onResume, onDestroy and onActivityResult only pass Activity
 * events on to the facade.
 */
package com.zalbezo.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalbezo.af.LanucherMonitor;
import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnBindListener;
import com.zalbezo.gp.listener.OnBindPhoneListener;
import com.zalbezo.gp.listener.OnCallBackListener;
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
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class EyouApi {

	private static EyouApi instance;

	/**
	 * Created lazily on the first call. The class has no other fields, so all state lives in the
	 * facade and the other singletons.
	 */
	public static EyouApi getInstance() {
		if (instance == null) {
			synchronized (EyouApi.class) {
				if (instance == null) {
					instance = new EyouApi();
				}
			}
		}
		return instance;
	}

	public void init(Activity activity) {
		// Forwards to the facade's init2. Payment setup is a separate call, initpay.
		EyouSdkFacade.getInstance().init2(activity);
	}

	public void loginForNative(Activity activity, String email, String pwd, OnCallBackListener listener) {
		// The credentials go to the facade's checkAccount, and the outcome comes back through
		// listener.
		EyouSdkFacade.getInstance().checkAccount(activity, email, pwd, listener);

	}

  public void initpay(Activity activity) {
    EyouSdkFacade.getInstance().initPay(activity);
  }

	public void login(Activity activity, OnLoginListener listener) {
		// Forwards to trackLoginShown, while changeAccountLogin uses startLogin.
		EyouSdkFacade.getInstance().trackLoginShown(activity, listener);
	}

	public void loginForGoogle(Activity activity, String googleUserId, String gmail, OnGoogleLoginListener listener) {
		EyouSdkFacade.getInstance().loginGoogleAccount(activity, googleUserId, gmail, listener);
	}

	/**
	 * Returns nothing. It forwards the account data to reportRoleInfo, which reports the device.
	 */
	public void getAdvertisingId(Activity activity, String username, String password, String userId) {
		EyouSdkFacade.getInstance().reportRoleInfo(activity, username, password, userId);
	}

	public void accFaceookData(Activity activity, HashMap<String, String> data) {
		// The map goes to the facade's reportExtraInfo as given.
		EyouSdkFacade.getInstance().reportExtraInfo(activity, data);
	}

	public void loginForFacebook(Activity activity, String accessToken, OnFacebookLoginListener listener) {
		EyouSdkFacade.getInstance().loginFacebook(activity, accessToken, listener);
	}

	public void showIM(Activity activity, String serverId, String roleId, String sdkUid, OnIMLoadingListener listener) {
		// Forwards to openServiceChat, and loading progress comes back through listener.
		EyouSdkFacade.getInstance().openServiceChat(activity, serverId, roleId, sdkUid, listener);
	}

	public void goGooglePlay(Context context, String packageName) {
		EyouSdkFacade.getInstance().goStore(context, packageName);
	}

	public void initEyouServiceInfo(Activity activity, String serverId, String roleId, String sdkUid, OnActiveListener listener) {
		// Passes the server, role and SDK user ids to the facade's activate.
		EyouSdkFacade.getInstance().activate(activity, serverId, roleId, sdkUid, listener);
	}

	public void startForGift(Activity activity, String serverId, String roleId, String sdkUid) {
		// Forwards to showFacebookPage, while newGiftDialog uses showFacebookShare.
		EyouSdkFacade.getInstance().showFacebookPage(activity, serverId, roleId, sdkUid);
	}

	/**
	 * Fetches the local currency and place into the prefs, with no listener, only while the
	 * "llyser" flag is not "1". It defaults to "0", so it runs until the listener overload has run
	 * once.
	 */
	public void localCurrency(Activity activity) {
		String flag = (String) SharedPreferencesUtils.getParam(activity, "llyser", "0");
		if (!flag.equals("1")) {
			EyouSdkFacade.getInstance().loadLocalCurrencyInfo(activity);
		}
	}

  /**
   * Sets the persisted "llyser" flag to "1". From then on, across launches too, the one-argument
   * localCurrency no longer fetches.
   */
  public void localCurrency(Activity activity, OnLocalListener listener) {
    SharedPreferencesUtils.setParam(activity, "llyser", "1");
    EyouSdkFacade.getInstance().requestLocalData(activity, listener);
  }

	public void registForNative(Activity activity, String account, String pwd, String email, String regType, OnLoginCallBackListener listener) {
		// Registration runs through the facade's login method, with regType passed along.
		EyouSdkFacade.getInstance().login(activity, account, pwd, email, regType, listener);
	}

	public void setAutoLoginStauts(Context context, boolean autoLogin) {
		// The autoLogin flag is passed as given to the facade's logout method.
		EyouSdkFacade.getInstance().logout(context, autoLogin);
	}

	public Boolean isCurrency(Context context) {
		// Returns the facade's isTWDCurrency2 result unchanged.
		return EyouSdkFacade.getInstance().isTWDCurrency2(context);
	}

	public void bindAccount(Activity activity, String userId, OnBindListener listener) {
		EyouSdkFacade.getInstance().bindAccount(activity, userId, listener);
	}

	public Boolean isLocalCurrency(Context context) {
		return EyouSdkFacade.getInstance().isLocalCurrency2(context);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
		// The request code, result code and intent pass to onActivityResult2 untouched.
		EyouSdkFacade.getInstance().onActivityResult2(activity, requestCode, resultCode, intent);
	}

	public void requestPermission(Activity activity, String[] permissions, OnPermissionListener callback) {
		EyouSdkFacade.getInstance().requestPermissions(activity, permissions, callback);
	}

	public void onPause() {
		// onPause maps to the facade's reset, not to a method named onPause.
		EyouSdkFacade.getInstance().reset();
	}

	public void onResume() {
		EyouSdkFacade.getInstance().onResume();
	}

	public void onDestroy(Activity activity) {
		EyouSdkFacade.getInstance().onDestroy(activity);
	}

	public String getGameID(Activity activity) {
		// Returns the facade's getCountryCode result.
		return EyouSdkFacade.getInstance().getCountryCode(activity);
	}

	public String getSecret(Activity activity) {
		// Returns the facade's getSdkUid result.
		return EyouSdkFacade.getInstance().getSdkUid(activity);
	}

	public Boolean isOpenMorePay(Context context) {
		return EyouSdkFacade.getInstance().isOpenMorePay2(context);
	}

	public void morePay(Activity activity, String serverId, String roleId, String sdkUid, String ctext) {
		// Forwards to startPayment, with ctext as the last argument.
		EyouSdkFacade.getInstance().startPayment(activity, serverId, roleId, sdkUid, ctext);
	}

	public void changeAccountLogin(Activity activity, OnLoginListener listener) {
		EyouSdkFacade.getInstance().startLogin(activity, listener);
	}

	public void openGoogleWebPay(Activity activity, String serverId, String roleId, String sdkUid, OnCallBackListener listener) {
		// Forwards to the facade's queryOrder.
		EyouSdkFacade.getInstance().queryOrder(activity, serverId, roleId, sdkUid, listener);
	}

  public void setOnGooglePayListener(Activity activity, OnGooglePayListener listener) {
    // Registers listener through setPayListener. eyouPrePay, eyouPay and freePuchase differ only
    // in which facade method gets the PayParam.
    EyouSdkFacade.getInstance().setPayListener(activity, listener);
  }

  public void eyouPrePay(Activity activity, PayParam payParam) {
    // Forwards to submitPayOrder.
    EyouSdkFacade.getInstance().submitPayOrder(activity, payParam);
  }

  public void eyouPay(Activity activity, PayParam payParam) {
    // Forwards to the facade's pay.
    EyouSdkFacade.getInstance().pay(activity, payParam);
  }

	public void newGiftDialog(Activity activity, String serverId, String roleId, String userId, String contentText) {
		EyouSdkFacade.getInstance().showFacebookShare(activity, serverId, roleId, userId, contentText);
	}

	public void findMyWord(Activity activity, String account, String email, OnCallBackListener listener) {
		// Forwards the account and email to checkOrderStatus.
		EyouSdkFacade.getInstance().checkOrderStatus(activity, account, email, listener);
	}

	public String getGameType(Activity activity) {
		// Returns the facade's getExtraInfo result.
		return EyouSdkFacade.getInstance().getExtraInfo(activity);
	}

  public void freePuchase(Activity activity, PayParam payParam) {
    // Forwards to payWithListener.
    EyouSdkFacade.getInstance().payWithListener(activity, payParam);
  }

	/**
	 * level must be an integer string. LanucherMonitor must already be initialised with a context.
	 */
	public void track(Context context, String serverId, String roleId, String sdkUid, String level, String name) {
		LanucherMonitor.getInstance().track(context, serverId, roleId, sdkUid, level, name);
	}

	/**
	 * True only when the zalbezo_type resource is exactly "eyou" (case-sensitive). eyouType is ""
	 * before SdkConfig.init() and when that resource lookup throws, which gives false.
	 */
	public Boolean isEyouType(Context context) {
		return SdkConfig.getInstance(context).eyouType.equals("eyou");
	}

	public void switchLang(Activity activity) {
		// Without a listener this opens showLanguageSwitchDialog, while the overload with a
		// listener opens showFirstLaunchLangDialog.
		EyouSdkFacade.getInstance().showLanguageSwitchDialog(activity);
	}

  public void switchLang(Activity activity, OnSwitchLangListener listener) {
    EyouSdkFacade.getInstance().showFirstLaunchLangDialog(activity, listener);
  }

  public void cashback(Activity activity, String userId, String roleId, String type, String price, String callbackUrl, String callbackValue) {
    // All six values go to the facade's sendTrackEvent in the same order.
    EyouSdkFacade.getInstance().sendTrackEvent(activity, userId, roleId, type, price, callbackUrl, callbackValue);
  }

  public void bindPhone(Activity activity, String serverId, String roleId, String sdkUid, OnBindPhoneListener listener) {
    EyouSdkFacade.getInstance().bindPhone(activity, serverId, roleId, sdkUid, listener);
  }

  public void showPrivacy(Activity activity, String type) {
    // type is passed to openUserCenter.
    EyouSdkFacade.getInstance().openUserCenter(activity, type);
  }

  public void openBbs(Activity activity, String serverId, String roleId, String sdkUid) {
    // Forwards to openWebPage.
    EyouSdkFacade.getInstance().openWebPage(activity, serverId, roleId, sdkUid);
  }

  public void exitGame(Activity activity) {
    // Forwards to showExitDialog.
    EyouSdkFacade.getInstance().showExitDialog(activity);
  }

  public void querySkuDetailsAsync(String sku, OnSkuDetailsListener listener) {
    // The SKU details come back through listener from the facade's querySkuDetails.
    EyouSdkFacade.getInstance().querySkuDetails(sku, listener);
  }

  public void queryMoreSkuDetailsAsync(ArrayList<String> moreSku, OnMoreSkuDetailsListener listener) {
    // The list goes to queryMoreSkuDetails as given.
    EyouSdkFacade.getInstance().queryMoreSkuDetails(moreSku, listener);
  }
}
