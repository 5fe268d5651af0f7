package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static standin.StandIn.*;

/**
 * Stand-in for the campus service APIs: electricity and dorm network
 * (http://203.0.113.3:8080/cslg/api/...), the check-in API (https://api.example/api/api.php and
 * https://campus.example/api/api.php), the print service (http://203.0.113.4:9999/printorder/...)
 * and the lost-and-found contact list (http://203.0.113.10/lostproperty/information.php).
 */
class Services {

    static Resp handle(Req q) {
        String p = q.path;
        if (p.startsWith("/cslg/api/searchElectricityBill/")) return electricity(params(p));
        if (p.startsWith("/cslg/api/searchDormitoryIP/")) return dormIp(params(p));
        if (p.startsWith("/api/api.php")) return checkin(q);
        if (p.startsWith("/printorder/")) return print(q, p);
        if (p.equals("/lostproperty/information.php")) return lostFound(q);
        return status(404, "Not Found");
    }

    /** The a=1&amp;b=2 list that these APIs carry in the last path segment. */
    static Map<String, String> params(String path) {
        Map<String, String> m = new LinkedHashMap<>();
        parseForm(path.substring(path.lastIndexOf('/') + 1), m, "UTF-8");
        return m;
    }

    static Resp electricity(Map<String, String> m) {
        for (Object o : S.getJSONArray("rooms")) {
            JSONObject r = (JSONObject) o;
            if (r.getString("xq").equals(m.get("xq")) && r.getString("building").equals(m.get("donS")) && r.getString("room").equals(m.get("sshS")))
                return json(obj("description", "查询成功", "returncode", "100", "returnmsg", "SUCCESS", "quantity", r.getString("quantity"),
                        "canbuy", r.getString("canbuy"), "quantityunit", r.getString("unit")));
        }
        return json(obj("description", "未找到该宿舍的电表信息", "returncode", "FAIL", "returnmsg", "room not found"));
    }

    static Resp dormIp(Map<String, String> m) {
        JSONObject d = null;
        for (Object o : S.getJSONArray("dormIps"))
            if (((JSONObject) o).getString("xq").equals(m.get("xq")) && ((JSONObject) o).getString("dorm").equals(m.get("ssl"))) d = (JSONObject) o;
        String cw = m.get("cw") == null ? "" : m.get("cw");
        Matcher num = Pattern.compile("\\d+").matcher(cw);
        String bed = num.find() ? num.group() : cw;
        JSONObject b = d == null ? null : find(d.getJSONArray("beds"), "cw", bed);
        if (b == null) return json(obj("result", "fail", "msg", "未查询到该宿舍床位信息"));
        return json(obj("result", "success", "dormitoryIp", obj("ssh", d.getString("dorm"), "cw", b.getString("cw"), "ip", b.getString("ip"),
                "subnetMask", b.getString("subnetMask"), "gateway", b.getString("gateway"), "school", d.getString("school"))));
    }

    /**
     * api.php answers by its parameters: userId = a check-in record, sno alone = the user id of a
     * student number, sno with the other fields = a student registering.
     */
    static Resp checkin(Req q) {
        JSONObject c = S.getJSONObject("checkin");
        JSONArray users = c.getJSONArray("users");
        if (q.p("userId") != null) {
            JSONObject u = find(users, "userid", q.p("userId"));
            if (u == null) return php(obj("result", "fail", "msg", "no such user"));
            JSONObject out = obj("result", "success", "name", u.get("name"), "sno", u.get("sno"));
            int total = 0;
            JSONArray opts = c.getJSONArray("options");
            for (int i = 0; i < opts.size(); i++) {
                int normal = 0, cheat = 0, violation = 0;
                String last = "";
                for (Object o : u.getJSONArray("records")) {
                    JSONObject r = (JSONObject) o;
                    if (!opts.getString(i).equals(r.getString("option"))) continue;
                    String st = r.getString("status");
                    if ("normal".equals(st)) normal++; else if ("cheat".equals(st)) cheat++; else violation++;
                    if (r.getString("time").compareTo(last) > 0) last = r.getString("time");
                }
                total += normal;
                out.put("subOption" + i, obj("name", opts.getString(i), "normal", normal, "cheat", cheat, "violation", violation, "time", last));
            }
            out.put("total", total);
            return php(out);
        }
        String sno = q.p("sno");
        JSONObject u = find(users, "sno", sno);
        if (q.p("name") != null) {                      // registration
            if (u == null) users.add(obj("userid", md5("daka-" + sno), "sno", sno, "name", q.p("name"), "records", new JSONArray()));
            return php(obj("result", "success"));
        }
        return php(u == null ? obj("result", "fail", "msg", "未匹配到该学号") : obj("result", "success", "userid", u.getString("userid")));
    }

