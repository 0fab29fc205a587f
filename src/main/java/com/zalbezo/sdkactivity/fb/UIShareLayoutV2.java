/*
 * Gift page that posts a share request to the server when it is built and then reacts to the
 * returned status. A status "2" reply stores the share details, sets the send button's look from
 * "isend" and loads the share picture. The send button then shares the stored link through
 * FacebookManager. A successful share may lower the stored quantity, sets hasShared and sends the
 * request again with sendpack "1" and the share id; a status "1" reply to that marks the gift as
 * sent. The HTTP callbacks parse replies and post numbered messages to ShareHandler, which updates
 * the image and the button.
 */
package com.zalbezo.sdkactivity.fb;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalbezo.api.SdkConfig;
import com.zalbezo.clientinfo.GameIdManager;
import com.zalbezo.facebook.FacebookManager;
import com.zalbezo.gp.listener.OnFacebookShareListener;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.EyouDialog;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.EyouHttpUtil;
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

public class UIShareLayoutV2 extends LinearLayout implements View.OnClickListener {

    private Button directionButton, sendGiftButton;
    private ImageView shareImage;
    String serverId, roleId, userId, shareExplain;
    private Activity activity;
    /**
     * hasShared becomes true after the first successful share and stays true. giftSent becomes
     * true on message 7, or on message 3 after a share, and from then on stops further quantity
     * decrements.
     */
    private boolean hasShared,giftSent;

    /**
     * Filled from a status "2" reply and null until then.
     */
    HashMap<String, String> shareInfo;
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    private String contentText;
    private ShareHandler handler;

    /**
     * Used for inflation from XML; it sets no fields and inflates no children, so activity and the
     * views remain null.
     */
    public UIShareLayoutV2 (Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @SuppressWarnings("deprecation")
    public UIShareLayoutV2(Activity activity, String serverid, String roleid, String userid, String cText, int titleWidth) {
        super(activity);
        this.activity = activity;
        this.serverId = serverid;
        this.roleId = roleid;
        this.userId = userid;
        this.contentText = cText;
        // Views, handler and image loader are all set up before submitShare, because its reply is
        // handled through handler, imageLoader and displayOptions.
        initViews();
        // The no-argument Handler constructor binds to the Looper of the thread running this
        // constructor. Messages posted from the HTTP callbacks are therefore handled on that
        // thread.
        handler = new ShareHandler();
        initImageLoader(this.activity);
        // Passing null leaves out sendpack and shareid, so this first request only fetches the
        // event state.
        submitShare(null);

    }

    private void initViews() {
        LayoutInflater inflater = activity.getLayoutInflater();
        View root = inflater.inflate(MResource.getIdByName(activity, "layout", "layout_share_gift_v2"), null);
        this.addView(root, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        shareImage = (ImageView) findViewById(MResource.getIdByName(activity, "id", "img_share_gift"));
        sendGiftButton = (Button) findViewById(MResource.getIdByName(activity, "id", "img_gift_has_sended"));
        directionButton = (Button) findViewById(MResource.getIdByName(activity, "id", "img_activite_direction"));
        directionButton.setOnClickListener(this);
        sendGiftButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MResource.getIdByName(activity, "id", "img_activite_direction")) {
            // shareExplain stays null until a status "2" reply has arrived.
            new GiftDirectionDialog(activity, shareExplain);
        } else if (v.getId() == MResource.getIdByName(activity, "id", "img_gift_has_sended")) {
            // A click that ButtonUtil reports as a fast repeat is ignored.
            if(ButtonUtil.isFastDoubleClick(v.getId()))
                return;
            shareToFacebook();
        }
    }

    public void initImageLoader(Context context) {
        // Threads run at NORM_PRIORITY - 2, that is 5 - 2 = 3. LIFO order loads the most recently
        // requested image first, and disk cache files are named by an MD5 hash of the URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
                .build();
        // The ImageLoader singleton is configured here and then kept in imageLoader for message 1.
        ImageLoader.getInstance().init(config);
        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();
    }

    private void submitShare(String sendpack) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Client_id", GameIdManager.getInstance().getGameId(activity));
        params.put("Client_secret", SdkConfig.getInstance(activity).clientSecret);
        // Both keys are added only for the resend after a share, when sendpack is non-null and
        // hasShared is true. shareInfo is non-null by then, because a share can only start after
        // sharelink was read from it.
        if (sendpack != null && hasShared) {
            params.put("sendpack", sendpack);
            params.put("shareid", shareInfo.get("id"));
        }
        params.put("uid", userId);
        params.put("serverid", serverId);
        params.put("roleid", roleId);
        params.put("Ctext", contentText);
        // The cast needs the stored "lang" value to be a String. With nothing stored, "en-US" is
        // sent.
        params.put("host_lang", (String) SharedPreferencesUtils.getParam(activity, "lang", "en-US"));

        // The URL is the configured base URL followed by the share API path. A reply goes to
        // handleResponse; a failed request shows the "network_error" dialog instead.
        EyouHttpUtil.post(SdkConfig.getInstance(activity).getBaseUrl() + SdkConfig.getInstance(activity).fbShareApi, params, new EyouCallBack() {

            @Override
            public void onResponse(String response, int id) {
                LogUtil.d("facebook share response:" + response);
                handleResponse(response);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                EyouDialog.showDialog(activity, "network_error");
            }

        });
    }

