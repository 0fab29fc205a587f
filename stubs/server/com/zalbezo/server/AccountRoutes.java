// Stand-in for the game server's account paths, which are not rebuilt: sign-up, sign-in and binds
// (the older Status/Code paths and the v2 status/code ones), phone codes, place and currency, game
// settings, the backup host list and the Graph ids_for_business lookup, all kept in memory.
package com.zalbezo.server;

import com.zalbezo.clientinfo.AesCipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Currency;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps every account in memory: users finds an account by its numeric id, logins by a "kind:id"
 * key, and one account may sit under several keys. Each handler reads the request's parameters and
 * returns JSON text in one of two shapes: old() builds the Status/Code/Msg/info answers, and
 * refuse() and signedIn() build the v2 answers through GameServer.v2. The constructor registers
 * every path on the given server and makes this instance the one current() returns.
 */
public class AccountRoutes {
    /** The one Facebook app the Graph stand-in knows. */
    public static final String FACEBOOK_APP_ID = "9000";
    /**
     * data() reports a "<name>_is_bound" flag for each of these. The "eyou" and "device" kinds are
     * not listed: eyou_is_bound follows userName instead, and device sign-ins get no flag.
     */
    private static final String[] PROVIDERS = {"line", "facebook", "google", "vk"};
    // The continent of each region the SDK's languages name: 1 Asia, 2 Europe, 3 North and 4 South America.
    private static final Map<String, String> CONTINENTS = Map.of("TW", "1", "JP", "1", "KR", "1", "TH", "1",
            "ID", "1", "SA", "1", "RU", "2", "US", "3", "MX", "3", "BR", "4");
    /**
     * Each constructor overwrites it, so it holds the most recently built routes, and it is null
     * before any are built.
     */
    private static AccountRoutes current;

    /**
     * The game's settings as its operator sets them: the activeinfo.php flags (Share, Invite, Like,
     * fbflag, paymentflag, ...; "0" unless set), buttonshare.php's sharepic, content, url and
     * appurl, and upgrade.php's newest version and isShowAddAccount (the create-account link, "0" unless set).
     */
    public final Map<String, String> settings = new ConcurrentHashMap<>();
    /**
     * Keyed by the user id string that create() draws from nextId.
     */
    private final Map<String, Account> users = new ConcurrentHashMap<>();
    // Each way into an account: "eyou:<name>", "device:<uuid>", "line:<id>", "facebook:<id>", ...
    private final Map<String, Account> logins = new ConcurrentHashMap<>();
    // Phone codes: token -> "area phone code", and the last code sent to each phone.
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /**
     * A second code sent to the same phone replaces the entry here, but the first token stays in
     * tokens until it is matched.
     */
    private final Map<String, String> sent = new ConcurrentHashMap<>();
    /**
     * Maps a Facebook user token to its id. An id is made on the first lookup of a token and is
     * kept, so the same token always gives the same id.
     */
    private final Map<String, String> businessIds = new ConcurrentHashMap<>();
    /**
     * Keeps the latest parameters sent under each "facebook:<id>" or "device:<android id>" key; a
     * later call with the same key replaces them.
     */
    private final Map<String, Map<String, String>> stored = new ConcurrentHashMap<>();
    /**
     * Accounts and business ids draw from this one counter. On a fresh instance the first account
     * gets 100001, and a business id looked up next gets 100002.
     */
    private final AtomicInteger nextId = new AtomicInteger(100001);
    private final Random random = new Random();

    /**
     * bound lists every kind the account can sign in with ("eyou", "device" or a provider).
     * userName stays null until an eyou name is set, and an empty email or phone means none is
     * bound.
     */
    private static class Account {
        final String userId;
        String userName;
        String password;
        String email = "";
        String phone = "";
        final Set<String> bound = new HashSet<>();

        Account(String userId) {
            this.userId = userId;
        }
    }

