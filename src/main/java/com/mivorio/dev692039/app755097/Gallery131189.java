/*
 * Shows the photos bundled in the app's assets as a grid of thumbnails, opens a detail screen when
 * one is tapped, and offers a long-press menu to set a photo as wallpaper or share it. onCreate
 * sizes the thumbnails from the display and connects the RecyclerView to PhotoAdapter. Each
 * ImageViewHolder builds a context menu in which the group id picks the action and the item id
 * carries the adapter position, and onContextItemSelected reads both back. Setting wallpaper first
 * needs the external storage permission; the position waits in pendingItemId until
 * onRequestPermissionsResult resumes it. applyWallpaper sets the stream directly or copies the
 * file out, and the wallpaperPending flag lets WallpaperReceiver confirm success when the system
 * reports the change.
 */
package com.mivorio.dev692039.app755097;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery131189 extends MivorioActivity
{

    /**
     * Shared by every instance; the only use in this class is the "material" theme check in
     * isParentReachable.
     */
    private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();
    // Indicates the theme in effect when this activity was created
    int themeResId = -1;
    private int savedSelection = -1;


    /**
     * Read once when the instance is constructed. It gates the wallpaper menu entry, whether
     * holders get a context menu listener, and all of applyWallpaper.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();

    /**
     * Only assigned here, so in this class the share entry is always offered and every holder gets
     * a context menu listener.
     */
    private boolean shareEnabled = true;
    // Indicates that an attempt to set wallpaper was just made, for this app
    private boolean wallpaperPending = false;
    // This gets notified when wallpaper gets changed, to report that
    // changing wallpaper is completed
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * thumbnailSize and columnCount stay 0 until onCreate derives them from the display; holders
     * read thumbnailSize for their square layout params, so the adapter must be created after that
     * calculation.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects the grid layout with spacing decoration in onCreate; 0 or any other value gives a
     * vertical list.
     */
    private int layoutType = 1;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;


    /**
     * Interact with the context menu for a list item
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        int position = item.getItemId();
        // The item id is the adapter position put there by onCreateContextMenu. It is
        // RecyclerView.NO_POSITION if the holder was not bound when the menu was built.
        if (position != RecyclerView.NO_POSITION)
        {
            // Group ids match those set in onCreateContextMenu: 1 is wallpaper and 3 is share.
            // Group 2 is accepted but does nothing, and any other group goes to the base class.
            switch (item.getGroupId())
            {
                case 1:

                    // requires WRITE_EXTERNAL_STORAGE permission
                    if (wallpaperEnabled)
                    {
                        // The request code and the position are stored before the permission
                        // check, so both the immediate path and the asynchronous
                        // onRequestPermissionsResult callback can read them.
                        final String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
                        permissionRequestCode = 2;
                        pendingItemId = position;
                        // Three outcomes are possible: permission is already held and the
                        // wallpaper is applied now, a rationale dialog is shown first, or the
                        // system request is made directly.
                        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                        {
                            // We don't have permission to write to external storage
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    permission))
                            {
                                // Explain why you need the permission
                                String rationale = getString(R.string.file_save_permission_request);

                                // Confirm from the user that they want to save the file
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int buttonClicked)
                                    {
                                        // Only OK leads to a request. Cancel leaves pendingItemId
                                        // set, but nothing reads it until a later request
                                        // succeeds.
                                        switch (buttonClicked)
                                        {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // User clicked OK button, request storage permission
                                                ActivityCompat.requestPermissions(Gallery131189.this, new String[]{permission}, permissionRequestCode);
                                                break;
                                            default:
                                                // User cancelled or did something else
                                                break;
                                        }
                                    }
                                };
                                // The same listener serves both buttons, and the switch above
                                // tells them apart.
                                new AlertDialog.Builder(this)
                                        .setMessage(rationale)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create()
                                        .show();
                            } else
                            {
                                // This is reached when no rationale is needed. The answer comes
                                // back through onRequestPermissionsResult with code 2.
                                ActivityCompat.requestPermissions(this, new String[]{permission}, permissionRequestCode);
                            }
                        } else
                        {
                            // We already have permission
                            applyWallpaper(pendingItemId);
                        }
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled)
                    {
                        Intent shareIntent = null;
                        if (shareEnabled)
                        {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            // The type is fixed at JPEG whatever the asset's own extension is.
                            shareIntent.setType("image/jpeg");

                            // Start an intent depending on the list position
                            String assetPath = getAssetPath(position);
                            // An empty path means the position has no file, so shareIntent ends up
                            // null and nothing is started.
                            if (assetPath != "")
                            {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri
                                        .parse("content://com.mivorio.dev692039.app755097.provider.FileAssetProvider/" + assetPath));
                                // Wrapping the intent in a chooser makes the system list every app
                                // that can receive the image, under the share_using title.
                                shareIntent = Intent.createChooser(shareIntent,
                                        getString(R.string.share_using));
                            } else
                            {
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null)
                        {
                            startActivity(shareIntent);
                        }
                    }
                    break;

                default:
                    return super.onContextItemSelected(item);
            }
            // Groups 1, 2 and 3 report the item as handled even if nothing was started.
            return true;
        }
        // A NO_POSITION item id is passed on to the base class untouched.
        return super.onContextItemSelected(item);
    }

    /**
     * Copies the photo at the given position from the assets into the public pictures
     * folder and returns the URI of the copy
     */
    private Uri prepareImageUri(int position, boolean forWallpaper)
    {
        // file stays null unless a destination path is produced, and in that case no copy is made.
        File file = null;
        String assetPath = getAssetPath(position);
        if (assetPath != "")
        {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null)
            {
                String name = assetUri.getLastPathSegment();
                // The extension keeps its dot: "sunset.jpg" gives ".jpg".
                String extension = name.substring(name.lastIndexOf("."));
                // For wallpaper the base name is replaced but the original extension is kept, so
                // copies are named wallpaper.jpg, wallpaper1.jpg and so on. Otherwise the asset's
                // own name is kept.
                if (forWallpaper)
                {
                    if (name != null && !"".equals(name))
                    {
                        extension = name.substring(name.lastIndexOf("."));
                        name = "wallpaper";
                    } else
                    {
                        name = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (name == null || "".equals(name))
                {
                    name = "image";
                    extension = ".jpg";
                }
                File directory;
                // From Froyo on, the platform's public pictures directory is used. Older builds
                // assemble the same folder by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Predator Wallpapers");
                } else
                {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                            + File.separator + "Predator Wallpapers");
                }
                if (!directory.exists())
                {
                    directory.mkdirs();
                }
                String path = directory.getAbsolutePath();
                if (path != null)
                {
                    path = uniqueFileUri(path, name, extension);
                }
                Uri fileUri;
                if (path != null)
                {
                    fileUri = Uri.parse(path);
                    if (fileUri != null)
                    {
                        file = new File(fileUri.getPath());
                    }
                } else
                {
                    fileUri = null;
                }
                if (file != null)
                {
                    try
                    {
                        // openFd gives a descriptor over the asset's bytes; an IOException from
                        // opening or copying lands in the catch below.
                        copyAsset(getResources().getAssets().openFd(assetPath), file);
                        // Let the media scanner pick up the new file
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                        return fileUri;
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        // The failure is shown to the user with a toast, and fileUri is still
                        // returned to the caller.
                        Toast.makeText(Gallery131189.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return fileUri;
                    }
                }
                return fileUri;
            }
        }
        // null is returned only when the position has no asset path.
        return null;
    }

    /**
     * Returns the asset path of the photo at the given position, or "" if there is none
     */
    private String getAssetPath(int position)
    {
        // The array is looked up on every call, and position indexes it directly. The adapter
        // draws thumbnails from a different array, photo_index_files, so the two arrays must list
        // the photos in the same order.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery131189_photo_files);
        // A non-empty entry such as "a.jpg" becomes the asset-relative path
        // "Gallery131189/gallery_755097_692039_131189/a.jpg"; an empty entry gives "".
        return !"".equals(photoFiles[position]) ? "Gallery131189/gallery_755097_692039_131189/" + photoFiles[position] : "";
    }

    /**
     * Returns a file URI in the given directory for a file name that doesn't exist yet,
     * numbering the name if needed
     */
    private static String uniqueFileUri(String directory, String name, String extension)
    {
        String fileName = name + extension;
        File file = new File(directory, fileName);
        int i = 0;
        while (file.exists())
        {
            i++;
            fileName = name + i + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    private static void copyAsset(AssetFileDescriptor descriptor, File file) throws IOException
    {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try
        {
            // The asset is streamed in 8 KB chunks, so the whole image is never held in memory.
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(descriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));
            int read;
            // read returns -1 at end of stream, and only the bytes actually read are written.
            while ((read = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, read);
            }
        }
        catch (IOException e)
        {
            // The exception is logged and then rethrown, so prepareImageUri's catch can report it.
            e.printStackTrace();
            throw e;
        }
        finally
        {
            // Both streams are closed whether or not the copy succeeded. A failure while closing
            // is also logged and rethrown.
            try
            {
                if (in != null)
                {
                    in.close();
                }
                if (out != null)
                {
                    out.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Sets the photo at the given position as wallpaper
     */
    private void applyWallpaper(final int position)
    {
        Intent intent = null;
        if (wallpaperEnabled)
        {
            // Before Gingerbread, and unless WallpaperCompat prefers a chooser, the asset is
            // streamed straight into WallpaperManager without making a copy on disk.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperCompat.prefersChooser()))
            {
                String assetPath = getAssetPath(position);
                if (assetPath != "")
                {
                    try
                    {
                        // The flag is set before setStream so that the wallpaper-changed broadcast
                        // it causes produces the success toast. It is cleared again if the stream
                        // fails.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(assetPath);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        try
                        {
                            wm.setStream(is);
                        }
                        finally
                        {
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    }
                    catch (IOException e)
                    {
                        wallpaperPending = false;
                        Toast.makeText(Gallery131189.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                .show();
                    }
                }

            } else if (wallpaperEnabled)
            {
                String assetPath = getAssetPath(position);
                if (assetPath != "")
                {
                    // wallpaperEnabled is always true here, so the copy takes the "wallpaper" file
                    // name.
                    Uri imageUri = prepareImageUri(position, wallpaperEnabled);
                    String path = null;
                    Uri wallpaperUri = null;
                    File file = new File(imageUri.getPath());
                    path = file.getAbsolutePath();

                    // look for an existing media store entry for the file
                    Cursor c = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{path}, null);
                    // if no entry exists
                    if (c == null || !c.moveToFirst())
                    {
                        // If the file exists
                        if (file.exists())
                        {
                            // Add the file to the media store
                            ContentValues values = new ContentValues();
                            // Only the file path is supplied; the insert returns the new row's
                            // content URI, or null, which skips the chooser below.
                            values.put(MediaStore.Images.Media.DATA, path);
                            wallpaperUri = getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    } else
                    {
                        // Get the URI from the existing entry
                        int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                        wallpaperUri = Uri.withAppendedPath(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                String.valueOf(id));
                    }
                    if (c != null)
                    {
                        c.close();
                    }
                    if (wallpaperUri != null)
                    {

                        // ACTION_ATTACH_DATA asks other apps to use the image, for example as
                        // wallpaper. The "mimeType" extra repeats the type for receivers that read
                        // it from extras.
                        intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(wallpaperUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Read and write grants let the chosen app open the media store URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);


                        intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try
                        {
                            startActivity(intent);
                        }
                        catch (ActivityNotFoundException e)
                        {
                            // If no activity can take the chooser, a custom handler from
                            // WallpaperCompat is tried first; otherwise the asset is set directly,
                            // as on the pre-Gingerbread path.
                            if (WallpaperCompat.hasCustomHandler())
                            {
                                WallpaperCompat.openCustomHandler(this);
                            } else
                            {
                                // Set the wallpaper directly
                                try
                                {
                                    if (assetPath != "")
                                    {
                                        try
                                        {
                                            // As above, the flag is set before setStream so that
                                            // WallpaperReceiver shows the success toast.
                                            wallpaperPending = true;
                                            InputStream is = getResources().getAssets().open(assetPath);
                                            WallpaperManager wm = WallpaperManager.getInstance(this);
                                            try
                                            {
                                                wm.setStream(is);
                                            }
                                            finally
                                            {
                                                is.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        }
                                        catch (IOException ex)
                                        {
                                            wallpaperPending = false;
                                            Toast.makeText(Gallery131189.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch (NullPointerException npe)
                                {
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void setContentView()
    {
        // Supplies the layout when the base activity calls this hook. onCreate looks up views in
        // this layout by id, including recycler and contentAdLayout.
        setContentView(R.layout.photo_index_main);

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Listen for the wallpaper being changed
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // This receiver is registered for the activity's whole life and unregistered in onDestroy,
        // so the two calls must stay paired.
        registerReceiver(wallpaperReceiver, filter);

        // Remember the theme in effect when this activity was created
        if (themeResId == -1)
        {
            // -1 means the theme has not been resolved yet, so it is looked up at most once per
            // instance.
            themeResId = ThemeResolver.resolveTheme(this);
        }

        setToolbarTitle(R.string.Gallery131189_activity_title);


        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null)
        {
        /*
         * Using the display object to get the physical pixel resolution of the device and
         * calculating what the number of columns and thumbnail sizes should be
         */
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Starts from a third of the shorter side. For a 1000x1800 display: min(333, 600) =
            // 333; 1000 / 333 = 3 columns, but 3 < 3.003 so it becomes 4; the final size is 1000 /
            // 4 = 250.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // The double comparison rounds the column count up, so the columns, once rescaled
            // below, fill the full width without leaving a gap.
            if (columnCount < (double) display.getWidth() / (double) thumbnailSize)
                columnCount++;
            thumbnailSize = display.getWidth() / columnCount;

            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            recyclerView.setHasFixedSize(true);

            // choose the layout manager for the layout type
            switch (layoutType)
            {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;

                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this);

            // The 4.0F spacing is added only for the grid layout. The list layouts get no
            // decoration.
            if (layoutType == 1)
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));

            recyclerView.setAdapter(adapter);
        }

        // Display an ad banner
        final LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // The banner goes in the contentAdLayout container, which findViewById looks up by id.
        AdBannerLoader.loadBanner(this, adLayout);

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    private final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // Wallpaper changes this activity did not start arrive with the flag false and are
            // ignored.
            if (wallpaperPending)
            {
                // Notify the user
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Clearing the flag means the toast appears only once per attempt.
                wallpaperPending = false;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 2:
                // An empty result array, for example when the request was interrupted, and a
                // denial are both treated as a refusal and do nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // pendingItemId holds the position stored by onContextItemSelected before the
                    // request was made.
                    applyWallpaper(pendingItemId);
                }
                break;
            default:
                // Other request codes are left to the base activity.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        // The class names of the parent activities come from a resource array rather than from
        // code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected boolean isParentReachable()
    {
        // Whether the parent screen can be reached depends on the "material" theme check.
        return themeHelper.hasTheme(this, "material");
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getResources().getString(R.string.Gallery131189_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        // The screen's type reported to analytics is a fixed label, while the title comes from a
        // resource.
        return "Photo Index";
    }

    // what code we will use when requesting permissions
    int permissionRequestCode;
    /**
     * The adapter position waiting for the permission result; it is overwritten on each wallpaper
     * menu selection.
     */
    private int pendingItemId;


    public final class PhotoAdapter extends RecyclerView.Adapter
    {

        private final LayoutInflater inflater;
        private Context context;
        private ImageLoader imageLoader = null;

        /**
         * Thumbnail names are read once, when the adapter is created, and their count is the
         * number of grid items.
         */
        int photoFilesArrayId = R.array.Gallery131189_photo_index_files;
        Resources resources = getResources();
        String[] photoNames = resources.getStringArray(photoFilesArrayId);


        public PhotoAdapter(Context context)
        {
            this.context = context;
            inflater = LayoutInflater.from(context);

            // The loader comes from ImageLoader.getInstance, keyed by this context.
            imageLoader = ImageLoader.getInstance(context);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Inflating with the parent but attachToRoot false lets the row take the
            // RecyclerView's layout params while RecyclerView attaches it itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ImageViewHolder(view);
        }


        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int listPosition)
        {

            final ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            // A holder without a thumbnail view is left unbound.
            if (imageViewHolder == null || imageViewHolder.thumbnail == null)
            {
                return;
            }

            String assetPath = "Gallery131189/gallery_755097_692039_131189/" + photoNames[listPosition];
            ThumbnailTask task = new ThumbnailTask(imageViewHolder.thumbnail, assetPath);

            // The tag records which asset the view is showing. It is cleared below when the loader
            // returns a drawable straight away.
            imageViewHolder.thumbnail.setTag(assetPath);

            // A null result leaves the view unchanged here, with the tag still set to this asset
            // path.
            BitmapDrawable background = imageLoader.load(assetPath, task);
            if (background != null)
            {
                imageViewHolder.thumbnail.setImageDrawable(background);
                imageViewHolder.thumbnail.setTag(null);
            }


        }

        @Override
        public final int getItemCount()
        {
            return photoNames.length;
        }

        public final class ImageViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;

            public ImageViewHolder(View view)
            {
                super(view);
                view.setOnClickListener(this);
                // Only holders with at least one menu action get a context menu listener.
                if (wallpaperEnabled || shareEnabled)
                {
                view.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                {
                    // Square params of the size worked out in onCreate make every cell the same
                    // width, so the grid fills the display.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }

            }


            /**
             * A thumbnail was tapped, show the enlarged photo
             */
            @Override
            public final void onClick(View v)
            {
                // The position is read at click time, so it reflects any changes to the adapter
                // since binding.
                int position = getAdapterPosition();
                try
                {
                    // The detail activity is loaded by name. If the class is missing the exception
                    // is swallowed and the tap does nothing.
                    Class<?> cls = Class.forName("com.mivorio.dev692039.app755097.Gallery131189_Content");
                    Intent intent = new Intent(Gallery131189.this, cls);
                    // Remove activities above the target from the back stack
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The detail screen receives the tapped position under "index_position".
                    intent.putExtra("index_position", position);

                    ActivityLauncher.start(Gallery131189.this, intent);
                }
                catch (ClassNotFoundException cnfe)
                {
                }
            }

            /**
             * Display a context menu
             */
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // This position becomes the item id of each menu entry, which
                // onContextItemSelected reads back.
                int position = getAdapterPosition();

                // Prepare the actual menu
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                {
                    if (wallpaperEnabled)
                    {

                            // Group 1, item id = position, order 0; this matches case 1 in
                            // onContextItemSelected.
                            menu.add(1, position,
                                    0, R.string.photo_context_menu_wallpaper);

                    }
                    if (shareEnabled)
                    {
                        // Group 3 matches the share case in onContextItemSelected.
                        menu.add(3, position,
                                0, R.string.photo_context_menu_share);
                    }
                }
            }
        }

    }
}
