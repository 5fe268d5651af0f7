package standin;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the device's installer: like a device does for any install, it gives the installed
 * package a certificate of its own. It is the first certificate of the JVM's trust store: no key is
 * made, and it is never the one that the app expects. It also registers the host's calendar and
 * media providers (CalendarProvider, MediaProvider), which Robolectric lacks.
 */
public final class Device {
    private Device() {
    }

    public static void install(Application app) throws Exception {
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts")) {
            store.load(in, null);
        }
        String alias = Collections.min(Collections.list(store.aliases()));
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature(store.getCertificate(alias).getEncoded())};
        org.robolectric.Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        org.robolectric.Robolectric.setupContentProvider(MediaProvider.class, "media");
    }
}
