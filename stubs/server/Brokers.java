// Part of the stand-in for the app's backend server (see Server.java).
// Medical brokers ("brokers" in data.json): list and name search, a broker's detail with the latest
// ratings, the rating labels ("brokerTemplate"), ratings stored and listed by class ("brokerEvals":
// 5 stars good, 3-4 common, else bad) and chat orders, each of which opens the chat ("chatAllow").
import java.util.*;

public class Brokers {
    static void routes() {
        Server.on("user/listBrokerUser.do", false, (f, u) -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> b : Server.list("brokers"))
                if (Server.str(b.get("userName")).contains(f.getOrDefault("searchStr", ""))) l.add(b);
            return page(f, l);
        });
        Server.on("user/getBrokerDetail.do", false, (f, u) -> {
            Map<String, Object> b = broker(f.get("brokerId"));
            if (b == null) return Server.fail(0, "经纪人不存在");
            List<Map<String, Object>> e = evals(b, "", "");
            return Server.ok("info", b, "einfo", e.subList(0, Math.min(5, e.size())));
        });
        Server.on("user/listBrokerEvaluat.do", false, (f, u) -> {
            Map<String, Object> b = broker(f.get("buserId"));
            if (b == null) return Server.fail(0, "经纪人不存在");
            Map<String, Object> n = new LinkedHashMap<>(Map.of("allEvaluat", evals(b, "", "").size()));
            for (String t : List.of("good", "common", "bad")) n.put(t + "Evaluat", evals(b, t, "").size());
            List<Map<String, Object>> labels = new ArrayList<>();
            for (Object l : Server.map("brokerTemplate").values())
                for (Object t : (List<?>) l) {
                    String s = Server.str(((Map<?, ?>) t).get("evaluat"));
                    labels.add(Map.of("evaLabel", s, "count", evals(b, "", s).size()));
                }
            Map<String, Object> r = page(f, evals(b, f.getOrDefault("type", ""), f.getOrDefault("evaLabel", "")));
            r.put("einfo", n);
            r.put("tempInfo", labels);
            return r;
        });
        Server.on("user/getBrokerTemplate.do", false, (f, u) -> {
            Map<String, Object> r = Server.ok();
            r.putAll(Server.map("brokerTemplate"));
            return r;
        });
        Server.on("user/addBrokerEvaluat.do", true, (f, u) -> {
            Map<String, Object> b = broker(f.get("buserId"));
            if (b == null) return Server.fail(0, "经纪人不存在");
            Server.list("brokerEvals").add(0, new LinkedHashMap<>(Map.of("buserId", b.get("userId"), "headImage", u.get("headImage"),
                    "userName", u.get("userName"), "evaluation", f.getOrDefault("evaluation", ""), "createTime", System.currentTimeMillis(),
                    "anonym", Long.parseLong(f.getOrDefault("anonym", "0")),
                    "starLevel", (long) Math.ceil(Double.parseDouble(f.getOrDefault("satisfaction", "0"))))));
            return Server.ok("msg", "评价成功");
        });
        Server.on("user/addBrokerOrder.do", true, (f, u) -> {
            Map<String, Object> b = broker(f.get("buserId"));
            if (b == null) return Server.fail(0, "经纪人不存在");
            List<Map<String, Object>> orders = Server.list("brokerOrders");
            orders.add(new LinkedHashMap<>(Map.of("orderId", orders.size() + 1, "clientId", u.get("clientId"), "buserId", b.get("userId"),
                    "type", f.getOrDefault("type", ""), "createTime", System.currentTimeMillis())));
            Map<String, Object> c = null;
            for (Map<String, Object> x : Server.list("chatAllow"))
                if (x.get("patientPhone").equals(u.get("phoneNo")) && x.get("doctorPhone").equals(b.get("phoneNo"))) c = x;
            if (c == null) Server.list("chatAllow").add(c = new LinkedHashMap<>(Map.of("patientPhone", u.get("phoneNo"), "doctorPhone", b.get("phoneNo"))));
            c.put("code", 1L);
            c.put("info", Map.of("doctorId", b.get("userId"), "patAttribut", "1", "userType", "broker"));
            return Server.ok("msg", "下单成功", "orderId", orders.size());
        });
    }

    static Map<String, Object> broker(String id) {
        for (Map<String, Object> b : Server.list("brokers")) if (Server.str(b.get("userId")).equals(id)) return b;
        return null;
    }

    // The broker's ratings, newest first, of one class ("" all) and carrying one label ("" any).
    static List<Map<String, Object>> evals(Map<String, Object> b, String type, String label) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> e : Server.list("brokerEvals")) {
            long s = (Long) e.get("starLevel");
            if (e.get("buserId").equals(b.get("userId")) && (type.isEmpty() || type.equals(s >= 5 ? "good" : s >= 3 ? "common" : "bad"))
                    && (label.isEmpty() || Arrays.asList(Server.str(e.get("evaluation")).split(";")).contains(label))) l.add(e);
        }
        return l;
    }

    static Map<String, Object> page(Map<String, String> f, List<Map<String, Object>> l) {
        int rows = Integer.parseInt(f.getOrDefault("rows", "10")), from = (Integer.parseInt(f.getOrDefault("page", "1")) - 1) * rows;
        return Server.ok("pageCount", (l.size() + rows - 1) / rows, "info", l.subList(Math.min(from, l.size()), Math.min(from + rows, l.size())));
    }
}
