// Stand-in for the game server's gift pages (fblike.php, fbshare.php, fbinvite.php), its web pages
// (notice board, localized board, cashback, customer-service chat) and the IM token host
// (getToken): each answer comes from what the roles have sent, kept in memory.
package com.zalbezo.server;

import com.zalbezo.clientinfo.Md5Utils;
import com.zalbezo.server.GameServer.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PageRoutes {
    /** The IM token signing key, as the SDK holds it. */
    private static final String IM_KEY = "YOUR_IM_SECRET_KEY";
    private static final String SHARE_ID = "7";
    private static final String INVITE_ID = "9";
    /** Friends needed for each invite reward. */
    private static final int[] INVITE_TARGETS = {1, 3, 5};

    /** Roles ("serverid/roleid") that got the share reward. */
    private final Set<String> shareRewarded = ConcurrentHashMap.newKeySet();
    /** Friends each role has invited. */
    private final Map<String, Set<String>> invited = new ConcurrentHashMap<>();
    /** User id of each IM token handed out. */
    private final Map<String, String> imTokens = new ConcurrentHashMap<>();

    public PageRoutes(GameServer server) {
        server.route("fblike.php", this::like);
        server.route("fbshare.php", this::share);
        server.route("fbinvite.php", this::invite);
        server.route("getToken", this::imToken);
        server.route("imchat.php", request -> request.get("userid") != null
                && request.get("userid").equals(imTokens.get(request.get("token"))) ? page("Customer service", request) : null);
        server.route("bbs.php", request -> page("Notice board", request));
        server.route("bbslang.php", request -> page("Notice board", request));
        server.route("cashback.php", request -> page("Cashback", request));
    }

    private static String role(Request request) {
        String roleId = request.get("roleid");
        return roleId == null || roleId.isEmpty() ? null : request.get("serverid") + "/" + roleId;
    }

    private static String refused(String code) throws JSONException {
        return GameServer.json("Status", "0", "Code", code).toString();
    }

    private String like(Request request) throws JSONException {
        if (role(request) == null) {
            return refused("no role");
        }
        JSONObject task = GameServer.json("id", "1", "title", "Like our page", "logo", "", "comtent", "100 gold", "complete", "0");
        return GameServer.json("Status", "2", "Explain", "Like the page to get the reward.",
                "Likelink", GameServer.URL + "page", "Data", new JSONArray().put(task)).toString();
    }

    /** Without sendpack: the event; with it, the reward, once per role (then code 102). */
    private String share(Request request) throws JSONException {
        String role = role(request);
        if (role == null) {
            return refused("no role");
        }
        if (request.get("sendpack") == null) {
            return GameServer.json("Status", "2", "id", SHARE_ID, "title", "Share", "atitle", "Share the game",
                    "comtent", "50 gold", "sharelink", GameServer.URL + "page", "sharepic", "", "sharelogo", "",
                    "isend", shareRewarded.contains(role) ? "1" : "0", "iso", "0",
                    "shareExplain", "Share the game once to get the reward.").toString();
        }
        if (!SHARE_ID.equals(request.get("shareid"))) {
            return refused("101");
        }
        return shareRewarded.add(role) ? GameServer.json("Status", "1").toString() : refused("102");
    }

    /** Without saveinvite: the event; with it, the friends are added (Status 1 if none is new). */
    private String invite(Request request) throws JSONException {
        String role = role(request);
        if (role == null) {
            return refused("no role");
        }
        Set<String> friends = invited.computeIfAbsent(role, key -> ConcurrentHashMap.newKeySet());
        if ("1".equals(request.get("saveinvite"))) {
            if (!INVITE_ID.equals(request.get("activeid"))) {
                return refused("101");
            }
            if (!friends.addAll(Arrays.asList(request.get("invitefbid").split("\\|")))) {
                return GameServer.json("Status", "1").toString();
            }
        }
        JSONArray tiers = new JSONArray();
        for (int target : INVITE_TARGETS) {
            tiers.put(GameServer.json("targetnum", String.valueOf(target), "packcomtent", target * 100 + " gold",
                    "targetlogo", "", "complete", friends.size() >= target ? "1" : "0"));
        }
        int max = INVITE_TARGETS[INVITE_TARGETS.length - 1];
        return GameServer.json("Status", "2", "id", INVITE_ID, "explain", "Invite friends to get rewards.",
                "maxinvitenum", String.valueOf(max), "invitenum", String.valueOf(Math.min(friends.size(), max)),
                "invitelang", "Come and play with me!", "data", tiers).toString();
    }

    /** A token for a request signed as the SDK signs it. */
    private String imToken(Request request) throws JSONException {
        String signed = request.get("gameid") + request.get("hdinfo") + request.get("roleid") + request.get("rtime")
                + request.get("serverid") + request.get("userid") + IM_KEY;
        if (!Md5Utils.md5(signed.trim()).equals(request.get("sign"))) {
            return GameServer.json("status", "0", "code", "101", "msg", "sign error").toString();
        }
        String token = UUID.randomUUID().toString();
        imTokens.put(token, request.get("userid"));
        return GameServer.json("status", "1", "code", "100", "token", token, "msg", "").toString();
    }

    private static String page(String title, Request request) {
        String role = String.valueOf(role(request)).replace("&", "&amp;").replace("<", "&lt;");
        return "<html><body><h1>" + title + "</h1><p>" + role + "</p></body></html>";
    }
}
