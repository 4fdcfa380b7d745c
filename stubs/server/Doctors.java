// Part of the stand-in for the app's backend server (see Server.java).
// Doctors and nurses: the provider lists (by type, type id, search text and distance from the
// user's point), detail and evaluations, their services and schedules, and the bookings made with
// them: service orders go to the store's "orders", outpatient appointments to "appointments" (both paid
// through the Orders area). Providers are data.json "doctors"; the user's visiting patients are "patientInfos".

import java.time.*;
import java.util.*;
import static java.util.Map.entry;

@SuppressWarnings("unchecked")
public class Doctors {
    static final double RANGE = 50; // km around the user's point that the lists show

    static void routes() {
        Server.on("patient/findDoctorByType.do", false, (f, u) -> Server.ok("range", "" + (int) RANGE, "info", page(find(f), f, "doctorList")));
        Server.on("patient/searchServer.do", false, (f, u) -> Server.ok("info", page(find(f), f, "info").get("info")));
        Server.on("patient/allowViewServer.do", true, (f, u) -> Server.ok());
        Server.on("patient/getDoctorEvaluat.do", false, Doctors::detail);
        Server.on("patient/listDoctorEvaluat.do", false, Doctors::evals);
        Server.on("patient/doctorFiltrate.do", false, Doctors::filtrate);
        Server.on("patient/getService.do", true, Doctors::services);
        Server.on("patient/orderService.do", true, Doctors::order);
        Server.on("patient/getDoctorScheduls.do", true, Doctors::scheduls);
        Server.on("patient/outPatientAppoint.do", true, Doctors::appoint);
        // the provider's own app accepts an order
        Server.on("doctor/receiveOrder.do", false, (f, u) -> {
            for (Map<String, Object> o : Server.list("orders"))
                if (Server.str(o.get("orderId")).equals(f.get("orderId"))) { o.put("orderStatus", "received"); return Server.ok(); }
            return Server.fail(0, "订单不存在");
        });
    }

    static Map<String, Object> doctor(Object id) {
        for (Map<String, Object> d : Server.list("doctors")) if (Server.str(d.get("doctorId")).equals(Server.str(id))) return d;
        return null;
    }

