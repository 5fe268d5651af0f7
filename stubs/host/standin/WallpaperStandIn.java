package standin;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the host's wallpaper service. Robolectric 4.18.1's own WallpaperManager shadow names
 * a class (android.app.wallpaper.WallpaperDescription) that its Android 15 jar lacks, so
 * WallpaperManager cannot even load under it. This one keeps the static home-screen picture that
 * setBitmap sets and hands it out as getDrawable; no live wallpaper is set (getWallpaperInfo null).
 * Registered for every run in src/test/resources/robolectric.properties.
 */
@Implements(WallpaperManager.class)
public class WallpaperStandIn {
    private static Bitmap home;

    @Implementation
    protected void setBitmap(Bitmap bitmap) {
        home = bitmap;
    }

    @Implementation
    protected Drawable getDrawable() {
        // With no bitmap set this gives null, unlike Android, which hands out the default system
        // wallpaper.
        return home == null ? null : new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), home);
    }

    @Implementation
    protected WallpaperInfo getWallpaperInfo() {
        return null;
    }

    @Resetter
    public static void reset() {
        home = null;
    }
}
