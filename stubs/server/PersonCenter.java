// Part of the stand-in for the app's backend server (see Server.java).
// Endpoints of the personal centre: profile (name, sex, head image), the share link and the
// electronic medical records ("emRecords" in data.json, by clientId; their detail is the Orders area's).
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
    }

    static List<Map<String, Object>> records(Map<String, Object> u) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> r : Server.list("emRecords")) if (u.get("clientId").equals(r.get("clientId"))) l.add(r);
        return l;
    }
}
