/*
 * Runs in-app purchases through the Play Billing client and has a backend verify each one before
 * it is consumed. One shared instance holds the billing client and the order fields (game, server,
 * role, user, amount, sku) that the start methods set and the asynchronous callbacks read later.
 * After initBillingClient, startPayWithCallback validates its input and checks owned purchases: a
 * matching one is reported again, and otherwise the backend creates an order. OrderCallback,
 * SkuQueryCallback and LaunchFlowTask then open the billing screen. Results reach
 * purchasesListener and are posted to the callback API, and consumption ends in onPaySuccess or
 * onPayFailed.
 */
package com.zalbezo.googlepay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appsflyer.AppsFlyerLib;
import com.zalbezo.af.LanucherMonitor;
import com.zalbezo.api.AccountApi;
import com.zalbezo.api.SdkConfig;
import com.zalbezo.clientinfo.AesCipher;
import com.zalbezo.clientinfo.GameIdManager;
import com.zalbezo.gp.listener.OnGooglePayListener;
import com.zalbezo.gp.listener.OnMoreSkuDetailsListener;
import com.zalbezo.gp.listener.OnSkuDetailsListener;
import com.zalbezo.gp.listener.PayCompleteListener;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.EyouDialog;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.EyouHttpUtil;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class GooglePayManager {
    /**
     * Package-private so OrderCallback and LaunchFlowTask can use it. It is built only in
     * initBillingClient, so that call must come before any method here that dereferences it.
     */
    BillingClient billingClient;
    /**
     * Product that LaunchFlowTask buys. It is written by SkuQueryCallback before each launch and
     * also by querySkuDetails, so the last query to finish wins.
     */
    SkuDetails skuDetails;
    private Activity activity;
    /**
     * Sku of the current request. queryOwnedPurchases filters owned purchases against this field
     * rather than against a parameter.
     */
    private String sku;
    private OnGooglePayListener payListener;

    private static GooglePayManager instance;
    private String gameId;
    private String roleId;
    private String sdkUid;
    private String serverId;
    private String coOrderId;
    private String amount;
    private String product;
    private String coin;
    private String extraText;
    /**
     * Price currency of the last queried sku. LaunchFlowTask joins it with the amount as
     * "currency$amount" in the purchase's profile id, which reportPurchase and handleOrderResponse
     * later split on "$".
     */
    String currencyCode="";
    /**
     * Set only by startPayWithCallback. Both onPaySuccess and onPayFailed call it, so it marks the
     * end of a flow whatever the outcome.
     */
    private PayCompleteListener completeListener;

    public void reset() {

    }

    /**
     * Creates the instance on first use. The class lock stops two threads that both see null from
     * each building one.
     */
    public static GooglePayManager getInstance() {

        if (instance == null) {
            synchronized (GooglePayManager.class) {
                if (instance == null) {
                    instance = new GooglePayManager();
                }
            }
        }

        return instance;
    }

    /**
     * The context is cast to Activity, so any other Context throws ClassCastException. The
     * connection is set up asynchronously and the setup result is not examined. Readiness is seen
     * only through the isReady checks in the start methods, so a payment started before the
     * connection is up does nothing.
     */
    public void initBillingClient(Context context) {
        activity = (Activity) context;
        // Pending purchases are enabled, and purchasesListener receives the result of every
        // billing flow launched on this client.
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(purchasesListener).build();
        if (!billingClient.isReady()) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                }
                @Override
                public void onBillingServiceDisconnected() {
                    LogUtil.d("onBillingServiceDisconnected");
                }
            });

        }
    }
    /**
     * Sets only the identity fields and the sku. product, amount, coOrderId and coin keep whatever
     * an earlier startPayWithCallback stored, which is why the log below may show old values. This
     * path never launches a billing flow: it sends owned purchases matching sku to the prereg
     * reward endpoint.
     */
    public void startPay(Activity activity,String serverId,String roleId,String sdkUid,String sku) {
        this.activity = activity;
        if(extraText==null) {
            extraText = "";
        }
        gameId = GameIdManager.getInstance().getGameId(activity);
        this.roleId = roleId;
        this.sdkUid = sdkUid;
        this.serverId = serverId;
        this.sku=sku;
        LogUtil.d("sku"+sku);
        LogUtil.d("Gameid: " +gameId+"roleId:"+roleId+" sdkUid:"+sdkUid+" serverId:"+serverId+" coOrderId:"+coOrderId+" amount:"+amount+" product:"+product+ "coin"+coin+"Ctext"+extraText);
        // A sku of "0" is rejected like an empty one. In that case no listener is called; only a
        // dialog is shown.
        if(TextUtils.isEmpty(sku)||sku.equals("0") ) {
            EyouDialog.showDialogNoRes(activity,"sku不能为0或则NULL");
        }else if(billingClient.isReady()) {
            LogUtil.d("billingClient 准备好开始支付");
            BillingResult billingResult = billingClient.isFeatureSupported("inAppItemsOnVr");
            int responseCode = billingResult.getResponseCode();
            // Any result other than OK ends here with no listener callback.
            if(responseCode== BillingClient.BillingResponseCode.OK) {
                // Uses the gameId just fetched and the same identity values, and reaches
                // reportPreregReward for each owned purchase of this sku.
                queryPurchases(gameId,serverId,roleId,sdkUid);
            }
        }
    }
    /**
     * 查询已购买的商品
     */
    public void queryOwnedPurchases(String gameId, String serverId,String roleId,String sdkUid) {
        // Does nothing when initBillingClient was never called. When the client is not ready the
        // query still runs after the log line.
        if (billingClient != null) {
            if (!billingClient.isReady()) {
                LogUtil.d("queryPurchases:billingClient未准备好");
            }
            // Synchronous query of the client's owned INAPP purchases. A null result or an empty
            // list ends the method without any callback.
            Purchase.PurchasesResult queryInApp = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            if (queryInApp != null) {
                if (queryInApp.getPurchasesList() != null && queryInApp.getPurchasesList().size() > 0) {
                    LogUtil.d("queryPurchases:消耗商品数量" + queryInApp.getPurchasesList().size());
                    for (Purchase purchase : queryInApp.getPurchasesList()) {
                        // Compares with the sku field set by startPay. Every owned purchase with
                        // that sku is reported on its own.
                        if(purchase.getSku().equals(sku))
                        reportPreregReward(purchase,gameId,serverId,roleId,sdkUid);
                    }
                }
            }
        }
    }

    /**
     * 查询商品
     */
    public void queryPurchases(String gameId, String serverId,String roleId,String sdkUid) {
        // Only delegates, so the owned-purchase path with the prereg report is the whole of this
        // step.
        queryOwnedPurchases(gameId,serverId,roleId,sdkUid);
    }
    /**
     * Walks every owned purchase of productType. A purchase with the requested sku is reported
     * again through reportPurchase, and each purchase with another sku triggers one submitOrder.
     * For example, with owned [A, B] and sku A there is one report and one new order; with sku C
     * there are two orders; with none owned there is one order. A null result or null list does
     * nothing and calls no listener.
     */
    public void checkPurchases(Activity activity,String sku,String productType) {
        LogUtil.d("querypurchases");
        if (billingClient != null) {
            if (!billingClient.isReady()) {
                LogUtil.d("queryPurchases:billingClient未准备好");
            }
            Purchase.PurchasesResult result = billingClient.queryPurchases(productType);
            if(result==null) {
                LogUtil.d("result为NULL");
            }else if(result.getPurchasesList()!=null) {
                if (result.getPurchasesList().size() > 0) {
                    for(Purchase purchase:result.getPurchasesList()) {
                        if(purchase.getSku().equals(sku)) {
                            reportPurchase(purchase);
                        }else {
                            submitOrder(activity, sku);
                        }
                    }
                }else {
                    submitOrder(activity,sku);
                }
            }
        }
    }
    /**
     * Sends the stored order fields, so startPayWithCallback must have filled them. OrderCallback
     * gets this manager and the activity in order to continue the flow once the backend answers.
     */
    public void submitOrder(Activity activity,String sku) {
        AccountApi.getInstance().createGoogleOrder(activity, gameId, serverId, roleId, sdkUid, product, amount, coOrderId, sku, coin, extraText, new OrderCallback(this, activity));
    }
    /**
     * The listener stays until it is replaced. It receives onSuccess only after a consume
     * succeeds, and onFaile on every failure path that calls onPayFailed.
     */
    public void setPayListener(OnGooglePayListener payListener) {
        this.payListener = payListener;
    }

    /**
     * All order fields are stored before validation, so a rejected call still overwrites the
     * values from the previous order. Input errors call completeListener before the dialog, but a
     * client that is not ready, or a feature check other than OK, ends silently.
     */
    public void startPayWithCallback(Activity activity,String serverId,String roleId,String sdkUid,String product,String amount,String coOrderId,String sku,String extraText,PayCompleteListener completeListener) {
        this.activity = activity;
        if (extraText == null) {
            extraText = "";
        }
        this.completeListener=completeListener;
        gameId = GameIdManager.getInstance().getGameId(activity);
        // The coin value sent with the order comes from the SDK configuration, not from the sku's
        // price currency.
        coin = SdkConfig.getInstance(activity).currencyCode;
        this.product = product;
        this.roleId = roleId;
        this.sdkUid = sdkUid;
        this.amount = amount;
        this.coOrderId =coOrderId;
        this.serverId = serverId;
        this.extraText = extraText;
        this.sku=sku;
        LogUtil.d("sku"+sku);
        LogUtil.d("Gameid: " +gameId+"roleId:"+roleId+" sdkUid:"+sdkUid+" serverId:"+serverId+" coOrderId:"+coOrderId+" amount:"+amount+" product:"+product+ "coin"+coin+"Ctext"+extraText);
        if(TextUtils.isEmpty(sku)||sku.equals("0") ) {
            if(completeListener!=null) {
                completeListener.onComplete();
            }
            EyouDialog.showDialogNoRes(activity,"sku不能为0或则NULL");
        }else if(TextUtils.isEmpty(roleId) || TextUtils.isEmpty(sdkUid) || TextUtils.isEmpty(serverId)  ||TextUtils.isEmpty(coOrderId)||TextUtils.isEmpty(amount)) {
            if(completeListener!=null) {
                completeListener.onComplete();
            }
            EyouDialog.showDialogNoRes(activity,"请检查参数类型是否正确");
        }else if(billingClient.isReady()) {
            LogUtil.d("billingClient 准备好开始支付");
            BillingResult billingResult = billingClient.isFeatureSupported("inAppItemsOnVr");
            int responseCode = billingResult.getResponseCode();
            if(responseCode== BillingClient.BillingResponseCode.OK) {
                // Only INAPP purchases are checked, which matches the consumable flow that
                // follows.
                checkPurchases(activity,sku,BillingClient.SkuType.INAPP);
            }
        }
    }

    /**关键的回调接口*/
    PurchasesUpdatedListener purchasesListener = new PurchasesUpdatedListener() {
        // An OK code with a list reports each purchase to the backend; success is signalled later,
        // after consumption. A cancel and every other code both end in onPayFailed. An OK code
        // with a null list also falls to the last branch.
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            //付款成功
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                LogUtil.d ("正常购买成功");
                for (Purchase purchase : purchases) {
                    reportPurchase(purchase);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                //用户主动退出
                LogUtil.d ("用户取消");
                onPayFailed();
            } else {
                LogUtil.d ("其他");
                onPayFailed();
            }
        }
    };

    /**消耗品回调接口*/
    ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
        // This is the only caller of onPaySuccess. For purchases consumed after a 409 or 466 reply
        // onPayFailed has already run, so an OK here then also calls onPaySuccess.
        @Override
        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                LogUtil.d("消费成功");
                    onPaySuccess();
            } else {
                LogUtil.d("返回");
                onPayFailed();
            }
        }
    };
    /**
     * 上报给后台，进行验证发货
     */
    private void reportPurchase(Purchase purchase) {
        // The account id carries the backend order id, and the profile id carries
        // "currency$amount", both set in LaunchFlowTask. For example, "USD$4.99" gives payData
        // ["USD", "4.99"]. Both the region and currency entries come from payData[0].
        String eyOrderId= purchase.getAccountIdentifiers().getObfuscatedAccountId();
        String obfuscatedProfileId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
        String[] payData=obfuscatedProfileId.split("\\$");
        Map<String, Object> map = new HashMap<>();
        map.put("package_name",purchase.getPackageName());
        map.put("receipt_token",purchase.getPurchaseToken());
        map.put("pay_account_region",ZalbeZoUtil.getCurrencyCode(payData[0]));
        map.put("pay_currency", payData[0]+"");
        map.put("ey_order_id",eyOrderId);
        map.put("advertiserid",(String) SharedPreferencesUtils.getParam (activity.getApplicationContext(),"advertId",""));
        map.put("host_lang", (String) SharedPreferencesUtils.getParam (activity,"lang","en-US"));
        map.put("appsflyer_id",AppsFlyerLib.getInstance().getAppsFlyerUID(activity));
        // The whole map travels as one order_info value built by ZalbeZoUtil.spliceParam.
        String orderInfo = ZalbeZoUtil.spliceParam(map);
        //添加必要参数
        Map<String, Object> secondMap = new HashMap<>();
        secondMap.put("order_info", orderInfo);
        // A reply body goes to handleOrderResponse. On a network error the flow fails and a retry
        // dialog appears, but the purchase is not consumed, so it stays owned and a later
        // checkPurchases for the same sku reports it again.
        EyouHttpUtil.post(SdkConfig.getInstance(activity).getBaseUrl()+ SdkConfig.getInstance(activity).googleCallbackApi, secondMap, new EyouCallBack() {
            @Override
            public void onResponse(String result, int id) {
                handleOrderResponse(result,purchase);
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                onPayFailed();
                LogUtil.d("SECOND_REQUEST Call"+call+"Exception "+e.toString()+"arg2 "+id);
                LogUtil.d("支付成功，提交服务器失败,尝试重新请求");
                EyouDialog.showDialog(activity, "network_error_request_again");
            }
        });
    }
    /**
     * 服务端返回处理
     */
    private void handleOrderResponse(String result, Purchase purchase) {
        // A null or blank reply counts as failure and shows the order error dialog.
        if(result!=null&&!"".equals(result.trim())){
            LogUtil.d("服务器返回数据 : " + result);
            try {
                JSONObject ret = new JSONObject(result);
                String status = ret.optString("status");
                String message = ret.optString("message");
                String code = ret.optString("code");
                String afTrack = ret.optString("AfTrack");
                // Only status "1" counts as delivered. The amount part payData[1] feeds the
                // tracking calls, and success reaches the listeners only once consumption
                // finishes.
                if (status.equals("1")) {
                    EyouDialog.showDialog(activity, "successful_recharge");
                    String obfuscatedProfileId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                    String[] payData=obfuscatedProfileId.split("\\$");
                    LogUtil.d("payData.length"+payData.length);
                    // The stored preference "af_report_topup" set to "1" adds payAfTrack; payTrack
                    // runs on every delivered purchase.
                    String af_report_topup = (String) SharedPreferencesUtils.getParam(activity, "af_report_topup", "0");
                    if(af_report_topup.equals("1")) {
                        LogUtil.d("开启客户端AF打点");
                        LanucherMonitor.getInstance().payAfTrack(activity,payData[1]);
                    }
                    LanucherMonitor.getInstance().payTrack(activity,payData[1]);
                    ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                    billingClient.consumeAsync(consumeParams, consumeListener);
                    LogUtil.d("开始消费");
                } else {
                    onPayFailed();
                    EyouDialog.showDialogNoRes(activity,  code + ":" + message);
                    if(code.equals("409")) {
                        LogUtil.d("服务端已加过元宝");
                        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                        billingClient.consumeAsync(consumeParams, consumeListener);
                    }else if(code.equals("466")) {
                        LogUtil.d("黑名单支付失败");
                        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                        billingClient.consumeAsync(consumeParams, consumeListener);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            EyouDialog.showDialog(activity, "request_order_error");
            onPayFailed();
        }
    }

    /**
     * 上报给后台，进行验证发货
     */
    private void reportPreregReward(Purchase purchase,String gameId,String serverId,String roleId,String sdkUid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("game_id",gameId);
            jsonObject.put("user_id",sdkUid);
            jsonObject.put("server_id",serverId);
            jsonObject.put("role_id",roleId);
            jsonObject.put("sku",purchase.getSku());
            jsonObject.put("package_name",purchase.getPackageName());
            jsonObject.put("receipt_token",purchase.getPurchaseToken());
            jsonObject.put("host_lang", (String) SharedPreferencesUtils.getParam (activity,"lang","en-US"));
            String requestJson = jsonObject.toString().trim();
            requestJson = encryptPayload(requestJson);
            Map<String, Object> secondMap = new HashMap<>();
            secondMap.put("payload", requestJson);
            // The endpoint is a fixed path appended to the configured base URL, unlike
            // reportPurchase, which reads its path from SdkConfig.
            EyouHttpUtil.post(SdkConfig.getInstance(activity).getBaseUrl()+ "v2/feature/google_prereg_reward.php", secondMap, new EyouCallBack() {
                @Override
                public void onResponse(String result, int id) {
                    handleVerifyResponse(result,purchase);
                }
                @Override
                public void onError(Call call, Exception e, int id) {
                    onPayFailed();
                    LogUtil.d("SECOND_REQUEST Call"+call+"Exception "+e.toString()+"arg2 "+id);
                    LogUtil.d("支付成功，提交服务器失败,尝试重新请求");
                    EyouDialog.showDialog(activity, "network_error_request_again");
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 服务端返回处理
     */
    private void handleVerifyResponse(String result, Purchase purchase) {
        LogUtil.d("requestResultP");
        if(result!=null&&!"".equals(result.trim())){
            LogUtil.d("服务器返回数据 : " + result);
            try {
                JSONObject ret = new JSONObject(result);
                String status = ret.optString("status");
                String message = ret.optString("message");
                String code = ret.optString("code");
                if (status.equals("1")) {
                    LogUtil.d("开始消费");
                    ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                    billingClient.consumeAsync(consumeParams, consumeListener);
                } else {
                    onPayFailed();
                    EyouDialog.showDialogNoRes(activity,  code + ":" + message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            EyouDialog.showDialog(activity, "request_order_error");
            onPayFailed();
        }
    }

    /**
     * Package-private so OrderCallback can end a flow. Each registered listener is notified, and a
     * null one is skipped.
     */
    final void onPayFailed() {
        if(payListener!=null) {
            payListener.onFaile();
        }
        if(completeListener!=null) {
            completeListener.onComplete();
        }
    }
    private void onPaySuccess() {
        if(payListener!=null) {
            payListener.onSuccess();
        }
        if(completeListener!=null) {
            completeListener.onComplete();
        }
    }

    /**
     * billingClient is dereferenced without a null check, so initBillingClient must have run
     * first.
     */
    public void disconnect() {
        if (billingClient.isReady())
            billingClient.endConnection();
    }

    /**
     * 加密
     */
    private String encryptPayload(String string) {
        AesCipher aesCipher = null;
        try {
            aesCipher = new AesCipher();
            return aesCipher.encrypt(string);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
  /**
   * Stores the first detail in skuDetails, where LaunchFlowTask would also read it, and passes its
   * price string on. The response code is not checked. The try covers only sending the request,
   * not the callback that runs later.
   */
  public void querySkuDetails(String googleSku,OnSkuDetailsListener detailsListener) {
      try {
          List<String> skuList = new ArrayList<>();
          skuList.add(googleSku);
          SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
          builder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
          billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
              @Override
              public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                  skuDetails = skuDetailsList.get(0);
                  LogUtil.d("querySkuDetailsAsync:"+skuDetails);
                  detailsListener.onSuccess(skuDetails.getPrice());
              }
          });
      }catch (Exception e){
          e.printStackTrace();
      }
  }
    /**
     * Forwards the returned list as it is, including null, whatever the response code.
     */
    public void queryMoreSkuDetails(ArrayList<String> googleSkuList,OnMoreSkuDetailsListener moreSkuDetailsListener) {
        try {
            SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
            builder.setSkusList(googleSkuList).setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    LogUtil.d("queryMoreSkuDetailsAsync:"+skuDetailsList);
                    moreSkuDetailsListener.querySuccess(skuDetailsList);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
