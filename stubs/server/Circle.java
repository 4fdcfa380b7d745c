// Part of the stand-in for the app's backend server (see Server.java).
// Patient circle: "circleUsers" (added to the users) carry age, work, their point (latitude,
// longitude, set by setLocation.do), illness "records" (mrId, sickName, sickTime, sickDesc),
// "isHide" and the chat ids they block ("blacks"); the circle lists the others with a point, not
// hidden, nearest first. The map picker: "mapDoctors" within 5 km of a point, the "areaData" tree.
import java.util.*;

@SuppressWarnings("unchecked")
public class Circle {
    static void routes() {
        Server.list("users").addAll(Server.list("circleUsers"));
        Server.on("user/setLocation.do", true, (f, u) -> {
            u.put("latitude", Double.parseDouble(f.get("latitude")));
            u.put("longitude", Double.parseDouble(f.get("longitude")));
            return Server.ok();
        });
        Server.on("patient/findPatientCircle.do", true, (f, u) -> {
            String ill = f.getOrDefault("sickName", "");
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> x : Server.list("users"))
                if (x != u && x.get("latitude") != null && !"1".equals(Server.str(x.get("isHide")))
                        && records(x).stream().anyMatch(r -> Server.str(r.get("sickName")).contains(ill))) {
                    Map<String, Object> p = new LinkedHashMap<>(Map.of("length", km(f, x)));
                    for (String k : List.of("userName", "work", "sex", "headImage", "phoneNo")) p.put(k, x.get(k));
                    l.add(p);
                }
            l.sort(Comparator.comparing(x -> (Double) x.get("length")));
            return Wallet.page(l, f, "page", "rows");
        });
        Server.on("patient/setHide.do", true, (f, u) -> { u.put("isHide", 1L); return Server.ok("msg", "隐藏成功"); });
        Server.on("patient/getCircleRecord.do", true, (f, u) -> {
            for (Map<String, Object> x : Server.list("users"))
                if (f.get("patPhone").equals(x.get("phoneNo")) || f.get("patPhone").equals(x.get("hxName")))
                    return Server.ok("headImage", x.get("headImage"), "hxNick", x.get("hxNick"), "hxName", x.get("hxName"),
                            "age", x.getOrDefault("age", 0L), "work", x.get("work"), "sex", x.get("sex"),
                            "isBlack", blacks(u).contains(x.get("hxName")) ? 1 : 0, "info", records(x));
            return Server.fail(0, "用户不存在");
        });
        // the same call blocks and unblocks
        Server.on("patient/addBlackList.do", true, (f, u) -> {
            if (!blacks(u).remove(f.get("patPhone"))) blacks(u).add(f.get("patPhone"));
            return Server.ok();
        });
        Server.on("patient/getMedicalRecord.do", true, (f, u) -> Server.ok("age", u.getOrDefault("age", 0L), "work", u.get("work"),
                "sex", u.get("sex"), "isHide", u.getOrDefault("isHide", 0L), "info", records(u)));
        // the records sent replace the user's: a record with mrId keeps it, a new one gets the next
        Server.on("patient/addMedicalRecord.do", true, (f, u) -> {
            if (!f.getOrDefault("age", "").matches("\\d{1,3}")) return Server.fail(0, "年龄格式不正确");
            long id = 0;
            for (Map<String, Object> x : Server.list("users")) for (Map<String, Object> r : records(x)) id = Math.max(id, (Long) r.get("mrId"));
            List<Map<String, Object>> l = new ArrayList<>();
            for (Object o : (List<Object>) ((Map<String, Object>) new Server.Json(f.get("medicalRecords")).value()).get("medicalRecords"))
                if (o != null) {
                    Map<String, Object> r = (Map<String, Object>) o;
                    r.put("mrId", r.containsKey("mrId") ? Long.parseLong(Server.str(r.get("mrId"))) : ++id);
                    l.add(r);
                }
            u.put("records", l);
            u.put("age", Long.parseLong(f.get("age")));
            for (String k : List.of("work", "sex")) u.put(k, f.get(k));
            return Server.ok("msg", "保存成功");
        });
        Server.on("patient/delMedicalRecord.do", true, (f, u) ->
                records(u).removeIf(r -> Server.str(r.get("mrId")).equals(f.get("mrId"))) ? Server.ok("msg", "删除成功") : Server.fail(0, "记录不存在"));
        Server.on("patient/getAroundDoctor.do", false, (f, u) -> {
            List<Map<String, Object>> d = new ArrayList<>(), e = new ArrayList<>();
            for (Map<String, Object> x : Server.list("mapDoctors"))
                if (km(f, x) <= 5) ("doctor".equals(x.get("doctorType")) ? d : e).add(x);
            return Server.ok("doctorInfo", d, "expertInfo", e);
        });
        Server.on("user/getAreaData.do", false, (f, u) -> Server.ok("info", Server.list("areaData")));
    }

    static List<Map<String, Object>> records(Map<String, Object> x) { return (List<Map<String, Object>>) x.computeIfAbsent("records", k -> new ArrayList<>()); }
    static List<Object> blacks(Map<String, Object> u) { return (List<Object>) u.computeIfAbsent("blacks", k -> new ArrayList<>()); }

    /** Kilometres, to one decimal, from the asking point to x's. */
    static double km(Map<String, String> f, Map<String, Object> x) {
        double a = Math.toRadians(Double.parseDouble(f.get("latitude"))), b = Math.toRadians(Wallet.num(x.get("latitude"))),
                d = Math.toRadians(Wallet.num(x.get("longitude")) - Double.parseDouble(f.get("longitude")));
        return Math.round(6371 * Math.acos(Math.min(1, Math.sin(a) * Math.sin(b) + Math.cos(a) * Math.cos(b) * Math.cos(d))) * 10) / 10.0;
    }
}
