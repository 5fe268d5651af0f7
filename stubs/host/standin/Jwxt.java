package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.security.interfaces.RSAPublicKey;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;

import static standin.StandIn.*;

/**
 * Stand-in for the academic system (jwglxt): http://10.28.200.187/jwglxt/..., the relay
 * http://&lt;ip&gt;:8887/jwglxt/... and http://203.0.113.3/jwglxt/.... Login keeps a JSESSIONID session;
 * timetables, grades, exams and the credit summary are computed from each student's courses in
 * the seed and the term calendar.
 */
class Jwxt {
    static final String COOKIE = "JSESSIONID";

    static Resp handle(Req q) {
        String p = q.path.startsWith("/jwglxt/") ? q.path.substring("/jwglxt".length()) : q.path;
        Resp r = new Resp();
        Map<String, String> s = session(q, r, COOKIE);
        switch (p) {
            case "/xtgl/login_slogin.html":
                return q.method.equals("POST") ? login(q, s, r) : loginPage(s, r, null);
            case "/xtgl/login_getPublicKey.html": {
                RSAPublicKey k = (RSAPublicKey) Tls.key().getPublic();
                Base64.Encoder e = Base64.getEncoder();
                JSONObject o = obj("modulus", e.encodeToString(unsigned(k.getModulus())), "exponent", e.encodeToString(unsigned(k.getPublicExponent())));
                return body(r, json(o));
            }
        }
        JSONObject st = find(S.getJSONArray("students"), "sno", s.get("user"));
        if (st == null) return loginPage(s, r, null);       // as the real system does for a session without login
        switch (p) {
            case "/xtgl/index_initMenu.html":                 // where a login lands
                return body(r, html("<html><body>" + esc(st.getString("name")) + "</body></html>"));
            case "/kbcx/xskbcx_cxXsKb.html": {
                List<Object> out = new ArrayList<>();
                for (JSONObject c : courses(st, q.i("xnm", 0), term(q.p("xqm")))) {
                    out.add(obj("jc", c.get("jc"), "xqjmc", c.get("xqjmc"), "kcmc", c.get("kcmc"), "xm", c.get("xm"), "xqmc", c.get("xqmc"),
                            "cdmc", c.get("cdmc"), "zcd", c.get("zcd"), "xf", c.get("xf"), "khfsmc", c.get("khfsmc"), "xnm", q.p("xnm"),
                            "xqj", String.valueOf(c.getIntValue("xqj")), "kcxszc", c.get("kcxszc")));
                }
                return body(r, json(obj("kbList", out)));
            }
            case "/xsxxxggl/xsxxwh_cxCkDgxsxx.html":
                return body(r, json(obj("xh_id", st.get("sno"), "xm", st.get("name"), "xbm", st.get("gender"), "csrq", st.get("birth"),
                        "syd", st.get("origin"), "jg_id", st.get("college"), "bh_id", st.get("cls"), "zyh_id", st.get("major"),
                        "pyfsdm", st.get("mode"), "njdm_id", st.get("grade"), "zzmmm", st.get("politics"))));
            case "/xtgl/photo_cxXszp.html": return body(r, png(Backend.picture("/photo/" + st.getString("sno"))));
            case "/xtgl/index_cxAreaFive.html":
                return body(r, html("<table class=\"table\"><tr><th colspan=\"23\">" + termHeader(currentTerm()) + "</th></tr></table>"));
            case "/xsxy/xsxyqk_cxXsxyqkIndex.html": return body(r, html(credits(st)));
            case "/cjcx/cjcx_cxDgXscj.html": return body(r, json(grades(st, q)));
            case "/cjcx/cjcx_cxCjxq.html": return body(r, html(gradeDetail(st, q)));
            case "/kwgl/kscx_cxXsksxxIndex.html": return body(r, json(exams(st, q)));
        }
        return status(404, "Not Found");
    }

    /** The login page: its csrftoken and, after a failed login, the tip. */
    static Resp loginPage(Map<String, String> s, Resp r, String tip) {
        String csrf = s.computeIfAbsent("csrf", k -> hex(16));
        return body(r, html("<html><body><input type=\"hidden\" id=\"csrftoken\" value=\"" + csrf + "\"/>"
                + (tip == null ? "" : "<p id=\"tips\">" + tip + "</p>") + "</body></html>"));
    }

