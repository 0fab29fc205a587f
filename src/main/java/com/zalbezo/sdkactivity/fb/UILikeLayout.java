/*
 * Builds a panel that shows like-gift entries and a like button. It posts the player's ids, chat
 * text and language to the like API, then turns the JSON reply into messages for an inner Handler.
 * That Handler fills the list, reveals the like button or shows the server's error text. The
 * constructor must run initViews, initImageLoader and requestLikeInfo in that order, because the
 * handler, views and image options all have to exist before a reply is handled. parseResponse
 * stores explain and likeLink, and the direction dialog and the like button read them on later
 * taps.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbezo.api.SdkConfig;
import com.zalbezo.frame.ProgressWheel;
import com.zalbezo.clientinfo.GameIdManager;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.EyouHttpUtil;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.zalbezo.view.adapter.LikeListAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UILikeLayout extends LinearLayout implements View.OnClickListener {
	

	/**
	 * The Activity this panel was built with.
	 */
	private Activity activity;
	
	private LikeHandler handler;

	private TextView directionButton;
	
	private ListView listView;

	private ImageLoader imageLoader;

	private DisplayImageOptions imageOptions;

	private String roleId;

	private String userId;

	private String explain;

	private String likeLink;

	private TextView likeView;

	private ProgressWheel progressWheel;

	private RelativeLayout listLayout;

	private String serverId;

	private String chatText;
	
	/**
	 * Only calls super, so activity, handler and every view stay null. The click and message code
	 * works only for instances made by the Activity constructor.
	 */
	public UILikeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public UILikeLayout(final Activity activity, String serverId,String roleId,String userId,String chatText,int titleWidth) {
		super(activity);
		this.activity = activity;
		this.serverId = serverId;
		this.roleId = roleId;
		this.userId = userId;
		this.chatText = chatText;
		initViews();
		initImageLoader();
		requestLikeInfo();
	}

	private void initViews() {
		// Created before the request goes out because every reply path posts to it. The
		// no-argument Handler binds to the Looper of the constructing thread.
		handler = new LikeHandler();

		LayoutInflater inflater = activity.getLayoutInflater();
		// Inflated with a null parent, so the root's XML layout params are dropped and the
		// WRAP_CONTENT params passed to addView apply.
		View view = inflater.inflate(MResource.getIdByName(activity, "layout", "layout_like_gift"), null);
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		progressWheel = (ProgressWheel) findViewById(MResource.getIdByName(activity, "id", "progress_wheel"));
		listLayout = (RelativeLayout) findViewById(MResource.getIdByName(activity, "id", "layout_list"));
		listView = (ListView) findViewById(MResource.getIdByName(activity, "id", "like_listview"));
		directionButton = (TextView) findViewById(MResource.getIdByName(activity, "id", "img_activite_direction"));
		listLayout.setBackgroundColor(Color.parseColor("#FDF7EB"));
		likeView = (TextView) findViewById(MResource.getIdByName(activity, "id", "like_view"));

		// The spinner starts about 50 ms after construction through the wheel's own message queue.
		// It does not wait for the request.
		progressWheel.postDelayed(new Runnable() {
			@Override
			public void run() {
				showProgress();
			}
		},50);
		likeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// likeLink holds whatever the last parsed reply carried. The same parse that sets
				// it also sends message 3, which makes this view visible.
				ZalbeZoUtil.getInstance().openFacebookApp(activity,likeLink);

				// After opening the link, stores "isLiked" as the string "0" in preferences.
				SharedPreferencesUtils.setParam(activity, "isLiked", "0");
			}
		});

		directionButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the direction button registers this listener. explain is null until a reply has
		// been parsed.
		if(v.getId() == MResource.getIdByName(activity, "id", "img_activite_direction")){
			 new GiftDirectionDialog(activity, explain);
		}
	}

	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		// Uses the library's shared ImageLoader without calling init on it. The options cache in
		// memory and on disk and honour EXIF orientation.
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();
	}

	private void requestLikeInfo() {
		String url;
		final HashMap<String, String> params = new HashMap<String, String>();

		params.put("Client_id", GameIdManager.getInstance().getGameId(activity));
		params.put("Client_secret",SdkConfig.getInstance(activity).clientSecret);

		params.put("uid", userId);
		params.put("serverid", serverId);
		params.put("roleid", roleId);
		params.put("Ctext",chatText);
		// The language comes from the "lang" preference and falls back to "en-US" when none is
		// stored.
		params.put("host_lang", (String) SharedPreferencesUtils.getParam(activity,"lang","en-US"));

		// The endpoint is the configured base URL with the fbLikeApi path appended.
		url = SdkConfig.getInstance(activity).getBaseUrl() + SdkConfig.getInstance(activity).fbLikeApi;

		EyouHttpUtil.post(url,params, new EyouCallBack()  {

			@Override
			public void onError(Call call, Exception e, int id) {
				// A transport failure toasts and stops the spinner. Nothing retries the request.
				EyouToast.showToast(activity, MResource.getIdByName(activity, "string", "network_error"));
				hideProgress();
			}

			@Override
			public void onResponse(String response, int id) {

				LogUtil.d("FACEBOOK_LIKE"+response);
				parseResponse(response);
			}

		});


	}

	/**
	 * An empty body hides the spinner. Status "0" toasts Code and "2" fills the list. Malformed
	 * JSON toasts network_error and hides the spinner. Any other status leaves it running.
	 */
	private void parseResponse(String result) {
		if(TextUtils.isEmpty(result)){
			hideProgress();
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			String status = json.optString("Status");
			String code = json.optString("Code");
			// Invite and Share are read, but their values are discarded.
			json.optString("Invite");
			json.optString("Share");
			explain = json.optString("Explain");
			likeLink = json.optString("Likelink");
			// Sent for every reply that parses, before the status check, so the like button
			// appears even for status "0". It is queued ahead of message 2 or 1, so the handler
			// shows the button first.
			handler.sendEmptyMessage(3);
			if ("0".equals(status)) {
				Message message = handler.obtainMessage();
				message.obj = code;
				message.what = 2;
				handler.sendMessage(message);
			} else if("2".equals(status)){
				List<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
				JSONArray jsonArr = json.optJSONArray("Data");
				// A missing "Data" array leaves the list empty. Message 1 then sets an adapter
				// with no rows and hides the spinner.
				for (int i = 0; jsonArr != null && i < jsonArr.length(); i++) {
					HashMap<String,Object> map = new HashMap<String,Object>();
					JSONObject jsonObj = jsonArr.optJSONObject(i);
					// Each map's keys copy the JSON field names exactly, including "comtent".
					map.put("id", jsonObj.optString("id"));
					map.put("title", jsonObj.optString("title"));
					map.put("logo", jsonObj.optString("logo"));
					map.put("comtent", jsonObj.optString("comtent"));
					map.put("complete", jsonObj.optString("complete"));
					list.add(map);
				}
				Message message = handler.obtainMessage();
				message.obj = list;
				message.what = 1;
				handler.sendMessage(message);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			EyouToast.showToast(activity, MResource.getIdByName(activity, "string", "network_error"));
			hideProgress();
		}
	}

	/**
	 * Message codes: 1 carries the parsed list, 2 carries the server's Code string, 3 reveals the
	 * like button.
	 */
	class LikeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				showProgress();
				break;
			case 1:
				// This unchecked cast relies on parseResponse attaching a List for what == 1.
				List<HashMap<String,Object>> list = (List<HashMap<String,Object>>) msg.obj;
				LikeListAdapter adapter = new LikeListAdapter(activity,list,imageLoader,imageOptions);
				listView.setAdapter(adapter);
				hideProgress();
				break;
			case 2:
				// optString never returns null, so a missing Code arrives as "". showErrorMessage
				// then only hides the spinner, and the line below hides it again.
				if (msg.obj != null) {
					showErrorMessage((String) msg.obj);
				}
				hideProgress();
				break;
			case 3:
				likeView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	 private void showErrorMessage(String msg) {
		 // An empty message means there is nothing to toast, so this path only stops the spinner.
		 if(TextUtils.isEmpty(msg)){
				hideProgress();
				return;
			}
		 EyouToast.showToast(activity, ""+msg);
	 }
	 
	 private void showProgress() {
			// The null check covers instances from the AttributeSet constructor, where initViews
			// never assigned the wheel.
			if (progressWheel != null) {
				progressWheel.setVisibility(View.VISIBLE);
				progressWheel.spin();
			}
		}

		private void hideProgress() {
			if (progressWheel != null) {
				progressWheel.stopSpinning();
				progressWheel.setVisibility(View.GONE);
			}
		}
}
