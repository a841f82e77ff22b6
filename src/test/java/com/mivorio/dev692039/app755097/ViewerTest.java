/*
 * Drives the photo viewer activity Gallery131189_Content. viewer builds it with an optional
 * index_position extra and runs the main looper. page and photoContextMenu read the pager's built
 * pages and the photo's context menu. The tests cover titles and captions, the captions toggle
 * across recreation, sharing, setting a wallpaper and the wallpaperDisabled flag. Share and
 * wallpaper intents are read back through GalleryTest.chosen, and the static flag is cleared by
 * restoreFlags after every test.
 */
package com.mivorio.dev692039.app755097;

import static com.mivorio.dev692039.app755097.GalleryTest.chosen;
import static com.mivorio.dev692039.app755097.GalleryTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    @After
    public void restoreFlags() {
        FeatureFlags.wallpaperDisabled = false;
    }

    /**
     * A position of -1 leaves the extra out, and the viewer then opens on page 0; any other value
     * is passed as index_position.
     */
    private static ActivityController<Gallery131189_Content> viewer(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery131189_Content.class);
        if (position != -1) {
            intent.putExtra("index_position", position);
        }
        ActivityController<Gallery131189_Content> controller = Robolectric.buildActivity(Gallery131189_Content.class, intent).setup();
        // Runs the work that setup() left queued on the main looper, so the pager's pages exist
        // before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static View page(Gallery131189_Content viewer, int position) {
        // Only pages the pager has already built can be read this way; while item 1 is shown, page
        // 2 is among them, which the captions test relies on.
        return viewer.pagerAdapter.photoFragments.get(position).get().getView();
    }

    private static ContextMenu photoContextMenu(Gallery131189_Content viewer) {
        // createContextMenu on the current page's photo view fills the builder with the items the
        // viewer adds, without a simulated long press.
        ContextMenuBuilder menu = new ContextMenuBuilder(viewer);
        page(viewer, viewer.viewPager.getCurrentItem()).findViewById(R.id.photo).createContextMenu(menu);
        return menu;
    }

    @Test
    public void pagesShowPhotoTitleAndCaptionFromTheIntentPosition() throws Exception {
        assertEquals(0, viewer(-1).get().viewPager.getCurrentItem());
        Gallery131189_Content viewer = viewer(1).get();
        assertEquals(1, viewer.viewPager.getCurrentItem());
        View page = page(viewer, 1);
        assertEquals("Green square", ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        assertEquals("A green square on white.", ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
        final ImageView photo = (ImageView) page.findViewById(R.id.photo);
        // The image arrives asynchronously, so the test waits until Glide's bitmap drawable has
        // replaced whatever the view showed first.
        idleUntil(() -> photo.getDrawable() instanceof GlideBitmapDrawable);
        // GlideConfiguration, named in the manifest, asks for ARGB_8888 where Glide would take RGB_565
        assertEquals(Bitmap.Config.ARGB_8888, ((GlideBitmapDrawable) photo.getDrawable()).getBitmap().getConfig());
        // A detail screen runs with the pinned detail style
        TypedValue background = new TypedValue();
        viewer.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        assertEquals(android.R.color.black, background.resourceId);
    }

    @Test
    public void captionsItemHidesCaptionsAndTheStateSurvivesRecreation() {
        ActivityController<Gallery131189_Content> controller = viewer(1);
        Gallery131189_Content viewer = controller.get();
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.GONE, page(viewer, 1).findViewById(R.id.caption_panel).getVisibility());
        // The other live pages fade out
        assertEquals(View.VISIBLE, page(viewer, 2).findViewById(R.id.caption_panel).getVisibility());
        // One second of looper time lets that fade finish, after which page 2's panel is GONE too.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.GONE, page(viewer, 2).findViewById(R.id.caption_panel).getVisibility());

        // recreate() rebuilds the activity; the captions stay hidden on the new instance, and a
        // second click shows them again.
        viewer = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page(viewer, 1).findViewById(R.id.caption_panel).getVisibility());
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, page(viewer, 1).findViewById(R.id.caption_panel).getVisibility());
    }

    @Test
    public void shareFromActionBarAndContextMenuSendsTheCurrentPhoto() {
        Gallery131189_Content viewer = viewer(2).get();
        // Position 2 is the third photo, photo_3.jpg, under the same provider authority that
        // MarketTest uses.
        Uri stream = Uri.parse("content://com.mivorio.dev692039.app755097.provider.FileAssetProvider/"
                + GalleryTest.ASSET_DIR + "photo_3.jpg");
        shadowOf(viewer).clickMenuItem(R.id.share);
        assertEquals(stream, chosen(viewer, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM));

        ContextMenu menu = photoContextMenu(viewer);
        // Item 1 of the two is share; item 0 is the wallpaper entry used in the next test.
        assertEquals(2, menu.size());
        viewer.onContextItemSelected(menu.getItem(1));
        Intent send = chosen(viewer, Intent.ACTION_SEND);
        assertEquals("image/jpeg", send.getType());
        assertEquals(stream, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void setAsWallpaperFromMenuAndContextMenu() {
        // Registers the in-memory media store provider before the viewer is built, so any media
        // store calls the viewer makes land there.
        MediaStoreProvider.install();
        Gallery131189_Content viewer = viewer(1).get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // Without the permission, the click only requests it, with request code 2. Answering with
        // result 0, PERMISSION_GRANTED, then saves wallpaper.jpg and offers an ATTACH_DATA intent
        // carrying a data URI.
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        viewer.onRequestPermissionsResult(2, new String[]{GalleryTest.PERMISSION}, new int[]{0});
        assertTrue(GalleryTest.wallpaperCopy("wallpaper.jpg").exists());
        assertNotNull(chosen(viewer, Intent.ACTION_ATTACH_DATA).getData());

        // No app takes the chooser: the photo is set directly and the change is reported
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GalleryTest.PERMISSION);
        // checkActivities(true) makes startActivity throw when nothing resolves the intent. The
        // permission is granted first so that no request interrupts the context menu path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        viewer.onContextItemSelected(photoContextMenu(viewer).getItem(0));
        assertTrue(GalleryTest.wallpaperCopy("wallpaper1.jpg").exists());
        // The test sends WALLPAPER_CHANGED itself and then idles the looper, so the toast that
        // follows the broadcast has been shown.
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wallpaperEntriesAreGoneWhenTheFlagDisablesThem() {
        Toolbar toolbar = (Toolbar) viewer(0).get().findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.set_as_wallpaper));

        // The flag is set before the second viewer is built, and only that instance is checked:
        // share stays, while both wallpaper entries are gone.
        FeatureFlags.wallpaperDisabled = true;
        Gallery131189_Content viewer = viewer(0).get();
        toolbar = (Toolbar) viewer.findViewById(R.id.toolbar);
        assertNull(toolbar.getMenu().findItem(R.id.set_as_wallpaper));
        assertNotNull(toolbar.getMenu().findItem(R.id.share));
        ContextMenu menu = photoContextMenu(viewer);
        assertEquals(1, menu.size());
        assertFalse(menu.getItem(0).getTitle().toString().contains("wallpaper"));
    }
}