    /**
     * Status "0" shows Code as an error, "1" triggers message 3, and "2" stores the event and
     * updates the page. Any other status is dropped after logging. JSON that fails to parse shows
     * the "network_error" dialog.
     */
    private void handleResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            String status = json.optString("Status");
            String code = json.optString("Code");
            if ("0".equals(status)) {
                Message msg = handler.obtainMessage();
                msg.obj = code;
                msg.what = 2;
                handler.sendMessage(msg);
            } else if ("1".equals(status)) {
                handler.sendEmptyMessage(3);
            } else if ("2".equals(status)) {
                shareInfo = new HashMap<String, String>();
                shareInfo.put("title", json.optString("title"));
                shareInfo.put("atitle", json.optString("atitle"));
                shareInfo.put("id", json.optString("id"));
                shareInfo.put("comtent", json.optString("comtent"));
                shareInfo.put("sharelink", json.optString("sharelink"));
                shareInfo.put("sharepic", json.optString("sharepic"));
                shareInfo.put("sharelogo", json.optString("sharelogo"));
                shareInfo.put("isend", json.optString("isend"));
                shareInfo.put("iso", json.optString("iso"));
                shareExplain = json.optString("shareExplain");
                // An empty "isend" (which optString also returns for a missing key), or any value
                // other than "0" or "1", leaves the button unchanged. Message 6 or 7 is queued
                // before message 1, so the button changes before the image load starts.
                if(!TextUtils.isEmpty(json.optString("isend"))){
                    if("0".equals(json.optString("isend"))){
                        handler.sendEmptyMessage(6);
                    }else if ("1".equals(json.optString("isend"))){
                        handler.sendEmptyMessage(7);
                    }
                }
                Message msg = handler.obtainMessage();
                msg.obj = shareInfo;
                msg.what = 1;
                handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            EyouDialog.showDialog(activity, "network_error");
        }
    }

    private void shareToFacebook() {
        try {
            String sharelink = shareInfo.get("sharelink");
            LogUtil.d("sharelink:" + sharelink);
            // Sharing happens only when ZalbeZoUtil.isNullOrEmpty returns false for the link.
            // Before any status "2" reply, shareInfo is null, so the get throws and the catch
            // below only prints the trace.
            if (!ZalbeZoUtil.isNullOrEmpty(sharelink)) {
                FacebookManager.getInstance().share(activity, shareInfo.get("sharelink"), new OnFacebookShareListener() {
                    @Override
                    public void onSuccess() {
                        UIShareLayoutV2.this.onShareSuccess();
                    }

                    @Override
                    public void onCancel() {
                        EyouDialog.showDialog(activity, "facebook_activity_cancel");
                    }

                    @Override
                    public void onError(String msg) {
                        EyouDialog.showDialog(activity, "facebook_activity_error");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onShareSuccess() {
        // quantity is decremented only while giftSent is false, so once message 7, or message 3
        // after a share, has arrived, further shares don't reduce it. The stored value must be an
        // Integer. For example, 3 becomes 2, and a missing key gives -1 - 1 = -2.
        if(!giftSent){
            int quantity = (int) SharedPreferencesUtils.getParam(activity, "quantity", -1);
            quantity--;
            SharedPreferencesUtils.setParam(activity, "quantity",quantity);
        }
        // hasShared must be true before the resend, or submitShare would leave out sendpack and
        // shareid.
        hasShared = true;
        submitShare("1");
    }

    private void showShareError(final String code) {
        // A null or empty Code shows nothing. "102" uses the send-gift error resource, and any
        // other code is shown as raw text.
        if (TextUtils.isEmpty(code))
            return;
        if (code.equals("102")) {
            EyouDialog.showDialog(activity, "facebook_activity_send_gift_error");
        } else {
            EyouDialog.showDialogNoRes(activity, code);
        }
    }

    private void onShareEventReady() {
    }

    class ShareHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message numbers: 1 means share info arrived, 2 carries an error code, 3 is status
            // "1", 6 means the gift is not yet sent and 7 means it was sent.
            switch (msg.what) {
                case 1:
                    HashMap<String, String> info = (HashMap<String, String>) msg.obj;
                    // The share picture URL is loaded into shareImage and cached in memory and on
                    // disk as set in displayOptions.
                    imageLoader.displayImage(info.get("sharepic"), shareImage, displayOptions);
                    break;
                case 2:
                    showShareError((String) msg.obj);
                    break;
                case 3:
                    onShareEventReady();
                    // Status "1" before any share means there is no event. After a share it means
                    // the gift went out, so the button switches to the sent look and later shares
                    // don't reduce quantity again.
                    if (!hasShared) {
                        EyouDialog.showDialog(activity, "has_no_share_event");
                    } else {
                        giftSent = true;
                        sendGiftButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "bg_lang_select_confirm_styles"));
                        sendGiftButton.setText(MResource.getIdByName(activity, "string", "share_gift_hadsend"));
                    }
                    break;
                case 6:
                    // This only restores the unsent look; giftSent is not cleared.
                    sendGiftButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "bg_lang_select_cancel_styles"));
                    sendGiftButton.setText(MResource.getIdByName(activity, "string", "share_gift_send"));
                    break;
                case 7:
                    // Same end state as message 3 after a share: giftSent is set and the sent look
                    // shown, so onShareSuccess stops lowering quantity.
                    giftSent=true;
                    sendGiftButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "bg_lang_select_confirm_styles"));
                    sendGiftButton.setText(MResource.getIdByName(activity, "string", "share_gift_hadsend"));
                    break;
                default:
                    break;
            }
        }
    }
}
