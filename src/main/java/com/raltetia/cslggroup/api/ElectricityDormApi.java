/*
 * Queries a remote HTTP service for a dorm room's electricity bill or its dormitory network
 * details, putting area, floor and room into the request path. Both methods store the reply in one
 * shared static field and parse the body with fastjson only when it contains a brace. The
 * electricity query copies six reply fields into an electricity bean, while the dormitory query
 * returns the parsed object as is. Bodies without a brace, I/O errors and JSON errors all yield
 * null.
 */
package com.raltetia.cslggroup.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.raltetia.cslggroup.bean.electricity;

import java.io.IOException;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class ElectricityDormApi {
    /**
     * Every call of either method overwrites this field, so it only ever holds the most recent
     * reply.
     */
    private static Connection.Response response;
    public static electricity queryElectricity(String area,String floor,String roomNum){
        try {
            // The three arguments are appended to the path as given, with no encoding.
            Connection conn = Jsoup.connect("http://203.0.113.3:8080/cslg/api/searchElectricityBill/xq="+area+"&donS="+floor+"&sshS="+roomNum);
            // Without this, Jsoup rejects a reply whose content type is not HTML or XML, so a JSON
            // reply would fail.
            conn.ignoreContentType(true);
            conn.method(Connection.Method.GET);
            conn.timeout(5*1000);
            response = conn.execute();
            if(response.body()!=null&&response.body().contains("{")){
                JSONObject json= JSON.parseObject(response.body());
                // A reply that parses but has no description key counts as no result and returns
                // null.
                if(json!=null&&json.containsKey("description")){
                    electricity electric=new electricity();
                    electric.setDescription(json.getString("description"));
                    electric.setReturncode(json.getString("returncode"));
                    electric.setReturnmsg(json.getString("returnmsg"));
                    electric.setQuantity(json.getString("quantity"));
                    electric.setCanbuy(json.getString("canbuy"));
                    electric.setQuantityunit(json.getString("quantityunit"));
                    return electric;
                }else {
                    return null;
                }
            }else {
                return null;
            }
        } catch (IOException|JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JSONObject queryDormitory(String area,String floor,String roomNum){
        try {
            Connection conn = Jsoup.connect("http://203.0.113.3:8080/cslg/api/searchDormitoryIP/xq="+area+"&ssl="+floor+"&cw="+roomNum);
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
