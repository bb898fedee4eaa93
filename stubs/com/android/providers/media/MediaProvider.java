/*
 * Stand-in for Android's media provider, which Robolectric lacks: the "media" authority over an
 * in-memory SQLite table of video rows and one of thumbnail rows. It answers queries with the
 * caller's projection, selection, arguments and order, inserts rows, and deletes them; deleting a
 * video row deletes its file too, as the platform does. The start and the tests register it.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;

/**
 * Serves only the external video and thumbnail uris, each as a whole table or as one row by id;
 * any other uri throws IllegalArgumentException, whereas the platform provider also serves images,
 * audio and files.
 */
public class MediaProvider extends ContentProvider {
    private static final int VIDEOS = 1;
    private static final int VIDEO = 2;
    private static final int THUMBNAILS = 3;
    private static final int THUMBNAIL = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "external/video/media", VIDEOS);
        MATCHER.addURI("media", "external/video/media/#", VIDEO);
        MATCHER.addURI("media", "external/video/thumbnails", THUMBNAILS);
        MATCHER.addURI("media", "external/video/thumbnails/#", THUMBNAIL);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // SQLiteDatabase.create(null) opens an in-memory database, so rows last only as long as
        // this provider instance, unlike the platform's stored media library.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT,"
                + " title TEXT, date_added INTEGER, duration INTEGER, resolution TEXT, _size INTEGER,"
                + " _data TEXT, mime_type TEXT)");
        db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, video_id INTEGER,"
                + " kind INTEGER, _data TEXT)");
        return true;
    }

    private static String table(Uri uri) {
        switch (MATCHER.match(uri)) {
            case VIDEOS:
            case VIDEO:
                return "video";
            case THUMBNAILS:
            case THUMBNAIL:
                return "thumbnails";
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    private static boolean isItem(Uri uri) {
        int match = MATCHER.match(uri);
        return match == VIDEO || match == THUMBNAIL;
    }

    /** The selection, narrowed to the uri's row when it names one. */
    private static String where(Uri uri, String selection) {
        if (!isItem(uri)) {
            return selection;
        }
        return selection == null ? "_id = ?" : "_id = ? AND (" + selection + ")";
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (!isItem(uri)) {
            return selectionArgs;
        }
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        args[0] = String.valueOf(ContentUris.parseId(uri));
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), whereArgs(uri, selectionArgs),
                null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return (isItem(uri) ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/") + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stores only the values the caller gives; the platform provider fills columns such as
        // date_added itself.
        return ContentUris.withAppendedId(uri, db.insertOrThrow(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        String where = where(uri, selection);
        String[] args = whereArgs(uri, selectionArgs);
        if (table.equals("video")) {
            try (Cursor files = db.query(table, new String[]{"_data"}, where, args, null, null, null)) {
                while (files.moveToNext()) {
                    if (files.getString(0) != null) {
                        new File(files.getString(0)).delete();
                    }
                }
            }
        }
        return db.delete(table, where, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, where(uri, selection), whereArgs(uri, selectionArgs));
    }
}
