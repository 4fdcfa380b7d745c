// Part of the stand-in for the app's backend server (see Server.java).
// Orders of every kind (service, western medicine, prescription, shop, expert and hospital
// appointments, prenatal and home-care bookings): lists, details, payment from the balance kept on
// the user record, Ping++ charges, cancel, delete, confirm receipt, cash on delivery, evaluation and
// parcel tracking. Records live in the store lists below (data.json); keys a record lacks are taken
// from data.json "orderDefaults" of its list when it is sent. A service order's detail and evaluation are also
// those of a medical record of the personal centre ("emRecords"); a paid medicine order's lines leave the cart
// (Addresses.paid) and a paid shop order takes its goods from the stock.

import java.util.*;
import static java.util.Arrays.asList;

@SuppressWarnings("unchecked")
public class Orders {
    // list -> its id key; the order number key and status key are found in the record
    static final String[][] KINDS = {{"orders", "orderId"}, {"wmedOrders", "moId"}, {"medOrders", "moId"},
            {"commodOrders", "corderId"}, {"appointments", "appointId"}, {"hospAppoints", "haId"}};

    static void routes() {
        Server.on("patient/getAllOrder.do", true, (f, u) -> Server.ok("orderInfo", paged("orders", f, u, "orderInfoList")));
        Server.on("patient/getWestMedicines.do", true, (f, u) -> Server.ok("orderInfo", paged("wmedOrders", f, u, "l").get("l")));
        Server.on("patient/getMedicineOrders.do", true, (f, u) -> Server.ok("orderInfo", paged("medOrders", f, u, "orderInfoList")));
        Server.on("patient/listCommodOrder.do", true, (f, u) -> listed("commodOrders", f, u));
        Server.on("patient/getPatientAppoints.do", true, (f, u) -> listed("appointments", f, u));
        Server.on("patient/getHospAppoint.do", true, (f, u) -> listed("hospAppoints", f, u));
        Server.on("patient/listProduct.do", true, (f, u) -> listed("prenatal", f, u));
        Server.on("patient/listHomeCare.do", true, (f, u) -> listed("homeCare", f, u));

        Server.on("patient/getOrderDetail.do", true, (f, u) -> {
            Map<String, Object> r = find("emRecords", "orderId", f.get("orderId"), u);
            return r != null ? Server.ok("info", r) : detail("orders", "orderId", f.get("orderId"), u, "info");
        });
        Server.on("patient/getAppointDetail.do", true, (f, u) -> detail("appointments", "appointId", f.get("appointId"), u, "info"));
        Server.on("patient/hospAppointDetail.do", true, (f, u) -> detail("hospAppoints", "haId", f.get("haId"), u, "info"));
        Server.on("patient/getNewWestMedOrderDetail.do", true, (f, u) -> {
            Map<String, Object> r = detail("wmedOrders", "moId", f.get("moId"), u, "orderInfo"), o = (Map<String, Object>) r.get("orderInfo");
            if (o != null) { r.put("addressInfo", o.get("addressInfo")); r.put("wminfo", o.get("wminfo")); }
            return r;
        });
        Server.on("patient/commodOrderDetail.do", true, (f, u) -> {
            Map<String, Object> r = detail("commodOrders", "corderId", f.get("corderId"), u, "info"), o = (Map<String, Object>) r.get("info");
            if (o != null) r.put("patInfo", o.get("patInfo"));
            return r;
        });
        Server.on("patient/getMedOrderDetail.do", true, (f, u) -> { // flat, no info wrapper
            Map<String, Object> r = detail("medOrders", "moId", f.get("moId"), u, "info"), o = (Map<String, Object>) r.remove("info");
            if (o != null) r.putAll(o);
            return r;
        });

        Server.on("patient/balancePay.do", true, Orders::balancePay);
        Server.on("patient/charge.do", true, Orders::charge);

        Server.on("patient/cancelOrder.do", true, (f, u) -> cancel(find("orders", "orderId", f.get("orderId"), u), f));
        Server.on("patient/cancelMedOrder.do", true, (f, u) -> cancel(find("medOrders", "moId", f.get("orderId"), u), f));
        Server.on("patient/cancelAppoint.do", true, (f, u) -> cancel(find("appointments", "appointId", f.get("appointId"), u), f));
        Server.on("patient/cancelWestMedOrder.do", true, (f, u) -> { // west-medicine and shop orders
            Map<String, Object> r = find("wmedOrders", "moId", f.get("orderId"), u);
            return cancel(r != null ? r : find("commodOrders", "corderId", f.get("orderId"), u), f);
        });

        Server.on("patient/delPatientOrder.do", true, (f, u) -> delete(0, asList("ylss", "wm", "tcm"), f.get("orderType"), f.get("orderId"), u));
        Server.on("patient/delBatchOrder.do", true, (f, u) -> delete(3, asList("commodity", "nappoint", "hospappoint"), f.get("orderType"), f.get("orderIds"), u));

        Server.on("patient/confirmGetWestGoods.do", true, (f, u) -> step(find("wmedOrders", "moId", f.get("orderId"), u), "send", "finished", "已确认收货", "订单尚未发货"));
        Server.on("patient/confirmGetGoods.do", true, (f, u) -> step(find("medOrders", "moId", f.get("moId"), u), "send", "finished", "已确认收货", "订单尚未发货"));
        Server.on("patient/confirmGetCommod.do", true, (f, u) -> step(find("commodOrders", "corderId", f.get("corderId"), u), "send", "finished", "已确认收货", "订单尚未发货"));
        Server.on("patient/cashOndelivery.do", true, (f, u) -> step(find("medOrders", "moId", f.get("moId"), u), "accurately", "cash", "已选择货到付款", "该订单不能货到付款"));

        Server.on("patient/evaluateOrder.do", true, (f, u) -> {
            Map<String, Object> r = find("emRecords", "orderId", f.get("orderId"), u);
            return evaluate(r != null ? r : find("orders", "orderId", f.get("orderId"), u), f, f.get("starLevel"));
        });
        Server.on("patient/evaluateWestMedOrder.do", true, (f, u) -> evaluate(find("wmedOrders", "moId", f.get("moId"), u), f, f.get("satisfaction")));
        Server.on("patient/evaluateMedicineOrder.do", true, (f, u) -> evaluate(find("medOrders", "moId", f.get("moId"), u), f, f.get("satisfaction")));

        Server.on("patient/orderExpress.do", true, (f, u) -> {
            Object p = Server.map("parcels").get(Server.str(f.get("expressNo")));
            return Server.ok("info", p != null ? p : Map.of("success", false, "status", 0, "data", List.of()));
        });
    }

