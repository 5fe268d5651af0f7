/*
 * Fetches one user's record by id from the shared API endpoint with a GET request that carries a
 * KeyUtil referrer. It returns the parsed object, or null when the body has no brace or when the
 * request or the parsing fails.
 */
package com.raltetia.cslggroup.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.raltetia.cslggroup.Util.KeyUtil;

import java.io.IOException;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class UserInfoApi {
    /**
     * Overwritten on every call.
     */
    private static Connection.Response response;
    private static String   apiUrl = "https://api.example/api/api.php";
    public static JSONObject queryUser(String username){
        try {
            Connection conn = Jsoup.connect(apiUrl);
            conn.referrer(KeyUtil.getKey(19));
            conn.data("userId",username);
            conn.ignoreContentType(true);
            conn.method(Connection.Method.GET);
            conn.timeout(5*1000);
            response = conn.execute();
            if(response.body()!=null&&response.body().contains("{")){
                return JSON.parseObject(response.body());
            }else {
                return null;
            }
        } catch (IOException|JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
