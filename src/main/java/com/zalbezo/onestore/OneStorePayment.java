/*
 * Runs an in-app purchase through the ONE store PurchaseClient, with the game server creating
 * orders and confirming payments. The constructor connects the client, and a successful connection
 * triggers a billing-support check that can start the store login. startPurchase saves the order
 * details into fields that every later callback reads, then queries owned in-app purchases. From
 * that query, an empty result asks the server for a new order and launches the purchase with the
 * server order id as developer payload, while owned purchases are verified and reported again. A
 * purchase is consumed only after the server accepts the encrypted report, and the host Activity
 * must forward onActivityResult so that login and purchase results reach the client.
 */
package com.zalbezo.onestore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.zalbezo.af.LanucherMonitor;
import com.zalbezo.api.AccountApi;
import com.zalbezo.api.SdkConfig;
import com.zalbezo.clientinfo.AesCipher;
import com.zalbezo.frame.MaterialDialog;
import com.zalbezo.gp.listener.GoogleOrderListener;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.EyouHttpUtil;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.zalbezo.tool.TimeUtil;
import com.onestore.iap.api.IapEnum;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.ProductDetail;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance holds one purchase's context at a time, because a new startPurchase call overwrites
 * the fields that pending callbacks still read.
 */
public class OneStorePayment {
    private Context context;
    private PurchaseClient purchaseClient;
    private String amount;
    private String roleId;
    private String sdkUid;
    private String coOrderId;
    /**
     * One-slot copy of the last non-null sku. startPurchase checks this slot rather than sku
     * before querying, so a null argument leaves the previous value in place.
     */
    private String[] skuHolder = new String[1];
    private String sku;
    private String productName;
    private String serverId;
    private String gameId;
    private String coinName;
    private String displayText;
    /**
     * Server order id from the latest successful order request. It is set before the purchase flow
     * launches so that isPayloadValid can match the developer payload that comes back.
     */
    private String pendingOrderId;

    /**
     * Passed to connect in connectClient. Only onConnected moves the flow forward, by running the
     * billing-support check, so nothing further happens after construction until the service
     * binds.
     */
    PurchaseClient.ServiceConnectionListener serviceConnectionListener = new PurchaseClient.ServiceConnectionListener() {
        @Override
        public void onConnected() {
            LogUtil.d("Service connected");
            checkBillingSupported();
        }

        @Override
        public void onDisconnected() {
            LogUtil.d("Service disconnected");
        }

        @Override
        public void onErrorNeedUpdateException() {
            LogUtil.d("connect onError, 원스토어 서비스앱의 업데이트가 필요합니다");
            // Every need-update callback in this class ends in launchUpdateFlow, which casts
            // context to Activity.
            launchUpdateFlow();
        }
    };

