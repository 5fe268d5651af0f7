package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static standin.StandIn.*;

/**
 * Stand-in for the app's own backend, both trees: http://203.0.113.10/203.0.113.20/... (push,
 * school photos, login posters, clubs, colleges, campus talk, calendar, check-in switch,
 * blacklist, statistics) and http://203.0.113.3/203.0.113.22/... (version, relay address,
 * relay authorization, statistics); also the pictures under /schoolPhotos/ and uploads.
 */
class Backend {
    static final int PAGE = 5;

    static Resp handle(Req q, String p) {
        JSONObject b = S.getJSONObject("backend");
        JSONObject n = b.getJSONObject("counters");
        String today = java.time.LocalDate.now().toString();
        if (!today.equals(n.getString("day"))) {            // the day's counts start again each day
            n.put("day", today);
            n.put("daycall", 0);
            n.put("dayjwxt", 0);
        }
        JSONObject replies = b.getJSONObject("replies");   // a reply set whole for a path: an error object or a PHP warning page
        if (replies != null && replies.containsKey(p)) return html(replies.getString(p));
        switch (p) {
            case "/app/ip.php": return php(obj("ip", new Object[]{obj("ips", b.getString("ip"))}));
            case "/app/auto.php": return php(obj("Authorization", new Object[]{obj("password", b.getString("authPassword"))}));
            case "/app/version.php": {
                JSONObject last = null;
                for (Object o : b.getJSONArray("versions"))
                    if (last == null || ((JSONObject) o).getIntValue("versionCode") > last.getIntValue("versionCode")) last = (JSONObject) o;
                return php(obj("version", new Object[]{last}));
            }
            case "/app/push.php": {
                JSONArray all = b.getJSONArray("pushes");
                return php(obj("push", all.isEmpty() ? all : new Object[]{pushOf((JSONObject) all.get(0))}));
            }
            case "/app/pushall.php": {
                List<Object> out = new ArrayList<>();
                for (Object o : b.getJSONArray("pushes")) {
                    JSONObject x = (JSONObject) o;
                    out.add(obj("title", x.get("title"), "notice", x.get("notice"), "d", x.get("d"), "pv", x.getIntValue("pv")));
                }
                return php(obj("push", out));
            }
            case "/app/pushpv.php": {            // one more reader of the newest push
                JSONArray all = b.getJSONArray("pushes");
                if (!all.isEmpty()) all.getJSONObject(0).put("pv", all.getJSONObject(0).getIntValue("pv") + 1);
                return html("ok");
            }
            case "/apppv/appcall.php": bump(n, "allcall"); bump(n, "daycall"); return html("ok");
            case "/apppv/jwxt.php": bump(n, "alljwxt"); bump(n, "dayjwxt"); return html("ok");
            case "/apppv/apppv.php":
                return php(obj("pv", new Object[]{obj("allcall", n.getIntValue("allcall"), "daycall", n.getIntValue("daycall"),
                        "user", b.getJSONArray("users").size(), "download", n.getIntValue("download"),
                        "dayjwxt", n.getIntValue("dayjwxt"), "alljwxt", n.getIntValue("alljwxt"))}));
            case "/app/user.php": {               // install or update of a user who signed in to the academic system
                String sno = q.p("sno");
                if (sno == null || sno.isEmpty()) return html("失败");
                JSONObject u = find(b.getJSONArray("users"), "sno", sno);
                if (u == null) b.getJSONArray("users").add(u = new JSONObject(true));
                for (String k : new String[]{"sno", "name", "grade", "faculty", "specialities", "install"}) u.put(k, q.p(k));
                return html("成功");
            }
            case "/app/schoolImg.php": return php(obj("schoolimg", b.getJSONArray("schoolImgs")));
            case "/app/loginImg.php": return php(obj("loginimg", b.getJSONArray("loginImgs")));
            case "/app/blacklist.php": {
                List<Object> out = new ArrayList<>();
                for (Object o : b.getJSONArray("blacklist"))
                    if (((JSONObject) o).getString("sno").equals(q.p("sno"))) out.add(obj("grade", ((JSONObject) o).getIntValue("grade")));
                return php(obj("blacklist", out));
            }
            case "/school/daka.php": return php(obj("daka", new Object[]{obj("normal", b.getIntValue("daka"))}));
            case "/school/calendar.php": return php(obj("calendar", new Object[]{obj("calendar", Jwxt.termHeader(Jwxt.currentTerm()))}));
            case "/club/club.php": {
                List<Object> out = new ArrayList<>();
                for (Object o : page(b.getJSONArray("clubs"), q.i("count", 1), PAGE)) {
                    JSONObject c = (JSONObject) o;
                    out.add(obj("name", c.get("name"), "des", c.get("des"), "img", c.get("img"), "bad", c.getIntValue("bad"),
                            "level", c.get("level"), "fine", c.getIntValue("fine"), "comment", arr(c, "comments").size(),
                            "show1", c.get("show1"), "show2", c.get("show2"), "show3", c.get("show3")));
                }
                return php(obj("club", out));
            }
            case "/club/getComment.php": {
                JSONObject c = find(b.getJSONArray("clubs"), "name", q.p("community"));
                return php(obj("comment", c == null ? new JSONArray() : newestFirst(arr(c, "comments"))));
            }
            case "/club/putComment.php": {
                JSONObject c = find(b.getJSONArray("clubs"), "name", q.p("community"));
                if (c == null || q.p("content", "").trim().isEmpty() || q.p("sno", "").isEmpty()) return html("评论失败");
                arr(c, "comments").add(comment(q));
                return html("评论成功");
            }
            case "/club/clubEvaluation.php": {
                JSONObject c = find(b.getJSONArray("clubs"), "name", q.p("name"));
                String e = q.p("evaluation");
                if (c == null || !("fine".equals(e) || "bad".equals(e))) return html("评价失败");
                bump(c, e);
                return html("评价成功");
            }
            case "/club/clubSubmit.php": {
                String name = q.p("name", "").trim();
                if (name.isEmpty() || q.p("qq", "").trim().isEmpty() || find(b.getJSONArray("clubs"), "name", name) != null)
                    return html("提交失败");
                b.getJSONArray("applications").add(obj("name", name, "level", q.p("level"), "qq", q.p("qq"), "des", q.p("des"), "dates", now()));
                return html("提交成功，请等待审核");
            }
            case "/school/collegeSel.php": {
                List<Object> out = new ArrayList<>();
                for (Object o : page(b.getJSONArray("colleges"), q.i("count", 1), PAGE)) {
                    JSONObject c = (JSONObject) o;
                    out.add(obj("name", c.get("name"), "ico", c.get("ico"), "des", c.get("des"), "web", c.get("web"),
                            "profession", arr(c, "majors").size(), "pv", c.getIntValue("pv"),
                            "show1", c.get("show1"), "show2", c.get("show2"), "show3", c.get("show3")));
                }
                return php(obj("college", out));
            }
            case "/school/profession.php": {
                JSONObject c = find(b.getJSONArray("colleges"), "name", q.p("college"));
                List<Object> out = new ArrayList<>();
                if (c != null) for (Object o : arr(c, "majors")) {
                    JSONObject m = (JSONObject) o;
                    out.add(obj("name", m.get("name"), "college", c.get("name"), "des", m.get("des"), "features", m.get("features")));
                }
                return php(obj("profession", out));
            }
            case "/school/collegepv.php": {
                JSONObject c = find(b.getJSONArray("colleges"), "name", q.p("name"));
                if (c != null) bump(c, "pv");
                return html(c == null ? "失败" : "成功");
            }
            case "/school/campustalk.php": {
                List<Object> all = newestFirst(b.getJSONArray("talks")), out = new ArrayList<>();
                for (Object o : page(all, q.i("count", 1), PAGE)) {
                    JSONObject t = (JSONObject) o;
                    out.add(obj("id", t.getIntValue("id"), "name", t.get("name"), "content", t.get("content"), "img", t.get("img"),
                            "dates", t.get("dates"), "fine", t.getIntValue("fine"), "bad", t.getIntValue("bad"),
                            "comment", arr(t, "comments").size(), "head", t.get("head"), "gender", t.get("gender"), "sum", all.size()));
                }
                return php(obj("campustalk", out));
            }
            case "/school/talkComment.php": {
                JSONObject t = find(b.getJSONArray("talks"), "id", q.p("talkid"));
                List<Object> out = new ArrayList<>();
                if (t != null) for (Object o : page(newestFirst(arr(t, "comments")), q.i("count", 1), PAGE)) {
                    JSONObject c = (JSONObject) o;
                    out.add(obj("name", c.get("name"), "content", c.get("content"), "dates", c.get("dates"), "img", c.get("img"),
                            "gender", c.get("gender"), "college", c.get("college")));
                }
                return php(obj("comment", out));
            }
            case "/school/putComment.php": {
                JSONObject t = find(b.getJSONArray("talks"), "id", q.p("id"));
                if (t == null || q.p("content", "").trim().isEmpty() || q.p("sno", "").isEmpty()) return html("评论失败");
                arr(t, "comments").add(comment(q));
                return html("评论成功");
            }
            case "/school/talkEncourage.php": {
                JSONObject t = find(b.getJSONArray("talks"), "id", q.p("id"));
                String e = q.p("evaluation");
                if (t == null || !("fine".equals(e) || "bad".equals(e))) return html("失败");
                bump(t, e);
                return html("成功");
            }
            case "/school/deleteTalk.php": {
                JSONObject t = find(b.getJSONArray("talks"), "id", q.p("id"));
                if (t == null) return html("帖子不存在");
                if ("report".equals(q.p("types"))) {
                    bump(t, "reports");
                    return html("举报成功");
                }
                if (!"delete".equals(q.p("types")) || !t.getString("sno").equals(q.p("sno"))) return html("删除失败：只能删除自己发布的内容");
                b.getJSONArray("talks").remove(t);
                return html("删除成功");
            }
            case "/school/talkSubmit.php": return submitTalk(q, b);
        }
        if (uploads.containsKey(p)) return png(uploads.get(p));
        return status(404, "Not Found");
    }

