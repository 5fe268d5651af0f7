package standin;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.Map;

import static standin.StandIn.*;

/**
 * Stand-in for the library OPAC reader pages: http://10.28.60.4:8080/reader/... and the relay
 * http://&lt;ip&gt;:8885/reader/.... Captcha and login by PHPSESSID session, reader dashboard,
 * borrowed list and renewals; loan dates are counted from the day the seed is loaded.
 */
class Library {
    static final String COOKIE = "PHPSESSID";

    /** Turns each loan's days-ago and period into borrow and due dates. */
    static void prepare() {
        LocalDate today = LocalDate.now();
        for (Object o : S.getJSONArray("library"))
            for (Object l : ((JSONObject) o).getJSONArray("loans")) {
                JSONObject loan = (JSONObject) l;
                LocalDate b = today.minusDays(loan.getIntValue("borrowedDaysAgo"));
                loan.put("borrowed", b.toString());
                loan.put("due", b.plusDays(loan.getIntValue("periodDays")).toString());
            }
    }

    static Resp handle(Req q) {
        String p = q.path.substring("/reader".length());
        Resp r = new Resp();
        Map<String, String> s = session(q, r, COOKIE);
        if (p.equals("/captcha.php")) return captcha(s, r);
        if (p.equals("/redr_verify.php")) return body(r, html(verify(q, s)));
        JSONObject me = find(S.getJSONArray("library"), "card", s.get("user"));
        if (me == null) return body(r, html(loginPage("")));
        switch (p) {
            case "/book_lst.php": return body(r, html(books(me)));
            case "/ajax_renew.php": return body(r, html(renewLoan(me, q, s)));
        }
        return status(404, "Not Found");
    }

    /** The login page, with the error of a failed login. */
    static String loginPage(String error) {
        return "<html><body><font color=\"red\">" + error + "</font></body></html>";
    }

    /** Login by card number and password; the session's captcha must match, and each try uses it up. */
    static String verify(Req q, Map<String, String> s) {
        String number = q.p("number", "").trim();
        JSONObject me = find(S.getJSONArray("library"), "card", number);
        String code = s.remove("captcha");
        if (code == null || !code.equalsIgnoreCase(q.p("captcha", "").trim())) return loginPage("验证码错误(wrong check code)");
        if (me == null || !me.getString("password").equals(q.p("passwd"))) return loginPage("对不起，密码错误，请查实！");
        s.put("user", number);
        return info(me);
    }

    static int overdue(JSONObject me) {
        int n = 0;
        for (Object l : me.getJSONArray("loans")) if (LocalDate.parse(((JSONObject) l).getString("due")).isBefore(LocalDate.now())) n++;
        return n;
    }

    static String info(JSONObject me) {
        StringBuilder sb = new StringBuilder("<html><body><span class=\"profile-name\">").append(esc(me.getString("name"))).append("</span>");
        sb.append("<div class=\"profile-info-value\"><span>").append(me.getString("start")).append("</span></div>");
        sb.append("<div class=\"profile-info-value\"><span>").append(me.getString("end")).append("</span></div>");
        if (!me.getString("email").isEmpty()) sb.append("<div class=\"profile-info-value\"><span>").append(esc(me.getString("email"))).append("</span></div>");
        sb.append("<div class=\"profile_right\">");
        for (String k : new String[]{"maxBorrow", "maxReserve", "maxEntrust", "totalPoints", "availablePoints"})
            sb.append("<span class=\"bigger-170\">").append(me.getIntValue(k)).append("</span>");
        sb.append("</div><span class=\"infobox-data-number\">").append(overdue(me)).append("</span>")
                .append("<span class=\"infobox-data-number\">").append(me.getIntValue("entrustArrived")).append("</span>")
                .append("<span class=\"infobox-data-number\">").append(me.getIntValue("reserveArrived")).append("</span>")
                .append("<span class=\"Num\">").append(me.getString("rank")).append("</span></body></html>");
        return sb.toString();
    }

    /** Current loans: one row of td.whitetext cells each, the last holding the renew button. */
    static String books(JSONObject me) {
        StringBuilder sb = new StringBuilder("<html><body><p>当前借阅( <b class=\"blue\">").append(me.getJSONArray("loans").size())
                .append("</b> / ").append(me.getIntValue("maxBorrow")).append(" )</p><table>");
        int i = 0;
        for (Object l : me.getJSONArray("loans")) {
            JSONObject b = (JSONObject) l;
            sb.append("<tr>");
            for (String v : new String[]{b.getString("bar"), b.getString("title") + "/" + b.getString("author"), b.getString("borrowed"),
                    b.getString("due"), String.valueOf(b.getIntValue("renewals")), b.getString("location"), "无"})
                sb.append("<td class=\"whitetext\">").append(esc(v)).append("</td>");
            sb.append("<td class=\"whitetext\"><input type=\"button\" value=\"续借\" title=\"renew\" onclick=\"getInLib('")
                    .append(b.getString("bar")).append("','").append(b.getString("check")).append("',").append(i++).append(");\"></td></tr>");
        }
        return sb.append("</table></body></html>").toString();
    }

    /** bar_code, check and captcha: one renewal a loan, not overdue; the due date moves 30 days on. */
    static String renewLoan(JSONObject me, Req q, Map<String, String> s) {
        String code = s.get("captcha");
        if (code == null || !code.equalsIgnoreCase(q.p("captcha", "").trim())) return "<font color=red>验证码错误(wrong check code)</font>";
        JSONObject b = find(me.getJSONArray("loans"), "bar", q.p("bar_code"));
        if (b == null || !b.getString("check").equals(q.p("check"))) return "<font color=red>续借失败，图书信息有误！</font>";
        LocalDate due = LocalDate.parse(b.getString("due"));
        if (due.isBefore(LocalDate.now())) return "<font color=red>图书已超期，不得续借！</font>";
        if (b.getIntValue("renewals") >= 1) return "<font color=red>超过最大续借次数，不得续借！</font>";
        b.put("renewals", b.getIntValue("renewals") + 1);
        b.put("due", due.plusDays(30).toString());
        s.remove("captcha");
        return "<font color=green>续借成功，应还日期：" + b.getString("due") + "</font>";
    }
}
