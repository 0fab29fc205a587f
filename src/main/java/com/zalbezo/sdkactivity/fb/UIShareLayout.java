/*
 * Builds the share-gift panel: it fetches share details, shows the share picture, shares a link
 * through FacebookManager, and then reports the share back to the same API. Control runs from the
 * constructor to requestShare(null), and a status "2" reply fills shareInfo, sets the button's
 * look through messages 6 or 7 and loads the image through message 1. A button tap then calls
 * shareToFacebook, and on success onShareSuccess, which calls requestShare("1"); a status "1"
 * reply to that marks the gift as sent. The flags shared and alreadySent carry state between these
 * steps and decide which request parameters are sent and whether the stored "quantity" is
 * decremented.
 */
package com.zalbezo.sdkactivity.fb;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbezo.api.SdkConfig;
import com.zalbezo.facebook.FacebookManager;
import com.zalbezo.gp.listener.OnFacebookShareListener;
import com.zalbezo.clientinfo.GameIdManager;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.EyouHttpUtil;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UIShareLayout extends LinearLayout implements View.OnClickListener {

	private ShareHandler handler;
	private ImageView shareImage;
	private Button shareButton;
	DisplayImageOptions imageOptions;
	ImageLoader imageLoader;

	/**
	 * Per-instance, as in the like layouts.
	 */
	private Activity activity;
	String userId;
	String explain;
	String serverId;
	String roleId;
	HashMap<String,String> shareInfo;
	private boolean shared;
	/**
	 * Set when the server reports the reward as sent (isend "1", or status "1" after a share). It
	 * stops later successful shares from decrementing "quantity".
	 */
	private boolean alreadySent;

	private String chatText;

	private TextView directionView;

	public UIShareLayout(final Activity activity, String serverId, String roleId, String userId, String chatText, int titleWidth) {
		super(activity);
		this.activity = activity;
		this.serverId = serverId;
		this.roleId = roleId;
		this.userId = userId;
		this.chatText = chatText;
		initViews();
		// Created after initViews but before the request, because every parsed reply posts to it.
		handler = new ShareHandler();
		// Configures and initialises the shared ImageLoader on each construction. If the library
		// was already initialised, the library keeps the earlier configuration.
		initImageLoader(this.activity);
		requestShare(null);
	}
	
	public UIShareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void initViews() {
		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(MResource.getIdByName(activity, "layout", "layout_share_gift"), null);
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		shareImage =  (ImageView) findViewById(MResource.getIdByName(activity, "id", "img_share_gift"));
		shareImage.setBackgroundColor(Color.parseColor("#FDF7EB"));
		shareButton = (Button) findViewById(MResource.getIdByName(activity, "id", "img_gift_has_sended"));
		directionView = (TextView) findViewById(MResource.getIdByName(activity, "id", "img_activite_direction"));
		directionView.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == MResource.getIdByName(activity, "id", "img_activite_direction")){
			new GiftDirectionDialog(activity,explain);
		}else if(v.getId() == MResource.getIdByName(activity, "id", "img_gift_has_sended")){
			// Taps that ButtonUtil.isFastDoubleClick flags for this id are dropped before a share
			// starts.
			if (ButtonUtil.isFastDoubleClick(v.getId())) {
				return;
			}
			shareToFacebook();
		}
	}
	public void initImageLoader(Context mContext) {

		// Loader threads run at NORM_PRIORITY - 2 (5 - 2 = 3). Memory holds one size per image,
		// disk files get MD5 names, LIFO order loads the newest requests first, and debug logging
		// is enabled.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				mContext)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);


		imageLoader = ImageLoader.getInstance();
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();
	}
	
	private void requestShare(String type) {
		String url;
		final HashMap<String, String> params = new HashMap<String, String>();

		params.put("Client_id", GameIdManager.getInstance().getGameId(activity));
		params.put("Client_secret",SdkConfig.getInstance(activity).clientSecret);
		// The initial request passes null, so it asks only for share details. sendpack and shareid
		// are added only after onShareSuccess has set shared. shareInfo is non-null by then,
		// because a share cannot start without it.
		if(type!= null && shared){
			params.put("sendpack",type);
			params.put("shareid", shareInfo.get("id"));
		}

		params.put("uid", userId);
		params.put("serverid", serverId);
		params.put("roleid", roleId);
		params.put("Ctext",chatText);
		params.put("host_lang", (String) SharedPreferencesUtils.getParam(activity,"lang","en-US"));

		url = SdkConfig.getInstance(activity).getBaseUrl() + SdkConfig.getInstance(activity).fbShareApi;

		EyouHttpUtil.post(url,params, new EyouCallBack()  {

			@Override
			public void onError(Call call, Exception e, int id) {
				// Only toasts. This panel has no spinner to stop, and the request is not retried.
				EyouToast.showToast(activity,MResource.getIdByName(activity, "string", "network_error"));
			}

			@Override
			public void onResponse(String response, int id) {
				LogUtil.d("facebook share response:" + response);
				parseResponse(response);
			}
		});

	}

	/**
	 * There is no empty check, so an empty body fails JSON parsing and, like any malformed body,
	 * toasts network_error. Status "0" toasts Code, "1" goes to message 3, and "2" stores
	 * shareInfo.
	 */
	private void parseResponse(String result) {
		// result goes straight to the parser. A null or empty body throws JSONException and lands
		// in the catch below.
		try {
			JSONObject json = new JSONObject(result);
			String status = json.optString("Status");
			String code = json.optString("Code");
			if ("0".equals(status)) {
				Message message = handler.obtainMessage();
				message.obj = code;
				message.what = 2;
				handler.sendMessage(message);
			} else if("1".equals(status)){
				// Status "1" becomes message 3, where shared decides between a "no event" toast
				// and the sent state.
				handler.sendEmptyMessage(3);
			} else if("2".equals(status)){
				shareInfo = new HashMap<>();
				shareInfo.put("title", json.optString("title"));
				shareInfo.put("atitle", json.optString("atitle"));
				shareInfo.put("id", json.optString("id"));
				shareInfo.put("comtent", json.optString("comtent"));
				shareInfo.put("sharelink", json.optString("sharelink"));
				shareInfo.put("sharepic", json.optString("sharepic"));
				shareInfo.put("sharelogo", json.optString("sharelogo"));
				shareInfo.put("isend", json.optString("isend"));
				shareInfo.put("iso", json.optString("iso"));
				explain = json.optString("shareExplain");
				// isend "0" selects the share-and-send look, and "1" selects the already-sent
				// look. Any other value leaves the button as inflated.
				if(!TextUtils.isEmpty(json.optString("isend"))){
					if("0".equals(json.optString("isend"))){
						handler.sendEmptyMessage(6);
					}else if("1".equals(json.optString("isend"))){
						handler.sendEmptyMessage(7);
					}
				}
				// Queued after message 6 or 7, so the button's look updates before the image load
				// starts.
				Message message = handler.obtainMessage();
				message.obj = shareInfo;
				message.what = 1;
				handler.sendMessage(message);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			EyouToast.showToast(activity,MResource.getIdByName(activity, "string", "network_error"));
		}
	}
	class ShareHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				HashMap<String,String> json = (HashMap<String,String>) msg.obj;
				// displayImage loads sharepic asynchronously into shareImage using the configured
				// caching options.
				imageLoader.displayImage( json.get("sharepic"), shareImage, imageOptions);
				break;
			case 2:
				showErrorMessage( (String) msg.obj);
				break;
			case 3:
				noOp();
				// shared is false only for a status "1" reply to the initial request, which gets
				// the has_no_share_event toast. The return ends handling just as break would.
				if(!shared) {
				    EyouToast.showToast(activity, MResource.getIdByName(activity, "string", "has_no_share_event"));
                    return;
				}else{
                    // Marks the reward as sent, so later successful shares skip the quantity
                    // decrement in onShareSuccess.
                    alreadySent = true;
                    shareButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "gift_has_sended"));
                    shareButton.setText(MResource.getIdByName(activity,"string","share_gift_hadsend"));
                }
				break;
			case 6:
				shareButton.setBackgroundResource(MResource.getIdByName(activity,"drawable","gift_immediate_share"));
				shareButton.setText(MResource.getIdByName(activity, "string", "share_gift_send"));
				break;
			case 7:
				alreadySent = true;
				shareButton.setBackgroundResource(MResource.getIdByName(activity,"drawable","gift_has_sended"));
				shareButton.setText(MResource.getIdByName(activity, "string", "share_gift_hadsend"));
				break;
			default:
				break;
			}
		}
	}
	
	private void showErrorMessage(String msg) {
		// An empty Code shows nothing. No state changes on this path.
		if (TextUtils.isEmpty(msg)) {
		    return;
        }
		EyouToast.showToast(activity, msg);
	}

	private void onShareSuccess(){
		if(!alreadySent) {
            // Reads "quantity" with a default of -1 and stores one less. For example, a stored 3
            // becomes 2, and a missing value becomes -2.
            int quantity = (int) SharedPreferencesUtils.getParam(activity, "quantity", -1);
			SharedPreferencesUtils.setParam(activity, "quantity", quantity -1);
		}
		// Set before the request so requestShare adds sendpack "1" and this share's id.
		shared = true;
		requestShare("1");
	}

	/**
	 * shareInfo is assigned only by a status "2" response; until then a tap does nothing.
	 */
	private void shareToFacebook(){
		if (shareInfo == null) {
			return;
		}
		// The share uses only the sharelink from the last status "2" reply. The listener's
		// callbacks decide between reporting success and showing a toast.
		FacebookManager.getInstance().share(activity, shareInfo.get("sharelink"), new OnFacebookShareListener() {
			@Override
			public void onSuccess() {
				onShareSuccess();
			}
			@Override
			public void onCancel() {
				EyouToast.showToast(activity,"Publish cancelled");
			}
			@Override
			public void onError(String msg) {

				// The error text passed in is ignored, and a fixed English message is toasted
				// instead.
				EyouToast.showToast(activity,"Error posting story");
			}

		});
	}

	private void noOp() {
	}

}
