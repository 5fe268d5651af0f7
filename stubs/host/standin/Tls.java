package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Stand-in for the https servers (api.php): the proxy answers CONNECT itself, with a certificate
 * for the asked host made here and signed by a key made at start. The test JVM, the stand-in's
 * host, trusts that key and only that key, as a device trusts a CA its user installed.
 */
class Tls {
    private static KeyPair key;
    private static final Map<String, SSLContext> contexts = new HashMap<>();

    static synchronized KeyPair key() {
        if (key == null) {
            try {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                g.initialize(2048);
                key = g.generateKeyPair();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return key;
    }

    /** Makes the client side of this JVM trust certificates signed by the stand-in's key. */
    static synchronized void trust() {
        try {
            final KeyPair k = key();
            SSLContext c = SSLContext.getInstance("TLS", "SunJSSE");
            c.init(null, new TrustManager[]{new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String type) throws CertificateException {
                    throw new CertificateException("no client certificates");
                }
                public void checkServerTrusted(X509Certificate[] chain, String type) throws CertificateException {
                    try {
                        chain[0].verify(k.getPublic());
                    } catch (Exception e) {
                        throw new CertificateException("not the stand-in's certificate", e);
                    }
                }
                public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
            }}, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(c.getSocketFactory());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The server side of a CONNECT tunnel to `host`. */
    static Socket wrap(Socket s, String host) throws Exception {
        SSLContext c;
        synchronized (Tls.class) {
            c = contexts.get(host);
            if (c == null) {
                char[] pw = "standin".toCharArray();
                KeyStore ks = KeyStore.getInstance("PKCS12");
                ks.load(null, null);
                ks.setKeyEntry("host", key().getPrivate(), pw, new java.security.cert.Certificate[]{certificate(host)});
                KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
                kmf.init(ks, pw);
                c = SSLContext.getInstance("TLS", "SunJSSE");
                c.init(kmf.getKeyManagers(), null, null);
                contexts.put(host, c);
            }
        }
        SSLSocket t = (SSLSocket) c.getSocketFactory().createSocket(s, host, s.getPort(), true);
        t.setUseClientMode(false);
        t.startHandshake();
        return t;
    }

    /** A self-signed X.509 v3 certificate naming `host` as its subject alternative name. */
    static X509Certificate certificate(String host) throws Exception {
        byte[] alg = seq(new byte[]{6, 9, 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 1, 1, 11}, new byte[]{5, 0});
        byte[] name = seq(tlv(0x31, seq(new byte[]{6, 3, 0x55, 4, 3}, tlv(0x0C, "stand-in".getBytes(StandardCharsets.UTF_8)))));
        SimpleDateFormat f = new SimpleDateFormat("yyMMddHHmmss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        long now = new Date().getTime();
        byte[] validity = seq(tlv(0x17, f.format(new Date(now - 86400000L)).getBytes(StandardCharsets.US_ASCII)),
                tlv(0x17, f.format(new Date(now + 3650L * 86400000L)).getBytes(StandardCharsets.US_ASCII)));
        byte[] gn = host.matches("[0-9.]+") ? tlv(0x87, java.net.InetAddress.getByName(host).getAddress())
                : tlv(0x82, host.getBytes(StandardCharsets.US_ASCII));
        byte[] san = seq(new byte[]{6, 3, 0x55, 0x1D, 0x11}, tlv(0x04, seq(gn)));
        // Unlike a CA-issued server certificate, this one names the same issuer and subject, is
        // signed by the key it carries, and takes its serial number from the host's hash.
        byte[] tbs = seq(tlv(0xA0, tlv(2, new byte[]{2})), tlv(2, BigInteger.valueOf(Math.abs(host.hashCode()) + 1L).toByteArray()),
                alg, name, validity, name, key().getPublic().getEncoded(), tlv(0xA3, seq(san)));
        Signature sig = Signature.getInstance("SHA256withRSA", "SunRsaSign");
        sig.initSign(key().getPrivate());
        sig.update(tbs);
        byte[] signed = sig.sign(), bits = new byte[signed.length + 1];
        System.arraycopy(signed, 0, bits, 1, signed.length);
        byte[] der = seq(tbs, alg, tlv(3, bits));
        return (X509Certificate) CertificateFactory.getInstance("X.509", "SUN").generateCertificate(new ByteArrayInputStream(der));
    }

    private static byte[] seq(byte[]... parts) { return tlv(0x30, parts); }

    private static byte[] tlv(int tag, byte[]... parts) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] p : parts) body.write(p, 0, p.length);
        int n = body.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (n < 128) out.write(n);
        else if (n < 256) { out.write(0x81); out.write(n); }
        else { out.write(0x82); out.write(n >> 8); out.write(n & 255); }
        byte[] b = body.toByteArray();
        out.write(b, 0, b.length);
        return out.toByteArray();
    }
}
