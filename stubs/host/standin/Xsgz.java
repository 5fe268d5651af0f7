package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.StandIn.*;

/**
 * Stand-in for the student-work system (JeeSite): http://xsgz.cslg.edu.cn/jeesite/... and the
 * relay http://&lt;ip&gt;:8882/jeesite/.... Session cookie, captcha servlet, login, and the
 * comprehensive-score and scholarship tables computed from the seed's term records.
 */
class Xsgz {
    static final String COOKIE = "jeesite.session.id";
    static final String[] PARTS = {"学习成绩", "两课成绩", "体育成绩", "双学小组", "社会实践", "班团活动", "宿舍文明", "行为修养", "义工活动",
            "上课出勤", "经典阅读", "体育竞赛", "智育成绩", "德育成绩", "体育成绩2", "加分", "减分"};

    static Resp handle(Req q) {
        String p = q.path.substring("/jeesite".length());
        Resp r = new Resp();
        Map<String, String> s = session(q, r, COOKIE);
        if (p.equals("/servlet/validateCodeServlet")) return captcha(s, r);
        if (p.equals("/a/login")) return body(r, html(login(q, s)));
        JSONObject me = find(S.getJSONArray("xsgz"), "sno", s.get("user"));
        if (me == null) return body(r, html(loginPage(null)));
        switch (p) {
            case "/a/academic/zcAchievement": return body(r, html(achievements(me)));
            case "/a/award/zcScholarship": return body(r, html(scholarships(me)));
        }
        return status(404, "Not Found");
    }

    /** The login page, with the error of a failed login. */
    static String loginPage(String error) {
        return "<html><body><label id=\"loginError\">" + (error == null ? "" : error) + "</label></body></html>";
    }

    /** The captcha of the session must match; it is used up by each try. */
    static String login(Req q, Map<String, String> s) {
        String code = s.remove("captcha");
        if (code == null || !code.equalsIgnoreCase(q.p("validateCode", "").trim())) return loginPage("验证码错误, 请重试.");
        JSONObject me = find(S.getJSONArray("xsgz"), "sno", q.p("username", "").trim());
        if (me == null || me.getString("password") == null || !me.getString("password").equals(q.p("password")))
            return loginPage("用户或密码错误, 请重试.");
        s.put("user", me.getString("sno"));
        return "<html><body>您好, " + esc(me.getString("name")) + "</body></html>";
    }

    /** 综测 = 智育×0.6 + 德育×0.3 + 体育×0.1 + 加分 − 减分. */
    static double total(JSONObject rec) {
        return rec.getDoubleValue("智育成绩") * 0.6 + rec.getDoubleValue("德育成绩") * 0.3 + rec.getDoubleValue("体育成绩2") * 0.1
                + rec.getDoubleValue("加分") - rec.getDoubleValue("减分");
    }

    /** 1 + the classmates with a higher total in the same year and term. */
    static int rank(JSONObject me, JSONObject rec) {
        int rank = 1;
        for (Object o : S.getJSONArray("xsgz")) {
            JSONObject mate = (JSONObject) o;
            if (!mate.getString("cls").equals(me.getString("cls"))) continue;
            for (Object x : mate.getJSONArray("records")) {
                JSONObject r = (JSONObject) x;
                if (r.getString("xn").equals(rec.getString("xn")) && r.getString("xq").equals(rec.getString("xq")) && total(r) > total(rec)) rank++;
            }
        }
        return rank;
    }

    static String achievements(JSONObject me) {
        StringBuilder sb = new StringBuilder("<table id=\"searchTable\"><tr><td>班级编号</td><td><input name=\"bjbh\"></td><td>入学年份</td></tr></table>"
                + "<table id=\"contentTable\"><thead><tr><th>姓名</th><th>学号</th><th>学年</th><th>学期</th><th>综测成绩</th><th>班级排名</th></tr></thead><tbody>");
        for (Object o : me.getJSONArray("records")) {
            JSONObject rec = (JSONObject) o;
            List<String> tds = new ArrayList<>();
            tds.add(me.getString("name"));
            tds.add(me.getString("sno"));
            tds.add(rec.getString("xn"));
            tds.add(rec.getString("xq"));
            tds.add(String.format(Locale.ROOT, "%.2f", total(rec)));
            tds.add(String.valueOf(rank(me, rec)));
            for (String part : PARTS) tds.add(rec.getString(part));
            tds.add("查看");
            sb.append("<tr>");
            for (String td : tds) sb.append("<td>").append(esc(td)).append("</td>");
            sb.append("</tr>");
        }
        return sb.append("</tbody></table>").toString();
    }

    /** The awards of the terms ranked 1st to 3rd in class. */
    static String scholarships(JSONObject me) {
        StringBuilder sb = new StringBuilder("<table><thead><tr><th>姓名</th><th>学号</th><th>学年</th><th>学期</th><th>奖项</th></tr></thead><tbody>");
        String[] award = {"一等奖学金", "二等奖学金", "三等奖学金"};
        for (Object o : me.getJSONArray("records")) {
            JSONObject rec = (JSONObject) o;
            int rank = rank(me, rec);
            if (rank > 3) continue;
            sb.append("<tr><td>").append(esc(me.getString("name"))).append("</td><td>").append(me.getString("sno")).append("</td><td>")
                    .append(rec.getString("xn")).append("</td><td>").append(rec.getString("xq")).append("</td><td>").append(award[rank - 1]).append("</td></tr>");
        }
        return sb.append("</tbody></table>").toString();
    }
}