    /** A new talk (multipart or form: name, sno, content, college, gender, optional image part "img"). */
    static Resp submitTalk(Req q, JSONObject b) {
        String sno = q.p("sno", ""), content = q.p("content", "").trim();
        if (sno.isEmpty() || content.isEmpty()) return html("发布失败");
        int id = b.getIntValue("nextTalkId");
        b.put("nextTalkId", id + 1);
        String img = "";
        if (!q.files.isEmpty()) {
            String field = q.files.keySet().iterator().next(), fn = q.fileNames.get(field);
            String path = "/upload/talk-" + id + (fn.contains(".") ? fn.substring(fn.lastIndexOf('.')) : "");
            uploads.put(path, q.files.get(field));
            img = "http://203.0.113.10/203.0.113.20" + path;
        }
        String name = q.p("name", "");
        b.getJSONArray("talks").add(obj("id", id, "sno", sno, "name", name.isEmpty() ? "" : name.substring(0, 1), "gender", q.p("gender"),
                "college", q.p("college"), "content", content, "img", img, "head", "http://203.0.113.10/schoolPhotos/head/" + (id % 5 + 1) + ".png",
                "dates", now(), "fine", 0, "bad", 0, "comments", new JSONArray()));
        return html("发布成功");
    }

    private static JSONObject pushOf(JSONObject x) {
        return obj("notice", x.get("notice"), "title", x.get("title"), "someone", x.get("someone"), "touser", x.getIntValue("touser"),
                "id", x.getIntValue("id"), "img", x.get("img"), "grade", x.getIntValue("grade"));
    }

