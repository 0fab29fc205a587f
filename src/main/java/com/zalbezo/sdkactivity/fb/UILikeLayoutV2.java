/*
 * Builds the second version of the like-gift panel. It sends the same request to the like API and
 * parses the same reply into messages for an inner Handler, which fill the list, reveal the like
 * image and report errors. Unlike the first version, it shows failures in dialogs instead of
 * toasts and uses LikeListAdapterV2. Tapping the like image opens the link in the Facebook app
 * when package com.facebook.katana is installed, and otherwise through a generic ACTION_VIEW
 * intent. The constructor must still create the handler and views before requestLikeInfo, and
 * explain and likeLink are shared between the parse step and later taps.
 */
package com.zalbezo.sdkactivity.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalbezo.api.SdkConfig;
import com.zalbezo.frame.ProgressWheel;
import com.zalbezo.clientinfo.GameIdManager;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.EyouDialog;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.EyouHttpUtil;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.zalbezo.view.adapter.LikeListAdapterV2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UILikeLayoutV2 extends LinearLayout implements View.OnClickListener {
	

	private LikeV2Handler handler;

	private Button directionButton;
	
	private ListView listView;

	private ImageLoader imageLoader;

	private DisplayImageOptions imageOptions;

	private String roleId;

	private String explain;

	private String likeLink;

	private ImageView likeView;

	private ProgressWheel progressWheel;

	private RelativeLayout listLayout;

	private String serverId;

	private String chatText;




	/**
	 * The Activity this panel was built with.
	 */
	private Activity activity;

	private String userId;

	
	/**
	 * Inflates nothing and leaves all fields null, so only the Activity constructor produces a
	 * working panel.
	 */
	public UILikeLayoutV2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public UILikeLayoutV2(final Activity activity, String serverId, String roleId, String userId, String chatText, int titleWidth) {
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
		// Bound to the constructing thread's Looper. It must exist before the request below can
		// produce a reply.
		handler = new LikeV2Handler();

		LayoutInflater inflater = activity.getLayoutInflater();
		// Inflates the v2 layout. The ids looked up below must exist in it, and the like view must
		// be an ImageView and the direction view a Button, or the casts fail.
		View view = inflater.inflate(MResource.getIdByName(activity, "layout", "layout_like_gift_v2"), null);
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		progressWheel = (ProgressWheel) findViewById(MResource.getIdByName(activity, "id", "progress_wheel"));
		listLayout = (RelativeLayout) findViewById(MResource.getIdByName(activity, "id", "layout_list"));
		listView = (ListView) findViewById(MResource.getIdByName(activity, "id", "like_listview"));
		directionButton = (Button) findViewById(MResource.getIdByName(activity, "id", "img_activite_direction"));
		listLayout.setBackgroundColor(Color.parseColor("#FDF7EB"));
		likeView = (ImageView) findViewById(MResource.getIdByName(activity, "id", "like_view"));

		// The spinner is shown about 50 ms later through the wheel's queue, separate from the
		// network call.
		progressWheel.postDelayed(new Runnable() {
			@Override
			public void run() {
				showProgress();
			}
		},50);
		likeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.d("likeLink:"+likeLink);
				// When the Facebook app package is missing, the link goes to openFacebookLink.
				// Otherwise it goes to the util's app opener. Both receive likeLink as last
				// parsed, which may still be null before any reply.
				if( !ZalbeZoUtil.isApplicationInstalled(activity,"com.facebook.katana")){
					openFacebookLink(activity,likeLink);
				}else{
					ZalbeZoUtil.getInstance().openFacebookApp(activity,likeLink);
				}
				// Written after either branch, whether or not the link actually opened.
				SharedPreferencesUtils.setParam(activity, "isLiked", "0");
			}
		});

		directionButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == MResource.getIdByName(activity, "id", "img_activite_direction")){
			// explain is filled by parseResponse. A tap before any reply passes null to the
			// dialog.
			new GiftDirectionDialog(activity, explain);
		}
	}

	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		// The shared ImageLoader is only fetched here, not initialised. The options enable memory
		// and disk caching and EXIF rotation.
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
		// host_lang defaults to "en-US" when no "lang" preference exists.
		params.put("host_lang", (String) SharedPreferencesUtils.getParam(activity,"lang","en-US"));

		// Same endpoint as the first version: base URL plus fbLikeApi.
		url = SdkConfig.getInstance(activity).getBaseUrl() + SdkConfig.getInstance(activity).fbLikeApi;

		EyouHttpUtil.post(url,params, new EyouCallBack()  {

			@Override
			public void onError(Call call, Exception e, int id) {
				// Errors here show a dialog looked up by the resource name "network_error", not a
				// toast. The spinner is stopped, and the request is not retried.
				EyouDialog.showDialog(activity,"network_error");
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
	 * An empty body only hides the spinner. Status "0" shows Code and "2" builds the list.
	 * Unparsable JSON shows the "network_error" dialog and stops the spinner. Other statuses leave
	 * it spinning.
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
			// Invite and Share are read and their values discarded.
			json.optString("Invite");
			json.optString("Share");
			explain = json.optString("Explain");
			likeLink = json.optString("Likelink");
			// Queued before the status branch, so the like image becomes visible for every parsed
			// reply, including error statuses.
			handler.sendEmptyMessage(3);
			if ("0".equals(status)) {
				Message message = handler.obtainMessage();
				message.obj = code;
				message.what = 2;
				handler.sendMessage(message);
			} else if("2".equals(status)){
				List<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
				JSONArray jsonArr = json.optJSONArray("Data");
				// A missing "Data" array yields an empty list. The adapter is still set, and the
				// spinner is hidden.
				for (int i = 0; jsonArr != null && i < jsonArr.length(); i++) {
					HashMap<String,Object> map = new HashMap<String,Object>();
					JSONObject jsonObj = jsonArr.optJSONObject(i);
					// The map keys mirror the reply's field names exactly, including "comtent".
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
			EyouDialog.showDialog(activity,"network_error");
			hideProgress();
		}
	}

	/**
	 * Codes: 1 = parsed list for the adapter, 2 = server Code text, 3 = reveal the like image.
	 */
	class LikeV2Handler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 200:
					showProgress();
					break;
				case 1:
					// This cast depends on parseResponse attaching a List when what is 1.
					List<HashMap<String,Object>> list = (List<HashMap<String,Object>>) msg.obj;
					LikeListAdapterV2 adapter = new LikeListAdapterV2(activity,list,imageLoader,imageOptions);
					listView.setAdapter(adapter);
					hideProgress();
					break;
				case 2:
					// Code comes from optString and is never null. An empty Code reaches
					// showErrorMessage, which only hides the spinner.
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
		if(TextUtils.isEmpty(msg)){
			hideProgress();
			return;
		}
		// Server text goes to showDialogNoRes because it is raw text, not a resource name.
		EyouDialog.showDialogNoRes(activity,""+msg);
	}

	private void showProgress() {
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

	/**
	 * Opens the link with an implicit ACTION_VIEW intent using the passed context. Any exception,
	 * for example when no activity handles the URI, is caught and only printed, so the tap has no
	 * visible effect.
	 */
	public void openFacebookLink(Context context,String mUrl) {
		try{
			// A null or empty link is replaced by a fixed page address, so the intent always
			// carries a URI.
			if(ZalbeZoUtil.isNullOrEmpty(mUrl))
				mUrl="https://facebook-page.example/";
			Intent intent=new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri uri=Uri.parse(mUrl);
			LogUtil.d("openWebApp facebookUrl:"+uri);
			intent.setData(uri);
			context.startActivity(intent);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
