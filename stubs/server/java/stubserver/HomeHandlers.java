// Stand-in for the app's backend, which can't be had here: exam/subject selection lists, the Home
// screen (MainApi) and the question lists and settings (SubjectApi, QuestionsApi).
package stubserver;

import com.google.gson.*;
import java.time.*;
import java.time.format.*;
import java.util.*;
import stubserver.StubServer.ApiFail;
import stubserver.StubServer.Req;

import static stubserver.Store.*;
import static stubserver.StubServer.BAD_PARAM;
import static stubserver.StubServer.FAILED;

/**
 * Answers the selection, Home and question-list calls from the catalog loaded into st.data, plus
 * the signed-in user's fields in the Store. Exam dates, quick-practice closing, question counts
 * and the newcomer coupons are kept only on the in-memory User. Study progress is never tracked:
 * statistics, answer_num, right_ratio, my_done_num and the quick-practice percent are fixed zeros.
 * total_people counts only the users this process holds who chose the subject. Captured leads go
 * into st.leads, and each one raises the count shown on its button.
 */
final class HomeHandlers {
    private HomeHandlers() {}

    static void register(final StubServer s) {
        final Store st = s.store;

        // ---- selection lists: groups hold exam nodes, exam nodes hold subjects ----

        s.get("/api/subjects/lists/new", r -> {
            JsonArray groups = new JsonArray();
            for (JsonObject g : objs(st.data, "exam_groups")) {
                JsonArray nodes = new JsonArray();
                for (JsonObject e : objs(g, "exams")) {
                    nodes.add(subjectBean(e, 1, num(g, "id", 0), num(g, "id", 0), nodes.size() + 1,
                            arr(e, "areas").size() > 0 ? 1 : 0, num(e, "is_valid", 1), 0));
                }
                groups.add(put(without(g, "exams"), "subjects", nodes, "parent_id", 0, "is_online", 1, "source", "stub"));
            }
            return groups;
        });

        s.get("/api/subjects/areas", r -> {
            int examId = exam(st, r.q("subject_id"));
            JsonArray list = new JsonArray();
            for (JsonObject a : objs(st.exams.get(examId), "areas")) list.add(put(without(a, "exam_date"), "subjectId", examId));
            return list;
        });

        s.get("/api/subjects/subs/new", r -> {
            int examId = exam(st, r.q("subject_id")), level = r.qInt("subject_level", 0);
            JsonArray list = new JsonArray();
            for (JsonObject sub : objs(st.exams.get(examId), "subjects")) {
                list.add(subjectBean(sub, level + 1, num(st.groupOfExam.get(examId), "id", 0), examId, list.size() + 1,
                        0, 1, num(sub, "subject_type", 0)));
            }
            return list;
        });

        // ---- Home ----

        s.get("/api/main/subjects", r -> {
            JsonObject info = st.subjectInfo(r.user());
            return info != null ? info : obj("examination_info", null, "subjects", new JsonArray());
        });

        s.post("/api/main/exam/setting", r -> {
            User u = r.user();
            int examId = r.intField("exam_id", -1), action = r.intField("action", 0);
            if (!st.exams.containsKey(examId)) throw new ApiFail(BAD_PARAM, "考试不存在");
            if (action == 1) {
                String date = r.required("date", "请选择考试日期");
                try {
                    if (LocalDate.parse(date, DAY).isBefore(st.today())) throw new ApiFail(BAD_PARAM, "考试日期不能早于今天");
                } catch (DateTimeParseException e) {
                    throw new ApiFail(BAD_PARAM, "日期格式错误");
                }
                u.examDates.put(examId, date);
            } else if (action == 2) {
                u.examDates.remove(examId);   // back to the official date
            } else {
                throw new ApiFail(BAD_PARAM, "参数错误：action");
            }
            return obj("distance_days", st.distanceDays(st.examDate(u, examId)));
        });

        // The newcomer offer, until it expires or its coupons are received.
        s.get("/api/main/valid/coupons/new", r -> {
            User u = r.user();
            long validTime = st.newcomerUntil(u);
            JsonArray list = new JsonArray();
            if (!u.newcomerTaken && validTime > st.now()) {
                for (JsonObject c : st.coupons.values()) if (flag(c, "newcomer")) list.add(AuthHandlers.couponBean(st, c, null));
            }
            return obj("coupons", list, "valid_time", validTime);
        });

        s.get("/api/main/receive/coupons", r -> {
            User u = r.user();
            if (u.newcomerTaken) throw new ApiFail(FAILED, "优惠券已领取");
            if (st.newcomerUntil(u) <= st.now()) throw new ApiFail(FAILED, "新人优惠已过期");
            for (JsonObject c : st.coupons.values()) {
                if (flag(c, "newcomer")) u.wallet.add(new WalletCoupon(num(c, "id", 0), st.now(), st.now() + num(c, "expire_days", 7) * 86400L));
            }
            u.newcomerTaken = true;
            return "领取成功";
        });

        // Free-guide dialog: a free product of the subject the user hasn't claimed yet.
        s.get("/api/main/pop/products", r -> {
            int sid = subject(st, r.q("subject_id"));
            for (JsonObject p : st.products.values()) {
                int pid = num(p, "productId", 0);
                boolean claimed = false;
                if (r.user != null) for (Order o : r.user.orders) claimed |= o.productId == pid;
                if (isFree(p) && relates(p, sid) && !claimed) return ShopHandlers.productBean(st, p, r.user);
            }
            return null;
        });

        // Pop from a push carrying coupon_id: the coupon's page, unless the user already holds it.
        s.get("/api/main/pop/coupon", r -> {
            JsonObject c = r.q("coupon_id") == null ? null : st.coupons.get(r.qInt("coupon_id", 0));
            boolean held = false;
            if (c != null && r.user != null) for (WalletCoupon w : r.user.wallet) held |= w.couponId == num(c, "id", 0);
            if (c == null || held) return obj("key", "none", "data", null);
            JsonObject param = put(AuthHandlers.couponBean(st, c, null), "coupon_id", num(c, "id", 0),
                    "expire_type", "hour", "coupon_use_type", "push");
            return obj("key", "business", "data", obj("h5_url", st.h5Base + "/push-coupon", "param", param));
        });

        // Suggests the first paper of the subject the user may open, until closed for that subject.
        s.get("/api/main/quick/practice", r -> {
            User u = r.user();
            int sid = subject(st, r.q("subject_id"));
            if (u.quickClosed.contains(sid)) return null;
            for (JsonObject p : objs(st.data, "papers")) {
                if (num(p, "subject_id", 0) == sid && st.canUse(u, num(p, "product_id", 0))) {
                    return obj("paper_id", num(p, "id", 0), "paper_name", str(p, "paper_name", ""),
                            "percent", "0", "mode", "practice", "type", num(p, "type", 0));   // progress lives with the exam pages
                }
            }
            return null;
        });

        s.get("/api/main/close/quick", r -> {
            r.user().quickClosed.add(subject(st, r.q("subject_id")));
            return "";
        });

        // One entry per slot: the subject's own if it has one, else the general one (subject_id 0).
        s.get("/api/main/promotion/list", r -> {
            int sid = r.qInt("subject_id", 0);
            String[] slots = {"screen", "home", "answer", "payment"};
            JsonObject b = new JsonObject();
            for (int i = 0; i < slots.length; i++) {
                JsonObject pick = null;
                for (JsonObject d : objs(st.data, "drainage")) {
                    if (!slots[i].equals(str(d, "slot", "")) || num(d, "is_show", 1) != 1) continue;
                    if (sid != 0 && num(d, "subject_id", 0) == sid || pick == null && num(d, "subject_id", 0) == 0) pick = d;
                }
                b.add(slots[i], pick == null ? null : put(without(pick, "slot"), "type", i + 1,
                        "expire_at", st.today().plusDays(num(pick, "expire_days", 7)).format(DAY)));
            }
            return b;
        });

        // The course tab shows when the exam has courses.
        s.get("/api/main/bottom", r -> {
            int examId = r.qInt("exam_id", -1);
            boolean has = false;
            for (JsonObject c : objs(st.data, "courses")) has |= num(c, "exam_id", 0) == examId;
            return obj("is_check", has ? 1 : 0, "tab_name", has ? str(st.exams.get(examId), "course_tab_name", "课程") : "");
        });

        s.get("/api/main/button/new/info", r -> {
            int examId = r.qInt("exam_id", -1);
            for (JsonObject btn : objs(st.data, "drainage_buttons")) {
                if (num(btn, "exam_id", 0) != examId || num(btn, "is_show", 1) != 1) continue;
                int leads = 0;
                for (JsonObject l : st.leads) leads += num(l, "button_id", 0) == num(btn, "id", 0) ? 1 : 0;
                return put(without(btn, "teacher"), "num", num(btn, "num", 0) + leads);   // grows with each lead
            }
            return null;
        });

        s.get("/api/main/button/new/teacher", r -> {
            JsonObject btn = button(st, r.qInt("button_id", -1), -1);
            if (btn == null) throw new ApiFail(FAILED, "老师信息不存在");
            return put(btn.getAsJsonObject("teacher").deepCopy(), "button_id", num(btn, "id", 0));
        });

        // Lead capture: a messaging account (wechat_account) for teachers with collection_type 1, else a mobile.
        s.post("/api/main/button/new/collect", r -> {
            int teacherId = r.intField("teacher_id", -1);
            JsonObject btn = button(st, -1, teacherId);
            if (btn == null) throw new ApiFail(BAD_PARAM, "老师信息不存在");
            boolean wx = num(btn.getAsJsonObject("teacher"), "collection_type", 2) == 1;
            st.leads.add(obj("button_id", num(btn, "id", 0), "teacher_id", teacherId, "exam_id", r.field("exam_id"),
                    "subject_id", r.field("subject_id"), "stu_id", r.user == null ? null : r.user.stuId,
                    wx ? "wechat_account" : "mobile", wx ? r.required("wechat_account", "请填写联系账号") : AuthHandlers.mobile(r.field("mobile")),
                    "time", st.fmtTime(st.now())));
            return "提交成功";
        });

        s.get("/api/main/menus", r -> {
            int sid = subject(st, r.q("subject_id"));
            List<JsonObject> menus = objs(st.data, "menus");
            Collections.sort(menus, (a, b) -> num(a, "sort", 0) - num(b, "sort", 0));
            JsonArray list = new JsonArray();
            for (JsonObject m : menus) if (num(m, "isShow", 1) == 1) list.add(put(m.deepCopy(), "subjectId", sid));
            return obj("meiri", st.data.get("meiri"), "menu", list);
        });

        s.get("/api/main/banners/new", r -> {
            int sid = subject(st, r.q("subject_id")), examId = st.examOfSubject.get(sid);
            int interval = num(st.data, "banner_interval", 5);
            JsonArray list = new JsonArray();
            for (JsonObject bn : objs(st.data, "banners")) {
                int e = num(bn, "exam_id", 0);
                if (num(bn, "is_show", 1) == 1 && (e == 0 || e == examId)) {
                    list.add(put(bn.deepCopy(), "is_show", 1, "subject_id", sid, "carousel_interval", interval));
                }
            }
            return obj("banners", list, "carousel_interval", interval);
        });

        // Answers are submitted by the exam web pages to their own backend; none are held here.
        s.get("/api/main/statistics", r -> {
            r.user();
            subject(st, r.q("subject_id"));
            return obj("answer_day_num", 0, "answer_num", 0, "right_answer_num", 0, "right_ratio", 0f);
        });

        // ---- questions ----

        // Chapters (with children); button 1 = product not bought, 2 = open to practise.
        s.get("/api/questions/chapters/list", r -> {
            User u = r.user();
            int sid = subject(st, r.q("subject_id"));
            JsonArray list = new JsonArray();
            for (JsonObject c : objs(st.data, "chapters")) {
                if (num(c, "subject_id", 0) != sid) continue;
                int pid = num(c, "product_id", 0), total = 0;
                int button = st.canUse(u, pid) ? 2 : 1;
                JsonArray kids = new JsonArray();
                for (JsonObject k : objs(c, "children")) {
                    kids.add(chapterBean(k, sid, num(c, "id", 0), pid, num(k, "total", 0), button, new JsonArray()));
                    total += num(k, "total", 0);
                }
                list.add(chapterBean(c, sid, 0, pid, total, button, kids));
            }
            return obj("chapter_list", list, "total_people", practising(st, sid), "my_done_num", 0);
        });

        s.get("/api/questions/real/papers", r -> {
            User u = r.user();
            int sid = subject(st, r.q("subject_id")), type = r.qInt("type", 0);
            if (type < 1 || type > 3) throw new ApiFail(BAD_PARAM, "参数错误：type");
            JsonArray list = new JsonArray();
            for (JsonObject p : objs(st.data, "papers")) {
                if (num(p, "subject_id", 0) == sid && num(p, "type", 0) == type) {
                    list.add(put(p.deepCopy(), "button", st.canUse(u, num(p, "product_id", 0)) ? 2 : 1,
                            "countdown_second", -1L, "is_online", 1, "sort", list.size() + 1));
                }
            }
            return obj("paper_list", list, "total_people", practising(st, sid), "my_done_num", 0);
        });

        s.get("/api/questions/paper/num/getting", r -> {
            Integer n = r.user().settingNums.get(subject(st, r.q("subject_id")));
            return obj("setting_num", n != null ? n : num(st.data, "default_setting_num", 30));
        });

        s.post("/api/questions/paper/num/settings", r -> {
            User u = r.user();
            int sid = subject(st, r.field("subject_id")), n = r.intField("setting_num", -1);
            if (!arr(st.data, "setting_nums").contains(new JsonPrimitive(n))) throw new ApiFail(BAD_PARAM, "题量设置不支持：" + n);
            u.settingNums.put(sid, n);
            return "保存成功";
        });
    }