    static Resp print(Req q, String p) {
        JSONObject pr = S.getJSONObject("print");
        JSONArray orders = pr.getJSONArray("orders");
        if (p.endsWith("/getOrderSetting"))
            return json(obj("result", "success", "orderCount", String.valueOf(orders.size()), "msg", pr.getString("msg"), "price", pr.getString("price")));
        if (p.contains("/creatPrintOrder/")) {
            Map<String, String> m = params(q.rawPath);     // each value is decoded after the split
            String mode = m.get("mode");
            byte[] file = q.files.get("file");
            boolean ok = file != null && file.length > 0 && m.getOrDefault("name", "").length() > 0
                    && m.getOrDefault("sno", "").matches("\\d{9}") && m.getOrDefault("phone", "").matches("\\d{11}")
                    && m.getOrDefault("copies", "").matches("[1-9]\\d*")
                    && ("ONE_SIDED".equals(mode) || "TWO_SIDED_LONG_EDGE".equals(mode) || "TWO_SIDED_SHORT_EDGE".equals(mode));
            if (!ok) return json(obj("result", "fail", "msg", "订单信息不完整"));
            String fn = q.fileNames.get("file");
            int pages = pages(file), copies = Integer.parseInt(m.get("copies"));
            double price = Double.parseDouble(pr.getString("price"));
            int no = pr.getIntValue("next");
            pr.put("next", no + 1);
            String outNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", no);
            JSONObject d = obj("sno", m.get("sno"), "phone", m.get("phone"), "type", fn.contains(".") ? fn.substring(fn.lastIndexOf('.') + 1) : "file",
                    "mode", mode, "price", pr.getString("price"), "page", String.valueOf(pages), "total", String.format(java.util.Locale.ROOT, "%.2f", price * pages * copies),
                    "dormitory", m.get("dormitory"), "outtradeno", outNo, "fileName", fn, "submitTime", Backend.now(), "name", m.get("name"),
                    "copies", String.valueOf(copies));
            orders.add(obj("details", d, "status", "created"));
            return json(obj("result", "success", "Details", d));
        }
        if (p.contains("/submitPrintTask/")) {
            String no = params(p).get("outtradeno");
            for (Object o : orders) {
                JSONObject order = (JSONObject) o;
                if (!order.getJSONObject("details").getString("outtradeno").equals(no)) continue;
                if (!"created".equals(order.getString("status"))) return json(obj("result", "fail", "resultMsg", "该订单已提交"));
                order.put("status", "submitted");
                return json(obj("result", "success", "resultMsg", "打印任务已提交，" + pr.getString("msg")));
            }
            return json(obj("result", "fail", "resultMsg", "订单不存在"));
        }
        return status(404, "Not Found");
    }

    /** Pages of a document: the page objects of a PDF, else 50 lines a page. */
    static int pages(byte[] file) {
        String s = new String(file, StandardCharsets.ISO_8859_1);
        int n = 0;
        if (s.startsWith("%PDF")) {
            Matcher m = Pattern.compile("/Type\\s*/Page(?![s\\w])").matcher(s);
            while (m.find()) n++;
        } else {
            n = (s.split("\n", -1).length + 49) / 50;
        }
        return Math.max(1, n);
    }

    /** A contact of the lost-and-found board: number, name, qq, bw; a number is entered once. */
    static Resp lostFound(Req q) {
        JSONObject lf = S.getJSONObject("lostFound");
        String number = q.p("number", ""), name = q.p("name", ""), qq = q.p("qq", "");
        if (number.isEmpty() || name.isEmpty() || !qq.matches("\\d{5,12}")) return html("<p>信息录入失败</p>");
        if (find(lf.getJSONArray("contacts"), "number", number) != null) return html("<p>该用户已存在，如需修改请联系管理员</p>");
        lf.getJSONArray("contacts").add(obj("number", number, "name", name, "qq", qq, "bw", q.p("bw", "0")));
        return html("<p>录入成功</p>");
    }

    static String md5(String s) {
        try {
            return hex(java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
