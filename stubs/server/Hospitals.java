// Server stand-in endpoints of the hospitals area: nearby hospitals, their detail and evaluations,
// famous doctors, famous and specialty hospitals, and hospital registration (paid by its order number
// through the Orders area). data.json: hospitals (special: the specialty list type; famous: in the famous
// hospitals list; latitude/longitude: where it is, the lists give the distance from the sent point), hospDeparts,
// hospEvaluats, hospTemplate, famousDoctors (placed where the doctor or hospital of their doctorId is); hospUsers
// are added to users.
// The visiting patients are patientInfos. Bookings go to hospAppoints.

import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;
import static java.util.stream.Collectors.toList;

@SuppressWarnings("unchecked")
public class Hospitals {
    static void routes() {
        for (Map<String, Object> s : Server.list("hospUsers")) {
            Map<String, Object> x = Server.newUser(Server.str(s.get("phoneNo")));
            x.putAll(s);
            Server.list("users").add(x);
        }
        Server.on("patient/getHospitalList.do", false, (f, u) -> { // as the doctor list: those within its range of the sent point
            Map<String, Object> r = page(f, hospitals(f, x -> true, "hospital").stream().filter(x -> (Double) x.get("length") <= Doctors.RANGE).collect(toList()), "info");
            r.put("range", "" + (int) Doctors.RANGE);
            return r;
        });
        Server.on("patient/getFamousSpecial.do", false, (f, u) -> {
            String t = f.getOrDefault("type", "");
            Map<String, Object> r = page(f, hospitals(f, x -> t.isEmpty() ? x.get("famous") != null : t.equals(x.get("special")), "hospital", "specials"), "hospInfo");
            r.put("serveNum", ((List<?>) r.get("hospInfo")).size());
            return r;
        });
        Server.on("patient/getFamousDoctor.do", false, (f, u) -> {
            String s = f.getOrDefault("searchCondition", "");
            List<Map<String, Object>> l = near(f, Server.list("famousDoctors").stream().filter(x -> (x.get("doctorName") + " " + x.get("specials")).contains(s)),
                    x -> "hospital".equals(x.get("userType")) ? hospital(Server.str(x.get("doctorId"))) : Doctors.doctor(x.get("doctorId")));
            Map<String, Object> r = page(f, l, "hospInfo");
            r.put("serveNum", l.size());
            return r;
        });
        Server.on("patient/getHospitalDetail.do", false, (f, u) -> {
            Map<String, Object> h = hospital(f.get("hoId"));
            return h == null ? Server.fail(0, "医院不存在") : Server.ok("info", h, "einfo", evaluats(f.get("hoId"), ""));
        });
        Server.on("patient/listHospitalEvaluat.do", false, (f, u) -> {
            Map<String, Object> r = page(f, evaluats(f.get("hoId"), f.getOrDefault("type", "")), "info"), e = new LinkedHashMap<>();
            for (String t : new String[]{"all", "good", "common", "bad"}) e.put(t + "Evaluat", evaluats(f.get("hoId"), t.equals("all") ? "" : t).size());
            r.put("einfo", e);
            List<Map<String, Object>> labels = new ArrayList<>(); // as the broker ratings: each label of the template, with the evaluations carrying it
            for (Object l : Server.map("hospTemplate").values())
                for (Object t : (List<?>) l) {
                    String s = Server.str(((Map<?, ?>) t).get("evaluat"));
                    labels.add(Map.of("evaLabel", s, "count", evaluats(f.get("hoId"), "").stream().filter(x -> Arrays.asList(Server.str(x.get("evaluation")).split(";")).contains(s)).count()));
                }
            r.put("tempInfo", labels);
            return r;
        });
        Server.on("patient/getHospitalTemplate.do", true, (f, u) -> {
            Map<String, Object> r = Server.ok();
            r.putAll(Server.map("hospTemplate"));
            return r;
        });
        Server.on("patient/evaluatHospital.do", true, (f, u) -> {
            if (hospital(f.get("hoId")) == null) return Server.fail(0, "医院不存在");
            Server.list("hospEvaluats").add(0, new LinkedHashMap<>(Map.of("hoId", Long.parseLong(f.get("hoId")), "clientId", u.get("clientId"),
                    "satisfaction", Double.parseDouble(f.getOrDefault("satisfaction", "0")), "evaluation", f.getOrDefault("evaluation", ""),
                    "anonym", Integer.parseInt(f.getOrDefault("anonym", "0")), "patientName", u.get("userName"),
                    "patientImage", u.get("headImage"), "createTime", System.currentTimeMillis())));
            return Server.ok("msg", "评价成功");
        });
        Server.on("patient/listHospDepart.do", false, (f, u) -> Wallet.page(
                Server.list("hospDeparts").stream().filter(x -> Server.str(x.get("hoId")).equals(f.get("hoId"))).collect(toList()), f, "page", "rows"));
        Server.on("patient/getAppointAddress.do", true, (f, u) -> {
            Map<String, Object> a = new LinkedHashMap<>(), p = patients(u, x -> "1".equals(Server.str(x.get("isDefault"))));
            if (p != null) a = patient(p);
            return Server.ok("addressInfo", a, "docInfo", Map.of(), "infoList", List.of());
        });
        Server.on("patient/outHospAppoint.do", true, Hospitals::appoint);
    }

