// Part of the stand-in for the app's backend server (see Server.java).
// Community boards ("forumSays" with "sayComments"), health media ("medias"), rare diseases
// ("rareIllness", "rareIllInfos", "rareService") and tips ("rewards", paid from the balance
// through Wallet.pay). Praise of a post or article counts once per user; of a rare-disease item
// it toggles. A user's followed authors are the user record's "attens". "communityUsers" are added to the users.
import java.util.*;

@SuppressWarnings("unchecked")
public class Community {
    // tip kinds: path part of reward<x>.do, of reward<x>Detail.do, store, id key
    static final String[][] KINDS = {{"Say", "Say", "forumSays", "fsId"}, {"Media", "Media", "medias", "mId"},
            {"IllInfo", "Ill", "rareIllInfos", "illInfoId"}};

    static void routes() {
        Server.list("users").addAll(Server.list("communityUsers"));
        // sayStatus asks for the user's own posts (the manage screen)
        Server.on("patient/listForumSay.do", false, (f, u) -> {
            boolean mine = f.containsKey("sayStatus");
            if (mine && u == null) return Wallet.gone();
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> s : titled("forumSays", "title", f))
                if (Server.str(s.get("type")).equals(f.get("type")) && (!mine || u.get("clientId").equals(s.get("clientId")))) l.add(0, s);
            return Wallet.page(l, f, "page", "rows");
        });
        Server.on("patient/getSayDetail.do", false, (f, u) -> {
            Map<String, Object> s = read("forumSays", "fsId", f);
            if (s == null) return Server.fail(0, "帖子不存在");
            Map<String, Object> r = Wallet.page(all("sayComments", "fsId", f.get("fsId")), f, "page", "rows");
            r.put("sayInfo", s);
            return r;
        });
        Server.on("patient/praiseSay.do", true, (f, u) -> praise("forumSays", "fsId", f, u, false));
        Server.on("patient/delForumSay.do", true, (f, u) -> {
            Map<String, Object> s = Wallet.find("forumSays", "fsId", f.get("fsId"));
            if (s == null || !u.get("clientId").equals(s.get("clientId"))) return Server.fail(0, "帖子不存在");
            Server.list("forumSays").remove(s);
            return Server.ok("msg", "删除成功");
        });
        Server.on("patient/publishSay.do", true, (f, u) -> {
            List<String> im = new ArrayList<>();
            for (String p : f.getOrDefault("images", "").split(";")) if (!p.isEmpty()) im.add(p);
            Server.list("forumSays").add(rec("fsId", next("forumSays", "fsId"), "clientId", u.get("clientId"), "type", f.getOrDefault("type", "0"),
                    "title", f.get("title"), "content", f.get("content"), "images", im, "createTime", System.currentTimeMillis(),
                    "commentNum", 0L, "praiseNum", 0L, "readNum", 0L, "rewardNum", 0L));
            return Server.ok("msg", "发表成功");
        });
        Server.on("patient/commentSay.do", true, (f, u) -> {
            Map<String, Object> s = Wallet.find("forumSays", "fsId", f.get("fsId"));
            if (s == null) return Server.fail(0, "帖子不存在");
            Server.list("sayComments").add(rec("fsId", s.get("fsId"), "content", f.get("content"), "anonym", Long.parseLong(f.getOrDefault("anonym", "0")),
                    "userName", u.get("userName"), "phoneNo", u.get("phoneNo"), "createTime", System.currentTimeMillis()));
            inc(s, "commentNum");
            return Server.ok("msg", "评论成功");
        });
        Server.on("user/uploadImage.do", false, (f, u) -> {
            String p = f.getOrDefault("headImage", f.getOrDefault("images", ""));
            return p.isEmpty() ? Server.fail(0, "图片上传失败") : Server.ok("msg", "上传成功", "realPath", p, "absolutePath", p);
        });
        for (String[] k : KINDS) {
            Server.on("patient/reward" + k[0] + ".do", true, (f, u) -> {
                Map<String, Object> s = Wallet.find(k[2], k[3], f.get(k[3]));
                if (s == null) return Server.fail(0, "内容不存在");
                double m = Double.parseDouble(f.get("money"));
                Map<String, Object> r = Wallet.pay(u, m, "reward");
                if (r.get("code").equals(1)) {
                    inc(s, "rewardNum");
                    Server.list("rewards").add(rec(k[3], s.get(k[3]), "clientId", u.get("clientId"), "userName", u.get("userName"),
                            "headImage", u.get("headImage"), "money", m, "createTime", System.currentTimeMillis()));
                    r.put("msg", "打赏成功");
                }
                return r;
            });
            Server.on("patient/reward" + k[1] + "Detail.do", false, (f, u) -> {
                if (u == null) return Wallet.gone();
                List<Map<String, Object>> l = all("rewards", k[3], f.get(k[3]));
                Collections.reverse(l);
                return Wallet.page(l, f, "page", "rows");
            });
        }
        Server.on("patient/listMedicalMedia.do", false, (f, u) -> Wallet.page(titled("medias", "title", f), f, "page", "rows"));
        Server.on("patient/medicalMediaDetail.do", false, (f, u) -> {
            Map<String, Object> m = read("medias", "mId", f);
            if (m == null) return Server.fail(0, "文章不存在");
            Map<String, Object> i = new LinkedHashMap<>(m);
            i.put("isAtten", u != null && ((List<Object>) u.getOrDefault("attens", List.of())).contains(Server.str(m.get("serveId"))) ? 1 : 0);
            return Server.ok("shareUrl", "https://clinic.example/share/media.html?mId=" + m.get("mId"), "info", i);
        });
        Server.on("patient/attenService.do", true, (f, u) -> {
            List<Object> a = (List<Object>) u.computeIfAbsent("attens", x -> new ArrayList<>());
            String id = f.get("serveId");
            boolean on = !a.remove(id) && a.add(id);
            return Server.ok("msg", on ? "关注成功" : "已取消关注");
        });
        Server.on("patient/praiseMedia.do", true, (f, u) -> praise("medias", "mId", f, u, false));
        Server.on("patient/listRareIllness.do", false, (f, u) -> Wallet.page(titled("rareIllness", "illName", f), f, "page", "rows"));
        Server.on("patient/listRareIllInfo.do", false, (f, u) -> {
            Map<String, Object> r = Wallet.page(titled("rareIllInfos", "title", f), f, "page", "rows");
            r.putAll(Server.map("rareService"));
            return r;
        });
        // an item's pictures are one comma-separated "image" text; the detail lists them
        Server.on("patient/getIllInfoDetail.do", false, (f, u) -> {
            Map<String, Object> s = read("rareIllInfos", "illInfoId", f);
            if (s == null) return Server.fail(0, "内容不存在");
            Map<String, Object> i = new LinkedHashMap<>(s);
            i.put("images", Arrays.asList(Server.str(s.get("image")).split(",")));
            return Server.ok("info", i);
        });
        Server.on("patient/praiseIllInfo.do", true, (f, u) -> praise("rareIllInfos", "illInfoId", f, u, true));
    }

    static Map<String, Object> praise(String l, String k, Map<String, String> f, Map<String, Object> u, boolean toggle) {
        Map<String, Object> s = Wallet.find(l, k, f.get(k));
        if (s == null) return Server.fail(0, "内容不存在");
        List<Object> by = (List<Object>) s.computeIfAbsent("praisedBy", x -> new ArrayList<>());
        boolean on = !by.remove(u.get("clientId"));
        if (!on && !toggle) {
            by.add(u.get("clientId"));
            return Server.fail(0, "您已经点过赞了");
        }
        if (on) by.add(u.get("clientId"));
        s.put("praiseNum", (long) Wallet.num(s.get("praiseNum")) + (on ? 1 : -1));
        return Server.ok("msg", on ? "点赞成功" : "已取消点赞", "praiseNum", s.get("praiseNum"));
    }

    /** The record whose id key has the form's value, read once more. */
    static Map<String, Object> read(String l, String k, Map<String, String> f) {
        Map<String, Object> s = Wallet.find(l, k, f.get(k));
        if (s != null) inc(s, "readNum");
        return s;
    }

    static List<Map<String, Object>> titled(String l, String k, Map<String, String> f) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Map<String, Object> x : Server.list(l)) if (Server.str(x.get(k)).contains(f.getOrDefault("title", ""))) r.add(x);
        return r;
    }

    static List<Map<String, Object>> all(String l, String k, String v) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Map<String, Object> x : Server.list(l)) if (Server.str(x.get(k)).equals(v)) r.add(x);
        return r;
    }

    static void inc(Map<String, Object> s, String k) { s.put(k, (long) Wallet.num(s.get(k)) + 1); }

    static long next(String l, String k) {
        long id = 1;
        for (Map<String, Object> x : Server.list(l)) id = Math.max(id, (long) Wallet.num(x.get(k)) + 1);
        return id;
    }

    static Map<String, Object> rec(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
