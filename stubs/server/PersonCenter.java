// Part of the stand-in for the app's backend server (see Server.java).
// Endpoints of the personal centre: profile (name, sex, head image), the share link and the
// electronic medical records ("emRecords" in data.json, by clientId; their detail is the Orders area's),
// and the help articles ("helps": the list, searched by keyword, and each article as an HTML page).
import java.util.*;

public class PersonCenter {
    static void routes() {
        Server.on("user/updateUserInfo.do", true, (f, u) -> {
            for (String k : List.of("userName", "sex")) if (!f.getOrDefault(k, "").isEmpty()) u.put(k, f.get(k));
            return Server.ok("msg", "修改成功", "info", Map.of("userName", u.get("userName"), "sex", u.get("sex")));
        });
        Server.on("user/updateHeadIcon.do", true, (f, u) -> {
            u.put("headImage", f.getOrDefault("headImage", ""));
            return Server.ok("msg", "头像修改成功", "info", Map.of("headImage", u.get("headImage")));
        });
        Server.on("user/shareUrl.do", false, (f, u) -> Server.ok("shareUrl", Server.db.get("shareUrl")));
        Server.on("patient/getElectronicOrder.do", false, (f, u) -> { // the list reads pageCount before code
            if (u == null) return Server.ok("code", 2, "msg", "请先登录", "pageCount", 0);
            List<Map<String, Object>> mine = records(u);
            int size = Integer.parseInt(f.getOrDefault("pageSize", "10")), from = (Integer.parseInt(f.getOrDefault("pageNo", "1")) - 1) * size;
            return Server.ok("pageCount", (mine.size() + size - 1) / size,
                    "info", mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size())));
        });
        Server.on("user/getClientHelps.do", false, PersonCenter::helps);
        Server.on("user/getHelpById.do", false, PersonCenter::help);
    }

    static Object helps(Map<String, String> f, Map<String, Object> u) {
        String q = f.getOrDefault("search", "").trim();
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> h : Server.list("helps"))
            if ((Server.str(h.get("title")) + Server.str(h.get("content"))).contains(q)) l.add(Map.of("helpId", h.get("helpId"), "title", h.get("title")));
        return Addresses.page(f, l);
    }

    static Object help(Map<String, String> f, Map<String, Object> u) {
        for (Map<String, Object> h : Server.list("helps"))
            if (Server.str(h.get("helpId")).equals(f.get("helpId")))
                return new Server.Resp(200, "text/html;charset=UTF-8", ("<html><head><meta charset=\"utf-8\"></head><body><h3>" + h.get("title")
                        + "</h3><p>" + h.get("content") + "</p></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return Server.fail(0, "帮助不存在");
    }

    static List<Map<String, Object>> records(Map<String, Object> u) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> r : Server.list("emRecords")) if (u.get("clientId").equals(r.get("clientId"))) l.add(r);
        return l;
    }
}
