package standin;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

import static standin.StandIn.*;

/**
 * Stand-in for the academic-affairs notice site: http://jwc.cslg.cn/..., the relay
 * http://&lt;ip&gt;:8886/... and the attachment host http://www.school-server.example:8886.
 * jwxx.htm lists the seed's notices, each notice has its own page, attachments are downloads.
 */
class Notices {

    static Resp handle(Req q) {
        String p = q.path.startsWith("/") ? q.path.substring(1) : q.path;
        if (p.equals("jwxx.htm")) {
            StringBuilder sb = new StringBuilder("<html><head><title>教务信息</title></head><body><ul class=\"list\">");
            for (Object o : S.getJSONArray("notices")) {
                JSONObject n = (JSONObject) o;
                sb.append("<li><a class=\"fl\" href=\"").append(n.getString("path")).append("\" title=\"").append(esc(n.getString("title"))).append("\">")
                        .append(esc(n.getString("title"))).append("</a><span class=\"fr\">").append(n.getString("date")).append("</span></li>");
            }
            return html(sb.append("</ul></body></html>").toString());
        }
        if (p.startsWith("system/_content/download.jsp")) {
            for (Object o : S.getJSONArray("notices"))
                for (Object a : ((JSONObject) o).getJSONArray("attachments"))
                    if (((JSONObject) a).getString("id").equals(q.p("wbfileid"))) {
                        Resp r = new Resp();
                        r.type = "application/octet-stream";
                        r.body = (((JSONObject) o).getString("title") + "\n" + ((JSONObject) a).getString("name")).getBytes(StandardCharsets.UTF_8);
                        return r.header("Content-Disposition", "attachment");
                    }
            return status(404, "Not Found");
        }
        JSONObject n = find(S.getJSONArray("notices"), "path", p);
        if (n == null) return status(404, "Not Found");
        n.put("views", n.getIntValue("views") + 1);
        StringBuilder sb = new StringBuilder("<html><body><div class=\"sin_title\">").append(esc(n.getString("title"))).append("</div>")
                .append("<div class=\"sin_info\">发布部门：").append(esc(n.getString("dept"))).append("&nbsp;&nbsp;发布时间：").append(n.getString("date"))
                .append("&nbsp;&nbsp;浏览次数：").append(n.getIntValue("views")).append("</div><div class=\"sin_content\">");
        for (Object para : n.getJSONArray("paragraphs")) sb.append("<p>").append(esc((String) para)).append("</p>");
        sb.append("</div><ul style=\"list-style-type:none;\">");
        for (Object o : n.getJSONArray("attachments")) {
            JSONObject a = (JSONObject) o;
            sb.append("<li>附件：<a href=\"/system/_content/download.jsp?urltype=news.DownloadAttachUrl&amp;owner=1&amp;wbfileid=").append(a.getString("id"))
                    .append("\">").append(esc(a.getString("name"))).append("</a></li>");
        }
        return html(sb.append("</ul></body></html>").toString());
    }
}