    private static JsonObject subjectBean(JsonObject src, int level, int groupId, int parentId, int sort,
                                          int hasAreas, int valid, int type) {
        int id = num(src, "id", 0);
        return obj("id", id, "subject_id", id, "subject_name", str(src, "subject_name", ""), "subject_level", level,
                "group_id", groupId, "parent_id", parentId, "sort_num", sort, "has_areas", hasAreas, "is_valid", valid,
                "subject_type", type, "is_online", 1, "source", "stub");
    }

    private static JsonObject chapterBean(JsonObject c, int sid, int parentId, int productId, int total, int button, JsonArray kids) {
        return obj("id", num(c, "id", 0), "chapter_name", str(c, "chapter_name", ""), "subject_id", sid, "parent_id", parentId,
                "product_id", productId, "answer_num", 0, "total", total, "right_ratio", 0f, "button", button,
                "is_online", 1, "children", kids);
    }

    static int exam(Store st, String id) throws ApiFail {
        int examId = Req.toInt(id, -1, "subject_id");
        if (!st.exams.containsKey(examId)) throw new ApiFail(BAD_PARAM, "考试不存在");
        return examId;
    }

    static int subject(Store st, String id) throws ApiFail {
        int sid = Req.toInt(id, -1, "subject_id");
        if (!st.subjects.containsKey(sid)) throw new ApiFail(BAD_PARAM, "科目不存在");
        return sid;
    }

    static boolean relates(JsonObject product, int sid) {
        return arr(product, "relateSubjectId").contains(new JsonPrimitive(String.valueOf(sid)));
    }

    /** Users who chose this subject. */
    private static int practising(Store st, int sid) {
        int n = 0;
        for (User u : st.users.values()) n += u.subjectIds.contains(sid) ? 1 : 0;
        return n;
    }

    private static JsonObject button(Store st, int buttonId, int teacherId) {
        for (JsonObject b : objs(st.data, "drainage_buttons")) {
            if (num(b, "id", 0) == buttonId || num(b.getAsJsonObject("teacher"), "id", 0) == teacherId) return b;
        }
        return null;
    }
}
