/*
 * Builds one multipart POST from the poster's fields and an optional image, and reads success from
 * the reply text. Network and file errors reach the caller as IOException.
 */
package com.raltetia.cslggroup.School;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

/**
 * Publishes a campus-talk post, with the picked image as a file part when there is one; posted
 * like SubmitClient's forms, and successful when the reply says so.
 */
class TalkApi {

    static boolean submitTalk(String imagePath, String name, String sno, String content, String college, String gender) throws IOException {
        Connection conn = Jsoup.connect("http://203.0.113.10/203.0.113.20/school/talkSubmit.php");
        conn.ignoreContentType(true);
        conn.method(Connection.Method.POST);
        conn.userAgent("Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36");
        conn.data("name", name);
        conn.data("sno", sno);
        conn.data("content", content);
        conn.data("college", college);
        conn.data("gender", gender);
        // With a null path the form carries only the text fields. Otherwise the file's name and a
        // stream of its bytes form the img part, and a missing file throws FileNotFoundException
        // here.
        if (imagePath != null) {
            File image = new File(imagePath);
            conn.data("img", image.getName(), new FileInputStream(image));
        }
        // The 3000 ms timeout covers both connecting and reading the reply.
        conn.timeout(3 * 1000);
        // Success is a plain text match on the parsed reply, so any reply without "成功" counts as
        // failure.
        return Jsoup.parse(conn.execute().body()).text().contains("成功");
    }
}
