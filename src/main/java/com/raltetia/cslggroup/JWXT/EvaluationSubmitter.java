/*
 * Sends four form POSTs to the portal in a fixed order for one student. They carry the old
 * password, and then the new password with a strength level computed from it. The constructor
 * stores the session cookies, base address and both passwords, and computes the strength level
 * once. submit then runs the requests one after another, each with the same headers, cookie map
 * and five-second timeout, and returns an int. The result comes from the third response alone; the
 * fourth request's response is not examined.
 */
package com.raltetia.cslggroup.JWXT;

import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.Util.PasswordStrength;
import com.raltetia.cslggroup.Util.SpUtil;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class EvaluationSubmitter {
    private Map<String, String> cookies;
    private String baseUrl;
    private String oldPassword;
    private String studentId;
    private String newPassword;
    /**
     * Holds "1", "2" or "3" as a string, fixed in the constructor from the strength of
     * newPassword, so every later submit call sends the same level.
     */
    private String strengthLevel;
    /**
     * Read from shared preferences once, when the object is created, and sent as the Authorization
     * header on every request; a value stored later is not seen by this instance.
     */
    private String authorization = SpUtil.getString(MyApplication.getAppContext(), "Authorization", "");//获取授权
    EvaluationSubmitter(String baseUrl, String studentId, Map<String, String> cookies, String oldPassword, String newPassword) {

        this.cookies = cookies;
        this.newPassword = newPassword;
        this.oldPassword = oldPassword;
        this.baseUrl = baseUrl;
        this.studentId = studentId;

        // The label is matched by substring in the order 强, 中, 弱, so a label containing both 强 and
        // 中 maps to 3; a label matching none of them falls through to 1, the same level as 弱.
        String strength = PasswordStrength.getStrength(newPassword);
        if (strength.contains("强")) {
            strengthLevel = "3";
        } else if (strength.contains("中")) {
            strengthLevel = "2";
        } else if (strength.contains("弱")) {
            strengthLevel = "1";
        } else {
            strengthLevel = "1";
        }

    }

    /**
     * 依次发送四个请求，并根据第三个请求的返回内容判断结果
     *
     * @return 返回内容含 true 时为1，否则为0
     * @throws IOException 通信异常
     */
    int submit() throws IOException {
        // Milliseconds since the epoch as a decimal string; the same value goes into the first
        // request's address and its time form field, so both agree.
        String time = String.valueOf((new Date()).getTime());

        // The steps run strictly in sequence: a request that fails, times out or gets an error
        // status throws IOException out of submit, and none of the later requests is sent.
        Connection measureTimeConnection = Jsoup.connect(baseUrl+""  + time + "" + studentId);
        measureTimeConnection.header("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
        measureTimeConnection.header("Authorization", authorization);
        measureTimeConnection.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36");//请求头
        measureTimeConnection.data("time", time);
        measureTimeConnection.data("", "index");
        measureTimeConnection.data("", studentId);
        measureTimeConnection.cookies(cookies);
        // Lets Jsoup accept a response whose content type is not HTML, such as JSON, instead of
        // throwing.
        measureTimeConnection.ignoreContentType(true);
        measureTimeConnection.method(Connection.Method.POST);
        measureTimeConnection.timeout(5000);
        measureTimeConnection.execute();

        Connection getCurrentConnection = Jsoup.connect(baseUrl + "" + studentId);
        getCurrentConnection.header("Authorization", authorization);
        getCurrentConnection.header("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
        getCurrentConnection.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36");//请求头
        getCurrentConnection.data("", "index");
        getCurrentConnection.data("", studentId);
        getCurrentConnection.data("", oldPassword);
        getCurrentConnection.cookies(cookies);
        getCurrentConnection.ignoreContentType(true);
        getCurrentConnection.method(Connection.Method.POST);
        getCurrentConnection.timeout(5000);
        getCurrentConnection.execute();

        Connection currentConnection = Jsoup.connect(baseUrl+"" + studentId);
        currentConnection.header("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
        currentConnection.header("Authorization", authorization);
        currentConnection.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36");//请求头
        currentConnection.data("", "index");
        currentConnection.data("", studentId);
        currentConnection.data("", oldPassword);
        currentConnection.cookies(cookies);
        currentConnection.ignoreContentType(true);
        currentConnection.method(Connection.Method.POST);
        currentConnection.timeout(5000);
        currentConnection.execute();
        // The page checked at the end is parsed from this step's response body, so the returned
        // value depends on the third request rather than on the save request below.
        Element checkPage = Jsoup.parse(currentConnection.execute().body());

        Connection submitConnection = Jsoup.connect(baseUrl+""  + studentId);
        submitConnection.header("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
        submitConnection.header("Authorization", authorization);
        submitConnection.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36");//请求头
        submitConnection.data("", "index");
        submitConnection.data("", studentId);
        // This is the only request that carries doType=save together with the new password and the
        // strength level.
        submitConnection.data("doType", "save");
        submitConnection.data("", oldPassword);
        submitConnection.data("mm", newPassword);
        submitConnection.data("", strengthLevel);
        submitConnection.data("", newPassword);
        submitConnection.cookies(cookies);
        submitConnection.ignoreContentType(true);
        submitConnection.method(Connection.Method.POST);
        submitConnection.timeout(5000);
        submitConnection.execute();

        // Yields 1 when the text of the third response contains "true" anywhere; for example, a
        // JSON body {"ok":true} gives 1 and {"ok":false} gives 0.
        return checkPage != null && checkPage.text().contains("true") ? 1 : 0;
    }

}
