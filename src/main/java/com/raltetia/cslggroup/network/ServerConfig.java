/*
 * Supplies the server base address and fetches two strings from it, a password and an ip, with
 * blocking Jsoup GET requests. Both fetchers share one shape: request, require a brace in the
 * body, parse an object, take the first element of a named array, then read one key. Every failure
 * path collapses to the string "0", so a caller cannot tell a failure from a server that really
 * sends "0".
 */
package com.raltetia.cslggroup.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class ServerConfig {

    /**
     * 服务器地址
     */
    public static String getBaseUrl(){
        return "http://203.0.113.3";
    }


    /**
     * 获取密码
     */
    public static String fetchPassword() {
        // "0" is also what comes back when the body has no brace or the named array is missing or
        // empty.
        String password="0";
        Connection connection;
        try {
            connection=Jsoup.connect("http://203.0.113.3/203.0.113.22/app/auto.php");
            connection.ignoreContentType(true);
            connection.method(Connection.Method.GET);
            connection.timeout(5000);
            Connection.Response response= connection.execute();
            if (response.body()!=null) {
                if (response.body().contains("{")) {
                    JSONObject jsonObject = JSON.parseObject(response.body());
                    JSONArray jsonArray=JSON.parseArray(jsonObject.getString("Authorization"));
                    if (jsonArray!=null&&!jsonArray.isEmpty()) {
                        JSONObject data=(JSONObject) jsonArray.iterator().next();
                        // If the first entry lacks the key, this is null, and the caller receives
                        // null rather than "0".
                        password=data.getString("password");
                    }
                }
            }
            return password;
        } catch (IOException |JSONException |Error e) {
            e.printStackTrace();
            return "0";
        }
    }

    /**
     * 获取ip
     */
    public static String fetchIp() {
        // Same default and parsing path as fetchPassword, with the array under "ip" and the value
        // under "ips".
        String ip="0";
        Connection connection;
        try {
            connection=Jsoup.connect("http://203.0.113.3/203.0.113.22/app/ip.php");
            connection.ignoreContentType(true);
            connection.method(Connection.Method.GET);
            connection.timeout(5000);
            Connection.Response response= connection.execute();
            if (response.body()!=null) {
                if (response.body().contains("{")) {
                    JSONObject jsonObject = JSON.parseObject(response.body());
                    JSONArray jsonArray=JSON.parseArray(jsonObject.getString("ip"));
                    if (jsonArray!=null&&!jsonArray.isEmpty()) {
                        JSONObject data=(JSONObject)jsonArray.iterator().next();
                        ip=data.getString("ips");
                    }
                }
            }
            return ip;
        } catch (IOException |JSONException |Error e) {
            e.printStackTrace();
            return "0";
        }
    }

}
