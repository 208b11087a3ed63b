// Stand-in for the app's backend, which can't be had here: the in-memory state (catalog loaded from
// data.json, plus users, tokens, SMS codes, orders, uploads, feedback and leads) and JSON helpers.
package stubserver;

import com.google.gson.*;
import java.io.*;
import java.nio.charset.*;
import java.nio.file.*;
import java.security.*;
import java.time.*;
import java.time.format.*;
import java.time.temporal.*;
import java.util.*;

/**
 * Reads data.json once, replacing every "{h5}" with the H5 base before parsing. It then indexes
 * exams, their groups, subjects, products and coupons by id, and builds the seed users with their
 * orders. Users are keyed by mobile and tokens map to a mobile, so userForToken resolves token to
 * mobile to User, and purchase checks scan that user's orders for the paid state. Times are epoch
 * seconds, formatted and parsed in the zone from data ("Asia/Shanghai" when absent). The static
 * JSON helpers give the default instead of throwing on a missing or non-primitive key, and num
 * also does so on a non-numeric value. Store itself takes no locks: StubServer holds the store's
 * monitor for each request.
 */
final class Store {
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final String PAID = "TRADE_SUCCESS", UNPAID = "WAIT_BUYER_PAY";
    private static final Gson GSON = new Gson();

    static final class SmsCode { String code; long expiresAt; int failures; }

    static final class Order {
        final String orderNo, totalPrice;
        final int productId;
        final long createdAt;
        String state;
        Order(String no, int pid, String price, long at, String state) {
            orderNo = no; productId = pid; totalPrice = price; createdAt = at; this.state = state;
        }
    }

    static final class WalletCoupon {
        final int couponId;
        final long receivedAt, invalidAt;
        WalletCoupon(int id, long at, long until) { couponId = id; receivedAt = at; invalidAt = until; }
    }

    static final class User {
        String mobile, stuId, name, avatar, areaCode, uuid, ssid;
        long createdAt;
        Integer examId;
        List<Integer> subjectIds = new ArrayList<Integer>();
        Map<Integer, String> examDates = new HashMap<Integer, String>();      // exam id -> yyyy-MM-dd
        Map<Integer, Integer> settingNums = new HashMap<Integer, Integer>();  // subject id -> questions per practice
        Set<Integer> quickClosed = new HashSet<Integer>();                    // subject ids
        boolean newcomerTaken;
        List<WalletCoupon> wallet = new ArrayList<WalletCoupon>();
        List<Order> orders = new ArrayList<Order>();
    }

    final JsonObject data;
    final String h5Base;
    final ZoneId zone;
    final SecureRandom random = new SecureRandom();
    final Map<Integer, JsonObject> exams = new LinkedHashMap<Integer, JsonObject>();
    final Map<Integer, JsonObject> groupOfExam = new HashMap<Integer, JsonObject>();
    final Map<Integer, JsonObject> subjects = new LinkedHashMap<Integer, JsonObject>();
    final Map<Integer, Integer> examOfSubject = new HashMap<Integer, Integer>();
    final Map<Integer, JsonObject> products = new LinkedHashMap<Integer, JsonObject>();
    final Map<Integer, JsonObject> coupons = new LinkedHashMap<Integer, JsonObject>();

    final Map<String, User> users = new LinkedHashMap<String, User>();   // by mobile
    final Map<String, String> tokens = new HashMap<String, String>();    // token -> mobile
    final Map<String, SmsCode> sms = new HashMap<String, SmsCode>();     // mobile -> last code sent
    final Map<Integer, String[]> imageInfo = new HashMap<Integer, String[]>();  // id -> {owner mobile, content type}
    final Map<Integer, byte[]> images = new HashMap<Integer, byte[]>();
    final List<JsonObject> feedback = new ArrayList<JsonObject>(), leads = new ArrayList<JsonObject>(),
            cancellations = new ArrayList<JsonObject>();
    int nextStuId = 20260001, nextImageId = 1, nextOrderSeq = 1;

