// Part of the stand-in for the app's backend server (see Server.java).
// Wallet, red packets, withdrawal accounts and the shop (its orders are paid through the Orders area).
// The balance is the user record's "balance"; each move of it is a "walletLog" row. Red packets are
// "incomes" rows: their sum (withdraw and chargeOut count negative) is the red-packet balance.
// "walletUsers" are added to the users.
import java.util.*;

@SuppressWarnings("unchecked")
public class Wallet {
    static void routes() {
        Server.list("users").addAll(Server.list("walletUsers"));
        // the lists read pageCount before the code, so their "not logged in" carries one too
        Server.on("patient/getAccountDetail.do", false, (f, u) -> u == null ? gone() : page(mine("walletLog", u), f, "pageNo", "pageSize", "account", bal(u), "adAmount", red(u)));
        Server.on("patient/getIncomeDetail.do", false, (f, u) -> u == null ? gone() : page(mine("incomes", u), f, "page", "rows", "adAmount", red(u)));
        Server.on("patient/recharge.do", true, (f, u) -> charge(f, "CZ" + System.currentTimeMillis()));
        Server.on("patient/getBankCard.do", true, (f, u) -> {
            Map<String, Object> c = card(u, "cardType", f.getOrDefault("cardType", ""));
            return Server.ok("account", bal(u), "info", c == null ? new HashMap<>() : c);
        });
        Server.on("patient/bindBankCard.do", true, Wallet::bind);
        Server.on("patient/withdraw.do", true, (f, u) -> withdraw(f, u, false));
        Server.on("patient/incomeWithdraw.do", true, (f, u) -> withdraw(f, u, true));
        Server.on("patient/chargeOut.do", true, (f, u) -> {
            double m = Double.parseDouble(f.get("money"));
            if (m > red(u)) return Server.fail(0, "红包余额不足");
            add("incomes", u, m, "chargeOut", "paid");
            u.put("balance", r2(bal(u) + m));
            add("walletLog", u, m, "chargeInto", "paid");
            return Server.ok("msg", "已转入钱包");
        });
        Server.on("patient/listCommodity.do", false, (f, u) -> page(Server.list("commodities"), f, "page", "rows"));
        Server.on("patient/getCommodityDetail.do", false, (f, u) -> {
            Map<String, Object> c = find("commodities", "commodityId", f.get("commodityId"));
            return c == null ? Server.fail(0, "商品不存在") : Server.ok("info", c);
        });
        Server.on("patient/payCommodOrder.do", true, Wallet::order);
    }

    /** Pays from the balance: code 3 when it is too low, else the balance drops and the payment is listed. */
    static Map<String, Object> pay(Map<String, Object> u, double due, String type) {
        if (due > bal(u)) return Server.fail(3, "余额不足，请先充值");
        u.put("balance", r2(bal(u) - due));
        add("walletLog", u, due, type, "paid");
        return Server.ok("msg", "支付成功");
    }

    static Map<String, Object> withdraw(Map<String, String> f, Map<String, Object> u, boolean income) {
        double m = Double.parseDouble(f.get("money"));
        if (card(u, "withdrawId", f.get("withdrawId")) == null) return Server.fail(0, "请先绑定提现账户");
        if (m > (income ? red(u) : bal(u))) return Server.fail(0, "余额不足");
        if (!income) u.put("balance", r2(bal(u) - m));
        add(income ? "incomes" : "walletLog", u, m, "withdraw", "paid");
        return Server.ok("msg", "提现申请已提交");
    }

    // One account per user and cardType (wx_pub, wx, alipay; none for a bank card): binding again replaces it.
    static Map<String, Object> bind(Map<String, String> f, Map<String, Object> u) {
        String t = f.getOrDefault("cardType", "");
        Map<String, Object> c = card(u, "cardType", t);
        if (c == null) {
            long id = 1;
            for (Map<String, Object> x : Server.list("bankCards")) id = Math.max(id, (long) num(x.get("withdrawId")) + 1);
            Server.list("bankCards").add(c = new LinkedHashMap<>(Map.of("clientId", u.get("clientId"), "withdrawId", id, "cardType", t)));
        }
        for (String k : List.of("bankCard", "cardholderName", "cardholderPhone", "branchAccount", "bankAccount")) c.put(k, f.getOrDefault(k, ""));
        return Server.ok("msg", "绑定成功", "account", bal(u), "info", c, "cardholderName", c.get("cardholderName"));
    }

