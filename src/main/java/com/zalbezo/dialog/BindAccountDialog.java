/*
 * Builds and shows a modal dialog that lets a signed-in player link the current game account to a
 * Line, Facebook, Google or VK login, or to an eyou account. The constructor builds the window and
 * looks up every view in showDialog. setupViews then wires the clicks and shows each provider's
 * unbound or bound icon from the stored "*_is_bound" flags. In onClick, an unbound icon runs that
 * provider's login SDK, sends the returned id and token with the stored user_id to AccountApi, and
 * reports the result through the caller's OnBindListener; a bound icon only shows a notice. The
 * callbacks share the dialog field, which is nulled when the player closes the dialog.
 */
package com.zalbezo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalbezo.af.LanucherMonitor;
import com.zalbezo.api.AccountApi;
import com.zalbezo.api.EyouApi;
import com.zalbezo.clientinfo.GameIdManager;
import com.zalbezo.facebook.FacebookManager;
import com.zalbezo.frame.ProgressWheel;
import com.zalbezo.google.GoogleServiceManager;
import com.zalbezo.gp.listener.OnBindListener;
import com.zalbezo.gp.listener.OnFacebookLoginistener;
import com.zalbezo.gp.listener.OnFacebookUserInfoistener;
import com.zalbezo.gp.listener.OnGooglePLoginLinistener;
import com.zalbezo.gp.listener.OnLineLoginListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.listener.OnVKBindListener;
import com.zalbezo.line.LineLoginManager;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.EyouDialog;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.zalbezo.vk.VkLoginManager;

import java.util.HashMap;

import org.json.JSONObject;

public class BindAccountDialog implements View.OnClickListener {

	private Activity activity;
	private OnBindListener listener;
	private Dialog dialog;
	private LinearLayout closeLayout;
	private RelativeLayout bindLineLayout;
	private RelativeLayout bindFbLayout;
	private RelativeLayout bindEyouLayout;
	private RelativeLayout bindGoogleLayout;
	private RelativeLayout bindVKLayout;
	private ImageView lineIv;
	private ImageView lineBindedIv;
	private ImageView fbIv;
	private ImageView fbBindedIv;
	private ImageView eyouIv;
	private ImageView eyouBindedIv;
	private ImageView googleIv;
	private ImageView googleBindedIv;
	private ImageView vkIv;
	private ImageView vkBindedIv;
	private ProgressWheel progressWheel;
	/**
	 * Set only by checkFacebookStatus; true when a current Facebook access token existed at that
	 * moment.
	 */
	boolean fbLoggedIn;

	/**
	 * Order matters: setupViews sets listeners on views that showDialog looks up, so showDialog
	 * must run first; the dialog is already showing when the constructor returns.
	 */
	public BindAccountDialog(Activity activity, OnBindListener listener) {
		this.activity = activity;
		this.listener = listener;
		showDialog();
		setupViews();
	}

