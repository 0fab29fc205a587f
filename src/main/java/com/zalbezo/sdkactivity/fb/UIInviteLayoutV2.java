/*
 * Shows an invite-reward panel backed by the invite endpoint, with messages shown as dialogs
 * rather than toasts. The constructor creates the handler, builds the views and sends a list
 * request. handleResponse turns each JSON reply into one message, and InviteHandler acts on that
 * message by updating the views or sending a follow-up request. inviteSaved and inviteRecorded are
 * set only in the handler. They choose whether postInvite sends a save and whether a status-2
 * reply is read as a save result (message 7) or a list (message 1).
 */
package com.zalbezo.sdkactivity.fb;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalbezo.api.SdkConfig;
import com.zalbezo.gp.listener.OnFacebookInviteListener;
import com.zalbezo.invite.adapter.InviteFriendAdapterV2;
import com.zalbezo.clientinfo.GameIdManager;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.EyouDialog;
import com.zalbezo.tool.EyouHttpUtil;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.zalbezo.tool.MResource;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请礼包弹窗
 */
public class UIInviteLayoutV2 extends LinearLayout implements View.OnClickListener {

  /**
   * 上下文
   */
  private Activity activity;
  /**
   * 服务器ID
   */
  private String serverId;
  /**
   * 角色ID
   */
  private String roleId;
  /**
   * 用户ID
   */
  private String userId;
  /**
   * 活动说明
   */
  private String explain;
  /**
   * 是否已有邀请好友的结果
   */
  private boolean inviteSaved;
  /**
   * 是否已经记录邀请
   */
  private boolean inviteRecorded;
  /**
   * 请求参数Ctext
   */
  private String text;
  /**
   * 接口返回的参数
   */
  private HashMap<String, String> activityInfo;

  /**
   * 好友列表
   */
  private ListView inviteListView;

  /**
   * 列表布局
   */
  private LinearLayout layoutList;
  /**
   * listview适配器
   */
  private InviteFriendAdapterV2 adapter;
  /**
   * 进度条
   */
  private ProgressBar progressBar;
  /**
   * 邀请好友还有多少个名额
   */
  private TextView inviteFriendsText;
  /**
   * 活动说明
   */
  private TextView directionView;
  /**
   * 默认图片管理
   */
  private DisplayImageOptions imageOptions;
  /**
   * 图片加载工具
   */
  private ImageLoader imageLoader;
  /**
   * 消息控制器
   */
  private InviteHandler handler;