    /**
     * Receives the result of loadPurchases and picks one of three paths. An empty list creates a
     * new order. A non-empty list of the subscription type shows one manage dialog per entry. Any
     * other non-empty list is treated as owned in-app purchases and reported again.
     */
    PurchaseClient.QueryPurchaseListener queryPurchaseListener = new PurchaseClient.QueryPurchaseListener() {
        @Override
        public void onSuccess(List<PurchaseData> list, String productType) {
            Log.d("EyouOnsStorePayV5", "queryPurchasesAsync onSuccess, " + list.size());
            if (list.size() > 0) {
                if ((IapEnum.ProductType.AUTO.getType()).equalsIgnoreCase(productType)){
                for (PurchaseData data : list) {
                    // The purchase time is formatted to a date string that only appears in the
                    // dialog message.
                    String date=TimeUtil.getInstance().getDateToString(data.getPurchaseTime());
                    if ((IapEnum.ProductType.AUTO.getType()).equalsIgnoreCase(productType)) {
                        int recurringState = data.getRecurringState();
                        int purchaseState = data.getPurchaseState();
                        // A recurring state of 0 takes the branch that offers cancellation (action
                        // 1). Any other value takes the branch that offers subscribing again
                        // (action 2).
                        if (recurringState == 0) {
                            // Assigns the shared dialog field. With several subscriptions in the
                            // list, each pass replaces the reference, and the button handlers
                            // dismiss whatever the field holds when they run.
                            dialog = new MaterialDialog(context)
                                    .setTitle("이용상태: 가입 중")
                                    .setMessage("고객님은\t "+date+"\t  분에 본 상품 정기 결제에 가입하셨습니다. 정기 결제 가입을 해지하시겠습니까?\n")
                                    .setPositiveButton("해지", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The body combines role and server context from the
                                            // last startPurchase with this purchase's store
                                            // identifiers. Only the action value differs between
                                            // the cancel and resubscribe requests.
                                            HashMap<String,String> postBody = new HashMap<>();
                                            postBody.put("user_id", sdkUid);
                                            postBody.put("role_id", roleId);
                                            postBody.put("server_id", serverId);
                                            postBody.put("game_id", gameId);
                                            postBody.put("action", "1");//取消订阅
                                            postBody.put("sku", data.getProductId());
                                            postBody.put("purchase_id", data.getPurchaseId());
                                            postBody.put("oneOderId", data.getOrderId());
                                            postBody.put("package_name", data.getPackageName());
                                            JSONObject jsonObject = new JSONObject(postBody);
                                            String payload = encryptPayload(jsonObject.toString());
                                            HashMap<String, String> params = new HashMap<>();
                                            params.put("payload", payload);

                                            // The dialog closes only when the response status is
                                            // "1". Any other status keeps it open and shows the
                                            // server's code field in a toast.
                                            EyouHttpUtil.post(SdkConfig.getInstance(context).onestoreManageSubsUrl, params, new EyouCallBack() {
                                                @Override
                                                public void onResponse(String body, int id) {
                                                    LogUtil.d("OnestoreNotify response" + body);
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(body);
                                                        String status = jsonObject.optString("status");
                                                        String code = jsonObject.optString("code");
                                                        if (status.equals("1")) {
                                                            dialog.dismiss();
                                                        } else {
                                                            Toast.makeText(context, "" + code, Toast.LENGTH_LONG).show();
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onError(Call call, Exception e, int id) {
                                                    // Any transport failure shows the same fixed text,
                                                    // whatever the exception is.
                                                    Toast.makeText(context, "404", Toast.LENGTH_LONG).show();
                                                }
                                            });
                                        }
                                    })
                                    .setNegativeButton("취소", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                            dialog.show();
                        } else {
                            // Same request as the cancel branch, but sent with action 2 and
                            // reached when the recurring state is not 0.
                            dialog = new MaterialDialog(context)
                                    .setTitle("이용상태: 가입 해지")
                                    .setMessage("고객님이\t "+date+"\t 에 가입한 정기 결제는 현재 해지 상태입니다. 다시 가입하시겠습니까?\n")
                                    .setPositiveButton("다시 가입", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            HashMap<String,String> postBody = new HashMap<>();
                                            postBody.put("user_id", sdkUid);
                                            postBody.put("role_id", roleId);
                                            postBody.put("server_id", serverId);
                                            postBody.put("game_id", gameId);
                                            postBody.put("action", "2");//重新订阅
                                            postBody.put("sku", data.getProductId());
                                            postBody.put("purchase_id", data.getPurchaseId());
                                            postBody.put("oneOderId", data.getOrderId());
                                            postBody.put("package_name", data.getPackageName());
                                            JSONObject jsonObject = new JSONObject(postBody);
                                            String payload = encryptPayload(jsonObject.toString());
                                            HashMap<String, String> params = new HashMap<>();
                                            params.put("payload", payload);

                                            // Same subscription-management endpoint as
                                            // cancellation; the server tells the two requests
                                            // apart only by the action field.
                                            EyouHttpUtil.post(SdkConfig.getInstance(context).onestoreManageSubsUrl, params, new EyouCallBack() {
                                                @Override
                                                public void onResponse(String body, int id) {
                                                    LogUtil.d("OnestoreNotify response" + body);
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(body);
                                                        String status = jsonObject.optString("status");
                                                        String code = jsonObject.optString("code");
                                                        if (status.equals("1")) {
                                                            dialog.dismiss();
                                                        } else {
                                                            Toast.makeText(context, "" + code, Toast.LENGTH_LONG).show();
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onError(Call call, Exception e, int id) {
                                                    Toast.makeText(context, "404", Toast.LENGTH_LONG).show();
                                                }
                                            });
                                        }
                                    })
                                    .setNegativeButton("취소", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                            dialog.show();
                        }
                    }
                }}
                else{
                    // Unconsumed in-app purchases: verify and report them
                    handleOwnedPurchases(list);
                }
            }
                else{
                    // Nothing pending: create a new order and start the purchase
                    requestOrderAndPurchase();
                }
        }

        // The query error callbacks only log or start the update flow, so on these paths no order
        // is created and the purchase does not start.
        @Override
        public void onErrorRemoteException() {
            Log.e("EyouOnsStorePayV5", "queryPurchasesAsync onError, 원스토어 서비스와 연결을 할 수 없습니다");
        }

        @Override
        public void onErrorSecurityException() {
            Log.e("EyouOnsStorePayV5", "queryPurchasesAsync onError, 비정상 앱에서 결제가 요청되었습니다");
        }

        @Override
        public void onErrorNeedUpdateException() {
            Log.e("EyouOnsStorePayV5", "queryPurchasesAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다");
            launchUpdateFlow();
        }

        @Override
        public void onError(IapResult result) {
            Log.e("EyouOnsStorePayV5", " v onError, " + result.toString());
        }
    };


    /**
     * Result of checkBillingSupported. Success only logs, while a need-login result starts the
     * store login, whose activity result comes back with request code 1001.
     */
    PurchaseClient.BillingSupportedListener billingSupportedListener = new PurchaseClient.BillingSupportedListener() {
        @Override
        public void onSuccess() {
            LogUtil.d("isBillingSupportedAsync onSuccess");
        }

        @Override
        public void onError(IapResult result) {
            LogUtil.d("isBillingSupportedAsync onError, " + result.getCode() + "1");
            // Compares by reference against the RESULT_NEED_LOGIN constant of the IapResult enum.
            if (IapResult.RESULT_NEED_LOGIN == result) {
                launchLoginFlow();
            }
        }

        @Override
        public void onErrorRemoteException() {
            LogUtil.d("onErrorRemoteException onError, 원스토어 서비스와 연결을 할 수 없습니다");
        }

        @Override
        public void onErrorSecurityException() {
            LogUtil.d("onErrorSecurityException onError, 비정상 앱에서 결제가 요청되었습니다");
        }

        @Override
        public void onErrorNeedUpdateException() {
            LogUtil.d("onErrorNeedUpdateException onError, 원스토어 서비스앱의 업데이트가 필요합니다");
            launchUpdateFlow();
        }
    };

    /**
     * Every callback here only logs, except need-update. The login outcome itself also arrives
     * through onActivityResult via handleLoginData.
     */
    PurchaseClient.LoginFlowListener loginFlowListener = new PurchaseClient.LoginFlowListener() {
        @Override
        public void onSuccess() {
            LogUtil.d("launchLoginFlowAsync onSuccess");
        }

        @Override
        public void onError(IapResult result) {
            LogUtil.d("launchLoginFlowAsync onError, " + result.toString());
        }

        @Override
        public void onErrorRemoteException() {
            LogUtil.d("launchLoginFlowAsync onError, 원스토어 서비스와 연결을 할 수 없습니다");
        }

        @Override
        public void onErrorSecurityException() {
            LogUtil.d("launchLoginFlowAsync onError, 비정상 앱에서 결제가 요청되었습니다");
        }

        @Override
        public void onErrorNeedUpdateException() {
            LogUtil.d("launchLoginFlowAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다");
            launchUpdateFlow();
        }
    };

    /**
     * Each callback only logs, and product details are not stored anywhere.
     */
    PurchaseClient.QueryProductsListener queryProductsListener = new PurchaseClient.QueryProductsListener() {
        @Override
        public void onSuccess(List<ProductDetail> list) {
            Log.d("EyouOnsStorePayV5", "queryProductsAsync onSuccess, " + list.toString());
        }

        @Override
        public void onErrorRemoteException() {
            Log.e("EyouOnsStorePayV5", "queryProductsAsync onError, 원스토어 서비스와 연결을 할 수 없습니다");
        }

        @Override
        public void onErrorSecurityException() {
            Log.e("EyouOnsStorePayV5", "queryProductsAsync onError, 비정상 앱에서 결제가 요청되었습니다");
        }

        @Override
        public void onErrorNeedUpdateException() {
            Log.e("EyouOnsStorePayV5", "queryProductsAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다");
            launchUpdateFlow();
        }

        @Override
        public void onError(IapResult result) {
            Log.e("EyouOnsStorePayV5", "queryProductsAsync onError, " + result.toString());
        }
    };

    /**
     * Handles the purchase launched in requestOrderAndPurchase. Reporting happens only after two
     * checks: the developer payload matches pendingOrderId and the signature verifies.
     */
    PurchaseClient.PurchaseFlowListener purchaseFlowListener = new PurchaseClient.PurchaseFlowListener() {
        @Override
        public void onSuccess(final PurchaseData purchaseData) {
            LogUtil.d("launchPurchaseFlowAsync onSuccess, " + purchaseData.toString());
            // The payload is saved before any check, under the product id plus "payload". For
            // example, product "gem100" is stored under "gem100payload", even if validation below
            // then fails.
            SharedPreferencesUtils.setParam(context, purchaseData.getProductId() + "payload", purchaseData.getDeveloperPayload());
            // An empty payload or one that differs from pendingOrderId stops here. The purchase is
            // then neither reported nor consumed by this listener.
            if (!isPayloadValid(purchaseData.getDeveloperPayload())) {
                LogUtil.d("onSuccess() :: payload is not valid.");
                return;
            }
            // Signature check against the same public key the client was built with. A false
            // result leaves the purchase unreported and unconsumed.
            boolean result = PurchaseVerifier.verifyPurchase(context, purchaseData.getPurchaseData(), purchaseData.getSignature());
            LogUtil.d("onSuccess() :: verifyPurchase " + result);
            if (result) {
                LogUtil.d("pay1" + "sid" + serverId + "roleid" + roleId + "sdkuid" + sdkUid + "cpoid" + coOrderId+"purchaseid"+purchaseData.getPurchaseId());
                reportPurchase(purchaseData);
            }

        }

        @Override
        public void onError(IapResult result) {
            LogUtil.d("launchPurchaseFlowAsync onError, " + result.toString());
        }

        @Override
        public void onErrorRemoteException() {
            LogUtil.d("launchPurchaseFlowAsync onError, 원스토어 서비스와 연결을 할 수 없습니다");
        }

        @Override
        public void onErrorSecurityException() {
            LogUtil.d("launchPurchaseFlowAsync onError, 비정상 앱에서 결제가 요청되었습니다");
        }

        @Override
        public void onErrorNeedUpdateException() {
            LogUtil.d("launchPurchaseFlowAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다");
            launchUpdateFlow();
        }
    };

    /**
     * Consumption is requested only from reportPurchase after the server accepts a purchase. Every
     * callback here only logs, except need-update.
     */
    PurchaseClient.ConsumeListener consumeListener = new PurchaseClient.ConsumeListener() {
        @Override
        public void onSuccess(PurchaseData purchaseData) {
            LogUtil.d("consumeAsync onSuccess, " + purchaseData.toString());
        }

        @Override
        public void onErrorRemoteException() {
            LogUtil.d("consumeAsync onError, 원스토어 서비스와 연결을 할 수 없습니다");
        }

        @Override
        public void onErrorSecurityException() {
            LogUtil.d("consumeAsync onError, 비정상 앱에서 결제가 요청되었습니다");
        }

        @Override
        public void onErrorNeedUpdateException() {
            LogUtil.d("consumeAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다");
            launchUpdateFlow();
        }

        @Override
        public void onError(IapResult result) {
            LogUtil.d("consumeAsync onError, " + result.toString());
        }
    };

    /**
     * Shared by both subscription branches and all their button and response handlers, which read
     * this field when they run instead of keeping their own reference.
     */
    private MaterialDialog dialog;
    /**
     * Connects at once, so the connection callbacks may arrive soon after construction. context
     * must be an Activity, because the login, update and purchase flows cast it.
     */
    public OneStorePayment(Context con) {
        this.context = con;
        connectClient(context);
    }

    private void connectClient(Context context) {
        // Built with the key from PurchaseVerifier, the same class that later checks purchase
        // signatures.
        purchaseClient = new PurchaseClient(context, PurchaseVerifier.getPublicKey(context));
        purchaseClient.connect(serviceConnectionListener);
    }

    /**
     * Reached only from onConnected. The null guard returns quietly if the client has not been
     * created.
     */
    private void checkBillingSupported() {
        LogUtil.d("checkBillingSupportedAndLoadPurchases()");
        if (null == purchaseClient) {
            LogUtil.d("PurchaseClient is not initialized");
            return;
        }
        purchaseClient.isBillingSupportedAsync(5, billingSupportedListener);
    }

    /**
     * startPurchase only calls this with IN_APP. The product type string travels back to
     * queryPurchaseListener, where it selects the dialog branch or the report branch.
     */
    private void loadPurchases(IapEnum.ProductType productType) {

        Log.i("EyouOnsStorePayV5", "loadPurchase() :: productType - ");

        if (null == purchaseClient) {
            Log.d("EyouOnsStorePayV5", "PurchaseClient is not initialized");
            return;
        }
        purchaseClient.queryPurchasesAsync(5, productType.getType(), queryPurchaseListener);
    }

    /**
     * Re-sends each owned purchase whose signature verifies. reportPurchase takes the order id
     * from that purchase's own developer payload. Purchases that fail verification are skipped,
     * with only a log line.
     */
    private void handleOwnedPurchases(List<PurchaseData> purchaseDataList) {
        Log.i("EyouOnsStorePayV5", "onLoadPurchaseInApp() :: purchaseDataList - " + purchaseDataList.toString());

        for (PurchaseData data : purchaseDataList) {

            boolean result = PurchaseVerifier.verifyPurchase(context, data.getPurchaseData(), data.getSignature());
            LogUtil.d("onLoadPurchaseInApp result" + result);
            if (result) {
                reportPurchase(data);
            }
        }
    }

    /**
     * Request code 1001 must match the login branch in onActivityResult, or handleLoginData is
     * never reached.
     */
    private void launchLoginFlow() {
        LogUtil.d("loadLoginFlow()");
        if (null == purchaseClient) {
            LogUtil.d("PurchaseClient is not initialized");
            return;
        }
        purchaseClient.launchLoginFlowAsync(5, (Activity) context, 1001, loginFlowListener);
    }

    /**
     * Static library call that opens the store's update or install screen from the current
     * Activity.
     */
    private void launchUpdateFlow() {
        PurchaseClient.launchUpdateOrInstallFlow((Activity) context);
    }

    /**
     * Called when the query finds no owned purchase. The purchase launches only when the server
     * answers status "1" with code "100". Any other answer shows the server message, and a JSON
     * error only prints a stack trace.
     */
    public void requestOrderAndPurchase() {
        AccountApi.getInstance().createOnestoreOrder(context, gameId, serverId, roleId, sdkUid,productName, amount, coOrderId, sku, coinName, displayText, new GoogleOrderListener() {
            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    String status=jsonObject.optString("status");
                    String code=jsonObject.optString("code");
                    String message=jsonObject.optString("message");
                    if (status.equals("1")&&code.equals("100"))
                    {
                        // optString returns the data field as text even when it is a nested
                        // object, so it is parsed again to read ey_order_id.
                        String data =jsonObject.optString("data");
                        JSONObject jsonObject1=new JSONObject(data);
                        String order_id=jsonObject1.optString("ey_order_id");
                        // Must be set before the launch below, because purchaseFlowListener
                        // compares the returned developer payload with this value.
                        pendingOrderId = order_id;
                        purchaseClient.launchPurchaseFlowAsync(
                                5,
                                (Activity)context,
                                2001,//REQUEST_CODE_FOR_PURCHASE = 2001
                                sku,
                                "",
                                IapEnum.ProductType.IN_APP.getType(),
                                order_id,
                                "",
                                false,
                                purchaseFlowListener);
                    }
                    else {
                        // Shown for a status other than "1" or a code other than "100"; no
                        // purchase flow starts.
                        EyouToast.showToast((Activity) context, ""+message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaile() {

            }
        });
    }

    /**
     * Entry point for each purchase. It stores the arguments and config values that all later
     * callbacks read, then queries owned in-app purchases. A new server order is requested only
     * once that query comes back empty.
     */
    public void startPurchase(
            Activity activity,
            String serverId,
            String roleId,
            String sdkUid,
            String productName,
            String amount,
            String coOrderId,
            String sku,
            String displayText) {
        this.sku=sku;
        LogUtil.i("sku: " + sku);
        if (sku != null){
            skuHolder[0] = sku;
        }
        // gameId and coinName come from SdkConfig rather than the arguments, so they are the same
        // for every purchase.
        this.gameId= SdkConfig.getInstance(context).gameId;
        this.coinName= SdkConfig.getInstance(context).currencyCode;
        this.productName = productName;
        this.roleId = roleId;
        this.sdkUid = sdkUid;
        this.amount = amount;
        this.coOrderId = coOrderId;
        this.serverId = serverId;
        this.displayText = displayText;
        LogUtil.d("Gameid: " + gameId + "roleId:" + roleId + " sdkUid:" + sdkUid + " serverId:" + serverId + " coOrderId:" + coOrderId + " amount:" + amount+" product:"+productName+"coin"+coinName+"Ctext"+displayText);

        if (TextUtils.isEmpty(roleId) || TextUtils.isEmpty(sdkUid) || TextUtils.isEmpty(serverId) || TextUtils.isEmpty(coOrderId)||TextUtils.isEmpty(amount)) {
            Toast.makeText(context, "请检查参数类型是否正确", Toast.LENGTH_SHORT).show();
        }
        // Reads skuHolder, so when sku is null this check sees the last non-null sku that was
        // passed in.
        if (skuHolder[0] != null && !"".equals(skuHolder[0])) {
            if (null == purchaseClient) {
                LogUtil.d("PurchaseClient is not initialized");
                return;
            }
            loadPurchases(IapEnum.ProductType.IN_APP);
        } else {
            // The message is a string resource looked up by name at run time.
            Toast.makeText(context, MResource.getIdByName(context, "string", "params_is_error"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reports a purchase and consumes it only after the server returns status "1". A refused or
     * failed report leaves the purchase owned, so the next loadPurchases finds it and
     * handleOwnedPurchases reports it again.
     */
    private void reportPurchase(PurchaseData purchaseData) {
        String payflag = (String) SharedPreferencesUtils.getParam(context, "onestorepayflag", "2");
        String dpl = purchaseData.getDeveloperPayload();
        LogUtil.d("dpl" + dpl);
        // ey_order_id is the developer payload. For purchases launched by this class, that is the
        // server order id from requestOrderAndPurchase.
        HashMap bd = new HashMap<>();
        bd.put("ey_order_id", dpl);
        bd.put("sku", purchaseData.getProductId());
        bd.put("purchase_id", purchaseData.getPurchaseId());
        bd.put("one_order_id", purchaseData.getOrderId());
        bd.put("package_name", purchaseData.getPackageName());
        LogUtil.d("payCallback: " + bd.toString());

        // The whole body is sent as one encrypted JSON string in the single "payload" parameter.
        String encryData = encryptPayload(new JSONObject(bd).toString());
        HashMap<String, String> params = new HashMap<>();
        params.put("payload", encryData);

        EyouHttpUtil.post(SdkConfig.getInstance(context).onestoreCallbackUrl, params, new EyouCallBack() {
            @Override
            public void onResponse(String body, int id) {
                LogUtil.d("OnestoreNotify response" + body);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    String status = jsonObject.optString("status");
                    String code = jsonObject.optString("code");
                    String message=jsonObject.optString("message");
                    // Status "1" means the server accepted the purchase, which is then consumed.
                    // Any other status shows the server message.
                    if (status.equals("1")) {
                        // Records the amount field from the last startPurchase call, not a value
                        // read from the purchase data.
                        LanucherMonitor.getInstance().payTrack(context, amount);
                        // Consuming here, after server acceptance, is what stops the purchase from
                        // showing up again in later queries.
                        purchaseClient.consumeAsync(5, purchaseData, consumeListener);
                        Toast.makeText(context, MResource.getIdByName(context, "string", "successful_recharge"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, ""+message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A network error only shows a toast and leaves the purchase unconsumed for a
                // later query to report again.
                Toast.makeText(context, "404", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The host Activity must forward its results here. 1001 goes to the login handler and 2001 to
     * the purchase handler; a non-OK result is only logged, and any other request code is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("EyouOnsStorePayV5", "onActivityResult resultCode " + resultCode);
        if (requestCode == 1001) {//REQUEST_CODE_FOR_LOGIN = 1001;
            if (resultCode == Activity.RESULT_OK) {
                // A false return from the library handler is only logged, so nothing is retried.
                if (!purchaseClient.handleLoginData(data)) {
                    Log.e("EyouOnsStorePayV5", "onActivityResult handleLoginData false ");
                }
            } else {
                Log.e("EyouOnsStorePayV5", "onActivityResult user canceled");
            }
        } else if (requestCode == 2001) {//REQUEST_CODE_FOR_PURCHASE = 2001;
            if (resultCode == Activity.RESULT_OK) {
                if (!purchaseClient.handlePurchaseData(data)) {
                    Log.e("EyouOnsStorePayV5", "onActivityResult handlePurchaseData false ");
                }
            } else {
                Log.e("EyouOnsStorePayV5", "onActivityResult user canceled");
            }
        }
    }

    /**
     * For example, with pendingOrderId "E123", payload "E123" passes, while "E122" or an empty
     * payload fails. Any payload fails while pendingOrderId is still null.
     */
    private boolean isPayloadValid(String payload) {
        //payload 须与本次创建的订单号一致
        return !TextUtils.isEmpty(payload) && payload.equals(pendingOrderId);
    }

    /**
     * Encrypts the JSON text with a new AesCipher on each call. If encryption throws, it prints
     * the stack trace and returns an empty string, which callers post unchanged as the payload.
     */
    private String encryptPayload(String params) {
        try {
            AesCipher aesCipher=new AesCipher();
            return aesCipher.encrypt(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
