// Chat area of the server stand-in: whether the patient may chat with a doctor, and the platform notices.

import java.util.*;

public class Chat {
    static void routes() {
        // The state the app reads (1 consultation open, 3 ended, 4 waiting for the doctor to take the
        // order) and its info: from data.json "chatAllow" (one record per patient and doctor phone, added
        // by broker chat orders too), else from the user's last online consultation (orderType 4) with that
        // doctor: 1 once it is received, 4 while paid, 3 when finished.
        Server.on("patient/checkAllowChat.do", true, (f, u) -> {
            Object code = 0, info = Map.of();
            for (Map<String, Object> o : Server.list("orders"))
                if (u.get("clientId").equals(o.get("clientId")) && "4".equals(o.get("orderType")) && Server.str(f.get("doctorPhone")).equals(o.get("doctorPhone"))) {
                    String st = Server.str(o.get("orderStatus"));
                    code = st.equals("received") ? 1 : st.equals("paid") ? 4 : st.matches("finished|evaluated") ? 3 : 0;
                    info = Map.of("doctorId", o.get("doctorId"), "patAttribut", "1", "userType", Doctors.doctor(o.get("doctorId")).get("doctorType"));
                }
            for (Map<String, Object> c : Server.list("chatAllow"))
                if (c.get("patientPhone").equals(u.get("phoneNo")) && c.get("doctorPhone").equals(f.get("doctorPhone"))) { code = c.get("code"); info = c.get("info"); }
            return code.equals(0) ? Server.ok("code", 0, "msg", "请先购买咨询服务", "info", info) : Server.ok("code", code, "info", info);
        });
        Server.on("user/getAllowChat.do", false, (f, u) -> Server.ok("info", Map.of("allowChat", 1)));
        Server.on("user/getPlatNotice.do", false, (f, u) -> Server.ok("info", Server.list("platNotices")));
    }
}
