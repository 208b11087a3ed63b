// Stand-in for the app's backend, which can't be had here: products, courses, orders and payment
// requests, news, and the system calls (ProductsApi, CourseApi, PaymentApi, OrderApi, NewsApi, SysApi).
package stubserver;

import com.google.gson.*;
import java.nio.charset.*;
import java.security.*;
import java.util.*;
import stubserver.StubServer.ApiFail;
import stubserver.StubServer.Req;

import static stubserver.Store.*;
import static stubserver.StubServer.BAD_PARAM;
import static stubserver.StubServer.FAILED;

/**
 * Answers the product, course, order, payment, news and system calls from st.data and the user's
 * in-memory orders. A payment request is built only for an UNPAID order, and no route in this
 * class changes an order's state. Each request is signed with SHA-256 over its fields, sorted by
 * key and joined with pay.sign_key from data, instead of by a payment provider. Uploaded images
 * are parsed from multipart by hand, kept in memory under increasing ids, and linked at
 * /uploads/<id> on the request's Host. Feedback is stored in the Store and logged, and it only
 * accepts image ids that the same user uploaded.
 */
final class ShopHandlers {
    static final List<String> FEEDBACK_CLASSES = Arrays.asList("ORDER", "EXPERIENCE", "CONTENT", "OTHER");
    static final int MAX_IMAGE_BYTES = 10 * 1024 * 1024;

    private ShopHandlers() {}

