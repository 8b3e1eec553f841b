// Endpoints of the replacement server for the app's unavailable REST backend: every INet/INetKF
// call the app makes, answered from the Store. Field names are the app's model field names.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import stubserver.Store.Fine;
import stubserver.Store.Order;
import stubserver.StubServer.Req;
import stubserver.StubServer.Resp;

import static stubserver.Store.arr;
import static stubserver.Store.empty;
import static stubserver.Store.find;
import static stubserver.Store.isSA;
import static stubserver.Store.nameOf;
import static stubserver.Store.objects;
import static stubserver.Store.phoneOf;
import static stubserver.Store.s;
import static stubserver.Store.strings;
import static stubserver.Store.uid;

class Api {
    /**
     * Content type of every JSON answer, including the 404 envelope built in handle.
     */
    static final String JSON = "application/json;charset=UTF-8";
    /** Leaves null members out of the answers. */
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String KF_URL = "https://service-desk.example:9443";
    /**
     * Rule for new EM passwords in updatePwd. The two lookaheads reject strings made only of
     * digits or only of letters, and the rest requires 8 or more ASCII letters and digits. For
     * example "abc12345" passes, but "12345678" and "abcdefgh" fail.
     */
    static final String EM_PASSWORD = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,}$";
    /**
     * Order flags that fineFlags copies from the fine's order, so a fine row also offers these
     * order actions.
     */
    static final String[] ORDER_ACTIONS = {"isSubmit", "isReturn", "isDistribute", "isRecheck", "isInnerBlindSpot"};
    static final String[] TODO = {"isApprove", "isSubmit", "isReturn", "isDistribute", "isDispatch", "isRecheck", "isUrgePay", "isAppealShow", "isPay"};
    private static final String R = "/rest/api/reformApi/", M = "/rest/api/rectifyManagerApi/", F = "/rest/api/engineerFineApi/";

    /**
     * A route handler. handle sends a returned Resp as it is and serialises anything else as JSON,
     * so the result must be a Resp or a JsonElement.
     */
    interface Fn {
        Object apply(Req r) throws Exception;
    }

    private final Store st;
    /**
     * Routes that need no token. handle looks here first, so a path registered in both maps runs
     * without login.
     */
    private final Map<String, Fn> open = new HashMap<>();
    /**
     * Routes that need a token found in st.tokens; without one, handle answers the expired-login
     * envelope instead of calling them.
     */
    private final Map<String, Fn> auth = new HashMap<>();

    /**
     * Each group method registers its paths with on or free. A path registered twice keeps the
     * handler registered last.
     */
    Api(Store st) {
        this.st = st;
        accounts();
        masterData();
        orders();
        fines();
        offline();
        files();
    }

    /**
     * Dispatches one request. It normalises the path, finds the token, resolves the user, and
     * picks a route from open and then auth. Unknown paths get HTTP 404 with a JSON envelope,
     * while a missing login gets HTTP 200 with status -1.
     */
    Resp handle(Req r) throws Exception {
        // A trailing slash is dropped except on the root path: "/rest/api/x/" becomes
        // "/rest/api/x", and "/" stays "/".
        String p = r.path.length() > 1 && r.path.endsWith("/") ? r.path.substring(0, r.path.length() - 1) : r.path;
        String t = r.headers.get("authorizationtoken");
        // Headers are tried in a fixed order, and a header that is empty counts as absent, so the
        // next one is used.
        if (empty(t)) t = r.headers.get("authorization");
        if (empty(t)) t = r.headers.get("token");
        // "Bearer abc" becomes "abc"; the prefix is 7 characters long.
        if (t != null && t.startsWith("Bearer ")) t = t.substring(7);
        // Handlers read and change the shared Store (tokens, orders, fines, captcha), so requests
        // run one at a time under its lock. r.token and r.user are also set inside the lock.
        synchronized (st) {
            r.token = t;
            r.user = t == null ? null : st.tokens.get(t);
            Fn f = open.get(p);
            // f is taken from auth only when open had no handler. The expired-login reply is a
            // normal 200 answer whose envelope carries status -1.
            if (f == null && (f = auth.get(p)) != null && r.user == null) return json(env(-1, false, "登录已失效，请重新登录"));
            if (f == null) return new Resp(404, JSON, GSON.toJson(env(404, false, "no such endpoint: " + r.method + " " + p)).getBytes(StandardCharsets.UTF_8));
            Object out = f.apply(r);
            // Any other result type fails with ClassCastException, which handle passes on to its
            // caller.
            return out instanceof Resp ? (Resp) out : json((JsonElement) out);
        }
    }

    // ---- helpers ---------------------------------------------------------------------------

    static Resp json(JsonElement e) {
        return new Resp(200, JSON, GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The envelope every JSON answer shares: status 0 with result true for success, or the failure
     * status with result false and a message.
     */
    static JsonObject env(int status, boolean result, String message) {
        return put(new JsonObject(), "status", status, "result", result, "message", message);
    }

    /**
     * A null value becomes "", so "value" is always present; put would otherwise leave a null out.
     */
    static JsonObject ok(Object value) {
        return put(env(0, true, ""), "value", value == null ? "" : value);
    }

    static JsonObject done() {
        return ok(new JsonObject());
    }

    /**
     * Business failures use status 1 and are still sent with HTTP 200.
     */
    static JsonObject fail(String message) {
        return env(1, false, message);
    }

    /** Sets key/value pairs; null values are left out. */
    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v != null) o.addProperty(k, v.toString());
        }
        return o;
    }

    /** A row carrying the server id under both "id" and "cid" (models map one or the other). */
    static JsonObject row(String id, Object... kv) {
        return put(put(new JsonObject(), "id", id, "cid", id), kv);
    }

    /** Maps each item to a JSON element; null results are skipped. */
    static <T> JsonArray each(Iterable<T> items, Function<T, JsonElement> f) {
        JsonArray a = new JsonArray();
        for (T t : items) {
            JsonElement e = f.apply(t);
            if (e != null) a.add(e);
        }
        return a;
    }

    static List<JsonObject> rows(JsonArray a) {
        return objects(a);
    }

    /**
     * A null never matches, not even another null, so eq(null, null) is false. Filters built on eq
     * therefore reject rows whose field is missing.
     */
    static boolean eq(String a, String b) {
        return a != null && a.equals(b);
    }

    /**
     * Values are deep-copied, so later changes to the answer do not reach the stored objects.
     * Missing keys and JSON nulls are skipped.
     */
    static JsonObject copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) {
            JsonElement e = from.get(k);
            if (e != null && !e.isJsonNull()) to.add(k, e.deepCopy());
        }
        return to;
    }

    /**
     * Parses as a double, then truncates: "7.9" gives 7 and " 3 " gives 3. Empty, null or
     * unparseable text gives dflt.
     */
    static int num(String s, int dflt) {
        try {
            return empty(s) ? dflt : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /**
     * Uses the first 10 characters as yyyy-MM-dd and lets Calendar roll over month and year ends;
     * for example, day 30 of a 30-day month plus 3 gives day 3 of the next month. A short,
     * unparseable or null date is returned unchanged.
     */
    static String plusDays(String date, int days) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(date.substring(0, 10)));
            c.add(Calendar.DATE, days);
            return f.format(c.getTime());
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * The date part of Store.now(). Deadlines are compared with it as strings, so the order of the
     * comparison follows the order of the characters.
     */
    static String today() {
        return Store.now().substring(0, 10);
    }

    /** One page of rows: {list, totalPage, total, pageNum}; totalPage is at least 1. */
    static JsonObject page(List<JsonObject> rows, JsonObject q, int dfltSize) {
        // pageNum is at least 1, and a missing or non-positive pageSize falls back to dfltSize.
        // With 23 rows, size 10 and pageNum 3, the list is subList(20, 23) and totalPage is
        // (23+9)/10 = 3. A page past the end gives an empty list, and 0 rows still report
        // totalPage 1.
        int n = rows.size(), pageNum = Math.max(1, num(s(q, "pageNum"), 1)), size = num(s(q, "pageSize"), dfltSize);
        if (size <= 0) size = dfltSize;
        JsonArray list = each(rows.subList(Math.min(n, (pageNum - 1) * size), Math.min(n, pageNum * size)), x -> x);
        return put(new JsonObject(), "list", list, "totalPage", Math.max(1, (n + size - 1) / size), "total", n, "pageNum", pageNum);
    }

    /** Ids sent as a JSON array body. */
    static List<String> ids(Req r) {
        // Wraps the body under "ids" so that Store.strings can read it. A body that is not an
        // array gives an empty list, which ordersOf and finesOf then reject.
        JsonElement e = r.json();
        return strings(put(new JsonObject(), "ids", e.isJsonArray() ? e : new JsonArray()), "ids");
    }

    /**
     * Registers a route that needs a logged-in user; free registers a route open to any caller.
     */
    private void on(String path, Fn f) {
        auth.put(path, f);
    }

    private void free(String path, Fn f) {
        open.put(path, f);
    }

    // ---- B.1 accounts, B.2 home ------------------------------------------------------------

    private String captchaError(String code) {
        if (empty(code)) return "请输入验证码";
        String c = st.captcha;
        st.captcha = null;
        return c == null || c.equalsIgnoreCase(code) ? null : "验证码错误";
    }

    private JsonObject anyUser(String login) {
        JsonObject u = st.findEM(login);
        return u != null ? u : st.findSA(login);
    }

    /**
     * Checks run in order: the account, the old password, a non-empty new password, and a new
     * password that differs from the old one. On success, the password is changed in the stored
     * user object itself.
     */
    private JsonObject changePassword(JsonObject u, JsonObject q) {
        if (u == null) return fail("账号不存在");
        if (!eq(s(u, "password"), s(q, "oldPassword"))) return fail("原密码错误");
        if (empty(s(q, "newPassword"))) return fail("请输入新密码");
        if (s(q, "newPassword").equals(s(q, "oldPassword"))) return fail("新密码不能与原密码相同");
        u.addProperty("password", s(q, "newPassword"));
        return done();
    }

    private void accounts() {
        // The captcha is checked and used up before the password, so a wrong password also costs
        // the captcha. The answer carries a new token, selected user fields, and supplier home
        // data when the user's supplier is known.
        free("/rest/api/dspUserApi/login", r -> {
            JsonObject q = r.obj(), u = st.findSA(s(q, "loginName"));
            String err = captchaError(s(q, "imgCode"));
            if (err != null) return fail(err);
            if (u == null || !eq(s(u, "password"), s(q, "password"))) return fail("账号或密码错误");
            JsonObject info = copy(u, new JsonObject(), "id", "userType", "fcallname", "fphone", "floginnum", "fusersupplier");
            JsonObject v = put(new JsonObject(), "token", st.newToken(u), "supplierUserInfo", put(info, "isNewRecord", false));
            JsonObject sup = st.supplier(s(u, "fusersupplier"));
            if (sup != null) {
                put(v, "farParent", s(sup, "id"), "homeInfo", put(new JsonObject(), "fnameL2", s(sup, "name"), "faddress", s(sup, "address"),
                        "cfcompanyaddres", s(sup, "address"), "fbusinessnum", s(sup, "businessNum"), "fsuppliertypeName", s(sup, "typeName"), "stockId", s(sup, "id")));
            }
            return ok(v);
        });
        free("/rest/api/emUserApi/login", r -> {
            // EM users answer with userType fixed to "9" and a copy of their isCancel list, which
            // canCancel reads later to allow voiding.
            JsonObject q = r.obj(), u = st.findEM(s(q, "loginName"));
            String err = captchaError(s(q, "imgCode"));
            if (err != null) return fail(err);
            if (u == null || !eq(s(u, "password"), s(q, "password"))) return fail("账号或密码错误");
            JsonObject v = copy(u, new JsonObject(), "id", "name", "phone", "loginNum", "isGoodsManage", "isFineEnter");
            return ok(put(v, "userType", "9", "isCancel", arr(u, "isCancel").deepCopy(), "token", st.newToken(u)));
        });
        // Stores a new 6-digit code under loginNum and replaces any earlier one. The code is not
        // in the answer. The phone must match the account found by anyUser, which looks at EM
        // users first.
        free("/rest/api/emUserApi/getIdentifyCode", r -> {
            JsonObject q = r.obj(), u = anyUser(s(q, "loginNum"));
            if (u == null || !eq(phoneOf(u), s(q, "phone"))) return fail("账号与手机号不匹配");
            st.codes.put(s(q, "loginNum"), st.digits(6));
            return done();
        });
        free("/rest/api/emUserApi/forgetPwd", r -> {
            JsonObject q = r.obj();
            String login = s(q, "loginNum");
            JsonObject u = anyUser(login);
            if (u == null || !eq(phoneOf(u), s(q, "phone"))) return fail("账号与手机号不匹配");
            // An empty code is refused before the lookup, so an account with no stored code cannot
            // pass. The code is removed only on success.
            if (empty(s(q, "identifyCode")) || !eq(st.codes.get(login), s(q, "identifyCode"))) return fail("验证码错误");
            st.codes.remove(login);
            // The reset password is "Sem" plus 6 digits. It is also kept in newPasswords under the
            // login name.
            String pwd = "Sem" + st.digits(6);
            u.addProperty("password", pwd);
            st.newPasswords.put(login, pwd);
            return done();
        });
        free("/rest/api/dspUserApi/changePwd", r -> {
            // With no loginName the caller's own user is used; that is null without a token,
            // because this route is open. A loginName not found among SA users is then looked up
            // among EM users.
            JsonObject q = r.obj(), u = empty(s(q, "loginName")) ? r.user : st.findSA(s(q, "loginName"));
            return changePassword(u != null ? u : st.findEM(s(q, "loginName")), q);
        });
        free("/rest/api/emUserApi/updatePwd", r -> {
            // userId takes precedence over an EM lookup by userName. The complexity rule applies
            // only to non-SA users with a non-empty new password; an empty one is rejected by
            // changePassword.
            JsonObject q = r.obj(), u = !empty(s(q, "userId")) ? st.userById(s(q, "userId")) : st.findEM(s(q, "userName"));
            String pwd = s(q, "newPassword");
            if (u != null && !isSA(u) && !empty(pwd) && !pwd.matches(EM_PASSWORD)) return fail("新密码须为8位以上字母和数字的组合");
            return changePassword(u, q);
        });
        free("/rest/api/dspUserApi/logout", r -> {
            // Logging out without a token, or with an unknown one, still succeeds.
            if (r.token != null) st.tokens.remove(r.token);
            return done();
        });
        free("/rest/api/dspUserApi/findNewVersion/1", r ->
                copy(st.version, ok(st.version.deepCopy()), "versionNo", "upgradeMessage", "appAddress", "forceUpgrade"));
        free("/rest/api/dspUserApi/verify/img", r -> {
            // Each image request issues a new 4-digit captcha and replaces the previous one, so
            // only the latest image can pass captchaError.
            st.captcha = st.digits(4);
            return new Resp(200, "image/png", Store.captchaPicture(st.captcha));
        });
        free("/stub/version", r -> {
            // versionNo comes from the query string first, then from the JSON body. The other
            // three fields are copied only when the body has them, so fields left out keep their
            // old values.
            String v = r.q("versionNo") != null ? r.q("versionNo") : s(r.obj(), "versionNo");
            if (empty(v)) return fail("versionNo missing");
            copy(r.obj(), st.version, "upgradeMessage", "appAddress", "forceUpgrade").addProperty("versionNo", v);
            return ok(st.version.deepCopy());
        });
        // The home page shows notices and banners before login too.
        free("/rest/api/group/content/indexList", r -> ok(each(st.list("notices"), n -> copy(n, row(s(n, "id")), "title", "createDate"))));
        free("/rest/api/bg/img/list", r -> {
            String type = s(r.obj(), "type");
            // Without a type every banner is listed; with one, only banners of that exact type are
            // listed.
            return ok(each(st.list("banners"), b -> type != null && !type.equals(s(b, "type")) ? null : copy(b, row(s(b, "id")), "type", "filePath")));
        });
        on("/rest/api/myApi/myCount", r -> {
            // Counts for the user given by the userId query, or for the caller when that id is
            // unknown or absent. All three counts are sent as strings.
            JsonObject u = st.userById(r.q("userId")) != null ? st.userById(r.q("userId")) : r.user;
            Set<String> projects = st.projectsOf(u), people = new HashSet<>();
            int teams = 0;
            // SA users count their supplier's contracts as teams, while EM users count groups
            // whose org holds one of their projects. The userId of each counted entry is added to
            // people.
            for (JsonObject g : isSA(u) ? st.list("contracts") : st.list("groups")) {
                if (isSA(u) ? eq(s(g, "supplierId"), s(u, "fusersupplier")) : orgHasProject(s(g, "orgId"), projects)) {
                    teams++;
                    people.add(s(g, "userId"));
                }
            }
            // For an SA user, every SA account of the same supplier is also counted, and the
            // HashSet keeps each person once. Removing null drops entries without a userId.
            if (isSA(u)) for (JsonObject x : st.saUsers) if (eq(s(x, "fusersupplier"), s(u, "fusersupplier"))) people.add(uid(x));
            people.remove(null);
            return ok(put(new JsonObject(), "projectCount", "" + projects.size(), "teamCount", "" + teams, "memberCount", "" + people.size()));
        });
        // EM callers, and SA users whose supplier has no stockStep, get an empty value.
        Fn stock = r -> ok(isSA(r.user) ? s(st.supplier(s(r.user, "fusersupplier")), "stockStep") : "");
        on("/rest/api/supplierHomepage/getStockStepForApp", stock);
        on("/rest/api/supplierHomepage/getStockStep", stock);
    }

    private boolean orgHasProject(String orgId, Set<String> projects) {
        for (String pid : projects) if (eq(s(st.project(pid), "orgId"), orgId)) return true;
        return false;
    }

    // ---- B.3 master data -------------------------------------------------------------------

    private JsonObject projectNode(JsonObject p) {
        // A project leaf. It gets group name, person and engineer flag when its groupId names a
        // stored group. Its children list under "chirdren" is always empty.
        JsonObject n = copy(p, row(s(p, "id")), "orgName", "projectId", "associateProjectId", "groupId");
        JsonObject g = find(st.list("groups"), "id", s(p, "groupId"));
        if (g != null) put(n, "groupName", s(g, "groupName"), "name", nameOf(st.userById(s(g, "userId"))), "isEngineer", s(g, "isEngineer"));
        return put(n, "parentId", s(p, "orgId"), "parentIds", "0," + s(p, "orgId"), "isProject", true, "project", true, "chirdren", new JsonArray());
    }

    /** Org -> project tree limited to the user's projects. */
    private JsonArray orgTree(JsonObject u) {
        Set<String> mine = st.projectsOf(u);
        return each(st.list("orgs"), org -> {
            JsonArray kids = each(st.projects(), p -> eq(s(p, "orgId"), s(org, "id")) && mine.contains(s(p, "projectId")) ? projectNode(p) : null);
            return kids.size() == 0 ? null : row(s(org, "id"), "orgName", s(org, "orgName"), "parentId", "0", "parentIds", "0",
                    "first", "true", "isProject", false, "project", false, "chirdren", kids);
        });
    }

    /** "0,<ancestors...>,<parent>" of a check item. */
    private String parentIds(JsonObject c) {
        List<String> chain = new ArrayList<>();
        for (String p = s(c, "parentId"); p != null && !"0".equals(p); p = s(find(st.list("checks"), "id", p), "parentId")) chain.add(0, p);
        chain.add(0, "0");
        return String.join(",", chain);
    }

    /**
     * checkCount counts the questions attached directly to this check, not those of its
     * descendants.
     */
    private JsonObject checkRow(JsonObject c) {
        int n = 0;
        for (JsonObject q : st.list("questions")) if (eq(s(q, "checkId"), s(c, "id"))) n++;
        return put(copy(c, row(s(c, "id")), "checkName", "parentId", "flevel", "templateType", "type"), "parentIds", parentIds(c), "checkCount", n);
    }

    private JsonArray checkChildren(String id) {
        return each(st.list("checks"), c -> eq(s(c, "parentId"), id) ? checkRow(c) : null);
    }

    /**
     * A null checkId lists every question; baseData uses it for the offline copy.
     */
    private JsonArray questionsOf(String checkId) {
        return each(st.list("questions"), q -> checkId == null || eq(s(q, "checkId"), checkId)
                ? copy(q, row(s(q, "id")), "checkId", "questionDescription", "acceptStandard", "tagId", "timeLimit") : null);
    }

    /** A room-tree node with its children under "chirdren". */
    private JsonObject roomNode(JsonObject n, String parentId, String projectId, boolean first) {
        return row(s(n, "id"), "name", s(n, "name"), "text", s(n, "name"), "parentId", parentId, "proId", projectId, "first", "" + first,
                "chirdren", each(objects(arr(n, "children")), c -> roomNode(c, s(n, "id"), projectId, false)));
    }

    private JsonArray roomTree(String projectId) {
        return each(st.perProject("rooms", projectId), b -> roomNode(b, projectId, projectId, true));
    }

    /** Building-unit entries (id = unit, parentId = building) over floors and rooms. */
    private JsonArray unitTree(String projectId) {
        JsonArray a = new JsonArray();
        for (JsonObject b : st.perProject("rooms", projectId)) {
            for (JsonObject u : objects(arr(b, "children"))) {
                String name = s(b, "name") + s(u, "name");
                a.add(put(roomNode(u, s(b, "id"), projectId, true), "name", name, "text", name));
            }
        }
        return a;
    }

    /** Rooms of a project as {room, floor, unit, building}. */
    private List<JsonObject[]> doors(String projectId) {
        List<JsonObject[]> l = new ArrayList<>();
        for (JsonObject b : st.perProject("rooms", projectId))
            for (JsonObject u : objects(arr(b, "children")))
                for (JsonObject f : objects(arr(u, "children")))
                    for (JsonObject d : objects(arr(f, "children"))) l.add(new JsonObject[]{d, f, u, b});
        return l;
    }

    private JsonObject plan(JsonObject[] door) {
        return find(st.list("plans"), "id", s(door[0], "planId"));
    }

    private JsonObject hxt(JsonObject plan, JsonObject[] d) {
        return put(copy(plan, row(s(plan, "id")), "planName", "filePath", "versionTime"), "planId", s(plan, "id"),
                "doorId", s(d[0], "id"), "buildingId", s(d[3], "id"));
    }

    /**
     * Each node's versionTime is the newest one in its subtree, so a parent reports a change made
     * in any of its descendants.
     */
    private JsonObject sgt(JsonObject n, String projectId, boolean first) {
        JsonObject o = put(copy(n, row(s(n, "id")), "planName", "fileName"), "versionTime", drawingVersion(n), "proId", projectId, "first", "" + first);
        if (n.has("fileName")) put(o, "imgFile", put(new JsonObject(), "fileName", s(n, "fileName"), "filePath", s(n, "fileName")));
        // A leaf has no children list (the offline pre-caching takes a null list as a leaf)
        return n.has("children") ? put(o, "children", each(objects(arr(n, "children")), c -> sgt(c, projectId, false))) : o;
    }

    /** Latest versionTime in a drawing's subtree. */
    private String drawingVersion(JsonObject n) {
        String v = n.has("versionTime") ? s(n, "versionTime") : "";
        for (JsonObject c : objects(arr(n, "children"))) if (drawingVersion(c).compareTo(v) > 0) v = drawingVersion(c);
        return v;
    }

    private JsonArray drawingTree(String projectId, String key) {
        return each(st.perProject(key, projectId), n -> sgt(n, projectId, true));
    }

    /**
     * Without a stored manager, the manager fields are empty strings. The contract's fid is sent
     * as its id.
     */
    private JsonObject contractRow(JsonObject c) {
        JsonObject m = st.userById(s(c, "managerId"));
        return put(copy(c, new JsonObject(), "fid", "fname", "projectId"), "id", s(c, "fid"), "secondParty", s(c, "supplierId"),
                "supplierName", s(st.supplier(s(c, "supplierId")), "name"), "managerId", m == null ? "" : uid(m),
                "managerName", m == null ? "" : nameOf(m), "userType", m == null ? "" : s(m, "userType"));
    }

    /** Contracts of the project, by search text on name/supplier and (byCheck) by the check item. */
    private List<JsonObject> contracts(JsonObject q, boolean byCheck) {
        // chain is ",0,<ancestors>,<check>," so that a contract matches when any of its checkIds
        // is the check itself or one of its ancestors. For example, with chain ",0,A,B,C,",
        // checkIds ["B"] matches but ["D"] does not.
        String search = s(q, "search"), check = s(q, "checkProjectId");
        JsonObject ci = find(st.list("checks"), "id", check);
        String chain = "," + (ci == null ? "" : parentIds(ci)) + "," + check + ",";
        return rows(each(st.list("contracts"), c -> {
            JsonObject row = contractRow(c);
            if (!eq(s(c, "projectId"), s(q, "projectId"))) return null;
            if (!empty(search) && !s(row, "fname").contains(search) && !s(row, "supplierName").contains(search)) return null;
            // Contracts without checkIds, and queries without a check or with byCheck false, keep
            // every contract of the project.
            if (!byCheck || empty(check) || !c.has("checkIds")) return row;
            for (String id : strings(c, "checkIds")) if (chain.contains("," + id + ",")) return row;
            return null;
        }));
    }

    private JsonObject zgr(JsonObject u, JsonObject contract) {
        return put(copy(u, row(uid(u)), "fcallname", "fphone", "userType"), "isRename", "0",
                "companyName", s(st.supplier(s(u, "fusersupplier")), "name"), "contractId", s(contract, "fid"), "projectId", s(contract, "projectId"));
    }

    /**
     * An unknown user gives null, which each() drops from the reviewer and cc lists.
     */
    private JsonObject shcsr(String userId) {
        JsonObject u = st.userById(userId);
        return u == null ? null : row(userId, "name", nameOf(u), "phone", phoneOf(u), "isRename", isSA(u) ? "1" : "0",
                "companyName", isSA(u) ? s(st.supplier(s(u, "fusersupplier")), "name") : "甲方");
    }

    /** Reviewers ("auditors") or cc candidates ("ccs") of a project, filtered by name. */
    private List<JsonObject> people(String key, String projectId, String search) {
        // A one-element array so the lambda can count. Only kept rows take a number: if the second
        // of three entries is filtered out, the sort values are 0 and 1.
        int[] sort = {0};
        return rows(each(st.list(key), a -> {
            JsonObject o = strings(a, "projectIds").contains(projectId) ? shcsr(s(a, "userId")) : null;
            if (o == null || (!empty(search) && !s(o, "name").contains(search))) return null;
            return put(o, "isDefault", "1".equals(s(a, "isDefault")) ? "1" : "0", "projectId", projectId, "sort", sort[0]++);
        }));
    }

    /** Majors (issueName) or items (itemName), all or those with the given ids. */
    private JsonArray named(String key, String nameKey, List<String> ids) {
        // Passing null for ids lists all entries; otherwise only entries whose id is in the list
        // are kept.
        return each(st.list(key), m -> ids != null && !ids.contains(s(m, "id")) ? null : copy(m, row(s(m, "id")), nameKey, "isGeneralMatter"));
    }

    private void masterData() {
        // Three endpoints share one handler: each returns the caller's org-to-project tree.
        Fn tree = r -> ok(orgTree(r.user));
        on(R + "getPreparOrgUnitList", tree);
        on(R + "getOrgUnitList", tree);
        on(R + "getRectifyOrg", tree);
        on(R + "getUserCheckList", r -> ok(checkChildren("0")));
        on(R + "getCheckList", r -> ok(checkChildren("0")));
        on(R + "findChildChecklist", r -> {
            String id = r.q("id"), name = r.q("checkName");
            // Without a name, the check's direct children are returned. With a name, every
            // descendant whose name contains it is returned, at any depth, because the test is
            // whether the id is in the ancestor chain.
            if (empty(name)) return ok(checkChildren(id));
            return ok(each(st.list("checks"), c -> s(c, "checkName").contains(name) && ("," + parentIds(c) + ",").contains("," + id + ",") ? checkRow(c) : null));
        });
        on(R + "findCheckQuestionlist", r -> ok(questionsOf(r.q("id"))));
        on(R + "findBaseCheckAttrByCheckId", r -> {
            JsonObject c = find(st.list("checks"), "id", r.q("checkId"));
            if (c == null) return fail("检查项不存在");
            // The accept standards of all questions under the check are joined with newlines. The
            // result goes both into the row and into the second display entry of "list".
            JsonArray qs = questionsOf(s(c, "id"));
            List<String> std = new ArrayList<>();
            for (JsonObject q : rows(qs)) std.add(s(q, "acceptStandard"));
            JsonArray list = new JsonArray();
            list.add(put(new JsonObject(), "name", "检查项", "content", s(c, "checkName")));
            list.add(put(new JsonObject(), "name", "验收标准", "content", String.join("\n", std)));
            return ok(put(checkRow(c), "acceptStandard", String.join("\n", std), "questionList", qs, "list", list));
        });
        // For each direct child of the requested check, returns its tags and its questions.
        on(M + "tagCheckAll", r -> ok(each(rows(checkChildren(s(r.obj(), "id"))), c -> row(s(c, "id"), "checkName", s(c, "checkName"),
                "tagList", each(st.list("tags"), t -> eq(s(t, "checkId"), s(c, "id")) ? row(s(t, "id"), "tagName", s(t, "tagName")) : null),
                "questionList", questionsOf(s(c, "id"))))));
        on(R + "findHouseInfolist", r -> ok(roomTree(r.q("projectId"))));
        on(R + "getRectifyHousePic", r -> ok(unitTree(s(r.obj(), "projectId"))));
        on(R + "findFileByDoorId", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject p : st.projects()) {
                // Looks through every project's rooms. Only a room with a stored plan is listed.
                for (JsonObject[] d : doors(s(p, "projectId"))) if (eq(s(d[0], "id"), r.q("doorId")) && plan(d) != null) a.add(hxt(plan(d), d));
            }
            return ok(a);
        });
        on(R + "chooseItemPiclist", r -> ok(drawingTree(r.q("projectId"), "drawings")));
        on(R + "chooseSitePlanPiclist", r -> ok(drawingTree(r.q("projectId"), "sitePlans")));
        on(R + "getPointByPlanId", r -> {
            JsonObject q = r.obj();
            JsonArray a = new JsonArray();
            for (Order o : st.orders) {
                // Drafts (0) and voided orders (7) have no points on the plan. Without a planId
                // nothing is returned.
                if (o.status == 0 || o.status == 7 || empty(s(q, "planId")) || !eq(s(o.q, "planId"), s(q, "planId"))) continue;
                // The door filter applies only to house-plan orders (planTypeId "3") and only when
                // a doorId is sent.
                if (!empty(s(q, "doorId")) && "3".equals(s(o.q, "planTypeId")) && !eq(s(o.q, "doorId"), s(q, "doorId"))) continue;
                // Each point row carries the order's id and status, and keeps the point's x and y.
                for (JsonObject p : objects(arr(o.q, "points"))) a.add(copy(p, row(o.id, "rectifyId", o.id, "rectifyStatus", o.status), "xpoint", "ypoint"));
            }
            return ok(a);
        });
        on(R + "chooseItemlist", r -> ok(put(new JsonObject(), "major", named("majors", "issueName", null), "item", named("items", "itemName", null))));
        on(R + "chooseVerifyUnitlist", r -> ok(page(contracts(r.obj(), true), r.obj(), 10)));
        on(R + "chooseFineVerifyUnitlist", r -> ok(page(contracts(r.obj(), false), r.obj(), 10)));
        on(R + "chooseVerifylist", r -> {
            JsonObject c = find(st.list("contracts"), "fid", r.q("id"));
            // An unknown contract id gives an empty list; otherwise the SA users of the contract's
            // supplier are listed.
            return ok(each(st.saUsers, u -> c != null && eq(s(u, "fusersupplier"), s(c, "supplierId")) ? zgr(u, c) : null));
        });
        on(R + "chooseAuditlist", r -> ok(each(people("auditors", r.q("projectId"), r.q("search")), x -> x)));
        on(R + "chooseFineAuditlist", r -> ok(each(people("ccs", r.q("projectId"), r.q("search")), x -> x)));
        on(R + "getGroup", r -> {
            String org = s(r.obj(), "objectId");
            return ok(each(st.list("groups"), g -> eq(s(g, "orgId"), org)
                    ? put(copy(g, row(s(g, "id")), "groupName", "isEngineer", "userId"), "name", nameOf(st.userById(s(g, "userId")))) : null));
        });
        on(R + "getRemark", r -> {
            String text = s(st.data.getAsJsonObject("remarks"), r.q("type"));
            // A one-element list, so a type without stored text gives an empty array instead of a
            // null value.
            return ok(each(Collections.singletonList(r.q("type")), t -> text == null ? null : row(t, "content", text)));
        });
    }

    // ---- who sees what, and what waits for whom --------------------------------------------

    /** Who has to rectify: the chosen supplier person, or for internal orders the group's user. */
    private String assignee(Order o) {
        // Internal orders (rectifyFrom "2") go to the user of the chosen group; the others go to
        // the chosen person in userMessageId.
        if ("2".equals(s(o.q, "rectifyFrom"))) return s(find(st.list("groups"), "id", s(o.q, "groupId")), "userId");
        return s(o.q, "userMessageId");
    }

    private static boolean leaderOf(JsonObject u, String supplierId) {
        // A supplier leader is an SA user of this supplier whose userType is "0" or "1".
        return isSA(u) && eq(s(u, "fusersupplier"), supplierId) && ("0".equals(s(u, "userType")) || "1".equals(s(u, "userType")));
    }

    /** The supplier side sees orders once dispatched (status 2+) and fines once to be paid (3+). */
    private boolean sees(Order o, JsonObject u) {
        String id = uid(u);
        if (eq(id, o.creatorId)) return true;
        if (o.status == 0) return false;
        // Creators always see their orders, and only creators see drafts. EM users also see an
        // order as auditor, cc, assignee or project member.
        if (isSA(u)) return o.status >= 2 && (leaderOf(u, s(o.q, "supplierId")) || eq(id, assignee(o)));
        return eq(id, s(o.q, "auditorId")) || strings(o.q, "personcc").contains(id) || eq(id, assignee(o)) || st.projectsOf(u).contains(s(o.q, "projectId"));
    }

    /**
     * Fines follow the same rules, but the supplier side needs the fine's order to exist and the
     * fine to be at status 3 or later.
     */
    private boolean sees(Fine f, JsonObject u) {
        String id = uid(u);
        Order o = st.order(f.rectifyId);
        if (eq(id, f.creatorId)) return true;
        if (f.status == 0) return false;
        if (isSA(u)) return o != null && f.status >= 3 && (leaderOf(u, s(o.q, "supplierId")) || eq(id, assignee(o)));
        return eq(id, s(f.q, "auditorId")) || strings(f.q, "personcc").contains(id) || st.projectsOf(u).contains(projectOf(f));
    }

    private String projectOf(Fine f) {
        Order o = st.order(f.rectifyId);
        // Uses the order's project, and the fine's own projectId only when its order no longer
        // exists.
        return o != null ? s(o.q, "projectId") : s(f.q, "projectId");
    }

    /** EM users may void orders ("0" in isCancel) or fines ("1"). */
    private static boolean canCancel(JsonObject u, String what) {
        return !isSA(u) && strings(u, "isCancel").contains(what);
    }

    private Fine activeFine(Order o) {
        // The first fine of the order that is not voided (6), in st.fines order. Draft fines count
        // as well.
        for (Fine f : st.fines) if (o.id.equals(f.rectifyId) && f.status != 6) return f;
        return null;
    }

    private static String flag(boolean b) {
        return b ? "1" : "0";
    }

    /**
     * Derives each action flag from the status and the caller's role. For example, for a supplier
     * leader who is not the assignee of an external order at status 2, isSubmit and isDistribute
     * are "1" and isReturn is "0".
     */
    private Map<String, String> orderFlags(Order o, JsonObject u) {
        String id = uid(u);
        boolean leader = leaderOf(u, s(o.q, "supplierId")), inner = "2".equals(s(o.q, "rectifyFrom")), mine = eq(id, assignee(o));
        Fine f = activeFine(o);
        // Fine actions appear on the order only while its live fine waits for payment (status 3).
        boolean toPay = f != null && f.status == 3;
        Map<String, String> m = new LinkedHashMap<>();
        m.put("isApprove", flag((o.status == 1 && eq(id, s(o.q, "auditorId"))) || (o.status == 4 && leader)));
        m.put("isSubmit", flag(o.status == 2 && (mine || leader)));
        m.put("isReturn", flag(o.status == 2 && isSA(u) && mine));
        m.put("isDistribute", flag(o.status == 2 && leader && !inner));
        m.put("isDispatch", flag(o.status == 3 && eq(id, o.creatorId)));
        m.put("isRecheck", flag(o.status == 5 && eq(id, o.creatorId)));
        m.put("isUrgePay", flag(toPay && eq(id, f.creatorId)));
        m.put("isPay", flag(toPay && leader));
        m.put("isAppealShow", flag(toPay && leader && "0".equals(f.appealed)));
        m.put("isInnerCancel", flag(canCancel(u, "0") && o.status >= 1 && o.status <= 5));
        m.put("isInnerBlindSpot", flag(!isSA(u) && inner && o.status >= 1 && o.status <= 6));
        return m;
    }

    private Map<String, String> fineFlags(Fine f, JsonObject u) {
        String id = uid(u);
        Order o = st.order(f.rectifyId);
        boolean leader = o != null && leaderOf(u, s(o.q, "supplierId"));
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : TODO) m.put(k, "0");
        m.put("isApprove", flag(f.status == 1 && eq(id, s(f.q, "auditorId"))));
        m.put("isDispatch", flag(f.status == 2 && eq(id, f.creatorId)));
        m.put("isUrgePay", flag(f.status == 3 && eq(id, f.creatorId)));
        m.put("isPay", flag(f.status == 3 && leader));
        m.put("isAppealShow", flag(f.status == 3 && leader && "0".equals(f.appealed)));
        m.put("isInnerCancel", flag(canCancel(u, "1") && f.status >= 1 && f.status <= 3));
        m.put("isInnerBlindSpot", "0");
        // The fine row also offers its rectification's own actions (complete, return, assign,
        // re-check, blind spot); the fine list sends its row id for them.
        if (o != null) for (String k : ORDER_ACTIONS) m.put(k, orderFlags(o, u).get(k));
        return m;
    }

    private static boolean todo(Map<String, String> flags) {
        for (String k : TODO) if ("1".equals(flags.get(k))) return true;
        return false;
    }

    private static String deadline(Order o) {
        // The input date plus timeLimit days. A missing or non-numeric limit counts as 0, so the
        // deadline is the input day itself.
        return plusDays(o.inputDate, num(s(o.q, "timeLimit"), 0));
    }

    private static String firstPath(JsonObject q) {
        List<JsonObject> f = objects(arr(q, "files"));
        return f.isEmpty() ? null : s(f.get(0), "filePath");
    }

    private JsonObject orderRow(Order o, JsonObject u) {
        JsonObject q = o.q;
        JsonObject b = copy(q, row(o.id), "rectifyFrom", "projectId", "rectifyTypeId", "checkTypeName", "planTypeId", "questionType",
                "buildingId", "unitId", "floorId", "doorId", "planId", "checkProjectId", "questionId", "remark", "contractBillId", "supplierId",
                "supplierName", "userMessageId", "userMessageName", "userType", "timeLimit", "unitName", "floorName", "doorName",
                "isEngineer", "groupId", "groupName");
        List<String> issues = new ArrayList<>();
        for (JsonObject m : rows(named("majors", "issueName", strings(q, "majorids")))) issues.add(s(m, "issueName"));
        // Only statuses 1 to 3 can be overdue. For example, with timeLimit "3" the deadline is day
        // 13 for an order entered on day 10, and from day 14 the row is overdue and doStatus is
        // "0".
        boolean overdue = o.status >= 1 && o.status <= 3 && deadline(o).compareTo(today()) < 0;
        // sgPicName wins over hxPicName, and the question description over the check name. The
        // creator always reads as read; anyone else does so after opening the detail.
        put(b, "rectifyNo", o.no, "buildingName", s(q, "buildName"), "picName", s(q, "sgPicName") != null ? s(q, "sgPicName") : s(q, "hxPicName"),
                "checkName", !empty(s(q, "questionDescription")) ? s(q, "questionDescription") : s(q, "checkName"),
                "inputPersonId", o.creatorId, "inputDate", o.inputDate, "rectifyStatus", o.status,
                "readFlag", flag(o.readBy.contains(uid(u)) || eq(uid(u), o.creatorId)), "rectifyTime", deadline(o),
                "doStatus", overdue ? "0" : "1", "path", firstPath(q), "isBlindSpot", o.isBlindSpot,
                // a draft is complete when it could be submitted as it is (the list's upload "select all" reads it)
                "isComplete", flag(o.status == 0 ? submitError(q) == null : o.status == 6),
                "isAssign", flag(!empty(assignee(o))), "issuesName", String.join(",", issues), "approveId", "AP" + o.id, "revertId", "RV" + o.id);
        Fine f = activeFine(o);
        // Fine fields are added only while the order has a fine that is not voided; payStatus is
        // "1" once that fine reaches status 4.
        if (f != null) put(b, "fineId", f.id, "fineMoney", s(f.q, "fineMoney"), "payStatus", flag(f.status >= 4));
        // The flags are written last, so they replace any field of the same name copied from the
        // request.
        for (Map.Entry<String, String> e : orderFlags(o, u).entrySet()) b.addProperty(e.getKey(), e.getValue());
        return b;
    }

    private JsonObject fineRow(Fine f, JsonObject u) {
        Order o = st.order(f.rectifyId);
        // Builds on the full row of the fine's order and then replaces its id, status, dates and
        // flags with the fine's. Here fineId carries the fine's number, whereas orderRow carries
        // the fine's id.
        JsonObject b = copy(f.q, o != null ? orderRow(o, u) : new JsonObject(), "fineMoney", "fineRemark");
        // Payment is due 7 days after the fine's input date. doStatus marks a fine at status 3
        // overdue only when that day has passed.
        String due = plusDays(f.inputDate, 7);
        put(b, "id", f.id, "cid", f.id, "fineId", f.no, "rectifyId", f.rectifyId, "projectId", projectOf(f), "rectifyStatus", f.status,
                "inputPersonId", f.creatorId, "inputDate", f.inputDate, "rectifyTime", due, "payTimeEnd", due,
                "doStatus", f.status == 3 && due.compareTo(today()) < 0 ? "0" : "1", "payStatus", flag(f.status == 4 || f.status == 5),
                "path", firstPath(f.q), "approveId", "AP" + f.id, "revertId", "RV" + f.id);
        for (Map.Entry<String, String> e : fineFlags(f, u).entrySet()) b.addProperty(e.getKey(), e.getValue());
        return b;
    }

    /** The FormQ filters (project/org, location, type, status, dates, search text, tab). */
    private boolean matches(JsonObject fq, JsonObject row, Map<String, String> flags) {
        // Filters with "-1" for project or org mean any. In the lists, "-2" is removed and so also
        // means any, as do statuses "8" and "9".
        String pid = s(row, "projectId"), org = s(st.project(pid), "orgId");
        if (!empty(s(fq, "projectId")) && !"-1".equals(s(fq, "projectId")) && !eq(pid, s(fq, "projectId"))) return false;
        if (!empty(s(fq, "orgId")) && !"-1".equals(s(fq, "orgId")) && !eq(org, s(fq, "orgId"))) return false;
        List<String> pids = strings(fq, "projectIds"), oids = strings(fq, "orgIds"), status = strings(fq, "status");
        pids.remove("-2");
        oids.remove("-2");
        status.removeAll(Arrays.asList("8", "9"));
        // With a project or org list, a row passes when its project is in the project list or its
        // project's org is in the org list.
        if ((!pids.isEmpty() || !oids.isEmpty()) && !pids.contains(pid) && !oids.contains(org)) return false;
        if (!status.isEmpty() && !status.contains(s(row, "rectifyStatus"))) return false;
        String[][] lists = {{"rectifyTypeIds", "rectifyTypeId"}, {"planType", "planTypeId"}, {"ids", "planId"}};
        for (String[] l : lists) {
            List<String> want = strings(fq, l[0]);
            want.remove("-2");
            if (!want.isEmpty() && !want.contains(s(row, l[1]))) return false;
        }
        // Exact-match filters that apply only when sent. constractId is matched against the row's
        // contractBillId.
        String[][] same = {{"planId", "planId"}, {"buildingId", "buildingId"}, {"unitId", "unitId"}, {"floorId", "floorId"},
                {"doorId", "doorId"}, {"constractId", "contractBillId"}, {"questionType", "questionType"}};
        for (String[] k : same) if (!empty(s(fq, k[0])) && !eq(s(fq, k[0]), s(row, k[1]))) return false;
        if ("0".equals(s(fq, "doStatus")) && !"0".equals(s(row, "doStatus"))) return false;
        // Dates compare on their first 10 characters, and both ends of the range are included.
        String day = s(row, "inputDate").substring(0, 10), no = s(fq, "no"), my = s(fq, "isMy");
        if (!empty(s(fq, "starTime")) && day.compareTo(s(fq, "starTime").substring(0, 10)) < 0) return false;
        if (!empty(s(fq, "endTime")) && day.compareTo(s(fq, "endTime").substring(0, 10)) > 0) return false;
        // The search text matches as a substring in any of six fields. Fields missing from a row
        // are skipped.
        if (!empty(no)) {
            boolean hit = false;
            for (String k : new String[]{"rectifyNo", "fineId", "checkName", "remark", "supplierName", "doorName"}) hit |= s(row, k) != null && s(row, k).contains(no);
            if (!hit) return false;
        }
        // Tab "3" keeps only to-dos, and tab "4" keeps only rows that are neither to-dos nor
        // drafts. Any other value applies no tab filter.
        if ("3".equals(my)) return todo(flags);
        return !"4".equals(my) || (!todo(flags) && !"0".equals(s(row, "rectifyStatus")));
    }

    private List<JsonObject> orderRows(JsonObject fq, JsonObject u) {
        boolean inner = "1".equals(s(fq, "isInnerRectify"));
        List<String> majors = strings(fq, "majors"), items = strings(fq, "items");
        List<JsonObject> rows = new ArrayList<>();
        for (Order o : st.orders) {
            // isInnerRectify "1" lists only internal orders (rectifyFrom "2"); any other value
            // lists only external ones. The caller must also see the order.
            if (inner != "2".equals(s(o.q, "rectifyFrom")) || !sees(o, u)) continue;
            // Major and item filters keep an order when it shares at least one id with them.
            if (!majors.isEmpty() && Collections.disjoint(majors, strings(o.q, "majorids"))) continue;
            if (!items.isEmpty() && Collections.disjoint(items, strings(o.q, "itemids"))) continue;
            JsonObject row = orderRow(o, u);
            if (matches(fq, row, orderFlags(o, u))) rows.add(row);
        }
        // Newest first, by inputDate compared as strings.
        rows.sort((a, b) -> s(b, "inputDate").compareTo(s(a, "inputDate")));
        return rows;
    }

    private List<JsonObject> fineRows(JsonObject fq, JsonObject u) {
        List<JsonObject> rows = new ArrayList<>();
        for (Fine f : st.fines) {
            JsonObject row = sees(f, u) ? fineRow(f, u) : null;
            if (row != null && matches(fq, row, fineFlags(f, u))) rows.add(row);
        }
        rows.sort((a, b) -> s(b, "inputDate").compareTo(s(a, "inputDate")));
        return rows;
    }

    // ---- B.4 rectification orders ----------------------------------------------------------

    private static boolean hasAuditor(JsonObject q) {
        // "-1" as auditorId means no reviewer, so such orders and fines skip approval.
        return !empty(s(q, "auditorId")) && !"-1".equals(s(q, "auditorId"));
    }

    /**
     * A project is always needed. Internal orders also need a group; the others need a contract or
     * a supplier. null means the order can be submitted.
     */
    private static String submitError(JsonObject q) {
        if (empty(s(q, "projectId"))) return "请选择项目";
        if ("2".equals(s(q, "rectifyFrom"))) return empty(s(q, "groupId")) ? "请选择整改组" : null;
        return empty(s(q, "contractBillId")) && empty(s(q, "supplierId")) ? "请选择整改单位" : null;
    }

    /** Drops local-only and id fields from a stored request. */
    private static JsonObject clean(JsonObject q) {
        // Changes the given object in place and returns it.
        for (String k : new String[]{"rectifyStatus", "rectifyId", "id", "baseObjId", "idNew", "fineRequest", "fineId", "pathListZGD", "pathListFKD"}) q.remove(k);
        return q;
    }

    private void submit(Order o) {
        o.status = hasAuditor(o.q) ? 1 : 2;
        // Submitting an order also submits its draft fines: they go to status 1 with a reviewer,
        // or straight to 3 (to pay).
        for (Fine f : st.fines) if (o.id.equals(f.rectifyId) && f.status == 0) f.status = hasAuditor(f.q) ? 1 : 3;
    }

    /**
     * The number is "FK", the date digits of the input date without dashes, "-" and the id. The
     * fine is added to st.fines before its request is set.
     */
    private Fine newFine(JsonObject u, String rectifyId) {
        Fine f = new Fine();
        f.id = st.nextId();
        f.inputDate = Store.now();
        f.no = "FK" + f.inputDate.substring(0, 10).replace("-", "") + "-" + f.id;
        f.creatorId = uid(u);
        f.rectifyId = rectifyId;
        st.fines.add(f);
        return f;
    }

    /** The orders with these ids, or null if one is missing or not in an allowed status. */
    private List<Order> ordersOf(List<String> ids, Integer... allowed) {
        List<Order> l = new ArrayList<>();
        for (String id : ids) {
            Order o = orderOf(id);
            if (o == null || !Arrays.asList(allowed).contains(o.status)) return null;
            l.add(o);
        }
        return l.isEmpty() ? null : l;
    }

    /** An order by its id; a fine's id (a row of the fine list) stands for the fine's order. */
    private Order orderOf(String id) {
        // Order ids are tried first; only an id that names no order is looked up as a fine.
        Order o = st.order(id);
        Fine f = o == null ? st.fine(id) : null;
        return f != null ? st.order(f.rectifyId) : o;
    }

    private List<Fine> finesOf(List<String> ids, Integer... allowed) {
        List<Fine> l = new ArrayList<>();
        for (String id : ids) {
            Fine f = st.fine(id);
            // All or nothing as in ordersOf; an empty list also gives null.
            if (f == null || !Arrays.asList(allowed).contains(f.status)) return null;
            l.add(f);
        }
        return l.isEmpty() ? null : l;
    }

    /** A fine by id or number, or else the live fine of the rectification with that id. */
    private Fine fineFor(String id) {
        Fine f = st.fine(id);
        // Only an id that matches no fine is tried as an order. An order whose fines are all
        // voided gives null.
        Order o = f == null ? st.order(id) : null;
        return o != null ? activeFine(o) : f;
    }

    private JsonObject draftModel(Order o) {
        JsonObject q = o.q;
        JsonObject d = copy(q, row(o.id), "rectifyTypeId", "checkTypeName", "projectId", "projectName", "questionType", "planTypeId",
                "buildingId", "unitId", "unitName", "floorId", "floorName", "doorId", "doorName", "planId", "remark", "supplierId", "supplierName",
                "contractBillId", "userMessageId", "userMessageName", "userType", "checkName", "checkProjectId", "questionId",
                "questionDescription", "rectifyFrom", "groupId", "groupName", "name", "isEngineer", "zgGroupObjId", "associateProjectId");
        // Plan type "1" uses the drawing keys, "3" the house-plan keys. Any other type gives
        // "none", whose "nonePath" and "noneName" lookups find nothing, so no chosen plan and no
        // points are returned.
        String plan = "1".equals(s(q, "planTypeId")) ? "sgPic" : "3".equals(s(q, "planTypeId")) ? "hxPic" : "none";
        // The picture and name of the chosen plan, from the stored plan or drawing when the request
        // names only its planId (the entry wizard sends no picture path).
        JsonObject chosen = "hxPic".equals(plan) ? find(st.list("plans"), "id", s(q, "planId"))
                : "sgPic".equals(plan) ? drawingNode(st.perProject("drawings", s(q, "projectId")), s(q, "planId")) : null;
        // A path stored with the request wins. Otherwise house plans use the stored plan's
        // filePath, and drawings use the drawing's fileName.
        String path = s(q, plan + "Path") != null ? s(q, plan + "Path") : s(chosen, "hxPic".equals(plan) ? "filePath" : "fileName");
        JsonArray points = new JsonArray();
        // pointDetail holds one entry with the stored points only when a picture path is known;
        // otherwise it stays empty.
        if (path != null) {
            JsonObject img = put(new JsonObject(), "fileName", path, "filePath", path);
            points.add(put(new JsonObject(), "imgFile", img, "localPointList", arr(q, "points").deepCopy()));
        }
        return put(d, "rectifyId", o.id, "rectifyNo", o.no, "rectifyStatus", "" + o.status, "buildingName", s(q, "buildName"),
                "planName", s(q, plan + "Name") != null ? s(q, plan + "Name") : s(chosen, "planName"), "timeLimit", num(s(q, "timeLimit"), 0), "approve", hasAuditor(q) ? shcsr(s(q, "auditorId")) : null,
                "person", arr(q, "personcc").deepCopy(), "issueList", named("majors", "issueName", strings(q, "majorids")),
                "itemList", named("items", "itemName", strings(q, "itemids")), "questionPicList", arr(q, "files").deepCopy(),
                "fineList", each(st.fines, f -> o.id.equals(f.rectifyId) && f.status != 6 ? row(f.id, "fineMoney", s(f.q, "fineMoney")) : null),
                "pointDetail", points, "feedback", o.feedback);
    }

    /** The drawing with this id in a drawing tree, or null. */
    private static JsonObject drawingNode(List<JsonObject> nodes, String id) {
        // Depth-first in stored order; the first node with the id wins.
        for (JsonObject n : nodes) {
            JsonObject hit = eq(s(n, "id"), id) ? n : drawingNode(objects(arr(n, "children")), id);
            if (hit != null) return hit;
        }
        return null;
    }

    private void orders() {
        on(R + "saveEngineerRectify", r -> {
            JsonObject q = r.obj();
            // Read before clean(q) below removes "fineRequest" from q.
            JsonElement fineReq = q.get("fineRequest");
            String rid = s(q, "rectifyId");
            Order o = empty(rid) ? null : st.order(rid);
            if (!empty(rid) && o == null) return fail("整改单不存在");
            // An existing order can be edited only as a draft (0) or at status 3; other statuses
            // are refused.
            if (o != null && o.status != 0 && o.status != 3) return fail("整改单已提交，不能修改");
            boolean draft = "0".equals(s(q, "rectifyStatus"));
            // A draft needs only a project; anything sent for submission must also pass
            // submitError.
            String err = draft ? (empty(s(q, "projectId")) ? "请选择项目" : null) : submitError(q);
            if (err != null) return fail(err);
            if (o == null) {
                o = new Order();
                o.id = st.nextId();
                o.inputDate = Store.now();
                o.no = "ZG" + o.inputDate.substring(0, 10).replace("-", "") + "-" + o.id;
                o.creatorId = uid(r.user);
                st.orders.add(o);
            }
            // The stored request is replaced as a whole, so fields the app leaves out are lost.
            // The status is reset to 0 and then set again by submit unless this is a draft.
            o.q = clean(q);
            o.status = 0;
            // A fine is saved only when the request carries a non-empty fineMoney. It updates the
            // order's last draft fine, or else a new one is created.
            if (fineReq != null && fineReq.isJsonObject() && !empty(s(fineReq.getAsJsonObject(), "fineMoney"))) {
                Fine f = null;
                for (Fine x : st.fines) if (o.id.equals(x.rectifyId) && x.status == 0) f = x;
                (f == null ? newFine(r.user, o.id) : f).q = clean(fineReq.getAsJsonObject());
            }
            if (!draft) submit(o);
            return ok(o.id);
        });
        on(M + "getRectifyDetail", r -> {
            Order o = st.order(s(r.obj(), "rectifyId"));
            if (o == null || !sees(o, r.user)) return fail("整改单不存在");
            // Opening the detail marks the order as read for the caller; orderRow then reports
            // readFlag "1".
            o.readBy.add(uid(r.user));
            return ok(draftModel(o));
        });
        Fn delete = r -> {
            // deleteRectify takes one id from the body object, and deleteBatchRectify takes a JSON
            // array of ids. Only drafts are deleted, and each order takes all of its fines with
            // it, whatever their status.
            List<Order> l = ordersOf(r.path.endsWith("deleteRectify") ? Collections.singletonList(s(r.obj(), "id")) : ids(r), 0);
            if (l == null) return fail("只能删除待上传的整改单");
            for (Order o : l) {
                st.orders.remove(o);
                st.fines.removeIf(f -> o.id.equals(f.rectifyId));
            }
            return done();
        };
        on(M + "deleteRectify", delete);
        on(M + "deleteBatchRectify", delete);
        on(M + "saveBatchRectify", r -> {
            List<Order> l = ordersOf(ids(r), 0);
            if (l == null) return fail("只能上传待上传的整改单");
            // Every order is checked before any is submitted, so one incomplete order leaves the
            // whole batch unchanged.
            for (Order o : l) if (submitError(o.q) != null) return fail(o.no + ": " + submitError(o.q));
            for (Order o : l) submit(o);
            return done();
        });
        on(M + "getMyList", r -> ok(page(orderRows(r.obj(), r.user), r.obj(), 10)));
        // Counts every matching to-do, not one page, by forcing isMy "3" into the request object.
        // The count is sent as a bare number value.
        on(M + "getToDoCount", r -> ok(new JsonPrimitive(orderRows(put(r.obj(), "isMy", "3"), r.user).size())));
        on(M + "assignRectify", r -> {
            JsonObject q = r.obj(), who = st.userById(s(q, "userMessageId"));
            if (who == null) return fail("整改人不存在");
            // Orders at statuses 1 to 3 can be reassigned. An SA assignee must belong to each
            // order's supplier, and all checks run before anything changes.
            List<Order> l = ordersOf(strings(q, "rectifyIds"), 1, 2, 3);
            if (l == null) return fail("当前状态的整改单不能指派");
            for (Order o : l) if (isSA(who) && !eq(s(who, "fusersupplier"), s(o.q, "supplierId"))) return fail("整改人不属于该整改单位");
            for (Order o : l) {
                put(o.q, "userMessageId", uid(who), "userMessageName", empty(s(q, "userMessageName")) ? nameOf(who) : s(q, "userMessageName"),
                        "userType", s(who, "userType"));
            }
            return done();
        });
        on(M + "cancelRectify", r -> {
            JsonObject q = r.obj();
            if (!canCancel(r.user, "0")) return fail("没有作废整改单的权限");
            // "id" is a list of ids. Orders at 1 to 5 become voided (7), and the request is kept
            // as the reason.
            List<Order> l = ordersOf(strings(q, "id"), 1, 2, 3, 4, 5);
            if (l == null) return fail("当前状态的整改单不能作废");
            for (Order o : l) {
                o.status = 7;
                o.cancel = q;
            }
            return done();
        });
        on(M + "submitFinishRectify", r -> {
            JsonObject q = r.obj();
            List<Order> l = ordersOf(Collections.singletonList(s(q, "id")), 2);
            if (l == null) return fail("该整改单当前不能提交整改完成");
            Order o = l.get(0);
            o.feedback = q;
            // A supplier user who is not a leader moves the order to 4, where a leader approves. A
            // leader or an EM user moves it directly to 5, where the creator checks it again.
            o.status = isSA(r.user) && !leaderOf(r.user, s(o.q, "supplierId")) ? 4 : 5;
            return done();
        });
        on(M + "updateBlindSpot", r -> {
            JsonObject q = r.obj();
            // Takes an order id or a fine id. The flag is stored as "1" or "0" whatever the
            // order's status.
            Order o = orderOf(s(q, "id"));
            if (o == null) return fail("整改单不存在");
            o.isBlindSpot = flag("1".equals(s(q, "isBlindSpot")));
            return done();
        });
    }

    // ---- B.5 fines -------------------------------------------------------------------------

    private void fines() {
        on(F + "getEngineerList", r -> ok(page(fineRows(r.obj(), r.user), r.obj(), 10)));
        on(F + "getToDoCount", r -> ok(new JsonPrimitive(fineRows(put(r.obj(), "isMy", "3"), r.user).size())));
        on(F + "generateEngineerFine", r -> {
            JsonObject q = r.obj();
            Order o = st.order(s(q, "rectifyId"));
            // A fine needs an uploaded order; drafts (0) and unknown ids are refused.
            if (o == null || o.status == 0) return fail("整改单不存在或尚未上传");
            if (empty(s(q, "fineMoney"))) return fail("请填写罚款金额");
            Fine f = empty(s(q, "fineId")) ? null : st.fine(s(q, "fineId"));
            // An existing fine can be edited only as a draft or at status 2. A fineId that names
            // no fine creates a new fine.
            if (f != null && f.status != 0 && f.status != 2) return fail("罚款单已提交，不能修改");
            if (f == null) f = newFine(r.user, o.id);
            boolean draft = "0".equals(s(q, "rectifyStatus"));
            f.q = clean(q);
            // Saving as a draft keeps status 0. Otherwise the fine goes to its reviewer (1), or
            // without one straight to payment (3).
            f.status = draft ? 0 : hasAuditor(q) ? 1 : 3;
            return done();
        });
        on(F + "getEngineerFineDetail", r -> {
            Fine f = st.fine(s(r.obj(), "fineId"));
            if (f == null || !sees(f, r.user)) return fail("罚款单不存在");
            JsonObject d = copy(f.q, row(f.id), "fineMoney", "fineRemark");
            // These lists are sent empty so that the detail model still receives arrays. fineId
            // carries the fine's number.
            for (String k : new String[]{"issueList", "itemList", "fineList", "pointDetail"}) d.add(k, new JsonArray());
            return ok(put(d, "fineId", f.no, "rectifyId", f.rectifyId, "projectId", projectOf(f), "rectifyStatus", "" + f.status, "timeLimit", 0,
                    "approve", hasAuditor(f.q) ? shcsr(s(f.q, "auditorId")) : null, "person", arr(f.q, "personcc").deepCopy(),
                    "questionPicList", arr(f.q, "files").deepCopy(), "appealed", f.appealed, "pressCount", f.pressCount));
        });
        on(F + "deleteBatchFine", r -> {
            List<Fine> l = finesOf(ids(r), 0);
            if (l == null) return fail("只能删除待上传的罚款单");
            st.fines.removeAll(l);
            return done();
        });
        on(F + "saveBatchFine", r -> {
            List<Fine> l = finesOf(ids(r), 0);
            if (l == null) return fail("只能上传待上传的罚款单");
            // Every fine's order must be uploaded; this is checked for the whole batch before any
            // status changes.
            for (Fine f : l) if (st.order(f.rectifyId) == null || st.order(f.rectifyId).status == 0) return fail("请先上传罚款单对应的整改单");
            for (Fine f : l) f.status = hasAuditor(f.q) ? 1 : 3;
            return done();
        });
        on(F + "pressPay", r -> {
            // fineFor also takes an order id and acts on its live fine. Each call at status 3 adds
            // one to pressCount.
            Fine f = fineFor(s(r.obj(), "fineId"));
            if (f == null || f.status != 3) return fail("只有待缴纳的罚款单可以催缴");
            f.pressCount++;
            return done();
        });
        on(F + "appealEngineerFine", r -> {
            Fine f = fineFor(s(r.obj(), "fineId"));
            // A fine can be appealed once: appealed changes from "0" to "1", and isAppealShow then
            // turns "0".
            if (f == null || f.status != 3 || !"0".equals(f.appealed)) return fail("该罚款单不能申诉");
            f.appealed = "1";
            return done();
        });
        on(F + "cancelFine", r -> {
            JsonObject q = r.obj();
            if (!canCancel(r.user, "1")) return fail("没有作废罚款单的权限");
            // Fines at 0 to 3 become voided (6), and activeFine then skips them, so the order row
            // no longer shows a fine.
            List<Fine> l = finesOf(strings(q, "id"), 0, 1, 2, 3);
            if (l == null) return fail("当前状态的罚款单不能作废");
            for (Fine f : l) {
                f.status = 6;
                f.cancel = q;
            }
            return done();
        });
    }

    // ---- B.6 offline -----------------------------------------------------------------------

    /** Offline copy of a project: drawings ("1"), house plans, door links and rooms ("3", of one building
     * when given), contracts with people and default fine reviewer ("6"), or all of them (null).
     * id: the building ("3") or drawing root ("1") asked for, null for all. */
    private JsonObject offlineProject(String pid, String type, String id) {
        String buildingId = "3".equals(type) ? id : null;
        JsonArray house = new JsonArray(), doorPlan = new JsonArray(), contracts = new JsonArray(), people = new JsonArray();
        Set<String> seen = new HashSet<>();
        // hx covers house plans, door links and rooms; cp covers contracts, people and default
        // reviewers. A null type enables every part.
        boolean hx = type == null || "3".equals(type), cp = type == null || "6".equals(type);
        for (JsonObject[] d : hx ? doors(pid) : new ArrayList<JsonObject[]>()) {
            JsonObject plan = plan(d);
            if (plan == null || (buildingId != null && !eq(s(d[3], "id"), buildingId))) continue;
            // A house plan shared by several rooms is listed once, while doorPlan keeps one entry
            // per room.
            if (seen.add(s(plan, "id"))) house.add(hxt(plan, d));
            doorPlan.add(put(new JsonObject(), "doorId", s(d[0], "id"), "planId", s(plan, "id"), "buildingId", s(d[3], "id"),
                    "unitId", s(d[2], "id"), "versionTime", s(plan, "versionTime")));
        }
        for (JsonObject c : cp ? contracts(put(new JsonObject(), "projectId", pid), false) : new ArrayList<JsonObject>()) {
            contracts.add(c);
            JsonObject raw = find(st.list("contracts"), "fid", s(c, "fid"));
            // For each contract, every SA user of its supplier is listed as a possible rectifier.
            for (JsonObject x : st.saUsers) if (eq(s(x, "fusersupplier"), s(raw, "supplierId"))) people.add(zgr(x, raw));
        }
        // Only reviewers marked as default go into dfdshr, keyed by person and project.
        JsonArray dfd = each(cp ? people("auditors", pid, null) : new ArrayList<JsonObject>(), a -> "1".equals(s(a, "isDefault"))
                ? put(new JsonObject(), "name", s(a, "name"), "manageId", s(a, "id"), "projectId", pid) : null);
        JsonArray rooms = each(hx ? rows(roomTree(pid)) : new ArrayList<JsonObject>(), b -> buildingId == null || eq(s(b, "id"), buildingId) ? b : null);
        return put(new JsonObject(), "proId", pid, "buildingId", buildingId, "housePic", house, "doorPlan", doorPlan, "houseInfo", rooms,
                "buildPic", type == null || "1".equals(type) ? each(rows(drawingTree(pid, "drawings")), n -> id == null || eq(s(n, "id"), id) ? n : null) : new JsonArray(),
                "contract", contracts, "contractPerson", people, "dfdshr", dfd);
    }

    private List<JsonObject> myProjects(JsonObject u, String search) {
        List<JsonObject> l = new ArrayList<>();
        for (String pid : st.projectsOf(u)) {
            JsonObject p = st.project(pid);
            // Project ids without a stored project are skipped; the search matches the project
            // name (orgName) as a substring.
            if (p != null && (empty(search) || s(p, "orgName").contains(search))) l.add(p);
        }
        return l;
    }

    private JsonObject settingsRow(JsonObject p) {
        String pid = s(p, "projectId");
        JsonArray build = new JsonArray();
        // One row per drawing root, as downloaded (updateSettings type "1" with its id) and versioned
        for (JsonObject n : st.perProject("drawings", pid)) build.add(row(s(n, "id"), "planName", s(n, "planName"), "versionTime", drawingVersion(n)));
        JsonArray house = each(st.perProject("rooms", pid), b -> {
            List<String> units = new ArrayList<>();
            String version = "";
            for (JsonObject u : objects(arr(b, "children"))) units.add(s(u, "name"));
            // A building's version is the newest versionTime among the plans of its rooms, or ""
            // when none of its rooms has a plan.
            for (JsonObject[] d : doors(pid)) if (d[3] == b && plan(d) != null && s(plan(d), "versionTime").compareTo(version) > 0) version = s(plan(d), "versionTime");
            return row(s(b, "id"), "buildName", s(b, "name"), "unitName", String.join(",", units), "versionTime", version);
        });
        JsonArray persons = new JsonArray();
        // The contract-person entry carries only the base-data version, which the app compares
        // with judgeIsUpdate.
        persons.add(put(new JsonObject(), "versionTime", st.baseDataVersion));
        return put(new JsonObject(), "projectId", pid, "projectName", s(p, "orgName"), "buildDraw", build, "houseDraw", house, "contractPerson", persons);
    }

    /** Base data for offline use (OffLineBase): check items, questions, project tree, matters, stages, reviewers. */
    private JsonObject baseData(JsonObject u) {
        JsonArray auditors = new JsonArray();
        // Reviewers are collected per project, so a person serving several projects appears once
        // for each.
        for (String pid : st.projectsOf(u)) for (JsonObject a : people("auditors", pid, null)) auditors.add(a);
        return put(new JsonObject(), "version", st.baseDataVersion, "checkItem", each(st.list("checks"), this::checkRow),
                "checkQuestion", questionsOf(null), "orgUnit", orgTree(u), "major", named("majors", "issueName", null),
                "item", named("items", "itemName", null), "auditor", auditors,
                "zgGroupTimeLimit", put(new JsonObject(), "timeLimit", s(st.data, "groupTimeLimit")));
    }

    private void offline() {
        on(M + "getUpdateSettings", r -> {
            JsonObject q = r.obj();
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject p : myProjects(r.user, s(q, "search"))) all.add(settingsRow(p));
            // Projects are paged 20 at a time by default.
            JsonObject pg = page(all, q, 20);
            // For example, 45 projects in pages of 20 give totalPage 3, so page 3 marks each of
            // its rows as the last page. An empty page has no rows to carry the mark.
            boolean last = pg.get("pageNum").getAsInt() >= pg.get("totalPage").getAsInt();
            return ok(each(rows(pg.getAsJsonArray("list")), x -> put(x, "lastPage", last, "isLastPage", last)));
        });
        on(M + "judgeIsUpdate", r -> ok(st.baseDataVersion));
        on(M + "getBaseData", r -> ok(baseData(r.user)));
        on(M + "updateSettings", r -> {
            JsonObject q = r.obj();
            String type = s(q, "type");
            // Type "5" returns full copies (all parts) of every project of the user and ignores
            // projectId; the other types need an existing project.
            if ("5".equals(type)) return ok(each(myProjects(r.user, s(q, "search")), p -> offlineProject(s(p, "projectId"), null, null)));
            if (st.project(s(q, "projectId")) == null) return fail("项目不存在");
            return ok(offlineProject(s(q, "projectId"), type, s(q, "id")));
        });
        on(M + "getDeleteMess", r -> {
            JsonArray gone = new JsonArray();
            // Lists the picture paths of voided orders only.
            for (Order o : st.orders) if (o.status == 7) for (JsonObject f : objects(arr(o.q, "files"))) gone.add(s(f, "filePath"));
            return ok(put(new JsonObject(), "paths", gone));
        });
    }

    // ---- B.7 files -------------------------------------------------------------------------

    /** The named part of a multipart body (or the first one): {filename, bytes}; null if none. */
    static Object[] part(Req r, String wanted) {
        // Parses multipart/form-data by hand. It returns the part named wanted, or failing that
        // the first complete part, or null when there is no boundary or no complete part.
        String ct = r.headers.get("content-type");
        int bi = ct == null ? -1 : ct.indexOf("boundary=");
        if (bi < 0) return null;
        // The separator is "--" plus the boundary, with quotes removed and the text cut at ";".
        // For example, boundary="xyz" gives "--xyz". ISO-8859-1 maps each character to one byte,
        // so the search in the raw body is byte for byte.
        byte[] body = r.body, sep = ("--" + ct.substring(bi + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        Object[] first = null;
        for (int pos = indexOf(body, sep, 0); pos >= 0; ) {
            int start = pos + sep.length, headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(body, sep, headEnd);
            // The closing "--xyz--" has no later separator, so the loop ends there; a part without
            // a blank line after its head ends it too.
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            // The data ends 2 bytes before the next separator, leaving out the CRLF in front of
            // it. Math.max keeps the range from going negative for an empty part.
            Object[] p = {attr(head, "filename"), Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2))};
            if (wanted.equals(attr(head, "name"))) return p;
            if (first == null) first = p;
            pos = next;
        }
        return first;
    }

    private static String attr(String head, String key) {
        // The key must follow ";" or a space, so looking for name does not hit filename="..." in
        // the same head.
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /**
     * A plain byte search from the given position. It gives -1 when there is no match or when b is
     * longer than what remains.
     */
    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private void files() {
        Fn upload = r -> {
            Object[] p = part(r, "aFile");
            JsonArray files = new JsonArray();
            if (p != null) {
                String path = st.saveFile("upload", (String) p[0], (byte[]) p[1]);
                Store.StoredFile f = st.files.get(path);
                files.add(put(new JsonObject(), "filename", f.name, "fileoldname", f.oldName, "filepath", path,
                        "filesize", "" + f.bytes.length, "filetype", f.type, "filedesc", ""));
            }
            // Answers an envelope with "basefiles" instead of a "value". A missing part gives the
            // failure envelope, still with an empty list.
            return put(p == null ? fail("没有收到上传的文件") : env(0, true, ""), "basefiles", files);
        };
        free("/rest/file/upload", upload);
        free("/rest/api/file/upload", r -> {
            Object[] p = part(r, "uploadedFile");
            if (p == null) return fail("没有收到上传的文件");
            String path = st.saveFile("kf", (String) p[0], (byte[]) p[1]);
            // The url points back to this server's show endpoint under KF_URL, with the stored
            // path as its query.
            return ok(put(new JsonObject(), "name", st.files.get(path).oldName, "url", KF_URL + "/rest/api/sftp/show?path=" + path));
        });
        free("/rest/api/sftp/show", r -> {
            String path = r.q("path");
            byte[] b = st.picture(path);
            if (b == null) return new Resp(404, "text/plain;charset=UTF-8", ("no such file: " + path).getBytes(StandardCharsets.UTF_8));
            // The content type comes from the path: ".mp4" is video, ".png" or a "seed/" path is
            // PNG, and anything else is sent as JPEG.
            return new Resp(200, path.endsWith(".mp4") ? "video/mp4" : path.endsWith(".png") || path.startsWith("seed/") ? "image/png" : "image/jpeg", b);
        });
    }
}
