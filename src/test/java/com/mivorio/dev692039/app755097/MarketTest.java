/*
 * Exercises two paths of the app through Robolectric. The first is the provider that serves
 * bundled assets by URI, checked through the ContentResolver for its metadata row, its type, its
 * readable descriptors and its refused writes. The second is Market231752.runIntent, which picks a
 * store link from the URL schemes that have a viewer installed and from the FeatureFlags store
 * flags. installViewer registers those viewers with the shadow package manager, and openedLink
 * reads back the link that was started.
 */
package com.mivorio.dev692039.app755097;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The provider that shared photos are read through, and the store links of Market231752.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {
    /**
     * Authority of the asset provider; appending an asset path to it gives the URI that is queried
     * and opened.
     */
    static final String PROVIDER = "content://com.mivorio.dev692039.app755097.provider.FileAssetProvider/";
    static final String APP_ID = "com.mivorio.dev692039.app755097";

    /**
     * The store flags are static, so a value set in one test would otherwise still be set when the
     * next test runs.
     */
    @After
    public void restoreFlags() {
        FeatureFlags.amazonStore = false;
        FeatureFlags.alternateStore = false;
    }

    /**
     * Installs an activity that views links of the scheme.
     */
    static void installViewer(String scheme) {
        ComponentName viewer = new ComponentName("com.example." + scheme, "Viewer");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // startActivity treats an implicit intent as carrying CATEGORY_DEFAULT, so without this
        // category the filter would not match and the viewer would not count.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    private static String openedLink() {
        // getNextStartedActivity removes the intent it returns, so each call gives the next
        // started link, and null once none is left, as when no viewer matched.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    @Test
    public void providerServesAPhotoToTheReceivingApp() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        String asset = GalleryTest.ASSET_DIR + "photo_1.jpg";
        Uri uri = Uri.parse(PROVIDER + asset);
        // The expected size comes from the source asset on disk, read relative to the directory
        // the tests run in.
        long size = new File("src/main/assets/" + asset).length();

        Cursor cursor = resolver.query(uri, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndexOrThrow("_display_name")));
        assertEquals(size, cursor.getLong(cursor.getColumnIndexOrThrow("_size")));
        assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndexOrThrow("mime_type")));
        // _data holds only the file name, the same as _display_name, not a filesystem path.
        assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndexOrThrow("_data")));
        assertEquals("image/jpeg", resolver.getType(uri));

        AssetFileDescriptor file = resolver.openAssetFileDescriptor(uri, "r");
        assertEquals(size, file.getLength());
        file.close();
        file = resolver.openTypedAssetFileDescriptor(uri, "image/*", null);
        assertEquals(size, file.getLength());
        file.close();

        // The provider is read-only: insert gives null, and update and delete change zero rows.
        assertNull(resolver.insert(uri, null));
        assertEquals(0, resolver.update(uri, null, null, null));
        assertEquals(0, resolver.delete(uri, null, null));
    }

    @Test
    public void missingPhotoHasNoSizeAndCannotBeOpened() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse(PROVIDER + GalleryTest.ASSET_DIR + "missing.jpg");
        Cursor cursor = resolver.query(uri, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        // For an asset that is not there, the row still carries the display name but has no _size
        // column at all, so getColumnIndex gives -1.
        assertEquals(-1, cursor.getColumnIndex("_size"));
        assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndexOrThrow("_display_name")));
        try {
            resolver.openAssetFileDescriptor(uri, "r");
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open " + uri, e.getMessage());
        }
    }

    @Test
    public void playStoreLinkFallsBackToTheWebThenToAMessage() {
        Application app = RuntimeEnvironment.getApplication();
        // No viewer is installed yet, so nothing starts and the toast is the last resort.
        new Market231752().runIntent(app);
        assertNull(openedLink());
        assertEquals("Unable to open the store", ShadowToast.getTextOfLatestToast());

        installViewer("http");
        new Market231752().runIntent(app);
        assertEquals("http://play.google.com/store/apps/details?id=" + APP_ID, openedLink());

        // The http viewer stays registered, so with both schemes available the market: link wins
        // over the web link.
        installViewer("market");
        new Market231752().runIntent(app);
        assertEquals("market://details?id=" + APP_ID, openedLink());
    }

    @Test
    public void amazonAndAlternateStoresOpenTheirOwnLinks() {
        Application app = RuntimeEnvironment.getApplication();
        installViewer("http");
        FeatureFlags.amazonStore = true;
        new Market231752().runIntent(app);
        assertEquals("http://www.amazon.com/gp/mas/dl/" + APP_ID, openedLink());
        // With both http and amzn viewers, the amzn: link is preferred, just as market: is for the
        // Play store.
        installViewer("amzn");
        new Market231752().runIntent(app);
        assertEquals("amzn://apps/" + APP_ID, openedLink());

        FeatureFlags.amazonStore = false;
        FeatureFlags.alternateStore = true;
        installViewer("samsungapps");
        new Market231752().runIntent(app);
        assertEquals("samsungapps://ProductDetail/" + APP_ID, openedLink());
    }

    @Test
    public void appIdComesOnlyFromADetailsLink() {
        // getAppId keeps the id value only up to the next parameter, which drops &hl=en here. A
        // link whose path is not details gives an empty string, and so does getStoreUri.
        assertEquals(APP_ID, FeatureFlags.getAppId("details?id=" + APP_ID + "&hl=en"));
        assertEquals("", FeatureFlags.getAppId("developer?id=Mivorio"));
        assertEquals("", FeatureFlags.getStoreUri(RuntimeEnvironment.getApplication(), "dev?id=123"));
        assertFalse(FeatureFlags.getStoreUri(RuntimeEnvironment.getApplication(), "details?id=" + APP_ID).isEmpty());
    }
}