    Store(String dataFile, String h5Base) throws IOException {
        this.h5Base = h5Base;
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)
                .replace("{h5}", h5Base)).getAsJsonObject();
        zone = ZoneId.of(str(data, "timezone", "Asia/Shanghai"));
        for (JsonObject g : objs(data, "exam_groups")) {
            for (JsonObject e : objs(g, "exams")) {
                exams.put(num(e, "id", 0), e);
                groupOfExam.put(num(e, "id", 0), g);
                for (JsonObject s : objs(e, "subjects")) {
                    subjects.put(num(s, "id", 0), s);
                    examOfSubject.put(num(s, "id", 0), num(e, "id", 0));
                }
            }
        }
        for (JsonObject p : objs(data, "products")) products.put(num(p, "productId", 0), p);
        for (JsonObject c : objs(data, "coupons")) coupons.put(num(c, "id", 0), c);
        for (JsonObject su : objs(data, "seed_users")) {
            User u = newUser(str(su, "mobile", ""), parseTime(str(su, "created_at", null)));
            u.name = str(su, "name", u.name);
            for (JsonElement id : arr(su, "subject_ids")) u.subjectIds.add(id.getAsInt());
            if (!u.subjectIds.isEmpty()) u.examId = examOfSubject.get(u.subjectIds.get(0));
            for (JsonObject o : objs(su, "orders")) {
                u.orders.add(new Order(str(o, "order_no", ""), num(o, "product_id", 0), str(o, "total_price", "0.00"),
                        parseTime(str(o, "created_at", null)), str(o, "state", UNPAID)));
            }
        }
    }

    // ---- users, tokens, purchases ----

    User newUser(String mobile, long createdAt) {
        User u = new User();
        u.mobile = mobile;
        u.stuId = String.valueOf(nextStuId++);
        u.name = "学员" + mobile.substring(Math.max(0, mobile.length() - 4));
        u.avatar = str(data, "default_avatar", "");
        u.createdAt = createdAt;
        users.put(mobile, u);
        return u;
    }

    String issueToken(User u) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 20; i++) sb.append(String.format("%02x", random.nextInt(256)));
        tokens.put(sb.toString(), u.mobile);
        return sb.toString();
    }

    User userForToken(String token) {
        String mobile = token == null ? null : tokens.get(token);
        return mobile == null ? null : users.get(mobile);
    }

    boolean paid(User u, int productId) {
        if (u != null) for (Order o : u.orders) if (o.productId == productId && PAID.equals(o.state)) return true;
        return false;
    }

    /** The newcomer coupon offer runs for newcomer_offer_hours from sign-up. */
    long newcomerUntil(User u) { return u.createdAt + num(data, "newcomer_offer_hours", 72) * 3600L; }

    /** Free content (product 0) or content of a product the user has paid for. */
    boolean canUse(User u, int productId) { return productId <= 0 || paid(u, productId); }

    /** Has paid for something that costs money (free claims don't count). */
    boolean hasBought(User u) {
        for (Order o : u.orders) if (PAID.equals(o.state) && Double.parseDouble(o.totalPrice) > 0) return true;
        return false;
    }

    // ---- exams and dates ----

    JsonObject area(int examId, String areaCode) {
        for (JsonObject a : objs(exams.get(examId), "areas")) if (str(a, "areaCode", "").equals(areaCode)) return a;
        return null;
    }

    /** The user's own date for the exam, else the official date (of the user's area if it has one). */
    String examDate(User u, int examId) {
        if (u.examDates.containsKey(examId)) return u.examDates.get(examId);
        JsonObject a = u.areaCode == null ? null : area(examId, u.areaCode);
        return str(a != null && a.has("exam_date") ? a : exams.get(examId), "exam_date", null);
    }

    LocalDate today() { return LocalDate.now(zone); }

    /** Whole days from today to the date ("" without a date, "0" once it has passed). */
    String distanceDays(String date) {
        if (date == null || date.isEmpty()) return "";
        return String.valueOf(Math.max(0, ChronoUnit.DAYS.between(today(), LocalDate.parse(date, DAY))));
    }

    long now() { return System.currentTimeMillis() / 1000; }

    String fmtTime(long epochSec) { return LocalDateTime.ofInstant(Instant.ofEpochSecond(epochSec), zone).format(DATE_TIME); }

    long parseTime(String s) { return s == null ? now() : LocalDateTime.parse(s, DATE_TIME).atZone(zone).toEpochSecond(); }

    JsonObject userInfo(User u) {
        return obj("avatar", u.avatar, "mobile", u.mobile, "name", u.name, "stu_id", u.stuId, "hasBought", hasBought(u));
    }

    /** UserSubjectBean for the saved selection, or null when nothing is saved yet. */
    JsonObject subjectInfo(User u) {
        if (u.examId == null || u.subjectIds.isEmpty()) return null;
        String date = examDate(u, u.examId);
        JsonArray groupIds = new JsonArray();
        groupIds.add(str(groupOfExam.get(u.examId), "id", ""));
        JsonObject info = obj("id", u.examId, "subject_name", str(exams.get(u.examId), "subject_name", ""),
                "exam_time", date == null ? "" : date.replace("-", ""), "distance_days", distanceDays(date), "group_id", groupIds);
        JsonArray list = new JsonArray();
        for (int sid : u.subjectIds) {
            list.add(obj("id", sid, "parent_id", u.examId, "subject_name", str(subjects.get(sid), "subject_name", "")));
        }
        return obj("examination_info", info, "subjects", list);
    }

    /** Compares dotted versions numerically segment by segment ("v1.10.0" > "v1.9.9"); missing segments count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\."), y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    // ---- JSON helpers ----

    /** A JSON object from key/value pairs. */
    static JsonObject obj(Object... kv) { return put(new JsonObject(), kv); }

    /** Sets the key/value pairs on o and returns it. */
    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    static JsonArray arr(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    static List<JsonObject> objs(JsonObject o, String key) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : arr(o, key)) list.add(e.getAsJsonObject());
        return list;
    }

    static String str(JsonObject o, String key, String def) {
        return o == null || !o.has(key) || !o.get(key).isJsonPrimitive() ? def : o.get(key).getAsString();
    }

    static int num(JsonObject o, String key, int def) {
        try {
            return o == null || !o.has(key) || !o.get(key).isJsonPrimitive() ? def : o.get(key).getAsInt();
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static boolean flag(JsonObject o, String key) { return o.has(key) && o.get(key).getAsBoolean(); }

    /** A copy of o without the given (server-internal) keys. */
    static JsonObject without(JsonObject o, String... keys) {
        JsonObject c = o.deepCopy();
        for (String k : keys) c.remove(k);
        return c;
    }

    static boolean isFree(JsonObject product) {
        return Double.parseDouble(str(product, "discountPrice", str(product, "salePrice", "0"))) == 0;
    }
}
