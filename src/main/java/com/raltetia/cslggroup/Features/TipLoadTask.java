/*
 * Runs on a worker thread with the url given to Tip_main. It fetches the page with the stored
 * Authorization header and fills title, info and content before signalling TipHandler.
 */
package com.raltetia.cslggroup.Features;

import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.Util.SpUtil;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import java.io.IOException;

/**
 * Loads one notice page, as JWC.Tip_main does: title, info line and body; then 1 to
 * the handler, or 2 on a network error.
 */
class TipLoadTask implements Runnable {
    private final Tip_main activity;

    TipLoadTask(Tip_main activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Connection.Response rs = Jsoup.connect(activity.url).ignoreContentType(true).userAgent("Mozilla")
                    .header("Authorization", SpUtil.getString(MyApplication.getAppContext(), "Authorization", ""))
                    .timeout(5000).execute();
            Document doc = Jsoup.parse(rs.body());
            // text() joins all matches and gives "" when none match, so a page without these
            // blocks still sends 1, with empty fields.
            activity.title = doc.select("div[class=sin_title]").text();
            activity.info = doc.select("div[class=sin_info]").text();
            activity.content = doc.select("div[class=sin_content]").text();
            activity.handler.sendEmptyMessage(1);
        } catch (IOException e) {
            // Every IOException, including the 5000 ms timeout, maps to message 2.
            e.printStackTrace();
            activity.handler.sendEmptyMessage(2);
        }
    }
}
