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
        if (strength.contains("")) {
            evaluationLevel = "3";
        } else if (strength.contains("")) {
            evaluationLevel = "2";
        } else if (strength.contains("")) {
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
        measureTimeConnection.a("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
        measureTimeConnection.a("Authorization", authorization);
        measureTimeConnection.a("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36");//请求头
        measureTimeConnection.b("time", time);
        measureTimeConnection.b("", "index");
        measureTimeConnection.b("", pageName);
        measureTimeConnection.a(cookies);
        measureTimeConnection.b(true);
        measureTimeConnection.method(Connection.Method.POST);
        measureTimeConnection.a(5000);
        measureTimeConnection.execute();

        Connection getCurrentConnection = Jsoup.connect(baseUrl + "" + pageName);
        getCurrentConnection.a("Authorization", authorization);
        getCurrentConnection.a("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
        getCurrentConnection.a("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36");//请求头
        getCurrentConnection.b("", "index");
        getCurrentConnection.b("", pageName);
        getCurrentConnection.b("", pageParam);
        getCurrentConnection.a(cookies);
        getCurrentConnection.b(true);
        getCurrentConnection.method(Connection.Method.POST);
        getCurrentConnection.a(5000);
        getCurrentConnection.execute();

        Connection currentConnection = Jsoup.connect(baseUrl+"" + pageName);
        currentConnection.a("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
        currentConnection.a("Authorization", authorization);
        currentConnection.a("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36");//请求头
        currentConnection.b("", "index");
        currentConnection.b("", pageName);
        currentConnection.b("", pageParam);
        currentConnection.a(cookies);
        currentConnection.b(true);
        currentConnection.method(Connection.Method.POST);
        currentConnection.a(5000);
        currentConnection.execute();
        Element form2 = Jsoup.b(currentConnection.execute().body());

        Connection submitConnection = Jsoup.connect(baseUrl+""  + pageName);
        submitConnection.a("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
        submitConnection.a("Authorization", authorization);
        submitConnection.a("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36");//请求头
        submitConnection.b("", "index");
        submitConnection.b("", pageName);
        submitConnection.b("doType", "save");
        submitConnection.b("", pageParam);
        submitConnection.b("mm", password);
        submitConnection.b("", evaluationLevel);
        submitConnection.b("", password);
        submitConnection.a(cookies);
        submitConnection.b(true);
        submitConnection.method(Connection.Method.POST);
        submitConnection.a(5000);
        submitConnection.execute();

        return form2 != null && form2.O().contains("true") ? 1 : 0;
    }

}
