/*
 * Logs in to the academic system in three HTTP steps through send. It gets the login page and its
 * csrftoken, gets the RSA public key, and posts the form with the encrypted password. All three
 * requests share one cookie map. send merges each response's cookies into it, so the session
 * cookie from the first page travels with the later calls. getCookies hands that map on for later
 * requests. Network and crypto failures are not caught here; login throws them to its caller.
 */
package com.raltetia.cslggroup.login;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.Util.SpUtil;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * 教务系统登录：取登录页的 csrftoken 与会话 cookie，取 RSA 公钥加密密码后提交。
 * login() 返回 1 成功，2 用户名或密码错误，3 验证码错误，4 验证码为空，0 其他；getCookies() 为会话 cookie。
 */
public class JwxtLoginClient {
    private static final String UA = "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36";
    /**
     * Fixed for the object's life: one client logs in one account against one server.
     */
    private final String baseUrl, stuNum, password;
    /**
     * Grows with every response and is never cleared, so reusing one client keeps the earlier
     * session's cookies.
     */
    private final HashMap<String, String> cookies = new HashMap<>();

    public JwxtLoginClient(String baseUrl, String stuNum, String password) {
        this.baseUrl = baseUrl;
        this.stuNum = stuNum;
        this.password = password;
    }

    private Connection.Response send(String path, Connection.Method method, Map<String, String> data) throws Exception {
        Connection connection = Jsoup.connect(baseUrl + path);
        connection.header("User-Agent", UA);
        // Read from the preferences on each request, so a value saved later is picked up by the
        // next call.
        connection.header("Authorization", SpUtil.getString(MyApplication.getAppContext(), "Authorization", ""));
        connection.cookies(cookies);
        connection.data(data);
        connection.method(method);
        connection.ignoreContentType(true);
        // 5000 ms per request; a slower answer throws out of login.
        connection.timeout(5000);
        Connection.Response response = connection.execute();
        // A cookie set again by a later response replaces the earlier value of the same name.
        cookies.putAll(response.cookies());
        return response;
    }

    public int login() throws Exception {
        // This first request must come first: it yields the csrftoken and the session cookie the
        // later requests need.
        Document page = send("/jwglxt/xtgl/login_slogin.html", Connection.Method.GET, new HashMap<>()).parse();
        String csrftoken = page.select("#csrftoken").val();
        // The key response is JSON with Base64 "modulus" and "exponent" fields. The time parameter
        // makes each request URL different.
        JSONObject key = JSON.parseObject(send("/jwglxt/xtgl/login_getPublicKey.html?time=" + System.currentTimeMillis(), Connection.Method.GET, new HashMap<>()).body());
        Map<String, String> form = new HashMap<>();
        form.put("csrftoken", csrftoken);
        form.put("language", "zh_CN");
        form.put("yhm", stuNum);
        // The password is encrypted with the key fetched in the same session.
        form.put("mm", encrypt(key.getString("modulus"), key.getString("exponent")));
        Connection.Response response = send("/jwglxt/xtgl/login_slogin.html?time=" + System.currentTimeMillis(), Connection.Method.POST, form);
        // Jsoup follows redirects, so success shows as the final URL path ending in the menu page,
        // not as a status code.
        if (response.url().getPath().endsWith("index_initMenu.html")) return 1;
        String tips = response.parse().select("#tips").text();
        // The captcha checks come after the password check, and the two "empty" phrases are tested
        // before the general captcha word, which would also match them and give 3.
        if (tips.contains("用户名或密码")) return 2;
        if (tips.contains("验证码不能为空") || tips.contains("请输入验证码")) return 4;
        if (tips.contains("验证码")) return 3;
        return 0;
    }

    private String encrypt(String modulus, String exponent) throws Exception {
        // BigInteger(1, bytes) reads the decoded bytes as a positive number, whatever the top bit
        // is.
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(
                new BigInteger(1, Base64.decode(modulus, Base64.DEFAULT)), new BigInteger(1, Base64.decode(exponent, Base64.DEFAULT))));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // NO_WRAP keeps the cipher text on one line, so the form field holds no line breaks.
        return Base64.encodeToString(cipher.doFinal(password.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public Map<String, String> getCookies() {
        // The live map is returned, not a copy, so later sends change what the caller holds.
        return cookies;
    }
}
