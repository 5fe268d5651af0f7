/*
 * Wraps three fixed HTTP GET endpoints on one server using Jsoup. checkVersion runs on the calling
 * thread and blocks it for up to its 10-second timeout while it turns the JSON reply into a
 * Version. pushPv and sendAppCall each start a throwaway thread, fire a request and ignore the
 * reply. Failures are only printed and never rethrown.
 */
package com.raltetia.cslggroup.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.raltetia.cslggroup.bean.Version;

import java.io.IOException;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

/**
 * 服务端供的接口
 */
public class ServerApi {



    /**
     * 版本更新
     * @param versionCode 当前版本号
     * @return 是否需要更新 boolean 最新版本 String 更新信息 String；请求失败时返回 null
     */
    public static Version checkVersion(int versionCode) {
        Connection connection;
        Version version=new Version();
        try {
            connection=Jsoup.connect("http://203.0.113.3/203.0.113.22/app/version.php");
            connection.ignoreContentType(true);
            connection.method(Connection.Method.GET);
            connection.timeout(10000);
            // Starts true and is cleared only when the server's code is not newer. For example,
            // server 12 against local 12 gives false, while 13 against 12 stays true.
            boolean isUpdate=true;
            Connection.Response response= connection.execute();
            if (response.body()!=null) {
                // A body with no brace counts as no data: the freshly created Version comes back
                // with every field unset, not null.
                if (response.body().contains("{")) {
                    JSONObject jsonObject = JSON.parseObject(response.body());
                    JSONArray jsonArray = JSON.parseArray(jsonObject.getString("version"));
                    if (jsonArray!=null&&!jsonArray.isEmpty()) {
                        // Only the first array entry is read, and later entries are ignored.
                        JSONObject data =(JSONObject)jsonArray.iterator().next();
                        // getIntValue gives 0 when the key is absent, so a missing code never
                        // reports an update.
                        int versionCode_fetch=data.getIntValue("versionCode");
                        String versionName_fetch=data.getString("versionName");
                        String describe_fetch=data.getString("describes");
                        String date_fetch=data.getString("dates");
                        if (versionCode_fetch<=versionCode) {
                            isUpdate = false;
                        }
                        version.setNewVersion("最新版本："+versionName_fetch);
                        version.setUpdate(isUpdate);
                        version.setInfo(""+describe_fetch);
                        // Prefixing "" turns the int into a string. On describe_fetch above, it
                        // also turns a null into the text "null".
                        version.setOldVersion(""+versionCode);
                        version.setDate("发布时间："+date_fetch);
                    }
                }
            }
            return version;
        } catch (IOException |JSONException |Error e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 在后台线程中请求 pushpv 统计接口
     */
    public static void pushPv() {
        // The request runs on a new thread, so the method returns at once and the caller never
        // learns whether it succeeded.
        new Thread(()->{
            Connection connection;
            try {
                connection=Jsoup.connect("http://203.0.113.3/203.0.113.22/app/pushpv.php");
                connection.ignoreContentType(true);
                connection.userAgent("Mozilla");
                connection.method(Connection.Method.GET);
                connection.timeout(3000);
                // The response is executed only for its side effect on the server, and its body is
                // discarded.
                connection.execute();
            }  catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * 在后台线程中请求 appcall 统计接口
     */
    public static void sendAppCall() {
        // Same fire-and-forget pattern as pushPv, aimed at a different path.
        new Thread(()->{
            Connection connection;
            try {
                connection=Jsoup.connect("http://203.0.113.3/203.0.113.22/apppv/appcall.php");
                connection.ignoreContentType(true);
                connection.userAgent("Mozilla");
                connection.method(Connection.Method.GET);
                connection.timeout(3000);
                connection.execute();
            }  catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }

}