    public AccountRoutes(GameServer server) {
        current = this;
        // Always answers Status "0", whatever buildid is asked for.
        server.route("googlekey.php", r -> GameServer.json("Status", "0", "Msg", "no key for " + r.get("buildid")).toString());
        // All three backup hosts are this server's own URL.
        server.route("stapiurl.php", r -> GameServer.json("status", "1", "url1", GameServer.URL, "url2", GameServer.URL,
                "url3", GameServer.URL).toString());
        server.route("me/ids_for_business", this::businessIds);
        server.route("reg.php", this::register);
        server.route("authorize.php", this::authorize);
        server.route("cover.php", this::cover);
        server.route("getmypwd.php", this::findPassword);
        // Success is Status "1" here, and the id and new-account flag go under the keys Sdkuid and
        // isnew.
        server.route("googlelogin.php", r -> oldSignIn("google", r.get("userid"), "1", "Sdkuid", "isnew"));
        // fb_id_0 wins when present; otherwise user_token goes through businessId, so the same
        // token always reaches the same account. Success is Status "2", with the keys Uid and
        // Is_new.
        server.route("checkfacebook.php", r -> oldSignIn("facebook", r.params.containsKey("fb_id_0")
                ? r.get("fb_id_0") : businessId(r.get("user_token")), "2", "Uid", "Is_new"));
        server.route("storefacebook.php", r -> keep(r, "facebook:" + r.get("id")));
        server.route("pushHdInfo.php", r -> keep(r, "device:" + r.get("android_android_id")));
        server.route("checkbindphone.php", this::checkBindPhone);
        server.route("getPhonecode.php", this::sendPhoneCode);
        server.route("bindphone.php", this::bindPhone);
        server.route("editpwd.php", this::changePassword);
        server.route("buttonshare.php", this::shareInfo);
        server.route("getlocalcurrency.php", this::localCurrency);
        server.route("activeinfo.php", this::activeInfo);
        // The client's own version is echoed unless the "version" setting is set, so with no
        // setting the client is told it is already the newest.
        server.route("upgrade.php", r -> GameServer.json("Status", "1", "Code", "100",
                "version", settings.getOrDefault("version", r.get("version")),
                "isShowAddAccount", settings.getOrDefault("isShowAddAccount", "0")).toString());
        server.route("v2/slg/sign_in_device.php", this::deviceSignIn);
        server.route("v2/slg/sign_up_eyou.php", this::signUp);
        server.route("v2/slg/sign_in_eyou.php", this::signIn);
        server.route("v2/slg/sign_in_line.php", r -> providerSignIn("line", r.get("line_user_id")));
        server.route("v2/slg/sign_in_vk.php", r -> providerSignIn("vk", r.get("vk_user_id")));
        server.route("v2/slg/sign_in_google.php", r -> providerSignIn("google", r.get("google_user_id")));
        server.route("v2/slg/sign_in_facebook.php", r -> providerSignIn("facebook", r.get("fb_id_0")));
        server.route("v2/slg/bind_line_account.php", r -> bind(r, "line", r.get("line_user_id")));
        server.route("v2/slg/bind_vk_account.php", r -> bind(r, "vk", r.get("vk_user_id")));
        server.route("v2/slg/bind_google_account.php", r -> bind(r, "google", r.get("google_user_id")));
        server.route("v2/slg/bind_facebook_account.php", r -> bind(r, "facebook", r.get("fb_id_0")));
        server.route("v2/slg/bind_eyou_account.php", this::bindEyou);
        // Both paths lead to the same handler.
        server.route("v2/user/bind_eyou_account.php", this::bindEyou);
    }

    /** The routes of the running server, for a test that sets settings or reads a sent code. */
    public static AccountRoutes current() {
        return current;
    }

