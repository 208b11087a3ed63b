// Stand-in for the app's backend, which can't be had here: SMS codes, sign-in, the session, the
// user's exam/subject selection, orders and coupon wallet (AuthApi, SmsApi, UserApi).
package stubserver;

import com.google.gson.*;
import java.util.*;
import stubserver.StubServer.ApiFail;
import stubserver.StubServer.Req;

import static stubserver.Store.*;
import static stubserver.StubServer.BAD_PARAM;
import static stubserver.StubServer.FAILED;

/**
 * Keeps sign-in state in the in-memory Store instead of a backend service: SMS codes, session
 * tokens, users and the cancellation requests. Each SMS code is four digits and is logged rather
 * than delivered. It lasts sms_code_ttl_seconds (300 when data gives none) and is removed after a
 * successful use or after the fifth wrong try. One-key sign-in checks nothing with a carrier: it
 * takes the mobile straight from a token that begins with CARRIER_PREFIX. Both sign-in routes end
 * in login, which creates the user on first sign-in and issues a token. Cancelling an account
 * deletes the user and its tokens at once.
 */
final class AuthHandlers {
    /** What the sign-in SDK stand-in hands out for one-key sign-in. */
    static final String CARRIER_PREFIX = "carrier-token:";

    private AuthHandlers() {}

    static void register(final StubServer s) {
        final Store st = s.store;

        s.post("/api/sms/send", r -> {
            String mobile = mobile(r.field("mobile"));
            SmsCode c = new SmsCode();
            c.code = String.format("%04d", st.random.nextInt(10000));
            c.expiresAt = st.now() + num(st.data, "sms_code_ttl_seconds", 300);
            st.sms.put(mobile, c);
            s.log("SMS code for " + mobile + ": " + c.code);   // stands in for SMS delivery
            return true;
        });

        s.post("/api/auth/oauth/mobile", r -> {
            String mobile = mobile(r.field("mobile")), code = r.field("code");
            SmsCode c = st.sms.get(mobile);
            if (c == null || c.expiresAt < st.now()) throw new ApiFail(FAILED, "验证码已失效，请重新获取");
            if (!c.code.equals(code)) {
                if (++c.failures >= 5) st.sms.remove(mobile);
                throw new ApiFail(FAILED, "验证码错误");
            }
            st.sms.remove(mobile);
            return login(st, mobile);
        });

        s.post("/api/auth/oauth/new/mobile/android", r -> {
            String t = r.field("token");
            String mobile = t != null && t.startsWith(CARRIER_PREFIX) ? t.substring(CARRIER_PREFIX.length()).trim() : "";
            if (!mobile.matches("1\\d{10}")) throw new ApiFail(FAILED, "一键登录失败，请使用验证码登录");
            return login(st, mobile);
        });

        s.get("/api/auth/me", r -> loginInfo(st, r.user(), r.token(), false));

        s.post("/api/auth/logout", r -> {
            r.user();
            st.tokens.remove(r.token());
            return "退出成功";
        });

        s.post("/api/auth/cancellation", r -> {
            final User u = r.user();
            st.cancellations.add(obj("mobile", u.mobile, "reason", r.required("reason", "请填写注销原因"),
                    "contact", r.required("contact", "请填写联系方式"), "time", st.fmtTime(st.now())));
            st.tokens.values().removeIf(m -> m.equals(u.mobile));   // the account is closed: all its sessions end
            st.users.remove(u.mobile);                              // and the next sign-in starts a new account
            return "提交成功";
        });

        // The form carries only subject ids (and maybe an area); the exam is the one they belong to.
        s.post("/api/auth/subjects", r -> {
            User u = r.user();
            List<Integer> ids = new ArrayList<Integer>();
            for (JsonElement e : arr(r.json(), "subject_ids")) {
                int id = Req.toInt(e.isJsonPrimitive() ? e.getAsString() : null, -1, "subject_ids");
                if (!st.subjects.containsKey(id)) throw new ApiFail(BAD_PARAM, "科目不存在：" + id);
                if (!ids.contains(id)) ids.add(id);
            }
            if (ids.isEmpty()) throw new ApiFail(BAD_PARAM, "请至少选择一个科目");
            int examId = st.examOfSubject.get(ids.get(0));
            for (int id : ids) if (st.examOfSubject.get(id) != examId) throw new ApiFail(BAD_PARAM, "所选科目不属于同一考试");
            if (num(st.exams.get(examId), "is_valid", 1) != 1) throw new ApiFail(FAILED, "该考试暂未开放");
            String area = r.field("area_code");
            boolean hasAreas = arr(st.exams.get(examId), "areas").size() > 0;
            if (area != null && st.area(examId, area) == null) throw new ApiFail(BAD_PARAM, "地区不存在");
            if (area == null && Integer.valueOf(examId).equals(u.examId)) area = u.areaCode;   // edits from Home keep it
            if (hasAreas && area == null) throw new ApiFail(BAD_PARAM, "请选择地区");
            u.examId = examId;
            u.subjectIds = ids;
            u.areaCode = hasAreas ? area : null;
            return true;
        });

        // Analytics ids, kept on the user when signed in (they may come before sign-in: no user needed).
        s.post("/api/auth/postUuid", r -> {
            String uuid = r.required("uuid", "缺少uuid");
            if (r.user != null) r.user.uuid = uuid;
            return "";
        });

        s.post("/api/auth/postSsid", r -> {
            String ssid = r.header("ssid") != null && !r.header("ssid").trim().isEmpty() ? r.header("ssid").trim() : r.field("ssid");
            if (ssid == null) throw new ApiFail(BAD_PARAM, "缺少ssid");
            if (r.user != null) r.user.ssid = ssid;
            return "";
        });

        s.get("/api/user/orders", r -> {
            User u = r.user();
            int page = r.qInt("page", 1), size = r.qInt("page_size", 20);
            if (page < 1 || size < 1 || size > 100) throw new ApiFail(BAD_PARAM, "分页参数错误");
            List<Order> orders = new ArrayList<Order>(u.orders);
            Collections.sort(orders, (a, b) -> a.createdAt != b.createdAt
                    ? Long.compare(b.createdAt, a.createdAt) : b.orderNo.compareTo(a.orderNo));
            JsonArray list = new JsonArray();
            for (Order o : orders.subList(Math.min(orders.size(), (page - 1) * size), Math.min(orders.size(), page * size))) {
                JsonObject p = st.products.get(o.productId);
                list.add(obj("orderTime", st.fmtTime(o.createdAt), "productName", str(p, "productName", ""),
                        "productDesc", str(st.data.getAsJsonObject("product_types"), str(p, "productType", ""), ""),
                        "productId", String.valueOf(o.productId), "totalPrice", o.totalPrice));
            }
            return obj("data", list, "meta", obj("total", orders.size()));
        });

        s.get("/api/user/coupons", r -> {
            JsonArray list = new JsonArray();
            for (WalletCoupon w : r.user().wallet) list.add(couponBean(st, st.coupons.get(w.couponId), w));
            return list;
        });
    }

