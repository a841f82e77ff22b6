/*
 * Keeps an in-memory list of file paths behind MediaStore.AUTHORITY once install has registered
 * the provider through Robolectric. insert appends the DATA path and returns an id equal to its
 * 1-based place in the list. query looks up the path given in selectionArgs[0] and answers with
 * that same id. getType, update and delete do nothing.
 */
package com.mivorio.dev692039.app755097;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The tests' media store: rows of file paths, found by the path in the selection, as a device's
 * store before scoped storage keeps them.
 */
public class MediaStoreProvider extends ContentProvider {
    final List<String> paths = new ArrayList<>();

    static MediaStoreProvider install() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
        // selectionArgs must hold at least one value. A path never inserted gives an empty cursor.
        // For a path inserted twice, indexOf finds the first copy, so query gives id 1 although
        // the second insert returned 2.
        int index = paths.indexOf(selectionArgs[0]);
        if (index >= 0) {
            cursor.addRow(new Object[]{index + 1});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
