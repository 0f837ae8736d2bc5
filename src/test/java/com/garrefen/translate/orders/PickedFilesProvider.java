/*
 * Registers a content provider under a fixed authority so a test can hand the app a local file as
 * a content Uri. offer records the file's type, builds the Uri from the file name and tells
 * Robolectric's content resolver to open that file for it. query then answers with the file name
 * as display name and getType looks the type up by the same name, so the last path segment is the
 * key tying them together.
 */
package com.garrefen.translate.orders;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * The documents provider behind the system picker: answers for the files a test offers by content
 * Uri with their names and types; their bytes come through the content resolver.
 */
public class PickedFilesProvider extends ContentProvider {

    /**
     * Must match the authority used when the provider is set up and when Uris are built, or
     * queries on offered Uris reach nothing.
     */
    private static final String AUTHORITY = "com.garrefen.translate.orders.documents";
    /**
     * Static and never cleared, so types stay for the life of the class; two files with the same
     * name share one entry, the later offer winning.
     */
    private static final Map<String, String> TYPES = new HashMap<>();

    /**
     * The provider is set up again on each call. A missing file surfaces as IllegalStateException
     * only when the stream is opened, not here.
     */
    static Uri offer(File file, String mimeType) {
        Robolectric.setupContentProvider(PickedFilesProvider.class, AUTHORITY);
        TYPES.put(file.getName(), mimeType);
        Uri uri = Uri.parse("content://" + AUTHORITY + "/" + file.getName());
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return uri;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Ignores projection, selection and sort; always one row whose only column is the display
        // name.
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
        cursor.addRow(new Object[]{uri.getLastPathSegment()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Null for any name never offered.
        return TYPES.get(uri.getLastPathSegment());
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Read-only: inserts, deletes and updates change nothing.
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