    // A shop order for one commodity: postage is added below 50 yuan of goods; the stock is taken when it is paid.
    static Map<String, Object> order(Map<String, String> f, Map<String, Object> u) {
        Map<String, Object> c = find("commodities", "commodityId", f.get("commodityId"));
        if (c == null) return Server.fail(0, "商品不存在");
        int n = Integer.parseInt(f.getOrDefault("buyNum", "1"));
        if (n < 1 || n > num(c.get("inventory"))) return Server.fail(0, "库存不足");
        double goods = r2(num(c.get("price")) * n), post = goods < 50 ? num(c.get("servePrice")) : 0;
        long id = 1;
        for (Map<String, Object> x : Server.list("commodOrders")) id = Math.max(id, (long) num(x.get("corderId")) + 1);
        Map<String, Object> o = new LinkedHashMap<>(Map.of("clientId", u.get("clientId"), "corderId", id, "orderNo", "SC" + System.currentTimeMillis(),
                "status", "unpaid", "buyNum", n, "createTime", System.currentTimeMillis(), "totalPrice", r2(goods + post), "servePrice", post,
                "isPayPostage", f.getOrDefault("isPayPostage", "1"), "patientInfoId", f.getOrDefault("patientInfoId", "")));
        o.putAll(Map.of("commodityId", c.get("commodityId"), "expressNo", "", "expressCode", "", "expressName", "", "cInfo", List.of(Map.of("commodityName", c.get("commodityName"),
                "commodityImage", c.get("commodityImage"), "commodPrice", c.get("price"), "buyNum", n))));
        Map<String, Object> a = Medicine.address(u, f.getOrDefault("patientInfoId", "")); // the picked address is the order's recipient
        if (a != null) o.put("patInfo", Map.of("patientName", a.get("patientName"), "contactPhone", a.get("contactPhone"), "address", a.get("address")));
        Server.list("commodOrders").add(o);
        return Server.ok("orderInfo", Map.of("orderSn", o.get("orderNo"), "corderId", id), "totalPrice", o.get("totalPrice"));
    }

    // A Ping++ charge (no envelope), unpaid: the app hands the whole text to the Ping++ stand-in.
    static Map<String, Object> charge(Map<String, String> f, String orderNo) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", "ch_" + Server.hex(8));
        r.put("object", "charge");
        r.put("paid", false);
        r.put("order_no", orderNo);
        r.put("created", System.currentTimeMillis() / 1000);
        for (String k : List.of("amount", "channel", "subject", "body", "client_ip")) r.put(k, f.getOrDefault(k, ""));
        return r;
    }

    static Map<String, Object> page(List<Map<String, Object>> all, Map<String, String> f, String p, String s, Object... kv) {
        int n = Integer.parseInt(f.getOrDefault(s, "10")), i = Integer.parseInt(f.getOrDefault(p, "1"));
        Map<String, Object> r = Server.ok(kv);
        r.put("pageCount", (all.size() + n - 1) / n);
        r.put("info", all.subList(Math.min(all.size(), (i - 1) * n), Math.min(all.size(), i * n)));
        return r;
    }

    static Map<String, Object> gone() {
        Map<String, Object> r = Server.fail(2, "请先登录");
        r.put("pageCount", 0);
        return r;
    }

    /** The user's rows of a store list, newest first. */
    static List<Map<String, Object>> mine(String l, Map<String, Object> u) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Map<String, Object> x : Server.list(l)) if (u.get("clientId").equals(x.get("clientId"))) r.add(0, x);
        return r;
    }

    static void add(String l, Map<String, Object> u, double m, String type, String status) {
        Server.list(l).add(new LinkedHashMap<>(Map.of("clientId", u.get("clientId"), "createTime", System.currentTimeMillis(),
                "money", m, "operateType", type, "status", status)));
    }

    static Map<String, Object> card(Map<String, Object> u, String k, String v) {
        for (Map<String, Object> x : mine("bankCards", u)) if (Server.str(x.get(k)).equals(v)) return x;
        return null;
    }

    static Map<String, Object> find(String l, String k, String v) {
        for (Map<String, Object> x : Server.list(l)) if (Server.str(x.get(k)).equals(v)) return x;
        return null;
    }

    static double red(Map<String, Object> u) {
        double s = 0;
        for (Map<String, Object> x : mine("incomes", u))
            s += (List.of("withdraw", "chargeOut").contains(x.get("operateType")) ? -1 : 1) * num(x.get("money"));
        return r2(s);
    }

    static double bal(Map<String, Object> u) { return num(u.get("balance")); }
    static double num(Object o) { return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(Server.str(o)); }
    static double r2(double d) { return Math.round(d * 100) / 100.0; }
}
