/*
 * Exposes files bundled in the app's assets to other apps through content URIs. onCreate caches
 * the AssetManager that the open and query methods read from; each turns the URI path into an
 * asset path by dropping its leading slash. query returns one metadata row per URI, and the write
 * methods change nothing.
 */
package com.mivorio.dev692039.app755097;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    private AssetManager assets;

    /**
     * Looks up the localized message through the application singleton rather than the provider's
     * own context, filling in the URI.
     */
    private static String buildOpenErrorMessage(final Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // no-op
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI is typed as JPEG, whatever the asset holds, matching the mime_type value that
        // query returns.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // onCreate runs before the other callbacks, so assets is set before any open or query uses
        // it.
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(final Uri uri, final String mode) throws FileNotFoundException {
        final String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        if (path == null) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
        try {
            // openFd fails with an IOException for a missing asset, or for one stored compressed
            // in the package.
            return assets.openFd(path);
        } catch (final IOException e) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(final Uri uri, final String mimeTypeFilter, final Bundle opts)
            throws FileNotFoundException {

        // Resolves the file the same way as openAssetFile; mimeTypeFilter and opts are ignored.
        final String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        if (path == null) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
        try {
            return assets.openFd(path);
        } catch (final IOException e) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        // Size stays 0 when there is no path or the asset cannot be opened.
        long size = 0;

        // Determine the filesize, if possible by looking at the asset fd
        if (path != null) {
            try {
                AssetFileDescriptor afd = assets.openFd(path);
                if (afd != null) {
                    size = afd.getLength();
                    // Only the length is needed here, so the descriptor is closed right away.
                    afd.close();
                }
            } catch (final IOException e) {
            }
        }
        final String[] cols;
        // A size of 0 drops the _size column entirely instead of reporting zero bytes.
        if (size == 0) {
            cols = new String[]{"_display_name", "mime_type", "_data"};
        } else {
            cols = new String[]{"_display_name", "_size", "mime_type", "_data"};
        }
        final MatrixCursor cursor = new MatrixCursor(cols);

        if (size == 0) {
            // _data holds only the last segment, such as a.jpg, not the full asset path.
            cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            cursor.addRow(new Object[]{uri.getLastPathSegment(), Long.valueOf(size), "image/jpeg", uri.getLastPathSegment()});
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // no-op
        return 0;
    }
}
