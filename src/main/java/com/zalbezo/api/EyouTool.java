/*
 * Helpers for string encryption and device identifiers, reached through a lazily created singleton
 * that has no state of its own. Aes and Dec wrap a new AesCipher on each call, and when the cipher
 * throws they print the stack trace and return "". getAndroidId and getAdvertiserid read the
 * ANDROID_ID setting, and getAdvertiserid prefers a stored advertId preference.
 */
package com.zalbezo.api;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.zalbezo.clientinfo.AesCipher;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

public class EyouTool {

	private static EyouTool instance;

	public static EyouTool getInstance() {
		if (instance == null) {
			synchronized (EyouTool.class) {
				if (instance == null) {
					instance = new EyouTool();
				}
			}
		}
		return instance;
	}

	public String Aes(String data) {
		String encodeBase64 = "";
		try {
			AesCipher crypter = new AesCipher();
			encodeBase64 = crypter.encrypt(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encodeBase64;
	}

	public String Dec(String encoData) {
		String decodeBase64Data = "";
		try {
			AesCipher crypter = new AesCipher();
			decodeBase64Data = crypter.decrypt(encoData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decodeBase64Data;
	}

	public String getAndroidId(Context context) {
		String ANDROID_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (ANDROID_ID == null) {
			ANDROID_ID = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
		}
		// String concatenation turns a null id into the text "null" instead of returning null.
		return "" + ANDROID_ID;
	}

	public String getAdvertiserid(Activity activity) {
		String baseId = Settings.System.getString(activity.getContentResolver(), Settings.System.ANDROID_ID);
		if (ZalbeZoUtil.isNullOrEmpty(baseId)) {
			// Fallback: two random five-digit numbers joined together
			int one = (int) ((Math.random() * 9 + 1) * 10000);
			// Math.random() is in [0,1), so each value lies in 10000..99999. For example, a draw
			// of 0.5 gives (0.5*9+1)*10000 = 55000.
			int two = (int) ((Math.random() * 9 + 1) * 10000);
			// The result is a ten-digit string. For example, 55000 and 12345 give "5500012345".
			baseId = one + "" + two;
		}
		// A stored advertId takes precedence. baseId is only the default, and this method does not
		// write it back.
		String id = (String) SharedPreferencesUtils.getParam(activity.getApplicationContext(), "advertId", baseId);
		return id;
	}
}
