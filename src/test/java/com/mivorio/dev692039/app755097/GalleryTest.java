/*
 * Robolectric tests of the photo grid screen, run through its real layout, assets and context
 * menu. idleUntil polls the main looper, because thumbnails decode on AsyncTask's thread pool and
 * post back to the main thread. chosen unwraps the last started chooser to reach the action it
 * offers. The tests cover grid layout and thumbnail size, the tag check against stale thumbnails,
 * opening the viewer, sharing, and the storage permission flow with its rationale dialog. They
 * also cover both wallpaper paths: copying to Pictures for a set-as chooser, and setting the
 * wallpaper directly when no app takes the chooser.
 */
package com.mivorio.dev692039.app755097;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * The asset folder of the gallery's photos; tests append file names such as photo_2.jpg.
     */
    static final String ASSET_DIR = "Gallery131189/gallery_755097_692039_131189/";

    /**
     * Polls up to 250 times, 20 ms apart, for about five seconds, idling the main looper each time
     * so that posted results run. The last assertion fails the test if done never becomes true.
     */
    static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    private Gallery131189 startGallery() {
        Gallery131189 gallery = Robolectric.setupActivity(Gallery131189.class);
        // Idling here runs whatever creation posted to the main looper before the test inspects
        // the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    private static ContextMenu contextMenuOf(View view) {
        // createContextMenu asks the view and its registered listeners to fill the menu, as a long
        // press would.
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        view.createContextMenu(menu);
        return menu;
    }

    /**
     * The chooser an activity started last, and the intent it wraps.
     */
    static Intent chosen(Activity activity, String action) {
        // getNextStartedActivity consumes the intent it returns, so each call sees a later start.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, target.getAction());
        return target;
    }

    static File wallpaperCopy(String name) {
        // The folder under the public Pictures directory where the wallpaper flow is expected to
        // write its copies.
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Predator Wallpapers"), name);
    }

    @Test
    public void gridShowsOneThumbnailPerPhoto() throws Exception {
        Gallery131189 gallery = startGallery();
        assertEquals("Photos", gallery.getSupportActionBar().getTitle());
        final RecyclerView recycler = (RecyclerView) gallery.findViewById(R.id.recycler);
        assertEquals(3, recycler.getAdapter().getItemCount());
        assertEquals(3, recycler.getChildCount());
        final ImageView thumbnail = (ImageView) recycler.getChildAt(2).findViewById(R.id.thumbnail);
        // Decoding runs off the main thread, so the drawable appears only after polling.
        idleUntil(() -> thumbnail.getDrawable() != null);
        // 480x360 halved while both sides stay at least the 80 px tile
        assertEquals(120, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.contentAdLayout).getVisibility());
    }

    @Test
    public void thumbnailIsSetOnlyWhileTheTagNamesItsAsset() throws Exception {
        Activity activity = Robolectric.setupActivity(Gallery131189.class);
        String asset = ASSET_DIR + "photo_2.jpg";
        // Both views get the same 60 px width, so both tasks decode the same size; only the tags
        // differ.
        ImageView stale = new ImageView(activity);
        stale.setLayoutParams(new LinearLayout.LayoutParams(60, 60));
        stale.setTag("another asset");
        ImageView current = new ImageView(activity);
        current.setLayoutParams(new LinearLayout.LayoutParams(60, 60));
        current.setTag(asset);
        final ThumbnailTask staleTask = new ThumbnailTask(stale, asset);
        final ThumbnailTask currentTask = new ThumbnailTask(current, asset);
        staleTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        idleUntil(() -> staleTask.getStatus() == AsyncTask.Status.FINISHED
                && currentTask.getStatus() == AsyncTask.Status.FINISHED);
        // Both tasks produce a drawable, but only the view whose tag equals the asset path takes
        // it.
        assertNull(stale.getDrawable());
        assertNotNull(current.getDrawable());
    }

    @Test
    public void tapOpensTheViewerAtThatPosition() {
        Gallery131189 gallery = startGallery();
        ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(1).performClick();
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery131189_Content.class.getName(), intent.getComponent().getClassName());
        // The viewer learns the tapped position from the index_position extra, here 1 for the
        // second tile.
        assertEquals(1, intent.getIntExtra("index_position", -1));
    }

    @Test
    public void contextMenuSharesThePhoto() {
        Gallery131189 gallery = startGallery();
        ContextMenu menu = contextMenuOf(((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(1));
        // The menu has two items: the wallpaper item at index 0 and share at index 1.
        assertEquals(2, menu.size());
        assertEquals("Set as wallpaper", menu.getItem(0).getTitle());
        assertTrue(gallery.onContextItemSelected(menu.getItem(1)));
        Intent send = chosen(gallery, Intent.ACTION_SEND);
        assertEquals("image/jpeg", send.getType());
        // The photo is shared as a content URI of the app's asset provider with the asset path
        // appended.
        assertEquals(Uri.parse("content://com.mivorio.dev692039.app755097.provider.FileAssetProvider/"
                + ASSET_DIR + "photo_2.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void wallpaperAsksForStoragePermissionFirst() {
        Gallery131189 gallery = startGallery();
        ContextMenu menu = contextMenuOf(((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(0));
        ShadowActivity shadow = shadowOf(gallery);

        // First case: with a rationale due, the dialog's negative button must leave no permission
        // request.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
        gallery.onContextItemSelected(menu.getItem(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadow.getLastRequestedPermission());

        // Second case: accepting the rationale requests the permission with request code 2.
        gallery.onContextItemSelected(menu.getItem(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);

        // Third case: with no rationale due, the request is made at once; assertNotSame proves a
        // new request was recorded.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, false);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        gallery.onContextItemSelected(menu.getItem(0));
        assertNotSame(asked, shadow.getLastRequestedPermission());
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);
        assertEquals(PERMISSION, shadow.getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void grantedWallpaperIsCopiedAndOfferedToSetAs() {
        // Registers the media store that the test reads back through media.paths, where row ids
        // follow the order of the paths.
        MediaStoreProvider media = MediaStoreProvider.install();
        Gallery131189 gallery = startGallery();
        ContextMenu menu = contextMenuOf(((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(0));
        gallery.onContextItemSelected(menu.getItem(0));
        // Granting through the callback with request code 2 resumes the wallpaper action. The
        // photo is copied as wallpaper.jpg, recorded in the media store and offered through an
        // ATTACH_DATA chooser.
        gallery.onRequestPermissionsResult(2, new String[]{PERMISSION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(wallpaperCopy("wallpaper.jpg").exists());
        assertEquals(wallpaperCopy("wallpaper.jpg").getAbsolutePath(), media.paths.get(0));
        assertEquals(Uri.parse("content://media/external/images/media/1"), chosen(gallery, Intent.ACTION_ATTACH_DATA).getData());

        // A copy the media store already holds keeps its row
        media.paths.add(wallpaperCopy("wallpaper1.jpg").getAbsolutePath());
        // Once granted, a second request skips the permission step. With wallpaper.jpg present,
        // the copy becomes wallpaper1.jpg, and because its path is already listed, the list stays
        // at two entries and the URI is row 2.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        gallery.onContextItemSelected(menu.getItem(0));
        assertTrue(wallpaperCopy("wallpaper1.jpg").exists());
        assertEquals(2, media.paths.size());
        assertEquals(Uri.parse("content://media/external/images/media/2"), chosen(gallery, Intent.ACTION_ATTACH_DATA).getData());
    }

    @Test
    public void withoutSetAsAppTheWallpaperIsSetDirectly() {
        MediaStoreProvider.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        // checkActivities makes starting an unresolved intent fail, as on a device, so with no
        // set-as app the photo goes straight to WallpaperManager.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Gallery131189 gallery = startGallery();
        ContextMenu menu = contextMenuOf(((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(0));

        gallery.onContextItemSelected(menu.getItem(0));
        assertNotNull(shadowOf(android.app.WallpaperManager.getInstance(gallery)).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM));
        // The success toast follows the system's wallpaper-changed broadcast, so the test sends
        // that broadcast itself.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());

        // The system's wallpaper picker takes over when there is one
        ComponentName picker = new ComponentName("com.example.wallpaper", "Picker");
        // An activity with a default-category ACTION_SET_WALLPAPER filter makes hasCustomHandler
        // true, and the flow then opens that picker instead.
        shadowOf(gallery.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(gallery.getPackageManager()).addIntentFilterForActivity(picker, filter);
        gallery.onContextItemSelected(menu.getItem(0));
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(gallery).getNextStartedActivity().getAction());
    }
}