    /** Form csrftoken, yhm and mm (RSA-encrypted with the public key, base64). Success redirects to the menu page. */
    static Resp login(Req q, Map<String, String> s, Resp r) {
        if (!q.p("csrftoken", "").equals(s.get("csrf"))) return loginPage(s, r, "页面已过期，请刷新后重新登录！");
        String yhm = q.p("yhm", "").trim();
        JSONObject st = find(S.getJSONArray("students"), "sno", yhm);
        if (st == null || !st.getString("password").equals(decrypt(q.p("mm", ""))))
            return loginPage(s, r, "用户名或密码不正确，请重新输入！");
        s.put("user", yhm);
        return body(r, redirect("/jwglxt/xtgl/index_initMenu.html?jsdm=xs&_t=" + new java.util.Date().getTime()));
    }

    static String decrypt(String b64) {
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE");
            c.init(Cipher.DECRYPT_MODE, Tls.key().getPrivate());
            return new String(c.doFinal(Base64.getDecoder().decode(b64.trim())), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] unsigned(BigInteger n) {
        byte[] b = n.toByteArray();
        return b[0] == 0 ? java.util.Arrays.copyOfRange(b, 1, b.length) : b;
    }

    // ---------------------------------------------------------------- terms

    /** xqm as the code sends it (term squared times 3) back to the term: 3 -> 1, 12 -> 2, else 0. */
    static int term(String xqm) {
        return "3".equals(xqm) ? 1 : "12".equals(xqm) ? 2 : 0;
    }

    /** First day of term (1 or 2) of the academic year starting in `year`: the Monday on or after the seed's date. */
    static LocalDate start(int year, int term) {
        JSONObject t = S.getJSONObject("terms");
        String md = t.getString(term == 1 ? "term1" : "term2");
        LocalDate d = LocalDate.parse((term == 1 ? year : year + 1) + "-" + md);
        return d.with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY));
    }

    static LocalDate end(int year, int term) { return start(year, term).plusWeeks(S.getJSONObject("terms").getIntValue("weeks")).minusDays(1); }

    /** {academic year, term} of the latest term begun by today. */
    static int[] currentTerm() {
        LocalDate today = LocalDate.now();
        int y = today.getYear();
        if (!today.isBefore(start(y, 1))) return new int[]{y, 1};
        if (!today.isBefore(start(y - 1, 2))) return new int[]{y - 1, 2};
        return new int[]{y - 1, 1};
    }

    static String termHeader(int[] t) {
        return t[0] + "-" + (t[0] + 1) + "学年第" + t[1] + "学期(" + start(t[0], t[1]) + "至" + end(t[0], t[1]) + ")";
    }

    /** The student's courses of the term, found by its number in their studies (1 = first term). */
    static List<JSONObject> courses(JSONObject st, int xnm, int term) {
        List<JSONObject> out = new ArrayList<>();
        if (term == 0) return out;
        int k = (xnm - st.getIntValue("grade")) * 2 + term;
        for (Object o : st.getJSONArray("courses")) if (((JSONObject) o).getIntValue("term") == k) out.add((JSONObject) o);
        return out;
    }

    static String jxb(JSONObject st, JSONObject c) {
        return Services.md5(st.getString("sno") + c.getString("kcmc") + c.getIntValue("term")).toUpperCase();
    }

    /** Score of a course whose term has ended and that has marks: 30% usual work, 70% final exam. */
    static Integer score(JSONObject st, JSONObject c) {
        JSONArray sc = c.getJSONArray("score");
        int k = c.getIntValue("term"), y = st.getIntValue("grade") + (k - 1) / 2;
        if (sc == null || !LocalDate.now().isAfter(end(y, (k - 1) % 2 + 1))) return null;
        return (int) Math.round(0.3 * sc.getIntValue(0) + 0.7 * sc.getIntValue(1));
    }

    static double point(int score) { return score < 60 ? 0 : (score - 50) / 10.0; }

    static JSONObject grades(JSONObject st, Req q) {
        List<Object> items = new ArrayList<>();
        for (JSONObject c : courses(st, q.i("xnm", 0), term(q.p("xqm")))) {
            Integer sc = score(st, c);
            if (sc == null) continue;
            items.add(obj("kcmc", c.get("kcmc"), "xf", c.get("xf"), "bfzcj", String.valueOf(sc),
                    "jd", String.format(Locale.ROOT, "%.1f", point(sc)), "jxb_id", jxb(st, c), "xnm", q.p("xnm"), "xqm", q.p("xqm")));
        }
        return obj("items", page(items, q.i("queryModel.currentPage", 1), q.i("queryModel.showCount", 15)));
    }

    /** The parts of one grade: a caption row with the course name, then part, weight, mark. */
    static String gradeDetail(JSONObject st, Req q) {
        StringBuilder sb = new StringBuilder("<table><tbody>");
        for (Object o : st.getJSONArray("courses")) {
            JSONObject c = (JSONObject) o;
            Integer sc = score(st, c);
            if (!jxb(st, c).equals(q.p("jxb_id")) || sc == null) continue;
            JSONArray m = c.getJSONArray("score");
            sb.append("<tr><td colspan=\"3\">").append(esc(c.getString("kcmc"))).append("</td></tr>")
                    .append("<tr><td>平时</td><td>30%</td><td>").append(m.getIntValue(0)).append("</td></tr>")
                    .append("<tr><td>期末</td><td>70%</td><td>").append(m.getIntValue(1)).append("</td></tr>")
                    .append("<tr><td>总评</td><td>100%</td><td>").append(sc).append("</td></tr>");
        }
        return sb.append("</tbody></table>").toString();
    }

    /** Exams of the term's examined courses, Monday to Friday of its last two weeks. */
    static JSONObject exams(JSONObject st, Req q) {
        int xnm = q.i("xnm", 0), t = term(q.p("xqm"));
        List<Object> items = new ArrayList<>();
        int i = 0;
        for (JSONObject c : courses(st, xnm, t)) {
            if (!"考试".equals(c.getString("khfsmc"))) continue;
            LocalDate day = end(xnm, t).minusDays(13).plusDays(i / 2 % 5 + 7 * (i / 10));
            String time = i % 2 == 0 ? "(09:00-11:00)" : "(14:00-16:00)";
            items.add(obj("kcmc", c.get("kcmc"), "ksmc", xnm + "-" + (xnm + 1) + "-" + t + "期末考试", "cdmc", c.get("cdmc"),
                    "kssj", day.format(DateTimeFormatter.ISO_LOCAL_DATE) + time));
            i++;
        }
        return obj("items", page(items, q.i("queryModel.currentPage", 1), q.i("queryModel.showCount", 15)));
    }

    /** The credit summary page: GPA over marked courses, planned, passed and failed counts. */
    static String credits(JSONObject st) {
        int planned = 0, passed = 0, failed = 0, now = 0;
        double points = 0, credit = 0;
        int[] cur = currentTerm();
        List<JSONObject> current = courses(st, cur[0], cur[1]);
        for (Object o : st.getJSONArray("courses")) {
            JSONObject c = (JSONObject) o;
            planned++;
            Integer sc = score(st, c);
            if (sc != null) {
                if (sc >= 60) passed++; else failed++;
                double xf = c.getDoubleValue("xf");
                points += point(sc) * xf;
                credit += xf;
            } else if (current.contains(c)) now++;
        }
        String gpa = String.format(Locale.ROOT, "%.2f", credit == 0 ? 0 : points / credit);
        return "<html><body><div class=\"xyqk\"><font style=\"font-weight: bold\">" + esc(st.getString("name")) + "</font>"
                + "<font>当前所有课程平均学分绩点(GPA)：" + gpa + "</font>"
                + "<font>计划总课程 " + planned + " 门，已通过 " + passed + " 门，未通过 " + failed + " 门</font>"
                + "<font>计划外课程 0 门</font><font>在读课程 " + now + " 门</font></div></body></html>";
    }
}
