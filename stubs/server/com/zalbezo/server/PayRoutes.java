// Stand-in for the game server's payment paths: pay lock, Google and OneStore orders and their
// purchase callbacks, the pre-registration reward, OneStore subscriptions, the free-buy event,
// the order query and the third-party pay page; answered from what they are sent, kept in memory.
package com.zalbezo.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static com.zalbezo.server.GameServer.json;
import static com.zalbezo.server.GameServer.v2;

public class PayRoutes {
    private static final String[] ORDER_FIELDS =
            {"game_id", "user_id", "server_id", "role_id", "cp_order_id", "sku", "amount", "currency"};

    /** Orders by ey_order_id: the fields they were made with, "paid" ("0" or "1") and "token". */
    private final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    private final AtomicInteger nextOrder = new AtomicInteger(1);
    private final Set<String> lockedUsers = ConcurrentHashMap.newKeySet();
    private final Set<String> rewardedTokens = ConcurrentHashMap.newKeySet();
    /** OneStore subscriptions by purchase id: the last action, "1" cancelled, "2" subscribed again. */
    private final Map<String, String> subscriptions = new ConcurrentHashMap<>();
    /** Free-buy events by sku: the banner address. */
    private final Map<String, String> freeBuyEvents = new ConcurrentHashMap<>();
    /** Free-buy choices by "user/sku": "1" refund, "2" gift pack. */
    private final Map<String, String> freeBuyChoices = new ConcurrentHashMap<>();

    public PayRoutes(GameServer server) {
        server.route("paybl", r -> new JSONObject().put("Status", "1")
                .put("Islock", lockedUsers.contains(String.valueOf(r.get("userid"))) ? "1" : "0").toString());
        server.route("v2/payment/google_order.php", this::createOrder);
        server.route("v2/payment/onestore_order.php", this::createOrder);
        server.route("v2/payment/google_callback.php", r -> {
            Map<String, String> info = new HashMap<>();
            for (String pair : String.valueOf(r.get("order_info")).split("&")) {
                String[] kv = pair.split("=", 2);
                info.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
            return pay(info.get("ey_order_id"), info.get("receipt_token"), null);
        });
        server.route("v2/payment/onestore_callback.php", r -> pay(r.get("ey_order_id"), r.get("purchase_id"), r.get("sku")));
        server.route("v2/feature/google_prereg_reward.php", r -> empty(r.get("receipt_token"))
                || !rewardedTokens.add(r.get("receipt_token"))
                ? v2("0", "409", "no reward for this purchase", null) : v2("1", "100", "ok", null));
        server.route("v2/payment/onestore_manage_subs.php", r -> {
            if (empty(r.get("purchase_id")) || !"1".equals(r.get("action")) && !"2".equals(r.get("action"))) {
                return v2("0", "101", "purchase_id and action are required", null);
            }
            subscriptions.put(r.get("purchase_id"), r.get("action"));
            return v2("1", "100", "ok", null);
        });
        server.route("v2/activity/free_buy_info.php", this::freeBuyInfo);
        server.route("v2/activity/free_buy_refund.php", this::freeBuyRefund);
        server.route("v2/payment/order_query.php", this::queryOrders);
        server.route("v2/payment/third_party_pay.php", r -> "<html><body>Pay for role " + r.get("role_id")
                + " on server " + r.get("server_id") + "</body></html>");
    }

    /** Test hook: the pay lock check answers locked for this user. */
    public void lockPay(String userId) {
        lockedUsers.add(userId);
    }

    /** Test hook: a free-buy event runs for this sku, shown with this banner. */
    public void startFreeBuy(String sku, String bannerUrl) {
        freeBuyEvents.put(sku, bannerUrl);
    }

    private String createOrder(GameServer.Request r) throws JSONException {
        if (empty(r.get("user_id")) || empty(r.get("sku"))) {
            return v2("0", "101", "user_id and sku are required", null);
        }
        String id = "EY" + nextOrder.getAndIncrement();
        Map<String, String> order = new ConcurrentHashMap<>();
        for (String field : ORDER_FIELDS) {
            order.put(field, String.valueOf(r.get(field)));
        }
        order.put("ey_order_id", id);
        order.put("paid", "0");
        orders.put(id, order);
        return v2("1", "100", "ok", json("ey_order_id", id, "cp_order_id", order.get("cp_order_id"),
                "sku", order.get("sku"), "amount", order.get("amount")));
    }

    /** Credits a known, unpaid order once; sku is checked when the callback sends one. */
    private String pay(String orderId, String token, String sku) throws JSONException {
        Map<String, String> order = empty(orderId) ? null : orders.get(orderId);
        if (order == null || empty(token) || sku != null && !sku.equals(order.get("sku"))) {
            return v2("0", "404", "unknown order", null);
        }
        if ("1".equals(order.get("paid"))) {
            return v2("0", "409", "order already credited", null);
        }
        order.put("token", token);
        order.put("paid", "1");
        return v2("1", "100", "ok", null);
    }

    private Map<String, String> paidOrder(String userId, String sku) {
        for (Map<String, String> order : orders.values()) {
            if (userId.equals(order.get("user_id")) && sku.equals(order.get("sku")) && "1".equals(order.get("paid"))) {
                return order;
            }
        }
        return null;
    }

    private String freeBuyInfo(GameServer.Request r) throws JSONException {
        String user = r.get("user_id");
        String sku = r.get("sku");
        if (empty(user) || empty(sku)) {
            return v2("0", "101", "user_id and sku are required", null);
        }
        Map<String, String> order = paidOrder(user, sku);
        String choice = freeBuyChoices.get(user + "/" + sku);
        return v2("1", "100", "ok", json(
                "banner_url", freeBuyEvents.getOrDefault(sku, ""),
                "is_purchasable", freeBuyEvents.containsKey(sku) ? "1" : "0",
                "purchase_status", order == null ? "0" : "1",
                "refund_status", order == null ? "0" : choice == null ? "1" : "1".equals(choice) ? "2" : "0",
                "giftpack_status", order == null ? "0" : choice == null ? "1" : "2".equals(choice) ? "2" : "0",
                "google_order_id", order == null ? "" : order.get("ey_order_id")));
    }

    /** Takes the refund ("1") or the gift pack ("2") of a paid free-buy order, once. */
    private String freeBuyRefund(GameServer.Request r) throws JSONException {
        String action = r.get("action");
        Map<String, String> order = empty(r.get("google_order_id")) ? null : orders.get(r.get("google_order_id"));
        if (order == null || !"1".equals(order.get("paid")) || !order.get("user_id").equals(r.get("user_id"))
                || !"1".equals(action) && !"2".equals(action)) {
            return v2("0", "404", "no such purchase", null);
        }
        if (freeBuyChoices.putIfAbsent(order.get("user_id") + "/" + order.get("sku"), action) != null) {
            return v2("0", "409", "already chosen", null);
        }
        return v2("1", "100", "ok", null);
    }

    /** The role's orders, or only the one named by ey_order_id. */
    private String queryOrders(GameServer.Request r) throws JSONException {
        String user = r.get("user_id");
        String role = r.get("role_id");
        String id = r.get("ey_order_id");
        if (empty(user) || empty(role)) {
            return v2("0", "101", "user_id and role_id are required", null);
        }
        JSONArray list = new JSONArray();
        for (Map<String, String> order : orders.values()) {
            if (user.equals(order.get("user_id")) && role.equals(order.get("role_id"))
                    && (empty(id) || id.equals(order.get("ey_order_id")))) {
                list.put(new JSONObject(order));
            }
        }
        return v2("1", "100", "ok", json("orders", list));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
