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
    private String pageParam;
    private String pageName;
    private String password;
    private String evaluationLevel;
    private String authorization = SpUtil.getString(MyApplication.getAppContext(), "Authorization", "");//获取授权
    EvaluationSubmitter(String baseUrl, String pageName, Map<String, String> cookies, String pageParam, String password) {

        this.cookies = cookies;
        this.password = password;
        this.pageParam = pageParam;
        this.baseUrl = baseUrl;
        this.pageName = pageName;

        String strength = PasswordStrength.getStrength(password);
        if (strength.contains("强")) {
            evaluationLevel = "3";
        } else if (strength.contains("中")) {
            evaluationLevel = "2";
        } else if (strength.contains("弱")) {
            evaluationLevel = "1";
        } else {
            evaluationLevel = "1";
        }

    }

    /**
     * 依次发送四个请求，并根据第三个请求的返回内容判断结果
     *
     * @return 返回内容含 true 时为1，否则为0
     * @throws IOException 通信异常
     */
    int submit() throws IOException {
        String time = String.valueOf((new Date()).getTime());

        Connection measureTimeConnection = Jsoup.connect(baseUrl+""  + time + "" + pageName);
        measureTimeConnection.header("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
        measureTimeConnection.header("Authorization", authorization);
        measureTimeConnection.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36");//请求头
        measureTimeConnection.data("time", time);
        measureTimeConnection.data("", "index");
        measureTimeConnection.data("", pageName);
        measureTimeConnection.cookies(cookies);
        measureTimeConnection.ignoreContentType(true);
        measureTimeConnection.method(Connection.Method.POST);
        measureTimeConnection.timeout(5000);
        measureTimeConnection.execute();

        Connection getCurrentConnection = Jsoup.connect(baseUrl + "" + pageName);
        getCurrentConnection.header("Authorization", authorization);
        getCurrentConnection.header("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
        getCurrentConnection.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36");//请求头
        getCurrentConnection.data("", "index");
        getCurrentConnection.data("", pageName);
        getCurrentConnection.data("", pageParam);
        getCurrentConnection.cookies(cookies);
        getCurrentConnection.ignoreContentType(true);
        getCurrentConnection.method(Connection.Method.POST);
        getCurrentConnection.timeout(5000);
        getCurrentConnection.execute();

        Connection currentConnection = Jsoup.connect(baseUrl+"" + pageName);
        currentConnection.header("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
        currentConnection.header("Authorization", authorization);
        currentConnection.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36");//请求头
        currentConnection.data("", "index");
        currentConnection.data("", pageName);
        currentConnection.data("", pageParam);
        currentConnection.cookies(cookies);
        currentConnection.ignoreContentType(true);
        currentConnection.method(Connection.Method.POST);
        currentConnection.timeout(5000);
        currentConnection.execute();
        Element form2 = Jsoup.parse(currentConnection.execute().body());

        Connection submitConnection = Jsoup.connect(baseUrl+""  + pageName);
        submitConnection.header("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
        submitConnection.header("Authorization", authorization);
        submitConnection.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36");//请求头
        submitConnection.data("", "index");
        submitConnection.data("", pageName);
        submitConnection.data("doType", "save");
        submitConnection.data("", pageParam);
        submitConnection.data("mm", password);
        submitConnection.data("", evaluationLevel);
        submitConnection.data("", password);
        submitConnection.cookies(cookies);
        submitConnection.ignoreContentType(true);
        submitConnection.method(Connection.Method.POST);
        submitConnection.timeout(5000);
        submitConnection.execute();

        return form2 != null && form2.text().contains("true") ? 1 : 0;
    }

}