    // ---- records ----

    static Map<String, Object> find(String list, String idKey, Object id, Map<String, Object> u) {
        for (Map<String, Object> r : Server.list(list))
            if (Server.str(r.get(idKey)).equals(Server.str(id)) && u.get("clientId").equals(r.get("clientId"))) return r;
        return null;
    }

    /** The record as sent: its list's defaults, then its own keys. */
    static Map<String, Object> full(String list, Map<String, Object> r) {
        Map<String, Object> m = new LinkedHashMap<>((Map<String, Object>) ((Map<String, Object>) Server.map("orderDefaults")).getOrDefault(list, Map.of()));
        m.putAll(r);
        return m;
    }

    static String statusKey(Map<String, Object> r) { return r.containsKey("orderStatus") ? "orderStatus" : "status"; }

    static Map<String, Object> detail(String list, String idKey, Object id, Map<String, Object> u, String key) {
        Map<String, Object> r = find(list, idKey, id, u);
        return r == null ? Server.fail(0, "订单不存在") : Server.ok(key, full(list, r));
    }

    /** The user's records of a list, newest first, one page (pageNo/pageSize or page/rows). */
    static Map<String, Object> paged(String list, Map<String, String> f, Map<String, Object> u, String rowsKey) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> r : Server.list(list)) if (u.get("clientId").equals(r.get("clientId"))) mine.add(0, full(list, r));
        int size = Math.max(1, Integer.parseInt(f.getOrDefault("pageSize", f.getOrDefault("rows", "10")))),
            page = Math.max(1, Integer.parseInt(f.getOrDefault("pageNo", f.getOrDefault("page", "1"))));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("pageCount", Math.max(1, (mine.size() + size - 1) / size));
        m.put(rowsKey, mine.subList(Math.min(mine.size(), (page - 1) * size), Math.min(mine.size(), page * size)));
        return m;
    }

    static Map<String, Object> listed(String list, Map<String, String> f, Map<String, Object> u) {
        Map<String, Object> p = paged(list, f, u, "info"), r = Server.ok();
        r.putAll(p);
        return r;
    }

    /** {list, record} of the user's order with this order number, in any list. */
    static Object[] byNumber(String no, Map<String, Object> u) {
        for (String[] k : KINDS)
            for (Map<String, Object> r : Server.list(k[0]))
                if (u.get("clientId").equals(r.get("clientId")) && no != null && !no.isEmpty()
                        && asList(r.get("orderSn"), r.get("orderNo"), r.get("order_no")).contains(no)) return new Object[]{k[0], r};
        return null;
    }

    /** The amount to pay, from the record as sent; a shop order's postage paid on delivery is left out. */
    static double amount(Object[] o) {
        Map<String, Object> r = full((String) o[0], (Map<String, Object>) o[1]);
        for (String k : asList("serviceMoney", "amount", "totalPrice", "appointFee"))
            if (r.get(k) instanceof Number) return Wallet.r2(((Number) r.get(k)).doubleValue() - ("2".equals(r.get("isPayPostage")) ? Wallet.num(r.get("servePrice")) : 0));
        return 0;
    }

    // ---- payment ----

    static Map<String, Object> balancePay(Map<String, String> f, Map<String, Object> u) {
        Object[] o = byNumber(f.get("order_no"), u);
        if (o == null) return Server.fail(0, "订单不存在");
        Map<String, Object> r = (Map<String, Object>) o[1];
        if (!asList("unpaid", "create", "accurately").contains(r.get(statusKey(r)))) return Server.fail(0, "该订单无需支付");
        double balance = ((Number) u.get("balance")).doubleValue();
        Map<String, Object> paid = Wallet.pay(u, amount(o), o[0].equals("commodOrders") ? "commodity" : "treat");
        if (!paid.get("code").equals(1)) return paid;
        Server.log("BALANCE " + u.get("clientId") + " " + balance + " -> " + u.get("balance") + " " + f.get("order_no"));
        r.put(statusKey(r), "paid");
        Addresses.paid(r);
        Map<String, Object> c = Wallet.find("commodities", "commodityId", Server.str(r.get("commodityId")));
        if (c != null) c.put("inventory", (long) (Wallet.num(c.get("inventory")) - Wallet.num(r.get("buyNum"))));
        return paid;
    }

    /** A Ping++ charge for the order; nothing is paid until the payment answers. */
    static Map<String, Object> charge(Map<String, String> f, Map<String, Object> u) {
        Object[] o = byNumber(f.get("order_no"), u);
        if (o == null) return Server.fail(0, "订单不存在");
        Map<String, Object> c = Wallet.charge(f, f.get("order_no"));
        c.put("amount", String.valueOf(amount(o)));
        return c;
    }

    // ---- changes ----

    static Map<String, Object> cancel(Map<String, Object> r, Map<String, String> f) {
        if (r == null) return Server.fail(0, "订单不存在");
        String s = Server.str(r.get(statusKey(r)));
        if (asList("finished", "evaluated", "canceled", "refunding", "isrefunding", "refund").contains(s)) return Server.fail(0, "该订单不能取消");
        boolean refund = asList("paid", "send", "received").contains(s);
        r.put(statusKey(r), refund ? "refunding" : "canceled");
        r.put("cancelReason", Server.str(f.get("description")));
        return Server.ok("msg", refund ? "已申请退款" : "订单已取消");
    }

    /** Deletes the user's orders of the type's list (KINDS from base on); ids as "7" or "[7,8]". */
    static Map<String, Object> delete(int base, List<String> types, String type, String ids, Map<String, Object> u) {
        if (!types.contains(type)) return Server.fail(0, "订单类型错误");
        String[] kind = KINDS[base + types.indexOf(type)];
        List<Map<String, Object>> gone = new ArrayList<>();
        for (String id : Server.str(ids).replaceAll("[\\[\\] ]", "").split(",")) {
            Map<String, Object> r = find(kind[0], kind[1], id, u);
            if (r != null) gone.add(r);
        }
        if (gone.isEmpty()) return Server.fail(0, "订单不存在");
        Server.list(kind[0]).removeAll(gone);
        return Server.ok("msg", "删除成功");
    }

    static Map<String, Object> step(Map<String, Object> r, String from, String to, String done, String refused) {
        if (r == null) return Server.fail(0, "订单不存在");
        if (!from.equals(r.get(statusKey(r)))) return Server.fail(0, refused);
        r.put(statusKey(r), to);
        return Server.ok("msg", done);
    }

    static Map<String, Object> evaluate(Map<String, Object> r, Map<String, String> f, String stars) {
        Map<String, Object> m = step(r, "finished", "evaluated", "评价成功", "该订单不能评价");
        if (Integer.valueOf(1).equals(m.get("code"))) { r.put("evaluation", Server.str(f.get("evaluation"))); r.put("starLevel", stars); }
        return m;
    }
}
