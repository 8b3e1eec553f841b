// State of the replacement server for the app's unavailable REST backend: master data seeded from
// stubs/server/data.json, plus what the app creates (orders, fines, files, tokens, codes).
// Tests read and change it through StubServer.store().
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Store {
    /** A rectification order: the fields the app sent (DefectInsertQ names) plus server state. */
    public static class Order {
        public String id, no, creatorId, inputDate;
        /** 0 draft, 1 waiting review, 2 to rectify, 3 re-dispatch, 4 supplier review, 5 owner check, 6 passed, 7 void. */
        public int status;
        public JsonObject q = new JsonObject();
        public String isBlindSpot = "0";
        public JsonObject feedback, cancel;
        public final Set<String> readBy = new HashSet<>();
    }

    /** A fine ticket: the TicketQ fields the app sent plus server state. */
    public static class Fine {
        public String id, no, rectifyId, creatorId, inputDate;
        /** 0 draft, 1 waiting review, 2 re-dispatch, 3 to pay, 4 paid unchecked, 5 paid checked, 6 void. */
        public int status;
        public JsonObject q = new JsonObject();
        public String appealed = "0";
        public int pressCount;
        public JsonObject cancel;
    }

    /** An uploaded file, served back by /rest/api/sftp/show?path=. */
    public static class StoredFile {
        public String name, oldName, type;
        public byte[] bytes;
    }

    public final JsonObject data;
    public final JsonObject version;
    public String baseDataVersion;
    public final List<JsonObject> saUsers = new ArrayList<>();
    public final List<JsonObject> emUsers = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Fine> fines = new ArrayList<>();
    public final Map<String, StoredFile> files = new LinkedHashMap<>();
    /** token -> user object (an entry of saUsers or emUsers). */
    public final Map<String, JsonObject> tokens = new LinkedHashMap<>();
    /** account -> identify code from getIdentifyCode. */
    public final Map<String, String> codes = new HashMap<>();
    /** account -> password set by forgetPwd. */
    public final Map<String, String> newPasswords = new HashMap<>();
    /** Code of the captcha image last handed out; login must then send it (once). */
    public String captcha;
    private int seq = 10000;
    private final Random random = new Random();

    Store(JsonObject data) {
        this.data = data;
        version = data.has("version") ? data.getAsJsonObject("version") : new JsonObject();
        baseDataVersion = s(data, "baseDataVersion");
        for (JsonObject u : list("saUsers")) saUsers.add(u);
        for (JsonObject u : list("emUsers")) emUsers.add(u);
        for (JsonObject o : list("orders")) {
            Order r = new Order();
            r.id = str(o.remove("id"));
            r.status = o.remove("status").getAsInt();
            r.creatorId = str(o.remove("creatorId"));
            r.inputDate = str(o.remove("inputDate"));
            r.no = "ZG" + r.inputDate.substring(0, 10).replace("-", "") + "-" + r.id;
            if (o.has("feedback")) r.feedback = o.remove("feedback").getAsJsonObject();
            r.q = o;
            orders.add(r);
        }
        for (JsonObject o : list("fines")) {
            Fine f = new Fine();
            f.id = str(o.remove("id"));
            f.status = o.remove("status").getAsInt();
            f.rectifyId = str(o.remove("rectifyId"));
            f.creatorId = str(o.remove("creatorId"));
            f.inputDate = str(o.remove("inputDate"));
            f.no = "FK" + f.inputDate.substring(0, 10).replace("-", "") + "-" + f.id;
            f.q = o;
            fines.add(f);
        }
    }

    /** Reads the data file: the given path, else stubs/server/data.json, else /data.json on the classpath. */
    public static Store load(String path) throws IOException {
        File f = new File(path != null ? path : "stubs/server/data.json");
        InputStream in = f.isFile() ? new FileInputStream(f) : Store.class.getResourceAsStream("/data.json");
        if (in == null) throw new IOException("data file not found: " + f.getAbsolutePath());
        try {
            return new Store(JsonParser.parseString(new String(StubServer.readAll(in), StandardCharsets.UTF_8)).getAsJsonObject());
        } finally {
            in.close();
        }
    }

    // ---- JSON helpers ----------------------------------------------------------------------

    static String str(JsonElement e) {
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    static String s(JsonObject o, String k) {
        return o == null ? null : str(o.get(k));
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static List<String> strings(JsonObject o, String k) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : arr(o, k)) {
            String v = e.isJsonPrimitive() ? e.getAsString() : e.isJsonObject() ? s(e.getAsJsonObject(), "id") : null;
            if (v != null) out.add(v);
        }
        return out;
    }

    static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        return out;
    }

    /** Entries of a top-level array of the data file. */
    public List<JsonObject> list(String key) {
        return objects(arr(data, key));
    }

    /** Entries of a per-project map of the data file (rooms, drawings, sitePlans). */
    public List<JsonObject> perProject(String key, String projectId) {
        JsonElement m = data.get(key);
        return m != null && m.isJsonObject() && projectId != null ? objects(arr(m.getAsJsonObject(), projectId)) : new ArrayList<JsonObject>();
    }

    public static JsonObject find(List<JsonObject> l, String k, String v) {
        if (v == null) return null;
        for (JsonObject o : l) if (v.equals(s(o, k))) return o;
        return null;
    }

    synchronized String nextId() {
        return String.valueOf(++seq);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    // ---- users -----------------------------------------------------------------------------

    public JsonObject findSA(String login) {
        return find(saUsers, "floginnum", login);
    }

    public JsonObject findEM(String login) {
        return find(emUsers, "loginNum", login);
    }

    public JsonObject userById(String id) {
        JsonObject u = find(saUsers, "id", id);
        return u != null ? u : find(emUsers, "id", id);
    }

    public static boolean isSA(JsonObject u) {
        return u != null && u.has("floginnum");
    }

    public static String uid(JsonObject u) {
        return s(u, "id");
    }

    public static String nameOf(JsonObject u) {
        return u == null ? null : isSA(u) ? s(u, "fcallname") : s(u, "name");
    }

    public static String phoneOf(JsonObject u) {
        return u == null ? null : isSA(u) ? s(u, "fphone") : s(u, "phone");
    }

    public String newToken(JsonObject u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u);
        return t;
    }

    /** Token handed out to the account at its latest login (for tests). */
    public String tokenOf(String account) {
        String t = null;
        for (Map.Entry<String, JsonObject> e : tokens.entrySet()) {
            if (account.equals(s(e.getValue(), "floginnum")) || account.equals(s(e.getValue(), "loginNum"))) t = e.getKey();
        }
        return t;
    }

    // ---- organisation ----------------------------------------------------------------------

    public JsonObject supplier(String id) {
        return find(list("suppliers"), "id", id);
    }

    /** Project node (from the org tree) with its org id under "orgId". */
    public List<JsonObject> projects() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject org : list("orgs")) {
            for (JsonObject p : objects(arr(org, "children"))) {
                JsonObject c = p.deepCopy();
                c.addProperty("orgId", s(org, "id"));
                out.add(c);
            }
        }
        return out;
    }

    public JsonObject project(String id) {
        return find(projects(), "projectId", id);
    }

    /** Projects the user works on: EM by projectIds (all when absent), SA by its supplier's contracts. */
    public Set<String> projectsOf(JsonObject u) {
        Set<String> out = new LinkedHashSet<>();
        if (u == null) return out;
        if (isSA(u)) {
            for (JsonObject c : list("contracts")) {
                if (s(u, "fusersupplier").equals(s(c, "supplierId"))) out.add(s(c, "projectId"));
            }
        } else if (u.has("projectIds")) {
            out.addAll(strings(u, "projectIds"));
        } else {
            for (JsonObject p : projects()) out.add(s(p, "projectId"));
        }
        return out;
    }

    public Order order(String id) {
        for (Order o : orders) if (o.id.equals(id)) return o;
        return null;
    }

    /** A fine by its id or its number. */
    public Fine fine(String idOrNo) {
        for (Fine f : fines) if (f.id.equals(idOrNo) || f.no.equals(idOrNo)) return f;
        return null;
    }

    // ---- files and pictures ----------------------------------------------------------------

    public String saveFile(String dir, String oldName, byte[] bytes) {
        StoredFile f = new StoredFile();
        int dot = oldName == null ? -1 : oldName.lastIndexOf('.');
        f.type = dot < 0 ? "jpg" : oldName.substring(dot + 1).toLowerCase();
        f.oldName = oldName == null ? "file." + f.type : oldName;
        f.name = nextId() + "." + f.type;
        f.bytes = bytes;
        String path = dir + "/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + f.name;
        files.put(path, f);
        return path;
    }

    /** Bytes behind a picture path: an upload, or a drawing made for a seed/ path; null if unknown. */
    public byte[] picture(String path) {
        StoredFile f = path == null ? null : files.get(path);
        if (f != null) return f.bytes;
        return path != null && path.startsWith("seed/") ? seedPicture(path) : null;
    }

    /** A small PNG drawn from the path's hash (rooms, grid lines), no fonts needed. */
    static byte[] seedPicture(String path) {
        Random r = new Random(path.hashCode());
        BufferedImage img = new BufferedImage(480, 320, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(200 + r.nextInt(56), 200 + r.nextInt(56), 200 + r.nextInt(56)));
        g.fillRect(0, 0, 480, 320);
        g.setColor(new Color(r.nextInt(120), r.nextInt(120), r.nextInt(160)));
        for (int x = 0; x < 480; x += 40) g.drawLine(x, 0, x, 320);
        for (int y = 0; y < 320; y += 40) g.drawLine(0, y, 480, y);
        for (int i = 0; i < 5; i++) {
            g.setColor(new Color(r.nextInt(256), r.nextInt(256), r.nextInt(256)));
            g.fillRect(20 + r.nextInt(360), 20 + r.nextInt(220), 40 + r.nextInt(80), 30 + r.nextInt(60));
        }
        g.dispose();
        return png(img);
    }

    /** The captcha digits drawn as seven-segment figures. */
    static byte[] captchaPicture(String code) {
        BufferedImage img = new BufferedImage(200, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 200, 80);
        g.setColor(new Color(30, 60, 140));
        int[] seg = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] rect = {{4, 0, 24, 4}, {28, 4, 4, 26}, {28, 34, 4, 26}, {4, 60, 24, 4}, {0, 34, 4, 26}, {0, 4, 4, 26}, {4, 30, 24, 4}};
        for (int i = 0; i < code.length(); i++) {
            int bits = seg[code.charAt(i) - '0'];
            for (int k = 0; k < 7; k++) {
                if ((bits >> k & 1) != 0) g.fillRect(20 + i * 44 + rect[k][0], 8 + rect[k][1], rect[k][2], rect[k][3]);
            }
        }
        g.dispose();
        return png(img);
    }

    static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
