// Part of the stand-in for the app's backend server (see Server.java).
// Pharmacies, their medicines and evaluations (data.json "medStores", "medicines", "medCategories",
// "medStoreEvals"), the cart ("cart": one line per user and medicine, listed by the addresses area),
// buy-now orders ("wmedOrders"), prescription orders ("medOrders") and the default address (of the
// addresses area's "patientInfos"). "medUsers" and "medAddresses" are added to "users" and "patientInfos".
import java.util.*;
import java.util.function.*;
import java.util.stream.*;

public class Medicine {
    static List<Map<String, Object>> all(String l, String k, Object v) {
        return Server.list(l).stream().filter(x -> String.valueOf(x.get(k)).equals(String.valueOf(v))).collect(Collectors.toList());
    }
    static Map<String, Object> one(String l, String k, Object v) { List<Map<String, Object>> r = all(l, k, v); return r.isEmpty() ? null : r.get(0); }
    static double num(Object o) { return o instanceof Number n ? n.doubleValue() : Double.parseDouble(String.valueOf(o)); }
    static long seq = 70000; // ids of new records
    static int n(Map<String, String> f, String k, int d) { try { return Integer.parseInt(f.get(k).trim()); } catch (Exception e) { return d; } }

    /** One page of rows (pageNo, pageSize) with pageCount, the list under key. */
    static Map<String, Object> page(Map<String, String> f, List<?> rows, String key, Object... kv) {
        int size = n(f, "pageSize", 10), from = (n(f, "pageNo", 1) - 1) * size;
        Map<String, Object> r = Server.ok(kv);
        r.put("pageCount", (rows.size() + size - 1) / size);
        r.put(key, rows.subList(Math.max(0, Math.min(from, rows.size())), Math.max(0, Math.min(from + size, rows.size()))));
        return r;
    }

