/*
 * Stand-in for Android's media store, for the app running under Robolectric, where no content
 * provider answers for MediaStore. A provider for authority "media" that keeps the files table in
 * SQLite: the images and files URIs share its ids; DATA is worked out from external storage +
 * RELATIVE_PATH + the display name, as the real one does; the files themselves live there.
 * install() registers it.
 */
package com.evtetix.solarsnap.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;
import java.io.File;
import java.io.FileNotFoundException;
import org.robolectric.Robolectric;

/**
 * Every URI that matches goes to one in-memory SQLite table, whatever volume name it carries, and
 * that table is gone when the provider is. The real media store keeps the internal volume apart
 * and keeps its rows.
 */
public class MediaStoreStandIn extends ContentProvider {
    private static final int IMAGES = 1;
    private static final int IMAGE_ID = 2;
    private static final int FILES = 3;
    private static final int FILE_ID = 4;
    private static final int THUMBNAILS = 5;
    private static final String IMAGES_ONLY =
            FileColumns.MEDIA_TYPE + "=" + FileColumns.MEDIA_TYPE_IMAGE;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(MediaStore.AUTHORITY, "*/images/media", IMAGES);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/images/media/#", IMAGE_ID);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/file", FILES);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/file/#", FILE_ID);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/images/thumbnails", THUMBNAILS);
    }

    private SQLiteDatabase database;

    /** Registers the media store with the content resolver. */
    public static MediaStoreStandIn install() {
        return Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE files ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, title TEXT, "
                + "mime_type TEXT, relative_path TEXT, media_type INTEGER DEFAULT 0, "
                + "date_added INTEGER, date_modified INTEGER, datetaken INTEGER, "
                + "is_pending INTEGER DEFAULT 0, _size INTEGER, width INTEGER, height INTEGER, "
                + "orientation INTEGER)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        if (match != IMAGES && match != FILES) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        ContentValues row = new ContentValues(values);
        String mimeType = row.getAsString(FileColumns.MIME_TYPE);
        // Only image MIME types set MEDIA_TYPE here, so an audio or video file inserted through
        // the files URI keeps MEDIA_TYPE 0. The real media store also derives those types from the
        // MIME type.
        if (match == IMAGES || (mimeType != null && mimeType.startsWith("image/"))) {
            row.put(FileColumns.MEDIA_TYPE, FileColumns.MEDIA_TYPE_IMAGE);
        }
        String name = row.getAsString(FileColumns.DISPLAY_NAME);
        if (name == null) {
            name = row.getAsString(FileColumns.TITLE);
            row.put(FileColumns.DISPLAY_NAME, name);
        }
        String relativePath = row.getAsString(FileColumns.RELATIVE_PATH);
        if (relativePath == null) {
            relativePath = Environment.DIRECTORY_PICTURES;
        }
        if (!relativePath.endsWith("/")) {
            relativePath += "/";
        }
        row.put(FileColumns.RELATIVE_PATH, relativePath);
        if (!row.containsKey(FileColumns.DATA)) {
            row.put(FileColumns.DATA,
                    new File(Environment.getExternalStorageDirectory(), relativePath + name).getPath());
        }
        long now = System.currentTimeMillis() / 1000;
        row.put(FileColumns.DATE_ADDED, now);
        row.put(FileColumns.DATE_MODIFIED, now);
        long id = database.insertOrThrow("files", null, row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changing DISPLAY_NAME or RELATIVE_PATH here leaves DATA and the file on disk where they
        // were, unlike the real media store, which moves the file to match.
        return database.update("files", values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        if (MATCHER.match(uri) == THUMBNAILS) {
            // No thumbnails are kept: readers fall back to the image itself.
            return new MatrixCursor(projection);
        }
        return database.query("files", projection, where(uri, selection), args(uri, selectionArgs),
                null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try (Cursor cursor = query(uri, new String[] {FileColumns.DATA}, selection, selectionArgs, null)) {
            while (cursor.moveToNext()) {
                new File(cursor.getString(0)).delete();
            }
        }
        return database.delete("files", where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor cursor = query(uri, new String[] {FileColumns.MIME_TYPE}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path;
        try (Cursor cursor = query(uri, new String[] {FileColumns.DATA}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            path = cursor.getString(0);
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /** The rows that the URI names, within the selection: images only, or the one id. */
    private static String where(Uri uri, String selection) {
        switch (MATCHER.match(uri)) {
            case IMAGES:
                return DatabaseUtils.concatenateWhere(IMAGES_ONLY, selection);
            case IMAGE_ID:
                return DatabaseUtils.concatenateWhere(IMAGES_ONLY + " AND _id=?", selection);
            case FILES:
                return selection;
            case FILE_ID:
                return DatabaseUtils.concatenateWhere("_id=?", selection);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        if (match == IMAGE_ID || match == FILE_ID) {
            String[] id = {uri.getLastPathSegment()};
            return selectionArgs == null ? id : DatabaseUtils.appendSelectionArgs(id, selectionArgs);
        }
        return selectionArgs;
    }
}