    static void register(final StubServer s) {
        final Store st = s.store;

        // ---- products and courses ----

        // No parameters: the products are those of the exam the user saved, grouped by type.
        s.get("/api/products/new", r -> {
            User u = r.user();
            Map<Integer, JsonArray> byType = new TreeMap<Integer, JsonArray>();
            for (JsonObject p : st.products.values()) {
                if (u.examId == null || num(p, "exam_id", 0) != u.examId) continue;
                int type = num(p, "productType", 0);
                if (!byType.containsKey(type)) byType.put(type, new JsonArray());
                byType.get(type).add(productBean(st, p, u));
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<Integer, JsonArray> e : byType.entrySet()) {
                list.add(obj("productType", e.getKey(), "productTypeDesc",
                        str(st.data.getAsJsonObject("product_types"), String.valueOf(e.getKey()), ""), "products", e.getValue()));
            }
            return list;
        });

        s.get("/api/products/new/show/simple", r -> {
            JsonObject p = st.products.get(order(r.user(), r.q("order_no")).productId);
            JsonArray ids = new JsonArray();
            for (JsonElement e : arr(p, "relateSubjectId")) ids.add(e.getAsInt());
            return obj("productType", num(p, "productType", 0), "relateSubjectId", ids);
        });

        s.get("/api/course/list", r -> {
            int examId = r.qInt("exam_id", -1);
            JsonArray list = new JsonArray();
            for (JsonObject c : objs(st.data, "courses")) if (num(c, "exam_id", 0) == examId) list.add(without(c, "exam_id"));
            return list;
        });

        // ---- orders and payment ----

        // Pay requests are built for an unpaid order of the user; nothing here ever completes a payment.
        s.post("/api/payment/alipay", r -> {
            Order o = payable(r);
            Map<String, String> f = fields("app_id", str(st.data.getAsJsonObject("pay"), "appid", ""), "out_trade_no", o.orderNo,
                    "total_amount", o.totalPrice, "subject", str(st.products.get(o.productId), "productName", ""),
                    "timestamp", st.fmtTime(st.now()), "nonce", Long.toHexString(st.random.nextLong()));
            return query(f) + "&sign=" + sign(st, f);
        });

        s.post("/api/payment/wechat", r -> {
            Order o = payable(r);
            JsonObject pay = st.data.getAsJsonObject("pay");
            Map<String, String> f = fields("appid", str(pay, "appid", ""), "partnerid", str(pay, "partnerid", ""),
                    "prepayid", "prepay-" + o.orderNo, "package", "Sign=Pay", "noncestr", Long.toHexString(st.random.nextLong()),
                    "timestamp", String.valueOf(st.now()));
            JsonObject b = obj("sign", sign(st, f));
            for (Map.Entry<String, String> e : f.entrySet()) b.addProperty(e.getKey(), e.getValue());
            return b;
        });

        s.post("/api/order/check", r -> {
            Order o = order(r.user(), r.field("order_no"));
            return obj("tradeState", o.state, "stateMsg", PAID.equals(o.state) ? "支付成功" : UNPAID.equals(o.state) ? "等待付款" : "交易已关闭");
        });

        // ---- news ----

        s.get("/api/news/list", r -> {
            int page = r.qInt("page", 1), size = r.qInt("page_size", 20);
            if (page < 1 || size < 1 || size > 100) throw new ApiFail(BAD_PARAM, "分页参数错误");
            List<JsonObject> news = news(st, r.q("exam_id") == null ? null : r.qInt("exam_id", 0), r.q("publish_status"));
            long views = 0;
            JsonArray list = new JsonArray();
            for (int i = 0; i < news.size(); i++) {
                views += num(news.get(i), "viewNums", 0);
                if (i >= (page - 1) * size && i < page * size) list.add(without(news.get(i), "exam_id", "publish_status"));
            }
            return obj("data", list, "meta", obj("total", news.size()), "totalViews", String.valueOf(views));
        });

        // ---- system ----

        // Apps older than privacy.notify_below shipped the previous policy and must show the notice.
        s.get("/api/sys/privacy", r -> {
            String v = r.q("app_version");
            return obj("is_update", v != null && compareVersions(v, str(st.data.getAsJsonObject("privacy"), "notify_below", "0")) < 0);
        });

        // Compares the app's version_number (else its version_code) with the latest version in data.json.
        s.post("/api/sys/upgrade", r -> {
            JsonObject latest = st.data.getAsJsonObject("version");
            String app = r.field("version_number"), code = r.field("version_code");
            if (app == null && code == null) throw new ApiFail(BAD_PARAM, "缺少版本号");
            boolean update = app != null ? compareVersions(str(latest, "appVersionNumber", "0"), app) > 0
                    : Req.toInt(code, 0, "version_code") < num(latest, "appVersionCode", 0);
            String link = str(latest, "appLink", ""), host = r.header("Host");   // a path: served by this stand-in (StubServer)
            return put(without(latest, "force_below"), "isUpdate", update,
                    "isForce", update && app != null && compareVersions(app, str(latest, "force_below", "0")) < 0,
                    "appLink", link.startsWith("/") ? "http://" + (host == null ? "127.0.0.1" : host) + link : link);
        });

        s.post("/api/sys/upload/images", r -> {
            User u = r.user();
            String ct = r.header("Content-Type");
            int bi = ct == null ? -1 : ct.indexOf("boundary=");
            if (bi < 0 || !ct.toLowerCase().startsWith("multipart/form-data")) throw new ApiFail(BAD_PARAM, "请使用multipart/form-data上传");
            String[] part = filePart(r.body, ct.substring(bi + 9).split(";")[0].replace("\"", "").trim());
            if (part == null) throw new ApiFail(BAD_PARAM, "请选择图片");
            byte[] bytes = part[1].getBytes(StandardCharsets.ISO_8859_1);
            if (bytes.length == 0 || bytes.length > MAX_IMAGE_BYTES) throw new ApiFail(BAD_PARAM, bytes.length == 0 ? "图片为空" : "图片过大");
            int id = st.nextImageId++;
            st.images.put(id, bytes);
            st.imageInfo.put(id, new String[]{u.mobile, part[0].contains("*") ? "application/octet-stream" : part[0]});
            String host = r.header("Host");
            return obj("id", id, "path", "http://" + (host == null ? "127.0.0.1" : host) + "/uploads/" + id);
        });

        s.post("/api/sys/feedback", r -> {
            User u = r.user();
            String cls = r.field("feedbackClass"), text = r.field("opinions"), contact = r.field("contact");
            if (cls != null && !FEEDBACK_CLASSES.contains(cls)) throw new ApiFail(BAD_PARAM, "反馈类型错误");
            if (text == null) throw new ApiFail(BAD_PARAM, "请填写反馈内容");
            if (contact == null) throw new ApiFail(BAD_PARAM, "请填写联系方式");
            JsonArray ids = arr(r.json(), "imageUrls");
            for (JsonElement e : ids) {
                String[] info = st.imageInfo.get(Req.toInt(e.getAsString(), -1, "imageUrls"));
                if (info == null || !info[0].equals(u.mobile)) throw new ApiFail(BAD_PARAM, "图片不存在：" + e.getAsString());
            }
            st.feedback.add(obj("stu_id", u.stuId, "feedbackClass", cls == null ? "OTHER" : cls, "opinions", text,
                    "contact", contact, "imageIds", ids, "time", st.fmtTime(st.now())));
            s.log("Feedback stored: " + st.feedback.get(st.feedback.size() - 1));   // what the stand-in now holds
            return "提交成功";
        });
    }