    /** Stores with their distance in km from the sent location (0 without one), nearest first. */
    static Map<String, Object> stores(Map<String, String> f, Predicate<Map<String, Object>> keep) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> s : Server.list("medStores")) {
            if (!keep.test(s)) continue;
            Map<String, Object> x = new LinkedHashMap<>(s);
            double la = num(f.getOrDefault("latitude", "0")), d = la == 0 ? 0 : Math.hypot((num(s.get("latitude")) - la) * 110.57,
                    (num(s.get("longitude")) - num(f.get("longitude"))) * Math.cos(Math.toRadians(la)) * 111.32);
            x.put("length", Math.round(d * 10) / 10.0);
            l.add(x);
        }
        l.sort(Comparator.comparingDouble(x -> num(x.get("length"))));
        return page(f, l, "info", "range", "10km");
    }

    static Map<String, Object> medicine(Map<String, String> f) { return one("medicines", "mosId", f.get("mosId")); }

    /** The stock rule for a purchase of buyNum on top of what is held already. */
    static Map<String, Object> stock(Map<String, Object> m, int buyNum, int held) {
        if (m == null) return Server.fail(0, "药品不存在");
        if (buyNum <= 0) return Server.fail(0, "购买数量不能为0");
        return held + buyNum > num(m.get("inventory")) ? Server.fail(0, "库存不足") : null;
    }

    /** The user's address (the addresses area's "patientInfos") infoId, or the default one without an id. */
    static Map<String, Object> address(Map<String, Object> u, String infoId) {
        for (Map<String, Object> a : all("patientInfos", "clientId", u.get("clientId")))
            if (infoId == null ? Server.str(a.get("idCard")).isEmpty() && "1".equals(Server.str(a.get("isDefault"))) : Server.str(a.get("infoId")).equals(infoId)) return a;
        return null;
    }

    static void routes() {
        // users and addresses of this area's tests
        for (Map<String, Object> x : Server.list("medUsers")) {
            Map<String, Object> n = Server.newUser(Server.str(x.get("phoneNo")));
            n.putAll(x);
            Server.list("users").add(n);
        }
        Server.list("patientInfos").addAll(Server.list("medAddresses"));
        Server.on("patient/findMedicineStore.do", false, (f, u) -> stores(f, s -> true));
        Server.on("patient/listStoreByMedicine.do", false, (f, u) -> stores(f, s -> Server.list("medicines").stream().anyMatch(m ->
                m.get("msId").equals(s.get("msId")) && Server.str(m.get("medicineName")).contains(f.getOrDefault("medicine", "")))));
        // answered alike by other areas
        Server.ROUTES.putIfAbsent("patient/allowViewServer.do", new Server.Route(true, (f, u) -> Server.ok()));
        Server.on("patient/getMedStoreEvaluat.do", false, (f, u) -> {
            Map<String, Object> s = one("medStores", "msId", f.get("msId"));
            if (s == null) return Server.fail(0, "药店不存在");
            Map<String, Object> e = page(f, all("medStoreEvals", "msId", s.get("msId")), "evalList");
            e.keySet().retainAll(List.of("pageCount", "evalList"));
            return Server.ok("storeInfo", s, "evalutInfo", e);
        });
        Server.on("patient/listMedStoreEvaluat.do", false, (f, u) -> {
            List<Map<String, Object>> es = all("medStoreEvals", "msId", f.get("msId")), shown = new ArrayList<>();
            Map<String, Integer> labels = new LinkedHashMap<>(), kinds = new HashMap<>();
            String type = f.getOrDefault("type", ""), label = f.get("evaLabel");
            for (Map<String, Object> e : es) {
                double s = num(e.get("satisfaction"));
                String kind = s >= 4 ? "good" : s >= 2 ? "common" : "bad";
                kinds.merge(kind, 1, Integer::sum);
                List<String> ls = Arrays.asList(Server.str(e.get("evaluation")).split(";"));
                for (String l : ls.subList(1, ls.size())) labels.merge(l, 1, Integer::sum);
                if ((type.isEmpty() || type.equals(kind)) && (label == null || ls.subList(1, ls.size()).contains(label))) shown.add(e);
            }
            List<Map<String, Object>> temp = new ArrayList<>();
            labels.forEach((k, v) -> temp.add(Map.of("evaLabel", k, "count", v)));
            return page(f, shown, "info", "einfo", Map.of("allEvaluat", es.size(), "goodEvaluat", kinds.getOrDefault("good", 0),
                    "commonEvaluat", kinds.getOrDefault("common", 0), "badEvaluat", kinds.getOrDefault("bad", 0)), "tempInfo", temp);
        });
        Server.on("patient/getMedicineCategory.do", false, (f, u) -> Server.ok("info", Server.list("medCategories")));
        Server.on("patient/getMedicineByCate.do", false, (f, u) -> {
            String cate = f.getOrDefault("categoryId", "0"), name = f.getOrDefault("medicineName", "");
            List<Map<String, Object>> l = all("medicines", "msId", f.get("msId")).stream()
                    .filter(m -> (cate.equals("0") || cate.equals(Server.str(m.get("mtId")))) && Server.str(m.get("medicineName")).contains(name))
                    .collect(Collectors.toList());
            for (String[] k : new String[][]{{"sortSales", "sales"}, {"sortPraise", "praise"}, {"sortPrice", "price"}})
                if (!f.getOrDefault(k[0], "").isEmpty()) {
                    l.sort(Comparator.comparingDouble(m -> num(m.get(k[1]))));
                    if (f.get(k[0]).equals("desc")) Collections.reverse(l);
                }
            return page(f, l, "info");
        });
        Server.on("patient/getMedicineDetail.do", false, (f, u) -> {
            Map<String, Object> m = medicine(f);
            return m == null ? Server.fail(0, "药品不存在") : Server.ok("pageCount", 1, "info", m);
        });
        Server.on("patient/addMedicineCar.do", true, (f, u) -> {
            Map<String, Object> m = medicine(f), line = null;
            for (Map<String, Object> c : all("cart", "clientId", u.get("clientId"))) if (Server.str(c.get("mosId")).equals(f.get("mosId"))) line = c;
            int buy = n(f, "buyNum", 0), held = line == null ? 0 : (int) num(line.get("buyNum"));
            Map<String, Object> no = stock(m, buy, held);
            if (no != null) return no;
            if (line == null) {
                Map<String, Object> s = one("medStores", "msId", m.get("msId"));
                Server.list("cart").add(line = new LinkedHashMap<>(Map.of("clientId", u.get("clientId"), "modId", ++seq,
                        "medicineStore", s.get("medStoreName"), "serveFee", s.get("serveFee"))));
                for (String k : List.of("msId", "mosId", "medicineName", "price", "image", "introduct")) line.put(k, m.get(k));
            }
            line.put("buyNum", held + buy);
            return Server.ok("msg", "加入购物车成功");
        });
        Server.on("patient/createSingleMedOrder.do", true, (f, u) -> {
            Map<String, Object> m = medicine(f);
            int buy = n(f, "buyNum", 0);
            Map<String, Object> no = stock(m, buy, 0);
            if (no != null) return no;
            Map<String, Object> s = one("medStores", "msId", m.get("msId")), a = address(u, null);
            double fee = num(s.get("serveFee"));
            return Server.ok("serveFee", fee, "amount", buy * num(m.get("price")) + fee, "buyNums", buy,
                    "orderInfo", Map.of("image", m.get("image"), "medicineName", m.get("medicineName"), "medicineStore", s.get("medStoreName"),
                            "price", m.get("price"), "mosId", m.get("mosId"), "msId", m.get("msId")),
                    "defultInfo", a == null ? Map.of() : a);
        });
        Server.ROUTES.putIfAbsent("user/uploadImage.do", new Server.Route(false, (f, u) -> f.getOrDefault("images", "").isEmpty()
                ? Server.fail(0, "图片上传失败") : Server.ok("msg", "上传成功", "realPath", f.get("images"), "absolutePath", f.get("images"))));
        Server.on("patient/createMedOrder.do", true, (f, u) -> {
            Map<String, Object> s = one("medStores", "msId", f.get("msId")), a = address(u, f.get("patientInfoId"));
            if (s == null || a == null) return Server.fail(0, s == null ? "药店不存在" : "请选择地址");
            Map<String, Object> o = new LinkedHashMap<>(Map.of("clientId", u.get("clientId"), "moId", ++seq,
                    "orderSn", "MO" + System.currentTimeMillis(), "orderStatus", "submiting", "creatTime", "" + System.currentTimeMillis(),
                    "shape", f.getOrDefault("shape", "solid"), "buyNum", (long) n(f, "buyNum", 1), "remark", f.getOrDefault("remark", ""),
                    "images", Arrays.stream(f.getOrDefault("images", "").split(";")).filter(x -> !x.isEmpty()).collect(Collectors.toList())));
            for (String k : List.of("patientName", "sex", "contactPhone", "address")) o.put(k, Server.str(a.get(k)));
            o.put("phoneNo", o.get("contactPhone"));
            for (String k : List.of("msId", "medStoreName", "stars")) o.put(k, s.get(k));
            o.putAll(Map.of("amount", 0.0, "serveFee", 0.0, "medicineFee", 0.0, "expressName", "", "kuaidiCode", "", "experssNo", ""));
            Server.list("medOrders").add(o);
            return Server.ok("msg", "下单成功", "info", o);
        });
        Server.on("patient/getDefaultPatientInfo.do", true, (f, u) -> {
            Map<String, Object> a = address(u, null);
            return Server.ok("info", a == null ? Map.of() : a);
        });
        // buy now: an unpaid medicine order of one medicine, paid from the balance or by Ping++
        Server.on("patient/paySingleMedicine.do", true, (f, u) -> {
            Map<String, Object> m = medicine(f), a = address(u, f.get("patientInfoId"));
            int buy = n(f, "buyNum", 0);
            Map<String, Object> no = a == null ? Server.fail(0, "请选择地址") : stock(m, buy, 0);
            if (no != null) return no;
            Map<String, Object> s = one("medStores", "msId", m.get("msId")), line = new LinkedHashMap<>(m);
            line.putAll(Map.of("buyNum", (long) buy, "totalPrice", buy * num(m.get("price")), "medicineStore", s.get("medStoreName")));
            long now = System.currentTimeMillis();
            Map<String, Object> o = new LinkedHashMap<>(Map.of("clientId", u.get("clientId"), "moId", ++seq, "orderSn", "W" + now,
                    "orderStatus", "unpaid", "amount", buy * num(m.get("price")) + num(s.get("serveFee")),
                    "buyNums", (long) buy, "creatTime", now, "medicineStore", s.get("medStoreName"), "wminfo", List.of(line)));
            Map<String, Object> to = new LinkedHashMap<>(Map.of("patientInfoId", a.get("infoId")));
            for (String k : List.of("patientName", "contactPhone", "address")) to.put(k, a.get(k));
            o.putAll(to);
            o.put("addressInfo", to);
            Server.list("wmedOrders").add(o);
            return Server.ok("msg", "下单成功", "orderInfo", Map.of("orderSn", o.get("orderSn"), "price", o.get("amount"), "moId", o.get("moId"), "createTime", now));
        });
    }
}