  /**
   * Leaves activity, handler and the views unset; only the six-argument constructor builds the
   * panel and sends a request.
   */
  public UIInviteLayoutV2(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public UIInviteLayoutV2(Activity context, String serverId, String roleId,
      String userId, String text, int titleWidth) {
    super(context);
    this.activity = context;
    this.serverId = serverId;
    this.roleId = roleId;
    this.userId = userId;
    this.text = text;
    // The handler must exist before postInvite starts, because handleResponse posts every parsed
    // reply to it.
    this.handler = new InviteHandler();

    initViews();
    initImageLoader();

    // The first request carries no ids; inviteSaved is false, so the reply is read as the reward
    // list.
    postInvite(null);
  }

  /**
   * 查找View
   */
  public void initViews() {
    // The layout_invite_gift_v2 layout is found by name through MResource; child lookups below
    // only succeed once it has been added to this panel.
    View layout = activity.getLayoutInflater()
        .inflate(MResource.getIdByName(activity, "layout", "layout_invite_gift_v2"), null);
    LayoutParams params =
        new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    addView(layout, params);

    inviteListView = (ListView) findViewById(MResource.getIdByName(activity, "id", "invite_listview"));

    layoutList = (LinearLayout) findViewById(MResource.getIdByName(activity, "id", "layout_list"));
    layoutList.setBackgroundColor(Color.parseColor("#FDF7EB"));

    progressBar = (ProgressBar) findViewById(MResource.getIdByName(activity, "id", "invite_progressbar"));

    inviteFriendsText = (TextView) findViewById(MResource.getIdByName(activity, "id", "tv_invite_friends"));

    directionView = (TextView) findViewById(MResource.getIdByName(activity, "id", "img_activite_direction"));
    directionView.setOnClickListener(this);
  }

  /**
   * 活动说明弹窗
   */
  @Override
  public void onClick(View v) {
    // The explain text shown comes from the latest list reply and is null before one arrives.
    if (v.getId() == MResource.getIdByName(activity, "id", "img_activite_direction")) {
      new GiftDirectionDialog(activity, explain);
    }
  }

  /**
   * 获取礼包列表
   */
  private void postInvite(String inviteid) {
    HashMap<String, String> paramsMap = new HashMap<>();
    String gameId = GameIdManager.getInstance().getGameId(activity);
    paramsMap.put("Client_id", gameId);
    paramsMap.put("Client_secret", SdkConfig.getInstance(activity).clientSecret);
    paramsMap.put("uid", userId);
    paramsMap.put("serverid", serverId);
    paramsMap.put("roleid", roleId);
    paramsMap.put("Ctext", text);
    paramsMap.put("host_lang", (String) SharedPreferencesUtils.getParam(activity, "lang", "en-US"));
    // A save needs three things at once: a flagged save, an activityInfo filled by an earlier list
    // reply (its id becomes activeid), and a non-null id string. Missing any one, the request is a
    // plain list reload.
    if (inviteSaved && activityInfo != null && !activityInfo.isEmpty()) {
      if (inviteid != null) {
        paramsMap.put("saveinvite", "1");
        paramsMap.put("activeid", activityInfo.get("id"));
        paramsMap.put("invitefbid", inviteid);
      }
    }
    // On failure, a network_error dialog is shown and no message is posted, so a save in progress
    // keeps its flags.
    EyouHttpUtil.post(SdkConfig.getInstance(activity).getBaseUrl() + SdkConfig.getInstance(activity).fbInviteApi, paramsMap, new EyouCallBack() {
      @Override
      public void onResponse(String response, int id) {
        handleResponse(response);
      }

      @Override
      public void onError(Call call, Exception e, int id) {
        EyouDialog.showDialog(activity, "network_error");
      }
    });
  }

  private void initImageLoader() {
    imageLoader = ImageLoader.getInstance();
    imageOptions = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .considerExifParams(true)
        .build();
  }

  private void handleResponse(String response) {
    if (TextUtils.isEmpty(response)) {
      return;
    }
    LogUtil.d("Invite +" + response);
    try {
      JSONObject json = new JSONObject(response);
      String status = json.optString("Status");
      String code = json.optString("Code");
      // Status 0 posts the Code text for a dialog, status 1 posts message 3, and status 2 is split
      // by the flags below; other statuses and empty bodies are dropped.
      if ("0".equals(status)) {
        Message msg = handler.obtainMessage();
        msg.obj = code;
        msg.what = 2;
        handler.sendMessage(msg);
      } else if ("1".equals(status)) {
        handler.sendEmptyMessage(3);
      } else if ("2".equals(status)) {
        // Only the first status-2 reply after a save takes this branch. Case 7 sets inviteRecorded,
        // so the list reload after it goes to the list branch; each new save (case 111) clears it
        // again.
        if (inviteSaved && !inviteRecorded) {//有结果则记录
          String maxinvitenum = json.optString("maxinvitenum");
          String invitenum = json.optString("invitenum");

          Message msg = handler.obtainMessage();
          msg.what = 7;
          Bundle counts = new Bundle();
          counts.putString("maxinvitenum", maxinvitenum);
          counts.putString("invitenum", invitenum);
          msg.setData(counts);

          handler.sendMessage(msg);
        } else {
          // The counts, id and invitelang from this reply replace the previous ones; the explain
          // text is also kept in a separate field for the dialog.
          activityInfo = new HashMap<>();
          activityInfo.put("id", json.optString("id"));
          activityInfo.put("explain", json.optString("explain"));
          explain = json.optString("explain");
          activityInfo.put("maxinvitenum", json.optString("maxinvitenum"));
          activityInfo.put("invitenum", json.optString("invitenum"));
          activityInfo.put("invitelang", json.optString("invitelang"));

          List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
          JSONArray jsonArray = json.optJSONArray("data");
          // Builds one row per element of data, with the rewards' targetnum, packcomtent,
          // targetlogo and complete fields and the reply-wide invitelang.
          for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.optJSONObject(i);
            HashMap<String, String> map = new HashMap<>();
            map.put("targetnum", obj.optString("targetnum"));
            map.put("packcomtent", obj.optString("packcomtent"));
            map.put("targetlogo", obj.optString("targetlogo"));
            map.put("complete", obj.optString("complete"));
            map.put("invitelang", json.optString("invitelang"));

            list.add(map);
          }

          Message msg = handler.obtainMessage();
          msg.obj = list;
          msg.what = 1;
          handler.sendMessage(msg);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * 弹窗
   *
   * @param msg 消息
   */
  private void showToast(String msg) {
    // Empty text is skipped; other text goes to showDialogNoRes as the message itself.
    if (TextUtils.isEmpty(msg)) {
      return;
    }
    EyouDialog.showDialogNoRes(activity, "" + msg);
  }

  /**
   * 请求响应回调
   */
  public class InviteHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Messages 1, 2, 3 and 7 come from handleResponse and message 111 from the invite listener;
      // other codes are ignored.
      switch (msg.what) {
        case 1:
          if (activityInfo != null && !activityInfo.isEmpty()) {
            // The counts sit in spaced brackets between the two strings, e.g. invite_text " (3/5)
            // " invite_friend_text.
            inviteFriendsText.setText(activity
                .getString(MResource.getIdByName(activity, "string", "invite_text")) +
                " (" + activityInfo.get("invitenum") + "/"
                + activityInfo.get("maxinvitenum") + ") " + activity
                .getString(MResource.getIdByName(activity, "string", "invite_friend_text")));
          }
          // maxinvitenum and invitenum are parsed as integers, so the reply must send both as
          // decimal numbers.
          progressBar.setMax(Integer.valueOf(activityInfo.get("maxinvitenum")));
          progressBar.setProgress(Integer.valueOf(activityInfo.get("invitenum")));
          List<HashMap<String, String>> list = (List<HashMap<String, String>>) msg.obj;
          // A single InviteFriendAdapterV2 is kept, with this handler and the invite listener
          // passed in; later list replies reuse it via setData.
          if (adapter == null) {
            adapter = new InviteFriendAdapterV2(activity, list, imageLoader, imageOptions, handler, facebookInviteListener);
            inviteListView.setAdapter(adapter);
          } else {
            adapter.setData(list);
          }
          break;
        case 2:
          if (msg.obj != null) {
            showToast((String) msg.obj);
          }
          break;
        case 3:
          // Which of the two dialogs appears depends on whether a save is waiting for its result.
          if (inviteSaved && !inviteRecorded) {
            EyouDialog.showDialog(activity, "friend_has_been_invited");
          } else {
            EyouDialog.showDialog(activity, "has_no_invite_friend_event");
          }
          break;
        case 7:
          // 邀请已保存，达到上限时减少剩余数量
          inviteRecorded = true;
          // If the save reply shows the limit reached (invitenum at or above maxinvitenum), the
          // stored quantity is lowered by one. For example, 1 becomes 0, and an absent value
          // (default -1) becomes -2.
          int maxNum = Integer.valueOf(msg.getData().getString("maxinvitenum"));
          int num = Integer.valueOf(msg.getData().getString("invitenum"));
          if (num >= maxNum) {
            int quantity = (int) SharedPreferencesUtils.getParam(activity, "quantity", -1) - 1;
            SharedPreferencesUtils.setParam(activity, "quantity", quantity);
          }
          LogUtil.d("保存成功");
          // Because inviteRecorded is now set, the status-2 reply to this reload rebuilds the list
          // instead of coming back here.
          postInvite(null);
          break;
        case 111:
          // The flags are set before postInvite runs, so the save request includes the ids and its
          // reply is read as a save result.
          inviteSaved = true;
          inviteRecorded = false;
          String inviteid = (String) msg.obj;
          LogUtil.d("邀请好友的id: " + inviteid);
          postInvite(inviteid);
          break;
      }
    }
  }

  //邀请好友回调
  public OnFacebookInviteListener facebookInviteListener = new OnFacebookInviteListener() {
    @Override
    public void onSuccess(String requestId, List<String> ids) {
      // A null requestId, a null list or an empty list ends here, which also keeps deleteCharAt
      // from running on an empty buffer.
      if (requestId == null || ids == null || ids.size() <= 0) {
        return;
      }
      // Each id is followed by a bar and the last bar is removed, so x and y become "x|y".
      StringBuffer sb = new StringBuffer();
      for (String id : ids) {
        sb.append(id).append("|");
      }
      sb.deleteCharAt(sb.length() - 1);
      // The ids are posted as message 111 so the save starts from the handler.
      Message message = handler.obtainMessage();
      message.what = 111;
      message.obj = sb.toString();
      handler.sendMessage(message);
    }

    @Override
    public void onCancel() {
      // Only logged; cancel and error start no request and change no state.
      LogUtil.d("facebookCallback onCancel");
    }

    @Override
    public void onError(String msg) {
      LogUtil.d("facebookCallback" + msg);
    }
  };
}