    /** A comment as the lists keep it; the name is cut to the surname (the app adds 同学). */
    private static JSONObject comment(Req q) {
        String name = q.p("name", "");
        if (name.endsWith("同学")) name = name.substring(0, name.length() - 2);
        return obj("sno", q.p("sno"), "name", name.isEmpty() ? "" : name.substring(0, 1), "gender", q.p("gender"), "college", q.p("college"),
                "content", q.p("content").trim(), "dates", now(), "img", "http://203.0.113.10/schoolPhotos/head/" + (Math.abs(q.p("sno").hashCode()) % 5 + 1) + ".png");
    }

    static List<Object> newestFirst(JSONArray a) {
        List<Object> l = new ArrayList<>(a);
        java.util.Collections.reverse(l);
        return l;
    }

    static void bump(JSONObject o, String k) { o.put(k, o.getIntValue(k) + 1); }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); }

    /** A picture for any path: a landscape of colours taken from the path (a head for head/ paths). */
    static byte[] picture(String path) {
        int hsh = path.hashCode(), w = 120, h = 80;
        int sky = 0x6090C0 ^ (hsh & 0x3F3F3F), ground = 0x4A8040 ^ (hsh >> 8 & 0x3F3F3F), sun = 0xF0C040;
        boolean head = path.contains("/head/") || path.contains("photo");
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
            int c;
            if (head) {
                int dx = x - w / 2, dy = y - 30, by = y - 86;
                c = dx * dx + dy * dy < 320 ? 0xF1C9A5 : dx * dx + by * by < 1600 ? ground : sky;
            } else {
                int sx = x - 90, sy = y - 20;
                c = y > 50 + (int) (6 * Math.sin((x + hsh % 17) / 9.0)) ? ground : sx * sx + sy * sy < 100 ? sun : sky;
            }
            px[y * w + x] = c;
        }
        return encode(w, h, px);
    }
}