	/**
	 * Every style, layout and view id is resolved by name through MResource, so each name used
	 * here must exist in the app's resources.
	 */
	public void showDialog() {
		dialog = new Dialog(activity,
				MResource.getIdByName(activity, "style", "MyDialogStyle"));
		WindowManager.LayoutParams wl = dialog.getWindow()
				.getAttributes();
		wl.windowAnimations = MResource.getIdByName(activity, "style",
				"dialogAnim");
		dialog.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
								| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// requestWindowFeature must come before setContentView; Android throws if a window feature
		// is requested after content is added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(MResource.getIdByName(activity, "layout",
				"dialog_bind_account"));

		// The dialog is not cancelable, so the default back-key cancel is off and keyListener
		// handles back instead.
		dialog.setCancelable(false);

		dialog.setOnKeyListener(keyListener);

		closeLayout = (LinearLayout) dialog.findViewById(MResource.getIdByName(
				activity, "id", "close_layout"));
		bindLineLayout = (RelativeLayout) dialog.findViewById(MResource
				.getIdByName(activity, "id", "bind_line_layout"));
		bindEyouLayout = (RelativeLayout) dialog.findViewById(MResource
				.getIdByName(activity, "id", "bind_eyou_layout"));
		bindFbLayout = (RelativeLayout) dialog.findViewById(MResource
				.getIdByName(activity, "id", "bind_fb_layout"));
		bindGoogleLayout = (RelativeLayout) dialog.findViewById(MResource
				.getIdByName(activity, "id", "bind_google_layout"));
		bindVKLayout = (RelativeLayout) dialog.findViewById(MResource
				.getIdByName(activity, "id", "bind_vk_layout"));
		progressWheel = (ProgressWheel) dialog.findViewById(MResource
				.getIdByName(activity, "id", "progress_wheel"));
		lineIv = (ImageView) dialog.findViewById(MResource.getIdByName(
				activity, "id", "ey_line_iv"));
		lineBindedIv = (ImageView) dialog.findViewById(MResource.getIdByName(
				activity, "id", "ey_line_binded_iv"));
		eyouIv = (ImageView) dialog.findViewById(MResource.getIdByName(
				activity, "id", "ey_eyou_iv"));
		eyouBindedIv = (ImageView) dialog.findViewById(MResource.getIdByName(
				activity, "id", "ey_eyou_binded_iv"));
		fbIv = (ImageView) dialog.findViewById(MResource.getIdByName(activity,
				"id", "ey_fb_iv"));
		fbBindedIv = (ImageView) dialog.findViewById(MResource.getIdByName(
				activity, "id", "ey_fb_binded_iv"));
		googleIv = (ImageView) dialog.findViewById(MResource.getIdByName(
				activity, "id", "ey_google_iv"));
		googleBindedIv = (ImageView) dialog.findViewById(MResource
				.getIdByName(activity, "id", "ey_google_binded_iv"));
		vkIv = (ImageView) dialog.findViewById(MResource.getIdByName(activity,
				"id", "ey_vk_iv"));
		vkBindedIv = (ImageView) dialog.findViewById(MResource.getIdByName(
				activity, "id", "ey_vk_binded_iv"));

		// Rows depend on the game id: Line shows only for the four listed ids, Facebook is hidden
		// only for 11011000, and VK shows only for 11010600, while Google and eyou always show.
		// getGameId must not return null, because equals is called on its result.
		String gameId = GameIdManager.getInstance().getGameId(activity);
		if (gameId.equals("11010100") || gameId.equals("11011000")
				|| gameId.equals("11010700") || gameId.equals("11010900")) {
			bindLineLayout.setVisibility(View.VISIBLE);
		} else {
			bindLineLayout.setVisibility(View.GONE);
		}
		if (gameId.equals("11011000")) {
			bindFbLayout.setVisibility(View.GONE);
		} else {
			bindFbLayout.setVisibility(View.VISIBLE);
		}
		if (gameId.equals("11010600")) {
			bindVKLayout.setVisibility(View.VISIBLE);
		} else {
			bindVKLayout.setVisibility(View.GONE);
		}
		bindGoogleLayout.setVisibility(View.VISIBLE);
		bindEyouLayout.setVisibility(View.VISIBLE);
		dialog.show();
	}

	/**
	 * Each provider has two icons: the plain one starts a bind and the bound one only shows a
	 * notice. Both icons use this class as their listener, and onClick tells them apart by view
	 * id.
	 */
	public void setupViews() {
		lineIv.setOnClickListener(this);
		lineBindedIv.setOnClickListener(this);
		eyouIv.setOnClickListener(this);
		eyouBindedIv.setOnClickListener(this);
		fbIv.setOnClickListener(this);
		fbBindedIv.setOnClickListener(this);
		googleIv.setOnClickListener(this);
		googleBindedIv.setOnClickListener(this);
		closeLayout.setOnClickListener(this);
		vkIv.setOnClickListener(this);
		vkBindedIv.setOnClickListener(this);

		// Flags are read as strings with default "0", so an account with no stored flag shows the
		// unbound icon. A value other than "0" or "1" leaves both icons at their layout defaults.
		String line_is_bound = (String) SharedPreferencesUtils.getParam(
				activity, "line_is_bound", "0");
		String eyou_is_bound = (String) SharedPreferencesUtils.getParam(
				activity, "eyou_is_bound", "0");
		String fb_is_bound = (String) SharedPreferencesUtils.getParam(activity,
				"facebook_is_bound", "0");
		String google_is_bound = (String) SharedPreferencesUtils.getParam(
				activity, "google_is_bound", "0");
		String vk_is_bound = (String) SharedPreferencesUtils.getParam(activity,
				"vk_is_bound", "0");

		LogUtil.d("line_is_bound:" + line_is_bound + ",eyou_is_bound:"
				+ eyou_is_bound + ",facebook_is_bound:" + fb_is_bound
				+ ",google_is_bound:" + google_is_bound + ",vk_is_bound:"
				+ vk_is_bound);

		if (line_is_bound != null && line_is_bound.equals("0")) {
			lineIv.setVisibility(View.VISIBLE);
			lineBindedIv.setVisibility(View.GONE);
		} else if (line_is_bound != null && line_is_bound.equals("1")) {
			lineIv.setVisibility(View.GONE);
			lineBindedIv.setVisibility(View.VISIBLE);
		}
		if (eyou_is_bound != null && eyou_is_bound.equals("0")) {
			eyouIv.setVisibility(View.VISIBLE);
			eyouBindedIv.setVisibility(View.GONE);
		} else if (eyou_is_bound != null && eyou_is_bound.equals("1")) {
			eyouIv.setVisibility(View.GONE);
			eyouBindedIv.setVisibility(View.VISIBLE);
		}
		if (fb_is_bound != null && fb_is_bound.equals("0")) {
			fbIv.setVisibility(View.VISIBLE);
			fbBindedIv.setVisibility(View.GONE);
		} else if (fb_is_bound != null && fb_is_bound.equals("1")) {
			fbIv.setVisibility(View.GONE);
			fbBindedIv.setVisibility(View.VISIBLE);
		}
		if (google_is_bound != null && google_is_bound.equals("0")) {
			googleIv.setVisibility(View.VISIBLE);
			googleBindedIv.setVisibility(View.GONE);
		} else if (google_is_bound != null && google_is_bound.equals("1")) {
			googleIv.setVisibility(View.GONE);
			googleBindedIv.setVisibility(View.VISIBLE);
		}
		if (vk_is_bound != null && vk_is_bound.equals("0")) {
			vkIv.setVisibility(View.VISIBLE);
			vkBindedIv.setVisibility(View.GONE);
		} else if (vk_is_bound != null && vk_is_bound.equals("1")) {
			vkIv.setVisibility(View.GONE);
			vkBindedIv.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Dispatches by comparing the tapped view's id with ids resolved by name, and only the first
	 * match runs. Each bind branch tracks "game_account_ad" first, even when the tap is then
	 * dropped as a fast double click or for a missing user_id.
	 */
	@Override
	public void onClick(final View v) {
		// Once dialog is nulled here, later bind callbacks skip their dismiss calls, because each
		// checks dialog for null first.
		if (v.getId() == MResource.getIdByName(activity, "id", "close_layout")) {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		}

		else if (v.getId() == MResource.getIdByName(activity, "id", "ey_vk_iv")) {
			LanucherMonitor.getInstance().track(activity, "game_account_ad");

			// Rapid repeat taps are dropped here, before any preference read or SDK call.
			if (ButtonUtil.isFastDoubleClick(v.getId())) {
				return;
			}
			// There is no game account to bind to without a stored user_id, so a message is shown
			// and no SDK starts. The value is final because the asynchronous callbacks below
			// capture it.
			final String userId = (String) SharedPreferencesUtils.getParam(
					activity, "user_id", "");
			if (ZalbeZoUtil.isNullOrEmpty(userId)) {
				EyouDialog.showDialog(activity, "userid_null_text");
				return;
			}
			// vk_type is marked as a bind before the SDK call. Logging out first means the bind
			// starts without the previous VK session.
			SharedPreferencesUtils.setParam(activity, "vk_type", "vk_bind");
            VkLoginManager.getInstance().logout();
			VkLoginManager.getInstance().bind(activity, new OnVKBindListener() {
				@Override
				public void onSuccess(String user_id, String access_token) {
					LogUtil.d("vk bind");
					LogUtil.d("vk_user_id:" + user_id);
					LogUtil.d("access_token:" + access_token);
					showProgress();
					AccountApi.getInstance().bindVk(activity, userId, user_id,
							access_token, new OnBindListener() {
								@Override
								public void onSuccess(String result) {
									hideProgress();
									if (dialog != null) {
										dialog.dismiss();
									}
									// The caller gets the server result unchanged, after the
									// dialog is dismissed.
									listener.onSuccess(result);
									LanucherMonitor.getInstance().track(activity, "game_account_draw");
									EyouDialog.showDialog(activity, "bind_vk_success_text");
								}
								
								@Override
								public void onFaile(String error) {
									hideProgress();
									listener.onFaile(error);
									EyouDialog.showDialogNoRes(activity, error);
								}
							});
				}

				@Override
				public void onError(String error) {
					LogUtil.d("vk error:" + error);
					listener.onFaile(error);
					EyouDialog.showDialogNoRes(activity, error);
				}
			});
		}

		else if (v.getId() == MResource.getIdByName(activity, "id", "ey_line_iv")) {
			LanucherMonitor.getInstance().track(activity, "game_account_ad");

			if (ButtonUtil.isFastDoubleClick(v.getId())) {
				return;
			}
			final String userId = (String) SharedPreferencesUtils.getParam(
					activity, "user_id", "");
			if (ZalbeZoUtil.isNullOrEmpty(userId)) {
				EyouDialog.showDialog(activity, "userid_null_text");
				return;
			}
			// Same pattern as VK: clear the previous Line session, log in, then send lineUserId
			// and the token with the game userId to AccountApi.bindLine.
			LineLoginManager.getInstance().logout(activity);
			LineLoginManager.getInstance().login(activity,
					new OnLineLoginListener() {
						@Override
						public void onSuccess(String token, String lineUserId) {
							LogUtil.d("line result,accessToken:" + token);
							LogUtil.d("line result,userId:" + lineUserId);
							showProgress();
							AccountApi.getInstance().bindLine(activity, userId,
									lineUserId, token, new OnLoginListener() {
										@Override
										public void onLoginSuccessful(String result) {
											hideProgress();
											if (dialog != null) {
												dialog.dismiss();
											}
											// Unlike the other providers, the caller gets the
											// fixed string "bind line success" here, not the
											// server's result.
											listener.onSuccess("bind line success");
											LanucherMonitor.getInstance().track(activity, "game_account_draw");
											EyouDialog.showDialog(activity, "bind_line_success_text");
										}
										
										@Override
										public void onLoginFailed(String error) {
											hideProgress();
											listener.onFaile(error);
											EyouDialog.showDialogNoRes(activity, error);
										}
									});
						}

						@Override
						public void onError(String error) {
							// Both SDK error and cancel show the same message and do not notify
							// the caller.
							EyouDialog.showDialog(activity, "line_accesstoken_null_text");
						}

						@Override
						public void onCancel() {
							EyouDialog.showDialog(activity, "line_accesstoken_null_text");
						}
					});

		}

		else if (v.getId() == MResource.getIdByName(activity, "id", "ey_eyou_iv")) {
			
			LanucherMonitor.getInstance().track(activity, "game_account_ad");

			if (ButtonUtil.isFastDoubleClick(v.getId())) {
				return;
			}
			
			String userId = (String) SharedPreferencesUtils.getParam(activity, "user_id", "");
			if(ZalbeZoUtil.isNullOrEmpty(userId)){
				EyouDialog.showDialog(activity, "userid_null_text");
				return;
			}
			// The eyou bind happens in a second dialog: this one is dismissed and
			// BindAccountDialog2 takes over with the same caller listener.
			if (dialog != null) {
				dialog.dismiss();
			}
			new BindAccountDialog2(activity, listener);

		}

		else if (v.getId() == MResource.getIdByName(activity, "id",
				"ey_google_iv")) {
			
			LanucherMonitor.getInstance().track(activity, "game_account_ad");

			if (ButtonUtil.isFastDoubleClick(v.getId())) {
				return;
			}
			final String userId = (String) SharedPreferencesUtils.getParam(activity, "user_id", "");
			if(ZalbeZoUtil.isNullOrEmpty(userId)){
				EyouDialog.showDialog(activity, "userid_null_text");
				return;
			}
			
			// GoogleServiceManager returns the Google user id and mail address, which go straight
			// to AccountApi.bindGoogle with no progress wheel. A user cancel does nothing.
			GoogleServiceManager.getInstance().login(activity, new OnGooglePLoginLinistener() {
				
				@Override
				public void onSuccess(String googleUserId, String gmail) {
					AccountApi.getInstance().bindGoogle(activity, userId, googleUserId, gmail, new OnBindListener() {
						
						@Override
						public void onSuccess(String result) {
							if(dialog != null)
							dialog.dismiss();
							EyouDialog.showDialog(activity, "bind_google_success_text");
							LanucherMonitor.getInstance().track(activity, "game_account_draw");
							listener.onSuccess(result);
						}
						
						@Override
						public void onFaile(String error) {
							listener.onFaile(error);
							EyouDialog.showDialogNoRes(activity, error);
						}
					});
				}
				
				@Override
				public void onError(String error) {
					EyouDialog.showDialog(activity, "link_error");
				}
				
				@Override
				public void onCancel() {
					
				}
			});

		}

		else if (v.getId() == MResource.getIdByName(activity, "id", "ey_fb_iv")) {
			
			LanucherMonitor.getInstance().track(activity, "game_account_ad");
			
			if (ButtonUtil.isFastDoubleClick(v.getId())) {
				return;
			}
			final String userId = (String) SharedPreferencesUtils.getParam(activity, "user_id", "");
			if(ZalbeZoUtil.isNullOrEmpty(userId)){
				EyouDialog.showDialog(activity, "userid_null_text");
				return;
			}
			// Two routes: a current, unexpired Facebook token is bound directly; otherwise the
			// Facebook login flow runs first and the new token is bound. A failed bind on either
			// route logs out of Facebook, so the next tap goes through login again.
			if (FacebookManager.getInstance().getCurrentAccessToken() != null
					&& !FacebookManager.getInstance().getCurrentAccessToken().isExpired()) {
				showProgress();
				String token = FacebookManager.getInstance().getCurrentAccessToken().getToken();
				AccountApi.getInstance().bindFacebook(activity, userId, token, new OnBindListener() {
					
					@Override
					public void onSuccess(String result) {
						hideProgress();
						if (dialog != null) {
							dialog.dismiss();
						}
						EyouDialog.showDialog(activity, "bind_fb_success_text");
						LanucherMonitor.getInstance().track(activity, "game_account_draw");
						listener.onSuccess(result);
					}
					
					@Override
					public void onFaile(String error) {
						hideProgress();
						FacebookManager.getInstance().logOut();
						// Concatenating with "" turns a null error into the string "null" instead
						// of passing null on.
						listener.onFaile("" + error);
						EyouDialog.showDialogNoRes(activity, "" + error);
					}
				});
			} else {
				LogUtil.d("logInWithReadPermissions");
				FacebookManager.getInstance().facebookLogin(activity, new OnFacebookLoginistener() {

					@Override
					public void onSuccess() {
						showProgress();
						// Called before the token is read; when a token exists it also starts the
						// one-time profile upload.
						checkFacebookStatus();
						
						String token = FacebookManager.getInstance().getCurrentAccessToken().getToken();
						AccountApi.getInstance().bindFacebook(activity, userId, token, new OnBindListener() {
							
							@Override
							public void onSuccess(String result) {
								hideProgress();
								if (dialog != null) {
									dialog.dismiss();
								}
								EyouDialog.showDialog(activity, "bind_fb_success_text");
								LanucherMonitor.getInstance().track(activity, "game_account_draw");
								listener.onSuccess(result);
							}
							
							@Override
							public void onFaile(String error) {
								hideProgress();
								FacebookManager.getInstance().logOut();
								listener.onFaile("" + error);
								EyouDialog.showDialogNoRes(activity, "" + error);
							}
						});
					}
					
					@Override
					public void onError(String error) {
						// Only an error message is shown; neither error nor cancel notifies the
						// caller.
						EyouDialog.showDialog(activity, "facebook_error");
					}
					
					@Override
					public void onCancel() {
						
					}
				});
				
			}

		}

		else if (v.getId() == MResource.getIdByName(activity, "id", "ey_line_binded_iv")) {
			// Bound icons only show a notice and start no bind.
			EyouDialog.showDialog(activity, "binded_line_text");
		}

		else if (v.getId() == MResource.getIdByName(activity, "id", "ey_eyou_binded_iv")) {
			EyouDialog.showDialog(activity, "binded_eyou_text");
		}

		else if (v.getId() == MResource.getIdByName(activity, "id", "ey_fb_binded_iv")) {
			EyouDialog.showDialog(activity, "binded_fb_text");
		}

		else if (v.getId() == MResource.getIdByName(activity, "id", "ey_google_binded_iv")) {
			EyouDialog.showDialog(activity, "binded_google_text");
		}

		else if (v.getId() == MResource.getIdByName(activity, "id", "ey_vk_binded_iv")) {
			EyouDialog.showDialog(activity, "binded_vk_text");
		}
	}

	/**
	 * The isfbInfo preference defaults to true and is cleared before the request is sent. After
	 * the first call, later calls do nothing, even if that request never gave a result.
	 */
	private void requestFacebookInfo() {
		boolean isfb = (boolean) SharedPreferencesUtils.getParam(activity, "isfbInfo", true);
		if(isfb){
			SharedPreferencesUtils.setParam(activity, "isfbInfo", false);
			FacebookManager.getInstance().getUserInfo(new OnFacebookUserInfoistener() {
				
				@Override
				public void onSuccess(JSONObject object) {
					LogUtil.d("user========" + object);
					uploadFacebookData(object);
				}
			});
		}
		
	}

	/**
	 * Copies fixed profile fields into string params, with Os always "1". optString yields an
	 * empty string for a missing key, so each entry is non-null. The map is passed to
	 * EyouApi.accFaceookData.
	 */
	private void uploadFacebookData(JSONObject object) {
		// params
		HashMap<String, String> paramss = new HashMap<String, String>();
		paramss.put("id",  object.optString("id") + "");
		paramss.put("Os", "1");
		paramss.put("email", object.optString("email") + "");
		paramss.put("first_name", object.optString("first_name") + "");
		paramss.put("last_name", object.optString("last_name") + "");
		paramss.put("link", object.optString("link") + "");
		paramss.put("locale", object.optString("locale") + "");
		paramss.put("name", object.optString("name") + "");
		paramss.put("timezone", object.optString("timezone") + "");
		paramss.put("verified", object.optString("verified") + "");
		paramss.put("updated_time", object.optString("updated_time") + "");

		LogUtil.d("facebook用户资料： " + paramss);
		EyouApi.getInstance().accFaceookData(activity, paramss);		
	}
	
	/**
	 * fbLoggedIn only records whether a current Facebook token exists. The profile request
	 * needs that token.
	 */
	private void checkFacebookStatus() {
		fbLoggedIn = FacebookManager.getInstance().getCurrentAccessToken() != null;
		LogUtil.d("enableButtons" + fbLoggedIn);
		if (fbLoggedIn) {
			requestFacebookInfo();
		} else {
			EyouDialog.showDialog(activity, "network_error");
		}
	}
	
	/**
	 * Handles back because the dialog is not cancelable. It closes only on the first press (repeat
	 * count 0) and returns false, so the key event is not consumed.
	 */
	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
			return false;
		}
	};
	
	/**
	 * Both progress helpers return without effect when the layout has no progress_wheel view.
	 */
	private void showProgress() {
		if (progressWheel == null)
			return;
		progressWheel.setVisibility(View.VISIBLE);
		progressWheel.spin();
	}

	private void hideProgress() {
		if (progressWheel == null)
			return;
		progressWheel.stopSpinning();
		progressWheel.setVisibility(View.GONE);
	}

}