    /** The last phone code sent to this phone, null when none was; a player reads it in a text. */
    public String sentCode(String phone) {
        return sent.get(phone);
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private Account user(String userId) {
        // The null check is needed because ConcurrentHashMap.get throws on a null key.
        return userId == null ? null : users.get(userId);
    }

    /**
     * Does not check whether the login key is already taken, so each caller checks logins first.
     * Example: create("line", "U1") on a fresh instance makes user 100001, reachable as "line:U1".
     */
    private Account create(String kind, String id) {
        Account account = new Account(String.valueOf(nextId.getAndIncrement()));
        account.bound.add(kind);
        users.put(account.userId, account);
        logins.put(kind + ":" + id, account);
        return account;
    }

    /**
     * For a fresh device account, every flag is "0", because "device" is not among PROVIDERS and
     * no name, email or phone is set.
     */
    private static JSONObject data(Account account) throws JSONException {
        JSONObject data = GameServer.json("user_id", account.userId,
                "eyou_is_bound", account.userName != null ? "1" : "0",
                "email_is_bound", account.email.isEmpty() ? "0" : "1",
                "phone_is_bound", account.phone.isEmpty() ? "0" : "1");
        for (String provider : PROVIDERS) {
            data.put(provider + "_is_bound", account.bound.contains(provider) ? "1" : "0");
        }
        return data;
    }

    /**
     * Status "0" with the given code and message, and no data.
     */
    private static String refuse(String code, String message) throws JSONException {
        return GameServer.v2("0", code, message, null);
    }

    private static String signedIn(Account account) throws JSONException {
        return GameServer.v2("1", "100", "success", data(account));
    }

    /**
     * The extra key/value pairs go in first, then Status and Code, and the message is written
     * twice. Example: old("1", "100", "success", "Uid", "100001") gives
     * {"Uid":"100001","Status":"1","Code":"100","Msg":"success","info":"success"}.
     */
    private static String old(String status, String code, String message, Object... more) throws JSONException {
        JSONObject answer = GameServer.json(more).put("Status", status).put("Code", code);
        return answer.put("Msg", message).put("info", message).toString();
    }

    private String businessId(String token) {
        // A null or empty token gives null before the map is touched, since ConcurrentHashMap
        // rejects null keys.
        return empty(token) ? null : businessIds.computeIfAbsent(token, t -> String.valueOf(nextId.getAndIncrement()));
    }

    private String businessIds(GameServer.Request r) throws JSONException {
        String id = businessId(r.get("access_token"));
        // No body is built when the request carries no usable access_token.
        if (id == null) {
            return null;
        }
        // A single entry, always tied to FACEBOOK_APP_ID.
        JSONObject item = GameServer.json("id", id, "app", GameServer.json("id", FACEBOOK_APP_ID));
        return GameServer.json("data", new JSONArray().put(item)).toString();
    }

    private String keep(GameServer.Request r, String key) throws JSONException {
        stored.put(key, r.params);
        return GameServer.json("Status", "1").toString();
    }

    private String register(GameServer.Request r) throws JSONException {
        String name = r.get("Username");
        // One check covers a missing name or password and a name already held by any account.
        if (empty(name) || empty(r.get("Password")) || logins.containsKey("eyou:" + name)) {
            return old("0", "102", "user name taken or empty");
        }
        Account account = create("eyou", name);
        account.userName = name;
        account.password = r.get("Password");
        // Email is optional and is stored as "" when it is absent.
        account.email = r.params.getOrDefault("Email", "");
        return old("1", "100", "success", "Uid", account.userId);
    }

    private String authorize(GameServer.Request r) throws Exception {
        Account account = logins.get("eyou:" + r.get("Username"));
        // The sent Password is decrypted with AesCipher before it is compared with the stored one.
        if (account == null || !account.password.equals(new AesCipher().decrypt(r.get("Password")))) {
            return old("0", "101", "wrong user name or password");
        }
        return old("1", "100", "success", "Uid", account.userId);
    }

    private String cover(GameServer.Request r) throws JSONException {
        Account account = logins.get("eyou:" + r.get("OldUsername"));
        String name = r.get("Username");
        // All three must agree: the old name, the matching Userid and the old password as stored.
        if (account == null || !account.userId.equals(r.get("Userid")) || !account.password.equals(r.get("OldPassword"))) {
            return old("0", "101", "wrong user name or password");
        }
        // && binds tighter than ||, so the name is refused only when it is empty or held by
        // another account. Keeping the same name, for example renaming "a" to "a", passes.
        if (empty(name) || logins.containsKey("eyou:" + name) && logins.get("eyou:" + name) != account) {
            return old("0", "102", "user name taken or empty");
        }
        // The old key is removed before the new one is put. When the name is unchanged, the put
        // restores the key, so the account stays reachable.
        logins.remove("eyou:" + account.userName);
        logins.put("eyou:" + name, account);
        account.userName = name;
        account.password = r.get("Password");
        return old("1", "100", "success");
    }

    private String findPassword(GameServer.Request r) throws JSONException {
        Account account = logins.get("eyou:" + r.get("username"));
        // An empty or missing email is refused first, so an account stored with "" can never
        // match.
        if (account == null || empty(r.get("email")) || !account.email.equals(r.get("email"))) {
            return old("0", "101", "unknown user name or e-mail");
        }
        // Nothing is mailed: only the answer text names the address.
        return old("1", "100", "password sent to " + account.email);
    }

    /**
     * The account is created on the first sign-in with this id. success, uid and isNew let each
     * older path use its own status value and key names.
     */
    private String oldSignIn(String kind, String id, String success, String uid, String isNew)
            throws JSONException {
        if (empty(id)) {
            return old("0", "103", "no " + kind + " id");
        }
        Account account = logins.get(kind + ":" + id);
        String created = account == null ? "1" : "0";
        if (account == null) {
            account = create(kind, id);
        }
        return old(success, "100", "success", uid, account.userId, isNew, created,
                "eyou_is_bound", account.userName != null ? "1" : "0");
    }

    private String checkBindPhone(GameServer.Request r) throws JSONException {
        Account account = user(r.get("uid"));
        if (account == null) {
            return GameServer.json("status", "0", "code", "101", "info", "unknown user").toString();
        }
        // A free phone slot answers status "1" code "100"; an account that already has a phone
        // gets code "109".
        return account.phone.isEmpty() ? GameServer.json("status", "1", "code", "100").toString()
                : GameServer.json("status", "0", "code", "109", "info", "phone already bound").toString();
    }

    private String sendPhoneCode(GameServer.Request r) throws JSONException {
        if (user(r.get("uid")) == null || empty(r.get("phone"))) {
            return old("0", "101", "unknown user or no phone");
        }
        // nextInt(900000) gives 0 to 899999, so the code is always six digits, from 100000 to
        // 999999.
        String code = String.valueOf(100000 + random.nextInt(900000));
        String token = UUID.randomUUID().toString();
        // codeMatches rebuilds the same space-joined string from the later request, so the area,
        // phone and code must all match.
        tokens.put(token, r.get("area") + " " + r.get("phone") + " " + code);
        sent.put(r.get("phone"), code);
        return old("1", "100", "code sent", "token", token);
    }

    // True when the token was given for this area and phone with this code; it is then used up.
    private boolean codeMatches(GameServer.Request r) {
        String token = r.params.getOrDefault("token", "");
        // remove(key, value) drops the token only when the value matches. A wrong code leaves the
        // token for another try, and a matched one cannot be used twice. A missing token looks up
        // "".
        return tokens.remove(token, r.get("area") + " " + r.get("phone") + " " + r.get("code"));
    }

    private String bindPhone(GameServer.Request r) throws JSONException {
        Account account = user(r.get("uid"));
        if (account == null) {
            return old("0", "101", "unknown user");
        }
        // This check comes before codeMatches so that a refused bind does not use up the token.
        if (!account.phone.isEmpty()) {
            return old("0", "109", "phone already bound");
        }
        if (!codeMatches(r)) {
            return old("0", "104", "wrong code");
        }
        account.phone = r.get("phone");
        return old("1", "100", "phone bound");
    }

    private String changePassword(GameServer.Request r) throws JSONException {
        Account account = user(r.get("uid"));
        // Accounts without an eyou name have a null password, so they always get code 101 here.
        if (account == null || account.password == null || !account.password.equals(r.get("old_pwd"))) {
            return old("0", "101", "wrong password");
        }
        // Short-circuit: the token is only tested, and so used up, when the phone equals the bound
        // one. An account with no phone has "", so it is refused.
        if (!account.phone.equals(r.get("phone")) || !codeMatches(r)) {
            return old("0", "104", "wrong code");
        }
        account.password = r.get("new_pwd");
        return old("1", "100", "password changed", "uid", account.userId);
    }

    private String shareInfo(GameServer.Request r) throws JSONException {
        // Without a "url" setting nothing is shared; the other three fields default to "".
        if (!settings.containsKey("url")) {
            return old("0", "101", "nothing to share for " + r.get("Client_id"));
        }
        JSONObject info = new JSONObject();
        for (String name : new String[]{"sharepic", "content", "url", "appurl"}) {
            info.put(name, settings.getOrDefault(name, ""));
        }
        return GameServer.json("Status", "1", "Code", "100", "info", info).toString();
    }

    // The stand-in has no address book of places: it places a caller at the region of its language.
    private String localCurrency(GameServer.Request r) throws JSONException {
        String lang = r.params.getOrDefault("host_lang", "");
        // Everything after the first '-' is the region: "zh-TW" gives "TW". Without a dash,
        // indexOf gives -1, so the whole string is used, and an empty host_lang gives "", which is
        // not a known region.
        String region = lang.substring(lang.indexOf('-') + 1);
        if (!CONTINENTS.containsKey(region)) {
            return GameServer.json("Status", "0").toString();
        }
        // Example: "ja-JP" gives Code "JPY", IpGeo "JP" and ContinentId "1".
        return GameServer.json("Status", "1", "Code", Currency.getInstance(new Locale("", region)).getCurrencyCode(),
                "Ip", "127.0.0.1", "IpGeo", region, "ContinentId", CONTINENTS.get(region)).toString();
    }

    private String activeInfo(GameServer.Request r) throws JSONException {
        // An unknown uid answers Status "0" with show_bbs "0".
        if (user(r.get("uid")) == null) {
            return GameServer.json("Status", "0", "show_bbs", "0").toString();
        }
        JSONObject answer = GameServer.json("Status", "1");
        for (String flag : new String[]{"Share", "Invite", "Like", "cnpaymentflag", "rateflag", "paymentflag",
                "act_free_buy", "af_report_topup", "fbflag", "show_bbs"}) {
            answer.put(flag, settings.getOrDefault(flag, "0"));
        }
        return answer.toString();
    }

    private String deviceSignIn(GameServer.Request r) throws JSONException {
        String uuid = r.get("device_uuid");
        if (empty(uuid)) {
            return refuse("103", "no device id");
        }
        Account account = logins.get("device:" + uuid);
        String created = account == null ? "1" : "0";
        if (account == null) {
            account = create("device", uuid);
        }
        // Only the device path adds is_new_user; the provider sign-ins create accounts without
        // saying so.
        return GameServer.v2("1", "100", "success", data(account).put("is_new_user", created));
    }

    private String signUp(GameServer.Request r) throws JSONException {
        String name = r.get("user_name");
        if (empty(name) || empty(r.get("password")) || logins.containsKey("eyou:" + name)) {
            return refuse("102", "user name taken or empty");
        }
        Account account = create("eyou", name);
        account.userName = name;
        account.password = r.get("password");
        // A missing email is stored as "", which keeps email_is_bound at "0".
        account.email = r.get("email") == null ? "" : r.get("email");
        return signedIn(account);
    }

    private String signIn(GameServer.Request r) throws JSONException {
        Account account = logins.get("eyou:" + r.get("user_name"));
        // Unlike authorize, the password is compared exactly as it was sent, with no decryption.
        if (account == null || !account.password.equals(r.get("password"))) {
            return refuse("101", "wrong user name or password");
        }
        return signedIn(account);
    }

    private String providerSignIn(String kind, String id) throws JSONException {
        if (empty(id)) {
            return refuse("103", "no " + kind + " id");
        }
        Account account = logins.get(kind + ":" + id);
        // An unknown id creates a new account on the spot, so a provider sign-in with any
        // non-empty id succeeds.
        return signedIn(account != null ? account : create(kind, id));
    }

    private String bind(GameServer.Request r, String kind, String id) throws JSONException {
        Account account = user(r.get("user_id"));
        if (account == null || empty(id)) {
            return refuse("101", "unknown user or no " + kind + " id");
        }
        // Refused when the account already has this kind, or when the id already leads to any
        // account, even this one.
        if (account.bound.contains(kind) || logins.containsKey(kind + ":" + id)) {
            return refuse("105", kind + " already bound");
        }
        // The kind goes into bound for data(), and the login key lets the id sign in later.
        account.bound.add(kind);
        logins.put(kind + ":" + id, account);
        return signedIn(account);
    }

    private String bindEyou(GameServer.Request r) throws JSONException {
        Account account = user(r.get("user_id"));
        String name = r.get("user_name");
        if (account == null || empty(name) || empty(r.get("password"))) {
            return refuse("101", "unknown user or no user name");
        }
        // An account can take only one eyou name, and the name must not be held by any account.
        if (account.userName != null || logins.containsKey("eyou:" + name)) {
            return refuse("105", "eyou account already bound");
        }
        account.userName = name;
        account.password = r.get("password");
        account.email = r.get("email") == null ? "" : r.get("email");
        // "eyou" is not added to bound here, because eyou_is_bound follows userName.
        logins.put("eyou:" + name, account);
        return signedIn(account);
    }
}
