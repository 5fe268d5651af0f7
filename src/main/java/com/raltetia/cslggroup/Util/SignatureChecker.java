/*
 * Computes the SHA-1 fingerprint of the running app's first signing certificate and compares it
 * with an expected value. The constructor reads the fingerprint at once, so the stored value is
 * fixed for the object's lifetime. Callers then call setExpectedSign and verify; calling verify
 * without an expected value logs an error and returns false. The fingerprint is formatted as
 * upper-case hex byte pairs joined by colons.
 */
package com.raltetia.cslggroup.Util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * 应用签名校验
 */
public class SignatureChecker {

    // 已知的签名 SHA-1（用于比对）
    private String expectedSign = null;

    // 上下文
    private Context context;

    // 储存从 apk 读取的签名文件 SHA-1
    private String sign = null;

    /**
     * 传递上下文
     */
    public SignatureChecker(Context context) {
        this.context = context;
        sign = readSignatureSha1();
    }
    public void setExpectedSign(String expectedSign){
        this.expectedSign = expectedSign;
    }
    /**
     * 读取 APK 的签名文件证书转为 SHA1
     */
    @SuppressLint("PackageManagerGetSignatures")
    public String readSignatureSha1() {
        // 文本化 SHA1
        String sha1 = null;
        // 实例化 PackageManager
        PackageManager pm = context.getPackageManager();
        // 实例化包名
        String packageName = context.getPackageName();
        // 实例化包信息
        PackageInfo packageInfo = null;
        // The package is looked up by the app's own package name with GET_SIGNATURES, and only the
        // first signature in the array is used.
        try {
            // 获取包信息
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 获取签名文件
        Signature sign = packageInfo.signatures[0];
        // 获取签名字节数组
        byte[] signBytes = sign.toByteArray();
        // 用读取字节数组转为输入流
        InputStream input = new ByteArrayInputStream(signBytes);
        // The "X509" factory parses the signature bytes as an X.509 certificate, whose encoded
        // form is then hashed.
        CertificateFactory factory = null;
        try {
            // 获取证书相关实例对象
            factory = CertificateFactory.getInstance("X509");
        } catch (Exception e) {
            e.printStackTrace();
        }
        X509Certificate certificate = null;
        try {
            // 获取证书
            certificate = (X509Certificate) factory.generateCertificate(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Hashes the certificate's encoded bytes with SHA-1 and formats them through toHex, e.g.
        // bytes 0x0A, 0xFF become "0A:FF".
        try {
            // 文本化证书转 HEX 文本
            sha1 = toHex(MessageDigest.getInstance("SHA1").digest(certificate.getEncoded()));
        } catch (NoSuchAlgorithmException | CertificateEncodingException e) {
            e.printStackTrace();
        }
        // 返回 SHA1 文本化值
        return sha1;
    }

    /**
     * 将字节转换为 HEX(16 进制),每个字节用两个字符表示，以冒号分隔
     */
    private String toHex(byte[] data) {
        // 实例化字符串缓存
        StringBuilder hexStr = new StringBuilder(data.length * 2);
        for (int i = 0; i < data.length; ++i) {
            // 取每个字节的低两位十六进制字符
            String str = Integer.toHexString(data[i]);
            int len = str.length();
            if (len == 1) str = "0" + str;
            if (len > 2) str = str.substring(len - 2, len);
            hexStr.append(str.toUpperCase());
            // The colon goes only between bytes, so a 20-byte SHA-1 produces 40 hex characters
            // plus 19 colons, 59 characters in all.
            if (i < data.length - 1) {
                hexStr.append(':');
            }
        }
        return hexStr.toString(); // 返回 16 进制字符串
    }
    /**
     * 对比签名
     */
    public boolean verify() {
        // Both values are trimmed, then compared exactly and case-sensitively, so the expected
        // value must use upper-case hex with colons to match.
        if (expectedSign != null ) {
            // 清除前后空格
            sign = sign.trim();
            expectedSign = expectedSign.trim();
            return sign.equals(expectedSign);
        }else
            Log.e("SignCheck","未给定真实的签名 SHA-1 值");
        return false;
    }

}