    static String mobile(String m) throws ApiFail {
        if (m == null || !m.matches("1\\d{10}")) throw new ApiFail(BAD_PARAM, "手机号格式不正确");
        return m;
    }

    /** Signs the mobile in, creating its account on first sign-in, with a fresh token. */
    static JsonObject login(Store st, String mobile) {
        User u = st.users.get(mobile);
        boolean first = u == null;
        if (first) u = st.newUser(mobile, st.now());
        return loginInfo(st, u, st.issueToken(u), first);
    }

    static JsonObject loginInfo(Store st, User u, String token, boolean first) {
        return obj("token", token, "userInfo", st.userInfo(u), "subjectInfo", st.subjectInfo(u), "isFirst", first);
    }

    /** CouponBean for a catalog coupon; with a wallet entry, its receive and expiry times. */
    static JsonObject couponBean(Store st, JsonObject c, WalletCoupon w) {
        int days = num(c, "expire_days", 7);
        long invalidAt = w != null ? w.invalidAt : st.now() + days * 86400L;
        JsonObject b = put(without(c, "expire_days", "newcomer"), "expire", "领取后" + days + "天内有效",
                "invalid_time", st.fmtTime(invalidAt), "is_valid", invalidAt > st.now() ? 1 : 0);
        return w == null ? b : put(b, "created_at", st.fmtTime(w.receivedAt), "updated_at", st.fmtTime(w.receivedAt));
    }
}
