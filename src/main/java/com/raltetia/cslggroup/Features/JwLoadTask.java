/*
 * Runs off the main thread. It fetches the list page under the chosen base url with the stored
 * Authorization header, then hands control to JwHandler with message 1 or 2.
 */
package com.raltetia.cslggroup.Features;

import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.Util.SpUtil;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import java.io.IOException;

/**
 * Loads the notice list page of the chosen address, as JWC.JW_tip does, and reports to the handler:
 * 1 with the titles and links filled, 2 on a network error.
 */
class JwLoadTask implements Runnable {
    private final JW_tip activity;

    JwLoadTask(JW_tip activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // A missing "Authorization" preference sends an empty header, and the 5000 ms timeout
            // bounds both connecting and reading.
            Connection.Response rs = Jsoup.connect(activity.url + "/jwxx.htm").ignoreContentType(true).userAgent("Mozilla")
                    .header("Authorization", SpUtil.getString(MyApplication.getAppContext(), "Authorization", ""))
                    .timeout(5000).execute();
            Document doc = Jsoup.parse(rs.body());
            // Both lists come from the same selector, so their indexes match: entry i of titles is
            // the text of link i.
            activity.titles = doc.select("a[class=fl]").eachText();
            activity.links = doc.select("a[class=fl]").eachAttr("href");
            activity.handler.sendEmptyMessage(1);
        } catch (IOException e) {
            // Timeouts and HTTP error statuses both arrive as IOException, so the handler gets 2
            // for either.
            e.printStackTrace();
            activity.handler.sendEmptyMessage(2);
        }
    }
}