    static Map<String, Object> appoint(Map<String, String> f, Map<String, Object> u) {
        Map<String, Object> d = Server.list("hospDeparts").stream().filter(x -> Server.str(x.get("hdId")).equals(f.get("hdId"))).findFirst().orElse(null);
        if (d == null) return Server.fail(0, "请选择科室");
        Map<String, Object> p = patients(u, x -> Server.str(x.get("infoId")).equals(f.get("patientInfoId")));
        if (p == null) return Server.fail(0, "请选择就诊人");
        long day = LocalDate.parse(f.getOrDefault("appointTime", ""), DateTimeFormatter.ofPattern("y-M-d"))
                .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        Map<String, Object> o = patient(p);
        int id = 7001 + Server.list("hospAppoints").size();
        o.putAll(Map.of("haId", id, "orderNo", "HA" + System.currentTimeMillis() + id, "clientId", u.get("clientId"),
                "hospital", hospital(Server.str(d.get("hoId"))).get("hospital"), "keShi", d.get("keShi"), "appointFee", d.get("appointFee"),
                "appointTime", "" + day, "createTime", "" + System.currentTimeMillis(), "status", "create"));
        Server.list("hospAppoints").add(o);
        return Server.ok("msg", "预约成功", "orderSn", o.get("orderNo"), "appointFee", o.get("appointFee"));
    }

    static Map<String, Object> patients(Map<String, Object> u, Predicate<Map<String, Object>> p) {
        return Server.list("patientInfos").stream().filter(x -> u.get("clientId").equals(x.get("clientId")) && p.test(x)).findFirst().orElse(null);
    }

    static Map<String, Object> patient(Map<String, Object> p) {
        Map<String, Object> a = new LinkedHashMap<>();
        for (String k : List.of("infoId", "patientName", "sex", "contactPhone", "idCard")) a.put(k, p.get(k));
        a.put("address", Server.str(p.get("detailAddress")));
        return a;
    }

    static Map<String, Object> hospital(String id) {
        return Server.list("hospitals").stream().filter(x -> Server.str(x.get("hoId")).equals(id)).findFirst().orElse(null);
    }

    // the hospitals of the list whose named fields hold the search text, nearest first
    static List<Map<String, Object>> hospitals(Map<String, String> f, Predicate<Map<String, Object>> p, String... keys) {
        String s = f.getOrDefault("searchCondition", "");
        return near(f, Server.list("hospitals").stream().filter(p).filter(x -> Arrays.stream(keys).anyMatch(k -> Server.str(x.get(k)).contains(s))), x -> x);
    }

    // copies of the rows with their length: km from the sent point to the place at() finds for each (0 without either), nearest first
    static List<Map<String, Object>> near(Map<String, String> f, Stream<Map<String, Object>> rows, Function<Map<String, Object>, Map<String, Object>> at) {
        return rows.map(x -> {
            Map<String, Object> r = new LinkedHashMap<>(x), a = at.apply(x);
            r.put("length", a == null ? 0.0 : Math.max(Doctors.km(f, a), 0));
            return r;
        }).sorted(Comparator.comparingDouble(x -> (Double) x.get("length"))).collect(toList());
    }

    // a hospital's evaluations, newest first; type good (5 stars), common (3 to 4) or bad (up to 2)
    static List<Map<String, Object>> evaluats(String hoId, String type) {
        return Server.list("hospEvaluats").stream().filter(x -> Server.str(x.get("hoId")).equals(hoId)).filter(x -> {
            double s = Math.ceil(((Number) x.get("satisfaction")).doubleValue());
            return type.isEmpty() || type.equals(s > 4 ? "good" : s > 2 ? "common" : "bad");
        }).collect(toList());
    }

    static Map<String, Object> page(Map<String, String> f, List<Map<String, Object>> l, String key) {
        int no = Integer.parseInt(f.getOrDefault("pageNo", "1")), size = Integer.parseInt(f.getOrDefault("pageSize", "10"));
        return Server.ok("pageCount", (l.size() + size - 1) / size, key, l.subList(Math.min(l.size(), (no - 1) * size), Math.min(l.size(), no * size)));
    }
}