    // km from the point the request sends, or -1 when it sends none
    static double km(Map<String, String> f, Map<String, Object> d) {
        String la = f.getOrDefault("latitude", ""), lo = f.getOrDefault("longitude", "");
        if (la.isEmpty() || lo.isEmpty()) return -1;
        double a = Math.toRadians(Double.parseDouble(la)), b = Math.toRadians(((Number) d.get("latitude")).doubleValue()),
                dl = Math.toRadians(((Number) d.get("longitude")).doubleValue() - Double.parseDouble(lo));
        double h = Math.pow(Math.sin((b - a) / 2), 2) + Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(dl / 2), 2);
        return Math.round(12742 * Math.asin(Math.sqrt(h)) * 10) / 10.0;
    }

    // doctorType is the provider's own type or its list ("allDoctor", "allNurse", "acupunmass")
    static List<Map<String, Object>> find(Map<String, String> f) {
        String type = Server.str(f.get("doctorType")), typeId = f.getOrDefault("typeId", ""),
                q = f.getOrDefault("serachCondition", f.getOrDefault("searchCondition", "")).trim();
        List<Map<String, Object>> r = new ArrayList<>();
        for (Map<String, Object> d : Server.list("doctors")) {
            double km = km(f, d);
            if (!type.isEmpty() && !type.equals(d.get("doctorType")) && !type.equals(d.get("group"))
                    || !typeId.isEmpty() && !typeId.equals(Server.str(d.get("typeId"))) || km > RANGE
                    || !(Server.str(d.get("doctorName")) + d.get("doctorTypeName") + d.get("department") + d.get("specials")).contains(q)) continue;
            Map<String, Object> x = new LinkedHashMap<>(d);
            x.put("length", Math.max(km, 0));
            r.add(x);
        }
        r.sort(Comparator.comparingDouble(x -> (Double) x.get("length")));
        return r;
    }

    static Map<String, Object> page(List<?> all, Map<String, String> f, String key) {
        int no = Integer.parseInt(f.getOrDefault("pageNo", "1")), size = Integer.parseInt(f.getOrDefault("pageSize", "10"));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("pageCount", (all.size() + size - 1) / size);
        r.put(key, all.subList(Math.min(all.size(), (no - 1) * size), Math.min(all.size(), no * size)));
        return r;
    }

    static Map<String, Object> detail(Map<String, String> f, Map<String, Object> u) {
        Map<String, Object> d = doctor(f.get("doctorId"));
        if (d == null) return Server.fail(0, "服务者不存在");
        Map<String, Object> x = new LinkedHashMap<>(d);
        x.put("length", Math.round(Math.max(km(f, d), 0)));
        return Server.ok("doctInfo", x, "info", page((List<?>) d.get("evals"), f, "evalList"));
    }

    static String kind(Map<String, Object> e) {
        long s = ((Number) e.get("starLevel")).longValue();
        return s >= 4 ? "good" : s == 3 ? "common" : "bad";
    }

    // type: good/common/bad or "" for all; evaLabel: a label the evaluation carries after its first ";"
    static Map<String, Object> evals(Map<String, String> f, Map<String, Object> u) {
        Map<String, Object> d = doctor(f.get("doctorId"));
        if (d == null) return Server.fail(0, "服务者不存在");
        List<Map<String, Object>> all = (List<Map<String, Object>>) d.get("evals"), r = new ArrayList<>();
        Map<String, Integer> n = new HashMap<>(), labels = new LinkedHashMap<>();
        String type = f.getOrDefault("type", ""), label = f.getOrDefault("evaLabel", "");
        for (Map<String, Object> e : all) {
            n.merge(kind(e), 1, Integer::sum);
            if (!type.isEmpty() && !type.equals(kind(e))) continue;
            List<String> ls = Arrays.asList(Server.str(e.get("evaluation")).split(";"));
            for (String l : ls.subList(1, ls.size())) labels.merge(l, 1, Integer::sum);
            if (label.isEmpty() || ls.subList(1, ls.size()).contains(label)) r.add(e);
        }
        List<Map<String, Object>> temp = new ArrayList<>();
        labels.forEach((l, c) -> temp.add(Map.of("evaLabel", l, "count", c)));
        Map<String, Object> p = page(r, f, "info");
        return Server.ok("pageCount", p.get("pageCount"), "info", p.get("info"), "tempInfo", temp, "einfo", Map.of("allEvaluat", all.size(),
                "goodEvaluat", n.getOrDefault("good", 0), "commonEvaluat", n.getOrDefault("common", 0), "badEvaluat", n.getOrDefault("bad", 0)));
    }

    // filterKey city: the cities; hospital: the hospitals in city filterValue; depart: the departments
    static Map<String, Object> filtrate(Map<String, String> f, Map<String, Object> u) {
        String key = f.getOrDefault("filterKey", ""), city = f.getOrDefault("filterValue", "");
        Set<String> seen = new LinkedHashSet<>();
        for (Map<String, Object> d : Server.list("doctors"))
            if (!key.equals("hospital") || city.isEmpty() || city.equals(d.get("city")))
                seen.add(Server.str(d.get(key.equals("city") ? "city" : key.equals("hospital") ? "hospital" : "department")));
        List<Map<String, Object>> r = new ArrayList<>();
        int i = 0;
        for (String s : seen) r.add(key.equals("city") ? Map.of("cityName", s) : key.equals("hospital") ? Map.of("hoId", ++i, "hospital", s) : Map.of("departId", ++i, "depart", s));
        return Server.ok(key.equals("city") ? "citys" : key.equals("hospital") ? "hospitals" : "departs", r);
    }

    static Map<String, Object> mine(String list, String key, Object v, Map<String, Object> u) {
        for (Map<String, Object> x : Server.list(list))
            if (Server.str(x.get(key)).equals(Server.str(v)) && u.get("clientId").equals(x.get("clientId"))) return x;
        return null;
    }

    // the user's visiting patient (or help-call address): the one asked for, else the default one, else null
    static Map<String, Object> patient(Map<String, Object> u, String infoId) {
        Map<String, Object> p = infoId == null ? null : mine("patientInfos", "infoId", infoId, u), def = null;
        if (p == null && infoId != null) p = mine("helpCallAddresses", "infoId", infoId, u);
        for (Map<String, Object> x : Server.list("patientInfos"))
            if (infoId == null && u.get("clientId").equals(x.get("clientId")) && (def == null || Server.str(x.get("isDefault")).equals("1"))) def = x;
        return p != null ? p : def;
    }

    // doctorType "freeOnline" asks for the online consultations, any other for the home services
    static Map<String, Object> services(Map<String, String> f, Map<String, Object> u) {
        Map<String, Object> d = doctor(f.get("doctorId")), p = patient(u, null);
        if (d == null) return Server.fail(0, "服务者不存在");
        return Server.ok("info", d.get("freeOnline".equals(f.get("doctorType")) ? "online" : "services"),
                "patientinfo", p == null ? Map.of() : p);
    }

    static Map<String, Object> order(Map<String, String> f, Map<String, Object> u) {
        Map<String, Object> d = doctor(f.get("doctorId")), s = null;
        if (d != null)
            for (String k : List.of("services", "online"))
                for (Map<String, Object> x : (List<Map<String, Object>>) d.get(k)) if (Server.str(x.get("serviceId")).equals(f.get("serviceId"))) s = x;
        if (s == null) return Server.fail(0, "该服务不存在");
        Map<String, Object> p = f.containsKey("patientInfoId") ? patient(u, f.get("patientInfoId")) : null;
        if (f.containsKey("patientInfoId") && p == null) return Server.fail(0, "请选择地址");
        long id = 1000, now = System.currentTimeMillis();
        for (Map<String, Object> o : Server.list("orders")) id = Math.max(id, ((Number) o.get("orderId")).longValue() + 1);
        double money = Double.parseDouble(Server.str(s.get("serviceMoney")));
        Map<String, Object> o = new LinkedHashMap<>(Map.ofEntries(entry("orderId", id), entry("orderSn", "S" + now + id),
                entry("clientId", u.get("clientId")), entry("orderType", f.getOrDefault("orderType", "")), entry("doctorId", d.get("doctorId")),
                entry("orderStatus", money > 0 ? "unpaid" : "paid"), entry("serviceName", s.get("serviceName")), entry("serviceMoney", money),
                entry("createTime", now), entry("statusTime", now), entry("illnessDesc", f.getOrDefault("illnessDesc", "")),
                entry("patientName", p == null ? u.get("userName") : p.get("patientName")), entry("sex", Server.str((p == null ? u : p).get("sex"))),
                entry("contactPhone", p == null ? u.get("phoneNo") : p.get("contactPhone")), entry("address", p == null ? "" : p.get("address")),
                entry("checkResult", ""), entry("prescription", ""), entry("evaluation", "")));
        for (String k : List.of("doctorName", "doctorPhone", "department", "hospital", "specials", "headImage")) o.put(k, d.get(k));
        o.put("finishTime", null);
        String t = f.getOrDefault("serviceTime", ""); // posted as "yyyy-MM-dd HH:mm", kept in milliseconds as the order screens read it, or none
        o.put("serviceTime", t.isEmpty() ? null : LocalDateTime.parse(t.replace(' ', 'T')).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        Server.list("orders").add(o);
        return Server.ok("msg", "下单成功", "orderInfo", o);
    }

    static Map<String, Object> scheduls(Map<String, String> f, Map<String, Object> u) {
        Map<String, Object> d = doctor(f.get("doctorId")), p = patient(u, null);
        if (d == null) return Server.fail(0, "服务者不存在");
        Map<String, Object> pg = page((List<?>) d.get("schedules"), f, "infoList");
        return Server.ok("address", p == null ? Map.of() : p, "docInfo", Map.of("doctorName", d.get("doctorName")),
                "pageCount", pg.get("pageCount"), "infoList", pg.get("infoList"));
    }

    static Map<String, Object> appoint(Map<String, String> f, Map<String, Object> u) {
        Map<String, Object> d = doctor(f.get("doctorId")), s = null, p = patient(u, f.getOrDefault("patientInfoId", ""));
        if (d != null)
            for (Map<String, Object> x : (List<Map<String, Object>>) d.get("schedules")) if (Server.str(x.get("dsId")).equals(f.get("dsId"))) s = x;
        if (s == null) return Server.fail(0, "请选择就诊时间");
        if (p == null) return Server.fail(0, "请选择就诊人");
        long id = 1000, now = System.currentTimeMillis();
        for (Map<String, Object> a : Server.list("appointments")) id = Math.max(id, ((Number) a.get("appointId")).longValue() + 1);
        Map<String, Object> a = new LinkedHashMap<>(Map.of("appointId", id, "order_no", "A" + now + id, "clientId", u.get("clientId"),
                "doctorId", d.get("doctorId"), "dsId", s.get("dsId"), "status", "unpaid", "workTime", time(Server.str(s.get("workTime"))),
                "registFee", s.get("registFee"), "appointFee", s.get("registFee"), "createTime", now));
        for (String k : List.of("doctorName", "department", "hospital", "hospitalAddress")) a.put(k, d.get(k));
        for (String k : List.of("patientName", "sex", "contactPhone", "address", "idCard")) a.put(k, p.get(k));
        a.put("endTime", null);
        a.put("securityCode", String.valueOf(100000 + Server.rnd.nextInt(900000)));
        Server.list("appointments").add(a);
        return Server.ok("msg", "预约成功", "orderSn", a.get("order_no"), "appontFee", a.get("appointFee"));
    }

    // a schedule's "2030-06-05 下午" as the milliseconds the appointment lists read (8:00, afternoons 14:00)
    static long time(String w) {
        return LocalDate.parse(w.substring(0, 10)).atTime(w.endsWith("下午") ? 14 : 8, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