    /** ProductBean from a catalog entry, with boughtStatus for the user. */
    static JsonObject productBean(Store st, JsonObject p, User u) {
        return put(without(p, "exam_id", "productType"), "boughtStatus", st.paid(u, num(p, "productId", 0)) ? 1 : 0);
    }

    private static Order order(User u, String orderNo) throws ApiFail {
        if (orderNo == null) throw new ApiFail(BAD_PARAM, "缺少订单编号");
        for (Order o : u.orders) if (o.orderNo.equals(orderNo)) return o;
        throw new ApiFail(FAILED, "订单不存在");
    }

    private static Order payable(Req r) throws ApiFail {
        Order o = order(r.user(), r.field("order_no"));
        if (!UNPAID.equals(o.state)) throw new ApiFail(FAILED, PAID.equals(o.state) ? "订单已支付" : "订单已关闭");
        return o;
    }

    /** Published news (publishedAt not in the future) of the exam and general news, newest first. */
    private static List<JsonObject> news(Store st, Integer examId, String status) {
        String now = st.fmtTime(st.now());
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject n : objs(st.data, "news")) {
            int e = num(n, "exam_id", 0);
            if (!str(n, "publish_status", "1").equals(status == null ? "1" : status)) continue;
            if (str(n, "publishedAt", "").compareTo(now) <= 0 && (examId == null || e == 0 || e == examId)) list.add(n);
        }
        Collections.sort(list, (a, b) -> {
            int c = str(b, "publishedAt", "").compareTo(str(a, "publishedAt", ""));
            return c != 0 ? c : num(b, "newsId", 0) - num(a, "newsId", 0);
        });
        return list;
    }

    private static Map<String, String> fields(String... kv) {
        Map<String, String> m = new TreeMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static String query(Map<String, String> fields) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        return sb.toString();
    }

    /** SHA-256 over the sorted fields and the stand-in's key. */
    private static String sign(Store st, Map<String, String> fields) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((query(fields) + "&key="
                    + str(st.data.getAsJsonObject("pay"), "sign_key", "")).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte x : d) hex.append(String.format("%02x", x & 0xff));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The multipart part named "file": {content type, bytes as ISO-8859-1 text}, or null. */
    private static String[] filePart(byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1), delim = "--" + boundary;
        for (int at = all.indexOf(delim); at >= 0; ) {
            int next = all.indexOf("\r\n" + delim, at + delim.length());
            if (next < 0) break;
            String part = all.substring(at + delim.length(), next);
            int headEnd = part.indexOf("\r\n\r\n");
            String head = headEnd < 0 ? "" : part.substring(0, headEnd);
            if (head.matches("(?is).*content-disposition:[^\r\n]*\\bname=\"?file\"?(;|\\s|$).*")) {
                String type = "application/octet-stream";
                for (String line : head.split("\r\n")) if (line.toLowerCase().startsWith("content-type:")) type = line.substring(13).trim();
                return new String[]{type, part.substring(headEnd + 4)};
            }
            at = next + 2;
        }
        return null;
    }
}
