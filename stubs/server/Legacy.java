// Part of the stand-in for the app's backend server (see Server.java).
// The older version's API (the ui/ screens; constant/UriPath at http://203.0.113.10:8080/ylss/),
// answered from the same store: users by phone and their balance; of its own the passwords
// ("legacyPasswords", by phone), doctors, reviews and news (seeded), patients, orders and feedback.
// Calls carry phoneNo and token: a token the older API issued (regists, validateValidateCode,
// login2) or the one the current login hands the app (its deviceToken). Replies are read by
// Jackson, which refuses keys the app's beans lack, so they carry only those.

import java.text.SimpleDateFormat;
import java.util.*;

public class Legacy extends Server {
    static final String H = "203.0.113.10/";
    static final Map<String, String> tokens = new HashMap<>(); // phone -> token

    static void routes() {
        on(H + "user/getValidateCode.do", false, (f, u) -> {
            String phone = f.getOrDefault("phoneNo", "").trim(), code = String.valueOf(100000 + rnd.nextInt(900000));
            if (phone.isEmpty()) return fail(0, "请输入手机号");
            smsCodes.put(phone, code);
            log("SMS CODE " + phone + " " + code);
            return ok("msg", "验证码已发送");
        });
        on(H + "user/regists.do", false, (f, u) -> token(f, true));
        on(H + "user/validateValidateCode.do", false, (f, u) -> token(f, false));
        on(H + "user/login2.do", false, (f, u) -> {
            String phone = f.getOrDefault("phoneNo", "");
            Map<String, Object> me = userByPhone(phone);
            if (me == null || !f.getOrDefault("password", "").equals(map("legacyPasswords").get(phone))) return fail(0, "手机号或密码错误");
            Map<String, Object> r = token(me);
            r.putAll(pick(me, "userName", "userType"));
            r.put("haveIcon", !str(me.get("headImage")).isEmpty());
            return r;
        });
        on(H + "user/isUserExist.do", false, (f, u) -> userByPhone(f.getOrDefault("phoneNo", "")) == null ? ok() : fail(0, "用户已存在"));
        user("user/updatePasswordByToken.do", (f, me) -> {
            map("legacyPasswords").put(str(me.get("phoneNo")), f.get("newPassword"));
            return ok("msg", "密码已设置");
        });
        user("user/updatePasswordByOldPassword.do", (f, me) -> {
            if (!str(f.get("oldPassword")).equals(map("legacyPasswords").get(me.get("phoneNo")))) return fail(0, "原密码错误");
            map("legacyPasswords").put(str(me.get("phoneNo")), f.get("newPassword"));
            return ok("msg", "密码已修改");
        });
        user("patient/listPatientInfo.do", (f, me) -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> p : mine("legacyPatients", me)) l.add(0, pick(p, "infoId", "infoName", "patientName", "sex", "birthday", "contactPhone", "address"));
            return ok("msg", l); // newest first
        });
        user("patient/addPatientInfo.do", (f, me) -> {
            Map<String, Object> p = new LinkedHashMap<>(Map.of("infoId", nextId("legacyPatients", "infoId"), "clientId", me.get("clientId")));
            list("legacyPatients").add(patient(p, f));
            return ok("msg", "添加成功");
        });
        user("patient/updatePatientInfo.do", (f, me) -> {
            Map<String, Object> p = find("legacyPatients", "infoId", f.get("infoId"), me);
            if (p == null) return fail(0, "就诊人不存在");
            patient(p, f);
            return ok("msg", "修改成功");
        });
        user("patient/delPatientInfo.do", (f, me) -> list("legacyPatients").remove(find("legacyPatients", "infoId", f.get("infoId"), me))
                ? ok("msg", "删除成功") : fail(0, "就诊人不存在"));
        user("patient/createOrder.do", (f, me) -> {
            Map<String, Object> d = list("legacyDoctors").stream().filter(x -> str(x.get("doctorId")).equals(f.get("doctorId"))).findFirst().orElse(null);
            if (d == null) return fail(0, "医生不存在");
            if (find("legacyPatients", "infoId", f.get("patientInfoId"), me) == null) return fail(0, "就诊人不存在");
            Date time = new SimpleDateFormat("y-M-d'T'H:m").parse(f.getOrDefault("serviceTime", ""));
            Map<String, Object> o = pick(d, "doctorName", "doctorPhone");
            o.putAll(Map.of("orderId", nextId("legacyOrders", "orderId"), "clientId", me.get("clientId"), "status", "unpaid",
                    "illnessDesc", str(f.get("illnessDesc")), "serviceTime", time.getTime(), "patientPayMoney", d.get("price"),
                    "patientInfoId", f.get("patientInfoId"), "orderType", str(f.get("orderType"))));
            list("legacyOrders").add(o);
            return ok("msg", "下单成功", "orderId", o.get("orderId"));
        });
        user("patient/payOrder.do", (f, me) -> {
            Map<String, Object> o = find("legacyOrders", "orderId", f.get("orderId"), me);
            if (o == null || !"unpaid".equals(o.get("status"))) return fail(0, "订单不可支付");
            double money = ((Number) o.get("patientPayMoney")).doubleValue(), balance = ((Number) me.get("balance")).doubleValue();
            if (balance < money) return fail(0, "余额不足");
            me.put("balance", balance - money);
            o.put("status", "unreceived");
            return ok("msg", "支付成功");
        });
        user("patient/cancelOrder.do", (f, me) -> {
            Map<String, Object> o = find("legacyOrders", "orderId", f.get("orderId"), me);
            if (o == null || !"unpaid".equals(o.get("status"))) return fail(0, "订单不可取消");
            o.put("status", "canceled");
            return ok("msg", "订单已取消");
        });
        user("patient/getCurrentOrder.do", (f, me) -> { // a bare array
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> o : mine("legacyOrders", me))
                if (List.of("unpaid", "unreceived", "received").contains(o.get("status")))
                    l.add(pick(o, "orderId", "status", "doctorName", "doctorPhone", "illnessDesc", "serviceTime", "patientPayMoney"));
            return l;
        });
        user("patient/getOrderDetail.do", (f, me) -> { // the detail reads msg.starLevel and msg.evaluation: orders here are never rated
            Map<String, Object> o = find("legacyOrders", "orderId", f.get("orderId"), me);
            return o == null ? fail(0, "订单不存在") : ok("msg", pick(o, "orderId", "status"));
        });
        user("patient/submitFeedback.do", (f, me) -> {
            list("legacyFeedback").add(new LinkedHashMap<>(Map.of("clientId", me.get("clientId"),
                    "adviceContent", str(f.get("adviceContent")), "contactWay", str(f.get("contactWay")))));
            return ok("msg", "感谢您的反馈");
        });
        on(H + "patient/getEvaluation.do", false, (f, u) -> list("legacyEvaluations").stream() // a bare array
                .filter(e -> str(e.get("doctorId")).equals(f.get("doctorId"))).map(e -> pick(e, "evaluation", "patientName", "createTime", "starLevel")).toList());
        on(H + "patient/getMedia.do", false, (f, u) -> {
            List<Map<String, Object>> all = list("legacyNews");
            int page = Math.max(1, Integer.parseInt(f.getOrDefault("pageNum", "1"))), size = 10;
            return ok("pageCount", (all.size() + size - 1) / size, "result", all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size)));
        });
    }

    // an endpoint for the user that phoneNo and token name
    static void user(String key, Handler h) {
        on(H + key, false, (f, u) -> {
            String phone = f.getOrDefault("phoneNo", ""), t = f.getOrDefault("token", "");
            Map<String, Object> me = userByPhone(phone);
            return me != null && !t.isEmpty() && (t.equals(tokens.get(phone)) || t.equals(me.get("deviceToken"))) ? h.handle(f, me) : fail(2, "请先登录");
        });
    }

    // regists (a new number) and validateValidateCode (a known one) check the SMS code and hand out a token
    static Map<String, Object> token(Map<String, String> f, boolean register) {
        String phone = f.getOrDefault("phoneNo", "").trim();
        if (!f.getOrDefault("validateCode", "").trim().equals(smsCodes.get(phone))) return fail(0, "验证码错误");
        Map<String, Object> me = userByPhone(phone);
        if (register && me != null) return fail(0, "该手机号已注册");
        if (!register && me == null) return fail(0, "该手机号未注册");
        if (register) list("users").add(me = newUser(phone));
        return token(me);
    }

    static Map<String, Object> token(Map<String, Object> me) {
        String t = hex(16);
        tokens.put(str(me.get("phoneNo")), t);
        return ok("token", t, "clientId", me.get("clientId"));
    }

    static Map<String, Object> patient(Map<String, Object> p, Map<String, String> f) {
        for (String k : List.of("infoName", "patientName", "sex", "contactPhone", "address")) p.put(k, str(f.get(k)));
        p.put("birthday", str(f.get("birthday")).isEmpty() ? null : f.get("birthday"));
        return p;
    }

    static List<Map<String, Object>> mine(String l, Map<String, Object> me) {
        return list(l).stream().filter(x -> me.get("clientId").equals(x.get("clientId"))).toList();
    }

    static Map<String, Object> find(String l, String idKey, String id, Map<String, Object> me) {
        return mine(l, me).stream().filter(x -> str(x.get(idKey)).equals(id)).findFirst().orElse(null);
    }

    static long nextId(String l, String idKey) {
        return list(l).stream().mapToLong(x -> ((Number) x.get(idKey)).longValue()).max().orElse(0) + 1;
    }

    static Map<String, Object> pick(Map<String, Object> m, String... keys) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : keys) r.put(k, m.get(k));
        return r;
    }
}
