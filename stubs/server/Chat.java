// Chat area of the server stand-in: whether the patient may chat with a doctor, and the platform notices.

import java.util.*;

public class Chat {
    static void routes() {
        // data.json "chatAllow": one record per patient and doctor phone with the state the app reads
        // (1 consultation open, 3 ended, 4 waiting for the doctor to take the order) and its info.
        Server.on("patient/checkAllowChat.do", true, (f, u) -> {
            for (Map<String, Object> c : Server.list("chatAllow"))
                if (c.get("patientPhone").equals(u.get("phoneNo")) && c.get("doctorPhone").equals(f.get("doctorPhone")))
                    return Server.ok("code", c.get("code"), "info", c.get("info"));
            return Server.ok("code", 0, "msg", "请先购买咨询服务", "info", Map.of());
        });
        Server.on("user/getPlatNotice.do", false, (f, u) -> Server.ok("info", Server.list("platNotices")));
    }
}
