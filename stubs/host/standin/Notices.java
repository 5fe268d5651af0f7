package standin;

import com.alibaba.fastjson.JSONObject;

import static standin.StandIn.*;

/**
 * Stand-in for the academic-affairs notice site: http://jwc.cslg.cn/... and the relays
 * http://&lt;ip&gt;:8886/... and :8008. jwxx.htm lists the seed's notices; each notice has its own
 * page, with links to its attachments (which the browser opens).
 */
class Notices {

    static Resp handle(Req q) {
        String p = q.path.substring(1);
        if (p.equals("jwxx.htm")) {
            StringBuilder sb = new StringBuilder("<html><body><ul>");
            for (Object o : S.getJSONArray("notices")) {
                JSONObject n = (JSONObject) o;
                sb.append("<li><a class=\"fl\" href=\"").append(n.getString("path")).append("\">").append(esc(n.getString("title"))).append("</a></li>");
            }
            return html(sb.append("</ul></body></html>").toString());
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
